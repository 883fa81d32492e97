/*
 * Keeps at most one progress dialog in a static field: showProgress closes any current dialog
 * before opening the new one, and dismiss closes it and clears the field, so repeated calls do
 * nothing.
 */
package com.soltalia.utl;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogManager {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        dismiss();
        progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /** 可在网络线程调用 */
    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
