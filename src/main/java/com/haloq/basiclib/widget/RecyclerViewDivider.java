/*
 * getItemOffsets reserves mSize pixels after every item, below or to the right depending on
 * orientation, and onDraw paints a rectangle of that size into the reserved space for each
 * attached child. mMargin shortens only the drawn line, not the reserved gap.
 */
package com.haloq.basiclib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line after each item: orientation HORIZONTAL (0) draws a horizontal line under each row of a
 * vertical list, VERTICAL a vertical line right of each item. margin insets both ends of the line.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final int mMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewDivider(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, 0);
    }

    public RecyclerViewDivider(Context context, int orientation, int size, int color, int margin) {
        this.mOrientation = orientation;
        this.mSize = size;
        this.mMargin = margin;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Compared with LinearLayoutManager.HORIZONTAL (0); any other value, VERTICAL included,
        // takes the right-side path.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every item, the last included, gets the gap, so the list also ends with a divider.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Children of a RecyclerView carry RecyclerView.LayoutParams, which this cast relies
            // on.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts below the child plus its bottom margin, where the reserved space begins,
                // and spans the list's width minus padding and mMargin at both ends; with width
                // 1080, no padding, margin 30 and size 2, it runs from x 30 to 1050 and is 2 px
                // tall.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft() + mMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - mMargin, top + mSize, mPaint);
            } else {
                // The vertical case mirrors this: the line starts right of the child plus its
                // right margin and spans the height minus padding and mMargin.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop() + mMargin,
                        left + mSize, parent.getHeight() - parent.getPaddingBottom() - mMargin, mPaint);
            }
        }
    }
}
