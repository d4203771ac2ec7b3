/*
 * Lets a list row slide left to uncover menu buttons. The layout places child 0 across the row and
 * puts the remaining children side by side from the row's right edge, outside the visible area, so
 * scrolling the row's content by up to getMenuWidth brings them into view.
 * OnSwipeItemTouchListener, added to the RecyclerView, finds the row under a touch, moves it
 * through setSwipeOffset while dragging, and calls open or close on release. Those calls animate
 * through the row's Scroller, which computeScroll advances frame by frame. The listener remembers
 * the row left open so that the next touch elsewhere closes it.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * RecyclerView row whose first child is the visible content and whose other children are menu
 * buttons laid out in a row just right of it. Swiping the row left (through
 * OnSwipeItemTouchListener on the RecyclerView) pulls the menu out; close() hides it again.
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Drives the open and close animations; a direct drag aborts it so the finger and an animation
     * do not fight.
     */
    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no menu child nothing is re-measured, getMenuWidth is 0 and setSwipeOffset always
        // clamps to 0, so the row cannot move.
        if (getChildCount() < 2) {
            return;
        }
        // Menu buttons are as tall as the content and keep their own width.
        int height = getChildAt(0).getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int lpWidth = menu.getLayoutParams().width;
            // A fixed width in px is used exactly. A width of 0 or less, such as match_parent or
            // wrap_content, is measured UNSPECIFIED, so the button takes its natural width.
            int widthSpec = lpWidth > 0 ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int width = right - left;
        View main = getChildAt(0);
        main.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), getPaddingTop() + main.getMeasuredHeight());
        // The menus start at the full width. For example, a 1080 px row with menus of 200 and 150
        // px puts them at 1080 to 1280 and 1280 to 1430, giving a menu width of 350.
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(x, getPaddingTop(), x + menu.getMeasuredWidth(), getPaddingTop() + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
    }

    /**
     * Total width of the menu buttons, i.e. how far the row can be swiped.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any offset above 0 counts as open, including a row only partly pulled out during a drag.
        return getScrollX() > 0;
    }

    void setSwipeOffset(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Clamps to the range 0 to the menu width; with a 350 px menu, 500 becomes 350 and -40
        // becomes 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Animates for 200 ms from the current offset; the delta is negative when closing.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; postInvalidate asks for the next frame, which
        // calls this method again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * The first SwipeItemLayout at or under view, or null.
     */
    static SwipeItemLayout find(View view) {
        // Depth-first search, so a SwipeItemLayout at the given view wins and nothing inside it is
        // searched.
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Add to a RecyclerView to make its SwipeItemLayout rows swipeable. A mostly horizontal drag
     * moves the row under the finger; on release it opens if pulled out more than half way. One
     * row is open at a time: a touch on any other row just closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Distance in px a move must exceed before it counts as a swipe.
         */
        private final int mTouchSlop;
        private SwipeItemLayout mTouched;
        /**
         * The row released open by the last swipe; a touch on any other row closes it.
         */
        private SwipeItemLayout mOpened;
        private boolean mDragging;
        /**
         * Set when a down is used only to close the open row, so the whole gesture is kept from
         * the list's children.
         */
        private boolean mSwallow;
        private float mDownX, mDownY;
        private int mDownScrollX;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mSwallow = false;
                    View child = rv.findChildViewUnder(mDownX, mDownY);
                    mTouched = child == null ? null : find(child);
                    // A touch on the open row itself is not swallowed, so dragging it continues
                    // from its open offset.
                    if (mOpened != null && mOpened.isOpen() && mOpened != mTouched) {
                        mOpened.close();
                        mOpened = null;
                        mSwallow = true;
                        return true;
                    }
                    // Saved so a drag continues from wherever the row already is, not from 0.
                    mDownScrollX = mTouched == null ? 0 : mTouched.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - mDownX);
                    float dy = Math.abs(e.getY() - mDownY);
                    // The gesture becomes a swipe only when horizontal travel beats both the slop
                    // and the vertical travel. With a slop of 24, dx 30 and dy 10 starts a swipe,
                    // while dx 30 and dy 40 leaves the list to scroll.
                    if (mTouched != null && !mDragging && dx > mTouchSlop && dx > dy) {
                        mDragging = true;
                        // Keeps the RecyclerView's parent from taking over the rest of the
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouched = null;
                    break;
            }
            // Returning true sends the rest of the gesture to onTouchEvent instead of the
            // children.
            return mDragging || mSwallow;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mDragging && mTouched != null) {
                        // The new offset is the start offset plus the distance moved left. For
                        // example, a down at x 500 with offset 0 and the finger now at 380 gives
                        // 120.
                        mTouched.setSwipeOffset((int) (mDownScrollX + mDownX - e.getX()));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging && mTouched != null) {
                        // Opens only past half the menu width. With a 350 px menu the threshold is
                        // 175, so 176 opens and 175 closes.
                        if (mTouched.getScrollX() > mTouched.getMenuWidth() / 2) {
                            mTouched.open();
                            mOpened = mTouched;
                        } else {
                            mTouched.close();
                        }
                    }
                    mDragging = false;
                    mSwallow = false;
                    mTouched = null;
                    break;
            }
        }

        /**
         * Left empty; the listener's state does not change when a child blocks interception.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
