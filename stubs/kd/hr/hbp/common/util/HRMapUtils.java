// Stand-in for the host platform: map construction.
package kd.hr.hbp.common.util;

import java.util.HashMap;

public class HRMapUtils {

    private HRMapUtils() {
    }

    /** A hash map that holds expectedSize entries without growing. */
    public static <K, V> HashMap<K, V> newHashMap(int expectedSize) {
        return new HashMap<>(Math.max(16, (int) (expectedSize / 0.75f) + 1));
    }
}
