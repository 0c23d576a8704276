// Stand-in for the host platform's data set filter expressions: reads the syntax that QFilter.toString gives (and, or, not, parentheses, comparisons, in, like, is null).
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.store.Values;

class FilterParser {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?(?![\\w.])|[A-Za-z_][\\w.]*|<>|!=|>=|<=|==|[=<>(),])");
    private final List<String> tokens = new ArrayList<>();
    private int pos;

    FilterParser(String expression) {
        Matcher m = TOKEN.matcher(expression);
        int at = 0;
        while (at < expression.length() && m.find(at) && m.start() == at) {
            tokens.add(m.group(1));
            at = m.end();
        }
        if (!expression.substring(at).trim().isEmpty()) {
            throw new IllegalArgumentException("cannot read filter at: " + expression.substring(at));
        }
    }

    Predicate<Row> parse() {
        Predicate<Row> p = or();
        if (pos < tokens.size()) {
            throw new IllegalArgumentException("unexpected " + tokens.get(pos));
        }
        return p;
    }

    private Predicate<Row> or() {
        Predicate<Row> p = and();
        while (word("or")) {
            p = p.or(and());
        }
        return p;
    }

    private Predicate<Row> and() {
        Predicate<Row> p = unary();
        while (word("and")) {
            p = p.and(unary());
        }
        return p;
    }

    private Predicate<Row> unary() {
        if (word("not")) {
            return unary().negate();
        }
        if (peek("(")) {
            pos++;
            Predicate<Row> p = or();
            expect(")");
            return p;
        }
        Function<Row, Object> left = operand();
        if (word("is")) {
            boolean not = word("not");
            if (!word("null")) {
                throw new IllegalArgumentException("expected null");
            }
            return row -> (left.apply(row) == null) != not;
        }
        boolean not = word("not");
        String cp;
        if (word("in")) {
            expect("(");
            List<Function<Row, Object>> items = new ArrayList<>();
            if (!peek(")")) {
                do {
                    items.add(operand());
                } while (word(","));
            }
            expect(")");
            return row -> {
                List<Object> values = new ArrayList<>();
                items.forEach(f -> values.add(f.apply(row)));
                return Values.matches(left.apply(row), not ? "not in" : "in", values);
            };
        } else if (word("like")) {
            cp = not ? "not like" : "like";
        } else {
            cp = "==".equals(next()) ? "=" : tokens.get(pos - 1);
        }
        Function<Row, Object> right = operand();
        return row -> Values.matches(left.apply(row), cp, right.apply(row));
    }

    private Function<Row, Object> operand() {
        String t = next();
        if (t.startsWith("'")) {
            String s = t.substring(1, t.length() - 1).replace("''", "'");
            return row -> s;
        }
        if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-') {
            Object n = t.contains(".") ? new java.math.BigDecimal(t) : Long.valueOf(t);
            return row -> n;
        }
        if ("null".equalsIgnoreCase(t)) {
            return row -> null;
        }
        if ("true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t)) {
            Boolean b = Boolean.valueOf(t.toLowerCase());
            return row -> b;
        }
        return row -> row.get(t);
    }

    private boolean peek(String t) {
        return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(t);
    }

    private boolean word(String t) {
        if (peek(t)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String t) {
        if (!word(t)) {
            throw new IllegalArgumentException("expected " + t);
        }
    }

    private String next() {
        if (pos >= tokens.size()) {
            throw new IllegalArgumentException("filter ends early");
        }
        return tokens.get(pos++);
    }
}
