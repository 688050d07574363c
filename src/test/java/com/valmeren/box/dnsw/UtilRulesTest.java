/*
 * Calls the helpers in app.util directly with edge inputs, one test per rule, and checks their
 * results; Robolectric supplies the application Context that the views and preferences need.
 */
package com.valmeren.box.dnsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmeren.box.dnsw.views.FlowLayout;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ClickUtils;
import app.util.DateUtils;
import app.util.NumberUtils;
import app.util.SpUtils;
import app.util.StringUtils;

/**
 * The rules in app.util that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mobileNumberIsElevenDigitsStartingWithOne() {
        // Valid numbers have exactly eleven digits and start with 1; a wrong first digit, ten
        // digits, a letter and null are all refused.
        assertTrue(StringUtils.isMobileNumber("13800138000"));
        assertFalse(StringUtils.isMobileNumber("23800138000"));
        assertFalse(StringUtils.isMobileNumber("1380013800"));
        assertFalse(StringUtils.isMobileNumber("1380013800a"));
        assertFalse(StringUtils.isMobileNumber(null));
    }

    @Test
    public void digitFilterDropsOtherInputAndCapsTheLength() {
        EditText editText = new EditText(context);
        StringUtils.setDigitsFilterWithLength(editText, 6);

        // With a cap of 6, "123" is kept, "a" is dropped, and of "4567" only "456" fits, giving
        // "123456".
        editText.append("123");
        editText.append("a");
        editText.append("4567");

        assertEquals("123456", editText.getText().toString());
    }

    @Test
    public void alnumFilterRefusesChineseAndSpaces() {
        EditText editText = new EditText(context);
        StringUtils.setAlnumFilter(editText);

        // Letters and digits pass, while the Chinese character and the space are refused.
        editText.append("Ab1");
        editText.append("码");
        editText.append(" ");

        assertEquals("Ab1", editText.getText().toString());
    }

    @Test
    public void numberFormats() {
        assertEquals("3.14", NumberUtils.formatTwoDecimals("3.14159"));
        // Text that does not parse gives "0.00" rather than an exception.
        assertEquals("0.00", NumberUtils.formatTwoDecimals("abc"));
        assertEquals("999", NumberUtils.formatChineseCount("999"));
        // Counts of 10^4 and more are divided by 10^4 and marked 万 (12345 gives 1.23), those of
        // 10^8 and more by 10^8 and marked 亿, with trailing zeros dropped, so 250000000 gives 2.5.
        assertEquals("1.23万", NumberUtils.formatChineseCount("12345"));
        assertEquals("2.5亿", NumberUtils.formatChineseCount("250000000"));
        // formatNumber drops trailing zeros and drops the point when nothing is left after it.
        assertEquals("12.5", NumberUtils.formatNumber("12.50"));
        assertEquals("3", NumberUtils.formatNumber("3.00"));
    }

    @Test
    public void numberParsersFallBackToTheDefault() {
        // "1.5" is not an int, so the default 7 comes back; null and unparsable text fall back the
        // same way.
        assertEquals(7, NumberUtils.parseIntOrDefault("1.5", 7));
        assertEquals(12, NumberUtils.parseIntOrDefault("12", 7));
        assertEquals(2.0f, NumberUtils.parseFloatOrDefault(null, 2.0f), 0f);
        assertEquals(1.5f, NumberUtils.parseFloatOrDefault("1.5", 0f), 0f);
        assertEquals(9L, NumberUtils.parseLongOrDefault("x", 9L));
    }

    @Test
    public void datesCompareByCalendarDay() {
        long noon = DateUtils.parseTime("2026-03-01 12:00", "yyyy-MM-dd HH:mm");
        long evening = DateUtils.parseTime("2026-03-01 23:59", "yyyy-MM-dd HH:mm");
        // One minute after 23:59 is the next day, so closeness in time does not make two times the
        // same day.
        long nextDay = DateUtils.parseTime("2026-03-02 00:00", "yyyy-MM-dd HH:mm");

        assertTrue(DateUtils.isSameDay(noon, evening));
        assertFalse(DateUtils.isSameDay(evening, nextDay));
        assertEquals("2026-03-01", DateUtils.formatMillisString(String.valueOf(noon)));
        long before = System.currentTimeMillis();
        // An unparsable date gives a time no earlier than the moment of the call.
        assertTrue(DateUtils.parseTime("not a date", "yyyy-MM-dd") >= before);
    }

    @Test
    public void preferencesRoundTrip() {
        SpUtils.putString(context, SpUtils.KEY_USER_ID, "1001");
        assertEquals("1001", SpUtils.getString(context, SpUtils.KEY_USER_ID));

        SpUtils.removeKey(context, SpUtils.KEY_USER_ID);
        // A removed key reads back as the empty string, not null.
        assertEquals("", SpUtils.getString(context, SpUtils.KEY_USER_ID));

        SpUtils.putBoolean(context, SpUtils.KEY_BOOT_FIRST, false);
        // A stored false wins over the default true.
        assertFalse(SpUtils.getBoolean(context, SpUtils.KEY_BOOT_FIRST, true));
    }

    @Test
    public void repeatedClickOnTheSameViewIsRefusedWithinTheWindow() {
        View first = new View(context);
        View second = new View(context);

        assertTrue(ClickUtils.isClickAllowed(first));
        // A second click on the same view at once is refused; another view has its own timing, and
        // a window of 0 lets its click through at once.
        assertFalse(ClickUtils.isClickAllowed(first));
        assertTrue(ClickUtils.isClickAllowed(second));
        assertTrue(ClickUtils.isClickAllowedWithin(second, 0));
    }

    @Test
    public void flowLayoutIsAsTallAsItsLines() {
        FlowLayout flow = new FlowLayout(context);
        for (int i = 0; i < 3; i++) {
            flow.addView(new TextView(context), 100, 40);
        }

        // At a 250-pixel width, two 100-pixel children fit on a line, so three children make two
        // lines of 40 pixels each, 80 in all.
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        assertEquals(80, flow.getMeasuredHeight());
    }
}
