/*
 * Routes network replies, which arrive as Messages with what 255 and a Bundle whose "joopic_cmd"
 * names the request, to the right handling for each command. Depending on the command, a reply's
 * fields are copied into the shared UserInfo singleton and saved through its table-update calls.
 * Other replies start a worker thread that downloads the head and home-background images, or send
 * a follow-up "joopic/sync" request to the client handler. Results are forwarded to whichever UI
 * handler UserInfo currently holds, using the what codes 4080, 4081, 4082 or 4095. A
 * "joopic/synccheck" reply with Code 2018 and a nonzero SyncSelector leads to a "joopic/sync"
 * request, and the reply to that request stores the sync key and the bound products. A static
 * listener list can be filled and emptied, but the dispatch code never reads it.
 */
package com.selvetro.joopic.Util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.bean.ProductBindBean;
import com.selvetro.joopic.clientNetWorks.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Handler callback for reply messages; it keeps no per-instance state, so every instance reads and
 * writes the same UserInfo and listener list.
 */
public class MainCallback implements Handler.Callback{

    /**
     * Obtained once when the class loads; all branches below read UI handlers and write profile
     * data through this shared object.
     */
    private static UserInfo         userInfo = UserInfo.getmUserInfo();
    private static MyLogger         log = MyLogger.getLogger("MainCallBacks");
    /**
     * Static, so listeners registered through any MainCallback instance share one list.
     */
    private static ArrayList<OnDataloadedListener> listeners;

