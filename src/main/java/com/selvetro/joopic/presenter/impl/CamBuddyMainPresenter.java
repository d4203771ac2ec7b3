/*
 * Coordinates the connect-and-bind flow for the main screen. A Wi-Fi broadcast receiver calls
 * addSecond, which registers the device with DeviceManager and, when the manager reports isFirst,
 * calls connectToWebSocket to open the socket and arm a 30-second timeout. Sticky EventBus events
 * then drive binding: a ready state event reconciles pending downloads, and a battery event with
 * enough charge asks the controller for settings. The settings reply triggers doBind, and the bind
 * reply is verified with the stored public key before bind state 3 is set and the connection is
 * saved. onCreateView must run before events can arrive, and onDestroyView releases the receiver,
 * handlers and timer.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.RSAUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.BindResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.BindEvent;
import com.selvetro.joopic.events.ControllerInfoEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.events.WebSocketEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.model.impl.CamBuddyMainModel;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.BindBean2;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;
import com.selvetro.joopic.ui.view.IPartnerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述:总管
 */

public class CamBuddyMainPresenter {
    /**
     * Sent to the device by doBind both as-is and RSA-encrypted with the public key stored for the
     * current Wi-Fi.
     */
    public static final String KEY = "securty";//绑定时候与设备通信的加密key,默认"securty"；
    private IPartnerView mView;
    private CamBuddyMainModel mModel;
    private MyReceiver mReceiver;
    private Activity mActivity;
    private DeviceManager mDeviceManager;
    /**
     * Set in onControllerEvent from the bind list entry matching the current Wi-Fi; onBindEvent
     * verifies the device signature with it, so it must be set before a bind reply arrives.
     */
    private String mPublicKey;
    private Handler mHandler2 = new Handler();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter; the timeout task and the low-battery warning post back through it.
     */
    private Handler mHandler3 = new Handler();
    private MyLogger mLogger = MyLogger.getLogger(CamBuddyMainPresenter.class.getSimpleName());
    private OnBindListener mListener;

    /**
     * Non-null only while a connect timeout is pending. cancelTimeOutTask clears both fields
     * together, and connectToWebSocket schedules a new task only when this is null, so repeated
     * connect attempts share one 30-second window.
     */
    private Timer mTimerTimeOut;
    private TimerTask mTaskTimeOut;

    public CamBuddyMainPresenter(IPartnerView iPartnerView, Activity activity) {
        mActivity = activity;
        mView = iPartnerView;
        mModel = new CamBuddyMainModel();
        // A single listener instance is kept so that addSecond can hand the same object to
        // DeviceManager on every Wi-Fi change.
        mListener = new OnBindListener();
    }

