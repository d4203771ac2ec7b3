/*
 * Looks up each of eleven views in the fragment's layout by resource id and assigns it to the
 * matching field of the fragment. Unbinding clears all those fields again. The fragment's
 * ButterKnife.bind call in onCreateView drives bind.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.R;

/**
 * Generic over the fragment type, so the same binder also serves subclasses of it. The fields are
 * written directly, so they must stay non-private and in the same package.
 */
public class WifiSelectFragment$$ViewBinder<T extends com.selvetro.joopic.cbpro.workmodewithcloud.WifiSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ll_current_wifi_title_view, "field 'mLayoutCurrentWifiTitle'");
    // Fields declared as plain View take the found view as it is; typed fields go through castView
    // instead.
    target.mLayoutCurrentWifiTitle = view;
    view = finder.findRequiredView(source, R.id.rl_current_wifi, "field 'mLayoutCurrentWifi'");
    target.mLayoutCurrentWifi = view;
    view = finder.findRequiredView(source, R.id.iv_loading_wifi, "field 'mIvLoadingWifiList'");
    // castView converts to the field's declared type, inferred from the assignment, and reports
    // the quoted field if the view has another class.
    target.mIvLoadingWifiList = finder.castView(view, R.id.iv_loading_wifi, "field 'mIvLoadingWifiList'");
    view = finder.findRequiredView(source, R.id.wifi_listview, "field 'mLvWifiList'");
    target.mLvWifiList = finder.castView(view, R.id.wifi_listview, "field 'mLvWifiList'");
    view = finder.findRequiredView(source, R.id.lv_cloud_aps, "field 'mLvCloudAps'");
    target.mLvCloudAps = finder.castView(view, R.id.lv_cloud_aps, "field 'mLvCloudAps'");
    view = finder.findRequiredView(source, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
    target.mBGARefreshLayout = finder.castView(view, R.id.view_BGARefreshLayout, "field 'mBGARefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_tip_wired, "field 'mTvTipWired'");
    target.mTvTipWired = finder.castView(view, R.id.tv_tip_wired, "field 'mTvTipWired'");
    view = finder.findRequiredView(source, R.id.tv_current_wifi_title, "field 'mTvCurrentWifiTitle'");
    target.mTvCurrentWifiTitle = finder.castView(view, R.id.tv_current_wifi_title, "field 'mTvCurrentWifiTitle'");
    view = finder.findRequiredView(source, R.id.ll_current_wired, "field 'mLayoutCurrentWired'");
    target.mLayoutCurrentWired = view;
    view = finder.findRequiredView(source, R.id.tv_wired_ip, "field 'mTvWiredIp'");
    target.mTvWiredIp = finder.castView(view, R.id.tv_wired_ip, "field 'mTvWiredIp'");
    view = finder.findRequiredView(source, R.id.ll_select_wifi_title, "field 'mLayoutSelectWifiTitle'");
    target.mLayoutSelectWifiTitle = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the set of fields that bind filled, so the fragment holds no view references
    // after unbinding.
    target.mLayoutCurrentWifiTitle = null;
    target.mLayoutCurrentWifi = null;
    target.mIvLoadingWifiList = null;
    target.mLvWifiList = null;
    target.mLvCloudAps = null;
    target.mBGARefreshLayout = null;
    target.mTvTipWired = null;
    target.mTvCurrentWifiTitle = null;
    target.mLayoutCurrentWired = null;
    target.mTvWiredIp = null;
    target.mLayoutSelectWifiTitle = null;
  }
}
