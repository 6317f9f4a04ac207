/*
 * Turns a home-page time filter code into start and end timestamp strings. The helper constants
 * name the application file, interview and resume filter entities and field paths, though only the
 * period conversion uses code in this class.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.enums.DatePeriodEnum;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * 申请文件首页辅助工具类
 */
public class AppFileHomePageHelper {

    private static final HRBaseServiceHelper APP_FILE_HELPER = new HRBaseServiceHelper("tsirm_appfile");

    private static final HRBaseServiceHelper INTV_HELPER = new HRBaseServiceHelper("tsirm_argintv");

    private static final HRBaseServiceHelper FILTER_HELPER = new HRBaseServiceHelper("tsirm_resumefilter");

    private static final String KEY_INTVCANDATE = "intvcandate.fbasedataid";

    /**
     * The fields loaded per interview candidate: the candidate, their interview progress and
     * evaluation result, and the arrangement time.
     */
    private static final String INTV_SELECTPROPS = "intvcandate.fbasedataid,intvcandate.fbasedataid.intvprogress,"
            + "intvcandate.fbasedataid.intvevalresult,arrangeantime";

    private static final String INTV_FILTER_PROPS = "intvcandate.fbasedataid.recruproc";

    private static final String KEY_INTV_PROGRESS = "intvcandate.fbasedataid.intvprogress";

    private static final String KEY_INTV_RESULT = "intvcandate.fbasedataid.intvevalresult";

    /**
     * Sorts by candidate, then newest arrangement time first within each candidate.
     */
    private static final String INTV_ORDER_PROPS = "intvcandate.fbasedataid,arrangeantime desc";

    private static final String POS_RECR = "recruproc";

    private AppFileHomePageHelper() {
    }


    /**
     * The code must not be null, because equals is called on it. The map always has the keys
     * startdate and enddate.
     */
    public static Map<String, String> coversTimePeriod(String timeFilterType) {
        String startTime;
        String endTime;
        if (timeFilterType.equals("past_one_year")) {
            // "past_one_year" means the whole previous calendar year, from 01-01 00:00:00 to 12-31
            // 23:59:59, rather than the last 365 days.
            startTime = LocalDate.now().minusYears(1).getYear() +
                    "-" +
                        "01-01 00:00:00";
            endTime = LocalDate.now().minusYears(1).getYear() +
                    "-" +
                        "12-31 23:59:59";
        } else {
            // Other codes start at the day DateUtils gives for the period and end at the end of
            // tomorrow, so records from later today still fall inside the range.
            LocalDate startDate = DateUtils.getByPeriod(DatePeriodEnum.getByCode(timeFilterType));
            startTime = DateUtils.getDayStartTime(startDate);
            endTime = DateUtils.getDayEndTime(LocalDate.now().plusDays(1));
        }

        Map<String, String> timePeriod = new HashMap<>(2);
        timePeriod.put("startdate", startTime);
        timePeriod.put("enddate", endTime);
        return timePeriod;
    }


}
