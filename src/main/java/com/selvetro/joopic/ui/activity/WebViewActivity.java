/*
 * Shows one web page in a WebView, picked by the int extra under TYPE. The help and learn-more
 * pages get URLs built from the locale, app version, SDK level and the current Wi-Fi name. The
 * introduction, license and purchase pages are fixed, and any other type loads an http or https
 * "url" extra. The title-bar buttons step back through web history or finish the activity, and the
 * right icon opens a bottom dialog for copying, refreshing, opening elsewhere or setting font
 * size. Font size is kept in preferences as one of 0, 25, 50, 75 or 100, and setWebViewTextSize
 * both applies and stores it.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

/**
 * Implements OnClickListener so the back arrow, back text, close text and right icon set up in
 * initView all route into onClick below.
 */
public class WebViewActivity extends UMBaseActivity implements View.OnClickListener {

	/**
	 * help
	 */
	public static final String HELP_SOURCE = "source";

	/**help 页面*/
	private static String URL_SELVETRO_HELP = "http://a.vendor.example/help.php?LOCALE=%1$s&APP_NAME=Joopic&APP_VER=%2$s&HOST_OS=android&HOST_OS_VER=%3$s%4$s";
	/**
	 * help 页面 more 链接
	 */
	private static String URL_SELVETRO_LEARN_MORE = "http://a.vendor.example/learn-more.php?%1$s%2$s%3$s%4$s%5$s%6$s%7$s%8$s";
	/**
	 * introduction page
	 */
	private static final String URL_SELVETRO_INTRODUCTION ="http://a.vendor.example/introduction.php";
	/**
	 * license page
	 */
	private static final String URL_SELVETRO_LICENSE = "http://a.vendor.example/license_agreement.php";
	/**
	 * purchase page
	 */
	private static final String URL_SELVETRO_PURCHASE = "https://www.vendor.example/cn/mall/item/1";

	/**
	 * Key of the int extra that picks the page; when it is missing, initView falls back to
	 * INDEX_HELP.
	 */
	public static final String TYPE = "type";

	/**
	 * Has no case of its own in the switch, so it and every unknown value reach the default
	 * branch, which loads the "url" extra.
	 */
	public static final int INDEX_DEFAULT = -1;
	public static final int INDEX_HELP = 0;
	public static final int INDEX_INTRODUCTION = 1;
	public static final int INDEX_LICENSE = 2;
	public static final int INDEX_PURCHASE = 3;
	public static final int INDEX_LEARN_MORE = 4;

