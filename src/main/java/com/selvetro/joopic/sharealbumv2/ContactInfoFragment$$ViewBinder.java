/*
 * Connects ContactInfoFragment to its inflated layout. bind looks up each required view by
 * resource id and stores the ten views the fragment keeps as fields. It also sends clicks on ten
 * views to the fragment's single onClick(View), which tells them apart by id. unbind clears the
 * stored fields again. bind has to run on the inflated layout before the fragment reads any of
 * those fields.
 */
package com.selvetro.joopic.sharealbumv2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

/**
 * The bound T extends ContactInfoFragment, so one binder serves that fragment and any subclass,
 * writing straight into its package-private fields.
 */
public class ContactInfoFragment$$ViewBinder<T extends ContactInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found under source, and the quoted
        // description ends up in that error message. Every view here is required, so a layout
        // without one of these ids fails at bind time.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        // castView casts the found view to the field's declared type and reports the same
        // description if the view has another class.
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        // This view is both stored and clickable, so its description names the field and the
        // method.
        view = finder.findRequiredView(source, R.id.tv_titlebar_right, "field 'mTvTitlebarRight' and method 'onClick'");
        target.mTvTitlebarRight = finder.castView(view, R.id.tv_titlebar_right, "field 'mTvTitlebarRight'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a fast double tap reaches onClick once. Each listener passes the clicked
        // view on, which is how onClick switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sw_show_business, "field 'mSwitchShowBusiness'");
        target.mSwitchShowBusiness = finder.castView(view, R.id.sw_show_business, "field 'mSwitchShowBusiness'");
        view = finder.findRequiredView(source, R.id.et_ognization, "field 'mEtOgnization'");
        target.mEtOgnization = finder.castView(view, R.id.et_ognization, "field 'mEtOgnization'");
        view = finder.findRequiredView(source, R.id.et_address_area, "field 'mEtAddressArea' and method 'onClick'");
        target.mEtAddressArea = finder.castView(view, R.id.et_address_area, "field 'mEtAddressArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_address_detail, "field 'mEtAddressDetail'");
        target.mEtAddressDetail = finder.castView(view, R.id.et_address_detail, "field 'mEtAddressDetail'");
        view = finder.findRequiredView(source, R.id.et_contact, "field 'mEtContact'");
        target.mEtContact = finder.castView(view, R.id.et_contact, "field 'mEtContact'");
        view = finder.findRequiredView(source, R.id.et_business_phone, "field 'mEtBusinessPhone'");
        target.mEtBusinessPhone = finder.castView(view, R.id.et_business_phone, "field 'mEtBusinessPhone'");
        view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'mIvQRCode' and method 'onClick'");
        target.mIvQRCode = finder.castView(view, R.id.iv_qrcode, "field 'mIvQRCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the views only get a click listener. The fragment keeps no field for them,
        // so unbind has nothing to clear for these.
        view = finder.findRequiredView(source, R.id.titlebar_leftarrow, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_ognization_clear, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_address_area, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_address_detail_clear, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_address_location, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_contact_clear, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_business_phone_clear, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the stored fields are nulled, so the fragment stops holding the views. The click
     * listeners stay on the views and still reference the target.
     */
    @Override public void unbind(T target) {
        target.mTitleBar = null;
        target.mTitlebarTitle = null;
        target.mTvTitlebarRight = null;
        target.mSwitchShowBusiness = null;
        target.mEtOgnization = null;
        target.mEtAddressArea = null;
        target.mEtAddressDetail = null;
        target.mEtContact = null;
        target.mEtBusinessPhone = null;
        target.mIvQRCode = null;
    }
}
