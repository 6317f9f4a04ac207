// Stand-in for the host platform: null-safe collection checks.
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRCollUtil {

    private HRCollUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
