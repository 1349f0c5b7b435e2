// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart description label. This
// stand-in has no description text, so it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
