/*
 * Static accessors over android.os.Build for the device brand, model and Android release string.
 */
package app.util;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
