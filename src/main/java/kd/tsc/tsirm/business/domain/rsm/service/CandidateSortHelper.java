/*
 * Compares two records by start, end and creation dates so that later dates sort first. getResult
 * picks a branch by which of the first record's dates exist, and each branch helper then picks by
 * the second record's dates, so both sides are compared on the same kind of date where possible.
 * Equal dates fall through to the creation date. A missing date counts as epoch zero, so records
 * lacking dates sort after dated ones.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import java.util.Date;

/**
* 排序辅助类
*
*/
public class CandidateSortHelper {

    private CandidateSortHelper() {
    }

    /**
     * 时间 排序
     *
     */
    private static int getResult(
            Date o1StartDate, Date o1EndingDate, Date o1CreateDate,
            Date o2StartDate, Date o2EndingDate, Date o2CreateDate) {
        int compare;
        if (o1StartDate != null && o1EndingDate != null) {
            compare = hadStartAndEnd(o1StartDate, o1EndingDate, o1CreateDate, o2StartDate, o2EndingDate, o2CreateDate);
        } else if (o1StartDate != null) {
            compare = hadStartNoEnd(o1StartDate, o1CreateDate, o2StartDate, o2EndingDate, o2CreateDate);
        } else {
            // Reached when the first record has no start date; if its end date is also null,
            // compare treats it as zero.
            compare = noStartHadEnd(o1EndingDate, o1CreateDate, o2StartDate, o2EndingDate, o2CreateDate);
        }
        return compare;
    }

    private static int hadStartAndEnd(
            Date o1StartDate, Date o1EndingDate, Date o1CreateDate,
            Date o2StartDate, Date o2EndingDate, Date o2CreateDate) {
        int compare;
        // With both dates on both sides the end date decides first; if the second record has only
        // a start, starts are compared; otherwise end dates are compared.
        if (o2StartDate != null && o2EndingDate != null) {
            compare = compareBothDate(o1StartDate, o1EndingDate, o1CreateDate, o2StartDate, o2EndingDate, o2CreateDate);
        } else if (o2StartDate != null) {
            compare = compareSingleDate(o1StartDate, o1CreateDate, o2StartDate, o2CreateDate);
        } else {
            compare = compareSingleDate(o1EndingDate, o1CreateDate, o2EndingDate, o2CreateDate);
        }
        return compare;
    }

    private static int noStartHadEnd(Date o1EndingDate, Date o1CreateDate, Date o2StartDate, Date o2EndingDate, Date o2CreateDate) {
        int compare;
        // The second record's end date is preferred, with its start date used when the end is
        // missing.
        if (o2EndingDate != null) {
            compare = compareSingleDate(o1EndingDate, o1CreateDate, o2EndingDate, o2CreateDate);
        } else {
            compare = compareSingleDate(o1EndingDate, o1CreateDate, o2StartDate, o2CreateDate);
        }
        return compare;
    }

    private static int hadStartNoEnd(Date o1StartDate, Date o1CreateDate, Date o2StartDate, Date o2EndingDate, Date o2CreateDate) {
        int compare;
        // The second record's start date is preferred, with its end date used when the start is
        // missing.
        if (o2StartDate != null) {
            compare = compareSingleDate(o1StartDate, o1CreateDate, o2StartDate, o2CreateDate);
        } else {
            compare = compareSingleDate(o1StartDate, o1CreateDate, o2EndingDate, o2CreateDate);
        }
        return compare;
    }

    private static int compareBothDate(Date o1StartDate, Date o1EndingDate, Date o1CreateDate, Date o2StartDate, Date o2EndingDate, Date o2CreateDate) {
        int compare;/*1.截至时间-大小比较*/
        // Example: both ends on the same day, starts in 2020 and 2021. The end tie gives 0, then
        // the start comparison returns 1, so the second record sorts first.
        compare = compare(o1EndingDate, o2EndingDate);
        /*2.截至时间相同-比较开始时间*/
        if (compare == 0) {
            compare = compare(o1StartDate, o2StartDate);
        }
        /*3.开始时间相同-比较创建时间*/
        if (compare == 0) {
            compare = compare(o1CreateDate, o2CreateDate);
        }
        return compare;
    }

    private static int compareSingleDate(Date o1Date, Date o1CreateTime, Date o2Date, Date o2CreateTime) {
        int compare;/*1.时间-大小比较*/
        compare = compare(o1Date, o2Date);
        /*2.时间相同-比较创建时间*/
        if (compare == 0) {
            // The creation time breaks ties only when the main dates are equal or both missing.
            compare = compare(o1CreateTime, o2CreateTime);
        }
        return compare;
    }

    /*结束时间/时间比较 */
    private static int compare(Date first, Date second) {
        /*空-视为0*/
        long firstTime = 0;
        // Null counts as time 0, so any real date is larger and comes first.
        if (null != first) {
            firstTime = first.getTime();
        }
        long secondTime = 0;
        if (null != second) {
            secondTime = second.getTime();
        }
        /*相等返回 0*/
        if (firstTime == secondTime) {
            return 0;
        }

        /*大-往前*/
        int result = 1;
        if (firstTime > secondTime) {
            // A larger first date returns -1 and so sorts ahead. For example, 2021 against 2020
            // gives -1.
            result = -1;
        }
        return result;
    }
}
