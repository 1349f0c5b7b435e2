// Stand-in for MPAndroidChart 3.0.x (not served by any registry): one chart point. Charts hand back the
// same Entry objects they were given.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