    public void onCreateView() {
        // Registering delivers any sticky state, battery and controller events already posted, so
        // those handlers may run right here on the main thread.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mReceiver = new MyReceiver();
        AppContext.context.registerReceiver(mReceiver, intentFilter);
    }

    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        AppContext.context.unregisterReceiver(mReceiver);
        // Removing pending posts keeps a delayed battery warning or timeout result from reaching a
        // destroyed view.
        mHandler2.removeCallbacksAndMessages(null);
        mHandler3.removeCallbacksAndMessages(null);
        cancelTimeOutTask();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent stateEvent) {
        StateBean2 bean = stateEvent.getStateBean();
        StateBean2.DetailBean detail = bean.getDetail();
        // A state event without detail carries no session or status, so it is ignored.
        if (detail == null) {
            return;
        }
        String sessionId = detail.getSessionid();
        String status = detail.getStatus();
        //判断相机是否准备好
        if (sessionId != null && TextUtils.equals(status, "ready")) {
            //判断下是否需要续传
            CamBuddyManager.setSessionId(sessionId);
            // A leftover download queue is resumed only when it belongs to the same camera
            // session. For example, stored session "abc" with new session "abc" resumes; any other
            // stored value wipes both the database rows and the in-memory tasks.
            boolean b = DownloadManager.downloadTasksExist();
            if (b) {
                Log.e("机内照片", "数据库中存在尚未完成的任务...");
                String preSessionId = DownloadManager.getSessionId();
                if (preSessionId != null && TextUtils.equals(preSessionId, sessionId + "")) {
                    //相同session重新加入队列
                    Log.e("机内照片", "session一致,需要重新下载...");
                    DownloadManager.setRecoverDownload(true);
                } else {
                    //不同session直接清空数据库中任务
                    Log.e("机内照片", "session不一致,清空数据库中任务!");
                    DownloadManager.clearDb();
                    DownloadManager.clearAllTasks();
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent batteryEvent) {
        BatteryInfoBean2 bean = batteryEvent.getInfoBean();
        BatteryInfoBean2.DetailBean detail = bean.getDetail();
        int charge = detail.getCharge();
        float controller = detail.getController();
        // A controller level of exactly 0 while not charging (charge != 1) shows the low-battery
        // warning one second later. It also drops any pending connect timeout, so the timeout
        // dialog does not appear as well.
        if (controller == 0 && charge != 1) {
            //提示充电
            cancelTimeOutTask();
            mHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.batteryTooLow(true);
                }
            }, 1000);
        }
        // Charging or any positive controller level lets binding continue unless the user is
        // already bound (state 3); the settings reply comes back as a ControllerInfoEvent.
        if (charge == 1 || controller > 0) {
            if (CamBuddyManager.getUserBindState() != 3) {
                mLogger.e("电量满足跳转条件,请求controller信息...");
                CamBuddyManager.getController().getSettings();//未绑定，向设备请求信息，成功回调后请求接口绑定
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onControllerEvent(ControllerInfoEvent event) {
        ControllerInfoBean2 controllerInfoBean2 = event.getBean();
        String result = controllerInfoBean2.getResult();
        switch (result) {
            case "error":
                break;
            case "ok":
                //当前wifi名
                String currentWifi = CamBuddyManager.getCurrentWifi();
                //取到公钥
                final ArrayList<ProductBindBean> bindList = CamBuddyManager.getLocalBindList();
                String publicKey = null;
                // The loop does not break, so if several entries share the current Wi-Fi label,
                // the last one's key wins. mPublicKey changes only on a match, so it keeps its
                // earlier value when nothing matches.
                for (int i = 0; i < bindList.size(); i++) {
                    ProductBindBean bean = bindList.get(i);
                    if (TextUtils.equals(bean.getProductLabel(), currentWifi)) {
                        publicKey = bean.getPublicKey();
                        mPublicKey = publicKey;
                    }
                }
                //绑定
                if (publicKey == null || "null".equalsIgnoreCase(publicKey)) {
                    //没有公钥,不绑定
                    return;
                }
                // Element [0] is passed to doBind as the numeric version code and [1] as the
                // version name; Integer.valueOf throws NumberFormatException if [0] is not a
                // number.
                String[] code = ResourceUtil.getVersionCode();
                if (code == null) {
                    //无法取到版本
                    return;
                }
                mLogger.e("请求bind绑定...");
                doBind(publicKey, Integer.valueOf(code[0]), code[1]);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindEvent event) {
        BindBean2 bean = event.getBindBean();
        BindBean2.DetailBean detail = bean.getDetail();
        String result = bean.getResult();
        // Without a result the switch below cannot run, so the event is dropped.
        if (result == null) {
            return;
        }
        switch (result) {
            case "error":
                break;
            case "ok":
                //校验设备返回的签名
                boolean rsaVerifySuccess = RSAUtils.verifySignature(mPublicKey, detail.getUuid(), detail.getSignature());
                // Only a signature over the device UUID that verifies against mPublicKey marks the
                // user as bound. Otherwise the connection is stopped and the bind state is left
                // unchanged.
                if (rsaVerifySuccess) {
                    //设置用户绑定状态3
                    CamBuddyManager.setUserBindState(3);
                    mView.hasConnectedToWebSocket();
                    //清除定时任务
                    mHandler2.removeCallbacksAndMessages(null);
                    //保存绑定信息
                    ConnectCamBean camBean = new ConnectCamBean();
                    // The stored record combines the current Wi-Fi name with the serial number and
                    // versions from the device's reply, and is stamped with the current time.
                    camBean.setIndex(1);
                    camBean.setCamBuddyName(CamBuddyManager.getCurrentWifi());
                    camBean.setProductSn(detail.getSn());
                    camBean.setVerCode(detail.getVercode());
                    camBean.setVerName(detail.getVername());
                    camBean.setConnectTime(System.currentTimeMillis());
                    DbConnectInfoManager.INSTANCE.replace(camBean);
                } else {
                    //签名校验失败,停止连接
                    mView.stopConnectToWebSocket();
                }
                break;
        }
    }

    private void doBind(String publicKey, int vercode, String vername) {
        String encodedKey = "";
        // If encryption returns null, encodedKey stays empty and bind is still sent with the plain
        // key. NO_WRAP keeps the Base64 text on a single line.
        byte[] rsa = RSAUtils.encode(publicKey, KEY);
        if (rsa != null) {
            byte[] encode = Base64.encode(rsa, Base64.NO_WRAP);
            try {
                encodedKey = new String(encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mLogger.e("rsa为空");
        }
        //调用manager层
        CamBuddyManager.getController().bind(KEY, encodedKey, vercode, vername);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketEvent(WebSocketEvent event) {
        int status = event.getStatus();
        switch (status) {
            // Status 5 only cancels the pending connect timeout; every other status is ignored
            // here.
            case 5:
                cancelTimeOutTask();
                break;
        }
    }

    private void cancelTimeOutTask() {
        // The null check lets this be called repeatedly: from onDestroyView, the battery path,
        // status 5 and the timeout task itself.
        if (mTimerTimeOut != null) {
            mTimerTimeOut.cancel();
            mTaskTimeOut.cancel();
            mTimerTimeOut = null;
            mTaskTimeOut = null;
        }
    }

    /**
     * wifi状态变化时回调
     */
    public synchronized void addSecond() {
        // Synchronized because the receiver calls this for every Wi-Fi and network broadcast. When
        // isSecond is false, the bind listener is removed so that a late bind result cannot open
        // the control screen.
        boolean second = CamBuddyManager.isSecond();
        if (second) {
            mView.isConnectingToWebSocket();
            MyLog.i("ljp", "isConnectingToWebSocket--->2222");
            mDeviceManager = DeviceManager.getInstance();
            mDeviceManager.addDevice(CamBuddyManager.getCurrentWifi(), "192.168.8.1", CBProWorkMode.SINGLE);
            mDeviceManager.setOnBindListener(mListener);
        } else {
            mView.stopConnectToWebSocket();
            mDeviceManager = DeviceManager.getInstance();
            mDeviceManager.setOnBindListener(null);
        }
        // This connect step depends only on isFirst and runs independently of the isSecond branch
        // above.
        boolean isFirst = CamBuddyManager.isFirst();
        if (isFirst) {
            connectToWebSocket();
        }
    }

    private void toSecondPage() {
        Intent intent = new Intent(mActivity, CameraControlActivity.class);
        // The selection is reset before launch so the control screen opens at its default
        // position.
        CameraControlActivity.resetSelectPosition();
        mActivity.startActivity(intent);
    }

    private synchronized void connectToWebSocket() {
        //检查wifi是否匹配
        boolean match = CamBuddyManager.checkCurrentWifi();
        // On a matching Wi-Fi, the loop stops at the first entry whose label equals the current
        // Wi-Fi name. The socket is opened only if that entry has a key and the socket state is
        // not 3.
        if (match) {
            //查询本地绑定列表中当前wifi的公钥
            final ArrayList<ProductBindBean> bindList = CamBuddyManager.getLocalBindList();
            String currentWifi = CamBuddyManager.getCurrentWifi();
            String publicKey = null;
            for (int i = 0; i < bindList.size(); i++) {
                ProductBindBean bean = bindList.get(i);
                if (TextUtils.equals(bean.getProductLabel(), currentWifi)) {
                    publicKey = bean.getPublicKey();
                    break;
                }
            }
            //已连接时不再重复连接
            if (publicKey != null && CamBuddyManager.getWebSocketState() != 3) {
                MyLog.i("ljp", "isConnectingToWebSocket--->" + 1111);
                mView.isConnectingToWebSocket();
                mModel.connectToWebSocket();
                // Repeated broadcasts do not restart the 30,000 ms window while a timeout is
                // already pending.
                if (mTimerTimeOut == null) {
                    mTimerTimeOut = new Timer();
                    mTaskTimeOut = new TimeOutTask();
                    mTimerTimeOut.schedule(mTaskTimeOut, 30 * 1000);
                }
            }
        } else {
            //wifi不匹配,断开连接
            mModel.disconnect();
            mView.stopConnectToWebSocket();
            String wifi = CamBuddyManager.getCurrentWifi();
            // The match dialog appears only when the Wi-Fi name is non-empty and contains the
            // label tested here; other networks just disconnect silently.
            if (!TextUtils.isEmpty(wifi) && wifi.contains("CamBuddy")) {
                mView.showDialogMatch();
            }
        }
    }

    public void disconnectWebSocket() {
        mModel.disconnect();
    }

    /**
     * Both registered actions funnel into addSecond. The receiver is registered without a handler,
     * so onReceive runs on the main thread.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //监听wifi状态,变化时回调addSecond
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                addSecond();
            }
        }
    }

    private class OnBindListener implements DeviceConfigListener.OnBindListener {
        @Override
        public void onBind(Device device, BindResult bean) {
            // A null or non-"ok" result fails TextUtils.equals and shows the failure toast; "ok"
            // ends the connecting state and opens the control screen.
            if (TextUtils.equals(bean.getResult(), "ok")) {
                //关闭对话框
                mView.stopConnectToWebSocket();
                toSecondPage();
            } else {
                ToastUtil.longToast("设备绑定失败!!!");
            }
        }
    }

    private class TimeOutTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the work is posted to mHandler3
            // before the view is touched.
            mHandler3.post(new Runnable() {
                @Override
                public void run() {
                    cancelTimeOutTask();
                    boolean b = CamBuddyManager.checkCurrentWifi();
                    if (b) {
                        // Bind states 1 and 2 both show the timeout dialog and drop the
                        // connection. State 3, any other value, or a Wi-Fi that no longer matches
                        // leaves everything as it is.
                        switch (CamBuddyManager.getUserBindState()) {
                            case 1:
                                //显示超时　取消连接．
                                mView.showDialogTimeOut();
                                mModel.disconnect();
                                mView.stopConnectToWebSocket();
                                break;
                            case 2:
                                //显示socket超时
                                mView.showDialogTimeOut();
                                mModel.disconnect();
                                mView.stopConnectToWebSocket();
                                break;
                            case 3:
                                //什么都不做
                                break;
                        }
                    }
                }
            });
        }
    }
}
