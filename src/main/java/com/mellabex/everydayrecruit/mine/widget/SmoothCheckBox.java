/*
 * Keeps one checked flag, and every change goes through setChecked, which redraws and notifies the
 * listener only when the value really changes. A tap reaches performClick, which toggles first and
 * then lets View run any click listener, so that listener already sees the new state. onDraw
 * scales all sizes from the view's measured size and the screen density.
 */
package com.mellabex.everydayrecruit.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: a grey ring when unchecked, a filled blue circle with a white tick when
 * checked. A tap toggles it only while it is clickable.
 */
public class SmoothCheckBox extends View implements Checkable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        super(context);
        init();
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes taps reach performClick; a later setClickable(false) stops tap toggling.
        setClickable(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener never fires twice for one state.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20dp square. resolveSize keeps an exact size from the parent and caps the
        // request at an at-most limit.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 1.5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle is inset by one stroke so the ring's outer edge (radius + stroke/2) stays
        // inside the view. At density 3 on a 60px box: stroke 4.5, cx 30, radius 25.5, outer edge
        // 27.75.
        float radius = Math.min(cx, cy) - stroke;
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#FF3C77FB"));
            // The fill radius equals the ring's outer edge, so the box keeps the same size when
            // checked.
            canvas.drawCircle(cx, cy, radius + stroke / 2, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.3f);
            mPaint.setColor(Color.WHITE);
            mTickPath.reset();
            // Tick points are fractions of the radius so the tick scales with the view: left
            // point, then the bottom point, then the upper right end.
            mTickPath.moveTo(cx - radius * 0.5f, cy);
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            mTickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(mTickPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#FFCCCCCC"));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
