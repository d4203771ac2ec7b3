/*
 * Shows the installed apps that accept a plain-text ACTION_SEND and forwards a caller-supplied
 * Intent to the app the user taps. onCreate reads the "shareFriends" flag before initView, which
 * uses it to show or hide the friends row. initData then builds the app list through
 * PackageManager and binds that same list to two horizontal RecyclerViews, one with square items
 * and one with circle items. Only a tap in the square row launches the stored Intent, aimed
 * straight at the chosen activity.
 */
package com.selvetro.joopic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.adapter.AlbumShareItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumShareDialog extends Activity implements
		View.OnClickListener, AlbumShareItemAdapter.OnItemClickLitener {

	private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());

	private RecyclerView rvApps;
	private RecyclerView rvFriends;
	private View rlNoFriends;
	private View tvCancel;
	private View llFriends;

	/**
	 * One list backs both adapters, and onItemClick indexes it by the adapter position, so its
	 * order must match what the row shows.
	 */
	private ArrayList<AlbumShareItemAdapter.Item> listApps;

	/**
	 * Intent passed in as the "intent" extra; each tap only sets its component before launching
	 * it.
	 */
	private Intent shareIntent;

	private boolean shareWithFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_share_dialog);
		// Must be read before initView, which picks the friends row's visibility from this flag.
		shareWithFriends = getIntent().getBooleanExtra("shareFriends",false);
		initView();
		initData();
	}



	private void initData() {
		listApps = getShareAppList();
		AlbumShareItemAdapter adapter = new AlbumShareItemAdapter(this,
				listApps, R.layout.album_share_item_square);
		adapter.setOnItemClickListener(this);
		LinearLayoutManager lmApps = new LinearLayoutManager(this);
		lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvApps.setLayoutManager(lmApps);
		rvApps.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		rvApps.setAdapter(adapter);

		// The friends row reuses the app list with the circle layout; its clicks report that
		// layout id, which onItemClick does not handle.
		AlbumShareItemAdapter friendsAdapter = new AlbumShareItemAdapter(this,
				listApps, R.layout.album_share_item_circle);
		friendsAdapter.setOnItemClickListener(this);
		LinearLayoutManager lmFriends = new LinearLayoutManager(this);
		lmFriends.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvFriends.setLayoutManager(lmFriends);
		rvFriends.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		rvFriends.setAdapter(friendsAdapter);

		shareIntent = (Intent) getIntent().getParcelableExtra("intent");
		shareWithFriends = getIntent().getBooleanExtra("shareFriends",false);

	}

	private void initView() {
		rvApps = (RecyclerView) findViewById(R.id.rv_share_apps);
		rvFriends = (RecyclerView) findViewById(R.id.rv_friends);
		rlNoFriends = findViewById(R.id.rl_no_friends);
		llFriends = findViewById(R.id.ll_friends);
		if(shareWithFriends){
			llFriends.setVisibility(View.VISIBLE);
			rlNoFriends.setVisibility(View.GONE);
		}else{
			llFriends.setVisibility(View.GONE);
			rlNoFriends.setVisibility(View.GONE);
		}
		tvCancel = findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * Asks PackageManager for activities in the default category that take ACTION_SEND with
	 * text/plain, and wraps each match in an AppInfo holding package, class name, label and icon.
	 * Returns null if the query gives null, and an empty list if nothing matches.
	 */
	private ArrayList<AlbumShareItemAdapter.Item> getShareAppList() {
		ArrayList<AlbumShareItemAdapter.Item> shareAppInfos = new ArrayList<AlbumShareItemAdapter.Item>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pManager = getPackageManager();
		List<ResolveInfo> resolveInfos = pManager
				.queryIntentActivities(intent, 0);
		if (resolveInfos == null) {
			return null;
		}
		for (ResolveInfo resolveInfo : resolveInfos) {
			AppInfo appInfo = new AppInfo();
			appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
			appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
			appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
			appInfo.setAppIcon(resolveInfo.loadIcon(pManager));
			shareAppInfos.add(appInfo);
		}
		return shareAppInfos;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses a fade in place of the default window transition when leaving.
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	// ShareItem's Listener
	@Override
	public void onItemClick(View view, int position, int id) {
		// id is the item layout the reporting adapter was built with, so it tells which row was
		// tapped.
		switch (id) {
		case R.layout.album_share_item_square:
			AppInfo appInfo = (AppInfo) listApps.get(position);
			// An explicit ComponentName sends the Intent straight to that activity, with no system
			// chooser.
			shareIntent.setComponent(new ComponentName(appInfo
					.getAppPkgName(), appInfo.getAppLauncherClassName()));
			startActivity(shareIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Puts label and icon into the inherited text and pic fields the adapter shows, and keeps
	 * package and class name for building the launch component.
	 */
	private class AppInfo extends AlbumShareItemAdapter.Item {

		private String appPkgName;
		private String appLauncherClassName;

		public void setAppIcon(Drawable appIcon) {
			this.pic = appIcon;
		}

		public void setAppName(String appName) {
			this.text = appName;
		}

		public String getAppPkgName() {
			return appPkgName;
		}

		public void setAppPkgName(String appPkgName) {
			this.appPkgName = appPkgName;
		}

		public String getAppLauncherClassName() {
			return appLauncherClassName;
		}

		public void setAppLauncherClassName(String appLauncherClassName) {
			this.appLauncherClassName = appLauncherClassName;
		}
	}

}
