// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any registry):
// a layout around one scrolling content view with a text header and footer. Pulling the content
// down past the header fires OnRefreshListener, pulling it up at the end of the list fires
// OnLoadMoreListener; autoRefresh() fires the refresh posted on the main thread.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts one content child, with the header laid out just above its top edge and the footer just
 * below its bottom edge, and reveals them by scrolling the whole layout: a negative scrollY shows
 * the header and a positive one shows the footer. A drag starts once the finger passes the touch
 * slop. On release the layout either starts a refresh, starts a load, or snaps back. finishRefresh
 * and finishLoadMore clear the running flag and call settle.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mTouchSlop;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mFooterFollowWhenLoadFinished = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = makeText(context);
        mFooter = makeText(context);
        addView(mHeader);
        addView(mFooter);
        updateTexts();
    }

    private static TextView makeText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(0xFF666666);
        return tv;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /** Keeps the no-more-data footer shown under the content's end once loading has finished. */
    public void setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mFooterFollowWhenLoadFinished = enabled;
    }

    /**
     * Starts a refresh as if the user had pulled down: the header opens at once and
     * OnRefreshListener is called posted on the main thread, so it also works before layout.
     * Does nothing while refresh is disabled or a refresh or load is already running.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        scrollTo(0, -mHeaderHeight);
        updateTexts();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /**
     * The success flag is ignored and the header closes at once. The real layout passes success to
     * its header and footer so they can show a finished state, then closes them with an animation.
     */
    public void finishRefresh(boolean success) {
        mRefreshing = false;
        settle();
    }

    public void finishLoadMore(boolean success) {
        mLoading = false;
        settle();
    }

    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        settle();
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        settle();
    }

    /** Closes header and footer, or leaves the no-more-data footer open when it follows the content. */
    private void settle() {
        if (!mRefreshing && !mLoading) {
            View content = getContent();
            boolean follow = mFooterFollowWhenLoadFinished && mNoMoreData && mEnableLoadMore
                    && content != null && !content.canScrollVertically(1);
            scrollTo(0, follow ? mFooterHeight : 0);
        }
        updateTexts();
    }

    private void updateTexts() {
        mHeader.setText(mRefreshing ? "正在刷新..." : (-getScrollY() >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新"));
        mFooter.setText(mNoMoreData ? "没有更多数据了" : (mLoading ? "正在加载..." : "上拉加载更多"));
    }

    private boolean canPullDown() {
        View content = getContent();
        return mEnableRefresh && !mRefreshing && !mLoading
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContent();
        return mEnableLoadMore && !mRefreshing && !mLoading
                && (content == null || !content.canScrollVertically(1));
    }

    private boolean startDragIfNeeded(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragging = -1;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging != 0 || startDragIfNeeded(ev.getY());
            default:
                return mDragging != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                // The offset is half the finger distance and stays linear. The real layout starts
                // at the same drag rate but adds damping once the pull goes past the header
                // height.
                float offset = (ev.getY() - mDownY) / 2;
                if (mDragging == 1) {
                    scrollTo(0, -(int) Math.max(0, offset));
                } else {
                    scrollTo(0, (int) Math.max(0, -offset));
                }
                updateTexts();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int dragging = mDragging;
                mDragging = 0;
                if (released && dragging == 1 && -getScrollY() >= mHeaderHeight) {
                    mRefreshing = true;
                    scrollTo(0, -mHeaderHeight);
                    updateTexts();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else if (released && dragging == -1 && getScrollY() >= mFooterHeight && !mNoMoreData) {
                    mLoading = true;
                    scrollTo(0, mFooterHeight);
                    updateTexts();
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                } else {
                    // The layout jumps straight back to zero here, whereas the real layout
                    // animates the spring-back.
                    scrollTo(0, 0);
                    updateTexts();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (content != null) {
            int cw = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
            int ch = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY);
            content.measure(cw, ch);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mFooter.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        mHeader.layout(0, -mHeaderHeight, width, 0);
        mFooter.layout(0, height, width, height + mFooterHeight);
    }
}
