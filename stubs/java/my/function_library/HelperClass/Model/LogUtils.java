// Stand-in for the unserved library my.function_library: debug logging.
package my.function_library.HelperClass.Model;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
