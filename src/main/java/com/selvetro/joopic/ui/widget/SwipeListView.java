package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose SwipeItemLayout rows can be swiped left to show their hidden view. A mostly
 * horizontal drag swipes the row under the finger; on release the row opens if it is pulled out
 * more than half way, else it closes. Only one row is open at a time: touching another row closes
 * it. Swiping is off until setSwipeable(true).
 */
public class SwipeListView extends ListView {

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private boolean mSwipeable = false;
    private int mTouchState = TOUCH_STATE_REST;
    private SwipeItemLayout mTouchView;
    private float mDownX, mDownY;
    private int mDownScrollX;
    /** Set while a touch that only closed the open row is still going on. */
    private boolean mClosingGesture = false;
    private final int mTouchSlop;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
        if (!swipeable) {
            closeTouchView();
        }
    }

    /**
     * Closes the row that is open or being swiped, if any.
     */
    public void closeTouchView() {
        if (mTouchView != null) {
            mTouchView.close();
            mTouchView = null;
        }
    }

    private SwipeItemLayout findRow(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_REST;
                SwipeItemLayout row = findRow(mDownX, mDownY);
                if (mTouchView != null && mTouchView != row && mTouchView.isOpen()) {
                    // A touch elsewhere only closes the open row; the gesture goes no further.
                    closeTouchView();
                    mClosingGesture = true;
                    return true;
                }
                mTouchView = row;
                mDownScrollX = row == null ? 0 : row.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (mTouchState == TOUCH_STATE_REST && mTouchView != null && dx > mTouchSlop && dx > dy) {
                    mTouchState = TOUCH_STATE_X;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (mTouchState == TOUCH_STATE_REST && dy > mTouchSlop) {
                    mTouchState = TOUCH_STATE_Y;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mClosingGesture) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mClosingGesture = false;
            }
            return true;
        }
        if (!mSwipeable || mTouchView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST
                        && Math.abs(ev.getX() - mDownX) > mTouchSlop
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mTouchState = TOUCH_STATE_X;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Dragging left pulls the hidden view out.
                    mTouchView.setSwipeOffset((int) (mDownScrollX + mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView.getScrollX() > mTouchView.getRightViewWidth() / 2) {
                        mTouchView.open();
                    } else {
                        mTouchView.close();
                    }
                    mTouchState = TOUCH_STATE_REST;
                    // Ends the list's own press and click handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
