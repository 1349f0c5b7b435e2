// Stand-in for the unserved library my.function_library: custom dialogs from the caller's layout, and a QMUI bottom list sheet.
package my.function_library.HelperClass;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.HashMap;
import java.util.List;

import my.function_library.HelperClass.Model.CustomDialog;

public class DialogHelper {
    /** Tags of the layout's TextViews that receive the title and the message. */
    private static final String TAG_TITLE = "title";
    private static final String TAG_MSG = "msg";

    DialogHelper() {
    }

    /**
     * A CustomDialog showing layoutRes. A non-empty title or msg goes into the layout's TextView tagged
     * "title" or "msg". cancelable also means cancelled by a touch outside. The caller shows it.
     */
    public Dialog getCustomDialog(Context ctx, String title, String msg, boolean cancelable, int layoutRes) {
        CustomDialog dialog = new CustomDialog(ctx, layoutRes);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        setText(dialog, TAG_TITLE, title);
        setText(dialog, TAG_MSG, msg);
        return dialog;
    }

    private static void setText(Dialog dialog, String tag, String text) {
        if (!TextUtils.isEmpty(text)) {
            View v = dialog.getWindow().getDecorView().findViewWithTag(tag);
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        }
    }

    /** A QMUI bottom list sheet; each map gives an item's "text" and "tag". */
    public Dialog getBottomListDialog(Context ctx, List<HashMap<String, String>> items,
                                      QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener l) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(ctx);
        for (HashMap<String, String> item : items) {
            builder.addItem(item.get("text"), item.get("tag"));
        }
        builder.setOnSheetItemClickListener(l);
        return builder.build();
    }
}
