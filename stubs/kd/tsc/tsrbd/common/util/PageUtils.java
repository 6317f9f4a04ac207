// Stand-in for the host platform: a stable page id, so one record opens in one page.
package kd.tsc.tsrbd.common.util;

public class PageUtils {

    /** The same record, app and form under the same root page always give the same id. */
    public static String getPageId(String pkId, String appId, String formId, String rootPageId) {
        return rootPageId + "_" + appId + "_" + formId + "_" + pkId;
    }
}
