/*
 * Rebuilds the sample data for a report test and turns it into a ReportQueryParam the way the host
 * would, then offers helpers to swap one filter item, pick cells of a row and read a DataSet into
 * arrays. load must run first in each test, since it clears and refills the store that the other
 * helpers and the tests edit.
 */
package kd.taxc.tctsa.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.store.DataStore;

/**
 * 测试用：装载示例数据与过滤文件，像宿主一样组装报表查询参数，并读出报表行
 */
public class ReportTestData {

    public static ReportQueryParam load(String filterFile) {
        // Clearing first discards rows an earlier test removed or changed, such as the tax-main
        // and reference-rate edits in the taxrate test, so each test starts from the same files.
        DataStore.clear();
        DataStore.loadFile("../example/data/reports.json");
        DataStore.loadFile("../example/data/" + filterFile);
        ReportQueryParam param = new ReportQueryParam();
        for (DynamicObject filter : DataStore.rows("$filter")) {
            for (String key : filter.keys()) {
                param.getFilter().addFilterItem(key, filter.get(key));
            }
        }
        Map<String, Object> custom = new HashMap<>();
        for (DynamicObject row : DataStore.rows("$custom")) {
            for (String key : row.keys()) {
                custom.put(key, row.get(key));
            }
        }
        param.setCustomParam(custom);
        return param;
    }

    /** 换掉一个过滤项的值 */
    public static void setFilter(ReportQueryParam param, String propName, Object value) {
        // Every item with this name is dropped before adding, so the query sees only the new value
        // rather than both.
        param.getFilter().getFilterItems().removeIf(item -> propName.equals(item.getPropName()));
        param.getFilter().addFilterItem(propName, value);
    }

    /** 取一行中的几列，以 | 连接 */
    public static String cells(Object[] row, int... indexes) {
        StringJoiner joiner = new StringJoiner("|");
        for (int index : indexes) {
            // String.valueOf turns a null cell into the text null, which is why expected strings
            // contain null; cells(row, 0, 3) on a row {"X", a, b, null} gives X|null.
            joiner.add(String.valueOf(row[index]));
        }
        return joiner.toString();
    }

    public static List<Object[]> rows(DataSet dataSet) {
        List<Object[]> rows = new ArrayList<>();
        // Iterating advances the data set, so it can be read only once; calling rows again on the
        // same set returns an empty list.
        for (Row row : dataSet) {
            Object[] values = new Object[dataSet.getRowMeta().getFieldCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(i);
            }
            rows.add(values);
        }
        return rows;
    }
}
