/*
 * Discovers devices on the local network by DNS-SD: NsdManager finds and resolves services, and
 * each result is posted to a single background looper thread. That thread looks the service up
 * again through JmDNS, keeps devices that announce a non-SINGLE mode, registers them with
 * DeviceManager and notifies OnNSDListener callbacks. Wi-Fi broadcasts go through the same looper
 * and start or stop discovery and the timer on connect or disconnect. A timer pings one known
 * device every two seconds and drops those that stop answering, waiting first for the WebSocket to
 * close if one is open. The singleton lives until finish() is called.
 */
package com.selvetro.joopic.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.bean.NsdExtraInfo;
import com.selvetro.joopic.ui.bean.NsdInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * 管理wifi的发现，对象创建后自动启动发现
 * 在退出程序释放资源时调用finish方法
 */

public class NetworkServiceDiscoverManager {

    /**
     * Type given to NsdManager; JmDNS needs the fully qualified form with the ".local." suffix,
     * built below.
     */
    static final String SERVICE_TYPE = "_cbgroup._udp";
    static final   String    tag          = NetworkServiceDiscoverManager.class.getSimpleName();
    static final   String    JMDNS_SERVICE_TYPE       = SERVICE_TYPE + ".local.";
    static final         boolean   DEBUG                    = true;
    /**
     * Created lazily by getInstance and reset to null by finish.
     */
    private static       NetworkServiceDiscoverManager sManager;
    private              JmDNS                         mJmDNS;
    /**
     * While true, onDeviceLost ignores losses, so devices stay listed even when pings fail.
     */
    private              boolean                       mPause = false;
    /**
     * Created on first use by parseData or NetReceiver; every message, broadcast or discovery,
     * runs on this one thread in arrival order.
     */
    private              WorkerThread                  sWorkerThread;
    /**
     * Current discovered devices; getList copies it, and the timer refills its ping queue from it.
     */
    private              List<NsdInfo>                 mNsdServiceInfos = Collections.synchronizedList(new ArrayList<NsdInfo>());
    /**
     * Ping queue for MyTask; each tick takes one entry, and an empty queue is refilled from
     * mNsdServiceInfos.
     */
    private              List<NsdInfo>                 mNsdServiceInfosCopy = Collections.synchronizedList(new ArrayList<NsdInfo>());
    ScheduledThreadPoolExecutor executor;
    /**
     * Names that failed a ping while their WebSocket was connected; they are dropped only when
     * that socket later reports state 0.
     */
    private              List<String>                  mList            = Collections.synchronizedList(new ArrayList<String>());
    private              AllDeviceSocketListener       mSocketStateChangeListener;
    /**
     * Kept in step with mNsdServiceInfos by addToList, onDeviceLost and the disconnect branch.
     */
    private              ArrayList<NsdInfo>            mOutList         = new ArrayList<>();
    /**
     * True only after JmDNS was created and discovery and timer were started; it guards start and
     * stop against running twice.
     */
    private              AtomicBoolean                 mStarted         = new AtomicBoolean(false);
    private              ArrayList<OnNSDListener>      mListeners       = new ArrayList<>();
    private              WifiManager                   mWifiManager     = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
    private              NsdManager                    mNsdManager;
    private              NetReceiver                   mNetReceiver;
    /**
     * Last SSID seen without quotes; updated at discovery start and on each network broadcast.
     */
    private String mCurrentWifi;
    private NsdDiscoverListener mNsdDiscoverListener;

