/*
 * Reads the display size in pixels from the context's resources, and switches an activity's window
 * to full screen by setting FLAG_FULLSCREEN.
 */
package com.welronor.utility;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ui {
    private static final String LOG_TAG = "ui";
    /**
     * 螢幕寬度（像素）
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 螢幕高度（像素）
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隱藏狀態列，畫面全螢幕
     */
    public static void hideStatusBar(Activity activity) {
        // Passing the flag as both value and mask changes only that bit and leaves the window's
        // other flags as they were.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
