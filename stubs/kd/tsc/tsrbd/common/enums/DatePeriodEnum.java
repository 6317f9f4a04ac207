// Stand-in for the host platform: look-back periods of home-page time filters (codes not inferable, chosen here).
package kd.tsc.tsrbd.common.enums;

public enum DatePeriodEnum {

    TODAY("today", 0, 0),
    PAST_ONE_WEEK("past_one_week", 0, 7),
    PAST_ONE_MONTH("past_one_month", 1, 0),
    PAST_THREE_MONTH("past_three_month", 3, 0),
    PAST_HALF_YEAR("past_half_year", 6, 0);

    private final String code;
    private final int months;
    private final int days;

    DatePeriodEnum(String code, int months, int days) {
        this.code = code;
        this.months = months;
        this.days = days;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    /** The period with this code, or null for an unknown code. */
    public static DatePeriodEnum getByCode(String code) {
        for (DatePeriodEnum period : values()) {
            if (period.code.equals(code)) {
                return period;
            }
        }
        return null;
    }
}
