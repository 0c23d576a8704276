/*
 * Calls TjsjbDataMigrationUpgradeService.beforeExecuteSqlWithResult directly, with the selector as
 * its version argument. It checks the returned log and the tctb_tjsjb and tctsa_provision_tjsjb
 * rows each selector leaves. The store is reloaded from migrate.json before each test, and last
 * reads the newest rows at the end of the store's list.
 */
package kd.taxc.tctsa.formplugin.eventcenter.service;

import static kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPluginTest.dump;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;

public class TjsjbDataMigrationUpgradeServiceTest {

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/migrate.json");
    }

    private static String upgrade(String selector) {
        // Only the selector matters here; iteration, dbKey and file name are null.
        return new TjsjbDataMigrationUpgradeService().beforeExecuteSqlWithResult(selector, null, null, null).getLog();
    }

    private static List<DynamicObject> last(String entity, int count) {
        List<DynamicObject> rows = DataStore.rows(entity);
        // A view of the last count rows; a count larger than the number of rows throws.
        return rows.subList(rows.size() - count, rows.size());
    }

    @Test
    public void incomeTaxWritesUnderTaxTypeThree() {
        assertEquals("当前数据升级完毕。", upgrade("2"));
        // In the last row, fsl 0.025 is ynse / yssr, that is 60000 / 2400000.
        assertEquals("2901 1; 2901 6; 8400 8; 3501 1; 8200 1641488069766976512; 3101 3", dump("tctb_tjsjb", "sbbid", "taxtype"));
        // 年、月字段限定所属期：1 至 3 月的数据源行之和；非增值税取该申报表的全部缴款记录
        assertEquals("2400000 60000 15000 0.025 30000 2024-04-20 tccit_query_report",
                dump(last("tctb_tjsjb", 1), "yssr", "ynse", "jmse", "fsl", "sjsj", "jkdate", "metadataid"));
    }

    @Test
    public void propertyAndBehaviourTaxesWritePerDetail() {
        upgrade("3");
        // ccxws 按 tcret_ccxws_zb_hb 明细各写一行（sbbid 为明细 id），实缴取应缴与明细税额相等的缴款；
        // fcscztdsys 写 7 和 9 两行，房产税与土地使用税不取实缴
        assertEquals("7001 7 300 SB-3201 从租计征 300 2024-04-15; 7002 9 50 SB-3201 一级土地 0 null; 3202 7 310 null  0 null; 3202 9 52 null  0 null",
                dump(last("tctb_tjsjb", 4), "sbbid", "taxtype", "ynse", "formno", "taxitemname", "sjsj", "jkdate"));
        // Five rows remain from before, and the four shown above are new.
        assertEquals(5 + 4, DataStore.rows("tctb_tjsjb").size());
    }

    @Test
    public void fixedFillingReplacesRowsOfBusinessSourceOne() {
        // Only rows with business source 1 are replaced; after this run 8401 is the only row with
        // source 1.
        upgrade("6");
        // 数据源字段在分录中：每条分录一行，合计 150 + 25.5
        assertEquals("2901 1 0; 2901 6 0; 2902 3 0; 3501 1 0; 8200 1641488069766976512 4; 8401 8 1", dump("tctb_tjsjb", "sbbid", "taxtype", "businesssource"));
        assertEquals("175.5 501", dump(last("tctb_tjsjb", 1), "ynse", "taxoffice"));
    }

    @Test
    public void provisionTableIsRebuiltFromBillsAndDrafts() {
        // The provision table ends with exactly the two rows rebuilt for 8001 and 8101.
        upgrade("14");
        // 计提表先清空；计提单的分录照抄，中国税制取固定税区；计提底稿无计提事项
        assertEquals("8001 1 1708040530098667520 71 1 78000 itp_proviston_taxes 增值税 78000; "
                        + "8101 1641488069766976512 6001 null 3 1520 gtcp_normal_jt_list null null",
                dump("tctsa_provision_tjsjb", "sbbid", "taxtype", "taxareagroup", "provisionmatter", "currency", "sjtotal", "metadataid",
                        "entryentity.sm", "entryentity.jtsj"));
    }

    @Test
    public void overseasDraftsWritePerTabAndPayRefundBills() {
        upgrade("15");
        // 旧的海外行删除；美国底稿按页签的税区各写一行；手工退税单按自身 id 取金额并取负
        assertEquals("2901; 2901; 2902; 8400; 3501; 8201; 8202; 8202; 8302", dump("tctb_tjsjb", "sbbid"));
        // The last row is the refund bill: its sjsj of -80 is negative, and it has the same tax
        // area, ynse and fsl as the 6001 draft row before it.
        assertEquals("6001 1200 2024-04-15 1520 0.19; 6101 640 2024-04-20 362.5 0.0725; 6102 0 null 266.25 0.0888; 6001 -80 2024-05-06 1520 0.19",
                dump(last("tctb_tjsjb", 4), "taxareagroup", "sjsj", "jkdate", "ynse", "fsl"));
    }

    @Test
    public void otherSelectorsWriteNothing() {
        String before = dump("tctb_tjsjb", "id");
        // A selector outside the mapped ones still reports done but leaves every id as it was.
        assertEquals("当前数据升级完毕。", upgrade("9"));
        assertEquals(before, dump("tctb_tjsjb", "id"));
    }
}
