/*
 * Holds keys and values for organization queries: the org id field, the enable flag with its
 * value, and the tax view type.
 */
package kd.taxc.tctsa.common.constant;

public class OrgConstant {

    public static final String ORG_ID = "orgid";
    public static final String ORG_FIELD_ENABLE = "enable";

    public static final String ORG_ENABLE_VALUE = "1";
    /**
     * 组织视图类型，bos_org 字段 viewtype
     */
    public static final String ORG_VIEWTYPE_TAXC = "40";
}
