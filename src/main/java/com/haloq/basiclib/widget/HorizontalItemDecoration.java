/*
 * Adds space pixels to the left of every item except the first, so gaps appear only between items
 * and not at either end.
 */
package com.haloq.basiclib.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of space pixels between the items of a horizontal row.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public HorizontalItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position (-1) also gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mSpace;
        }
    }
}
