/*
 * Tests the two row checks and the field check of EnterpriseFillQueryImportHelper. setUp reloads
 * the fixture, groups fill items by number and assignments by number and org number, and reads the
 * allowed org numbers, so every test starts from the same lookups and an empty logger. check runs
 * the period-and-item check before the org-and-assignment check. assertFails compares message
 * counts before and after to prove that a failing row adds one message.
 */
package kd.taxc.tctsa.business.reportitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.common.helper.OrgServiceHelper;

/**
 * 企业填报数据引入校验：填报事项 tctsa_fillitem、固定填报分配 tctsa_fillassign 取自 helpers.json，
 * 可用组织编码由 OrgServiceHelper.orgNumber 取当前用户的纳税主体（1001、1002）
 */
public class EnterpriseFillQueryImportHelperTest {
    private final Map<String, List<DynamicObject>> items = new HashMap<>();
    /**
     * Keyed as item number, '_', org number, e.g. "A01_1001", the form passed to checkOrgAndExist.
     */
    private final Map<String, List<DynamicObject>> assigns = new HashMap<>();
    private Set<String> orgs;
    private ImportLogger logger;

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        // Must come before OrgServiceHelper.orgNumber, whose result depends on the current user.
        RequestContext.get().setCurrUserId(1L);
        for (DynamicObject item : DataStore.rows("tctsa_fillitem")) {
            items.computeIfAbsent(item.getString("number"), k -> new ArrayList<>()).add(item);
        }
        for (DynamicObject assign : DataStore.rows("tctsa_fillassign")) {
            assigns.computeIfAbsent(assign.getString("number") + "_" + assign.getString("orgnumber"), k -> new ArrayList<>()).add(assign);
        }
        orgs = OrgServiceHelper.orgNumber();
        logger = new ImportLogger();
    }

    private static JSONObject row(String number, String period, String start, String end, String field, String value) {
        // Each row starts under org 1001, one of the allowed orgs; tests that need another org
        // replace "org".
        JSONObject obj = JSON.parseObject("{\"org\":{\"number\":\"1001\"}}");
        obj.put("number", number);
        obj.put("fillperiod", period);
        obj.put("skssqq", start);
        obj.put("skssqz", end);
        // A null field adds no value column, which is how a test builds a row with nothing filled.
        if (field != null) {
            obj.put(field, value);
        }
        return obj;
    }

    private boolean check(JSONObject obj) {
        ImportBillData data = new ImportBillData(3);
        // The && skips the org and assignment check once the period or item check fails, so a bad
        // row logs one message, not two.
        return EnterpriseFillQueryImportHelper.checkPeriodAndItem(obj, data, logger, items)
                && EnterpriseFillQueryImportHelper.checkOrgAndExist(obj, data, logger, assigns, orgs);
    }

    /** 校验不通过：记一条消息并标记该行失败 */
    private void assertFails(JSONObject obj) {
        int before = logger.getMessages().size();
        assertFalse(check(obj));
        assertEquals(before + 1, logger.getMessages().size());
        assertEquals(logger.getMessages().size(), logger.getFailedRows().size());
    }

    @Test
    public void goodMonthlyRowPassesAndGetsItsFields() {
        // 2024 is a leap year, so February ends on the 29th; a passing row gets billstatus,
        // datasource, name, description and a taxtype map filled in from its item.
        JSONObject obj = row("A01", "1", "2024-02-01", "2024-02-29", "amount", "1200.50");
        assertTrue(check(obj));
        assertTrue(logger.getMessages().isEmpty());
        assertEquals("B", obj.get("billstatus"));
        assertEquals("0", obj.get("datasource"));
        assertEquals("Water used", obj.get("name"));
        assertEquals("monthly amount", obj.get("description"));
        Map<?, ?> taxtype = (Map<?, ?>) obj.get("taxtype");
        assertEquals("number", taxtype.get("importprop"));
        assertEquals("ZZS", taxtype.get("number"));
        assertEquals("VAT", taxtype.get("name"));
    }

    @Test
    public void goodRowOfEachLongerPeriodPasses() {
        // Only the period-and-item check runs here, so no assignment is needed; in these rows
        // period 2 spans three months, 3 spans six and 4 spans twelve.
        ImportBillData data = new ImportBillData(1);
        assertTrue(EnterpriseFillQueryImportHelper.checkPeriodAndItem(row("A02", "2", "2024-04-01", "2024-06-30", "decimal", "35"), data, logger, items));
        assertTrue(EnterpriseFillQueryImportHelper.checkPeriodAndItem(row("A03", "3", "2024-07-01", "2024-12-31", "sxcontent", "leased"), data, logger, items));
        JSONObject yearly = row("A04", "4", "2024-01-01", "2024-12-31", "amount", "88");
        assertTrue(EnterpriseFillQueryImportHelper.checkPeriodAndItem(yearly, data, logger, items));
        assertEquals("GHJF", ((Map<?, ?>) yearly.get("taxtype")).get("number"));
        assertTrue(logger.getMessages().isEmpty());
    }

    @Test
    public void badItemOrPeriodFails() {
        // A99 is no item number in the fixture, and A01 passes only with period 1, so period 2
        // fails.
        assertFails(row("A99", "1", "2024-01-01", "2024-01-31", "amount", "1"));
        assertFails(row("A05", "1", "2024-01-01", "2024-01-31", "amount", "1"));
        assertFails(row("A01", "2", "2024-01-01", "2024-03-31", "amount", "1"));
    }

    @Test
    public void datesOffTheMonthBoundsOrPeriodFail() {
        // Starts on the 2nd, not the 1st; a failed row is left without billstatus.
        JSONObject obj = row("A01", "1", "2024-01-02", "2024-01-31", "amount", "1");
        assertFails(obj);
        assertNull(obj.get("billstatus"));
        // In 2024, February 28 is not the month end.
        assertFails(row("A01", "1", "2024-02-01", "2024-02-28", "amount", "1"));
        // Two months under the monthly period.
        assertFails(row("A01", "1", "2024-01-01", "2024-02-29", "amount", "1"));
        // Three months, but starting in February, off the calendar quarters.
        assertFails(row("A02", "2", "2024-02-01", "2024-04-30", "decimal", "1"));
        // Six months from April, off the calendar half-years.
        assertFails(row("A03", "3", "2024-04-01", "2024-09-30", "sxcontent", "x"));
        // Eleven months under the yearly period.
        assertFails(row("A04", "4", "2024-01-01", "2024-11-30", "amount", "1"));
    }

    @Test
    public void filledValuesMustBeOneOfTheItemsType() {
        // First no value field, then amount and sxcontent both filled, then a decimal value on
        // A01, whose passing rows use amount.
        assertFails(row("A01", "1", "2024-01-01", "2024-01-31", null, null));
        JSONObject two = row("A01", "1", "2024-01-01", "2024-01-31", "amount", "1");
        two.put("sxcontent", "note");
        assertFails(two);
        assertFails(row("A01", "1", "2024-01-01", "2024-01-31", "decimal", "1"));
    }

    @Test
    public void unknownOrgOrMissingOrDisabledAssignmentFails() {
        JSONObject otherOrg = row("A01", "1", "2024-01-01", "2024-01-31", "amount", "1");
        otherOrg.put("org", JSON.parseObject("{\"number\":\"1003\"}"));
        assertFails(otherOrg);
        // The A04 and A02 rows pass the period-and-item check in the other tests, so these
        // failures come from checkOrgAndExist.
        assertFails(row("A04", "4", "2024-01-01", "2024-12-31", "amount", "1"));
        assertFails(row("A02", "2", "2024-01-01", "2024-03-31", "decimal", "1"));
    }

    @Test
    public void amountPrecisionIsThirteenAndTwo() {
        // checkField returns null when the value fits: 13 integer digits with 2 decimals pass, as
        // does no value, while 14 integer digits or 3 decimals return non-null.
        assertNull(EnterpriseFillQueryImportHelper.checkField(row("A01", "1", null, null, "amount", "1234567890123.45")));
        assertNull(EnterpriseFillQueryImportHelper.checkField(row("A01", "1", null, null, null, null)));
        assertNotNull(EnterpriseFillQueryImportHelper.checkField(row("A01", "1", null, null, "amount", "12345678901234")));
        assertNotNull(EnterpriseFillQueryImportHelper.checkField(row("A01", "1", null, null, "amount", "1.234")));
    }
}
