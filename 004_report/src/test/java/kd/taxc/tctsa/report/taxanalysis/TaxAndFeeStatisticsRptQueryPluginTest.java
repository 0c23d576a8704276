/*
 * Checks TaxAndFeeStatisticsRptQueryPlugin, which lays out declared or paid tax amounts per
 * organisation and tax authority, with last-year figures and growth rates per tax, and adds a
 * total row. Rows are picked by organisation and authority rather than by position, so the checks
 * do not rest on row order.
 */
package kd.taxc.tctsa.report.taxanalysis;

import static kd.taxc.tctsa.report.ReportTestData.cells;
import static kd.taxc.tctsa.report.ReportTestData.load;
import static kd.taxc.tctsa.report.ReportTestData.rows;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TaxAndFeeStatisticsRptQueryPluginTest {

    private final TaxAndFeeStatisticsRptQueryPlugin plugin = new TaxAndFeeStatisticsRptQueryPlugin();

    /** 组织与征收机关所在行的：增值税三列、企业所得税三列、房产税三列、小计、管辖区域、行业、项目、合计行标识 */
    private static String line(List<Object[]> rows, String org, String authority) {
        // Takes the first row whose columns 0 and 1 match; when none does, the row is null and
        // cells fails with a NullPointerException rather than an assertion message.
        Object[] row = rows.stream().filter(r -> org.equals(r[0]) && authority.equals(r[1])).findFirst().orElse(null);
        // Missing amounts come back as empty text while a missing project shows null, so the
        // expected strings mix the two.
        return cells(row, 2, 3, 4, 8, 9, 10, 20, 21, 22, 86, 87, 88, 89, 90);
    }

    @Test
    public void declaredAmountsByOrgAndAuthorityWithLastYear() {
        List<Object[]> rows = rows(plugin.query(load("filter-taxfee.json"), null));
        // 无税务主体的组织不出现
        assertEquals(5, rows.size());
        // The growth rate 44.00% is (7200.00 - 5000.00) / 5000.00; in the next row -11.11% is
        // (2400.00 - 2700.00) / 2700.00.
        assertEquals("7200.00|5000.00|44.00%|||||||7200.00|East region|Manufacturing|Segment A|0",
                line(rows, "Alpha Co", "East district tax office"));
        assertEquals("||||||2400.00|2700.00|-11.11%|2400.00|East region|Manufacturing|Segment A|0",
                line(rows, "Alpha Co", "Port district tax office"));
        // 上年为0不计增长率
        assertEquals("|||2000.00|0.00|||||2000.00|North region|Retail|null|0", line(rows, "Beta Co", "Port district tax office"));
        // The total row is found by an empty authority and carries 1 in its last column; it sums
        // the amount columns but leaves growth, subtotal, area, industry and project cells empty.
        assertEquals("11200.00|8500.00||2000.00|0.00||2400.00|2700.00||||||1", line(rows, "合计", ""));
    }

    @Test
    public void paidAmountsByPaymentDateForAllOrgs() {
        List<Object[]> rows = rows(plugin.query(load("filter-taxfee-paid.json"), null));
        assertEquals(5, rows.size());
        assertEquals("7000.00|||||||||7000.00|East region|Manufacturing|Segment A|0", line(rows, "Alpha Co", "East district tax office"));
        assertEquals("|||1500.00||||||1500.00|North region|Retail|null|0", line(rows, "Beta Co", "Port district tax office"));
        assertEquals("11000.00|||1500.00|||2400.00|||||||1", line(rows, "合计", ""));
    }
}
