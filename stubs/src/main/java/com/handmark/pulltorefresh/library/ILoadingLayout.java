// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library; on Maven Central only as apklib
// source, and the app used a copy wrapping NestedScrollView): the texts of the pull indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
