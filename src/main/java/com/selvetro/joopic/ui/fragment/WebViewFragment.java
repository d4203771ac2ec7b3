/*
 * Hosts a WebView that opens one of five pages chosen by the int argument WEBVIEW_STR, defaulting
 * to help, and sets a matching title. The help and learn-more addresses are built when needed by
 * filling format templates. They use the language, the app version from ResourceUtil and the SDK
 * version, plus product fields when the current Wi-Fi name contains one of two markers. The other
 * three pages are fixed addresses. Links tapped inside a page load in the same WebView, and the
 * back arrow finishes the activity.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CamBuddyManager;

public class WebViewFragment extends Fragment implements View.OnClickListener {

    private static final String URL_SELVETRO_INTRODUCTION = "http://a.photoapp" +
            ".example/introduction.php";
    private static final String URL_SELVETRO_LICENSE = "http://a.photoapp" +
            ".example/license_agreement.php";
    private static final String URL_SELVETRO_PURCHASE = "https://www.photoapp" +
            ".example/cn/mall/item/1";
    /**
     * Four positional slots: locale, app version, OS version and an optional product suffix that
     * brings its own leading ampersand.
     */
    private static String URL_SELVETRO_HELP = "http://a.photoapp.example/help.php?LOCALE=%1$s&APP_NAME=Joopic&APP_VER=%2$s&HOST_OS=android&HOST_OS_VER=%3$s%4$s";
    /**
     * Eight slots, each filled with a whole "&KEY=value" pair or an empty string, so absent fields
     * simply drop out of the query.
     */
    private static String URL_SELVETRO_LEARN_MORE = "http://a.photoapp.example/learn-more.php?%1$s%2$s%3$s%4$s%5$s%6$s%7$s%8$s";

    /**
     * Argument key for the source value added to the learn-more address.
     */
    public static final String HELP_SOURCE = "source";
    public static final int INDEX_HELP = 0;// 帮助与反馈
    public static final int INDEX_INTRODUCTION = 1;// 功能介绍
    public static final int INDEX_LICENSE = 2;// 软件协议
    public static final int INDEX_PURCHASE = 3;// 产品购买
    public static final int INDEX_LEARN_MORE = 4;// 了解更多

    public static final String WEBVIEW_STR = "selvetro_webview";
    /**
     * Replaced in initView for the learn-more page. getString returns null when the key is absent,
     * and then the SOURCE pair is left out.
     */
    private String mSource = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_webview_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private String initWebAddress() {
        String productinfo = "";
        // A language saved in preferences wins; an empty or missing one falls back to the device
        // language.
        String language = PreferencesUtil.getString("joopic.custom.language.code");
        MyLog.i("webview", "        language:" + language);
        if (TextUtils.isEmpty(language)) {
            language = ResourceUtil.getLocalLanguage();
        }
        MyLog.i("webview", "        language:" + language + "  country:" + ResourceUtil.getLocalCountry());
        // The first marker is checked before the second, so a name containing both gets the first
        // product name. A null name, or one with neither marker, adds no product suffix.
        String str = CamBuddyManager.getCurrentWifi();
        if (str != null && str.contains("CBPro")) {
            productinfo = "&PRODUCT_NAME=JoopicCBPro";
        } else if (str != null && str.contains("CamBuddy")) {
            productinfo = "&PRODUCT_NAME=JoopicCamBuddy";
        }
        // Index 1 of the version array fills the app version; with language en and no product
        // match, the query carries LOCALE=en and the last slot stays empty.
        return String.format(URL_SELVETRO_HELP, language, ResourceUtil.getVersionCode()[1], CommonUtils.getSdkVersion(), productinfo);
    }

    private String initLearnMoreWebAddress() {
        String source = "";
        String appName = "";
        String appVer = "";
        String hostOs = "";
        String hostOsVer = "";
        String locale = "";
        String productName = "";
        String productModel = "";

        if (mSource != null) {
            source = "&SOURCE=" + mSource;
        }
        appName = "&APP_NAME=Joopic";
        appVer = "&APP_VER=" + ResourceUtil.getVersionCode()[1];
        hostOs = "&HOST_OS=android";
        hostOsVer = "&HOST_OS_VER=" + CommonUtils.getSdkVersion();
        // Unlike the help address, this always uses the device language and ignores the saved
        // preference.
        locale = "&LOCALE=" + ResourceUtil.getLocalLanguage();

        String str = CamBuddyManager.getCurrentWifi();
        if (str != null && str.contains("CBPro")) {
            // Both matches send the same product model value; only the product name differs.
            productName = "&PRODUCT_NAME=JoopicCBPro";
            productModel = "&PRODUCT_MODEL=JPCD1511";
        } else if (str != null && str.contains("CamBuddy")) {
            productName = "&PRODUCT_NAME=JoopicCamBuddy";
            productModel = "&PRODUCT_MODEL=JPCD1511";
        }
        return String.format(URL_SELVETRO_LEARN_MORE, source, locale, appName, appVer, hostOs, hostOsVer, productName, productModel);
    }

    private void initView(View view) {
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_title_right);
        tv_info.setText(null);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener
                (this);
        WebView wv = (WebView) view.findViewById(R.id.wv_licence);
        // Returning true after loadUrl keeps navigation inside this WebView instead of passing
        // links to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv.getSettings().setJavaScriptEnabled(true);

        // Arguments must be present here. An index outside 0 to 4 matches no case, so nothing is
        // loaded and the title keeps its layout text.
        int ind = getArguments().getInt(WEBVIEW_STR, INDEX_HELP);
        switch (ind) {
            case INDEX_HELP:
                String url = initWebAddress();
                Log.e("help", "" + url);
                tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_help));
                wv.loadUrl(url);
                break;
            case INDEX_INTRODUCTION:
                tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_funtion_introduction));
                wv.loadUrl(URL_SELVETRO_INTRODUCTION);
                break;
            case INDEX_LICENSE:
                tv_title.setText(ResourceUtil.getString(R.string.joopic_string_term_app_license));
                wv.loadUrl(URL_SELVETRO_LICENSE);
                break;
            case INDEX_PURCHASE:
                // The purchase page hides the title instead of setting one.
                tv_title.setVisibility(View.GONE);
                wv.loadUrl(URL_SELVETRO_PURCHASE);
                break;
            case INDEX_LEARN_MORE:
                // mSource must be set before initLearnMoreWebAddress reads it.
                mSource = getArguments().getString(HELP_SOURCE);
                String urlLearnMore = initLearnMoreWebAddress();
                Log.e("help", "" + urlLearnMore);
                tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_help));
                wv.loadUrl(urlLearnMore);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // Back closes the whole activity rather than popping this fragment.
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
