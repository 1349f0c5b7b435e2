// Stand-in for the unserved library my.function_library: date arithmetic.
package my.function_library.HelperClass;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    DateHelper() {
    }

    /** A new Date days later (or earlier), same time of day. */
    public Date addDay(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** The Chinese weekday character shown after "周": 日 一 … 六. */
    public String getWeekString(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return String.valueOf("日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
    }
}
