/*
 * Maps the tax-type ids used in payment records for value-added tax and its three surcharges to
 * localized tax names. The lookup takes the id as a string.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.tctsa.common.entity.MultiLangEnumBridge;

/**
 * 缴款记录中增值税及其附加税费的税种名称
 */
public enum PayRecordTaxTypeEnum {
    ZZS("1", new MultiLangEnumBridge("增值税", "PayRecordTaxTypeEnum_0", "taxc-tctsa-common")),//增值税
    CSWHJSS("6", new MultiLangEnumBridge("城市维护建设税", "PayRecordTaxTypeEnum_1", "taxc-tctsa-common")),//城市维护建设税
    JYFFJ("19", new MultiLangEnumBridge("教育费附加", "PayRecordTaxTypeEnum_2", "taxc-tctsa-common")),//教育费附加
    DFJYFJ("20", new MultiLangEnumBridge("地方教育附加", "PayRecordTaxTypeEnum_3", "taxc-tctsa-common"));//地方教育附加

    private String taxType;
    /**
     * Holds the default Chinese text, a resource key and a project name. The display text is
     * resolved by loadKDString on each lookup, not when the constant is created.
     */
    private MultiLangEnumBridge taxName;

    PayRecordTaxTypeEnum(String taxType, MultiLangEnumBridge taxName) {
        this.taxType = taxType;
        this.taxName = taxName;
    }

    /**
     * 按税种id取缴款记录的税种名称，找不到时返回空字符串
     */
    public static String getTaxNameByType(String taxType) {
        for (PayRecordTaxTypeEnum value : PayRecordTaxTypeEnum.values()) {
            // Uses an exact string match, so "06" does not find "6". A null taxType never matches
            // and returns "".
            if (value.taxType.equals(taxType)) {
                return value.taxName.loadKDString();
            }
        }
        return "";
    }
}
