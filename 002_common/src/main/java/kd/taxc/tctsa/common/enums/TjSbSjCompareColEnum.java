/*
 * Defines the fixed column layout of a comparison table, one RowMetaMsgInfo per column with its
 * data type, field id, sort position, query field and display field. createDynamicCol turns the
 * constants into a column list ordered by sort, and getEnumByCode maps a field id back to its
 * constant.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;

/**
 * For every constant the field id, query field and display field use the same string, so a lookup
 * by any one of them points to the same column.
 */
public enum TjSbSjCompareColEnum {
    /**
     * The first four field ids are the same column names used in TjSbSjEnum; their sort values 1
     * to 4 place them first in the built column list.
     */
    ORG(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("orgcol").setSort(1).setQueryFiled("orgcol").setDisplayField("orgcol")),
    DECLARETYPE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("taxationsyscol").setSort(2).setQueryFiled("taxationsyscol").setDisplayField("taxationsyscol")),
    TAXCATEGORY(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("taxcategorycol").setSort(3).setQueryFiled("taxcategorycol").setDisplayField("taxcategorycol")),
    TAXOFFICE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("taxareacol").setSort(4).setQueryFiled("taxareacol").setDisplayField("taxareacol")),
    /**
     * Only this column and ACCOUNTDATELAST are typed BigDecimalType; every other column is typed
     * StringType.
     */
    STARTDATE(new RowMetaMsgInfo().setDataType(DataType.BigDecimalType).setFieldId("currency").setSort(5).setQueryFiled("currency").setDisplayField("currency")),
    REFUNDABLE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jtamount").setSort(6).setQueryFiled("jtamount").setDisplayField("jtamount")),
    ACTUALREFUND(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("sbamount").setSort(7).setQueryFiled("sbamount").setDisplayField("sbamount")),
    ACCOUNTDATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("sjamount").setSort(8).setQueryFiled("sjamount").setDisplayField("sjamount")),
    REFUNDABLELAST(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jtcomparesb").setSort(9).setQueryFiled("jtcomparesb").setDisplayField("jtcomparesb")),
    ACTUALREFUNDLAST(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("sbcomparesj").setSort(10).setQueryFiled("sbcomparesj").setDisplayField("sbcomparesj")),
    ACCOUNTDATELAST(new RowMetaMsgInfo().setDataType(DataType.BigDecimalType).setFieldId("convertcurrencycol").setSort(11).setQueryFiled("convertcurrencycol").setDisplayField("convertcurrencycol")),
    RATEOFCHANGE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("convertjtamount").setSort(12).setQueryFiled("convertjtamount").setDisplayField("convertjtamount")),
    COVERTSBAMOUNT(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("convertsbamount").setSort(13).setQueryFiled("convertsbamount").setDisplayField("convertsbamount")),
    COVERTSJAMOUNT(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("convertsjamount").setSort(14).setQueryFiled("convertsjamount").setDisplayField("convertsjamount")),
    /**
     * Sort 15 makes this the last column; sort values run 1 to 15 in declaration order with no
     * gaps or repeats.
     */
    FILTERJSON(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("filtejson").setSort(15).setQueryFiled("filtejson").setDisplayField("filtejson"));
    private RowMetaMsgInfo rowMetaMsgInfo;
    public RowMetaMsgInfo getRowMetaMsgInfo() {
        return this.rowMetaMsgInfo;
    }

    private TjSbSjCompareColEnum(RowMetaMsgInfo rowMetaMsgInfo) {
        this.rowMetaMsgInfo = rowMetaMsgInfo;
    }


    /**
     * Matching ignores case, so "OrgCol" still resolves to ORG; a null code never matches because
     * equalsIgnoreCase(null) returns false.
     */
    public static TjSbSjCompareColEnum getEnumByCode(String code){
        for (TjSbSjCompareColEnum value : TjSbSjCompareColEnum.values()) {
            if (value.getRowMetaMsgInfo().getFieldId().equalsIgnoreCase(code)){
                return value;
            }
        }
        // Unknown or null codes yield null, so callers must check the result before calling
        // getRowMetaMsgInfo.
        return null;
    }

    //创建动态列
    public static List<RowMetaMsgInfo> createDynamicCol() {

        // Sorting by getSort makes the column order independent of constant order; today both
        // orders agree, so reordering constants alone does not change the output.
        return Arrays.stream(TjSbSjCompareColEnum.values()).map(TjSbSjCompareColEnum::getRowMetaMsgInfo)
                .sorted(Comparator.comparing(RowMetaMsgInfo::getSort))
                .collect(Collectors.toList());
    }
}
