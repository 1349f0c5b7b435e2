// Stand-in for codbking DatePickDialog (com.codbking.widget, not served by any registry): called with the chosen date (sic, the
// library's own spelling).
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
