// Stand-in for the host platform: localized patterns for work-years text of a parsed resume.
package kd.tsc.tsrbd.common.constants;

import kd.bos.dataentity.resource.ResManager;

public class RsmAnalysisKDString {

    private static final String PROJECT = "tsc-tsrbd-common";

    public static String regMonth() {
        return ResManager.loadKDString("%s个月", "RsmAnalysisKDString_0", PROJECT);
    }

    public static String regYear() {
        return ResManager.loadKDString("%s年", "RsmAnalysisKDString_1", PROJECT);
    }

    public static String regYearMonth() {
        return ResManager.loadKDString("%s年%s个月", "RsmAnalysisKDString_2", PROJECT);
    }

    public static String regInsMonth() {
        return ResManager.loadKDString("不足1个月", "RsmAnalysisKDString_3", PROJECT);
    }
}
