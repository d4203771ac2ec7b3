/*
 * Pull-down header for a BGARefreshLayout refresh view. The constructor loads the three status
 * texts from string resources, sets the top animation to 200 ms and sets the spring distance scale
 * to 2. getRefreshHeaderView inflates the header once and caches it. The changeTo callbacks and
 * onEndRefreshing then swap the status text and toggle the arrow and the progress bar. The text
 * setters affect only later state changes, and setOnClickListener has an effect only once the
 * header is inflated.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BleRefreshViewHolder extends BGAMeiTuanRefreshViewHolder {

    private ImageView mHeaderArrowIv;
    private TextView mHeaderStatusTv;
    private ProgressBar mProgressBar;
    private TextView mheaderTimeTv;
    private View mInfoIcon;
    /**
     * Read only when the header is first inflated, to decide whether the time label starts visible
     * with text.
     */
    private boolean isShowTime = false;
    private String mPullDownRefreshText;
    private String mReleaseRefreshText;
    private String mRefreshingText;

    

    public BleRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        this.mPullDownRefreshText = ResourceUtil.getString(R.string.joopic_string_ble_pull_down_to_scan);
        this.mReleaseRefreshText = ResourceUtil.getString(R.string.joopic_string_ble_release_to_start_scan);
        this.mRefreshingText = ResourceUtil.getString(R.string.joopic_string_ble_scanning_hard);
        setTopAnimDuration(200);
        setSpringDistanceScale(2f);
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        mPullDownRefreshText = pullDownRefreshText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        mReleaseRefreshText = releaseRefreshText;
    }


    public void setRefreshingText(String refreshingText) {
        mRefreshingText = refreshingText;
    }

    @Override public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.ble_scan_view_refresh_header, null);
            mInfoIcon = mRefreshHeaderView.findViewById(R.id.info_icon);
            //强制去除背景
            mRefreshHeaderView.setBackgroundColor(0);
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }

            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
            mHeaderArrowIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_arrow);

            mHeaderStatusTv.setText(mPullDownRefreshText);

            mheaderTimeTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_refresh_time);

            mProgressBar = (ProgressBar) mRefreshHeaderView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            // Otherwise the time label keeps its layout visibility and text until onEndRefreshing
            // fills it in.
            if (isShowTime) {
                mheaderTimeTv.setVisibility(View.VISIBLE);
                mheaderTimeTv.setText(ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_lasttime_text)+
                    ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_today_text) + " " + getCurTime());
            }  
        }
        return mRefreshHeaderView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        Log.e("holder--------->", "setOnClickListener++++" + (mInfoIcon == null));
        // mInfoIcon exists only after getRefreshHeaderView has run, so a listener passed earlier
        // is dropped.
        if (mInfoIcon != null) {
            mInfoIcon.setOnClickListener(listener);
        }
    }

    /**
     * Left empty, so the header neither scales with the pull offset nor changes on returning to
     * idle.
     */
    @Override public void handleScale(float offset, int headerViewHeight) {}

    @Override public void changeToIdle() {}

    @Override public void changeToPullDown() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the pull-down state except for the text.
     */
    @Override public void changeToReleaseRefresh() {
        mHeaderStatusTv.setText(mReleaseRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
    }

    @Override public void changeToRefreshing() {
        mHeaderStatusTv.setText(mRefreshingText);
        // Stops any animation still running on the arrow before hiding it; INVISIBLE keeps the
        // arrow's space in the layout.
        mHeaderArrowIv.clearAnimation();
        mHeaderArrowIv.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onEndRefreshing() {
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mProgressBar.setVisibility(View.GONE);
        mHeaderArrowIv.setVisibility(View.VISIBLE);
        // Updates the time text at every end of refresh, whether or not isShowTime is set: the two
        // label strings followed by the clock time.
        mheaderTimeTv.setText(ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_lasttime_text)+
            ResourceUtil.getString(R.string.joopic_string_common_pull_refresh_header_today_text) + " " + getCurTime());
    }
    
    private String getCurTime() {
        // Hours in 24-hour form and minutes in the default locale, for example 09:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }
}
