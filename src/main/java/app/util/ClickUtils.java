/*
 * Debounces taps using one shared static record of the last view and its time; a tap on a
 * different view always passes and resets that record.
 */
package app.util;

import android.view.View;

public class ClickUtils {
	
	
	// 这个时间值就是免疫的时间～
	public static long DEBOUNCE_INTERVAL = 600;
	public static long lastClickTime;

	public static View lastClickView;
	
	public static boolean isClickAllowed(View view) {
		return isClickAllowedWithin(view, DEBOUNCE_INTERVAL);
	}
	
	// 返回 true 表示允许本次点击，同一视图在 duration 毫秒内重复点击时返回 false
	public static boolean isClickAllowedWithin(View view, long duration) {
		if (view != lastClickView) {
			lastClickView = view;
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		
		// With the 600 ms default, a repeat at 400 ms is refused without updating the time, so
		// another at 700 ms passes.
		if (System.currentTimeMillis() - lastClickTime < duration) {
			return false;
		}

		
		lastClickTime = System.currentTimeMillis();


		return true;
	}
}
