package com.selvetro.joopic.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row made of a content view and a hidden view (e.g. a delete button) just right of it.
 * Scrolling the row left by up to the hidden view's width reveals it. SwipeListView drives the
 * scrolling; the row itself only lays the two views out and animates open and closed.
 */
public class SwipeItemLayout extends FrameLayout {

    private final View contentView;
    private final View rightView;
    private final Scroller mScroller;

    /**
     * @param contentLp layout params for the content view, or null for full width
     * @param rightLp   layout params for the hidden view, or null for its own width
     */
    public SwipeItemLayout(View contentView, View rightView, ViewGroup.LayoutParams contentLp, ViewGroup.LayoutParams rightLp) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.rightView = rightView;
        mScroller = new Scroller(getContext());
        addView(contentView, contentLp != null ? contentLp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rightView, rightLp != null ? rightLp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // The hidden view gets the row's height and keeps its own width.
        int rightWidthSpec = rightView.getLayoutParams().width > 0
                ? MeasureSpec.makeMeasureSpec(rightView.getLayoutParams().width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rightView.measure(rightWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        contentView.layout(0, 0, width, height);
        rightView.layout(width, 0, width + rightView.getMeasuredWidth(), height);
    }

    public int getRightViewWidth() {
        return rightView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Follows the finger: x is how far the hidden view is pulled out, kept within 0 and its width.
     */
    public void setSwipeOffset(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(Math.max(0, Math.min(getRightViewWidth(), x)), 0);
    }

    public void open() {
        smoothScrollTo(getRightViewWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
