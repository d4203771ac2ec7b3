/*
 * Binds the fragment's device list view from its inflated layout on bind, and clears that
 * reference on unbind so the view can be released.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CambuddyGroupUpdatingFragment$$ViewBinder<T extends CambuddyGroupUpdatingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_devices, "field 'lvDevices'");
        target.lvDevices = (ListView) finder.castView(view, R.id.lv_devices, "field 'lvDevices'");
    }

    @Override public void unbind(T target) {
        // Called when the fragment's views go away; after this, lvDevices is null until the next
        // bind.
        target.lvDevices = null;
    }
}
