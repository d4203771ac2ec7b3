/*
 * A share chooser screen: onCreate inflates the layout, initView wires the views, then initData
 * reads the launching Intent's extras (the intent to forward, plus an optional custom URL, title,
 * message and photo) and fills two horizontal RecyclerViews. The app row comes from
 * ShareUtils.getShareAppList. Taps on it reach onItemClick(View, int), which matches the entry's
 * launcher class name and either passes title, message, image and shareUrl to a ShareUtils helper
 * or opens a system chooser over the forwarded intent. Cancel, outside taps and back each finish
 * the screen with a fade.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.controller.listeners.ShareListener;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.ui.adapter.AlbumShareItemAdapter;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own views and for both adapters: onItemClick(View, int, int)
 * comes from AlbumShareItemAdapter and onItemClick(View, int) from PubishingShareAdapter.
 */
public class AlbumShareDialog extends Activity implements View.OnClickListener, AlbumShareItemAdapter.OnItemClickListener, PubishingShareAdapter.OnItemClickListener {


    /**
     * Extra keys read in initData; the URL, title, message and photo extras are read only when
     * KEY_SHARE_CUSTORM_URL is true.
     */
    public static final String KEY_CUSTORM_URL = "key_custom_url";
    public static final String KEY_CUSTORM_TITLE = "key_custom_title";
    public static final String KEY_CUSTORM_MSG = "key_custom_message";
    public static final String KEY_CUSTOM_PHOTO = "key_custom_photo";
    public static final String KEY_SHARE_CUSTORM_URL = "key_share_custom_url";

