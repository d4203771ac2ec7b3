/*
 * Binds the four views of the login confirmation screen into a ConfirmScanLoginActivity by
 * required id lookup and clears them in unbind. It sets no listeners, because the activity
 * attaches its own in initTitleBar.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvetro.joopic.R;

public class ConfirmScanLoginActivity$$ViewBinder<T extends ConfirmScanLoginActivity> implements ButterKnife.ViewBinder<T> {
    public ConfirmScanLoginActivity$$ViewBinder() {}

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The left arrow field is typed View, so the found view is stored directly without a cast.
        target.mTitlebarLeftarrow = (View)finder.findRequiredView(source, R.id.titlebar_leftarrow, "field \'mTitlebarLeftarrow\'");
        View view = (View)finder.findRequiredView(source, R.id.titlebar_title, "field \'mTitlebarTitle\'");
        target.mTitlebarTitle = (TextView)finder.castView(view, R.id.titlebar_title, "field \'mTitlebarTitle\'");
        view = (View)finder.findRequiredView(source, R.id.tv_cancel, "field \'mTvCancel\'");
        target.mTvCancel = (TextView)finder.castView(view, R.id.tv_cancel, "field \'mTvCancel\'");
        view = (View)finder.findRequiredView(source, R.id.tv_confirm_login, "field \'mTvConfirmLogin\'");
        target.mTvConfirmLogin = (TextView)finder.castView(view, R.id.tv_confirm_login, "field \'mTvConfirmLogin\'");
    }

    /**
     * Nulls the same four fields that bind filled.
     */
    public void unbind(T target) {
        target.mTitlebarLeftarrow = null;
        target.mTitlebarTitle = null;
        target.mTvCancel = null;
        target.mTvConfirmLogin = null;
    }
}
