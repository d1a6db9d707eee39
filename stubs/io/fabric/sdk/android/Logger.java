// Stand-in for Fabric: its logger writes to logcat.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
