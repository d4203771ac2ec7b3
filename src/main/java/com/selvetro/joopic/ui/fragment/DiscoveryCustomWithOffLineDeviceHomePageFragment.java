/*
 * Shows an expandable list of camera controllers in four sections: cloud devices, networked
 * devices ordered by a saved sequence, the single device reached over the camera's own Wi-Fi, and
 * bound devices that are currently offline. Wi-Fi broadcasts, DeviceManager and ConnectManager
 * callbacks, EventBus events and discovery results all edit the shared section lists in place and
 * then call notifyDataSetChanged on the adapter. The offline section is recomputed as the bound
 * list minus the names in the three online sections. Listeners are added in onResume and removed
 * in onPause, and onResume also rebuilds the lists from the databases and managers. Row taps lead
 * to connection, control, photo-import or BLE pages, and a work-mode-switch broadcast starts a BLE
 * scan for one device id that opens the work-mode page when it finds that device.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.DiscoverSocket;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.cloud.CloudCambuddyControllerActivity;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.listener.CustomDiscoverStateListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmodewithcloud.WorkmodeActivityWithCloud;
import com.selvetro.joopic.db.DbCloudDevicesManager;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.discover.CustomDiscover;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.BleDiscoverActivity;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.adapter.ExpandableListViewAdapter;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.ConnectWsBean;
import com.selvetro.joopic.ui.bean.DiscoveryBean;
import com.selvetro.joopic.ui.bean.NsdExtraInfo;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 自定义模式下联机的页面
 */
