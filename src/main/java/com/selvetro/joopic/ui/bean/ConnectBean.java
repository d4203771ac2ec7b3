/*
 * Drives one connection and binding attempt to a camera controller and reports progress to a
 * single listener as a status code. The constructor registers the instance with the default
 * EventBus. connect checks the Wi-Fi and starts the controller, after which state, battery,
 * socket, controller-info and bind events arrive on the main thread. A controller-info result of
 * ok leads to an encrypted bind request, and a bind reply whose signature verifies against that
 * same public key is saved and reported as status 2. Any status 0 unregisters the instance, so it
 * hears nothing further.
 */
package com.selvetro.joopic.ui.bean;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selvetro.joopic.Util.RSAUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.BindEvent;
import com.selvetro.joopic.events.ControllerInfoEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.events.WebSocketEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.BindBean2;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectBean {
    static final String tag = ConnectBean.class.getSimpleName();

    /**
     * -1 until the first postMsg; after that it holds the last code posted: 1 started, 2 bound, 0
     * failed.
     */
    private int status=-1;

    private ConnectManager.OnConnectListener mConnectListener;

    public void setConnectListener(ConnectManager.OnConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Registering here makes EventBus deliver already posted sticky events at once, possibly
     * before a listener is set, in which case postMsg only logs.
     */
    public ConnectBean() {
      registerEventBus();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the status first, so getStatus already returns it inside the callback; status 0
     * unregisters before the listener runs.
     */
    private void postMsg(int status, String reason) {
        Log.e(tag, "连接状态--->" + status+";reason--->"+reason);
        this.status = status;
        if (status==0) {
            Log.e(tag, "断开连接...取消注册..."+reason);
            unregisterEventBus();
        }
        if (mConnectListener!=null) {
            mConnectListener.onConnect(status, reason);
        }else{
            Log.e(tag, "listener is null!!!");
        }
    }

    /**
     * Status 1 is posted right after starting the controller, not after any reply from it.
     */
    public void connect() {
        boolean wifiOk = CamBuddyManager.checkCurrentWifi();
        if (wifiOk) {
            CamBuddyManager.getController().start();
            postMsg(1, null);
        } else {
            postMsg(0, "invalid wifi");
        }
    }

    /**
     * Only stops the controller; the status is unchanged and the instance stays registered until
     * some event posts status 0.
     */
    public void disconnect() {
        CamBuddyManager.getController().stop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent stateEvent) {

            StateBean2 bean = stateEvent.getStateBean();
            StateBean2.DetailBean detail = bean.getDetail();
            if (detail!=null) {
                String sessionId = detail.getSessionid();
                String status = detail.getStatus();
        if (sessionId!=null && TextUtils.equals(status, "ready")) {
            CamBuddyManager.setSessionId(sessionId);

            //判断是否存在未完成的下载任务
            boolean b = DownloadManager.downloadTasksExist();
            if (b) {
                Log.e("机内照片","数据库中存在尚未完成的任务...");
                String preSessionId = DownloadManager.getSessionId();
                // Unfinished downloads resume only when the saved session id equals the new one;
                // otherwise, including null, the database rows and task list are both cleared.
                if(preSessionId!=null && TextUtils.equals(preSessionId, ""+sessionId)){
                    Log.e("机内照片","session一致,需要重新下载...");
                    DownloadManager.setRecoverDownload(true);
                }else{
                    Log.e("机内照片","session不一致,清空数据库中任务!");
                    DownloadManager.clearDb();
                    DownloadManager.clearAllTasks();
                }
            }
        }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketEvent(WebSocketEvent event) {
        int status = event.getStatus();
        // 3 only logs, 5 ends the attempt with status 0, and any other value is ignored.
        switch (status){
            case 3:
                Log.e(tag,"socket 连接上了...");
                break;
            case 5:
                Log.e(tag,"socket 断开了...");
                postMsg(0,"socket close");
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryEvent(BatteryEvent batteryEvent) {


            BatteryInfoBean2 bean = batteryEvent.getInfoBean();
            BatteryInfoBean2.DetailBean detail = bean.getDetail();
            // A zero controller level fails only when charge is not 1. Charge 0 with level 0 posts
            // status 0 and skips the second check; charge 1 with level 0 still asks for settings.
            // A negative level with charge other than 1 matches neither branch.
            int charge = detail.getCharge();
            float controller = detail.getController();
            if (controller == 0 && charge != 1) {
                Log.e(tag, "小侣电量过低...");
                postMsg(0, "battery low");
            }

            if (charge == 1 || controller > 0) {//电量大于0或者处于充电状态则判断用户绑定状态
                // onBindEvent sets bind state 3 after a verified bind, after which settings are no
                // longer requested from here.
                if (CamBuddyManager.getUserBindState() != 3) {
                    CamBuddyManager.getController().getSettings();
                }
            }
    }

    private String mPublicKey;

    /**
     * Takes the key of the first locally bound product whose label equals the current Wi-Fi name.
     * With no match the field keeps its previous value, null until a match is found.
     */
    private void getPublicKey() {
        String currentWifi = CamBuddyManager.getCurrentWifi();
        ArrayList<com.selvetro.joopic.db.beans.ProductBindBean> bindList = CamBuddyManager.getLocalBindList();
        for (int i = 0; i < bindList.size(); i++) {
            com.selvetro.joopic.db.beans.ProductBindBean bean = bindList.get(i);
            if (TextUtils.equals(bean.getProductLabel(), currentWifi)) {
                mPublicKey = bean.getPublicKey();
                break;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onControllerEvent(ControllerInfoEvent event) {
        ControllerInfoBean2 controllerInfoBean2 = event.getBean();
        String result = controllerInfoBean2.getResult();
        if (TextUtils.equals(result, "ok")) {
            getPublicKey();
            // A missing key and the text null in any letter case both end the attempt with status
            // 0.
            if (mPublicKey==null) {
                postMsg(0,"fail to get public key");
            }else if ("null".equalsIgnoreCase(mPublicKey)) {
                postMsg(0,"fail to get public key");
            }else {
                String[] code = ResourceUtil.getVersionCode();
                if (code!=null) {
                    // code[0] is parsed as the integer version code and code[1] is passed as the
                    // version name.
                    doBind(mPublicKey, Integer.valueOf(code[0]), code[1]);
                } else {
                    postMsg(0, "fail to get version code");
                }
            }
        } else if (TextUtils.equals(result, "error")) {
            postMsg(0,"fail to get controller info");
            Log.e(tag, "onControllerEvent--->get error...");
        }
    }

    /**
     * Sent to the controller both as is and, through doBind, in RSA-encoded form.
     */
    public static final String KEY = "securty";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindEvent event) {
        BindBean2 bean = event.getBindBean();
        BindBean2.DetailBean detail = bean.getDetail();
        String result = bean.getResult();
        if (TextUtils.equals(result,"ok")) {//绑定成功
            // Checks the signature on the device uuid with the key chosen in getPublicKey. If the
            // check fails, status 0 is posted.
            boolean rsaVerifySuccess = RSAUtils.verifySignature(mPublicKey, detail.getUuid(), detail.getSignature());
            // The bind state becomes 3 before the record is stored and status 2 is posted, so a
            // listener reacting to 2 already sees it.
            if (rsaVerifySuccess) {
                CamBuddyManager.setUserBindState(3);
                ConnectCamBean camBean = new ConnectCamBean();
                camBean.setIndex(1);
                camBean.setCamBuddyName(CamBuddyManager.getCurrentWifi());
                camBean.setProductSn(detail.getSn());
                camBean.setVerCode(detail.getVercode());
                camBean.setVerName(detail.getVername());
                camBean.setConnectTime(System.currentTimeMillis());
                DbConnectInfoManager.INSTANCE.replace(camBean);
                postMsg(2, null);
            } else {
                postMsg(0, "bind signature verify fail");
            }
        } else if (TextUtils.equals(result, "error")) {
            postMsg(0,"bind return error");
            Log.e(tag,"bind error...");
        }
    }

    private void doBind(String publicKey, int vercode, String vername) {
        // Encodes KEY with the public key, then as Base64 without line breaks, then as a UTF-8
        // string. A null result posts status 0 and sends no bind request.
        byte[] rsa = RSAUtils.encode(publicKey, KEY);
        String encodedKey = "";
        if (rsa != null) {
            byte[] encode = Base64.encode(rsa, Base64.NO_WRAP);
            try {
                encodedKey = new String(encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            postMsg(0, "rsa return null!");
            Log.e(tag, "rsa为空");
            return;
        }
        CamBuddyManager.getController().bind(KEY, encodedKey, vercode, vername);
    }

}
