/*
 * Logs one Base64 SHA-1 digest for each signing signature of the named package, under tag "fb".
 * Any failure, such as an unknown package, is caught and logged instead of thrown.
 */
package com.welronor.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class fb {
    private static final String LOG_TAG = "fb";
    /**
     * 印出Facebook應用程式設定所需的key hash：每個簽章SHA-1後的Base64
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static void getFBHashKey(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest for each signature keeps every hash independent of the ones
                // before it.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline, so anything matching this message
                // must encode the same way.
                Log.d(LOG_TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "getFBHashKey() -> " + e.toString());
        }
    }
}
