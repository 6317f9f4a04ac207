// Stand-in for the host platform: select-string builders of the sibling app.
package kd.tsc.tsrbd.common.util;

public class TSCBaseUtils {

    /** The properties joined with commas, e.g. "id,name". */
    public static String getSelectPropertiesString(String... properties) {
        return String.join(",", properties);
    }

    /** The path parts joined with dots, e.g. "interviewer.id". */
    public static String getSelPropDot(String... parts) {
        return String.join(".", parts);
    }
}
