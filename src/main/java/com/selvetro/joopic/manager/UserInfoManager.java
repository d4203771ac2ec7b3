/*
 * Keeps the signed-in user's profile, session token, sync key and bound-product list in static
 * fields behind one shared instance from getmUserInfo, and copies them to and from local database
 * tables. At startup, initUserInfo creates the client handler and loads the stored user row,
 * restoring the session only when the last login is under 180 days old. It then loads bound
 * products, reads the app version and may send a sync check. Server requests travel as Bundles
 * carrying a "joopic_cmd" entry to a client Handler that initClient creates once. The class also
 * drives fragment navigation, per-tab handlers, the main activity's bottom tab bar and location
 * updates; logOut wipes session state, tables, downloads and temp images.
 */
package com.selvetro.joopic.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.controller.impl.ClientCallback;
import com.selvetro.joopic.controller.support.ClientWorker;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.DbUserInfoManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.db.beans.UserInfoBean;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.NotificationBean;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class UserInfoManager {
    /**
     * Coordinates are shared by every caller: getLocation first writes fixed defaults here, and
     * MLocationListener overwrites them on each GPS update.
     */
    private static double latitude;
    private static double longitude;
    public static final int REFRESH_FRAGMENT = 0x010f;
    /**
     * The literal text "null" marks a missing string value: logOut and initUserInfo reset fields
     * to it, and the URL setters, SyncCheck, sync and initUserInfo compare against it
     * case-insensitively.
     */
    public static final String NULL_STR = "null";
    private static MyLogger log = MyLogger.getLogger(UserInfoManager.class.getSimpleName());
    private static SQLiteDatabase db;
    /**
     * While true, popStackedPage hands the back action to mBackPressedListener instead of popping
     * the back stack; pauseBackup sets the flag and the listener together.
     */
    private static boolean mPauseBackup = false;
    private static OnBackPressedListener mBackPressedListener;

    private static int secretCode;
    public static int getSecretCode() {
        return secretCode;
    }
    public static void setSecretCode(int secretCode) {
        UserInfoManager.secretCode = secretCode;
    }
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * A weak reference, so this process-long singleton does not keep the main activity alive; it
     * stays null until setMainActivityContext runs, and setCurrentPage and getTabHosts check for
     * that.
     */
    private static WeakReference<Context> mainActivity;
    private static View[] mTabViews;
    //main fragments index
    public static final  int INDEX_ALBUM = 0;
    public static final  int INDEX_SHARE_ALBUM = 1;
    public static final  int INDEX_PARTNER = 2;
    public static final  int INDEX_ME_INFO = 3;
    public static final  int INDEX_SHOPPING_MALL = 4;
    /**
     * One slot per INDEX_ constant, but setmTabPageHandler only fills indexes 0 to 3, so the
     * INDEX_SHOPPING_MALL slot stays null and setCurrentPage(4) installs a null UI handler.
     */
    private static Handler[] mTabHandler = new Handler[5];

    /**
     * Updated only by nextStackedPage; the other navigation methods leave it pointing at the last
     * stacked fragment.
     */
    private static Fragment mCurrentFragment;

    /**
     * Sent as the Name of the first product entry in every SyncCheck request.
     */
    private static final String mAppName = "JoopicAppAndroid";
    private static String mAppVersion;
    private static int mAppVerCode;


    /**
     * 86,400,000 ms; initUserInfo multiplies it by 180 to get a login validity window of
     * 15,552,000,000 ms.
     */
    private static final long DAY_SEC_MILLIS = 24 * 3600 * 1000L;
    private static String mLoginId;
    private static String mPassword;
    private static long mlpreIndentifyCodeTime;
    /**
     * The getter boxes the primitive, and the setter unboxes its argument, so passing null to the
     * setter throws NullPointerException.
     */
    public Long getMlpreIndentifyCodeTime() {
        return mlpreIndentifyCodeTime;
    }

    public void setMlpreIndentifyCodeTime(Long mlpreIndentifyCodeTime) {
        this.mlpreIndentifyCodeTime = mlpreIndentifyCodeTime;
    }

    /**
     * Starts at 1, so setCurrentPage(1) does nothing until the index is changed through
     * setmCurrentTabIndex.
     */
    private static int mCurrentTabIndex = 1;

    /**
     * Capped at MAX_UI_HANDLERS by setUIHandler, which evicts the oldest entry first.
     */
    private List<Handler> mUIHandlers;  // Total is 5.

    /**
     * Replaced by sendMessage on each request, by setCurrentPage and by setmTabPageHandler for the
     * active tab.
     */
    private static Handler mCurrentUiHandler;
    /**
     * Created at most once by initClient and kept for the life of the process; getmClientHandler
     * recreates it if it is still null.
     */
    private static Handler mClientHandler; // handler associated with server interaction.
    private static boolean mRefreshInfo;
    /**
     * Container view id used by nextStackedPage and nextPage; initUserInfo sets it to 1 for a
     * restored session, otherwise it stays 0 until setmCurrentContainer is called.
     */
    private static int mCurrentContainer;

    /**
     * Eagerly created singleton; the constructor is private, so callers must go through
     * getmUserInfo.
     */
    private static UserInfoManager mUserInfo = new UserInfoManager();

    /**
     * Holds NULL_STR until a key is known; sync and SyncCheck leave SyncKey out of the request
     * while it has that value.
     */
    private static String mSyncKey;

    /**
     * Epoch milliseconds; it is read back from the user table as a string and compared with the
     * current time to decide whether a stored session is still valid.
     */
    private static long mlastLoginTime;

    // 维护当前应用已经获取的绑定设备信息.
    private static ArrayList<ProductBindBean> mProductArrayList = new ArrayList<ProductBindBean>();

    /**
     * Set by logIn and by a restored session, cleared by logOut; it gates SyncCheck and the
     * product and version loading in initUserInfo.
     */
    private static boolean mIsLogedIn = false;

    public String getmAppVersion(){
        return mAppVersion;
    }

    public int getmAppCode() {
        return mAppVerCode;
    }

    public int getmCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    public void setmCurrentTabIndex(int mCurrentTabIndex) {
        this.mCurrentTabIndex = mCurrentTabIndex;
    }

    /**
     * With backup paused, the listener alone handles back and the fragment stack is untouched;
     * pauseBackup must have supplied a listener before the flag is set to true.
     */
    public void popStackedPage(Activity act, FragmentManager fm) {
        if (mPauseBackup) {
            mBackPressedListener.onBackPressed();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Replaces whatever is in mCurrentContainer and pushes the change onto the back stack, so
     * popStackedPage can reverse it with the pop animations. The fragment is tagged with its
     * simple class name. commitAllowingStateLoss lets this run after the activity saved its state,
     * at the cost of losing the change if that state is restored.
     */
    public void nextStackedPage(FragmentManager fm, Fragment frag) {
        mCurrentFragment = frag;

        fm.beginTransaction()
                .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(mCurrentContainer, frag, frag.getClass().getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Pops the whole back stack (a null name with INCLUSIVE pops every entry), then replaces the
     * container without adding to the stack, so back no longer returns to earlier pages. The pop
     * is queued before the commit, so it runs first even though the transaction was begun earlier.
     */
    public void nextPage(FragmentManager fm, Fragment frag) {
        FragmentTransaction tx = fm.beginTransaction();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // clear up middle fragments.
        tx.setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(mCurrentContainer, frag, frag.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Same as nextStackedPage, but it always targets R.id.fragment_container and leaves
     * mCurrentFragment unchanged.
     */
    public void nextStackedUserPage(FragmentManager fm, Fragment frag) {
        fm.beginTransaction()
                .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, frag, frag.getClass().getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Same clearing behaviour as nextPage, applied to R.id.fragment_container instead of
     * mCurrentContainer.
     */
    public void nextUserPage(FragmentManager fm, Fragment frag) {
        FragmentTransaction tx = fm.beginTransaction();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // clear up middle fragments.
        tx.setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out,
                R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, frag, frag.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public String getmSyncKey() {
        return mSyncKey;
    }

    public void setmSyncKey(String mSyncKey) {
        this.mSyncKey = mSyncKey;
    }

    public void setMlastLoginTime(long mlastLoginTime) {
        this.mlastLoginTime = mlastLoginTime;
    }

    /**
     * Returns the shared list itself, so changes made by callers show up in SyncCheck,
     * userUpdateProductTable and toString.
     */
    public ArrayList<ProductBindBean> getProductArrayList() {
        return mProductArrayList;
    }


    // 添加绑定产品的信息.
    public void addProductBinded(ProductBindBean bean) {
        MyLog.i("ljp", "   addProductBinded:" + bean.toString());
        // A bean is rejected when any existing entry matches it, ignoring case, on serial number,
        // hardware id or label, checked in that order. For example, with "AB12" already listed,
        // adding "ab12" returns without a change. Only a bean that matches none of the three
        // fields is appended.
        Iterator<ProductBindBean> iterator = mProductArrayList.iterator();
        while (iterator.hasNext()) {
            ProductBindBean tmpBean = iterator.next();
            if (tmpBean.getProductSn().equalsIgnoreCase(bean.getProductSn())) {
                MyLog.i("ljp", "   sn equals:" + tmpBean.toString());
                return;
            }
            if (tmpBean.getHardwareId().equalsIgnoreCase(bean.getHardwareId())) {
                MyLog.i("ljp", "   hardwareId equals:" + tmpBean.toString());
                return;
            }
            if (tmpBean.getProductLabel().equalsIgnoreCase(bean.getProductLabel())) {
                MyLog.i("ljp", "   label equals:" + tmpBean.toString());
                return;
            }
        }

        mProductArrayList.add(bean);
    }

    public void addNotification(NotificationBean bean) {
        // The notification is stored before the broadcast is sent, so receivers of
        // "action_notification_added" can read it back from the table.
        DbNotificationManager.INSTANCE.create(bean);
        AppContext.context.sendBroadcast(new Intent("action_notification_added"));
    }

    /**
     * Writes the current in-memory profile to the user table, so every profile setter must be
     * called before logIn for the stored row to be complete.
     */
    public void logIn() {
        mIsLogedIn = true;
        //确认用户登录页面登录成功
        userUpdateUserTable();
    }

    /**
     * Does nothing without a live main activity. Otherwise it runs on the UI thread: it stops the
     * controller, clears local state through logOut, queues a signout request, then replaces the
     * main activity with the welcome screen.
     */
    public void logOutWithActivitiesClose() {
        final Activity activity = MainActivity.getActivity();
        if (activity == null) {
            log.e("invalid logout action, main activity does not exist!");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭websocket.
                CamBuddyManager.getController().stop();
                log.e("关闭websocket:" + System.currentTimeMillis());
                UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                // logOut does not reset mRegType or mLoginId, so both still hold the signed-out
                // user's values when the signout bundle is built below.
                userInfo.logOut();

                // Inform the server to clear authentication token
                Bundle data = new Bundle();
                data.putString("RegType", userInfo.getmRegType());
                data.putString("LoginId", userInfo.getmLoginId());
                data.putString("Action", "signOut");
                log.e("signout !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // Logs a stack trace showing which caller started the sign-out.
                log.e(new Exception());
                data.putString("joopic_cmd", "users/signout");
                // The request is only queued on the client handler; the activity is finished
                // without waiting for the server to answer.
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();

                //跳转到登录页面。
                AppCompatActivity activity = MainActivity.getActivity();
                activity.finish();
                Intent intent = new Intent(activity, WelcomeActivityN.class);
                // Starts the welcome screen with the fromSplash extra set to true.
                intent.putExtra("fromSplash", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Clears the in-memory products, cancels the download manager's tasks for the values 4 and 5,
     * and drops web connections. It then empties the user, connection, product and hardware
     * tables, so the next initUserInfo finds no stored user.
     */
    public void logOut() {
        mProductArrayList.clear();

        DownloadManagerImpl downloadManager = DownloadService.getDownloadManager();
        downloadManager.cancelTasks(4);
        downloadManager.cancelTasks(5);

        // clear all web connection.
        CamBuddyManager.clear();

        //恢复本地的默认登录信息
        DbUserInfoManager.INSTANCE.deleteAll();
        DbConnectInfoManager.INSTANCE.deleteAll();
        DbProductBindManager.INSTANCE.deleteAll();
        DbLatestHardwareManager.INSTANCE.deleteAll();
        // Only the login flag, token, user id, sync key and the two image URLs are reset here; the
        // nickname, phone, email, login id and other profile fields keep their values until they
        // are reloaded or set again.
        mIsLogedIn = false;
        mSelvetroToken = NULL_STR;
        mUserId = NULL_STR;
        mSyncKey = NULL_STR;
        mHomePageUrl = NULL_STR;
        mHeadImageUrl = NULL_STR;

        // Each temp image is deleted in its own try block, so a failure on the head image does not
        // stop the home background from being removed.
        try {
            File tmpHeadImageFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
            if(tmpHeadImageFile.exists()){
                FileUtils.forceDelete(tmpHeadImageFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File temHomePageImageFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
            if(temHomePageImageFile.exists()){
                FileUtils.forceDelete(temHomePageImageFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean isLoggedIn() {
        return mIsLogedIn;
    }

    private static String mSmsCode;
    public String getmSmsCode() {
        return mSmsCode;
    }

    public void setmSmsCode(String mSmsCode) {
        this.mSmsCode = mSmsCode;
    }

    // client handler lifecycle is the whole applicaiton.
    public Handler getmClientHandler() {
        // When called before initUserInfo, the handler is created here after logging an error, so
        // callers do not get null back.
        if (mClientHandler == null) {
            log.e("invalid status, client should be already inited!");
            initClient();
        }

        return mClientHandler;
    }

    public String getmLoginId() {
        return mLoginId;
    }

    public void setmLoginId(String mLoginId) {
        this.mLoginId = mLoginId;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public Handler getmCurrentUiHandler() {
        return mCurrentUiHandler;
    }

    /**
     * Returns the handler it replaces, so a caller can put it back later.
     */
    public Handler setmCurrentUiHandler(Handler mCurrentUiHandler) {
        Handler preHandler = this.mCurrentUiHandler;
        this.mCurrentUiHandler = mCurrentUiHandler;
        return preHandler;
    }

    private static final int MAX_UI_HANDLERS = 5;
    /**
     * Adding a handler that is already listed does nothing and keeps its position. Otherwise the
     * oldest handler is dropped once five are held: with A to E registered, adding F leaves B to
     * F.
     */
    public void setUIHandler(Handler uiHandler) {
        if (!mUIHandlers.contains(uiHandler)) {
            if (mUIHandlers.size() >= MAX_UI_HANDLERS) {
                mUIHandlers.remove(0);
            }
            mUIHandlers.add(uiHandler);
        }
    }

    /**
     * Returns false for null or for a handler that is not listed. The loop breaks right after the
     * remove, which keeps the iterator from touching the modified list.
     */
    public boolean removeUIHandler(Handler uiHandler) {
        boolean res = false;
        if (uiHandler != null) {
            for (Handler handler : mUIHandlers) {
                if (uiHandler.equals(handler)) {
                    mUIHandlers.remove(uiHandler);
                    Log.d("ljx", "--------removeUIHandler------uiHandler:" + uiHandler + " remove ok");
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public List<Handler> getmUIHandlers() {
        return mUIHandlers;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserNickname() {
        return mUserNickname;
    }

    public void setmUserNickname(String mUserNickname) {
        // The exact string "null" is replaced with a fixed placeholder label shown as the
        // nickname; any other value is stored as given.
        if (mUserNickname.equals(NULL_STR)) {
            this.mUserNickname = "设置昵称";
        } else {
            this.mUserNickname = mUserNickname;
        }

    }

    public int getmUserGender() {
        return mUserGender;
    }

    public void setmUserGender(int mUserGender) {
        this.mUserGender = mUserGender;
    }

    public String getmRegType() {
        return mRegType;
    }

    public void setmRegType(String mRegType) {
        this.mRegType = mRegType;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public int getmPhoneVerify() {
        return mPhoneVerify;
    }

    public void setmPhoneVerify(int mPhoneVerify) {
        this.mPhoneVerify = mPhoneVerify;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public int getmEmailVerify() {
        return mEmailVerify;
    }

    public void setmEmailVerify(int mEmailVerify) {
        this.mEmailVerify = mEmailVerify;
    }

    public String getmSelvetroToken() {
        return mSelvetroToken;
    }

    public void setmSelvetroToken(String mSelvetroToken) {
        this.mSelvetroToken = mSelvetroToken;
    }

    public String getmArea() {
        return mArea;
    }

    public void setmArea(String mArea) {
        this.mArea = mArea;
    }

    public String getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getmLastUpdate() {
        return mLastUpdate;
    }

    public void setmLastUpdate(String mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    public String getmHeadImageUrl() {
        return mHeadImageUrl;
    }

    /**
     * Returns true only when a real URL differs, ignoring case, from the stored one. For example,
     * stored "img1" and new "IMG1" give false and no change. A null or "null" argument resets the
     * field to NULL_STR and returns false.
     */
    public boolean setmHeadImageUrl(String mHeadImageUrl) {
        boolean headIsChange = false;
        if (mHeadImageUrl == null || NULL_STR.equalsIgnoreCase(mHeadImageUrl)) {
            this.mHeadImageUrl = NULL_STR;
            return false;
        }

        if (!mHeadImageUrl.equalsIgnoreCase(this.mHeadImageUrl)) {
            headIsChange = true;
            this.mHeadImageUrl = mHeadImageUrl;
        }
        return headIsChange;
    }

    public String getmHomePageUrl() {
        return mHomePageUrl;
    }

    /**
     * Same rules as setmHeadImageUrl, and it also logs the incoming URL.
     */
    public boolean setmHomePageUrl(String mHomePageUrl) {
        boolean homePageIsChanged = false;
        if (mHomePageUrl == null || NULL_STR.equalsIgnoreCase(mHomePageUrl)) {
            this.mHomePageUrl = NULL_STR;
            return false;
        }
        log.e(mHomePageUrl);
        if (!mHomePageUrl.equalsIgnoreCase(this.mHomePageUrl)) {
            homePageIsChanged = true;
            this.mHomePageUrl = mHomePageUrl;
        }

        return homePageIsChanged;
    }

    public String getmUserWeChat() {
        return mUserWeChat;
    }

    public void setmUserWeChat(String mUserWeChat) {
        this.mUserWeChat = mUserWeChat;
    }

    public String getmUserQQ() {
        return mUserQQ;
    }

    public void setmUserQQ(String mUserQQ) {
        this.mUserQQ = mUserQQ;
    }

    public String getmUserWeibo() {
        return mUserWeibo;
    }

    public void setmUserWeibo(String mUserWeibo) {
        this.mUserWeibo = mUserWeibo;
    }

    private static String mHomePageUrl; // home page image url.
    private static String mHeadImageUrl;
    private static String mUserId;
    private static String mLastUpdate;
    private static String mCreateTime;
    /**
     * Filled only from the stored user row in initUserInfo and written back as text by
     * userUpdateUserTable.
     */
    private static long mlastSyncTime;
    private static String mArea;
    private static String mSelvetroToken;
    private static int mEmailVerify;
    private static String mEmail;
    private static int mUserGender;
    private static String mUserNickname;

    private static String mPhoneNumber;
    private static int mPhoneVerify;
    private static String mRegType;

    private  static String mUserWeChat;
    private  static String mUserQQ;
    private  static String mUserWeibo;

    /**
     * Deleting all rows before the replace keeps at most one user row in the table. Integer fields
     * are stored as text (for example gender 1 becomes "1"), which initUserInfo later parses back
     * with Integer.parseInt. The photo directory is then set up for mUserId.
     */
    public void userUpdateUserTable() {
        DbUserInfoManager.INSTANCE.deleteAll();

        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(getmUserId());
        bean.setRegType(getmRegType());
        bean.setLoginId(getmLoginId());
        bean.setPhone(getmPhoneNumber());
        bean.setPhoneVerify(getmPhoneVerify() + "");
        bean.setEmail(getmEmail());
        bean.setEmailVerify(getmEmailVerify() + "");
        bean.setNickName(getmUserNickname());
        bean.setGender(getmUserGender() + "");
        bean.setCreateTime(getmCreateTime());
        bean.setLastUpdate(getmLastUpdate());
        bean.setSelvetroToken(getmSelvetroToken());
        bean.setHeadUrl(getmHeadImageUrl());
        bean.setHomeBgUrl(getmHomePageUrl());
        bean.setWechat(getmUserWeChat());
        bean.setQq(getmUserQQ());
        bean.setWeibo(getmUserWeibo());
        bean.setSyncKey(getmSyncKey());
        bean.setSyncTime(mlastSyncTime + "");
        bean.setLoginTime(mlastLoginTime + "");
        DbUserInfoManager.INSTANCE.replace(bean);

        // update folder name
        PhotoManager.initDirectory(AppContext.context, mUserId);
    }

    /**
     * Writes every in-memory product bean with a replace and treats a returned id of -1 as a
     * failed write. Rows already in the table that are not in the list are left there.
     */
    public void userUpdateProductTable() {
        Iterator<ProductBindBean> iterator = mProductArrayList.iterator();
        while (iterator.hasNext()) {
            ProductBindBean bean = iterator.next();
            long id = DbProductBindManager.INSTANCE.replace(bean);
            if(id == -1){
                Log.e("dbhelper","数据库插入失败");
            }else{
                Log.e("dbhelper","数据库插入成功");
            }
        }
    }

    public String toString() {
        String tmpStr = "UserInfo: user id:" + this.mUserId
                + " login id:" + this.mLoginId
                + " phone:" + this.mPhoneNumber
                + " phone verify:" + this.mPhoneVerify
                + " nickname:" + this.mUserNickname
                + " gender:" + this.mUserGender
                + " email:" + this.mEmail
                + " email verify:" + this.mEmailVerify
                + " create time:" + this.mCreateTime
                + " last update:" + this.mLastUpdate
                + " selvetro token:" + this.mSelvetroToken
                + " head image:" + this.mHeadImageUrl
                + " homepage:" + this.mHomePageUrl
                + " wechat:" + this.mUserWeChat
                + " qq:" + this.mUserQQ
                + " weibo:" + this.mUserWeibo
                + " last sync time:" + this.mlastSyncTime
                + " sys key:" + this.mSyncKey
                + " logged in:" + this.mIsLogedIn
                + " product count:" + this.mProductArrayList.size();

        return tmpStr;
    }

    public int getmCurrentContainer() {
        return mCurrentContainer;
    }

    public void setmCurrentContainer(int mCurrentContainer) {
        this.mCurrentContainer = mCurrentContainer;
    }

    public static UserInfoManager getmUserInfo() {
        return mUserInfo;
    }

    public static Fragment getmCurrentFragment() {
        return mCurrentFragment;
    }

    public static void initUserInfo(Context context) {
        initUserInfo(context, true);
    }

    /**
     * initClient runs first, so SyncCheck can post to mClientHandler later in this method.
     */
    public static void initUserInfo(Context context, boolean performNetConnection) {
        initClient();

        UserInfoBean bean = DbUserInfoManager.INSTANCE.get();
        log.e("用户信息:"+ (bean == null ? " is null!" : bean.toString()));

        if (bean != null) {
            // The stored login time is text written by userUpdateUserTable and is parsed back to
            // milliseconds here.
            mlastLoginTime = Long.valueOf(bean.getLoginTime());
            // A session older than 180 days is not restored: for example, a login 200 days ago
            // leaves mIsLogedIn false and leaves the profile fields at their earlier values (null
            // or 0 in a fresh process), because neither branch assigns them.
            if (System.currentTimeMillis() - mlastLoginTime < 180 * DAY_SEC_MILLIS) {
                mUserId = bean.getUserId();
                mRegType = bean.getRegType();
                mLoginId = bean.getLoginId();
                mPhoneNumber = bean.getPhone();
                mPhoneVerify = Integer.parseInt(bean.getPhoneVerify());
                mUserNickname = bean.getNickName();
                mUserGender = Integer.parseInt(bean.getGender());
                mEmail = bean.getEmail();
                mEmailVerify = Integer.parseInt(bean.getEmailVerify());
                mCreateTime = bean.getCreateTime();
                mLastUpdate = bean.getLastUpdate();
                mSelvetroToken = bean.getSelvetroToken();
                mHeadImageUrl = bean.getHeadUrl();
                mHomePageUrl = bean.getHomeBgUrl();
                mUserWeChat = bean.getWechat();
                mUserQQ = bean.getQq();
                mUserWeibo = bean.getWeibo();
                mlastSyncTime = Long.parseLong(bean.getSyncTime());
                mSyncKey = bean.getSyncKey();
                mIsLogedIn = true;
            }
        } else {
            // With no stored row, every profile field is set to NULL_STR or 0, matching what
            // logOut leaves behind.
            mUserId = NULL_STR;
            mRegType = NULL_STR;
            mLoginId = NULL_STR;
            mPhoneNumber = NULL_STR;
            mPhoneVerify = 0;
            mUserNickname = NULL_STR;
            mUserGender = 0;
            mEmail = NULL_STR;
            mEmailVerify = 0;
            mCreateTime = NULL_STR;
            mLastUpdate = NULL_STR;
            mSelvetroToken = NULL_STR;
            mHeadImageUrl = NULL_STR;
            mHomePageUrl = NULL_STR;
            mUserWeChat = NULL_STR;
            mUserQQ = NULL_STR;
            mUserWeibo = NULL_STR;
            mlastSyncTime = 0;
            mSyncKey = NULL_STR;
            mIsLogedIn = false;
        }

        // The directory is only set up for a real user id; both a null id from a stale session and
        // the NULL_STR sentinel are skipped.
        if (mUserId != null && !NULL_STR.equalsIgnoreCase(mUserId)) {
            PhotoManager.initDirectory(context, mUserId);
        }

        if (mIsLogedIn) {  // check product info.
            // Only products stored under the restored user id are appended to the in-memory list.
            List<ProductBindBean> beans = DbProductBindManager.INSTANCE.get("user_id=?", new String[]{mUserId});
            if (beans != null && beans.size() > 0) {
                for (ProductBindBean tmpBean : beans) {
                    mProductArrayList.add(tmpBean);
                    log.e("product bean[" + mProductArrayList.size() + "]:" + tmpBean.toString());
                }
            } else {
                log.e("no valid product bean info!");
            }

            // These defaults remain if the package lookup fails, and SyncCheck then reports
            // version "v0.0.0" and code 0.
            mAppVersion = "0.0.0";
            mAppVerCode = 0;

            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                mAppVersion = info.versionName;
                mAppVerCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (performNetConnection) {
				// Skipped when the caller asks for no network traffic; the profile and products
				// are still loaded.
				SyncCheck();
            }

			// Check user home page and head image
            if (mIsLogedIn) {
                // Refreshes the head and home page image addresses through DbPhotoManager.
                getPicAddress();
            }

            // Only a restored session sets the container id, and it uses the fixed value 1.
            mCurrentContainer = 1;

        }

    }

    /**
     * Does nothing unless logged in. The ProductList array always has two slots: slot 0 describes
     * this app, and slot 1 is filled only when a stored camera connection's serial matches a bound
     * product, ignoring case. Otherwise slot 1 stays null and ProductCount is 1. mClientHandler is
     * used directly, so initClient must already have run.
     */
    public static void SyncCheck() {
        if (mIsLogedIn) {
            Bundle bundle = new Bundle();

            int productListCnt = 0;
            Bundle[] bundles = new Bundle[2];
            bundles[productListCnt] = new Bundle();
            bundles[productListCnt].putString("Name", UserInfoManager.mAppName);
            bundles[productListCnt].putString("VerName", "v" + UserInfoManager.mAppVersion);
            bundles[productListCnt].putInt("VerCode", UserInfoManager.mAppVerCode);
            log.e("~~~~~~~~~~!!!"+mAppVersion+";"+mAppVerCode);
            log.w("budles[" + productListCnt + "]:" + bundles[productListCnt].getString("Name") + ":" +bundles[productListCnt].getString("VerName") + ":" + bundles[productListCnt].getInt("VerCode"));
            ++productListCnt;

            ConnectCamBean cambean = DbConnectInfoManager.INSTANCE.get();

            if (cambean != null) {
                bundles[productListCnt] = new Bundle();
                String sn = cambean.getProductSn();
                Iterator<ProductBindBean> iterator = mProductArrayList.iterator();
                while (iterator.hasNext()) {
                    ProductBindBean tmp = iterator.next();
                    // Stops at the first bound product with a matching serial, so at most one
                    // camera entry is added.
                    if (tmp.getProductSn() != null && tmp.getProductSn().equalsIgnoreCase(sn)) {
                        bundles[productListCnt].putString("Name", "JoopicCamBuddy");
                        bundles[productListCnt].putString("VerName", "v"+cambean.getVerName());
                        bundles[productListCnt].putInt("VerCode", cambean.getVerCode());
                        bundles[productListCnt].putString("ProductSn", cambean.getProductSn());
                        log.w("budles[" + productListCnt + "]:" + bundles[productListCnt].getString("Name") + ":" +bundles[productListCnt].getString("VerName") + ":" + bundles[productListCnt].getInt("VerCode"));
                        ++productListCnt;
                        break;
                    }
                }
            }

			// When no sync key is held yet, the key kept by PhotoManager is used instead; if that
			// is also "null", the request is sent without SyncKey.
			if ("null".equalsIgnoreCase(mSyncKey)) {
				mSyncKey = PhotoManager.getmSyncKey();
			}

            // update data base info.
            PhotoManager.updateUserInfoDataBase();

            bundle.putString("SelvetroToken", mSelvetroToken);
            if (!"null".equalsIgnoreCase(mSyncKey)) {
                bundle.putString("SyncKey", mSyncKey);
            }
            bundle.putInt("ProductCount", productListCnt);
            bundle.putParcelableArray("ProductList", bundles);
            // The "Protocol Version" key contains a space, and its value 2 goes with the v2
            // command path.
            bundle.putInt("Protocol Version", 2);
            bundle.putString("joopic_cmd", "v2/joopic/synccheck");
            Message msg = mClientHandler.obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }


    /**
     * Checked twice, before and inside the class lock, so concurrent first callers create only one
     * worker. The callback Handler binds to the calling thread's Looper, so the first call must
     * come from a thread that has one. The worker receives that handler as its main handler, and
     * mClientHandler is the worker's own handler, so posted requests run on the worker.
     */
    private static void initClient() {
        if (mClientHandler == null) {
            // Create a Handler thread for client connections and message switching with local & cloud
            synchronized (UserInfoManager.class) {
                if (mClientHandler == null) {
                    Handler myHandler = new Handler(ClientCallback.getInstance());
                    ClientWorker worker = new ClientWorker(ClientWorker.class.getSimpleName());
                    worker.setMainHandler(myHandler);
                    mClientHandler = worker.getmHandler();
                }
            }
        }
    }

    private UserInfoManager() {
        mUIHandlers = new ArrayList<Handler>(5);
    }

    public void setMainActivityContext(Context context) {
        mainActivity = new WeakReference<Context>(context);
    }

    /**
     * Does nothing when the tab is already current or no activity is registered. It installs the
     * tab's stored handler as the UI handler and asks MainActivity to switch tabs;
     * mCurrentTabIndex itself is not changed here.
     */
    public void setCurrentPage(int index) {
        if (this.getmCurrentTabIndex() != index && mainActivity != null) {
            this.setmCurrentUiHandler(mTabHandler[index]);
            ((MainActivity) mainActivity.get()).setCurrentTab(index);
        }
    }

    public View[] getmTabViews() {
        return mTabViews;
    }

    /**
     * Indexes outside 0 to 3 are ignored. A handler registered for the tab that is already showing
     * also becomes the current UI handler right away.
     */
    public void setmTabPageHandler(int index, Handler handler) {
        if (index <= INDEX_ME_INFO && index >= INDEX_ALBUM) {
            if (getmCurrentTabIndex() == index) {
                this.setmCurrentUiHandler(handler);
            }
            mTabHandler[index] = handler;
        }
    }

    public Handler getmTabPageHandler(int index) {
        if (index <= INDEX_ME_INFO && index >= INDEX_ALBUM) {
            return mTabHandler[index];
        } else {
            return null;
        }

    }

    /**
     * Passing false with a null listener restores normal back-stack popping in popStackedPage.
     */
    public void pauseBackup(boolean toBePaused, OnBackPressedListener listener) {
        mPauseBackup = toBePaused;
        mBackPressedListener = listener;
    }

    public void setTabView(View[] tabView) {
        mTabViews = tabView;
    }

    public View getTabHosts() {
        // Returns null before setMainActivityContext has been called.
        return mainActivity != null ? ((MainActivity) mainActivity.get()).getBottomTab() : null;
    }

    /**
     * Does nothing until setTabView has supplied views. It disables every tab view, then, only if
     * the bar is visible, slides it down by its own height over 400 ms and marks it GONE. Requires
     * MainActivity.getActivity to return a live activity.
     */
    public void hideTabHost() {
        View[] tabViews = this.getmTabViews();
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setEnabled(false);
            }

            View v = ((MainActivity) MainActivity.getActivity()).getBottomTab();
            if (v.getVisibility() == View.VISIBLE) {
                TranslateAnimation disAppear_tabhost = new TranslateAnimation(0, 0, 0, v.getHeight());
                disAppear_tabhost.setDuration(400);
                v.startAnimation(disAppear_tabhost);
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of hideTabHost: it enables every tab view and, only if the bar is GONE, slides it up
     * from its height to 0 over 400 ms before making it visible.
     */
    public void showTabHost() {
        View[] tabViews = this.getmTabViews();
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setEnabled(true);
            }

            View v = ((MainActivity) MainActivity.getActivity()).getBottomTab();
            if (v.getVisibility() == View.GONE) {
                TranslateAnimation disAppear_tabhost = new TranslateAnimation(0, 0, v.getHeight(), 0);
                disAppear_tabhost.setDuration(400);
                v.startAnimation(disAppear_tabhost);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setmRefreshInfo(boolean refreshInfo) {
        mRefreshInfo = refreshInfo;
    }

    public boolean infoNeedToRefresh() {
        return mRefreshInfo;
    }

    /**
     * Returns true for every caller.
     */
    public boolean isActivityLogin() {
        return true;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Writes fixed default coordinates first, so they remain when neither location permission is
     * granted or no last fix exists; in that no-permission case it returns before registering for
     * updates. The last known fix is read only when GPS is enabled, from the best enabled provider
     * for fine accuracy at low power. It then registers the shared listener for GPS updates every
     * 1000 ms or 1 metre.
     */
    public void getLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
        criteria.setAltitudeRequired(false);//不获取海拔信息
        criteria.setBearingRequired(false);// 不获取方位信息
        criteria.setCostAllowed(true);//是否允许付费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//使用省电模式

        String provider = locationManager.getBestProvider(criteria, true); //获取GPS信息
        Location location;
        // 默认坐标
        latitude = 39.98451084;   //纬度
        longitude = 116.30658031;   //经度
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            location = locationManager.getLastKnownLocation(provider);
            if(location != null){
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        //绑定监听器
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
    }
    /**
     * A single static listener, so every getLocation call registers the same object and all
     * updates land in the same static coordinates.
     */
    private static LocationListener locationListener = new MLocationListener();

    private static class MLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            UserInfoManager userInfo = UserInfoManager.getmUserInfo();
            double longitude = location.getLongitude();   //经度
            log.e("经度：" + longitude);
            double latitude = location.getLatitude();   //纬度
            log.e("纬度：" + latitude);
            userInfo.setLatitude(location.getLatitude());
            userInfo.setLongitude(location.getLongitude());
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * True only for the registration types phone, wechat, weibo and qq, compared without case;
     * NULL_STR or any other value gives false.
     */
    public boolean isMarketAvailable() {
        return "phone".equalsIgnoreCase(this.getmRegType())
                || "wechat".equalsIgnoreCase(this.getmRegType())
                || "weibo".equalsIgnoreCase(this.getmRegType())
                || "qq".equalsIgnoreCase(this.getmRegType());
    }
    /**
     * Uses the same registration-type rule as isMarketAvailable.
     */
    public boolean isShareAlbumAvailable() {
        return isMarketAvailable();
    }
    /**
     * Records the caller's handler as the current UI handler before sending. The command is
     * written into the caller's own bundle, so that bundle is changed. getmClientHandler creates
     * the client handler if it is missing.
     */
    public void sendMessage(String cmd, Bundle data, Handler handler) {
        setmCurrentUiHandler(handler);

        data.putString("joopic_cmd", cmd);
        Message msg = getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

    public void userUpdateThirdPartyTable(ArrayList<ThirdUserInfo> mthirdPartyList) {
        // Delegates to PhotoManager, which owns the third-party account table.
        PhotoManager.updateUserThirdPartyTable(mthirdPartyList);
    }

    public ArrayList<ThirdUserInfo> getUserThirdPartyInfo() {
        return PhotoManager.getThirdPartyInfo();
    }

    /**
     * A lighter request than SyncCheck: it sends only the token, protocol version and sync key,
     * with no product list. It leaves out SyncKey while the key is "null", and sends even when no
     * one is logged in.
     */
    public void sync(){
        MyLog.i("ljp", "    do sync while main activity initdata!!!!!!");
        Bundle bundle = new Bundle();
        bundle.putString("SelvetroToken", getmSelvetroToken());
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/joopic/sync");
        if(!"null".equalsIgnoreCase(getmSyncKey())){
            bundle.putString("SyncKey", getmSyncKey());
        }
        Message newMsg = getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    public static void getPicAddress() {
        DbPhotoManager.getInstance().getPicAddress();
    }
}
