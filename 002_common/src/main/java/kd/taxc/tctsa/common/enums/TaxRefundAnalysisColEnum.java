/*
 * Defines the columns of the tax refund analysis report. Each constant holds one RowMetaMsgInfo
 * built through chained setters, where the field id, query field and display field share one name
 * and the sort value gives the column order. createDynamicCol returns these objects ordered by
 * sort, and getEnumByCode finds a column by its field id.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;

public enum TaxRefundAnalysisColEnum {
    /**
     * SBBID and ORG both use sort 1; because the sort in createDynamicCol is stable, SBBID stays
     * ahead of ORG since it is declared first.
     */
    SBBID(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("sbbid")
            .setSort(1)
            .setQueryFiled("sbbid")
            .setDisplayField("sbbid")
    ),
    ORG(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("orgcol")
            .setSort(1)
            .setQueryFiled("orgcol")
            .setDisplayField("orgcol")
    ),
    DECLARETYPE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("declaretypecol")
            .setSort(2)
            .setQueryFiled("declaretypecol")
            .setDisplayField("declaretypecol")
    ),

    TAXCATEGORY(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("taxcategorycol")
            .setSort(3)
            .setQueryFiled("taxcategorycol")
            .setDisplayField("taxcategorycol")
    ),

    TAXOFFICE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("taxofficecol")
            .setSort(4)
            .setQueryFiled("taxofficecol")
            .setDisplayField("taxofficecol")
    ),
    STARTDATE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("startdatecol")
            .setSort(5)
            .setQueryFiled("startdatecol")
            .setDisplayField("startdatecol")
    ),
    REFUNDABLE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("refundablecol")
            .setSort(6)
            .setQueryFiled("refundablecol")
            .setDisplayField("refundablecol")
    ),
    ACTUALREFUND(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("actualrefundcol")
            .setSort(7)
            .setQueryFiled("actualrefundcol")
            .setDisplayField("actualrefundcol")
    ),
    ACCOUNTDATE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("accountdatecol")
            .setSort(8)
            .setQueryFiled("accountdatecol")
            .setDisplayField("accountdatecol")
    ),
    REFUNDABLELAST(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("refundablelastcol")
            .setSort(9)
            .setQueryFiled("refundablelastcol")
            .setDisplayField("refundablelastcol")
    ),
    ACTUALREFUNDLAST(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("actualrefundlastcol")
            .setSort(10)
            .setQueryFiled("actualrefundlastcol")
            .setDisplayField("actualrefundlastcol")
    ),
    ACCOUNTDATELAST(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("accountdatelastcol")
            .setSort(11)
            .setQueryFiled("accountdatelastcol")
            .setDisplayField("accountdatelastcol")
    ),
    /**
     * RATEOFCHANGE has the highest sort, 12, so it is always the last column produced by
     * createDynamicCol.
     */
    RATEOFCHANGE(new RowMetaMsgInfo()
            .setDataType(DataType.StringType)
            .setFieldId("rateofchangecol")
            .setSort(12)
            .setQueryFiled("rateofchangecol")
            .setDisplayField("rateofchangecol")
    );

    /**
     * Built once when the enum class initializes and shared by every caller of getRowMetaMsgInfo.
     */
    private RowMetaMsgInfo rowMetaMsgInfo;

    public RowMetaMsgInfo getRowMetaMsgInfo() {
        return rowMetaMsgInfo;
    }

    TaxRefundAnalysisColEnum(RowMetaMsgInfo rowMetaMsgInfo) {
        this.rowMetaMsgInfo = rowMetaMsgInfo;
    }

    /**
     * Matches the field id case-insensitively, so "OrgCol" finds ORG; a null or unknown code
     * returns null.
     */
    public static TaxRefundAnalysisColEnum getEnumByCode(String code) {
        for (TaxRefundAnalysisColEnum value : TaxRefundAnalysisColEnum.values()) {
            if (value.getRowMetaMsgInfo().getFieldId().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Sorts the column metadata by getSort in ascending order and collects it into a new list,
     * giving SBBID, ORG, DECLARETYPE and so on up to RATEOFCHANGE. The list holds the constants'
     * own RowMetaMsgInfo instances, so changing an element changes that column for all later
     * calls.
     */
    public static List<RowMetaMsgInfo> createDynamicCol() {
        return Arrays.stream(TaxRefundAnalysisColEnum.values())
                .map(TaxRefundAnalysisColEnum::getRowMetaMsgInfo)
                .sorted(Comparator.comparing(RowMetaMsgInfo::getSort))
                .collect(Collectors.toList());
    }
}
