/*
 * Tests TjsjbUpgradeWriteBackPlugin, which runs the tctb_tjsjb migration after a confirmation; it
 * also supplies helpers that other test classes import. migrate sets the selector on a view,
 * clicks btnok, gives the same answer to every confirmation the view recorded and returns the
 * messages shown. dump renders the chosen fields of rows into one comparable string. Before each
 * test the store is reloaded from migrate.json and TjsjbDataMigrationUpgradeService is registered
 * for dispatch under its own name.
 */
package kd.taxc.tctsa.formplugin.eventcenter;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.StandInFormView;
import kd.bos.form.control.Button;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.formplugin.eventcenter.service.TjsjbDataMigrationUpgradeService;

public class TjsjbUpgradeWriteBackPluginTest {

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/migrate.json");
        // The plugin reaches the service through dispatch, so this registration name must match
        // the one it calls.
        DispatchServiceHelper.register("tctsa", "TjsjbDataMigrationUpgradeService", new TjsjbDataMigrationUpgradeService());
    }

    /** 按宿主的方式迁移：taxtypeselect 取选择项，点击 btnok，确认框回答 answer */
    public static List<String> migrate(AbstractFormPlugin plugin, String selector, MessageBoxResult answer) {
        StandInFormView view = new StandInFormView("upgrade");
        Button button = new Button("btnok");
        view.addControl(button);
        // taxtypeselect carries the selector, "1" in the tests of this class.
        view.getModel().setValue("taxtypeselect", selector);
        plugin.setView(view);
        plugin.registerListener(new EventObject(plugin));
        plugin.click(new EventObject(button));
        // Each confirmation is answered through its callback id; when none was recorded the loop
        // does nothing and the plugin only sees the click.
        for (StandInFormView.Confirm confirm : view.getConfirms()) {
            plugin.confirmCallBack(new MessageBoxClosedEvent(confirm.callBack.getCallBackId(), answer));
        }
        return view.getMessages();
    }

    /** 实体各行所选字段的值，行间以 "; " 分隔（金额去掉末尾的 0，日期为 yyyy-MM-dd） */
    public static String dump(String entity, String... fields) {
        return dump(DataStore.rows(entity), fields);
    }

    public static String dump(List<DynamicObject> rows, String... fields) {
        List<String> out = new ArrayList<>();
        for (DynamicObject row : rows) {
            List<String> values = new ArrayList<>();
            for (String field : fields) {
                Object v = row.get(field);
                // stripTrailingZeros with toPlainString turns 78000.00 into "78000" rather than
                // "7.8E+4"; a null value becomes "null", and an empty row list gives "".
                values.add(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString()
                        : v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) v) : String.valueOf(v));
            }
            out.add(String.join(" ", values));
        }
        return String.join("; ", out);
    }

    @Test
    public void migratesVatFamilyByTheRules() {
        assertEquals("[message: 当前数据升级完毕。]", migrate(new TjsjbUpgradeWriteBackPlugin(), "1", MessageBoxResult.Yes).toString());
        // 旧的增值税族行被替换；3001 的附加税费分录展开为 6、19、20；2019-04-01 前的分支机构表 3003 不回写
        assertEquals("2902 3 60000; 8400 8 90; 8200 1641488069766976512 1330; 3001 1 78000; 3001 6 5460; 3001 19 2340; 3001 20 1560; 3002 1 3000",
                dump("tctb_tjsjb", "sbbid", "taxtype", "ynse"));
        // 金额为数据源行之和，fsl 为 ynse / yssr，实缴取同税种名称的缴款记录，预缴表的税务机关取预缴项目的
        assertEquals("1000000 2000 0.078 78000 2024-04-12 501 tcvat_zzs_declare_list; null null 0 0 null 502 tcvat_prepay_declare_bill",
                dump(rows(3, 7), "yssr", "jmse", "fsl", "sjsj", "jkdate", "taxoffice", "metadataid"));
    }

    @Test
    public void answeringNoChangesNothing() {
        String before = dump("tctb_tjsjb", "id", "sbbid", "ynse");
        // A Cancel answer in place of Yes must produce no message and leave every id, sbbid and
        // ynse as before.
        assertEquals("[]", migrate(new TjsjbUpgradeWriteBackPlugin(), "1", MessageBoxResult.Cancel).toString());
        assertEquals(before, dump("tctb_tjsjb", "id", "sbbid", "ynse"));
    }

    @Test(expected = KDBizException.class)
    public void aFailedMigrationIsNotReportedAsDone() {
        // 增值税取数规则指向组织字段为空的取数表，迁移失败，不再提示升级完毕
        DynamicObject rule = DataStore.rows("tctsa_tjsjb_rule_config").stream().filter(r -> "XFS-01".equals(r.getString("number"))).findFirst().get();
        rule.set("type", "zzsybnsr");
        rule.set("group", 1L);
        migrate(new TjsjbUpgradeWriteBackPlugin(), "1", MessageBoxResult.Yes);
    }

    /**
     * Indexes follow the store's current order: after migratesVatFamilyByTheRules, index 3 is the
     * 3001 row with taxtype 1, whose fsl 0.078 is 78000 / 1000000, and index 7 is the 3002 row.
     */
    private static List<DynamicObject> rows(int... indexes) {
        List<DynamicObject> rows = new ArrayList<>();
        for (int index : indexes) {
            rows.add(DataStore.rows("tctb_tjsjb").get(index));
        }
        return rows;
    }
}
