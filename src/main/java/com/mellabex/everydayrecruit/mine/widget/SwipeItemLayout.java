/*
 * Lays the content at the row's own width and the menu buttons beyond its right edge, so the row
 * is open when its horizontal scroll equals mMenuWidth and closed at 0. OnSwipeItemTouchListener
 * drives the rows. On down it records the row under the finger and may close the open one. On a
 * horizontal move past the touch slop it takes the gesture and scrolls that row by the finger
 * delta. On release it snaps the row open or closed by fling velocity or by distance. The listener
 * remembers at most one open row.
 */
package com.mellabex.everydayrecruit.mine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row with a hidden menu. The first child is the row content and fills the width; every
 * further visible child is a menu button laid out to its right, so a swipe toward the start
 * reveals them. The swiping itself is driven by OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    private ValueAnimator mAnimator;
    /**
     * The touch listener checks this before taking a move; false keeps the row from being dragged.
     */
    private boolean mSwip = true;
    /**
     * Total width of the visible menu buttons, recomputed on each layout; it is the largest scroll
     * a row can have.
     */
    private int mMenuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * false closes the row and keeps it from being swiped open.
     */
    public void setSwip(boolean enable) {
        mSwip = enable;
        if (!enable) {
            stopAnimation();
            scrollTo(0, 0);
        }
    }

    public boolean isOpen() {
        // A partly open row also counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(mMenuWidth);
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        // Starts from the current scroll, so a snap that begins mid-drag continues from where the
        // finger left it. Cancelling first keeps two animators from fighting over scrollTo.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The content is measured with the parent's specs. If that does not give exactly the
        // resolved row size, it is measured again at that exact size so it fills the row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        if (content.getMeasuredWidth() != width || content.getMeasuredHeight() != height) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = child.getLayoutParams().width;
            // A button with a fixed layout width gets that width, otherwise it may take the width
            // it wants. Its height is always the row height.
            child.measure(childWidth >= 0 ? MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Menu buttons start at the content's right edge and are placed one after another. With a
        // 1080px row and buttons of 200 and 160px, left runs 1080, 1280, 1440 and mMenuWidth
        // becomes 360.
        int left = width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, width, height);
            } else if (child.getVisibility() != GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), height);
                left += child.getMeasuredWidth();
            }
        }
        mMenuWidth = left - width;
        // If the menu got narrower, for example because a button went GONE, an open row is pulled
        // back to the new full width.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        // A row that leaves the window is reset, so it shows closed when attached again.
        scrollTo(0, 0);
    }

    /**
     * Add to the RecyclerView whose rows are SwipeItemLayouts. Horizontal drags open or close the
     * row under the finger, vertical drags are left to the list, and a touch anywhere but on the
     * menu of the open row closes that row first.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private SwipeItemLayout mTouchItem;
        private SwipeItemLayout mOpenItem;
        private VelocityTracker mVelocityTracker;
        /**
         * mDownX and mDownY are the gesture start, used for the slop test. mLastX is the x of the
         * previous handled event, used for the per-move scroll delta.
         */
        private float mDownX, mDownY, mLastX;
        /**
         * Set when the down event closed an open row; the rest of that gesture is consumed without
         * scrolling any row.
         */
        private boolean mIgnore;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mIgnore = false;
                    if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Forgets a remembered row that was closed some other way, such as by
                    // setSwip(false) or a detach.
                    if (mOpenItem != null && !mOpenItem.isOpen()) {
                        mOpenItem = null;
                    }
                    // Closes the open row unless the touch lands on its visible menu, which spans
                    // screen x from getLeft()+getWidth()-scrollX to the right edge. With left 0,
                    // width 1080 and scroll 360, a touch at 800 reaches a button while a touch at
                    // 500 closes the row. child is read only when it is the open row, so it is
                    // non-null there. Returning true routes the gesture to onTouchEvent, where
                    // mIgnore swallows it.
                    if (mOpenItem != null && (mOpenItem != mTouchItem
                            || e.getX() < child.getLeft() + child.getWidth() - mOpenItem.getScrollX())) {
                        mOpenItem.close();
                        mOpenItem = null;
                        mIgnore = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
                    if (mTouchItem == null || !mTouchItem.mSwip) return false;
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Only a drag that is both past the touch slop and more horizontal than
                    // vertical is taken; anything else stays with the list for scrolling.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        // Resetting mLastX here makes the row start moving from this point instead
                        // of jumping by the slop distance.
                        mLastX = e.getX();
                        ViewParent parent = rv.getParent();
                        // Keeps scrolling ancestors of the RecyclerView from taking over the rest
                        // of the drag.
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap on a menu button of the open row: the button gets its click, and the
                    // row closes.
                    if (mOpenItem != null && mOpenItem == mTouchItem) {
                        mOpenItem.close();
                        mOpenItem = null;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getActionMasked();
            if (mIgnore) {
                return;
            }
            if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchItem.stopAnimation();
                // A finger moving left makes mLastX - x positive and scrolls the row further open.
                // The result is clamped to 0..mMenuWidth.
                int x = mTouchItem.getScrollX() + (int) (mLastX - e.getX());
                mLastX = e.getX();
                mTouchItem.scrollTo(Math.max(0, Math.min(x, mTouchItem.mMenuWidth)), 0);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                float velocity = 0;
                if (mVelocityTracker != null) {
                    // Units of 1000 give pixels per second; a negative x velocity is a leftward
                    // fling.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = mVelocityTracker.getXVelocity();
                }
                boolean open;
                if (velocity < -mMinFlingVelocity) {
                    open = true;
                } else if (velocity > mMinFlingVelocity) {
                    open = false;
                } else {
                    // Without a fling, the row opens when more than half the menu shows. With a
                    // 360px menu, a release at scroll 200 opens the row and one at 150 closes it.
                    open = mTouchItem.getScrollX() > mTouchItem.mMenuWidth / 2;
                }
                // A row with no visible menu is never recorded as open.
                if (open && mTouchItem.mMenuWidth > 0) {
                    mTouchItem.open();
                    mOpenItem = mTouchItem;
                } else {
                    mTouchItem.close();
                    if (mOpenItem == mTouchItem) mOpenItem = null;
                }
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
