// Stand-in for the host platform's QFilter: one condition (property, operator, value) with its and/or chain, tested on store rows.
package kd.bos.orm.query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.Values;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> chain = new ArrayList<>();
    private final List<Boolean> chainIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        return join(true, other);
    }

    public QFilter and(String property, String cp, Object value) {
        return join(true, new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        return join(false, other);
    }

    private QFilter join(boolean isAnd, QFilter other) {
        if (other != null) {
            chain.add(other);
            chainIsAnd.add(isAnd);
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Does the row match this filter with its chain, read left to right. A path through entries matches when any line does. */
    public boolean test(DynamicObject row) {
        boolean result = false;
        List<Object> found = row.containsProperty(property) ? Values.list(row.get(property)) : DynamicObject.values(row, property);
        if (found.isEmpty()) {
            found.add(null);
        }
        for (Object v : found) {
            if (Values.matches(v, cp, value)) {
                result = true;
                break;
            }
        }
        for (int i = 0; i < chain.size(); i++) {
            result = chainIsAnd.get(i) ? result && chain.get(i).test(row) : result || chain.get(i).test(row);
        }
        return result;
    }

    /** All filters match; a null filter is no condition. */
    public static boolean matchAll(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** An expression that DataSet.filter reads back, e.g. "(a in (1, 2)) AND (b = 'x')". */
    @Override
    public String toString() {
        String s = property + " " + cp + " " + literal(value, cp.trim().toLowerCase().endsWith("in"));
        for (int i = 0; i < chain.size(); i++) {
            s = "(" + s + ") " + (chainIsAnd.get(i) ? "AND" : "OR") + " (" + chain.get(i) + ")";
        }
        return s;
    }

    private static String literal(Object v, boolean list) {
        if (list) {
            return "(" + Values.list(v).stream().map(o -> literal(o, false)).collect(Collectors.joining(", ")) + ")";
        }
        v = Values.plain(v);
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return Values.toStr(v);
        }
        if (v instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }
}
