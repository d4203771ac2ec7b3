/*
 * Shows the camera devices reachable from the phone's current Wi-Fi in a three-group expandable
 * list, and routes taps to connect, control or photo-import screens. When the Wi-Fi name marks a
 * device hotspot, one synthetic entry is built into singleList. Otherwise entries announced by
 * NetworkServiceDiscoverManager in MASTER or SLAVE mode go into nsdInfosList, and paired ones are
 * registered with DeviceManager. Connection, battery, controller-state, interval-shoot and
 * EventBus listeners are added in onResume and removed in onPause. The Wi-Fi receiver and the
 * discovery listener live from onCreateView to onDestroyView. Each callback finds its entry by
 * name, updates it, re-sorts where needed and notifies the adapter, whose groups are the
 * parentList that initData2 fills.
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
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.CameraPhotosDownloadEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.manager.NetworkServiceDiscoverManager;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryHomePageFragment extends Fragment {
    static final String tag = DiscoveryHomePageFragment.class.getSimpleName();
    /**
     * Request codes tell onActivityResult which launched screen returned. They must stay distinct
     * from each other and from REQUEST_CODE_FOR_FIRST.
     */
    static final int REQUEST_CODE_FOR_BLE = 2457;
    static final int REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD = 2458;
    /**
     * These views are filled by the generated binder in onCreateView and nulled in onDestroyView,
     * so they are only valid between those two calls.
     */
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_current_wifi_name)
    TextView tvCurrentWifiName;
    @Bind(R.id.btn_discovery_nearby_cam)
    Button btnDiscoveryNearbyCam;
    @Bind(R.id.tv_understand_more_cam)
    TextView tvUnderstandMoreCam;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArrow;
    @Bind(R.id.tv_replace_wifi)
    TextView tvReplaceWifi;
    @Bind(R.id.lv_showcam)
    ExpandableListView mLvShowCam;
    /**
     * Group data handed to the adapter once in initData. initData2 clears and refills this same
     * list in place, so the adapter never needs a new reference.
     */
    private ArrayList<DiscoveryBean> parentList;
    /**
     * Holds the synthetic entry for a joined device hotspot. initData2 and doSetData clear it
     * before adding one entry, so it holds at most one item. Callbacks match that entry against
     * the current Wi-Fi name or the device id.
     */
    private ArrayList<NsdInfo> singleList = new ArrayList<>();
    private DeviceManager deviceManager;
    private TextView tvMoreCam;
    static final int REQUEST_CODE_FOR_FIRST = 3983;
    /**
     * The last Wi-Fi name that doSetData acted on. A repeated CONNECTED broadcast for the same
     * name is ignored. clearData sets it to an empty string so the next connection is always
     * handled.
     */
    private String currentWifi;
    private OnBatteryListener mBatteryListener;
    private OnConnectListenerImpl mConnectListener;
    /**
     * Paired products loaded from CamBuddyManager. isMatched and handleOffLineAdd look names up
     * here, and initData2 reloads it on every resume.
     */
    private ArrayList<ProductBindBean> localBindList;
    private OnWsStateListener onWsStateListener;
    private OnStateListener onStateListener;
    /**
     * The dialog is built once and reused. mDownloadNsdInfo is replaced on every show, so the
     * dialog's continue button acts on the entry tapped most recently.
     */
    private Dialog mDownloadDialog;
    private NsdInfo mDownloadNsdInfo;
    private NsdListener mNSDListener;
    private IntervalShootListener mIntervalShootListener;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Group holders rebuilt on each initData2 with modes 1, 2 and 3, and placed in parentList in
     * the order networking, single, offline.
     */
    private DiscoveryBean singlediscoveryBean;
    private DiscoveryBean offlinediscoveryBean;
    private DiscoveryBean newworkingDiscoveryBean;
    private WifiBroad wifiReceiver;

    /**
     * The order of calls matters. Views must be bound before initTitleBar and initData touch them,
     * and initData creates the adapter that the discovery callbacks notify. The layout is inflated
     * with the application context and no parent, so container plays no part in its layout
     * parameters.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout.discovery_homepage_fragment, null);
        ButterKnife.bind(this, contentView);
        initTitleBar();
        registerWifiReceiver();
        initData();
        initNsdInfoListener();
        return contentView;
    }

    /**
     * Removes the same listener instance that initNsdInfoListener added; called from
     * onDestroyView.
     */
    private void unregisterNsdInfoListener() {
        NetworkServiceDiscoverManager.getInstance().removeNSDListener(mNSDListener);
    }

    /**
     * Discovery events reach check through NsdListener, which posts each one to the UI thread
     * first.
     */
    private void initNsdInfoListener() {
        mNSDListener = new NsdListener();
        NetworkServiceDiscoverManager.getInstance().addNSDListener(mNSDListener);
    }

    /**
     * Registered on the hosting activity and removed in onDestroyView with the same instance. RSSI
     * changes are subscribed to but ignored in onReceive.
     */
    private void registerWifiReceiver() {
        wifiReceiver = new WifiBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    /**
     * Runs once per created view: it sets the Wi-Fi label, adds the list header and footer,
     * creates the adapter, starts the header animation and installs the click handlers.
     */
    private void initData() {
        // The label shows the Wi-Fi name only when getNetworkType returns 2 and the name is
        // non-empty. With 2 and an empty name the label is left untouched. Any other type shows
        // the disconnected text.
        if (CommonUtils.getNetworkType() == 2) {
            if (!TextUtils.isEmpty(CamBuddyManager.getCurrentWifi())) {
                tvCurrentWifiName.setText(CamBuddyManager.getCurrentWifi());
            }
        } else {
            tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
        }
        deviceManager = DeviceManager.getInstance();

        parentList = new ArrayList<>();
        // Seeding currentWifi here means a CONNECTED broadcast for the network already in use is
        // skipped by doSetData.
        currentWifi = CamBuddyManager.getCurrentWifi();
        // A null group indicator removes the default expand and collapse arrow from the group
        // rows.
        mLvShowCam.setGroupIndicator(null);
        // Header and footer are added before setAdapter, so the list wraps the adapter together
        // with them.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.headerview, null);
        ivHeadPic = (ImageView) headerView.findViewById(R.id.iv_head_pic);
        ivHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abroad users open the web page with type 4 and source main. Everyone else
                // switches the main screen to page 4 through the shared user info object.
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("source", "main");
                    startActivity(intent);
                }else{
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
            }
        });
        mLvShowCam.addHeaderView(headerView);
        View footView = getActivity().getLayoutInflater().inflate(R.layout.foot_view, null);
        mLvShowCam.addFooterView(footView);
        tvMoreCam = (TextView) footView.findViewById(R.id.tv_more_cam);
        tvMoreCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same split as the header, but the web page gets type 0 and no source extra.
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }else{
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
            }
        });

        // The adapter keeps parentList. Changes made later to that list or to the two NsdInfo
        // lists show only after notifyDataSetChanged.
        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), parentList);
        mLvShowCam.setAdapter(expandableListViewAdapter);
        initGradientAniimation2();
        // A cache color hint of 0 makes the list draw its scroll cache transparently over whatever
        // lies behind it.
        mLvShowCam.setCacheColorHint(0);
        mLvShowCam.setOnGroupClickListener(new OnGroupClickListener());
        mLvShowCam.setOnChildClickListener(new OnChildClickListener());
    }

    /**
     * Runs an endless cross-fade on the header picture. alphaAnimation1 fades out over 4000 ms.
     * Its end handler swaps the image and starts alphaAnimation2, which fades back in over 4000
     * ms. alphaAnimation2's end handler then starts alphaAnimation1 again.
     */
    private void initGradientAniimation2() {
        ivHeadPic.setImageResource(R.drawable.find_background);
        alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation1.setDuration(4000);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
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
                // bgIndex cycles 1, 2, 0. The first fade-out makes it 1 and shows image 02, the
                // next makes it 2 and shows 03, and the third makes it 3, so 3 % 3 == 0 shows the
                // first image and resets the counter. It therefore never grows past 3.
                bgIndex++;
                if (bgIndex % 3 == 0) {
                    ivHeadPic.setImageResource(R.drawable.find_background);
                    bgIndex = 0;
                } else if (bgIndex % 3 == 1) {
                    ivHeadPic.setImageResource(R.drawable.find_background_02);
                } else {
                    ivHeadPic.setImageResource(R.drawable.find_background_03);
                }
                // fillAfter keeps the view at alpha 0 after the fade-out, so the swapped image
                // stays hidden until alphaAnimation2 brings it back in.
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
     * These fields are shared by the two animation listeners. bgIndex stays within 0 to 2 between
     * fades because of the reset above.
     */
    private AlphaAnimation alphaAnimation1;
    private AlphaAnimation alphaAnimation2;
    private int bgIndex = 0;
    private ImageView ivHeadPic;


    /**
     * Handles results from three request codes. Any other code, or a code whose condition fails,
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i("trace","   onactivityresult   "+requestCode);
        // Group clicks start the connect screen with REQUEST_CODE_FOR_FIRST. On RESULT_OK the work
        // fragment is pushed onto the back stack so Back returns to this list.
        if (requestCode == REQUEST_CODE_FOR_FIRST) {
            if (resultCode == Activity.RESULT_OK) {
                toNextPage(new CamBuddyWorkFragment(), true);
            }
        } else if (requestCode == REQUEST_CODE_FOR_BLE) {
            // Only result code 254 with a non-empty device extra continues. The bean starts
            // offline with mode 1. If the name is in the current discovery list, the bean is
            // marked online, and an entry with extra info gets mode 1 for SINGLE or mode 2 for any
            // other mode. Example: a MASTER entry named like the device yields online, mode 2. A
            // found entry without extra info yields online, mode 1.
            if (resultCode == 254) {
                if (data != null) {
                    String device = data.getStringExtra("device");
                    if (!TextUtils.isEmpty(device)) {
                        ConnectWsBean connectWsBean = new ConnectWsBean();
                        connectWsBean.setOffLine(true);
                        connectWsBean.setName(device);
                        connectWsBean.setMode(1);
                        ArrayList<NsdInfo> list = NetworkServiceDiscoverManager.getInstance().getList();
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
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD && DownloadManager.isDownloadFinished()) {
            // 如果任务已经完成,则跳入照片选择界面
            Intent intent = new Intent(getActivity(), CameraControlActivity.class);
            // The import screen may return before the import is done. In that case
            // isDownloadFinished fails and nothing opens. Otherwise the selection is reset before
            // the control screen opens, as on every other path that opens it.
            CameraControlActivity.resetSelectPosition();
            getActivity().startActivity(intent);
        }
    }

    /**
     * Started for a result so that a device picked there comes back through the 254 branch of
     * onActivityResult.
     */
    private void toBlePages() {
        Intent intent = new Intent(getActivity(), BleDiscoverActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BLE);
    }

    /**
     * Called from onResume and balanced by unregisterListener in onPause. EventBus throws if a
     * subscriber is registered twice, so these two calls must stay paired.
     */
    private void initListener() {
        // Registering also delivers, at once, the latest sticky BatteryEvent and StateEvent to the
        // subscriber methods of this class.
        EventBus.getDefault().register(this);
        mConnectListener = new OnConnectListenerImpl();
        ConnectManager.getInstance().addOuterListener(mConnectListener);

        mBatteryListener = new OnBatteryListener();
        DeviceManager.getInstance().setAllDeviceOnGetBatteryLevelListener(mBatteryListener);

        onWsStateListener = new OnWsStateListener();
        DeviceManager.getInstance().setAllDeviceOnWebSocketStateChangeListener(onWsStateListener);

        onStateListener = new OnStateListener();
        DeviceManager.getInstance().setAllDeviceOnGetControllerStateListener(onStateListener);
        mIntervalShootListener = new IntervalShootListener();
        DeviceManager.getInstance().addOnRegularShootListener(mIntervalShootListener);
    }


    /**
     * 更新一代WIFI的连接状态
     *
     * @param status
     */
    private void updateConnectStateFirst(int status) {
        // Only the single-list entry named after the current Wi-Fi takes the status. The loop
        // stops at the first match and notifies the adapter only in that case.
        for (int i = 0; i < singleList.size(); i++) {
            NsdInfo nsdInfo = singleList.get(i);
            String name = nsdInfo.getName();
            if (TextUtils.equals(name, CamBuddyManager.getCurrentWifi())) {
                nsdInfo.setConnectStatus(status);
                expandableListViewAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the exact listener instances that initListener created, so registrations do not pile
     * up across pause and resume.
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
     * 定时模式下的更新
     *
     * @param cbProDevice
     * @param result
     */
    private void updateIntervalShootMode(CBProDevice cbProDevice, IntervalShootResult result) {
        // The current Wi-Fi name chooses the list. A name that is not a device hotspot means the
        // networked entries. A name containing CBPro means the single entry. A name containing
        // only CamBuddy updates nothing.
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!isCamBuddyWifi(currentWifi)) {//组网模式下
            for (int i = 0; i < nsdInfosList.size(); i++) {
                NsdInfo bean = nsdInfosList.get(i);
                String name = bean.getName();
                if (TextUtils.equals(name, cbProDevice.mId)) {
                    IntervalShootResult.Detail detail = result.getDetail();
                    // Worked example: with a shoot count of 12, the work text is the progressed
                    // string, then 12, then the count string, joined with no separator added here.
                    int shootCount = detail.getShootcount();
                    String formatString = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed)
                            +shootCount
                            +ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                    bean.setWorkParam(formatString);
                    expandableListViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {//独立模式下
            if (currentWifi.contains("CBPro")) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo bean = singleList.get(i);
                    String name = bean.getName();
                    if (TextUtils.equals(name, cbProDevice.mId)) {
                        IntervalShootResult.Detail detail = result.getDetail();
                        int shootCount = detail.getShootcount();
                        String formatString = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed)
                                +shootCount
                                + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                        bean.setWorkParam(formatString);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null device. Otherwise it picks the list by the current Wi-Fi name, as
     * updateIntervalShootMode does, and applies the detail to the entry whose name equals the
     * device id.
     */
    private void updateControllerState(CBProDevice device, ControllerStateResult.Detail detail) {
        if (device != null) {
            String name = device.mId;
            String currentWifi = CamBuddyManager.getCurrentWifi();
            if (!isCamBuddyWifi(currentWifi)) {//组网模式下
                for (int i = 0; i < nsdInfosList.size(); i++) {
                    NsdInfo bean = nsdInfosList.get(i);
                    if (TextUtils.equals(name, bean.getName())) {
                        handleState(bean, detail);
                        // The list is re-sorted by NsdInfo's natural order after the change and
                        // the loop exits at once, so the reorder never disturbs the iteration.
                        Collections.sort(nsdInfosList);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {//独立模式下
                if (currentWifi.contains("CBPro")) {
                    for (int i = 0; i < singleList.size(); i++) {
                        NsdInfo bean = singleList.get(i);
                        if (TextUtils.equals(name, bean.getName())) {
                            handleState(bean, detail);
                            Collections.sort(singleList);
                            expandableListViewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A null detail changes nothing. An empty or null model marks the camera as not ready and
     * keeps the previous camera name. The work status is copied as is, even when null.
     */
    private void handleState(NsdInfo bean, ControllerStateResult.Detail detail) {
        if (detail != null) {
            String model = detail.getModel();
            boolean cameraOk = !TextUtils.isEmpty(model);
            bean.setmCameraOk(cameraOk);
            if (cameraOk)
                bean.setCameraName(model);
            String status = detail.getStatus();
            bean.setWorkStatus(status);
        }
    }

    /**
     * 更新电量
     *
     * @param device
     * @param result
     */
    private void updateButteryLevel(Device device, BatteryInfoResult result) {
        // OnBatteryListener calls this on whatever thread delivered the battery result; it is not
        // posted to the UI thread the way the web-socket and interval callbacks are.
        if (device != null && result != null) {
            String name = device.mId;
            Log.e(tag, "收到电量的回调-----" + device.mId);
            String currentWifi = CamBuddyManager.getCurrentWifi();
            Log.e(tag, "当前wifi:" + currentWifi);
            if (!isCamBuddyWifi(currentWifi)) {//组网模式下
                Log.e(tag, "组网模式" + currentWifi);
                for (int i = 0; i < nsdInfosList.size(); i++) {
                    NsdInfo bean = nsdInfosList.get(i);
                    if (TextUtils.equals(bean.getName(), name)) {
                        BatteryInfoResult.Detail detail = result.getDetail();
                        if (detail != null) {
                            int charge = detail.getCharge();
                            float controller = detail.getController();
                            Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                            // A charge value equal to 1 sets the charging flag. The controller
                            // value is truncated toward zero, so 87.9 becomes 87. The loop breaks
                            // on a name match even when the detail is null, leaving that entry
                            // unchanged.
                            bean.setmIsCharging(charge == 1);
                            bean.setBatteryLevel((int) controller);
                            expandableListViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            } else {//独立模式下
                if (currentWifi.contains("CBPro")) {
                    Log.e(tag, "二代wifi" + currentWifi);
                    for (int i = 0; i < singleList.size(); i++) {
                        NsdInfo bean = singleList.get(i);
                        if (TextUtils.equals(bean.getName(), name)) {
                            BatteryInfoResult.Detail detail = result.getDetail();
                            if (detail != null) {
                                int charge = detail.getCharge();
                                float controller = detail.getController();
                                Log.e(tag, "收到电量的回调-----" + device.mId + "-----" + controller);
                                bean.setmIsCharging(charge == 1);
                                bean.setBatteryLevel((int) controller);
                                expandableListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same list choice as the other updaters. The state integer is stored as the entry's
     * connect status without being interpreted, and the list is re-sorted before the refresh.
     */
    private void updateWebSocketState(CBProDevice device, int state) {
        String name = device.mId;
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!isCamBuddyWifi(currentWifi)) {//组网模式下
            for (int i = 0; i < nsdInfosList.size(); i++) {
                NsdInfo bean = nsdInfosList.get(i);
                if (TextUtils.equals(bean.getName(), name)) {
                    bean.setConnectStatus(state);
                    Collections.sort(nsdInfosList);
                    expandableListViewAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {//独立模式下
            if (currentWifi.contains("CBPro")) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo bean = singleList.get(i);
                    if (TextUtils.equals(bean.getName(), name)) {
                        bean.setConnectStatus(state);
                        Collections.sort(singleList);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * WebSocket连接状态的监听
     */
    public class OnWsStateListener implements DeviceStateListener.OnWebSocketStateChangeListener {
        @Override
        public void onWebSocketState(final Device device, final int status) {
            // Posted to the UI thread so the lists and the adapter change on the same thread as
            // the other list updates.
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This listener expects CBProDevice instances; the cast throws
                    // ClassCastException for any other Device subtype.
                    CBProDevice cbProDevice = (CBProDevice) device;
                    Log.e(tag, "接收到web socket连接状态改变的消息。。。" + cbProDevice.mId + ";" + status);
                    updateWebSocketState(cbProDevice, status);
                }
            });
        }
    }


    /**
     * 重置按钮的VIsiable
     */
    private void setDiscovertyButtonVisable() {
        if (btnDiscoveryNearbyCam == null || tvUnderstandMoreCam == null || tvMoreCam == null) {
            return;
        }
        // Both lists empty shows the nearby button and the learn-more link. Exactly one single
        // entry and no networked ones shows only learn-more. Any other combination hides both. The
        // footer link ends up hidden in every branch.
        if (singleList != null && singleList.size() == 0 && nsdInfosList != null && nsdInfosList.size() == 0) {
            btnDiscoveryNearbyCam.setVisibility(View.VISIBLE);
            tvUnderstandMoreCam.setVisibility(View.VISIBLE);
            tvMoreCam.setVisibility(View.GONE);
        } else if (singleList != null && singleList.size() == 1 && nsdInfosList != null && nsdInfosList.size() == 0) {
            btnDiscoveryNearbyCam.setVisibility(View.GONE);
            tvUnderstandMoreCam.setVisibility(View.VISIBLE);
            tvMoreCam.setVisibility(View.GONE);
        } else if (singleList != null && singleList.size() == 0 && nsdInfosList != null && nsdInfosList.size() == 0) {
            btnDiscoveryNearbyCam.setVisibility(View.GONE);
            tvUnderstandMoreCam.setVisibility(View.VISIBLE);
            tvMoreCam.setVisibility(View.GONE);
        } else {
            btnDiscoveryNearbyCam.setVisibility(View.GONE);
            tvUnderstandMoreCam.setVisibility(View.GONE);
            tvMoreCam.setVisibility(View.GONE);
        }
    }

    /**
     * Networked entries from discovery in MASTER or SLAVE mode. It is cleared when a device
     * hotspot is joined or Wi-Fi disconnects, and initData2 places it in the networking group.
     */
    private ArrayList<NsdInfo> nsdInfosList = new ArrayList<>();

    /**
     * Both callbacks log, post to the UI thread and hand the entry to check with a flag: true for
     * discovered, false for lost.
     */
    private class NsdListener implements NetworkServiceDiscoverManager.OnNSDListener {

        public NsdListener() {

        }

        @Override
        public void onServiceDiscovered(final NsdInfo serviceInfo) {
            Log.e(tag, "onServiceDiscovered" + serviceInfo.toString());
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Discovery events are dropped while on a device hotspot, so the single
                    // synthetic entry is the only content shown there.
                    if (!isCamBuddyWifi(CamBuddyManager.getCurrentWifi())) {
                        check(serviceInfo, true);
                    }
                }
            });
        }

        @Override
        public void onServiceLost(final NsdInfo serviceInfo) {
            Log.e(tag, "onServiceLost" + serviceInfo.toString());
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCamBuddyWifi(CamBuddyManager.getCurrentWifi())) {
                        check(serviceInfo, false);
                    }
                }
            });
        }
    }

    /**
     * 定时拍摄的监听
     */
    private class IntervalShootListener implements DeviceActionListener.OnRegularShootListener {

        /**
         * Posts to the UI thread before updating, so list changes stay on one thread. The log line
         * runs after the update.
         */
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
     * Calls updateControllerState on the delivering thread without posting. Events with a null
     * device or a null result are ignored.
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

    private class OnBatteryListener implements DeviceConfigListener.OnGetBatteryLevelListener {


        /**
         * Passes straight through. Null checks on device and result happen in updateButteryLevel.
         */
        @Override
        public void onGetBatteryLevelResult(final Device device, BatteryInfoResult result) {
            updateButteryLevel(device, result);
        }

    }

    /**
     * Case-sensitive substring test. Any name containing CamBuddy or CBPro anywhere returns true,
     * and null returns false. The updaters use this test to choose between the networked list and
     * the single list.
     */
    private boolean isCamBuddyWifi(String result) {
        return result != null && (result.contains("CamBuddy") || result.contains("CBPro"));
    }

    class WifiBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Wi-Fi state and network state actions change anything. For RSSI changes the
            // branch is empty.
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // 信号强度变化不做处理
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A broadcast without the extra counts as disabled, so the label falls back to the
                // disconnected text.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    Log.e(tag, "WIFI_STATE_DISABLED");
                    tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                } else {
                    if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                        Log.e(tag, "WIFI_STATE_ENABLED");
                        String wifi = CamBuddyManager.getCurrentWifi();
                        // Enabling Wi-Fi only updates the label. The lists are rebuilt on the
                        // later CONNECTED network-state broadcast, which goes through doSetData.
                        // An empty name, or one equal to the literal unknown ssid, leaves the
                        // label as it was.
                        if (!TextUtils.isEmpty(wifi) && !wifi.equals("unknown ssid")) {
                            //设置连接成功
                            tvCurrentWifiName.setText(wifi);
                        }
                    } else if (wifistate == WifiManager.WIFI_STATE_DISABLING) {
                        Log.e(tag, "WIFI_STATE_DISABLING");
                    } else if (wifistate == WifiManager.WIFI_STATE_ENABLING) {
                        Log.e(tag, "WIFI_STATE_ENABLING");
                    }
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // A disconnect empties both lists and resets currentWifi. A connect with a usable
                // name updates the label and calls doSetData, which rebuilds only when the name
                // has changed. The CONNECTING state is only logged.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Log.e(tag, "DISCONNECTED");
                    tvCurrentWifiName.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_disconnect));
                    Log.e(tag, "wifi断开连接");
                    clearData();
                } else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
                    Log.e(tag, "CONNECTING");
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    Log.e(tag, "CONNECTED");
                    String wifi = CamBuddyManager.getCurrentWifi();
                    if (!TextUtils.isEmpty(wifi) && !wifi.equals("unknown ssid")) {
                        //设置连接成功
                        tvCurrentWifiName.setText(wifi);
                        doSetData(wifi);
                    }
                }
            }
        }
    }


    /**
     * Synchronized on the fragment, so two discovery events never modify the lists at the same
     * time.
     */
    private synchronized void check(NsdInfo nsdInfo, boolean discovered) {
        Log.e(tag, "接收到消息" + nsdInfo.getName() + "：" + discovered);
        // Refreshes the paired flag from CamBuddyManager on every event, so a device paired
        // elsewhere counts as paired at its next announcement.
        nsdInfo.setPairoff(CamBuddyManager.isMatched(nsdInfo.getName()));

        NsdExtraInfo info = nsdInfo.getExtraInfo();
        String name = nsdInfo.getName();
        // An entry without extra info is ignored entirely, including the sort, the refresh and the
        // button update. An entry whose extra info has a null mode is only re-sorted and
        // refreshed.
        if (info != null) {
            NsdExtraInfo.MODE mode = info.getMODE();
            if (mode != null) {
                if (discovered) {
                    // Discovered SINGLE announcements are not added. singleList is filled only
                    // from the Wi-Fi name, in initData2 and doSetData.
                    if (mode == NsdExtraInfo.MODE.SINGLE) {
                        if (singleList.contains(nsdInfo)) {

                        } else {
                            if (nsdInfo.isPairoff()) {
                            }
                        }
                    } else {
                        // contains and remove rely on NsdInfo equality, so an entry equal to one
                        // already listed is not added twice. A new paired MASTER or SLAVE entry is
                        // registered with DeviceManager under its discovered name and IP, then
                        // seeded through updateCamState from whatever state is already known.
                        if (!nsdInfosList.contains(nsdInfo)) {
                            nsdInfosList.add(nsdInfo);
                            if (nsdInfo.isPairoff()) {
                                switch (mode) {
                                    case MASTER:
                                        deviceManager.addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.MASTER);
                                        break;
                                    case SLAVE:
                                        deviceManager.addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.SLAVE);
                                        break;
                                    default:
                                        break;
                                }
                                updateCamState(nsdInfo);
                            }
                        }
                    }
                } else {
                    // A lost service is removed from the list that matches its mode. This method
                    // does not remove any device added to DeviceManager for it.
                    if (mode == NsdExtraInfo.MODE.SINGLE) {
                        singleList.remove(nsdInfo);
                    } else {
                        nsdInfosList.remove(nsdInfo);
                    }
                }
            }
            // Sorting both lists after every change keeps the rows in NsdInfo's natural order
            // whichever list was touched.
            Collections.sort(nsdInfosList);
            Collections.sort(singleList);
            if (expandableListViewAdapter != null)
                expandableListViewAdapter.notifyDataSetChanged();
            setDiscovertyButtonVisable();
        }
    }

    /**
     * Marks only index 0 as first and clears the flag on every other bean. A null or empty list is
     * left alone.
     */
    private void setfirst(ArrayList<ProductBindBean> bindList) {
        if (bindList != null && bindList.size() > 0) {
            for (int i = 0; i < bindList.size(); i++) {
                if (i == 0) {
                    bindList.get(i).setIsfirst(true);
                } else {
                    bindList.get(i).setIsfirst(false);
                }
            }
        }
    }


    /**
     * 处理手机主动发现设备的情况
     *
     * @param name
     */
    private ProductBindBean handleOffLineAdd(String name) {
        // Reloads the bind list only when it is null or empty. It then returns the first bean
        // whose label equals name, or null when none does.
        if (localBindList == null || localBindList.size() == 0) {
            localBindList = CamBuddyManager.getLocalBindList();
        }
        for (int i = 0; i < localBindList.size(); i++) {
            ProductBindBean bean = localBindList.get(i);
            if (bean.getProductLabel().equals(name)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Rebuilds both lists from scratch on every resume. On a device hotspot, one synthetic entry
     * named after the Wi-Fi is created. Otherwise MASTER and SLAVE entries are copied from the
     * discovery manager's current list. In both cases the three groups are rebuilt afterwards and
     * the buttons re-evaluated.
     */
    private void initData2() {
        singleList.clear();
        nsdInfosList.clear();
        localBindList = CamBuddyManager.getLocalBindList();
        Log.e(tag, "获取配对信息" + localBindList.toString());
        String wifi = CamBuddyManager.getCurrentWifi();
        if (isCamBuddyWifi(wifi)) {
            NsdInfo nsdInfoCamBuddy = new NsdInfo();
            // The hotspot entry is not announced through discovery, so it gets this fixed address,
            // port 0 and no extra info. Its paired flag comes from the freshly loaded bind list.
            nsdInfoCamBuddy.setIp("192.168.8.1");
            nsdInfoCamBuddy.setExtraInfo(null);
            nsdInfoCamBuddy.setName(wifi);
            nsdInfoCamBuddy.setPort(0);
            boolean matched = isMatched(wifi);
            if (matched) {
                nsdInfoCamBuddy.setPairoff(true);
                Log.e(tag, "小侣加入deviceManager");
                // If checkCurrentWifiFirst is true, the connection goes through ConnectManager and
                // DeviceManager is not told about the device. Otherwise the entry is registered
                // with DeviceManager in SINGLE mode at the fixed address.
                if (CamBuddyManager.checkCurrentWifiFirst()) {
                    ConnectManager.getInstance().connect();
                } else {
                    deviceManager.addDevice(nsdInfoCamBuddy.getName(), nsdInfoCamBuddy.getIp(), CBProWorkMode.SINGLE);
                }
            } else {
                nsdInfoCamBuddy.setPairoff(false);
            }
            singleList.add(nsdInfoCamBuddy);
            updateCamState(nsdInfoCamBuddy);
            nsdInfosList.clear();
        } else {
            // The entries taken here are the discovery manager's own objects. Setting their paired
            // flag and status changes those shared objects.
            ArrayList<NsdInfo> list = NetworkServiceDiscoverManager.getInstance().getList();
            Log.e(tag, "获取到发现列表" + list.toString());
            for (int i = 0; i < list.size(); i++) {
                NsdInfo nsdInfo = list.get(i);
                String name = nsdInfo.getName();
                NsdExtraInfo info = nsdInfo.getExtraInfo();
                // Pairing is checked against localBindList just reloaded above. check uses
                // CamBuddyManager.isMatched instead.
                nsdInfo.setPairoff(isMatched(name));
                if (info != null) {
                    NsdExtraInfo.MODE mode = info.getMODE();
                    if (mode != null) {
                        // SINGLE entries from discovery are only logged. On a network that is not
                        // a device hotspot, singleList stays empty after this loop.
                        if (mode == NsdExtraInfo.MODE.SINGLE) {
                            if (!singleList.contains(nsdInfo)) {
                                Log.i(tag, "初始化独立模式加入成功");
                            }
                        }

                        if (mode == NsdExtraInfo.MODE.MASTER || mode == NsdExtraInfo.MODE.SLAVE) {
                            // updateCamState runs before the contains test, so the state of every
                            // MASTER or SLAVE entry is refreshed even when an equal one was added
                            // earlier in this loop.
                            updateCamState(nsdInfo);
                            if (!nsdInfosList.contains(nsdInfo)) {
                                Log.e(tag, "初始化组网模式加入成功");
                                nsdInfosList.add(nsdInfo);
                                if (nsdInfo.isPairoff()) {
                                    switch (mode) {
                                        case MASTER:
                                            deviceManager.addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.MASTER);
                                            break;
                                        case SLAVE:
                                            deviceManager.addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.SLAVE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fresh group beans are built on every call with modes 1, 2 and 3. The offline group gets
        // no list here.
        singlediscoveryBean = new DiscoveryBean();
        singlediscoveryBean.setmMODE(1);

        offlinediscoveryBean = new DiscoveryBean();
        offlinediscoveryBean.setmMODE(2);

        newworkingDiscoveryBean = new DiscoveryBean();
        newworkingDiscoveryBean.setmMODE(3);

        Collections.sort(nsdInfosList);
        Collections.sort(singleList);

        newworkingDiscoveryBean.setNsdInfos(nsdInfosList);
        singlediscoveryBean.setSingleList(singleList);
        parentList.clear();
        // Group position 0 is the networking bean. OnChildClickListener relies on this when it
        // reads children from parentList.get(0).
        parentList.add(newworkingDiscoveryBean);
        parentList.add(singlediscoveryBean);
        parentList.add(offlinediscoveryBean);
        if (expandableListViewAdapter != null)
            expandableListViewAdapter.notifyDataSetChanged();
        setDiscovertyButtonVisable();
    }

    /**
     * Fills an entry's status, battery and work text from state already held by the managers, so a
     * row is complete before the next callback arrives.
     */
    private void updateCamState(NsdInfo nsdInfo) {
        // If checkCurrentWifiFirst is true, the status comes from ConnectManager and is set on
        // nsdInfo. The cached state and battery beans are applied to the single entry named after
        // the current Wi-Fi, which may be a different object from nsdInfo.
        if (CamBuddyManager.checkCurrentWifiFirst()) {
            int status = ConnectManager.getInstance().getConnectStatus();
            nsdInfo.setConnectStatus(status);
            StateBean2 bean = CamBuddyManager.getStateBean();
            if (bean != null) {
                updateStateFirst(bean);
            }
            BatteryInfoBean2 battery = CamBuddyManager.getBatteryInfoBean();
            updateBatteryFirst(battery);
        } else {
            // Otherwise the first DeviceManager device whose id equals the entry name supplies
            // connection, battery, controller state and work text. The method returns after that
            // match.
            List<Device> devices = DeviceManager.getInstance().getmDevicesList();
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    CBProDevice cbProDevice = (CBProDevice) device;
                    CBProDeviceInfo deviceInfo = cbProDevice.mCBProDeviceInfo;
                    // A device without info is skipped instead of ending the search, so a later
                    // device in the list can still match.
                    if (deviceInfo == null) {
                        Log.e(tag, "device info is null!!!");
                        continue;
                    }
                    MyLog.i("trace","initial state--->device name:"+device.mId);
                    if (TextUtils.equals(nsdInfo.getName(), device.mId)) {
                        int state = cbProDevice.getDeviceConnectState();
                        MyLog.i("trace","initial state--->连接状态："+nsdInfo.getName()+";"+state);
                        nsdInfo.setConnectStatus(state);

                        float camBuddyBattery = deviceInfo.cambuddyBattery;
                        int isCharging = deviceInfo.cambuddyCharge;
                        nsdInfo.setmIsCharging(isCharging == 1);
                        nsdInfo.setBatteryLevel((int) camBuddyBattery);

                        ControllerStateResult result = deviceInfo.controllerStateResult;
                        if (result != null) {
                            ControllerStateResult.Detail detail = result.getDetail();
                            if (detail != null) {
                                handleState(nsdInfo, detail);
                                String status = detail.getStatus();
                                // The interval text uses the cached interval result: shoot count
                                // 12 gives the progressed string, then 12, then the count string.
                                if (TextUtils.equals(status, "intervalshoot")) {
                                    IntervalShootResult intervalShootResult = deviceInfo.intervalShootResult;
                                    if (intervalShootResult != null) {
                                        IntervalShootResult.Detail intervalShootResultDetail = intervalShootResult.getDetail();
                                        if (intervalShootResultDetail != null) {
                                            int shootCount = intervalShootResultDetail.getShootcount();
                                            String text = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed)
                                                    +shootCount
                                                    + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                                            nsdInfo.setWorkParam(text);
                                        }
                                    }
                                }
                                // Example: with 5 of 20 photos imported, the tips string is
                                // formatted with 5. A count of 0, or one above the total, leaves
                                // the previous work text.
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
                        // Returning here stops at the first device whose id matches, so a later
                        // device with the same id is never read.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Listeners are registered before initData2. Sticky battery and state events therefore reach
     * the old list contents first. initData2 then rebuilds the lists and, through updateCamState,
     * reapplies cached state to the new entries.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
        initListener();
        initData2();
    }

    /**
     * Every listener added in onResume is removed here, so no callback reaches the lists while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag, "onPause");
        unregisterListener();
    }

    /**
     * The left arrow is hidden and the right title text becomes the entry point to BLE discovery
     * through onClick.
     */
    private void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_title));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_find));
        ivTitleBarLeftArrow.setVisibility(View.GONE);
    }

    /**
     * Called through the binder's debounced listeners. Both the title-right text and the nearby
     * button open BLE discovery for a result.
     */
    @OnClick({R.id.tv_title_right, R.id.tv_replace_wifi, R.id.btn_discovery_nearby_cam, R.id.tv_understand_more_cam})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                toBlePages();
                break;
            case R.id.tv_replace_wifi:
                // The system Wi-Fi settings screen is started from MainActivity's activity, not
                // from this fragment. A network change made there comes back through the Wi-Fi
                // receiver.
                MainActivity.getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.btn_discovery_nearby_cam:
                toBlePages();
                break;
            case R.id.tv_understand_more_cam:
                // Same abroad split as the footer link: abroad users get the web page with type 0,
                // everyone else switches the main screen to page 4.
                boolean abroad = UserAuthManager.isAbroad();
                if (abroad){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }else{
                    UserInfoManager.getmUserInfo().setCurrentPage(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Undoes onCreateView. The receiver and the discovery listener are removed and the dialog
     * dismissed before unbinding, because the receiver and the discovery path write to bound
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(wifiReceiver);
        unregisterNsdInfoListener();
        hideDownloadDialog();
        ButterKnife.unbind(this);
    }

    /**
     * Exact, case-sensitive label match against the cached bind list. Returns false when the list
     * is null or empty.
     */
    private boolean isMatched(String name) {
        if (localBindList != null && localBindList.size() > 0) {
            for (int i = 0; i < localBindList.size(); i++) {
                ProductBindBean bean = localBindList.get(i);
                if (TextUtils.equals(bean.getProductLabel(), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only when the name differs from currentWifi. Example: CONNECTED for network A twice in
     * a row rebuilds once; a disconnect in between resets currentWifi, so A is rebuilt again.
     */
    private void doSetData(String wifi) {
        Log.e("NetworkServiceDiscover", "onWifiChanged--->start:" + wifi);
        // The same name does nothing. A new name is stored first, so a non-hotspot network only
        // updates currentWifi and leaves the lists to the discovery callbacks.
        if (TextUtils.equals(currentWifi, wifi)) {

        } else {
            currentWifi = wifi;
            Log.e(tag, "设置回调监听" + wifi);
            if (isCamBuddyWifi(wifi)) {
                Log.e(tag, "小侣wifi加入" + wifi);
                NsdInfo nsdInfoCamBuddy = new NsdInfo();
                nsdInfoCamBuddy.setIp("192.168.8.1");
                nsdInfoCamBuddy.setExtraInfo(null);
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
                // A hotspot name replaces both lists with the one synthetic entry. updateCamState
                // runs after it is added so that updateStateFirst and updateBatteryFirst can find
                // it by the current Wi-Fi name.
                singleList.clear();
                singleList.add(nsdInfoCamBuddy);
                nsdInfosList.clear();
                updateCamState(nsdInfoCamBuddy);
                Collections.sort(singleList);
                expandableListViewAdapter.notifyDataSetChanged();
                setDiscovertyButtonVisable();
            }
            Log.e("NetworkServiceDiscover", "onWifiChanged--->over");
        }
    }

    /**
     * Empties both lists and resets currentWifi, so the next CONNECTED broadcast counts as a
     * change and goes through doSetData.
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
     * Replaces the content of fragment_container3 with the new fragment, tagged with its simple
     * class name.
     */
    private void toNextPage(Fragment fragment, boolean add) {
        String name = fragment.getClass().getSimpleName();
        if (add) {
            // add=true also pushes the transaction on the back stack under that name, so Back
            // returns here. commitAllowingStateLoss allows the commit after the state has been
            // saved, for example from onActivityResult; the change is lost if that state is later
            // restored.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out).replace(R.id.fragment_container3, fragment, name).addToBackStack(name).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out, R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out).replace(R.id.fragment_container3, fragment, name).commitAllowingStateLoss();
        }
    }


    /**
     * Not posted to the UI thread. Only the status is used, and it goes to the single entry named
     * after the current Wi-Fi.
     */
    private class OnConnectListenerImpl implements ConnectManager.OnConnectListener {

        @Override
        public void onConnect(final int status, String reason) {
            updateConnectStateFirst(status);
        }

    }

    private class OnChildClickListener implements ExpandableListView.OnChildClickListener {
        // 点击条目时触发
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
            // Children are always read from the first group, the networking list, and
            // childPosition indexes that list directly.
            DiscoveryBean discoveryBean = parentList.get(0);
            ArrayList<NsdInfo> nsdInfos = discoveryBean.getNsdInfos();
            NsdInfo nsdInfo = nsdInfos.get(childPosition);
            if (nsdInfo.isPairoff()) {
                // A paired entry with status 0, 1 or -1 opens the connect screen in mode 2. Status
                // 2 goes on to the import checks. Any other status does nothing. An unpaired entry
                // opens BLE discovery.
                if (nsdInfo.getConnectStatus() == 0
                        || nsdInfo.getConnectStatus() == 1
                        || nsdInfo.getConnectStatus() == -1) {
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
                    // While an import is unfinished, an entry already reporting downloadpic opens
                    // the import screen for a result; any other entry asks whether to stop the
                    // import. With no import pending, the entry becomes the current device and the
                    // control screen opens.
                    if (!DownloadManager.isDownloadFinished()) {
                        if (TextUtils.equals(nsdInfo.getWorkStatus(), "downloadpic")) {
                            Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                        } else {
                            // 导入未完成时，先询问用户是否终止当前导入
                            showDownLoadDialog(nsdInfo);
                        }
                    } else {// 正常连网情况，正常去
                        deviceManager.setmCurrentDevice(nsdInfo.getName());
                        Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                        CameraControlActivity.resetSelectPosition();
                        startActivity(intent);
                    }
                }
            } else {
                toBlePages();
            }
            // Returning false reports the click as not consumed, leaving the list's default
            // handling in place.
            return false;
        }
    }


    private void showDownLoadDialog(NsdInfo nsdInfo) {
        // Stored before the show because the continue handler reads this field, not the argument,
        // when it is clicked.
        mDownloadNsdInfo = nsdInfo;
        if (mDownloadDialog == null) {
            // Built only on the first call. Later calls reuse the same dialog and its handlers.
            mDownloadDialog = new MDialogBuilder()
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_break_importing_warn))
                    .setSubTitleVisible(false)
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button, labelled cancel, keeps the import running and opens
                            // its progress screen for a result.
                            hideDownloadDialog();
                            Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                        }
                    })
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_continue_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right button, labelled continue, stops and discards the import,
                            // then makes the stored entry the current device and opens the control
                            // screen.
                            hideDownloadDialog();
                            terminateDownloadPic();
                            deviceManager.setmCurrentDevice(mDownloadNsdInfo.getName());
                            Intent intent = new Intent(getActivity(), CameraControlActivity.class);
                            CameraControlActivity.resetSelectPosition();
                            startActivity(intent);
                        }
                    })
                    .build(getActivity());
        }
        mDownloadDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so onDestroyView can always
     * call it.
     */
    public void hideDownloadDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
    }

    /**
     * Stops the running task and clears the queued tasks on the calling thread, then turns
     * recovery off.
     */
    private void terminateDownloadPic() {
        DownloadManager.stopTask();
        DownloadManager.clearAllTasks();
        // Clearing the database runs on a separate thread so the dialog click returns without
        // waiting for it. It may still be running when the control screen opens.
        new Thread() {
            @Override
            public void run() {
                DownloadManager.clearDb();
            }
        }.start();
        DownloadManager.setRecoverDownload(false);
    }


    /**
     * Returns true as soon as any bean in list has the same label as productBindBean, and false
     * for an empty list.
     */
    private boolean checkRepeat(ArrayList<ProductBindBean> list, ProductBindBean productBindBean) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            ProductBindBean bindBean = list.get(i);
            if (bindBean.getProductLabel().equals(productBindBean.getProductLabel())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private class OnGroupClickListener implements ExpandableListView.OnGroupClickListener {

        // 点击组标题时触发
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // A group can be an NsdInfo or a ProductBindBean, depending on what the adapter
            // returns. Any other group object falls through to return false, so the list expands
            // or collapses as usual.
            Object group = expandableListViewAdapter.getGroup(groupPosition);
            if (group instanceof NsdInfo) {
                NsdInfo nsdInfo = (NsdInfo) group;
                if (nsdInfo.isPairoff()) {
                    // On the isFirst path the status comes from ConnectManager, not from the
                    // entry. Status 0 or 1 opens the connect screen for a result, which later
                    // pushes the work fragment. Status 2 pushes the work fragment directly. Any
                    // other status does nothing.
                    if (CamBuddyManager.isFirst()) {
                        int status = ConnectManager.getInstance().getConnectStatus();
                        switch (status) {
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
                            default:
                                break;
                        }
                    } else {
                        // Same status split as a child click, but the connect screen gets mode 1
                        // and the current Wi-Fi as its parent name.
                        if (nsdInfo.getConnectStatus() == 1
                                || nsdInfo.getConnectStatus() == 0
                                || nsdInfo.getConnectStatus() == -1) {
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
                            if (!DownloadManager.isDownloadFinished()) {
                                if (TextUtils.equals(nsdInfo.getWorkStatus(), "downloadpic")) {
                                    Intent intent = new Intent(getActivity(), CBProCameraPhotosDownloadActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_CBPROCAMERAPHOTOSDOWNLOAD);
                                } else {
                                    // 导入未完成时，先询问用户是否终止当前导入
                                    showDownLoadDialog(nsdInfo);
                                }
                            } else {// 正常连网情况，正常去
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

            // A bound product that was not found opens the connect screen marked offline. A name
            // containing CamBuddy is started for a result with REQUEST_CODE_FOR_FIRST. A name
            // containing CBPro starts without one. A null name, or any other name, opens nothing.
            if (group instanceof ProductBindBean) {
                ProductBindBean productBindBean = (ProductBindBean) group;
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

    /**
     * Sticky, so the latest event arrives as soon as initListener registers, and every later one
     * arrives on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent batteryEvent) {
        BatteryInfoBean2 bean = batteryEvent.getInfoBean();
        updateBatteryFirst(bean);
    }

    /**
     * Sticky like the battery event. The latest state is applied on each resume before initData2
     * rebuilds the lists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent stateEvent) {
        StateBean2 stateBean = stateEvent.getStateBean();
        updateStateFirst(stateBean);
    }

    /**
     * Applies the charging flag and the truncated level to the single entry named after the
     * current Wi-Fi. Unlike the state update, no re-sort follows.
     */
    private void updateBatteryFirst(BatteryInfoBean2 bean) {
        if (bean != null) {
            BatteryInfoBean2.DetailBean detail = bean.getDetail();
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
     * A null bean or a null detail changes nothing. The update goes only to the single entry named
     * after the current Wi-Fi, and the loop stops after it.
     */
    private void updateStateFirst(StateBean2 bean) {
        if (bean != null) {
            StateBean2.DetailBean detail = bean.getDetail();
            if (detail != null) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    if (TextUtils.equals(CamBuddyManager.getCurrentWifi(), nsdInfo.getName())) {

                        String model = detail.getModel();
                        boolean cameraOk = !TextUtils.isEmpty(model);
                        nsdInfo.setmCameraOk(cameraOk);
                        if (cameraOk)
                            nsdInfo.setCameraName(model);
                        String status = detail.getStatus();
                        nsdInfo.setWorkStatus(status);
                        // Here the shoot count comes from the state detail itself, while
                        // updateCamState reads it from the cached interval result.
                        if (TextUtils.equals(status, "intervalshoot")) {
                            int shootCount = detail.getShootcount();
                            String text = ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_progressed)
                                    +shootCount
                                    + ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_count);
                            nsdInfo.setWorkParam(text);
                        }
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

                        Collections.sort(singleList);
                        expandableListViewAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Not sticky, so only import events posted while registered, between onResume and onPause,
     * arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPhotosDownload(CameraPhotosDownloadEvent event) {
        CameraPhotoDownLoad(event);
    }

    /**
     * Only status 2 events change any text, but every event refreshes the adapter. The loops do
     * not break, so every entry with a matching name is updated.
     */
    private void CameraPhotoDownLoad(CameraPhotosDownloadEvent event) {
        Log.e(tag, "一代小侣收到导入照片的回调");
        CameraPhotosDownloadBean bean = event.getBean();
        // On the checkCurrentWifiFirst path the tips text is set whatever the counts. On the other
        // path the current device's work mode chooses the list, and the text is cleared once the
        // count reaches the total.
        if (bean.getStatus() == 2) {
            int count = DownloadManager.getDownloadCount();
            int total = DownloadManager.getTotalCount();
            Log.e(tag, "一代小侣收到导入照片的回调：总量" + total + "下载完成的：" + count);
            String format = String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_import_completed_tips), count);
            if (CamBuddyManager.checkCurrentWifiFirst()) {
                for (int i = 0; i < singleList.size(); i++) {
                    NsdInfo nsdInfo = singleList.get(i);
                    if (nsdInfo.getName().equals(CamBuddyManager.getCurrentWifi())) {
                        nsdInfo.setWorkParam(format);
                    }
                }
            } else {
                Device device = deviceManager.getmCurrentDevice();
                CBProDevice cbProDevice = (CBProDevice) device;
                String mId = cbProDevice.mId;
                CBProDeviceInfo mCBProDeviceInfo = cbProDevice.mCBProDeviceInfo;
                CBProWorkMode cbProWorkMode = mCBProDeviceInfo.cbProWorkMode;
                // A SINGLE work mode points to the hotspot entry. Any other mode is looked up
                // among the networked entries by the current device's id.
                if (cbProWorkMode == CBProWorkMode.SINGLE) {
                    for (int i = 0; i < singleList.size(); i++) {
                        NsdInfo nsdInfo = singleList.get(i);
                        if (nsdInfo.getName().equals(mId)) {
                            // Example: 8 of 10 imported shows the tips with 8. 10 of 10 sets the
                            // work text to null, so the row stops showing import progress.
                            if (count < total) {
                                nsdInfo.setWorkParam(format);
                            } else {
                                nsdInfo.setWorkParam(null);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < nsdInfosList.size(); i++) {
                        NsdInfo nsdInfo = nsdInfosList.get(i);
                        if (nsdInfo.getName().equals(mId)) {
                            if (count < total) {
                                nsdInfo.setWorkParam(format);
                            } else {
                                nsdInfo.setWorkParam(null);
                            }
                        }
                    }
                }
            }
        }
        if (expandableListViewAdapter != null)
            expandableListViewAdapter.notifyDataSetChanged();
    }

}
