// Stand-in for QMUI 1.x (not served by any registry): a popup window with a content view, shown
// next to an anchor view.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class QMUIPopup {

    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;

    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    private int mAnimStyle = ANIM_GROW_FROM_CENTER;
    private int mPreferredDirection;

    public QMUIPopup(Context context, int direction) {
        mContext = context;
        mPreferredDirection = direction;
        mWindow = new PopupWindow(context);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(6));
        mWindow.setBackgroundDrawable(background);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setContentView(View view) {
        mWindow.setContentView(view);
    }

    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setPreferredDirection(int direction) {
        mPreferredDirection = direction;
    }

    /**
     * Shows the popup below the anchor (above it when there is no room below). With
     * ANIM_GROW_FROM_RIGHT its right edge lines up with the anchor's; otherwise it is centred on
     * the anchor.
     */
    public void show(View anchor) {
        View content = mWindow.getContentView();
        if (content == null) {
            return;
        }
        int width = mWindow.getWidth();
        if (width <= 0) {
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = content.getMeasuredWidth();
        }
        int xOffset;
        if (mAnimStyle == ANIM_GROW_FROM_RIGHT) {
            xOffset = anchor.getWidth() - width;
        } else {
            xOffset = (anchor.getWidth() - width) / 2;
        }
        // DIRECTION_BOTTOM and DIRECTION_NONE both open below the anchor; the window moves above
        // it by itself when the space below is too small.
        int yOffset = mPreferredDirection == DIRECTION_BOTTOM ? dp(4) : 0;
        mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
