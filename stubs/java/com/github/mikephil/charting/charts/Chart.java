// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the base chart view. It keeps the data,
// description, legend, marker and selection listener it is given, plays the grow-in animation,
// turns a tap into a selection (calling the listener and the marker with the chart's own Entry
// objects), and draws the no-data text, the legend and the marker around what the subclass draws.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T> extends View {

    /** A selectable value found under a touch point. */
    protected static class Selection {
        final Entry entry;
        final int dataSetIndex;

        Selection(Entry entry, int dataSetIndex) {
            this.entry = entry;
            this.dataSetIndex = dataSetIndex;
        }
    }

    protected T mData;
    /**
     * The description is kept for callers but onDraw never draws it; MPAndroidChart draws the
     * description text in the bottom right corner while it is enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private String mNoDataText = "No chart data available.";
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected Entry mHighlightedEntry;
    protected int mHighlightedDataSet = -1;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setData(T data) {
        mData = data;
        mHighlightedEntry = null;
        mHighlightedDataSet = -1;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Grows the data in from the left over the given time. */
    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    /** Grows the data up from the bottom over the given time. */
    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected String formatValue(IValueFormatter formatter, float value, Entry entry, int dataSetIndex) {
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        }
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    /** True when there is nothing to draw. */
    protected abstract boolean isEmpty();

    /** Draws the data inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** Colors and labels for the legend, in pairs. */
    protected abstract void collectLegend(List<Integer> colors, List<String> labels);

    /** The selectable value nearest to the touch point, or null. */
    protected abstract Selection findSelection(float x, float y);

    /** Where the marker of the selected value is drawn, as {x, y}. */
    protected abstract float[] getMarkerPosition(Entry entry, int dataSetIndex);

    /** Highlight moves with the finger while dragging. */
    protected boolean isHighlightPerDragEnabled() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || isEmpty()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setColor(0xFFF7BD33);
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mLegend.isEnabled()) {
            area.bottom = drawLegend(canvas, area);
        }
        mViewPortHandler.getContentRect().set(area);
        drawChart(canvas, area);
        if (mMarker != null && mHighlightedEntry != null) {
            float[] pos = getMarkerPosition(mHighlightedEntry, mHighlightedDataSet);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Draws the legend rows at the bottom and returns the bottom left for the chart. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegend(colors, labels);
        mTextPaint.setTextSize(dp(10));
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float gap = dp(6);
        float rowHeight = dp(16);
        // Split into rows: one row unless word wrap is on.
        List<float[]> rows = new ArrayList<>();
        float rowWidth = 0;
        int rowStart = 0;
        for (int i = 0; i < labels.size(); i++) {
            float w = box + gap / 2 + mTextPaint.measureText(labels.get(i)) + gap;
            if (mLegend.isWordWrapEnabled() && rowWidth > 0 && rowWidth + w > area.width()) {
                rows.add(new float[]{rowStart, i, rowWidth});
                rowStart = i;
                rowWidth = 0;
            }
            rowWidth += w;
        }
        rows.add(new float[]{rowStart, labels.size(), rowWidth});
        float top = area.bottom - rows.size() * rowHeight;
        for (int r = 0; r < rows.size(); r++) {
            float[] row = rows.get(r);
            // Each legend row is centered across the area; MPAndroidChart's legend is aligned to
            // the left by default.
            float x = area.left + (area.width() - row[2]) / 2;
            float cy = top + r * rowHeight + rowHeight / 2;
            for (int i = (int) row[0]; i < (int) row[1]; i++) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(colors.get(i));
                canvas.drawRect(x, cy - box / 2, x + box, cy + box / 2, mPaint);
                x += box + gap / 2;
                canvas.drawText(labels.get(i), x, cy + mTextPaint.getTextSize() / 3, mTextPaint);
                x += mTextPaint.measureText(labels.get(i)) + gap;
            }
        }
        return mLegend.isDrawInsideEnabled() ? area.bottom : top;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(isHighlightPerDragEnabled());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                    mMoved = true;
                    if (isHighlightPerDragEnabled()) {
                        select(event.getX(), event.getY(), false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    select(event.getX(), event.getY(), true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the value under the point; a second tap on the selected value clears it. */
    private void select(float x, float y, boolean toggle) {
        Selection selection = findSelection(x, y);
        if (selection == null || (toggle && selection.entry == mHighlightedEntry)) {
            boolean had = mHighlightedEntry != null;
            mHighlightedEntry = null;
            mHighlightedDataSet = -1;
            if (had && mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else if (selection.entry != mHighlightedEntry) {
            mHighlightedEntry = selection.entry;
            mHighlightedDataSet = selection.dataSetIndex;
            // The Highlight given to the marker and the listener is made empty here and never gets
            // the entry's x, y or data set index, which MPAndroidChart's Highlight carries.
            Highlight highlight = new Highlight();
            if (mMarker != null) {
                mMarker.refreshContent(selection.entry, highlight);
            }
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(selection.entry, highlight);
            }
        }
        invalidate();
    }
}
