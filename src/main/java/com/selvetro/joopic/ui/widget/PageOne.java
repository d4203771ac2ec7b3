/*
 * Makes a vertical scroller that shares drags with the view two levels up: on touch-down it claims
 * the gesture, and during a move it hands the gesture back on a wide sideways drift, on a drag
 * down while at the top, or on a drag up within 88dp of the bottom. onScrollChanged keeps the
 * current offset in t, and onTouchEvent compares it with the child's measured height and the
 * height estimated in init. On release, a stop less than 88dp short of the bottom is snapped back
 * to exactly 88dp from the bottom.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;

public class PageOne extends ScrollView {
    private float mX;
    private float mY;
    /**
     * Latest vertical scroll offset, copied in onScrollChanged; zero means the view is at its top.
     */
    private int t;
    /**
     * Estimated visible height in pixels, set once in init; onTouchEvent treats t + height as the
     * bottom edge of what is shown.
     */
    private int height;
    /**
     * Scroll distance left before the bottom, recomputed on each move and read again on release,
     * so ACTION_UP uses the value from the last move.
     */
    private int minus;
    private float oldX;
    public float oldY;
    private float mDownX;
    private float mDownY;

    public PageOne(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PageOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PageOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageOne);

        a.getInteger(0, 0);
        // Screen height less the status bar and 88dp; for example 2000 - 60 - 264 = 1676 at
        // density 3.
        height = UiUtils.getScreenHeight(context) - UiUtils.getStatusBarHeight(context) - ResourceUtil.dp2px(88);


        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;


        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                Log.e("scroll", "MotionEvent.ACTION_DOWN");

                // Claims the gesture from the view two levels up, so that view cannot intercept
                // until a later step releases it.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);

                oldY = ev.getY();
                oldX = ev.getX();

                break;


            case MotionEvent.ACTION_MOVE:
                float Y = ev.getY();
                // Both gaps are measured from the touch-down point, not from the previous move, so
                // the sign of gap gives the direction of the whole drag.
                float gap = Y - oldY;
                float X = ev.getX();
                float gapHorizontal = X - oldX;
                // A sideways drift of more than 120 pixels from the down point gives the gesture
                // back to that ancestor.
                if (Math.abs(gapHorizontal) > 120) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                int childHeight = this.getChildAt(0).getMeasuredHeight();
                int scrollHeight = t + height;
                Log.e("scroll", "childHeight:" + childHeight + ";scrollHeight:" + t + ";height:" + height);
                // For example, with childHeight 3000, t 1100 and height 1676: 3000 - 2776 = 224,
                // which is under 264 (88dp at density 3).
                minus = childHeight - scrollHeight;

                // Dragging up with no more than 88dp left to scroll releases the gesture so the
                // ancestor can take it.
                if (gap < 0 && minus <= ResourceUtil.dp2px(88)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    Log.e("scroll", "page one give up for get end");
                }
                if (gap > 0 && t == 0) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    Log.e("scroll", "page one give up for get top");
                }


                break;

            case MotionEvent.ACTION_UP:
                // With minus at 224 and childHeight 3000, v = 3000 - 1676 - 264 = 1060, so the
                // view scrolls back until exactly 88dp remain.
                if (minus > 0 && minus < ResourceUtil.dp2px(88)) {
                    // Setting result keeps super.onTouchEvent from running its own release
                    // handling after the smoothScrollTo.
                    result = true;
                    Log.e("scroll", "minus--------->" + minus);
                    float v = this.getChildAt(0).getMeasuredHeight() - height - ResourceUtil.dp2px(88);
                    this.smoothScrollTo(0, (int) v);
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);

                } else {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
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
        int action = event.getAction();
        //当手指按下的时候

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mY = event.getY();
                mX = event.getX();
                Log.e("scroll", "page one down...");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("scroll", "page one move in intercept...");
                float endY = event.getY();
                float endX = event.getX();
                float distanceY = Math.abs(endY - mY);
                float distanceX = Math.abs(endX - mX);
                if (distanceY > distanceX) {
                    Log.e("scroll", "page one intercept move for vertical move...");
                    int scrollY = getScrollY();
                    // On a mostly vertical move, the ancestor stays blocked unless the view is at
                    // its top, where scrollY is 0 and interception is allowed again.
                    getParent().getParent().requestDisallowInterceptTouchEvent(scrollY != 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
