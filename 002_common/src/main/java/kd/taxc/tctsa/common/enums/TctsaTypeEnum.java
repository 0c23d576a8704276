/*
 * Resolves a declaration-form type to a tax-type id string by testing the type against a fixed
 * list of prefixes.
 */
package kd.taxc.tctsa.common.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 申报表类型前缀与税种id的对应，与TjsjbMetadataidEnum的配对一致
 */
public enum TctsaTypeEnum {
    ZZS("zzs", "1"), // 增值税
    XFS("xfs", "2"), // 消费税
    QYSDS("qysds", "3"), // 企业所得税
    FCS("fcs", "7"), // 房产税（含房产税城镇土地使用税）
    YHS("yhs", "8"), // 印花税
    CZTDSYS("cztdsys", "9"), // 城镇土地使用税
    HBS("hbs", "18"), // 环境保护税
    SZYS("szys", "1307815368747699200"), // 水资源税
    WHSYJSF("whsyjsf", "1457213499691257856"); // 文化事业建设费

    private String taxPre;
    private String taxType;

    TctsaTypeEnum(String taxPre, String taxType) {
        this.taxPre = taxPre;
        this.taxType = taxType;
    }

    /**
     * 申报表类型以前缀开头即匹配，按声明顺序取第一个；找不到时返回空字符串
     */
    public static String getTaxTypeByTaxPre(String type) {
        for (TctsaTypeEnum value : TctsaTypeEnum.values()) {
            // Tests prefixes in declaration order and returns on the first hit, so "fcscztdsys"
            // matches FCS and gives "7". StringUtils.startsWith is false for a null type, so null
            // returns "".
            if (StringUtils.startsWith(type, value.taxPre)) {
                return value.taxType;
            }
        }
        return "";
    }
}
