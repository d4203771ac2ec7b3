/*
 * Turns each command message into one ClientController call chosen by its command string and sends
 * the result back as a message to another handler. handleMessage reads "joopic_cmd" from the
 * message data, dispatch picks the ClientController method by exact string match, and the returned
 * Bundle is tagged with the same command before it is posted to mMainHandler. The only state
 * shared between threads is mMainHandler, which is volatile and read once per message. Commands
 * with no case of their own still reach the server through ClientController.request, so no command
 * is rejected here.
 */
package com.selvetro.joopic.controller.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.Util.HandlerThread;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.controller.impl.ClientController;

/**
 * A thread with its own Handler that receives command Bundles {"joopic_cmd": path, ...}, runs the
 * matching ClientController request one at a time in arrival order, and posts the reply Bundle
 * (with the same "joopic_cmd") as what 255 to the main handler set with setMainHandler
 * (ClientCallback's handler for the shared worker of UserInfoManager).
 */
public class ClientWorker implements Handler.Callback {
    private static MyLogger log = MyLogger.getLogger(ClientWorker.class.getSimpleName());

    /**
     * Built in the constructor with this worker as its callback, so each message sent to its
     * handler arrives at handleMessage.
     */
    private final HandlerThread mThread;
    /**
     * Written by whichever thread calls setMainHandler and read on the worker thread; volatile
     * makes the latest write visible to handleMessage without locking.
     */
    private volatile Handler mMainHandler;

    public ClientWorker(String name) {
        mThread = new HandlerThread(name, this);
    }

    /**
     * The handler that takes command messages.
     */
    public Handler getmHandler() {
        // Senders must put the command in the message's Bundle via setData, because handleMessage
        // reads only msg.getData() and ignores what, arg1, arg2 and obj.
        return mThread.getmHandler();
    }

    /**
     * Where replies go. Replies to commands handled before this is set are dropped.
     */
    public void setMainHandler(Handler handler) {
        // Passing null stops delivery again; a handler set later only receives replies for
        // commands that finish after the write.
        mMainHandler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message.getData creates an empty Bundle when none was set, so a bare message reaches the
        // null-command branch below instead of throwing.
        Bundle request = msg.getData();
        String cmd = request.getString("joopic_cmd");
        // A screen may send a Bundle without a command (e.g. an unknown pay type); there is
        // nothing to request then.
        if (cmd == null) {
            log.e("message without joopic_cmd dropped");
            // Returning true marks the message as consumed, so the Handler does not pass it on to
            // its own handleMessage.
            return true;
        }
        log.i("request " + cmd);
        // The ClientController call runs synchronously on this worker thread, so a slow request
        // delays every command queued behind it.
        Bundle reply = dispatch(cmd, request);
        // Overwrites any "joopic_cmd" the controller put in its reply, so the receiver can always
        // match the reply to the command it sent.
        reply.putString("joopic_cmd", cmd);
        // Read the volatile field once so the null check and the send use the same handler even if
        // setMainHandler runs at the same moment.
        Handler target = mMainHandler;
        if (target != null) {
            // obtainMessage takes a pooled Message already aimed at this handler, so sendToTarget
            // delivers the reply on that handler's thread.
            Message replyMsg = target.obtainMessage(255);
            replyMsg.setData(reply);
            replyMsg.sendToTarget();
        }
        return true;
    }

