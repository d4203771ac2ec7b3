/*
 * Routes server replies that come back as Handler messages with what 255 and a command string, and
 * turns each one into updates to the shared user state or into new messages for the app's UI
 * handlers. Most commands are reposted unchanged, under a per-command what code, through
 * sendMessageToUiHandler. Sign-in, third-party sign-in, profile, sync-check and sync replies are
 * handled more fully. They write fields into the static UserInfoManager, save product bindings,
 * notifications and firmware data, and start background image downloads. They can also queue
 * follow-up requests on the client handler, whose replies come back through this same callback. A
 * sync check that asks for a sync queues one, and each sync reply with a non-zero ContinueFlag
 * queues the next, so the chain runs until a reply clears that flag.
 */
package com.selvetro.joopic.controller.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.Util.FacebookLoginUtil;
import com.selvetro.joopic.Util.GoogleLoginUtil;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.QQLoginUtil;
import com.selvetro.joopic.Util.SinaLoginUtil;
import com.selvetro.joopic.Util.TwitterLoginUtil;
import com.selvetro.joopic.cbpro.mqtt.MyMqttService;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.presenter.impl.ShareAlbumMainPresenter;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.NotificationBean;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Single shared Handler.Callback. It keeps no per-instance state: the user manager, the logger and
 * the login listener are all static, so every handler method works on the same global state.
 */
public class ClientCallback implements Handler.Callback {

    /**
     * Taken once when the class loads and used by every method here to read the token and sync
     * key, to write profile fields, and to reach the client handler, the current UI handler and
     * the list of extra UI handlers.
     */
    private static UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private static MyLogger log = MyLogger.getLogger(ClientCallback.class.getSimpleName());

    /**
     * Created eagerly when the class loads. The private constructor below means getInstance always
     * hands out this one object, which is also the lock that sendMessageToUiHandler synchronizes
     * on.
     */
    private static ClientCallback clientCallback = new ClientCallback();

    private ClientCallback() {
    }

    public static ClientCallback getInstance() {
        return clientCallback;
    }

    /**
     * Receives the outcome of both kinds of sign-in. It is static, so a single listener serves the
     * whole app. Each of the two sign-in handlers checks it for null before calling onSuccess, and
     * again before mapping a failure code to a callback.
     */
    private static IUserLoginModel.OnLoginFinishedListener mloginFinishedListener;

    /**
     * Replaces any listener set before. If two screens set it one after the other, only the last
     * one hears sign-in results from then on.
     */
    public static void setMloginFinishedListener(IUserLoginModel.OnLoginFinishedListener mloginFinishedListener) {
        ClientCallback.mloginFinishedListener = mloginFinishedListener;
    }

