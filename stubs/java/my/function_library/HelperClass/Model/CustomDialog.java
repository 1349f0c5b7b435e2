// Stand-in for the unserved library my.function_library: a dialog showing a caller's layout, with window gravity and size setters.
package my.function_library.HelperClass.Model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog {
    /** No title and a transparent window background, so layoutRes alone is what shows. */
    public CustomDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /** Window width = ratio × screen width. */
    public void setWidth(float ratio) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * ratio);
        getWindow().setAttributes(lp);
    }

    /** Window height = ratio × screen height. */
    public void setHeight(float ratio) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) (dm.heightPixels * ratio);
        getWindow().setAttributes(lp);
    }
}
