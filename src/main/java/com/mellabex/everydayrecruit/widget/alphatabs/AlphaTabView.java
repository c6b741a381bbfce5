/*
 * Custom tab view that draws an icon with a centred label under it, cross-fading from the normal
 * icon and text colour to the selected ones as mAlpha goes from 0 to 1. The constructor reads both
 * drawables, the label, the text size and both colours from the AlphaTabView styleable, with fixed
 * defaults for size and colours. setIconAlpha stores the fade and requests a redraw. onMeasure
 * asks for the wider of icon and label plus paddings, and onDraw paints the normal and selected
 * layers with complementary alphas.
 */
package com.mellabex.everydayrecruit.widget.alphatabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.mellabex.everydayrecruit.R;

/**
 * One bottom tab: an icon above a label. The selected look fades in over the normal one with
 * setIconAlpha (0 normal, 1 selected).
 */
public class AlphaTabView extends View {
    private Drawable mIconNormal;
    private Drawable mIconSelected;
    private String mText;
    private int mTextColorNormal;
    private int mTextColorSelected;
    private int mIconSize;
    private int mPadding;
    /**
     * Fade position from 0 to 1. A Java field starts at 0, so a new tab draws in its normal look
     * until setIconAlpha is called.
     */
    private float mAlpha;
    private Paint mTextPaint;

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AlphaTabView);
        mIconNormal = ta.getDrawable(R.styleable.AlphaTabView_tabIconNormal);
        mIconSelected = ta.getDrawable(R.styleable.AlphaTabView_tabIconSelected);
        mText = ta.getString(R.styleable.AlphaTabView_tabText);
        float textSize = ta.getDimension(R.styleable.AlphaTabView_tabTextSize, SizeUtils.sp2px(12));
        mTextColorNormal = ta.getColor(R.styleable.AlphaTabView_textColorNormal, Color.parseColor("#999999"));
        mTextColorSelected = ta.getColor(R.styleable.AlphaTabView_textColorSelected, Color.parseColor("#0086ff"));
        ta.recycle();
        // mutate gives this view its own drawable state, so the setAlpha in drawIcon does not
        // change other uses of the same drawable resource.
        if (mIconNormal != null) {
            mIconNormal = mIconNormal.mutate();
        }
        if (mIconSelected != null) {
            mIconSelected = mIconSelected.mutate();
        }
        // The icon side is fixed at 24dp and the gap at 3dp, and neither is read from attributes;
        // the gap separates icon and label and also pads the content.
        mIconSize = SizeUtils.dp2px(24);
        mPadding = SizeUtils.dp2px(3);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 0 shows the normal icon and text colour, 1 the selected ones; values between cross-fade.
     */
    public void setIconAlpha(float alpha) {
        mAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textWidth = mText == null ? 0 : (int) mTextPaint.measureText(mText);
        // Example: a 24dp icon and a 30dp-wide label give 30dp plus the view's left and right
        // padding plus 6dp; resolveSize then lets an exact or tighter at-most spec override this.
        int width = Math.max(mIconSize, textWidth) + getPaddingLeft() + getPaddingRight() + 2 * mPadding;
        int height = mIconSize + mPadding + (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom() + 2 * mPadding;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The icon and label are centred as one block. With no label the block is only the icon,
        // so the icon sits in the middle.
        float textHeight = mText == null ? 0 : fm.descent - fm.ascent;
        float contentHeight = mIconSize + (mText == null ? 0 : mPadding + textHeight);
        int left = (getWidth() - mIconSize) / 2;
        int top = (int) ((getHeight() - contentHeight) / 2);
        // Example: mAlpha 0.4 gives 102, so the normal layer draws at 153 and the selected one at
        // 102; the two always add up to 255.
        int alpha = (int) (255 * mAlpha);
        drawIcon(canvas, mIconNormal, left, top, 255 - alpha);
        drawIcon(canvas, mIconSelected, left, top, alpha);
        if (mText != null) {
            // ascent is negative, so subtracting it places the top of the text just below the icon
            // and the gap.
            float baseline = top + mIconSize + mPadding - fm.ascent;
            mTextPaint.setColor(mTextColorNormal);
            // Each label colour keeps its own alpha, scaled by its share of the fade; an opaque
            // colour at share 153 draws at 153, and a half-transparent one at about 76.
            mTextPaint.setAlpha(Color.alpha(mTextColorNormal) * (255 - alpha) / 255);
            canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
            mTextPaint.setColor(mTextColorSelected);
            mTextPaint.setAlpha(Color.alpha(mTextColorSelected) * alpha / 255);
            canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
        }
    }

    private void drawIcon(Canvas canvas, Drawable icon, int left, int top, int alpha) {
        // A missing drawable, or a layer whose share is 0, is skipped instead of being drawn
        // invisibly.
        if (icon == null || alpha == 0) {
            return;
        }
        icon.setBounds(left, top, left + mIconSize, top + mIconSize);
        icon.setAlpha(alpha);
        icon.draw(canvas);
    }
}
