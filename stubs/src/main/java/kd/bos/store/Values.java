// Stand-in only, no host equivalent: value conversion and comparison shared by the host stand-ins (store, filters, data sets).
package kd.bos.store;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public final class Values {
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private Values() {
    }

    public static boolean isDateText(String s) {
        return DATE.matcher(s).matches();
    }

    /** A reference stands for its id. */
    public static Object plain(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    public static String toStr(Object v) {
        v = plain(v);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v);
            boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
            return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        return String.valueOf(v);
    }

    public static Long toLong(Object v) {
        BigDecimal d = toBigDecimal(v);
        return d == null ? null : d.longValue();
    }

    public static BigDecimal toBigDecimal(Object v) {
        v = plain(v);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    public static boolean toBool(Object v) {
        v = plain(v);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** Compares by value: references by id, numbers whatever their class, dates as dates; null first. */
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            return toDate(a).compareTo(toDate(b));
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBool(a), toBool(b));
        }
        if ((a instanceof Number || b instanceof Number) && isNumber(a) && isNumber(b)) {
            return toBigDecimal(a).compareTo(toBigDecimal(b));
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isNumber(Object v) {
        return v instanceof Number || NUMBER.matcher(v.toString().trim()).matches();
    }

    /** One condition: left cp right, with the filter operators =, !=, <>, >, >=, <, <=, in, not in, like, not like. */
    public static boolean matches(Object left, String cp, Object right) {
        String op = cp.trim().toLowerCase().replaceAll("\\s+", " ");
        switch (op) {
            case "=":
                return compare(left, right) == 0;
            case "!=":
            case "<>":
                return compare(left, right) != 0;
            case ">":
                return both(left, right) && compare(left, right) > 0;
            case ">=":
                return both(left, right) && compare(left, right) >= 0;
            case "<":
                return both(left, right) && compare(left, right) < 0;
            case "<=":
                return both(left, right) && compare(left, right) <= 0;
            case "in":
                return in(left, right);
            case "not in":
                return !in(left, right);
            case "like":
                return like(left, right);
            case "not like":
                return !like(left, right);
            default:
                throw new IllegalArgumentException("unknown operator: " + cp);
        }
    }

    /** Select items "path", "path as alias" or "path alias", comma separated: {path, alias} pairs (alias defaults to the path text). */
    public static List<String[]> selectItems(String select) {
        List<String[]> out = new ArrayList<>();
        for (String item : select.split(",")) {
            String[] t = item.trim().split("\\s+");
            if (!t[0].isEmpty()) {
                out.add(new String[]{t[0], t.length == 1 ? t[0] : t[t.length - 1]});
            }
        }
        return out;
    }

    /** Stable sort by "field [asc|desc], ..." (nulls first when ascending). */
    public static <T> void sort(List<T> list, String orderBy, BiFunction<T, String, Object> getter) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<T> cmp = null;
        for (String part : orderBy.split(",")) {
            String[] t = part.trim().split("\\s+");
            if (t[0].isEmpty()) {
                continue;
            }
            Comparator<T> c = (a, b) -> Values.compare(getter.apply(a, t[0]), getter.apply(b, t[0]));
            if (t.length > 1 && "desc".equalsIgnoreCase(t[1])) {
                c = c.reversed();
            }
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) {
            list.sort(cmp);
        }
    }

    private static boolean both(Object a, Object b) {
        return plain(a) != null && plain(b) != null;
    }

    /** A collection, an array or one value as a list. */
    public static List<Object> list(Object v) {
        if (v instanceof Collection) {
            return new ArrayList<>((Collection<?>) v);
        }
        if (v != null && v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) {
                out.add(Array.get(v, i));
            }
            return out;
        }
        return new ArrayList<>(Arrays.asList(v));
    }

    private static boolean in(Object left, Object right) {
        for (Object o : list(right)) {
            if (plain(left) != null && compare(left, o) == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean like(Object left, Object right) {
        String s = toStr(left);
        String p = toStr(right);
        if (s == null || p == null) {
            return false;
        }
        StringBuilder re = new StringBuilder();
        for (char c : p.toCharArray()) {
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
    }
}
