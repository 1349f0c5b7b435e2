// Stand-in for the unserved library my.function_library: showing and hiding the soft keyboard.
package my.function_library.HelperClass;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodHelper {
    InputMethodHelper() {
    }

    /** Focuses v and shows the keyboard; posted, since v is often in a window that is just being shown. */
    public void showInputMethod(final View v, Activity a) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /** Hides the keyboard of the activity's focused view or window. */
    public void hideInputMethod(Activity a) {
        View focus = a.getCurrentFocus();
        View v = focus != null ? focus : a.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
