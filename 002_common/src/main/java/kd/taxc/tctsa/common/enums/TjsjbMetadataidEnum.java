/*
 * Resolves which declaration-list metadata id to open for a tax type code, optionally narrowed by
 * a declaration sub-type such as "zzsybnsr" or "ccxws". Each constant is one row of that table.
 * getMetaDataidByType scans values() in declaration order and returns the first row that matches,
 * so the order of the constants decides ambiguous lookups. setType can rewrite a row's sub-type at
 * run time, and because enum constants are single shared instances, every later lookup sees that
 * change.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.tctsa.common.util.EmptyCheckUtils;

public enum TjsjbMetadataidEnum {
    /**
     * Rows with the same tax code, such as "1", "6", "19" and "20", repeat once per sub-type. With
     * a blank sub-type the first of them declared here wins, so "1" resolves to
     * tcvat_zzs_declare_list and never reaches the prepay bill rows.
     */
    TAX_ZZS_ZZSYBNSR("1", "zzsybnsr", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR("6", "zzsybnsr", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR("19", "zzsybnsr", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR("20", "zzsybnsr", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_YBHZ("1", "zzsybnsr_ybhz", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_YBHZ("6", "zzsybnsr_ybhz", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_YBHZ("19", "zzsybnsr_ybhz", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_YBHZ("20", "zzsybnsr_ybhz", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSXGMNSR("1", "zzsxgmnsr", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSXGMNSR("6", "zzsxgmnsr", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSXGMNSR("19", "zzsxgmnsr", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSXGMNSR("20", "zzsxgmnsr", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_FZJG("1", "zzsybnsr_fzjg", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_FZJG("6", "zzsybnsr_fzjg", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_FZJG("19", "zzsybnsr_fzjg", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_FZJG("20", "zzsybnsr_fzjg", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_ZJG("1", "zzsybnsr_zjg", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_ZJG("6", "zzsybnsr_zjg", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_ZJG("19", "zzsybnsr_zjg", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_ZJG("20", "zzsybnsr_zjg", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_YZ_ZJG("1", "zzsybnsr_yz_zjg", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_YZ_ZJG("6", "zzsybnsr_yz_zjg", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_YZ_ZJG("19", "zzsybnsr_yz_zjg", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_YZ_ZJG("20", "zzsybnsr_yz_zjg", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_YZ_FZJG("1", "zzsybnsr_yz_fzjg", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_YZ_FZJG("6", "zzsybnsr_yz_fzjg", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_YZ_FZJG("19", "zzsybnsr_yz_fzjg", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_YZ_FZJG("20", "zzsybnsr_yz_fzjg", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYBNSR_HZ_ZJG("1", "zzsybnsr_hz_zjg", "tcvat_zzs_declare_list"),
    TAX_CSJS_ZZSYBNSR_HZ_ZJG("6", "zzsybnsr_hz_zjg", "tcvat_zzs_declare_list"),
    TAX_JYFFJ_ZZSYBNSR_HZ_ZJG("19", "zzsybnsr_hz_zjg", "tcvat_zzs_declare_list"),
    TAX_DFJYFJ_ZZSYBNSR_HZ_ZJG("20", "zzsybnsr_hz_zjg", "tcvat_zzs_declare_list"),
    TAX_ZZS_ZZSYJSKB("1", "zzsyjskb", "tcvat_prepay_declare_bill"),
    TAX_CSJS_ZZSYJSKB("6", "zzsyjskb", "tcvat_prepay_declare_bill"),
    TAX_JYFFJ_ZZSYJSKB("19", "zzsyjskb", "tcvat_prepay_declare_bill"),
    TAX_DFJYFJ_ZZSYJSKB("20", "zzsyjskb", "tcvat_prepay_declare_bill"),
    TAX_QYS_QYSDSJB("3", "qysdsjb", "tccit_query_report"),
    TAX_QYS_QYSDS_HDZS_JB("3", "qysds_hdzs_jb", "tccit_query_report"),
    TAX_QYS_QYSDSNB_FZJG("3", "qysdsnb_fzjg", "tccit_quarterly_report"),
    TAX_QYS_QYSDSNB("3", "qysdsnb", "tccit_quarterly_report"),
    TAX_QYS_QYSDS_HDZS_NB("3", "qysds_hdzs_nb", "tccit_quarterly_report"),
    /**
     * An empty sub-type marks rows meant to be found by tax code alone. For "7" this row precedes
     * TAX_CCXWS_FCS, so a blank sub-type gives tcret_declare_query while "ccxws" gives
     * tcret_query_report.
     */
    TAX_XFS("2", "", "tcct_declare_list"),
    TAX_YHS("8", "", "tcsd_yhs_declare_list"),
    TAX_FCS("7", "", "tcret_declare_query"),
    /**
     * Both rows share one tax code and differ only by sub-type, so a blank sub-type always yields
     * TAX_SZYS_A's id.
     */
    TAX_SZYS_A("1307815368747699200", "szys_a", "tcwat_declare_query"),
    TAX_SZYS_B("1307815368747699200", "szys_b", "tcwat_declare_query"),
    TAX_CZTDS("9", "", "tcret_query_report"),
    TAX_HBS("18", "", "totf_nssb_query"),
    TAX_CCXWS_FCS("7", "ccxws", "tcret_query_report"),
    TAX_CCXWS_CZTDS("9", "ccxws", "tcret_query_report"),
    TAX_CCXWS_YHS("8", "ccxws", "tcret_query_report"),
    TAX_CCXWS_CCS("11", "ccxws", "tcret_query_report"),
    TAX_CCXWS_ZYS("5", "ccxws", "tcret_query_report"),
    TAX_CCXWS_GDZYS("15", "ccxws", "tcret_query_report"),
    TAX_CCXWS_QS("16", "ccxws", "tcret_query_report"),
    TAX_CCXWS_TDZZS("10", "ccxws", "tcret_query_report"),
    TAX_CCXWS_HBS("18", "ccxws", "tcret_query_report"),
    TAX_CCXWS_YYS("17", "ccxws", "tcret_query_report"),
    TAX_DFSLJSJJ("1457213022396239872", "", "totf_tysb_declare_main"), // 地方水利建设基金
    TAX_GHJF("1457212597437747200", "", "totf_tysb_declare_main"),
    TAX_CZLJCLF("1457213271932163072", "", "totf_tysb_declare_main"),
    TAX_DWFHF("1744188677522933760", "", "totf_tysb_declare_main"),
    TAX_GHCBJ("1549371200977776640", "", "totf_tysb_declare_main"),
    TAX_WHSYJSF("1457213499691257856", "whsyjsf", "totf_whsyjs_declare_query"),
    TAX_CJRJYBZJ("1494840676213682176", "", "totf_jybz_declare_query"),;

    /**
     * Compared with equals, so lookups need the exact string, e.g. "19".
     */
    private String taxType;
    /**
     * Sub-type key, or "" when the row has none.
     */
    private String type;
    private String metaDataid;

    private TjsjbMetadataidEnum(String taxType, String type, String metaDataid) {
        this.taxType = taxType;
        this.type = type;
        this.metaDataid = metaDataid;
    }

    /**
     * When type is empty per EmptyCheckUtils, only the tax code is compared; otherwise both fields
     * must match exactly. No match, including a null taxType, returns "" rather than null, so
     * callers test for an empty string.
     */
    public static String getMetaDataidByType(String taxType, String type) {
        for (TjsjbMetadataidEnum value : values()) {
            if (EmptyCheckUtils.isEmpty(type)) {
                if (value.getTaxType().equals(taxType)) {
                    return value.getMetaDataid();
                }
            } else {
                if (value.getTaxType().equals(taxType) && value.getType().equals(type)) {
                    return value.getMetaDataid();
                }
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

    public String getType() {
        return type;
    }

    /**
     * Mutates this shared constant and returns it for chaining.
     */
    public TjsjbMetadataidEnum setType(String type) {
        this.type = type;
        return this;
    }
}
