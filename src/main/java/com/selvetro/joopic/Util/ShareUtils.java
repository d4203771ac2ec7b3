package com.selvetro.joopic.Util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.activity.AlbumShareDialog;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;

public class ShareUtils {
    /**
     * Values for the source argument of getShareAppList. RELEASE only matters on the
     * single-picture path, where it prepends the copy and open entries. MULTIPLE only matters on
     * the multi-picture path, where it turns on the QQ and WeChat entries.
     */
    public static final int SHARE_ALBUM_RELEASE = 1;
    public static final int SHARE_ALBUM_MULTIPLE = 2;

    /**
     * Returns the recognized targets in a fixed order: moments, WeChat chat, Weibo, QQ. The order
     * does not depend on how the PackageManager reports them, and no "more" entry is added.
     * Returns null if the query result is null, and an empty list if none of the four class names
     * is found.
     */
    public static ArrayList<PubishingShareAdapter.Item> getInvitationPoliteList() {

        ArrayList<PubishingShareAdapter.Item> applist = new ArrayList<PubishingShareAdapter.Item>();
        ArrayList<PubishingShareAdapter.Item> shareList = new ArrayList<PubishingShareAdapter.Item>();

        PackageManager pManager = null;
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");

        intent.setType("image/*");

        pManager = AppContext.context.getPackageManager();

        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(
                intent, 0);

        if (resolveInfos == null) {
            applist = null;
        } else {
            // The static lists are reset on every call so entries from an earlier call do not leak
            // into this one. Each list is recreated on a match, so if the same class name were
            // reported twice, only the last match would be kept.
            friendsAppInfos = wechatAppInfos = sinaAppInfos = qqAppInfos = null;
            for (ResolveInfo resolveInfo : resolveInfos) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
                appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
                appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
                appInfo.setAppIcon(resolveInfo.loadIcon(pManager));

                // Matching is by activity class name, ignoring case, not by package. The label and
                // icon loaded from the PackageManager are replaced by the app's own string and
                // drawable.
                if ("com.tencent.mm.ui.tools.ShareToTimeLineUI"
                        .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                    appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_frinds_circle));
                    appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.friends));
                    friendsAppInfos = new ArrayList<AppInfo>();
                    friendsAppInfos.add(appInfo);
                }

                if ("com.tencent.mm.ui.tools.ShareImgUI"
                        .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {

                    appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_wechat));
                    appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.wechat));
                    wechatAppInfos = new ArrayList<AppInfo>();
                    wechatAppInfos.add(appInfo);
                }

                if ("com.sina.weibo.composerinde.ComposerDispatchActivity"
                        .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                    appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_sina));
                    appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.sina));
                    sinaAppInfos = new ArrayList<AppInfo>();
                    sinaAppInfos.add(appInfo);
                }

                if ("com.tencent.mobileqq.activity.JumpActivity"
                        .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                    appInfo.setAppName("QQ");
                    appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.qq));
                    qqAppInfos = new ArrayList<AppInfo>();
                    qqAppInfos.add(appInfo);
                }
            }

            // Appending in this fixed order sets the display order; a null list means that class
            // was not reported in this call.
            if (friendsAppInfos != null && friendsAppInfos.size() > 0) {
                applist.addAll(friendsAppInfos);
            }

            if (wechatAppInfos != null && wechatAppInfos.size() > 0) {
                applist.addAll(wechatAppInfos);
            }

            if (sinaAppInfos != null && sinaAppInfos.size() > 0) {
                applist.addAll(sinaAppInfos);
            }

            if (qqAppInfos != null && qqAppInfos.size() > 0) {
                applist.addAll(qqAppInfos);
            }
        }

        return applist;
    }

    /**
     * Holding lists written only by getInvitationPoliteList, each with at most one entry after a
     * call. Being static, they are shared by every caller, so overlapping calls would overwrite
     * each other's results.
     */
    private static ArrayList<AppInfo> friendsAppInfos;
    private static ArrayList<AppInfo> wechatAppInfos;
    private static ArrayList<AppInfo> sinaAppInfos;
    private static ArrayList<AppInfo> qqAppInfos;

    /**
     * Passes source 0, which equals neither SHARE_ALBUM constant. The single-picture path then
     * gets no copy or open entries, and the multi-picture path gets only the "more" entry.
     */
    public static ArrayList<PubishingShareAdapter.Item> getShareAppList(final boolean share_Multpictures,
                                                  final boolean sharePic) {
        return getShareAppList(share_Multpictures, sharePic, 0);
    }

    /**
     * Builds the share menu. On the multi-picture path, the list holds QQ, moments and WeChat chat
     * only when source is SHARE_ALBUM_MULTIPLE, then "more". Otherwise it holds the optional copy
     * and open entries, then the recognized apps in PackageManager order, then "more", with
     * login-dependent targets inserted at the very front. Example: a single picture, source
     * RELEASE, an email login, and Twitter plus WeChat installed give Twitter, copy, open, WeChat,
     * more.
     */
    public static ArrayList<PubishingShareAdapter.Item> getShareAppList(final boolean share_Multpictures,
                                                  final boolean sharePic, int source) {
        ArrayList<PubishingShareAdapter.Item> applist = new ArrayList<PubishingShareAdapter.Item>();
        // Login-dependent targets are collected apart from the rest so they can be inserted ahead
        // of every other entry once the loop ends.
        ArrayList<PubishingShareAdapter.Item> shareList = new ArrayList<PubishingShareAdapter.Item>();// 常用的

        AppInfo item = null;
        PackageManager pManager = null;
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");

        intent.setType("image/*");

        pManager = AppContext.context.getPackageManager();

        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(
                intent, 0);

        // Multi-picture path: Weibo is never offered here, and the SDK-specific entries depend on
        // source.
        if (share_Multpictures) {
            if (source == SHARE_ALBUM_MULTIPLE) {
                if (resolveInfos != null) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
                        appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
                        appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
                        appInfo.setAppIcon(resolveInfo.loadIcon(pManager));

                        // Entries are added in the order the PackageManager reports the
                        // activities, not in a fixed order as in getInvitationPoliteList.
                        if ("com.tencent.mobileqq.activity.JumpActivity"
                                .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                            appInfo.setAppName("QQ");
                            appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.qq));
                            applist.add(appInfo);
                        }
                        if ("com.tencent.mm.ui.tools.ShareToTimeLineUI"
                                .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                            appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_frinds_circle));
                            appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.friends));
                            applist.add(appInfo);
                        }
                        if ("com.tencent.mm.ui.tools.ShareImgUI"
                                .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {

                            appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_wechat));
                            appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.wechat));
                            applist.add(appInfo);
                        }
                    }
                }

            }

            // The "more" entry has no package or class name, so it is not a launchable component
            // like the other entries and cannot be passed to the explicit-intent senders as it is.
            item = new AppInfo();
            item.setAppIcon(ResourceUtil.getDrawable(R.drawable.social_more));
            item.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_more));
            applist.add(item);

        } else {

            // With no query result, only "more" is offered, even when source is
            // SHARE_ALBUM_RELEASE.
            if (resolveInfos == null) {
                item = new AppInfo();
                item.setAppIcon(ResourceUtil.getDrawable(R.drawable.social_more));
                item.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_more));
                applist.add(item);
            } else {
                // The copy and open entries store their display label as the launcher class name
                // and have no package name. Callers can therefore recognize them by comparing
                // against the same resource strings.
                if (source == SHARE_ALBUM_RELEASE) {
                    item = new AppInfo();
                    item.setAppName(ResourceUtil.getString(R.string.joopic_string_common_copy));
                    item.setAppIcon(ResourceUtil.getDrawable(R.drawable.share_copy));
                    item.setAppLauncherClassName(ResourceUtil.getString(R.string.joopic_string_common_copy));
                    applist.add(item);

                    item = new AppInfo();
                    item.setAppName(ResourceUtil.getString(R.string.joopic_string_share_album_open));
                    item.setAppIcon(ResourceUtil.getDrawable(R.drawable.share_browser));
                    item.setAppLauncherClassName(ResourceUtil.getString(R.string.joopic_string_share_album_open));
                    applist.add(item);
                }

                for (ResolveInfo resolveInfo : resolveInfos) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
                    appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
                    appInfo.setAppName(resolveInfo.loadLabel(pManager).toString());
                    appInfo.setAppIcon(resolveInfo.loadIcon(pManager));

                    // Read once per resolved activity. The user info and its registration type
                    // must be non-null here, or this call throws; with an empty query result it is
                    // never reached.
                    String login_type = UserInfoManager.getmUserInfo().getmRegType();

                    if ("com.tencent.mm.ui.tools.ShareToTimeLineUI"
                            .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                        appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_frinds_circle));
                        appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.friends));
                        applist.add(appInfo);
                    }
                    if ("com.tencent.mm.ui.tools.ShareImgUI"
                            .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {

                        appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_wechat));
                        appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.wechat));
                        applist.add(appInfo);
                    }
                    if ("com.sina.weibo.composerinde.ComposerDispatchActivity"
                            .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                        appInfo.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_sina));
                        appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.sina));
                        applist.add(appInfo);
                    }

                    if ("com.tencent.mobileqq.activity.JumpActivity"
                            .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                        appInfo.setAppName("QQ");
                        appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.qq));
                        applist.add(appInfo);
                    }

                    // Twitter, Facebook and Instagram are offered only to email, twitter, facebook
                    // or google registrations; any other type keeps shareList empty. Because the
                    // checks run for each resolved activity, their order inside shareList follows
                    // the PackageManager order.
                    if (login_type.equalsIgnoreCase("email")
                            || login_type.equalsIgnoreCase("twitter")
                            || login_type.equalsIgnoreCase("facebook")
                            || login_type.equalsIgnoreCase("google")) {
                        if ("com.twitter.android.composer.ComposerActivity"
                                .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                            appInfo.setAppName("Twitter");
                            appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.twitter));
                            shareList.add(appInfo);
                        }

                        if ("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                                .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                            appInfo.setAppName("Facebook");
                            appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.facebook));
                            shareList.add(appInfo);
                        }

                        // Instagram is added only when sharePic is true; the other two do not
                        // depend on it.
                        if (sharePic) {
                            if ("com.instagram.android.activity.ShareHandlerActivity"
                                    .equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                                appInfo.setAppName("Instagram");
                                appInfo.setAppIcon(ResourceUtil.getDrawable(R.drawable.instagram));
                                shareList.add(appInfo);
                            }
                        }
                    }
                }

                // Index 0 puts these entries before everything added above, including the copy and
                // open entries.
                if (shareList.size() > 0) {
                    applist.addAll(0, shareList);
                }

                // "more" is always last on this branch.
                item = new AppInfo();
                item.setAppIcon(ResourceUtil.getDrawable(R.drawable.social_more));
                item.setAppName(ResourceUtil.getString(R.string.joopic_string_common_dlan_more));
                applist.add(item);
            }

        }

        return applist;
    }

    /**
     * Decodes the bundled logo drawable and writes it out as a JPEG temp file. Returns its path,
     * or an empty string if decoding fails or no external cache dir exists. The raw stream is
     * closed in finally, whatever the outcome.
     */
    public static String getLogoImagepath() {
        InputStream bmpInputStream = AppContext.context.getResources().openRawResource(
                R.drawable.logo);
        try {
            return createTempShareFile(BitmapFactory.decodeStream(bmpInputStream));
        } finally {
            IOUtils.closeQuietly(bmpInputStream);
        }
    }

    /**
     * Writes bm as a JPEG at quality 80 into the external cache dir and returns the absolute path.
     * Returns an empty string when bm is null, when the cache dir is unavailable, or when a write
     * step throws, so callers should treat an empty result as failure. Files are never deleted
     * here.
     */
    public static String createTempShareFile(Bitmap bm) {
        String tempFile = "";

        if (bm == null)
            return tempFile;

        final File cacheDir = AppContext.context.getExternalCacheDir();
        if (cacheDir == null)
            return tempFile;
        Random rdm = new Random();
        // The name joins two random ints, for example tempShareImage12-34.jpg for 12 and -34, so
        // two calls rarely share a name. If they do, FileOutputStream truncates the existing file
        // and the second image replaces the first.
        File dest = new File(cacheDir, "tempShareImage" + rdm.nextInt() + rdm.nextInt() + ".jpg");

        BufferedOutputStream bos = null;
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            bos = new BufferedOutputStream(
                    new FileOutputStream(dest));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

            // The path is set only after compress, flush and close have returned without throwing;
            // an exception before this line leaves the result empty.
            tempFile = dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly covers the path where an exception skipped the explicit close above.
            IOUtils.closeQuietly(bos);
        }

        return tempFile;
    }

    /**
     * Sends only text to the chosen activity: a formatted prefix holding name, the optional
     * description, and the h5 link, separated by single spaces. For example, name "Ann" with an
     * empty description gives "<prefix for Ann> <h5>"; description "Hi" gives "<prefix for Ann> Hi
     * <h5>".
     */
    public static void share(Context context, AppInfo appInfo, String h5, String describe_str,
                             String tmpFile, String name) {
        String text = String.format(
                ResourceUtil
                        .getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic_prefix),
                name);

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(describe_str)) {
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + h5);

        } else {
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + describe_str + " " + h5);

        }

        intent.setType("text/plain");
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component skips the system chooser, so appInfo must carry the package and
        // class name filled in by the list builders above.
        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Sends one local image with a fixed subject and the default message to the chosen activity.
     * tmpFile must be a non-null path; it is passed as a file Uri, so the receiving app reads the
     * file at that path.
     */
    public static void shareToDlan(Context context, AppInfo appInfo, String tmpFile) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(
                R.string.joopic_string_tab_shared));
        intent.putExtra(Intent.EXTRA_TEXT,
                ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message));

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));

        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Sends the invitation text as it is, as text/plain, to the chosen activity.
     */
    public static void shareToInviation(Context context, AppInfo appInfo, String invitationDesc_share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, invitationDesc_share);

        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    public static void shareInstagram(Context context, AppInfo appInfo, String h5,
                                      String describe_str, String tmpFile, String name) {
        String text = String.format(
                ResourceUtil
                        .getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic_prefix),
                name);

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(describe_str)) {
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + h5);

        } else {
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + describe_str + " " + h5);
        }

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));

        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Text-only explicit send of share_text, with no prefix or link added.
     */
    public static void shareApp(Context context, AppInfo appInfo, String share_text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, share_text);

        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Image send with a caption taken as it is, unlike shareInstagram, which adds the name prefix
     * and the link.
     */
    public static void shareInstagramApp(Context context, AppInfo appInfo, String describe_str,
                                         String tmpFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, describe_str);

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tmpFile)));

        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Builds the same text/plain explicit intent as shareApp, carrying msg unchanged.
     */
    public static void shareAlbum(Context context, AppInfo appInfo, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Sends nothing by itself. It builds a text intent holding the album's web address and starts
     * AlbumShareDialog with that intent plus the cover URL, title and description as extras. The
     * {domain} and {galleryId} placeholders are replaced by the configured domain and the album
     * ID, so album 42 ends in /album/42.
     */
    public static void shareShareAlbum(Context context, ShareAlbumBean shareAlbumBean) {
        String url = "https://{domain}/album/{galleryId}";
        url = url.replace("{domain}", CommentClientController.getURLTheDomainName())
                .replace("{galleryId}", "" + shareAlbumBean.getAlbumID());

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Apache's ContentType.TEXT_PLAIN prints with its charset parameter, so the MIME type set
        // here is text/plain; charset=ISO-8859-1 rather than bare text/plain.
        intent.setType(ContentType.TEXT_PLAIN.toString());
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The cover image address is resolved from the album ID and the cover object ID, both
        // passed as strings.
        String photoUrl = ClientController.gerObjRemoteUrl("" + shareAlbumBean.getAlbumID(),
                "" + shareAlbumBean.getCoverObjectId(), 1);

        // Everything the dialog needs travels as extras; the nested Intent is Parcelable, so it
        // can be put whole under the "intent" key.
        Intent intentActivity = new Intent(context, AlbumShareDialog.class);
        intentActivity.putExtra("intent", intent);
        intentActivity.putExtra("shareFriends", true);
        intentActivity.putExtra("key_share_custom_url", true);
        intentActivity.putExtra("key_custom_url", url);
        intentActivity.putExtra("key_custom_photo", photoUrl);
        intentActivity.putExtra("key_custom_title", shareAlbumBean.getAlbumName());
        intentActivity.putExtra("key_custom_message", shareAlbumBean.getBriefDesc());
        context.startActivity(intentActivity);
    }

    /**
     * Returns the label the PackageManager shows for the caller's own package; QQ shares send it
     * as appName.
     */
    public static String getApplicationName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Shares a link card to QQ through the Tencent SDK, with req_type 1 and the title, summary,
     * target URL and app name. The outcome is reported to shareListener.
     */
    public static void QQShare(Activity activity, String title, String msg, String tempFile,
                               String imageUrl, String H5Url, IUiListener shareListener) {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msg);

        // A non-empty local path wins, and the remote imageUrl is sent only when tempFile is null
        // or empty; the two are never both put in the bundle.
        if (!TextUtils.isEmpty(tempFile)) {
            params.putString("imageLocalUrl", tempFile);
        } else {
            params.putString("imageUrl", imageUrl);
        }
        params.putString("targetUrl", H5Url);
        params.putString("appName", getApplicationName(activity));
        AppContext.getmTencent().shareToQQ(activity, params,
                shareListener);
    }

    /**
     * Sends only a local image with the app name to QQ, using req_type 5, with no title, summary
     * or link. tempFile is passed without any check.
     */
    public static void DLANQQShare(Activity activity, String tempFile, IUiListener shareListener) {
        Bundle params = new Bundle();

        params.putString("imageLocalUrl", tempFile);
        params.putString("appName", getApplicationName(activity));
        params.putInt("req_type", 5);

        AppContext.getmTencent().shareToQQ(activity, params,
                shareListener);
    }

    /**
     * Sends a webpage card to WeChat through the API object from AppContext. When temFile is
     * given, the card's thumbnail is that file scaled to exactly 100x100; without it, the card has
     * no thumbnail. flag 0 targets a chat session and any other value targets the timeline.
     */
    public static void WeChatShare(String Title, String text, String temFile, String url, int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;

        if (!TextUtils.isEmpty(text)) {
            msg.description = text;
        }
        if (!TextUtils.isEmpty(temFile)) {
            // The path must decode to an image, because decodeFile returns null otherwise and the
            // thumbnail step then dereferences it. The full-size bitmap is recycled as soon as the
            // thumbnail exists.
            Bitmap bmp = BitmapFactory.decodeFile(temFile);
            Bitmap thumbBmp = createBitmapThumbnail(bmp, 100, 100);
            bmp.recycle();
            msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);
        }

        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current millisecond count.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        AppContext.getWXApi().sendReq(req);
    }

    /**
     * Same card as the path overload, but it takes a bitmap and recycles it after making the
     * thumbnail, so the caller must not use temFile after this call.
     */
    public static void WeChatShare(String Title, String text, Bitmap temFile, String url, int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;

        if (!TextUtils.isEmpty(text)) {
            msg.description = text;
        }
        if (temFile != null) {
            Bitmap thumbBmp = createBitmapThumbnail(temFile, 100, 100);
            temFile.recycle();
            msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);
        }

        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        AppContext.getWXApi().sendReq(req);
    }

    /**
     * 微信小程序分享
     *
     * @param title       标题
     * @param text        内容
     * @param imgFilePath 图片路径
     * @param h5Url       h5 url
     * @param publishId
     * @param galleryId
     */
    public static void WeChatShareMiniProgram(String title,
                                              String text,
                                              String imgFilePath,
                                              String h5Url,
                                              String publishId, String galleryId) {
        // Returns without sending when imgFilePath is empty or names no existing file, so a mini
        // program card is never sent without a thumbnail. Unlike WeChatShare, the card always goes
        // to a chat session, never to the timeline.
        Log.d("ljx", " title:" + title + " text:" + text + "   imgFilePath:" + imgFilePath + "     h5url:" + h5Url + "   publishid:" + publishId + " galleryId:" + galleryId);
        if (TextUtils.isEmpty(imgFilePath)) {
            Log.d("ljx", " WeChatShareMiniProgram:TextUtils.isEmpty(imgFilePath) return");
            return;
        }

        File file = new File(imgFilePath);
        if (!file.exists()) {
            Log.d("ljx", " WeChatShareMiniProgram: !file.exists() return");
            return;
        }

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = h5Url; // 兼容低版本的网页链接
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        // Both IDs go into the path as query parameters, unencoded: publishId 7 and galleryId 9
        // give /pages/cover/cover?p=7&g=9, and a null ID becomes the text "null".
        miniProgram.path = "/pages/cover/cover?p="+ publishId +"&g=" + galleryId;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;

        if (!TextUtils.isEmpty(text)) {
            msg.description = text;
        }

        // The file is known to exist here, but it must also decode as an image for the thumbnail
        // step.
        Bitmap bmp = BitmapFactory.decodeFile(imgFilePath);
        Bitmap thumbBmp = createBitmapThumbnail(bmp, 100, 100);
        bmp.recycle();
        msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppContext.getWXApi().sendReq(req);
    }


    /**
     * Sends the image itself rather than a link. The full bitmap goes into WXImageObject, while
     * the thumbnail is made in two steps: first scaled to 150x150, then to 100 wide by 130 tall.
     * The thumbnail is therefore always 100x130, whatever the source's shape. flag chooses session
     * or timeline as in WeChatShare.
     */
    public static void WeChatDLAN(String tempFile, int flag) {
        Bitmap bmp = BitmapFactory.decodeFile(tempFile);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        int width = 150;
        int height = 150;
        // The 150x150 copy is made before bmp is recycled on the next line, so the thumbnail steps
        // use only this copy.
        Bitmap thumbimage = Bitmap.createScaledBitmap(bmp, width, height, true);
        bmp.recycle();

        Bitmap thumbBmp = createBitmapThumbnail(thumbimage, 100, 130);

        msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "img" prefix tells image transactions apart from the "webpage" ones.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        AppContext.getWXApi().sendReq(req);
    }

    /**
     * Downloads and decodes an image from the URL; returns null on any exception or when the body
     * does not decode. It does network I/O synchronously, so on Android it must not run on the
     * main thread. The cast requires an HTTP or HTTPS URL.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            // The input buffer is sized from the length the server reports for the body.
            int length = http.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Reads the whole resource into memory in 1 KB chunks, then decodes the bytes. URL.openStream
     * also accepts file: URLs, so both local and remote addresses work. Returns null on
     * IOException, and also when the bytes are not an image.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed quietly here on every path; the ByteArrayOutputStream
            // underneath needs no close of its own.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Copies until end of stream with a 1024-byte buffer, writing only the bytes actually read. A
     * final read of 300 bytes writes 300, not 1024. Neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /*
     * 这个函数用来生成一个压缩的图片文件。
     *
     * 输入：bitMap 就是要压缩的图片 new_width 是要压缩到的宽度 new_height 是要压缩到的高度 输出：newBitMap
     * 压缩好的新图文件
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitMap, int new_width, int new_height) {

        // Scales each axis on its own, so the aspect ratio is not kept: 400x200 scaled to 100x100
        // uses factors 0.25 and 0.5. bitMap must be non-null and is not recycled here.
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        int newWidth = new_width;
        int newHeight = new_height;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is on (true) for a smoother downscale. The result's size comes from applying
        // the matrix to the full source size.
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns type followed by the current millisecond count, or the count alone when type is
     * null. Two calls with the same type in the same millisecond give the same id.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Sends the title text and the image decoded from temFile through the Weibo SDK object from
     * AppContext. The transaction id is the current millisecond count without a prefix.
     */
    public static void weiboShare(Activity activity, String title, String temFile) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = title;

        ImageObject imageObject = new ImageObject();
        Bitmap bmp = BitmapFactory.decodeFile(temFile);
        imageObject.setImageObject(bmp);

        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AppContext.getIWeiboShareAPI().sendRequest(activity, request);
    }

    /**
     * Intent-based route to Weibo: the formatted user prefix, a fixed suffix string and a
     * hard-coded link form the text. That text is sent with the image at tempFile straight to
     * appInfo's activity, skipping the SDK.
     */
    public static void weiboShareDLAN(Context context, String userName, String tempFile, AppInfo appInfo) {
        String text = String.format(
                ResourceUtil
                        .getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic_prefix),
                userName);
        String title = text
                + ResourceUtil.getString(R.string.joopic_string_common_h5_weibo_share_photo_from_joopic) + "（http://short.example/s/app）";
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, title);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tempFile)));
        intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo
                .getAppLauncherClassName()));
        context.startActivity(intent);
    }

    /**
     * Text-only Weibo post through the SDK, using the fixed share string and no image.
     */
    public static void WeiboshareApp(Activity activity) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final String title = ResourceUtil
                .getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic);
        TextObject textObject = new TextObject();
        textObject.text = title;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AppContext.getIWeiboShareAPI().sendRequest(activity, request);
    }


    /**
     * Copies the file at path into the external cache dir as its name plus ".jpg" and returns the
     * copy's path. On an empty path, a missing file, no cache dir or a copy error, it returns path
     * unchanged. Example: /sd/a.png becomes <cache>/a.png.jpg. A later file with the same name
     * overwrites the earlier copy.
     */
    private static String createTempShareFile(Context context, String path) {
        String tempFile = path;
        if (TextUtils.isEmpty(path))
            return tempFile;

        final File file = new File(path);
        if (!file.exists())
            return tempFile;

        final File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null)
            return tempFile;

        final File dest = new File(cacheDir, file.getName() + ".jpg");

        try {
            FileUtils.copyFile(file, dest);
            tempFile = dest.getAbsolutePath();
        } catch (Exception e) {

        }
        return tempFile;
    }

    /**
     * Shares every selected PhotoItem at once through the system chooser with
     * ACTION_SEND_MULTIPLE. Each selected item is first copied into the cache dir. Nothing is
     * started when no item is selected.
     */
    public static void multipleJumpActivity(Context activity,
                                            ArrayList<PhotoItem> myList, boolean bOriginal) {
        ArrayList<Uri> imgList = new ArrayList<Uri>();

        Iterator<PhotoItem> it2 = myList.iterator();
        while (it2.hasNext()) {
            PhotoItem photoItem = it2.next();
            if (photoItem.isSelected()) {

                String strPath;
                // Photo 0 is used when bOriginal is set or the item's type is 1; otherwise photo 1
                // is used.
                if (bOriginal || photoItem.getType() == 1) {
                    // substring(7) drops the first seven characters of the stored photo string; a
                    // shorter string throws StringIndexOutOfBoundsException.
                    strPath = photoItem.getPhoto(0).substring(7);
                } else {
                    strPath = photoItem.getPhoto(1).substring(7);
                }
                LogUtil.d("lpx", "strPath" + strPath);

                // If the cache copy fails, the original path is shared instead, so each selected
                // item still adds one Uri.
                String tmpFile = createTempShareFile(activity, strPath);
                imgList.add(Uri.fromFile(new File(tmpFile)));
            }
        }
        if (imgList.size() != 0) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(
                    R.string.joopic_string_tab_shared));
            ArrayList<String> extraText = new ArrayList<String>();
            extraText.add(ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message));
            // EXTRA_TEXT goes in as a one-element list, next to the list of streams.
            intent.putExtra(Intent.EXTRA_TEXT, extraText);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgList);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Wrapped in a chooser, unlike the explicit-component senders above, so the user picks
            // the target app here.
            activity.startActivity(Intent.createChooser(intent,
                    ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message)));
        }
    }

}
