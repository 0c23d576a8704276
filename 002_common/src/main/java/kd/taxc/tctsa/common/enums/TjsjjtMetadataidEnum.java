/*
 * Maps a tax type code to the metadata id of its accrual draft list. getMetaDataidByType scans the
 * constants in order and returns the first whose code equals the argument, or "" when none does.
 * Several codes share tcret_fcs_accrual_draft, so the mapping cannot be reversed.
 */
package kd.taxc.tctsa.common.enums;

public enum TjsjjtMetadataidEnum {
    TAX_ZZS("1", "tcvat_sjjt_draft_query"),
    TAX_QYS("3", "tccit_sjjt_list"),
    TAX_YHS("8", "tcret_fcs_accrual_draft"),
    TAX_FCS("7", "tcret_fcs_accrual_draft"),
    TAX_CZTDS("9", "tcret_fcs_accrual_draft"),
    TAX_HBS("18", "tcret_fcs_accrual_draft"),
    TAX_CCS("11", "tcret_fcs_accrual_draft"),
    TAX_SZYS("1307815368747699200","tcret_fcs_accrual_draft"),
    ;
    private String taxType;
    private String metaDataid;

    private TjsjjtMetadataidEnum(String taxType, String metaDataid) {
        this.taxType = taxType;
        this.metaDataid = metaDataid;
    }

    public static String getMetaDataidByType(String taxType) {
        for (TjsjjtMetadataidEnum value : values()) {
            if (value.getTaxType().equals(taxType)) {
                return value.getMetaDataid();
            }
        }
        return "";
    }

    public String getTaxType() {
        return taxType;
    }

    public String getMetaDataid() {
        return metaDataid;
    }
}
