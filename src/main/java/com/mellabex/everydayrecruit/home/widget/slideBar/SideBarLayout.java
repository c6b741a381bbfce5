/*
 * Draws the 26 letters in equal vertical slots inside the padding, and maps touch heights back to
 * the same slots, so drawing and touch share one index. Touch state lives in mTouchIndex:
 * onTouchEvent sets it and calls invalidate, and onDraw colors that letter.
 */
package com.mellabex.everydayrecruit.home.widget.slideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Vertical A-Z index bar. While a finger touches or slides on it, each newly touched letter is
 * reported to the listener.
 */
public class SideBarLayout extends View {
    /**
     * Array order is the slot order, from top to bottom.
     */
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint;
    /**
     * -1 means no letter is highlighted.
     */
    private int mTouchIndex = -1;
    private OnSideBarLayoutListener mListener;

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(SizeUtils.sp2px(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSideBarLayoutListener(OnSideBarLayoutListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / WORDS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < WORDS.length; i++) {
            mPaint.setColor(i == mTouchIndex ? Color.parseColor("#0086ff") : Color.parseColor("#666666"));
            // Subtracting the mean of ascent and descent (ascent is negative) moves the baseline
            // so that each glyph is centered vertically in its slot.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / WORDS.length;
        // With 520 px of height and no padding, each slot is 20 px, so a touch at y = 65 gives
        // index 3, "D".
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        // Clamps touches above or below the bar to A or Z.
        index = Math.max(0, Math.min(WORDS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only a change of slot, so sliding within one letter does not repeat the
                // callback.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mListener != null) {
                        mListener.onSideBarScrollUpdateItem(WORDS[index]);
                    }
                    invalidate();
                }
                // Returning true on down keeps the move and up events of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight without telling the listener.
                mTouchIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
