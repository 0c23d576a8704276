/*
 * Names "orgs", the multi-select organization field of the query container.
 */
package kd.taxc.tctsa.common.enums;

/**
 * 查询容器字段
 */
public enum SsbQueryContainerEnum {
    ORG("orgs");//组织（多选）

    private String code;

    SsbQueryContainerEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
