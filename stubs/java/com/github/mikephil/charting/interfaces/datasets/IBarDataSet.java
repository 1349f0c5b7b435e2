// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the bar data set interface.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
