// Stand-in for the unserved library my.function_library: context liveness.
package my.function_library.HelperClass;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {
    ContextHelper() {
    }

    /** True for null, or for a context that is (or wraps) a finishing or destroyed Activity. */
    public boolean isDestroyed(Context c) {
        if (c == null) {
            return true;
        }
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            return a.isFinishing() || a.isDestroyed();
        }
        return false;
    }
}
