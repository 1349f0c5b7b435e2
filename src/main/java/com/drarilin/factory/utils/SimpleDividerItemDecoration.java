/*
 * Reserves dividerSize pixels below each qualifying row in getItemOffsets and paints a rectangle
 * into that gap in onDraw. Both go through hasDivider, so the space reserved and the lines drawn
 * always match.
 */
package com.drarilin.factory.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarilin.factory.model.RoleGroupModel;

import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * Thin divider below the role-group rows of a vertical list. Rows hidden during a search (GONE,
 * sized 0x0 by the adapter) and the last group get no divider.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerSize;
    private final Paint paint = new Paint();
    private List<RoleGroupModel> data;

    public SimpleDividerItemDecoration(Context context, int orientation) {
        // Half a density-independent pixel converted to pixels; if that comes out as 0 on a
        // low-density screen, 1 is used so the line stays visible.
        this.dividerSize = Math.max(1, HelperManager.getDensityUtil().parsePx(0.5f));
        paint.setColor(Color.parseColor("#F2F4F8"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The groups the list shows, so the last one can be left without a divider.
     */
    public void setData(List<RoleGroupModel> data) {
        this.data = data;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (child.getVisibility() == View.GONE) {
            return false;
        }
        int position = parent.getChildAdapterPosition(child);
        // A child with no adapter position, such as one being removed, gets no divider.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Counts the groups from data when it is set, else from the adapter. Example: with 5
        // groups, positions 0 to 3 get a divider and position 4 does not.
        int count = data != null ? data.size() : parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? dividerSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin and spans the parent's width
            // minus its left and right padding.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
        }
    }
}
