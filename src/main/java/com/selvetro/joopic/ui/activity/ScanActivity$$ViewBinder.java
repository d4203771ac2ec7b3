/*
 * Fills ScanActivity's six view fields from the inflated layout and clears them again. bind finds
 * each view by resource id in source, casts it to the field's type and stores it in the target.
 * unbind sets the same fields back to null. ScanActivity.initView reaches bind through
 * ButterKnife.bind(this) after setContentView, and onDestroy reaches unbind.
 */
package com.selvetro.joopic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selvetro.joopic.R;

public class ScanActivity$$ViewBinder<T extends  com.selvetro.joopic.ui.activity.ScanActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from source, and castView throws when the
        // view has another type. The quoted text names the field in that error, so a layout change
        // fails here at bind time rather than as a later null.
        View view = (View) finder.findRequiredView(source, R.id.zxingview, "field \'zxingview\'");
        target.zxingview = (ZXingView) finder.castView(view, R.id.zxingview, "field \'zxingview\'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_leftarrow, "field \'ivTitleBarLeftArraw\'");
        target.ivTitleBarLeftArraw = (ImageView) finder.castView(view, R.id.titlebar_leftarrow, "field \'ivTitleBarLeftArraw\'");
        view = (View) finder.findRequiredView(source, R.id.tv_titlebar_right, "field \'tvTitleRight\'");
        target.tvTitleRight = (TextView) finder.castView(view, R.id.tv_titlebar_right, "field \'tvTitleRight\'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_title, "field \'tvTitle\'");
        target.tvTitle = (TextView) finder.castView(view, R.id.titlebar_title, "field \'tvTitle\'");
        view = (View) finder.findRequiredView(source, R.id.scan_share_album, "field \'mScanShareAlbum\'");
        target.mScanShareAlbum = (ImageView) finder.castView(view, R.id.scan_share_album, "field \'mScanShareAlbum\'");
        view = (View) finder.findRequiredView(source, R.id.title_bar, "field \'mTitlebar\'");
        target.mTitlebar = (RelativeLayout) finder.castView(view, R.id.title_bar, "field \'mTitlebar\'");
    }

    @Override
    public void unbind(T target) {
        // After this line the field is null, which is why ScanActivity.onDestroy calls
        // zxingview.onDestroy before unbinding.
        target.zxingview = null;
        target.ivTitleBarLeftArraw = null;
        target.tvTitleRight = null;
        target.tvTitle = null;
        target.mScanShareAlbum = null;
        target.mTitlebar = null;
    }
}
