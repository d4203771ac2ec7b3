/*
 * Binds the four views of an error-list row to the ViewHolder's fields by id and clears them again
 * on unbind. Each lookup uses findRequiredView, so a row layout that lacks any of these ids fails
 * at bind time and reports the field named in the description string.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class WorkmodeActivity$MyAdapter$ViewHolder$$ViewBinder<T extends WorkmodeActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
        target.tvDeviceName = finder.castView(view, R.id.tv_device_name, "field 'tvDeviceName'");
        view = finder.findRequiredView(source, R.id.iv_device_icon, "field 'ivDeviceIcon'");
        target.ivDeviceIcon = finder.castView(view, R.id.iv_device_icon, "field 'ivDeviceIcon'");
        view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
        // The two divider lines are plain Views, so they are stored without castView.
        target.lineBottom = view;
        view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
        target.lineTop = view;
    }

    @Override
    public void unbind(T target) {
        target.tvDeviceName = null;
        target.ivDeviceIcon = null;
        target.lineBottom = null;
        target.lineTop = null;
    }
}
