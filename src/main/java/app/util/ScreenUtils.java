/*
 * Converts dp and sp to pixels and reads the screen size from the resources' DisplayMetrics, both
 * in pixels and, for ad sizing, in dp.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp values grow with the system text
        // size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 模板广告的期望宽度，单位 dp：整屏宽
     */
    public static float getAdWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp: 1080 px at density 3.0 is 360 dp. The result stays
        // a float, with no rounding.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * 模板广告的期望高度，单位 dp：整屏高
     */
    public static float getAdHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
