/*
 * Turns an incoming push NotificationBean into an action: a pop-up dialog, a stored notification,
 * a screen to open, or a logout. process picks the path by notification type. The dialog's confirm
 * button leads into processURI, which reads the link's scheme, host and path and builds an Intent
 * for the matching screen. The "function" scheme with the logout path instead calls onLogOut.
 * Several branches depend on static state held elsewhere, such as MainActivity.getActivity(),
 * DownloadService.sAlbumList and AlbumCommonFragment's selected bean.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.IAlbumsPresenter;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.activity.NotificationDialog;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.NotificationBean;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumCommonFragment;
import com.selvetro.joopic.ui.view.IAlbumsView;
import com.selvetro.joopic.ui.widget.CustomDialogView;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helper; every member is static and runs on whatever thread the caller uses, which must
 * be able to show dialogs and start activities.
 */
public class NotificationProcessUtil {

    /**
     * Link schemes compared against NotificationBean.getLinkURIScheme(): custom app links,
     * function commands, and plain web links.
     */
    private static final String JOOPIC = "joopic";
    private static final String FUNCTION = "function";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    /**
     * App links are acted on only when their host equals this exact value; any other host under
     * the app scheme leaves the intent null and nothing is started.
     */
    private static final String JOOPICS = "deeplink.example";

    private static final String LOGOUT = "/logout";
    private static final String ALBUM = "/album";
    private static final String ALBUM_SHARED_MAIN = "/album/shared";
    private static final String ALBUM_CLOUD = "/album/cloud";
    private static final String ALBUM_ALL = "/album/all";

    private static final String MALL_MAIN = "/mall";
    private static final String MALL_ITEM = "/mall/item/";
    private static final String CAMERA = "/camera";
    private static final String DISCOVER = "/discover";
    private static final String ME = "/me";

    /**
     * Prefix, not a full path: the album name follows it, so "/album/logic/Camera" yields the name
     * "Camera".
     */
    private static final String ALBUM_LOGIC = "/album/logic/";
    /**
     * Used with String.matches, which must match the whole path, so "/album/shared/12" matches but
     * "/album/shared/12/objects/34" does not and falls through to SHARED_PHOTO.
     */
    private static final String ALBUM_SHARED = "/album/shared/[0-9]{1,30}";
    private static final String SHARED_PHOTO = "/album/shared/[0-9]{1,30}/objects/[0-9]{1,30}";
    private static final String COMMENT = "/album/shared/[0-9]{1,30}/objects/[0-9]{1,30}/comments";


    /**
     * A null bean is ignored. Type 1 shows a dialog whose confirm action opens the link. Type 0 is
     * only stored in the user's notification list. Any other type is dropped.
     */
    public static void process(final Context context, final IAlbumsView iAlbumsView, final NotificationBean notificationBean, final int extra_notification_id) {
        if (notificationBean != null) {
            if (notificationBean.getType() == 1) {//type=1:弹窗
                showDialog(context, iAlbumsView, notificationBean, extra_notification_id);
            } else if (notificationBean.getType() == 0) {
                UserInfoManager.getmUserInfo().addNotification(notificationBean);
            }
        }
    }

