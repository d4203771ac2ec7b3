/*
 * Connects each widget field of a CameraStatusManager to the view with the matching id in the
 * given source, and clears those fields again on unbind. bind looks up every id, casts the view to
 * the field's type and stores it on the target. unbind sets the same nine fields back to null, so
 * the two methods must stay in step whenever a bound field is added or removed.
 */
package com.selvetro.joopic.manager;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class CameraStatusManager$$ViewBinder<T extends CameraStatusManager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_cambuddy, "field 'mIvCambuddy'");
        target.mIvCambuddy = finder.castView(view, R.id.iv_cambuddy, "field 'mIvCambuddy'");
        view = finder.findRequiredView(source, R.id.iv_joopic_cell, "field 'mIvJoopicCell'");
        target.mIvJoopicCell = finder.castView(view, R.id.iv_joopic_cell, "field 'mIvJoopicCell'");
        view = finder.findRequiredView(source, R.id.iv_camera_cell, "field 'mIvCameraCell'");
        target.mIvCameraCell = finder.castView(view, R.id.iv_camera_cell, "field 'mIvCameraCell'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvJoopicState'");
        target.mTvJoopicState = finder.castView(view, R.id.tv_title, "field 'mTvJoopicState'");
        view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'mTvCameraName'");
        target.mTvCameraName = finder.castView(view, R.id.tv_sub_title, "field 'mTvCameraName'");
        view = finder.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera'");
        target.mIvCamera = finder.castView(view, R.id.iv_camera, "field 'mIvCamera'");
        view = finder.findRequiredView(source, R.id.tv_camera_model, "field 'mTvCameraModel'");
        target.mTvCameraModel = finder.castView(view, R.id.tv_camera_model, "field 'mTvCameraModel'");
        view = finder.findRequiredView(source, R.id.ll_cambuddy_list_container, "field 'mLlCambuddiesList'");
        target.mLlCambuddiesList = finder.castView(view, R.id.ll_cambuddy_list_container, "field 'mLlCambuddiesList'");
        // The divider field is a plain View, so it is stored without a cast.
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mDivider = view;
    }

    @Override
    public void unbind(T target) {
        target.mIvCambuddy = null;
        target.mIvJoopicCell = null;
        target.mIvCameraCell = null;
        target.mTvJoopicState = null;
        target.mTvCameraName = null;
        target.mIvCamera = null;
        target.mTvCameraModel = null;
        target.mLlCambuddiesList = null;
        target.mDivider = null;
    }
}