    /**
     * Keys are compared literally, including leading slashes and placeholder text such as
     * {galleryId}, %s or %1$s, so a sender must use exactly the same string; for example
     * "/v2/joopic/galleries/{galleryId}/members" reaches joinGallery, while the same path without
     * the leading slash falls through to ClientController.request. cmd is never null here because
     * handleMessage returns early when it is.
     */
    private Bundle dispatch(String cmd, Bundle req) {
        switch (cmd) {
            // v1 account
            case "users/signin":
                return ClientController.signIn(req);
            case "users/signout":
                return ClientController.signOut(req);
            case "sms":
                return ClientController.sendSms(req);
            case "email":
                return ClientController.sendVerifyEmail(req);
            case "users/profile":
                return ClientController.userProfile(req);
            case "users/avator":
                return ClientController.uploadAvator(req);
            case "users/homepagebg":
                return ClientController.uploadHomepageBg(req);
            case "users/phone/verify":
                return ClientController.verifyPhone(req);
            case "users/password":
                return ClientController.changePassword(req);
            case "products/bind":
                return ClientController.bindProduct(req);
            // v2 account
            case "v2/users":
                return ClientController.register(req);
            case "v2/users/thirdparty/signin":
                return ClientController.thirdpartySignIn(req);
            case "v2/sms/verify":
                return ClientController.verifySms(req);
            case "v2/users/password":
                return ClientController.resetPassword(req);
            case "v2/users/requestPasswordResetByEmail":
                return ClientController.requestPasswordResetByEmail(req);
            case "v2/requestPhoneVerifyForBind":
                return ClientController.requestPhoneVerifyForBind(req);
            case "v2/phoneVerifyForBind":
                return ClientController.phoneVerifyForBind(req);
            case "v2/users/thirdparty/bind/joobotid":
                return ClientController.bindSelvetroId(req);
            case "v2/users/{userId}/profile":
                return ClientController.getUserProfile(req);
            case "/v2/promotion/invitation":
                return ClientController.getInvitation(req);
            // sync and devices
            case "v2/joopic/synccheck":
                return ClientController.syncCheck(req);
            case "v2/joopic/sync":
                return ClientController.sync(req);
            case "v2/devices":
                return ClientController.registerDevice(req);
            case "v2/jooid":
                return ClientController.allocateObjectIds(req);
            // shared albums
            case "v2/joopic/galleries/creator/face2face":
                return ClientController.face2face(req);
            case "v2/joopic/galleries/creator/face2face/{userid}":
                return ClientController.quitFace2face(req);
            case "/v2/joopic/galleries/{galleryId}/members":
                return ClientController.joinGallery(req);
            case "/v2/joopic/galleries/{galleryId}/members/{userId}":
                return ClientController.removeGalleryMember(req);
            case "v2/joopic/galleries/{galleryId}/profile":
                return ClientController.getGalleryProfile(req);
            case "/v2/joopic/galleries/{galleryId}/profile/patch":
                return ClientController.patchGalleryProfile(req);
            case "/v2/joopic/galleries/{galleryId}/objects/batch/delete":
                return ClientController.deleteGalleryObjects(req);
            case "v2/objects/{objectId}/profile":
                return ClientController.getObjectProfile(req);
            case "/v2/objects/%1$s/likecount":
                return ClientController.likeObject(req);
            case "v2/joopic/h5":
                return ClientController.publishH5(req);
            case "v2/objects":
                return ClientController.publishObject(req);
            case "v2/joopic/users/{userId}/posts/":
                return ClientController.getUserPosts(req);
            // payment
            case "v2/selvetro/mall/trade/alipay/prepay":
                return ClientController.alipayPrepay(req);
            case "v2/selvetro/mall/trade/wechatpay/prepay":
                return ClientController.wechatPrepay(req);
            case "/v2/selvetro/mall/trade/alipay/app/notify":
                return ClientController.alipayNotify(req);
            case "/v2/selvetro/mall/trade/wechatpay/app/notify":
                return ClientController.wechatNotify(req);
            case "v3/selvetro/mall/trade/walletpay/pay":
                return ClientController.walletPay(req);
            case "v3/users/wallet/password":
                return ClientController.setWalletPassword(req);
            case "v3/joopic/iap/items":
                return ClientController.getIapItems(req);
            case "v3/joopic/iap/google/verify":
                return ClientController.verifyGooglePurchase(req);
            // The whole template, query part included, is the key; the real ids are not part of
            // the command string.
            case "/v3/joopic/iap/users/{userId}/items/{itemId}?galleryId={galleryId}&objectId={objectId}":
                return ClientController.checkPhotoBought(req);
            // v3 account and devices
            case "/v3/users/signin":
                return ClientController.signInV3(req);
            case "/v3/users/grantSignInQRCode":
                return ClientController.grantSignInQRCode(req);
            case "v3/users/{userId}/products":
                return ClientController.bindProductByCode(req);
            // The literal "%s" is part of the key; no formatting happens before the match.
            case "v3/users/%s/products/batch/delete":
                return ClientController.unbindProducts(req);
            case "/v3/users/products-and-gift-space/delete":
                return ClientController.deleteProductAndGiftSpace(req);
            case "v3/users/activity/reward":
                return ClientController.claimActivityReward(req);
            case "/v3/users/activity/reward/cancel":
                return ClientController.cancelActivityReward(req);
            case "v3/users/%s":
                return ClientController.setDefaultGallery(req);
            case "v3/server/latency":
                return ClientController.getServerLatency(req);
            // v3 storage and albums
            case "v3/users/%s/storage/details":
                return ClientController.getStorageDetails(req);
            case "v3/storage/entity/instant/upload":
                return ClientController.instantUpload(req);
            case "v3/storage/object/batch/delete":
                return ClientController.deleteStorageObjects(req);
            case "v3/joopic/galleries/{galleryId}":
                return ClientController.updateGalleryDescription(req);
            case "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected":
                return ClientController.selectObject(req);
            // Differs from the key above only in having galleryId without braces, and that
            // difference alone decides between selecting and unselecting an object.
            case "v3/joopic/galleries/galleryId/objects/{objectId}/selected":
                return ClientController.unselectObject(req);
            case "v3/joopic/galleries/{galleryId}/objects/{objectId}/comment":
                return ClientController.setObjectComment(req);
            case "v3/joopic/galleries/objects/tipAd":
                return ClientController.getTipAd(req);
            case "v3/users/album/h5/":
                return ClientController.unpublishH5(req);
            // mall
            case "tools/packages/shoppingcart/api/v1/user_addresses":
                return ClientController.getUserAddresses(req);
            case "tools/packages/shoppingcart/api/v1/user_orders":
                return ClientController.getUserOrders(req);
            case "tools/packages/shoppingcart/api/v1/one_order":
                return ClientController.getOrder(req);
            case "tools/packages/shoppingcart/api/v1/user_coupons_new_app":
                return ClientController.getCoupons(req);
            case "tools/packages/shoppingcart/api/v1/mall_item_detail":
                return ClientController.getItemDetail(req);
            case "tools/packages/shoppingcart/api/v1/insert_address":
            case "tools/packages/shoppingcart/api/v1/update_address":
            case "tools/packages/shoppingcart/api/v1/del_address":
            case "tools/packages/shoppingcart/api/v1/place_order":
            case "tools/packages/shoppingcart/api/v1/user_cancel":
            case "tools/packages/shoppingcart/api/v1/user_confirm_received.php":
                // These six mall commands share one method, and apart from the default branch this
                // is the only case that passes cmd on, so mall can tell which of the six it is
                // serving.
                return ClientController.mall(cmd, req);
            default:
                // Any other command, for example "v3/foo", is sent to the generic request together
                // with its command string rather than being dropped.
                return ClientController.request(cmd, req);
        }
    }
}
