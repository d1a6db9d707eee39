package com.welronor.utility;

import android.util.Log;

public class system {
    private static final String LOG_TAG = "system";
    /**
     * If the thread is interrupted, the sleep ends early, nothing is thrown and the thread's
     * interrupted flag is set again.
     */
    public static void sleep(int milisecond){
        try{
            Thread.sleep(milisecond);
        }catch (InterruptedException e) {
            Log.d(LOG_TAG, e.getMessage());
            Thread.currentThread().interrupt();
        }
    }
    public static long timeMilisecond() {
        return System.currentTimeMillis();
    }
}
