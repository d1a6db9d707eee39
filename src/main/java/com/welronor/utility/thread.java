/*
 * Starts a named HandlerThread whose looper callers can use straight away, and later asks it to
 * finish; the release call tolerates a thread that was never created.
 */
package com.welronor.utility;

import android.os.HandlerThread;
import android.util.Log;

public class thread {
    private static final String LOG_TAG = "thread";
    /**
     * 建立並啟動背景執行緒，其looper可以馬上使用
     */
    public static HandlerThread createBackgroundHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        return handlerThread;
    }

    /**
     * A null thread, one that was never made, is left alone.
     */
    public static void releaseHandlerThread(HandlerThread handlerThread) {
        if (handlerThread == null) {
            Log.d(LOG_TAG, "releaseHandlerThread() -> null");
            return;
        }
        // quitSafely lets messages already due run before the looper stops.
        handlerThread.quitSafely();
    }
}
