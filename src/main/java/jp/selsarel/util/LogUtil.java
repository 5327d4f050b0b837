/*
 * Static helpers around SLF4J that look up the logger by tag and check its level before logging.
 * The trace helpers check isDebugEnabled rather than isTraceEnabled, so they go on to call trace
 * whenever debug is on, and the logger decides whether trace output appears.
 */
package jp.selsarel.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class LogUtil {
    /**
     * Fills {} placeholders from args in order: "a={} b={}" with 1 and 2 gives "a=1 b=2".
     */
    public static String formatMessage(String format, Object... args) {
        FormattingTuple msg;
        msg = MessageFormatter.arrayFormat(format, args);
        return msg.getMessage();
    }

    public static void logError(String tag, Exception e, String fmt, Object... arg) {
        if (LogUtil.isErrorEnabled(tag)) {
            String msg = formatMessage(fmt, arg);
            org.slf4j.Logger log = LoggerFactory.getLogger(tag);
            log.error(msg, e);
        }
    }

    /**
     * A two-argument call resolves here, since Java tries non-varargs overloads first, so a lone
     * format string is logged as is, braces and all; null becomes "null".
     */
    public static void logTrace(String tag, Object msg) {
        if (LogUtil.isDebugEnabled(tag)) {
            Logger log = LoggerFactory.getLogger(tag);
            log.trace(String.valueOf(msg));
        }
    }

    public static void logError(String tag, Object msg, Exception e) {
        if (LogUtil.isErrorEnabled(tag)) {
            Logger log = LoggerFactory.getLogger(tag);
            log.error(String.valueOf(msg), e);
        }
    }

    public static void logError(String tag, Object msg, Throwable e) {
        if (LogUtil.isErrorEnabled(tag)) {
            Logger log = LoggerFactory.getLogger(tag);
            log.error(String.valueOf(msg), e);
        }
    }

    public static void logTrace(String tag, String fmt, Object... arg) {
        if (LogUtil.isDebugEnabled(tag)) {
            Logger log = LoggerFactory.getLogger(tag);
            log.trace(fmt, arg);
        }
    }

    public static boolean isErrorEnabled(String tag) {
        Logger log = LoggerFactory.getLogger(tag);
        return log == null ? false : log.isErrorEnabled();
    }

    public static boolean isDebugEnabled(String tag) {
        Logger log = LoggerFactory.getLogger(tag);
        return log == null ? false : log.isDebugEnabled();
    }
}
