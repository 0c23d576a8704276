/*
 * Validates one imported fill-item row, held as a JSONObject, and fills in fields from the
 * matching fill-item setting before the row is saved. checkPeriodAndItem is the main path. It
 * finds the item by the row's number in a preloaded map and checks that the item is enabled and
 * the fill period matches. It then checks the period dates through checkData and checkSSQ, checks
 * the value fields through checkTianbao, and finally copies item data into the row with setFilter.
 * checkOrgAndExist separately checks the organization and an enabled fixed assignment, and
 * checkField checks amount precision. Failures are logged against the row's start index and marked
 * failed, except in checkField, which returns the message instead.
 */
package kd.taxc.tctsa.business.reportitems;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.taxc.tctsa.common.enums.FillingTypeEnum;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.DateUtils;

/**
 * 企业填报数据引入校验
 *
 */
public class EnterpriseFillQueryImportHelper {

    /**
     * Only checkField writes to this static log; the other methods receive an ImportLogger
     * parameter of the same name, which hides it.
     */
    private static Log logger = LogFactory.getLog(EnterpriseFillQueryImportHelper.class);

    /**
     * 按季填报时所属期起的月份
     */
    private static final List<Integer> SKSSQQMONTHS = Arrays.asList(1, 4, 7, 10);

    /**
     * 按半年填报时所属期起的月份
     */
    private static final List<Integer> HALFMONTHS = Arrays.asList(1, 7);

    /**
     * Used as the JSON key of the item code and also as the importprop value in setFilter.
     */
    private static final String NUMBER = "number";
    private static final String AMOUNT = "amount";
    private static final String SXCONTENT = "sxcontent";
    /**
     * Passed as the resource project to every ResManager.loadKDString call here.
     */
    private static final String SYSTEMNAME = "taxc-tctsa-business";

    /**
     * 按填报事项设置补充引入数据
     */
    public static void setFilter(JSONObject obj, DynamicObject resultObj){
        // These fixed values overwrite whatever the import row carried for status and data source.
        obj.put("billstatus","B");
        obj.put("datasource", "0");//引入数据的数据来源是0
        obj.put("name",resultObj.get("name"));
        // Tax type is written as a map with importprop "number", so the importer resolves it by
        // number; it comes from the fill item, not from the row.
        Map<String, Object> taxtypeMap = new HashMap<>();
        taxtypeMap.put("importprop",NUMBER);
        taxtypeMap.put(NUMBER,resultObj.get("taxtype.number"));
        taxtypeMap.put("name",resultObj.get("taxtype.name"));
        obj.put("taxtype",taxtypeMap);
        obj.put("description",resultObj.get("description"));
    }
    
    /**
     * 检查填报相关字段
     */
    public static boolean checkTianbao(JSONObject obj, ImportBillData data, ImportLogger logger, String fillingtype) {


        // Exactly one of amount, decimal and sxcontent must be non-empty. For example, amount
        // "100" plus sxcontent "abc" gives a count of 2 and fails with the second message.
        List<String> tianbaoList = new ArrayList<>(3);
        tianbaoList.add(obj.getString(AMOUNT));
        tianbaoList.add(obj.getString("decimal"));
        tianbaoList.add(obj.getString(SXCONTENT));
        Long count = tianbaoList.stream().filter(v -> !StringUtils.isEmpty(v)).count();

        if (count == 0){
            logger.log(data.getStartIndex(), ResManager.loadKDString("\u586b\u62a5\u4e8b\u9879\u5fc5\u987b\u7ef4\u62a4\u586b\u62a5\u91d1\u989d\u3001\u586b\u62a5\u6570\u503c\u3001\u586b\u62a5\u6587\u672c\u5176\u4e2d\u4e00\u9879\u3002","EnterpriseFillQueryImportHelper_0",SYSTEMNAME,new Object[0])).fail();
            return false;
        }else if (count > 1 || !FillingTypeEnum.checkFillingType(fillingtype, obj)){
            logger.log(data.getStartIndex(), ResManager.loadKDString("\u586b\u62a5\u4e8b\u9879%s\uff0c\u586b\u62a5\u7c7b\u578b\u7ef4\u62a4\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u7ef4\u62a4\u3002","EnterpriseFillQueryImportHelper_1",SYSTEMNAME,new Object[]{obj.get(NUMBER)})).fail();
            return false;
        }else {
            return true;
        }
    }

