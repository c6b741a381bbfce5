package com.haloq.basiclib.utils;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;

/**
 * Sizes the status-bar spacer of a screen drawn under the transparent status bar.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        view.setLayoutParams(params);
    }
}
