/*
 * Holds string keys for the tax categories that order tables, and for filing-period lengths from
 * year down to month. Comparing against these constants keeps callers on the exact stored
 * spellings.
 */
package kd.taxc.tctsa.common.constant;

public class TaxConstant {

    /**
     * 表排序 增值税
     */
    public static final String TAX_CATEGORY_ZZS = "zzs";

    /**
     * 表排序 企业所得税
     */
    public static final String TAX_CATEGORY_QYSDS = "qysds";

    /**
     * 表排序 印花税
     */
    public static final String TAX_CATEGORY_YHS = "yhs";
    /**
     * 表排序 消费税
     */
    public static final String TAX_CATEGORY_XFS = "xfs";
    /**
     * 表排序 房产税、城镇土地使用税
     */
    public static final String TAX_CATEGORY_FCSCZTDSYS = "fcscztdsys";

    /**
     * Its value is "fjsf", not the "fjs" its name suggests, so compare against this constant
     * rather than a typed literal.
     */
    public static final String TAX_CATEGORY_FJS = "fjsf";

    /**
     * 年
     */
    public static final String TAX_LIMIT_YEAR = "year";
    /**
     * 半年
     */
    public static final String TAX_LIMIT_HALF_YEAR = "halfyear";
    /**
     * 季度
     */
    public static final String TAX_LIMIT_SEASON = "season";

    /**
     * 月
     */
    public static final String TAX_LIMIT_MONTH = "month";
}
