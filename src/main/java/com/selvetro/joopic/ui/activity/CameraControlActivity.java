/*
 * Hosts the camera remote-control screen: a text wheel picks one of several shooting or trigger
 * modules, a grid shows that module's settings, and a bottom bar holds the shoot button, countdown
 * and last-photo thumbnail. Each module is activated with init(this) and later unInit(), and talks
 * back through the ICameraFacade methods here, which push module data into the views. Device,
 * status and parameter managers are shared singletons, and their listeners are wired in onCreate
 * and removed again in finish. Live view state lives in a static CameraLiveBean, so it survives
 * between instances of this screen. Video recording in progress is detected from a non-zero video
 * start time together with a "video" controller status.
 */
package com.selvetro.joopic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UMengBaseActivity;
import com.selvetro.joopic.Util.HandlerThread;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DisconnectLiveViewUdpResult;
import com.selvetro.joopic.cbpro.bean.socketresult.LiveViewUdpInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity;
import com.selvetro.joopic.cbpro.pushback.PushBackActivity;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.db.DbCooperationDeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.manager.CameraParamsManager;
import com.selvetro.joopic.manager.CameraStatusManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.adapter.CameraFuncAdapter;
import com.selvetro.joopic.ui.bean.CameraBottomBean;
import com.selvetro.joopic.ui.bean.CameraFuncBean;
import com.selvetro.joopic.ui.bean.CameraLiveBean;
import com.selvetro.joopic.ui.bean.CameraTimeCntBean;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.CameraBaseModule;
import com.selvetro.joopic.ui.fragment.CameraBulbModule;
import com.selvetro.joopic.ui.fragment.CameraFocusStackingModule;
import com.selvetro.joopic.ui.fragment.CameraHDRModule;
import com.selvetro.joopic.ui.fragment.CameraLiveViewFragment;
import com.selvetro.joopic.ui.fragment.CameraNormalModule;
import com.selvetro.joopic.ui.fragment.CameraTimeFragment;
import com.selvetro.joopic.ui.fragment.CameraVideoModule;
import com.selvetro.joopic.ui.fragment.IntervalShootControlModule;
import com.selvetro.joopic.ui.fragment.IntervalTriggerControlModule;
import com.selvetro.joopic.ui.fragment.LaserControlModule;
import com.selvetro.joopic.ui.fragment.LightControlModule;
import com.selvetro.joopic.ui.fragment.NetConnectedCamBuddyCustomDiscover;
import com.selvetro.joopic.ui.fragment.RadioControlModule;
import com.selvetro.joopic.ui.fragment.SoundTriggerModule;
import com.selvetro.joopic.ui.view.ICameraFacade;
import com.selvetro.joopic.ui.view.ICameraModule;
import com.selvetro.joopic.ui.view.ICameraModulePlus;
import com.selvetro.joopic.ui.view.ICameraModuleVideo;
import com.selvetro.joopic.ui.widget.CircleImageView;
import com.selvetro.joopic.ui.widget.CountDownView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.NoScrollGridView;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.TextWheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the module facade and also receives live view, USB, status, device-change, push-back,
 * UDP, wheel and handler callbacks, so most outside events land as methods on this one object.
 */
