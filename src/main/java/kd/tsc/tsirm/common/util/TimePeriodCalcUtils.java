/*
 * Set arithmetic on lists of time spans: union (merge spans that overlap or touch), intersection
 * (the overlaps of every span of one list with every span of the other) and subtraction (what is
 * left of the first list once the spans of the second are taken out). Spans with a null start or
 * end carry no time and are skipped. The results are always new TimePeriod objects, sorted by
 * start, and never hold an empty span, so callers may change them freely.
 */
package kd.tsc.tsirm.common.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.tsc.tsirm.common.entity.intv.ableintvtime.TimePeriod;

/**
 * 时间段计算工具类
 */
public class TimePeriodCalcUtils {

    private TimePeriodCalcUtils() {
    }

    /**
     * 时间段差集：periods 减去 subtractPeriods 的并集
     * For example [09:00-12:00] minus [10:00-11:00] gives [09:00-10:00, 11:00-12:00]. Each
     * remaining piece keeps the time type of the span it was cut from.
     * @param periods 被减时间段
     * @param subtractPeriods 减去的时间段
     * @return 差集
     */
    public static List<TimePeriod> getTimePeriodListSubtract(List<TimePeriod> periods, List<TimePeriod> subtractPeriods) {
        List<TimePeriod> result = new ArrayList<>();
        List<TimePeriod> cuts = unionTimePeriod(subtractPeriods);
        for (TimePeriod period : validPeriods(periods)) {
            Date start = period.getStartTime();
            Date end = period.getEndTime();
            for (TimePeriod cut : cuts) {
                if (!start.before(end)) {
                    break;
                }
                // cuts are sorted and do not overlap, so whatever lies before this cut is final.
                if (!cut.getEndTime().after(start) || !cut.getStartTime().before(end)) {
                    continue;
                }
                if (cut.getStartTime().after(start)) {
                    result.add(newPeriod(start, cut.getStartTime(), period.getTimeType()));
                }
                start = cut.getEndTime();
            }
            if (start.before(end)) {
                result.add(newPeriod(start, end, period.getTimeType()));
            }
        }
        result.sort(Comparator.comparing(TimePeriod::getStartTime));
        return result;
    }

    /**
     * 时间段交集：两组时间段两两相交的部分
     * For example [09:00-11:00, 13:00-15:00] with [10:00-14:00] gives [10:00-11:00, 13:00-14:00].
     * @param periodsA 时间段A
     * @param periodsB 时间段B
     * @return 交集
     */
    public static List<TimePeriod> getTimePeriodListIntersection(List<TimePeriod> periodsA, List<TimePeriod> periodsB) {
        List<TimePeriod> result = new ArrayList<>();
        List<TimePeriod> validB = validPeriods(periodsB);
        for (TimePeriod periodA : validPeriods(periodsA)) {
            for (TimePeriod periodB : validB) {
                Date start = later(periodA.getStartTime(), periodB.getStartTime());
                Date end = earlier(periodA.getEndTime(), periodB.getEndTime());
                if (start.before(end)) {
                    result.add(newPeriod(start, end, null));
                }
            }
        }
        result.sort(Comparator.comparing(TimePeriod::getStartTime));
        return result;
    }

    /**
     * 时间段并集：按开始时间排序后合并重叠或相接的时间段
     * For example [09:00-10:00, 09:30-11:00, 11:00-12:00, 14:00-15:00] gives [09:00-12:00,
     * 14:00-15:00]. A merged span keeps the time type of its first span.
     * @param periods 时间段
     * @return 并集
     */
    public static List<TimePeriod> unionTimePeriod(List<TimePeriod> periods) {
        List<TimePeriod> sorted = validPeriods(periods);
        sorted.sort(Comparator.comparing(TimePeriod::getStartTime));
        List<TimePeriod> result = new ArrayList<>(sorted.size());
        TimePeriod current = null;
        for (TimePeriod period : sorted) {
            if (current != null && !period.getStartTime().after(current.getEndTime())) {
                current.setEndTime(later(current.getEndTime(), period.getEndTime()));
            } else {
                current = newPeriod(period.getStartTime(), period.getEndTime(), period.getTimeType());
                result.add(current);
            }
        }
        return result;
    }

    /**
     * 过滤掉开始或结束时间为空、或开始不早于结束的时间段
     */
    private static List<TimePeriod> validPeriods(List<TimePeriod> periods) {
        List<TimePeriod> valid = new ArrayList<>();
        if (periods == null) {
            return valid;
        }
        for (TimePeriod period : periods) {
            if (period != null && period.getStartTime() != null && period.getEndTime() != null
                    && period.getStartTime().before(period.getEndTime())) {
                valid.add(period);
            }
        }
        return valid;
    }

    private static TimePeriod newPeriod(Date start, Date end, Integer timeType) {
        TimePeriod period = new TimePeriod();
        period.setStartTime(start);
        period.setEndTime(end);
        period.setTimeType(timeType);
        return period;
    }

    private static Date later(Date one, Date two) {
        return one.after(two) ? one : two;
    }

    private static Date earlier(Date one, Date two) {
        return one.before(two) ? one : two;
    }
}