    /**
     * 检查组织及固定填报分配是否存在且启用
     *
     * @param assignMap 固定填报分配数据
     * @param orgSet    可用组织编码
     */
    public static boolean checkOrgAndExist(JSONObject obj, ImportBillData data, ImportLogger logger,
                                           Map<String, List<DynamicObject>> assignMap, Set<String> orgSet) {
        JSONObject json = (JSONObject) obj.get("org");
        // The key has the form itemNumber_orgNumber, for example "T001_ORG01", and must match the
        // keys the caller used when building assignMap.
        StringBuilder mapkey = new StringBuilder();
        mapkey.append(obj.get(NUMBER));
        mapkey.append("_");
        mapkey.append(json.get("number"));
        // A null org number skips the org-set check and goes on to the assignment lookup with a
        // key ending in "_null".
        if (json.get("number") == null || orgSet.contains(json.get("number"))) {
            boolean hasEnabledAssign = false;
            // A key that is present passes only if at least one of its assignments has
            // planentity.status "1". A key that is absent fails with the not-assigned message.
            if (assignMap.containsKey(mapkey.toString())) {
                for (DynamicObject dynamicObject : assignMap.get(mapkey.toString())) {
                    if ("1".equals(dynamicObject.get("planentity.status"))) {
                        hasEnabledAssign = true;
                        break;
                    }
                }
                if (!hasEnabledAssign) {
                    logger.log(data.getStartIndex(), ResManager.loadKDString("\u56fa\u5b9a\u4e8b\u9879\u586b\u62a5\u5206\u914d\u65b9\u6848\u5df2\u7981\u7528\uff0c\u8bf7\u5148\u542f\u7528\u518d\u5f15\u5165\u3002","EnterpriseFillQueryImportHelper_4",SYSTEMNAME,new Object[0])).fail();
                    return false;
                }
            } else {
                // Here the template is filled by String.format with positional arguments, org
                // number first and item number second, rather than by loadKDString's argument
                // array.
                logger.log(data.getStartIndex(), String.format(ResManager.loadKDString("%1$s\u7a0e\u52a1\u7ec4\u7ec7\u6ca1\u6709%2$s\u586b\u62a5\u4e8b\u9879\uff0c\u8bf7\u5148\u5206\u914d\u56fa\u5b9a\u586b\u62a5\u9879\u3002","EnterpriseFillQueryImportHelper_3",SYSTEMNAME,new Object[0]),json.get("number"),obj.get(NUMBER))).fail();
                return false;
            }
        } else {
            logger.log(data.getStartIndex(), ResManager.loadKDString("\u8bf7\u68c0\u67e5%s\u7ec4\u7ec7\u4fe1\u606f\uff0c\u7ec4\u7ec7\u662f\u7a0e\u52a1\u7ec4\u7ec7\uff0c\u7eb3\u7a0e\u4e3b\u4f53\u53ef\u7528\u4e14\u5ba1\u6838\uff0c\u4e14\u8be5\u7528\u6237\u6709\u64cd\u4f5c\u6743\u9650\u3002","EnterpriseFillQueryImportHelper_2",SYSTEMNAME,new Object[]{json.get(NUMBER)})).fail();
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: item exists, item enabled, period equal to the setting, dates fit
     * the period, then exactly one value field. setFilter runs only if all pass, so a failed row
     * is left unenriched.
     */
    public static boolean checkPeriodAndItem(JSONObject obj, ImportBillData data, ImportLogger logger, Map<String, List<DynamicObject>> moreObjMap) {

        /**** 获取填报事项，检查启用状态、填报周期及填报类型是否维护错误 *****/
        List<DynamicObject> resultObjcol = moreObjMap.get(obj.getString(NUMBER));
        DynamicObject resultObj;
        // A missing or empty list for the item number fails at once.
        if (CollectionUtils.isEmpty(resultObjcol)) {
            logger.log(data.getStartIndex(), ResManager.loadKDString("\u6ca1\u6709\u586b\u62a5\u4e8b\u9879%s\uff0c\u8bf7\u5148\u8bbe\u7f6e\u56fa\u5b9a\u586b\u62a5\u9879\u3002","EnterpriseFillQueryImportHelper_5",SYSTEMNAME,new Object[]{obj.get(NUMBER)})).fail();
            return false;
        } else {
            // When several items share the number, only the first is used.
            resultObj = resultObjcol.get(0);
            if ("0".equals(resultObj.get("enable"))) {
                logger.log(data.getStartIndex(), ResManager.loadKDString("\u586b\u62a5\u4e8b\u9879%s\u5df2\u7981\u7528\uff0c\u4e0d\u80fd\u5f15\u5165\u586b\u62a5\u3002","EnterpriseFillQueryImportHelper_6",SYSTEMNAME,new Object[]{obj.get(NUMBER)})).fail();
                return false;
            } else if (!resultObj.get("period").equals(obj.get("fillperiod"))) {
                logger.log(data.getStartIndex(), ResManager.loadKDString("\u586b\u62a5\u4e8b\u9879\u201c%s\u201d\u5f55\u5165\u7684\u586b\u62a5\u5468\u671f\u4e0e\u8bbe\u7f6e\u4e0d\u7b26\uff0c\u8bf7\u91cd\u65b0\u5f55\u5165\u3002","EnterpriseFillQueryImportHelper_7",SYSTEMNAME,new Object[]{obj.get(NUMBER)})).fail();
                return false;
            } else {
                boolean dataFlag = checkData(obj);
                if (!dataFlag) {
                    logger.log(data.getStartIndex(), ResManager.loadKDString("\u7ef4\u62a4\u7684\u586b\u62a5\u6240\u5c5e\u671f\u8d77\u3001\u6b62\u4e0e\u586b\u62a5\u5468\u671f\u4e0d\u7b26\uff0c\u8bf7\u91cd\u65b0\u7ef4\u62a4\u3002","EnterpriseFillQueryImportHelper_8",SYSTEMNAME,new Object[]{})).fail();
                    return false;
                }
            }
            // The filling type is taken from the item setting, not from the row.
            if (!checkTianbao(obj, data, logger, resultObj.getString("fillingtype"))) {
                return false;
            }
            /**** 需要更新的字段 *****/
            setFilter(obj, resultObj);
        }
        return true;
    }

    /**
     * 检查填报金额精度
     */
    public static String checkField(JSONObject obj) {
        // Returns null when the amount is absent or valid. Otherwise it returns a message with at
        // most 13 integer digits and 2 decimals. Any exception, including a non-numeric amount,
        // yields that message.
        try {
            if (obj.get(AMOUNT) != null) {
                /**** 检查填报金额精度 *****/
                BigDecimalUtil.checkPrecision(obj.getBigDecimal(AMOUNT), 13, 2);
            }
            return null;
        } catch (Exception e) {
            logger.error("\u586b\u62a5\u91d1\u989d\u7cbe\u5ea6\u9519\u8bef\uff0815\uff0c2\uff09", e);
            return ResManager.loadKDString("\u201c\u5b57\u6bb5\u201d\u586b\u62a5\u91d1\u989d\u7684\u503c%s\u683c\u5f0f\u4e0d\u6b63\u786e,\u8981\u6c42\u6574\u6570\u90e8\u5206\u4e0d\u80fd\u5927\u4e8e13\u4f4d,\u5c0f\u6570\u90e8\u5206\u4e0d\u80fd\u5927\u4e8e2\u4f4d","EnterpriseFillQueryImportHelper_9",SYSTEMNAME,new Object[]{obj.get(AMOUNT)});
        }
    }

    /**
     * 检查填报所属期起为月初、止为月末，且与填报周期相符
     */
    private static boolean checkData(JSONObject obj) {
        // Both dates are parsed before the presence check. The start must be the 1st, and the end
        // must be the last day of its month; an end on the 30th of a 31-day month fails.
        Date skssqz = DateUtils.stringToDate(obj.getString("skssqz"));//所属期止
        Date skssqq = DateUtils.stringToDate(obj.getString("skssqq"));//所属期起
        // If either date is absent, the day checks are skipped, but checkSSQ still runs with the
        // parsed values.
        if (null!= obj.get("skssqq") && null != obj.get("skssqz")){
            int day = DateUtils.getDayOfDate(skssqq);
            if(day != 1){
                return false;
            }
            Date lastDate = DateUtils.getLastDateOfMonth(skssqz);
            int endDay = DateUtils.getDayOfDate(skssqz);
            int lastDay = DateUtils.getDayOfDate(lastDate);
            if(endDay != lastDay){
                return false;
            }
        }

        return checkSSQ((String) obj.get("fillperiod"), skssqz, skssqq);
    }


    private static boolean checkSSQ(String fillperiod, Date skssqz, Date skssqq) {

        // Required month difference and start month per fillperiod: "1" needs 0 with any start;
        // "2" needs 2 starting January, April, July or October; "3" needs 5 starting January or
        // July; "4" needs 11 starting January. For example, April 1 to June 30 with "2" gives a
        // difference of 2 and a start month of 4, so it passes.
        int monthDiff = DateUtils.getMonthDiff(skssqz, skssqq);
        int startMonth = DateUtils.getMonthOfDate(skssqq);
        switch (fillperiod) {
            case ("1"): {
                if (monthDiff != 0) {
                    return false;
                }
                break;
            }
            case ("2"): {
                if (monthDiff != 2) {
                    return false;
                }
                if (!SKSSQQMONTHS.contains(startMonth)) {
                    return false;
                }
                break;
            }
            case ("3"): {
                if (monthDiff != 5) {
                    return false;
                }
                if (!HALFMONTHS.contains(startMonth)) {
                    return false;
                }
                break;
            }
            case ("4"): {
                if (monthDiff != 11) {
                    return false;
                }
                if (startMonth != 1) {
                    return false;
                }
                break;
            }
            // Any other fillperiod value passes without date checks.
            default:
                break;
        }

        return true;
    }

}
