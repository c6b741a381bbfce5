/*
 * A full-size FrameLayout holding a centred ProgressBar, managed through the static show and hide,
 * which look for it among the parent's direct children.
 */
package com.haloq.basiclib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading overlay covering its container (best a FrameLayout, RelativeLayout or ConstraintLayout).
 * show adds it once; hide removes it if present.
 */
public class LoadingNormalView extends FrameLayout {

    public LoadingNormalView(Context context) {
        super(context);
        // Being clickable makes the overlay consume touches, so views beneath it cannot be tapped
        // while it shows.
        setClickable(true);
        // A high Z translation draws it above sibling views that have their own elevation.
        setTranslationZ(100f);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void show(ViewGroup parent) {
        // Repeated show calls keep a single overlay.
        if (findIn(parent) != null) {
            return;
        }
        parent.addView(new LoadingNormalView(parent.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hide(ViewGroup parent) {
        LoadingNormalView view = findIn(parent);
        if (view != null) {
            parent.removeView(view);
        }
    }

    private static LoadingNormalView findIn(ViewGroup parent) {
        // Only direct children are searched, so an overlay inside a nested group is not found.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof LoadingNormalView) {
                return (LoadingNormalView) parent.getChildAt(i);
            }
        }
        return null;
    }
}
