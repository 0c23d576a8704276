/*
 * Turns approved tax declarations, overseas drafts and provision bills into rows of the
 * statistical tax table tctb_tjsjb or the provision table tctsa_provision_tjsjb, and removes those
 * rows when a bill is set back to status A. The three executor methods parse a JSON array into one
 * bean class and call startWriteBack with opType "1", which deletes a bill's earlier rows before
 * writing new ones; opType "2" instead clears rows in bulk up front and reads payments from
 * bdtaxr_pay_record. startWriteBack dispatches each bean on its runtime class, looks up
 * tctsa_tjsjb_rule_config rules valid for the bean's period, and builds one record per rule number
 * whose fields are filled through TjsjbFetchSqlService queries. Overseas draft beans are written
 * by saveData, and ccxws and general declarations are written per detail row by handlerWriteBack.
 */
package kd.taxc.tctsa.formplugin.eventcenter.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.tctsa.common.entity.TjsjhwsWriteBackBean;
import kd.taxc.tctsa.common.entity.TjsjjtzjbWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbTaxReportWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbWriteBackBean;
import kd.taxc.tctsa.common.enums.PayRecordTaxTypeEnum;
import kd.taxc.tctsa.common.enums.TctsaSysTaxTypeEnum;
import kd.taxc.tctsa.common.enums.TjsjbMetadataidEnum;
import kd.taxc.tctsa.common.enums.TysbDeclareEnum;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.tctsa.common.util.StringUtil;
import kd.taxc.tctsa.common.util.TctsaUtils;
import kd.taxc.tctsa.formplugin.eventcenter.service.TjsjbFetchSqlService;
import kd.taxc.tctsa.formplugin.eventcenter.service.TjsjbFetchSqlServiceFactory;

import com.alibaba.fastjson.JSON;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state: every list below is a static constant, and the executors only parse
 * JSON and hand the beans to the static startWriteBack, so one instance can serve any number of
 * calls.
 */
public class TsjsbWriteBackServiceImpl {
    private static Log logger = LogFactory.getLog(TsjsbWriteBackServiceImpl.class);

    /**
     * Declaration types that are skipped in startWriteBack when their tax period starts before the
     * fixed cutoff date; zzsyjskb is checked against the same cutoff separately.
     */
    private static List<String> typeList = Arrays.asList("zzsybnsr_fzjg", "zzsybnsr_zjg");
    //增值税类型
    private static List<String> zzstypeList = Arrays.asList("1", "6", "19", "20");
    /**
     * Taxtype codes whose records get a paid amount of zero and no payment date, whatever the bean
     * or the payment records say; the fjsf declaration type is treated the same way.
     */
    private static List<String> nodoneList = Arrays.asList("7", "8", "9");
    /**
     * Taxcategory ids used to filter the refund/payment bill in saveData when the bean's
     * taxationsys equals the first of the two ids compared there.
     */
    private static List<Long> degList = Arrays.asList(1641488069766976512L, 1641486689354421248L);
    /**
     * Taxcategory ids used for the same refund/payment bill filter when the taxationsys is the
     * second compared id.
     */
    private static List<Long> ribenList = Arrays.asList(1641493001807107072L, 1641493399963997184L);
    /**
     * Taxtype codes (three base tax categories plus "13") that, besides the listed declaration
     * types, make startWriteBack copy the bill number into formno.
     */
    private static List<String> taxTypeList = Arrays.asList(String.valueOf(BaseTaxCategory.WHSYJSF), String.valueOf(BaseTaxCategory.CCS), String.valueOf(BaseTaxCategory.SZYS), "13");

    /**
     * 申报、缴款消息回写，data为TsjsbWriteBackBean的JSON列表
     */
    public void executorTjsjbWriteBack(String data) {
        // opType "1" with null taxtypes and deleteMode skips the bulk deletion, so each approved
        // bean removes only its own earlier rows before its new rows are saved.
        startWriteBack(JSON.parseArray(data, TsjsbWriteBackBean.class), "1", null, null);
    }

    /**
     * 海外底稿、缴退税消息回写，data为TjsjhwsWriteBackBean的JSON列表
     */
    public void executorTjsjhwsWriteBack(String data) {
        // The parsed beans are TjsjhwsWriteBackBean, so startWriteBack routes them to saveData,
        // possibly once per draft tab.
        startWriteBack(JSON.parseArray(data, TjsjhwsWriteBackBean.class), "1", null, null);
    }

    /**
     * 计提底稿、计提税金消息回写，data为TjsjjtzjbWriteBackBean的JSON列表
     */
    public void executorTjsjjtzjbWriteBack(String data) {
        // The parsed beans are TjsjjtzjbWriteBackBean, so rows go to tctsa_provision_tjsjb instead
        // of tctb_tjsjb.
        startWriteBack(JSON.parseArray(data, TjsjjtzjbWriteBackBean.class), "1", null, null);
    }

