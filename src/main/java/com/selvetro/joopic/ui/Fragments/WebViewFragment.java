/*
 * Shows one of three fixed web pages (help, introduction or license agreement) in a WebView,
 * choosing the page and its title from the integer argument stored under WEBVIEW_STR. Arguments
 * must be set before the view is created, and a missing key falls back to INDEX_HELP. The
 * title-bar back arrow pops the fragment back stack.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvetro.joopic.R;

public class WebViewFragment extends Fragment implements View.OnClickListener {
    /**
     * This is the key for the page index in the fragment's arguments; its expected values are the
     * INDEX_ constants below.
     */
    public static final String WEBVIEW_STR = "selvetro_webview";
    public static final int INDEX_HELP = 0;
    public static final int INDEX_INTRODUCTION =1;
    public static final int INDEX_LICENSE = 2;

    private static final String URL_SELVETRO_HELP = "http://a.appvendor.example/help.php";
    private static final String URL_SELVETRO_INTRODUCTION = "http://a.appvendor.example/introduction.php";
    private static final String URL_SELVETRO_LICENSE = "http://a.appvendor.example/license_agreement.php";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_webview_fragment_layout,container,false);
        initView(view);
        return view;
    }

    //设置显示的WebView标题栏
    private void initView(View view){
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        // The right title-bar slot is emptied because this screen puts no action there.
        tv_title_right.setText(null);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        // init WebView
        WebView wv = (WebView) view.findViewById(R.id.wv_licence);
        // Loading the URL and returning true keeps every followed link inside this WebView instead
        // of handing it to another app.
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // An index outside the three constants reaches default, which sets no title and loads no
        // page.
        switch (getArguments().getInt(WEBVIEW_STR,0)){
            case INDEX_HELP:
                tv_title.setText("帮助");
                wv.loadUrl(URL_SELVETRO_HELP);
                break;
            case INDEX_INTRODUCTION:
                tv_title.setText("介绍");
                wv.loadUrl(URL_SELVETRO_INTRODUCTION);
                break;
            case INDEX_LICENSE:
                tv_title.setText("软件许可及服务协议");
                wv.loadUrl(URL_SELVETRO_LICENSE);
            default:break;
        }
    }

    /**
     * Only the back arrow is handled; it returns to the previous back-stack entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
