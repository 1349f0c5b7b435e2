/*
 * Marker popup for an MPAndroidChart chart that shows, for the highlighted point, a month label
 * with the line and bar values for that month. The x value is read as a 1-based month number that
 * indexes both value lists. The popup is drawn centered above the touched point.
 */
package com.drarilin.factory.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.drarilin.factory.R;

import java.math.BigDecimal;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * MPAndroidChart - MarkerView
 */
@SuppressLint("ViewConstructor")
public class XYMarkerView extends MarkerView {

    private final TextView tv_month;
    private final TextView tv_lineData;
    private final TextView tv_barData;

    private final IAxisValueFormatter xAxisValueFormatter;
    private final List<Double> lineData;
    private final List<Double> barData;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter, List<Double> lineData,  List<Double> barData) {
        super(context, R.layout.layout_marker);

        this.xAxisValueFormatter = xAxisValueFormatter;
        this.lineData = lineData;
        this.barData = barData;

        tv_month = findViewById(R.id.tv_month);
        tv_lineData = findViewById(R.id.tv_lineData);
        tv_barData = findViewById(R.id.tv_barData);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The x value is truncated to an int. For example, 3.0 shows as "3月" and reads index 2 of
        // each list.
        int x = (int) e.getX();
        tv_month.setText(x + "月");

        // A month past the end of the list shows an empty value; with 10 values, month 11 is
        // blank.
        if(lineData.size() > x - 1){
            // The Double passes through its printed form into BigDecimal, so that trailing zeros
            // are stripped from the displayed digits; for example, 12.0 shows as 12.
            tv_lineData.setText(HelperManager.getBigDecimalHelper().stripTrailingZeros(
                    new BigDecimal(""+ String.valueOf(lineData.get(x - 1)))));
        }else {
            tv_lineData.setText("");
        }

        if(barData.size() > x - 1){
            tv_barData.setText(HelperManager.getBigDecimalHelper().stripTrailingZeros(
                    new BigDecimal(""+ String.valueOf(barData.get(x - 1)))));
        }else {
            tv_barData.setText("");
        }

        // The base call comes after the texts are set, so the marker is laid out with its new
        // contents.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The negative half width centers the marker horizontally on the point, and the negative
        // full height lifts it so its bottom edge sits at the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
