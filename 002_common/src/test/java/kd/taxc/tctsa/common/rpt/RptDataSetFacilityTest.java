/*
 * Checks the three data sets that RptDataSetFacility builds for report configuration 9001 from
 * reports.json: template main-table rows, cell rows with a cell map, and indicator rows computed
 * from formulas. Every query also carries billstatus = C. Results are compared as text, so
 * columns, order and nulls are checked at once. Some tests change loaded records in place, and the
 * @Before reload undoes this for the next test.
 */
package kd.taxc.tctsa.common.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.store.DataStore;

public class RptDataSetFacilityTest {

    private static final Long CONFIG = 9001L;

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/reports.json");
    }

    private static List<QFilter> filters(QFilter... filters) {
        List<QFilter> list = new ArrayList<>(Arrays.asList(filters));
        list.add(new QFilter("billstatus", "=", "C"));
        return list;
    }

    /** 每行各列以 | 连接，行之间以换行连接 */
    private static String text(DataSet dataSet) {
        StringJoiner lines = new StringJoiner("\n");
        for (Row row : dataSet) {
            StringJoiner line = new StringJoiner("|");
            for (int i = 0; i < dataSet.getRowMeta().getFieldCount(); i++) {
                line.add(String.valueOf(row.get(i)));
            }
            lines.add(line.toString());
        }
        return lines.toString();
    }

    @Test
    public void argRowsReadTheTemplateMainTable() {
        // The like filter on billno keeps bills 8001 and 8002.
        DataSet rows = RptDataSetFacility.getArgRows(CONFIG, filters(new QFilter("billno", "like", "HW-%")));
        assertEquals("id, billno, org, taxsystem, taxtype, taxareagroup, skssqq, skssqz, billstatus, draftpurpose, templateid, templatetype",
                String.join(", ", rows.getRowMeta().getFieldNames()));
        assertEquals("8001|HW-8001|103|OVERSEAS-VAT-01\n8002|HW-8002|103|OVERSEAS-VAT-01", text(rows.select("id,billno,org,templatetype")));
        // 2.0 配置没有源表：空数据集，列仍取模板主表字段
        DataStore.find("tctsa_rpt_data", CONFIG).set("type", "2.0");
        rows = RptDataSetFacility.getArgRows(CONFIG, filters());
        assertTrue(rows.isEmpty());
        assertEquals(12, rows.getRowMeta().getFieldCount());
    }

    @Test
    public void cellRowsTakeMainFieldsFixedCellsAndDynamicRowCounts() {
        ImmutablePair<DataSet, Map<String, String>> pair = RptDataSetFacility.getCellRow(CONFIG, filters());
        assertEquals("id, org, taxsystem, taxtype, taxareagroup, skssqq, skssqz, billno, templatetype, output, input, sales, lines",
                String.join(", ", pair.left.getRowMeta().getFieldNames()));
        // The lines column counts dynamic rows: 2 for 8001 and 0 for 8002.
        assertEquals("8001|103|2|1|12|HW-8001|OVERSEAS-VAT-01|1500.50|300.25|24000|2\n8002|103|2|1|12|HW-8002|OVERSEAS-VAT-01|1000|200|20000|0",
                text(pair.left.select("id,org,taxsystem,taxtype,taxareagroup,billno,templatetype,output,input,sales,lines")));
        // Map keys are the bill id, row and column joined by #. Dynamic rows add a line number
        // after the row, as in 8001#R4#2#C1.
        assertEquals("1500.50", pair.right.get("8001#R1#C1"));
        assertEquals("b", pair.right.get("8001#R4#2#C1"));
    }

    @Test
    public void valueRowsEvaluateFormulasAndNames() throws Exception {
        DataSet rows = RptDataSetFacility.getValueRows(CONFIG, filters(new QFilter("templateid", "=", 7001L)));
        // 没有公式的指标不成列
        assertEquals("id, org, orgname, taxsystem, taxtype, taxareagroup, skssqq, skssqz, ynse, ynsr, glqy, sshy, templatetype, billno",
                String.join(", ", rows.getRowMeta().getFieldNames()));
        // ynse matches output less input for each bill: 1500.50 - 300.25 = 1200.25 and 1000 - 200
        // = 800. glqy and sshy are null.
        assertEquals("8001|103|Gamma HK Ltd|2|1|12|2024-01-01|2024-03-31|1200.25|24000|null|null|OVERSEAS-VAT-01|HW-8001\n"
                + "8002|103|Gamma HK Ltd|2|1|12|2023-01-01|2023-03-31|800|20000|null|null|OVERSEAS-VAT-01|HW-8002", text(rows));
        // 取不到单据时为空数据集，列仍按指标
        rows = RptDataSetFacility.getValueRows(CONFIG, filters(new QFilter("org", "in", Arrays.asList(101L))));
        assertTrue(rows.isEmpty());
        assertEquals(14, rows.getRowMeta().getFieldCount());
    }

    @Test
    public void emptyCellsAndDecimalIdsDoNotStopTheValueRows() throws Exception {
        // 8002 没有进项单元格，8001 没有税区；税制公式得出 2.0
        DataStore.rows("tpo_declare_detail_tsd").removeIf(row -> row.getLong("id") == 7L);
        DataStore.find("tpo_declare_main_tsd", 8001L).set("taxareagroup", null);
        DynamicObjectCollection values = DataStore.find("tctsa_rpt_data", CONFIG).getDynamicObjectCollection("value_entryentity");
        // Adds two indicators: systemname evaluates @taxsystem@*1.0 and areaname reads
        // taxareagroup. Each also sets a default formula, sszd or ssxq, and the expected texts
        // show both values end up as display names.
        DynamicObject system = values.addNew();
        system.set("value_no", "systemname");
        system.set("value_formula", "@taxsystem@*1.0");
        system.set("value_default_formula", "sszd");
        DynamicObject area = values.addNew();
        area.set("value_no", "areaname");
        area.set("value_formula", "taxareagroup");
        area.set("value_default_formula", "ssxq");
        DataSet rows = RptDataSetFacility.getValueRows(CONFIG, filters(new QFilter("templateid", "=", 7001L)));
        // 8001 gets a null areaname because its taxareagroup was cleared. The decimal 2.0 from the
        // tax-system formula still resolves to a name.
        assertEquals("8001|1200.25|Hong Kong|null\n8002|1000|Hong Kong|Hong Kong area", text(rows.select("id,ynse,systemname,areaname")));
    }
}
