/*
 * Application subclass that sets up shared state once per process. onCreate loads a shared
 * typeface, starts crash reporting and push, initializes the database, language, image and
 * user-info managers, and creates the QQ, WeChat and Weibo SDK handles that the static getters
 * return. It then registers a receiver for "download_progress" broadcasts and registers itself on
 * the default EventBus. Both feed DeviceManager: the receiver passes the host of a download URL,
 * and the subscriber passes photo-download status codes. The static context and mHandler stay null
 * until onCreate runs, and onTerminate undoes both registrations.
 */
package com.selvetro.joopic;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selvetro.joopic.Util.ImageLoaderUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.cbpro.UploadCrashFileManager;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.URI;
import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppContext extends Application {

    private MyLogger log = MyLogger.getLogger(AppContext.class.getSimpleName());
    public static boolean sIn = false;

    public static Context context;
    public static final boolean DEBUG_VERSION = false;
    public static Handler mHandler;

    public static Typeface sStHeiTiLight;

    public static boolean mUseContentProvider = true;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during the rest of startup.
        MultiDex.install(this);
    }

        @Override
    public void onCreate() {
            super.onCreate();

            // The typeface is created once from assets and shared through the static field rather
            // than loaded at each use.
            sStHeiTiLight = Typeface.createFromAsset(getAssets(),"font/STHeiti-Light.ttc");
            MultiDex.install(this);

        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);

        // 初始化jpush模块
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);

        // The no-argument Handler binds to the looper of the calling thread, which for onCreate is
        // the main thread, so mHandler posts run on the UI thread.
        mHandler = new Handler();
        context = getApplicationContext();

        DownloadManagerImpl.changeRunningToWaiting();

        Log.e("APP:", "app init start!");

        // 初始化db
        DbManager.initializeInstance();
        Log.e("APP:", "DbManager finished");
        // 初始化language
        LanguageManager.getInstance().init();
        Log.e("APP:", "Language finished");
        ImageUtil.initImageUtil(this);
        Log.e("APP:", "initImageUtil finished");
        // 初始化userinfo
        UserInfoManager.initUserInfo(this, true);
        Log.e("APP:", "UserInfo finished");
        Log.e("APP:UserInfo:", UserInfoManager.getmUserInfo()
                .toString());

        // The SDK handles created below are kept in static fields and returned by getmTencent,
        // getWXApi and getIWeiboShareAPI, which return null if called before onCreate.
        mTencent = Tencent.createInstance(Q_APPID,
                this);

        // The true argument turns on the WeChat SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, W_APPID, true);
        // 通过appid将应用注册到微信
        api.registerApp(W_APPID);

        // 创建mWeiboShareAPI实例，并通过appKey进行初始化
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
        // 注册
        mWeiboShareAPI.registerApp();

        registBroadcast();

        // EventBus requires a registered object to have at least one @Subscribe method;
        // onCameraPhotosDownload is that method here.
        EventBus.getDefault().register(this);

        //获取crash情况
        UploadCrashFileManager.getInstence().startUpload();

    }

    //***********微信登录 START**************************************************
    private final String W_APPID = "WECHAT_APP_ID";
    private static IWXAPI api;
    //***********微信登录 END**************************************************

    //***********QQ登录  START**************************************************

    public static final String Q_APPID = "QQ_APP_ID";

    //***********QQ登录  END**************************************************

    //***********新浪分享  START************************************************
    public static final String APP_KEY = "WEIBO_APP_KEY";
    /**
     * The scopes are joined into one comma-separated string with no spaces, so each concatenated
     * piece except the last must end with a comma.
     */
    public static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
    /**
     * 应用的回调页
     */
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static IWeiboShareAPI mWeiboShareAPI;



    //*********新浪分享  END*************************************************

    private ImageLoaderUtil mLoaderUtil;

    /**
     * Creates the loader on the first call from the static context and returns the same instance
     * afterwards; if called before onCreate has set context, it passes null to the constructor.
     */
    public ImageLoaderUtil geImageLoaderUtil() {
        if (mLoaderUtil == null) {
            mLoaderUtil = new ImageLoaderUtil(context);
        }
        return mLoaderUtil;
    }

    private static Tencent mTencent;

    public static Tencent getmTencent() {
        return mTencent;
    }

    public static IWXAPI getWXApi() {
        return api;
    }

    public static IWeiboShareAPI getIWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    @Override
    public void onTerminate() {
        // Reverses the two registrations made at the end of onCreate; unRegistBroadcast tolerates
        // a receiver that was never created.
        super.onTerminate();
        // 销毁广播
        unRegistBroadcast();
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

    // 下载进度广播接收器
    private MyReceiver myReceiver;

    /**
     * Reuses a receiver already held, so a fresh instance is built only after unRegistBroadcast
     * has cleared the field.
     */
    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_progress");
        // Registers the receiver so that the app will listen for
        // broadcasts
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
        }
        this.registerReceiver(myReceiver, filter);
    }

    private void unRegistBroadcast() {
        if (myReceiver != null)
            this.unregisterReceiver(myReceiver);
        // Cleared even when it was already null, so the next registBroadcast builds a new
        // receiver.
        myReceiver = null;
    }

    //******************接收下载进度，更新设备连接状态*****************************************************************

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            switch (intent.getAction()) {
                case "download_progress":
                    // Only the host of the URL is passed on; scheme, port and path are dropped. A
                    // URL with no authority part, such as a bare path, yields a null host, which
                    // is passed through unchanged.
                    String url = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            URI uri = new URI(url);
                            String host = uri.getHost();
                            DeviceManager.getInstance().updateSocketStateWhileHttpHasResponse(host);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 接收照片下载完成结果
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent bean) {
        // ThreadMode.MAIN delivers this on the main thread whatever thread posted the event, so
        // the DeviceManager calls below run there.
        CameraPhotosDownloadBean downloadBean = bean.getBean();
        downloadBean.getValue();
        String url = downloadBean.getUrl();
        boolean isSuccess = downloadBean.isSuccess();
        int downloadStatus = downloadBean.getStatus();
        // Status 1 and 2 both put the controller into "downloadpic"; 2 also removes the URL from
        // the push-back result list along with its success flag. Status 3 returns to "free", and
        // any other status does nothing. For example, status 2 with isSuccess false sets download
        // mode, then removes that URL with false.
        switch (downloadStatus) {
            case 1:
                //将当前状态置于下载模式
                DeviceManager.getInstance().updateControllerStateWhileHasDownloadTask("downloadpic");
                break;
            case 2:
                //将当前状态置于下载模式
                DeviceManager.getInstance().updateControllerStateWhileHasDownloadTask("downloadpic");
                DeviceManager.getInstance().removePicFromPushBackResultList(url, isSuccess);
                break;
            case 3:
                //将当前状态置于空闲模式
                DeviceManager.getInstance().updateControllerStateWhileHasDownloadTask("free");
                break;
            default:
                break;
        }
    }

}
