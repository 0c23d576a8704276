/*
 * Migrates approved records (billstatus "C") into the statistics report write-back. It rebuilds
 * write-back beans from several source forms and hands each list to
 * TsjsbWriteBackServiceImpl.startWriteBack. The upgrade hook passes its version argument to
 * doUpgrade as a selector: "6" reads fixed-filling records, "14" merges provision-tax bills with
 * provision drafts, and "15" merges declaration drafts with pay/refund bills. Any other value
 * reads tcvat_nsrxx declarations whose type is among those the enum maps to the selector. The
 * private helpers build the beans for that last path, fanning one record out over several tax
 * types where needed, and all reads and the write-back run inside one new transaction.
 */
package kd.taxc.tctsa.formplugin.eventcenter.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.tctsa.common.entity.TjsjhwsWriteBackBean;
import kd.taxc.tctsa.common.entity.TjsjjtzjbWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbTaxReportWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbWriteBackBean;
import kd.taxc.tctsa.common.enums.TctsaTypeEnum;
import kd.taxc.tctsa.common.enums.TjsjbFetchEnum;
import kd.taxc.tctsa.common.enums.TjsjbMetadataidEnum;
import kd.taxc.tctsa.common.enums.TjsjjtMetadataidEnum;
import kd.taxc.tctsa.common.enums.ZzsUpdateEnum;
import kd.taxc.tctsa.formplugin.eventcenter.impl.TsjsbWriteBackServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 统计数据上报的数据迁移升级服务，按税种类型回写已审核的数据
 */
