/*
 * A fragment where the user writes a description for one photo, publishes it, gets a shareable
 * web-page link for it and then shares that link. A publish click either sends an upload request
 * ("v2/objects") or goes straight to the link request ("v2/joopic/h5") through UserInfoManager's
 * client handler. Replies come back on mHandler as message 4087 (upload result) and 4088 (link
 * result), and a successful 4087 leads on to the link request. Upload progress arrives as
 * broadcasts to MyReceiver, which moves the progress bar. The setters must run before the view is
 * created, because initView and initRecycleView read sharingType only once.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.GenerateSharePicUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.listeners.ShareListener;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.SetPhotoPriceDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * 图文发布页面
 */
public class GraphicPublishingFragement extends Fragment implements View.OnClickListener,PubishingShareAdapter.OnItemClickListener {
	/**
	 * Created and registered in initView and unregistered in onDestroyView; it holds this fragment
	 * so it can update its progress bar.
	 */
	private MyReceiver myReceiver;
	private IntentFilter intentFilter;
	/**
	 * photourl without its first seven characters, sent as the upload path.
	 */
	private String sub_photo_url;
	/**
	 * The what-value the share-picture thread posts; 0xff01 differs from 4087 and 4088, so the
	 * handler's cases cannot clash.
	 */
	private final int MSG_GENERATE_SHARE_PIC_COMPLETE = 0xff01;
	@Bind(R.id.et_describe)
	EditText mEtDescribe;
	@Bind(R.id.publish_btn)
	Button mPublish;
	@Bind(R.id.progress_bar)
	ProgressBar mProgressbar;
	//分享相关的
	@Bind(R.id.rv_share_apps)
	RecyclerView recyclerView_share;
	@Bind(R.id.ll_share_title)
	TextView mtitle;
	PubishingShareAdapter shareAdapter;
	/**
	 * Share items in display order, and the position in onItemClick indexes this list. With
	 * sharingType 6 it starts as copy link, open in browser, more; otherwise it holds only more
	 * until a successful link reply adds the first two.
	 */
	private ArrayList<PubishingShareAdapter.Item> listApps = new ArrayList<PubishingShareAdapter.Item>();
	private String objectId;
	private String photourl;
	/**
	 * Stays -1 until a setter runs. In the code shown, 6 means already published, 5 and 8 label
	 * the button as an update, 5 skips the upload, and 0, 1, 2 and 8 change the upload task type.
	 */
	private int sharingType = -1;
	private UserInfoManager userInfoManager;
	/**
	 * The trimmed description last sent or loaded; onItemClick compares it with the box to detect
	 * edits.
	 */
	private String describe_str;
	/**
	 * Link from a 4088 reply or loaded by setPhotoItem; while it is empty, a publish click uploads
	 * first unless sharingType is 5.
	 */
	private String h5Url;
	private String jeTag;
	/**
	 * Written by the worker thread in onItemClick and read on the handler's thread after
	 * MSG_GENERATE_SHARE_PIC_COMPLETE; while it is null, saveBitmap returns "".
	 */
	Bitmap shareH5Pic = null;
	/**
	 * Set when a share click had to fetch the link again because the description changed; the 4088
	 * handler then replays that click once at clickedShareItemIndex.
	 */
	private boolean reGetH5Url = false;
	private int clickedShareItemIndex = -1;
	private SetPhotoPriceDialog setPriceDialog;
	/**
	 * Starting values for the price dialog; setPhotoItem overwrites both when the publish info has
	 * more than three entries.
	 */
	private long price = 0L;
	private int originDownloadOption = 1001;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = View.inflate(AppContext.context, R.layout.publishing_fragment, null);
		// Must run before initView and initRecycleView, since both use the bound views.
		ButterKnife.bind(this, contentView);
		initView();//通过sharingType初始化界面元素
		initRecycleView();//设置分享的布局
		// The dialog is shown each time the view is created, and doGetH5 later reads its amount
		// and download option.
		showSetPriceDialog();
		return contentView;
	}
	private void initRecycleView() {
		// Lays the share items out in one horizontal row.
		LinearLayoutManager lmApps = new LinearLayoutManager(getActivity());
		lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
		
		recyclerView_share.setLayoutManager(lmApps);
		recyclerView_share.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);//没有拉到边界的阴影
		// An already published photo has its link, so the link items are added now; for other
		// types they are added when a 4088 reply succeeds.
		if(sharingType == 6){
			addCopyAndOpenByBrowseItem();
		}

		// 添加一个更多功能
		AppInfo appInfo;
		appInfo = new AppInfo();
		appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.social_more));
		appInfo.setAppName(ResourceUtil
				.getString(R.string.joopic_string_common_dlan_more));
		listApps.add(appInfo);

		shareAdapter = new PubishingShareAdapter(getActivity(), listApps, R.layout.album_share_item_square);
		shareAdapter.setOnItemClickListener(this);
		recyclerView_share.setAdapter(shareAdapter);
	}

	/**
	 * Inserts copy link at position 0 and open in browser at position 1, ahead of the items
	 * already present. Item 0's name is checked against the copy-link text first, so calls from
	 * initRecycleView and from each successful link reply add the pair only once. On an empty list
	 * the check is skipped and the pair is added.
	 */
	private void addCopyAndOpenByBrowseItem() {
		if(listApps != null){
			if(listApps.size() > 0){
				AppInfo info = (AppInfo) listApps.get(0);
				if(ResourceUtil.getString(R.string.joopic_string_copy_url).equalsIgnoreCase(info.getAppName())){
						return;
				}
			}


			//添加一个复制链接
			AppInfo copyLink;
			copyLink = new AppInfo();
			copyLink.setAppIcon(ResourceUtil.getDrawable(R.drawable.copy_link));
			copyLink.setAppName(ResourceUtil.getString(R.string.joopic_string_copy_url));
			listApps.add(0,copyLink);

			// 添加一个通过其他浏览器打开
			AppInfo openByBrowse;
			openByBrowse = new AppInfo();
			openByBrowse.setAppIcon(ResourceUtil.getDrawable(R.drawable.browser));
			openByBrowse.setAppName(ResourceUtil.getString(R.string.joopic_string_share_album_open));
			listApps.add(1,openByBrowse);


			// The adapter is still null when this is called from initRecycleView; it then reads
			// the filled list when it is created.
			if(shareAdapter != null){
				shareAdapter.notifyDataSetChanged();
			}
		}


	}

	private void initView() {
		//获取用户信息管理
		userInfoManager = UserInfoManager.getmUserInfo();
		//注册 handler
		userInfoManager.setUIHandler(mHandler);
		//注册广播
		myReceiver = new MyReceiver(this);
		intentFilter = new IntentFilter("com.selvetro.android.uploadpic");
		// Registered on the activity, and paired with the unregister in onDestroyView, so each
		// view creation does one registration and one removal.
		getActivity().registerReceiver(myReceiver, intentFilter);

		//设置输入框的提示字数
		String str = getString(R.string.joopic_string_discover_words_limit_up_to);
		// The hint and the length filter both use 128, so the hint states the real limit.
		mEtDescribe.setHint(String.format(str,128));//EditText的hint显示希望输入的字符数
		mEtDescribe.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(128) });//限制EditText的输入字数
		// A published photo shows its saved description with the cursor at the end, and the button
		// offers an update. Types 5 and 8 also show the update text and every other type shows
		// create. In both branches the title, progress bar and share row start hidden.
		if(sharingType == 6){
			mEtDescribe.setText(describe_str);
			mEtDescribe.setSelection(TextUtils.isEmpty(describe_str) ? 0 : describe_str.length());
			mPublish.setVisibility(View.VISIBLE);
			mPublish.setText(R.string.joopic_string_common_update_h5_page);
			mtitle.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.GONE);
			recyclerView_share.setVisibility(View.GONE);
		}else{
			mPublish.setVisibility(View.VISIBLE);

			if(sharingType == 5 || sharingType == 8){
				mPublish.setText(R.string.joopic_string_common_update_h5_page);
			}else{
				mPublish.setText(R.string.joopic_string_common_create_h5_page);
			}
			mtitle.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.GONE);
			recyclerView_share.setVisibility(View.GONE);
		}
	}

	private void showSetPriceDialog() {
		//EditText 取消获得焦点
		mEtDescribe.clearFocus();
		// One dialog is reused, and each call shows it again with the current price and download
		// option, so values from setPhotoItem appear as its starting values.
		if(setPriceDialog == null){
			setPriceDialog = new SetPhotoPriceDialog(getActivity());
		}
		setPriceDialog.setUseType(0).setDownloadOption(originDownloadOption).setPrice(price).show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//去掉handler
		userInfoManager.removeUIHandler(mHandler);
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Created when the fragment is constructed, so it runs on the looper of the constructing
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Upload reply. The ObjectId from the reply replaces the one given by a setter, so
				// the following link request names the uploaded object. Code 0 continues to
				// doGetH5, and any other code goes to publishFailed.
				case 4087:{
					//发布的回调
					Bundle data = msg.getData();
					int code = data.getInt("Code");
					objectId = data.getString("ObjectId");
					if(code == 0){
						//发布收到跟随上来的回调执行  doGetH5 http
						doGetH5();
					}else {
						//发布失败
						publishFailed(code);
					}
					break;
				}
				// Link reply. It first closes the waiting dialog that doGetH5 opened. Code 2034
				// with a non-empty link adds the link items, refills the description, shows the
				// share row and asks for the published list again. Code 2034 with an empty link
				// changes nothing else.
				case 4088:{
					//发布在H5页面，获取H5Url
					WaitingSimpleWhiteDialogUtil.dismissDialog();
					Bundle h5_data = msg.getData();
					int h5_code = h5_data.getInt("Code");
					if(h5_code == 2034){//服务器返回的 http回调成功码

						h5Url = h5_data.getString("H5Url");
						if(!TextUtils.isEmpty(h5Url)){
							addCopyAndOpenByBrowseItem();

							//隐藏进度条
							mProgressbar.setVisibility(View.GONE);
							//设置描述
							mEtDescribe.setText(describe_str);
							mEtDescribe.setSelection(TextUtils.isEmpty(describe_str) ? 0 : describe_str.length());
							//分享
							recyclerView_share.setVisibility(View.VISIBLE);

							refreshPublishing();

							if(reGetH5Url){
								// The flag is cleared before the replay. The box was just set to
								// describe_str, so the replay passes the edit check and goes on to
								// sharing instead of asking for the link again.
								reGetH5Url = false;
								onItemClick(recyclerView_share,clickedShareItemIndex);
							}

							Activity acivity = getActivity();
							if(acivity != null && acivity instanceof ShareToSocialActivity){
								((ShareToSocialActivity)acivity).setTitleRightText(R.string.joopic_string_common_done);
							}
						}
					}
					else//如果失败.
					{
						publishFailed(h5_code);
					}
					break;
				}
				// shareH5Pic has been written by the worker thread, so the share at position 2 can
				// now save and attach it.
				case MSG_GENERATE_SHARE_PIC_COMPLETE:
					//生成完图片
					WaitingSimpleWhiteDialogUtil.dismissDialog();
					onShareItemClick(2);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void publishFailed(int code){
		// Code 40019 gets its own storage message and any other code gets the general failure
		// text. The button comes back so the user can try again.
		if(code == 40019){
			ToastUtil.shortToast(getString(R.string.joopic_string_cloud_storage_not_available));
		}else{
			ToastUtil.shortToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
		}
		mPublish.setVisibility(View.VISIBLE);
		mProgressbar.setVisibility(View.GONE);
	}

	private void doGetH5(){
		// A waiting dialog is shown before the request, and its back-key listener does nothing.
		WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
			@Override
			public void onBackKeyDown() {

			}
		});
		Bundle bundle = new Bundle();
		bundle.putInt("Protocol Version", 2);
		Bundle[] bundles = new Bundle[1];
		bundles[0] = new Bundle();
		if(!TextUtils.isEmpty(describe_str)){
			// Comment is sent only when the description is non-empty.
			bundles[0].putString("Comment", describe_str);
		}
		// setPriceDialog is created in onCreateView, so this needs the view to have been created
		// first.
		bundles[0].putLong("Price", setPriceDialog.getMoney());
		bundles[0].putInt("originDownloadOption",setPriceDialog.getDownloadOption());
		bundles[0].putString("ObjectId", objectId);

		// Long.parseLong throws NumberFormatException if the user id is not numeric.
		bundle.putLong("GalleryId", Long.parseLong(userInfoManager.getmUserId()));

		// ObjectCount matches the one-entry ObjectList.
		bundle.putInt("ObjectCount",1);
		bundle.putParcelableArray("ObjectList",bundles);
		bundle.putString("joopic_cmd", "v2/joopic/h5");
		android.os.Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
		newMsg.setData(bundle);
		newMsg.sendToTarget();
	}

	@Override
	@OnClick(R.id.publish_btn)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_btn:
			// Upload first when the type is not 5 and there is no link yet; otherwise only ask for
			// the link. For example, a type 6 photo loaded with a link, or any type 5, goes
			// straight to doGetH5. The button stays hidden until publishFailed shows it again.
			describe_str =  mEtDescribe.getText().toString().trim();
			if(sharingType != 5 && TextUtils.isEmpty(h5Url)){
				//doPublishing  成功之后，会自动跟进 Title 发布之后的回调  做处理
				doPublishing();
				mProgressbar.setVisibility(View.VISIBLE);
			}else{
				doGetH5();
			}
			//按钮隐藏
			mPublish.setVisibility(View.GONE);
				break;
		}
	}

	//发布
	private void doPublishing() {
		// Upload request. Its reply is message 4087, and a successful 4087 leads to the link
		// request.
		Bundle bundle = new Bundle();
		bundle.putInt("Protocol Version", 2);
		bundle.putString("joopic_cmd", "v2/objects");
		//去掉file://
		if(!TextUtils.isEmpty(photourl)){
			sub_photo_url = photourl.substring(7, photourl.length());
			bundle.putString("path",sub_photo_url);
		}
		if(!TextUtils.isEmpty(jeTag)) {
			bundle.putString("jetag", jeTag);
		}
		// Task type 8 unless sharingType is 0, 1 or 2 (type 9) or 8 (type 7). With no setter
		// called, sharingType is -1 and the task type stays 8.
		int uploadTaskType = 8;
		switch (sharingType){
			case 0:
			case 1:
			case 2:
				uploadTaskType = 9;
				break;
			case 8:
				uploadTaskType = 7;
				break;
			default:
				break;
		}
		bundle.putLong("galleryId",Long.valueOf(userInfoManager.getmUserId()));
		bundle.putInt("uploadTaskType", uploadTaskType);
		android.os.Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
		newMsg.setData(bundle);
		newMsg.sendToTarget();

	}

	public void setPhotopath(String photourl) {
		this.photourl = photourl;

	}
	@Override
	public void onItemClick(View view, int position) {
		// Stored first, so that a replay after the 4088 reply uses this position. An edited
		// description saves the new text, asks for the link again and defers the share. Position 2
		// builds a share picture on a worker thread first. Other positions share at once with
		// whatever shareH5Pic holds.
		clickedShareItemIndex = position;
		if(!TextUtils.equals(describe_str, mEtDescribe.getText().toString().trim())){
			//描述被修改后，需要重新获取Url链接
			describe_str = mEtDescribe.getText().toString().trim();//需要去掉首尾空格
			reGetH5Url = true;
			doGetH5();
		}else if(clickedShareItemIndex == 2){

			//这里需要生成分享图片
			WaitingSimpleWhiteDialogUtil.showDialog(getActivity(),null,null,new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
				@Override
				public void onBackKeyDown() {

				}
			});

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Built off the main thread from the host activity's normal and original
					// photos, so the host must be a ShareToSocialActivity; the handler message
					// brings control back.
					shareH5Pic = GenerateSharePicUtil.getInstance().generateSharePic(((ShareToSocialActivity)getActivity()).getPhotoNor(),
							((ShareToSocialActivity)getActivity()).getPhotoOri(), h5Url, describe_str,null);
					mHandler.sendEmptyMessage(MSG_GENERATE_SHARE_PIC_COMPLETE);
				}
			}).start();
		}
		else{
			onShareItemClick(position);
		}
	}

	private void onShareItemClick(int position) {
		// Builds the title and the default text from the user's nickname and saves shareH5Pic to a
		// file. The item is then tested against fixed launcher class names and three item names in
		// separate ifs, so an item matching none of them does nothing. msg uses the description,
		// or the default text when the description is empty.
		AppInfo appInfo = (AppInfo) listApps.get(position);
		String name = userInfoManager.getmUserNickname();
		String title = String.format(ResourceUtil.getString(R.string.joopic_string_common_h5_tencent_share_photo_title_from_joopic), name);

		String tmpFile = saveBitmap(shareH5Pic);
		String text = String.format(ResourceUtil.getString(R.string.joopic_string_common_h5_tencent_share_photo_content_from_joopic), name);
		
		String msg;
		if(TextUtils.isEmpty(describe_str)){
			msg = text;
		}
		else {
			msg = describe_str;
		}
		
		if ("com.tencent.mm.ui.tools.ShareImgUI"
				.equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
			ShareUtils.WeChatShare(title, msg, tmpFile, h5Url, 0);
		}
		if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(appInfo
				.getAppLauncherClassName())) {
			String wechatMomentsTitle =  String.format(ResourceUtil.getString(R.string.joopic_string_common_h5_frinds_circle_share_photo_from_joopic), name);

			// This target gets its own title and no text, and the last argument is 1 here and 0 in
			// the call above.
			ShareUtils.WeChatShare(wechatMomentsTitle, null, tmpFile, h5Url, 1);//分享朋友圈
		}
		if ("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
				.equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
			ShareUtils.share(getActivity(), appInfo, h5Url, describe_str,tmpFile,name);
		}
		if ("com.sina.weibo.composerinde.ComposerDispatchActivity"
				.equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
			String str = String.format(ResourceUtil
							.getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic_prefix),
					name);
			String s = ResourceUtil
					.getString(R.string.joopic_string_common_h5_weibo_share_photo_from_joopic)+" （" + h5Url + "）";

			//有描述时显示描述，否则显示默认前缀
			String weibotitle;
			// For example, the description "Sunset" gives "Sunset" followed by the suffix string
			// and " （" + the link + "）"; without a description the prefix with the nickname comes
			// first.
			if(!TextUtils.isEmpty(describe_str))
				weibotitle = describe_str + s;
			else
				weibotitle = str + s;
			
			// -----微博直接分享这样
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, weibotitle);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));

			// The intent names the item's package and launcher class directly and attaches the
			// saved picture as a file URI.
			intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
			startActivity(intent);

		}
		if ("com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase(appInfo
				.getAppLauncherClassName())) {
			ShareUtils.QQShare(getActivity(), title, msg, tmpFile, null, h5Url,new ShareListener());
		}
		if ("com.twitter.android.composer.ComposerActivity"
				.equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
			ShareUtils.share(getActivity(), appInfo, h5Url, describe_str,tmpFile,name);
		}
		
		if ("com.instagram.android.activity.ShareHandlerActivity".equalsIgnoreCase(
				appInfo.getAppLauncherClassName())) {
			ShareUtils.shareInstagram(getActivity(), appInfo, h5Url, describe_str,tmpFile,name);
		}
		// The more item opens the system chooser with the link as both plain text and HTML text.
		if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more)
				.equalsIgnoreCase(appInfo.getAppName())) {
			Intent intent = new Intent();
			intent.setType("text/plain");
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_string_tab_shared));
			intent.putExtra(Intent.EXTRA_TEXT, h5Url);
			intent.putExtra(Intent.EXTRA_HTML_TEXT, h5Url);

			startActivity(Intent.createChooser(
					intent,
					ResourceUtil
							.getString(R.string.joopic_string_common_shared_photo_default_message)));
		}
		if(ResourceUtil.getString(R.string.joopic_string_copy_url).equalsIgnoreCase(appInfo.getAppName()))
		{
			//将链接 复制到粘贴板上

			ClipboardManager clip = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies to the clipboard and shows the toast only when a link exists.
			if(!TextUtils.isEmpty(h5Url)){
				clip.setText(h5Url);
				//提示复制成功
				ToastUtil.shortToast(getResources().getString(R.string.joopic_string_common_copy_success));
			}

		}
		if(ResourceUtil.getString(R.string.joopic_string_share_album_open).equalsIgnoreCase(appInfo.getAppName())){
			//打开浏览器
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Opens the link in whatever app handles a view intent for it.
			Uri content_url = Uri.parse(h5Url);
			intent.setData(content_url);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns "" when there is no bitmap or no external cache dir. The fixed name means each call
	 * replaces the last picture. Write errors are printed and also return "".
	 */
	public String saveBitmap(Bitmap bitmap) {
		if(bitmap == null){
			return "";
		}

		File dir = getActivity().getExternalCacheDir();
		if(dir == null) {
			return "";
		}
		// The fixed name means each call replaces the previous picture.
		File file = new File(dir,"share_h5_tmp.jpg");
		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// Set to null after closing so the finally block does not close the stream a second
			// time.
			out = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
  
		return file.getAbsolutePath();
	}

	/**
	 * Copies an existing file into the external cache dir under its own name plus ".jpg" and
	 * returns the copy's path, so "/x/pic" becomes "<cache>/pic.jpg". An empty argument, a missing
	 * file, no cache dir or a failed copy each return the argument unchanged.
	 */
	public String createTempShareFile(String tempshareH5) {
		String filename = tempshareH5;
		if(!TextUtils.isEmpty(tempshareH5)){

			File originFile = new File(filename);
			if(originFile.exists()){
				File dir = getActivity().getExternalCacheDir();
				if(dir != null) {
					File file = new File(dir,originFile.getName() + ".jpg");
					try {
						FileUtils.copyFile(originFile, file);
						filename = file.getAbsolutePath();
					}catch (Exception e){

					}

				}
			}
		}
		return filename;
	}

	public void setSharingType(int type,String objectId) {
		// Leaves h5Url as it is, so if no link was set before, a publish click uploads first
		// unless the type is 5.
		sharingType = type;
		this.objectId = objectId;
	}

	/**
	 * 刷新已发布的作品
	 */
	public void refreshPublishing(){
		// Sends the posts-list command through the client handler; the successful 4088 path calls
		// this once a link arrives.
		UserInfoManager userInfo = UserInfoManager.getmUserInfo();
		Bundle bundle = new Bundle();
		bundle.putInt("Protocol Version", 2);
		bundle.putString("joopic_cmd", "v2/joopic/users/{userId}/posts/");
		android.os.Message newMsg = userInfo.getmClientHandler()
				.obtainMessage();
		newMsg.setData(bundle);
		newMsg.sendToTarget();

	}

	/**
	 * Missing extras count as 0. A content length of 0 keeps the current maximum, while progress
	 * is still set from bytesWritten. Both values are cast to int, so sizes above 2,147,483,647 do
	 * not fit.
	 */
	public class MyReceiver extends BroadcastReceiver {
		private GraphicPublishingFragement fragment;

		public MyReceiver(GraphicPublishingFragement fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			long bytesWritten = intent.getLongExtra("bytesWritten", 0);
			long contentLength = intent.getLongExtra("contentLength", 0);
			if (contentLength != 0) {
				int content = (int) contentLength;
				fragment.mProgressbar.setMax(content);
			}
			int Written = (int) bytesWritten;
			fragment.mProgressbar.setProgress(Written);
		}
	}

	public void setPhotoItem(PhotoItem potoItem) {
		if(potoItem != null){
			// With publish info the photo counts as published (type 6), with the link at index 0
			// and the comment at index 1. Types 6 and 8 use the image id and other types use the
			// object id. Without publish info the item's own type and image id are used. A null
			// item changes nothing.
			String[] publishInfo = potoItem.getPublishInfo();
			if(publishInfo != null){
				if(potoItem.getType() == 6 ||
						potoItem.getType() == 8){
					setSharingType(6,potoItem.getImageId(),publishInfo[0],publishInfo[1]);
				}else{
					setSharingType(6,potoItem.getObjectId(),publishInfo[0],publishInfo[1]);
				}
				//设置下载选项和价格
				if(publishInfo.length > 3){
					price = Long.valueOf(publishInfo[3]);
					originDownloadOption = Integer.valueOf(publishInfo[2]);
					Log.i("GraphicPublishing","setPhotoItem .....  originDownloadOption:" + originDownloadOption + "  price:" + price);
				}
			}else{
				setSharingType(potoItem.getType(),potoItem.getImageId());
			}
		}
	}

	private void setSharingType(int type, String objectId,String publishURL, String publishComment) {
		sharingType = type;
		this.objectId = objectId;
		this.h5Url = publishURL;
		// A comment equal to the text "null" leaves describe_str unchanged, but publishURL is
		// stored as given.
		if (!TextUtils.equals("null", publishComment)) {
			this.describe_str = publishComment;
		}
	}

	public void setJeTag(String jeTag) {
		// doPublishing sends this as "jetag" only when it is non-empty.
		this.jeTag = jeTag;
	}
}
