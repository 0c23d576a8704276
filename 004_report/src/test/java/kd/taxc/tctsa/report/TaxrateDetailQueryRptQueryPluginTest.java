/*
 * Drives TaxrateDetailQueryRptQueryPlugin over the sample data: each test loads a filter file, may
 * edit the filter or the store, then checks the column keys getColumns keeps and selected cells of
 * the rows query returns. Cells are checked by row position and column index, with detail rows,
 * per-organisation subtotal rows and a final total row.
 */
package kd.taxc.tctsa.report;

import static kd.taxc.tctsa.report.ReportTestData.cells;
import static kd.taxc.tctsa.report.ReportTestData.load;
import static kd.taxc.tctsa.report.ReportTestData.rows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.store.DataStore;

public class TaxrateDetailQueryRptQueryPluginTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own plugin.
     */
    private final TaxrateDetailQueryRptQueryPlugin plugin = new TaxrateDetailQueryRptQueryPlugin();

    /**
     * Sets the query param before asking for columns, the same order Main uses, and offers the
     * design columns listed in the store's $columns rows.
     */
    private String columns(ReportQueryParam param) throws Throwable {
        plugin.setQueryParam(param);
        List<AbstractReportColumn> list = new ArrayList<>();
        for (DynamicObject column : DataStore.rows("$columns")) {
            list.add(new ReportColumn(column.getString("key")));
        }
        // Joins the kept field keys with spaces, so one string comparison checks both which
        // columns stay and their order.
        return plugin.getColumns(list).stream().map(c -> ((ReportColumn) c).getFieldKey()).collect(Collectors.joining(" "));
    }

    @Test
    public void domesticAndOverseasRowsWithSubtotalsAndTotal() throws Throwable {
        ReportQueryParam param = load("filter-taxrate.json");
        assertEquals("orgcol taxsystemcol taxareagroupcol taxtypecol skssqqzcol ynsecol ynsrcol sflcol sntqynsecol sntqsrcol"
                + " sntqsflcol tbbdlcol pjsflcol pcfdcol ckqjcol managareascol industrynamecol sbbnocol", columns(param));
        List<Object[]> rows = rows(plugin.query(param, null));
        // Nine rows in all; below, indexes 2 and 5 are the two organisations' subtotals, marked 0
        // in column 21, and index 8 is the total, marked -1.
        assertEquals(9, rows.size());
        // 同键两条申报合计；增值税的减免税额不参与税负率
        assertEquals("Alpha Co|1|2024年01月01日-2024年03月31日|7200.00|120000.00|6.00%|5000.00|5.56%|7.91%|5.00%|20.00%|3.00%~8.00%"
                + "|East region|Manufacturing|5001", cells(rows.get(0), 0, 3, 4, 5, 7, 8, 9, 12, 13, 14, 15, 16, 17, 18, 21));
        // 房产税扣减免税额；参考税率生效晚于所属期起，不适用
        assertEquals("7|4.80%|5.40%|-11.11%|null|null", cells(rows.get(1), 3, 8, 12, 13, 14, 16));
        assertEquals("Alpha Co|10200.00|600.00|5.65%|2.73%|0", cells(rows.get(2), 0, 5, 6, 8, 13, 21));
        assertEquals("Beta Co|6000.00|null|3.75%|-25.00%|0", cells(rows.get(5), 0, 5, 6, 8, 13, 21));
        // 境外：报表数据配置的公式 @output@-@input@，参考税率按空行业匹配
        assertEquals("Gamma HK Ltd|2|12|1200.25|24000|5.00%|800|4.00%|25.00%|4.00%|HW-8001|OVERSEAS-VAT-01|8001",
                cells(rows.get(6), 0, 1, 2, 5, 7, 8, 9, 12, 13, 14, 19, 20, 21));
        // The total's 17400.25 is the two subtotals 10200.00 and 6000.00 plus the overseas row's
        // 1200.25; only the first organisation's subtotal had a 600.00 in column 6, so the total
        // shows 600.00 there.
        assertEquals("合计|17400.25|600.00|354000.00|4.75%|12300.00|5.22%|-9.00%|-1", cells(rows.get(8), 0, 5, 6, 7, 8, 9, 12, 13, 21));
    }

    @Test
    public void singlePropertyTaxShowsReductionAndHidesOptionalColumns() throws Throwable {
        ReportQueryParam param = load("filter-taxrate-fcs.json");
        assertEquals("managareascol taxsystemcol orgcol taxareagroupcol taxtypecol skssqqzcol ynsecol jnsecol ynsrcol sflcol"
                + " industrynamecol sbbnocol", columns(param));
        List<Object[]> rows = rows(plugin.query(param, null));
        // 不显示小计时只有明细与合计；合计标签落在分组列（管辖区域）
        assertEquals(2, rows.size());
        // Without subtotals the total label lands in column 17 instead of column 0, and column 0
        // keeps the organisation name.
        assertEquals("Alpha Co|合计|3000.00|600.00|4.80%|-1", cells(rows.get(1), 0, 17, 5, 6, 8, 21));
    }

    @Test
    public void groupsByTableTypeAndDropsMissingData() throws Throwable {
        ReportQueryParam param = load("filter-taxrate.json");
        // Dimension 04 is passed through the custom params here, whereas the compare test passes
        // its dimension as a filter item.
        param.getCustomParam().put("dimension", "04");
        List<Object[]> rows = rows(plugin.query(param, null));
        assertEquals(10, rows.size());
        // 两个组织的小计：组织列不唯一则为空
        assertEquals("null|zzsybnsr|11200.00|5.60%|0", cells(rows.get(2), 0, 20, 5, 8, 21));
        assertEquals("null|合计|-1", cells(rows.get(9), 0, 20, 21));

        // 无税务主体的组织不出现；没有参考税率时参考列为空
        param = load("filter-taxrate.json");
        // These edits change only the store just loaded; the next load clears them again.
        DataStore.rows("tctb_tax_main").removeIf(row -> row.getLong("orgid") == 102L);
        DataStore.rows("tdm_ref_taxrate").clear();
        rows = rows(plugin.query(param, null));
        assertEquals("Alpha Co|Alpha Co|Alpha Co|Gamma HK Ltd|Gamma HK Ltd|合计",
                rows.stream().map(row -> String.valueOf(row[0])).collect(Collectors.joining("|")));
        assertEquals("null|null|null", cells(rows.get(0), 14, 15, 16));
    }

    @Test
    public void noFilterItemsGiveAnEmptyReport() throws Throwable {
        // The same empty filter file makes the compare plugin throw KDBizException instead of
        // returning no rows.
        assertEquals(0, rows(plugin.query(load("filter-taxrate-empty.json"), null)).size());
    }
}
