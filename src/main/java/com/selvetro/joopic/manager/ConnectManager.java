/*
 * Keeps one connection object per Wi-Fi network whose name contains "CamBuddy", and passes
 * connection callbacks on to registered listeners. connect() and disconnect() look up the network
 * the phone is on now through CamBuddyManager.getCurrentWifi(), so the map key is always that
 * current name. Each new ConnectBean gets the shared internal listener, which forwards every
 * onConnect to the listeners added through addOuterListener. The singleton registers with the
 * default EventBus when it is built. On the main thread it reacts to a WebSocketEvent with status
 * 5, or to a low-battery BatteryEvent, by finishing partner pages and leaving
 * CamBuddyWorkFragment.
 */
package com.selvetro.joopic.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.WebSocketEvent;
import com.selvetro.joopic.ui.bean.ConnectBean;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.fragment.CamBuddyWorkFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectManager {
    static final String tag = ConnectManager.class.getSimpleName();
    private static ConnectManager sManager;
    /**
     * Keyed by Wi-Fi name and holds at most one ConnectBean per network; onNewConnect replaces the
     * entry.
     */
    private HashMap<String, ConnectBean> mMap = new HashMap<>();

    private OnConnectListener mOuterListener;

    /**
     * Registering here means the instance receives events as soon as it is first fetched; finish()
     * is the only place that unregisters it.
     */
    private ConnectManager() {
        EventBus.getDefault().register(this);
    }

    public static ConnectManager getInstance() {
        if (sManager == null) {
            synchronized (ConnectManager.class) {
                if (sManager == null) {
                    sManager = new ConnectManager();
                }
            }
        }
        return sManager;
    }

    public void finish() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Log.e("ConnectManager", e.toString());
        }
    }

    /**
     * Returns the status of the bean stored for the current network. Returns -1 when that network
     * is not a CamBuddy one or when connect() has never stored a bean for it.
     */
    public int getConnectStatus() {
        if (isFirst()) {
            String name = CamBuddyManager.getCurrentWifi();
            ConnectBean connectBean = mMap.get(name);
            if (connectBean != null) {
                return connectBean.getStatus();
            }
        }
        return -1;
    }

    /**
     * 是否连接的是一代
     */
    public static boolean isFirst() {

        // True only for a non-empty current Wi-Fi name that contains "CamBuddy" (a case-sensitive
        // contains); null or empty names give false.
        String name = CamBuddyManager.getCurrentWifi();

        if (!TextUtils.isEmpty(name)) {
            if (name.contains("CamBuddy")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless the current network name contains "CamBuddy". A stored bean with status
     * 1 or 2 (logged as connecting or connected) is left alone; any other status, or no bean at
     * all, starts a fresh connection.
     */
    public void connect() {
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!TextUtils.isEmpty(currentWifi)) {
            if (currentWifi.contains("CamBuddy")) {
                Log.e(tag, "尝试建立连接到--->" + currentWifi);
                ConnectBean connectBean = mMap.get(currentWifi);
                if (connectBean != null) {
                    int status = connectBean.getStatus();
                    if (status == 1 || status == 2) {
                        Log.e("ConnectManager", "正在连接/连接成功...do nothing...");
                        return;
                    } else {
                        onNewConnect(currentWifi);
                    }
                } else {
                    onNewConnect(currentWifi);
                }
            }
        }
    }

    /**
     * Starts connecting before storing, and replaces whatever bean was under this name, so the old
     * bean leaves the map without being disconnected here.
     */
    private void onNewConnect(String currentWifi) {
        ConnectBean connectBean = new ConnectBean();
        connectBean.setConnectListener(mConnectListener);
        connectBean.connect();
        mMap.remove(currentWifi);
        mMap.put(currentWifi, connectBean);
    }

    /**
     * Only disconnects the bean and keeps it in the map, so the next connect() decides by that
     * bean's status whether to reconnect.
     */
    public void disconnect() {
        String currentWifi = CamBuddyManager.getCurrentWifi();
        if (!TextUtils.isEmpty(currentWifi)) {
            if (currentWifi.contains("CamBuddy")) {
                ConnectBean connectBean = mMap.get(currentWifi);
                if (connectBean != null) {
                    connectBean.disconnect();
                    Log.e(tag, "断开连接--->" + currentWifi);
                }
            }
        }
    }

    /**
     * Shared by every ConnectBean; forwards each status change to all registered outer listeners,
     * in the order they were added.
     */
    private OnConnectListener mConnectListener = new OnConnectListener() {
        @Override
        public void onConnect(int status, String s) {
            if (mListeners.size() > 0) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onConnect(status, s);
                }
            }
        }
    };

    /**
     * Declared after mConnectListener, but it is read only when a callback fires, by which time
     * field initialisation has finished.
     */
    private ArrayList<OnConnectListener> mListeners = new ArrayList<>();

    /**
     * Null and already-added listeners are ignored, so each listener receives a given callback
     * once.
     */
    public void addOuterListener(OnConnectListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeOnOuterListener(OnConnectListener listener) {
        mListeners.remove(listener);
    }

    public interface OnConnectListener {
        void onConnect(int status, String s);
    }


    /**
     * Runs on the main thread because it touches the fragment manager. Only status 5 is handled:
     * partner pages are finished, and CamBuddyWorkFragment, if present, is popped when the app is
     * in the foreground with MainActivity on top; otherwise PageJumpManager.setEvent(2) is
     * recorded instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketEvent(WebSocketEvent event) {
        int status = event.getStatus();
        Log.e(tag, "一代小侣连接状态:onWebSocketEvent--->" + status);
        switch (status) {
            case 5:
                PageJumpManager.finishPartnerRelatedPages();
                AppCompatActivity mainActivity = MainActivity.getActivity();
                if (mainActivity != null) {
                    FragmentManager fm = mainActivity.getSupportFragmentManager();
                    String tag1 = CamBuddyWorkFragment.class.getSimpleName();
                    Fragment fragment = fm.findFragmentByTag(tag1);
                    if (fragment != null) {//在cambuddywork页面，返回主页
                        boolean background = CommonUtils.isBackground(AppContext.context);
                        String topActivity = MainActivity.class.getSimpleName();
                        boolean b = PageJumpManager.isActivityTop(topActivity);
                        if (!background && b) {//front
                            // POP_BACK_STACK_INCLUSIVE pops the entry named tag1 itself together
                            // with everything above it.
                            fm.popBackStack(tag1, FragmentManager.POP_BACK_STACK_INCLUSIVE);//弹出并清理stack
                            Log.e(tag, "pop back stack CamBuddyWorkFragment");
                        } else {//background
                            Log.e(tag, "is background");
                            PageJumpManager.setEvent(2);
                        }

                    } else {//不在cambuddywork页面，不作处理
                        Log.e(tag, "CamBuddyWorkFragment is null!!!");
                    }
                } else {
                    Log.e(tag, "mainactivity is null!!!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sticky, so the most recent BatteryEvent posted before registration is also delivered right
     * after registering. Treats controller 0.0 with charge not equal to 1 as low battery and
     * leaves the work page the same way onWebSocketEvent does; the toast is shown even when
     * MainActivity or the fragment is absent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent batteryEvent) {
        //电量过低处理
        BatteryInfoBean2 infoBean = batteryEvent.getInfoBean();
        BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
        int charge = detail.getCharge();
        float controller = detail.getController();
        if (controller == 0.0f && charge != 1) {
            PageJumpManager.finishPartnerRelatedPages();
            AppCompatActivity mainActivity = MainActivity.getActivity();
            if (mainActivity != null) {
                FragmentManager fm = mainActivity.getSupportFragmentManager();
                String tag1 = CamBuddyWorkFragment.class.getSimpleName();
                Fragment fragment = fm.findFragmentByTag(tag1);
                if (fragment != null) {//在cambuddywork页面，返回主页
                    boolean background = CommonUtils.isBackground(AppContext.context);
                    String topActivity = MainActivity.class.getSimpleName();
                    boolean b = PageJumpManager.isActivityTop(topActivity);
                    if (!background && b) {//front
                        fm.popBackStack(tag1, FragmentManager.POP_BACK_STACK_INCLUSIVE);//弹出并清理stack
                    } else {//background
                        PageJumpManager.setEvent(2);
                    }

                }
            }
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_battery_is_low));
        }
    }

}
