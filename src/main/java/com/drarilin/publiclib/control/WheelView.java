/*
 * Vertical picker view that draws a list of strings, with the item at mSelectedIndex centred
 * between two divider lines and mOffset rows visible above and below. onMeasure derives the height
 * from the selected text size. onDraw places every row relative to the selection plus the live
 * drag offset mDragY. onTouchEvent turns finger movement into a new index plus the leftover
 * offset, and zeroes that offset on release so the row snaps into place. The setters clamp their
 * input and request a relayout or redraw as needed.
 */
package com.drarilin.publiclib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the selected item between two lines with offset items above and below;
 * drag to change the selection, which snaps to the nearest item on release.
 */
public class WheelView extends View {

    private final List<String> mItems = new ArrayList<>();
    /**
     * Rows drawn above and below the selection; setOffset keeps it at 0 or more, and onMeasure
     * sizes the view to 2*mOffset+1 rows.
     */
    private int mOffset = 1;
    private int mSelectedIndex = 0;
    private float mNormalTextSize;
    private float mSelectedTextSize;
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Drag distance (px) since the touch started; positive moves the list down. */
    private float mDragY = 0;
    /**
     * Finger Y and selected index at ACTION_DOWN; each ACTION_MOVE is measured from these, not
     * from the previous move.
     */
    private float mDownY;
    private int mDownIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalTextSize = sp(16);
        mSelectedTextSize = sp(20);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        // The divider is one dp thick, but never thinner than 1 px on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** Number of items shown above and below the selected one. */
    public void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int normalSp, int selectedSp) {
        mNormalTextSize = sp(normalSp);
        mSelectedTextSize = sp(selectedSp);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normal, int selected) {
        mNormalColor = normal;
        mSelectedColor = selected;
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Keeps the old selection when it still fits, otherwise clamps it to the last item; an
        // empty list gives 0, which getSeletedItem guards with its isEmpty check.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        invalidate();
    }

    public void setSeletion(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            invalidate();
        }
    }

    /** The selected item, or null when there are no items. */
    public String getSeletedItem() {
        if (mItems.isEmpty()) {
            return null;
        }
        return mItems.get(mSelectedIndex);
    }

    private float itemHeight() {
        // The row pitch is twice the selected text size, e.g. 20sp at 3x density is 60 px text and
        // 120 px rows.
        return mSelectedTextSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: offset 1 with 120 px rows gives 360 px plus padding, which resolveSize may
        // reduce to the parent's limit.
        int height = (int) (itemHeight() * (mOffset * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + (i - mSelectedIndex) * itemHeight + mDragY;
            // Rows more than one pitch outside the view are skipped; partly visible rows are still
            // drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean selected = i == mSelectedIndex;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mNormalTextSize);
            mTextPaint.setColor(selected ? mSelectedColor : mNormalColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent+descent puts the middle of the
            // glyphs on y.
            canvas.drawText(mItems.get(i), centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownIndex = mSelectedIndex;
                mDragY = 0;
                // Keeps scrolling parents from taking over the gesture; returning true keeps the
                // MOVE and UP events coming to this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mDownY;
                // Dragging up (negative dy) moves toward later items and switches once past half a
                // row. Example: with 120 px rows, dy = -70 gives steps 1 and mDragY = -70 + 120 =
                // 50, so the new selection is drawn 50 px below centre.
                int steps = Math.round(-dy / itemHeight());
                // Clamped to the list ends; past an end, mDragY keeps the whole overshoot, so the
                // rows follow the finger until release.
                int index = Math.max(0, Math.min(mItems.size() - 1, mDownIndex + steps));
                mSelectedIndex = index;
                // Keep the remainder so the list follows the finger between items.
                mDragY = dy + (index - mDownIndex) * itemHeight();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the current selection onto the centre line;
                // no fling or animation follows.
                mDragY = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