    /**
     * Reads the command string from the message's data Bundle and picks a branch by exact string
     * match. Example: a "v2/users" reply whose Code is 2001 is reposted to the UI handlers with
     * what 1027 and the same Bundle. A command no case lists falls to default and is dropped
     * without any notification.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Stays null for messages that are not replies, and such messages never reach the switch.
        Bundle respond = null;

        // Only messages whose what is 255 are decoded. Any other what value skips straight to the
        // final return.
        if (255 == msg.what) {
            respond = msg.getData();
            // The case labels below are compared to this value character for character, leading
            // slashes and trailing slashes included. The follow-up requests built further down
            // store their command under this same key.
            String jcmd = respond.getString("joopic_cmd");
            switch (jcmd) {
                // Both spellings of the sign-in path, with and without the version prefix and
                // slash, go to the same handler and report to the same listener.
                case "users/signin":
                case "/v3/users/signin":
                    handerLoginResult(respond);
                    break;
                // The result code picks the what value: 4004 gives 4095, 2001 gives 1027, 4050
                // gives 1028, and any other code, including 0 when the reply has no Code, gives
                // 1023.
                case "v2/users":
                    int code = respond.getInt("Code");
                    if (4004 == code) {
                        sendMessageToUiHandler(respond, 4095);
                    } else if (2001 == code) {
                        sendMessageToUiHandler(respond, 1027);
                    } else if(4050 == code){
                        sendMessageToUiHandler(respond, 1028);
                    } else {
                        sendMessageToUiHandler(respond, 1023);
                    }
                    break;
                // Sign-out replies are consumed here. Nothing is sent to any UI handler for them,
                // whatever their code.
                case "users/signout":
                    int resCode = respond.getInt("Code");
                    if (2003 == resCode) {
                    }
                    break;
                case "users/phone/verify":
                    sendMessageToUiHandler(respond, 1029);
                    break;
                case "v2/users/thirdparty/signin":
                    Log.i("hwh","第三方登录回调得到数据");
                    handlerThirdpartyLoginResult(respond);
                    break;
                // The what value 4087 is also used for "v2/objects". The Bundle is forwarded
                // untouched, so a receiver that must tell the two apart has to read the command
                // key inside it.
                case "email":
                    sendMessageToUiHandler(respond, 4087);
                    break;
                // Shares what 4095 with the 4004 result of "v2/users", so one UI receiver sees
                // both kinds of reply.
                case "users/password":
                    sendMessageToUiHandler(respond, 4095);
                    break;
                // Profile replies update the cached user before any UI handler is told. The
                // handler also decides between 4081, 4080 and 1026.
                case "users/profile":
                    handlerGetUserProfileResult(respond);
                    break;
                case "products/bind":
                    sendMessageToUiHandler(respond, 4081);
                    break;
                // Posts two messages in a row, 4040 first and then 1033. The what 1033 is the same
                // one avatar uploads use, so a screen waiting for avatar results also receives
                // this product list.
                case "v3/users/{userId}/products":
                    sendMessageToUiHandler(respond, 1040);
                    sendMessageToUiHandler(respond, 1033);
                    break;
                case "users/avator":
                    sendMessageToUiHandler(respond, 1033);
                    break;
                case "users/homepagebg":
                    sendMessageToUiHandler(respond, 1034);
                    break;
                // Labels holding placeholders such as "%1$s" or "{galleryId}" match only when the
                // reply carries the unfilled template as its command. A reply carrying the
                // filled-in path, with a real id, would fall through to default.
                case "/v2/objects/%1$s/likecount":
                    sendMessageToUiHandler(respond, 4082);
                    break;
                case "v2/joopic/synccheck":
                    handlerSyncCheckResult(respond);
                    break;
                case "v2/joopic/sync":
                    handlerSyncResult(respond);
                    break;

                case "v2/joopic/galleries/creator/face2face":
                    sendMessageToUiHandler(respond, 1030);
                    break;
                case "/v2/joopic/galleries/{galleryId}/members":
                    sendMessageToUiHandler(respond, 1031);
                    break;
                case "v2/joopic/galleries/{galleryId}/profile":
                    sendMessageToUiHandler(respond, 1032);
                    break;
                case "sms":
                    sendMessageToUiHandler(respond, 4083);
                    break;
                case "v2/sms/verify":
                    sendMessageToUiHandler(respond, 4084);
                    break;
                case "v2/users/password":
                    sendMessageToUiHandler(respond, 4085);
                    break;
                case "v2/users/requestPasswordResetByEmail":
                    sendMessageToUiHandler(respond, 4086);
                    break;
                case "v2/objects":
                    sendMessageToUiHandler(respond, 4087);
                    break;
                case "v2/joopic/h5":
                    sendMessageToUiHandler(respond, 4088);
                    break;
                case "v2/objects/{objectId}/profile":
                    sendMessageToUiHandler(respond, 4089);
                    break;
                case "v2/users/{userId}/profile":
                    sendMessageToUiHandler(respond, 65296);
                    break;
                case "v2/selvetro/mall/trade/wechatpay/prepay":
                    sendMessageToUiHandler(respond, 1038);
                    break;
                case "/v2/selvetro/mall/trade/wechatpay/app/notify":
                    sendMessageToUiHandler(respond, 1037);
                    break;
                case "v2/selvetro/mall/trade/alipay/prepay":
                    sendMessageToUiHandler(respond, 1035);
                    break;
                case "/v2/selvetro/mall/trade/alipay/app/notify":
                    sendMessageToUiHandler(respond, 1036);
                    break;
                // The what 4090 is shared by this case, by user_cancel and by
                // user_coupons_new_app. The pairs of shopping-cart cases below that share 4092 and
                // 4065 work the same way, so the command inside the Bundle is what tells them
                // apart.
                case "v2/jooid":
                    sendMessageToUiHandler(respond, 4090);
                    break;
                case "/v2/joopic/galleries/{galleryId}/objects/batch/delete":
                    sendMessageToUiHandler(respond, 4091);
                    break;
                case "tools/packages/shoppingcart/api/v1/mall_items":
                    sendMessageToUiHandler(respond, 4092);
                    break;
                case "tools/packages/shoppingcart/api/v1/mall_item_detail":
                    sendMessageToUiHandler(respond, 4093);
                    break;
                case "tools/packages/shoppingcart/api/v1/insert_address":
                    sendMessageToUiHandler(respond, 4064);
                    break;
                case "tools/packages/shoppingcart/api/v1/del_address":
                    sendMessageToUiHandler(respond, 4065);
                    break;
                case "tools/packages/shoppingcart/api/v1/update_address":
                    sendMessageToUiHandler(respond, 4066);
                    break;
                case "tools/packages/shoppingcart/api/v1/user_addresses":
                    sendMessageToUiHandler(respond, 4067);
                    break;
                case "tools/packages/shoppingcart/api/v1/one_address":
                    sendMessageToUiHandler(respond, 4068);
                    break;
                case "tools/packages/shoppingcart/api/v1/place_order":
                    sendMessageToUiHandler(respond, 4069);
                    break;
                case "tools/packages/shoppingcart/api/v1/one_order":
                    sendMessageToUiHandler(respond, 4092);
                    break;
                case "tools/packages/shoppingcart/api/v1/user_cancel":
                    sendMessageToUiHandler(respond, 4090);
                    break;
                case "tools/packages/shoppingcart/api/v1/user_orders":
                    sendMessageToUiHandler(respond, 4094);
                    break;
                case "tools/packages/shoppingcart/api/v1/express_charge_range.php":
                    sendMessageToUiHandler(respond, 4096);
                    break;
                case "/v2/promotion/invitation":
                    sendMessageToUiHandler(respond, 4002);
                    break;
                case "tools/packages/shoppingcart/api/v1/user_coupons_new_app":
                    sendMessageToUiHandler(respond, 4090);
                    break;
                case "tools/packages/shoppingcart/api/v1/user_confirm_received.php":
                    sendMessageToUiHandler(respond, 4065);
                    break;
                case "v2/requestPhoneVerifyForBind":
                    sendMessageToUiHandler(respond, 4003);
                    break;
                case "v2/phoneVerifyForBind":
                    sendMessageToUiHandler(respond, 4004);
                    break;
                case "v3/server/latency":
                    sendMessageToUiHandler(respond, 4006);
                    break;
                case "v2/users/thirdparty/bind/joobotid":
                    sendMessageToUiHandler(respond, 4005);
                    break;
                case "/v3/users/grantSignInQRCode":
                    sendMessageToUiHandler(respond, 4007);
                    break;
                case "v3/users/activity/reward":
                    sendMessageToUiHandler(respond, 4008);
                    break;
                case "/v3/users/products-and-gift-space/delete":
                    sendMessageToUiHandler(respond, 64018);
                    break;
                case "/v3/users/activity/reward/cancel":
                    sendMessageToUiHandler(respond, 4009);
                    break;
                case "v3/storage/object/batch/delete":
                    sendMessageToUiHandler(respond, 64017);
                    break;
                case "v3/storage/entity/instant/upload":
                    sendMessageToUiHandler(respond, 64019);
                    break;
                // The trailing slash is part of the label, so a reply that stores this command
                // without the slash matches nothing and is dropped.
                case "v3/users/album/h5/":
                    sendMessageToUiHandler(respond, 64020);
                    break;
                case "v2/joopic/users/{userId}/posts/":
                    sendMessageToUiHandler(respond, 64021);
                    break;
                case "/v2/joopic/galleries/{galleryId}/profile/patch":
                    // Bundle.getLong returns 0 when a key is missing, so a reply without these
                    // keys skips the cover update and still posts 3857. The cover id is written
                    // only for a positive gallery id and a cover id of -1 or above 0. Example:
                    // gallery 12 with cover -1 is written; gallery 12 with cover 0 is not.
                    long galleryId = respond.getLong("GalleryId");
                    long coverObjectId = respond.getLong("coverObjectId");
                    Log.d("ljx"," galleryid:"+galleryId+" coverObjectId:"+coverObjectId);
                    //set coverobj Id
                    if(galleryId > 0 && (coverObjectId == -1 || coverObjectId > 0)){
                        PhotoManager.updateShareAlbumCoverObjctId(galleryId,coverObjectId);
                    }

                    sendMessageToUiHandler(respond, 3857);
                    break;
                case "v3/joopic/iap/google/verify":
                    Log.d("ljx","  ClientCallback handler respond:"+respond);
                    sendMessageToUiHandler(respond, 3858);
                    break;
                case "v3/users/%s/storage/details":
                    Log.d("ljx","  ClientCallback handler respond:"+respond);
                    sendMessageToUiHandler(respond, 3859);
                    break;
                case "v3/joopic/iap/items":
                    Log.d("ljx","  ClientCallback handler respond:"+respond);
                    sendMessageToUiHandler(respond, 3860);
                    break;
                case "v3/joopic/sns/discover/hotSelling":
                    sendMessageToUiHandler(respond, 3873);
                    break;
                // This label and the next one differ only in whether galleryId has braces. They
                // are two separate commands with separate what values, 3875 and 3876.
                case "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected":
                    sendMessageToUiHandler(respond, 3875);
                    break;
                case "v3/joopic/galleries/galleryId/objects/{objectId}/selected":
                    sendMessageToUiHandler(respond, 3876);
                    break;
                case "v3/joopic/galleries/objects/tipAd":
                    sendMessageToUiHandler(respond, 3877);
                    break;
                case "v3/users/wallet/password":
                    sendMessageToUiHandler(respond, 3879);
                    break;
                case "v3/selvetro/mall/trade/walletpay/pay":
                    sendMessageToUiHandler(respond, 3880);
                    break;
                case "v3/joopic/galleries/{galleryId}/objects/{objectId}/comment":
                    sendMessageToUiHandler(respond, 3881);
                    break;
                case "v3/joopic/galleries/{galleryId}":
                    sendMessageToUiHandler(respond, 3888);
                    break;
                case "v3/joopic/galleries/{galleryId}/members/{memberId}":
                    sendMessageToUiHandler(respond, 3889);
                    break;
                // The query-string template is part of the label, so the reply must carry exactly
                // this text, braces and all, to be routed to 3890.
                case "/v3/joopic/iap/users/{userId}/items/{itemId}?galleryId={galleryId}&objectId={objectId}":
                    sendMessageToUiHandler(respond, 3890);
                    break;
                default:
                    break;
            }
        }

        // Always false. Under Handler's dispatch rules the target Handler's own handleMessage
        // therefore also runs for every message, including those handled here.
        return false;
    }

    /**
     * Any Code other than 2019 counts as failure: it is logged and posted as 1039, and nothing
     * else happens. On 2019 the steps run in order: profile fields, sync key, wallet, product
     * bindings, a possible next sync request, notifications, the tab page, table writes, then 1026
     * and an album reload.
     */
    private void handlerSyncResult(Bundle respond) {
        if (2019 != respond.getInt("Code")) {
            log.e("Sync failed!!!!!" + respond.getString("Message"));
            sendMessageToUiHandler(respond, 1039);
        } else {
            // A non-zero ProfileState means the reply carries a nested Profile Bundle. Its fields
            // are copied over the cached user one by one, using the same key names as the password
            // sign-in reply.
            if (respond.getInt("ProfileState") != 0) {
                Bundle sync_user_profile = (Bundle)respond.getParcelable("Profile");
                userInfo.setmRegType(sync_user_profile.getString("RegType"));
                userInfo.setmLoginId(sync_user_profile.getString("LoginId"));
                userInfo.setmUserId(sync_user_profile.getString("UserId"));
                userInfo.setmPhoneNumber(sync_user_profile.getString("Phone"));
                userInfo.setmPhoneVerify(sync_user_profile.getInt("PhoneVerify"));
                userInfo.setmEmail(sync_user_profile.getString("Email"));
                userInfo.setmEmailVerify(sync_user_profile.getInt("EmailVerify"));
                userInfo.setmSelvetroToken(sync_user_profile.getString("SelvetroToken"));
                userInfo.setmUserNickname(sync_user_profile.getString("Nickname"));
                userInfo.setmUserGender(sync_user_profile.getInt("Gender"));
                userInfo.setmArea(sync_user_profile.getString("Area"));
                userInfo.setmCreateTime(sync_user_profile.getString("CreateTime"));
                userInfo.setmLastUpdate(sync_user_profile.getString("LastUpdate"));
                userInfo.setmHeadImageUrl(sync_user_profile.getString("HeadImageUrl"));
                userInfo.setmHomePageUrl(sync_user_profile.getString("HomepageBgUrl"));
                userInfo.setmUserWeChat(sync_user_profile.getString("WeChat"));
                userInfo.setmUserQQ(sync_user_profile.getString("QQ"));
                userInfo.setmUserWeibo(sync_user_profile.getString("Weibo"));
            }
            // The sync key is stored from every successful reply, even a missing one. The
            // continuation request below reads it straight back, so the next sync starts from this
            // reply's key.
            log.e(respond.getString("SyncKey"));
            userInfo.setmSyncKey(respond.getString("SyncKey"));
            // A syncStorage sync carries the wallet (balance in fen, password set or not), which
            // the wallet and payment screens read from the preferences.
            if (respond.containsKey("WalletAmount")) {
                com.selvetro.joopic.Util.PreferencesUtil.putInt(com.selvetro.joopic.Util.PreferencesUtil.PREFERENCE_KEY_WALLET_AMOUNT, respond.getInt("WalletAmount"));
                com.selvetro.joopic.Util.PreferencesUtil.putInt(com.selvetro.joopic.Util.PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE, respond.getInt("WalletPasswordState"));
            }
            // Bindings are added one at a time through addProductBinded and are not saved until
            // userUpdateProductTable runs near the end. The count is checked first, and a missing
            // array is skipped.
            if (respond.getInt("AddProductBindCount") > 0) {
                Bundle[] mAddSyncProductBindedInfoBundleList = (Bundle[]) respond.getParcelableArray("AddProductBindList");
                if (null != mAddSyncProductBindedInfoBundleList){
                    for (int i = 0; i < mAddSyncProductBindedInfoBundleList.length; i++) {
                        ProductBindBean productBinder = new ProductBindBean();
                        productBinder.setProductName(mAddSyncProductBindedInfoBundleList[i].getString("ProductName"));
                        productBinder.setProductLabel(mAddSyncProductBindedInfoBundleList[i].getString("ProductLabel"));
                        productBinder.setProductSn(mAddSyncProductBindedInfoBundleList[i].getString("ProductSn"));
                        productBinder.setHardwareId(mAddSyncProductBindedInfoBundleList[i].getString("HardwareId"));
                        productBinder.setPublicKey(mAddSyncProductBindedInfoBundleList[i].getString("PublicKey"));
                        productBinder.setBindTime(mAddSyncProductBindedInfoBundleList[i].getLong("BindTime"));
                        // The server sends the sender id as a long and Owner as an int. Both are
                        // stored as decimal strings, for example 1024 becomes "1024".
                        productBinder.setUserId(String.valueOf(mAddSyncProductBindedInfoBundleList[i].getLong("FromUserId")));
                        productBinder.setOwner(String.valueOf(mAddSyncProductBindedInfoBundleList[i].getInt("Owner")));
                        productBinder.setVerCode(mAddSyncProductBindedInfoBundleList[i].getInt("VersionCode"));
                        productBinder.setVerName(mAddSyncProductBindedInfoBundleList[i].getString("VersionName"));
                        log.d(productBinder.toString());
                        userInfo.addProductBinded(productBinder);
                    }
                }
            }
            // A non-zero ContinueFlag queues another sync request with protocol version 2 and
            // syncStorage 1. Its reply returns through the sync case, so the loop repeats until
            // the server answers with ContinueFlag 0.
            if (respond.getInt("ContinueFlag") != 0) {
                Bundle b = new Bundle();
                b.putString("SelvetroToken", userInfo.getmSelvetroToken());
                b.putInt("Protocol Version",2);
                b.putInt("syncStorage",1);
                b.putString("joopic_cmd","v2/joopic/sync");
                // The key is sent only when it differs from the text "null", compared without
                // regard to case. With a key of "NULL" the request goes out with no key.
                if(!"null".equalsIgnoreCase(userInfo.getmSyncKey())) {
                    b.putString("SyncKey",userInfo.getmSyncKey());
                }
                // The message is only queued on the client handler and is sent after this method
                // returns. Everything below still runs against the current reply before the next
                // page arrives.
                Message bmsg  = userInfo.getmClientHandler().obtainMessage();
                bmsg.setData(b);
                bmsg.sendToTarget();
            }
            // New notifications are added one by one. checkOutOfTimeMsg runs once after the batch,
            // and only when the list held at least one entry.
            if(respond.getInt("AddNotificationCount") > 0){
                ArrayList<NotificationBean> mAddNotifications = respond.getParcelableArrayList("AddNotificationList");
                if(null != mAddNotifications && mAddNotifications.size() >0){
                    for (NotificationBean notification : mAddNotifications) {
                        Log.i("ljp", " AddNotificationList  callback:" + notification.toString());
                        userInfo.addNotification(notification);
                    }
                    DbNotificationManager.INSTANCE.checkOutOfTimeMsg();
                }
            }else{
                Log.i("ljp"," no notification!!!!"+ respond.getInt("AddNotificationCount"));
            }
            log.e("onDataLoaded sendint reply msg to handler!!!!");
            // Tab page 2 receives what 4082 with no Bundle attached. The same what value also goes
            // out from the sync-check handler and the like-count case, so that receiver gets it
            // from all three.
            if (userInfo.getmTabPageHandler(2) != null) {
                log.e("onDataLoaded send reply msg to handler!!!!");
                Message msgToFragment = userInfo.getmTabPageHandler(2).obtainMessage();
                msgToFragment.what = 4082;
                msgToFragment.sendToTarget();
            }
            // The user table, the product table and the photo database are all written before 1026
            // is posted. The profile handler also sends 1026 on its non-2004 path.
            userInfo.userUpdateUserTable();
            userInfo.userUpdateProductTable();
            PhotoManager.updateUserInfoDataBase();
            sendMessageToUiHandler(respond, 1026);

            // getPresenter can return null when no album screen presenter exists. In that case the
            // album reload is skipped and the sync result stays in the tables written above.
            ShareAlbumMainPresenter shareAlbumMainPresenter = ShareAlbumMainPresenter.getPresenter();
            if(null != shareAlbumMainPresenter) {
                shareAlbumMainPresenter.initAlbums();
            }
        }
    }

