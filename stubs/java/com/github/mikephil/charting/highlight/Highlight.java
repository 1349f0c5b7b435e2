// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the selected value of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
