// Stand-in for QMUI 1.x (not served by any registry): a full-width dialog at the bottom of the
// screen that slides in from below, and its builder for a list of text rows.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dialog that fills the bottom of the window, full width, on a white background, with the
 * input-method slide animation; the window settings are applied only in the setContentView(View)
 * overload. The builder keeps texts and tags in two parallel lists and turns each pair into a 56
 * dp row, which is 112 px at density 2 (56 × 2 + 0.5, truncated). A tap on a row reports its
 * position and tag to the listener.
 */
public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class BottomListSheetBuilder {

        private final Context mContext;
        private final List<String> mTexts = new ArrayList<>();
        private final List<String> mTags = new ArrayList<>();
        private OnSheetItemClickListener mOnSheetItemClickListener;

        public BottomListSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomListSheetBuilder addItem(String text, String tag) {
            mTexts.add(text);
            mTags.add(tag);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mOnSheetItemClickListener = listener;
            return this;
        }

        /**
         * Builds the sheet: one row per item, in the order added. A tap on a row calls the
         * listener with the row's position and tag; the listener dismisses the sheet.
         */
        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(mContext);
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            int rowHeight = (int) (56 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            for (int i = 0; i < mTexts.size(); i++) {
                final int position = i;
                final String tag = mTags.get(i);
                TextView row = new TextView(mContext);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setTextColor(0xFF333333);
                row.setText(mTexts.get(i));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSheetItemClickListener != null) {
                            mOnSheetItemClickListener.onClick(sheet, v, position, tag);
                        }
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            sheet.setContentView(list);
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }
    }
}