    /**
     * Dialog variant built directly on a CustomDialogView. A logout command gets a single "got it"
     * button. Every other link gets "later" and "join" buttons, where only the right one opens the
     * link.
     */
    private static void showDialog2(final Context context, final IAlbumsView iAlbumsView, final NotificationBean notificationBean, final int extra_notification_id) {
        CustomDialogView view = null;
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        if (TextUtils.equals(FUNCTION, notificationBean.getLinkURIScheme())) {
            if (TextUtils.equals(LOGOUT, notificationBean.getLinkURIPath())) {
                view = new CustomDialogView(context, true);
                TextView btn = view.getOneBtn();
                btn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        processURI(context, iAlbumsView, notificationBean, extra_notification_id);
                    }
                });
            }
        }

        // Still null here whenever the link is not a function/logout command, including a function
        // scheme with any other path.
        if (view == null) {
            view = new CustomDialogView(context, false);
            TextView btnleft = view.getLeftBtn();
            btnleft.setText(ResourceUtil.getString(R.string.joopic_string_common_alert_later));
            btnleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView btnRight = view.getRightBtn();
            btnRight.setText(ResourceUtil.getString(R.string.joopic_string_common_invite_shared_album_button));
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    processURI(context, iAlbumsView, notificationBean, extra_notification_id);
                }
            });
        }
        view.setTitle(notificationBean.getTitle());
        view.setSubTitle(notificationBean.getContent());
        dialog.setContentView(view);
        // Not cancelable, so the user must press one of the buttons to close it.
        dialog.setCancelable(false);
        dialog.show();

        MyLog.i("dbg", "  showDialog  onNotificationReceived:" + notificationBean.toString());
    }


    /**
     * Configures NotificationDialog through static setters before openWaitingDlg, so each call
     * reconfigures the shared dialog. Type 0 with one centre button is used for logout, and type 1
     * with left and right buttons for every non-function scheme.
     */
    private static void showDialog(final Context context, final IAlbumsView iAlbumsView, final NotificationBean notificationBean, final int extra_notification_id) {

        // A function scheme whose path is not the logout path sets no dialog type or button text
        // here; only title, subtitle and cancelable are applied.
        if (TextUtils.equals(FUNCTION, notificationBean.getLinkURIScheme())) {
            if (TextUtils.equals(LOGOUT, notificationBean.getLinkURIPath())) {
                NotificationDialog.setDialogType(0);
                NotificationDialog.setCenterBtnText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
            }
        } else {
            NotificationDialog.setDialogType(1);
            NotificationDialog.setLeftBtnText(ResourceUtil.getString(R.string.joopic_string_common_alert_later));
            NotificationDialog.setRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_invite_shared_album_button));
        }
        NotificationDialog.setTitle(notificationBean.getTitle());
        NotificationDialog.setSubTitle(notificationBean.getContent());
        NotificationDialog.setCancelable(true);
        // Cancel only closes the dialog. Confirm closes it first and then runs processURI, so a
        // logout or a new screen starts after the dialog is gone.
        NotificationDialog.openWaitingDlg(context, new NotificationDialog.NotificationDialogListener() {


            @Override
            public void onCancel() {
                NotificationDialog.closeWaitingDlg();
            }

            @Override
            public void onConfirm() {
                NotificationDialog.closeWaitingDlg();
                processURI(context, iAlbumsView, notificationBean, extra_notification_id);
            }
        });

        MyLog.i("dbg", "  showDialog  onNotificationReceived:" + notificationBean.toString());
    }


    /**
     * Does nothing unless both the full link and its scheme are non-empty. Most branches only
     * choose an Intent and let the shared block at the end add the "url" extra and start it. The
     * shared-album and mall-item branches start their activity themselves and return early, so
     * their intents never get the "url" extra.
     */
    public static void processURI(Context context, IAlbumsView iAlbumsView, NotificationBean notificationBean, final int extra_notification_id) {
        Intent intent = null;
        if (!TextUtils.isEmpty(notificationBean.getLink()) && !TextUtils.isEmpty(notificationBean.getLinkURIScheme())) {
            if (HTTP.equals(notificationBean.getLinkURIScheme()) || HTTPS.equals(notificationBean.getLinkURIScheme())) {
                intent = new Intent(context, WebViewActivity.class);
                // Web links open in WebViewActivity; the page address reaches it through the "url"
                // extra added at the end.
                intent.putExtra("type", -1);
            } else if (JOOPIC.equals(notificationBean.getLinkURIScheme())) {
                //joopic://album
                if (JOOPICS.equals(notificationBean.getLinkURIHost())) {
                    // The exact-match checks for "/album" and "/album/all" come before the prefix
                    // check below, so those two paths never reach the album-name lookup.
                    if (ALBUM.equals(notificationBean.getLinkURIPath())) {//本地相册
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 600);
                    } else if (TextUtils.equals(ALBUM_ALL, notificationBean.getLinkURIPath())) {//全部相册
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 700);
                    } else if (notificationBean.getLinkURIPath().contains(ALBUM_LOGIC)) {//查看本地的相册
                        boolean isshow = true;
                        // The local album can only be found with an IAlbumsView and an Activity
                        // context, because the presenter needs both. Without them isshow stays
                        // true and the fallback below applies.
                        if (iAlbumsView != null) {
                            if (Activity.class.isInstance(context)) {
                                IAlbumsPresenter iAlbumsPresenter = new AlbumsPresenter(iAlbumsView);
                                iAlbumsPresenter.init(Activity.class.cast(context));
                                List<AlbumBean> list = iAlbumsPresenter.getList();
                                // Example: "/album/logic/Camera" gives galleryName "Camera", which
                                // is compared with each album's name using case-sensitive equals.
                                String galleryName = notificationBean.getLinkURIPath().substring(ALBUM_LOGIC.length());

                                MyLog.i("dbg", "     galleryName:" + galleryName);
                                // The loop does not break, so if several albums share the name,
                                // the last one wins as the bean passed through
                                // AlbumCommonFragment.setBean. The same MainActivity message is
                                // used either way.
                                for (AlbumBean bean : list) {
                                    if (bean.getAlbumName().equals(galleryName)) {
                                        isshow = false;
                                        bean.setImageList(PhotoManager.getCustomAlbumPhotos(bean.getAlbumID()));
                                        AlbumCommonFragment.setBean(bean);
                                        intent = new Intent(context, MainActivity.class);
                                        intent.putExtra("message", 800);
                                    }
                                }
                            }
                        }
                        // Fallback when no album matched or the lookup could not run: MainActivity
                        // gets message 600, the same value as the plain "/album" link.
                        if (isshow) {
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("message", 600);
                        }
                    } else if (notificationBean.getLinkURIPath().matches(ALBUM_SHARED)) {//查看共享相册
                        // Drops the "/album/shared/" prefix. Example: "/album/shared/42" gives
                        // "42", which the regex above guarantees is 1 to 30 digits.
                        String galleryId = notificationBean.getLinkURIPath().substring((ALBUM_SHARED_MAIN + "/").length());

                        ArrayList<ShareAlbumBean> albumList = DownloadService.sAlbumList;
                        ShareAlbumBean albumBean = null;
                        // Albums already known locally come from DownloadService's static list.
                        // IDs are compared as decimal strings, so "042" would not match album 42.
                        for (ShareAlbumBean albumBean1 : albumList) {
                            if (TextUtils.equals(String.valueOf(albumBean1.getAlbumID()), galleryId)) {
                                albumBean = albumBean1;
                                break;
                            }
                        }
                        // An unknown album means the user has not joined it, so the join screen is
                        // opened instead of the album.
                        if (albumBean == null) {
                            intent = new Intent(context, JoinShareAlbumActivity.class);
                            try {
                                // The regex allows up to 30 digits, more than a long can hold. An
                                // ID longer than that throws NumberFormatException here, is
                                // printed, and nothing is started.
                                long galleryid = Long.parseLong(galleryId);
                                intent.putExtra("galleryId", galleryid);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Known album: ShareAlbumActivity is started with the album's own numeric
                        // ID. NEW_TASK is needed because context may not be an Activity.
                        intent = new Intent(MainActivity.getActivity(), ShareAlbumActivity.class);
                        intent.putExtra("galleryId", albumBean.getAlbumID());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    } else if (TextUtils.equals(ALBUM_SHARED_MAIN, notificationBean.getLinkURIPath())) {//共享相册列表
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 400);
                    } else if (TextUtils.equals(ALBUM_CLOUD, notificationBean.getLinkURIPath())) {//云相册
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 801);
                    } else if (TextUtils.equals(MALL_MAIN, notificationBean.getLinkURIPath())) {//商城首页
                        intent = new Intent(MainActivity.getActivity(), GoodsMarketActivity.class);
                    } else if (notificationBean.getLinkURIPath().contains(MALL_ITEM)) {//商品详情页
                        // Example: "/mall/item/77" gives goodsId "77", passed on as a String extra
                        // "id". An exact "/mall" was already caught by the branch above.
                        String goodsId = notificationBean.getLinkURIPath().substring(MALL_ITEM.length());
                        Intent intentDetail = new Intent(MainActivity.getActivity(), GoodsDetailActivity.class);
                        intentDetail.putExtra("id", goodsId);
                        intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentDetail);
                        // The slide animation is applied through MainActivity's instance, not
                        // through context.
                        MainActivity.getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                        return;
                    } else if (TextUtils.equals(ME, notificationBean.getLinkURIPath())) {//我的页面
                        intent = new Intent(context, MainActivity.class);
                    } else if (TextUtils.equals(CAMERA, notificationBean.getLinkURIPath())) {//拍摄页面
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 500);
                    } else if (TextUtils.equals(DISCOVER, notificationBean.getLinkURIPath())) {//发现页面
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("message", 300);
                    } else if (notificationBean.getLinkURIPath().matches(SHARED_PHOTO)) {//查看共享相片详情
                        // Example: "/album/shared/12/objects/34" becomes "12/objects/34" and
                        // splits into ["12", "34"].
                        String likURIpath = notificationBean.getLinkURIPath().substring((ALBUM_SHARED_MAIN + "/").length());
                        String[] idList = likURIpath.split("/objects/");
                        if (idList != null) {
                            intent = new Intent(MainActivity.getActivity(), ShareAlbumPagerActivity.class);
                            String galleryId = idList[0];
                            // Only the album ID is passed to ShareAlbumPagerActivity; objectId is
                            // only written to the log.
                            String objectId = idList[1];
                            intent.putExtra("album_id", galleryId);
                            intent.putExtra("from_where", "share_albums");
                            MyLog.i("dbg", "      notification    shared  photo!!!!!!  galleryid:" + galleryId + "    objectid:" + objectId);
                        }
                    } else if (notificationBean.getLinkURIPath().matches(COMMENT)) {//查看共享相片的评论详情
                        String likURIpath = notificationBean.getLinkURIPath().substring((ALBUM_SHARED_MAIN + "/").length());
                        // Example: "/album/shared/12/objects/34/comments" becomes "12/objects/34"
                        // after removing "/comments", then ["12", "34"]. The length check keeps
                        // both indexes valid.
                        likURIpath = likURIpath.replace("/comments", "");
                        String[] idList = likURIpath.split("/objects/");
                        if (idList != null && idList.length > 1) {
                            MyLog.i("dbg", "      notification    comment!!!!!!   galleryid:" + idList[0] + "    objectid:" + idList[1]);
                            intent = new Intent(context, SharePhotoCommentDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("share_album_id", idList[0]);
                            // The manager id is always sent as "0" from this path; the album and
                            // photo IDs come from the link.
                            bundle.putString("share_album_manager_id","0");
                            bundle.putString("share_photo_id", idList[1]);
                            intent.putExtra("data", bundle);
                        }
                    }
                }
            } else if (TextUtils.equals(FUNCTION, notificationBean.getLinkURIScheme())) {
                // Logout starts no screen through the shared block; intent stays null and onLogOut
                // does the work itself.
                if (TextUtils.equals(LOGOUT, notificationBean.getLinkURIPath())) {//注销
                    onLogOut(context, extra_notification_id);
                }
            }
            if (intent != null) {
                intent.putExtra("url", notificationBean.getLink());
                // Required by Android whenever context is not an Activity, such as an application
                // context used for push handling.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * Order matters: the push notification is cleared and the CamBuddy controller is stopped
     * before the session is logged out. The server signout is then sent through the client
     * handler. Finally MainActivity is finished and the welcome screen is opened from it.
     */
    private static void onLogOut(Context context, final int extra_notification_id) {
        // Removes the system notification that carried this logout command, identified by the id
        // passed all the way from process.
        JPushInterface.clearNotificationById(context, extra_notification_id);

        CamBuddyManager.getController().stop();
        MyLog.i("dbg", "关闭websocket:" + System.currentTimeMillis());
        UserInfoManager mUserInfoManager = UserInfoManager.getmUserInfo();
        mUserInfoManager.logOut();

        Bundle bundle = new Bundle();
        // Read after logOut(), so these are whatever values UserInfoManager still holds at that
        // point.
        String regType = mUserInfoManager.getmRegType();
        String loginid = mUserInfoManager.getmLoginId();

        bundle.putString("RegType", regType);
        bundle.putString("LoginId", loginid);
        bundle.putString("Action", "signOut");

        MyLog.i("dbg", "signout !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        bundle.putString("joopic_cmd", "users/signout");
        // The signout request runs asynchronously: the Bundle travels in a Message to the client
        // handler's thread, and this method does not wait for its result.
        Message msg = mUserInfoManager.getmClientHandler().obtainMessage();
        msg.setData(bundle);
        msg.sendToTarget();

        // MainActivity.getActivity() must return a live activity here, because it is both finished
        // and used to start WelcomeActivityN.
        AppCompatActivity activity = MainActivity.getActivity();
        activity.finish();
        Intent toWelcomeIntent = new Intent(activity, WelcomeActivityN.class);
        toWelcomeIntent.putExtra("fromSplash", true);
        activity.startActivity(toWelcomeIntent);
    }

}
