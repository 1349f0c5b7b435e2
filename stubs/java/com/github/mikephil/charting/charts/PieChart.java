// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a pie chart with a hole, a transparent
// ring around the hole and a center text. onDraw draws one slice per entry from the top,
// clockwise, plus value and entry labels; a tap on a slice selects that slice's PieEntry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Each slice's sweep is its entry's absolute y value as a share of total(), laid end to end from
 * START_ANGLE. drawChart, drawLabels, findSelection and getMarkerPosition each walk the entries
 * again to rebuild the same angles, using mCircle as last computed.
 */
public class PieChart extends Chart<PieData> {

    private static final float START_ANGLE = 270f;

    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadiusPercent = 50f;
    /**
     * This stub fixes the transparent ring at 55 percent of the radius. The library uses the same
     * default but lets setTransparentCircleRadius change it.
     */
    private final float mTransparentCirclePercent = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private final float[] mExtraOffsets = new float[4];
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private final TextPaint mCenterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are shown and formatted as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    private List<PieEntry> entries() {
        return mData.getDataSet().getValues();
    }

    private float total() {
        float total = 0;
        for (PieEntry e : entries()) {
            total += Math.abs(e.getY());
        }
        return total;
    }

    @Override
    protected boolean isEmpty() {
        return mData.getDataSets().isEmpty() || entries().isEmpty() || total() == 0;
    }

    private void computeCircle(RectF area) {
        RectF box = new RectF(area.left + dp(mExtraOffsets[0]), area.top + dp(mExtraOffsets[1]),
                area.right - dp(mExtraOffsets[2]), area.bottom - dp(mExtraOffsets[3]));
        // Room for the selected slice, which is drawn a little further out.
        float radius = Math.max(0, Math.min(box.width(), box.height()) / 2 - dp(6));
        mCircle.set(box.centerX() - radius, box.centerY() - radius, box.centerX() + radius, box.centerY() + radius);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeCircle(area);
        PieDataSet set = mData.getDataSet();
        float total = total();
        float radius = mCircle.width() / 2;
        float cx = mCircle.centerX();
        float cy = mCircle.centerY();
        float angle = START_ANGLE;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries().size(); i++) {
            PieEntry e = entries().get(i);
            float sweep = Math.abs(e.getY()) / total * 360f * mPhaseX * mPhaseY;
            mPaint.setColor(set.getColor(i));
            RectF oval = mCircle;
            if (e == mHighlightedEntry) {
                oval = new RectF(mCircle);
                oval.inset(-dp(6), -dp(6));
            }
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mTransparentCirclePercent > mHoleRadiusPercent && mHoleRadiusPercent > 0) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCirclePercent / 100, mPaint);
        }
        if (mHoleRadiusPercent > 0) {
            // The hole is always white in this stub. The library fills it with the hole color,
            // which is white by default and can be changed with setHoleColor.
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100, mPaint);
        }
        drawLabels(canvas, set, total, radius, cx, cy);
        drawCenterText(canvas, radius, cx, cy);
    }

    private void drawLabels(Canvas canvas, PieDataSet set, float total, float radius, float cx, float cy) {
        float labelRadius = mHoleRadiusPercent > 0 ? radius * (1 + mHoleRadiusPercent / 100) / 2 : radius * 0.6f;
        float angle = START_ANGLE;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries().size(); i++) {
            PieEntry e = entries().get(i);
            float sweep = Math.abs(e.getY()) / total * 360f * mPhaseX * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                String text = formatValue(mData.getValueFormatter(), value, e, 0);
                if (text != null && !text.isEmpty()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    canvas.drawText(text, x, y, mTextPaint);
                }
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setTextSize(dp(10));
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y + dp(12), mTextPaint);
            }
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float radius, float cx, float cy) {
        if (mCenterText.length() == 0) {
            return;
        }
        mCenterPaint.setTextSize(dp(mCenterTextSize));
        mCenterPaint.setColor(mCenterTextColor);
        int width = (int) Math.max(1, radius * Math.max(mHoleRadiusPercent, 50f) / 100 * 2 * 0.8f);
        StaticLayout layout = new StaticLayout(mCenterText, mCenterPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        int saveId = canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    protected Selection findSelection(float x, float y) {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mCircle.isEmpty()) {
            computeCircle(area);
        }
        float dx = x - mCircle.centerX();
        float dy = y - mCircle.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > mCircle.width() / 2) {
            return null;
        }
        // Angle of the touch point measured clockwise from the first slice's start.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        float total = total();
        float start = 0;
        for (PieEntry e : entries()) {
            float sweep = Math.abs(e.getY()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return new Selection(e, 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry entry, int dataSetIndex) {
        float total = total();
        float angle = START_ANGLE;
        for (PieEntry e : entries()) {
            float sweep = Math.abs(e.getY()) / total * 360f;
            if (e == entry) {
                double mid = Math.toRadians(angle + sweep / 2);
                float r = mCircle.width() / 2;
                // This stub puts the marker on the outer rim at the slice's middle angle. The
                // library moves it inward, to halfway across the ring when a hole is drawn.
                return new float[]{mCircle.centerX() + (float) Math.cos(mid) * r, mCircle.centerY() + (float) Math.sin(mid) * r};
            }
            angle += sweep;
        }
        return new float[]{mCircle.centerX(), mCircle.centerY()};
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            colors.add(mData.getDataSet().getColor(i));
            labels.add(entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel());
        }
    }
}
