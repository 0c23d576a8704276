/*
 * Calls TsjsbWriteBackServiceImpl.startWriteBack directly with write-back beans and checks the
 * tctb_tjsjb and tctsa_provision_tjsjb rows it leaves. In these tests the bean's bill status picks
 * the effect: C writes, A removes and B does nothing. Tests layer pay records, source rows and
 * rule configs onto migrate.json with DataStore.load, and migrate.json is reloaded before each
 * test. Result rows are picked by sbbid and rendered with the shared dump helper.
 */
package kd.taxc.tctsa.formplugin.eventcenter.impl;

import static kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPluginTest.dump;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.common.entity.TjsjhwsWriteBackBean;
import kd.taxc.tctsa.common.entity.TjsjjtzjbWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbTaxReportWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbWriteBackBean;
import kd.taxc.tctsa.common.util.DateUtils;

public class TsjsbWriteBackServiceImplTest {
    /**
     * Passed as the third and fourth arguments of the overseas draft bean.
     */
    private static final Long US = 1639890000000000001L;
    private static final Long US_TAX = 1641488655174373376L;

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/migrate.json");
    }

    private static Date day(String text) {
        return DateUtils.stringToDate(text);
    }

    /** 申报回写bean：组织 100，业务来源 0，所属期 from 至 to */
    private static TsjsbWriteBackBean declare(String type, String taxtype, long id, String status, String from, String to) {
        // The number "SB-" plus the id becomes the formno of rows written per detail, for example
        // SB-3201.
        return new TsjsbWriteBackBean(day(from), day(to), "0", type, 100L, taxtype, id, status, "1", "SB-" + id, null, null, "", "");
    }

    private static void write(String opType, Object... beans) {
        // The operation type is passed as given, with the two trailing arguments null.
        TsjsbWriteBackServiceImpl.startWriteBack(Arrays.asList(beans), opType, null, null);
    }

    private static List<DynamicObject> rows(String entity, String... sbbids) {
        List<String> ids = Arrays.asList(sbbids);
        return DataStore.rows(entity).stream().filter(row -> ids.contains(row.getString("sbbid"))).collect(Collectors.toList());
    }

    @Test
    public void billStatusDecidesBetweenWritingRemovingAndNothing() {
        // Status B writes no 3001 row.
        write("1", declare("zzsybnsr", "1", 3001, "B", "2024-03-01", "2024-03-31"));
        assertEquals("", dump(rows("tctb_tjsjb", "3001"), "id"));
        // Status C writes 3001 as one row with ynse 78000 and no formno, while the ccxws
        // declaration 3201 is written per detail as 7001 and 7002, both with formno SB-3201.
        write("1", declare("zzsybnsr", "1", 3001, "C", "2024-03-01", "2024-03-31"), declare("ccxws", "3", 3201, "C", "2024-01-01", "2024-03-31"));
        assertEquals("3001 78000 null; 7001 300 SB-3201; 7002 50 SB-3201", dump(rows("tctb_tjsjb", "3001", "7001", "7002"), "sbbid", "ynse", "formno"));
        // 按明细回写的车船税类申报按单据编号删除，其余按 sbbid 删除
        write("1", declare("zzsybnsr", "1", 3001, "A", "2024-03-01", "2024-03-31"), declare("ccxws", "3", 3201, "A", "2024-01-01", "2024-03-31"),
                new TsjsbTaxReportWriteBackBean(null, null, "1", 100L, "8", 8400L, "A", "1", "1", 8400L),
                new TjsjhwsWriteBackBean("DG-8200", 100L, null, null, 6001L, null, null, "4", null, 8200L, "A", "1"),
                new TjsjjtzjbWriteBackBean("JT-7999", 100L, 100L, 1L, 1L, 0L, null, null, null, null, null, null, "3", null, 7999L, "A", "1", null));
        // Status A must leave none of these sbbids: the declarations, the tax report 8400 and the
        // overseas draft 8200.
        assertEquals("", dump(rows("tctb_tjsjb", "3001", "7001", "7002", "8400", "8200"), "id"));
        // After the JT-7999 provision bean with status A, the provision table is expected to be
        // empty.
        assertEquals("", dump("tctsa_provision_tjsjb", "id"));
    }

    @Test
    public void branchHeadOfficeAndPrepayDeclarationsBeforeTheCutOffAreSkipped() {
        // Both March 2019 declarations are skipped, while the April 2019 branch declaration 3005
        // is written.
        write("1", declare("zzsybnsr_fzjg", "1", 3003, "C", "2019-03-01", "2019-03-31"), declare("zzsyjskb", "1", 3002, "C", "2019-03-01", "2019-03-31"),
                declare("zzsybnsr_fzjg", "1", 3005, "C", "2019-04-01", "2019-04-30"));
        assertEquals("3005", dump(rows("tctb_tjsjb", "3003", "3002", "3005"), "sbbid"));
    }

    @Test
    public void payRecordsOfDeclarationsFillThePaidAmount() {
        // Record 4 carries a period and entries with yjjemx and sjjemx; the other three hold only
        // an sbbid, an amount and a date.
        DataStore.load("{\"bdtaxr_pay_record\": ["
                + "{\"id\": 1, \"sbbid\": \"3101\", \"sjje\": 10.005, \"paydate\": \"2024-04-10\"},"
                + "{\"id\": 2, \"sbbid\": \"3101\", \"sjje\": 2.004, \"paydate\": \"2024-04-20\"},"
                + "{\"id\": 3, \"sbbid\": \"3202\", \"sjje\": 362.00, \"paydate\": \"2024-07-10\"},"
                + "{\"id\": 4, \"sbbid\": \"3201\", \"skssqq\": \"2024-01-01\", \"skssqz\": \"2024-03-31\", \"paydate\": \"2024-04-15\", \"entryentity\": ["
                + "{\"taxitem\": \"从租计征\", \"yjjemx\": 120.00, \"sjjemx\": 120.00}, {\"taxitem\": \"从租计征\", \"yjjemx\": 300.0, \"sjjemx\": 299.99}]}]}");
        // Worked through: 10.005 and 2.004 round to 10.01 and 2.00, total 12.01 dated 2024-04-20,
        // while the entry keeps 10.005. Detail 7001 (ynse 300) takes the entry whose yjjemx is
        // 300.0 and so pays 299.99 on 2024-04-15. Detail 7002 (ynse 50) finds no equal yjjemx and
        // gets 0 with no date.
        write("2", declare("qysdsjb", "3", 3101, "C", "2024-01-01", "2024-03-31"), declare("fcscztdsys", "7", 3202, "C", "2024-04-01", "2024-06-30"),
                declare("ccxws", "3", 3201, "C", "2024-01-01", "2024-03-31"));
        // 每笔缴款一条分录，合计逐笔四舍五入到两位，日期取最后一笔；房产税只留分录；
        // 车船税类取应缴与明细税额相等的那一笔
        assertEquals("12.01 2024-04-20 10.005; 0 null 362; 299.99 2024-04-15 299.99; 0 null null",
                dump(rows("tctb_tjsjb", "3101", "3202", "7001", "7002"), "sjsj", "jkdate", "entryentity.djtsjsj"));
    }

    @Test
    public void generalDeclarationTakesAPayRecordOnlyWhenExactlyOneMatches() {
        // Two source rows share sbbid 3301, and two rule configs supply groups that become those
        // rows' tax types.
        DataStore.load("{\"totf_sjfzsf_dtb\": ["
                + "{\"id\": 7101, \"sbbid\": 3301, \"zspm\": \"工会经费\", \"startdate\": \"2024-01-01\", \"enddate\": \"2024-03-31\", \"ybse\": 40.0},"
                + "{\"id\": 7102, \"sbbid\": 3301, \"zspm\": \"垃圾处理费\", \"startdate\": \"2024-01-01\", \"enddate\": \"2024-03-31\", \"ybse\": 15.0}],"
                + "\"tctsa_tjsjb_rule_config\": ["
                + "{\"number\": \"GHJF\", \"type\": \"qtsf_tysbb\", \"group\": 1457212597437747200, \"businesssource\": \"0\", \"effectdate\": \"2019-01-01\","
                + " \"invaliddate\": \"2099-12-31\", \"entryentity\": [{\"accessfield\": \"ynse\"}]},"
                + "{\"number\": \"LJCLF\", \"type\": \"qtsf_tysbb\", \"group\": 1457213271932163072, \"businesssource\": \"0\", \"effectdate\": \"2019-01-01\","
                + " \"invaliddate\": \"2099-12-31\", \"entryentity\": [{\"accessfield\": \"ynse\"}]}],"
                + "\"bdtaxr_pay_record\": [{\"id\": 1, \"sbbid\": \"3301\", \"skssqq\": \"2024-01-01\", \"skssqz\": \"2024-03-31\", \"paydate\": \"2024-04-18\","
                + " \"entryentity\": [{\"taxitem\": \"ghjf\", \"sjjemx\": 40.0}, {\"taxitem\": \"ljclf\", \"sjjemx\": 12.0}, {\"taxitem\": \"ljclf\", \"sjjemx\": 3.0}]}]}");
        // Expected: 7101 takes 40 dated 2024-04-18 from the single "ghjf" entry, while 7102 gets 0
        // and no date because the record holds two "ljclf" entries (12 and 3) rather than one;
        // both rows carry formno SB-3301.
        write("1", declare("qtsf_tysbb", "1457212597437747200", 3301, "C", "2024-01-01", "2024-03-31"));
        assertEquals("7101 1457212597437747200 40 2024-04-18 SB-3301; 7102 1457213271932163072 0 null SB-3301",
                dump(rows("tctb_tjsjb", "7101", "7102"), "sbbid", "taxtype", "sjsj", "jkdate", "formno"));
    }

    @Test
    public void rewritingADraftOrAProvisionReplacesItsRows() {
        // 该税区的美国底稿存为另一税种，重写时删除条件与之一致
        DataStore.load("{\"gtcp_draft_tab\": [{\"id\": 1, \"draftid\": 8204, \"tab\": \"TX\", \"taxareagroup\": 1681071243350195200}]}");
        // The rule's taxareagroup is set to the draft tab's, so the draft's write and its delete
        // condition use the same tax area.
        DataStore.rows("tctsa_tjsjb_rule_config").stream().filter(rule -> "HWS-US-CA".equals(rule.getString("number")))
                .forEach(rule -> rule.set("taxareagroup", 1681071243350195200L));
        TjsjhwsWriteBackBean draft = new TjsjhwsWriteBackBean("DG-8204", 100L, US, US_TAX, 0L, day("2024-01-01"), day("2024-03-31"), "4", null, 8204L, "C", "1");
        TjsjjtzjbWriteBackBean provision = new TjsjjtzjbWriteBackBean("JT-8001", 100L, 100L, 1L, 1L, 0L, 71L, day("2024-03-01"), day("2024-03-31"),
                1L, null, "1", "3", null, 8001L, "C", "1", "itp_proviston_taxes");
        // Each bean is written twice; one row per sbbid afterwards shows that the second write
        // replaced the first.
        write("1", draft, provision);
        write("1", draft, provision);
        assertEquals("1682650334692126720 1681071243350195200", dump(rows("tctb_tjsjb", "8204"), "taxtype", "taxareagroup"));
        assertEquals("1708040530098667520 78000", dump(rows("tctsa_provision_tjsjb", "8001"), "taxareagroup", "sjtotal"));
    }

    @Test
    public void fixedFillingWithoutSourceRowsIsNotSaved() {
        // 8402 (2023 Q4) has no source rows and is not saved; 8401 (2024 Q1) sums its entries, 150
        // + 25.5 = 175.5.
        write("1", new TsjsbTaxReportWriteBackBean(day("2023-10-01"), day("2023-12-31"), "1", 100L, "8", 8402L, "C", "1", "1", 8402L),
                new TsjsbTaxReportWriteBackBean(day("2024-01-01"), day("2024-03-31"), "1", 100L, "8", 8401L, "C", "1", "1", 8401L));
        assertEquals("8401 175.5", dump(rows("tctb_tjsjb", "8402", "8401"), "sbbid", "ynse"));
    }
}