    static {
        listeners = new ArrayList<OnDataloadedListener>();
    }
    public interface OnDataloadedListener {
        void onDataLoaded();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with what 255 are processed; any other message skips the switch and just
        // returns false.
        if (255 == msg.what) {
            Bundle respond = msg.getData();

            // Each case compares the exact command string, and a command with no matching case is
            // ignored.
            switch (respond.getString("joopic_cmd")){
                // A "users" reply is forwarded to the UI handler here and then runs all of the
                // "users/signin" handling below.
                case "users":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4095;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    // falls through to the sign-in handling
                case "users/signin":
                    // Profile fields are copied only for Code 2002; for any other code UserInfo is
                    // left unchanged, but the reply is still forwarded.
                    if(2002 == respond.getInt("Code")){
                        userInfo.setmRegType(               respond.getString("RegType"));
                        userInfo.setmLoginId(               respond.getString("LoginId"));
                        userInfo.setmUserId(                respond.getString("UserId"));
                        userInfo.setmPhoneNumber(           respond.getString("Phone"));
                        userInfo.setmPhoneVerify(           respond.getInt("PhoneVerify"));
                        userInfo.setmEmail(                 respond.getString("Email"));
                        userInfo.setmEmailVerify(           respond.getInt("EmailVerify"));
                        userInfo.setmSelvetroToken(           respond.getString("SelvetroToken"));
                        userInfo.setmUserNickname(          respond.getString("Nickname"));
                        userInfo.setmUserGender(            respond.getInt("Gender"));
                        userInfo.setmArea(                  respond.getString("Area"));
                        userInfo.setmCreateTime(            respond.getString("CreateTime"));
                        userInfo.setmLastUpdate(          respond.getString("LastUpdate"));
                        userInfo.setmHeadImageUrl(          respond.getString("HeadImageUrl"));
                        userInfo.setmHomePageUrl(           respond.getString("HomepageBgUrl"));
                        userInfo.setmUserWeChat(            respond.getString("WeChat"));
                        userInfo.setmUserQQ(                respond.getString("QQ"));
                        userInfo.setmUserWeibo(             respond.getString("Weibo"));
                        // Login time is taken from the device clock in milliseconds, not from the
                        // reply.
                        userInfo.setMlastLoginTime(System.currentTimeMillis());
                        userInfo.logIn();
                    }

                    //hand over to UI handler
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4095;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    // Code 2002 clears the cached images and downloads new ones, ending with what
                    // 4081; any other code sends what 4080 instead.
                    if(2002 ==  respond.getInt("Code")) {
                        File file_head = new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                        File file_home = new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");

                        // Old files are deleted on this thread before the worker starts, so the
                        // worker writes to fresh paths; a failed delete is only printed and the
                        // download still runs.
                        if(file_head.exists()){
                            try {
                                FileUtils.forceDelete(file_head);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if(file_home.exists()){
                            try {
                                FileUtils.forceDelete(file_home);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Downloads run off the handler thread. Each download has its own try
                        // block, so a failed head image does not stop the background image
                        // download.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                log.e("更新图片");
                                try {
                                    log.i("userInfo.getmHeadImageUrl()" + userInfo.getmHeadImageUrl());
                                    HttpUtils.saveUrlToFile(userInfo.getmHeadImageUrl(), ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    log.i("userInfo.getmHomePageUrl()" + userInfo.getmHomePageUrl());
                                    HttpUtils.saveUrlToFile(userInfo.getmHomePageUrl(), ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The UI handler is read again after the downloads finish, so the
                                // 4081 message goes to whichever handler is current at that point,
                                // or nowhere if none is set.
                                if(userInfo.getmCurrentUiHandler() != null){
                                    Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                                    msgToFragment.what = 4081;
                                    msgToFragment.sendToTarget();
                                }
                            }
                        }).start();
                    }else{
                        // A failed sign-in sends what 4080 with no data attached.
                        if(userInfo.getmCurrentUiHandler() != null){
                            Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                            msgToFragment.what = 4080;
                            msgToFragment.sendToTarget();
                        }
                    }
                    break;

                // A password reply is only forwarded to the UI handler, with the reply bundle
                // attached; UserInfo is not changed.
                case "users/password":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4095;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;

                case "users/profile":
                    // Both image-URL setters return a value, and the results are ORed into ret;
                    // nothing later in this method reads ret.
                    Boolean ret = false;
                    int code = respond.getInt("Code");

                    // Codes 2004 and 2005 both copy the profile and save it to the user table;
                    // other codes skip the copy and reach the 4080 message below.
                    if((2004 == code) ||
                       (2005 == code)){
                        userInfo.setmRegType(               respond.getString("RegType"));
                        userInfo.setmLoginId(               respond.getString("LoginId"));
                        userInfo.setmUserId(                respond.getString("UserId"));
                        userInfo.setmPhoneNumber(           respond.getString("Phone"));
                        userInfo.setmPhoneVerify(           respond.getInt("PhoneVerify"));
                        userInfo.setmEmail(                 respond.getString("Email"));
                        userInfo.setmEmailVerify(           respond.getInt("EmailVerify"));
                        userInfo.setmSelvetroToken(           respond.getString("SelvetroToken"));
                        userInfo.setmUserNickname(          respond.getString("Nickname"));
                        userInfo.setmUserGender(            respond.getInt("Gender"));
                        userInfo.setmArea(                  respond.getString("Area"));
                        userInfo.setmCreateTime(            respond.getString("CreateTime"));
                        userInfo.setmLastUpdate(          respond.getString("LastUpdate"));
                        ret = ret | userInfo.setmHeadImageUrl(          respond.getString("HeadImageUrl"));
                        ret = ret | userInfo.setmHomePageUrl(           respond.getString("HomepageBgUrl"));
                        userInfo.setmUserWeChat(            respond.getString("WeChat"));
                        userInfo.setmUserQQ(                respond.getString("QQ"));
                        userInfo.setmUserWeibo(             respond.getString("Weibo"));
                        userInfo.userUpdateUserTable();

                    }

                    // For 2004 the images are downloaded again with no delete first, and the break
                    // skips the 4080 message; for example, code 2005 saves the profile, logs, then
                    // sends 4080.
                    if(2004 == code){
                        log.e("successfully got user profile!");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                log.e("更新图片");
                                try {
                                    log.e("userInfo.getmHeadImageUrl()" + userInfo.getmHeadImageUrl());
                                    HttpUtils.saveUrlToFile(userInfo.getmHeadImageUrl(), ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    HttpUtils.saveUrlToFile(userInfo.getmHomePageUrl(), ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if(userInfo.getmCurrentUiHandler() != null){
                                    Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                                    msgToFragment.what = 4081;
                                    msgToFragment.sendToTarget();
                                }
                            }
                        }).start();
                        // This break leaves the switch, so a 2004 reply ends with the worker's
                        // 4081 message only.
                        break;
                    }

                    if(code == 2005){
                        log.e("successfully put user profile!");
                    }

                    // This line is reached for 2005 and for every code other than 2004, so the UI
                    // gets 4080 whether or not the profile was saved.
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4080;
                        msgToFragment.sendToTarget();
                    }

                    break;

                // A bind reply is forwarded with what 4081 and the reply data; the product list in
                // UserInfo is not changed here.
                case "products/bind":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4081;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;

                // An email reply is only logged when Code is 2009, and nothing is sent to any
                // handler.
                case "email":

                    if(2009 == respond.getInt("Code")){
                        log.e("email send ok!");
                    }
                    break;

                // Avatar replies are forwarded to the UI handler with what 4082 and the reply
                // bundle.
                case "users/avator":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;

                // Background-image replies are forwarded with the same what code, 4082, as avatar
                // replies.
                case "users/homepagebg":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;

                // The UI handler always hears about a sync-check reply first; a follow-up sync
                // request is sent only under the condition below.
                case "joopic/synccheck":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }

                    // A follow-up request needs both Code 2018 and a nonzero SyncSelector; for
                    // example, Code 2018 with SyncSelector 0 only forwards the reply.
                    if((2018 == respond.getInt("Code")) &&
                       (0 != respond.getInt("SyncSelector"))){
                        Bundle bundle = new Bundle();
                        bundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
                        // The stored key is left out when it is the literal text "null" in any
                        // letter case, so the request then goes out without a SyncKey entry.
                        if(!"null".equalsIgnoreCase(userInfo.getmSyncKey())){
                            bundle.putString("SyncKey", userInfo.getmSyncKey());
                        }
                        bundle.putString("joopic_cmd","joopic/sync");
                        // The request goes to the client handler, not the UI handler, and its
                        // reply later arrives here as the "joopic/sync" case.
                        Message newMsg = userInfo.getmClientHandler().obtainMessage();
                        newMsg.setData(bundle);
                        newMsg.sendToTarget();
                    }
                    break;

                case "joopic/sync":
                    // Any code other than 2019 is logged and breaks out at once, so no handler is
                    // told, and neither the sync key nor the products change.
                    if(2019 != respond.getInt("Code")){
                        log.e("Sync failed!!!!!"+respond.getString("Message"));
                        break;
                    }

                    // Profile fields are read from a nested "Profile" bundle, and only when
                    // ProfileState is nonzero.
                    if(0 != respond.getInt("ProfileState")){

                        // The profile fields are read from this nested bundle, not from the
                        // top-level reply as in the other cases.
                        Bundle bundle = (Bundle) respond.getParcelable("Profile");
                        userInfo.setmRegType(               bundle.getString("RegType"));
                        userInfo.setmLoginId(               bundle.getString("LoginId"));
                        userInfo.setmUserId(                bundle.getString("UserId"));
                        userInfo.setmPhoneNumber(           bundle.getString("Phone"));
                        userInfo.setmPhoneVerify(           bundle.getInt("PhoneVerify"));
                        userInfo.setmEmail(                 bundle.getString("Email"));
                        userInfo.setmEmailVerify(           bundle.getInt("EmailVerify"));
                        userInfo.setmSelvetroToken(           bundle.getString("SelvetroToken"));
                        userInfo.setmUserNickname(          bundle.getString("Nickname"));
                        userInfo.setmUserGender(            bundle.getInt("Gender"));
                        userInfo.setmArea(                  bundle.getString("Area"));
                        userInfo.setmCreateTime(            bundle.getString("CreateTime"));
                        userInfo.setmLastUpdate(          bundle.getString("LastUpdate"));
                        userInfo.setmHeadImageUrl(          bundle.getString("HeadImageUrl"));
                        userInfo.setmHomePageUrl(           bundle.getString("HomepageBgUrl"));
                        userInfo.setmUserWeChat(            bundle.getString("WeChat"));
                        userInfo.setmUserQQ(                bundle.getString("QQ"));
                        userInfo.setmUserWeibo(             bundle.getString("Weibo"));
                    }
                    // The sync key is stored even when ProfileState is 0, and a later sync check
                    // sends this value.
                    userInfo.setmSyncKey(respond.getString("SyncKey"));
                    if(0 < respond.getInt("ProductBindCount")){
                        // The loop below needs the array to hold at least ProductBindCount
                        // entries; a count of 0 or less skips the array entirely.
                        Bundle[] list = (Bundle[])((Bundle[])respond.getParcelableArray("ProductList"));
                        // The count is read from the reply on each pass. Each entry becomes a new
                        // bean that is added to UserInfo, so a count of 3 adds beans for entries
                        // 0, 1 and 2.
                        for(int i = 0; i < respond.getInt("ProductBindCount"); i++){
                            ProductBindBean bean = new ProductBindBean();
                            bean.setProductName(list[i].getString("ProductName"));
                            bean.setProductLabel(list[i].getString("ProductLabel"));
                            bean.setProductSn(list[i].getString("ProductSn"));
                            bean.setHardwareId(list[i].getString("HardwareId"));
                            bean.setPublicKey(list[i].getString("PublicKey"));
                            bean.setBindTime(list[i].getLong("BindTime"));
                            bean.setFromUserId(list[i].getLong("FromUserId"));
                            bean.setOwner(list[i].getInt("Owner"));
                            log.e(bean.toString());
                            userInfo.addProductBinded(bean);
                        }
                    }

                    log.e("onDataLoaded sendint reply msg to handler!!!!");
                    // Tab page 2 gets a bare 4082 with no data, and this message is sent before
                    // the tables are written below.
                    if(userInfo.getmTabPageHandler(2) != null){
                        log.e("onDataLoaded send reply msg to handler!!!!");
                        Message msgToFragment = userInfo.getmTabPageHandler(2).obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.sendToTarget();
                    }

                    // The user table and the product table are written after all fields and
                    // products have been applied to UserInfo.
                    userInfo.userUpdateUserTable();
                    userInfo.userUpdateProductTable();

                    // The current UI handler gets 4082 with the full reply, after the tab page
                    // message has been sent.
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;


                // Gallery creation replies are forwarded as-is with what 4082; nothing is stored
                // in UserInfo.
                case "v2/joopic/galleries/creator/face2face":
                    if(userInfo.getmCurrentUiHandler() != null){
                        Message msgToFragment = userInfo.getmCurrentUiHandler().obtainMessage();
                        msgToFragment.what = 4082;
                        msgToFragment.setData(respond);
                        msgToFragment.sendToTarget();
                    }
                    break;

                // For sign-out, the Code 2003 branch is empty and no handler is told, so this case
                // changes nothing.
                case "users/signout":
                    if(2003 == respond.getInt("Code")){

                    }
                    break;

            }

        }

        // Returning false makes the Handler also run its own handleMessage for every message,
        // whether it was processed here or not.
        return false;
    }

    /**
     * Null and an already-registered listener are ignored, so each listener appears at most once;
     * the log shows the list size after the call.
     */
    public void setOnDataloadedListener(OnDataloadedListener listener) {
        if (listener != null && (!listeners.contains(listener))) {
            listeners.add(listener);
        }
        log.e("setOnDataloadedListener cnt:"+listeners.size());
    }

    /**
     * Removes one matching entry; removing a listener that was never added leaves the list
     * unchanged.
     */
    public void removeListener(OnDataloadedListener listener){
        listeners.remove(listener);
    }
}
