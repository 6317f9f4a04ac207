// Stand-in for the host platform: a query condition evaluated against the in-memory store.
package kd.bos.orm.query;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * field op value, with the conditions joined by and()/or() (which change this filter and return
 * it), evaluated left to right. A path reaches through references and entry rows; a record
 * matches if any value the path reaches does.
 */
public class QFilter implements Serializable {

    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*([\\w.]+)\\s*(not\\s+in|in|!=|<>|>=|<=|=|>|<|like|is\\s+not\\s+null|is\\s+null)\\s*(.*?)\\s*",
            Pattern.CASE_INSENSITIVE);

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase().replaceAll("\\s+", " ");
        this.value = value;
    }

    /** A condition written as text, "a = ? and b in (?, ?)", with its values in order. */
    public static QFilter of(String expression, Object... params) {
        String[] parts = expression.split("(?i)\\s+and\\s+");
        int next = 0;
        QFilter result = null;
        for (String part : parts) {
            Matcher m = CLAUSE.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("filter not understood: " + part);
            }
            String op = m.group(2);
            String text = m.group(3);
            Object value;
            if (text.startsWith("(")) {
                List<Object> list = new ArrayList<>();
                for (String item : text.substring(1, text.length() - 1).split(",")) {
                    list.add("?".equals(item.trim()) ? params[next++] : literal(item.trim()));
                }
                value = list;
            } else if ("?".equals(text)) {
                value = params[next++];
            } else {
                value = text.isEmpty() ? null : literal(text);
            }
            QFilter f = new QFilter(m.group(1), op, value);
            result = result == null ? f : result.and(f);
        }
        return result;
    }

    private static Object literal(String text) {
        if (text.startsWith("'") && text.endsWith("'")) {
            return text.substring(1, text.length() - 1);
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"and", other});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"or", other});
        }
        return this;
    }

    public void clearNests() {
        nests.clear();
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public Object getValue() {
        return value;
    }

    /** Whether a record passes this filter and its nested ones. */
    public boolean test(DynamicObject row) {
        // Records are matched in memory here, one by one, rather than turned into a database query
        // as the platform does. Nested filters combine strictly left to right, so "a and b or c"
        // reads as "(a and b) or c".
        boolean result = testSelf(row);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        if (property.matches("\\d+")) {
            // a constant on the left, as in "1 != 1" (a filter that matches nothing)
            return compare(Long.valueOf(property));
        }
        List<Object> reached = row.valuesAt(property);
        for (Object v : reached) {
            if (compare(DynamicObject.idOf(v))) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(Object v) {
        if (v == null && !cp.startsWith("is")) {
            Collection<?> given = asCollection(value);
            Object sample = given.isEmpty() ? null : DynamicObject.idOf(given.iterator().next());
            // unset numbers read 0 and unset booleans false
            v = sample instanceof Number ? (Object) 0L : sample instanceof Boolean ? (Object) Boolean.FALSE : null;
        }
        switch (cp) {
            case "is null":
                return v == null || "".equals(v);
            case "is not null":
                return v != null && !"".equals(v);
            case "=":
                return value == null ? v == null : compareValues(v, value) == 0 && v != null;
            case "!=":
            case "<>":
                return value == null ? v != null : v == null || compareValues(v, value) != 0;
            case "in":
                return inValues(v);
            case "not in":
                return !inValues(v);
            case ">":
                return v != null && compareValues(v, value) > 0;
            case ">=":
                return v != null && compareValues(v, value) >= 0;
            case "<":
                return v != null && compareValues(v, value) < 0;
            case "<=":
                return v != null && compareValues(v, value) <= 0;
            case "like":
                // Only % and _ become wildcards here. Any other regex character in the pattern,
                // such as ".", keeps its regex meaning, unlike SQL LIKE, where it matches itself.
                String pattern = String.valueOf(value).replace("%", ".*").replace("_", ".");
                return v != null && String.valueOf(v).matches(pattern);
            default:
                throw new IllegalArgumentException("operator not supported: " + cp);
        }
    }

    private boolean inValues(Object v) {
        for (Object candidate : asCollection(value)) {
            if (v != null && compareValues(v, DynamicObject.idOf(candidate)) == 0) {
                return true;
            }
        }
        return false;
    }

    private static Collection<?> asCollection(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            ((Iterable<?>) value).forEach(list::add);
            return list;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
            return list;
        }
        return Arrays.asList(value);
    }

    /** Numbers by value, dates by time, booleans against "1"/"0", else by text; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Object a, Object b) {
        a = DynamicObject.idOf(a);
        b = DynamicObject.idOf(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(DynamicObject.toBoolean(a), DynamicObject.toBoolean(b));
        }
        if (isDate(a) || isDate(b)) {
            Date da = DynamicObject.toDate(a);
            Date db = DynamicObject.toDate(b);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new java.math.BigDecimal(a.toString().trim()).compareTo(new java.math.BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean isDate(Object o) {
        return o instanceof Date || o instanceof LocalDateTime || o instanceof LocalDate;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " nested");
    }
}
