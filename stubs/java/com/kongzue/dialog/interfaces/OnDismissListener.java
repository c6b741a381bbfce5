// Stand-in for Kongzue DialogV3's OnDismissListener (not served by any registry).
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
