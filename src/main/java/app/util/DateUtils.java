/*
 * Builds and reads date strings with a fresh SimpleDateFormat on each call, using the device's
 * default locale and time zone, so no formatter state is shared between callers. isSameDay reuses
 * formatTime, and the other methods read the system clock directly.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String getCurrentDate() {
        String time;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        // 获取系统时间
        Date curDate = new Date(System.currentTimeMillis());
        time = sdf.format(curDate);

        return time;
    }

    /**
     * 根据模板获取当前日期
     *
     * @param format 例如yyyy-MM-dd hh:mm:ss
     */
    public static String getCurrentTime(String format) {
        String time;
        SimpleDateFormat formatter = new SimpleDateFormat(
                format);
        // 获取系统时间
        Date curDate = new Date(System.currentTimeMillis());
        time = formatter.format(curDate);

        return time;
    }

    /** 返回当前系统时间「13位」 */
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
    /**
     * Subtracts from the day-of-month and lets the lenient Calendar roll over, keeping the time of
     * day. On the 3rd with daysAgo 5 the day becomes -2, which normalizes to the 28th of a 30-day
     * previous month.
     */
    public static long getTimestampDaysAgo(int daysAgo){
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date());

        int day = cl.get(Calendar.DATE);
        day = day - daysAgo;
        cl.set(Calendar.DATE,day);
        return cl.getTime().getTime();
    }

    /**
     * Both timestamps are rendered as yyyy-MM-dd in the default time zone, so the answer depends
     * on that zone rather than on UTC.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2){
        String date1 = formatTime(timestamp1, "yyyy-MM-dd");
        String date2 = formatTime(timestamp2, "yyyy-MM-dd");
        return date1.equals(date2);
    }

    public static String formatTime(long timestamp, String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(timestamp));
    }

    /**
     * On ParseException the current time is returned instead of an error, so a failed parse yields
     * a value close to now.
     */
    public static long parseTime(String timeStr, String format){
        long timestamp =  System.currentTimeMillis();

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            timestamp = formatter.parse(timeStr).getTime();
        } catch (ParseException e) {
            // 解析失败时使用当前时间
            timestamp = System.currentTimeMillis();
            e.printStackTrace();

        }

        return timestamp;
    }

    /**
     * millis must be a decimal epoch-millisecond string; a non-numeric value throws
     * NumberFormatException from Long.parseLong.
     */
    public static String formatMillisString(String millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(Long.parseLong(millis)));
    }


}
