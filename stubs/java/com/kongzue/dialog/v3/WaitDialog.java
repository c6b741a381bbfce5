// Stand-in for Kongzue DialogV3's WaitDialog (not served by any registry): one progress dialog
// at a time, closed by dismiss() from any thread.
package com.kongzue.dialog.v3;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog sShowing;

    public static synchronized WaitDialog show(AppCompatActivity activity, String message) {
        dismiss();
        WaitDialog waitDialog = new WaitDialog();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        waitDialog.dialog = progressDialog;
        progressDialog.show();
        sShowing = waitDialog;
        return waitDialog;
    }

    public static synchronized void dismiss() {
        if (sShowing != null) {
            sShowing.doDismiss();
            sShowing = null;
        }
    }
}
