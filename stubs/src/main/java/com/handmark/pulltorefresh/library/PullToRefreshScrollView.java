// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library; on Maven Central only as apklib
// source). As in the app's own copy of the library, the refreshable view is a support NestedScrollView (taking
// this view's XML attributes); children declared in XML go inside it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new NestedScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        NestedScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        if (content == null) {
            return true;
        }
        return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
