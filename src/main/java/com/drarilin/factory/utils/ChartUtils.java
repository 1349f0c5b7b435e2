/*
 * Configures MPAndroidChart charts and fills them with data: a bar-and-line chart over monthly
 * slots, a line of amounts drawn over uniform background bars, and a pie chart of named
 * proportions. showCombinedChart builds its data with the two private generators and passes the
 * chart's current X-axis formatter to its marker, so that marker shows month labels only after
 * initCombinedChart has run. The other two methods configure and fill their chart in one call.
 * Line and bar points start at x = 1, and both X axes span 0.5 to 12.5, so each month sits under a
 * whole x value.
 */
package com.drarilin.factory.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.drarilin.factory.R;
import com.drarilin.factory.fragment.TurnoverDayBoardFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

/** 图表帮助类 */
public class ChartUtils {
    /**
     * Index 0 is a placeholder so months[n] is the label for month n; used by the amount chart's X
     * formatter and its marker.
     */
    private static final String[] months = new String[]{
            "0","1月", "2月", "3月", "4月", "5月", "6月", "7月",
            "8月", "9月", "10月", "11月", "12月"
    };

    /** 初始化销售额图表 */
    public static CombinedChart initCombinedChart(CombinedChart chart, int color) {
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.argb(0, 0, 0, 0));

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        // Highlighting a bar marks only that entry rather than its whole stack.
        chart.setHighlightFullBarEnabled(false);

        //不可手动缩放
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setScaleEnabled(false);

        // draw bars behind lines
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        //设置图例不可用
        Legend l = chart.getLegend();
        l.setEnabled(false);

        //设置右轴不可见
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        //Y轴规则
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // The left axis starts at zero, so negative values fall below the visible range.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(color);
        leftAxis.setAxisLineWidth(0.5f);
        leftAxis.setTextColor(color);
        leftAxis.setTextSize(9f);

        //X轴规则
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        // A half-unit margin on each side centres x = 1 and x = 12 inside the chart, with twelve
        // whole-number slots between.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAxisMaximum(12.5f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(color);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setTextColor(color);
        xAxis.setTextSize(9f);
        // Up to twelve labels without forcing exactly twelve, so granularity 1 keeps them on whole
        // values.
        xAxis.setLabelCount(12,false);

