/*
 * ButterKnife binder for ChooseWifiFragment: bind looks up each required view in source and stores
 * it in a field of the target, and unbind clears both fields again.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class ChooseWifiFragment$$ViewBinder<T extends ChooseWifiFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // R.id.wifi_listview is stored in mLvCloudAps and R.id.lv_cloud_aps in mLvCurrentWifiList,
        // which matches the fragment's @Bind annotations.
        view = finder.findRequiredView(source, R.id.wifi_listview, "field 'mLvCloudAps'");
        target.mLvCloudAps = finder.castView(view, R.id.wifi_listview, "field 'mLvCloudAps'");
        view = finder.findRequiredView(source, R.id.lv_cloud_aps, "field 'mLvCurrentWifiList'");
        target.mLvCurrentWifiList = finder.castView(view, R.id.lv_cloud_aps, "field 'mLvCurrentWifiList'");
    }

    @Override public void unbind(T target) {
        target.mLvCloudAps = null;
        target.mLvCurrentWifiList = null;
    }
}