    private Dialog dialog;
    private RecyclerView rvApps;
    private ArrayList<AlbumShareItemAdapter.Item> listApps;
    private RecyclerView rvFriends;
    private View rlNoFriends;
    private View llFriends;
    /**
     * Intent received under the "intent" extra; it is reused both for component-targeted launches
     * and for the chooser opened by the more entry.
     */
    private Intent shareIntent;
    /**
     * Set from the "shareFriends" extra at the end of initData; initView reads it to choose the
     * friends section's visibility.
     */
    private boolean shareWithFriends;
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private View tvCancel;
    private LinearLayout mClick;
    /**
     * Default link appended to shares; replaced by the KEY_CUSTORM_URL extra when custom sharing
     * is on.
     */
    private String shareUrl = "http://w.url.cn/s/AQTQLB9";
    /**
     * Empty defaults for non-custom shares; the custom branch overwrites them, with null wherever
     * the matching extra is absent, since getStringExtra returns null then.
     */
    private String customTitle = "";
    private String customMessage = "";
    private String customPhoto = "";
    private boolean shareCustomUrl = false;
    /**
     * Built by ShareUtils.getShareAppList and shared by the adapter and onItemClick, which casts
     * entries to ui.bean.AppInfo, so list positions must match adapter rows.
     */
    private ArrayList<PubishingShareAdapter.Item> shareAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_share_dialog);
        // initView must run first so rvApps and rvFriends exist before initData attaches layout
        // managers and adapters.
        initView();
        initData();
    }


    private void initData() {
        shareIntent = getIntent().getParcelableExtra("intent");
        shareCustomUrl = getIntent().getBooleanExtra(KEY_SHARE_CUSTORM_URL, false);
        if (shareCustomUrl) {
            shareUrl = getIntent().getStringExtra(KEY_CUSTORM_URL);
            customTitle = getIntent().getStringExtra(KEY_CUSTORM_TITLE);
            customMessage = getIntent().getStringExtra(KEY_CUSTORM_MSG);
            customPhoto = getIntent().getStringExtra(KEY_CUSTOM_PHOTO);
        }

        // The same list object backs the adapter and the position lookup in onItemClick, so it
        // must not be rebuilt without also resetting the adapter.
        shareAppList = ShareUtils.getShareAppList(false, false);
        PubishingShareAdapter adapterApps = new PubishingShareAdapter( this , shareAppList, R.layout.album_share_item_square);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the targets out as one scrolling row; over-scroll effects
        // are turned off.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvApps.setLayoutManager(linearLayoutManager);
        rvApps.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvApps.setAdapter(adapterApps);
        adapterApps.setOnItemClickListener(this);

        // The friends row is set up the same way, with the circular item layout and listApps as
        // its data.
        AlbumShareItemAdapter adapterFriends = new AlbumShareItemAdapter(this, listApps, R.layout.album_share_item_circle);
        adapterFriends.setOnItemClickListener(this);
        LinearLayoutManager lmFriends = new LinearLayoutManager(this);
        lmFriends.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriends.setLayoutManager(lmFriends);
        rvFriends.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvFriends.setAdapter(adapterFriends);
        shareWithFriends = getIntent().getBooleanExtra("shareFriends", false);
    }

    private void initView() {
        rvApps = (RecyclerView) findViewById(R.id.rv_share_apps);
        rvFriends = (RecyclerView) findViewById(R.id.rv_friends);
        rlNoFriends = findViewById(R.id.rl_no_friends);
        llFriends = findViewById(R.id.ll_friends);
        // Both branches hide rl_no_friends; only the friends container's visibility depends on the
        // flag.
        if (shareWithFriends) {
            llFriends.setVisibility(View.VISIBLE);
            rlNoFriends.setVisibility(View.GONE);
        } else {
            llFriends.setVisibility(View.GONE);
            rlNoFriends.setVisibility(View.GONE);
        }
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        // ll_cilck and tv_cancel both close the screen through onClick.
        mClick = (LinearLayout) findViewById(R.id.ll_cilck);
        mClick.setOnClickListener(this);
    }

    /**
     * Queries the PackageManager for activities accepting action with MIME type type and returns
     * them as adapter items, recognised targets first. Each result becomes an AppInfo holding
     * package, activity class, label and icon. Known class names, which differ by
     * UserAuthManager.isAbroad(), are relabelled and put in fixed slots of appArrays; all others
     * go to shareAppInfos in query order. Filled slots are appended by index, then the rest, so a
     * slot 3 match plus two other apps gives [slot3, other1, other2].
     */
    private ArrayList<AlbumShareItemAdapter.Item> getShareAppList(String action, String type) {
        ArrayList<AlbumShareItemAdapter.Item> shareAppInfos = new ArrayList<AlbumShareItemAdapter.Item>();
        ArrayList<AlbumShareItemAdapter.Item> applist;
        // Known share targets go first, in fixed slots
        AlbumShareItemAdapter.Item[] appArrays = new AlbumShareItemAdapter.Item[4];

        // With no data URI, matching depends only on the action, the DEFAULT category and the
        // type.
        Intent intent = new Intent(action, null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType(type);

        PackageManager pManager = getPackageManager();
        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
        // A null query result makes the method return null rather than an empty list.
        if (resolveInfos == null) {
            applist = null;
        } else {
            applist = new ArrayList<AlbumShareItemAdapter.Item>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
                appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
                appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
                appInfo.setAppIcon(resolveInfo.loadIcon(pManager));
                // Abroad mode fills only slots 1 to 3, leaving slot 0 empty.
                if (UserAuthManager.isAbroad()) {
                    if ( "com.twitter.android.composer.ComposerActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("Twitter");
                        // A later match of the same class name overwrites the slot, so each slot
                        // keeps at most one entry.
                        appArrays[1] = appInfo;
                    } else if ( "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("Facebook");
                        appArrays[2] = appInfo;
                    } else if ( "com.instagram.android.activity.ShareHandlerActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("Instagram");
                        appArrays[3] = appInfo;
                    }else {
                        shareAppInfos.add(appInfo);
                    }
                } else {
                    if ( "com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        // For non-image types this activity is dropped entirely; it is neither
                        // slotted nor added to shareAppInfos.
                        if (type.startsWith("image")) {
                            appInfo.setAppName("朋友圈"); //pyq
                            appArrays[0] = appInfo;
                        }
                    } else if ( "com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("微信"); //weixin
                        appArrays[1] = appInfo;
                    } else if ( "com.sina.weibo.ComposerDispatchActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("新浪"); //xinlang
                        appArrays[2] = appInfo;
                    } else if ( "com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
                        appInfo.setAppName("QQ"); //QQ
                        appArrays[3] = appInfo;
                    }else {
                        shareAppInfos.add(appInfo);
                    }
                }
            }
            // Empty slots are skipped so absent targets leave no gaps in the result.
            for (AlbumShareItemAdapter.Item item : appArrays) {
                if ( item != null ) {
                    applist.add(item);
                }
            }
            applist.addAll(shareAppInfos);
            return applist;
        }
        return applist;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the same fade used in onClick.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // tv_cancel and ll_cilck finish the activity and set a fade transition; ids not listed are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_btn:
                dialog.dismiss();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_cilck:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int id) {
        switch (id) {
            case R.layout.album_share_item_square:
                AppInfo appInfo = (AppInfo) listApps.get(position);
                // setComponent changes the stored shareIntent itself, so the component stays set
                // on any later use of that intent.
                shareIntent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
                startActivity(shareIntent);
                break;
        }
    }

    /**
     * Adapter item for one resolved activity: label and icon go into the inherited text and pic
     * fields, while package and class name are kept for building a ComponentName. Each setter logs
     * its value at error level.
     */
    private class AppInfo extends com.selvetro.joopic.ui.adapter.AlbumShareItemAdapter.Item {

        private String appPkgName;
        private String appLauncherClassName;

        public void setAppIcon(Drawable appIcon) {
            this.pic = appIcon;
        }

        public void setAppName(String appName) {
            log.e(appName);
            this.text = appName;
        }

        public String getAppPkgName() {
            return appPkgName;
        }

        public void setAppPkgName(String appPkgName) {
            log.e(appPkgName);
            this.appPkgName = appPkgName;
        }

        public String getAppLauncherClassName() {
            return appLauncherClassName;
        }

        public void setAppLauncherClassName(String appLauncherClassName) {
            log.e(appLauncherClassName);
            this.appLauncherClassName = appLauncherClassName;
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // Entries are cast to ui.bean.AppInfo, not the inner AppInfo. The checks below are
        // independent ifs comparing the launcher class name, so every matching branch runs.
        com.selvetro.joopic.ui.bean.AppInfo appInfo = (com.selvetro.joopic.ui.bean.AppInfo) shareAppList.get(position);

        // Title and message come from string resources unless custom sharing replaces both; the
        // image is loaded from customPhoto before ShareUtils.WeChatShare is called with last
        // argument 0.
        if ( "com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
            String title = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_title_from_joopic );
            String msg = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_content_from_joopic );
            if ( shareCustomUrl ) {
                title = customTitle;
                msg = customMessage;
            }
            ImageLoader loader = ImageLoader.getInstance();
            // Final copies let the anonymous listener capture the chosen strings.
            final String finalTitle = title;
            final String finalMsg = msg;
            // Loading is asynchronous and the share happens inside the listener, so nothing is
            // sent until the load completes or fails, and a cancelled load sends nothing.
            loader.loadImage(customPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the logo image path from ShareUtils.getLogoImagepath() is passed
                    // instead of a bitmap.
                    ShareUtils.WeChatShare(finalTitle, finalMsg, ShareUtils.getLogoImagepath(), AlbumShareDialog.this.shareUrl, 0);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ShareUtils.WeChatShare(finalTitle, finalMsg, bitmap, AlbumShareDialog.this.shareUrl, 0);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        // Same load-then-share flow as above, but with one title, a null message and last argument
        // 1.
        if ( "com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase( appInfo.getAppLauncherClassName() ) ) {
            String title = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_frinds_circle_share_photo_from_joopic );
            if ( shareCustomUrl ) {
                title = customTitle;
            }
            ImageLoader loader = ImageLoader.getInstance();
            final String finalTitle = title;
            loader.loadImage(customPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ShareUtils.WeChatShare(finalTitle, null, ShareUtils.getLogoImagepath(), AlbumShareDialog.this.shareUrl, 1);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ShareUtils.WeChatShare(finalTitle, null, bitmap, AlbumShareDialog.this.shareUrl, 1);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Builds an explicit ACTION_SEND image intent carrying the title as text and the logo file
        // as a stream, aimed at the selected package and class.
        if ( "com.sina.weibo.composerinde.ComposerDispatchActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() )  ){
            String title = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic );
            if ( shareCustomUrl ) {
                title = customTitle;
            }
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra( "android.intent.extra.STREAM", Uri.fromFile( new File( ShareUtils.getLogoImagepath() ) ) );
            intent.setComponent( new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()) );
            startActivity(intent);
        }

        // Sends the logo file path, title, message and shareUrl through ShareUtils.QQShare with a
        // new ShareListener; the fifth argument is null.
        if ( "com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() )  ){
            String title = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_title_from_joopic );
            String msg = ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_content_from_joopic );

            String temFile = ShareUtils.getLogoImagepath();
            if ( shareCustomUrl ) {
                title = customTitle;
                msg = customMessage;
            }
            ShareUtils.QQShare( this, title, msg, temFile, null, shareUrl, new ShareListener());
        }

        // This and the next target get the shared content string with shareUrl appended, passed to
        // ShareUtils.shareApp together with the entry.
        if ( "com.twitter.android.composer.ComposerActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() )  ){

            ShareUtils.shareApp( this, appInfo, ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_content_from_joopic ) + shareUrl );
        }

        if ( "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias".equalsIgnoreCase( appInfo.getAppLauncherClassName() )  ){
            ShareUtils.shareApp( this, appInfo, ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_content_from_joopic ) + shareUrl );
        }

        // Same text as above, plus the logo file path, through ShareUtils.shareInstagramApp.
        if ( "com.instagram.android.activity.ShareHandlerActivity".equalsIgnoreCase( appInfo.getAppLauncherClassName() )  ){
            String temFile = ShareUtils.getLogoImagepath();
            ShareUtils.shareInstagramApp( this, appInfo, ResourceUtil.getString( R.string.joopic_string_common_shared_joopic_tencent_share_photo_content_from_joopic ) + shareUrl, temFile );
        }
        // The more entry is recognised by its label rather than a class name, ignoring case, and
        // opens the system chooser over the forwarded shareIntent.
        if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more).equalsIgnoreCase(appInfo.getAppName())) {
            startActivity(Intent.createChooser(shareIntent, ResourceUtil.getString(R.string.joopic_string_common_shared_joopic_app)));
        }
    }
}
