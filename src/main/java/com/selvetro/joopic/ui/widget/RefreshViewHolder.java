/*
 * Builds the header view lazily in getRefreshHeaderView and keeps its child views in fields, which
 * the state callbacks then use to switch the text, arrow and spinner. Because the callbacks use
 * those fields, getRefreshHeaderView must run before any of them. Both arrow rotations fill after,
 * so the arrow stays where the last animation left it. The down rotation is shared:
 * changeToPullDown and onEndRefreshing each change its duration in place before starting it.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's common pull-to-refresh header for BGARefreshLayout: an arrow that turns when the pull
 * is far enough, the pull / release / refreshing text, a spinner while refreshing, and the time
 * the last refresh ended.
 */
public class RefreshViewHolder extends BGARefreshViewHolder {

    private TextView mHeaderStatusTv;
    private ImageView mHeaderArrowIv;
    private ProgressBar mProgressBar;
    private TextView mHeaderTimeTv;
    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;
    private String mPullDownRefreshText;
    private String mReleaseRefreshText;
    private String mRefreshingText;

    /**
     * The labels are read once here through ResourceUtil, so they stay fixed for the life of this
     * holder.
     */
    public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        mPullDownRefreshText = ResourceUtil.getString(R.string.joopic_string_common_pull_down_to_refresh);
        mReleaseRefreshText = ResourceUtil.getString(R.string.joopic_string_common_release_to_refresh);
        mRefreshingText = ResourceUtil.getString(R.string.joopic_string_common_refreshing);
        initAnimation();
    }

    private void initAnimation() {
        // Both rotations pivot on the arrow's own centre (0.5, 0.5 relative to self). The up
        // rotation turns from 0 to -180 degrees, and the down rotation turns from -180 back to 0.
        mUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mUpAnim.setDuration(150);
        // Fill-after keeps the arrow at its end angle once the animation stops; without it the
        // arrow would snap back to its drawn orientation.
        mUpAnim.setFillAfter(true);

        mDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mDownAnim.setDuration(150);
        mDownAnim.setFillAfter(true);
    }

    @Override
    public View getRefreshHeaderView() {
        // Inflated once; the state callbacks below use the views looked up here.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header, null);
            // Any background from the layout is cleared first. The drawable resource is applied
            // second, so it replaces a colour resource when both are set, and -1 for both leaves
            // the header transparent.
            mRefreshHeaderView.setBackgroundColor(0);
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
            mHeaderArrowIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_arrow);
            mProgressBar = (ProgressBar) mRefreshHeaderView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            mHeaderTimeTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_refresh_time);
            mHeaderStatusTv.setText(mPullDownRefreshText);
            // Nothing has been refreshed yet, so the time line stays empty until the first end.
            mHeaderTimeTv.setVisibility(View.GONE);
        }
        return mRefreshHeaderView;
    }

    /**
     * The header does not follow the pull distance; only the state callbacks below change it.
     */
    @Override
    public void handleScale(float scale, int moveYDistance) {
    }

    /**
     * Idle leaves the header as the last callback set it.
     */
    @Override
    public void changeToIdle() {
    }

    @Override
    public void changeToPullDown() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
        // Turns the arrow back down when the finger moves up past the release point again.
        mDownAnim.setDuration(150);
        mHeaderArrowIv.startAnimation(mDownAnim);
    }

    @Override
    public void changeToReleaseRefresh() {
        mHeaderStatusTv.setText(mReleaseRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
        // Turns the arrow to point up for as long as the pull stays past the release point.
        mHeaderArrowIv.startAnimation(mUpAnim);
    }

    @Override
    public void changeToRefreshing() {
        mHeaderStatusTv.setText(mRefreshingText);
        // Clearing the filled rotation resets the arrow. INVISIBLE hides it but keeps its layout
        // space while the spinner shows.
        mHeaderArrowIv.clearAnimation();
        mHeaderArrowIv.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndRefreshing() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
        // No animation here: the arrow just points down again for the next pull.
        mDownAnim.setDuration(0);
        mHeaderArrowIv.startAnimation(mDownAnim);
        // From the first finished refresh on, the time line is shown as the last-time label, the
        // today label, a space and the hour and minute.
        mHeaderTimeTv.setVisibility(View.VISIBLE);
        mHeaderTimeTv.setText(ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_lasttime_text) +
                ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_today_text) + " " + getCurTime());
    }

    private String getCurTime() {
        // HH:mm gives 24-hour time in the default locale and time zone, for example 14:05. A new
        // formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }
}
