// Stand-in for the host platform: hands out loggers that write to java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            private String fmt(String format, Object... args) {
                String s = format;
                for (Object a : args) {
                    if (!(a instanceof Throwable)) {
                        s = s.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(a)));
                    }
                }
                return s;
            }

            public void debug(String format, Object... args) {
                logger.fine(fmt(format, args));
            }

            public void info(String msg) {
                logger.info(msg);
            }

            public void info(String format, Object... args) {
                logger.info(fmt(format, args));
            }

            public void warn(String msg) {
                logger.warning(msg);
            }

            public void warn(String msg, Throwable t) {
                logger.log(Level.WARNING, msg, t);
            }

            public void warn(String format, Object... args) {
                logger.warning(fmt(format, args));
            }

            public void error(String msg) {
                logger.severe(msg);
            }

            public void error(String msg, Throwable t) {
                logger.log(Level.SEVERE, msg, t);
            }

            public void error(String format, Object... args) {
                logger.severe(fmt(format, args));
            }
        };
    }
}
