/*
 * Tests TyhmxUpgradeWriteBackPlugin through the migrate and dump helpers of
 * TjsjbUpgradeWriteBackPluginTest, with TyhmxDataMigrationUpgradeService registered for dispatch.
 */
package kd.taxc.tctsa.formplugin.eventcenter;

import static kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPluginTest.dump;
import static kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPluginTest.migrate;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.form.MessageBoxResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.formplugin.eventcenter.service.TyhmxDataMigrationUpgradeService;

public class TyhmxUpgradeWriteBackPluginTest {

    @Test
    public void preferentialDetailsAreRebuiltFromTheStatistics() {
        DataStore.clear();
        DataStore.loadFile("../example/data/migrate.json");
        DispatchServiceHelper.register("tctsa", "TyhmxDataMigrationUpgradeService", new TyhmxDataMigrationUpgradeService());
        // doUpgrade deletes before it saves, so the untouched detail with taxcategoryid 3 is
        // listed ahead of the rebuilt one with 1.
        assertEquals("[message: 当前数据升级完毕。]", migrate(new TyhmxUpgradeWriteBackPlugin(), "1", MessageBoxResult.Yes).toString());
        // 选择项 1 的旧明细删除，由 jmse 非零的统计税金行重建；企业所得税明细不动
        assertEquals("3 2902 15000; 1 2901 350", dump("tctsa_preferentdetail", "taxcategoryid", "sbbid", "jmse"));
    }

    @Test(expected = KDBizException.class)
    public void anUnavailableServiceIsNotReportedAsDone() {
        // Registering a plain Object leaves nothing the plugin can run; the test expects a
        // KDBizException instead of a done message and does not reload the store.
        DispatchServiceHelper.register("tctsa", "TyhmxDataMigrationUpgradeService", new Object());
        migrate(new TyhmxUpgradeWriteBackPlugin(), "1", MessageBoxResult.Yes);
    }
}
