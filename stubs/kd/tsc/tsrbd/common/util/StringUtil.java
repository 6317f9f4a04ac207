// Stand-in for the host platform: string helpers of the sibling app.
package kd.tsc.tsrbd.common.util;

public class StringUtil {

    /** True when the value equals one of the candidates. */
    public static boolean anyMatchStr(String value, String[] candidates) {
        if (value == null || candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }
        return false;
    }
}
