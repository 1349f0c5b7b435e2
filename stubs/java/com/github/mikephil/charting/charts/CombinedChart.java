// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a chart of bars and lines over an x axis
// and a left and a right y axis. onDraw draws plain bars, lines, point circles, axis lines, grid
// lines and labels from the data and the axes' formatters; a tap selects the nearest selectable
// point (data sets with highlighting disabled are skipped).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends Chart<CombinedData> {

    public enum DrawOrder {
        BAR, LINE
    }

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private boolean mDrawGridBackground;
    private boolean mDrawBarShadow;
    private boolean mDragEnabled = true;
    private final RectF mContent = new RectF();

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** A grey full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Stacked bars only; this stand-in draws no stacked bars, so it changes nothing. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** This stand-in never zooms, so the zoom switches change nothing. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /** With dragging on, the selection follows the finger. */
    public void setDragEnabled(boolean enabled) {
        // Nothing pans here; the switch only decides whether a drag moves the selection. In
        // MPAndroidChart it turns panning on, and a separate setHighlightPerDragEnabled switch, on
        // by default, decides drag selection.
        mDragEnabled = enabled;
    }

    @Override
    protected boolean isHighlightPerDragEnabled() {
        return mDragEnabled;
    }

    private List<LineDataSet> lineSets() {
        LineData d = mData == null ? null : mData.getLineData();
        return d == null ? new ArrayList<LineDataSet>() : d.getDataSets();
    }

    private List<BarDataSet> barSets() {
        BarData d = mData == null ? null : mData.getBarData();
        return d == null ? new ArrayList<BarDataSet>() : d.getDataSets();
    }

    private List<DataSet<? extends Entry>> allSets() {
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        sets.addAll(barSets());
        sets.addAll(lineSets());
        return sets;
    }

    @Override
    protected boolean isEmpty() {
        for (DataSet<? extends Entry> set : allSets()) {
            if (!set.getValues().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : allSets()) {
            for (Entry e : set.getValues()) {
                min = Math.min(min, e.getX());
            }
        }
        return mXAxis.getAxisMinimum(min == Float.MAX_VALUE ? 0 : min - 0.5f);
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : allSets()) {
            for (Entry e : set.getValues()) {
                max = Math.max(max, e.getX());
            }
        }
        return mXAxis.getAxisMaximum(max == -Float.MAX_VALUE ? 1 : max + 0.5f);
    }

    /** {min, max} of a y axis: from 0 (or the lowest value) to the highest value plus 10%. */
    private float[] yRange(YAxis axis) {
        // Starting the minimum at 0 keeps 0 in every range, and only the top gets 10% of padding;
        // MPAndroidChart by default pads both ends by 10% of the data range and need not include
        // 0.
        float dataMin = 0;
        float dataMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : allSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                dataMin = Math.min(dataMin, e.getY());
                dataMax = Math.max(dataMax, e.getY());
            }
        }
        float min = axis.getAxisMinimum(dataMin);
        if (dataMax == -Float.MAX_VALUE || dataMax <= min) {
            dataMax = min + 1;
        } else {
            dataMax += (dataMax - min) * 0.1f;
        }
        float max = axis.getAxisMaximum(dataMax);
        return new float[]{min, max <= min ? min + 1 : max};
    }

    private YAxis axisOf(DataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private float px(float x) {
        float min = xMin();
        float max = xMax();
        return mContent.left + (x - min) / (max - min) * mContent.width();
    }

    /** Pixel y of a data value, grown by the y animation phase. */
    private float py(float y, YAxis axis) {
        return valueToY(y * mPhaseY, axis);
    }

    private float valueToY(float value, YAxis axis) {
        float[] r = yRange(axis);
        return mContent.bottom - (value - r[0]) / (r[1] - r[0]) * mContent.height();
    }

    /** Pixel y where bars and fills start: 0, or the axis minimum when that is above 0. */
    private float baseY(YAxis axis) {
        return valueToY(Math.max(0, yRange(axis)[0]), axis);
    }

    /** Label values of the x axis: every granularity step, thinned to the label count. */
    private List<Float> xLabelValues() {
        float min = xMin();
        float max = xMax();
        float step = Math.max(mXAxis.getGranularity(), (max - min) / mXAxis.getLabelCount());
        if (mXAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / mXAxis.getGranularity()) * mXAxis.getGranularity();
        }
        List<Float> values = new ArrayList<>();
        if (step <= 0) {
            return values;
        }
        for (float v = (float) Math.ceil(min / step) * step; v <= max + 1e-4f; v += step) {
            values.add(v);
        }
        return values;
    }

    /** Label values of a y axis, spread evenly from its minimum to its maximum. */
    private List<Float> yLabelValues(YAxis axis) {
        float[] r = yRange(axis);
        int count = axis.getLabelCount();
        List<Float> values = new ArrayList<>();
        // Labels split the range into equal parts that land exactly on the minimum and maximum;
        // MPAndroidChart rounds the interval to a significant step, so its labels need not hit the
        // axis ends.
        for (int i = 0; i < count; i++) {
            values.add(r[0] + (r[1] - r[0]) * i / (count - 1));
        }
        return values;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : yLabelValues(axis)) {
            width = Math.max(width, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width + dp(4);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(mXAxis.getTextSize()) + dp(6) : 0;
        mContent.set(area.left + labelWidth(mAxisLeft) + dp(4), area.top + dp(8),
                area.right - labelWidth(mAxisRight) - dp(4), area.bottom - dp(4));
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            mContent.bottom -= xLabelHeight;
        } else {
            mContent.top += xLabelHeight;
        }
        mViewPortHandler.getContentRect().set(mContent);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawGrid(canvas);
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR) {
                drawBars(canvas);
            } else {
                drawLines(canvas);
            }
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, mContent.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mContent.right, Paint.Align.LEFT);
    }

    private void drawGrid(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(Color.LTGRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabelValues()) {
                canvas.drawLine(px(v), mContent.top, px(v), mContent.bottom, mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                for (float v : yLabelValues(axis)) {
                    float y = valueToY(v, axis);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
    }

    private void drawBars(Canvas canvas) {
        BarData data = mData.getBarData();
        if (data == null) {
            return;
        }
        float halfWidth = (px(data.getBarWidth()) - px(0)) / 2;
        List<BarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            YAxis axis = axisOf(set);
            float base = baseY(axis);
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                float x = px(e.getX());
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x - halfWidth, mContent.top, x + halfWidth, mContent.bottom, mPaint);
                }
                // The selected bar is filled with the set's highlight color at full opacity;
                // MPAndroidChart overlays that color at the set's highlight alpha, 120 by default.
                mPaint.setColor(e == mHighlightedEntry ? set.getHighLightColor() : set.getColor(i));
                float top = py(e.getY(), axis);
                canvas.drawRect(x - halfWidth, Math.min(top, base), x + halfWidth, Math.max(top, base), mPaint);
                drawValue(canvas, set, s, e, x, Math.min(top, base) - dp(4));
            }
        }
    }

    private void drawLines(Canvas canvas) {
        List<LineDataSet> sets = lineSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            YAxis axis = axisOf(set);
            List<Entry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY(), axis));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY(), axis));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float base = baseY(axis);
                fill.lineTo(px(values.get(count - 1).getX()), base);
                fill.lineTo(px(values.get(0).getX()), base);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                float x = px(e.getX());
                float y = py(e.getY(), axis);
                // Only a vertical line marks the selected point; MPAndroidChart's line sets draw
                // both a vertical and a horizontal highlight line by default.
                if (e == mHighlightedEntry) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(1));
                    mPaint.setColor(set.getHighLightColor());
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), mPaint);
                drawValue(canvas, set, s, e, x, y - dp(set.getCircleRadius()) - dp(3));
            }
        }
    }

    private void drawValue(Canvas canvas, DataSet<? extends Entry> set, int setIndex, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        boolean bar = set instanceof BarDataSet;
        String text = formatValue(bar ? mData.getBarData().getValueFormatter() : mData.getLineData().getValueFormatter(),
                e.getY(), e, setIndex);
        if (text == null || text.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mTextPaint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = bottom ? mContent.bottom : mContent.top;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        if (mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float textY = bottom ? y + dp(4) + mTextPaint.getTextSize() : y - dp(4);
            for (float v : xLabelValues()) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), px(v), textY, mTextPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (axis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(axis.getTextSize()));
            mTextPaint.setColor(axis.getTextColor());
            mTextPaint.setTextAlign(align);
            float textX = align == Paint.Align.RIGHT ? x - dp(4) : x + dp(4);
            for (float v : yLabelValues(axis)) {
                float y = valueToY(v, axis);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), textX,
                        y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
    }

    private void ensureContent() {
        if (mContent.isEmpty()) {
            mContent.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected Selection findSelection(float x, float y) {
        ensureContent();
        Selection best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<DataSet<? extends Entry>> sets = new ArrayList<>();
        sets.addAll(lineSets());
        sets.addAll(barSets());
        int lineCount = lineSets().size();
        for (int s = 0; s < sets.size(); s++) {
            DataSet<? extends Entry> set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY(), axisOf(set)) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Selection(e, s < lineCount ? s : s - lineCount);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry entry, int dataSetIndex) {
        for (DataSet<? extends Entry> set : allSets()) {
            if (set.getValues().contains(entry)) {
                return new float[]{px(entry.getX()), py(entry.getY(), axisOf(set))};
            }
        }
        return new float[]{px(entry.getX()), mContent.centerY()};
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        for (DataSet<? extends Entry> set : allSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel() == null ? "" : set.getLabel());
        }
    }
}
