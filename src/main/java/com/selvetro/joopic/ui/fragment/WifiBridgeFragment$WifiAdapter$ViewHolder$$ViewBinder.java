/*
 * Binds the five views of one Wi-Fi list row into a WifiAdapter ViewHolder: the name text and the
 * two icons are cast to their field types, while the two divider lines are stored as plain Views.
 * Each lookup throws, naming the field, if the row layout lacks that id. unbind sets all five
 * fields back to null.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WifiBridgeFragment$WifiAdapter$ViewHolder$$ViewBinder<T extends WifiBridgeFragment.WifiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
        target.tvWifiItemName = finder.castView(view, R.id.tv_wifiitem_name, "field 'tvWifiItemName'");
        view = finder.findRequiredView(source, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
        target.ivWifiItemLock = finder.castView(view, R.id.iv_wifiitem_lock, "field 'ivWifiItemLock'");
        view = finder.findRequiredView(source, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
        target.ivWifiItemSigStrength = finder.castView(view, R.id.iv_wifiitem_level, "field 'ivWifiItemSigStrength'");
        view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
        // The divider lines need no cast because the holder only toggles their visibility and
        // layout params.
        target.lineBottom = view;
        view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
        target.lineTop = view;
    }

    @Override
    public void unbind(T target) {
        target.tvWifiItemName = null;
        target.ivWifiItemLock = null;
        target.ivWifiItemSigStrength = null;
        target.lineBottom = null;
        target.lineTop = null;
    }
}