    /**
     * 统计税金表回写
     *
     * @param deleteMode opType为2时的删除方式：2、按businesssource=1删除，3、清空计提统计税金表，其他、按taxtype集合删除
     */
    public static void startWriteBack(List beanList, String opType, List<Long> taxtypes, String deleteMode) {
        // A null or empty list returns at once, so even with opType "2" nothing is deleted.
        if (beanList != null && beanList.size() > 0) {
            if ("2".equals(opType)) {
                Boolean clearProvisionTable = false;
                QFilter qFilter;
                // deleteMode "2" removes every tctb_tjsjb row with businesssource "1"; the final
                // else removes rows whose taxtype is in the taxtypes list.
                if ("2".equals(deleteMode)) {
                    qFilter = new QFilter("businesssource", "=", "1");
                } else if ("3".equals(deleteMode)) {
                    // Mode "3" switches the target table: the delete below runs against
                    // tctsa_provision_tjsjb and tctb_tjsjb is left as it is.
                    clearProvisionTable = true;
                    qFilter = null;
                } else {
                    qFilter = new QFilter("taxtype", "in", taxtypes);
                }
                if (clearProvisionTable) {
                    DeleteServiceHelper.delete("tctsa_provision_tjsjb", new QFilter[]{null});
                } else {
                    DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{qFilter});
                }
            }
            // The bulk delete above has already finished when the loop starts, so beans rebuilt in
            // opType "2" do not delete one another's fresh rows.
            for (Object tsjsbWriteBackBean : beanList) {
                //实体-统计税金表
                if (tsjsbWriteBackBean instanceof TsjsbWriteBackBean) {
                    logger.info("TsjsbWriteBackServiceImpl.startWriteBack()，start当前该条数据为：" + tsjsbWriteBackBean.toString());
                    // Status "C" builds records, status "A" deletes them, and any other status
                    // only writes a log line.
                    if ("C".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        logger.info("TsjsbWriteBackServiceImpl.startWriteBack()，status为C当前该条数据为：" + ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                        // ccxws declarations are written per detail row: each tcret_ccxws_zb_hb
                        // row linked to the declaration gets its own period, ybse and taxtype, and
                        // handlerWriteBack is called with idMode "1" so the detail id, not the
                        // declaration id, becomes the sbbid.
                        if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                            //处理车船税申报明细
                            QFilter qfilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                            // The sbbid filter value is the declaration id converted to a String.
                            DynamicObjectCollection dCollection = QueryServiceHelper.query("tcret_ccxws_zb_hb", MetadataUtil.getAllFieldString("tcret_ccxws_zb_hb"), new QFilter[]{qfilter});
                            for (DynamicObject dyObject : dCollection) {
                                Long id = dyObject.getLong("id");
                                Date skssqq = dyObject.getDate("startdate");
                                Date skssqz = dyObject.getDate("enddate");
                                BigDecimal ybse = dyObject.getBigDecimal("ybse");
                                String type = ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType();
                                Long taxtypeId = TctsaSysTaxTypeEnum.getTaxTypeId(dyObject.getString("taxtype"));
                                // The empty zspm makes handlerWriteBack match payment entries on
                                // the item name read from the data source rather than on an item
                                // mapped from zspm.
                                handlerWriteBack(id, skssqq, skssqz, type, taxtypeId, tsjsbWriteBackBean, ybse, opType, "1", "");
                            }
                        } else if ("qtsf_tysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "qtsf_fsstysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                            //通用申报表按明细回写
                            QFilter qfilter = new QFilter("sbbid", "=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getId());
                            // For general declarations the detail rows come from totf_sjfzsf_dtb,
                            // the taxtype is derived from each row's zspm through TysbDeclareEnum,
                            // and zspm is passed on so handlerWriteBack uses it for the item name
                            // and for the payment entry filter.
                            DynamicObjectCollection dCollection = QueryServiceHelper.query("totf_sjfzsf_dtb", MetadataUtil.getAllFieldString("totf_sjfzsf_dtb"), new QFilter[]{qfilter});
                            for (DynamicObject dyObject : dCollection) {
                                Long id = dyObject.getLong("id");
                                Date skssqq = dyObject.getDate("startdate");
                                Date skssqz = dyObject.getDate("enddate");
                                BigDecimal ybse = dyObject.getBigDecimal("ybse");
                                String type = ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType();
                                Long taxtypeId = TysbDeclareEnum.getTaxType(dyObject.getString("zspm"));
                                handlerWriteBack(id, skssqq, skssqz, type, taxtypeId, tsjsbWriteBackBean, ybse, opType, "1", dyObject.getString("zspm"));
                            }
                        } else {

                            //2019-04-01之前的分支机构、总机构及预缴表不回写
                            if ((StringUtil.isNotEmpty(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) &&
                                    (typeList.contains(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) &&
                                            DateUtils.stringToDate("2019-04-01").compareTo(((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqq()) > 0)) ||
                                    (StringUtil.isNotEmpty(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) &&
                                            "zzsyjskb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) &&
                                            DateUtils.stringToDate("2019-04-01").compareTo(((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqq()) > 0)) {
                                // A skipped bean neither deletes its old rows nor writes new ones.
                                continue;
                            }
                            //生效开始时间
                            QFilter effectdateQ = new QFilter("effectdate", "<=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                            //生效结束时间
                            QFilter invaliddateQ = new QFilter("invaliddate", ">=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                            //规则类型
                            QFilter taxtypeQ = new QFilter("type", "=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                            // With an empty taxtype no rule is looked up, so the bean neither
                            // deletes nor writes rows.
                            if (StringUtil.isNotEmpty(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                                // taxtype is a numeric string here; a non-numeric value makes
                                // Long.parseLong throw NumberFormatException and stops the whole
                                // call.
                                QFilter typeQ = new QFilter("group", "=", Long.parseLong(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                // Declarations read only rules with businesssource "0"; the tax
                                // report bean instead filters on its own businesssource.
                                QFilter businesssourceQ = new QFilter("businesssource", "=", "0");
                                QFilter[] qfilters = new QFilter[]{effectdateQ, invaliddateQ, taxtypeQ, typeQ, businesssourceQ};
                                //取数配置规则
                                DynamicObjectCollection collection = QueryServiceHelper.query("tctsa_tjsjb_rule_config", "number,type,businesssource ,entryentity.accessfield as accessfield,entryentity.datasourcetext as datasourcetext,entryentity.datasourcejson_tag as datasourcejson_tag,entryentity.recheck as recheck", qfilters);
                                //数据源分组
                                Map<String, List<DynamicObject>> numberGroups = collection.stream().collect(Collectors.groupingBy(s -> s.getString("number")));
                                // groupingBy returns an empty map when no rule matches, and then
                                // the old rows stay because the delete below is skipped as well.
                                if (numberGroups != null && numberGroups.size() > 0) {
                                    // Only opType "1" deletes here, by sbbid, taxtype and type, so
                                    // approving the same declaration again replaces its rows
                                    // instead of adding a second set; opType "2" relies on the
                                    // bulk delete done before the loop.
                                    if ("1".equals(opType)) {
                                        //批量删除旧数据
                                        QFilter sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                                        QFilter taxtypeQFilter = new QFilter("taxtype", "=", Long.parseLong(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                        QFilter typeQFilter = new QFilter("type", "=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                                        DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{sbbidQFilter, taxtypeQFilter, typeQFilter});
                                    }
                                    //根据表单编码，查询数据源配置相关信息
                                    for (Map.Entry<String, List<DynamicObject>> entry : numberGroups.entrySet()) {
                                        //统计税金表
                                        DynamicObject tjsjbRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tjsjb");
                                        //申报数据填充
                                        tjsjbRecord.set("org", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg());
                                        tjsjbRecord.set("hsorg", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg());
                                        tjsjbRecord.set("skssqq", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                                        tjsjbRecord.set("skssqz", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                                        tjsjbRecord.set("datatype", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getDatatype());
                                        tjsjbRecord.set("businesssource", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getBusinesssource());
                                        tjsjbRecord.set("type", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                                        tjsjbRecord.set("taxtype", Long.parseLong(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                        tjsjbRecord.set("sbbid", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                                        tjsjbRecord.set("metadataid", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getMetaDataid());

                                        //缴款信息
                                        DynamicObjectCollection payDynamic = null;
                                        BigDecimal sjsj = BigDecimal.ZERO;
                                        Date jkdate = null;
                                        // opType "2" reads payments from bdtaxr_pay_record; for
                                        // VAT taxtypes the query also matches the payment taxtype
                                        // name from PayRecordTaxTypeEnum, while for other taxes
                                        // every payment record with the declaration's sbbid is
                                        // counted.
                                        if ("2".equals(opType)) {
                                            QFilter sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                                            QFilter taxtypeQFilter = new QFilter("taxtype", "=", PayRecordTaxTypeEnum.getTaxNameByType(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                            //判断增值税
                                            if (zzstypeList.contains(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                                                payDynamic = QueryServiceHelper.query("bdtaxr_pay_record", "sbbid ,sjje ,paydate ,id", new QFilter[]{sbbidQFilter, taxtypeQFilter});
                                            } else {
                                                payDynamic = QueryServiceHelper.query("bdtaxr_pay_record", "sbbid ,sjje ,paydate ,id", new QFilter[]{sbbidQFilter});
                                            }
                                        } else {
                                            //实缴金额
                                            sjsj = ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSjje();
                                            if (StringUtil.isNotEmpty(((TsjsbWriteBackBean) tsjsbWriteBackBean).getPaydate())) {
                                                // If parsing paydate with the date-only pattern
                                                // throws, the same text is parsed again with the
                                                // date-time pattern; an exception from that second
                                                // parse is not caught.
                                                try {
                                                    jkdate = DateUtils.stringToDate(((TsjsbWriteBackBean) tsjsbWriteBackBean).getPaydate(), "yyyy-MM-dd");
                                                } catch (Exception e) {
                                                    jkdate = DateUtils.stringToDate(((TsjsbWriteBackBean) tsjsbWriteBackBean).getPaydate(), "yyyy-MM-dd HH:mm:ss");
                                                }
                                            }
                                        }
                                        // allTotal is the sum of all payment amounts, rounded to
                                        // two places after each addition, and alljkdate is the
                                        // paydate of the last payment in query order.
                                        BigDecimal allTotal = BigDecimal.ZERO;
                                        Date alljkdate = null;
                                        DynamicObjectCollection entityCollection = tjsjbRecord.getDynamicObjectCollection("entryentity");
                                        //缴款存在多次
                                        if (payDynamic != null) {
                                            for (DynamicObject dy : payDynamic) {
                                                // Each payment record becomes one entry row, so a
                                                // declaration paid in three instalments carries
                                                // three rows while the header holds their total.
                                                DynamicObject entity = entityCollection.addNew();
                                                entity.set("djtsjsj", dy.getBigDecimal("sjje"));
                                                entity.set("djtjkdate", dy.getDate("paydate"));
                                                allTotal = BigDecimalUtil.addObject(allTotal, dy.getBigDecimal("sjje")).setScale(2, BigDecimal.ROUND_HALF_UP);
                                                alljkdate = dy.getDate("paydate");
                                            }
                                        }
                                        // Taxtypes in nodoneList and the fjsf type get a paid
                                        // amount of zero and no date even when payments exist; the
                                        // entry rows added above are still kept.
                                        if (!nodoneList.contains(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype()) && !"fjsf".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                            logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。走申报表类型非CCXWS: " + tsjsbWriteBackBean.toString());
                                            //无缴款记录时取申报数据
                                            if (payDynamic == null) {
                                                tjsjbRecord.set("sjsj", sjsj);
                                                tjsjbRecord.set("jkdate", jkdate);
                                            } else {
                                                //有缴款数据的时候，走这里。
                                                tjsjbRecord.set("sjsj", allTotal);
                                                tjsjbRecord.set("jkdate", alljkdate);
                                            }
                                        } else {
                                            logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。nodoneList走申报表类型非CCXWS: " + tsjsbWriteBackBean.toString());
                                            sjsj = BigDecimal.ZERO;
                                            jkdate = null;
                                            tjsjbRecord.set("sjsj", BigDecimal.ZERO);
                                            tjsjbRecord.set("jkdate", null);
                                        }
                                        // Declarations get a fixed taxareagroup id and taxationsys
                                        // 1; handlerWriteBack stores the same pair.
                                        tjsjbRecord.set("taxareagroup", 1708040530098667520L);
                                        tjsjbRecord.set("taxationsys", 1L);
                                        // The tax office comes from one of three places: VAT
                                        // zzsyjskb from its prepaid project, other VAT from the
                                        // tax main entity with 0 when its office is null, and
                                        // non-VAT from the tax main entity's office as read.
                                        if (zzstypeList.contains(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                                            if ("zzsyjskb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                                //预缴项目的税务机关
                                                DynamicObject accountDynamic = QueryServiceHelper.queryOne("tcvat_project_account", "declareserialno,projectid", new QFilter[]{new QFilter("declareserialno", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getSerialno()))});
                                                if (EmptyCheckUtils.isNotEmpty(accountDynamic)) {
                                                    DynamicObject infoDynamic = QueryServiceHelper.queryOne("tcvat_prepay_project_info", "taxoffice.id as taxofficeid,id", new QFilter[]{new QFilter("id", "=", accountDynamic.getLong("projectid"))});
                                                    if (ObjectUtils.isEmpty(infoDynamic)) {
                                                        tjsjbRecord.set("taxoffice", 0L);
                                                    } else {
                                                        tjsjbRecord.set("taxoffice", infoDynamic.get("taxofficeid") == null ? 0L : infoDynamic.getLong("taxofficeid"));
                                                    }
                                                }
                                            } else {
                                                //取税务主体的税务机关
                                                TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsWithNoStatus(Collections.singletonList(((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg()), TaxationsysMappingEnum.CHN.getId());
                                                List<DynamicObject> taxResultList = taxResult.getData();
                                                if (EmptyCheckUtils.isNotEmpty(taxResultList) && taxResultList.size() > 0) {
                                                    //主表单个税务所id
                                                    tjsjbRecord.set("taxoffice", taxResultList.get(0).get("taxoffice.id") == null ? 0L : taxResultList.get(0).getLong("taxoffice.id"));
                                                }
                                            }
                                        } else {
                                            TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsWithNoStatus(Collections.singletonList(((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg()), TaxationsysMappingEnum.CHN.getId());
                                            List<DynamicObject> taxResultList = taxResult.getData();
                                            if (EmptyCheckUtils.isNotEmpty(taxResultList) && taxResultList.size() > 0) {
                                                //主表单个税务所id
                                                tjsjbRecord.set("taxoffice", taxResultList.get(0).getLong("taxoffice.id"));
                                            }

                                        }
                                        //关联单号
                                        String sm = "";
                                        // formno is filled for detail-based and szys_a types and
                                        // for the taxtypes in taxTypeList; for other declarations
                                        // it stays unset.
                                        if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "szys_a".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())
                                                || "qtsf_tysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "qtsf_fsstysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) ||
                                                taxTypeList.contains(((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                                            tjsjbRecord.set("formno", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getBillno()));
                                        }
                                        // Each rule row names one target field (accessfield) and a
                                        // JSON description of the data sources whose results are
                                        // added into it.
                                        for (DynamicObject dynamicObject : entry.getValue()) {
                                            // vals gathers the first column of every row returned
                                            // by every data source of this rule row. For example,
                                            // sources returning 10, then 5 and 3, give 18 for the
                                            // field.
                                            List<BigDecimal> vals = new ArrayList<>(256);
                                            String accessfield = dynamicObject.getString("accessfield");
                                            String datasourcejson_tag = dynamicObject.getString("datasourcejson_tag");
                                            // Only the first element of the parsed tag is read,
                                            // and its datasoucejson value, spelled as in the code,
                                            // is parsed again into a list of maps, each naming one
                                            // data source by tableid and its fields by fieldid.
                                            List<Map<String, String>> list = TctsaUtils.parseJson(datasourcejson_tag);
                                            if (null != list && list.size() > 0) {
                                                //配置项
                                                String datasourcejson = list.get(0).get("datasoucejson");
                                                List<Map<String, String>> mapList = TctsaUtils.parseJson(datasourcejson);
                                                for (Map<String, String> map : mapList) {
                                                    // Maps without a tableid are passed over, so they
                                                    // add nothing to the sum.
                                                    if (null != map && !EmptyCheckUtils.isEmpty(map.get("tableid"))) {
                                                        String tableId = map.get("tableid");
                                                        QFilter tableIdFilter = new QFilter("id", "=", Long.parseLong(tableId));
                                                        QFilter[] filters = new QFilter[]{tableIdFilter};
                                                        //数据源配置
                                                        DynamicObjectCollection datasourceCollection = QueryServiceHelper.query("tctb_custom_datasource",
                                                                "name,type,subname as zbsubname,ischild,entryentity.id,entryentity.fieldsubname,entryentity.fieldname," +
                                                                        "entryentity.orgstate,entryentity.datastate,entryentity.yearstate,entryentity.monthstate", filters);
                                                        List<DynamicObject> fields = new ArrayList<>();
                                                        DynamicObject orgstate = null;
                                                        DynamicObject datestate = null;
                                                        DynamicObject yearstate = null;
                                                        DynamicObject monthstate = null;
                                                        // Entries whose id appears in the comma-separated
                                                        // fieldid are kept as value fields; the last entry
                                                        // flagged true for org, date, year or month becomes
                                                        // the dimension row of that kind and is passed to
                                                        // queryElement.
                                                        for (DynamicObject d : datasourceCollection) {
                                                            String[] fieldIdArr = map.get("fieldid").split(",");
                                                            for (String field : fieldIdArr) {
                                                                if (d.getString("entryentity.id").equals(field)) {
                                                                    fields.add(d);
                                                                }
                                                            }
                                                            //组织维度字段分录属性值
                                                            if ("true".equals(d.getString("entryentity.orgstate"))) {
                                                                orgstate = d;
                                                            }
                                                            if ("true".equals(d.getString("entryentity.datastate"))) {
                                                                datestate = d;
                                                            }
                                                            if ("true".equals(d.getString("entryentity.yearstate"))) {
                                                                yearstate = d;
                                                            }
                                                            if ("true".equals(d.getString("entryentity.monthstate"))) {
                                                                monthstate = d;
                                                            }
                                                        }
                                                        //查询第一个字段
                                                        if (fields.size() > 0) {
                                                            // The header columns are read from the first matched
                                                            // entry; the query filtered on a single tableid, so
                                                            // each matched row carries the same header.
                                                            boolean ischild = fields.get(0).getBoolean("ischild");
                                                            String name = fields.get(0).getString("name");
                                                            String subname = fields.get(0).getString("zbsubname");
                                                            String tabletype = fields.get(0).getString("type");
                                                            // A data source without an org dimension entry
                                                            // throws KDBizException, which ends the whole call,
                                                            // so beans later in the list are not processed.
                                                            if (EmptyCheckUtils.isEmpty(orgstate)) {
                                                                throw new KDBizException(String.format(ResManager.loadKDString("政策运维 取数表配置出错。 实体名称为%1$s,字表名称为 %2$s 组织字段为空", "TsjsbWriteBackServiceImpl_0", "taxc-tctsa-formplugin", new Object[0]), name, subname));
                                                            }
                                                            //是否主子级
                                                            TjsjbFetchSqlService fetchSqlService = TjsjbFetchSqlServiceFactory.factory(ischild, name);
                                                            List<String> selectFieldList = fetchSqlService.findSelectFieldList(ischild, fields, name, subname, map);
                                                            // ccxws and yhs read an extra column holding the tax
                                                            // item name, which the loop below copies into sm.
                                                            if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                                                selectFieldList.add("sm");
                                                            } else if ("yhs".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                                                selectFieldList.add("ewblname");
                                                            }
                                                            //去重
                                                            selectFieldList = selectFieldList.stream().distinct().collect(Collectors.toList());
                                                            String selectFields = String.join(",", selectFieldList);
                                                            //查询实体数据源
                                                            DynamicObjectCollection dynamicObjects = fetchSqlService.queryElement(((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg(), map, orgstate, datestate, name, subname, selectFields, tabletype, yearstate, monthstate, ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqq(), ((TsjsbWriteBackBean) tsjsbWriteBackBean).getSkssqz(), ((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype(), ((TsjsbWriteBackBean) tsjsbWriteBackBean).getId());
                                                            for (DynamicObject dynamic : dynamicObjects) {
                                                                // Column 0 holds the value to add, so the select
                                                                // list built by the service has to place the value
                                                                // field first.
                                                                vals.add(dynamic.getBigDecimal(0));
                                                                if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                                                    sm = dynamic.getString("sm");
                                                                    continue;
                                                                } else if ("yhs".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                                                    sm = dynamic.getString("ewblname");
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            // With no rows or no usable data source the field
                                            // becomes zero. Two rule rows naming the same
                                            // accessfield overwrite each other, the later one
                                            // winning.
                                            tjsjbRecord.set(accessfield, vals.stream().reduce(BigDecimal.ZERO, BigDecimal::add));
                                            tjsjbRecord.set("taxitemname", sm);
                                            //税负率
                                            tjsjbRecord.set("fsl", (BigDecimal.ZERO.compareTo(tjsjbRecord.getBigDecimal("yssr")) != 0 ? BigDecimalUtil.divideObject(tjsjbRecord.getBigDecimal("ynse"), tjsjbRecord.getBigDecimal("yssr"), 4) : BigDecimal.ZERO));
                                        }
                                        // Each rule number is saved on its own, so an exception in
                                        // a later group leaves the earlier groups' records saved.
                                        SaveServiceHelper.save(new DynamicObject[]{tjsjbRecord});
                                    }
                                }
                            }
                        }
                    } else if ("A".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        //反审核删除
                        QFilter deleteQFilter;
                        // Detail-based types are deleted by formno because their rows carry the
                        // detail row id as sbbid (idMode "1" in handlerWriteBack), which a delete
                        // by declaration id would not match.
                        if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())
                                || "qtsf_tysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "qtsf_fsstysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                            //按明细回写的类型按单据编号删除
                            deleteQFilter = new QFilter("formno", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getBillno()));
                        } else {
                            deleteQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                        }
                        DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{deleteQFilter});
                    } else {
                        logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。当前记录单据状态不为已审核或者反审核，不执行任何操作。");
                    }
                } else if (tsjsbWriteBackBean instanceof TsjsbTaxReportWriteBackBean) {
                    //实体-统计税金表
                    if ("C".equals(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        //生效开始时间
                        QFilter effectdateQ = new QFilter("effectdate", "<=", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                        //生效结束时间
                        QFilter invaliddateQ = new QFilter("invaliddate", ">=", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                        //规则来源
                        QFilter businesssourceQ = new QFilter("businesssource", "=", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getBusinesssource());
                        if (StringUtil.isNotEmpty(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                            QFilter taxtypeQ = new QFilter("group", "=", Long.parseLong(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                            QFilter[] qfilters = new QFilter[]{effectdateQ, invaliddateQ, taxtypeQ, businesssourceQ};
                            DynamicObjectCollection collection = QueryServiceHelper.query("tctsa_tjsjb_rule_config", "number,type,businesssource ,entryentity.accessfield as accessfield,entryentity.datasourcetext as datasourcetext,entryentity.datasourcejson_tag as datasourcejson_tag,entryentity.recheck as recheck", qfilters);
                            //数据源分组
                            Map<String, List<DynamicObject>> numberGroups = collection.stream().collect(Collectors.groupingBy(s -> s.getString("number")));
                            if (numberGroups != null && numberGroups.size() > 0) {
                                // Old rows are matched on sbbid and taxtype only, so rows of every
                                // type for that report are replaced together.
                                if ("1".equals(opType)) {
                                    logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。查询条件前数据Billno为: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId() + ",taxtype: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype() + ",type: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype());
                                    //批量删除旧数据
                                    QFilter sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId()));
                                    QFilter taxtypeQFilter = new QFilter("taxtype", "=", Long.parseLong(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                    logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。先删除统计税金表数据。删除的数据Billno为: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId() + ",taxtype: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype() + ",type: " + ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype());
                                    DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{sbbidQFilter, taxtypeQFilter});
                                }
                                //根据表单编码，查询数据源配置相关信息
                                for (Map.Entry<String, List<DynamicObject>> entry : numberGroups.entrySet()) {
                                    // ishasData is set by each data source that is queried, so the
                                    // record is saved only when the last queried source returned
                                    // rows; a group with no usable source keeps the initial true
                                    // and is saved with zero fields.
                                    Boolean ishasData = true;
                                    //统计税金表
                                    DynamicObject tjsjbRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tjsjb");
                                    //申报数据填充
                                    tjsjbRecord.set("org", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getOrg());
                                    tjsjbRecord.set("hsorg", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getOrg());
                                    tjsjbRecord.set("skssqq", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                                    tjsjbRecord.set("skssqz", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                                    tjsjbRecord.set("datatype", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getDatatype());
                                    tjsjbRecord.set("businesssource", ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getBusinesssource());
                                    tjsjbRecord.set("taxtype", Long.parseLong(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype()));
                                    tjsjbRecord.set("sbbid", String.valueOf(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId()));
                                    // Unlike the declaration path, tax report records take the tax
                                    // main entity's office without a 0 fallback and carry no type,
                                    // metadataid or payment data.
                                    TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsWithNoStatus(Collections.singletonList(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getOrg()), TaxationsysMappingEnum.CHN.getId());
                                    List<DynamicObject> taxResultList = taxResult.getData();
                                    if (EmptyCheckUtils.isNotEmpty(taxResultList) && taxResultList.size() > 0) {
                                        //主表单个税务所id
                                        tjsjbRecord.set("taxoffice", taxResultList.get(0).getLong("taxoffice.id"));
                                    }
                                    tjsjbRecord.set("taxareagroup", 1708040530098667520L);
                                    tjsjbRecord.set("taxationsys", 1L);
                                    for (DynamicObject dynamicObject : entry.getValue()) {
                                        List<BigDecimal> vals = new ArrayList<>(256);
                                        String accessfield = dynamicObject.getString("accessfield");
                                        String datasourcejson_tag = dynamicObject.getString("datasourcejson_tag");
                                        List<Map<String, String>> list = TctsaUtils.parseJson(datasourcejson_tag);
                                        if (null != list && list.size() > 0) {
                                            String datasourcejson = list.get(0).get("datasoucejson");
                                            List<Map<String, String>> mapList = TctsaUtils.parseJson(datasourcejson);
                                            for (Map<String, String> map : mapList) {
                                                if (null != map && !EmptyCheckUtils.isEmpty(map.get("tableid"))) {
                                                    String tableId = map.get("tableid");
                                                    //绑定实体数据源
                                                    QFilter tableIdFilter = new QFilter("id", "=", Long.parseLong(tableId));
                                                    QFilter[] filters = new QFilter[]{tableIdFilter};
                                                    //数据源配置
                                                    DynamicObjectCollection datasourceCollection = QueryServiceHelper.query("tctb_custom_datasource",
                                                            "name,type,subname as zbsubname,ischild,entryentity.id,entryentity.fieldsubname,entryentity.fieldname," +
                                                                    "entryentity.orgstate,entryentity.datastate,entryentity.yearstate,entryentity.monthstate", filters);
                                                    List<DynamicObject> fields = new ArrayList<>();
                                                    DynamicObject orgstate = null;
                                                    DynamicObject datestate = null;
                                                    DynamicObject yearstate = null;
                                                    DynamicObject monthstate = null;
                                                    for (DynamicObject d : datasourceCollection) {
                                                        String[] fieldIdArr = map.get("fieldid").split(",");
                                                        for (String field : fieldIdArr) {
                                                            if (d.getString("entryentity.id").equals(field)) {
                                                                fields.add(d);
                                                            }
                                                        }
                                                        //组织维度字段分录属性值
                                                        if ("true".equals(d.getString("entryentity.orgstate"))) {
                                                            orgstate = d;
                                                        }
                                                        if ("true".equals(d.getString("entryentity.datastate"))) {
                                                            datestate = d;
                                                        }
                                                        if ("true".equals(d.getString("entryentity.yearstate"))) {
                                                            yearstate = d;
                                                        }
                                                        if ("true".equals(d.getString("entryentity.monthstate"))) {
                                                            monthstate = d;
                                                        }
                                                    }
                                                    if (fields.size() > 0) {
                                                        boolean ischild = fields.get(0).getBoolean("ischild");
                                                        String name = fields.get(0).getString("name");
                                                        String subname = fields.get(0).getString("zbsubname");
                                                        String tabletype = fields.get(0).getString("type");
                                                        if (EmptyCheckUtils.isEmpty(orgstate)) {
                                                            throw new KDBizException(String.format(ResManager.loadKDString("政策运维 取数表配置出错。 实体名称为%1$s,字表名称为 %2$s 组织字段为空", "TsjsbWriteBackServiceImpl_0", "taxc-tctsa-formplugin", new Object[0]), name, subname));
                                                        }
                                                        //是否主子级
                                                        TjsjbFetchSqlService fetchSqlService = TjsjbFetchSqlServiceFactory.factory(ischild, name);
                                                        List<String> selectFieldList = fetchSqlService.findSelectFieldList(ischild, fields, name, subname, map);
                                                        //去重
                                                        selectFieldList = selectFieldList.stream().distinct().collect(Collectors.toList());
                                                        String selectFields = String.join(",", selectFieldList);
                                                        //查询实体数据源
                                                        DynamicObjectCollection dynamicObjects = fetchSqlService.queryElement(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getOrg(), map, orgstate, datestate, name, subname, selectFields, tabletype, yearstate, monthstate, ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqq(), ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getSkssqz(), ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getTaxtype(), ((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId());
                                                        // An earlier source with rows followed by an empty
                                                        // one leaves the flag false, so the record is
                                                        // dropped even though some values were added.
                                                        if (dynamicObjects != null && dynamicObjects.size() > 0) {
                                                            for (DynamicObject dynamic : dynamicObjects) {
                                                                vals.add(dynamic.getBigDecimal(0));
                                                            }
                                                            ishasData = true;
                                                        } else {
                                                            ishasData = false;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        tjsjbRecord.set(accessfield, vals.stream().reduce(BigDecimal.ZERO, BigDecimal::add));
                                    }
                                    if (ishasData) {
                                        SaveServiceHelper.save(new DynamicObject[]{tjsjbRecord});
                                    }
                                }
                            }
                        }
                    } else if ("A".equals(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        //反审核删除
                        QFilter deleteQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbTaxReportWriteBackBean) tsjsbWriteBackBean).getId()));
                        DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{deleteQFilter});
                    }
                } else if (tsjsbWriteBackBean instanceof TjsjjtzjbWriteBackBean) {
                    // Provision beans write to tctsa_provision_tjsjb and read their values through
                    // queryElementReturnMap instead of the per-field data source queries used
                    // above.
                    if ("C".equals(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        //生效开始时间
                        QFilter effectdateQ = new QFilter("effectdate", "<=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                        //生效结束时间
                        QFilter invaliddateQ = new QFilter("invaliddate", ">=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                        if (EmptyCheckUtils.isNotEmpty(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxtype())) {
                            // The taxtype value is used as it comes from the bean, without
                            // parsing, both for the rule group here and for the delete filter
                            // below.
                            QFilter typeQ = new QFilter("group", "=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxtype());
                            //业务来源
                            QFilter businesssourceQ = new QFilter("businesssource", "=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getBusinesssource());
                            QFilter[] qfilters = new QFilter[]{effectdateQ, invaliddateQ, typeQ, businesssourceQ};
                            //统计税金取数规则配置
                            DynamicObjectCollection collection = QueryServiceHelper.query("tctsa_tjsjb_rule_config", "number,type,businesssource ,entryentity.accessfield as accessfield,entryentity.datasourcetext as datasourcetext,entryentity.datasourcejson_tag as datasourcejson_tag,entryentity.recheck as recheck", qfilters);
                            //数据源分组
                            Map<String, List<DynamicObject>> numberGroups = collection.stream().collect(Collectors.groupingBy(s -> s.getString("number")));
                            if (numberGroups != null && numberGroups.size() > 0) {
                                if ("1".equals(opType)) {
                                    //批量删除旧数据
                                    QFilter sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getId()));
                                    QFilter taxtypeQFilter = new QFilter("taxtype", "=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxtype());
                                    // With taxationsys 1 the fixed taxareagroup id replaces the
                                    // bean's value, matching what the new record stores below.
                                    QFilter taxareaQFilter = new QFilter("taxareagroup", "=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxationsys().longValue() == 1L ? Long.valueOf(1708040530098667520L) : ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxareagroup());
                                    DeleteServiceHelper.delete("tctsa_provision_tjsjb", new QFilter[]{sbbidQFilter, taxtypeQFilter, taxareaQFilter});
                                }
                                //根据表单编码，查询数据源配置相关信息
                                for (Map.Entry<String, List<DynamicObject>> entry : numberGroups.entrySet()) {
                                    //计提统计税金表
                                    DynamicObject tjjtzjbRecord = BusinessDataServiceHelper.newDynamicObject("tctsa_provision_tjsjb");
                                    //申报数据填充
                                    tjjtzjbRecord.set("org", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getOrg());
                                    tjjtzjbRecord.set("hsorg", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getHsorg());
                                    tjjtzjbRecord.set("taxationsys", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxationsys());
                                    tjjtzjbRecord.set("taxtype", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxtype());
                                    // With taxationsys 1, the fixed taxareagroup id is stored
                                    // instead of the bean's; the delete above filters on the
                                    // same value, so a rerun replaces the row.
                                    tjjtzjbRecord.set("taxareagroup", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxationsys().longValue() == 1L ? Long.valueOf(1708040530098667520L) : ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxareagroup());
                                    tjjtzjbRecord.set("provisionmatter", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getProvisionmatter());
                                    tjjtzjbRecord.set("skssqq", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqq());
                                    tjjtzjbRecord.set("skssqz", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqz());
                                    tjjtzjbRecord.set("currency", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getCurrency());
                                    tjjtzjbRecord.set("sjtotal", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSjtotal());
                                    tjjtzjbRecord.set("booktype", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getBooktype());
                                    tjjtzjbRecord.set("sbbid", String.valueOf(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getId()));
                                    tjjtzjbRecord.set("metadataid", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getMetadataid());
                                    // Entry rows are copied from itp_proviston_taxes, one per
                                    // taxes entry of the provision bill, carrying its item,
                                    // business dimension and jtsj amount.
                                    QFilter idQ = new QFilter("id", "=", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getId());
                                    DynamicObjectCollection reloads = QueryServiceHelper.query("itp_proviston_taxes", "id,taxesentryentity.taxitem as taxitem,taxesentryentity.bizdimensiontype as bizdimensiontype,taxesentryentity.bizdimensionname as bizdimensionname,taxesentryentity.jtsj as jtsj", new QFilter[]{idQ});
                                    DynamicObjectCollection entityCollection = tjjtzjbRecord.getDynamicObjectCollection("entryentity");
                                    if (reloads != null && reloads.size() > 0) {
                                        for (DynamicObject object : reloads) {
                                            DynamicObject dynamic = entityCollection.addNew();
                                            dynamic.set("sm", object.getString("taxitem"));
                                            dynamic.set("bizdimensiontype", object.getString("bizdimensiontype"));
                                            dynamic.set("bizdimensionname", object.getString("bizdimensionname"));
                                            dynamic.set("jtsj", object.getBigDecimal("jtsj"));
                                        }
                                    }
                                    //按计提单id取数
                                    for (DynamicObject dynamicObject : entry.getValue()) {
                                        // sjhjMap is replaced by each data source's result, so
                                        // only the last source's map is used; with no usable
                                        // source it stays empty and the field is set to null.
                                        Map<String, BigDecimal> sjhjMap = new HashMap<>(16);
                                        String accessfield = dynamicObject.getString("accessfield");
                                        String datasourcejson_tag = dynamicObject.getString("datasourcejson_tag");
                                        List<Map<String, String>> list = TctsaUtils.parseJson(datasourcejson_tag);
                                        if (null != list && list.size() > 0) {
                                            String datasourcejson = list.get(0).get("datasoucejson");
                                            List<Map<String, String>> mapList = TctsaUtils.parseJson(datasourcejson);
                                            for (Map<String, String> map : mapList) {
                                                if (null != map && !EmptyCheckUtils.isEmpty(map.get("tableid"))) {
                                                    // The provision path uses the entityname from the
                                                    // JSON map and always asks the factory for the
                                                    // child-level service, ignoring
                                                    // tctb_custom_datasource.
                                                    TjsjbFetchSqlService fetchSqlService = TjsjbFetchSqlServiceFactory.factory(true, map.get("entityname"));
                                                    Map<String, Object> customFilterMap = new HashMap<>(16);
                                                    // The custom filter restricts the query to rows of
                                                    // this provision bill by its id.
                                                    customFilterMap.put("id", ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getId());
                                                    sjhjMap = fetchSqlService.queryElementReturnMap(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getOrg(), ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqq(), ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getSkssqz(), null, ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getTaxtype(), ((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getBusinesssource(), customFilterMap);
                                                }
                                            }
                                        }
                                        // The returned map is keyed by field name, so the value is
                                        // looked up by this rule row's accessfield.
                                        tjjtzjbRecord.set(accessfield, sjhjMap.get(accessfield));
                                    }
                                    logger.info("TsjsbWriteBackServiceImpl.startWriteBack()。开始保存对应的统计税金表数据。");
                                    // One save per rule number, as in the other branches.
                                    SaveServiceHelper.save(new DynamicObject[]{tjjtzjbRecord});
                                }
                            } else {
                                logger.info("TsjsbWriteBackServiceImpl.startWriteBack()分支TjsjjtzjbWriteBackBean。找不到对应的统计税金取数规则配置。");
                            }
                        }
                    } else if ("A".equals(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        logger.info("TsjsbWriteBackServiceImpl.startWriteBack()分支TjsjjtzjbWriteBackBean。即将进入反审核删除操作。当前该条数据为 " + tsjsbWriteBackBean.toString());
                        QFilter deleteQFilter = new QFilter("sbbid", "=", String.valueOf(((TjsjjtzjbWriteBackBean) tsjsbWriteBackBean).getId()));
                        // Reverting a provision bill removes its rows in tctsa_provision_tjsjb by
                        // sbbid, for every taxareagroup.
                        DeleteServiceHelper.delete("tctsa_provision_tjsjb", new QFilter[]{deleteQFilter});
                    }
                } else if (tsjsbWriteBackBean instanceof TjsjhwsWriteBackBean) {
                    if ("C".equals(((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        // Only opType "1" splits a draft by tab; other opTypes call saveData once
                        // with the bean's own taxareagroup.
                        if ("1".equals(opType)) {
                            //按草稿页签的税区分别回写
                            if (1641488655174373376L == ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getTaxtype().longValue() && !"1000".equals(((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getDatatype())) {
                                QFilter draftidQFilter = new QFilter("draftid", "=", ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getId());
                                DynamicObjectCollection taxareaDynamicObjects = QueryServiceHelper.query("gtcp_draft_tab", "id,draftid,tab,taxareagroup", new QFilter[]{draftidQFilter});
                                // Tabs sharing a taxareagroup are not merged; the second saveData
                                // call for that area deletes and rewrites the rows of the first.
                                List<Long> taxareagroupList = taxareaDynamicObjects.stream().map(s -> s.getLong("taxareagroup")).collect(Collectors.toList());
                                List<TjsjhwsWriteBackBean> list = new ArrayList<>(16);
                                // Each copy keeps every field of the original bean except
                                // taxareagroup, which is taken from the tab.
                                taxareagroupList.forEach(s -> list.add(new TjsjhwsWriteBackBean(((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getBillno(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getOrg(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getTaxationsys(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getTaxtype(), s, ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getSkssqq(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getSkssqz(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getBusinesssource(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getType(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getId(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getBillStatus(), ((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getDatatype())));
                                list.forEach(s -> saveData(s, opType));
                            } else {
                                saveData((TjsjhwsWriteBackBean) tsjsbWriteBackBean, opType);
                            }
                        } else {
                            saveData((TjsjhwsWriteBackBean) tsjsbWriteBackBean, opType);
                        }
                    } else if ("A".equals(((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getBillStatus())) {
                        //反审核删除
                        QFilter deleteQFilter = new QFilter("sbbid", "=", String.valueOf(((TjsjhwsWriteBackBean) tsjsbWriteBackBean).getId()));
                        // Reverting a draft removes all its tctb_tjsjb rows by sbbid, across every
                        // taxareagroup and taxtype.
                        DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{deleteQFilter});
                    }
                }
            }
        }
    }

    /**
     * Writes the tctb_tjsjb records of one overseas draft bean for its taxareagroup: it finds the
     * rules valid for the period, deletes earlier rows when opType is "1", then builds one record
     * per rule number with the payment or refund found for the draft and field values from the
     * tpo_declare_main_tsd query service. An empty taxtype makes it return without writing.
     */
    private static void saveData(TjsjhwsWriteBackBean tjsjhwsWriteBackBean, String opType) {
        //生效开始时间
        QFilter effectdateQ = new QFilter("effectdate", "<=", tjsjhwsWriteBackBean.getSkssqq());
        //生效结束时间
        QFilter invaliddateQ = new QFilter("invaliddate", ">=", tjsjhwsWriteBackBean.getSkssqz());
        logger.info("TsjsbWriteBackServiceImpl.startWriteBack()分支TjsjhwsWriteBackBean，当前该条数据为：" + tjsjhwsWriteBackBean.toString());
        if (EmptyCheckUtils.isNotEmpty(tjsjhwsWriteBackBean.getTaxtype())) {
            QFilter typeQ = new QFilter("group", "=", tjsjhwsWriteBackBean.getTaxtype());
            QFilter taxareagroupQ = new QFilter("taxareagroup", "=", tjsjhwsWriteBackBean.getTaxareagroup());
            //规则来源
            QFilter businesssourceQ = new QFilter("businesssource", "=", tjsjhwsWriteBackBean.getBusinesssource());
            // The taxareagroup filter is added only for the taxtype id also used in the tab split,
            // so rules of that tax are chosen per area while other taxes share rules across areas.
            QFilter[] qfilters = 1641488655174373376L == tjsjhwsWriteBackBean.getTaxtype().longValue() ? new QFilter[]{effectdateQ, invaliddateQ, typeQ, businesssourceQ, taxareagroupQ} : new QFilter[]{effectdateQ, invaliddateQ, typeQ, businesssourceQ};
            //取数规则配置
            DynamicObjectCollection collection = QueryServiceHelper.query("tctsa_tjsjb_rule_config", "number,type,businesssource ,entryentity.accessfield as accessfield,entryentity.datasourcetext as datasourcetext,entryentity.datasourcejson_tag as datasourcejson_tag,entryentity.recheck as recheck", qfilters);
            //数据源分组
            Map<String, List<DynamicObject>> numberGroups = collection.stream().collect(Collectors.groupingBy(s -> s.getString("number")));
            if (numberGroups != null && numberGroups.size() > 0) {
                if ("1".equals(opType)) {
                    //批量删除旧数据
                    QFilter sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(tjsjhwsWriteBackBean.getId()));
                    // When taxareagroup equals the one id tested here, the taxtype is replaced by
                    // another fixed id; the record below stores the same replacement, so this
                    // delete finds the rows it wrote earlier.
                    QFilter taxtypeQFilter = new QFilter("taxtype", "=", tjsjhwsWriteBackBean.getTaxareagroup().longValue() == 1681071243350195200l ? Long.valueOf(1682650334692126720L) : tjsjhwsWriteBackBean.getTaxtype());
                    QFilter taxareaQFilter = new QFilter("taxareagroup", "=", tjsjhwsWriteBackBean.getTaxareagroup());
                    logger.info("TsjsbWriteBackServiceImpl.startWriteBack()分支TjsjhwsWriteBackBean。先删除统计税金表数据。删除的数据Billno为: " + tjsjhwsWriteBackBean.getId() + ",taxtype: " + tjsjhwsWriteBackBean.getTaxtype() + ",type: " + tjsjhwsWriteBackBean.getType());
                    // For the tab-split taxtype the delete is narrowed to this taxareagroup so
                    // that writing one tab does not remove another tab's rows; for other taxes all
                    // rows of the draft and taxtype are replaced.
                    DeleteServiceHelper.delete("tctb_tjsjb", 1641488655174373376L == tjsjhwsWriteBackBean.getTaxtype().longValue() ? new QFilter[]{sbbidQFilter, taxtypeQFilter, taxareaQFilter} : new QFilter[]{sbbidQFilter, taxtypeQFilter});
                }
                //根据表单编码，查询数据源配置相关信息
                for (Map.Entry<String, List<DynamicObject>> entry : numberGroups.entrySet()) {
                    //统计税金表
                    DynamicObject tjsjbRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tjsjb");
                    //申报数据填充
                    tjsjbRecord.set("org", tjsjhwsWriteBackBean.getOrg());
                    tjsjbRecord.set("hsorg", tjsjhwsWriteBackBean.getOrg());
                    tjsjbRecord.set("skssqq", tjsjhwsWriteBackBean.getSkssqq());
                    tjsjbRecord.set("skssqz", tjsjhwsWriteBackBean.getSkssqz());
                    tjsjbRecord.set("datatype", tjsjhwsWriteBackBean.getDatatype());
                    tjsjbRecord.set("businesssource", tjsjhwsWriteBackBean.getBusinesssource());
                    //类型为空时取规则配置的类型
                    if (tjsjhwsWriteBackBean.getType() != null) {
                        tjsjbRecord.set("type", tjsjhwsWriteBackBean.getType());
                    } else {
                        tjsjbRecord.set("type", entry.getValue().get(0).get("type"));
                    }
                    tjsjbRecord.set("taxtype", tjsjhwsWriteBackBean.getTaxareagroup().longValue() == 1681071243350195200l ? Long.valueOf(1682650334692126720L) : tjsjhwsWriteBackBean.getTaxtype());
                    tjsjbRecord.set("sbbid", String.valueOf(tjsjhwsWriteBackBean.getId()));
                    // Overseas records carry a fixed metadataid instead of one taken from the
                    // bean.
                    tjsjbRecord.set("metadataid", "gtcp_normal_draft_list");
                    //缴退税单
                    QFilter draftidQFilter = new QFilter("draftid", "=", tjsjhwsWriteBackBean.getId());
                    //缴款、退款状态过滤
                    QFilter statusQFilter = new QFilter("payrefstatus", "in", Arrays.asList("pay", "refund"));
                    QFilter taxareagroupQFilter = new QFilter("taxareagroup", "=", tjsjhwsWriteBackBean.getTaxareagroup());
                    QFilter taxtypeQFilter = new QFilter("taxcategory", "in", tjsjhwsWriteBackBean.getTaxationsys().longValue() == 1641474108371800064L ? degList : ribenList);
                    QFilter sgIdQFilter = new QFilter("id", "=", tjsjhwsWriteBackBean.getId());
                    // The payment lookup depends on the bean: datatype "1000" finds the bill by
                    // the bean id itself; otherwise it matches draftid and taxareagroup, adding
                    // the taxcategory filter only when taxationsys is one of the two compared ids,
                    // with degList for the first and ribenList for the second. All three forms
                    // keep only pay and refund statuses.
                    DynamicObject payDynamic = QueryServiceHelper.queryOne("gtcp_taxpay_refund_bill", "id,amount,payrefunddate,taxestype", "1000".equals(tjsjhwsWriteBackBean.getDatatype()) ? new QFilter[]{sgIdQFilter, statusQFilter} : (tjsjhwsWriteBackBean.getTaxationsys().longValue() != 1641474108371800064L && tjsjhwsWriteBackBean.getTaxationsys().longValue() != 1639891185130547200l) ? new QFilter[]{draftidQFilter, taxareagroupQFilter, statusQFilter} : new QFilter[]{draftidQFilter, taxareagroupQFilter, statusQFilter, taxtypeQFilter});
                    BigDecimal sjsj = BigDecimal.ZERO;
                    Date jkdate = null;
                    if (payDynamic != null) {
                        // A taxestype other than "pay" is stored as a negative amount, so a refund
                        // of 120 gives sjsj -120; an empty refund amount gives null.
                        sjsj = "pay".equals(payDynamic.getString("taxestype")) ? payDynamic.getBigDecimal("amount") : (EmptyCheckUtils.isNotEmpty(payDynamic.getBigDecimal("amount")) ? payDynamic.getBigDecimal("amount").negate() : null);
                        jkdate = payDynamic.getDate("payrefunddate");
                    } else {
                        //未查到缴款记录时实缴金额为0
                        sjsj = BigDecimal.ZERO;
                        jkdate = null;
                    }
                    DynamicObjectCollection entityCollection = tjsjbRecord.getDynamicObjectCollection("entryentity");
                    // Exactly one entry row is added per record, holding the same amount and date
                    // as the header, including zero and null when no bill was found.
                    DynamicObject entity = entityCollection.addNew();
                    entity.set("djtsjsj", sjsj);
                    entity.set("djtjkdate", jkdate);
                    tjsjbRecord.set("sjsj", sjsj);
                    tjsjbRecord.set("jkdate", jkdate);
                    tjsjbRecord.set("taxareagroup", tjsjhwsWriteBackBean.getTaxareagroup());
                    tjsjbRecord.set("taxationsys", tjsjhwsWriteBackBean.getTaxationsys());
                    // Overseas records carry taxoffice 0.
                    tjsjbRecord.set("taxoffice", 0L);
                    //申报号
                    tjsjbRecord.set("formno", String.valueOf(tjsjhwsWriteBackBean.getBillno()));
                    for (DynamicObject dynamicObject : entry.getValue()) {
                        String accessfield = dynamicObject.getString("accessfield");
                        // Field values come from one fixed entity through queryElementReturnMap,
                        // filtered by the bean's taxareagroup; the rule row's data source JSON is
                        // not read here.
                        TjsjbFetchSqlService fetchSqlService = TjsjbFetchSqlServiceFactory.factory(true, "tpo_declare_main_tsd");
                        Map<String, Object> customFilterMap = new HashMap<>(16);
                        customFilterMap.put("taxareagroup", tjsjhwsWriteBackBean.getTaxareagroup());
                        Map<String, BigDecimal> sjjeMap = fetchSqlService.queryElementReturnMap(tjsjhwsWriteBackBean.getOrg(), tjsjhwsWriteBackBean.getSkssqq(), tjsjhwsWriteBackBean.getSkssqz(), null, tjsjhwsWriteBackBean.getTaxtype(), tjsjhwsWriteBackBean.getBusinesssource(), customFilterMap);
                        // A field absent from the returned map is set to null.
                        tjsjbRecord.set(accessfield, sjjeMap.get(accessfield));
                        //税负率
                        tjsjbRecord.set("fsl", (BigDecimal.ZERO.compareTo(tjsjbRecord.getBigDecimal("yssr")) != 0 ? BigDecimalUtil.divideObject(tjsjbRecord.getBigDecimal("ynse"), tjsjbRecord.getBigDecimal("yssr"), 4) : BigDecimal.ZERO));
                    }
                    SaveServiceHelper.save(new DynamicObject[]{tjsjbRecord});
                }
            }
        }
    }

    /**
     * Writes tctb_tjsjb records for one detail row of a ccxws or general declaration.
     * tsjsbWriteBackBean has to be a TsjsbWriteBackBean, since it is cast without a check; idMode
     * "1" uses the detail id as sbbid, any other value the declaration id. zspm is an item code
     * for general declarations and empty for ccxws.
     */
    private static void handlerWriteBack(Long id, Date skssqq, Date skssqz, String type, Long taxtypeId, Object tsjsbWriteBackBean, BigDecimal ybse, String opType, String idMode, String zspm) {
        //生效开始时间
        QFilter effectdateQ = new QFilter("effectdate", "<=", skssqq);
        //生效结束时间
        QFilter invaliddateQ = new QFilter("invaliddate", ">=", skssqz);
        QFilter taxtypeQ = new QFilter("type", "=", type);
        QFilter typeQ = new QFilter("group", "=", taxtypeId);
        // As in the declaration path, only rules with businesssource "0" are used.
        QFilter businesssourceQ = new QFilter("businesssource", "=", "0");
        QFilter[] qfilters = new QFilter[]{effectdateQ, invaliddateQ, taxtypeQ, typeQ, businesssourceQ};
        DynamicObjectCollection collection = QueryServiceHelper.query("tctsa_tjsjb_rule_config", "number,type,businesssource ,entryentity.accessfield as accessfield,entryentity.datasourcetext as datasourcetext,entryentity.datasourcejson_tag as datasourcejson_tag,entryentity.recheck as recheck", qfilters);
        //数据源分组
        Map<String, List<DynamicObject>> numberGroups = collection.stream().collect(Collectors.groupingBy(s -> s.getString("number")));
        if (numberGroups != null && numberGroups.size() > 0) {
            // opType "1" deletes earlier rows of this detail (or of the declaration, depending on
            // idMode) with the same taxtype and type before the new records are written.
            if ("1".equals(opType)) {
                //批量删除旧数据
                QFilter sbbidQFilter;
                if ("1".equals(idMode)) {
                    sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(id));
                } else {
                    sbbidQFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                }
                QFilter taxtypeQFilter = new QFilter("taxtype", "=", taxtypeId);
                QFilter typeQFilter = new QFilter("type", "=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                DeleteServiceHelper.delete("tctb_tjsjb", new QFilter[]{sbbidQFilter, taxtypeQFilter, typeQFilter});
            }
            //根据表单编码，查询数据源配置相关信息
            for (Map.Entry<String, List<DynamicObject>> entry : numberGroups.entrySet()) {
                //统计税金表
                DynamicObject tjsjbRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tjsjb");
                //申报数据填充
                tjsjbRecord.set("org", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg());
                tjsjbRecord.set("hsorg", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg());
                tjsjbRecord.set("skssqq", skssqq);
                tjsjbRecord.set("skssqz", skssqz);
                tjsjbRecord.set("datatype", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getDatatype());
                tjsjbRecord.set("businesssource", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getBusinesssource());
                tjsjbRecord.set("type", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getType());
                tjsjbRecord.set("taxtype", taxtypeId);
                tjsjbRecord.set("sbbid", "1".equals(idMode) ? String.valueOf(id) : String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                tjsjbRecord.set("taxareagroup", 1708040530098667520L);
                tjsjbRecord.set("taxationsys", 1L);
                // metadataid comes from TjsjbMetadataidEnum by taxtype, using the "ccxws" key for
                // ccxws and an empty key otherwise.
                tjsjbRecord.set("metadataid", "ccxws".equals(type) ? TjsjbMetadataidEnum.getMetaDataidByType(String.valueOf(taxtypeId), "ccxws") : TjsjbMetadataidEnum.getMetaDataidByType(String.valueOf(taxtypeId), ""));
                //税务机关
                QFilter idQFilter = new QFilter("id", "=", ((TsjsbWriteBackBean) tsjsbWriteBackBean).getId());
                // The office is looked up in tcvat_nsrxx by the declaration id; with no row it is
                // 0.
                DynamicObject nxxDynamic = QueryServiceHelper.queryOne("tcvat_nsrxx", "taxauthority.id as taxofficeid", new QFilter[]{idQFilter});
                tjsjbRecord.set("taxoffice", EmptyCheckUtils.isNotEmpty(nxxDynamic) ? nxxDynamic.getLong("taxofficeid") : 0L);
                //关联单号
                String sm = "";
                // Unlike startWriteBack, formno here depends only on the type; taxTypeList is not
                // checked.
                if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "szys_a".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())
                        || "qtsf_tysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType()) || "qtsf_fsstysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                    tjsjbRecord.set("formno", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getBillno()));
                }
                for (DynamicObject dynamicObject : entry.getValue()) {
                    List<BigDecimal> vals = new ArrayList<>(256);
                    String accessfield = dynamicObject.getString("accessfield");
                    String datasourcejson_tag = dynamicObject.getString("datasourcejson_tag");
                    List<Map<String, String>> list = TctsaUtils.parseJson(datasourcejson_tag);
                    if (null != list && list.size() > 0) {
                        String datasourcejson = list.get(0).get("datasoucejson");
                        List<Map<String, String>> mapList = TctsaUtils.parseJson(datasourcejson);
                        for (Map<String, String> map : mapList) {
                            if (null != map && !EmptyCheckUtils.isEmpty(map.get("tableid"))) {
                                String tableId = map.get("tableid");
                                QFilter tableIdFilter = new QFilter("id", "=", Long.parseLong(tableId));
                                QFilter[] filters = new QFilter[]{tableIdFilter};
                                //数据源配置
                                DynamicObjectCollection datasourceCollection = QueryServiceHelper.query("tctb_custom_datasource",
                                        "name,type,subname as zbsubname,ischild,entryentity.id,entryentity.fieldsubname,entryentity.fieldname," +
                                                "entryentity.orgstate,entryentity.datastate,entryentity.yearstate,entryentity.monthstate", filters);
                                List<DynamicObject> fields = new ArrayList<>();
                                DynamicObject orgstate = null;
                                DynamicObject datestate = null;
                                DynamicObject yearstate = null;
                                DynamicObject monthstate = null;
                                for (DynamicObject d : datasourceCollection) {
                                    String[] fieldIdArr = map.get("fieldid").split(",");
                                    for (String field : fieldIdArr) {
                                        if (d.getString("entryentity.id").equals(field)) {
                                            fields.add(d);
                                        }
                                    }
                                    //组织维度字段分录属性值
                                    if ("true".equals(d.getString("entryentity.orgstate"))) {
                                        orgstate = d;
                                    }
                                    if ("true".equals(d.getString("entryentity.datastate"))) {
                                        datestate = d;
                                    }
                                    if ("true".equals(d.getString("entryentity.yearstate"))) {
                                        yearstate = d;
                                    }
                                    if ("true".equals(d.getString("entryentity.monthstate"))) {
                                        monthstate = d;
                                    }
                                }
                                //查询第一个字段
                                if (fields.size() > 0) {
                                    boolean ischild = fields.get(0).getBoolean("ischild");
                                    String name = fields.get(0).getString("name");
                                    String subname = fields.get(0).getString("zbsubname");
                                    String tabletype = fields.get(0).getString("type");
                                    if (EmptyCheckUtils.isEmpty(orgstate)) {
                                        throw new KDBizException(String.format(ResManager.loadKDString("政策运维 取数表配置出错。 实体名称为%1$s,字表名称为 %2$s 组织字段为空", "TsjsbWriteBackServiceImpl_0", "taxc-tctsa-formplugin", new Object[0]), name, subname));
                                    }
                                    //是否主子级
                                    TjsjbFetchSqlService fetchSqlService = TjsjbFetchSqlServiceFactory.factory(ischild, name);
                                    List<String> selectFieldList = fetchSqlService.findSelectFieldList(ischild, fields, name, subname, map);
                                    if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                        selectFieldList.add("sm");
                                    } else if ("yhs".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                        selectFieldList.add("ewblname");
                                    }
                                    //去重
                                    selectFieldList = selectFieldList.stream().distinct().collect(Collectors.toList());
                                    String selectFields = String.join(",", selectFieldList);
                                    //查询实体数据源
                                    DynamicObjectCollection dynamicObjects = fetchSqlService.queryElement(((TsjsbWriteBackBean) tsjsbWriteBackBean).getOrg(), map, orgstate, datestate, name, subname, selectFields, tabletype, yearstate, monthstate, skssqq, skssqz, ((TsjsbWriteBackBean) tsjsbWriteBackBean).getTaxtype(), id);
                                    // For general declarations sm is set to zspm once the data
                                    // source returns at least one row; with no rows sm stays empty
                                    // even though zspm is known.
                                    for (DynamicObject dynamic : dynamicObjects) {
                                        vals.add(dynamic.getBigDecimal(0));
                                        if ("ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                            sm = dynamic.getString("sm");
                                            continue;
                                        } else if ("yhs".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                            sm = dynamic.getString("ewblname");
                                        } else if ("qtsf_tysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())
                                                || "qtsf_fsstysbb".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                                            //通用申报取征收品目
                                            sm = zspm;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    tjsjbRecord.set(accessfield, vals.stream().reduce(BigDecimal.ZERO, BigDecimal::add));
                }
                // taxitemname is set once after all rule rows, from the sm of the last row read.
                tjsjbRecord.set("taxitemname", sm);
                // Payments are matched on the declaration id, the detail's exact period and the
                // entry's tax item, so one declaration's payments are split among its details by
                // item.
                QFilter sbbid1QFilter = new QFilter("sbbid", "=", String.valueOf(((TsjsbWriteBackBean) tsjsbWriteBackBean).getId()));
                QFilter skssqqQFilter = new QFilter("skssqq", "=", skssqq);
                QFilter skssqzQFilter = new QFilter("skssqz", "=", skssqz);
                QFilter smQFilter = null;
                // A non-empty zspm is mapped to an item id through TysbDeclareEnum; otherwise the
                // item name read from the data source is compared with the taxitem field.
                if (StringUtils.isNotEmpty(zspm)) {
                    smQFilter = new QFilter("entryentity.taxitem", "=", TysbDeclareEnum.gettaxitemIdByzspm(zspm));
                } else {
                    smQFilter = new QFilter("entryentity.taxitem", "=", sm);
                }
                DynamicObjectCollection payCollection = QueryServiceHelper.query("bdtaxr_pay_record", "sbbid ,entryentity.sjjemx as sjjemx ,entryentity.yjjemx as yjjemx ,paydate ,id", new QFilter[]{sbbid1QFilter, skssqqQFilter, skssqzQFilter, smQFilter});
                BigDecimal sjjemx = BigDecimal.ZERO;
                Date paydate = null;

                DynamicObjectCollection entityCollection = tjsjbRecord.getDynamicObjectCollection("entryentity");
                BigDecimal alltotal = BigDecimal.ZERO;
                // With no matching payment the record keeps no entry rows, sjsj zero and a null
                // jkdate.
                if (EmptyCheckUtils.isNotEmpty(payCollection)) {
                    //给统计税金表中 分录赋值。
                    //车船税取应缴金额与本次应补税额一致的第一条缴款记录
                    if (payCollection.size() > 0 && "ccxws".equals(((TsjsbWriteBackBean) tsjsbWriteBackBean).getType())) {
                        for (DynamicObject dynamicObject : payCollection) {
                            BigDecimal yjjemx = dynamicObject.getBigDecimal("yjjemx");
                            //本次申报表对应的税额
                            if (EmptyCheckUtils.isNotEmpty(yjjemx) && yjjemx.compareTo(ybse) == 0) {
                                DynamicObject dynamic = entityCollection.addNew();
                                sjjemx = dynamicObject.getBigDecimal("sjjemx");
                                paydate = dynamicObject.getDate("paydate");
                                dynamic.set("djtsjsj", sjjemx);
                                dynamic.set("djtjkdate", paydate);
                                alltotal = BigDecimalUtil.addObject(alltotal, sjjemx).setScale(2, BigDecimal.ROUND_HALF_UP);
                                break;
                            }
                        }
                    } else {
                        // Other types take the payment only when exactly one entry matched: one
                        // row with 80 gives 80 and its date, two or more rows give zero and a null
                        // date, and one entry row is still added with those values.
                        sjjemx = payCollection.size() == 1 ? payCollection.get(0).getBigDecimal("sjjemx") : BigDecimal.ZERO;
                        paydate = payCollection.size() == 1 ? payCollection.get(0).getDate("paydate") : null;
                        alltotal = BigDecimalUtil.addObject(alltotal, sjjemx).setScale(2, BigDecimal.ROUND_HALF_UP);
                        DynamicObject dynamic = entityCollection.addNew();
                        dynamic.set("djtsjsj", sjjemx);
                        dynamic.set("djtjkdate", paydate);
                    }
                }
                // sjsj is the rounded total and jkdate the date of the payment taken, or zero and
                // null when none was.
                tjsjbRecord.set("sjsj", alltotal);
                tjsjbRecord.set("jkdate", paydate);
                //税负率
                tjsjbRecord.set("fsl", (BigDecimal.ZERO.compareTo(tjsjbRecord.getBigDecimal("yssr")) != 0 ? BigDecimalUtil.divideObject(tjsjbRecord.getBigDecimal("ynse"), tjsjbRecord.getBigDecimal("yssr"), 4) : BigDecimal.ZERO));
                //保存数据
                SaveServiceHelper.save(new DynamicObject[]{tjsjbRecord});
            }
        }
    }


}