    /**
     * Runs inside getInstance's lock on the class, so the thread spawned by startService blocks on
     * the same lock until construction finishes and the instance is published.
     */
    private NetworkServiceDiscoverManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetReceiver = new NetReceiver();
        AppContext.context.registerReceiver(mNetReceiver, filter);
        mNsdManager = (NsdManager) AppContext.context.getSystemService(Context.NSD_SERVICE);
        mNsdDiscoverListener = new NsdDiscoverListener();
        startService();
        mSocketStateChangeListener = new AllDeviceSocketListener();
    }

    /**
     * Double-checked lazy creation; after finish() the next call builds a fresh manager with a new
     * receiver and discovery.
     */
    public static NetworkServiceDiscoverManager getInstance() {
        if (sManager == null) {
            synchronized (NetworkServiceDiscoverManager.class) {
                if (sManager == null) {
                    sManager = new NetworkServiceDiscoverManager();
                }
            }
        }
        return sManager;
    }

    /**
     * 开始服务
     */
    private void startService() {

        new Thread() {
            @Override
            public void run() {
                // The class lock serialises this with concurrent startService calls, such as a
                // CONNECTED broadcast arriving during startup. If JmDNS.create throws, mStarted
                // stays false, so the next CONNECTED broadcast tries again.
                synchronized (NetworkServiceDiscoverManager.class) {
                    if (!mStarted.get()) {
                        try {
                            mJmDNS = JmDNS.create();
                            startNsdDiscovery();
                            initTimer();
                            mStarted.set(true);
                            Log.e(tag, "发现服务开启...");
                        } catch (IOException e) {
                            Log.e(tag, e.toString());
                            if (DEBUG) e.printStackTrace();
                        }
                    } else {
                        Log.e(tag, "发现服务已经开启，无需再次开启");
                    }
                }
            }
        }.start();
    }

    /**
     * Creates a timer only when none exists or it was shut down, so repeated CONNECTED broadcasts
     * do not stack schedules. The task runs at once, then every 2 seconds on a pool of 4 core
     * threads.
     */
    private void initTimer() {
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(4);
            executor.scheduleAtFixedRate(new MyTask(), 0, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdownNow interrupts a running MyTask; nulling the field lets initTimer build a new
     * executor later.
     */
    private void stopTimer() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void setPause(boolean pause) {
        this.mPause = pause;
    }

    /**
     * 设备离线的回调
     *
     * @param name nsd发现的名字
     */
    private void onDeviceLost(String name) {
        // When paused, the loss is ignored completely and the device stays in every list.
        if (!mPause) {
            NsdInfo info = removeItem(name);
            Log.e(tag + "--->", "info--->" +
                    info);
            if (info != null) {
                mOutList.remove(info);
                DeviceManager.getInstance().removeDevice(name);
                Log.e(tag + "--->HomePage", "移除设备--->" + info.toString());
                // Listeners run on the calling thread: the timer thread or the thread that reports
                // the WebSocket state.
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onServiceLost(info);
                }
            } else {
                Log.e(tag, "设备已经移除，不在列表中--->" + name);
            }
        }
    }

    /**
     * Stops discovery, closes JmDNS and quits the worker looper. Clearing sManager makes the next
     * getInstance build a new manager, which registers a new receiver and starts a new JmDNS.
     */
    public void finish() {
        // Unregistering first stops broadcasts from posting to the looper being quit. If any step
        // throws, the later steps are skipped and only a log line is left.
        try {
            AppContext.context.unregisterReceiver(mNetReceiver);
            stopTimer();
            if (sWorkerThread != null) {
                sWorkerThread.getLooper().quit();
            }
            stopNsdDiscovery();
            sManager = null;
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }


    private String getCurrentWifi() {
        String s = null;
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            String ssid = info.getSSID();
            // Strips the first and last characters, for example the SSID "\"Home\"" becomes Home.
            // Values of two characters or fewer, or empty ones, give null.
            if (!TextUtils.isEmpty(ssid) && ssid.length() > 2) {
                // 去掉SSID两端的引号
                s = ssid.substring(1, ssid.length() - 1);
            }
        }
        return s;
    }

    private void startNsdDiscovery() {
        // A null SSID only logs; mCurrentWifi keeps its previous value and discovery still starts.
        String wifi = getCurrentWifi();
        if (wifi == null) {
            if (DEBUG) Log.e(tag, "wifi is null!");
        } else {
            mCurrentWifi = wifi;
        }
        if (mJmDNS != null) {
            // Found services arrive in NsdDiscoverListener.onServiceFound.
            mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoverListener);
        } else {
            Log.e(tag, "JmDNS对象为空，打开发现服务失败！");
        }
    }

    /**
     * 获取当前已发现设备列表的副本
     *
     * @return 已发现设备列表的副本
     */
    public ArrayList<NsdInfo> getList() {
        // Local variable, separate from the field of the same name; callers get a snapshot they
        // can change freely.
        ArrayList<NsdInfo> mOutList = new ArrayList<>();
        mOutList.addAll(mNsdServiceInfos);
        return mOutList;
    }

    public void stopNsdDiscovery() {
        // Does nothing unless startService succeeded. JmDNS is closed on its own thread, and
        // mStarted is cleared right away, not after the close completes.
        if (mStarted.get()) {
            mNsdManager.stopServiceDiscovery(mNsdDiscoverListener);
            if (mJmDNS != null) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (mJmDNS != null) {
                                mJmDNS.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            mStarted.set(false);
            Log.e(tag, "发现服务终止...");
        } else {
            Log.e(tag, "发现服务已经停止，无需再次停止");
        }
    }

    private boolean isInWebSocketList(String item) {
        // Each entry is cast to CBProDevice, so the DeviceManager list must hold only that type.
        List<Device> list = DeviceManager.getInstance().getmDevicesList();
        for (int i = 0; i < list.size(); i++) {
            CBProDevice device = (CBProDevice) list.get(i);
            if (TextUtils.equals(device.mId, item)) {
                // 2 表示WebSocket已连接
                if (device.getDeviceConnectState() == 2) {
                    return true;
                }
                // Only the first device with a matching id is checked; a later duplicate id is not
                // looked at.
                break;
            }
        }
        return false;
    }

    private NsdInfo removeItem(String name) {
        NsdInfo info;
        // Linear scan by name; only the first match is removed and returned, and null means it was
        // not listed.
        for (int i = 0; i < mNsdServiceInfos.size(); i++) {
            info = mNsdServiceInfos.get(i);
            if (TextUtils.equals(info.getName(), name)) {
                mNsdServiceInfos.remove(info);
                return info;
            }
        }
        return null;
    }

    private void parseData(NsdServiceInfo serviceInfo) {
        // Creating the worker blocks until its looper and handler exist, so getmHandler below is
        // non-null.
        if (sWorkerThread == null) {
            sWorkerThread = new WorkerThread("nsd_parser");
        }
        Message message = sWorkerThread.getmHandler().obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putParcelable("serviceInfo", serviceInfo);
        message.setData(bundle);
        message.sendToTarget();
    }

    private void addToList(NsdInfo nsdInfo) {
        if (nsdInfo != null) {
            NsdExtraInfo info = nsdInfo.getExtraInfo();
            if (info != null) {
                NsdExtraInfo.MODE mode = info.getMODE();
                String name = nsdInfo.getName();
                // Rediscovery cancels any pending WebSocket-close removal for this name.
                mList.remove(name);

                // Services whose mode is missing or SINGLE are ignored and never listed.
                if (mode != null && mode != NsdExtraInfo.MODE.SINGLE) {
                    if (!mOutList.contains(nsdInfo)) {
                        mOutList.add(nsdInfo);
                    }
                    // Duplicate checks rely on NsdInfo.equals; listeners and DeviceManager are
                    // told only when the entry is new in mNsdServiceInfos.
                    if (!mNsdServiceInfos.contains(nsdInfo)) {
                        mNsdServiceInfos.add(nsdInfo);
                        CBProWorkMode cbProWorkMode = CBProWorkMode.SINGLE;
                        // MASTER and SLAVE map one-to-one; any other non-SINGLE mode is registered
                        // as CBProWorkMode.SINGLE.
                        if (mode == NsdExtraInfo.MODE.MASTER) {
                            cbProWorkMode = CBProWorkMode.MASTER;
                        } else if (mode == NsdExtraInfo.MODE.SLAVE) {
                            cbProWorkMode = CBProWorkMode.SLAVE;
                        }
                        if (DEBUG) Log.e(tag + "--->HomePage", "发现了设备--->" + nsdInfo.toString() + ";" + Thread.currentThread().getName());
                        // This gate affects DeviceManager only; listeners below are still notified
                        // when it fails.
                        if (CamBuddyManager.isMatched(name) && !CamBuddyManager.isFirst() && !isSecond()) {
                            DeviceManager.getInstance().addDevice(name, nsdInfo.getIp(), cbProWorkMode);
                        }
                        //解析结果回调
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onServiceDiscovered(nsdInfo);
                        }
                    }
                }
            }
        }
    }

    //还在配网的过程中，无需添加设备到列表显示
    private boolean isSecond() {
        // True when the CamBuddyManager SSID contains the literal shown; empty or null SSIDs give
        // false.
        String currentWifi = CamBuddyManager.getCurrentWifi();
        boolean second = false;
        if (!TextUtils.isEmpty(currentWifi) && currentWifi.contains("CBPro")) {
            second = true;
        }
        return second;
    }

    public void addNSDListener(OnNSDListener NSDListener) {
        if (NSDListener != null) {
            // Null and already registered listeners are ignored, so each is notified once per
            // event.
            if (!mListeners.contains(NSDListener)) {
                mListeners.add(NSDListener);
            }
        }
    }

    public void removeNSDListener(OnNSDListener NSDListener) {
        mListeners.remove(NSDListener);
    }

    /**
     * A looper thread at minimum priority; its constructor returns only when the Handler is ready,
     * so callers may post messages right away.
     */
    private class WorkerThread implements Runnable {

        private final        Object  mLock = new Object();
        private              Handler mHandler;
        private              Looper  mLooper;

        public WorkerThread(String name) {
            Thread t = new Thread(null, this, name);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
            synchronized (mLock) {
                // The loop guards against spurious wakeups; an interrupt is logged and waiting
                // goes on.
                while (mLooper == null || mHandler == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                        if (DEBUG)
                            ex.printStackTrace();
                    }
                }
            }
        }

        public Looper getLooper() {
            return mLooper;
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            // The Handler is created while holding the lock and bound to this thread's looper;
            // notifyAll then frees the constructor. Looper.loop runs after the lock is released,
            // otherwise the constructor could never reacquire it.
            synchronized (mLock) {
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bundle data = msg.getData();
                        NsdServiceInfo serviceInfo = null;
                        Intent intent = null;
                        // A message carries either "intent" (from NetReceiver) or "serviceInfo"
                        // (from parseData), so at most one branch below does work.
                        if (data != null) {
                            intent = data.getParcelable("intent");
                            serviceInfo = data.getParcelable("serviceInfo");
                        }
                        if (intent != null) {
                            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                                // On disconnect, discovery, lists and timer are cleared, but
                                // listeners get no loss callback for the dropped devices.
                                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                                    stopNsdDiscovery();
                                    mNsdServiceInfos.clear();
                                    mOutList.clear();
                                    stopTimer();
                                    Log.e(tag, "\u7f51\u7edc\u65ad\u5f00\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                                    //有网络环境
                                    if (!mStarted.get()) {
                                        startService();
                                    }
                                    initTimer();
                                    Log.e(tag, "\u7f51\u7edc\u8fde\u63a5\u4e0a\u4e86......................");
                                }
                            }

                            String wifi = getCurrentWifi();
                            Log.e(tag, "当前的wifi：" + wifi);
                            // An empty SSID ends handling here; this message has no serviceInfo,
                            // so nothing below is skipped.
                            if (TextUtils.isEmpty(wifi)) {
                                return;
                            }
                            if (!TextUtils.equals(wifi, mCurrentWifi)) {
                                mCurrentWifi = wifi;
                            }
                        }

                        if (serviceInfo != null) {
                            try {
                                long start = System.currentTimeMillis();
                                // The lookup runs on this worker thread, so NSD callbacks only
                                // post a message and return.
                                ServiceInfo mJmDNSServiceInfo = mJmDNS.getServiceInfo(JMDNS_SERVICE_TYPE, serviceInfo.getServiceName());
                                Log.e(tag, "JmDNS解析的数据：" + (mJmDNSServiceInfo != null ? mJmDNSServiceInfo.toString() : "null!!!!!!!!!!!!!!!!!!!!-->" + mJmDNS.getHostName()));
                                NsdInfo nsdInfo = NsdInfo.parseToNsdInfo(mJmDNSServiceInfo);
                                // When the JmDNS result cannot be parsed, the NsdManager record is
                                // used as a fallback. It is accepted only with extra info and a
                                // mode; a mode of SINGLE is still rejected later by addToList.
                                if (nsdInfo == null) {
                                    NsdInfo nsdInfo1 = NsdInfo.parseToNsdInfo(serviceInfo);
                                    if (nsdInfo1 != null && nsdInfo1.getExtraInfo() != null && nsdInfo1.getExtraInfo().getMODE() != null) {
                                        Log.e(tag, "---bonjour发现结果---" + nsdInfo1.toString());
                                        addToList(nsdInfo1);
                                    }
                                } else {
                                    Log.e(tag, "info--->" + nsdInfo.toString());
                                    addToList(nsdInfo);

                                    long end = System.currentTimeMillis();
                                    Log.e(tag, "解析耗时:" + (end - start) + "毫秒");
                                }
                            } catch (Exception e) {
                                Log.e(tag, e.toString());
                            }

                        }
                    }
                };
                mLock.notifyAll();
            }
            Looper.loop();
        }

        public Handler getmHandler() {
            return mHandler;
        }
    }


    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are posted to the worker thread rather than handled here, so network
            // changes and service parsing never run at the same time.
            if (sWorkerThread == null) {
                sWorkerThread = new WorkerThread("nsd_parser");
            }
            Message message = sWorkerThread.getmHandler().obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent", intent);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    private class NsdResolveListener implements NsdManager.ResolveListener {

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int i) {
            Log.e(tag, "onResolveFailed-->" + serviceInfo.toString() + ";" + i);
            // Resolve failures are posted too, so JmDNS still gets a chance to look up the service
            // by its name.
            parseData(serviceInfo);
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            Log.e(tag, "onServiceResolved-->" + serviceInfo.toString());
            parseData(serviceInfo);
        }
    }

    private class NsdDiscoverListener implements NsdManager.DiscoveryListener {

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Log.e(tag, "onStartDiscoveryFailed-->serviceType:" + serviceType + ";errorCode:" + errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            Log.e(tag, "onStopDiscoveryFailed-->serviceType:" + serviceType + ";errorCode:" + errorCode);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            Log.e(tag, "onDiscoveryStarted-->serviceType:" + serviceType);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            Log.e(tag, "onDiscoveryStopped-->serviceType:" + serviceType);
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            Log.e(tag, "onServiceFound-->" + "serviceInfo:" + serviceInfo + ";" + Thread.currentThread().getName());
            // A new ResolveListener is used for each call, since NsdManager rejects a listener
            // that is still in use.
            mNsdManager.resolveService(serviceInfo, new NsdResolveListener());
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            Log.e(tag, "onServiceLost-->" +
                    "serviceInfo:" + serviceInfo + ";" + Thread.currentThread().getName());
            serviceInfo.getServiceName();
        }
    }

    /**
     * One step per 2-second tick. For example, with devices A, B and C, tick 0 copies all three,
     * ticks 1 to 3 ping A, B and C, and tick 4 copies again, so each device is checked every 8
     * seconds. With n devices the cycle is 2(n+1) seconds.
     */
    private class MyTask implements Runnable {

        @Override
        public void run() {
            if (mNsdServiceInfosCopy.size() == 0) {
                mNsdServiceInfosCopy.addAll(mNsdServiceInfos);
            } else {
                NsdInfo info = mNsdServiceInfosCopy.remove(0);
                String name = info.getName();
                // CommonUtils.ping returns a Bundle; only its "hasnet" flag is read here.
                boolean hasNet = CommonUtils.ping(info.getIp(), 1).getBoolean("hasnet");
                if (!hasNet) {
                    Log.e(tag, "ping 不通设备:" + name);
                    // A device with a connected WebSocket is not dropped yet; it is queued in
                    // mList and watched until its socket reports state 0.
                    if (isInWebSocketList(name)) {
                        CBProDevice device = (CBProDevice) DeviceManager.getInstance().getDeviceById(name);
                        // The listener is added on every failed ping of a connected device, and
                        // mList keeps the name only once.
                        device.addOnWebSocketStateChangeListener(mSocketStateChangeListener);
                        if (!mList.contains(name)) {
                            mList.add(name);
                        }
                    } else {
                        Log.e(tag, "ping 不通设备 " + " not in websocketlist " + " remove :" + name);
                        onDeviceLost(name);
                    }
                }
            }
        }
    }

    private class AllDeviceSocketListener implements DeviceStateListener.OnWebSocketStateChangeListener {

        @Override
        public void onWebSocketState(Device device, int state) {
            // Only state 0 removes a device, and only if a failed ping queued its name in mList;
            // later events for that name find nothing to remove.
            if (state == 0) {
                CBProDevice device1 = (CBProDevice) device;
                String name = device1.mId;
                if (mList.contains(name)) {
                    onDeviceLost(name);
                    mList.remove(name);
                }
            }
        }
    }

    /**
     * onServiceDiscovered runs on the nsd_parser worker thread. onServiceLost runs on the timer
     * thread or on the thread that reports WebSocket state.
     */
    public interface OnNSDListener {

        void onServiceDiscovered(NsdInfo nsdInfo);

        void onServiceLost(NsdInfo nsdInfo);
    }

}
