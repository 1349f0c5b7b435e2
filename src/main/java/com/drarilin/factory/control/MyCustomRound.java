/*
 * Draws item bitmaps spaced around a circle inside the view, or stretches a single bitmap over the
 * whole view. onSizeChanged derives the centre and radius from the view size, and onDraw reads
 * them to place each bitmap on a small square around its point on the circle. add and setRows
 * change the shared item list and request a redraw.
 */
package com.drarilin.factory.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drarilin.factory.model.WorkBenchModel;

import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class MyCustomRound extends View {

    private Paint mPaint = new Paint();

    private float mRadius;//圆的半径
    private int mCenterX;// 圆心centerX
    private int mCenterY;//圆心centerY
    /**
     * Half the side of each bitmap's square, in pixels from the density helper.
     */
    private float mItemRadius = HelperManager.getDensityUtil().parsePx(10);//rows item 半径
    private int mItemSpacing = HelperManager.getDensityUtil().parsePx(5);//rows item 间距

    private int mRotatingDegree = 0;//旋转的角度
    private boolean isAnimationing = false;

    /**
     * Kept as the view's own list. setRows copies elements into it, so later changes to the
     * caller's list do not show here.
     */
    private List<WorkBenchModel> mRows = new LinkedList<>();

    private Context mContext;

    public MyCustomRound(Context context) {
        this(context, null);
    }

    public MyCustomRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 200 by 300 view, the centre is (100, 150) and the radius is min(100, 150) - 10 =
        // 90 pixels.
        mCenterX = w / 2;
        mCenterY = h / 2;
        int centre = Math.min(mCenterX, mCenterY);
        mRadius = (centre - 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (mRows == null || mRows.size() == 0) return;

        if (mRows.size() == 1) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = mCenterX * 2;
            rect.bottom = mCenterY * 2;
            canvas.drawBitmap(mRows.get(0).bitmap, null, rect, mPaint);
            return;
        }

        // This is integer division, so with 7 items each step is 51 degrees and a 3 degree gap
        // remains after the last item.
        int angle = 360 / mRows.size();
        // 起始角度：两项时为90度，多项时为120度
        int start_angle = mRows.size() == 2 ? 90 : 120;
        for (int i = 0; i < mRows.size(); i++) {
            // Angles run clockwise from the top, because x adds the sine and y subtracts the
            // cosine. With 3 items the angles are 120, 240 and 360 degrees. With 2 items they are
            // 90 and 270, which puts the items right and left of centre.
            double radAngle = Math.toRadians(start_angle + angle * i);
            // Items sit on a ring of radius mRadius - mItemRadius + mItemSpacing. For example,
            // radius 90, item radius 10 and spacing 5 give 85.
            double v_sin = HelperManager.getBigDecimalHelper().mul((mRadius - mItemRadius + mItemSpacing), Math.sin(radAngle));
            double v_cos = HelperManager.getBigDecimalHelper().mul((mRadius - mItemRadius + mItemSpacing), Math.cos(radAngle));
            float x = mCenterX + (int) (v_sin);
            float y = mCenterY - (int) (v_cos);
            Rect rect = new Rect();
            rect.left = (int) (x - mItemRadius);
            rect.top = (int) (y - mItemRadius);
            rect.right = (int) (mItemRadius + x);
            rect.bottom = (int) (mItemRadius + y);
            canvas.drawBitmap(mRows.get(i).bitmap, null, rect, mPaint);
        }
    }

    public void add(WorkBenchModel item) {
        if (item != null) {
            mRows.add(item);
            postInvalidate();
        }
    }

    public void setRows(List<WorkBenchModel> list) {
        if (list != null) {
            mRows.clear();
            for (WorkBenchModel item : list) {
                mRows.add(item);
            }
            postInvalidate();
        }
    }


    public int getRotatingDegree() {
        return mRotatingDegree;
    }

    public void setRotatingDegree(int rotatingDegree) {
        this.mRotatingDegree = rotatingDegree;
        postInvalidate();
    }
}
