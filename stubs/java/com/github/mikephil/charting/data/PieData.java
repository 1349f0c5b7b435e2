// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the slices of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        addDataSet(set);
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
