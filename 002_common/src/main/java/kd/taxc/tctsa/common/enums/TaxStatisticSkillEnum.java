/*
 * Describes statistic items reported as monthly tax totals, each with a number, a localized name
 * and a value type; all three constants use value type "2".
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.tctsa.common.entity.MultiLangEnumBridge;

public enum TaxStatisticSkillEnum {
    NSZE("nsze", new MultiLangEnumBridge("本月纳税总额", "TaxStatisticSkillEnum_0", "taxc-tctsa-common"), "2"),//本月纳税总额
    ZZSNSZE("zzsnsze", new MultiLangEnumBridge("本月增值税纳税总额", "TaxStatisticSkillEnum_1", "taxc-tctsa-common"), "2"),//本月增值税纳税总额
    QYSDSNSZE("qysdsnsze", new MultiLangEnumBridge("本月企业所得税纳税总额", "TaxStatisticSkillEnum_2", "taxc-tctsa-common"), "2");//本月企业所得税纳税总额

    private String number;
    private String name;
    private String valueType;// 2:金额


    /**
     * The name is loaded through loadKDString once, when the enum class initializes, so getName
     * returns that stored text without reloading it; setName replaces it for every user of the
     * constant.
     */
    TaxStatisticSkillEnum(String number, MultiLangEnumBridge multiLangEnumBridge, String valueType) {
        this.number = number;
        this.name = multiLangEnumBridge.loadKDString();
        this.valueType = valueType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
