/*
 * Axis-aligned rectangle given by its edges, with width and height derived once in the
 * constructor, plus exact comparison, formatting and an edge-inclusive containment test.
 */
package com.welronor.utility;

import android.util.Log;

public class rectangle {
    private static final String LOG_TAG = "rectangle";
    public float left = -1;
    public float top = -1;
    public float right = -1;
    public float bottom = -1;
    /**
     * These defaults are always overwritten by the only constructor; because the fields are public
     * and never recomputed, changing an edge later leaves width and height stale.
     */
    public float width = 0;
    public float height = 0;
    public rectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = right - left;
        this.height = bottom - top;
    }

    /**
     * Compares all six fields with exact float equality and logs only the first field that
     * differs.
     */
    public boolean equal(rectangle obj) {
        if (left != obj.left) {
            Log.d(LOG_TAG, String.format("equal(%s) -> left (%.3f <> %.3f)", obj.toString(), left, obj.left));
            return false;
        }
        if (top != obj.top) {
            Log.d(LOG_TAG, String.format("equal(%s) -> top (%.3f <> %.3f)", obj.toString(), top, obj.top));
            return false;
        }
        if (right != obj.right) {
            Log.d(LOG_TAG, String.format("equal(%s) -> right (%.3f <> %.3f)", obj.toString(), right, obj.right));
            return false;
        }
        if (bottom != obj.bottom) {
            Log.d(LOG_TAG, String.format("equal(%s) -> bottom (%.3f <> %.3f)", obj.toString(), bottom, obj.bottom));
            return false;
        }
        if (width != obj.width) {
            Log.d(LOG_TAG, String.format("equal(%s) -> width (%.3f <> %.3f)", obj.toString(), width, obj.width));
            return false;
        }
        if (height != obj.height) {
            Log.d(LOG_TAG, String.format("equal(%s) -> height (%.3f <> %.3f)", obj.toString(), height, obj.height));
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator can vary.
        return String.format("(%.3f,%.3f,%.3f,%.3f)...(%.3f,%.3f)",
                left, top, right, bottom, width, height);
    }

    /**
     * Bounds are inclusive: for (0,0,4,2), (4,2) is inside; if right < left, no point passes.
     */
    public boolean inside(float x, float y) {
        if (x < left) {
            return false;
        }

        if (x > right) {
            return false;
        }

        if (y < top) {
            return false;
        }

        if (y > bottom) {
            return false;
        }

        return true;
    }
}
