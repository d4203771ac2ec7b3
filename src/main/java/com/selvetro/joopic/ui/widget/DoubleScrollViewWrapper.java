package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.selvetro.joopic.Util.ResourceUtil;

/**
 * Two-page goods detail scroller. Its content holds page one (the goods summary) followed by page
 * two (the detail tabs). On release it settles on one page: pushing more than 88dp past the top of
 * page two from page one moves to page two, and dragging back down 88dp (or pulling down at the
 * top of page two's own scroller, which sets the static page-one flag) returns to page one. The
 * listener is told which hint to show.
 */
public class DoubleScrollViewWrapper extends ScrollView {

    /**
     * Set by PageTwoScrollView when the user pulls down at its top. Static, so the activities
     * clear it when they open, since it outlives them.
     */
    private static boolean mToPageOne = false;
    private isPageOneListener mListener;
    private boolean mOnPageOne = true;
    private int mThreshold;

    public DoubleScrollViewWrapper(Context context) {
        this(context, null);
    }

    public DoubleScrollViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = ResourceUtil.dp2px(88);
    }

    public static void setmToPageOne(boolean toPageOne) {
        mToPageOne = toPageOne;
    }

    public void setListClickListener(isPageOneListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.setDesText(mOnPageOne);
        }
    }

    /**
     * Scroll position at which page two starts: the height of the first child of the content,
     * or, with no pages inside, the whole scroll range.
     */
    private int getPageTwoTop() {
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 1) {
            return ((ViewGroup) content).getChildAt(0).getHeight();
        }
        return content == null ? 0 : Math.max(0, content.getHeight() - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once page two asked to go back, the wrapper takes the rest of the gesture.
        if (mToPageOne && !mOnPageOne) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
            settle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int pageTwoTop = getPageTwoTop();
        int scrollY = getScrollY();
        if (mOnPageOne) {
            // Page one may itself be taller than the screen; only pushing past its end counts.
            int pageOneEnd = Math.max(0, pageTwoTop - getHeight());
            if (scrollY > pageOneEnd + mThreshold) {
                goToPage(false, pageTwoTop);
            } else if (scrollY > pageOneEnd) {
                smoothScrollTo(0, pageOneEnd);
            }
        } else {
            if (mToPageOne || scrollY < pageTwoTop - mThreshold) {
                goToPage(true, 0);
            } else if (scrollY < pageTwoTop) {
                smoothScrollTo(0, pageTwoTop);
            }
        }
        mToPageOne = false;
    }

    private void goToPage(boolean pageOne, int y) {
        mOnPageOne = pageOne;
        smoothScrollTo(0, y);
        if (mListener != null) {
            mListener.setDesText(pageOne);
        }
    }

    public interface isPageOneListener {
        /**
         * @param isDown true while page one shows (hint to push up), false on page two (hint to
         *               pull back)
         */
        void setDesText(boolean isDown);
    }
}