	private WebView webView;
	private TextView tvLeftback;
	private TextView tvLeftClose;
	private WebSettings settings;
	/**
	 * Created on the first font-menu tap by initBottomSetFontPopWindow and reused afterwards.
	 */
	private PopupWindow bottomPopMenu;
	private SeekBar fontSeekbar;
	/**
	 * Replaced by a new dialog on each tap of the right icon; the bottom-menu listener always
	 * dismisses the latest one.
	 */
	private SelvetroAnimationDialog bottomDialog;
	/**
	 * help来源
	 */
	private String mSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rl_webview_fragment_layout);
		initTitleBar();
		initView();
	}

	private void initView() {
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText(null);
		tvLeftback = (TextView) findViewById(R.id.tv_title_left_back);
		tvLeftClose = (TextView) findViewById(R.id.tv_title_left_close);
		tvLeftback.setOnClickListener(this);
		tvLeftClose.setOnClickListener(this);
		findViewById(R.id.iv_title_right).setOnClickListener(this);
		findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_licence);
		webView.setWebViewClient(wvClient);
		settings = webView.getSettings();
		settings.setSupportZoom(true);
		// Passing -1 restores the saved size; it must come after settings is assigned, because
		// setWebViewTextSize calls settings directly.
		setWebViewTextSize(-1);
		webView.getSettings().setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		int type = getIntent().getIntExtra(TYPE, INDEX_HELP);
		switch (type) {
			case INDEX_HELP://显示help页面
				String anchor = getIntent().getStringExtra("anchor");
				mSource = getIntent().getStringExtra(WebViewActivity.HELP_SOURCE);
				String url = initHelpWebAddress();
				// The anchor goes after the formatted help URL, so a query ending
				// "...HOST_OS_VER=23&PRODUCT_NAME=JoopicCBPro" gains "&anchor=faq" for an anchor
				// of "faq".
				if (!TextUtils.isEmpty(anchor)) {
					url += "&anchor="+anchor;
				}
				Log.e("help",""+url);
				tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_help));
				// Help, introduction, license and learn-more URLs go through
				// ClientController.getServerUrl before loading; the purchase and default URLs are
				// loaded as they are.
				webView.loadUrl(ClientController.getServerUrl(url));
				break;
			case INDEX_INTRODUCTION://显示简介页面
				tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_funtion_introduction));
				webView.loadUrl(ClientController.getServerUrl(URL_SELVETRO_INTRODUCTION));
				break;
			case INDEX_LICENSE:
				tv_title.setText(ResourceUtil.getString(R.string.joopic_string_term_app_license));
				webView.loadUrl(ClientController.getServerUrl(URL_SELVETRO_LICENSE));
				break;
			case INDEX_PURCHASE:
				tv_title.setVisibility(View.GONE);
				webView.loadUrl(URL_SELVETRO_PURCHASE);
				break;
			case INDEX_LEARN_MORE:
				mSource = getIntent().getStringExtra(WebViewActivity.HELP_SOURCE);
				String learnMoreUrl = initLearnMoreWebAddress();
				Log.e("help",""+learnMoreUrl);
				tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_help));
				webView.loadUrl(ClientController.getServerUrl(learnMoreUrl));
				break;
			default:
				String defaultUrl = getIntent().getStringExtra("url");
				tv_title.setVisibility(View.GONE);
				// Only http or https URLs are loaded; a null, empty or other-scheme value leaves
				// the WebView blank under a hidden title.
				if (isWebUrl(defaultUrl)) {
					webView.loadUrl(defaultUrl);
				}
				break;
		}

	}

	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Keeps every link inside this WebView by loading it here and returning true. After each page
	 * it shows the close button once there is history; nothing here hides the button again.
	 */
	private final WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (view.canGoBack()) {
				tvLeftClose.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 　初始化help url地址
	 */
	private String initHelpWebAddress() {
		// A saved language preference wins over the device language. The Wi-Fi name picks the
		// product: null or a name containing "CBPro" gives CBPro (tested first, so a name holding
		// both gives CBPro), a name with "CamBuddy" gives CamBuddy, and any other name gives an
		// empty fragment.
		String result = "";
		String language = PreferencesUtil.getString("joopic.custom.language.code");
		MyLog.i("dev", "        language:" + language);
		if(TextUtils.isEmpty(language)){
			language = ResourceUtil.getLocalLanguage();
		}
		MyLog.i("dev", "        language:" + language + "  country:" + ResourceUtil.getLocalCountry());
		String currentWifi = CamBuddyManager.getCurrentWifi();
		String contry = "";
		// 未连接wifi时默认为CBPro
		if (currentWifi == null || currentWifi.contains("CBPro")) {
			contry = "&PRODUCT_NAME=JoopicCBPro";
		} else if (currentWifi.contains("CamBuddy")) {
			contry = "&PRODUCT_NAME=JoopicCamBuddy";
		}
		// Example: language "en", version element "1.2", SDK 23 and no Wi-Fi give the query
		// "LOCALE=en&APP_NAME=Joopic&APP_VER=1.2&HOST_OS=android&HOST_OS_VER=23&PRODUCT_NAME=JoopicCBPro".
		result = String.format(URL_SELVETRO_HELP, language, ResourceUtil.getVersionCode()[1], CommonUtils.getSdkVersion(), contry);

		return result;
	}

	/**
	 * 初始化learn more 地址
	 */
	private String initLearnMoreWebAddress(){
		// Unlike the help URL, the locale here always comes from the device and ignores the saved
		// language. A null Wi-Fi name leaves both product fragments empty instead of choosing
		// CBPro.
		String result = "";
		String source = "";
		String contry = "";
		String product = "";
		if (mSource != null) {
			 source = "&SOURCE=" +mSource;
		}
		String name = "&APP_NAME=Joopic";
		String version = "&APP_VER=" + ResourceUtil.getVersionCode()[1];
		String os = "&HOST_OS=android";
		String host_version = "&HOST_OS_VER="+CommonUtils.getSdkVersion();
		String language = "&LOCALE="+ResourceUtil.getLocalLanguage();
		String currentWifi = CamBuddyManager.getCurrentWifi();
        // The null checks come before contains, so a missing Wi-Fi name falls through to empty
        // fragments rather than throwing.
        if (currentWifi != null && currentWifi.contains("CBPro")) {
           contry = "&PRODUCT_NAME=JoopicCBPro";
			product = "&PRODUCT_MODEL=JPCD1511";
        }else if(currentWifi != null && currentWifi.contains("CamBuddy")){
			contry = "&PRODUCT_NAME=JoopicCamBuddy";
			product = "&PRODUCT_MODEL=JPCD1511";
		}

		// Example: mSource "home" and device language "en" give a query starting
		// "?&SOURCE=home&LOCALE=en&APP_NAME=Joopic", because every fragment brings its own leading
		// '&'.
		result = String.format(URL_SELVETRO_LEARN_MORE,source,language,name,version,os,host_version,contry,product);

		return result;
	}

	/**
	 * 　初始化标题栏
	 */
	protected void initTitleBar() {
		// Sets the translucent-status flag and a stable, fullscreen layout so content draws under
		// the status bar, then tints the status bar with R.color.trans.
		Window window = getWindow();
		// Translucent status bar
		WindowManager.LayoutParams winParams = window.getAttributes();
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		winParams.flags |= bits;
		window.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);// 通知栏所需颜色
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow and back text share this branch: they step back through web history while
		// there is any and finish the activity only at the first page.
		case R.id.iv_title_bar_left_arraw:
		case R.id.tv_title_left_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.tv_title_left_close:
			this.finish();
			break;
		case R.id.iv_title_right:
			initMoreDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开更多弹框
	 */
	public void initMoreDialog() {
		// Builds a fresh dialog on every call. Its window gets zero padding, full width, wrapped
		// height and bottom gravity so the menu sits flush along the bottom edge, and all five
		// items share onClickBottomListener.
		bottomDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
		bottomDialog.setCanceledOnTouchOutside(true);
		bottomDialog.setCancelable(true);
		// 获取弹出的view
		View view = View.inflate(this, R.layout.dialog_webview_activity_bottom, null);
		View ll_copy = view.findViewById(R.id.ll_copy_link);
		View ll_refresh = view.findViewById(R.id.ll_refresh);
		View ll_open_other_webview = view.findViewById(R.id.ll_open_other_webview);
		View ll_set_font = view.findViewById(R.id.ll_set_font);
		View btnCancel = view.findViewById(R.id.btn_cancel);
		// 设置弹框窗口样式
		Window win = bottomDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.alpha_anim_style);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		bottomDialog.setAnimationView(view);
		ll_copy.setOnClickListener(onClickBottomListener);
		ll_refresh.setOnClickListener(onClickBottomListener);
		ll_open_other_webview.setOnClickListener(onClickBottomListener);
		ll_set_font.setOnClickListener(onClickBottomListener);
		btnCancel.setOnClickListener(onClickBottomListener);
		bottomDialog.setContentView(view);
		bottomDialog.show();
	}

	/**
	 * Copy leaves the dialog open; refresh, open-elsewhere, font and cancel each dismiss it first.
	 */
	View.OnClickListener onClickBottomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_copy_link:

				@SuppressWarnings("deprecation")
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies and shows the success toast only when the WebView has a non-empty current
				// URL.
				if (!TextUtils.isEmpty(webView.getUrl())) {
					clip.setText(webView.getUrl());
					ToastUtil.shortToast(getResources().getString(R.string.joopic_string_common_copy_success));
				}
				break;
			case R.id.ll_refresh:
				bottomDialog.dismiss();
				webView.reload();
				break;
			case R.id.ll_open_other_webview:
				bottomDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// With no current URL, the branch stops before startActivity and nothing opens;
				// otherwise the URL is sent out as an ACTION_VIEW intent.
				if (TextUtils.isEmpty(webView.getUrl())) {
					break;
				}
				Uri content_url = Uri.parse(webView.getUrl());
				intent.setData(content_url);
				startActivity(intent);
				break;
			case R.id.ll_set_font:
				bottomDialog.dismiss();
				// The popup is built on first use, and the check then toggles it: a showing popup
				// is dismissed, otherwise it is shown at the bottom over the WebView.
				initBottomSetFontPopWindow();
				if (bottomPopMenu.isShowing()) {
					bottomPopMenu.dismiss();
				} else {
					bottomPopMenu.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
				}

				break;
			case R.id.btn_cancel:
				bottomDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 初始化底部弹框
	 */
	private void initBottomSetFontPopWindow() {
		// Only the first call inflates the view and reads the preference; later calls reuse it, so
		// the seek bar keeps its last position. A stored -1 counts as no choice and becomes 25.
		if (bottomPopMenu == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.webview_bottom_popopwindow_setfont, null);
			bottomPopMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			bottomPopMenu.setTouchable(true);
			bottomPopMenu.setFocusable(true);
			bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style);
			fontSeekbar = (SeekBar) contentView.findViewById(R.id.sb_font);
			fontSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
			int sizeInt = PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WEBVIEW_FONT_SISE_INT);
			if (sizeInt == -1) {
				sizeInt = 25;
			}
			fontSeekbar.setProgress(sizeInt);
		}
	}

	/**
	 * Snaps the bar to the nearest of five steps, using the midpoints 12, 37, 62 and 87: for
	 * example, progress 40 falls in 38..62 and becomes 50 (NORMAL). The setProgress call fires
	 * this method again with fromUser false, and the guard stops that second call from recursing.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * 动态设置字体的大小 0:SMALLEST 25:SMALLER 50:NORMAL 75:LARGER 100 ：LARGEST
		 * 
		 * @param sbSize
		 */
		@Override
		public void onProgressChanged(SeekBar sbSize, int progress, boolean fromUser) {
			if (fromUser) {
				if (progress <= 12) {
					fontSeekbar.setProgress(0);
					setWebViewTextSize(0);
				} else if (progress <= 37) {
					fontSeekbar.setProgress(25);
					setWebViewTextSize(25);
				} else if (progress <= 62) {
					fontSeekbar.setProgress(50);
					setWebViewTextSize(50);
				} else if (progress <= 87) {
					fontSeekbar.setProgress(75);
					setWebViewTextSize(75);
				} else {
					fontSeekbar.setProgress(100);
					setWebViewTextSize(100);
				}
			}
		}

	};

	/**
	 * -1 means restore: it reads the saved value and uses 25 when that is also -1. The five known
	 * values map to SMALLEST through LARGEST, any other value leaves the text size untouched, and
	 * whatever size is reached is written back to preferences.
	 */
	private void setWebViewTextSize(int size) {
		if (size == -1) {
			size = PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WEBVIEW_FONT_SISE_INT);
			if (size == -1) {
				size = 25;
			}
		}

		switch (size) {
		case 0:
			settings.setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 25:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 50:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 75:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 100:
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			break;
		}
		PreferencesUtil.putInt(PreferencesUtil.PREFERENCE_KEY_WEBVIEW_FONT_SISE_INT, size);
	}

}
