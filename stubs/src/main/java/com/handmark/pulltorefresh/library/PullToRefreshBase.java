// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library; on Maven Central only as apklib
// source, and the app used a copy wrapping NestedScrollView): a vertical LinearLayout holding the refreshable
// view between a header and a footer indicator. Dragging past the start or end of the content (as the Mode
// allows) by more than the threshold and letting go starts a refresh and calls the OnRefreshListener2;
// onRefreshComplete() hides the indicator again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only four modes here; the library's Mode also has MANUAL_REFRESH_ONLY and the older
     * PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH names.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;

    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingFromStart;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release starts a refresh once the pull, after friction, reaches a fixed 64 dp; the
        // library compares the pull with the size of its header layout instead.
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view is built from this view's XML attributes, so clearing its id leaves the
        // XML id on the outer view only; the library instead gives the inner view an id of its
        // own.
        mRefreshableView.setId(View.NO_ID);
        mHeader = new Indicator(context);
        mFooter = new Indicator(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very beginning, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its very end, so a pull up can start. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared inside this view in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeader.lastUpdated = label;
                mFooter.lastUpdated = label;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeader.pullLabel = pullLabel;
                mFooter.pullLabel = pullLabel;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.refreshingLabel = refreshingLabel;
                mFooter.refreshingLabel = refreshingLabel;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeader.releaseLabel = releaseLabel;
                mFooter.releaseLabel = releaseLabel;
                mHeader.refresh();
                mFooter.refresh();
            }
        };
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Only OnRefreshListener2 is accepted here; the library also has an overload taking the
     * single-method OnRefreshListener.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh started by a pull and hides the indicator.
     */
    public final void onRefreshComplete() {
        // The indicator disappears at once, while the library scrolls its header back out of sight
        // with an animation.
        mRefreshing = false;
        mHeader.hide();
        mFooter.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPullingFromStart = true;
                        mBeingDragged = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPullingFromStart = false;
                        mBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        Indicator indicator = mPullingFromStart ? mHeader : mFooter;
        float distance = Math.abs(event.getY() - mInitialY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.show(distance >= mThreshold ? Indicator.RELEASE : Indicator.PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= mThreshold) {
                    mRefreshing = true;
                    indicator.show(Indicator.REFRESHING);
                    if (mListener != null) {
                        if (mPullingFromStart) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    indicator.hide();
                }
                return true;
        }
        return true;
    }

    /** The text shown above (pull down) or below (pull up) the content while pulling and refreshing. */
    private static final class Indicator extends TextView {
        static final int HIDDEN = 0;
        static final int PULL = 1;
        static final int RELEASE = 2;
        static final int REFRESHING = 3;

        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading...";
        CharSequence lastUpdated;
        private int step = HIDDEN;

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setVisibility(GONE);
        }

        void show(int step) {
            this.step = step;
            refresh();
            setVisibility(VISIBLE);
        }

        void hide() {
            step = HIDDEN;
            setVisibility(GONE);
        }

        /** Shows the label of the current step, with the last-updated line under it. */
        void refresh() {
            CharSequence label = step == PULL ? pullLabel : step == RELEASE ? releaseLabel : step == REFRESHING ? refreshingLabel : null;
            if (label == null) {
                return;
            }
            setText(lastUpdated != null && lastUpdated.length() > 0 ? label + "\n" + lastUpdated : label);
        }
    }
}
