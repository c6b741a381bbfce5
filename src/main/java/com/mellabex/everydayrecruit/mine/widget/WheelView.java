/*
 * Pads the data with OFFSET empty strings at each end and shows one TextView per entry, each
 * mItemHeight tall, in a vertical container. The view itself is measured to exactly DISPLAY_COUNT
 * rows. A selection made in code is stored at once and scrolled to on the next layout. After the
 * finger lifts, mCheckTask polls the scroll every 50 ms until it stops, then picks the nearest
 * row, snaps to it and reports it. While scrolling, onScrollChanged only recolors the middle row.
 */
package com.mellabex.everydayrecruit.mine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the items are shown with OFFSET blank rows above and below, so the selected
 * row is always the middle one of 2 * OFFSET + 1 visible rows. Indexes in the listener count those
 * blank rows (data index + OFFSET).
 */
public class WheelView extends ScrollView {

    private static final int OFFSET = 2;
    /**
     * 2 * OFFSET + 1 = 5 rows are visible.
     */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;

    private LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<>();
    /**
     * An index into the padded list, so the first data item is at OFFSET.
     */
    private int mSelectedIndex = OFFSET;
    private int mItemHeight;
    private boolean mNeedScroll;
    /**
     * The scroll position seen by the previous check. -1 forces at least one more round, since the
     * scroll is never negative here.
     */
    private int mLastScrollY;
    private OnWheelViewListener mListener;
    private ValueAnimator mAnimator;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving, for example during a fling: sample again in 50 ms until two samples
            // agree.
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Picks the row nearest the scroll, clamped to the data range. With rows of 120px, a
            // scroll of 130 rounds to 1, so data index 1 (padded index 3) is selected and the view
            // snaps to 120.
            int index = Math.max(0, Math.min(Math.round((float) y / mItemHeight), mItems.size() - OFFSET * 2 - 1));
            mSelectedIndex = index + OFFSET;
            refreshItems(mSelectedIndex);
            if (y != index * mItemHeight) {
                mAnimator = ValueAnimator.ofInt(y, index * mItemHeight).setDuration(100);
                mAnimator.addUpdateListener(animation -> scrollTo(0, (int) animation.getAnimatedValue()));
                mAnimator.start();
            }
            if (mListener != null) {
                // Reports the padded index and its text.
                mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        setBackground(new LineDrawable());
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) mItems.add("");
        mItems.addAll(items);
        for (int i = 0; i < OFFSET; i++) mItems.add("");
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(item);
            mContainer.addView(textView);
        }
        // Each new list starts at its first data item.
        setSeletion(0);
    }

    public void setSeletion(int index) {
        stop();
        // The scroll waits for onLayout because the new rows are not laid out yet, and ScrollView
        // clamps scrollTo to the current content height.
        mSelectedIndex = index + OFFSET;
        refreshItems(mSelectedIndex);
        mNeedScroll = true;
        requestLayout();
    }

    public String getSeletedItem() {
        return mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void stop() {
        removeCallbacks(mCheckTask);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void refreshItems(int selected) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == selected ? Color.parseColor("#FF333333") : Color.parseColor("#FFBBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to DISPLAY_COUNT rows whatever the parent offers; with 40dp rows that
        // is 200dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mNeedScroll) {
            mNeedScroll = false;
            // Puts the selected row in the middle by scrolling (padded index - OFFSET) rows.
            scrollTo(0, (mSelectedIndex - OFFSET) * mItemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Highlights whichever row is nearest the middle during a drag or fling; the selection
        // itself changes only in mCheckTask.
        refreshItems(Math.round((float) t / mItemHeight) + OFFSET);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch cancels any pending check and snap so they don't pull against the
            // finger.
            stop();
        }
        boolean result = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // ScrollView may still be flinging after the lift, so the check starts 50 ms later and
            // keeps polling.
            mLastScrollY = -1;
            postDelayed(mCheckTask, 50);
        }
        return result;
    }

    /**
     * Two lines around the middle row. As a background it does not move with the scroll.
     */
    private class LineDrawable extends Drawable {
        private final Paint mPaint = new Paint();

        LineDrawable() {
            mPaint.setColor(Color.parseColor("#FFE5E5E5"));
            mPaint.setStrokeWidth(2);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The middle row spans OFFSET to OFFSET + 1 rows from the top; with 40dp rows the
            // lines sit at 80dp and 120dp.
            float top = mItemHeight * OFFSET;
            canvas.drawLine(0, top, getBounds().right, top, mPaint);
            canvas.drawLine(0, top + mItemHeight, getBounds().right, top + mItemHeight, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
