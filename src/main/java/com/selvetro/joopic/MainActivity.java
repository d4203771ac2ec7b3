/*
 * Hosts the app's main screen: a row of bottom tab buttons, each paired by index with a MainTab
 * entry whose FragmentTabHost page setCurrentTab shows or hides. There are four tabs when
 * UserAuthManager.isAbroad() is true and five otherwise. initView builds the views and the tab
 * button array. initData relies on those views: it registers broadcast receivers, sets up the
 * tabs, checks for app and device firmware updates, resumes unfinished uploads, starts the MQTT
 * and sync services, and may launch a one-time background pass that tags photo records and removes
 * duplicates. External requests arrive through onNewIntent as integer codes that pick a tab and
 * may push a stacked page, and onDestroy releases the managers and unregisters every receiver that
 * initData registered.
 */
package com.selvetro.joopic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.CycleSyncCheckService;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.jet.JETag;
import com.selvetro.joopic.analytics.Analytics;
import com.selvetro.joopic.analytics.CrashHandler;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.mqtt.MyMqttService;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.InvitingGiftActivity;
import com.selvetro.joopic.ui.activity.MeSettingActivity;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumCloudFragment;
import com.selvetro.joopic.ui.fragment.AlbumCommonFragment;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;
import com.selvetro.joopic.ui.fragment.AlbumsFragment;
import com.selvetro.joopic.ui.fragment.MeInfoFragment;
import com.selvetro.joopic.ui.fragment.MeSettingFragment;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.selvetro.joopic.uploadAndDownload.download.DownloadProvider;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;
import com.selvetro.joopic.uploadAndDownload.upload.UploadBean;
import com.selvetro.joopic.uploadAndDownload.upload.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_PERMISSION_WRITE_EXT = 101;
    /**
     * Preference key holding which one-time data migration has run. initData starts calcJeTag
     * while the stored int is below INIT_DATA_JETAG_VERSION_CODE, and calcJeTag writes that
     * version when done, so with the default 0 and version 1 the pass runs once.
     */
    private final String KEY_INIT_DATA_VERSION_CODE = "init_data_version_code";
    private final int INIT_DATA_JETAG_VERSION_CODE = 1;
    private MyLogger mLogger = MyLogger.getLogger(MainActivity.class.getSimpleName());
    private LinearLayout mainLayout;
    /**
     * Tab descriptors, paired by index with tabView. In abroad mode initTabs trims this to the
     * first four entries, so indexes 0 to mTabCount-1 are valid in both arrays.
     */
    private MainTab[] tabs;
    /**
     * Set just before recreate() on a language change and cleared again in initData; it is static
     * so the value outlives the instance being destroyed.
     */
    private static boolean sIsReCreate = false;
    /**
     * The last instance that ran initView, returned by getActivity(). Because it is static, it
     * keeps pointing at that instance until another initView replaces it.
     */
    private static AppCompatActivity activity;
    private boolean mAbroad;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * 4 in abroad mode and 5 otherwise; setCurrentTab rejects any index at or above this value.
     */
    private int mTabCount;
    /**
     * Bottom tab buttons in index order album, share, partner, me and, outside abroad mode, mall;
     * tabView[i] must describe the same tab as tabs[i].
     */
    private View[] tabView;
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    private Analytics analytics;
    private CrashHandler crashHandler;
    private BroadcastReceiver mUpdateLanguageReceiver;
    private boolean isExit = false;
    private NotificationDbChangedBroadCastReceiver mNotificationDbChangedBroadCastReceiver;
    private ImageView mIvotificationUnRead;
    private ImageView mSharedAlbumRedMark;
    /**
     * Background colour of mainLayout for each tab index, filled in initData. Its five slots cover
     * every index below mTabCount.
     */
    private int[] bgColor = new int[5];
    private MyWifiBroad wifiReceiver;
    private Dialog mDialogHardware;
    private Dialog mDialogSoftware;
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000, the minimum gap between two software
     * update prompts.
     */
    private final long UPGRADE_TIME = 24 * 60 * 60 * 1000;
    /**
     * Static, so every instance shares these listeners and they stay registered across recreate()
     * until rmOnTabChangeListener removes them.
     */
    private static ArrayList<OnTabChangeListener> mTabChangeListeners = new ArrayList<OnTabChangeListener>();

    public static AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * Starts LocationService. It is reached only through
     * MainActivityPermissionsDispatcher.startLocationServiceWithCheck, once fine location access
     * is granted.
     */
    @NeedsPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    void startLocationService() {
        Intent intent = new Intent(MainActivity.this, LocationService.class);
        startService(intent);
        mLogger.e("service 开启");
    }

    /**
     * Called by the dispatcher when the location request is refused; it only logs, so the service
     * is simply not started.
     */
    @OnPermissionDenied(android.Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionDenied() {
        mLogger.e("用户拒绝了地理位置权限");
    }

    /**
     * Called when the user refused and chose not to be asked again; later checks get no system
     * prompt, so LocationService stays off.
     */
    @OnNeverAskAgain(android.Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionNeverAskAgain() {
        mLogger.e("用户拒绝了地理位置权限，且不再询问！！！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which then calls the granted, denied or
        // never-ask-again method for the request it issued.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(MainActivity.this, requestCode, grantResults);
    }

    /**
     * 当有新intent过来时会走这里
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing extra reads as 0, which matches no branch, so such an intent only reaches
        // super.
        int message = intent.getIntExtra("message", 0);
        // Code 100 selects tab 3 and pushes a MeSettingFragment unless one is already attached
        // under its class-name tag, so repeated intents do not stack duplicates.
        if (message == 100) {
            setCurrentTab(3);
            Fragment meSetting = getSupportFragmentManager().findFragmentByTag(MeSettingFragment.class.getSimpleName());
            if (meSetting == null) {
                meSetting = new MeSettingFragment();
                userInfo.nextStackedPage(getSupportFragmentManager(), meSetting);
            }
        } else if (message == 200) {
            // Code 200 selects the album tab and pushes an AlbumCommonFragment. The photo list
            // goes in through the static setBean before the fragment is created, so setBean must
            // be called first.
            setCurrentTab(0);
            Fragment albumCommon = getSupportFragmentManager().findFragmentByTag(AlbumCommonFragment.class.getSimpleName());
            if (albumCommon == null) {
                AlbumBean bean = new AlbumBean();
                bean.setImageList(PhotoManager.getSelvetroAlbumPhotos(1));
                AlbumCommonFragment.setBean(bean);
                albumCommon = new AlbumCommonFragment();
                userInfo.nextStackedPage(getSupportFragmentManager(), albumCommon);
            }
        } else if (message == 300) {
            // Codes 300, 400, 500 and 600 only switch tabs. In abroad mode mTabCount is 4, so
            // setCurrentTab(4) for code 300 is rejected and nothing changes.
            setCurrentTab(4);
        } else if (message == 400) {
            setCurrentTab(1);
        } else if (message == 500) {
            setCurrentTab(2);
        } else if (message == 600) {
            setCurrentTab(0);
        } else if (message == 700) {
            // Code 700 pushes an AlbumTotalFragment and passes its photo list through
            // AlbumCommonFragment's static bean.
            setCurrentTab(0);
            Fragment albumCommon = getSupportFragmentManager().findFragmentByTag(AlbumTotalFragment.class.getSimpleName());
            if (albumCommon == null) {
                AlbumBean bean = new AlbumBean();
                bean.setImageList(PhotoManager.getSelvetroAlbumPhotos(0));
                AlbumCommonFragment.setBean(bean);
                albumCommon = new AlbumTotalFragment();
                userInfo.nextStackedPage(getSupportFragmentManager(), albumCommon);
            }
        }else if (message == 800){
            // Code 800 pushes an AlbumCommonFragment without setting a new bean first.
            setCurrentTab(0);
            Fragment albumCommon = getSupportFragmentManager().findFragmentByTag(AlbumCommonFragment.class.getSimpleName());
            if (albumCommon == null) {
                albumCommon = new AlbumCommonFragment();
                userInfo.nextStackedPage(getSupportFragmentManager(), albumCommon);
            }
        } else if (message == 801){
            // Code 801 pushes a cloud-album fragment, configured through setData with a bean typed
            // ALBUM_CLOUD and a localized title.
            setCurrentTab(0);
            AlbumCloudFragment albumCommon = (AlbumCloudFragment) getSupportFragmentManager().findFragmentByTag(AlbumCloudFragment.class.getSimpleName());
            if (albumCommon == null) {
                albumCommon = new AlbumCloudFragment();
                AlbumBean bean = new AlbumBean();
                bean.setSystemAlbumType(AlbumBean.ALBUM_CLOUD);
                albumCommon.setData(bean, ResourceUtil.getString(R.string.joopic_string_my_cloud_storage));
                userInfo.nextStackedPage(getSupportFragmentManager(), albumCommon);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
        // Published through the static getActivity() for code that holds no reference to this
        // activity.
        activity = this;
        mLogger.e("main activity app init start!");
        // These singletons are set up before the layout is inflated and before userInfo receives
        // this activity as its context.
        DbManager.initializeInstance();
        LanguageManager.getInstance().init();
        ImageUtil.initImageUtil(this);
        UserInfoManager.initUserInfo(this, false);
        initAnimation();
        setContentView(R.layout.activity_main);
        mAbroad = UserAuthManager.isAbroad();
        // Abroad mode drops the mall tab, leaving four tab buttons instead of five.
        mTabCount = mAbroad ? 4 : 5;
        userInfo.setMainActivityContext(this);
        View mallView = findViewById(R.id.ll_main_mall);
        if (mAbroad) {
            mallView.setVisibility(View.GONE);
            // The array order fixes each button's tab index, and it must follow the MainTab order
            // because setCurrentTab pairs tabView[i] with tabs[i].
            tabView = new View[]{
                    findViewById(R.id.ll_main_album),
                    findViewById(R.id.ll_main_share),
                    findViewById(R.id.ll_main_partner),
                    findViewById(R.id.ll_main_me)
            };
        } else {
            mallView.setVisibility(View.VISIBLE);
            tabView = new View[]{
                    findViewById(R.id.ll_main_album),
                    findViewById(R.id.ll_main_share),
                    findViewById(R.id.ll_main_partner),
                    findViewById(R.id.ll_main_me),
                    mallView
            };
        }
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        // Every tab button goes to onClick, which maps the view id to a page index.
        for (View view : tabView) {
            view.setOnClickListener(this);
        }
        if (!userInfo.isShareAlbumAvailable()) {
        }
        mIvotificationUnRead = (ImageView) findViewById(R.id.iv_unread);
        mSharedAlbumRedMark = (ImageView) findViewById(R.id.main_share_iv_unread);
    }

    private void initAnimation() {
        // Fade-in and fade-out of 200 ms each, used by setCurrentTab when a tab page becomes
        // visible or hidden.
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    @Override
    protected void initTitleBar() {
    }

    /**
     * Each MainTab entry gets its own FragmentTabHost holding one tab with that entry's fragment
     * class. Switching tabs therefore toggles host visibility instead of switching inside one
     * host.
     */
    private void initTabs() {
        tabs = MainTab.values();
        // The loop covers every MainTab value, the mall entry included even in abroad mode; the
        // array is cut to four entries only afterwards.
        for (MainTab tab : tabs) {
            FragmentTabHost mTabs = (FragmentTabHost) findViewById(tab.getTabHostId());
            mTabs.setup(getApplicationContext(), getSupportFragmentManager(), tab.getHostId());
            mTabs.addTab(mTabs.newTabSpec(getString(tab.getNameResId())).setIndicator(
                    View.inflate(getApplicationContext(), R.layout.tab_layout, null)), tab.getClazz(), null);
            mTabs.setCurrentTab(0);
            mTabs.getTabWidget().setDividerDrawable(null);

        }
        // Trimmed to four so that tabs has the same length as tabView and mTabCount in abroad
        // mode.
        if (mAbroad) {
            MainTab[] abrodTabs = new MainTab[]{tabs[0], tabs[1], tabs[2], tabs[3]};
            tabs = abrodTabs;
        }
        // Starts on tab 0 and marks its button as selected. A later setCurrentTab(0) is rejected
        // because it equals this current index.
        userInfo.setmCurrentTabIndex(0);
        userInfo.setmCurrentContainer(tabs[0].getHostId());
        userInfo.setTabView(tabView);
        ((ImageView) tabView[0].findViewById(R.id.id_pic)).setImageResource(tabs[0].getIconResHilightId());
        ((TextView) tabView[0].findViewById(R.id.id_text)).
                setTextColor(getResources().getColor(R.color.tab_text_selected));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void initData() {
        // Requests fine location if needed; the location service starts only after the permission
        // is granted.
        MainActivityPermissionsDispatcher.startLocationServiceWithCheck(MainActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvetro.joopic.showdialog");
        intentFilter.addAction("com.selvetro.joopic.download_hardware");
        // Either custom action makes mReceiver run checkUpdate again.
        registerReceiver(mReceiver, intentFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Connectivity changes drive firmware downloads through NetReceiver.
        mNetReceiver = new NetReceiver();
        registerReceiver(mNetReceiver, filter);
        // Resumes the stopped transfers when a network comes back; Android 7 and later deliver
        // CONNECTIVITY_CHANGE only to receivers registered at run time.
        mTransferNetReceiver = new com.selvetro.joopic.uploadAndDownload.download.NetReceiver();
        registerReceiver(mTransferNetReceiver, filter);
        registerWifiReceiver();
        registUpdateLanguageReceiver();
        registNotificationDbChangedBroadCastReceiver();
        // Analytics and the crash handler are initialized before the tabs are built.
        analytics = new Analytics(this);
        analytics.init();
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // Must run before anything calls setCurrentTab, because tabs stays null until here.
        initTabs();
        // Checks for firmware and app updates right away; mReceiver repeats the check when its
        // broadcasts arrive.
        checkUpdate();
        jpushDevice();
        // Indexed by tab, so switching to tab i sets mainLayout's background to bgColor[i]. Entry
        // 3 is an opaque ARGB literal rather than a colour resource.
        bgColor[0] = this.getResources().getColor(R.color.white);
        bgColor[1] = this.getResources().getColor(R.color.white);
        bgColor[2] = this.getResources().getColor(R.color.black);
        bgColor[3] = 0xffefeff2;
        bgColor[4] = this.getResources().getColor(R.color.white);
        // Any recreate() triggered by a language change has completed at this point, so the flag
        // is reset.
        sIsReCreate = false;
        // Uploads left unfinished are queued again; a null or empty list queues nothing.
        ArrayList<UploadBean> useUploadBean = UploadManager.getUnfinishedTasks();
        if (useUploadBean != null && useUploadBean.size() > 0) {
            for (UploadBean bean : useUploadBean) {
                UploadManager.enqueue(bean, true);
            }
        }
        // Initial state of both red markers. NotificationDbChangedBroadCastReceiver refreshes the
        // notification marker later, and onResume and setRedTag refresh the shared-album marker.
        mIvotificationUnRead.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedNotifications() ? View.VISIBLE : View.GONE);
        mSharedAlbumRedMark.setVisibility(PhotoManager.queryShareAlbumRedTag() ? View.VISIBLE : View.GONE);
        // Runs on its own thread, so startup does not wait for the deletion.
        clearShareRawTmpDir();
        MyMqttService.getInstence().startService();
        sync();
        CycleSyncCheckService.getInstence(this).startCycelSyncCheck();
        // Copies both databases into the files directory on the UI thread, before the migration
        // check below.
        readJoopicDb();
        readDownloadDb();
        // One-time migration. With no stored value the default 0 is below 1, so the progress
        // dialog opens showing 0 of 0 and calcJeTag runs on a new thread. Once calcJeTag stores 1,
        // later starts skip this branch.
        if (PreferencesUtil.getInt(MainActivity.this, KEY_INIT_DATA_VERSION_CODE, 0) < INIT_DATA_JETAG_VERSION_CODE) {
            WaitingSimpleWhiteDialogUtil.showDialog(MainActivity.this, null, String.format(ResourceUtil.getString(R.string.joopic_string_prompt_update_data_title), 0, 0)
                    , new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
                @Override
                public void onBackKeyDown() {

                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    calcJeTag();
                }
            }).start();
        }
        try {
            // Only versionCode of the installed package is read.
            PackageInfo packageInfo = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 16384);

            // Installed builds whose versionCode is below 441 delete the upload and download
            // records whose status column is "1" from DownloadProvider.
            if (packageInfo.versionCode < 441) {
                ContentResolver cr = AppContext.context.getContentResolver();
                cr.delete(DownloadProvider.UPLOAD_URI, "status=?", new String[]{"1"});
                cr.delete(DownloadProvider.DOWNLOAD_URI, "status=?", new String[]{"1"});
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup only prints the stack trace, and startup continues.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared-album red tag again on every return to the activity; skipped while the
        // view field is unset.
        if (mSharedAlbumRedMark != null) {
            mSharedAlbumRedMark.setVisibility(PhotoManager.queryShareAlbumRedTag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Public hook that lets other code refresh the shared-album red marker on demand.
     */
    public void setRedTag() {
        if (mSharedAlbumRedMark != null) {
            mSharedAlbumRedMark.setVisibility(PhotoManager.queryShareAlbumRedTag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delegates to UserInfoManager.sync(); the null check covers a singleton getter that returned
     * null.
     */
    private void sync() {
        if (userInfo != null) {
            userInfo.sync();
        }
    }

    /**
     * The receiver object is created once and reused, and each call registers it for the custom
     * language action.
     */
    private void registUpdateLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("joopic.custom.updatelanguage");
        if (mUpdateLanguageReceiver == null) {
            mUpdateLanguageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MyLog.i("ljp", "    language updated  finish mainactivity!!!!!!");
                    // Marks that the destroy that follows comes from recreate(), then rebuilds the
                    // activity so its layouts load again with the new language.
                    sIsReCreate = true;
                    MainActivity.this.recreate();
                }
            };
        }
        registerReceiver(mUpdateLanguageReceiver, intentFilter);
    }

    /**
     * Unregisters only if the receiver was created, then drops the reference so the next
     * registUpdateLanguageReceiver builds a fresh one.
     */
    private void unregistUpdateLanguageReceiver() {
        if (mUpdateLanguageReceiver != null) {
            unregisterReceiver(mUpdateLanguageReceiver);
        }
        mUpdateLanguageReceiver = null;
    }

    /**
     * Runs only for a signed-in user, detected by a non-null token. The JPush registration id is
     * sent to the server through the client handler as a "v2/devices" command with protocol
     * version 2, and the user id is then set as the push alias.
     */
    private void jpushDevice() {
        if (userInfo.getmSelvetroToken() != null) {
            mLogger.e(userInfo.getmSelvetroToken() + ":selvetro token;user id:" + userInfo.getmUserId());
            String id = JPushInterface.getRegistrationID(this);
            // A null registration id skips the device upload but still sets the alias.
            if (id != null) {
                Message msg = userInfo.getmClientHandler().obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("joopic_cmd", "v2/devices");
                bundle.putString("SdkDeviceToken", id);
                bundle.putInt("Protocol Version", 2);
                msg.setData(bundle);
                msg.sendToTarget();
            }
            JPushInterface.setAlias(this, userInfo.getmUserId(), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    // JPush reports 0 for success; any other code is logged together with the user
                    // id.
                    if (i == 0) {
                        mLogger.e("JPush--->别名设置成功");
                    } else {
                        mLogger.e("JPush--->别名设置失败,返回码:" + i + ";" + userInfo.getmUserId());
                    }
                }
            });
        }
    }

    /**
     * 切换tab，不播放页面切换动画
     */
    public void setCurrentTabWithNoAnim(int index) {
        // The flag suppresses only the fade-in. setCurrentTab sets it back to true when it reveals
        // a hidden page, so if that call returns early the flag carries over to the next switch
        // that reveals a page.
        mPageTransitionAnim = false;
        setCurrentTab(index);
    }

    /**
     * Read and reset by setCurrentTab; false means the next revealed page appears without
     * mShowAction.
     */
    private boolean mPageTransitionAnim = true;
    /**
     * Time of the last setCurrentTab call, used for its 500 ms debounce.
     */
    private long clickTime = 0;

    /**
     * Switches the visible tab page and updates the button icons, text colours, background colour
     * and tab listeners.
     */
    public void setCurrentTab(int index) {
        long curTime = System.currentTimeMillis();
        // Debounce: a call within 500 ms of the previous one is dropped, so calls at 1000 and 1300
        // ms keep only the first. clickTime is updated before the index checks, so even a rejected
        // same-tab call restarts the window.
        if (curTime - clickTime < 500) {
            return;
        }
        clickTime = curTime;
        // Ignores the current tab and out-of-range indexes. With mTabCount 4 in abroad mode, index
        // 4 is dropped.
        if (index == userInfo.getmCurrentTabIndex() || index >= mTabCount || index < 0) {
            return;
        }
        // Stores the index and the chosen page's host id in the shared UserInfoManager.
        userInfo.setmCurrentTabIndex(index);
        userInfo.setmCurrentContainer(tabs[index].getHostId());
        mLogger.e("!!!!" + userInfo.getmCurrentTabIndex() + index);
        // Walks every tab. The chosen page fades in and its button gets the highlighted icon and
        // selected text colour; every other page that is visible fades out, and its button is
        // reset.
        for (int i = 0; i < mTabCount; i++) {
            MainTab tab = tabs[i];
            View view = tabView[i];
            if (i == index) {
                View page = findViewById(tab.getHostId());
                // Only a hidden page is animated, so a page that is already visible does not fade
                // in again.
                if (page.getVisibility() != View.VISIBLE) {
                    if (mPageTransitionAnim) {
                        page.startAnimation(mShowAction);
                    } else {
                        mPageTransitionAnim = true;
                    }
                    page.setVisibility(View.VISIBLE);
                }
                ((ImageView) view.findViewById(R.id.id_pic)).setImageResource(tab.getIconResHilightId());
                ((TextView) view.findViewById(R.id.id_text)).
                        setTextColor(getResources().getColor(R.color.tab_text_selected));
            } else {
                View page = findViewById(tab.getHostId());
                if (page.getVisibility() == View.VISIBLE) {
                    page.startAnimation(mHiddenAction);
                    page.setVisibility(View.GONE);
                }
                ((ImageView) view.findViewById(R.id.id_pic)).setImageResource(tab.getIconResId());
                ((TextView) view.findViewById(R.id.id_text)).
                        setTextColor(getResources().getColor(R.color.tab_color_selector));
            }
        }
        // index is below mTabCount, which is at most 5, the length of bgColor.
        mainLayout.setBackgroundColor(bgColor[index]);
        // Listeners run after the views have changed, in registration order.
        for (OnTabChangeListener listener : mTabChangeListeners) {
            listener.onTabChange(index);
        }
    }

    /**
     * The first press shows a toast and sets isExit, and a Timer clears it after 2000 ms. A second
     * press inside that window finishes the activity: presses at 0 and 1500 ms exit, while presses
     * at 0 and 2500 ms only show the toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_press_once_agein_to_exit));
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not on the UI thread.
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Entries on the fragment back stack are popped through UserInfoManager first; only an
        // empty back stack leads toward exit.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            exitBy2Click();
        } else {
            userInfo.popStackedPage(this, getSupportFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("mainactivity", "start-----------------------");
        MyLog.i("ljp", "   dlanmanager stop dlan serice!!!!!!");
        if (!sIsReCreate) {
        }
        // Static flags and singleton managers outlive the activity, so they are reset and released
        // here before the receivers are removed.
        AlbumsFragment.isNewAlbum = true;
        DownloadManager.stopTask();
        CamBuddyManager.clear();
        CamBuddyManager.getController().stop();
        CamBuddyManager.removeController();
        CamBuddyManager.removeCallback();
        PageJumpManager.removeManager();
        // Each receiver registered in initData is unregistered here. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so mApkReceiver, which is
        // registered only once a software download starts, is guarded by its flag.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mNetReceiver);
        unregisterReceiver(mTransferNetReceiver);
        if (mApkReceiverRegistered) {
            unregisterReceiver(mApkReceiver);
        }
        unRegisterWifiReceiver();
        AppContext.sIn = false;
        DownloadManagerImpl manager = DownloadService.getDownloadManager();
        manager.cancelTasks(4);
        manager.cancelTasks(5);
        Log.e("mainactivity", "end-----------------------");
        unregistUpdateLanguageReceiver();
        unRegistNotificationDbChangedBroadCastReceiver();
        // The MQTT service and the periodic sync check started in initData are stopped last.
        MyMqttService.getInstence().destoryService();
        CycleSyncCheckService.getInstence(this).stopCycelSyncCheck();
    }

    /**
     * Both custom actions run checkUpdate again, so other components can ask for an update check
     * by broadcasting either one; a null or empty action is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.selvetro.joopic.showdialog":
                    case "com.selvetro.joopic.download_hardware":
                        checkUpdate();
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are logged in hexadecimal.
        Log.e("onActivityResult", String.format("result:%x  %x", requestCode,
                resultCode));
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = UserInfoManager.getmCurrentFragment();
        switch (requestCode) {
            // MeInfoFragment results go straight to the fragment found by its class-name tag and
            // skip super. Every other code goes to the current fragment recorded in
            // UserInfoManager and then to super.
            case MeInfoFragment.REQUEST_CODE:
                Fragment fm1 = fm.findFragmentByTag(MeInfoFragment.class
                        .getSimpleName());
                fm1.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public View getBottomTab() {
        return findViewById(R.id.bottom_tab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_album:
                userInfo.setCurrentPage(0);
                break;
            case R.id.ll_main_share:
                userInfo.setCurrentPage(1);
                break;
            case R.id.ll_main_partner:
                userInfo.setCurrentPage(2);
                break;
            case R.id.ll_main_mall:
                // The mall maps to page 4. Its button is hidden and gets no listener in abroad
                // mode, so this case is reached only outside abroad mode.
                userInfo.setCurrentPage(4);
                break;
            case R.id.ll_main_me:
                // Outside abroad mode, the first tap on Me for a user id with no stored preference
                // writes "inviting" under that id and opens InvitingGiftActivity, so it opens once
                // per user id. The Me page is switched to either way.
                if (!UserAuthManager.isAbroad() && TextUtils.isEmpty(PreferencesUtil.getString(AppContext.context, UserInfoManager.getmUserInfo().getmUserId(), ""))) {
                    PreferencesUtil.putString(UserInfoManager.getmUserInfo().getmUserId(), "inviting");
                    Intent intent = new Intent();
                    intent.setClass(this, InvitingGiftActivity.class);
                    startActivity(intent);
                }
                userInfo.setCurrentPage(3);
                break;
            default:
                break;
        }
    }

    /**
     * Null and duplicate listeners are ignored; contains uses equals, so an object registered
     * twice is kept once.
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        if (null != listener && !mTabChangeListeners.contains(listener)) {
            mTabChangeListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void rmOnTabChangeListener(OnTabChangeListener listener) {
        mTabChangeListeners.remove(listener);
    }

    /**
     * Receives the new tab index after setCurrentTab has updated the views.
     */
    public interface OnTabChangeListener {
        void onTabChange(int tabIndex);
    }

    /**
     * Runs two checks. A pending firmware update sets download status 5 and starts the download,
     * and an available app update shows the dialog at most once per UPGRADE_TIME.
     */
    private void checkUpdate() {
        if (isHardwareToUpdate()) {
            UpdateManager.setDownloadStatus(5);
            String name = UpdateManager.getLatestCambuddy().getString("cambuddyname");
            // An empty device name returns from the whole method, so the software check below is
            // skipped as well.
            if (TextUtils.isEmpty(name))
                return;
            // The substring test on the name picks which of two firmware kinds UpdateManager
            // handles; NetReceiver, downloadHardware and isHardwareToUpdate repeat the same test.
            boolean isFirst = name.contains("CamBuddy");
            MyLog.i("ljp", "    auto download  hardware!!!!!!!!!!!!!!");
            UpdateManager.downloadFile(isFirst);
        }
        long lastSoftwareTime = PreferencesUtil.getLong(MainActivity.this, PreferencesUtil.PREFERENCE_KEY_LAST_SHOW_UPGRADE_SOFTWARE_DIALOG_TIME, 0);
        MyLog.i("ljp", "        lastSoftwareTime:" + lastSoftwareTime + "   " + (System.currentTimeMillis() - lastSoftwareTime) + "   " + UpdateManager.isSoftwareUpdateAvailable());
        // The prompt needs an available update and at least a day since the last one. If it was
        // shown 10 hours ago, the gap is 36,000,000 ms, below 86,400,000, so nothing is shown.
        // With no stored time, the default 0 makes the gap the full clock value, so it shows.
        if (UpdateManager.isSoftwareUpdateAvailable() && (System.currentTimeMillis() - lastSoftwareTime >= UPGRADE_TIME)) {
            initSoftwareDialog();
        }
    }

    private NetReceiver mNetReceiver;
    private com.selvetro.joopic.uploadAndDownload.download.NetReceiver mTransferNetReceiver;

    /**
     * On a connectivity change with any network (type not 0), downloads firmware only if no
     * verified local copy of the latest version exists and the status is still the 5 set by
     * checkUpdate.
     */
    class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = CommonUtils.getNetworkType();
            if (type == 0) {/* no network */
            } else {
                Bundle bundle = UpdateManager.getLatestCambuddy();
                if (null != bundle) {
                    String name = bundle.getString("cambuddyname");
                    if (!TextUtils.isEmpty(name)) {
                        boolean isFirst = name.contains("CamBuddy");
                        // Existence is checked for the latest version code and verification
                        // separately; both must hold for the download to be skipped.
                        boolean isLocalExist = UpdateManager.isLocalExist(isFirst, UpdateManager.getLatestVersionCode(isFirst));
                        boolean isFileVarified = UpdateManager.isFileVerified(isFirst);
                        if (isLocalExist && isFileVarified) {
                            mLogger.e("文件存在且完整,无需下载");
                        } else {
                            if (isHardwareToUpdate()
                                    && UpdateManager.getDownloadStatus() == 5) {
                                downloadHardware();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the show time before showing, and the dialog is built once and reused. Later sets
     * download status 4, so NetReceiver, which needs status 5, stops downloading automatically;
     * Download starts the download and opens MeSettingActivity.
     */
    private void initHardwareDialog() {
        PreferencesUtil.putLong(MainActivity.this, PreferencesUtil.PREFERENCE_KEY_LAST_SHOW_UPGRADE_HARDWARE_DIALOG_TIME, System.currentTimeMillis());
        if (mDialogHardware == null) {
            MDialogBuilder builder = new MDialogBuilder();
            mDialogHardware = builder.setTitleVisible(true).setTitle(ResourceUtil.getString(R.string.joopic_string_common_new_firmware_pop_window)).setSubTitleVisible(false)
                    .setBtnType(1).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_later), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UpdateManager.setDownloadStatus(4);
                        }
                    })
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_state_download), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadHardware();
                            startActivity(new Intent(getApplicationContext(), MeSettingActivity.class));
                        }
                    })
                    .build(this);
        }
        // Not shown again while it is already on screen.
        if (mDialogHardware != null &&!mDialogHardware.isShowing())
            mDialogHardware.show();
    }

    /**
     * Downloads unless the file is verified. For the first kind the separate hex check must also
     * pass, so a verified file whose hex check fails is still downloaded.
     */
    private void downloadHardware() {
        String name = UpdateManager.getLatestCambuddy().getString("cambuddyname");
        if (TextUtils.isEmpty(name))
            return;
        boolean isFirst = name.contains("CamBuddy");
        if (!UpdateManager.isFileVerified(isFirst) || (isFirst && !UpdateManager.isHexVerified())) {
            UpdateManager.downloadFile(isFirst);
        }
    }

    /**
     * True only when the bundle exists, its name is non-empty, its vercode is non-zero, the device
     * version is below the latest, and the latest file is not yet verified. For example, vercode 3
     * against latest 5 with no verified file gives true; once the file verifies it gives false,
     * which stops further automatic downloads.
     */
    private boolean isHardwareToUpdate() {
        boolean isUpdateValid = false;
        Bundle bundle = UpdateManager.getLatestCambuddy();
        if (bundle != null) {
            String name = bundle.getString("cambuddyname");
            int currentVerCode = bundle.getInt("vercode");
            if (TextUtils.isEmpty(name) || currentVerCode == 0)
                return isUpdateValid;
            boolean isFirst = name.contains("CamBuddy");
            int latestVersionCode = UpdateManager.getLatestVersionCode(isFirst);
            isUpdateValid = currentVerCode < latestVersionCode && !UpdateManager.isFileVerified(isFirst);
        }
        return isUpdateValid;
    }

    /**
     * Reached only through downloadSoftwareWithCheck once external storage write access is
     * granted. It queues the APK in the system DownloadManager under the public Downloads
     * directory.
     */
    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downloadSoftware() {
        String url = UpdateManager.getSoftwareUrl();
        if (!TextUtils.isEmpty(url)) {
            // The name keeps the leading slash, so "a/b/app.apk" gives "/app.apk". A URL with no
            // slash makes substring(-1) throw StringIndexOutOfBoundsException.
            String apkName = url.substring(url.lastIndexOf("/"));
            android.app.DownloadManager dm = (android.app.DownloadManager)
                    AppContext.context.getSystemService(Context.DOWNLOAD_SERVICE);
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            long id = dm.enqueue(request);
            // The completion receiver matches on this returned id.
            registerMyReceiver(id, apkName);
        } else {
            mLogger.e("software update url is null");
        }
    }

    /**
     * A denial only logs, and no download is queued.
     */
    @OnPermissionDenied(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onWriteSDCardDenied() {
        mLogger.e("用户拒绝了写入sd卡权限");
    }

    @OnNeverAskAgain(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onWriteSDCardNeverAskAgain() {
        mLogger.e("用户拒绝了写入sd卡权限，且不再询问！！！");
    }

    /**
     * The timestamp is written when the dialog is shown, not when the user acts, so after either
     * button the next prompt still waits a day. Later has no action, and Update now goes through
     * the storage permission check.
     */
    private void initSoftwareDialog() {
        PreferencesUtil.putLong(MainActivity.this, PreferencesUtil.PREFERENCE_KEY_LAST_SHOW_UPGRADE_SOFTWARE_DIALOG_TIME, System.currentTimeMillis());
        if (mDialogSoftware == null) {
            MDialogBuilder builder = new MDialogBuilder();
            mDialogSoftware = builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_alert_title)).setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_find_new_version))
                    .setBtnType(1).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_later), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_update_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivityPermissionsDispatcher.downloadSoftwareWithCheck(MainActivity.this);
                        }
                    })
                    .build(this);
        }
        if (mDialogSoftware != null && !mDialogSoftware.isShowing())
            mDialogSoftware.show();
    }

    private BroadcastReceiver mApkReceiver;
    private boolean mApkReceiverRegistered = false;

    /**
     * Only one completion receiver exists at a time. Any earlier one is unregistered first, so
     * only the latest download id can trigger an install.
     */
    private void registerMyReceiver(final long id, final String apkName) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (mApkReceiverRegistered) {
            unregisterReceiver(mApkReceiver);
            mApkReceiverRegistered = false;
        }
        mApkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every completed system download reaches this receiver; any other id, -1
                // included, is ignored.
                long idReceived = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Rebuilds the path the request used: the public Downloads directory plus apkName.
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File apkDes = new File(directory, apkName);
                if (idReceived == id) {
                    Intent intentApk = new Intent(Intent.ACTION_VIEW);
                    intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置标记,不加在activity外设置打不开(brad force close)
                    intentApk.setDataAndType(Uri.parse("file://" + apkDes.getAbsolutePath()), "application/vnd.android.package-archive");// 设置Uri和类型,安装
                    context.startActivity(intentApk);
                }
            }
        };
        registerReceiver(mApkReceiver, intentFilter);
        mApkReceiverRegistered = true;
    }

    /**
     * Listens for signal strength, network state and Wi-Fi state changes; MyWifiBroad ignores the
     * signal strength ones.
     */
    private void registerWifiReceiver() {
        wifiReceiver = new MyWifiBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * The null check and the reset make a second call do nothing.
     */
    private void unRegisterWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;

        }
    }

    /**
     * The receiver object is reused across registrations and filters a single action.
     */
    private void registNotificationDbChangedBroadCastReceiver() {
        if (mNotificationDbChangedBroadCastReceiver == null) {
            mNotificationDbChangedBroadCastReceiver = new NotificationDbChangedBroadCastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_notification_db_change");
        registerReceiver(mNotificationDbChangedBroadCastReceiver, intentFilter);
    }

    private void unRegistNotificationDbChangedBroadCastReceiver() {
        if (mNotificationDbChangedBroadCastReceiver != null) {
            unregisterReceiver(mNotificationDbChangedBroadCastReceiver);
        }
        mNotificationDbChangedBroadCastReceiver = null;
    }

    /**
     * 1.获取本地数据库文件
     * 2.将数据库文件复制到应用私有目录(files)下
     */
    private void readJoopicDb() {
        // Absolute path under the app's own data directory; if the file is missing, the method
        // only logs.
        String dbpath = "/data/data/com.selvetro.joopic/databases/joopic.db";
        File file = new File(dbpath);
        if (file.exists()) {
            try {
                // Overwrites files/myjoopic.db on each start, copying in 1024-byte blocks until
                // read returns -1.
                FileOutputStream out = new FileOutputStream(getFilesDir() + "/myjoopic.db", false);
                byte[] b = new byte[1024];
                FileInputStream inputStream = new FileInputStream(file);
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                inputStream.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog.i("ljp", "   joopic.db not exist!!!!!");
        }
    }

    private void readDownloadDb() {
        String dbpath = "/data/data/com.selvetro.joopic/databases/download_info.db";
        // Deletes any old copy under the album directory first; the fresh copy goes to the files
        // directory instead.
        File filePath = new File(PhotoManager.JOOPIC_ALBUM_DIR + "/download_info.db");
        if (filePath.exists()) {
            filePath.delete();
        }
        File file = new File(dbpath);
        if (file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(getFilesDir() + "/download_info.db", false);
                byte[] b = new byte[1024];
                FileInputStream inputStream = new FileInputStream(file);
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                inputStream.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog.i("ljp", "   joopic.db not exist!!!!!");
        }
    }

    /**
     * Deletion runs on a background thread, and an empty path for the temp directory skips it.
     */
    private void clearShareRawTmpDir() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = PhotoManager.JOOPIC_ALBUM_DIR_RAW_SHARE_TMP;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    deleteAllFile(file);
                }
            }
        }).start();
    }

    /**
     * Recursive: each subdirectory is emptied before its own delete(), because File.delete() fails
     * on a non-empty directory. The directory passed in is emptied but kept.
     */
    private void deleteAllFile(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFile(f);
                    MyLog.i("ljp", "     delete raw tmp:" + f.getPath());
                    f.delete();
                } else {
                    MyLog.i("ljp", "     delete raw tmp:" + f.getPath());
                    f.delete();
                }
            }
        }
    }

    /**
     * compute jetag information;
     */
    private void calcJeTag() {
        // Runs on the worker thread started by initData. It collects the names of photo rows
        // without a tag, then tags each file and removes duplicate rows.
        String sql = "select * from pic_info where jetag is null";
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        final ArrayList<String> fileList = new ArrayList<>();
        // Every name is read before any row changes.
        if (cursor.moveToFirst()) {
            do {
                fileList.add(cursor.getString(cursor.getColumnIndexOrThrow("pic_name")));
            } while (cursor.moveToNext());
        }
        if (fileList.size() > 0) {
            // Dialog updates go through runOnUiThread because this method runs off the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDialogText(0, fileList.size());
                }
            });
            int i = 0;
            for (String fileName : fileList) {
                try {
                    String jeTag;
                    // JPEG files use a separate tag routine; all other files use the generic one.
                    if (JETag.isJPEG(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + "/" + fileName)) {
                        jeTag = JETag.calcJETagForJpg(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + "/" + fileName);
                    } else {
                        jeTag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + "/" + fileName);
                    }
                    MyLog.i("ljp", "     calcjetag:" + fileName + "   jetag:" + jeTag);
                    if (!TextUtils.isEmpty(jeTag)) {
                        sql = "select * from pic_info where jetag = ?";
                        Cursor jetagCursor = db.rawQuery(sql, new String[]{jeTag});
                        // If any row already has this tag, the current file's row is deleted while
                        // the file stays on disk; otherwise the tag is stored on the row.
                        boolean repeated = jetagCursor.moveToFirst();
                        jetagCursor.close();
                        if (repeated) { // delete repeat picture
                            // record
                            db.delete("pic_info",
                                    "pic_name = ?",
                                    new String[]{fileName});
                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("jetag",
                                    jeTag);
                            db.update("pic_info", contentValues,
                                    "pic_name=?",
                                    new String[]{fileName});
                        }
                    }
                    // Progress counts only files that did not throw, because i++ sits inside the
                    // try. With 3 files where the second throws, the dialog shows 1/3 and then
                    // 2/3.
                    i++;
                    final int j = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDialogText(j, fileList.size());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Second pass over the whole table: for each tag held by more than one row, every row
        // except the one with the smallest pic_name is listed. Rows a.jpg and b.jpg sharing a tag
        // keep a.jpg and list b.jpg.
        sql = "select pic_name from pic_info where jetag in (select jetag from pic_info group by jetag having count(jetag) > 1) and pic_name not in (select min(pic_name) from pic_info group by jetag having count(jetag) > 1)";
        cursor.close();
        cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String pic_name = cursor.getString(cursor
                        .getColumnIndexOrThrow("pic_name"));
                MyLog.i("ljp", "   delete repit record  pic_name:" + pic_name);
                // Each listed file is removed from the original, picture and thumbnail directories
                // before the matching rows are deleted.
                File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI
                        + pic_name);
                if (file.exists()) {
                    file.delete();
                }
                File file1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC
                        + pic_name);
                if (file1.exists()) {
                    file1.delete();
                }
                File file2 = new File(PhotoManager.JOOPIC_ALBUM_DIR_THUMB
                        + pic_name);
                if (file2.exists()) {
                    file2.delete();
                }
            } while (cursor.moveToNext());
            // Runs only when the query found rows, and uses the same condition so that the listed
            // rows are the ones removed.
            sql = "delete from pic_info where jetag in (select jetag from pic_info group by jetag having count(jetag) > 1) and pic_name not in (select min(pic_name) from pic_info group by jetag having count(jetag) > 1)";
            db.execSQL(sql);
        }
        cursor.close();
        removeShareOriginal();
        // Stores the migration version so that initData skips this pass from now on, then closes
        // the dialog on the UI thread.
        PreferencesUtil.putInt(KEY_INIT_DATA_VERSION_CODE, INIT_DATA_JETAG_VERSION_CODE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }
        });
    }

    private void removeShareOriginal() {
        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI);
        if (null == file || file.exists()) {
            return;
        }
        String[] fileList = file.list();
        if (null == fileList || fileList.length <= 1) {
            return;
        }
        for (String fileName : fileList) {
            try {
                File file1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + "/" + fileName);
                if (null != file1 && file1.exists()) {
                    file1.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog again with new counts; calcJeTag calls it on the UI thread.
     */
    private void updateDialogText(int finishNum, int total) {
        WaitingSimpleWhiteDialogUtil.showDialog(MainActivity.this, null, String.format(ResourceUtil.getString(R.string.joopic_string_prompt_update_data_title), finishNum, total)
                , new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
    }

    /**
     * Signal strength broadcasts are ignored. A Wi-Fi disconnect clears all known devices, and a
     * connect starts the MQTT service again.
     */
    class MyWifiBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION))) {
                if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        MyLog.i("ljp", "   wifi disconnect  remove all devices");
                        DeviceManager.getInstance().removeAllDevice();
                    } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        MyMqttService.getInstence().startService();
                    }
                }
            }
        }
    }

    /**
     * Refreshes the unread notification marker whenever the notification database broadcast
     * arrives.
     */
    class NotificationDbChangedBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_notification_db_change")) {
                mIvotificationUnRead.setVisibility(DbNotificationManager.INSTANCE.hasUnReadedNotifications() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
