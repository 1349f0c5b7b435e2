/*
 * A NestedScrollView whose scrollTo can be switched off through setEnableScrollTo; it starts
 * enabled.
 */
package com.drarilin.factory.control;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyNestedScrollView extends NestedScrollView {

    private boolean mIsEnableScrollTo = true;

    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableScrollTo(boolean isEnableScrollTo) {
        this.mIsEnableScrollTo = isEnableScrollTo;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrolling is disabled, the requested offset is dropped rather than queued, so
        // re-enabling does not restore it. View.scrollBy also passes through here.
        if (mIsEnableScrollTo) {

            super.scrollTo(x, y);
        }
    }
}
