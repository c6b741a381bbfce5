// Stand-in for Kongzue DialogV3's BaseDialog (not served by any registry): wraps a platform Dialog.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {
    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
