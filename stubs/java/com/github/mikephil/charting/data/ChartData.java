// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the data sets of one chart kind and the
// formatter for their value labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();
    private IValueFormatter valueFormatter;

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Null means the value is shown with up to one decimal. */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
