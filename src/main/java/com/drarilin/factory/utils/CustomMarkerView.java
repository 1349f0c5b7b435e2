/*
 * Chart marker that hands the filling of its layout to a listener and draws itself centered above
 * the highlighted point. When a point is highlighted, refreshContent passes the entry, highlight
 * and root view to the listener before the base refresh runs.
 */
package com.drarilin.factory.utils;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class CustomMarkerView extends MarkerView {
    private OnCustomMarkerViewListener mOnCustomMarkerViewListener;
    private Context mContext;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource, OnCustomMarkerViewListener onCustomMarkerViewListener) {
        super(context, layoutResource);
        mContext = context;
        this.mOnCustomMarkerViewListener = onCustomMarkerViewListener;
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // With a null listener the layout is shown exactly as inflated.
        if(mOnCustomMarkerViewListener!=null) {
            mOnCustomMarkerViewListener.refreshContent(e,highlight,getRootView());
        }
        super.refreshContent(e, highlight);
    }

    // 标记居中显示在选中点的上方
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        MPPointF offset = new MPPointF();
        // The width is halved with integer division: a 101-pixel-wide, 40-pixel-high marker gives
        // offset (-50, -40), putting its bottom edge on the point.
        offset.x = -(getWidth() /2);
        offset.y = - getHeight();

        return offset;
    }

    public  interface OnCustomMarkerViewListener{//事件监听接口
        void refreshContent(Entry entry, Highlight highlight,View layoutView);
    }
}
