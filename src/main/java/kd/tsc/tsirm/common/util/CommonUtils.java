/*
 * Date helpers: the first and last instant of a day, and a strict "after" comparison.
 */
package kd.tsc.tsirm.common.util;

import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 当天开始时间 00:00:00.000
     */
    public static Date getBeginDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当天结束时间 23:59:59.999
     */
    public static Date getEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * True when date is strictly later than compareDate; equal instants give false.
     */
    public static boolean dateAfter(Date date, Date compareDate) {
        return date.getTime() > compareDate.getTime();
    }
}
