// Stand-in for QMUI 1.x (not served by any registry): a LinearLayout with rounded corners and an
// elevation shadow (on API 21+, through the view outline).
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class QMUILinearLayout extends LinearLayout {

    private int mRadius;
    private float mShadowAlpha = 1f;

    public QMUILinearLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The attribute set is only handed to LinearLayout, so no radius, border or shadow attribute
     * is read from XML here, unlike QMUI's layout, which takes these from its layout attributes.
     */
    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                    outline.setAlpha(mShadowAlpha);
                }
            });
        }
    }

    public void setRadius(int radius) {
        mRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(radius > 0);
            invalidateOutline();
        }
    }

    public void setShadowElevation(int elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(elevation);
        }
    }

    public void setShadowAlpha(float shadowAlpha) {
        mShadowAlpha = shadowAlpha;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
        }
    }
}