        IAxisValueFormatter xAxisValueFormatter = new IAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so 3.0 becomes "3月"; with granularity 1 only whole values
                // reach this formatter.
                return  ((int)value+"月");
            }
        };
        xAxis.setValueFormatter(xAxisValueFormatter);

        // Redraws so the new axis and styling settings take effect.
        chart.invalidate();
        return chart;
    }

    /** 显示销售图表 */
    public static void showCombinedChart(List<Double> lines, List<Double> bars, CombinedChart chart, int barColor, Context context) {
        CombinedData data = new CombinedData();
        // Line data is added before bar data, while the draw order set in initCombinedChart puts
        // bars behind lines whatever the insertion order.
        data.setData(generateLineData(lines, barColor));
        data.setData(generateBarData(bars, lines, barColor));
        chart.setData(data);
        // The marker receives the axis formatter and both raw lists so it can show values for the
        // selected slot.
        XYMarkerView mv = new XYMarkerView(context, chart.getXAxis().getValueFormatter(),lines,bars);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        chart.invalidate();
    }

    /** 折线 */
    private static LineData generateLineData(List<Double> list, int barColor) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int index = 0; index < list.size(); index++) {
            // Shifted by one so list[0] lands on x = 1 ("1月"); a list of five values yields x = 1
            // to 5.
            entries.add(new Entry(index + 1, list.get(index).floatValue()));
        }
        LineDataSet set = new LineDataSet(entries, "");
        // A barColor of 0 picks the first palette, and any non-zero value picks the second,
        // whatever that colour is.
        if (barColor == 0) {
            set.setColor(Color.rgb(238, 53, 184));
            set.setLineWidth(1.5f);
            set.setCircleColor(Color.rgb(238, 53, 184));
            set.setCircleRadius(3f);
            set.setCircleHoleColor(Color.rgb(255, 255, 255));
            set.setCircleHoleRadius(1.5f);
        } else {
            set.setColor(Color.rgb(255, 255, 107));
            set.setLineWidth(1.5f);
            set.setCircleColor(Color.rgb(255, 255, 107));
            set.setCircleRadius(3f);
            set.setCircleHoleColor(Color.rgb(255, 89, 39));
            set.setCircleHoleRadius(1.5f);
        }

        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        // A transparent highlight line means selecting a point draws nothing extra, leaving only
        // the marker.
        set.setHighLightColor(Color.argb(0, 0, 0, 0));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);

        return d;
    }


    /** 柱状体 */
    private static BarData generateBarData(List<Double> list, List<Double> lines, int barColor) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        // One-based loop for the same x = 1 alignment as the line data.
        for (int index = 1; index <= list.size(); index++) {
            entries.add(new BarEntry(index, list.get(index - 1).floatValue()));
        }

        BarDataSet set = new BarDataSet(entries, "");
        set.setDrawValues(false);
        if (barColor == 0) {
            set.setColor(Color.rgb(255, 183, 71));
            set.setHighLightColor(Color.rgb(255, 183, 71));
        } else {
            set.setColor(Color.rgb(255, 255, 255));
            set.setHighLightColor(Color.rgb(255, 255, 255));
        }

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        //若折线显示则BarData setHighlightEnabled为false防止MarkerView的双重响应
        if (lines.size() > 0) {
            set.setHighlightEnabled(false);
        } else {
            set.setHighlightEnabled(true);
        }


        BarData d = new BarData(set);
        // Each bar takes 0.375 of one x unit, leaving space between neighbouring months.
        d.setBarWidth(0.375f);

        return d;
    }


    /** 初始化呆滞数量金额图表 */
    public static void showAmountChart(final Context context, final CombinedChart chart, final List<String> values) {
        // Returns with the chart untouched when either is missing.
        if (chart == null || context == null) {
            return;
        }
        chart.getDescription().setEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        // Dragging is disabled, while touch stays on so taps can still raise the marker.
        chart.setDragEnabled(false);
        //不可手动缩放
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        //是否可以长按图表查看坐标点
        chart.setTouchEnabled(true);
        //动画效果
        chart.animateY(1000);
        // Both axes animate over 1000 ms when the data first appears.
        chart.animateX(1000);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        //设置右轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        // The right axis is configured but disabled, so only the left axis is drawn.
        rightAxis.setEnabled(false);

        //Y轴规则
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        // Asks for nine labels on the left axis.
        leftAxis.setLabelCount(9);
        leftAxis.setTextColor(context.getResources().getColor(R.color.c_font3));
        leftAxis.setAxisLineColor(context.getResources().getColor(R.color.c_zzt_line));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Hides all Y labels when there are no values to show.
                if(values == null || values.size() == 0)
                    return "";
                if (value <= 0) {
                    return "0";
                } else {
                    // Shows whole units of ten thousand, truncated: 25000 gives 2.5, which
                    // intValue turns into "2万".
                    return HelperManager.getBigDecimalHelper().div(new BigDecimal(value + ""), new BigDecimal("10000")).intValue() + "万";
                }
            }
        });

        //X轴规则
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAxisMaximum(12.5f);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setTextColor(context.getResources().getColor(R.color.c_font3));
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.c_zzt_line));
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Zero gets no label; 5 gives months[5] = "5月", and the modulo keeps the index
                // within 0..12, so 13 would map to months[0].
                if(value == 0){
                    return "";
                }else{
                    return months[((int) value) % months.length];
                }
            }
        });

        CombinedData data = new CombinedData();

        final ArrayList<Entry> entries = new ArrayList<>();
        float max = 0;
        // Uses at most the first twelve values, one per month; three values give points at x = 1
        // to 3 and no points after.
        for (int index = 1; index <= 12; index++) {
            if(values != null && values.size() >= index){
                // A value that is not a numeric string makes parseFloat throw, and the chart is
                // never filled.
                float item = Float.parseFloat(values.get(index-1));
                entries.add(new Entry(index, item));
                if(max < item){
                    max = item;
                }
            }
        }
        // Leaves headroom above the highest point: a maximum of 50000 gives background bars of
        // 60000. With no values max stays 0, and so do the bars.
        max = (float)HelperManager.getBigDecimalHelper().mul(max,1.2);
        LineDataSet set = new LineDataSet(entries, "LineDataSet");
        set.setColor(context.getResources().getColor(R.color.c_zxt));
        set.setLineWidth(2f);
        set.setCircleColor(context.getResources().getColor(R.color.c_zxt));
        set.setCircleRadius(4f);
        set.setDrawFilled(true);
        set.setFillColor(context.getResources().getColor(R.color.c_zxt_fill));
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setHighLightColor(context.getResources().getColor(R.color.transparent));

        LineData lineData = new LineData();
        lineData.addDataSet(set);
        data.setData(lineData);

        //背景柱：每月高度均为最大值的1.2倍
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int index = 1; index <= 12; index++) {
            // Every month gets a bar, including months without a line point.
            barEntries.add(new BarEntry(index, max));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "Bar1");
        barDataSet.setColor(context.getResources().getColor(R.color.c_zzt));
        barDataSet.setValueTextColor(Color.rgb(60, 220, 78));
        barDataSet.setValueTextSize(10f);
        barDataSet.setDrawValues(false);
        // Background bars cannot be highlighted, so only line points trigger the marker.
        barDataSet.setHighlightEnabled(false);

        BarData barData = new BarData(barDataSet);
        // Wider than the combined chart's bars (0.8 of a slot) so they form a continuous backdrop.
        barData.setBarWidth(0.8f);
        data.setData(barData);

        chart.setData(data);
        chart.invalidate();
        // The marker is attached after the data is set; it looks up the selected entry in the line
        // entries list.
        CustomMarkerView mv = new CustomMarkerView(context, R.layout.custommarkerview, new CustomMarkerView.OnCustomMarkerViewListener() {
            @Override
            public void refreshContent(final Entry e, Highlight highlight, View markerView) {
                // Entry at list position p has x = p + 1, so the position maps straight back to
                // the value and month.
                final int position = entries.indexOf(e);

                TextView tv_month = markerView.findViewById(R.id.tv_month);
                TextView tv_amount = markerView.findViewById(R.id.tv_amount);

                // Both texts are cleared first, so an entry not in the list (-1) shows nothing
                // rather than the last month's text.
                tv_month.setText("");
                tv_amount.setText("");
                if (position == -1) {
                    return;
                }
                // Position 0 shows months[1] = "1月".
                tv_month.setText(position!=-1?months[position + 1]:"");
                if (values != null && values.size() > position) {
                    // The amount comes from the original string, not the parsed float, so it keeps
                    // full precision with trailing zeros removed.
                    tv_amount.setText(HelperManager.getBigDecimalHelper().stripTrailingZeros(new BigDecimal(values.get(position))));
                }
            }
        });
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

    }


    /** 初始化占比饼图 */
    public static void showProportionPieChart(final Context context, final PieChart chart, final List<TurnoverDayBoardFragment.DataPie> values) {
        // Returns early, leaving any earlier pie data in place, when the chart or context is
        // missing or there are no values.
        if (chart == null || context == null) {
            return;
        }
        if(values == null || values.size() == 0){
            return;
        }

        chart.getDescription().setEnabled(false);
        // Slices use the raw proportion values as given, not values recalculated to percentages.
        chart.setUsePercentValues(false);
        //动画效果
        chart.animateY(1000);
        chart.animateX(1000);
        //不绘制扇区标签
        chart.setDrawEntryLabels(false);
        //半透明环
        chart.setHoleRadius(40f);
        chart.setTransparentCircleColor(Color.parseColor("#F6F7FB"));
        chart.setTransparentCircleAlpha(0xFF);
        //可视区域
        chart.setExtraOffsets(3.f, 3.f, 3.f, 3.f);
        chart.setCenterTextSize(12f);
        chart.setCenterTextColor(Color.parseColor("#1E2865"));

        //设置图例不可用
        Legend l = chart.getLegend();
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // entries and colors are parallel lists: slice i uses colors.get(i), and the selection
        // listener reads both by the same index.
        final ArrayList<PieEntry> entries =  new ArrayList<>();
        final ArrayList<Integer> colors =  new ArrayList<>();
        for(int i = 0; i < values.size(); i++){
            TurnoverDayBoardFragment.DataPie item = values.get(i);

            // Each proportion must be a numeric string, or parseFloat throws before any data is
            // set.
            entries.add(new PieEntry(Float.parseFloat(item.proportion),item.name));

            // Each known category name gets a fixed color, so a category keeps the same color
            // whenever the chart is drawn. Any other name gets gray, so colors keeps one color per
            // entry.
            if("成品".equals(item.name)){
                colors.add(Color.parseColor("#9ACEF6"));
                continue;
            }
            if("半成品".equals(item.name)){
                colors.add(Color.parseColor("#F79EDC"));
                continue;
            }
            if("原材料".equals(item.name)){
                colors.add(Color.parseColor("#75D5D0"));
                continue;
            }
            if("外购件".equals(item.name)){
                colors.add(Color.parseColor("#FEB46B"));
                continue;
            }
            if("包装".equals(item.name)){
                colors.add(Color.parseColor("#AE7EF8"));
                continue;
            }
            if("包装器具".equals(item.name)){
                colors.add( Color.parseColor("#F67580"));
                continue;
            }
            if("备品备件".equals(item.name)){
                colors.add(Color.parseColor("#74D591"));
                continue;
            }
            colors.add(Color.parseColor("#BFBFBF"));
        }

        PieDataSet dataSet = new PieDataSet(entries,  "PieDataSet1");
        // One colour per entry, in entry order.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // An empty formatter hides the value text on every slice.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });

        chart.setData(data);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry en = (PieEntry)e;
                // Position in entries equals position in values and colors, since all three were
                // filled in the same loop.
                int position = entries.indexOf(e);

                // Label "成品" with proportion "35.5" gives "成品\n35.5%", shown in the hole.
                String text = en.getLabel() + "\n" + values.get(position).proportion +"%";

                // The range passed starts at the label's length, so it covers the newline and
                // percentage, together with the slice's colour.
                SpannableStringBuilder spanColorStr = HelperManager.getFormatHelper().getChangeColorText(text,en.getLabel().length(),text.length(),colors.get(position));
                chart.setCenterText(spanColorStr);
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }
}
