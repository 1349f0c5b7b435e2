// Stand-in for the unserved library my.function_library: toasts.
package my.function_library.HelperClass;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    ToastHelper() {
    }

    /** Short toast; tag is unused by the app (always null). */
    public void showToastShort(Context context, String msg, Object tag) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(Context context, String msg, Object tag) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
