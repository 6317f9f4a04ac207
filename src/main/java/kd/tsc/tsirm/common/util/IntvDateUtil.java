/*
 * Date and time helpers of the interview module. Interview start and end times are stored as
 * seconds after midnight of the interview date (intvstarttime, intvendtime); formatTime turns
 * such a value into clock text and intvTimeIsBeforeNow adds it to the date to compare with the
 * current moment. The other members cut a date to its day, format and parse date text, and name
 * a weekday. Everything works in the server's default time zone.
 */
package kd.tsc.tsirm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

/**
 * 面试日期工具类
 */
public class IntvDateUtil {

    /**
     * 一天中最大的秒数（23:59:59）
     */
    public static final Integer MAX_SECOND_OF_DAY = 86399;

    private static final int SECONDS_OF_DAY = 86400;

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private IntvDateUtil() {
    }

    /**
     * 将当天零点起的秒数格式化为时间
     * Values of a day or more roll over past midnight, e.g. 36000 with "HH:mm" gives "10:00" and
     * 90000 gives "01:00".
     * @param secondsOfDay 当天零点起的秒数
     * @param pattern 时间格式，如 HH:mm
     * @return 时间字符串
     */
    public static String formatTime(long secondsOfDay, String pattern) {
        LocalTime time = LocalTime.ofSecondOfDay(Math.floorMod(secondsOfDay, SECONDS_OF_DAY));
        return time.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 获取当天零点
     * @param date 日期
     * @return 当天00:00:00.000
     */
    public static Date getStartDate(Date date) {
        return CommonUtils.getBeginDate(date);
    }

    /**
     * 获取面试日期字符串（yyyy-MM-dd），日期为空时返回空字符串
     * @param date 日期
     * @return 日期字符串
     */
    public static String getIntvDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * 按格式将字符串转为日期
     * @param dateStr 日期字符串
     * @param pattern 日期格式
     * @return 日期
     */
    public static Date parseDateStr(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + dateStr + " does not match pattern " + pattern, e);
        }
    }

    /**
     * 将毫秒时间戳转为指定格式的时间字符串
     * @param stamp 毫秒时间戳
     * @param pattern 时间格式
     * @return 时间字符串
     */
    public static String stampToTime(String stamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(stamp.trim())));
    }

    /**
     * 获取星期的中文名称
     * @param week 1（周一）至 7（周日）
     * @return 星期名称，超出范围时返回空字符串
     */
    public static String weekDayCh(int week) {
        switch (week) {
            case 1:
                return ResManager.loadKDString("周一", "IntvDateUtil_0", "tsc-tsirm-common");
            case 2:
                return ResManager.loadKDString("周二", "IntvDateUtil_1", "tsc-tsirm-common");
            case 3:
                return ResManager.loadKDString("周三", "IntvDateUtil_2", "tsc-tsirm-common");
            case 4:
                return ResManager.loadKDString("周四", "IntvDateUtil_3", "tsc-tsirm-common");
            case 5:
                return ResManager.loadKDString("周五", "IntvDateUtil_4", "tsc-tsirm-common");
            case 6:
                return ResManager.loadKDString("周六", "IntvDateUtil_5", "tsc-tsirm-common");
            case 7:
                return ResManager.loadKDString("周日", "IntvDateUtil_6", "tsc-tsirm-common");
            default:
                return "";
        }
    }

    /**
     * 判断面试开始时间是否已早于当前时间
     * The start is the interview date's 00:00 plus startSecondsOfDay (null counts as 0). Without
     * a date there is no start time, so the result is false.
     * @param intvDate 面试日期
     * @param startSecondsOfDay 面试开始时间（当天零点起的秒数）
     * @return 开始时间早于当前时间时为true
     */
    public static boolean intvTimeIsBeforeNow(Date intvDate, Long startSecondsOfDay) {
        if (intvDate == null) {
            return false;
        }
        long seconds = startSecondsOfDay == null ? 0L : startSecondsOfDay;
        long startMillis = getStartDate(intvDate).getTime() + seconds * 1000L;
        return startMillis < System.currentTimeMillis();
    }
}
