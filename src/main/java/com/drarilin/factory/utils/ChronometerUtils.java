/*
 * Runs an Android Chronometer that counts up from an already-elapsed duration and keeps the
 * display at two-digit hours. The tick listener resets the format string on each tick, and the
 * check runs one second early at the hour boundaries, so each new format is already set when the
 * next display appears.
 */
package com.drarilin.factory.utils;

import android.os.SystemClock;
import android.widget.Chronometer;

public class ChronometerUtils {

    public static void startChronometer(Chronometer timeCounter,long startMilliSeconds,long endMilliSeconds){
        if (timeCounter != null) {

            timeCounter.stop();
            timeCounter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    setFormat(chronometer);
                }
            });
            // Back-dating the base by end minus start starts the display at that duration: a
            // difference of 90000 ms shows 00:01:30.
            timeCounter.setBase(SystemClock.elapsedRealtime() - (endMilliSeconds - startMilliSeconds));
            timeCounter.start();
        }
    }

    private static void setFormat(Chronometer chronometer) {
        // Elapsed 3,723,000 ms gives h = 1, m = 2, se = 3.
        int h = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60 / 60);
        int m = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60) % 60;
        int se = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000) % 60;
        if (h < 1) {
            // At 59:59 the next text is "1:00:00", so the zero-hour prefix is dropped ahead of
            // time and "0%s" yields "01:00:00".
            if (m == 59 && se == 59) {
                chronometer.setFormat("0%s");
            } else {
                // Under one hour the base text is MM:SS, so a "00:" prefix gives HH:MM:SS.
                chronometer.setFormat("0" + String.valueOf(h) + ":%s");
            }
        } else {
            if (h < 10 && !(h == 9 && m == 59 && se == 59)) {
                // Single-digit hours get a leading zero, e.g. 1:05:00 shows as 01:05:00. At
                // 9:59:59 the next value reaches ten hours, so the zero is dropped ahead of time.
                chronometer.setFormat("0%s");//小时数小于10时补0
            } else {
                chronometer.setFormat("%s");
            }
        }
    }
}
