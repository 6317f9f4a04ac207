// Stand-in for the host platform: date helpers of the sibling app (system time zone).
package kd.tsc.tsrbd.common.utils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.tsc.tsrbd.common.constants.DateFormatConstants;
import kd.tsc.tsrbd.common.enums.DatePeriodEnum;

public class DateUtils {

    public static Date nowDateTime() {
        return new Date();
    }

    public static Date getDateByLocalDateTime(LocalDateTime localDateTime) {
        return localDateTime == null ? null : Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDateTime getLocalDateTimeByDate(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    /** The Sunday of the week after the given day's (weeks start on Monday), same time of day. */
    public static LocalDateTime getNextWeekSunday(LocalDateTime dateTime) {
        return dateTime.plusWeeks(1).with(DayOfWeek.SUNDAY);
    }

    /** The first day of the period ending today; null for no period. */
    public static LocalDate getByPeriod(DatePeriodEnum period) {
        if (period == null) {
            return null;
        }
        return LocalDate.now().minusMonths(period.getMonths()).minusDays(period.getDays());
    }

    /** "yyyy-MM-dd 00:00:00" of the day; null for no day. */
    public static String getDayStartTime(LocalDate day) {
        return day == null ? null : day.atStartOfDay().format(DateFormatConstants.NORM_DATETIME_FORM);
    }

    /** "yyyy-MM-dd 23:59:59" of the day; null for no day. */
    public static String getDayEndTime(LocalDate day) {
        return day == null ? null : day.atTime(23, 59, 59).format(DateFormatConstants.NORM_DATETIME_FORM);
    }
}
