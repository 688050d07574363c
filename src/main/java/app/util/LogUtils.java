/*
 * Wraps android.util.Log so that every level goes through one switch: when debugEnabled is false,
 * all methods except logInfoAlways return without logging. Untagged variants use the class TAG,
 * tagged ones take the caller's tag, and stackTraceToString turns a Throwable into text that can
 * be passed to any of them.
 */
package app.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    public static final String TAG = "DingBoxDNSW";
    /**
     * Mutable at runtime; changing it affects every later call from any caller.
     */
    public static boolean debugEnabled = true;

    public static void logDebug(String message) {
        if (!debugEnabled) return;
        Log.d(TAG, message);
    }

    public static void logDebugTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.d(tag, message);
    }

    public static void logError(String message) {
        if (!debugEnabled) return;
        Log.e(TAG, message);
    }

    public static void logErrorTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.e(tag, message);
    }

    /**
     * Prints the trace into a StringWriter through an auto-flushing PrintWriter, so the returned
     * text matches what printStackTrace would write to stderr.
     */
    public static String stackTraceToString(Throwable throwable) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter pw = new PrintWriter(stringWriter, true);
        throwable.printStackTrace(pw);
        pw.flush();
        stringWriter.flush();
        return stringWriter.toString();
    }

    public static void logInfo(String message) {
        if (!debugEnabled) return;
        Log.i(TAG, message);
    }

    public static void logInfoTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.i(tag, message);
    }

    /**恒久 printString*/
    public static void logInfoAlways(String message) {
        Log.i(TAG, message);
    }

    public static void logVerbose(String message) {
        if (!debugEnabled) return;
        Log.v(TAG, message);
    }

    public static void logVerboseTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.v(tag, message);
    }

    public static void logWarn(String message) {
        if (!debugEnabled) return;
        Log.w(TAG, message);
    }

    public static void logWarnTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.w(tag, message);
    }
}
