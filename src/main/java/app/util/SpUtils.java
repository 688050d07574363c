/*
 * Reads and writes single values in one SharedPreferences file whose name and mode are read from
 * PREFS_NAME and PREFS_MODE on every call. Each put method and removeKey opens an editor, changes
 * one key and commits it synchronously, so the call returns only after the write; grouping several
 * keys into one write needs the object from getPrefs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * Both fields are mutable statics read on each call, so changing them sends every later read
     * and write to a different file; values written before the change stay in the old file.
     */
    public static int PREFS_MODE = Context.MODE_PRIVATE;
    public static String PREFS_NAME = "boxdnsw";
    public static final String KEY_BOOT_FIRST          = "boot_first";

    public static final String KEY_USER_ID             = "user_id";

    public static final String KEY_CHANNEL_FLAG             = "channel_flag";

    public static final String KEY_SEARCH_HISTORY      = "search_history";

    public static final String KEY_NEWER_GIFT_DATE = "newer_gift_dae";
    /**
     * This is what getString returns when the key is absent.
     */
    public static final String EMPTY_STRING = "";

    public static final String KEY_TODAY_VIDEO_TIMES   = "today_video_times";

    /**
     * The get* readers use the passed context directly, while getPrefs goes through the
     * application context. Both open the same named file.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // As in the other getters, a key stored under a different type makes the SharedPreferences
        // getter throw ClassCastException rather than return defValue.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);

        return settings.getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);

        return settings.getFloat(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        return settings.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        return settings.getLong(key, defValue);
    }

    /**
     * Handing back the SharedPreferences object lets callers read several keys or group edits into
     * one Editor with a single commit or apply, which the per-key helpers cannot do.
     */
    public static SharedPreferences getPrefs(Context context) {
        Context ctx = context.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        return prefs;
    }

    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);

        return settings.getString(key, EMPTY_STRING);
    }

    /** 删除Key */
    public static void removeKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.remove(key);
        // commit writes synchronously and reports success as a boolean that this method does not
        // pass on.
        prefsPrivateEditor.commit();

    }

    /**
     * removeKey and each put method repeat the same open, edit, commit sequence, so two
     * consecutive puts produce two separate disk writes.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.commit();

    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putFloat(key, value);
        prefsPrivateEditor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putLong(key, value);
        prefsPrivateEditor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                PREFS_MODE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        // Passing null as value removes the key, so a later getString returns EMPTY_STRING.
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }
}
