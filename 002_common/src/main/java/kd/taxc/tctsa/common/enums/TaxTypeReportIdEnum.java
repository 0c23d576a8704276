/*
 * Links each system tax type to its current-year column in TaxanalysisColEnum, so a numeric
 * tax-type id can be turned into a report column index. The index comes from that column's sort
 * value, so it stays correct only while TaxanalysisColEnum keeps each tax type's current-year
 * column at the sort shown there.
 */
package kd.taxc.tctsa.common.enums;

/**
 * 税费统计表中各税种的首列（本年金额），上年金额和增长率依次在其后两列
 */
public enum TaxTypeReportIdEnum {
    ZZS(TctsaSysTaxTypeEnum.TAX_ZZS, TaxanalysisColEnum.ZZS_CUR),//增值税
    XFS(TctsaSysTaxTypeEnum.TAX_XFS, TaxanalysisColEnum.XFS_CUR),//消费税
    QYS(TctsaSysTaxTypeEnum.TAX_QYS, TaxanalysisColEnum.QYS_CUR),//企业所得税
    GRS(TctsaSysTaxTypeEnum.TAX_GRS, TaxanalysisColEnum.GRS_CUR),//个人所得税
    ZYS(TctsaSysTaxTypeEnum.TAX_ZYS, TaxanalysisColEnum.ZYS_CUR),//资源税
    CSJS(TctsaSysTaxTypeEnum.TAX_CSJS, TaxanalysisColEnum.CSJS_CUR),//城市维护建设税
    FCS(TctsaSysTaxTypeEnum.TAX_FCS, TaxanalysisColEnum.FCS_CUR),//房产税
    YHS(TctsaSysTaxTypeEnum.TAX_YHS, TaxanalysisColEnum.YHS_CUR),//印花税
    CZTDS(TctsaSysTaxTypeEnum.TAX_CZTDS, TaxanalysisColEnum.CZTDS_CUR),//城镇土地使用税
    TDZZS(TctsaSysTaxTypeEnum.TAX_TDZZS, TaxanalysisColEnum.TDZZS_CUR),//土地增值税
    CCS(TctsaSysTaxTypeEnum.TAX_CCS, TaxanalysisColEnum.CCS_CUR),//车船税
    CPDS(TctsaSysTaxTypeEnum.TAX_CPDS, TaxanalysisColEnum.CPDS_CUR),//船舶吨税
    CLGZS(TctsaSysTaxTypeEnum.TAX_CLGZS, TaxanalysisColEnum.CLGZS_CUR),//车辆购置税
    GS(TctsaSysTaxTypeEnum.TAX_GS, TaxanalysisColEnum.GS_CUR),//关税
    GDZYS(TctsaSysTaxTypeEnum.AX_GDZYS, TaxanalysisColEnum.GDZYS_CUR),//耕地占用税
    QS(TctsaSysTaxTypeEnum.AX_QS, TaxanalysisColEnum.QS_CUR),//契税
    YYS(TctsaSysTaxTypeEnum.TAX_YYS, TaxanalysisColEnum.YYS_CUR),//烟叶税
    HBS(TctsaSysTaxTypeEnum.TAX_HBS, TaxanalysisColEnum.HBS_CUR),//环保税
    FJS(TctsaSysTaxTypeEnum.TAX_FJS, TaxanalysisColEnum.FJS_CUR),//附加税费
    JYFFJ(TctsaSysTaxTypeEnum.TAX_JYFFJ, TaxanalysisColEnum.JYFFJ_CUR),//教育费附加
    DFJYFJ(TctsaSysTaxTypeEnum.TAX_DFJYFJ, TaxanalysisColEnum.DFJYFJ_CUR),//地方教育费附加
    SZYS(TctsaSysTaxTypeEnum.TAX_SZYS, TaxanalysisColEnum.SZYS_CUR),//水资源税
    GHJF(TctsaSysTaxTypeEnum.GHJF, TaxanalysisColEnum.GHJF_CUR),//工会经费
    GHCBJ(TctsaSysTaxTypeEnum.GHCBJ, TaxanalysisColEnum.GHCBJ_CUR),//工会筹备金
    DWFHF(TctsaSysTaxTypeEnum.DWFHF, TaxanalysisColEnum.DWFHF_CUR),//堤围防护费
    DFSLJSJJ(TctsaSysTaxTypeEnum.DFSLJSJJ, TaxanalysisColEnum.DFSLJSJJ_CUR),//地方水利建设基金
    CZLJCLF(TctsaSysTaxTypeEnum.CZLJCLF, TaxanalysisColEnum.CZLJCLF_CUR),//城镇垃圾处理费
    WHSYJSF(TctsaSysTaxTypeEnum.WHSYJSF, TaxanalysisColEnum.WHSYJSF_CUR);//文化事业建设费

    private TctsaSysTaxTypeEnum taxType;
    private TaxanalysisColEnum firstCol;

    TaxTypeReportIdEnum(TctsaSysTaxTypeEnum taxType, TaxanalysisColEnum firstCol) {
        this.taxType = taxType;
        this.firstCol = firstCol;
    }

    /**
     * 税种首列的下标，未知税种返回0
     */
    public static int getTaxIndexByType(long taxType) {
        for (TaxTypeReportIdEnum value : TaxTypeReportIdEnum.values()) {
            // Compares numeric ids. The first constant in declaration order whose tax type has
            // this id wins.
            if (value.taxType.getTaxType() == taxType) {
                // Sorts start at 1, so subtracting 1 gives the zero-based index. For ZZS, ZZS_CUR
                // has sort 3, so the result is 2, and the previous-year and rate columns sit at 3
                // and 4.
                return value.firstCol.getRowMetaMsgInfo().getSort() - 1;
            }
        }
        // Index 0 also belongs to the organization column (ORG has sort 1). A result of 0
        // therefore means that no tax type matched, not that a tax column was found.
        return 0;
    }
}