public class CameraControlActivity extends UMengBaseActivity implements TextWheelView.OnItemSelectedListener,
        TextWheelView.OnItemChangeListener, ICameraFacade, View.OnTouchListener, View.OnClickListener, CameraLiveBean.OnLiveViewListener,
        CameraStatusManager.OnUsbChangedListener, CameraStatusManager.OnStateRefreshedListener, DeviceManager.DeviceChangedListener,
        DevicePhotoAccessListener.OnPushBackListener, Handler.Callback, DeviceActionListener.OnUdpListener {
    /**
     * Logger tagged with this class's simple name.
     */
    MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());
    @Bind(R.id.liveview_switch)
    Switch liveviewSwitch;
    @Bind(R.id.tv_liveview_switch)
    TextView tvLiveviewSwitch;
    @Bind(R.id.cb_diagonal)
    CheckBox cbDiagonal;
    @Bind(R.id.cb_sudoku)
    CheckBox cbSudoku;
    @Bind(R.id.cb_histogram)
    CheckBox cbHistogram;
    @Bind(R.id.cb_histogram_rgb)
    CheckBox cbHistogramRgb;
    @Bind(R.id.gv_camera_settings)
    NoScrollGridView gvCameraSettings;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.iv_shoot_btn)
    ImageView ivShootBtn;
    @Bind(R.id.tv_shoot_btn)
    TextView tvShootBtn;
    @Bind(R.id.rl_shoot_btn)
    RelativeLayout rlShootBtn;
    @Bind(R.id.pb_shoot_btn)
    ProgressBar pbStartBtn;
    @Bind(R.id.iv_photo_taken)
    CircleImageView ivPhotoTaken;
    @Bind(R.id.tv_photo_count)
    TextView tvPhotoCount;
    @Bind(R.id.tv_bulb_time)
    TextView tvBulbTime;
    @Bind(R.id.iv_continous_shooting)
    ImageView ivContinousShooting;
    @Bind(R.id.iv_shoot_ring)
    ImageView ivCameraRing;
    @Bind(R.id.iv_triger_mode)
    ImageView ivTrigerMode;
    @Bind(R.id.iv_sync_parm)
    ImageView ivSyncParm;
    @Bind(R.id.iv_shoot_mask)
    ImageView ivShootMask;
    @Bind(R.id.cdv_count_down)
    CountDownView cdvCountDown;
    @Bind(R.id.tv_count_down)
    TextView tvCountDown;
    @Bind(R.id.rl_bottom_container)
    RelativeLayout rlBottomContainer;
    @Bind(R.id.text_switch)
    TextWheelView mTextWheel;
    @Bind(R.id.camera_live_default_image)
    ImageView mImageView;
    /**
     * Broadcast action that makes every current module re-read the "sync parameters" preference;
     * see SyncParmChangedBroadCastReceiver.
     */
    public static final String ACTION_SYNC_PARM_ENABLE_CHANGED = "action_sync_parm_enable_changed";
    private CameraStatusManager statusManager;
    private DeviceManager dmanager;
    private BroadcastReceiver mCBProHasDownloadTaskReceiver;
    private SyncParmChangedBroadCastReceiver mSyncParmChangedBroadCastReceiver;
    private SwitchWorkModeBroadCastReceiver mSwitchWorkModeBroadCastReceiver;
    private CameraParamsManager paramsManager;
    private Timer timeoutTimer;
    private BatteryListener mBatterListener;
    private WsStateChangeListener wsStateChangeListener;
    private ArrayList<PhotoItem> mUnDownLoadPhotoList;
    private HandlerThread handlerThread;
    private CameraBottomBean bottomData;
    /**
     * Remembers that a module locked the wheel, so onLiveViewResult does not re-enable it when a
     * live view command completes.
     */
    private boolean mtextWheelLocked;
    /**
     * Non-null while a countdown is running; countDown refuses to start a second one until the
     * timer clears this field.
     */
    private Timer countdownTimer;
    private ICameraModule.onCountDownFinishedListener countDownListener;
    private boolean isSequential;
    /**
     * Static so the selected wheel page survives into the next instance of this screen; -1 means
     * no saved page, and initStartPage then picks one from the device status.
     */
    private static int selectedPosition = -1;
    /**
     * Set by switchDevice(); checked when the device discovery page closes to decide whether
     * managers and data must be rebuilt.
     */
    private static boolean sSwitchedDevice = false;
    /**
     * Static live view state shared by the live view fragment and every instance of this screen,
     * so a running live view is resumed in initData.
     */
    private static CameraLiveBean liveViewData = new CameraLiveBean();
    private CameraTimeCntBean timeCntData = new CameraTimeCntBean();
    private ICameraFacade.LiveviewListener liveviewListener;
    private ICameraFacade.TimecntListener timeCntlistener;
    private CameraFuncAdapter adapter;
    private long pageSwitchTime;
    private OnBackPressListener mListener;
    /**
     * Starts at 2, a value switchView never treats as 0 or 1, so the first switchView(0) in
     * initStartPage always attaches the live view fragment.
     */
    private int currentViewType = 2;
    /**
     * Milliseconds to wait for a live view on/off answer before onLiveViewResult(false) is forced.
     */
    private int cmdTimeoutTime = 3000;
    /**
     * Order matters: finishWithVideoCheck reads the last entry as the focus stacking module and
     * the one before it as the HDR module, and initStartPage counts back from the end of the list.
     */
    private ArrayList<ICameraModule> totalModules = new ArrayList<>();
    /**
     * Either the same list object as totalModules (USB plugged) or a filtered copy holding only
     * modules that work with USB off; wheel positions index into this list.
     */
    private ArrayList<ICameraModule> currentModules;
    /**
     * Full settings list from the current module; getSupportedList filters it when USB is
     * unplugged.
     */
    private ArrayList<CameraFuncBean> funcList = new ArrayList<>();

    /**
     * Lets an attached page take over the back key; onBackPressed is only called on it when
     * consumeBack returns true, otherwise the screen runs its own exit check.
     */
    public interface OnBackPressListener {
        /**
         * 当返回键按下时执行返回操作
         */
        boolean onBackPressed();

        /**
         * 是否消费此次事件
         *
         * @return true，使得Activity不执行后面的处理
         */
        boolean consumeBack();
    }

    /**
     * Binds the shared singletons; the status manager must be initialised with the device manager
     * before it binds to the state container view, and this runs again after a device switch.
     */
    private void initManagers() {
        statusManager = CameraStatusManager.getInstance();
        dmanager = DeviceManager.getInstance();
        paramsManager = CameraParamsManager.getInstance();
        paramsManager.init();
        statusManager.init(dmanager);
        statusManager.bindView(this, findViewById(R.id.ll_state_container));
    }

    /**
     * Builds every module once per instance; the HDR and focus stacking modules receive this
     * activity in their constructors.
     */
    private void initModules() {
        totalModules.add(new RadioControlModule());
        totalModules.add(new LaserControlModule());
        totalModules.add(new LightControlModule());
        totalModules.add(new SoundTriggerModule());
        totalModules.add(new IntervalTriggerControlModule());
        totalModules.add(new CameraVideoModule());
        totalModules.add(new IntervalShootControlModule());
        totalModules.add(new CameraBulbModule());
        totalModules.add(new CameraNormalModule());
        totalModules.add(new CameraHDRModule(this));
        totalModules.add(new CameraFocusStackingModule(this));
    }

    /**
     * With USB plugged every module is offered; otherwise only those whose supportUsbOff() is
     * true, which can shorten the list and shift positions.
     */
    private void initCurrentModules() {
        if (statusManager.isUsbPlugged()) {
            currentModules = totalModules;
        } else {
            currentModules = new ArrayList<>();
            for (ICameraModule module : totalModules) {
                if (module.supportUsbOff()) {
                    currentModules.add(module);
                }
            }
        }
    }

    /**
     * The order is needed: views are bound first, managers before modules, modules before the
     * filtered list, and initData (which picks the start page and refreshes the switches) runs
     * before initListeners, so its setChecked calls do not yet trigger switch listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_control_fragment_layout);
        ButterKnife.bind(this);
        initOrientation();
        initManagers();
        initModules();
        initCurrentModules();
        initStatusBar();
        initData();
        initListeners();
        registHasDownloadTaskReceiver();
        registSyncParmChangedBroadCastReceiver();
        checkUnDownLoadPic();
        regiestSwitchWorkModeBroadCastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the bottom bar each time the screen returns, since module state may have changed
        // while another page was on top.
        refreshBottomView();
    }

    /**
     * Portrait removes the fullscreen flag and landscape adds it; both clear layout-no-limits so
     * content stays within the window insets.
     */
    private void initOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Offers to import photos the device pushed back while no controller was attached; cancel
     * clears that list and import hands the photos to the download flow as JPEG only.
     */
    private void checkUnDownLoadPic() {
        mUnDownLoadPhotoList = new ArrayList<>();
        List<PushBackResult> unDownLoadResults = dmanager.getUnControllerPushbakList();
        final List<PhotoItem> historyPic = new ArrayList<>();
        // Results that cannot be parsed into a PhotoItem are skipped, so the dialog count may be
        // lower than the raw result count.
        if (unDownLoadResults.size() > 0) {
            for (PushBackResult result : unDownLoadResults) {
                PhotoItem item = dmanager.parsePhotoItemFromPushbackResult(result);
                if (item != null)
                    historyPic.add(item);
            }
        }
        if (historyPic.size() > 0) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dmanager.clearUnControllerPushBackResultList();
                            refreshBottomView();
                        }
                    })
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_photo_import), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (PhotoItem item : historyPic) {
                                // Items are copied into the field list only when the user
                                // confirms, so a cancelled dialog leaves it empty.
                                mUnDownLoadPhotoList.add(item);
                            }
                            toDownLoadPics(mUnDownLoadPhotoList, false);
                        }
                    })
                    .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_download_pushback_history_pic), historyPic.size()))
                    .setSubTitleVisible(false)
                    .setCanceledOnTouchOutside(true)
                    .build(this).show();
        }
        // Shows the newest push-back thumbnail, regardless of whether the dialog appeared.
        if (dmanager.getPushBackResultList().size() > 0) {
            displayThumbView(dmanager.getPushBackResultList().get(0).getThumburl());
        }
    }

    /**
     * Converts PhotoItems into MyPhotoItems on a new thread, hands them to DownloadManager and
     * opens the download page; an empty or null list returns before the waiting dialog opens.
     */
    private void toDownLoadPics(final ArrayList<PhotoItem> items, final boolean downloadRaw) {
        if (items == null || items.size() < 0 || items.size() <= 0)
            return;
        WaitingDialogCarema.openWaitingDlg(this, 60);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.alterCamBuddyStateToDownloadPic(true);
                Intent intent = new Intent(CameraControlActivity.this, CBProCameraPhotosDownloadActivity.class);
                ArrayList<MyPhotoItem> myItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    PhotoItem item = items.get(i);
                    MyPhotoItem myItem = new MyPhotoItem();
                    myItem.setDownloadUrl(item.getDownloadUrl());
                    myItem.setJpegUrl(item.getJpegUrl());
                    myItem.setThumbUrl(item.getThumbUrl());
                    myItem.setHasRaw(item.isHasRaw());
                    myItem.setFileSize(item.getFlieSize());
                    myItem.setItemType(item.getType());
                    myItem.setShotTime(item.getShotTime());
                    // Status 1 is the default; it becomes 3 when the file to be downloaded already
                    // exists locally, checking the raw file when raw download is chosen for an
                    // item that has raw, and the JPEG otherwise.
                    myItem.setDownloadStatus(1);
                    boolean hasRaw = item.isHasRaw();
                    if (hasRaw) {
                        if (downloadRaw) {
                            if (myItem.isRawLocalExist()) {
                                myItem.setDownloadStatus(3);
                            }
                        } else {
                            if (myItem.isLocalExist()) {
                                myItem.setDownloadStatus(3);
                            }
                        }
                    } else {
                        if (myItem.isLocalExist()) {
                            myItem.setDownloadStatus(3);
                        }
                    }
                    myItems.add(myItem);
                }
                // The raw flag and item list are set on DownloadManager before the page starts and
                // the download begins, so the page sees the prepared items.
                DownloadManager.setDownRaw(downloadRaw);
                DownloadManager.setUpItems(myItems);
                WaitingDialogCarema.closeWaitingDlg();
                startActivity(intent);
                DownloadManager.startDownload();
            }
        }).start();
    }

    /**
     * Only in portrait, and only for the wheel view, are touches fed to the wheel's gesture
     * detector; returning false lets the other views handle their own touches and clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && v.getId() == R.id.text_switch)
            return mTextWheel.getmGestureDetector().onTouchEvent(event);
        return false;
    }

    /**
     * Wires the live view switch, overlay checkboxes, manager callbacks and touch handlers;
     * uninitListenersAndModules removes the manager callbacks again.
     */
    private void initListeners() {
        liveviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning live view on marks the bottom bar busy, locks the wheel, switches to the
                // live view page if another page is shown, and starts the stream.
                if (isChecked) {
                    if (bottomData != null) {
                        bottomData.setProcessing(true);
                    }
                    mTextWheel.setEnabled(false);
                    liveViewData.setLiveViewOn(true);
                    // currentViewType 0 is the live view page; switchView is skipped when it is
                    // already shown.
                    if (currentViewType != 0) {
                        switchView(0, null);
                    }
                    enterLiveView();

                    // liveview为开时，应保持屏幕常亮
                    tvLiveviewSwitch.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_live_view_on));
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    //进入liveview后，屏幕随传感器旋转
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    refreshBottomView();
                    mImageView.setVisibility(View.GONE);
                } else {
                    if (bottomData != null) {
                        bottomData.setProcessing(true);
                    }
                    mTextWheel.setEnabled(false);
                    exitLiveView();
                    liveViewData.setZoomModeOn(false);
                    liveViewData.setLiveViewOn(false);
                    tvLiveviewSwitch.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_live_view_off));

                    //退出liveview后，允许屏幕关闭
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // 退出liveview进入竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    refreshBottomView();
                    mImageView.setVisibility(View.VISIBLE);
                }
                // Each toggle restarts a single timeout; if no answer clears it within
                // cmdTimeoutTime (3000 ms) the UI thread runs onLiveViewResult(false), which
                // unlocks the wheel and bottom bar.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLiveViewResult(false);
                            }
                        });

                    }
                }, cmdTimeoutTime);
            }
        });
        // Grid and diagonal overlays exclude each other: checking one unchecks the other, and that
        // uncheck fires the other listener, which updates its own flag.
        cbSudoku.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                liveViewData.setShowSudokuOverLay(isChecked);
                if (isChecked)
                    cbDiagonal.setChecked(false);
                refreshLiveView();
            }
        });
        cbDiagonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                liveViewData.setShowDiagnalOverLay(isChecked);
                if (isChecked)
                    cbSudoku.setChecked(false);
                refreshLiveView();
            }
        });
        // Histogram toggles only update the shared live view data and redraw; they do not affect
        // each other.
        cbHistogram.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                liveViewData.setShowHistoGram(isChecked);
                refreshLiveView();
            }
        });
        cbHistogramRgb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                liveViewData.setShowHistoGramRGB(isChecked);
                refreshLiveView();
            }
        });
        // These listener objects are kept in fields because removal in uninitListenersAndModules
        // needs the same instances.
        wsStateChangeListener = new WsStateChangeListener();
        mBatterListener = new BatteryListener();
        dmanager.addOnWebSocketStateChangeListener(wsStateChangeListener);
        dmanager.setAllDeviceOnGetBatteryLevelListener(mBatterListener);
        dmanager.setDeviceChangedListener(this);
        dmanager.setOnPushBackListener(this);
        statusManager.addOnStatusRefreshedListener(this);
        statusManager.setOnUsbChangedListener(this);
        rlBottomContainer.setOnTouchListener(this);
        rlShootBtn.setOnTouchListener(this);
        ivPhotoTaken.setOnTouchListener(this);
        tvBulbTime.setOnTouchListener(this);
        ivPhotoTaken.setOnClickListener(this);
    }

    /**
     * Undoes initListeners and stops the active module; the wheel position is saved into the
     * static selectedPosition so the next instance reopens the same page.
     */
    private void uninitListenersAndModules() {
        dmanager.removeOnWebSocketStateChangeListener(wsStateChangeListener);
        dmanager.removeAllDeviceOnGetBatteryLevelListener(mBatterListener);
        dmanager.removeOnPushBackListener(this);
        dmanager.setDeviceChangedListener(null);

        dmanager.setUdpListener(null);
        statusManager.setOnUsbChangedListener(null);
        statusManager.setOnClickListener(null);
        statusManager.removeStatusRefreshedListener(this);
        paramsManager.setRefreshListener(null);
        // The active module is looked up by the wheel position, so this must run before
        // currentModules or the wheel changes.
        currentModules.get(mTextWheel.getSelectedPosition()).unInit();
        selectedPosition = mTextWheel.getSelectedPosition();
        unlockScroll();

        CameraStatusManager.getInstance().unbind();
        unRegistHasDownloadTaskReceiver();
    }


    /**
     * Handles the device's reply to getLiveViewUdpInfo; anything other than result "ok" is
     * ignored.
     */
    @Override
    public void onGetLiveViewUdpInfoResult(Device device, LiveViewUdpInfoResult result) {
        if (result == null || !"ok".equals(result.getResult())) {
            return;
        }
        // Builds an "on" live view result from the UDP host and port and feeds it to the live view
        // fragment as if the stream had just been started, then shows the switch as on and
        // disabled.
        if (CameraLiveViewFragment.class.isInstance(liveviewListener)) {
            LiveViewRecvUdpModule.setLiveViewListener((CameraLiveViewFragment) liveviewListener);
            OnLiveViewResult onLiveViewResult = new OnLiveViewResult();
            OnLiveViewResult.Detail detail = onLiveViewResult.newDetailInstance();
            detail.setHost(result.getDetail().getHost());
            detail.setPort(result.getDetail().getPort());
            detail.setStatus("on");
            onLiveViewResult.setId("liveview");
            onLiveViewResult.setResult("ok");
            ((CameraLiveViewFragment) liveviewListener).onLiveViewResult(dmanager.getmCurrentDevice(), onLiveViewResult);
            liveviewSwitch.setChecked(true);
            liveviewSwitch.setEnabled(false);
        }
        if (liveViewData != null) {
            liveViewData.setLiveViewOn(true);
            // While the controller status is "video" the live view panel stays disabled, so
            // refreshLiveView keeps the switch and overlays locked.
            if (TextUtils.equals("video", CameraStatusManager.getCambuddyStatus())) {
                liveViewData.setLiveViewPanelEnabled(false);
            }
            liveViewData.onLiveViewResult(true);
        }
        if (liveviewListener != null)
            liveviewListener.onStartLiveView();
        refreshLiveView();
    }

    @Override
    public void onDisconnectLiveViewUdpResult(Device device, DisconnectLiveViewUdpResult result) {

    }

    /**
     * Completion of a live view on/off command, from the device answer or from the timeout; it
     * clears the busy state and passes the result to a video module if one is active.
     */
    @Override
    public void onLiveViewResult(boolean result) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        bottomData.setProcessing(false);
        // The wheel is re-enabled only when no module has locked it with lockScroll.
        if (!mtextWheelLocked) {
            mTextWheel.setEnabled(true);
        }
        ICameraModule module = currentModules.get(mTextWheel.getSelectedPosition());
        if (module instanceof ICameraModuleVideo) {
            ((ICameraModuleVideo) module).onLiveViewResult(result);
        }
        refreshBottomView();
        // On failure a pending close action stored in the live view data runs once and is then
        // cleared, so it cannot run twice.
        if (!result && liveViewData.getCloseRunnable() != null) {
            liveViewData.getCloseRunnable().run();
            liveViewData.setCloseRunnable(null);
        }
    }

    /**
     * Rebuilds the module list and settings grid after USB is plugged or unplugged, and keeps the
     * same module selected when it is still offered.
     */
    @Override
    public void onUsbChanged(boolean plugged) {
        // Unplugging closes the more-settings page if one is open, since its settings depend on
        // the camera.
        if (!plugged) {
            if (CameraFuncMoreSettingActivity.instance != null) {
                CameraFuncMoreSettingActivity.instance.finish();
            }
        }
        log.e("usb plug state changed" + plugged);
        final int currentIndex = mTextWheel.getSelectedPosition();
        if (adapter != null) {
            adapter.setList(getSupportedList());
            if (!plugged) {
                liveViewData.setLiveViewOn(false);
            }
            refreshLiveView();
            refreshControlView();
            refreshBottomView();
        }
        // The module is read from the old list before initCurrentModules replaces it, so the old
        // wheel position still indexes correctly.
        ICameraModule module = currentModules.get(currentIndex);
        initCurrentModules();
        initTextWheel();
        // Searches from the end and overwrites on each name match, so the lowest matching index
        // wins; with no match, e.g. a USB-only module after unplugging, the last module in the new
        // list is used.
        int newIndex = currentModules.size() - 1;
        for (int i = currentModules.size() - 1; i >= 0; i--) {
            if (module.getModuleName().equalsIgnoreCase(currentModules.get(i).getModuleName())) {
                newIndex = i;
            }
        }
        // A module that cannot work without USB is stopped here before the replacement module is
        // started.
        if (!plugged && !module.supportUsbOff()) {
            module.unInit();
            unlockScroll();
        }
        final int index = newIndex;
        // Modules other than one just stopped by the branch above get init again without an unInit
        // here; the wheel is then moved without animation or callbacks, so onItemChange does not
        // run a second time.
        currentModules.get(newIndex).init(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextWheel.scrollToItemWithoutAnimAndNotif(index);
            }
        });

    }

    /**
     * Modules implementing ICameraModulePlus get the whole controller detail; all others only get
     * its status string.
     */
    @Override
    public void onStateRefreshed(Device device, ControllerStateResult.Detail detail) {
        ICameraModule module = currentModules.get(mTextWheel.getSelectedPosition());
        if (module instanceof ICameraModulePlus) {
            ((ICameraModulePlus) module).onCameraControllerUpdates(detail);
        } else {
            module.onCameraStatusUpdates(detail.getStatus());
        }
    }

    /**
     * Only for a CBPro device: reloads battery, status and parameters, restarts the active module
     * and turns live view off for the new device.
     */
    @Override
    public void OnDeviceChanged() {
        if (DeviceManager.getInstance().getmCurrentDevice() != null) {
            if (CBProDevice.class.isInstance(DeviceManager.getInstance().getmCurrentDevice())) {
                initBattery();
                statusManager.init(dmanager);
                paramsManager.init();
                currentModules.get(mTextWheel.getSelectedPosition()).unInit();
                unlockScroll();
                currentModules.get(mTextWheel.getSelectedPosition()).init(this);
                liveViewData.setLiveViewOn(false);
                refreshLiveView();
            }
        }
    }

    /**
     * Shows the pushed-back thumbnail, and may also save the full image when the controller is in
     * an ordinary shooting status.
     */
    @Override
    public void onPushBack(Device device, PushBackResult result) {
        displayThumbView(result.getThumburl());
        // Stays "disconnect" when device info or its controller state is missing, which still
        // passes the status filter below.
        String status = "disconnect";
        if (dmanager.getmCurrentDevice() != null && CBProDevice.class.isInstance(dmanager.getmCurrentDevice())) {
            CBProDeviceInfo deviceInfo = ((CBProDevice) dmanager.getmCurrentDevice()).mCBProDeviceInfo;
            if (deviceInfo != null && deviceInfo.controllerStateResult != null)
                status = deviceInfo.controllerStateResult.getDetail().getStatus();
            // Laser, sound, lighting, interval shoot, radio and video statuses only get the
            // thumbnail; other statuses continue to the automatic save.
            if (!"laser".equals(status) && !"sound".equals(status) && !"lighting".equals(status) && !"intervalshoot".equals(status) && !"radio".equals(status)) {
                if (!"video".equals(status)) {

                    PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();
                    // Only when the stored push-back option equals 1 is the review URL and file
                    // size posted to the handler thread as message 0xf1, which handleMessage then
                    // saves.
                    if (bean.getPushBack() == 1) {
                        result.getDownloadurl();
                        Message msg = handlerThread.getmHandler().obtainMessage();
                        msg.what = 0xf1;
                        Bundle data = new Bundle();
                        data.putString("url", result.getReviewurl());
                        data.putInt("filesize", result.getFilesize());
                        msg.setData(data);
                        handlerThread.getmHandler().sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Receives messages posted through handlerThread's handler, which was created with this
     * activity as its callback; it saves the given URL through PhotoManager behind a waiting
     * dialog and then reloads the album list.
     */
    @Override
    public boolean handleMessage(Message msg) {
        WaitingDialogCarema.openWaitingDlg(this, 10);
        WaitingDialogCarema.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_receiving_photo));
        Bundle data = msg.getData();

        // The callback closes the waiting dialog on success and on failure, and reports progress
        // into the dialog meanwhile.
        PhotoManager.saveToJoopic(data.getString("url"), data.getInt("filesize"), new ILiveViewModel.LoadDataCallback() {
            @Override
            public void onLoadSuccess(Bitmap filePath, String filename) {
                WaitingDialogCarema.closeWaitingDlg();
            }

            @Override
            public void onLoadFailure(String msg) {
                WaitingDialogCarema.closeWaitingDlg();
            }

            @Override
            public void onProgress(String url, int progress) {
                WaitingDialogCarema.setProgress1(progress);
            }
        }, 1);

        WaitingDialogCarema.closeWaitingDlg();
        AlbumsPresenter.getPresenter().initAlbumsList();
        // Returning false tells the Handler the message was not fully handled by the callback.
        return false;
    }

    /**
     * Starts the device stream and the fragment only when a live view listener exists, and enables
     * the overlay checkboxes to match.
     */
    public void enterLiveView(){
        if(liveviewListener != null) {
            dmanager.startLiveView();
            liveviewListener.onStartLiveView();
            cbHistogramRgb.setEnabled(true);
            cbHistogram.setEnabled(true);
            cbSudoku.setEnabled(true);
            cbDiagonal.setEnabled(true);
        }
    }

    /**
     * Unlike enterLiveView, the device stop and checkbox disabling run even without a listener.
     */
    public void exitLiveView(){
        if(liveviewListener != null)
            liveviewListener.onStopLiveView();
        dmanager.stopLiveView();
        cbHistogramRgb.setEnabled(false);
        cbHistogram.setEnabled(false);
        cbSudoku.setEnabled(false);
        cbDiagonal.setEnabled(false);
    }

    /**
     * Receivers are unregistered here; the download receiver was already released in finish, and
     * its null guard makes this second call a no-op.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistSyncParmChangedBroadCastReceiver();
        unregiestSwitchWorkModeBroadCastReceiver();
        unRegistHasDownloadTaskReceiver();
        unInitListeners();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

    }

    /**
     * Drops the references held by the static UDP module and the static live view data, so they no
     * longer point at this instance.
     */
    private void unInitListeners() {
        liveviewListener = null;
        adapter = null;
        LiveViewRecvUdpModule.setLiveViewListener(null);
        liveViewData.setLiveViewListener(null);
    }

    /**
     * Copies stored battery and charging info into the status bar; battery floats are truncated
     * toward zero, e.g. 87.9 becomes 87, and cambuddyCharge 1 means charging.
     */
    private void initBattery() {
        CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
        if (device != null) {
            CBProDeviceInfo info = device.mCBProDeviceInfo;
            if (info != null) {
                float cambuddyBattery = info.cambuddyBattery;
                float camerabattery = info.cameraBattery;
                int isCharging = info.cambuddyCharge;
                log.e("小侣电量:" + cambuddyBattery + ";相机电量:" + camerabattery + ";正在充电:" + isCharging);
                statusManager.setCameraBattery((int) camerabattery);
                statusManager.setCambuddyBattery((int) cambuddyBattery);
                statusManager.setIsCharging(isCharging == 1);
            }
        }
    }

    /**
     * Sets up data for a fresh or re-entered screen and, if live view was on or video is
     * recording, reconnects the UDP live view stream.
     */
    private void initData() {
        // Any packet reception left running from an earlier instance is stopped before the stream
        // may be recreated below.
        LiveViewRecvUdpModule.stopReceivingPackets();
        initBattery();
        initTextWheel();
        PartnerParams2nd bean = DbPartnerParams2ndManager.INSTANCE.get();
        if (bean != null) {
            // When the stored sync-time option is 1, the device clock is set on entry.
            if (bean.getSyncTime() == 1) {
                dmanager.setCameraTime();
            }
        }
        // The live view fragment and grid adapter are created only once per instance; initData can
        // run again after a device switch.
        if (liveviewListener == null) {
            MyLog.i("ljp", "     new CameraLiveViewFragment!!!!!!!!!!!");
            liveviewListener = new CameraLiveViewFragment();
        }
        if (adapter == null) {
            adapter = new CameraFuncAdapter(new ArrayList<CameraFuncBean>(), this);
        }
        liveviewListener.setLiveViewData(liveViewData);
        timeCntlistener = new CameraTimeFragment();
        ivPhotoTaken.setScaleRate(0.85f);

        gvCameraSettings.setAdapter(adapter);

        // Any earlier handler thread is quit before a new one replaces it, so only one receives
        // push-back saves.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("controlDownLoad", this);

        updateSequential();
        if (dmanager.getStorageInfoResult() != null)
            if (dmanager.getStorageInfoResult().isMemoryWarning() && statusManager.isUsbPlugged())
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_sd_card_full));
        initStartPage();
        // Resumes live view when the shared data says it was on, or when a video recording is in
        // progress; the controller status is set to "video" for recording and "liveview"
        // otherwise.
        if (liveViewData.isLiveViewOn() || (paramsManager.getVideoStartTime() != 0L && TextUtils.equals("video", CameraStatusManager.getCambuddyStatus()))) {
            if (paramsManager.getVideoStartTime() != 0L && TextUtils.equals("video", CameraStatusManager.getCambuddyStatus())) {
                statusManager.setCambuddyStatus("video");
            } else
                statusManager.setCambuddyStatus("liveview");

            liveViewData.setLiveViewOn(true);
            try {
                // A socket failure is only logged; the info request still goes out and its reply
                // is handled in onGetLiveViewUdpInfoResult.
                LiveViewRecvUdpModule.createSocket();
                LiveViewRecvUdpModule.setDesSize(300, 200);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            dmanager.setUdpListener(this);
            dmanager.getLiveViewUdpInfo();
        } else
            liveViewData.setLiveViewOn(false);
        // Diagonal overlay is on by default each time data is initialised, and this instance
        // becomes the live view data's listener.
        liveViewData.setShowDiagnalOverLay(true);
        liveViewData.setLiveViewPanelEnabled(true);
        liveViewData.setLiveViewListener(this);
    }

    /**
     * Picks the first wheel page and activates its module; with USB plugged and the full 11-module
     * list, size minus 6 is index 5 (the video module) and size minus 3 is index 8 (the normal
     * module).
     */
    private void initStartPage() {
        int startPageIndex;

        // A recording in progress overrides any saved position and selects the page 6 from the
        // end.
        if (paramsManager.getVideoStartTime() != 0L)
            selectedPosition = currentModules.size() - 6;

        // Without a valid saved position the default is index 8 when USB is plugged (full list),
        // otherwise the last offered module, and then a module matching the controller status
        // replaces it.
        if (selectedPosition < 0 || selectedPosition >= currentModules.size()) {
            if (statusManager.isUsbPlugged()) {
                startPageIndex = currentModules.size() - 3;
            } else {
                startPageIndex = currentModules.size() - 1;
            }
            String status = CameraStatusManager.getCambuddyStatus();
            for (int i = 0; i < currentModules.size(); i++) {
                ArrayList<String> supportList = currentModules.get(i).getSupportStatus();
                if (supportList != null) {
                    for (String supportStatus : supportList) {
                        // A matching module is skipped when it declares a mode and the current
                        // interval mode is not contained in it; break only leaves the inner loop,
                        // so the last matching module in the list wins.
                        if (status.equalsIgnoreCase(supportStatus)) {
                            String supportMode = currentModules.get(i).getSupportMode();
                            String intervalMode = CameraStatusManager.getInstance().getIntervalMode();
                            if (supportMode != null && intervalMode != null && !supportMode.contains(intervalMode))
                                continue;
                            startPageIndex = i;
                            break;
                        }
                    }
                }
            }
        } else
            startPageIndex = selectedPosition;
        // The live view page is attached before the module starts, so the module's init can rely
        // on it.
        switchView(0, null);
        currentModules.get(startPageIndex).init(this);
        mTextWheel.scrollToItemWithoutAnimAndNotif(startPageIndex);
    }

    /**
     * Fills the wheel with module names on the UI thread; the wheel is only shown in portrait,
     * since landscape is the full-screen live view.
     */
    private void initTextWheel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                for (ICameraModule module : currentModules) {
                    list.add(module.getModuleName());
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mTextWheel.setVisibility(View.VISIBLE);
                } else
                    mTextWheel.setVisibility(View.GONE);
                mTextWheel.setData(list);
                mTextWheel.setSelectedListener(CameraControlActivity.this);
                mTextWheel.setChangeListener(CameraControlActivity.this);
            }
        });
    }

    /**
     * Makes the status bar translucent with a transparent tint and hides the action bar; in
     * networked mode the status bar becomes clickable and opens device discovery.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
        if (!isStandAlone()) {
            statusManager.setIsStandalone(false);
            statusManager.setOnClickListener(listener);
        } else
            statusManager.setIsStandalone(true);
    }

    /**
     * Standalone unless the current device's work mode differs from SINGLE; no device counts as
     * standalone.
     */
    private boolean isStandAlone() {
        boolean isStandAlone = true;
        Device device = dmanager.getmCurrentDevice();
        if (device != null) {
            // The device is cast to CBProDevice and its info is read without a null check, so this
            // assumes the current device is a CBPro device with info set.
            CBProDevice cbProDevice = (CBProDevice) device;
            CBProWorkMode mode = cbProDevice.mCBProDeviceInfo.cbProWorkMode;
            if (mode != CBProWorkMode.SINGLE) {
                isStandAlone = false;
            }
        }
        return isStandAlone;
    }

    /**
     * Toggles the device discovery page: if a page with that tag is on the back stack it is
     * popped, otherwise a new one replaces the container.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final NetConnectedCamBuddyCustomDiscover fragment = new NetConnectedCamBuddyCustomDiscover();
            final String name = fragment.getClass().getSimpleName();
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(name);
            if (fragmentByTag == null) {
                // During a recording this screen detaches from the live view stream and the status
                // manager before discovery opens, and quits the handler thread.
                if (paramsManager.getVideoStartTime() != 0L && TextUtils.equals("video", CameraStatusManager.getCambuddyStatus())) {
                    dmanager.disconnectLiveViewUpd();
                    statusManager.setOnUsbChangedListener(null);
                    statusManager.setOnClickListener(null);
                    statusManager.removeStatusRefreshedListener(CameraControlActivity.this);
                    CameraStatusManager.getInstance().unbind();
                    paramsManager.setRefreshListener(null);
                    refreshLiveView();
                    if (handlerThread != null) {
                        handlerThread.quit();
                    }
                }
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(name)
                        .replace(R.id.container, fragment, name)
                        .commitAllowingStateLoss();

                // When the discovery page closes, sequential mode and the settings grid are
                // refreshed; if another device was chosen meanwhile, managers, modules and data
                // are rebuilt and the flag is cleared.
                NetConnectedCamBuddyCustomDiscover.setPageDestroyListener(new NetConnectedCamBuddyCustomDiscover.OnPageDestroyListener() {
                    @Override
                    public void onPageDestroy() {
                        updateSequential();
                        ((CameraBaseModule) currentModules.get(mTextWheel.getSelectedPosition())).refreshFuncBeanData();
                        refreshControlView();
                        if (sSwitchedDevice) {
                            initManagers();
                            initCurrentModules();
                            statusManager.addOnStatusRefreshedListener(CameraControlActivity.this);
                            statusManager.setOnUsbChangedListener(CameraControlActivity.this);
                            initData();
                            refreshLiveView();
                            sSwitchedDevice = false;
                        }
                    }
                });
            } else {
                getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    };

    /**
     * Clicks within 500 ms of a wheel page change are dropped, e.g. a change at time 10 000
     * ignores clicks until 10 500, so a tap that ends a swipe does not fire the new page's button.
     */
    @Override
    @OnClick({R.id.iv_title_left, R.id.iv_title_right, R.id.rl_shoot_btn, R.id.iv_photo_taken, R.id.tv_bulb_time})
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - pageSwitchTime < 500) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_left:
                finishWithVideoCheck();
                break;
            case R.id.iv_title_right:
                Intent intent = new Intent(this, DeviceSettingActivity.class);
                // The settings page is told the device is networked when not standalone, or when
                // the device id differs from the connected Wi-Fi SSID.
                boolean isNetWorking = false;
                if (!statusManager.isStandalone()) {
                    isNetWorking = true;
                }
                Device device = DeviceManager.getInstance().getmCurrentDevice();
                if (device != null) {
                    WifiManager wifiManager = (WifiManager) AppContext.context.getSystemService(WIFI_SERVICE);
                    String mCurrentWifi = wifiManager.getConnectionInfo().getSSID();
                    // WifiManager reports the SSID wrapped in double quotes, so the first and last
                    // characters are removed before the compare.
                    mCurrentWifi = mCurrentWifi.substring(1, mCurrentWifi.length() - 1);
                    if (!device.mId.equalsIgnoreCase(mCurrentWifi))
                        isNetWorking = true;
                }
                intent.putExtra("networking", isNetWorking);
                startActivityForResult(intent, Macro.REQUEST_CODE_CONFIG);
                break;
            case R.id.rl_shoot_btn:
                // Shoot goes to the module only when the bar is not busy, shooting is enabled, and
                // no countdown is running (timer or listener missing).
                if (bottomData != null && bottomData.getOnClickListener() != null) {
                    if (!bottomData.isProcessing() && bottomData.isShootEnabled() && (countdownTimer == null || countDownListener == null))
                        bottomData.getOnClickListener().onClick(CameraBottomBean.ID_SHOOT);
                }
                break;
            case R.id.iv_photo_taken:
                // The photo list opens only outside the laser, sound, lighting, interval, radio,
                // bulb, video, HDR and focus stacking statuses, and live view is turned off first.
                if (!"laser".equals(CameraStatusManager.getCambuddyStatus()) && !"sound".equals(CameraStatusManager.getCambuddyStatus()) && !"lighting".equals(CameraStatusManager.getCambuddyStatus())
                        && !"intervalshoot".equals(CameraStatusManager.getCambuddyStatus()) && !"radio".equals(CameraStatusManager.getCambuddyStatus())
                        && !"bulbshoot".equals(CameraStatusManager.getCambuddyStatus()) && !"video".equals(CameraStatusManager.getCambuddyStatus())) {
                    if (!TextUtils.equals("hdr_shoot", CameraStatusManager.getCambuddyStatus())
                            && !TextUtils.equals("focus_stacking", CameraStatusManager.getCambuddyStatus())) {
                        liveViewData.setLiveViewOn(false);
                        refreshLiveView();
                        Intent downloadIntent = new Intent(this, PushBackActivity.class);
                        startActivityForResult(downloadIntent, Macro.REQUEST_CODE_PUSH);
                    }
                }
                break;
            case R.id.tv_bulb_time:
                // The right-hand text (bulb time) is also routed to the module's click listener,
                // with its own id.
                if (bottomData != null && bottomData.getOnClickListener() != null) {
                    if (!bottomData.isProcessing()) {
                        bottomData.getOnClickListener().onClick(CameraBottomBean.ID_RIGHT_TXT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(final int position) {

    }

    /**
     * Moving the wheel stops the old module, clears any countdown state and starts the new one;
     * pageSwitchTime feeds the click debounce in onClick.
     */
    @Override
    public boolean onItemChange(final int from, final int to) {
        if (from != to) {
            // The guard skips stopping when the old position is beyond the list, which can happen
            // after the list shrank on USB change.
            if (from < currentModules.size()) {
                currentModules.get(from).unInit();
                unlockScroll();
                cdvCountDown.setCurrentNum(0);
                cdvCountDown.setCountDownDuration(0);
                bottomData.setCountDownSecs(-1);
                countDownListener = null;
            }

            currentModules.get(to).init(this);
            pageSwitchTime = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Runs a per-second countdown, then calls the listener with true; a delay of 0 calls it at
     * once, and a second call while a timer runs returns false.
     */
    @Override
    public boolean countDown(int delayTime, final ICameraModule.onCountDownFinishedListener countDownFinishedListener) {
        if (delayTime == 0) {
            if (countDownFinishedListener != null) {
                countDownFinishedListener.onCountDownFinished(true);
                return true;
            }
            return true;
        }
        cdvCountDown.setCurrentNum(360);
        cdvCountDown.setCountDownDuration(delayTime * 1000L);
        if (countdownTimer != null) {
            return false;
        } else {
            // Stored one higher than the delay because the first tick fires at once and subtracts
            // one: for delay 3 the ticks show 3, 2, 1, 0 and then -1 ends it, about 4 seconds
            // after the start.
            bottomData.setCountDownSecs(delayTime + 1);
            countDownListener = countDownFinishedListener;
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    bottomData.setCountDownSecs(bottomData.getCountDownSecs() - 1);
                    refreshBottomView();
                    // The timer cancels itself and the finish callback is posted to the UI thread,
                    // where the countdown view is reset.
                    if (bottomData.getCountDownSecs() < 0) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cdvCountDown.setCurrentNum(0);
                                cdvCountDown.setCountDownDuration(0);
                                if (countDownListener != null) {
                                    countDownListener.onCountDownFinished(true);
                                    countDownListener = null;
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
            // Timer ticks run off the UI thread; refreshBottomView posts its work to the UI
            // thread, so calling it from a tick is allowed.
            refreshControlView();
            return true;
        }
    }

    /**
     * Setting -1 makes the next timer tick drop below zero, which ends the timer and calls the
     * listener with true.
     */
    @Override
    public boolean cancelCountDown() {
        bottomData.setCountDownSecs(-1);
        return true;
    }

    /**
     * Reports the listener rather than the timer, so it is false for a zero delay, which never
     * stores a listener.
     */
    @Override
    public boolean isCountingDown() {
        return countDownListener != null;
    }

    /**
     * Shows a fixed background picture per module type; the normal and video modules get none and
     * the view is hidden, and while live view is on the picture stays hidden.
     */
    @Override
    public void setImageBackground(CameraBaseModule cameraBaseModule) {
        setShowImage();
        if (liveviewSwitch != null && liveviewSwitch.isChecked()) {
            mImageView.setVisibility(View.GONE);
        }
        if (cameraBaseModule instanceof LaserControlModule) {
            mImageView.setImageResource(R.drawable.camera_control_laser);
        } else if (cameraBaseModule instanceof IntervalShootControlModule) {
            mImageView.setImageResource(R.drawable.camera_control_interavl);
        } else if (cameraBaseModule instanceof IntervalTriggerControlModule) {
            mImageView.setImageResource(R.drawable.camera_control_ltrigger);
        } else if (cameraBaseModule instanceof LightControlModule) {
            mImageView.setImageResource(R.drawable.camera_control_lighting);
        } else if (cameraBaseModule instanceof RadioControlModule) {
            mImageView.setImageResource(R.drawable.camera_control_radio);
        } else if (cameraBaseModule instanceof SoundTriggerModule) {
            mImageView.setImageResource(R.drawable.camera_control_sound);
        } else if (cameraBaseModule instanceof CameraHDRModule) {
            mImageView.setImageResource(R.drawable.camera_control_hdr);
        } else if (cameraBaseModule instanceof CameraFocusStackingModule) {
            mImageView.setImageResource(R.drawable.camera_control_focus_stacking);
        } else if (cameraBaseModule instanceof CameraBulbModule) {
            mImageView.setImageResource(R.drawable.camera_control_bulb);
        } else {
            setHideImage();
            mImageView.setImageResource(0);//清除背景
        }
    }

    @Override
    public void setShowImage() {
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHideImage() {
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Modules hand over their bottom bar data here; most later reads assume it has been set.
     */
    @Override
    public void bindBottomViewData(CameraBottomBean bean) {
        bottomData = bean;
    }

    /**
     * Applies the bottom bar data to the views on the UI thread; nothing happens before a module
     * binds its data.
     */
    @Override
    public void refreshBottomView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomData != null) {
                    if (bottomData.isShootEnabled()) {
                        ivShootMask.setVisibility(View.GONE);
                    } else
                        ivShootMask.setVisibility(View.VISIBLE);
                    // Seconds under 60 show as "45s", 60 or more as whole minutes, e.g. 75 gives
                    // "1m"; negative values clear the text.
                    if (bottomData.getCountDownSecs() >= 0 && bottomData.getCountDownSecs() < 60) {
                        tvCountDown.setText(Integer.toString(bottomData.getCountDownSecs()) + "s");
                    } else if (bottomData.getCountDownSecs() >= 60) {
                        tvCountDown.setText(String.format("%dm", bottomData.getCountDownSecs() / 60));

                    } else {
                        tvCountDown.setText("");
                    }

                    // The last-photo thumbnail is shown and clickable only with USB plugged and
                    // the module allowing it; the photo count text is hidden in both cases.
                    if (statusManager.isUsbPlugged() && bottomData.isLeftImageViewEnabled()) {
                        ivPhotoTaken.setVisibility(View.VISIBLE);
                        tvPhotoCount.setVisibility(View.GONE);
                    } else {
                        ivPhotoTaken.setVisibility(View.GONE);
                        tvPhotoCount.setVisibility(View.GONE);
                    }

                    if (statusManager.isUsbPlugged() && bottomData.isLeftImageViewEnabled()) {
                        ivPhotoTaken.setEnabled(true);
                    } else {
                        ivPhotoTaken.setEnabled(false);
                    }

                    // The right-hand text appears only in portrait and only when the module asks
                    // for it.
                    if (!bottomData.isRightTextVisible() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        tvBulbTime.setVisibility(View.GONE);
                    } else {
                        tvBulbTime.setVisibility(View.VISIBLE);
                        tvBulbTime.setText(bottomData.getRightText());
                    }

                    if (bottomData.isRightTextEnabled()) {
                        tvBulbTime.setEnabled(true);
                    } else {
                        tvBulbTime.setEnabled(false);
                    }

                    if (statusManager.isUsbPlugged() && bottomData.isContinousShooting()) {
                        ivContinousShooting.setVisibility(View.VISIBLE);
                    } else {
                        ivContinousShooting.setVisibility(View.GONE);
                    }

                    if (bottomData.isSyncParmEnable()) {
                        ivSyncParm.setVisibility(View.VISIBLE);
                    } else {
                        ivSyncParm.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(bottomData.getTrigerMode())) {
                        ivTrigerMode.setVisibility(View.VISIBLE);
                        switch (bottomData.getTrigerMode()) {
                            case "usb":
                                ivTrigerMode.setImageResource(R.drawable.triger_usb);
                                break;
                            case "shutter":
                                ivTrigerMode.setImageResource(R.drawable.triger_shutter);
                                break;
                            case "flash":
                                ivTrigerMode.setImageResource(R.drawable.triger_flash);
                                break;
                            case "radio":
                                ivTrigerMode.setImageResource(R.drawable.triger_radio);
                                break;
                        }
                    } else
                        ivTrigerMode.setVisibility(View.GONE);

                    // Border types 0 to 3 choose thin or wide rings, plain or gold; other values
                    // leave the current ring.
                    if (bottomData.getBtnBorderType() == 1) {
                        ivCameraRing.setImageResource(R.drawable.camera_play_ring_thin);
                    } else if (bottomData.getBtnBorderType() == 0) {
                        ivCameraRing.setImageResource(R.drawable.camera_play_ring_wide);
                    } else if (bottomData.getBtnBorderType() == 3) {
                        ivCameraRing.setImageResource(R.drawable.camera_play_ring_thin_gold);
                    } else if (bottomData.getBtnBorderType() == 2) {
                        ivCameraRing.setImageResource(R.drawable.camera_play_ring_wide_gold);
                    }

                    if (bottomData.isProcessing()) {
                        pbStartBtn.setVisibility(View.VISIBLE);
                    } else
                        pbStartBtn.setVisibility(View.GONE);

                    if (bottomData.getBtnType() == 1) {
                        tvShootBtn.setVisibility(View.GONE);
                        ivShootBtn.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = ivShootBtn.getLayoutParams();
                        // Thin borders (types 1 and 3) get a 53 dp image, other borders a 28 dp
                        // image.
                        if (bottomData.getBtnBorderType() == 1 || bottomData.getBtnBorderType() == 3) {
                            params.height = ResourceUtil.dp2px(53);
                            params.width = ResourceUtil.dp2px(53);
                        } else {
                            params.height = ResourceUtil.dp2px(28);
                            params.width = ResourceUtil.dp2px(28);
                        }
                        ivShootBtn.setLayoutParams(params);
                        ivShootBtn.setImageResource(bottomData.getBtnImageId());
                    } else {
                        // In text mode the label hides while busy so the progress bar shows alone.
                        if (!bottomData.isProcessing())
                            tvShootBtn.setVisibility(View.VISIBLE);
                        else
                            tvShootBtn.setVisibility(View.GONE);
                        ivShootBtn.setVisibility(View.GONE);
                        tvShootBtn.setText(bottomData.getBtnText());
                    }
                }
            }
        });
    }

    /**
     * REQUEST_CODE_PUSH is the photo list and REQUEST_CODE_CONFIG is device settings. The result
     * code 0x203 from settings closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Macro.REQUEST_CODE_PUSH) {
            liveViewData.setLiveViewOn(false);
            dmanager.setOnPushBackListener(this);
            refreshLiveView();
            if (dmanager.getPushBackResultList().size() > 0) {
                displayThumbView(dmanager.getPushBackResultList().get(0).getThumburl());
            }
        }
        if (requestCode == Macro.REQUEST_CODE_CONFIG && resultCode == 0x203) {
            finish();
        }
        // Every result is also forwarded to the active module when the wheel position is in range.
        if (mTextWheel.getSelectedPosition() >= 0 && mTextWheel.getSelectedPosition() < currentModules.size())
            currentModules.get(mTextWheel.getSelectedPosition()).onActivityResult(requestCode, resultCode, data);
        // Request codes 0x12 and 0x90 both turn the live view switch off, which runs its off
        // handler.
        if (requestCode == 0x12 || requestCode == 0x90) {
            if (dmanager == null) {
                dmanager = DeviceManager.getInstance();
            }
            if (liveviewSwitch.isChecked()) {
                liveviewSwitch.setChecked(false);
            }
        }
    }

    /**
     * Cleanup runs before super.finish so listeners and the module stop while views still exist;
     * live view is kept on only while a recording is in progress.
     */
    @Override
    public void finish() {
        uninitListenersAndModules();
        if (paramsManager.getVideoStartTime() == 0) {
            liveViewData.setLiveViewOn(false);
            refreshLiveView();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        super.finish();
    }

    @Override
    public boolean isSequential() {
        return isSequential;
    }

    /**
     * Re-reads sequential mode from the cooperation device store; called on entry and after device
     * discovery closes.
     */
    public void updateSequential() {
        isSequential = DbCooperationDeviceManager.INSTANCE.get().isSequential();
    }

    /**
     * Keeps the full settings list and shows only the entries supported in the current USB state.
     */
    @Override
    public void bindControlViewData(ArrayList<CameraFuncBean> list) {
        this.funcList = list;
        adapter.setList(getSupportedList());
    }

    /**
     * With USB unplugged a new list holding only entries supported without the camera is returned;
     * otherwise the stored list itself.
     */
    public ArrayList<CameraFuncBean> getSupportedList() {
        if (!statusManager.isUsbPlugged()) {
            ArrayList<CameraFuncBean> supportList = new ArrayList<>();
            for (CameraFuncBean bean : funcList) {
                if (bean.isSupportCameraOff()) {
                    supportList.add(bean);
                }
            }
            return supportList;
        } else {
            return funcList;
        }
    }

    /**
     * Sizes the grid to 81 dp per item, e.g. 4 items give 324 dp, so the row is as wide as its
     * content.
     */
    @Override
    public void refreshControlView() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = gvCameraSettings.getLayoutParams();
                    params.width = adapter.getCount() * ResourceUtil.dp2px(81);
                    gvCameraSettings.setLayoutParams(params);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public CameraLiveBean getLiveViewData() {
        return liveViewData;
    }

    @Override
    public CameraTimeCntBean getTimeCntData() {
        return timeCntData;
    }

    /**
     * Syncs the switch and overlay checkboxes with the shared live view data; they are interactive
     * only when the panel is enabled and USB is plugged.
     */
    @Override
    public void refreshLiveView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log.e("liveview refreshing!");
                if (liveViewData.isLiveViewPanelEnabled() && statusManager.isUsbPlugged()) {
                    liveviewSwitch.setEnabled(true);
                    if (liveViewData.isLiveViewOn()) {
                        liveviewSwitch.setChecked(true);
                        cbDiagonal.setEnabled(true);
                        cbSudoku.setEnabled(true);
                        cbHistogram.setEnabled(true);
                        cbHistogramRgb.setEnabled(true);
                    } else {
                        liveviewSwitch.setChecked(false);
                        cbDiagonal.setEnabled(false);
                        cbSudoku.setEnabled(false);
                        cbHistogram.setEnabled(false);
                        cbHistogramRgb.setEnabled(false);
                    }
                    if (liveViewData.isShowSudokuOverLay())
                        cbSudoku.setChecked(true);
                    else
                        cbSudoku.setChecked(false);
                    if (liveViewData.isShowDiagnalOverLay())
                        cbDiagonal.setChecked(true);
                    else
                        cbDiagonal.setChecked(false);
                    // A failure in the fragment's overlay redraw is logged and swallowed so the
                    // refresh still completes.
                    if (liveviewListener != null) {
                        try {
                            liveviewListener.onOverlayRefreshed();
                        } catch (Exception e) {
                            Log.d("msg", "liveviewListener.onOverlayRefreshed() Exception e:" + e.getMessage());
                        }
                    }
                } else {
                    // When disabled, the switch still shows on during live view or a recording so
                    // its state stays visible.
                    if (liveViewData.isLiveViewOn() || (paramsManager.getVideoStartTime() != 0 && TextUtils.equals("video", CameraStatusManager.getCambuddyStatus()))) {
                        liveviewSwitch.setChecked(true);
                    } else
                        liveviewSwitch.setChecked(false);
                    liveviewSwitch.setEnabled(false);
                    cbDiagonal.setEnabled(false);
                    cbSudoku.setEnabled(false);
                    cbHistogram.setEnabled(false);
                    cbHistogramRgb.setEnabled(false);
                }
            }
        });
    }

    /**
     * Pushes the time counter data into the time page and redraws it on the UI thread.
     */
    @Override
    public void refreshTimeCntView() {
        log.e("time cnt view refreshing!");
        if (timeCntlistener != null) {
            timeCntlistener.setTimeCntData(timeCntData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeCntlistener.onDataRefreshed();
                }
            });
        }
    }

    /**
     * The lock flag is kept apart from the enabled state because onLiveViewResult re-enables the
     * wheel unless this flag is set.
     */
    @Override
    public void lockScroll() {
        mtextWheelLocked = true;
        mTextWheel.setEnabled(false);
    }

    @Override
    public void unlockScroll() {
        mtextWheelLocked = false;
        mTextWheel.setEnabled(true);
    }

    /**
     * Loads the thumbnail and redraws the bar, except in time-lapse with an interval of 5 seconds
     * or less, e.g. interval 3 skips and interval 10 shows.
     */
    @Override
    public void displayThumbView(String url) {
        PartnerParams2nd params = DbPartnerParams2ndManager.INSTANCE.get();
        int intervalShootInterval = params.getIntervalShootInterval();
        // 延时摄影模式下间隔时间小于等于5秒时，不显示拍摄到的图片
        if (!getResources().getString(R.string.joopic_string_cambuddy_state_time_lapse).equals(statusManager.getTopTitle()) || intervalShootInterval > 5) {
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, ivPhotoTaken, ImageOptionsUtil.optDefault);
            }
            refreshBottomView();
        }

    }

    @Override
    public int getCurrentViewType() {
        return currentViewType;
    }

    /**
     * After restore the live view fragment is started or stopped to match the shared live view
     * flag.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        if (liveViewData.isLiveViewOn() && liveviewListener != null) {
            liveviewListener.onStartLiveView();
        } else if (liveviewListener != null) {
            liveviewListener.onStopLiveView();
        }
        refreshBottomView();
    }

    /**
     * Type 0 shows the live view page, type 1 the time counter page, any other type the given
     * fragment with a fade; fragments are replaced only when the type changes, except the last
     * case, and the previous type is returned.
     */
    @Override
    public int switchView(int type, android.app.Fragment fragment) {
        int prevViewType = currentViewType;
        currentViewType = type;
        if (type == 0) {
            if (prevViewType != 0) {
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, (android.app.Fragment) liveviewListener, liveviewListener.getClass().getSimpleName()).commitAllowingStateLoss();
                liveViewData.setLiveViewPanelEnabled(true);
            }
            refreshLiveView();
        } else if (type == 1) {
            if (prevViewType != 1) {
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, (android.app.Fragment) timeCntlistener, timeCntlistener.getClass().getSimpleName()).commitAllowingStateLoss();
            }
            // Leaving the live view page marks live view off, so the switch shows off.
            liveViewData.setLiveViewOn(false);
            refreshLiveView();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out)
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            liveViewData.setLiveViewOn(false);
            refreshLiveView();
        }
        return prevViewType;
    }

    @Override
    public void onBackPressed() {
        if (mListener != null && mListener.consumeBack()) {
            mListener.onBackPressed();
        } else {
            finishWithVideoCheck();
        }
    }



    /**
     * Leaves the screen, first asking for confirmation while focus stacking or HDR shooting is
     * running; returns true when a dialog was shown instead of finishing.
     */
    private boolean finishWithVideoCheck() {
        boolean dialogShown = true;
        if (paramsManager.isFocusStackingShooting()) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The focus stacking module is looked up as the last module in
                            // totalModules and stopped only if the type check passes.
                            if (CameraFocusStackingModule.class.isInstance(totalModules.get(totalModules.size() - 1))) {
                                ((CameraFocusStackingModule) totalModules.get(totalModules.size() - 1)).onStop();
                            }
                            exitLiveView();
                            finish();
                        }
                    })
                    .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_return_main_break_current_mode), ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_stacking)))
                    .setSubTitleVisible(false)
                    .setCanceledOnTouchOutside(true)
                    .build(this).show();
        } else if (paramsManager.isHdrShooting()) {
            new MDialogBuilder()
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The HDR module is expected second to last in totalModules.
                            if (CameraHDRModule.class.isInstance(totalModules.get(totalModules.size() - 2))) {
                                ((CameraHDRModule) totalModules.get(totalModules.size() - 2)).onStop();
                            }
                            finish();
                        }
                    })
                    .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_return_main_break_current_mode), ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr)))
                    .setSubTitleVisible(false)
                    .setCanceledOnTouchOutside(true)
                    .build(this).show();
        } else {
            boolean isNull = true;
            CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
            if (device != null && device.mCBProDeviceInfo != null)
                isNull = false;
            // With device version code 202 or higher and a recording in progress, only the UDP
            // stream is disconnected; otherwise live view is stopped entirely.
            if (!isNull && device.mCBProDeviceInfo.cambuddyVersionCode >= 202 && paramsManager.getVideoStartTime() != 0 && TextUtils.equals("video", CameraStatusManager.getCambuddyStatus())) {
                dmanager.disconnectLiveViewUpd();
            } else
                exitLiveView();
            finish();
            dialogShown = false;
        }
        return dialogShown;
    }

    public void setListener(OnBackPressListener listener) {
        this.mListener = listener;
    }

    /**
     * Closes the screen when the socket for the current device reports state 0; other states are
     * only logged.
     */
    private class WsStateChangeListener implements DeviceStateListener.OnWebSocketStateChangeListener {

        @Override
        public void onWebSocketState(Device device, int wsState) {
            if (device != null) {
                log.i("ljp--->web socket连接状态改变:" + device.mId + "  :  " + wsState);
                switch (wsState) {
                    case 0:
                        Device currentDevice = DeviceManager.getInstance().getmCurrentDevice();
                        if (currentDevice != null && TextUtils.equals(currentDevice.mId, device.mId)) {
                            finish();
                        }
                        break;
                    default:
                        log.e("socket 连接状态:" + device.mId);
                }

            }
        }
    }

    /**
     * Applies battery updates only for the current device, matched by id; values are truncated to
     * int and charge 1 means charging.
     */
    private class BatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {

        @Override
        public void onGetBatteryLevelResult(Device device, BatteryInfoResult batteryKey) {
            if (batteryKey != null && device != null) {
                BatteryInfoResult.Detail detail = batteryKey.getDetail();
                if (detail != null) {
                    Device currentDevice = dmanager.getmCurrentDevice();
                    if (currentDevice != null) {
                        boolean isCharging = false;
                        log.e("controller-->" + detail.getController() + ";" + detail.getCamera() + ";" + detail.getCharge());
                        String deviceId = device.mId;
                        if (TextUtils.equals(deviceId, currentDevice.mId)) {
                            int cambuddyBattery;
                            int cameraBattery = (int) detail.getCamera();
                            statusManager.setCameraBattery(cameraBattery);
                            cambuddyBattery = (int) detail.getController();
                            statusManager.setCambuddyBattery(cambuddyBattery);
                            if (detail.getCharge() == 1) {
                                isCharging = true;
                            }
                            statusManager.setIsCharging(isCharging);
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes this screen when a download-finished broadcast arrives; the null guard prevents
     * registering twice.
     */
    public void registHasDownloadTaskReceiver() {
        if (mCBProHasDownloadTaskReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selvetro.download_finished_action");

            mCBProHasDownloadTaskReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            registerReceiver(mCBProHasDownloadTaskReceiver, filter);

        }
    }

    public void unRegistHasDownloadTaskReceiver() {
        if (mCBProHasDownloadTaskReceiver != null) {
            unregisterReceiver(mCBProHasDownloadTaskReceiver);
            mCBProHasDownloadTaskReceiver = null;
        }
    }

    /**
     * Clears the saved wheel page so the next instance chooses one from the device status.
     */
    public static void resetSelectPosition() {
        selectedPosition = -1;
    }

    /**
     * Marks that another device was chosen; acted on when the discovery page closes.
     */
    public static void switchDevice() {
        sSwitchedDevice = true;
    }

    private void registSyncParmChangedBroadCastReceiver() {
        if (mSyncParmChangedBroadCastReceiver == null) {
            mSyncParmChangedBroadCastReceiver = new SyncParmChangedBroadCastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SYNC_PARM_ENABLE_CHANGED);
            registerReceiver(mSyncParmChangedBroadCastReceiver, intentFilter);
        }
    }

    private void unRegistSyncParmChangedBroadCastReceiver() {
        if (mSyncParmChangedBroadCastReceiver != null) {
            unregisterReceiver(mSyncParmChangedBroadCastReceiver);
        }
        mSyncParmChangedBroadCastReceiver = null;
    }

    /**
     * Registers a new filter each call; the receiver object itself is created only once.
     */
    private void regiestSwitchWorkModeBroadCastReceiver() {
        if (mSwitchWorkModeBroadCastReceiver == null) {
            mSwitchWorkModeBroadCastReceiver = new SwitchWorkModeBroadCastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("joopic_action_switch_work_mode");
        registerReceiver(mSwitchWorkModeBroadCastReceiver, intentFilter);
    }

    private void unregiestSwitchWorkModeBroadCastReceiver() {
        if (mSwitchWorkModeBroadCastReceiver != null) {
            unregisterReceiver(mSwitchWorkModeBroadCastReceiver);
        }
        mSwitchWorkModeBroadCastReceiver = null;
    }

    /**
     * A work mode switch broadcast leaves the screen through the same checks as the back key.
     */
    class SwitchWorkModeBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "joopic_action_switch_work_mode")) {
                finishWithVideoCheck();
            }
        }
    }

    /**
     * Reads the sync-parameter preference once per module inside the loop and hands it to every
     * current module.
     */
    public class SyncParmChangedBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_SYNC_PARM_ENABLE_CHANGED)) {
                if (currentModules != null) {
                    for (ICameraModule module : currentModules
                            ) {
                        module.onRefreshParamSyncParm(PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM));
                    }
                }
            }
        }
    }
}
