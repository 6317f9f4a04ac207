// Stand-in for the host platform: null-safe array checks.
package kd.hr.hbp.common.util;

public class HRArrayUtils {

    private HRArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
