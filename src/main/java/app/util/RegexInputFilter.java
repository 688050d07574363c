/*
 * Android calls filter for each edit. Returning null keeps the edit and returning an empty string
 * drops it.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 只放行整段匹配正则的输入，不匹配的输入被丢弃
 */
public class RegexInputFilter implements InputFilter {

    public Pattern pattern;

    public RegexInputFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        // An empty chunk is a deletion and always passes. The pattern sees only the inserted text,
        // not the resulting field content.
        if (input.length() == 0 || pattern.matcher(input).matches()) {
            return null;
        }
        return "";
    }
}
