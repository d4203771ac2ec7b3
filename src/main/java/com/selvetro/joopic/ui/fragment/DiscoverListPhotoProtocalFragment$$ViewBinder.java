/*
 * Attaches the views of a DiscoverListPhotoProtocalFragment layout to that fragment's fields, and
 * sends clicks on the dismiss and agree views to its onClick. bind looks up and casts each view by
 * id. unbind clears the five fields again but leaves the click listeners attached.
 */
package com.selvetro.joopic.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetro.joopic.R;

public class DiscoverListPhotoProtocalFragment$$ViewBinder<T extends DiscoverListPhotoProtocalFragment> implements ButterKnife.ViewBinder<T>  {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source; the description string is
        // only there to name the failing field in that error.
        view = (View)finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
        view = (View)finder.findRequiredView(source, R.id.tv_title_right, "field 'mTitleRight'");
        target.mTitleRight = finder.castView(view, R.id.tv_title_right, "field 'mTitleRight'");

        view = (View)finder.findRequiredView(source, R.id.iv_title_bar_left_arraw, "field 'ivLeftArraw'");
        target.ivLeftArraw = finder.castView(view, R.id.iv_title_bar_left_arraw, "field 'ivLeftArraw'");

        view = (View)finder.findRequiredView(source, R.id.wv_licence, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.wv_licence, "field 'mWebView'");
        view = (View)finder.findRequiredView(source, R.id.ll_bottom_btn, "field 'mLayoutBottomBtn'");
        // No castView step is needed here because the field is declared as a plain View.
        target.mLayoutBottomBtn = view;
        // The description names the method rather than a field, because this view is only looked
        // up to attach the listener and is not stored.
        view = (View)finder.findRequiredView(source, R.id.tv_dimiss, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {target.onClick(clicked);
            }
        });
        // This uses the same debounced listener as the dismiss view, so onClick has to branch on
        // the clicked view's id.
        view = (View)finder.findRequiredView(source, R.id.tv_agree, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {target.onClick(clicked);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay on their views and keep a
        // reference to target.
        target.mTitle = null;
        target.mTitleRight = null;
        target.ivLeftArraw = null;
        target.mWebView = null;
        target.mLayoutBottomBtn = null;
    }
}
