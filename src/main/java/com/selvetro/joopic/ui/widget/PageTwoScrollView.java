/*
 * Makes a vertical scroller that gives up a drag when it is mostly sideways, or when it pulls
 * downward while already at the top. onInterceptTouchEvent records the down point and intercepts
 * moves that are more vertical than horizontal. onTouchEvent measures later moves from that same
 * point, and before handing a downward pull at the top back to the view two levels up, it calls
 * DoubleScrollViewWrapper.setmToPageOne(true).
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PageTwoScrollView extends ScrollView {
    /**
     * Current vertical offset, updated in onScrollChanged; zero means the view is at its top.
     */
    private int t;
    private float mDownX1, mDownY1;
    private float oldX;
    public float oldY;

    public PageTwoScrollView(Context context) {
        super(context);
    }

    public PageTwoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageTwoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.e("scroll", "page two ACTION_DOWN");
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                oldY = ev.getY();
                oldX = ev.getX();

                break;

            case MotionEvent.ACTION_MOVE:

                float Y = ev.getY();
                // Both deltas use the point stored by onInterceptTouchEvent on ACTION_DOWN, not
                // oldX and oldY.
                float Ys = Y - mDownY1;
                float X = ev.getX();
                float gapHorizontal = X - mDownX1;


                Log.e("scroll", "page two is moving...." + Y + ";" + t);

                // Returning false here also skips super.onTouchEvent, so the view does not scroll
                // for this move.
                if (Math.abs(gapHorizontal) > Math.abs(Ys)) {
                    Log.e("scroll", "page two give up for horizontal");
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else {
                    // A positive Ys means the finger moved down from where it started, and t of 0
                    // means nothing is left to scroll upward.
                    if (Ys > 0 && t == 0) {
                        Log.e("scroll", "page two give up for to next");
                        DoubleScrollViewWrapper.setmToPageOne(true);
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger blocks the ancestor from intercepting again, which holds
                // until the next move gives the gesture up.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }


        if (!result) {
            result = super.onTouchEvent(ev);
        }


        return result;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.t = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX1 = event.getX();
                mDownY1 = event.getY();

            // ACTION_DOWN falls through to here, so ScrollView still sees the down event after the
            // start point is stored.
            default:
                result = super.onInterceptTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance from the original location.
                float currX1 = event.getX();
                float currY1 = event.getY();

                float verticalDiff1 = Math.abs(currY1 - mDownY1);
                float horizontalDiff1 = Math.abs(currX1 - mDownX1);

                Log.e("scroller1", "page two onIntercept move_move-->" + verticalDiff1 + ";" + horizontalDiff1);
                // Ties count as horizontal; for example, 40 pixels in each direction returns
                // false.
                if (verticalDiff1 > horizontalDiff1) {
                    // We are scrolling vertically, so intercept.
                    result = true;
                } else {
                    // We are scrolling horizontally.
                    result = false;
                }
                break;
        }

        return result;
    }
}
