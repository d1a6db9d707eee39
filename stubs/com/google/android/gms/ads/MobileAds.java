// Stand-in for Google's mobile ads SDK (AdMob), which no registry here serves: only the members
// that the game calls. It shows no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String LOG_TAG = "MobileAds";

    public static void initialize(Context context, String applicationId) {
        Log.d(LOG_TAG, "initialize(" + applicationId + ")");
    }
}
