/*
 * Parses numeric strings leniently and formats them for display. The three parse*OrDefault methods
 * catch every exception and fall back to the given default, and the two formatters that need a
 * number rely on parseFloatOrDefault, so bad input becomes zero rather than an error.
 */
package app.util;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 格式化为两位小数
     */
    public static String formatTwoDecimals(String numValue) {
        // Unparseable or null input becomes 0, so "abc" formats as "0.00"; "3.14159" gives "3.14".
        float number = NumberUtils.parseFloatOrDefault(numValue, 0.0f);
        final DecimalFormat df = new DecimalFormat("0.00");
        // DecimalFormat.format 返回的是字符串
        return df.format(number);
    }

    public static String formatChineseCount(final String numValue) {
        final float number = NumberUtils.parseFloatOrDefault(numValue, 0.0f);
        String result;
        // Below ten thousand the original string is returned untouched, including input that
        // failed to parse.
        if (number < 10000) {
            result = numValue;
            // 不足十千的按照正常的数字去算
        } else {
            // Example: "123456" gives 12.3456 and then "12.35万"; "250000000" is over the
            // hundred-million bound and gives "2.5亿".
            final DecimalFormat df = new DecimalFormat("#0.##");
            // 十千以上的按照中文的算法
            if (number > 100000000) {
                // 亿为单位
                result = df.format(number / 100000000) + "亿";
            } else {
                // 万为单位
                result = df.format(number / 10000) + "万";
            }
        }
        return result;
    }

    /**
     * 去掉多余的小数位，例如 "12.50" 为 "12.5"，"3.00" 为 "3"；无法解析时原样返回
     */
    public static String formatNumber(String numValue) {
        try {
            return new DecimalFormat("#0.##").format(Double.parseDouble(numValue));
        } catch (final Exception e) {
            // Double.parseDouble throws NullPointerException for null, which lands here and yields
            // "0".
            return numValue == null ? "0" : numValue;
        }
    }

    /**
     * @param defValue 解析失败时的默认值
     * @param numValue 数值字符串
     * @return Float
     */
    public static float parseFloatOrDefault(String numValue, float defValue) {
        float val = defValue;

        try {
            // Null input throws inside parseFloat and is caught like any other failure.
            val = Float.parseFloat(numValue);
        } catch (final Exception e) {
            // 解析失败时返回默认值
        }

        return val;
    }

    /**
     * @param defValue 解析失败时的默认值
     * @param numValue 数值字符串
     * @return Integer
     */
    public static int parseIntOrDefault(String numValue, int defValue) {
        int val = defValue;

        try {
            val = Integer.parseInt(numValue);
        } catch (final Exception e) {
            // 解析失败时返回默认值
        }

        return val;
    }

    /**
     * @param defValue 解析失败时的默认值
     * @param numValue 数值字符串
     * @return Long
     */
    public static long parseLongOrDefault(String numValue, long defValue) {
        long val = defValue;

        try {
            val = Long.parseLong(numValue);
        } catch (final Exception e) {
            // 解析失败时返回默认值
        }

        return val;
    }

}
