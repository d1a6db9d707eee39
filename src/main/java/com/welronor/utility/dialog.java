/*
 * Builds and shows the app's two kinds of dialog: a progress box that stays until the caller
 * dismisses the returned object, and a one-button message box whose OK button runs the given
 * listener.
 */
package com.welronor.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class dialog {
    private static final String LOG_TAG = "dialog";
    /**
     * 顯示讀取中的對話框，由呼叫者關閉
     */
    public static ProgressDialog showDialogProgress(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Without this, back or an outside touch could close the box before the work it covers is
        // done.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 顯示訊息與OK按鈕，title與listener可以是null
     */
    public static void showDialogMessage(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
