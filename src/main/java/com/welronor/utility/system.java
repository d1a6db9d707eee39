package com.welronor.utility;

import android.util.Log;

public class system {
    private static final String LOG_TAG = "system";
    /**
     * If the thread is interrupted, the sleep ends early and nothing is thrown.
     */
    public static void sleep(int milisecond){
        try{
            Thread.sleep(milisecond);
        }catch (InterruptedException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }
    public static long timeMilisecond() {
        return System.currentTimeMillis();
    }
}
