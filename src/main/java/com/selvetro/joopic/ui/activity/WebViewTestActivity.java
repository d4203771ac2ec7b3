/*
 * Loads one fixed page in a WebView, with the same translucent title bar and back/close handling
 * as WebViewActivity. A long press on an image, including an image inside a link, opens a confirm
 * dialog; on confirm, the WebView reports the image URL through a Handler message and the image is
 * passed to PhotoManager.saveShareToJoopic with a file name taken from the URL.
 */
package com.selvetro.joopic.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

public class WebViewTestActivity extends UMBaseActivity  implements View.OnClickListener {

	/**
	 * help测试链接
	 */
	private static String TestURL = "http://hangzhou.fangtoo.com/zixun/info/8-39-n418596.html";

	private WebView webView;
	private TextView tvLeftback;
	private TextView tvLeftClose;
	private WebSettings settings;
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
		tvLeftback =  (TextView)findViewById(R.id.tv_title_left_back);
		tvLeftClose =  (TextView)findViewById(R.id.tv_title_left_close);
		tvLeftback.setOnClickListener(this);
		tvLeftClose.setOnClickListener(this);
		findViewById(R.id.iv_title_right).setOnClickListener(this);
		findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
		
		webView = (WebView)findViewById(R.id.wv_licence);
		webView.setWebViewClient(wvClient);
		settings = webView.getSettings();
		settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
		// Overview mode zooms out so a wide page first appears fitted to the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);//自动加载图片
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		tv_title.setVisibility(View.GONE);
		webView.loadUrl(TestURL);

		// Returns true for every long press, image or not, which consumes it, so the WebView's own
		// long-press handling never runs here.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
				// SRC_IMAGE_ANCHOR_TYPE covers an image wrapped in a link, so linked images get
				// the same save prompt as plain ones.
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
						hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					// 弹出保存图片的对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(WebViewTestActivity.this);
					builder.setTitle("提示");
					builder.setMessage("保存图片到本地");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// getExtra is the link target, not the image, for a linked image, so the
							// image's own URL is asked of the WebView; it comes back under "url".
							// The file name is the text after the last '/', so ".../img/a.jpg"
							// gives "a.jpg".
							webView.requestImageRef(new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									String picUrl = msg.getData().getString("url");
									//下载图片到本地
									PhotoManager.saveShareToJoopic(picUrl,picUrl.substring(picUrl.lastIndexOf('/') + 1),8,100);
									return true;
								}
							}).obtainMessage());
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				return true;
			}
		});

	}
	
	/**
	 * Same client as in WebViewActivity: links load in place, and the close button appears once
	 * there is back history.
	 */
	private final WebViewClient wvClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);	
			if(view.canGoBack()){
				tvLeftClose.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 　初始化标题栏
	 */
	protected void initTitleBar() {
		Window window = getWindow();
		// Translucent status bar
		WindowManager.LayoutParams winParams = window.getAttributes();
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		winParams.flags |= bits;
		window.setAttributes(winParams);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.trans);// 通知栏所需颜色
	}

	@Override
	public void onClick(View v) {
		// The right icon is given this listener in initView but has no case here, so tapping it
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_title_bar_left_arraw:
		case R.id.tv_title_left_back:
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.tv_title_left_close:
			this.finish();
			break;
		default:
			break;
		}
	}

}
