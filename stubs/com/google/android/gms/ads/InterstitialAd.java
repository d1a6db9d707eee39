// Stand-in for Google's mobile ads SDK (AdMob): a full-screen ad. loadAd() reports later on the
// main thread, loaded when the device is online, else a network error; show() stands for an ad
// that is watched and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String LOG_TAG = "InterstitialAd";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId = null;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d(LOG_TAG, "loadAd(" + mAdUnitId + ")");
        ConnectivityManager manager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = online;
                if (online) mAdListener.onAdLoaded();
                else mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        });
    }
}
