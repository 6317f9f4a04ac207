// Stand-in for the host platform: null-safe string checks.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsAny(String s, String... candidates) {
        if (candidates != null) {
            for (String candidate : candidates) {
                if (equals(s, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }
}
