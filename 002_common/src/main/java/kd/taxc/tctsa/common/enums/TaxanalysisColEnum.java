/*
 * Describes every column of the tax statistics report as a string-typed RowMetaMsgInfo whose field
 * id, query field and display field carry the same name. The 91 constants have sorts 1 to 91 with
 * no gaps. TaxTypeReportIdEnum turns a tax type's _CUR constant into a column index through that
 * sort. Inserting or reordering a column therefore means renumbering every later sort and keeping
 * each tax type's current, previous-year and rate columns next to each other. Amounts and growth
 * rates are declared StringType like the text columns.
 */
package kd.taxc.tctsa.common.enums;

import kd.bos.algo.DataType;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;

/**
 * 税费统计表列：组织、征收机关，TctsaSysTaxTypeEnum每个税种依次三列（本年、上年、增长率），
 * 然后是小计、管辖区域、行业、项目和合计行标识。列按sort排序，sort减1即列下标。
 */
public enum TaxanalysisColEnum {
    /**
     * Index 0. Its field id is "orgname", not the constant name; INDUSTRY ("industryname") and
     * ISTOTAL ("istotalrow") differ from their constant names in the same way.
     */
    ORG(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("orgname").setSort(1).setQueryFiled("orgname").setDisplayField("orgname")),//组织
    /**
     * Index 1 is the last fixed column, so the first tax group starts right after it at sort 3.
     */
    AUTHORITY(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("authority").setSort(2).setQueryFiled("authority").setDisplayField("authority")),//征收机关
    /**
     * Tax group k, counted from 0, starts at sort 3 + 3k, which is index 2 + 3k. This is group 0,
     * covering indexes 2 to 4, and TaxTypeReportIdEnum.ZZS points here.
     */
    ZZS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zzscur").setSort(3).setQueryFiled("zzscur").setDisplayField("zzscur")),//增值税本年
    ZZS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zzspre").setSort(4).setQueryFiled("zzspre").setDisplayField("zzspre")),//增值税上年
    ZZS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zzsrate").setSort(5).setQueryFiled("zzsrate").setDisplayField("zzsrate")),//增值税增长率
    /**
     * Group 1: sort 3 + 3 = 6, indexes 5 to 7.
     */
    XFS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("xfscur").setSort(6).setQueryFiled("xfscur").setDisplayField("xfscur")),//消费税本年
    XFS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("xfspre").setSort(7).setQueryFiled("xfspre").setDisplayField("xfspre")),//消费税上年
    XFS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("xfsrate").setSort(8).setQueryFiled("xfsrate").setDisplayField("xfsrate")),//消费税增长率
    /**
     * Group 2: sort 9, indexes 8 to 10. TaxTypeReportIdEnum.QYS uses this column.
     */
    QYS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qyscur").setSort(9).setQueryFiled("qyscur").setDisplayField("qyscur")),//企业所得税本年
    QYS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qyspre").setSort(10).setQueryFiled("qyspre").setDisplayField("qyspre")),//企业所得税上年
    QYS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qysrate").setSort(11).setQueryFiled("qysrate").setDisplayField("qysrate")),//企业所得税增长率
    /**
     * Group 3: sort 12, indexes 11 to 13.
     */
    GRS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("grscur").setSort(12).setQueryFiled("grscur").setDisplayField("grscur")),//个人所得税本年
    GRS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("grspre").setSort(13).setQueryFiled("grspre").setDisplayField("grspre")),//个人所得税上年
    GRS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("grsrate").setSort(14).setQueryFiled("grsrate").setDisplayField("grsrate")),//个人所得税增长率
    /**
     * Group 4: sort 15, indexes 14 to 16.
     */
    ZYS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zyscur").setSort(15).setQueryFiled("zyscur").setDisplayField("zyscur")),//资源税本年
    ZYS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zyspre").setSort(16).setQueryFiled("zyspre").setDisplayField("zyspre")),//资源税上年
    ZYS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("zysrate").setSort(17).setQueryFiled("zysrate").setDisplayField("zysrate")),//资源税增长率
    /**
     * Group 5: sort 18, indexes 17 to 19.
     */
    CSJS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("csjscur").setSort(18).setQueryFiled("csjscur").setDisplayField("csjscur")),//城市维护建设税本年
    CSJS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("csjspre").setSort(19).setQueryFiled("csjspre").setDisplayField("csjspre")),//城市维护建设税上年
    CSJS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("csjsrate").setSort(20).setQueryFiled("csjsrate").setDisplayField("csjsrate")),//城市维护建设税增长率
    /**
     * Group 6: sort 21, indexes 20 to 22.
     */
    FCS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fcscur").setSort(21).setQueryFiled("fcscur").setDisplayField("fcscur")),//房产税本年
    FCS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fcspre").setSort(22).setQueryFiled("fcspre").setDisplayField("fcspre")),//房产税上年
    FCS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fcsrate").setSort(23).setQueryFiled("fcsrate").setDisplayField("fcsrate")),//房产税增长率
    /**
     * Group 7: sort 24, indexes 23 to 25.
     */
    YHS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yhscur").setSort(24).setQueryFiled("yhscur").setDisplayField("yhscur")),//印花税本年
    YHS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yhspre").setSort(25).setQueryFiled("yhspre").setDisplayField("yhspre")),//印花税上年
    YHS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yhsrate").setSort(26).setQueryFiled("yhsrate").setDisplayField("yhsrate")),//印花税增长率
    /**
     * Group 8: sort 27, indexes 26 to 28.
     */
    CZTDS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cztdscur").setSort(27).setQueryFiled("cztdscur").setDisplayField("cztdscur")),//城镇土地使用税本年
    CZTDS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cztdspre").setSort(28).setQueryFiled("cztdspre").setDisplayField("cztdspre")),//城镇土地使用税上年
    CZTDS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cztdsrate").setSort(29).setQueryFiled("cztdsrate").setDisplayField("cztdsrate")),//城镇土地使用税增长率
    /**
     * Group 9: sort 30, indexes 29 to 31.
     */
    TDZZS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("tdzzscur").setSort(30).setQueryFiled("tdzzscur").setDisplayField("tdzzscur")),//土地增值税本年
    TDZZS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("tdzzspre").setSort(31).setQueryFiled("tdzzspre").setDisplayField("tdzzspre")),//土地增值税上年
    TDZZS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("tdzzsrate").setSort(32).setQueryFiled("tdzzsrate").setDisplayField("tdzzsrate")),//土地增值税增长率
    /**
     * Group 10: sort 33, indexes 32 to 34.
     */
    CCS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ccscur").setSort(33).setQueryFiled("ccscur").setDisplayField("ccscur")),//车船税本年
    CCS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ccspre").setSort(34).setQueryFiled("ccspre").setDisplayField("ccspre")),//车船税上年
    CCS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ccsrate").setSort(35).setQueryFiled("ccsrate").setDisplayField("ccsrate")),//车船税增长率
    /**
     * Group 11: sort 36, indexes 35 to 37.
     */
    CPDS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cpdscur").setSort(36).setQueryFiled("cpdscur").setDisplayField("cpdscur")),//船舶吨税本年
    CPDS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cpdspre").setSort(37).setQueryFiled("cpdspre").setDisplayField("cpdspre")),//船舶吨税上年
    CPDS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("cpdsrate").setSort(38).setQueryFiled("cpdsrate").setDisplayField("cpdsrate")),//船舶吨税增长率
    /**
     * Group 12: sort 39, indexes 38 to 40.
     */
    CLGZS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("clgzscur").setSort(39).setQueryFiled("clgzscur").setDisplayField("clgzscur")),//车辆购置税本年
    CLGZS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("clgzspre").setSort(40).setQueryFiled("clgzspre").setDisplayField("clgzspre")),//车辆购置税上年
    CLGZS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("clgzsrate").setSort(41).setQueryFiled("clgzsrate").setDisplayField("clgzsrate")),//车辆购置税增长率
    /**
     * Group 13: sort 42, indexes 41 to 43.
     */
    GS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gscur").setSort(42).setQueryFiled("gscur").setDisplayField("gscur")),//关税本年
    GS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gspre").setSort(43).setQueryFiled("gspre").setDisplayField("gspre")),//关税上年
    GS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gsrate").setSort(44).setQueryFiled("gsrate").setDisplayField("gsrate")),//关税增长率
    /**
     * Group 14: sort 45, indexes 44 to 46.
     */
    GDZYS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gdzyscur").setSort(45).setQueryFiled("gdzyscur").setDisplayField("gdzyscur")),//耕地占用税本年
    GDZYS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gdzyspre").setSort(46).setQueryFiled("gdzyspre").setDisplayField("gdzyspre")),//耕地占用税上年
    GDZYS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("gdzysrate").setSort(47).setQueryFiled("gdzysrate").setDisplayField("gdzysrate")),//耕地占用税增长率
    /**
     * Group 15: sort 48, indexes 47 to 49.
     */
    QS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qscur").setSort(48).setQueryFiled("qscur").setDisplayField("qscur")),//契税本年
    QS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qspre").setSort(49).setQueryFiled("qspre").setDisplayField("qspre")),//契税上年
    QS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("qsrate").setSort(50).setQueryFiled("qsrate").setDisplayField("qsrate")),//契税增长率
    /**
     * Group 16: sort 51, indexes 50 to 52.
     */
    YYS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yyscur").setSort(51).setQueryFiled("yyscur").setDisplayField("yyscur")),//烟叶税本年
    YYS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yyspre").setSort(52).setQueryFiled("yyspre").setDisplayField("yyspre")),//烟叶税上年
    YYS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("yysrate").setSort(53).setQueryFiled("yysrate").setDisplayField("yysrate")),//烟叶税增长率
    /**
     * Group 17: sort 54, indexes 53 to 55.
     */
    HBS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("hbscur").setSort(54).setQueryFiled("hbscur").setDisplayField("hbscur")),//环保税本年
    HBS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("hbspre").setSort(55).setQueryFiled("hbspre").setDisplayField("hbspre")),//环保税上年
    HBS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("hbsrate").setSort(56).setQueryFiled("hbsrate").setDisplayField("hbsrate")),//环保税增长率
    /**
     * Group 18: sort 57, indexes 56 to 58.
     */
    FJS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fjscur").setSort(57).setQueryFiled("fjscur").setDisplayField("fjscur")),//附加税费本年
    FJS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fjspre").setSort(58).setQueryFiled("fjspre").setDisplayField("fjspre")),//附加税费上年
    FJS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("fjsrate").setSort(59).setQueryFiled("fjsrate").setDisplayField("fjsrate")),//附加税费增长率
    /**
     * Group 19: sort 60, indexes 59 to 61.
     */
    JYFFJ_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jyffjcur").setSort(60).setQueryFiled("jyffjcur").setDisplayField("jyffjcur")),//教育费附加本年
    JYFFJ_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jyffjpre").setSort(61).setQueryFiled("jyffjpre").setDisplayField("jyffjpre")),//教育费附加上年
    JYFFJ_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jyffjrate").setSort(62).setQueryFiled("jyffjrate").setDisplayField("jyffjrate")),//教育费附加增长率
    /**
     * Group 20: sort 63, indexes 62 to 64.
     */
    DFJYFJ_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfjyfjcur").setSort(63).setQueryFiled("dfjyfjcur").setDisplayField("dfjyfjcur")),//地方教育费附加本年
    DFJYFJ_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfjyfjpre").setSort(64).setQueryFiled("dfjyfjpre").setDisplayField("dfjyfjpre")),//地方教育费附加上年
    DFJYFJ_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfjyfjrate").setSort(65).setQueryFiled("dfjyfjrate").setDisplayField("dfjyfjrate")),//地方教育费附加增长率
    /**
     * Group 21: sort 66, indexes 65 to 67.
     */
    SZYS_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("szyscur").setSort(66).setQueryFiled("szyscur").setDisplayField("szyscur")),//水资源税本年
    SZYS_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("szyspre").setSort(67).setQueryFiled("szyspre").setDisplayField("szyspre")),//水资源税上年
    SZYS_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("szysrate").setSort(68).setQueryFiled("szysrate").setDisplayField("szysrate")),//水资源税增长率
    /**
     * Group 22: sort 69, indexes 68 to 70.
     */
    GHJF_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghjfcur").setSort(69).setQueryFiled("ghjfcur").setDisplayField("ghjfcur")),//工会经费本年
    GHJF_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghjfpre").setSort(70).setQueryFiled("ghjfpre").setDisplayField("ghjfpre")),//工会经费上年
    GHJF_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghjfrate").setSort(71).setQueryFiled("ghjfrate").setDisplayField("ghjfrate")),//工会经费增长率
    /**
     * Group 23: sort 72, indexes 71 to 73.
     */
    GHCBJ_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghcbjcur").setSort(72).setQueryFiled("ghcbjcur").setDisplayField("ghcbjcur")),//工会筹备金本年
    GHCBJ_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghcbjpre").setSort(73).setQueryFiled("ghcbjpre").setDisplayField("ghcbjpre")),//工会筹备金上年
    GHCBJ_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("ghcbjrate").setSort(74).setQueryFiled("ghcbjrate").setDisplayField("ghcbjrate")),//工会筹备金增长率
    /**
     * Group 24: sort 75, indexes 74 to 76.
     */
    DWFHF_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dwfhfcur").setSort(75).setQueryFiled("dwfhfcur").setDisplayField("dwfhfcur")),//堤围防护费本年
    DWFHF_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dwfhfpre").setSort(76).setQueryFiled("dwfhfpre").setDisplayField("dwfhfpre")),//堤围防护费上年
    DWFHF_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dwfhfrate").setSort(77).setQueryFiled("dwfhfrate").setDisplayField("dwfhfrate")),//堤围防护费增长率
    /**
     * Group 25: sort 78, indexes 77 to 79.
     */
    DFSLJSJJ_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfsljsjjcur").setSort(78).setQueryFiled("dfsljsjjcur").setDisplayField("dfsljsjjcur")),//地方水利建设基金本年
    DFSLJSJJ_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfsljsjjpre").setSort(79).setQueryFiled("dfsljsjjpre").setDisplayField("dfsljsjjpre")),//地方水利建设基金上年
    DFSLJSJJ_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("dfsljsjjrate").setSort(80).setQueryFiled("dfsljsjjrate").setDisplayField("dfsljsjjrate")),//地方水利建设基金增长率
    /**
     * Group 26: sort 81, indexes 80 to 82.
     */
    CZLJCLF_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("czljclfcur").setSort(81).setQueryFiled("czljclfcur").setDisplayField("czljclfcur")),//城镇垃圾处理费本年
    CZLJCLF_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("czljclfpre").setSort(82).setQueryFiled("czljclfpre").setDisplayField("czljclfpre")),//城镇垃圾处理费上年
    CZLJCLF_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("czljclfrate").setSort(83).setQueryFiled("czljclfrate").setDisplayField("czljclfrate")),//城镇垃圾处理费增长率
    /**
     * Group 27 is the last tax group: sort 84, indexes 83 to 85. A new group added after it would
     * start at sort 87 and push SUBTOTAL and every later column up by 3.
     */
    WHSYJSF_CUR(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("whsyjsfcur").setSort(84).setQueryFiled("whsyjsfcur").setDisplayField("whsyjsfcur")),//文化事业建设费本年
    WHSYJSF_PRE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("whsyjsfpre").setSort(85).setQueryFiled("whsyjsfpre").setDisplayField("whsyjsfpre")),//文化事业建设费上年
    WHSYJSF_RATE(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("whsyjsfrate").setSort(86).setQueryFiled("whsyjsfrate").setDisplayField("whsyjsfrate")),//文化事业建设费增长率
    /**
     * Index 86. Sort 87 equals 2 fixed columns plus 28 groups of 3 columns, plus 1.
     */
    SUBTOTAL(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("subtotal").setSort(87).setQueryFiled("subtotal").setDisplayField("subtotal")),//小计
    /**
     * Index 87.
     */
    MANAGAREAS(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("managareas").setSort(88).setQueryFiled("managareas").setDisplayField("managareas")),//管辖区域
    /**
     * Index 88. The field id is "industryname".
     */
    INDUSTRY(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("industryname").setSort(89).setQueryFiled("industryname").setDisplayField("industryname")),//行业
    /**
     * Index 89.
     */
    SEGMENT(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("segment").setSort(90).setQueryFiled("segment").setDisplayField("segment")),//项目
    /**
     * Index 90 is the last column. It is typed as a string, so its 1 and 0 flags are text values,
     * not numbers.
     */
    ISTOTAL(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("istotalrow").setSort(91).setQueryFiled("istotalrow").setDisplayField("istotalrow"));//合计行标识（1合计行，0数据行）

    private RowMetaMsgInfo rowMetaMsgInfo;

    /**
     * Returns the stored instance itself, so calling its setters changes this column's definition
     * for every later user of the constant.
     */
    public RowMetaMsgInfo getRowMetaMsgInfo() {
        return this.rowMetaMsgInfo;
    }

    TaxanalysisColEnum(RowMetaMsgInfo rowMetaMsgInfo) {
        this.rowMetaMsgInfo = rowMetaMsgInfo;
    }
}
