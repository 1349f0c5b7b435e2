// Stand-in for the unserved library my.function_library: date and text formatting.
package my.function_library.HelperClass;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatHelper {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    FormatHelper() {
    }

    /** yyyy-MM-dd; "" for null. */
    public String dateToString(Date d) {
        return dateToString(d, DEFAULT_PATTERN);
    }

    public String dateToString(Date d, String pattern) {
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    /** Parses the leading yyyy-MM-dd of s (midnight); null when s is empty or not a date. */
    public Date stringToDate(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault());
        format.setLenient(false);
        return format.parse(s.trim(), new ParsePosition(0));
    }

    public <T> List<T> toList(T[] arr) {
        return new ArrayList<T>(Arrays.asList(arr));
    }

    /** text with [start, end) drawn in color. */
    public SpannableStringBuilder getChangeColorText(String text, int start, int end, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
