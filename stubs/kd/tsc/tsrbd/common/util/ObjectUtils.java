// Stand-in for the host platform: value conversions of the sibling app.
package kd.tsc.tsrbd.common.util;

public class ObjectUtils {

    /** true for Boolean true, a non-zero number, "1" or "true"; false otherwise (also for null). */
    public static boolean getBooleanValOfObject(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value != null) {
            String text = value.toString().trim();
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        return false;
    }

    /** The number's int value, a numeric text parsed; 0 for null or other text. */
    public static int getIntValOfObject(Object value) {
        return (int) getLongValOfObject(value);
    }

    /** The number's long value, a numeric text parsed; 0 for null or other text. */
    public static long getLongValOfObject(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }
}
