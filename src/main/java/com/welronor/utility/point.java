package com.welronor.utility;

import java.util.Locale;

/**
 * A mutable pair of coordinates, either fractions of the display or pixels.
 */
public class point {
    public float x = 0;
    public float y = 0;
    public point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "(%.3f,%.3f)", x, y);
    }
}