@RuntimePermissions
public class DiscoveryCustomWithOffLineDeviceHomePageFragment extends Fragment implements ExpandableListViewAdapter.GroupRefreshListener, CloudDeviceListener.CloudConnectStateChangeListener {
    /**
     * Log tag used by every Log.e call in this class.
     */
    static final String tag = DiscoveryCustomWithOffLineDeviceHomePageFragment.class.getSimpleName();
    /**
     * Request code for BleDiscoverActivity; onActivityResult only acts on it when the result code
     * is 0xfe and a "device" extra is present.
     */
    static final int REQUEST_CODE_FOR_BLE = 2457;
    /**
     * Request code for the connect page of a first-generation device; RESULT_OK replaces this
     * fragment with CamBuddyWorkFragment.
     */
    static final int REQUEST_CODE_FOR_FIRST = 3983;
    /**
     * Request code for the photo-import page; on return, CameraControlActivity opens only if
     * DownloadManager reports the download finished.
     */
    static final int REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD = 2458;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArrow;
    @Bind(R.id.tv_current_wifi_name)
    TextView tvCurrentWifiName;
    @Bind(R.id.tv_replace_wifi)
    TextView tvReplaceWifi;
    @Bind(R.id.lv_showcam)
    ExpandableListView mLvShowCam;
    @Bind(R.id.btn_discovery_nearby_cam)
    Button btnDiscoveryNearbyCam;
    /**
     * Created in onCreateView and unregistered in onDestroyView, so each view gets its own
     * receiver and the two calls must stay paired.
     */
    private WifiBroad wifiReceiver;
    /**
     * Reads parentList, so the adapter sees edits to the section lists once notifyDataSetChanged
     * is called.
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    private TextView tvMoreCam;
    /**
     * Holds the four section beans in a fixed order: cloud, networked, single, offline.
     * OnChildClickListener relies on index 1 being the networked bean.
     */
    private ArrayList<DiscoveryBean> parentList;
    /**
     * After initData, this list and the three below are handed to the section beans. The code then
     * only clears, adds to, removes from or sorts them and never reassigns the fields.
     */
    private ArrayList<CloudDevice> cloudModeDeviceList = new ArrayList<>();
    private ArrayList<NsdInfo> singleList = new ArrayList<>();// 单机模式的机器列表
    private ArrayList<ProductBindBean> offLineDeviceList = new ArrayList<>();// 离线的机器列表
    private DiscoveryBean cloudModeBean;
    private DiscoveryBean singlediscoveryBean;
    private DiscoveryBean newworkingDiscoveryBean;
    /**
     * Last SSID this fragment handled. doSetData compares each new SSID with it to choose between
     * the changed-network path and the rediscover path. clearData resets it to "".
     */
    private String currentWifi;
    private DeviceManager deviceManager;
    /**
     * Bound products, reloaded on every resume. While it is null, refreshOfflineDeviceList leaves
     * the offline list alone and isMatched returns false.
     */
    private ArrayList<ProductBindBean> localBindList;
    /**
     * Networked-section entries, created by getDeviceList from the saved sequence and then updated
     * by name from callbacks and discovery results.
     */
    private ArrayList<NsdInfo> nsdInfosList = new ArrayList<>();
    private ImageView ivHeadPic;
    private AlphaAnimation alphaAnimation1, alphaAnimation2;
    /**
     * Counts image swaps in the header fade loop; its value modulo 3 picks one of three
     * backgrounds.
     */
    private int bgIndex = 0;
    private OnConnectListenerImpl mConnectListener;
    private OnStateListener onStateListener;
    private OnWsStateListener onWsStateListener;
    private OnBatteryListener mBatteryListener;
    private DiscoverListener mDiscoverListener;
    private IntervalShootListener mIntervalShootListener;
    /**
     * Saved ordering of networked device names. When it is null or empty, discovery is not started
     * and sortBySequence does nothing. In check(), a null sequence lets every name through.
     */
    private ArrayList<String> mSequence;
    private DiscoveryBean offlinediscoveryBean;
    private BleManager2 mBleManager;
    private MyBleListener mBleListener;
    /**
     * Subtitle for the BLE scan waiting dialog. The work-mode receiver sets it before each scan.
     */
    private String mScanBleDialogMsg = "";
    private Dialog mDownloadDialog;
    /**
     * Device the import-warning dialog was last shown for. The dialog's right button reads this
     * field because the dialog is built once and then reused.
     */
    private NsdInfo mDownloadDialogInfo;
    private WaitingSimpleWhiteDialog mWaitingSimpleWhiteDialog;
    /**
     * BLE name that MyBleListener waits for during a work-mode-switch scan.
     */
    private String mSwitchWorkModeDeviceId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The work-mode receiver is registered here and removed in onDestroy, so it outlives view
        // recreation. The fragment must already be attached because registration goes through
        // getActivity().
        super.onCreate(savedInstanceState);
        // 注册切换工作模式广播接收器
        regiestSwitchWorkModeBroadCastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent view, and ButterKnife then binds the @Bind fields
        // to this tree.
        View view = View.inflate(AppContext.context, R.layout.discovery_homepage_fragment, null);
        ButterKnife.bind(this, view);
        // Order matters: initData writes to bound views and reads getActivity, so ButterKnife.bind
        // must run first.
        initTitleBar();
        // 注册WiFi信息监听器
        registerWifiReceiver();
        // Builds the list, the section beans and the listeners, then triggers the first discovery.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy();
        // 取消广播
        unregiestSwitchWorkModeBroadCastReceiver();
    }

    /**
     * Watches three Wi-Fi actions. RSSI changes are received but ignored; state changes and
     * network changes update the label and the lists.
     */
    private void registerWifiReceiver() {
        // 注册WiFi信息回调接收器
        wifiReceiver = new WifiBroad();
        IntentFilter intentFilter = new IntentFilter();
        // 信号强度变化
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // 网络状态变化
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 打开与关闭Wifi
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the host activity; onDestroyView unregisters it from the same activity.
        getActivity().registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Sets the Wi-Fi label, adds the animated header and the footer, attaches the adapter and
     * click handlers, creates the four section beans over the shared lists, then registers
     * listeners and starts discovery.
     */
    private void initData() {
        // Only network type 2 leads to showing an SSID, and an empty SSID leaves the label at its
        // layout text. Every other type shows the disconnected string.
        if (CommonUtils.getNetworkType() == 2) {
            if (!TextUtils.isEmpty(CamBuddyManager.getCurrentWifi())) {
                tvCurrentWifiName.setText(CamBuddyManager.getCurrentWifi());
            }
        } else {
            tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
        }
        // 准备各种业务管理的相关变量
        deviceManager = DeviceManager.getInstance();
        parentList = new ArrayList<>();
        String currentWifiName = CamBuddyManager.getCurrentWifi();
        // Seeding currentWifi here means a later CONNECTED broadcast for the same SSID goes to the
        // rediscover branch of doSetData, not the changed-network branch.
        currentWifi = currentWifiName;
        mLvShowCam.setGroupIndicator(null);// 去掉分组箭头
        // 设置HeaderView,有动画效果的大背景图
        View headerview = getActivity().getLayoutInflater().inflate(R.layout.headerview, null);
        ivHeadPic = (ImageView) headerview.findViewById(R.id.iv_head_pic);
        // Header tap: users for whom isAbroad() is true get WebViewActivity with type 4 and source
        // "main"; the others have the user-info current page set to 4.
        ivHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("source", "main");
                    startActivity(intent);
                } else {
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
            }
        });
        // Header and footer are added before setAdapter, which older ListView versions require.
        mLvShowCam.addHeaderView(headerview);
        // 设置FootView，更多摄像头点击了解一下
        View footview = getActivity().getLayoutInflater().inflate(R.layout.foot_view, null);
        mLvShowCam.addFooterView(footview);
        tvMoreCam = (TextView) footview.findViewById(R.id.tv_more_cam);
        // Footer tap follows the same abroad split as the header, but opens WebViewActivity with
        // type 0 and no source extra.
        tvMoreCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
            }
        });
        // 设置Adapter
        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), parentList);
        mLvShowCam.setAdapter(expandableListViewAdapter);
        // The adapter calls back onGroupRefreshBtnClick, which reruns startDiscover.
        expandableListViewAdapter.setGroupRefreshListener(this);
        // Starts the endless header fade loop.
        initGradientAniimation2();
        mLvShowCam.setCacheColorHint(0);// 防止画面刷新背景黑色

        // 设置组点击事件，组可以点击但是不能展开收起
        mLvShowCam.setOnGroupClickListener(new OnGroupClickListener());
        // 设置子列表的点击事件
        mLvShowCam.setOnChildClickListener(new OnChildClickListener());

        // The mode numbers tag each bean for the adapter. The list order (cloud, networked,
        // single, offline) does not follow the numeric order 0, 3, 1, 2.
        cloudModeBean = new DiscoveryBean();// 云模式
        cloudModeBean.setmMODE(0);
        singlediscoveryBean = new DiscoveryBean();// 单机模式
        singlediscoveryBean.setmMODE(1);
        newworkingDiscoveryBean = new DiscoveryBean();// 组网模式
        newworkingDiscoveryBean.setmMODE(3);
        offlinediscoveryBean = new DiscoveryBean(); // 离线模式，及绑定过但是没在线的列表
        offlinediscoveryBean.setmMODE(2);
        // Each bean gets the fragment's own list instance, so later edits to these fields show up
        // in the matching section.
        cloudModeBean.setCloudDeviceArrayList(cloudModeDeviceList);
        newworkingDiscoveryBean.setNsdInfos(nsdInfosList);
        singlediscoveryBean.setSingleList(singleList);
        offlinediscoveryBean.setOfflineDiscoveryList(offLineDeviceList);

        // The insertion order fixes the section order that both click listeners depend on.
        parentList.add(cloudModeBean);
        parentList.add(newworkingDiscoveryBean);
        parentList.add(singlediscoveryBean);
        parentList.add(offlinediscoveryBean);

        //注册各种listener
        initListener();
        // 触发一次发现服务
        startDiscover();
    }

    /**
     * Two 4-second fades chained by their end callbacks. When the fade-out ends, the image
     * advances and a fade-in starts; when the fade-in ends, the fade-out starts again, so the loop
     * never stops by itself.
     */
    private void initGradientAniimation2() {
        ivHeadPic.setImageResource(R.drawable.find_background);
        alphaAnimation1 = new AlphaAnimation(1.0f, 0f);
        alphaAnimation1.setDuration(4 * 1000);
        // Fill-after holds the final alpha until the next animation is set, so the image stays
        // invisible between the swap and the fade-in.
        alphaAnimation1.setFillAfter(true);

        alphaAnimation2 = new AlphaAnimation(0f, 1f);
        alphaAnimation2.setDuration(4 * 1000);
        alphaAnimation2.setFillAfter(true);

        // startNow begins the first fade at once; later rounds restart through start() in the
        // listeners.
        ivHeadPic.setAnimation(alphaAnimation1);
        alphaAnimation1.startNow();
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: bgIndex 0 becomes 1 and shows _02, then 2 shows _03, then 3 gives 3 % 3
                // == 0, which shows find_background and resets the index to 0, so it cycles
                // through three images.
                bgIndex++;
                if (bgIndex % 3 == 0) {// 取余0
                    ivHeadPic.setImageResource(R.drawable.find_background);
                    // Resetting at 3 keeps the counter within 0 to 2 instead of letting it grow
                    // without limit.
                    bgIndex = 0;
                } else if (bgIndex % 3 == 1) {// 取余1
                    ivHeadPic.setImageResource(R.drawable.find_background_02);
                } else {// 取余2
                    ivHeadPic.setImageResource(R.drawable.find_background_03);
                }
                // The next image fades in from alpha 0.
                ivHeadPic.setAnimation(alphaAnimation2);
                alphaAnimation2.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the fade-out closes the loop.
                ivHeadPic.setAnimation(alphaAnimation1);
                alphaAnimation1.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three request codes declared above; other codes and unmatched result codes
        // are ignored.
        MyLog.i("ljp", "   onactivityresult   " + requestCode);
        if (requestCode == REQUEST_CODE_FOR_FIRST) {
            if (resultCode == Activity.RESULT_OK) {
                //相机连接成功,跳转到控制界面
                toNextPage(new CamBuddyWorkFragment(), true);
            }
        } else if (requestCode == REQUEST_CODE_FOR_BLE) {
            // Only this result code, with non-null data, carries a device name to connect.
            if (resultCode == 0xfe && data != null) {
                // 连接离线的CamBuddy相机
                String device = data.getStringExtra("device");
                if (!TextUtils.isEmpty(device)) {
                    // Defaults: offline and mode 1. If CustomDiscover's current list has an entry
                    // with this name, the bean is marked online, and its mode becomes 1 for SINGLE
                    // extra info or 2 for any other mode.
                    ConnectWsBean connectWsBean = new ConnectWsBean();
                    connectWsBean.setOffLine(true);
                    connectWsBean.setName(device);
                    connectWsBean.setMode(1);

                    // 获取该设备的单组网模式
                    ArrayList<NsdInfo> list = CustomDiscover.getInstance().getList();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            NsdInfo nsdInfo = list.get(i);
                            String name = nsdInfo.getName();
                            if (TextUtils.equals(name, device)) {
                                NsdExtraInfo extraInfo = nsdInfo.getExtraInfo();
                                if (extraInfo != null) {
                                    NsdExtraInfo.MODE mode = extraInfo.getMODE();
                                    int modeValue = mode == NsdExtraInfo.MODE.SINGLE ? 1 : 2;
                                    connectWsBean.setMode(modeValue);
                                }
                                // A name match counts as online even without extra info; in that
                                // case the mode stays at 1.
                                connectWsBean.setOffLine(false);
                                break;
                            }
                        }
                    }
                    Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                    intent.putExtra("bean", connectWsBean);
                    startActivity(intent);
                }
            }
        } else if (requestCode == REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD) {
            // If the import is still running, returning from the import page leaves the user on
            // this list.
            if (DownloadManager.isDownloadFinished()) {
                //直接跳转
                Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                // Resets the control page's selection before it starts.
                CameraControlActivity.resetSelectPosition();
                getActivity().startActivity(intent);
            }
        }

    }

    /**
     * 开始发现服务
     */
    private void startDiscover() {
        // 更新列表
        String netName = CamBuddyManager.getCurrentWifi();
        boolean isCambuddyWifi = CamBuddyManager.isCamBuddyWifi(netName);
        if (!isCambuddyWifi) {
            mSequence = DbGroupSettingManager.INSTANCE.getSequence();
            if (mSequence != null && mSequence.size() > 0) {
                if (mDiscoverListener == null) {
                    mDiscoverListener = new DiscoverListener();
                }
                // Sets the listener again before each start, which also restores it after
                // onDestroyView has cleared it.
                CustomDiscover.getInstance().setDiscoverStateListener(mDiscoverListener);
                CustomDiscover.getInstance().startDiscover();
            }
        }
    }

    @Override
    public void onGroupRefreshBtnClick() {
        startDiscover();
    }

    @Override
    public void onCloudConnectStateChanged(Device device, int state) {
        if (CloudDevice.class.isInstance(device)) {
            CloudDevice cloudDevice = (CloudDevice) device;
            CloudDeviceInfo cloudDeviceInfo = (CloudDeviceInfo) cloudDevice.mDeviceInfo;
            cloudDeviceInfo.connectionState = state;
            if (state == 2) {
                if (!cloudModeDeviceList.contains(device)) {
                    cloudModeDeviceList.add((CloudDevice) device);
                }
            }
            expandableListViewAdapter.notifyDataSetChanged();
            // Recomputes the offline section so that a device added to the cloud section drops out
            // of it.
            refreshOfflineDeviceList();
        }
    }

    private void toBlePages() {
        // Its result comes back as REQUEST_CODE_FOR_BLE.
        Intent intent = new Intent(getActivity(), BleDiscoverActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BLE);
    }

    /**
     * Subscribes this fragment to EventBus for the sticky battery and state events and the
     * download event, then registers listener objects with ConnectManager and DeviceManager for
     * connect state, battery, web-socket state, controller state, interval shooting and cloud
     * connection state.
     */
    private void initListener() {
        // 初始化改变设备连接状态的回调
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mConnectListener == null) {
            mConnectListener = new OnConnectListenerImpl();
        }
        ConnectManager.getInstance().addOuterListener(mConnectListener);
        if (mBatteryListener == null) {
            mBatteryListener = new OnBatteryListener();
        }
        DeviceManager.getInstance().setAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        if (onWsStateListener == null) {
            onWsStateListener = new OnWsStateListener();
        }
        DeviceManager.getInstance().setAllDeviceOnWebSocketStateChangeListener(onWsStateListener);
        if (onStateListener == null) {
            onStateListener = new OnStateListener();
        }
        DeviceManager.getInstance().setAllDeviceOnGetControllerStateListener(onStateListener);
        if (mIntervalShootListener == null) {
            mIntervalShootListener = new IntervalShootListener();
        }
        DeviceManager.getInstance().addOnRegularShootListener(mIntervalShootListener);
        // The cloud-state listener is not removed in onPause; onDestroyView removes it.
        DeviceManager.getInstance().setAllDeviceCloudConnectStateChangeListener(this);
    }

    /**
     * First-generation devices are matched by SSID: the single entry whose name equals the current
     * Wi-Fi gets the ConnectManager state, and the search stops at the first match.
     */
    private void updateConnectStateFirst(int connectState) {
        for (int i = 0; i < singleList.size(); i++) {
            NsdInfo nsdInfo = singleList.get(i);
            if (TextUtils.equals(nsdInfo.getName(), CamBuddyManager.getCurrentWifi())) {
                nsdInfo.setConnectStatus(connectState);
                expandableListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Undoes initListener, except for the cloud-state listener.
     */
    private void unregisterListener() {
        EventBus.getDefault().unregister(this);
        ConnectManager.getInstance().removeOnOuterListener(mConnectListener);
        DeviceManager.getInstance().removeOnWebSocketStateChangeListener(onWsStateListener);
        DeviceManager.getInstance().removeAllDeviceOnGetBatteryLevelListener(mBatteryListener);
        DeviceManager.getInstance().removeAllDeviceOnGetControllerStateListener(onStateListener);
        DeviceManager.getInstance().removeOnRegularShootListener(mIntervalShootListener);
    }

    /**
     * The list is chosen by network. On a camera Wi-Fi, only an SSID containing "CBPro" updates
     * the single list, and other camera SSIDs are ignored. On any other network the networked list
     * is searched. Example: shootcount 12 gives the progressed prefix, then "12", then the count
     * suffix.
     */
    private void updateIntervalShootMode(CBProDevice device, IntervalShootResult result) {
        String currentWifi = CamBuddyManager.getCurrentWifi();
        boolean IsCamBuddyWifi = CamBuddyManager.isCamBuddyWifi(currentWifi);
        if (IsCamBuddyWifi) {
            if (currentWifi.contains("CBPro")) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    String name = nsdInfo.getName();
                    if (TextUtils.equals(name, device.mId)) {
                        // 设置工作状态为定时拍摄模式
                        IntervalShootResult.Detail detail = result.getDetail();
                        int shootcount = detail.getShootcount();
                        String msg = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed);
                        //已拍摄%d张
                        msg += shootcount;
                        msg += ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                        nsdInfo.setWorkParam(msg);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < nsdInfosList.size(); i++) {
                NsdInfo nsdInfo = nsdInfosList.get(i);
                String name = nsdInfo.getName();
                if (TextUtils.equals(name, device.mId)) {
                    // 设置工作状态为定时拍摄模式
                    IntervalShootResult.Detail detail = result.getDetail();
                    int shootcount = detail.getShootcount();
                    String msg = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed);
                    //已拍摄%d张
                    msg += shootcount;
                    msg += ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                    nsdInfo.setWorkParam(msg);
                    expandableListViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * A null device is ignored. The single list is re-sorted by NsdInfo's natural order after an
     * update; the networked list is not, so it keeps the saved-sequence order.
     */
    private void updateControllerState(CBProDevice device, ControllerStateResult.Detail detail) {
        if (device != null) {
            String id = device.mId;
            String currentWifi = CamBuddyManager.getCurrentWifi();
            boolean IsCamBuddyWifi = CamBuddyManager.isCamBuddyWifi(currentWifi);
            if (IsCamBuddyWifi) {
                if (currentWifi.contains("CBPro")) {
                    for (int i = 0; i < singleList.size(); i++) {
                        final NsdInfo nsdInfo = singleList.get(i);
                        String name = nsdInfo.getName();
                        if (TextUtils.equals(id, name)) {
                            handleState(nsdInfo, detail);
                            // The order comes from NsdInfo.compareTo, so a state change can move
                            // the entry.
                            Collections.sort(singleList);
                            expandableListViewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < nsdInfosList.size(); i++) {
                    NsdInfo bean = nsdInfosList.get(i);
                    if (TextUtils.equals(id, bean.getName())) {
                        handleState(bean, detail);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The camera counts as attached when the model string is non-empty. An empty model sets the
     * attached flag to false but keeps the previous camera name. The status is copied even when it
     * is null. A null detail changes nothing.
     */
    private void handleState(NsdInfo nsdInfo, ControllerStateResult.Detail detail) {
        if (detail != null) {
            String model = detail.getModel();
            boolean cameraOk = false;
            if (!TextUtils.isEmpty(model)) {
                cameraOk = true;
            }
            nsdInfo.setmCameraOk(cameraOk);
            if (cameraOk) {
                nsdInfo.setCameraName(model);
            }

            String status = detail.getStatus();
            nsdInfo.setWorkStatus(status);
        }

    }

    /**
     * Same network split as the other update methods, keyed by device id. A charge value of 1
     * means charging, and the float controller level is truncated, so 87.9 shows as 87.
     */
    private void updateButteryLevel(Device device, BatteryInfoResult result) {
        if (device != null && result != null) {
            String name1 = device.mId;
            Log.e(tag, "收到电量的回调-----" + device.mId);
            String currentWifi = CamBuddyManager.getCurrentWifi();
            Log.e(tag, "当前wifi:" + currentWifi);
            boolean isCamBuddy = CamBuddyManager.isCamBuddyWifi(currentWifi);
            if (isCamBuddy) {
                if (currentWifi.contains("CBPro")) {
                    Log.e(tag, "二代wifi" + currentWifi);
                    for (int i = 0; i < singleList.size(); i++) {
                        NsdInfo nsdInfo = singleList.get(i);
                        String name = nsdInfo.getName();
                        if (TextUtils.equals(name, name1)) {
                            BatteryInfoResult.Detail detail = result.getDetail();
                            if (detail != null) {
                                int charge = detail.getCharge();
                                float controller = detail.getController();
                                Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                                nsdInfo.setmIsCharging(charge == 1);
                                nsdInfo.setBatteryLevel((int) controller);
                                // Inside the single-device branch, this call empties the networked
                                // list before the refresh.
                                nsdInfosList.clear();
                                expandableListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            } else {
                Log.e(tag, "组网模式" + currentWifi);
                for (int i = 0; i < nsdInfosList.size(); i++) {
                    NsdInfo nsdInfo = nsdInfosList.get(i);
                    String name = nsdInfo.getName();
                    if (TextUtils.equals(name, name1)) {
                        BatteryInfoResult.Detail detail = result.getDetail();
                        if (detail != null) {
                            int charge = detail.getCharge();
                            float controller = detail.getController();
                            Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                            nsdInfo.setmIsCharging(charge == 1);
                            nsdInfo.setBatteryLevel((int) controller);
                            // The networked list is not re-sorted, so the saved order stays.
                            expandableListViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

            }

        }
    }

    /**
     * Copies the web-socket state into the matching entry's connect status, which the click
     * handlers read. The single list is re-sorted because the status can change an entry's
     * position.
     */
    private void updateWebSocketState(CBProDevice device, int state) {
        String name = device.mId;
        String currentWifi = CamBuddyManager.getCurrentWifi();
        boolean isCambudy = CamBuddyManager.isCamBuddyWifi(currentWifi);
        if (isCambudy) {
            if (currentWifi.contains("CBPro")) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    String name1 = nsdInfo.getName();
                    if (TextUtils.equals(name1, name)) {
                        // CBPro
                        nsdInfo.setConnectStatus(state);
                        Collections.sort(singleList);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < nsdInfosList.size(); i++) {
                NsdInfo nsdInfo = nsdInfosList.get(i);
                String name1 = nsdInfo.getName();
                if (TextUtils.equals(name1, name)) {
                    nsdInfo.setConnectStatus(state);
                    expandableListViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Merges one discovery result. When a sequence exists and lacks the name, the result is only
     * logged. Otherwise every networked entry with that name takes the result's extra info and
     * refreshes its state. Names that are not already entries are never added here.
     */
    private synchronized void check(NsdInfo nsdInfo) {
        MyLog.i("ljp", "     check:" + nsdInfo.getName());
        String name = nsdInfo.getName();
        if (mSequence != null && !mSequence.contains(name)) {
            //不包含
            MyLog.i("ljp", "     mSequence do not contains:" + nsdInfo.getName());
        } else {
            if (nsdInfo != null) {
                // There is no break, so duplicate names in the saved sequence are all updated.
                for (NsdInfo item : nsdInfosList) {
                    if (TextUtils.equals(item.getName(), nsdInfo.getName())) {
                        item.setExtraInfo(nsdInfo.getExtraInfo());
                        updateCamState(item);
                    }
                }
            }
            // Re-sorts after the merge; sortBySequence also recomputes the offline section when
            // the sequence and networked list are non-empty.
            sortBySequence();
            Collections.sort(singleList);
            Collections.sort(offLineDeviceList);
            if (expandableListViewAdapter != null) {
                expandableListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the single, networked and cloud lists from scratch on every resume. Cloud ids come
     * from the local database and DeviceManager. The single entry comes from a camera Wi-Fi;
     * otherwise the networked entries come from the saved sequence plus CustomDiscover's cached
     * results. The offline section is computed last.
     */
    private void initDataOnResume() {
        MyLog.i("ljp", "     initDataOnResume:" + mDiscoverListener);
        singleList.clear();
        nsdInfosList.clear();
        cloudModeDeviceList.clear();
        ArrayList<String> localSavedCloudList = DbCloudDevicesManager.INSTANCE.getAll();
        if (localSavedCloudList != null && localSavedCloudList.size() > 0) {
            // Re-registers every saved cloud id with DeviceManager in CLOUD mode before reading
            // its cloud devices.
            for (String deviceId : localSavedCloudList) {
                deviceManager.addDevice(deviceId, CBProWorkMode.CLOUD, -1);
            }
        }
        // Duplicates are skipped through contains, which uses CloudDevice equality.
        ArrayList<CloudDevice> liveCloudDevice = deviceManager.getCloudDevices();
        if (liveCloudDevice != null && liveCloudDevice.size() > 0) {
            for (CloudDevice cloudDevice : liveCloudDevice) {
                if (!cloudModeDeviceList.contains(cloudDevice)) {
                    cloudModeDeviceList.add(cloudDevice);
                }
            }
        }
        // Logging only.
        for (CloudDevice cloudDevice : deviceManager.getCloudDevices()) {
            MyLog.i("ljp", "   cloud device:" + cloudDevice.mId);
        }

        // Refreshed on each resume, so binding changes made on other pages show up in isMatched
        // and the offline section.
        localBindList = CamBuddyManager.getLocalBindList();
        String currentWifi = CamBuddyManager.getCurrentWifi();
        boolean isCamBuddyWifi = CamBuddyManager.isCamBuddyWifi(currentWifi);
        if (isCamBuddyWifi) {
            // A camera Wi-Fi whose SSID is saved as a cloud device gets no single entry and keeps
            // its cloud entry.
            if (localSavedCloudList == null || !localSavedCloudList.contains(currentWifi)) {
                NsdInfo camBuddy = new NsdInfo();
                camBuddy.setIp("192.168.8.1");
                camBuddy.setExtraInfo(null);
                camBuddy.setName(currentWifi);
                camBuddy.setPort(0);
                // A bound SSID is marked as paired and connected: first-generation devices through
                // ConnectManager, others through DeviceManager in SINGLE mode. An unbound SSID is
                // marked unpaired, so tapping it leads to the BLE page.
                boolean _match = isMatched(currentWifi);
                if (_match) {
                    camBuddy.setPairoff(true);
                    Log.e(tag, "小侣加入deviceManager");
                    boolean _isFirst = CamBuddyManager.checkCurrentWifiFirst();
                    if (_isFirst) {
                        //第一代
                        ConnectManager.getInstance().connect();
                    } else {
                        deviceManager.addDevice(camBuddy.getName(), camBuddy.getIp(), CBProWorkMode.SINGLE);
                    }
                } else {
                    camBuddy.setPairoff(false);
                }
                singleList.add(camBuddy);
                // Removes the same id from the cloud section so the device is not listed twice;
                // only the first match is removed.
                for (int i = 0; i < cloudModeDeviceList.size(); i++) {
                    CloudDevice cloudDevice = cloudModeDeviceList.get(i);
                    if (TextUtils.equals(cloudDevice.mId, currentWifi)) {
                        cloudModeDeviceList.remove(i);
                        break;
                    }
                }
                // Fills connection, battery and work state from the managers' cached data.
                updateCamState(camBuddy);
                nsdInfosList.clear();

            }
        } else {
            // Not on a camera Wi-Fi: placeholder entries come from the saved sequence, then each
            // cached discovery result is merged in with check().
            getDeviceList();
            mSequence = DbGroupSettingManager.INSTANCE.getSequence();
            if (mSequence != null && mSequence.size() > 0) {
                ArrayList<NsdInfo> callBackList = CustomDiscover.getInstance().getList();
                if (callBackList != null && callBackList.size() > 0) {
                    for (NsdInfo nsdInfo : callBackList) {
                        check(nsdInfo);
                    }
                }
            }
        }
        // Tells the adapter how many names are saved; this is 0 when there is no sequence.
        newworkingDiscoveryBean.setSequenceSize(mSequence != null ? mSequence.size() : 0);
        if (expandableListViewAdapter != null) {
            expandableListViewAdapter.notifyDataSetChanged();
        }
        // Must run after every online list is final, because the offline section is the bound list
        // minus those lists.
        refreshOfflineDeviceList();
    }

    /**
     * 更新相机信息
     */
    private void updateCamState(final NsdInfo nsdInfo) {
        synchronized (this) {
            boolean isFirst = CamBuddyManager.checkCurrentWifiFirst();
            if (isFirst) {
                int connectStatus = ConnectManager.getInstance().getConnectStatus();
                nsdInfo.setConnectStatus(connectStatus);
                StateBean2 stateBean = CamBuddyManager.getStateBean();
                if (stateBean != null) {
                    updateStateFirst(stateBean);
                }
                BatteryInfoBean2 batteryInfoBean2 = CamBuddyManager.getBatteryInfoBean();
                // updateBatteryFirst accepts a null bean and then changes nothing.
                updateBatteryFirst(batteryInfoBean2);
            } else {
                List<Device> devicesList = DeviceManager.getInstance().getmDevicesList();
                if (devicesList != null && devicesList.size() > 0) {
                    for (int i = 0; i < devicesList.size(); i++) {
                        Device device = devicesList.get(i);
                        // Only CBProDevice entries are checked, so cloud devices in the same
                        // manager list are skipped.
                        if (CBProDevice.class.isInstance(device)) {
                            CBProDevice cbProDevice = (CBProDevice) device;
                            CBProDeviceInfo cbProDeviceInfo = cbProDevice.mCBProDeviceInfo;
                            if (cbProDeviceInfo == null) {
                                Log.e(tag, "device info is null!!!");
                            } else {
                                if (TextUtils.equals(nsdInfo.getName(), cbProDevice.mId)) {
                                    // Devices whose info is null are logged and skipped before the
                                    // name comparison.
                                    int connectStatus = cbProDevice.getDeviceConnectState();
                                    MyLog.i("ljp", "initial state--->连接状态：" + nsdInfo.getName() + ";" + connectStatus + "   isCharging:" + cbProDeviceInfo.cambuddyCharge + "");
                                    nsdInfo.setConnectStatus(connectStatus);
                                    float cambuddyBattery = cbProDeviceInfo.cambuddyBattery;
                                    int cambuddyCharge = cbProDeviceInfo.cambuddyCharge;
                                    nsdInfo.setmIsCharging(cambuddyCharge == 1);
                                    // The battery level is truncated to an int, as in
                                    // updateButteryLevel.
                                    nsdInfo.setBatteryLevel((int) cambuddyBattery);
                                    String cambuddyNickName = cbProDeviceInfo.cambuddyNickName;
                                    nsdInfo.setNickName(cambuddyNickName);
                                    ControllerStateResult stateResult = cbProDeviceInfo.controllerStateResult;
                                    // 设置工作状态
                                    if (stateResult != null) {
                                        ControllerStateResult.Detail detail = stateResult.getDetail();
                                        if (detail != null) {
                                            handleState(nsdInfo, detail);
                                            String status = detail.getStatus();
                                            // For interval shooting, the entry takes the interval
                                            // mode from the detail data, or null if the data is
                                            // missing. The shot-count text is set only when an
                                            // interval result is cached.
                                            if (TextUtils.equals(status, "intervalshoot")) {
                                                IntervalShootResult intervalShootResult = cbProDeviceInfo.intervalShootResult;

                                                if (detail.getData() != null) {
                                                    nsdInfo.setIntervalMode(detail.getData().getMode());
                                                } else {
                                                    nsdInfo.setIntervalMode(null);
                                                }

                                                if (intervalShootResult != null) {
                                                    IntervalShootResult.Detail intervalShootResultDetail = intervalShootResult.getDetail();
                                                    if (intervalShootResultDetail != null) {
                                                        int shootcount = intervalShootResultDetail.getShootcount();
                                                        String msg = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed);
                                                        //已拍摄%d张
                                                        msg += shootcount;
                                                        msg += ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                                                        nsdInfo.setWorkParam(msg);
                                                    }
                                                }
                                            }
                                            // Import progress text needs a count above zero and no
                                            // greater than the total. Example: 5 of 20 shows the
                                            // text with 5. At 0 of 20, the previous work text is
                                            // kept.
                                            if (TextUtils.equals(status, "downloadpic")) {

                                                int downloadCount = DownloadManager.getDownloadCount();
                                                int totalCount = DownloadManager.getTotalCount();
                                                Log.e(tag, "更新导入照片 ：共有  " + totalCount + "已导入  " + downloadCount);
                                                if (downloadCount > 0) {
                                                    String format = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);
                                                    if (downloadCount <= totalCount) {
                                                        nsdInfo.setWorkParam(format);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Stops at the first device with this id.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
        // Listeners are added before the lists are rebuilt.
        initListener();
        initDataOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag, "onPause");
        // While paused, these callbacks are not received; the next onResume rebuilds state from
        // the managers' cached data.
        unregisterListener();
    }


    /**
     * The left arrow is hidden because this page is a top-level tab.
     */
    private void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_title));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_find));
        ivTitleBarLeftArrow.setVisibility(View.GONE);
    }


    @OnClick({R.id.tv_title_right, R.id.tv_replace_wifi, R.id.btn_discovery_nearby_cam})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // 跳转至Discover
                toBlePages();
                break;
            case R.id.tv_replace_wifi:// 跳转至系统WLAN设置界面
                MainActivity.getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.btn_discovery_nearby_cam:
                toBlePages();
                break;
            case R.id.tv_understand_more_cam:
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The discovery listener is removed and nulled, so the next startDiscover or doSetData
        // creates a fresh one for the new view.
        CustomDiscover.getInstance().removeDiscoverStateListener(mDiscoverListener);
        if (mDiscoverListener != null) {
            mDiscoverListener = null;
        }
        // Pairs with registerWifiReceiver in onCreateView.
        getActivity().unregisterReceiver(wifiReceiver);
        hideDownloadDialog();
        // Unbinds the views; no handler that writes to a bound view may run after this point.
        ButterKnife.unbind(this);
        DeviceManager.getInstance().removeAllDeviceCloudConnectStateChangeListener(this);
    }

    /**
     * True when any bound product label exactly equals the given name. Null or empty bound lists
     * give false.
     */
    private boolean isMatched(String currentWifi) {
        boolean _match = false;
        if (localBindList != null && localBindList.size() > 0) {
            for (int i = 0; i < localBindList.size(); i++) {
                ProductBindBean productBindBean = localBindList.get(i);
                String productLabel2 = productBindBean.getProductLabel();
                if (TextUtils.equals(productLabel2, currentWifi)) {
                    _match = true;
                    break;
                }
            }
        }
        return _match;
    }

    /**
     * Called for CONNECTED broadcasts with a usable SSID. A changed SSID is stored; if it is a
     * camera Wi-Fi not saved as cloud, the single section becomes just that device. A changed
     * non-camera SSID only updates currentWifi. An unchanged SSID restarts discovery when a
     * sequence is saved.
     */
    private void doSetData(String netName) {
        Log.e("NetworkServiceDiscover", "onWifiChanged--->start:" + netName);
        boolean isMatched = TextUtils.equals(currentWifi, netName);
        if (!isMatched) {
            // WiFi发生了变化
            currentWifi = netName;
            Log.e(tag, "设置回调监听" + netName);
            boolean isCambudy = CamBuddyManager.isCamBuddyWifi(netName);
            if (isCambudy) {
                // 重新读取数据库
                ArrayList<String> localSavedCloudList = DbCloudDevicesManager.INSTANCE.getAll();
                // A camera SSID saved as a cloud device leaves all lists untouched.
                if (localSavedCloudList != null && localSavedCloudList.contains(netName)) {
                } else {
                    Log.e(tag, "小侣wifi加入" + netName);
                    NsdInfo camBuddy = new NsdInfo();
                    camBuddy.setIp("192.168.8.1");
                    camBuddy.setExtraInfo(null);
                    camBuddy.setName(netName);
                    camBuddy.setPort(0);
                    boolean _match = isMatched(netName);
                    // Same bound/unbound handling as in initDataOnResume: bound devices are
                    // connected through ConnectManager or DeviceManager depending on generation.
                    if (_match) {
                        camBuddy.setPairoff(true);
                        boolean _isFirst = CamBuddyManager.checkCurrentWifiFirst();
                        if (_isFirst) {
                            //第一代
                            ConnectManager.getInstance().connect();
                        } else {
                            deviceManager.addDevice(camBuddy.getName(), camBuddy.getIp(), CBProWorkMode.SINGLE);
                        }
                        Log.e(tag, "deviceManager加入数据成功" + camBuddy.getName() + "---" + camBuddy.getIp());
                    } else {
                        camBuddy.setPairoff(false);
                    }
                    // Replaces any earlier single entry, so only the current camera Wi-Fi is
                    // listed.
                    singleList.clear();
                    singleList.add(camBuddy);
                    // The offline section is recomputed with the new single entry before the
                    // networked list is emptied.
                    refreshOfflineDeviceList();
                    nsdInfosList.clear();
                    // Loads cached state into the new entry before sorting and refreshing.
                    updateCamState(camBuddy);
                    Collections.sort(singleList);
                    expandableListViewAdapter.notifyDataSetChanged();
                }
            }
            Log.e("NetworkServiceDiscover", "onWifiChanged--->over");
        } else {
            mSequence = DbGroupSettingManager.INSTANCE.getSequence();
            if (mSequence != null && mSequence.size() > 0) {
                if (mDiscoverListener == null) {
                    mDiscoverListener = new DiscoverListener();
                }
                MyLog.i("ljp", "     setDiscoverStateListener2:" + mDiscoverListener);
                CustomDiscover.getInstance().setDiscoverStateListener(mDiscoverListener);
                CustomDiscover.getInstance().startDiscover();
            }
        }
    }

    /**
     * 断网后清空在线列表，所有绑定过的设备归入离线列表
     */
    private void clearData() {
        // Resetting currentWifi makes the next CONNECTED broadcast count as a change, even for the
        // same SSID.
        Log.e(tag, "断网了,开始清空数据");
        currentWifi = "";
        singleList.clear();
        // With no network, every bound product is shown as offline, sorted by ProductBindBean's
        // natural order.
        offLineDeviceList.clear();
        if (localBindList != null && localBindList.size() > 0) {
            offLineDeviceList.addAll(localBindList);
        }
        Collections.sort(offLineDeviceList);
        nsdInfosList.clear();
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * WiFi广播接收器，当WiFi连接状态发生变化时，我们刷新UI
     */
    class WifiBroad extends BroadcastReceiver {
        /**
         * Runs on the main thread, so it updates views and lists directly.
         */
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {

            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra defaults to DISABLED, which shows the disconnected text.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    Log.e(tag, "WIFI_STATE_DISABLED");
                    tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    Log.e(tag, "WIFI_STATE_ENABLED");
                    // 取得当前wifi网络名称
                    String CurWifiName = CamBuddyManager.getCurrentWifi();
                    // Empty names and the literal "unknown ssid" are not shown.
                    if (!TextUtils.isEmpty(CurWifiName) && !CurWifiName.equals("unknown ssid")) {
                        tvCurrentWifiName.setText(CurWifiName);
                    }
                } else if (wifistate == WifiManager.WIFI_STATE_DISABLING) {
                    Log.e(tag, "WIFI_STATE_DISABLING");
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLING) {
                    Log.e(tag, "WIFI_STATE_ENABLING");
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkinfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkinfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Log.e(tag, "DISCONNECTED");
                    tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                    Log.e(tag, "wifi断开连接");
                    // Moves every bound device into the offline section.
                    clearData();
                } else if (networkinfo.getState().equals(NetworkInfo.State.CONNECTING)) {
                    Log.e(tag, "CONNECTING");
                } else if (networkinfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    Log.e(tag, "CONNECTED");
                    // 取得当前wifi网络名称
                    String CurWifiName = CamBuddyManager.getCurrentWifi();
                    if (!TextUtils.isEmpty(CurWifiName) && !CurWifiName.equals("unknown ssid")) {
                        tvCurrentWifiName.setText(CurWifiName);
                        // Only a CONNECTED broadcast with a usable name reaches doSetData.
                        doSetData(CurWifiName);
                    }
                }
            }
        }
    }

    /**
     * Discovery results are posted to the UI thread and merged with check() unless the phone is on
     * a camera Wi-Fi at that moment. Socket state changes are ignored.
     */
    private class DiscoverListener implements CustomDiscoverStateListener {

        @Override
        public void onSocketStateChanged(DiscoverSocket socket, int newState) {
        }

        @Override
        public void onDiscoverResult(final NsdInfo nsdInfo) {
            MyLog.i("ljp", "     onDiscoverResult1:" + nsdInfo.getName() + "   " + (nsdInfo.getExtraInfo() != null ? nsdInfo.getExtraInfo().isBinded() : "null"));
            // The current Wi-Fi is read inside the Runnable, so the decision uses the network at
            // the time it runs, not when the result arrived.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String netName = CamBuddyManager.getCurrentWifi();
                    boolean isCambudyWifi = CamBuddyManager.isCamBuddyWifi(netName);
                    if (!isCambudyWifi) {
                        //单组网循环读取信息
                        check(nsdInfo);
                    }
                }
            });
        }
    }

    private class IntervalShootListener implements DeviceActionListener.OnRegularShootListener {
        @Override
        public void onRegularShootResult(final Device device, final IntervalShootResult result) {
            // Posted to the UI thread because updateIntervalShootMode edits the lists and notifies
            // the adapter.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    updateIntervalShootMode(cbProDevice, result);
                    // Logging only.
                    Log.e(tag, "接收到了定时触发消息:" + (device != null ? device.mId : "null!") + ";" + (result != null ? result.getDetail().getShootcount() : "null!!!"));
                }
            });
        }
    }

    public class OnWsStateListener implements DeviceStateListener.OnWebSocketStateChangeListener {

        @Override
        public void onWebSocketState(final Device device, final int newState) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only CBPro devices have web-socket state to show; other device types are
                    // ignored.
                    if (CBProDevice.class.isInstance(device)) {
                        CBProDevice cbProDevice = (CBProDevice) device;
                        Log.e(tag, "接收到web socket连接状态改变的消息。。。" + cbProDevice.mId + ";" + newState);
                        updateWebSocketState(cbProDevice, newState);
                    }
                }
            });
        }

    }

    private class OnStateListener implements DeviceConfigListener.OnGetControllerStateListener {

        /**
         * Null devices and null results are ignored. A null detail still reaches
         * updateControllerState, where handleState skips it.
         */
        @Override
        public void onGetControllerStateResult(final Device device, final ControllerStateResult result) {
            if (device != null && result != null) {
                ControllerStateResult.Detail detail = result.getDetail();
                Log.e(tag, "工作状态改变:" + device.mId + ";" + (detail != null ? detail.getStatus() : "null!!!"));
                if (device != null) {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    updateControllerState(cbProDevice, detail);
                }
            }
        }
    }

    private class OnBatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {
        @Override
        public void onGetBatteryLevelResult(final Device device, final BatteryInfoResult result) {
            updateButteryLevel(device, result);
        }
    }

    private class OnConnectListenerImpl implements ConnectManager.OnConnectListener {
        @Override
        public void onConnect(int connectState, String message) {
            updateConnectStateFirst(connectState);
        }
    }

    /**
     * The tapped child is looked up by childPosition in the networked section (parentList index
     * 1). Unpaired entries open BLE discovery. Status 0, 1 or -1 opens the connect page in mode 2.
     * Status 2 opens the import page, the import warning or the control page.
     */
    private class OnChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int
                groupPosition, int childPosition, long id) {
            DiscoveryBean discoveryBean2 = parentList.get(1);
            ArrayList<NsdInfo> nsdInfos = discoveryBean2.getNsdInfos();
            NsdInfo nsdInfo = nsdInfos.get(childPosition);
            if (nsdInfo.isPairoff()) {
                if (nsdInfo.getConnectStatus() == 0 || nsdInfo.getConnectStatus() == 1 || nsdInfo.getConnectStatus() == -1) {
                    // 未连接，跳转连接
                    ConnectWsBean connectWsBean = new ConnectWsBean();
                    connectWsBean.setName(nsdInfo.getName());
                    //等于2默认是组网模式
                    connectWsBean.setMode(2);
                    connectWsBean.setOffLine(false);
                    Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                    intent.putExtra("bean", connectWsBean);
                    intent.putExtra("from", MainActivity.class.getSimpleName());
                    startActivity(intent);
                }
                if (nsdInfo.getConnectStatus() == 2) {
                    // 相机导入还没结束,跳转到导入页面
                    if (!DownloadManager.isDownloadFinished()) {
                        String status = nsdInfo.getWorkStatus();
                        if (TextUtils.equals(status, "downloadpic")) {
                            Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                        } else {
                            // 弹框告知用户
                            showDownLoadDialog(nsdInfo);
                        }
                    } else {
                        //相机连接成功,跳转到控制界面
                        deviceManager.setmCurrentDevice(nsdInfo.getName());
                        Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                        CameraControlActivity.resetSelectPosition();
                        startActivity(intent);
                    }
                }
            } else {
                // 未绑定的，去绑定
                toBlePages();
            }
            // Returning false leaves the event to the list's default handling.
            return false;
        }
    }

    /**
     * 组点击，
     */
    private class OnGroupClickListener implements ExpandableListView.OnGroupClickListener {

        /**
         * The adapter's getGroup returns a CloudDevice, an NsdInfo or a ProductBindBean depending
         * on the row, and each of the three checks below handles one type.
         */
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            Object group = expandableListViewAdapter.getGroup(groupPosition);
            if (group instanceof CloudDevice) {
                final CloudDeviceInfo mDeviceInfo = (CloudDeviceInfo) ((CloudDevice) group).mDeviceInfo;
                // Cloud rows set the current device and open the cloud controller.
                DeviceManager.getInstance().setmCurrentDevice(((CloudDevice) group).mId);
                Intent intent = new Intent(getActivity(), CloudCambuddyControllerActivity.class);
                startActivity(intent);
            }
            if (group instanceof NsdInfo) {
                final NsdInfo nsdInfo = (NsdInfo) group;
                if (nsdInfo.isPairoff()) {
                    // For first-generation devices, the routing uses ConnectManager's status, not
                    // the entry's. Status 0 or 1 opens the connect page for a result, status 2
                    // replaces this page with CamBuddyWorkFragment, and other values do nothing.
                    boolean isFirst = CamBuddyManager.isFirst();
                    if (isFirst) {
                        int connectStatus = ConnectManager.getInstance().getConnectStatus();
                        switch (connectStatus) {
                            case 0:// 相机初次连接,那么跳转连接
                            case 1:
                                // 一代小侣连接
                                ConnectWsBean wsBean = new ConnectWsBean();
                                wsBean.setName(nsdInfo.getName());
                                //第1个，单组网模式
                                wsBean.setMode(1);
                                wsBean.setOffLine(false);

                                Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                                intent.putExtra("bean", wsBean);
                                // Its result comes back as REQUEST_CODE_FOR_FIRST, which opens
                                // CamBuddyWorkFragment on success.
                                startActivityForResult(intent, REQUEST_CODE_FOR_FIRST);
                                break;
                            case 2:
                                //相机连接成功,跳转到参数设置界面
                                toNextPage(new CamBuddyWorkFragment(), true);
                                break;
                        }
                    } else {
                        // Second-generation single-mode routing matches the child handler but uses
                        // mode 1 and passes the current SSID as the parent name.
                        if (nsdInfo.getConnectStatus() == 1 || nsdInfo.getConnectStatus() == 0 || nsdInfo.getConnectStatus() == -1) {
                            //单组网模式连接
                            ConnectWsBean connectWsBean = new ConnectWsBean();
                            connectWsBean.setName(nsdInfo.getName());
                            connectWsBean.setMode(1);
                            connectWsBean.setOffLine(false);
                            connectWsBean.setParentName(CamBuddyManager.getCurrentWifi());
                            Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                            intent.putExtra("from", MainActivity.class.getSimpleName());
                            intent.putExtra("bean", connectWsBean);
                            startActivity(intent);
                        }
                        //连接成功
                        if (nsdInfo.getConnectStatus() == 2) {
                            // 相机导入还没结束,跳转到导入页面
                            if (!DownloadManager.isDownloadFinished()) {
                                String status = nsdInfo.getWorkStatus();
                                if (TextUtils.equals(status, "downloadpic")) {
                                    Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                                    //自己准备进入导入照片界面即可
                                    return false;
                                }
                                // 弹框告知用户
                                showDownLoadDialog(nsdInfo);
                            } else {
                                //相机连接成功,跳转到控制界面
                                deviceManager.setmCurrentDevice(nsdInfo.getName());
                                Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                                CameraControlActivity.resetSelectPosition();
                                startActivity(intent);
                            }
                        }
                    }

                } else {
                    // 未绑定的，去绑定
                    toBlePages();
                }
            }
            // Offline bound products open the connect page in mode 1 as offline. A label
            // containing "CamBuddy" is opened for a result; one containing "CBPro" opens without a
            // result. Null labels and labels with neither text do nothing.
            if (group instanceof ProductBindBean) {
                final ProductBindBean productBindBean = (ProductBindBean) group;
                // 连接离线的CamBuddy相机
                ConnectWsBean connectWsBean = new ConnectWsBean();
                String productName = productBindBean.getProductLabel();
                connectWsBean.setName(productName);
                //1是单组网
                connectWsBean.setMode(1);
                connectWsBean.setOffLine(true);
                connectWsBean.setParentName(CamBuddyManager.getCurrentWifi());
                Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                intent.putExtra("bean", connectWsBean);
                intent.putExtra("from", MainActivity.class.getSimpleName());
                if (productName != null) {
                    if (productName.contains("CamBuddy")) {
                        startActivityForResult(intent, REQUEST_CODE_FOR_FIRST);
                    } else if (productName.contains("CBPro")) {
                        startActivity(intent);
                    }
                }
            }
            // Returning false leaves the event to the list's default handling.
            return false;
        }
    }

    /**
     * 收到电池回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBatteryEvent(BatteryEvent event) {
        // Sticky delivery means the last posted battery event arrives as soon as onResume
        // registers, so the row shows the latest level at once.
        BatteryInfoBean2 infoBean = event.getInfoBean();
        updateBatteryFirst(infoBean);
    }


    /**
     * 收到工作状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStateEvent(StateEvent stateEvent) {
        // Also sticky, so registering on resume replays the most recent state.
        StateBean2 stateBean = stateEvent.getStateBean();
        updateStateFirst(stateBean);
    }

    /**
     * 更新一代电量
     */
    private void updateBatteryFirst(BatteryInfoBean2 infoBean) {
        // Writes charge and truncated level into the single entry named after the current SSID,
        // stopping at the first match; a null bean changes nothing.
        if (infoBean != null) {
            BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
            int charge = detail.getCharge();
            float controller = detail.getController();
            Log.e(tag, "一代收到电量的回调----------" + controller);
            for (int i = 0; i < singleList.size(); i++) {
                NsdInfo nsdInfo = singleList.get(i);
                String name = nsdInfo.getName();
                if (TextUtils.equals(name, CamBuddyManager.getCurrentWifi())) {
                    nsdInfo.setmIsCharging(charge == 1);
                    nsdInfo.setBatteryLevel((int) controller);
                    Log.e(tag, "一代收到电量的回调----更新界面" + controller);
                    expandableListViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 更新一代参数
     */
    private void updateStateFirst(StateBean2 stateBean) {
        // First-generation version of handleState, plus the interval and import texts. Example:
        // status intervalshoot with shootcount 30 gives the progressed prefix, then "30", then the
        // count suffix. The single list is re-sorted afterwards.
        if (stateBean != null) {
            StateBean2.DetailBean detail = stateBean.getDetail();
            if (detail != null) {
                // CamBuddy一代
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    String name = nsdInfo.getName();
                    if (TextUtils.equals(CamBuddyManager.getCurrentWifi(), name)) {
                        String model = detail.getModel();
                        boolean cameraOk = false;
                        if (!TextUtils.isEmpty(model)) {
                            cameraOk = true;
                        }
                        nsdInfo.setmCameraOk(cameraOk);
                        if (cameraOk) {
                            nsdInfo.setCameraName(model);
                        }

                        String status = detail.getStatus();
                        nsdInfo.setWorkStatus(status);
                        // 获取显示模式,如果是正在定时模式,显示拍摄张数
                        if (TextUtils.equals(status, "intervalshoot")) {
                            int shootcount = detail.getShootcount();
                            String msg = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                            nsdInfo.setWorkParam(msg);
                        }
                        if (TextUtils.equals(status, "downloadpic")) {
                            int downloadCount = DownloadManager.getDownloadCount();
                            int totalCount = DownloadManager.getTotalCount();
                            Log.e(tag, "更新导入照片 ：共有  " + totalCount + "已导入  " + downloadCount);
                            // Same rule as in updateCamState: the text is set only when 0 <
                            // downloadCount <= totalCount.
                            if (downloadCount > 0) {
                                String format = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);
                                if (downloadCount <= totalCount) {
                                    nsdInfo.setWorkParam(format);
                                }
                            }
                        }
                        Collections.sort(singleList);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void showDownLoadDialog(final NsdInfo nsdInfo) {
        // Built lazily once and reused for later taps.
        if (mDownloadDialog == null) {
            mDownloadDialog = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_break_importing_warn))
                    .setSubTitleVisible(false)
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button hides the dialog and opens the import page for a
                            // result.
                            hideDownloadDialog();
                            // 跳转至导入界面
                            Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                        }
                    })
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_continue_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 撤销目前的所有正在进行的下载,由用户选择新的方式下载
                            hideDownloadDialog();
                            // The right button stops and clears all downloads before opening the
                            // control page for the device stored in mDownloadDialogInfo.
                            terminateDownloadPic();
                            //相机连接成功,跳转到控制界面
                            deviceManager.setmCurrentDevice(mDownloadDialogInfo.getName());
                            Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                            CameraControlActivity.resetSelectPosition();
                            startActivity(intent);
                        }
                    })
                    .build(getActivity());
        }
        // Updated on every call because the button listeners read this field, not the parameter
        // captured when the dialog was built.
        mDownloadDialogInfo = nsdInfo;
        mDownloadDialog.show();
    }

    public void hideDownloadDialog() {
        // Does nothing when the dialog was never built or is not showing.
        if (mDownloadDialog != null) {
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
        }
    }

    /**
     * Stops the running task and clears the queue on the calling thread. The database is cleared
     * on a new thread, and the recover flag is set to false without waiting for that thread.
     */
    private void terminateDownloadPic() {
        DownloadManager.stopTask();
        DownloadManager.clearAllTasks();
        // 清空数据库
        new Thread() {
            @Override
            public void run() {
                DownloadManager.clearDb();
            }
        }.start();
        DownloadManager.setRecoverDownload(false);
    }

    /**
     * Returns true at the first item whose product label equals the given item's label.
     */
    private boolean checkRepeat(ArrayList<ProductBindBean> offLineDeviceList, ProductBindBean item) {
        boolean isRepeat = false;
        for (int i = 0; i < offLineDeviceList.size(); i++) {
            ProductBindBean productBindBean = offLineDeviceList.get(i);
            String one = productBindBean.getProductLabel();
            String two = item.getProductLabel();
            if (one.equals(two)) {
                isRepeat = true;
                break;
            }
        }
        return isRepeat;
    }

    /**
     * 收到相机导入的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent downloadEvent) {
        //一代小侣导入照片
        CameraPhotoDownLoad(downloadEvent);
    }

    /**
     * 一代导入照片
     */
    private void CameraPhotoDownLoad(CameraPhotosDownloadEvent downloadEvent) {
        // Only status 2 events change text, but the adapter is refreshed for every event.
        // First-generation devices always get the progress text. For second-generation devices,
        // the list is chosen by the current device's work mode and the text is cleared once the
        // count reaches the total. Example: 3 of 10 shows the text with 3; 10 of 10 clears it.
        Log.e(tag, "一代小侣收到导入照片的回调");
        CameraPhotosDownloadBean bean = downloadEvent.getBean();
        if (bean.getStatus() == 2) {
            int downloadCount = DownloadManager.getDownloadCount();
            int totalCount = DownloadManager.getTotalCount();
            Log.e(tag, "一代小侣收到导入照片的回调：总量" + totalCount + "下载完成的：" + downloadCount);
            // The text is formatted once and reused for whichever entry matches.
            String format = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);
            boolean b = CamBuddyManager.checkCurrentWifiFirst();
            if (b) {
                // 是一代相机
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    if (nsdInfo.getName().equals(CamBuddyManager.getCurrentWifi())) {
                        nsdInfo.setWorkParam(format);
                    }
                }
            } else {
                // 二代连接
                Device device = deviceManager.getmCurrentDevice();
                CBProDevice cbProDevice = (CBProDevice) device;
                String id = cbProDevice.mId;
                CBProDeviceInfo cbProDeviceInfo = cbProDevice.mCBProDeviceInfo;
                CBProWorkMode cbProWorkMode = cbProDeviceInfo.cbProWorkMode;
                if (cbProWorkMode == CBProWorkMode.SINGLE) {
                    //单机模式
                    for (int i = 0; i < singleList.size(); i++) {
                        NsdInfo nsdInfo = singleList.get(i);
                        if (nsdInfo.getName().equals(id)) {
                            // Strictly less than the total keeps the text; equal to the total
                            // clears it.
                            if (downloadCount < totalCount) {
                                nsdInfo.setWorkParam(format);
                            } else {
                                nsdInfo.setWorkParam(null);
                            }
                        }
                    }
                } else {
                    //组网模式
                    for (int i = 0; i < nsdInfosList.size(); i++) {
                        NsdInfo nsdInfo = nsdInfosList.get(i);
                        if (nsdInfo.getName().equals(id)) {
                            if (downloadCount < totalCount) {
                                nsdInfo.setWorkParam(format);
                            } else {
                                nsdInfo.setWorkParam(null);
                            }
                        }
                    }
                }
            }
        }
        if (expandableListViewAdapter != null) {
            expandableListViewAdapter.notifyDataSetChanged();
        }
    }

    private void toNextPage(Fragment nextPage, boolean addToBackStack) {
        // The fragment's simple class name is used as both the transaction tag and the back-stack
        // name. commitAllowingStateLoss lets this run from onActivityResult after state may have
        // been saved, at the cost of losing the change if state is restored.
        String name = nextPage.getClass().getSimpleName();
        if (addToBackStack) {
            // Replaces the contents of fragment_container3 using the four slide animations for
            // enter, exit, pop-enter and pop-exit.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                    .replace(R.id.fragment_container3, nextPage, name)
                    .addToBackStack(name)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out)
                    .replace(R.id.fragment_container3, nextPage, name)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 更新Discover列表
     */
    private void sortBySequence() {
        // Nothing is reordered, and the offline section is not recomputed, when the sequence or
        // the list is empty.
        boolean b = ((mSequence == null || mSequence.size() < 1)
                | (nsdInfosList == null) | (nsdInfosList.size() < 1));
        if (!b) {
            for (int i = 0; i < mSequence.size(); i++) {
                String name = mSequence.get(i);
                // Stops once i passes the list length, since no slot is left to fill.
                if (i < nsdInfosList.size()) {
                    // The search starts at i because slots before i already hold their saved
                    // names.
                    for (int j = i; j < nsdInfosList.size(); j++) {
                        NsdInfo nsdInfo = nsdInfosList.get(j);
                        String name1 = nsdInfo.getName();
                        if (TextUtils.equals(name1, name)) {
                            if (j != i) {
                                // 按保存的顺序把设备移到第i个位置
                                nsdInfosList.remove(j);
                                nsdInfosList.add(i, nsdInfo);
                            }
                            break;
                        }
                    }
                } else {
                    // Ends the outer loop once the list is exhausted.
                    break;
                }
            }
            // Recomputes the offline section after reordering.
            refreshOfflineDeviceList();
        }
    }

    /**
     * Adds one placeholder entry per saved name, marked paired according to
     * CamBuddyManager.isMatched, then orders them. Entries are appended, so callers must clear the
     * list first, as initDataOnResume does.
     */
    private void getDeviceList() {
        ArrayList<String> sequence = DbGroupSettingManager.INSTANCE.getSequence();
        if (sequence != null && sequence.size() >= 1) {
            for (String name : sequence) {
                NsdInfo nsdInfo = new NsdInfo();
                nsdInfo.setName(name);
                boolean b = CamBuddyManager.isMatched(name);
                nsdInfo.setPairoff(b);
                nsdInfosList.add(nsdInfo);
            }
            sortBySequence();
        }
    }

    /**
     * Offline means bound but not listed online: the offline list starts as a copy of the bound
     * list, and every label that equals a single entry name, a networked entry name or a cloud
     * device id is removed. Example: bound [A,B,C] with A single and C cloud leaves [B].
     */
    private void refreshOfflineDeviceList() {
        // 所有绑定过设备（含单组网）=目前离线列表+目前已连接列表 （1）
        // 目前已连接列表=(2)单机列表+组网列表（3）云模式列表
        //  离线列表=(1)-(2)-（3）
        if (localBindList != null) {
            offLineDeviceList.clear();
            if (localBindList != null && localBindList.size() > 0) {
                offLineDeviceList.addAll(localBindList);
            }
            if (singleList != null) {
                for (NsdInfo nsdInfo : singleList) {
                    // j advances only when nothing is removed, so every copy of a matching label
                    // is removed, not just the first.
                    for (int j = 0; j < offLineDeviceList.size(); ) {
                        ProductBindBean productBindBean = offLineDeviceList.get(j);
                        String name2 = productBindBean.getProductLabel();
                        String name1 = nsdInfo.getName();
                        if (TextUtils.equals(name1, name2)) {
                            offLineDeviceList.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }

            if (nsdInfosList != null) {
                for (NsdInfo nsdInfo : nsdInfosList) {
                    for (int j = 0; j < offLineDeviceList.size(); ) {
                        ProductBindBean productBindBean = offLineDeviceList.get(j);
                        String name2 = productBindBean.getProductLabel();
                        String name1 = nsdInfo.getName();
                        if (TextUtils.equals(name1, name2)) {
                            offLineDeviceList.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }
            //还需要剔除云端的内容
            if (cloudModeDeviceList != null) {
                for (Device device : cloudModeDeviceList) {
                    for (int j = 0; j < offLineDeviceList.size(); ) {
                        ProductBindBean productBindBean = offLineDeviceList.get(j);
                        String name2 = productBindBean.getProductLabel();
                        String name1 = device.mId;
                        if (TextUtils.equals(name1, name2)) {
                            offLineDeviceList.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }
        }
    }

    // ********************************************
    // 注册切换工作模式广播接收器
    private SwitchWorkModeBroadCastReceiver mSwitchWorkModeBroadCastReceiver;

    /**
     * Both actions start a BLE scan for the "device_id" extra; they differ only in the message
     * shown while scanning.
     */
    class SwitchWorkModeBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 切换为单机、组网模式
            if (TextUtils.equals(intent.getAction(), "joopic_action_switch_work_mode")) {
                mScanBleDialogMsg = ResourceUtil.getString(R.string.joopic_string_prompt_auto_scan_ble_device);
                scanBleDeviceById(intent.getStringExtra("device_id"));
            } else if (TextUtils.equals(intent.getAction(), "joopic_action_cannot_connect_cloud_mode_change_work_mode")) {
                mScanBleDialogMsg = ResourceUtil.getString(R.string.joopic_string_ble_scan_cloud_tips);
                scanBleDeviceById(intent.getStringExtra("device_id"));
            }
        }
    }

    /**
     * 注册切换工作模式的广播接收器
     */
    private void regiestSwitchWorkModeBroadCastReceiver() {
        // Reuses the existing receiver object; the registration itself is undone in onDestroy.
        if (mSwitchWorkModeBroadCastReceiver == null) {
            mSwitchWorkModeBroadCastReceiver = new SwitchWorkModeBroadCastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // 切换工作模式广播
        intentFilter.addAction("joopic_action_switch_work_mode");
        intentFilter.addAction("joopic_action_cannot_connect_cloud_mode_change_work_mode");
        getActivity().registerReceiver(mSwitchWorkModeBroadCastReceiver, intentFilter);
    }

    private void unregiestSwitchWorkModeBroadCastReceiver() {
        // Unregisters only if a receiver exists, then drops the reference so a later registration
        // creates a new one.
        if (mSwitchWorkModeBroadCastReceiver != null) {
            getActivity().unregisterReceiver(mSwitchWorkModeBroadCastReceiver);
        }
        mSwitchWorkModeBroadCastReceiver = null;
    }

    /**
     * 重置蓝牙扫描
     *
     * @param deviceId 需要被扫描到的设备ID
     */
    private void scanBleDeviceById(String deviceId) {
        // Stores the target id first, because MyBleListener compares scan results against it.
        MyLog.i("ljp", "    switch work mode:" + deviceId);
        mSwitchWorkModeDeviceId = deviceId;
        // 判断蓝牙是否打开
        boolean isBlueToothOpen = BleManager2.isBlueToothOpen();
        if (isBlueToothOpen) {
            // 蓝牙已经打开，重新扫描指定蓝牙设备
            DiscoveryCustomWithOffLineDeviceHomePageFragmentPermissionsDispatcher.scanDevicesWithCheck(this);
        } else {
            // 蓝牙未打开，提示打开系统蓝牙
            showOpenBleDialog();
        }
    }

    /**
     * Builds a new dialog on each call; confirm asks the system to turn Bluetooth on, and cancel
     * has no handler.
     */
    public void showOpenBleDialog() {
        // 弹框告知用户
        new MDialogBuilder().setBtnType(1)
                .setTitleVisible(false)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_turn_on_bluethooth_tips))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBluetooth();
            }
        }).build(getActivity())
                .show();
    }

    /**
     * 打开蓝牙
     */
    private void openBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Started on the activity, so the result goes to the activity's onActivityResult, not this
        // fragment's.
        getActivity().startActivityForResult(intent, 0x2ad);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void scanDevices() {
        showScanBleDeviceDialog();
        if (mBleManager == null) {
            mBleManager = BleManager2.getInstance();
        }
        if (mBleListener == null) {
            mBleListener = new MyBleListener();
        }
        mBleManager.addBleListener(mBleListener);
        // 开始扫描
        mBleManager.scanLeDevice(true);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void blePermissionDemied() {

    }

    /**
     * The first scan result whose name equals mSwitchWorkModeDeviceId stops the scan, closes the
     * waiting dialog, removes this listener and opens WorkmodeActivityWithCloud with that single
     * result under "ble_list". Other results are ignored.
     */
    private class MyBleListener implements BleManager2.OnBleListener {
        @Override
        public void onBleDeviceDiscovered(SearchResult searchResult) {
            if (TextUtils.equals(mSwitchWorkModeDeviceId, searchResult.getName())) {
                // Scanning stops before the listener is removed, so no further matches start a
                // second activity.
                mBleManager.scanLeDevice(false);
                // 封装BleScanResult对象
                BleScanResult bleScanResult = new BleScanResult();
                bleScanResult.setSearchResult(searchResult);
                String address = searchResult.getAddress();
                bleScanResult.setAddress(address);
                bleScanResult.setName(mSwitchWorkModeDeviceId);
                // 刚扫描到一定有绑定过，所以将其置为true
                bleScanResult.setMatched(true);
                // 隐藏扫描蓝牙设备的弹框
                dismissScanBleDeviceDialog();
                // 取消指定蓝牙设备扫描的监听
                mBleManager.removeBleListener(mBleListener);
                // 获取到ble模块后，我们要根据获取的ble，跳转到ble连接的workmode里
                Intent intent = new Intent(getActivity(), WorkmodeActivityWithCloud.class);
                ArrayList<BleScanResult> bleList = new ArrayList<>();
                bleList.add(bleScanResult);
                intent.putParcelableArrayListExtra("ble_list", bleList);
                startActivity(intent);
            }
        }

        @Override
        public void onRefreshBleList(ArrayList<SearchResult> list) {

        }

        @Override
        public void onBleConnectStatus(int status) {

        }
    }

    private void showScanBleDeviceDialog() {
        // Reused while it exists, but dismissScanBleDeviceDialog drops it, so each scan after a
        // match builds a new dialog.
        if (mWaitingSimpleWhiteDialog == null) {
            mWaitingSimpleWhiteDialog = new WaitingSimpleWhiteDialog(getActivity());
        }
        mWaitingSimpleWhiteDialog.setTitleVisiable(false);
        // Shows the message chosen by the work-mode receiver for this scan.
        mWaitingSimpleWhiteDialog.setSubTitle(mScanBleDialogMsg);
        mWaitingSimpleWhiteDialog.show();
    }

    private void dismissScanBleDeviceDialog() {
        // Nulling the field makes the next showScanBleDeviceDialog create a new dialog with the
        // current activity.
        if (mWaitingSimpleWhiteDialog != null) {
            mWaitingSimpleWhiteDialog.dismiss();
        }
        mWaitingSimpleWhiteDialog = null;
    }
}
