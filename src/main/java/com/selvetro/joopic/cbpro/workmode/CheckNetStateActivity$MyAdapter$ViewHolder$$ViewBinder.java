/*
 * Binds the device-row views of the network-state list to the ViewHolder fields. bind looks up
 * each required view by id inside the row, casts the text and icon views to their field types and
 * assigns them. unbind clears every field again.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CheckNetStateActivity$MyAdapter$ViewHolder$$ViewBinder<T extends CheckNetStateActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout that lacks one of these ids fails here with the
    // quoted field description instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
    target.tvDeviceName = finder.castView(view, R.id.tv_device_name, "field 'tvDeviceName'");
    view = finder.findRequiredView(source, R.id.iv_device_icon, "field 'ivDeviceIcon'");
    target.ivDeviceIcon = finder.castView(view, R.id.iv_device_icon, "field 'ivDeviceIcon'");
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    target.lineTop = view;
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvConnectState'");
    target.tvConnectState = finder.castView(view, R.id.tv_state, "field 'tvConnectState'");
  }

  @Override
  public void unbind(T target) {
    target.tvDeviceName = null;
    target.ivDeviceIcon = null;
    target.lineBottom = null;
    target.lineTop = null;
    target.tvConnectState = null;
  }
}
