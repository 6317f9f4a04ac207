// Stand-in for the host platform: formats a date field for display.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRInteDateTimeUtil {

    private HRInteDateTimeUtil() {
    }

    /** A date field shows as yyyy-MM-dd whatever the entity and field. */
    public static String formatDate(String entityNumber, String field, Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
