// Stand-in for QMUI 1.x (not served by any registry): a row of tabs (text, optional icons and
// custom views) in a HorizontalScrollView, with selection listeners and an optional indicator.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_FIXED = 1;

    public static final int ICON_POSITION_TOP = 1;

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private OnTabClickListener mOnTabClickListener;
    private final TabContainer mContainer;

    private int mMode = MODE_FIXED;
    private int mSelectedIndex = -1;
    private int mNormalColor = 0xFF666666;
    private int mSelectedColor = 0xFF3A88F5;
    private boolean mHasIndicator = true;
    private boolean mIndicatorTop = false;
    private boolean mIndicatorWidthAdjustContent = true;

    private int mLastClickIndex = -1;
    private long mLastClickTime;

    /**
     * Only the scroll view sees the attribute set, so mode, indicator, colours and icon position
     * keep the defaults set in code, whereas QMUI's tab segment reads them from its XML
     * attributes.
     */
    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new TabContainer(context);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = mTabs.size();
        mTabs.add(tab);
        RelativeLayout itemView = tab.buildItemView(getContext());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(index);
            }
        });
        mContainer.addView(itemView);
        applyMode(tab);
        applyState(index);
        return this;
    }

    public Tab getTab(int index) {
        return mTabs.get(index);
    }

    /**
     * Re-applies mode, colours and the selection to all tabs.
     */
    public void notifyDataChanged() {
        if (mSelectedIndex >= mTabs.size()) {
            mSelectedIndex = -1;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            applyMode(mTabs.get(i));
            applyState(i);
        }
        mContainer.requestLayout();
        mContainer.invalidate();
    }

    /**
     * Selects the tab and tells the listeners: onTabSelected for a new selection (after
     * onTabUnselected for the old one), onTabReselected when it was already selected.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        if (index == mSelectedIndex) {
            for (OnTabSelectedListener listener : new ArrayList<>(mSelectedListeners)) {
                listener.onTabReselected(index);
            }
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = index;
        if (old >= 0) {
            applyState(old);
        }
        applyState(index);
        mContainer.invalidate();
        for (OnTabSelectedListener listener : new ArrayList<>(mSelectedListeners)) {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(index);
        }
    }

    private void onItemClicked(int index) {
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = index == mLastClickIndex && now - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        mLastClickIndex = index;
        mLastClickTime = now;
        selectTab(index);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(index);
        }
        if (doubleTap) {
            for (OnTabSelectedListener listener : new ArrayList<>(mSelectedListeners)) {
                listener.onDoubleTap(index);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * MODE_FIXED shares the width evenly between the tabs; any other mode gives each tab its own
     * width and lets the row scroll.
     */
    public void setMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            applyMode(tab);
        }
        mContainer.requestLayout();
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        mContainer.invalidate();
    }

    public void setIndicatorPosition(boolean isTop) {
        mIndicatorTop = isTop;
        mContainer.invalidate();
    }

    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        mIndicatorWidthAdjustContent = adjustContent;
        mContainer.invalidate();
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        notifyDataChanged();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        notifyDataChanged();
    }

    private void applyMode(Tab tab) {
        LinearLayout.LayoutParams lp;
        if (mMode == MODE_FIXED) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tab.mItemView.setPadding(0, 0, 0, 0);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.mItemView.setPadding(dp(10), 0, dp(10), 0);
        }
        tab.mItemView.setLayoutParams(lp);
    }

    private void applyState(int index) {
        Tab tab = mTabs.get(index);
        boolean selected = index == mSelectedIndex;
        int color = selected ? mSelectedColor : mNormalColor;
        tab.mTextView.setTextColor(color);
        Drawable icon = selected && tab.mSelectedIcon != null ? tab.mSelectedIcon : tab.mNormalIcon;
        if (icon != null) {
            icon = icon.mutate();
            if (tab.mDynamicChangeIconColor) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // Any position other than top puts the icon to the left of the text here, while QMUI's
            // tab segment can also place icons to the right of or below the text.
            if (tab.mIconPosition == ICON_POSITION_TOP) {
                tab.mTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            } else {
                tab.mTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            tab.mTextView.setCompoundDrawablePadding(dp(4));
        }
    }

    /**
     * The row of tab item views; it draws the indicator of the selected tab.
     */
    private class TabContainer extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();

        TabContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!mHasIndicator || mSelectedIndex < 0 || mSelectedIndex >= mTabs.size()) {
                return;
            }
            Tab tab = mTabs.get(mSelectedIndex);
            View item = tab.mItemView;
            int left = item.getLeft();
            int right = item.getRight();
            if (mIndicatorWidthAdjustContent) {
                View content = tab.contentView();
                if (content != null) {
                    left = item.getLeft() + content.getLeft();
                    right = left + content.getWidth();
                }
            }
            // The indicator is redrawn straight away under the new tab with no slide, unlike
            // QMUI's tab segment, which animates it across from the old tab.
            int height = dp(2);
            int top = mIndicatorTop ? 0 : getHeight() - height;
            mIndicatorPaint.setColor(mSelectedColor);
            canvas.drawRect(left, top, right, top + height, mIndicatorPaint);
        }
    }

    public static class Tab {
        private final String mText;
        private final Drawable mNormalIcon;
        private final Drawable mSelectedIcon;
        private final boolean mDynamicChangeIconColor;
        private int mIconPosition;
        private int mGravity = Gravity.CENTER;
        private final List<View> mCustomViews = new ArrayList<>();

        private RelativeLayout mItemView;
        private TextView mTextView;

        public Tab(String text) {
            this(null, null, text, false);
        }

        public Tab(Drawable normalIcon, Drawable selectedIcon, String text, boolean dynamicChangeIconColor) {
            mNormalIcon = normalIcon;
            mSelectedIcon = selectedIcon;
            mText = text;
            mDynamicChangeIconColor = dynamicChangeIconColor;
        }

        public void setIconPosition(int iconPosition) {
            mIconPosition = iconPosition;
        }

        public void setGravity(int gravity) {
            mGravity = gravity;
            if (mItemView != null) {
                mItemView.setGravity(gravity);
            }
        }

        /**
         * Adds a view inside the tab, laid out by the tab's RelativeLayout.
         */
        public void addCustomView(View view) {
            mCustomViews.add(view);
            if (mItemView != null) {
                mItemView.addView(view);
            }
        }

        public List<View> getCustomViews() {
            return mCustomViews;
        }

        /**
         * The x offset of the tab's content in the tab row.
         */
        public int getContentLeft() {
            if (mItemView == null) {
                return 0;
            }
            View content = contentView();
            return mItemView.getLeft() + (content != null ? content.getLeft() : 0);
        }

        private View contentView() {
            if (mTextView.getVisibility() != View.GONE) {
                return mTextView;
            }
            return mCustomViews.isEmpty() ? null : mCustomViews.get(0);
        }

        private RelativeLayout buildItemView(Context context) {
            if (mItemView == null) {
                mItemView = new RelativeLayout(context);
                mItemView.setGravity(mGravity);
                mTextView = new TextView(context);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setSingleLine(true);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mTextView.setText(mText);
                // A tab without text or icon shows only its custom views.
                if (TextUtils.isEmpty(mText) && mNormalIcon == null) {
                    mTextView.setVisibility(View.GONE);
                }
                mItemView.addView(mTextView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (View view : mCustomViews) {
                    mItemView.addView(view);
                }
            } else if (mItemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mItemView.getParent()).removeView(mItemView);
            }
            return mItemView;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
