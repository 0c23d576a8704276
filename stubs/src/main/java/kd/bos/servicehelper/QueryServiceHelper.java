// Stand-in for the host platform's QueryServiceHelper: flat queries on the in-memory store (rows keyed by select alias, one row per entry line when an entry field is selected).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return query(entity, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        List<String[]> items = Values.selectItems(selectFields);
        List<DynamicObject[]> pairs = new ArrayList<>();
        for (DynamicObject view : views(entity, items, filters)) {
            DynamicObject flat = new DynamicObject(entity);
            for (String[] item : items) {
                Object v = view.get(item[0]);
                flat.set(item[1], v instanceof DynamicObjectCollection ? v : Values.plain(v));
            }
            pairs.add(new DynamicObject[]{view, flat});
        }
        Values.sort(pairs, orderBy, (pair, field) -> pair[1].containsProperty(field) ? pair[1].get(field) : pair[0].get(field));
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject[] pair : pairs) {
            if (top >= 0 && result.size() >= top) {
                break;
            }
            result.add(pair[1]);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<String[]> items = Values.selectItems(selectFields);
        DynamicObjectCollection rows = query(entity, selectFields, filters, orderBy, -1);
        String[] names = new String[items.size()];
        DataType[] types = new DataType[items.size()];
        List<Object[]> data = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i)[1];
            types[i] = DataType.StringType;
            for (DynamicObject row : rows) {
                if (row.get(i) != null) {
                    types[i] = DataType.of(row.get(i));
                    break;
                }
            }
        }
        for (DynamicObject row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(i);
            }
            data.add(values);
        }
        RowMeta meta = RowMetaFactory.createRowMeta(names, types);
        return new DataSet(meta, data);
    }

    /** The matching rows; when a selected path runs through an entry collection, one view per line holding only that line. */
    private static List<DynamicObject> views(String entity, List<String[]> items, QFilter[] filters) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : new ArrayList<>(DataStore.rows(entity))) {
            String entry = null;
            for (String[] item : items) {
                String first = item[0].split("\\.")[0];
                if (item[0].contains(".") && row.get(first) instanceof DynamicObjectCollection) {
                    entry = first;
                    break;
                }
            }
            List<DynamicObject> candidates = new ArrayList<>();
            if (entry == null) {
                candidates.add(row);
            } else {
                DynamicObjectCollection lines = (DynamicObjectCollection) row.get(entry);
                for (int i = 0; i < Math.max(1, lines.size()); i++) {
                    DynamicObject view = new DynamicObject(row.getEntityName());
                    for (String key : row.keys()) {
                        view.set(key, row.get(key));
                    }
                    DynamicObjectCollection one = new DynamicObjectCollection();
                    if (!lines.isEmpty()) {
                        one.add(lines.get(i));
                    }
                    view.set(entry, one);
                    candidates.add(view);
                }
            }
            for (DynamicObject c : candidates) {
                if (QFilter.matchAll(c, filters)) {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
