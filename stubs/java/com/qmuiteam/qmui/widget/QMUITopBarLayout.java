// Stand-in for QMUI 1.x (not served by any registry): a FrameLayout that hosts a QMUITopBar and
// passes the calls on to it.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class QMUITopBarLayout extends FrameLayout {

    private final QMUITopBar mTopBar;

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopBar = new QMUITopBar(context);
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView setTitle(String title) {
        return mTopBar.setTitle(title);
    }

    /**
     * Sets the alpha (0-255) of this layout's background drawable.
     */
    public void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    public void addLeftView(View view, int viewId) {
        mTopBar.addLeftView(view, viewId);
    }

    public QMUIAlphaImageButton addRightImageButton(int drawableRes, int viewId) {
        return mTopBar.addRightImageButton(drawableRes, viewId);
    }
}
