// Stand-in for the host platform's algo JoinDataSet: the join builder, join(..).on(..).select(..).finish().
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.store.Values;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final JoinType type;
    private final List<String[]> keys = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right, JoinType type) {
        this.left = left;
        this.right = right;
        this.type = type;
    }

    public JoinDataSet on(String leftField, String rightField) {
        keys.add(new String[]{leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    /** Left rows in order, each joined with its matching right rows in order (a left join keeps unmatched left rows with nulls). */
    public DataSet finish() {
        DataSet l = left.select(leftFields == null ? left.getRowMeta().getFieldNames() : leftFields);
        DataSet r = right.select(rightFields == null ? right.getRowMeta().getFieldNames() : rightFields);
        RowMeta lm = l.getRowMeta();
        RowMeta rm = r.getRowMeta();
        String[] names = new String[lm.getFieldCount() + rm.getFieldCount()];
        DataType[] types = new DataType[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean isLeft = i < lm.getFieldCount();
            names[i] = isLeft ? lm.getFieldNames()[i] : rm.getFieldNames()[i - lm.getFieldCount()];
            types[i] = isLeft ? lm.getDataType(i) : rm.getDataType(i - lm.getFieldCount());
        }
        List<Object[]> leftFull = left.rest();
        List<Object[]> rightFull = right.rest();
        List<Object[]> leftRows = l.rest();
        List<Object[]> rightRows = r.rest();
        List<Object[]> out = new ArrayList<>();
        for (int i = 0; i < leftRows.size(); i++) {
            boolean matched = false;
            for (int j = 0; j < rightRows.size(); j++) {
                if (matches(leftFull.get(i), rightFull.get(j))) {
                    out.add(concat(leftRows.get(i), rightRows.get(j), rm.getFieldCount()));
                    matched = true;
                }
            }
            if (!matched && type == JoinType.LEFT) {
                out.add(concat(leftRows.get(i), null, rm.getFieldCount()));
            }
        }
        return new DataSet(new RowMeta(names, types), out);
    }

    private boolean matches(Object[] l, Object[] r) {
        for (String[] key : keys) {
            Object a = l[left.getRowMeta().index(key[0])];
            Object b = r[right.getRowMeta().index(key[1])];
            if (a == null || b == null || Values.compare(a, b) != 0) {
                return false;
            }
        }
        return true;
    }

    private static Object[] concat(Object[] l, Object[] r, int rightCount) {
        Object[] row = new Object[l.length + rightCount];
        System.arraycopy(l, 0, row, 0, l.length);
        if (r != null) {
            System.arraycopy(r, 0, row, l.length, rightCount);
        }
        return row;
    }
}
