/*
 * Translates value-added tax declaration entry codes "1" to "5" into tax-type id strings.
 */
package kd.taxc.tctsa.common.enums;

/**
 * 增值税申报分录的税种编码与税种id的对应，与ShowDeclareEnum的增值税编码一致
 */
public enum ZzsUpdateEnum {
    ZZS("1", "1"), // 增值税
    FJSF("2", "1031650785223514112"), // 附加税费
    CSWHJSS("3", "6"), // 城市维护建设
    JYFJ("4", "19"), // 教育费附加
    DFJYFJ("5", "20"); // 地方教育费附加

    private String code;
    private String taxType;

    ZzsUpdateEnum(String code, String taxType) {
        this.code = code;
        this.taxType = taxType;
    }

    /**
     * 按分录编码取税种id，找不到时返回空字符串
     */
    public static String getTaxTypeByCode(String code) {
        for (ZzsUpdateEnum value : ZzsUpdateEnum.values()) {
            // Exact match on the entry code: code "4" gives "19", and a null or unknown code falls
            // through to "".
            if (value.code.equals(code)) {
                return value.taxType;
            }
        }
        return "";
    }
}
