// Stand-in for the host platform: shared date-time formats of the sibling app.
package kd.tsc.tsrbd.common.constants;

import java.time.format.DateTimeFormatter;

public interface DateFormatConstants {

    DateTimeFormatter NORM_DATETIME_FORM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
}
