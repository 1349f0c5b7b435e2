// Stand-in for codbking DatePickDialog (com.codbking.widget, not served by any registry): called whenever the picked date changes.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
