/*
 * Collects the module's shared keys: entity identifiers, ranking-view codes "1" to "7",
 * page-parameter and field names, separator strings, a nine-colour chart palette and a localized
 * date pattern. Every member is static. FORMAT is resolved once, when the class is first
 * initialized, by calling getFormat. Some names hold the same value as others, so string
 * comparisons treat them as one key.
 */
package kd.taxc.tctsa.common.constant;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public class TctsaConstant {

    /**
     * 实缴及欠缴表
     */
    public final static String TJSJB_ENTITY_NAME = "tctb_tjsjb";
    /**
     * 预缴台账主表标识
     */
    public final static String TCTSA_PROVISION_TJSJB = "tctsa_provision_tjsjb";

    /**
     * 驾驶舱
     */
    /**
     * 地区排名
     */
    public final static String AREA2 = "1";
    /**
     * 行业排名
     */
    public final static String HANG_YE = "2";
    /**
     * 板块排名
     */
    public final static String BAN_KUAI = "3";
    /**
     * 税种个数小于3 地区排名
     */
    public final static String SMALL_AREA = "4";
    /**
     * 税种个数小于3 行业排名
     */
    public final static String SMALL_HANG_YE = "5";
    /**
     * 税种个数小于3 板块排名
     */
    public final static String SMALL_BAN_KUAI = "6";
    //驾驶舱排名
    public final static String COCKPIT_RANK = "7";

    /**
     * Builds a new nine-element list of hex colour strings on each call. Arrays.asList makes it
     * fixed-size, so add or remove throws UnsupportedOperationException. A set call works but
     * changes only that caller's copy. Valid indexes run from 0 to 8, and index 9 throws.
     */
    public static final List<String> getColors(){
        String[] colors = {"#40A9FF","#26C9C3","#73D13D","#FFC53D","#FFA940","#F57582","#F273B5","#9F69E2","#6682F5"};
        return Arrays.asList(colors);
    }
    /**
     * 日期格式yyyy年MM月dd日
     */
    public final static String FORMAT = getFormat();
    /**
     * FORMAT above is filled in before these by textual order. That order does not matter, because
     * getFormat reads no other static field.
     */
    public final static String COMMA = ",";
    public final static String PERCENT = "%";
    public final static String RAIL = "-";
    public final static String ONE = "1";
    /**
     * 开始时间
     */
    public static final String STARTDATE = "startdate";
    /**
     * 结束时间
     */
    public static final String ENDDATE = "enddate";

    public static final String TYPELIST = "typeList";
    /**
     * 组织列表
     */
    public static final String ORGLIST = "orgList";
    /**
     * 跳转下级页面时所需参数
     */
    public static final String JUMP = "jump";
    public static final String MAINJUMP = "mainjump";
    /**
     * 视图类型
     */
    public static final String TABTYPE = "tabType";
    /**
     * 维度选择
     */
    public static final String DIMENSION = "dimension";
    /**
     * 是否修改维度
     */
    public static final String IS_CHANGE_DIMENSION = "isChangeDimension";
    /**
     * 是
     */
    public static final String TRUE = "true";

    public static final String ORG = "org";
    /**
     * Same value as OrgConstant.ORG_ID, so either constant names the same field.
     */
    public static final String ORGID = "orgid";
    public static final String MASTER_ID = "masterid";
    public static final String ID = "id";
    public static final String ID_LIST  ="ids";
    public static final String TYPE = "type";
    public static final String AREA = "area";
    public static final String CURRENT_PAY = "currentpay";
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";
    public static final String ASSERT_LOCATION = "zcdz";
    /**
     * TAXTYPE below also holds "taxtype", so code reading one key sees values stored under the
     * other.
     */
    public static final String TAX_TYPE = "taxtype";

    public static final String TABLE_TYPE_FILTER = "tabletypefilter";

    public static final String MANAGEAREAS = "manageareas";
    public static final String INDUSTRYCODE = "industrycode";
    public static final String BIZSEGMENT = "bizsegment";
    public static final String LOCATE_SORT="locatesort";
    public static final String IS_SUM_LINE = "issumline";
    public static final String CITY = "city";

    public static final String IS_CITY = "iscity";

    public static final String FULL_NAME = "fullname";

    /**
     * 信用评级字段
     */
    public static final String QUERY_YEAR_FIELD = "yearfield";

    public static final String QUERY_YEAR_FIELD1 = "yearfield1";

    /**
     * The dotted path selects the year field under taxcreditrating, the same path style as the
     * country.name field in the address lookup.
     */
    public static final String QUERY_YEAR = "taxcreditrating.year";

    public static final String CREDIT_LEVEL1 = "creditlevel1";

    public static final String CREDIT_LEVEL = "taxcreditrating.creditlevel";

    public static final String ORGS = "orgs";

    // 降级标志
    public static final String DEMOTEQUERY = "demotequery";

    // 比较年份
    public static final String COMPAREYEAR = "compareyear";

    // 降级情况
    public static final String DEMOTERANGE = "demoterange";

    // 申报方式
    public static final String DECLARETYPE = "declaretype";

    // 申报期限
    public static final String PERIODTYPE = "periodtype";

    public static final String ISSHOW = "isshow";

    // 纳税信用积分统计日期
    public static final String JKDATE = "jkdate";

    public static final String NUMBERID = "numberid";

    public static final String ISSTAY = "isstay";

    public static final String TAXTYPE = "taxtype";

    public static final String TAXNAME = "taxName";

    public static final String NUMBER = "number";

    public static final String CLICKSTARTDATE = "clickStartDate";

    public static final String CLICKENDDATE = "clickEndDate";


    public static final String FLAG = "flag";


    /**
     * These exactly duplicate STARTDATE and ENDDATE, so a lookup by either name reaches the same
     * entry.
     */
    public static final String START_DATE= "startdate";
    public static final String END_DATE= "enddate";

    /**
     * Passes the Chinese year-month-day pattern as the default text, together with resource key
     * TctsaConstant_0 and the taxc-tctsa-common project. FORMAT keeps whatever this call returns
     * at class initialization and does not follow a later language change.
     */
    private static String getFormat() {
        return ResManager.loadKDString("yyyy年MM月dd日", "TctsaConstant_0", "taxc-tctsa-common", new Object[0]);
    }

}
