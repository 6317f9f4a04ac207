// Stand-in for the host platform: the resource texts; here the given default text, {0} ... filled.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0 || text == null) {
            return text;
        }
        return MessageFormat.format(text.replace("'", "''"), args);
    }
}
