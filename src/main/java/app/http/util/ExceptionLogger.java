/*
 * Writes a throwable's full stack trace as a single error log entry.
 */
package app.http.util;

import app.util.LogUtils;

/**
 * 记录被吞掉的异常
 */
public class ExceptionLogger {

    public static void log(Throwable throwable) {
        LogUtils.logError(LogUtils.stackTraceToString(throwable));
    }
}
