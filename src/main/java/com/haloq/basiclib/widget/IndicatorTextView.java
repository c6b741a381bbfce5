/*
 * setSelect updates the flag, the selected state, fake-bold text and the text colour, then
 * invalidates so that onDraw adds or drops the bar.
 */
package com.haloq.basiclib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title: setSelect(true) shows it bold in the accent colour with a short bar under the text.
 */
public class IndicatorTextView extends AppCompatTextView {

    private static final int SELECT_COLOR = Color.parseColor("#3c77fb");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * Used only for the indicator bar, whose colour is fixed to the accent.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSelect;

    public IndicatorTextView(Context context) {
        this(context, null);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(SELECT_COLOR);
    }

    public void setSelect(boolean select) {
        mSelect = select;
        // Also sets the view's selected state, so selector-based backgrounds or colour lists
        // follow it.
        setSelected(select);
        getPaint().setFakeBoldText(select);
        setTextColor(select ? SELECT_COLOR : NORMAL_COLOR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelect) {
            // The bar is 20dp wide and 3dp tall, centred horizontally and flush with the bottom
            // edge, with a corner radius of half its height so its ends are fully round; at
            // density 2 that is a 40×6 px bar with a 3 px radius, drawn over the text.
            float density = getResources().getDisplayMetrics().density;
            float halfWidth = 10 * density;
            float height = 3 * density;
            float centerX = getWidth() / 2f;
            canvas.drawRoundRect(centerX - halfWidth, getHeight() - height, centerX + halfWidth, getHeight(),
                    height / 2, height / 2, mPaint);
        }
    }
}