    /**
     * Codes 2004 and 2005 both copy the reply into the cached user and the user table. After that,
     * only 2004 downloads images in the background; every other code, failures included, notifies
     * the UI straight away.
     */
    private void handlerGetUserProfileResult(Bundle respond) {
        Boolean ret = false;
        int code = respond.getInt("Code");
        if (2004 == code || 2005 == code) {
            userInfo.setmRegType(respond.getString("RegType"));
            userInfo.setmLoginId(respond.getString("LoginId"));
            userInfo.setmUserId(respond.getString("UserId"));
            userInfo.setmPhoneNumber(respond.getString("Phone"));
            userInfo.setmPhoneVerify(respond.getInt("PhoneVerify"));
            userInfo.setmEmail(respond.getString("Email"));
            userInfo.setmEmailVerify(respond.getInt("EmailVerify"));
            userInfo.setmSelvetroToken(respond.getString("SelvetroToken"));
            userInfo.setmUserNickname(respond.getString("Nickname"));
            userInfo.setmUserGender(respond.getInt("Gender"));
            userInfo.setmArea(respond.getString("Area"));
            userInfo.setmCreateTime(respond.getString("CreateTime"));
            userInfo.setmLastUpdate(respond.getString("LastUpdate"));
            // The non-short-circuit | makes both URL setters run even when the first one returns
            // true.
            ret = ret | userInfo.setmHeadImageUrl(respond.getString("HeadImageUrl"));
            ret = ret | userInfo.setmHomePageUrl(respond.getString("HomepageBgUrl"));
            userInfo.setmUserWeChat(respond.getString("WeChat"));
            userInfo.setmUserQQ(respond.getString("QQ"));
            userInfo.setmUserWeibo(respond.getString("Weibo"));
            userInfo.userUpdateUserTable();
        }
        // On 2004 the head image and the home background are downloaded on a new thread, so this
        // handler does not wait on the network. Each download has its own try, so a failed head
        // image still lets the background download run.
        if (2004 == code) {
            log.e("successfully got user profile!");
            // After both download attempts, the current UI handler gets what 4081 with no data,
            // whether or not the files were written.
            Thread g_photo = new Thread(new Runnable() {
                @Override
                public void run() {
                    log.e("更新图片");
                    try {
                        log.e("userInfo.getmHeadImageUrl()" + userInfo.getmHeadImageUrl());
                        HttpUtils.saveUrlToFile(userInfo.getmHeadImageUrl(), PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        HttpUtils.saveUrlToFile(userInfo.getmHomePageUrl(), PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //初始化界面
                    if (userInfo.getmCurrentUiHandler() != null) {
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4081;
                        msgToFragment.sendToTarget();
                    }

                }
            });
            g_photo.start();
        } else {
            if (2005 == code) {
                log.e("successfully put user profile!");
            }
            //更新界面
            if (userInfo.getmCurrentUiHandler() != null) {
                Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                msgToFragment.what = 4080;
                msgToFragment.setData(respond);
                msgToFragment.sendToTarget();
            }
            sendMessageToUiHandler(respond, 1026);
        }

    }

    /**
     * Code 2002 is success. The nickname, gender and head image come from the platform login
     * helper picked by signInType. All other fields come from this reply, which uses lowercase
     * keys, unlike the password sign-in reply.
     */
    private void handlerThirdpartyLoginResult(Bundle respond) {
        Log.i("hwh",respond.toString());
        if (2002 == respond.getInt("Code")) {

            //在本地db中保存第三方的相关信息
            ThirdUserInfo thisInfo = null;
            // Six signInType strings are recognised, each tied to its own login helper. Each
            // helper returns the user details it cached during the platform login.
            if(respond.getString("signInType").equals("qq")){
                thisInfo = QQLoginUtil.getInstance().getThirdUserInfo();

            } else if(respond.getString("signInType").equals("weibo")){
                thisInfo = SinaLoginUtil.getInstance().getThirdUserInfo();
            } else if(respond.getString("signInType").equals("wechat")){
                thisInfo = WXEntryActivity.getThirdUserInfo();
            } else if(respond.getString("signInType").equals("facebook")){
                thisInfo = FacebookLoginUtil.getInstance().getThirdUserInfo();
            } else if (respond.getString("signInType").equals("twitter")){
                thisInfo = TwitterLoginUtil.getInstance().getThirdUserInfo();
            } else if (respond.getString("signInType").equals("google")){
                thisInfo = GoogleLoginUtil.getInstance().getThirdUserInfo();
            } else {
                mloginFinishedListener.onOtherError();
            }
            Log.i("hwh","将第三方拿到的信息直接保存userinfo");
            // These three values come from the platform, not the server. They are sent back to the
            // server further down so its profile matches what the platform reported.
            userInfo.setmUserNickname(thisInfo.nickName);
            userInfo.setmUserGender(thisInfo.gender);
            userInfo.setmHeadImageUrl(thisInfo.headImageUrl);

            userInfo.setmLoginId(respond.getString("selvetroId"));
            userInfo.setmRegType(respond.getString("regType"));
            // userId, createTime and lastUpdate arrive as longs and are stored as decimal strings,
            // for example 88 becomes "88".
            userInfo.setmUserId(Long.toString(respond.getLong("userId")));
            userInfo.setmPhoneNumber(respond.getString("phone"));
            userInfo.setmPhoneVerify(respond.getInt("phoneVerify"));
            userInfo.setmEmail(respond.getString("email"));
            userInfo.setmEmailVerify(respond.getInt("emailVerify"));
            userInfo.setmSelvetroToken(respond.getString("selvetroToken"));
            userInfo.setmArea(respond.getString("area"));
            userInfo.setmCreateTime(Long.toString(respond.getLong("createTime")));
            userInfo.setmLastUpdate(Long.toString(respond.getLong("lastUpdate")));
            userInfo.setmHomePageUrl(respond.getString("homepageBgUrl"));
            userInfo.setMlastLoginTime(System.currentTimeMillis());
            userInfo.userUpdateUserTable();
            // This reply uses the lowercase keys productBindCount and productBindList. The product
            // table is saved once, after all entries have been added.
            if (respond.getInt("productBindCount") > 0) {
                Bundle[] mProductBindedInfoBundleList = (Bundle[]) respond.getParcelableArray("productBindList");
                for (int i = 0; i < mProductBindedInfoBundleList.length; i++) {
                    ProductBindBean mesetting = new ProductBindBean();
                    mesetting.setProductName(mProductBindedInfoBundleList[i].getString("ProductName"));
                    mesetting.setProductLabel(mProductBindedInfoBundleList[i].getString("ProductLabel"));
                    mesetting.setProductSn(mProductBindedInfoBundleList[i].getString("ProductSn"));
                    mesetting.setHardwareId(mProductBindedInfoBundleList[i].getString("HardwareId"));
                    mesetting.setPublicKey(mProductBindedInfoBundleList[i].getString("PublicKey"));
                    mesetting.setBindTime(mProductBindedInfoBundleList[i].getLong("BindTime"));
                    mesetting.setUserId(Long.toString(mProductBindedInfoBundleList[i].getLong("FromUserId")));
                    mesetting.setOwner(Integer.toString(mProductBindedInfoBundleList[i].getInt("Owner")));
                    mesetting.setVerCode(mProductBindedInfoBundleList[i].getInt("VersionCode"));
                    mesetting.setVerName(mProductBindedInfoBundleList[i].getString("VersionName"));
                    log.i(mesetting.toString());
                    userInfo.addProductBinded(mesetting);
                    log.e("mesetting--->" + mesetting.getProductLabel() + ";" + mesetting.getBindTime());
                }
                userInfo.userUpdateProductTable();
            }
            // The bound-account list is built in full and handed over in one call, so the
            // third-party table gets every entry from this reply together.
            if (respond.getInt("thirdPartyBindCount") > 0) {
                Bundle[] mthirdPartyBindInfoList = (Bundle[]) respond.getParcelableArray("thirdPartyBindList");
                ArrayList<ThirdUserInfo> mthirdPartyList = new ArrayList<ThirdUserInfo>();
                for (int i = 0; i < mthirdPartyBindInfoList.length; i++) {
                    ThirdUserInfo tUser = new ThirdUserInfo();
                    tUser.platForm = mthirdPartyBindInfoList[i].getString("thirdPartyType");
                    tUser.Uid = mthirdPartyBindInfoList[i].getString("thirdPartyId");
                    tUser.accessToken = mthirdPartyBindInfoList[i].getString("thirdPartyToken");
                    tUser.extraInfo = mthirdPartyBindInfoList[i].getString("thirdPartyExtra");
                    log.i(tUser.toString());
                    mthirdPartyList.add(tUser);
                }
                userInfo.userUpdateThirdPartyTable(mthirdPartyList);
            }
            // logIn runs before the listener's onSuccess, so the login state is already set when
            // the listener is called.
            userInfo.logIn();
            if (mloginFinishedListener != null) {
                mloginFinishedListener.onSuccess();
            }
            //向server更新当前的nickname和头像链接
            Bundle bunlle = new Bundle();
            // Queues a profile put with Select 15 that carries the platform nickname, gender and
            // head-image URL. Its reply is routed by the users/profile case, which with code 2005
            // goes to the 4080 and 1026 path.
            bunlle.putString("SelvetroToken", userInfo.getmSelvetroToken());
            bunlle.putString("Action", "put");
            bunlle.putInt("Select", 15);
            bunlle.putString("Nickname", userInfo.getmUserNickname());
            bunlle.putInt("Gender", userInfo.getmUserGender());
            bunlle.putString("HeadImageUrl", userInfo.getmHeadImageUrl());
            bunlle.putString("joopic_cmd", "users/profile");
            Message msg = userInfo.getmClientHandler().obtainMessage();
            msg.setData(bunlle);
            msg.sendToTarget();
            //清理缓存信息
            File mfilehead = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
            // Any old cached head image is removed before the thread writes a new one. A failed
            // delete is only printed, and the download then overwrites the file or fails in its
            // turn.
            if (mfilehead.exists()) {
                try {
                    FileUtils.forceDelete(mfilehead);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The thread downloads the platform head image into the temp folder, then queues an
            // avatar upload of that file. Both steps share one try, so a download that throws
            // means no upload. The 4081 notice goes out either way.
            Thread g_photo = new Thread(new Runnable() {
                @Override
                public void run() {
                    log.e("更新图片");
                    try {
                        log.i("userInfo.getmHeadImageUrl()" + userInfo.getmHeadImageUrl());
                        HttpUtils.saveUrlToFile(userInfo.getmHeadImageUrl(), PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");

                        Bundle bunlle = new Bundle();
                        Message msg = userInfo.getmClientHandler().obtainMessage();
                        bunlle.putString("SelvetroToken", userInfo.getmSelvetroToken());
                        bunlle.putString("FileType", "jpg");
                        bunlle.putString("AvatorFile", PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                        bunlle.putString("joopic_cmd", "users/avator");
                        msg.setData(bunlle);
                        msg.sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //初始化界面
                    if (userInfo.getmCurrentUiHandler() != null) {
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4081;
                        msgToFragment.sendToTarget();
                    }

                }
            });
            g_photo.start();

        } else {
            // Failures are reported only when a listener is set: 4012 calls onUserNotExist, 4005
            // calls onPasswordError, and any other code calls onOtherError. Password sign-in
            // accepts extra codes that are not checked here.
            if (mloginFinishedListener != null) {
                int code = respond.getInt("Code");
                if (4012 == code) {
                    mloginFinishedListener.onUserNotExist();
                } else if (4005 == code) {
                    mloginFinishedListener.onPasswordError();
                } else {
                    mloginFinishedListener.onOtherError();
                }
            }

        }
    }

    /**
     * The reply is forwarded as 4082 before anything else, whatever its code. Only Code 2018 goes
     * on to the sync, firmware and product-list steps. Codes 4006 and 4012 sign the user out, and
     * any other code does nothing more.
     */
    private boolean handlerSyncCheckResult(Bundle respond) {

        sendMessageToUiHandler(respond, 4082);

        // A sync is queued only when Code is 2018 and SyncSelector is non-zero. The rest of the
        // 2018 handling runs whether or not a sync was queued.
        if (2018 == respond.getInt("Code") && (respond.getInt("SyncSelector") != 0)) {
            Bundle b = new Bundle();
            b.putString("SelvetroToken", userInfo.getmSelvetroToken());
            if(userInfo.getmSyncKey() != null && !"null".equalsIgnoreCase(userInfo.getmSyncKey())) {
                b.putString("SyncKey",userInfo.getmSyncKey());
            }else {
                // Fallback for when the in-memory key is null or the text "null": the key stored
                // by PhotoManager is used instead. If that one is also missing or "null", the
                // request goes out with no key.
                String temp = PhotoManager.getmSyncKey();
                if(temp != null && !"null".equalsIgnoreCase(temp)) {
                    b.putString("SyncKey", temp);
                }

            }
            b.putInt("syncStorage",1);
            b.putInt("Protocol Version",2);
            b.putString("joopic_cmd","v2/joopic/sync");
            Message bmsg  = userInfo.getmClientHandler().obtainMessage();
            bmsg.setData(b);
            bmsg.sendToTarget();
        }

        // Two blocks follow. The version-info list stores the latest firmware for two product
        // names; the product list writes version notes, raises dialog broadcasts and flags app
        // updates.
        if (2018 == respond.getInt("Code")) {
            if (respond.getInt("ProductVersionInfoCount") > 0 ){
                Bundle[] productVersionInfoList = (Bundle[]) respond.getParcelableArray("ProductVersionInfoList");
                if(productVersionInfoList != null && productVersionInfoList.length > 0) {
                    // Entries with any other product name are skipped. Each matching entry
                    // replaces its row in the latest-hardware table and writes the entry's JSON to
                    // a text file.
                    for (Bundle b : productVersionInfoList) {
                        String ProductName = b.getString("ProductName");
                        if(TextUtils.equals(ProductName,"JoopicCBPro")){
                            String verName = b.getString("VersionName");
                            int verCode = b.getInt("VersionCode");
                            String verDesc = b.getString("VersionDesc");
                            long size = b.getLong("Size");
                            String url = b.getString("url");
                            String md5 = b.getString("VersionMd5");

                            String chipUrl = b.getString("ChipUrl");
                            String chipMd5 = b.getString("ChipMd5");

                            long releaseTime = b.getLong("ActivatedTime");
                            long installTime = b.getLong("ExpectedInstallationTime");
                            //APP相关
                            String joopicCambuddyRequired = b.getString("JoopicCamBuddyRequired");
                            // The app-version requirement is an optional nested Bundle. When it is
                            // absent, the name stays null and the code stays -1, and those values
                            // are stored as they are.
                            Bundle JoopicAppAndroidRequired = b.getBundle("JoopicAppAndroidRequired");
                            String appVerName = null;
                            int appVerCode = -1;
                            if(JoopicAppAndroidRequired != null) {
                                appVerName = JoopicAppAndroidRequired.getString("VersionName");
                                appVerCode = JoopicAppAndroidRequired.getInt("VersionCode");
                            }

                            LatestHardwareBean latestHardwareBean = new LatestHardwareBean();
                            latestHardwareBean.setProductName(ProductName);
                            latestHardwareBean.setVerCode(verCode);
                            latestHardwareBean.setVerName(verName);
                            latestHardwareBean.setVerDesc(verDesc);
                            latestHardwareBean.setUrl(url);
                            latestHardwareBean.setSize(size);
                            latestHardwareBean.setMd5(md5);
                            latestHardwareBean.setChipUrl(chipUrl);
                            latestHardwareBean.setChipMd5(chipMd5);
                            latestHardwareBean.setReleaseTime(releaseTime);
                            latestHardwareBean.setAppVerCode(appVerCode);
                            latestHardwareBean.setAppVerName(appVerName);
                            latestHardwareBean.setJoopicCambuddyRequired(joopicCambuddyRequired);
                            latestHardwareBean.setInstallTime(installTime);
                            // replace stores the bean as the current entry for this product, so
                            // the newest check-in overwrites earlier version data.
                            DbLatestHardwareManager.INSTANCE.replace(latestHardwareBean);

                            log.e("预计安装时间:---<"+installTime);

                            log.e("二代小侣固件最新版本信息信息:新版本号:"+verCode+";新版本名称:"+verName
                                    +";新版本描述:"+verDesc
                                    +";新版本url:"+url
                                    +";新版本大小:"+size
                                    +";app版本号:"+appVerCode
                                    +";app版本名称:"+appVerName
                            );

                            String strname = null;
                            if(url != null && url.lastIndexOf('.') > url.lastIndexOf('/')) {
                                // Same name rule as the ProductList loop: ".../x_3.bin" gives
                                // "x_3." and the info file becomes "x_3.txt". With a null url or
                                // one whose last segment has no dot, strname stays null and
                                // string concatenation turns the name into the text "nulltxt".
                                strname = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.') + 1);
                            }
                            String filepath_doc = UpdateManager.FIRMWARE_PATH_SECOND + strname + "txt";
                            try {
                                File mFile = new File(filepath_doc);
                                // A file that already exists is never overwritten. If the server
                                // changes the JSON but the firmware file name stays the same, the
                                // old text stays on disk.
                                if(!mFile.exists()) {
                                    FileUtils.write(mFile, b.getString("JsonString"));
                                    log.e("最新固件信息文件写入成功!");
                                }else{
                                    log.e("最新固件信息文件已经存在!");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }else if(TextUtils.equals(ProductName,"JoopicCamBuddy")){

                            // Same steps as the branch above, except that the text file goes under
                            // FIRMWARE_PATH instead of FIRMWARE_PATH_SECOND. Its repeated setters
                            // write the same values a second time.
                            String verName = b.getString("VersionName");
                            int verCode = b.getInt("VersionCode");
                            String verDesc = b.getString("VersionDesc");
                            String url = b.getString("url");
                            long size = b.getLong("Size");
                            String md5 = b.getString("VersionMd5");

                            long releaseTime = b.getLong("ActivatedTime");

                            String chipUrl = b.getString("ChipUrl");
                            String chipMd5 = b.getString("ChipMd5");

                            long installTime = b.getLong("ExpectedInstallationTime");
                            //APP相关
                            String joopicCambuddyRequired = b.getString("JoopicCamBuddyRequired");
                            Bundle JoopicAppAndroidRequired = b.getBundle("JoopicAppAndroidRequired");
                            String appVerName = null;
                            int appVerCode = -1;
                            if(JoopicAppAndroidRequired != null) {
                                appVerName = JoopicAppAndroidRequired.getString("VersionName");
                                appVerCode = JoopicAppAndroidRequired.getInt("VersionCode");
                            }

                            LatestHardwareBean latestHardwareBean = new LatestHardwareBean();
                            latestHardwareBean.setProductName(ProductName);
                            latestHardwareBean.setVerCode(verCode);
                            latestHardwareBean.setVerName(verName);
                            latestHardwareBean.setVerDesc(verDesc);
                            latestHardwareBean.setUrl(url);
                            latestHardwareBean.setSize(size);
                            latestHardwareBean.setMd5(md5);
                            latestHardwareBean.setChipUrl(chipUrl);
                            latestHardwareBean.setChipMd5(chipMd5);
                            //冗余
                            latestHardwareBean.setSize(size);
                            latestHardwareBean.setMd5(md5);
                            latestHardwareBean.setChipUrl(chipUrl);

                            latestHardwareBean.setReleaseTime(releaseTime);
                            //APP相关
                            latestHardwareBean.setAppVerCode(appVerCode);
                            latestHardwareBean.setAppVerName(appVerName);
                            latestHardwareBean.setJoopicCambuddyRequired(joopicCambuddyRequired);
                            latestHardwareBean.setInstallTime(installTime);

                            DbLatestHardwareManager.INSTANCE.replace(latestHardwareBean);

                            log.e("预计安装时间:---<"+installTime);

                            log.e("一代小侣固件最新版本信息信息:新版本号:"+verCode+";新版本名称:"+verName
                                    +";新版本描述:"+verDesc
                                    +";新版本url:"+url
                                    +";新版本大小:"+size
                                    +";app版本号:"+appVerCode
                                    +";app版本名称:"+appVerName
                            );


                            String strname = null;
                            if(url != null && url.lastIndexOf('.') > url.lastIndexOf('/')) {
                                strname = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.') + 1);
                            }
                            String filepath_doc = UpdateManager.FIRMWARE_PATH + strname + "txt";
                            try {
                                File mFile = new File(filepath_doc);
                                if(!mFile.exists()) {
                                    FileUtils.write(mFile, b.getString("JsonString"));
                                    log.e("最新固件信息文件写入成功!");
                                }else{
                                    log.e("最新固件信息文件已经存在!");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Sent once after the loop whenever the version list is non-empty, even if no
                    // entry had a recognised product name.
                    Intent intent = new Intent();
                    intent.setAction("com.selvetro.joopic.download_hardware");
                    AppContext.context.sendBroadcast(intent);
                    Log.e("固件下载", "发出固件下载的广播...");
                }
            }

            // The loop runs ProductCount times and indexes the array directly, so it relies on
            // ProductList holding at least that many entries.
            if (respond.getInt("ProductCount") > 0) {

                Bundle[] productinfoList = (Bundle[]) respond.getParcelableArray("ProductList");

                for (int i = 0; i < respond.getInt("ProductCount"); ++i) {
                    int VerAvl = productinfoList[i].getInt("VerAvl");

                    String verurl = productinfoList[i].getString("VerUrlN");
                    String vermd5 = productinfoList[i].getString("VerMd5N");
                    String vernote_html = productinfoList[i].getString("VerDescN");
                    String ProductVerName = productinfoList[i].getString("VerNameN");
                    int ProductVerCode = productinfoList[i].getInt("VerCodeN");

                    String ProductVerNamecurrent = productinfoList[i].getString("VerName");
                    int ProductCurrentVer = productinfoList[i].getInt("VerCode");
                    String ProductName = productinfoList[i].getString("Name");

                    long size = productinfoList[i].getLong("VerSizeN");
                    long releaseTime = productinfoList[i].getLong("ActivatedTimeN");
                    long installtime = productinfoList[i].getLong("ExpectedInstallationTime");

                    String JsonString = productinfoList[i].getString("JsonString");
                    //生成版本拷贝下来的文件名
                    String strname = null;
                    // Keeps the last path segment up to and including its final dot. Example:
                    // ".../fw/cam_2.1.bin" gives "cam_2.1.", and the notes file becomes
                    // "cam_2.1.txt".
                    if (verurl != null && verurl.lastIndexOf('.') > verurl.lastIndexOf('/')) {
                        strname = verurl.substring(verurl.lastIndexOf('/') + 1, verurl.lastIndexOf('.') + 1);
                    }

                    log.e("filename:" + strname + ";newverurl:" + verurl);

                    // When the URL test passes, the substring always has at least one character,
                    // the dot. So this check only skips the case where strname stayed null.
                    if (!TextUtils.isEmpty(strname)) {
                        String filepath_doc = UpdateManager.FIRMWARE_PATH + strname + "txt";
                        try {
                            File mFile = new File(filepath_doc);
                            if(!mFile.exists()) {
                                FileUtils.write(mFile,JsonString);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                    // A null or empty product name returns from the whole method. Any later
                    // entries in the list are not handled at all.
                    if(TextUtils.isEmpty(ProductName)) {
                        return true;
                    }

                    switch (ProductName) {
                        case "JoopicCamBuddy":
                            // For both hardware product names, a VerAvl value of exactly 2 sends
                            // the show-dialog broadcast. Any other value sends nothing.
                            if (VerAvl == 2) {
                                Intent showDialogIntent = new Intent();
                                showDialogIntent.setAction("com.selvetro.joopic.showdialog");
                                AppContext.context.sendBroadcast(showDialogIntent);
                            }
                            break;

                        case "JoopicCBPro":
                            if (VerAvl == 2) {
                                Intent showDialogIntent = new Intent();
                                showDialogIntent.setAction("com.selvetro.joopic.showdialog");
                                AppContext.context.sendBroadcast(showDialogIntent);
                            }
                            break;
                        case "JoopicAppAndroid":
                            // The app is flagged for update only when the offered code is strictly
                            // higher. For example, 57 against 56 stores the URL, while 56 against
                            // 56 leaves the flag and URL as they were.
                            if (ProductVerCode > ProductCurrentVer) { //有新版本
                                UpdateManager.setIsSoftwareUpdateAvailable(true);
                                UpdateManager.setSoftwareUrl(verurl);
                            }
                            break;
                    }

                }
            }

        } else {
            // Codes 4006 and 4012 sign the user out. If the main activity exists, it is finished
            // and the welcome screen is started from it with fromSplash set to true.
            if (respond.getInt("Code") == 4006 ||
                    respond.getInt("Code")== 4012){
                log.e("syncheck--->用户不存在或token过期--->退出登陆!");
                userInfo.logOut();
                if(MainActivity.getActivity() != null) {
                    MainActivity.getActivity().finish();
                    Intent intent = new Intent(MainActivity.getActivity(), WelcomeActivityN.class);
                    intent.putExtra("fromSplash",true);
                    MainActivity.getActivity().startActivity(intent);
                }
            }
        }

        return false;
    }


    /**
     * Code 2002 counts as success, and so does 0. Bundle.getInt returns 0 when the key is missing,
     * so a reply without a Code is treated as a successful sign-in.
     */
    private void handerLoginResult(Bundle respond) {

        if (2002 == respond.getInt("Code") || respond.getInt("Code") == 0) {
            Log.d("ljx","===========================login respond:"+respond+" ======================");
            userInfo.setmRegType(respond.getString("RegType"));
            userInfo.setmLoginId(respond.getString("LoginId"));
            userInfo.setmUserId(respond.getString("UserId"));
            userInfo.setmPhoneNumber(respond.getString("Phone"));
            userInfo.setmPhoneVerify(respond.getInt("PhoneVerify"));
            userInfo.setmEmail(respond.getString("Email"));
            userInfo.setmEmailVerify(respond.getInt("EmailVerify"));
            userInfo.setmSelvetroToken(respond.getString("SelvetroToken"));
            userInfo.setmUserNickname(respond.getString("Nickname"));
            userInfo.setmUserGender(respond.getInt("Gender"));
            userInfo.setmArea(respond.getString("Area"));
            userInfo.setmCreateTime(respond.getString("CreateTime"));
            userInfo.setmLastUpdate(respond.getString("LastUpdate"));
            userInfo.setmHeadImageUrl(respond.getString("HeadImageUrl"));
            userInfo.setmHomePageUrl(respond.getString("HomepageBgUrl"));
            userInfo.setmUserWeChat(respond.getString("WeChat"));
            userInfo.setmUserQQ(respond.getString("QQ"));
            userInfo.setmUserWeibo(respond.getString("Weibo"));
            userInfo.setMlastLoginTime(System.currentTimeMillis());
            // The user row is saved before the MQTT service starts and before the bindings and
            // logIn, so those later steps read the new user id and token.
            userInfo.userUpdateUserTable();

            //启动 mqtt 服务
            MyMqttService.getInstence().startService();

            // This reply uses the capitalized keys ProductBindCount and ProductBindList, while
            // third-party sign-in uses lowercase ones. The bound-account keys are lowercase in
            // both replies.
            if (respond.getInt("ProductBindCount") > 0) {
                Bundle[] mProductBindedInfoBundleList = (Bundle[]) respond.getParcelableArray("ProductBindList");
                for (int i = 0; i < mProductBindedInfoBundleList.length; i++) {
                    ProductBindBean mesetting = new ProductBindBean();
                    mesetting.setProductName(mProductBindedInfoBundleList[i].getString("ProductName"));
                    mesetting.setProductLabel(mProductBindedInfoBundleList[i].getString("ProductLabel"));
                    mesetting.setProductSn(mProductBindedInfoBundleList[i].getString("ProductSn"));
                    mesetting.setHardwareId(mProductBindedInfoBundleList[i].getString("HardwareId"));
                    mesetting.setPublicKey(mProductBindedInfoBundleList[i].getString("PublicKey"));
                    mesetting.setBindTime(mProductBindedInfoBundleList[i].getLong("BindTime"));
                    mesetting.setUserId(Long.toString(mProductBindedInfoBundleList[i].getLong("FromUserId")));
                    mesetting.setOwner(Integer.toString(mProductBindedInfoBundleList[i].getInt("Owner")));
                    mesetting.setVerCode(mProductBindedInfoBundleList[i].getInt("VersionCode"));
                    mesetting.setVerName(mProductBindedInfoBundleList[i].getString("VersionName"));
                    log.i(mesetting.toString());

                    userInfo.addProductBinded(mesetting);
                    log.e("mesetting--->" + mesetting.getProductLabel() + ";" + mesetting.getBindTime() + ";" + mesetting.getVerName() + ";" + mesetting.getVerCode());
                }
                userInfo.userUpdateProductTable();
            }
            if (respond.getInt("thirdPartyBindCount") > 0) {
                Bundle[] mthirdPartyBindInfoList = (Bundle[]) respond.getParcelableArray("thirdPartyBindList");
                ArrayList<ThirdUserInfo> mthirdPartyList = new ArrayList<ThirdUserInfo>();
                for (int i = 0; i < mthirdPartyBindInfoList.length; i++) {
                    ThirdUserInfo tUser = new ThirdUserInfo();
                    tUser.platForm = mthirdPartyBindInfoList[i].getString("thirdPartyType");
                    tUser.Uid = mthirdPartyBindInfoList[i].getString("thirdPartyId");
                    tUser.accessToken = mthirdPartyBindInfoList[i].getString("thirdPartyToken");
                    tUser.extraInfo = mthirdPartyBindInfoList[i].getString("thirdPartyExtra");
                    log.i(tUser.toString());
                    mthirdPartyList.add(tUser);
                }
                userInfo.userUpdateThirdPartyTable(mthirdPartyList);
            }
            // As in third-party sign-in, logIn runs before onSuccess, and the old cached images
            // are deleted after the listener has been told.
            userInfo.logIn();
            if (mloginFinishedListener != null) {
                mloginFinishedListener.onSuccess();
            }
            // Both cached images are deleted first, so the files the thread writes next come only
            // from the new account's URLs. A failed delete is printed and ignored.
            File mfilehead = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
            File mfilehome = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
            if (mfilehead.exists()) {
                try {
                    FileUtils.forceDelete(mfilehead);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mfilehome.exists()) {
                try {
                    FileUtils.forceDelete(mfilehome);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Head and background downloads have their own try blocks, so one failure does not
            // stop the other. The current UI handler then gets 4081 with no data.
            Thread g_photo = new Thread(new Runnable() {
                @Override
                public void run() {
                    log.e("更新图片");
                    try {
                        log.i("userInfo.getmHeadImageUrl()" + userInfo.getmHeadImageUrl());
                        HttpUtils.saveUrlToFile(userInfo.getmHeadImageUrl(), PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        log.i("userInfo.getmHomePageUrl()" + userInfo.getmHomePageUrl());
                        HttpUtils.saveUrlToFile(userInfo.getmHomePageUrl(), PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //初始化界面
                    if (userInfo.getmCurrentUiHandler() != null) {
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4081;
                        msgToFragment.sendToTarget();
                    }

                }
            });
            g_photo.start();

        } else {
            if (mloginFinishedListener != null) {
                int code = respond.getInt("Code");
                // Two codes map to each callback: 4012 or 40013 call onUserNotExist, and 4005 or
                // 40012 call onPasswordError. Any other code, for example 5000, calls
                // onOtherError.
                if (4012 == code || 40013 == code) {
                    mloginFinishedListener.onUserNotExist();
                } else if (4005 == code || 40012 == code) {
                    mloginFinishedListener.onPasswordError();
                } else {
                    mloginFinishedListener.onOtherError();
                }
            }
        }
    }

    /**
     * Posts the same what and Bundle first to the current UI handler, then to every handler in the
     * UI list. A handler that is both current and listed gets the message twice. Synchronized on
     * the singleton, so two calls cannot interleave their sends.
     */
    private synchronized void sendMessageToUiHandler(Bundle respond, int intWhat) {
        if (userInfo.getmCurrentUiHandler() != null) {
            Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
            msgToFragment.what = intWhat;
            // Message.setData keeps a reference to the Bundle, so every receiver of this reply
            // shares one Bundle object. A change made by one receiver is visible to the others.
            msgToFragment.setData(respond);
            msgToFragment.sendToTarget();
        }
        // Each handler in the list gets a message from its own obtainMessage, so each one is
        // delivered on that handler's thread.
        for (Handler item : userInfo.getmUIHandlers()) {
            Message msgToFragment = item.obtainMessage();
            msgToFragment.what = intWhat;
            msgToFragment.setData(respond);
            msgToFragment.sendToTarget();
        }
    }


}
