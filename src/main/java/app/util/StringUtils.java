/*
 * Cleans and formats strings and restricts what an EditText accepts. Most filter setters build an
 * InputFilter array with a RegexInputFilter at index 0 and, when a length limit applies, an
 * InputFilter.LengthFilter at index 1, then switch off the full-screen extract editor and replace
 * the view's filters. isDecimalWithMaxDigits goes through matchesRegex, which requires the whole
 * string to match.
 */
package app.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

    public static final String TAG = "StringUtils";

    /**移除所有特殊符号*/
    public static String removeSpecialChars(String data) throws PatternSyntaxException {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        // Anything outside CJK unified ideographs, '.', word characters and the space is dropped,
        // then the ends are trimmed: "Hi! 你好@" becomes "Hi 你好".
        String patString = "[^\\u4E00-\\u9FA5.\\w ]+";

        Pattern pattern = Pattern.compile(patString);
        Matcher matcher = pattern.matcher(data);
        String dest;
        dest = matcher.replaceAll("");
        // 去除字符串首尾空白
        dest = dest.trim();

        return dest;
    }

    public static String addSpaceEvery4(CharSequence s) {
        // Existing spaces are stripped first so the grouping restarts from clean input.
        s = s.toString().replaceAll(" ", "");
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            builder.append(s.charAt(i));
            // A space follows every fourth character unless it is the last one, so "12345678"
            // becomes "1234 5678" with no trailing space.
            if (s.charAt(i) != ' ' && ((i != 0) && ((i + 1) % 4 == 0) && i < s.length() - 1)) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    /**
     * Draws each character independently from 26 lowercase letters and 10 digits with a new
     * Random; a length of 0 or less gives an empty string.
     */
    public static String randomAlphanumeric(int length) {
        String randomSet = "abcdefghijklmnopqrstuvwxyz0123456789";
        int max = randomSet.length();
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(randomSet.charAt(random.nextInt(max)));
        }
        return sb.toString();
    }

    public static String formatThousands(String speedValue){

        // The pattern groups the integer part by three and keeps no fraction digits, so
        // "1234567.8" becomes "1,234,568"; input Double.parseDouble rejects throws
        // NumberFormatException.
        DecimalFormat fNum = new DecimalFormat(",###");
        double numDou = Double.parseDouble(speedValue);
        return fNum.format(numDou);

    }

    /**
     * 正则匹配
     */
    public static boolean matchesRegex(String matchStr, String regex) {
        // The pattern is compiled on every call, and matches() needs the whole string to fit, not
        // just a part of it.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(matchStr);
        return m.matches();
    }

    /**
     * 是不是电话号
     */
    public static boolean isMobileNumber(String cellNumber) {
        try {
            // Matches exactly 11 digits beginning with 1; null input throws inside matcher and is
            // caught as false.
            Pattern pattern = Pattern.compile("[1]\\d{10}");
            Matcher matcher = pattern.matcher(cellNumber);

            return matcher.matches();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断数字的小数位数是否不超过某个数，
     * 比如 2.356 的小数位数是否不超过2
     */
    public static boolean isDecimalWithMaxDigits(String numStr, int maxDigits) {
        // With maxDigits 2 the regex is ^\d+\.?\d{0,2}$: "2.35" passes, "2.356" fails, and since
        // the dot is optional a plain integer also passes.
        String regex = "^\\d+\\.?\\d{0," + maxDigits + "}$";
        return StringUtils.matchesRegex(numStr, regex);
    }

    /**
     * 设置EditText的最大长度
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        applyInputFilters(editText, null, maxLength);
    }

    /**
     * 给edittext 指定允许输入的正则匹配字符串
     */
    public static void setAllowedPattern(EditText editText, String patternStr) {
        applyInputFilters(editText, patternStr, -1);
    }

    /**
     * 给EditText添加输入过滤器包括，正则匹配和长度限制
     */
    public static void applyInputFilters(EditText editText, String patternStr, int maxLength) {
        // Nothing is changed when there is neither a pattern nor a positive length.
        if (TextUtils.isEmpty(patternStr) && maxLength <= 0) {
            return ;
        }

        InputFilter[] filters = null;

        if (TextUtils.isEmpty(patternStr) && maxLength > 0) {
            filters = new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            };
        } else if (!TextUtils.isEmpty(patternStr) && maxLength <=0) {
            filters = new InputFilter[]{
                    new RegexInputFilter(patternStr)
            };
        } else {
            // Reached only when both a pattern and a positive length are given; the pattern filter
            // sits before the length limit.
            filters = new InputFilter[]{
                    new RegexInputFilter(patternStr),
                    new InputFilter.LengthFilter(maxLength)
            };
        }

        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // setFilters replaces any filters already on the view, including a maxLength set in layout
        // XML.
        editText.setFilters(filters);
    }

    public static void setDefaultTextFilter(Context context, EditText editText) {
        setTextFilter(context, editText, -1);
    }

    public static void setTextFilter(Context context, EditText editText, int maxlength_num) {
        InputFilter[] filters = null;
        // Only exactly -1 means no limit here and in the alnum and digit variants; the Chinese
        // variants instead treat any value of 0 or less as no limit.
        if (maxlength_num == -1) {
            filters = new InputFilter[1];
        } else {
            filters = new InputFilter[2];
            filters[1] = new InputFilter.LengthFilter(maxlength_num);
        }

        // Allows CJK ideographs, word characters, the middle dot and the listed ASCII and
        // full-width punctuation, brackets and space.
        filters[0] = new RegexInputFilter("[\\u4E00-\\u9FA5.·\\w\\+\\-\\,\\;\\，\\；\\。<>《》()（） ]+");


        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }

    /**
     * 仅仅允许字母和数字的输入
     */
    public static void setAlnumFilter(EditText editText) {
        setAlnumFilterWithLength(editText, -1);
    }

    public static void setAlnumFilterWithLength(EditText editText, int maxlength_num) {
        InputFilter[] filters = null;
        if (maxlength_num == -1) {
            filters = new InputFilter[1];
        } else {
            filters = new InputFilter[2];
            filters[1] = new InputFilter.LengthFilter(maxlength_num);
        }
        filters[0] = new RegexInputFilter("[A-Za-z0-9]+");

        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }

    public static void setAlnumSpaceFilter(EditText editText) {
        final InputFilter[] filters = new InputFilter[1];
        // Same character set as the alnum filter plus the space, and never with a length limit.
        filters[0] = new RegexInputFilter("[A-Za-z0-9 ]+");
        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }

    /**
     * 仅仅允许数字的输入
     */
    public static void setDigitsFilter(EditText editText) {
        setDigitsFilterWithLength(editText, -1);
    }

    public static void setDigitsFilterWithLength(EditText editText, int maxlength_num) {
        InputFilter[] filters = null;
        if (maxlength_num == -1) {
            filters = new InputFilter[1];
        } else {
            filters = new InputFilter[2];
            filters[1] = new InputFilter.LengthFilter(maxlength_num);
        }

        String chinesereg = "[0-9]+";
        filters[0] = new RegexInputFilter(chinesereg);

        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);

        // Also switches the keyboard to numeric input, which replaces whatever input type the view
        // had.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public static void setChineseFilter(EditText editText) {
        setChineseFilterWithLength(editText, -1);
    }

    public static void setChineseFilterWithLength(EditText editText, int maxlength_num) {
        InputFilter[] filters = null;
        if (maxlength_num > 0) {
            filters = new InputFilter[2];
            filters[1] = new InputFilter.LengthFilter(maxlength_num);
        } else {
            filters = new InputFilter[1];
        }

        String chinesereg = "[\\u4E00-\\u9FA5]+";
        filters[0] = new RegexInputFilter(chinesereg);
        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }

    /**
     * 仅仅允许汉字和间隔号「·」的输入
     */
    public static void setChineseDotFilter(EditText editText) {
        setChineseDotFilterWithLength(editText, -1);
    }
    public static void setChineseDotFilterWithLength(EditText editText, int maxlength_num) {
        InputFilter[] filters = null;
        if (maxlength_num > 0) {
            filters = new InputFilter[2];
            filters[1] = new InputFilter.LengthFilter(maxlength_num);
        } else {
            filters = new InputFilter[1];
        }

        // The middle dot is the only character added to the ideograph range used by
        // setChineseFilterWithLength.
        String chinesereg = "[\\u4E00-\\u9FA5·]+";

        filters[0] = new RegexInputFilter(chinesereg);
        // 禁止全屏输入界面
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setFilters(filters);
    }
}
