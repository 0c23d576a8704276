/*
 * Rebuilds tctsa_preferentdetail rows from tctb_tjsjb rows as a platform upgrade step.
 * beforeExecuteSqlWithResult passes its version argument to the static doUpgrade. doUpgrade runs
 * in a new transaction of its own: it deletes the details of the selected tax types, reads the
 * tctb_tjsjb rows of the same types and saves one detail per row. The instance holds one
 * UpgradeResult and one success flag, and every call refills and returns that same result.
 */
package kd.taxc.tctsa.formplugin.eventcenter.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tctsa.common.enums.TjsjbFetchEnum;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 优惠明细的数据迁移升级服务，按税种类型由统计税金表重建优惠明细
 */
public class TyhmxDataMigrationUpgradeService implements IUpgradeService {
    /**
     * Logger used by the static doUpgrade; it logs the start and any failure at info level.
     */
    private static final Log logger = LogFactory.getLog(TyhmxDataMigrationUpgradeService.class);
    /**
     * There is one result object per service instance, and each beforeExecuteSqlWithResult call
     * refills it and returns it as it is.
     */
    UpgradeResult result = new UpgradeResult();
    boolean success = true;

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The version argument is the tax-type selector of TjsjbFetchEnum.
        result.setLog(doUpgrade(ver));
        result.setSuccess(success);
        return result;
    }

    /**
     * Deletes the preferential details of the selector's tax types and writes one per
     * tctb_tjsjb row of those tax types whose jmse is not zero.
     */
    public static String doUpgrade(String taxTypeSelect) {
        // requiresNew gives the delete and the save a transaction of their own, so the
        // markRollback below can undo the delete when a later step throws; leaving the
        // try-with-resources block ends the transaction.
        try (final TXHandle txHandle = TX.requiresNew()) {
            try {
                logger.info("升级开始执行");
                // The selector string yields the tax-type ids; when it maps to none, nothing is
                // deleted or written, and the done message is still returned.
                List<Long> taxtypes = TjsjbFetchEnum.getTaxtypeidListByType(taxTypeSelect);
                if (EmptyCheckUtils.isNotEmpty(taxtypes)) {
                    QFilter taxtypeFilter = new QFilter("taxcategoryid", "in", taxtypes);
                    // Deleting before the query and the save means a rerun with the same selector
                    // replaces the details of those tax types instead of adding to them, while
                    // details of other tax types stay.
                    DeleteServiceHelper.delete("tctsa_preferentdetail", new QFilter[]{taxtypeFilter});
                    // Only rows whose taxtype is in the same id list are read, and each row's
                    // taxtype becomes the detail's taxcategoryid.
                    DynamicObjectCollection tjsjbRows = QueryServiceHelper.query("tctb_tjsjb",
                            "id,org,skssqq,skssqz,taxtype,taxationsys,sbbid,jmse", new QFilter[]{new QFilter("taxtype", "in", taxtypes)});
                    List<DynamicObject> details = new ArrayList<>(16);
                    for (DynamicObject row : tjsjbRows) {
                        BigDecimal jmse = row.getBigDecimal("jmse");
                        // A null or zero jmse yields no detail; compareTo is used, so 0.00 counts
                        // as zero while a jmse of 350 gives one detail.
                        if (jmse == null || jmse.compareTo(BigDecimal.ZERO) == 0) {
                            continue;
                        }
                        DynamicObject detail = BusinessDataServiceHelper.newDynamicObject("tctsa_preferentdetail");
                        detail.set("org", row.getLong("org"));
                        detail.set("skssqq", row.getDate("skssqq"));
                        detail.set("skssqz", row.getDate("skssqz"));
                        detail.set("taxcategoryid", row.getLong("taxtype"));
                        detail.set("taxationsysid", row.getLong("taxationsys"));
                        detail.set("sbbid", row.getString("sbbid"));
                        detail.set("jmse", jmse);
                        details.add(detail);
                    }
                    // All details are saved in one call; when no row qualifies, the array passed
                    // is empty.
                    SaveServiceHelper.save(details.toArray(new DynamicObject[0]));
                }
            } catch (Exception ex) {
                // A failure is logged and the transaction marked for rollback so the delete does
                // not persist; the rethrow keeps the caller from getting the done message.
                logger.info("the error exception:", ex);
                txHandle.markRollback();
                throw ex;
            }
        }
        return ResManager.loadKDString("当前数据升级完毕。", "TyhmxDataMigrationUpgradeService_1", "taxc-tctsa-formplugin");
    }
}