public class TjsjbDataMigrationUpgradeService implements IUpgradeService {
    private static final Log logger = LogFactory.getLog(TjsjbDataMigrationUpgradeService.class);
    /**
     * Declaration types that, under selector "1" with a taxtypes code of "2", are expanded into
     * one bean per tax type id instead of a single mapped bean.
     */
    private static List<String> typeList = Arrays.asList("fjsf", "zzsxgmnsr", "zzsybnsr", "zzsybnsr_ybhz");
    /**
     * The same UpgradeResult instance is filled and returned on every call made on this service
     * object.
     */
    UpgradeResult result = new UpgradeResult();
    boolean success = true;

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The ver argument is used as the migration selector, not compared as a version, so the
        // configured version value decides which data set is rebuilt; if doUpgrade throws, the
        // exception leaves this method before the result is filled.
        result.setLog(doUpgrade(ver));
        result.setSuccess(success);
        return result;
    }


    /**
     * Returns the localized completion message only when the selected branch and its write-back
     * finish; otherwise the exception is rethrown after the transaction is marked for rollback, so
     * no message is returned.
     */
    public static String doUpgrade(String taxTypeSelect) {
        String result;

        // A new transaction is opened and closed by try-with-resources, so every query and
        // write-back below shares it.
        try (final TXHandle txHandle = TX.requiresNew()) {
            try {
                logger.info("升级开始执行");
                // Start time for the elapsed-milliseconds log written once the branch has
                // finished.
                long start = System.currentTimeMillis();
                if ("6".equals(taxTypeSelect)) {
                    // 查询已审核的固定填报数据
                    QFilter billstatus = new QFilter("billstatus", "=", "C");
                    QFilter[] qfilters = new QFilter[] {billstatus};
                    String selectProperties = "id,taxtype,billstatus,skssqq,skssqz,org,number,billno,fillperiod,tstatus,sbbid";
                    DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tctsa_fixed_filling_query", selectProperties, qfilters);
                    List<TsjsbTaxReportWriteBackBean> tsjsbWBBList = new ArrayList<>(16);
                    for (DynamicObject dynamicObject : dynamicObjects) {
                        // One bean per approved fixed-filling row, with both string flags fixed to
                        // "1"; an empty query still reaches the write-back with an empty list.
                        tsjsbWBBList.add(new TsjsbTaxReportWriteBackBean(dynamicObject.getDate("skssqq"), dynamicObject.getDate("skssqz"), "1", dynamicObject.getLong("org"),
                                dynamicObject.getString("taxtype"), dynamicObject.getLong("id"), dynamicObject.getString("billstatus"), "1",
                                dynamicObject.getString("tstatus"), dynamicObject.getLong("sbbid")));
                    }
                    // This path passes no tax type id list (null) and uses final code "2", unlike
                    // the other branches.
                    TsjsbWriteBackServiceImpl.startWriteBack(tsjsbWBBList, "2", null, "2");

                } else if ("14".equals(taxTypeSelect)) {
                    // 查询计提税金单据
                    QFilter qFilter1 = new QFilter("billstatus", "=", "C");
                    QFilter[] qfilters1 = new QFilter[] {qFilter1};

                    String selectProperties = "id,billno,billstatus,taxorg,accountorg,taxsystem,taxtype,taxarea,provistonitem,startdate,enddate,coins,total,accountsettype";
                    // Provision-tax bills keep separate tax and accounting orgs, carry their own
                    // total, and use source code "3" with the bill form key as metadata key.
                    DynamicObjectCollection dynamicObjects1 = QueryServiceHelper.query("itp_proviston_taxes", selectProperties, qfilters1);
                    List<TjsjjtzjbWriteBackBean> tjsjjtWBBList = new ArrayList<>(16);
                    for (DynamicObject dynamicObject : dynamicObjects1) {
                        tjsjjtWBBList.add(new TjsjjtzjbWriteBackBean(dynamicObject.getString("billno"), dynamicObject.getLong("taxorg"),
                                dynamicObject.getLong("accountorg"), dynamicObject.getLong("taxsystem"), dynamicObject.getLong("taxtype"), dynamicObject.getLong("taxarea"),
                                dynamicObject.getLong("provistonitem"), dynamicObject.getDate("startdate"), dynamicObject.getDate("enddate"), dynamicObject.getLong("coins"), dynamicObject.getBigDecimal("total"),
                                dynamicObject.getString("accountsettype"), "3", null, dynamicObject.getLong("id"), dynamicObject.getString("billstatus"), "1", "itp_proviston_taxes"));
                    }

                    // 查询用途为计提的底稿
                    QFilter qFilter = new QFilter("billstatus", "=", "C");
                    QFilter qFilter2 = new QFilter("draftpurpose", "=", "sjjt");
                    QFilter[] qfilters2 = new QFilter[] {qFilter, qFilter2};

                    String selectProperties2 = "id,billno,billstatus,org,taxsystem,taxtype,taxareagroup,datatype,skssqq,skssqz,accountsettype,taxsystem.currency";
                    DynamicObjectCollection dynamicObjects2 = QueryServiceHelper.query("gtcp_normal_jt_list", selectProperties2, qfilters2);

                    for (DynamicObject dynamicObject : dynamicObjects2) {
                        // Drafts with this one tax type id are left out of the provision list;
                        // under selector "15" the same id is instead expanded per tab row.
                        if (1641488655174373376L == dynamicObject.getLong("taxtype")) {
                            continue;
                        }
                        // A provision draft has a single org, so it fills both the tax-org and
                        // accounting-org slots; the item and amount are null, currency comes from
                        // the tax system, source code is "2". The metadata key is the draft list
                        // form unless the tax system id is 1, in which case it is looked up by tax
                        // type.
                        tjsjjtWBBList.add(new TjsjjtzjbWriteBackBean(dynamicObject.getString("billno"), dynamicObject.getLong("org"),
                                dynamicObject.getLong("org"), dynamicObject.getLong("taxsystem"), dynamicObject.getLong("taxtype"), dynamicObject.getLong("taxareagroup"),
                                null, dynamicObject.getDate("skssqq"), dynamicObject.getDate("skssqz"), dynamicObject.getLong("taxsystem.currency"), null,
                                dynamicObject.getString("accountsettype"), "2", null, dynamicObject.getLong("id"), dynamicObject.getString("billstatus"),
                                "1", 1L != dynamicObject.getLong("taxsystem") ?
                                "gtcp_normal_jt_list" : TjsjjtMetadataidEnum.getMetaDataidByType(String.valueOf(dynamicObject.getLong("taxtype")))));
                    }

                    // Bills and drafts travel in one combined list, written back with the enum's
                    // tax type ids for "14" and final code "3".
                    TsjsbWriteBackServiceImpl.startWriteBack(tjsjjtWBBList, "2", TjsjbFetchEnum.getTaxtypeidListByType(taxTypeSelect), "3");
                } else if ("15".equals(taxTypeSelect)) {
                    // 非互税和自定义的
                    QFilter filterStatus = new QFilter("billstatus", "=", "C");
                    // Tax system 1 is excluded here, matching the taxationsysid != 1 filter used
                    // below to build the tax type id list.
                    QFilter filterSkssys = new QFilter("taxsystem", "!=", 1L);
                    QFilter filterDraftPurpose = new QFilter("draftpurpose", "=", "nssb");
                    QFilter[] filters = new QFilter[] {filterStatus, filterSkssys, filterDraftPurpose};
                    String selectProperties = "id,billno,billstatus,org,taxsystem,taxtype,taxareagroup,datatype,skssqq,skssqz";
                    DynamicObjectCollection dynamicObjects1 = QueryServiceHelper.query("gtcp_normal_draft_list", selectProperties, filters);
                    List<TjsjhwsWriteBackBean> tjsjhwsWBBList = new ArrayList<>(16);
                    for (DynamicObject dynamicObject : dynamicObjects1) {
                        // 该税种的底稿可含多个税政管辖区域，每个区域生成一条
                        if (1641488655174373376L == dynamicObject.getLong("taxtype")) {
                            QFilter filterDraftId = new QFilter("draftid", "=", dynamicObject.getLong("id"));
                            DynamicObjectCollection dynamicObjects2 = QueryServiceHelper.query("gtcp_draft_tab",
                                    "id,draftid,tab,taxareagroup", new QFilter[] {filterDraftId});
                            // Every tab row contributes its area, duplicates included; e.g. two
                            // tab rows with different areas give two beans, while a draft with no
                            // tab rows gives none.
                            List<Long> ids = dynamicObjects2.stream().map(d -> d.getLong("taxareagroup")).collect(Collectors.toList());
                            getUSAWBBeanList(dynamicObject, ids, tjsjhwsWBBList);
                        } else {
                            // All other drafts give exactly one bean with their own area, source
                            // code "4" and their stored datatype.
                            tjsjhwsWBBList.add(new TjsjhwsWriteBackBean(dynamicObject.getString("billno"), dynamicObject.getLong("org"),
                                    dynamicObject.getLong("taxsystem"), dynamicObject.getLong("taxtype"), dynamicObject.getLong("taxareagroup"), dynamicObject.getDate("skssqq"),
                                    dynamicObject.getDate("skssqz"), "4", null, dynamicObject.getLong("id"), dynamicObject.getString("billstatus"),
                                    dynamicObject.getString("datatype")));
                        }
                    }
                    // 查询互税退（缴）税单
                    QFilter filterPayRefStatus = new QFilter("payrefstatus", "in", Arrays.asList("pay", "refund"));
                    // Only pay/refund bills with datasouce "2" are read; they carry no billstatus
                    // or datatype, so each bean gets "C" and datatype "1000" fixed below.
                    QFilter filterdatasouces = new QFilter("datasouce", "=", "2");
                    DynamicObjectCollection payDynamicColl = QueryServiceHelper.query("gtcp_taxpay_refund_bill",
                            "id,amount,payrefunddate,taxestype,billno,org,taxationsys,taxcategory,taxareagroup,skssqq,skssqz",
                            new QFilter[] {filterdatasouces, filterPayRefStatus});
                    for (DynamicObject dynamicObject : payDynamicColl) {
                        tjsjhwsWBBList.add(new TjsjhwsWriteBackBean(dynamicObject.getString("billno"), dynamicObject.getLong("org"),
                                dynamicObject.getLong("taxationsys"), dynamicObject.getLong("taxcategory"), dynamicObject.getLong("taxareagroup"), dynamicObject.getDate("skssqq"),
                                dynamicObject.getDate("skssqz"), "4", null, dynamicObject.getLong("id"), "C",
                                "1000"));
                    }

                    List<Long> hwsids = new ArrayList<>(16);
                    QFilter filter1 = new QFilter("taxationsysid", "!=", 1L);
                    DynamicObject[] dys = BusinessDataServiceHelper.load("bd_taxcategory",
                            MetadataUtil.getAllFieldString("bd_taxcategory"), new QFilter[] {filter1});
                    // Grouping by id collapses duplicate categories, so the key set is a distinct
                    // list of tax category ids outside tax system 1; its order is whatever the map
                    // yields.
                    Map<Long, List<DynamicObject>> idsMap = Arrays.asList(dys).stream().collect(Collectors.groupingBy(p -> p.getLong("id")));
                    hwsids.addAll(idsMap.keySet());

                    // The draft and refund beans go out together, restricted to those category
                    // ids, with final code "4".
                    TsjsbWriteBackServiceImpl.startWriteBack(tjsjhwsWBBList, "2", hwsids, "4");
                } else {
                    // Only declarations whose type is among those the enum maps to this selector
                    // are read.
                    QFilter qFilter = new QFilter("type", "in", Arrays.asList(TjsjbFetchEnum.getDeclarationType(taxTypeSelect)));
                    QFilter qFilter1 = new QFilter("billstatus", "=", "C");
                    QFilter[] qfilters = new QFilter[] {qFilter, qFilter1};

                    List<TsjsbWriteBackBean> tsjsbWBBList = new ArrayList<>(16);

                    String selectProperties = "id,type,billstatus,skssqq,skssqz,org,datatype,billno,entryentity.taxtypes as taxtypes,serialno";
                    DynamicObjectCollection dynamicObjects1 = QueryServiceHelper.query("tcvat_nsrxx", selectProperties, qfilters);
                    // A null or empty result skips the loop, but the write-back below still runs
                    // with an empty list.
                    if (dynamicObjects1 != null && dynamicObjects1.size() > 0) {
                        for (DynamicObject dynamicObject : dynamicObjects1) {
                            if ("1".equals(taxTypeSelect)) {
                                // E.g. a "zzsybnsr" bill with taxtypes "2" is fanned out by the
                                // helper under tax type "1"; any other bill gets one bean whose
                                // tax type is mapped from its taxtypes code, with the metadata key
                                // looked up by that tax type and the bill type.
                                if (typeList.contains(dynamicObject.getString("type")) && "2".equals(dynamicObject.getString("taxtypes"))) {
                                    getAssembleTsjsbWBBList(dynamicObject, tsjsbWBBList, taxTypeSelect, true, false);
                                } else {
                                    tsjsbWBBList.add(new TsjsbWriteBackBean(dynamicObject.getDate("skssqq"), dynamicObject.getDate("skssqz"), "0",
                                            dynamicObject.getString("type"), dynamicObject.getLong("org"), ZzsUpdateEnum.getTaxTypeByCode(dynamicObject.getString("taxtypes")),
                                            dynamicObject.getLong("id"), dynamicObject.getString("billstatus"), dynamicObject.getString("datatype"),
                                            dynamicObject.getString("billno"), BigDecimal.ZERO, "", dynamicObject.getString("serialno"),
                                            TjsjbMetadataidEnum.getMetaDataidByType(ZzsUpdateEnum.getTaxTypeByCode(dynamicObject.getString("taxtypes")),
                                                    dynamicObject.getString("type"))));

                                }
                            } else if ("2".equals(taxTypeSelect)) {
                                // Selector "2" always writes tax type "3" with no fan-out, so each
                                // bill yields exactly one bean.
                                getAssembleTsjsbWBBList(dynamicObject, tsjsbWBBList, "3", false, false);
                            } else if ("3".equals(taxTypeSelect)) {
                                // For selector "3", a "ccxws" bill gives one bean with the
                                // "ccxws" metadata key; the write-back splits it by its detail
                                // rows and their tax types. Other bills map their type prefix to
                                // one tax type.
                                if ("ccxws".equals(dynamicObject.getString("type"))) {
                                    getAssembleTsjsbWBBList(dynamicObject, tsjsbWBBList, taxTypeSelect, false, true);
                                } else {
                                    // The bill type prefix is mapped to a tax type; if that
                                    // mapping yields "7", the helper adds beans for both "7" and
                                    // "9".
                                    getAssembleTsjsbWBBList(dynamicObject, tsjsbWBBList, TctsaTypeEnum.getTaxTypeByTaxPre(dynamicObject.getString("type")), false, false);
                                }

                            } else {
                                // Every remaining selector uses the same prefix mapping as the
                                // non-ccxws bills of selector "3".
                                getAssembleTsjsbWBBList(dynamicObject, tsjsbWBBList, TctsaTypeEnum.getTaxTypeByTaxPre(dynamicObject.getString("type")), false, false);
                            }

                        }
                    }
                    // Declaration beans are written back with the enum's tax type ids for this
                    // selector and final code "1".
                    TsjsbWriteBackServiceImpl.startWriteBack(tsjsbWBBList, "2", TjsjbFetchEnum.getTaxtypeidListByType(taxTypeSelect), "1");
                }
                logger.info("升级总体耗时：" + (System.currentTimeMillis() - start));
                result = ResManager.loadKDString("当前数据升级完毕。", "TjsjbDataMigrationUpgradeService_1", "taxc-tctsa-formplugin");
            } catch (Exception ex) {
                logger.info("the error exception:", ex);
                // Marking rollback before rethrowing keeps the new transaction from committing
                // when the handle is closed by the try-with-resources.
                txHandle.markRollback();
                throw ex;
            }
        }
        return result;
    }

    /**
     * Adds one bean per id in ids, copying the draft's fields but replacing its area with that id;
     * an empty list adds nothing.
     */
    private static void getUSAWBBeanList(DynamicObject dynamicObject, List<Long> ids, List<TjsjhwsWriteBackBean> tjsjhwsWBBList) {
        ids.forEach(p -> {
            tjsjhwsWBBList.add(new TjsjhwsWriteBackBean(dynamicObject.getString("billno"), dynamicObject.getLong("org"),
                    dynamicObject.getLong("taxsystem"), dynamicObject.getLong("taxtype"), p, dynamicObject.getDate("skssqq"),
                    dynamicObject.getDate("skssqz"), "4", null, dynamicObject.getLong("id"), dynamicObject.getString("billstatus"),
                    dynamicObject.getString("datatype")));
        });
    }

    private static void getAssembleTsjsbWBBList(DynamicObject dynamicObject, List<TsjsbWriteBackBean> tsjsbWBBList,
                                                String taxType, Boolean iszzsorccxws, boolean isccxws) {
        // Three cases: with the fan-out flag and tax type "1" or "3", one bean per enum tax type
        // id; tax type "7" gives beans "7" and "9"; anything else gives one bean for taxType as
        // passed.
        if (iszzsorccxws && ("1".equals(taxType) || "3".equals(taxType))) {
            List<Long> typeids = TjsjbFetchEnum.getTaxtypeidListByType(taxType);
            for (Long typeid : typeids) {
                // Type id 1 never produces a bean; e.g. if the enum returned [1, 8, 9], beans
                // would be added for "8" and "9" only.
                if (typeid.longValue() != 1L) {
                    setTsjsbWBBList(tsjsbWBBList, String.valueOf(typeid), dynamicObject, isccxws);
                }
            }
        } else if ("7".equals(taxType)){
            // This local list shadows the static typeList field, so a "7" record is always written
            // twice, once as "7" and once as "9".
            List<String> typeList = Arrays.asList("7", "9");
            for (String typeid : typeList) {
                setTsjsbWBBList(tsjsbWBBList, typeid, dynamicObject, isccxws);
            }
        } else {
            setTsjsbWBBList(tsjsbWBBList, taxType, dynamicObject, isccxws);
        }
    }

    private static void setTsjsbWBBList(List<TsjsbWriteBackBean> tsjsbWBBList, String taxType,
                                        DynamicObject dynamicObject, boolean isccxws) {
        // Each bean starts with flag "0", a zero amount and an empty string; the metadata key is
        // looked up with "ccxws" when isccxws is set, otherwise with the record's own type.
        tsjsbWBBList.add(new TsjsbWriteBackBean(dynamicObject.getDate("skssqq"), dynamicObject.getDate("skssqz"), "0",
                dynamicObject.getString("type"), dynamicObject.getLong("org"), taxType,
                dynamicObject.getLong("id"), dynamicObject.getString("billstatus"), dynamicObject.getString("datatype"),
                dynamicObject.getString("billno"), BigDecimal.ZERO, "", dynamicObject.getString("serialno"),
                isccxws ? TjsjbMetadataidEnum.getMetaDataidByType(taxType, "ccxws") :
                        TjsjbMetadataidEnum.getMetaDataidByType(taxType, dynamicObject.getString("type"))));
    }
}
