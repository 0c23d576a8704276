/*
 * Maps a declaration type code to its localized display name. Each constant pairs a lowercase code
 * with a MultiLangEnumBridge, and the static lookup resolves the text through loadKDString at call
 * time, not when the enum is built.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.tctsa.common.entity.MultiLangEnumBridge;

public enum DeclareTypeEnum {

    DRAWBACK("drawback", new MultiLangEnumBridge("外贸企业出口退税", "DeclareTypeEnum_0", "taxc-tctsa-common")),//外贸企业出口退税文件
    ETRSCSUM("etrscsum", new MultiLangEnumBridge("生产企业出口退税", "DeclareTypeEnum_1", "taxc-tctsa-common")),//生产企业出口退税汇总表
    JZJT_TSSQB("jzjt_tssqb", new MultiLangEnumBridge("即征即退退税申请表", "DeclareTypeEnum_2", "taxc-tctsa-common"));//即征即退退税申请表
    ;
    private String code;
    private MultiLangEnumBridge taxtype;

    DeclareTypeEnum(String code, MultiLangEnumBridge taxtype) {
        this.code = code;
        this.taxtype = taxtype;
    }

    /**
     * Compares codes exactly and case-sensitively, so "etrscsum" resolves but "ETRSCSUM" does not;
     * an unknown or null code returns an empty string rather than null.
     */
    public static String gettaxtypeByCode(String code) {
        for (DeclareTypeEnum enums : DeclareTypeEnum.values()) {
            if (enums.getCode().equals(code)) {
                return enums.getTaxtype().loadKDString();
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MultiLangEnumBridge getTaxtype() {
        return taxtype;
    }

    public void setTaxtype(MultiLangEnumBridge taxtype) {
        this.taxtype = taxtype;
    }
}
