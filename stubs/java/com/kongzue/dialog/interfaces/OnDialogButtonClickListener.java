// Stand-in for Kongzue DialogV3's OnDialogButtonClickListener (not served by any registry).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /** Returning true keeps the dialog open. */
    boolean onClick(BaseDialog baseDialog, View v);
}
