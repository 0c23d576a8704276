/*
 * Holds three string codes, labelled VAT, corporate income tax and individual income tax, as
 * shared constants.
 */
package kd.taxc.tctsa.common.constant;

public class LicenseCheckConstant {

    /**
     * 增值税
     */
    public static final String PRO_TAXB = "34";
    /**
     * 企业所得税
     */
    public static final String PRO_TAXP = "35";

    /**
     * 个人所得税
     */
    public static final String PRO_TAXM = "37";
}
