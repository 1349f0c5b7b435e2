// Stand-in for QMUI 1.x (not served by any registry): a popup that shows an adapter's rows in a
// list and reports the tapped row.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class QMUIListPopup extends QMUIPopup {

    private final BaseAdapter mAdapter;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        super(context, direction);
        mAdapter = adapter;
    }

    /**
     * Builds the list: width px wide, as tall as its rows but at most maxHeight px.
     */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(mContext);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            height += row.getMeasuredHeight();
            if (i > 0) {
                height += listView.getDividerHeight();
            }
        }
        height = Math.min(height, maxHeight);

        setContentView(listView);
        mWindow.setWidth(width);
        mWindow.setHeight(height);
    }
}
