package com.welronor.qcar;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricWrapper {
  /**
   * Initiate Fabric SDK.
   *
   * @param context App context.
   */
  public static void init(Context context) {
    Fabric.with(context, new Crashlytics());
  }

  /**
   * Log an error to the Fabric logger and to logcat.
   *
   * @param tag Identification tag.
   * @param msg Log message.
   */
  public static void log(String tag, String msg) {
    // Every message goes out at ERROR level, to the Fabric logger and to logcat alike.
    Fabric.getLogger().log(Log.ERROR, tag, msg);
    Log.e(tag, msg);
  }
}
