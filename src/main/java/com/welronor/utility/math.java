/*
 * Plane-geometry helpers: a cross-product test for a point inside a quadrilateral, a random
 * integer, and the distance and angle between points; the rectangle overloads reduce each
 * rectangle to its center and delegate to the point overloads.
 */
package com.welronor.utility;

import android.util.Log;

import java.util.Locale;
import java.util.Random;

public class math {
    private static final String LOG_TAG = "math";
    /**
     * Z component of the 2D cross product; its sign tells which side of the second vector the
     * first lies on.
     */
    private final static float multCross(float x0,float y0,float x1,float y1) {
        return (x0 * y1) - (x1 * y0);
    }
    /**
     * True only if t is on the non-negative side of every edge a→b→c→d→a, so vertex order matters
     * and edge points count as inside; t=(0.5,0.5) passes with a=(0,0), b=(0,1), c=(1,1), d=(1,0)
     * but fails with b and d swapped.
     */
    public static boolean insideQuadrilateral(point t,point a,point b,point c,point d) {
        if (multCross(t.x - a.x, t.y - a.y, b.x - a.x, b.y - a.y) < 0) return false;
        if (multCross(t.x - b.x, t.y - b.y, c.x - b.x, c.y - b.y) < 0) return false;
        if (multCross(t.x - c.x, t.y - c.y, d.x - c.x, d.y - c.y) < 0) return false;
        if (multCross(t.x - d.x, t.y - d.y, a.x - d.x, a.y - d.y) < 0) return false;
        return true;
    }

    private static Random mRandom;
    /**
     * Returns a value in [min, max), e.g. 3..6 for (3, 7); max must exceed min, since
     * Random.nextInt throws on a non-positive bound.
     */
    public static int randomInt(int min, int max) {
        if (mRandom == null) mRandom = new Random();
        return mRandom.nextInt(max - min) + min;
    }

    /**
     * 两个矩形的距离（矩形取中心计算）
     */
    public static float distance(rectangle rect1, rectangle rect2) {
        point center1 = new point(rect1.left + rect1.width/2f, rect1.top + rect1.height/2f);
        point center2 = new point(rect2.left + rect2.width/2f, rect2.top + rect2.height/2f);
        return distance(center1, center2);
    }

    /**
     * 两个点的距离
     */
    public static float distance(point point1, point point2) {
        float dx = point2.x - point1.x;
        float dy = point2.y - point1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 两个矩形的夹角（horizontal）（矩形取中心计算）
     */
    public static float angleHorizontal(rectangle rect1, rectangle rect2) {
        point center1 = new point(rect1.left + rect1.width/2f, rect1.top + rect1.height/2f);
        point center2 = new point(rect2.left + rect2.width/2f, rect2.top + rect2.height/2f);
        return angleHorizontal(center1, center2);
    }

    /**
     * 两个点相对于 正x轴的夹角(0~360度)
     */
    public static float angleHorizontal(point center1, point other) {
        // atan2 gives the direction from other to center1 in (-180, 180], e.g. center1=(0,0),
        // other=(0,1) gives -90, which becomes 270 below.
        float v = (float)Math.toDegrees(
                Math.atan2(center1.y - other.y,center1.x - other.x));
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "angleHorizontal start = %s", center1.toString()));
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "angleHorizontal end = %s", other.toString()));
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "angleHorizontal = %.3f", v));
        if (v < 0) {
            return 360 + v;
        }
        return v;
    }
}
