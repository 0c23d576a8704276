// Stand-in for the host platform's algo DataSet: an in-memory list of rows with a RowMeta; iterating consumes it, the operations make new data sets.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.store.Values;

public class DataSet implements Iterable<Row>, Iterator<Row> {
    private final RowMeta meta;
    private final List<Object[]> rows;
    private int pos;

    public DataSet(RowMeta meta, List<Object[]> rows) {
        this.meta = meta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return pos < rows.size();
    }

    @Override
    public Row next() {
        return new Row(meta, rows.get(pos++));
    }

    /** The rows not yet read. */
    List<Object[]> rest() {
        return new ArrayList<>(rows.subList(Math.min(pos, rows.size()), rows.size()));
    }

    public boolean isEmpty() {
        return !hasNext();
    }

    public void close() {
        pos = rows.size();
    }

    public DataSet copy() {
        return new DataSet(meta, rest());
    }

    public DataSet select(String fields) {
        return select(fields.split(","));
    }

    /** Columns by name, each "field", "field as alias" or "field alias". */
    public DataSet select(String[] fields) {
        List<String[]> items = Values.selectItems(String.join(",", fields));
        int[] idx = new int[items.size()];
        String[] names = new String[items.size()];
        DataType[] types = new DataType[items.size()];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = meta.index(items.get(i)[0]);
            names[i] = items.get(i)[1];
            types[i] = meta.getDataType(idx[i]);
        }
        List<Object[]> out = new ArrayList<>();
        for (Object[] row : rest()) {
            Object[] r = new Object[idx.length];
            for (int i = 0; i < idx.length; i++) {
                r[i] = idx[i] < row.length ? row[idx[i]] : null;
            }
            out.add(r);
        }
        return new DataSet(new RowMeta(names, types), out);
    }

    public DataSet distinct() {
        Map<List<Object>, Object[]> seen = new LinkedHashMap<>();
        for (Object[] row : rest()) {
            seen.putIfAbsent(Arrays.asList(row), row);
        }
        return new DataSet(meta, new ArrayList<>(seen.values()));
    }

    /** Rows matching an expression such as "a in (1, 2) AND (b = 'x' OR c like '%y%')", the syntax QFilter.toString gives. */
    public DataSet filter(String expression) {
        Predicate<Row> test = new FilterParser(expression).parse();
        List<Object[]> out = new ArrayList<>();
        for (Object[] row : rest()) {
            if (test.test(new Row(meta, row))) {
                out.add(row);
            }
        }
        return new DataSet(meta, out);
    }

    /** Sorted by "field [asc|desc]" items (nulls first when ascending). */
    public DataSet orderBy(String[] fields) {
        List<Object[]> out = rest();
        Values.sort(out, String.join(",", fields), (row, f) -> row[meta.index(f)]);
        return new DataSet(meta, out);
    }

    /** This data set's rows followed by the other's, with this row meta. */
    public DataSet union(DataSet other) {
        List<Object[]> out = rest();
        out.addAll(other.rest());
        return new DataSet(meta, out);
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right, JoinType.INNER);
    }

    public JoinDataSet join(DataSet right, JoinType type) {
        return new JoinDataSet(this, right, type);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    /** One data set per distinct value of the fields, in order of first appearance. */
    public DataSet[] splitByGroup(String[] fields) {
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] row : rest()) {
            groups.computeIfAbsent(key(row, fields), k -> new ArrayList<>()).add(row);
        }
        List<DataSet> out = new ArrayList<>();
        for (List<Object[]> g : groups.values()) {
            out.add(new DataSet(meta, g));
        }
        return out.toArray(new DataSet[0]);
    }

    List<Object> key(Object[] row, String[] fields) {
        List<Object> key = new ArrayList<>();
        for (String f : fields) {
            Object v = row[meta.index(f)];
            key.add(v instanceof Number ? Values.toBigDecimal(v).stripTrailingZeros() : v);
        }
        return key;
    }
}
