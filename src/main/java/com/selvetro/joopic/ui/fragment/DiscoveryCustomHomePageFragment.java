/*
 * Runs the device discovery home screen: it shows the current wifi name and fills an expandable
 * list from two shared lists, singleList for single-connection entries and nsdInfosList for
 * networked entries. Which list gets filled depends on whether CamBuddyManager reports the current
 * wifi as one of its own networks. If it does, one entry for that network goes into singleList;
 * otherwise entries are built from the saved sequence and refreshed by discovery results. Device
 * callbacks and EventBus events find the matching entry by name, update it and notify the adapter.
 * Listeners are registered in onResume and removed in onPause, and group or child clicks open
 * connect, download or control screens.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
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

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.DiscoverSocket;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.CustomDiscoverStateListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.discover.CustomDiscover;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.events.StateEvent;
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
import com.selvetro.joopic.ui.bean.ConnectWsBean;
import com.selvetro.joopic.ui.bean.DiscoveryBean;
import com.selvetro.joopic.ui.bean.NsdExtraInfo;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.CameraPhotosDownloadBean;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryCustomHomePageFragment extends Fragment implements ExpandableListViewAdapter.GroupRefreshListener {
    static final String tag = DiscoveryCustomHomePageFragment.class.getSimpleName();
    /**
     * Counts completed fade-outs of the header image; its value modulo 3 picks which of the three
     * backgrounds is shown next, and it is reset to 0 whenever it wraps.
     */
    private int bgIndex = 0;
    private AlphaAnimation alphaAnimation1;
    private AlphaAnimation alphaAnimation2;
    /**
     * Request code for ConnectCamBuddyActivity started from group clicks; an OK result makes
     * onActivityResult move to CamBuddyWorkFragment.
     */
    static final int REQUEST_CODE_FOR_FIRST = 3983;
    /**
     * Created lazily the first time discovery starts, then registered with the CustomDiscover
     * singleton; onDestroyView removes and nulls it, so the next view gets a new instance.
     */
    private DiscoverListener mDiscoverListener;
    @Bind(R.id.lv_showcam)
    ExpandableListView mLvShowCam;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * The adapter's data, holding the three DiscoveryBeans in a fixed order; onChildClick relies
     * on index 0 being the networked bean.
     */
    private ArrayList<DiscoveryBean> parentList;
    /**
     * Bind records reloaded on each resume; isMatched compares wifi names against their product
     * labels.
     */
    private ArrayList<ProductBindBean> localBindList;
    private DeviceManager deviceManager;   //设备管理器
    /**
     * Last wifi name this fragment handled; doSetData compares against it to tell a new network
     * from the same one, and clearData resets it to "" on disconnect.
     */
    private String currentWifi;
    /**
     * Saved order of networked device names, read from DbGroupSettingManager; it filters discovery
     * results in check and drives sortBySequence.
     */
    private ArrayList<String> mSequence;
    /**
     * The networked bean holds a reference to nsdInfosList, so clearing or refilling that list
     * changes what the adapter shows without touching the bean.
     */
    private DiscoveryBean newworkingDiscoveryBean;
    private DiscoveryBean singlediscoveryBean;
    private TextView tvMoreCam;
    private IntervalShootListener mIntervalShootListener;
    private OnBatteryListener mBatteryListener;
    private DiscoveryBean offlinediscoveryBean;
    private OnWsStateListener onWsStateListener;
    private OnStateListener onStateListener;
    /**
     * Request code for BleDiscoverActivity; only result code 254 with a non-empty "device" extra
     * is acted on.
     */
    static final int REQUEST_CODE_FOR_BLE = 2457;
    /**
     * Request code for CBProCameraPhotosDownloadActivity; on return, control opens only if the
     * download has finished.
     */
    static final int REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD = 2458;
    /**
     * Both lists are handed by reference to the beans in initData, so they are only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<NsdInfo> singleList = new ArrayList<>();
    private ArrayList<NsdInfo> nsdInfosList = new ArrayList<>();
    @Bind(R.id.btn_discovery_nearby_cam)
    Button btnDiscoveryNearbyCam;
    @Bind(R.id.tv_understand_more_cam)
    TextView tvUnderstandMoreCam;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArrow;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_current_wifi_name)
    TextView tvCurrentWifiName;
    @Bind(R.id.tv_replace_wifi)
    TextView tvReplaceWifi;
    /**
     * Built once on first use and then reused; mDownloadDialogInfo records which entry the dialog
     * currently refers to.
     */
    private Dialog mDownloadDialog;
    private NsdInfo mDownloadDialogInfo;
    private ImageView ivHeadPic;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it tracks wifi changes only
     * while the view exists.
     */
    private WifiBroad wifiReceiver;
    private OnConnectListenerImpl mConnectListener;

    /**
     * ButterKnife.bind has to come before initTitleBar and initData, because both write to bound
     * views. The receiver is registered before initData, which builds the adapter and starts
     * discovery.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(AppContext.context, R.layout.discovery_homepage_fragment, null);
        ButterKnife.bind(this, v);
        initTitleBar();
        registerWifiReceiver();
        initData();
        return v;
    }

    /**
     * Listens for three wifi actions. RSSI changes are delivered too, but WifiBroad ignores them.
     */
    private void registerWifiReceiver() {
        wifiReceiver = new WifiBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, intentFilter);
    }

    private void initData() {
        // The wifi name is shown only when getNetworkType returns 2 and the name is non-empty; any
        // other type shows the disconnected text.
        if (CommonUtils.getNetworkType() == 2) {
            String currentWifi1 = CamBuddyManager.getCurrentWifi();
            if (!TextUtils.isEmpty(currentWifi1)) {
                tvCurrentWifiName.setText(currentWifi1);
            }
        } else {
            tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
        }
        // currentWifi is seeded here, so the first CONNECTED broadcast for the same network counts
        // as "same wifi" in doSetData.
        deviceManager = DeviceManager.getInstance();
        parentList = new ArrayList<>();
        currentWifi = CamBuddyManager.getCurrentWifi();
        // A null group indicator removes the list's default expand arrow.
        mLvShowCam.setGroupIndicator(null);

        //头部view
        View headerview = getActivity().getLayoutInflater().inflate(R.layout.headerview, null);
        // The header image carries the rotating background. A click opens WebViewActivity with
        // type 4 and source "main" when isAbroad is true; otherwise it sets the user's current
        // page to 4.
        ivHeadPic = (ImageView) headerview.findViewById(R.id.iv_head_pic);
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
        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView-based views.
        mLvShowCam.addHeaderView(headerview);

        //footerview
        View footview = getActivity().getLayoutInflater().inflate(R.layout.foot_view, null);
        mLvShowCam.addFooterView(footview);
        tvMoreCam = (TextView) footview.findViewById(R.id.tv_more_cam);
        // Same branching as the header, but the web page is opened with type 0 and no source
        // extra.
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

        // The adapter keeps the parentList reference, so later changes to the beans' lists show
        // after notifyDataSetChanged.
        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), parentList);
        mLvShowCam.setAdapter(expandableListViewAdapter);
        // The refresh button in a group calls back into onGroupRefreshBtnClick, which restarts
        // discovery.
        expandableListViewAdapter.setGroupRefreshListener(DiscoveryCustomHomePageFragment.this);
        initGradientAniimation2();
        // A cache color hint of 0 makes the scrolling cache transparent, so the header background
        // shows through while scrolling.
        mLvShowCam.setCacheColorHint(0);

        mLvShowCam.setOnGroupClickListener(new OnGroupClickListener());

        mLvShowCam.setOnChildClickListener(new OnChildClickListener());


        // Three beans with modes 1, 3 and 2 are added in the order networked, single, offline;
        // only the first two get lists here, and onChildClick depends on the networked bean
        // staying at index 0.
        singlediscoveryBean = new DiscoveryBean();
        singlediscoveryBean.setmMODE(1);
        newworkingDiscoveryBean = new DiscoveryBean();
        newworkingDiscoveryBean.setmMODE(3);
        offlinediscoveryBean = new DiscoveryBean();
        offlinediscoveryBean.setmMODE(2);
        newworkingDiscoveryBean.setNsdInfos(nsdInfosList);
        singlediscoveryBean.setSingleList(singleList);
        parentList.add(newworkingDiscoveryBean);
        parentList.add(singlediscoveryBean);
        parentList.add(offlinediscoveryBean);
        // initListener runs here and again in every onResume; the isRegistered guard keeps
        // EventBus from registering the fragment twice.
        initListener();
        startDiscover();
    }

    /**
     * Chains two 4-second alpha animations through their end listeners: a fade-out ends, bgIndex
     * advances, the image changes and a fade-in starts; when the fade-in ends, the fade-out starts
     * again. Starting from find_background with bgIndex 0, the fade-outs move bgIndex to 1 (_02),
     * then 2 (_03), then 3, which is 0 modulo 3, so find_background returns and bgIndex is reset
     * to 0.
     */
    private void initGradientAniimation2() {
        ivHeadPic.setImageResource(R.drawable.find_background);
        alphaAnimation1 = new AlphaAnimation(1, 0);
        alphaAnimation1.setDuration(4000);
        // Fill-after keeps the image at alpha 0 once the fade-out ends, so the image swap in the
        // end listener happens while it is invisible.
        alphaAnimation1.setFillAfter(true);
        alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(4000);
        alphaAnimation2.setFillAfter(true);
        ivHeadPic.setAnimation(alphaAnimation1);
        alphaAnimation1.startNow();
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgIndex++;
                if ((bgIndex % 3) == 0) {
                    ivHeadPic.setImageResource(R.drawable.find_background);
                    bgIndex = 0;
                } else if ((bgIndex % 3) == 1) {
                    ivHeadPic.setImageResource(R.drawable.find_background_02);
                } else {
                    ivHeadPic.setImageResource(R.drawable.find_background_03);
                }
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
                ivHeadPic.setAnimation(alphaAnimation1);
                alphaAnimation1.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Handles the three request codes this fragment starts activities with; any other request code
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i("ljp", "   onactivityresult   " + requestCode);
        if (requestCode == REQUEST_CODE_FOR_FIRST) {
            if (resultCode == Activity.RESULT_OK) {
                // The work fragment replaces this one and is added to the back stack, so back
                // returns to the home page.
                toNextPage(new CamBuddyWorkFragment(), true);
            }
        } else if (requestCode == REQUEST_CODE_FOR_BLE) {
            // Starts from an offline ConnectWsBean with mode 1, then looks up the device name in
            // the current discovery results. If found, it marks the bean online and takes the mode
            // from its extra info: SINGLE gives 1, anything else 2. Example: a found device with
            // MODE.SINGLE gives mode 1 and offLine false, while a name missing from the results
            // keeps mode 1 and offLine true.
            if (resultCode == 254 && data != null) {
                String device = data.getStringExtra("device");
                if (!TextUtils.isEmpty(device)) {
                    ConnectWsBean connectWsBean = new ConnectWsBean();
                    connectWsBean.setOffLine(true);
                    connectWsBean.setName(device);
                    connectWsBean.setMode(1);
                    ArrayList<NsdInfo> list = CustomDiscover.getInstance().getList();
                    for (int i = 0; i < list.size(); i++) {
                        NsdInfo nsdInfo = list.get(i);
                        String name = nsdInfo.getName();
                        if (TextUtils.equals(name, device)) {
                            NsdExtraInfo extraInfo = nsdInfo.getExtraInfo();
                            if (extraInfo != null) {
                                NsdExtraInfo.MODE mode = extraInfo.getMODE();
                                connectWsBean.setMode(mode == NsdExtraInfo.MODE.SINGLE ? 1 : 2);
                            }
                            connectWsBean.setOffLine(false);
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                    intent.putExtra("bean", connectWsBean);
                    startActivity(intent);
                    return;
                }
            }
        } else if (requestCode == REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD) {
            // Control opens only when DownloadManager reports the download finished; the selection
            // is reset before the activity starts.
            if (DownloadManager.isDownloadFinished()) {
                Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                CameraControlActivity.resetSelectPosition();
                getActivity().startActivity(intent);
            }
        }

    }

    /**
     * Discovery runs only when the current wifi is not one of CamBuddyManager's own networks and
     * the saved sequence is non-empty. mSequence is refreshed only in that branch. The listener is
     * set before startDiscover so the first results reach it.
     */
    private void startDiscover() {
        String wifi = CamBuddyManager.getCurrentWifi();
        if (!CamBuddyManager.isCamBuddyWifi(wifi)) {
            mSequence = DbGroupSettingManager.INSTANCE.getSequence();
            if (mSequence != null && mSequence.size() > 0) {
                if (mDiscoverListener == null) {
                    mDiscoverListener = new DiscoverListener();
                }
                CustomDiscover.getInstance().setDiscoverStateListener(mDiscoverListener);
                CustomDiscover.getInstance().startDiscover();
            }
        }
    }

    /**
     * Called by the adapter when a group's refresh button is clicked.
     */
    @Override
    public void onGroupRefreshBtnClick() {
        startDiscover();
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CODE_FOR_BLE.
     */
    private void toBlePages() {
        startActivityForResult(new Intent(getActivity(), BleDiscoverActivity.class), REQUEST_CODE_FOR_BLE);
    }

    /**
     * Each listener object is created once and reused, so unregisterListener can remove the same
     * instances that were added here.
     */
    private void initListener() {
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
    }

    /**
     * Sets the connect status on the first singleList entry whose name equals the current wifi,
     * then stops; if no entry matches, nothing changes and the adapter is not notified.
     */
    private void updateConnectStateFirst(int connectStatus) {
        for (int pos = 0; pos < singleList.size(); pos++) {
            NsdInfo nsdInfo = singleList.get(pos);
            if (TextUtils.equals(nsdInfo.getName(), CamBuddyManager.getCurrentWifi())) {
                nsdInfo.setConnectStatus(connectStatus);
                expandableListViewAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Counterpart of initListener, called from onPause; callbacks that arrive while paused are not
     * seen, and initDataOnResume reads the state again on the next resume.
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
     * Chooses the list by network type. On a non-CamBuddy wifi only the networked list is
     * searched. On a CamBuddy wifi whose name contains "CBPro" only the single list is searched,
     * and on any other CamBuddy wifi nothing is updated. A match gets its work param set to the
     * progressed text, the shot count and the count text; a count of 12 gives progressed text +
     * "12" + count text.
     */
    private void updateIntervalShootMode(CBProDevice device, IntervalShootResult result) {
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!CamBuddyManager.isCamBuddyWifi(currentWifi)) {
            //组网模式时只匹配组网列表
            for (int pos = 0; pos < nsdInfosList.size(); pos++) {
                NsdInfo nsdInfo = nsdInfosList.get(pos);
                if (TextUtils.equals(nsdInfo.getName(), device.mId)) {
                    IntervalShootResult.Detail detail = result.getDetail();
                    int shootcount = detail.getShootcount();
                    String shootcounttoString = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                    nsdInfo.setWorkParam(shootcounttoString);
                    expandableListViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            //单连模式时只匹配单连列表
            if (currentWifi.contains("CBPro")) {
                for (int pos = 0; pos < singleList.size(); pos++) {
                    NsdInfo nsdInfo = singleList.get(pos);
                    if (TextUtils.equals(nsdInfo.getName(), device.mId)) {
                        IntervalShootResult.Detail detail = result.getDetail();
                        int shootcount = detail.getShootcount();
                        String shootcounttoString = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                        nsdInfo.setWorkParam(shootcounttoString);
                        expandableListViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same list choice as updateIntervalShootMode. A networked match is re-sorted by the saved
     * sequence before the adapter is notified, while a single-list match is not sorted. A null
     * device is ignored.
     */
    private void updateControllerState(CBProDevice device, ControllerStateResult.Detail detail) {
        if (device != null) {
            String deviceId = device.mId;
            String currentWifi = CamBuddyManager.getCurrentWifi();
            if (!CamBuddyManager.isCamBuddyWifi(currentWifi)) {
                //组网模式时只匹配组网列表
                for (int pos = 0; pos < nsdInfosList.size(); pos++) {
                    NsdInfo nsdInfo = nsdInfosList.get(pos);
                    if (TextUtils.equals(deviceId, nsdInfo.getName())) {
                        handleState(nsdInfo, detail);
                        sortBySequence();
                        expandableListViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else {
                //单连模式时只匹配单连列表
                if (currentWifi.contains("CBPro")) {
                    for (int pos = 0; pos < singleList.size(); pos++) {
                        NsdInfo nsdInfo = singleList.get(pos);
                        if (TextUtils.equals(deviceId, nsdInfo.getName())) {
                            handleState(nsdInfo, detail);
                            expandableListViewAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The camera is marked OK exactly when the model is non-empty. The camera name is replaced
     * only for a non-empty model, so an empty one keeps the last name. The work status is always
     * overwritten, even with null. A null detail changes nothing.
     */
    private void handleState(NsdInfo nsdInfo, ControllerStateResult.Detail detail) {
        if (detail != null) {
            String model = detail.getModel();
            nsdInfo.setmCameraOk(!TextUtils.isEmpty(model) ? true : false);
            if (!TextUtils.isEmpty(model)) {
                nsdInfo.setCameraName(model);
            }
            String status = detail.getStatus();
            nsdInfo.setWorkStatus(status);
        }
    }

    /**
     * Ignores a null device or result, then uses the same list choice as the other update methods.
     * The charging flag is true only when charge is 1, and the float level is truncated to an int,
     * so 87.9 becomes 87. A match with a null detail still ends the search, but nothing is updated
     * or notified.
     */
    private void updateButteryLevel(Device device, BatteryInfoResult result) {
        if (device != null && result != null) {
            String deviceId = device.mId;
            Log.e(tag, "收到电量的回调-----" + device.mId);
            String currentWifi = CamBuddyManager.getCurrentWifi();
            Log.e(tag, "当前wifi:" + currentWifi);
            if (!CamBuddyManager.isCamBuddyWifi(currentWifi)) {
                //组网模式时只匹配组网列表
                Log.e(tag, "组网模式" + currentWifi);
                for (int pos = 0; pos < nsdInfosList.size(); pos++) {
                    NsdInfo nsdInfo = nsdInfosList.get(pos);
                    if (TextUtils.equals(nsdInfo.getName(), deviceId)) {
                        BatteryInfoResult.Detail detail = result.getDetail();
                        if (detail != null) {
                            int charge = detail.getCharge();
                            float controller = detail.getController();
                            Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                            nsdInfo.setmIsCharging(charge == 1 ? true : false);
                            nsdInfo.setBatteryLevel((int) controller);
                            expandableListViewAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
            } else {
                //单连模式时只匹配单连列表
                if (currentWifi.contains("CBPro")) {
                    Log.e(tag, "二代wifi" + currentWifi);
                    for (int pos = 0; pos < singleList.size(); pos++) {
                        NsdInfo nsdInfo = singleList.get(pos);
                        if (TextUtils.equals(nsdInfo.getName(), deviceId)) {
                            BatteryInfoResult.Detail detail = result.getDetail();
                            if (detail != null) {
                                int charge = detail.getCharge();
                                float controller = detail.getController();
                                Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                                nsdInfo.setmIsCharging(charge == 1 ? true : false);
                                nsdInfo.setBatteryLevel((int) controller);
                                expandableListViewAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * The websocket state is stored directly as the entry's connect status. Networked entries are
     * re-sorted after the change; single entries are only refreshed.
     */
    private void updateWebSocketState(CBProDevice device, int state) {
        String deviceId = device.mId;
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!CamBuddyManager.isCamBuddyWifi(currentWifi)) {
            //组网模式时只匹配组网列表
            for (int pos = 0; pos < nsdInfosList.size(); pos++) {
                NsdInfo nsdInfo = nsdInfosList.get(pos);
                if (TextUtils.equals(deviceId, nsdInfo.getName())) {
                    nsdInfo.setConnectStatus(state);
                    //修改了状态后进行排序
                    sortBySequence();
                    expandableListViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            //单连模式时只匹配单连列表
            if (currentWifi.contains("CBPro")) {
                for (int pos = 0; pos < singleList.size(); pos++) {
                    NsdInfo nsdInfo = singleList.get(pos);
                    if (TextUtils.equals(deviceId, nsdInfo.getName())) {
                        nsdInfo.setConnectStatus(state);
                        expandableListViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing until all three views exist. With both lists empty on a CamBuddy wifi, it shows
     * the nearby-discovery button and the learn-more link. With exactly one single entry and no
     * networked entries, only the learn-more link shows. Every other case hides both. For example,
     * both lists empty on an ordinary wifi falls into the last case. The footer link is hidden in
     * every branch.
     */
    private void setDiscovertyButtonVisable() {
        if (btnDiscoveryNearbyCam != null && tvUnderstandMoreCam != null && tvMoreCam != null) {
            if (singleList != null && singleList.size() == 0 && nsdInfosList != null && nsdInfosList.size() == 0 && CamBuddyManager.isCamBuddyWifi(CamBuddyManager.getCurrentWifi())) {
                btnDiscoveryNearbyCam.setVisibility(View.VISIBLE);
                tvUnderstandMoreCam.setVisibility(View.VISIBLE);
                tvMoreCam.setVisibility(View.GONE);
            } else if (singleList != null && singleList.size() == 1 && nsdInfosList != null && nsdInfosList.size() == 0) {
                //只有一台单连设备
                btnDiscoveryNearbyCam.setVisibility(View.GONE);
                tvUnderstandMoreCam.setVisibility(View.VISIBLE);
                tvMoreCam.setVisibility(View.GONE);
            } else {
                btnDiscoveryNearbyCam.setVisibility(View.GONE);
                tvUnderstandMoreCam.setVisibility(View.GONE);
                tvMoreCam.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When a sequence is loaded and lacks the name, the discovery result is dropped. Otherwise its
     * extra info is copied onto each networked entry with the same name, and that entry's state is
     * refreshed. Results never add entries; the entries themselves come from getDeviceList.
     */
    private synchronized void check(NsdInfo nsdInfo) {
        MyLog.i("ljp", "     check:" + nsdInfo.getName());
        String name = nsdInfo.getName();
        if (mSequence != null && !mSequence.contains(name)) {
            MyLog.i("ljp", "     mSequence do not contains:" + nsdInfo.getName());
        } else if (nsdInfo != null) {
            for (NsdInfo bean : nsdInfosList) {
                if (TextUtils.equals(bean.getName(), nsdInfo.getName())) {
                    bean.setExtraInfo(nsdInfo.getExtraInfo());
                    updateCamState(bean);
                }
            }
            if (expandableListViewAdapter != null) {
                expandableListViewAdapter.notifyDataSetChanged();
            }

            setDiscovertyButtonVisable();
        }
    }

    /**
     * Rebuilds both lists from scratch on each resume. On a CamBuddy wifi, a single entry is made
     * for that network with a fixed IP, port 0 and no extra info. If the network is bound, the
     * code either connects through ConnectManager or adds the device to DeviceManager in SINGLE
     * mode, depending on checkCurrentWifiFirst. On any other wifi, placeholders come from the
     * saved sequence, and the cached discovery results are merged in through check.
     */
    private void initDataOnResume() {
        MyLog.i("ljp", "     initDataOnResume:" + mDiscoverListener);
        singleList.clear();
        nsdInfosList.clear();
        localBindList = CamBuddyManager.getLocalBindList();
        String wifi = CamBuddyManager.getCurrentWifi();
        if (CamBuddyManager.isCamBuddyWifi(wifi)) {

            NsdInfo nsdInfoCamBuddy = new NsdInfo();
            nsdInfoCamBuddy.setIp("192.168.8.1");
            nsdInfoCamBuddy.setExtraInfo(null);  //小依没有额外信息
            nsdInfoCamBuddy.setName(wifi);
            nsdInfoCamBuddy.setPort(0);
            // isMatched reads localBindList, so it must run after the list is reloaded above.
            boolean matched = isMatched(wifi);
            if (matched) {
                nsdInfoCamBuddy.setPairoff(true);
                Log.e(tag, "小侣加入deviceManager");
                if (CamBuddyManager.checkCurrentWifiFirst()) {
                    ConnectManager.getInstance().connect();
                } else {
                    deviceManager.addDevice(nsdInfoCamBuddy.getName(), nsdInfoCamBuddy.getIp(), CBProWorkMode.SINGLE);
                }
            } else {
                nsdInfoCamBuddy.setPairoff(false);
            }
            // The entry is added before updateCamState, because that method's first branch looks
            // the entry up in singleList by the current wifi name.
            singleList.add(nsdInfoCamBuddy);
            updateCamState(nsdInfoCamBuddy);

            nsdInfosList.clear();
        } else {
            getDeviceList();
            mSequence = DbGroupSettingManager.INSTANCE.getSequence();
            if (mSequence != null && mSequence.size() > 0) {
                ArrayList<NsdInfo> discoverResults = CustomDiscover.getInstance().getList();
                if (discoverResults != null && discoverResults.size() > 0) {
                    for (NsdInfo nsdInfo : discoverResults) {
                        check(nsdInfo);
                    }
                }
            }
        }

        // The networked bean receives the sequence size, with a null sequence counted as 0.
        newworkingDiscoveryBean.setSequenceSize(mSequence == null ? 0 : mSequence.size());
        if (expandableListViewAdapter != null) {
            expandableListViewAdapter.notifyDataSetChanged();
        }

        setDiscovertyButtonVisable();
    }

    private void updateCamState(NsdInfo nsdInfo) {
        // On the checkCurrentWifiFirst path, the connect status comes from ConnectManager, and the
        // cached state and battery beans are applied through updateStateFirst and
        // updateBatteryFirst. Those search singleList by the current wifi name rather than using
        // the passed entry.
        if (CamBuddyManager.checkCurrentWifiFirst()) {
            int connectStatus = ConnectManager.getInstance().getConnectStatus();
            nsdInfo.setConnectStatus(connectStatus);
            StateBean2 stateBean2 = CamBuddyManager.getStateBean();
            if (stateBean2 != null) {
                updateStateFirst(stateBean2);
            }
            BatteryInfoBean2 batteryInfoBean2 = CamBuddyManager.getBatteryInfoBean();
            updateBatteryFirst(batteryInfoBean2);
        } else {

            // Otherwise, DeviceManager's device list is scanned. Devices without device info are
            // skipped, and the first device whose id equals the entry's name supplies connect
            // state, battery, charging and controller state, after which the method returns.
            List<Device> devices = DeviceManager.getInstance().getmDevicesList();
            //根据搜索到的小依设置状态和电量
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    CBProDevice cbProDevice = (CBProDevice) devices.get(i);
                    CBProDeviceInfo deviceInfo = cbProDevice.mCBProDeviceInfo;
                    if (deviceInfo == null) {
                        //当设备信息不为空时才进行更新
                        Log.e(tag, "device info is null!!!");
                        continue;
                    }
                    MyLog.i("ljp", "initial state--->device name:" + cbProDevice.mId);
                    if (TextUtils.equals(nsdInfo.getName(), cbProDevice.mId)) {
                        int deviceConnectState = cbProDevice.getDeviceConnectState();

                        MyLog.i("ljp", "initial state--->连接状态：" + nsdInfo.getName() + ";" + deviceConnectState);
                        nsdInfo.setConnectStatus(deviceConnectState);
                        //设置电量
                        float camBuddyBattery = deviceInfo.cambuddyBattery;
                        int isCharging = deviceInfo.cambuddyCharge;
                        nsdInfo.setmIsCharging(isCharging == 1 ? true : false);
                        nsdInfo.setBatteryLevel((int) camBuddyBattery);

                        ControllerStateResult controllerStateResult = deviceInfo.controllerStateResult;
                        if (controllerStateResult != null) {
                            ControllerStateResult.Detail detail = controllerStateResult.getDetail();
                            if (detail != null) {
                                handleState(nsdInfo, detail);
                                //如果是定时拍照状态做特殊处理
                                String status = detail.getStatus();
                                // In interval shooting, the work param shows the shot count from
                                // the cached interval result, using the same text as
                                // updateIntervalShootMode.
                                if (TextUtils.equals(status, "intervalshoot")) {
                                    IntervalShootResult intervalShootResult = deviceInfo.intervalShootResult;
                                    if (intervalShootResult != null) {
                                        IntervalShootResult.Detail intervalShootResultDetail = intervalShootResult.getDetail();
                                        if (intervalShootResultDetail != null) {
                                            int shootcount = intervalShootResultDetail.getShootcount();
                                            String workParam = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                                            nsdInfo.setWorkParam(workParam);
                                        }

                                    }

                                }

                                // In photo download, the tips are set only when the download count
                                // is above 0 and not above the total: 3 of 10 shows the tips with
                                // 3, while 12 of 10 returns early and leaves the old work param.
                                if (TextUtils.equals(status, "downloadpic")) {
                                    int downloadCount = DownloadManager.getDownloadCount();
                                    int totalCount = DownloadManager.getTotalCount();
                                    Log.e(tag, "更新导入照片 ：共有  " + totalCount + "已导入  " + downloadCount);
                                    if (downloadCount > 0) {
                                        String downloadTips = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);
                                        if (downloadCount > totalCount) {
                                            return;
                                        }
                                        nsdInfo.setWorkParam(downloadTips);
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }

    }


    /**
     * Listeners are registered before the lists are rebuilt, so updates triggered by the connect
     * or addDevice calls in initDataOnResume have a receiver in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
        initListener();
        initDataOnResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag, "onPause");
        unregisterListener();
    }

    /**
     * The home page shows no back arrow, and the right title text opens BLE discovery through
     * onClick.
     */
    private void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_title));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_find));
        ivTitleBarLeftArrow.setVisibility(View.GONE);
    }

    /**
     * Both the title-right text and the nearby button open BLE discovery. Replace-wifi opens the
     * system wifi settings through MainActivity's activity. Learn-more branches on isAbroad like
     * the footer, opening the web page with type 0.
     */
    @OnClick({R.id.tv_title_right, R.id.tv_replace_wifi, R.id.btn_discovery_nearby_cam, R.id.tv_understand_more_cam})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                toBlePages();
                break;
            case R.id.tv_replace_wifi:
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
            default:
        }
    }

    /**
     * Removes and nulls the discovery listener, unregisters the wifi receiver from onCreateView
     * and dismisses any open dialog. Unbinding comes last, so the bound views stay set while this
     * cleanup runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomDiscover.getInstance().removeDiscoverStateListener(mDiscoverListener);
        if (mDiscoverListener != null) {
            mDiscoverListener = null;
        }
        getActivity().unregisterReceiver(wifiReceiver);
        hideDownloadDialog();
        ButterKnife.unbind(this);
    }

    /**
     * Returns true when any bind record's product label equals the wifi name; a null or empty bind
     * list gives false.
     */
    private boolean isMatched(String wifi) {
        if (localBindList != null && localBindList.size() > 0) {
            for (int i = 0; i < localBindList.size(); i++) {
                ProductBindBean productBindBean = localBindList.get(i);
                if (TextUtils.equals(productBindBean.getProductLabel(), wifi)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * RSSI broadcasts are ignored. A wifi-disabled state shows the disconnected text, and an
     * enabled state shows the name unless it is empty or equals "unknown ssid". A network
     * DISCONNECTED shows the disconnected text and clears the lists; CONNECTED with a usable name
     * shows it and hands it to doSetData. Intermediate states only log.
     */
    class WifiBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // A missing state extra defaults to WIFI_STATE_DISABLED, so it is treated as
                    // disabled.
                    int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                        Log.e(tag, "WIFI_STATE_DISABLED");
                        tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                    } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                        Log.e(tag, "WIFI_STATE_ENABLED");
                        String wifi = CamBuddyManager.getCurrentWifi();
                        if (!TextUtils.isEmpty(wifi) && !wifi.equals("unknown ssid")) {
                            tvCurrentWifiName.setText(wifi);
                        }
                    } else if (wifistate == WifiManager.WIFI_STATE_DISABLING) {
                        Log.e(tag, "WIFI_STATE_DISABLING");
                    } else if (wifistate == WifiManager.WIFI_STATE_ENABLING) {
                        Log.e(tag, "WIFI_STATE_ENABLING");
                    }
                } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        Log.e(tag, "DISCONNECTED");
                        tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                        Log.e(tag, "wifi断开连接");
                        clearData();
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTING)) {
                        Log.e(tag, "CONNECTING");
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        Log.e(tag, "CONNECTED");
                        String wifi = CamBuddyManager.getCurrentWifi();
                        if (!TextUtils.isEmpty(wifi) && !wifi.equals("unknown ssid")) {
                            tvCurrentWifiName.setText(wifi);
                            doSetData(wifi);
                        }

                    }
                }
            }
        }
    }


    /**
     * Compares the new name with currentWifi. A different CamBuddy network replaces singleList
     * with one entry for that network, clears the networked list and refreshes. A different
     * ordinary network is only recorded. The same name reloads the sequence and restarts
     * discovery. Example: on network A, a CONNECTED broadcast for A restarts discovery; after a
     * disconnect, clearData sets currentWifi to "", so reconnecting to A is treated as a change
     * and only records A.
     */
    private void doSetData(String wifi) {
        Log.e("NetworkServiceDiscover", "onWifiChanged--->start:" + wifi);
        if (!TextUtils.equals(currentWifi, wifi)) {
            currentWifi = wifi;
            Log.e(tag, "设置回调监听" + wifi);
            if (CamBuddyManager.isCamBuddyWifi(wifi)) {
                Log.e(tag, "小侣wifi加入" + wifi);
                NsdInfo nsdInfoCamBuddy = new NsdInfo();
                nsdInfoCamBuddy.setIp("192.168.8.1");
                nsdInfoCamBuddy.setExtraInfo(null);  //小依没有额外信息
                nsdInfoCamBuddy.setName(wifi);
                nsdInfoCamBuddy.setPort(0);
                boolean matched = isMatched(wifi);
                if (matched) {
                    nsdInfoCamBuddy.setPairoff(true);
                    if (CamBuddyManager.checkCurrentWifiFirst()) {
                        ConnectManager.getInstance().connect();
                    } else {
                        deviceManager.addDevice(nsdInfoCamBuddy.getName(), nsdInfoCamBuddy.getIp(), CBProWorkMode.SINGLE);
                    }
                    Log.e(tag, "deviceManager加入数据成功" + nsdInfoCamBuddy.getName() + "---" + nsdInfoCamBuddy.getIp());
                } else {
                    nsdInfoCamBuddy.setPairoff(false);
                }
                // singleList is cleared first so it holds exactly one entry, and updateCamState
                // runs after the add because its first branch searches singleList.
                singleList.clear();
                singleList.add(nsdInfoCamBuddy);
                nsdInfosList.clear();
                updateCamState(nsdInfoCamBuddy);
                expandableListViewAdapter.notifyDataSetChanged();
                setDiscovertyButtonVisable();
            }
            Log.e("NetworkServiceDiscover", "onWifiChanged--->over");
        } else {
            // The sequence is reloaded so discovery filters results against the latest saved
            // order; an empty or missing sequence starts nothing.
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
     * Empties both lists and resets currentWifi to "", so the next CONNECTED broadcast counts as a
     * change in doSetData.
     */
    private void clearData() {
        Log.e(tag, "断网了,开始清空数据");
        currentWifi = "";
        singleList.clear();
        nsdInfosList.clear();
        expandableListViewAdapter.notifyDataSetChanged();
        setDiscovertyButtonVisable();
    }


    /**
     * Replaces the content of fragment_container3 with the same transition animations in both
     * cases; only isBack adds the transaction to the back stack under the fragment's class name.
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
     */
    private void toNextPage(Fragment fragment, boolean isBack) {
        String fragmentName = fragment.getClass().getSimpleName();
        if (isBack) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out).replace(R.id.fragment_container3, fragment, fragmentName).addToBackStack(fragmentName).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out).replace(R.id.fragment_container3, fragment, fragmentName).commitAllowingStateLoss();
        }
    }

    /**
     * Sticky, so on registration in initListener the last posted battery event is delivered at
     * once, and the entry reflects events posted while this fragment was paused; it runs on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent batteryEvent) {

        BatteryInfoBean2 infoBean = batteryEvent.getInfoBean();
        updateBatteryFirst(infoBean);


    }

    /**
     * Sticky for the same reason as onBatteryEvent, so the latest controller state is applied as
     * soon as the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent stateEvent) {
        StateBean2 stateBean2 = stateEvent.getStateBean();
        updateStateFirst(stateBean2);
    }

    /**
     * A null bean is ignored. The first singleList entry named like the current wifi gets the
     * charging flag (true only for charge 1) and the truncated level, so 55.6 becomes 55, and then
     * the search stops.
     */
    private void updateBatteryFirst(BatteryInfoBean2 infoBean) {
        if (infoBean != null) {
            BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
            int charge = detail.getCharge();
            float controller = detail.getController();

            Log.e(tag, "一代收到电量的回调----------" + controller);
            for (int pos = 0; pos < singleList.size(); pos++) {
                NsdInfo nsdInfo = singleList.get(pos);
                if (TextUtils.equals(nsdInfo.getName(), CamBuddyManager.getCurrentWifi())) {
                    nsdInfo.setmIsCharging(charge == 1 ? true : false);
                    nsdInfo.setBatteryLevel((int) controller);
                    Log.e(tag, "一代收到电量的回调----更新界面" + controller);
                    expandableListViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * Updates the singleList entry named like the current wifi with the same model and status
     * rules as handleState. Interval shooting writes the shot count. A photo download writes the
     * tips only when the count is above 0 and not above the total, so 5 of 20 shows the tips with
     * 5 and a count of 0 keeps the previous work param.
     */
    private void updateStateFirst(StateBean2 stateBean2) {
        if (stateBean2 != null) {
            StateBean2.DetailBean detail = stateBean2.getDetail();
            if (detail != null) {
                for (int pos = 0; pos < singleList.size(); pos++) {
                    NsdInfo nsdInfo = singleList.get(pos);
                    if (TextUtils.equals(CamBuddyManager.getCurrentWifi(), nsdInfo.getName())) {
                        String model = detail.getModel();
                        nsdInfo.setmCameraOk(!TextUtils.isEmpty(model) ? true : false);
                        if (!TextUtils.isEmpty(model)) {
                            nsdInfo.setCameraName(model);
                        }
                        String status = detail.getStatus();
                        nsdInfo.setWorkStatus(status);

                        if (TextUtils.equals(status, "intervalshoot")) {
                            int shootcount = detail.getShootcount();
                            String shootcounttoString = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed) + shootcount + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                            nsdInfo.setWorkParam(shootcounttoString);
                        }

                        if (TextUtils.equals(status, "downloadpic")) {
                            int downloadCount = DownloadManager.getDownloadCount();
                            int totalCount = DownloadManager.getTotalCount();
                            Log.e(tag, "更新导入照片 ：共有  " + totalCount + "已导入  " + downloadCount);
                            if (downloadCount > 0) {
                                String downloadTips = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);

                                if (downloadCount <= totalCount) {
                                    nsdInfo.setWorkParam(downloadTips);
                                }
                            }
                        }

                        expandableListViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The dialog is built once. Later calls only swap mDownloadDialogInfo and show it again, which
     * is why the continue button reads that field at click time instead of the captured argument.
     * Cancel returns to the download screen for a result; continue abandons the download, makes
     * this entry the current device and opens camera control.
     */
    private void showDownLoadDialog(final NsdInfo nsdInfo) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new MDialogBuilder().setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_break_importing_warn)).setSubTitleVisible(false).setBtnType(1).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDownloadDialog();
                    Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                }
            }).setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_continue_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDownloadDialog();
                    terminateDownloadPic();
                    deviceManager.setmCurrentDevice(mDownloadDialogInfo.getName());
                    Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                    CameraControlActivity.resetSelectPosition();
                    startActivity(intent);
                }
            }).build(getActivity());
        }
        mDownloadDialogInfo = nsdInfo;
        mDownloadDialog.show();


    }

    /**
     * Public and callable at any time: it does nothing when the dialog was never built or is
     * already hidden.
     */
    public void hideDownloadDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }

    /**
     * 放弃后面所有的操作
     */
    private void terminateDownloadPic() {
        // The running task is stopped and the queued tasks cleared on the calling thread, while
        // the database is cleared on a new background thread, so the caller does not wait for it
        // and may go on before it finishes. Recovery is turned off last.
        DownloadManager.stopTask();
        DownloadManager.clearAllTasks();
        new Thread() {
            @Override
            public void run() {
                DownloadManager.clearDb();
            }
        }.start();
        DownloadManager.setRecoverDownload(false);
    }

    /**
     * Only discovery results are handled; socket state changes are ignored.
     */
    private class DiscoverListener implements CustomDiscoverStateListener {

        @Override
        public void onSocketStateChanged(DiscoverSocket discoverSocket, int state) {

        }

        @Override
        public void onDiscoverResult(final NsdInfo nsdInfo) {
            MyLog.i("ljp", "     onDiscoverResult1:" + nsdInfo.getName() + "   " + nsdInfo.getExtraInfo().isBinded());
            // The result is posted to the UI thread because check touches the lists and the
            // adapter. The wifi type is checked again when the runnable runs, so results arriving
            // after a switch to a CamBuddy network are dropped.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String currentWifi = CamBuddyManager.getCurrentWifi();
                    if (!CamBuddyManager.isCamBuddyWifi(currentWifi)) {
                        //组网模式时调用
                        check(nsdInfo);
                    }
                }
            });
        }
    }

    /**
     * Moves to the UI thread before updating the list, and casts the device to CBProDevice for
     * updateIntervalShootMode.
     */
    private class IntervalShootListener implements DeviceActionListener.OnRegularShootListener {
        @Override
        public void onRegularShootResult(final Device device, final IntervalShootResult result) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    updateIntervalShootMode(cbProDevice, result);
                    Log.e(tag, "接收到了定时触发消息:" + (device != null ? device.mId : "null!") + ";" + (result != null ? result.getDetail().getShootcount() : "null!!!"));
                }
            });
        }
    }

    /**
     * Returns true when any bean in dataList has the same product label as localbean, stopping at
     * the first match; an empty list gives false.
     */
    private boolean checkRepeat(ArrayList<ProductBindBean> dataList, ProductBindBean localbean) {
        boolean isRepeat = false;
        for (int i = 0; i < dataList.size(); i++) {
            ProductBindBean productBindBean = dataList.get(i);
            if (productBindBean.getProductLabel().equals(localbean.getProductLabel())) {
                isRepeat = true;
                break;
            }
        }
        return isRepeat;
    }

    /**
     * Not sticky, unlike the battery and state events, so only events posted while the fragment is
     * registered are handled, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event) {
        CameraPhotoDownLoad(event);
    }

    /**
     * 导入照片更新
     */
    private void CameraPhotoDownLoad(CameraPhotosDownloadEvent event) {
        // Only status 2 changes entries. On the checkCurrentWifiFirst path, every singleList entry
        // named like the current wifi gets the tips. Otherwise the current device's work mode
        // picks the single or networked list, and the matching entries get the tips while the
        // count is below the total and a null work param once it reaches the total: 4 of 10 shows
        // the tips, 10 of 10 clears them. The adapter is notified for any status.
        Log.e(tag, "一代小侣收到导入照片的回调");
        CameraPhotosDownloadBean bean = event.getBean();
        int status = bean.getStatus();
        if (status == 2) {
            int downloadCount = DownloadManager.getDownloadCount();
            int totalCount = DownloadManager.getTotalCount();
            Log.e(tag, "一代小侣收到导入照片的回调：总量" + totalCount + "下载完成的：" + downloadCount);
            String downloadTips = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), downloadCount);
            if (CamBuddyManager.checkCurrentWifiFirst()) {
                //第一代联网协议
                for (int pos = 0; pos < singleList.size(); pos++) {
                    NsdInfo nsdInfo = singleList.get(pos);
                    if (nsdInfo.getName().equals(CamBuddyManager.getCurrentWifi())) {
                        nsdInfo.setWorkParam(downloadTips);
                    }
                }
            } else {
                //非第一代联网协议
                Device device = deviceManager.getmCurrentDevice();
                CBProDevice cbProDevice = (CBProDevice) device;
                String mId = cbProDevice.mId;
                CBProDeviceInfo mCBProDeviceInfo = cbProDevice.mCBProDeviceInfo;
                CBProWorkMode cbProWorkMode = mCBProDeviceInfo.cbProWorkMode;
                if (cbProWorkMode == CBProWorkMode.SINGLE) {
                    //单连模式
                    for (int pos = 0; pos < singleList.size(); pos++) {
                        NsdInfo nsdInfo = singleList.get(pos);
                        if (nsdInfo.getName().equals(mId)) {
                            if (downloadCount < totalCount) {
                                nsdInfo.setWorkParam(downloadTips);
                            } else {
                                nsdInfo.setWorkParam(null);
                            }
                        }
                    }

                } else {
                    //组网模式
                    for (int pos = 0; pos < nsdInfosList.size(); pos++) {
                        NsdInfo nsdInfo = nsdInfosList.get(pos);
                        if (nsdInfo.getName().equals(mId)) {
                            if (downloadCount < totalCount) {
                                nsdInfo.setWorkParam(downloadTips);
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

    /**
     * 按保存的组网顺序对组网列表排序
     */
    private void sortBySequence() {
        // Sorts in place: for each position i, it searches from i onward for the entry named
        // mSequence[i] and moves it to i. Names that are never found leave the slot unchanged, and
        // the loop stops once i reaches the list size. Example: sequence [A,B,C] with list
        // [C,A,B]; at i=0 A moves up, giving [A,C,B], at i=1 B moves up, giving [A,B,C], and at
        // i=2 C is already in place.
        if (mSequence != null && mSequence.size() >= 1 && nsdInfosList != null && nsdInfosList.size() >= 1) {
            for (int i = 0; i < mSequence.size(); i++) {
                String id = mSequence.get(i);
                if (i >= nsdInfosList.size()) {
                    return;
                }
                for (int j = i; j < nsdInfosList.size(); j++) {
                    NsdInfo info = nsdInfosList.get(j);
                    if (TextUtils.equals(info.getName(), id)) {
                        if (j != i) {
                            nsdInfosList.remove(j);
                            nsdInfosList.add(i, info);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends one placeholder per saved name, carrying only the name and the pairoff flag from
     * CamBuddyManager.isMatched; initDataOnResume clears the list before calling this, so entries
     * are not duplicated.
     */
    private void getDeviceList() {
        ArrayList<String> sequence = DbGroupSettingManager.INSTANCE.getSequence();
        if (sequence != null && sequence.size() >= 1) {
            for (String name : sequence) {
                NsdInfo bean = new NsdInfo();
                bean.setName(name);
                bean.setPairoff(CamBuddyManager.isMatched(name));
                nsdInfosList.add(bean);
            }
            sortBySequence();
        }
    }

    /**
     * Applies the connect result code as the status of the single entry named like the current
     * wifi.
     */
    private class OnConnectListenerImpl implements ConnectManager.OnConnectListener {
        @Override
        public void onConnect(int resultCode, String wifi) {
            updateConnectStateFirst(resultCode);
        }
    }

    /**
     * Calls updateButteryLevel directly, on the thread that delivers the callback.
     */
    private class OnBatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {
        @Override
        public void onGetBatteryLevelResult(final Device device, final BatteryInfoResult result) {
            updateButteryLevel(device, result);
        }
    }

    /**
     * Posts to the UI thread and casts the device to CBProDevice before updating its connect
     * status.
     */
    public class OnWsStateListener implements DeviceStateListener.OnWebSocketStateChangeListener {
        @Override
        public void onWebSocketState(final Device device, final int state) {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    Log.e(tag, "接收到web socket连接状态改变的消息。。。" + cbProDevice.mId + ";" + state);
                    updateWebSocketState(cbProDevice, state);
                }
            });
        }
    }

    /**
     * A null device or result is ignored. A null detail is still passed on, so handleState changes
     * nothing, but a networked match is still re-sorted and refreshed.
     */
    private class OnStateListener implements DeviceConfigListener.OnGetControllerStateListener {
        @Override
        public void onGetControllerStateResult(Device device, ControllerStateResult result) {
            if (device != null && result != null) {
                ControllerStateResult.Detail detail = result.getDetail();
                Log.e(tag, "工作状态改变:" + device.mId + ";" + (detail != null ? detail.getStatus() : "null!!!"));
                if (device != null) {
                    updateControllerState((CBProDevice) device, detail);
                }
            }
        }
    }

    /**
     * The group item is either an NsdInfo or a ProductBindBean. An unpaired NsdInfo opens BLE
     * discovery. A paired one either uses ConnectManager's status, where 0 or 1 opens the connect
     * screen for a result and 2 opens the work fragment, or uses the entry's own status. A
     * ProductBindBean opens an offline connect screen, for a result when its label contains
     * "CamBuddy" and plainly when it contains "CBPro", and nothing otherwise. Returning false
     * leaves expand and collapse to the list.
     */
    private class OnGroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            Object item = expandableListViewAdapter.getGroup(groupPosition);
            if (item instanceof NsdInfo) {
                NsdInfo nsdInfo = (NsdInfo) item;
                //只有与小依配对成功的设备才有权限连接ws成功
                if (nsdInfo.isPairoff()) {
                    if (CamBuddyManager.isFirst()) {

                        int connectStatus = ConnectManager.getInstance().getConnectStatus();
                        switch (connectStatus) {
                            case 0:
                            case 1:

                                ConnectWsBean connectWsBean = new ConnectWsBean();
                                connectWsBean.setName(nsdInfo.getName());
                                connectWsBean.setMode(1);
                                connectWsBean.setOffLine(false);
                                Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                                intent.putExtra("bean", connectWsBean);
                                startActivityForResult(intent, REQUEST_CODE_FOR_FIRST);
                                break;
                            case 2:
                                toNextPage(new CamBuddyWorkFragment(), true);
                                break;
                        }
                    } else {

                        // Statuses -1, 0 and 1 open the connect screen with the current wifi as
                        // the parent name; status 2 checks the download state first.
                        if (nsdInfo.getConnectStatus() == 1 || nsdInfo.getConnectStatus() == 0 || nsdInfo.getConnectStatus() == -1) {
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
                        if (nsdInfo.getConnectStatus() == 2) {
                            //已连接成功
                            //判断是否处于传图状态
                            if (!DownloadManager.isDownloadFinished()) {
                                // With a download still running, an entry already in downloadpic
                                // returns to the download screen; any other entry asks through the
                                // dialog whether to abandon the download.
                                if (TextUtils.equals(nsdInfo.getWorkStatus(), "downloadpic")) {
                                    Intent downloadIntent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                                    startActivityForResult(downloadIntent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                                } else {
                                    showDownLoadDialog(nsdInfo);
                                }
                            } else {
                                deviceManager.setmCurrentDevice(nsdInfo.getName());
                                Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                                CameraControlActivity.resetSelectPosition();
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    toBlePages();
                }
            }
            if (item instanceof ProductBindBean) {
                ProductBindBean productBindBean = (ProductBindBean) item;
                ConnectWsBean connectWsBean = new ConnectWsBean();

                String name = productBindBean.getProductLabel();
                connectWsBean.setName(name);
                connectWsBean.setMode(1);
                connectWsBean.setOffLine(true);
                connectWsBean.setParentName(CamBuddyManager.getCurrentWifi());
                Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                intent.putExtra("bean", connectWsBean);
                intent.putExtra("from", MainActivity.class.getSimpleName());
                if (name != null) {
                    if (name.contains("CamBuddy")) {
                        startActivityForResult(intent, REQUEST_CODE_FOR_FIRST);
                    } else if (name.contains("CBPro")) {
                        startActivity(intent);
                    }
                }
            }

            return false;
        }
    }

    private class OnChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Always reads the networked bean at index 0 and indexes its list by childPosition,
            // whatever groupPosition is. The flow matches the group path except that the connect
            // screen gets mode 2 and no parent name. Returning false leaves the list's own click
            // handling in place.
            DiscoveryBean discoveryBean = parentList.get(0);
            //只有配对成功的设备才有权限连接ws
            ArrayList<NsdInfo> nsdInfos = discoveryBean.getNsdInfos();
            NsdInfo nsdInfo = nsdInfos.get(childPosition);
            if (nsdInfo.isPairoff()) {
                if (nsdInfo.getConnectStatus() == 0 || nsdInfo.getConnectStatus() == 1 || nsdInfo.getConnectStatus() == -1) {
                    ConnectWsBean connectWsBean = new ConnectWsBean();
                    connectWsBean.setName(nsdInfo.getName());
                    connectWsBean.setMode(2);
                    connectWsBean.setOffLine(false);
                    Intent intent = new Intent(getActivity(), ConnectCamBuddyActivity.class);
                    intent.putExtra("bean", connectWsBean);
                    intent.putExtra("from", MainActivity.class.getSimpleName());
                    startActivity(intent);
                }
                if (nsdInfo.getConnectStatus() == 2) {
                    //已连接成功
                    //判断是否处于传图状态
                    if (!DownloadManager.isDownloadFinished()) {
                        if (TextUtils.equals(nsdInfo.getWorkStatus(), "downloadpic")) {
                            Intent downloadIntent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                            startActivityForResult(downloadIntent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                        } else {
                            showDownLoadDialog(nsdInfo);
                        }
                    } else {
                        deviceManager.setmCurrentDevice(nsdInfo.getName());
                        Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                        CameraControlActivity.resetSelectPosition();
                        startActivity(intent);
                    }
                }
            } else {
                toBlePages();
            }
            return false;
        }
    }
}
