/*
 * Checks TjSbSjCompareRptQueryPlugin, which lines up provision, declared and paid amounts and can
 * convert them into a target currency. Each test loads a filter file through ReportTestData and
 * reads cells of the returned rows by position: columns 5 to 9 hold the three amounts and their
 * two differences, columns 11 to 13 the converted amounts, and column 14 a JSON key of the row's
 * dimensions, or 0 on subtotal and total rows.
 */
package kd.taxc.tctsa.report.jtsbsjcompare;

import static kd.taxc.tctsa.report.ReportTestData.cells;
import static kd.taxc.tctsa.report.ReportTestData.load;
import static kd.taxc.tctsa.report.ReportTestData.rows;
import static kd.taxc.tctsa.report.ReportTestData.setFilter;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.taxc.tctsa.report.ReportTestData;

public class TjSbSjCompareRptQueryPluginTest {

    private final TjSbSjCompareRptQueryPlugin plugin = new TjSbSjCompareRptQueryPlugin();

    @Test
    public void comparesProvisionDeclaredAndPaidInTargetCurrency() throws Throwable {
        List<Object[]> rows = rows(plugin.query(load("filter-compare.json"), null));
        assertEquals(11, rows.size());
        assertEquals("Alpha Co|China|VAT|East China|1|7000.00|7200.00|7000.00|200.00|-200.00|2|980.00|1008.00|980.00",
                cells(rows.get(0), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
        // Each run of 13 digits, as in the skssqq and skssqz values, is replaced by t so the check
        // does not rest on those values; the key order inside the text is still asserted.
        assertEquals("{\"taxareagroup\":11,\"org\":101,\"skssqz\":t,\"taxationsys\":1,\"currency\":1,\"skssqq\":t,\"taxtype\":1}",
                rows.get(0)[14].toString().replaceAll("\\d{13}", "t"));
        // 同一键两种币别：申报与实缴只归第一行
        assertEquals("Beta Co|VAT|1|3800.00|4000.00|4000.00", cells(rows.get(3), 0, 2, 4, 5, 6, 7));
        // The second currency row gets 0.00 declared and paid, so its first difference is -300.00,
        // the provision negated.
        assertEquals("Beta Co|VAT|3|300.00|0.00|0.00|-300.00|38.40", cells(rows.get(4), 0, 2, 4, 5, 6, 7, 8, 11));
        // 只有申报：中国税制记币别1，其他为0，无汇率则折算列为空
        assertEquals("Corporate income tax|1|0.00|2000.00|1500.00|280.00", cells(rows.get(5), 2, 4, 5, 6, 7, 12));
        assertEquals("Stamp duty|3|150.00|0.00|19.20", cells(rows.get(7), 2, 4, 5, 6, 11));
        assertEquals("Corporate income tax|0|900.00|null|null", cells(rows.get(8), 2, 4, 6, 11, 12));
        // The differences are declared minus provision and paid minus declared: 6000.00 - 4100.00
        // = 1900.00 and 5500.00 - 6000.00 = -500.00; the first row and the total follow the same
        // rule, 7200.00 - 7000.00 = 200.00 and 16500.00 - 13650.00 = 2850.00.
        assertEquals("小计||null|4100.00|6000.00|5500.00|1900.00|-500.00|2|570.40|840.00|770.00|0",
                cells(rows.get(6), 0, 1, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14));
        assertEquals("合计|13650.00|16500.00|15800.00|2850.00|-700.00|1905.60|2184.00|2086.00|0",
                cells(rows.get(10), 0, 5, 6, 7, 8, 9, 11, 12, 13, 14));
    }

    @Test
    public void eachDimensionLabelsItsOwnColumn() throws Throwable {
        ReportQueryParam param = load("filter-compare-plain.json");
        List<Object[]> rows = rows(plugin.query(param, null));
        // 按税种分组，只取所选组织与中国税制，不折算
        assertEquals(9, rows.size());
        // With tax type as the dimension, the subtotal label sits in column 2, column 0 is empty
        // text and the converted columns stay null.
        assertEquals("|小计|11100.00|11200.00|11000.00|null|null", cells(rows.get(3), 0, 2, 5, 6, 7, 10, 11));
        assertEquals("合计|13500.00|15600.00|14900.00", cells(rows.get(8), 2, 5, 6, 7));
        // Each dimension code is paired with the column that should carry the total label: 01 with
        // column 0, 03 with 1, 02 with 2 and 04 with 3.
        String[] codes = {"01", "03", "02", "04"};
        for (int index = 0; index < codes.length; index++) {
            // The dimension is a filter item for this plugin, so setFilter replaces it in place
            // between queries on the same param.
            setFilter(param, "dimension", codes[index]);
            rows = rows(plugin.query(param, null));
            assertEquals(codes[index], "合计", rows.get(rows.size() - 1)[index]);
        }
    }

    @Test(expected = KDBizException.class)
    public void emptyFilterIsRejected() throws Throwable {
        // Unlike the taxrate plugin, which returns no rows for this file, this plugin rejects it
        // with KDBizException.
        plugin.query(ReportTestData.load("filter-taxrate-empty.json"), null);
    }
}
