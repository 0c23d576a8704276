// Stand-in for the host platform's algo GroupbyDataSet: the group builder, groupBy(..).sum(..).finish().
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.store.Values;

public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groupFields;
    private final List<String> sumFields = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields;
    }

    /**
     * Sum is the only aggregate offered here, while the platform's group builder also has count,
     * max, min and avg.
     */
    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    /** One row per group (in order of first appearance): the group fields, then each sum (null when every value is null). */
    public DataSet finish() {
        RowMeta meta = source.getRowMeta();
        int n = groupFields.length + sumFields.size();
        String[] names = new String[n];
        DataType[] types = new DataType[n];
        int[] idx = new int[n];
        for (int i = 0; i < n; i++) {
            names[i] = i < groupFields.length ? groupFields[i] : sumFields.get(i - groupFields.length);
            idx[i] = meta.index(names[i]);
            types[i] = meta.getDataType(idx[i]);
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : source.rest()) {
            Object[] g = groups.get(source.key(row, groupFields));
            if (g == null) {
                g = new Object[n];
                for (int i = 0; i < groupFields.length; i++) {
                    g[i] = row[idx[i]];
                }
                groups.put(source.key(row, groupFields), g);
            }
            for (int i = groupFields.length; i < n; i++) {
                BigDecimal v = Values.toBigDecimal(row[idx[i]]);
                if (v != null) {
                    g[i] = g[i] == null ? v : ((BigDecimal) g[i]).add(v);
                }
            }
        }
        List<Object[]> out = new ArrayList<>();
        for (Object[] g : groups.values()) {
            for (int i = groupFields.length; i < n; i++) {
                if (g[i] != null && (types[i] == DataType.LongType || types[i] == DataType.IntegerType)) {
                    g[i] = types[i] == DataType.LongType ? (Object) ((BigDecimal) g[i]).longValue() : (Object) ((BigDecimal) g[i]).intValue();
                }
            }
            out.add(g);
        }
        return new DataSet(new RowMeta(names, types), out);
    }
}
