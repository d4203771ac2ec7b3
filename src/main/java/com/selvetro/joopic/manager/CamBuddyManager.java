/*
 * Holds process-wide static state for one connected controller device: the cached controller and
 * callback, session id, link and bind states, battery flags, and the latest state, battery and
 * firmware beans. Most checks read the current Wi-Fi SSID, test it for one of two name markers,
 * and compare it with the locally stored bind records from DbProductBindManager to decide whether
 * the phone is on a known device network. setWebSocketState drops the bind state whenever the link
 * is not connected, and clear resets device info and states between sessions. Nothing here is
 * synchronized.
 */
package com.selvetro.joopic.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.impl.CamBuddyCallback;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 用来管理控制器
 * </pre>
 */

public class CamBuddyManager {


    private static MyLogger sLogger = MyLogger.getLogger(CamBuddyManager.class.getSimpleName());

    //无此WiFi
    public static final int BIND_STATE_NONE = 1;
    //绑定失败
    public static final int BIND_STATE_FAIL = 2;
    //绑定成功
    public static final int BIND_STATE_SUCCESS = 3;

    //长连接初始为无状态
    public static final int WEB_SOCKET_STATE_NONE = 1;
    //长连接发现中
    public static final int WEB_SOCKET_STATE_CONNECTING = 2;
    //长连接已连接
    public static final int WEB_SOCKET_STATE_CONNECTED = 3;
    //长连接暂时未连接上
    public static final int WEB_SOCKET_STATE_BREAK_TMP = 4;
    //长连接已断开
    public static final int WEB_SOCKET_STATE_BREAK_PER = 5;

    /**
     * Built lazily by getController; removeController nulls it so the next getController call
     * fetches a fresh one from ControllerManager.
     */
    private static CamBuddyController sController;
    private static CamBuddyCallback sCallback;


    private static String sSessionId;//会话id

    public static String getSessionId() {
        return sSessionId;
    }

    public static void setSessionId(String sessionId) {
        CamBuddyManager.sSessionId = sessionId;
    }

    /**
     * Only written by setLost; clear does not reset it, so the last value outlives a disconnect.
     */
    private static int sLost;//上一次保存下来的丢包率

    private static boolean sUserBindState = false;

    /**
     * Holds one of the BIND_STATE_* values and is read and written by getUserBindState and
     * setUserBindState. It is forced back to BIND_STATE_NONE by clear and by any setWebSocketState
     * call other than CONNECTED.
     */
    private static int sBindState = BIND_STATE_NONE; // 绑定状态

    /**
     * Holds one of the WEB_SOCKET_STATE_* values.
     */
    private static int sWebSocketState = WEB_SOCKET_STATE_NONE; // 长连接状态 ：1，刚进app时未连接控制器不开启长连接。2，开启后回调获取设备信息但未获取到。3，获取到设备信息。 5，断开连接后

    private static boolean sBatteryTooLow = false;// 电池电量是否过低

    /**
     * Read and written through getBatteryState and setBatteryState.
     */
    private static boolean sBatteryLowerThan20 = false;// 电量是否低于20%

    private static StateBean2 sStateBean;//设备信息


    private static BatteryInfoBean2 sBatteryInfoBean;//电池状态

    private static ControllerInfoBean2 sControllerInfoBean;//固件信息

    /**
     * No setter exists in this class, so showWifiMagnitude keeps returning true.
     */
    private static boolean sShowWifiMagnitude = true;//显示信号强度

    public static boolean isBatteryTooLow() {
        return sBatteryTooLow;
    }

    public static void setBatteryTooLow(boolean batteryTooLow) {
        sBatteryTooLow = batteryTooLow;
    }

    public static CamBuddyController getController() {
        if (sController == null) {
            // Selects controller index 0 on the shared ControllerManager, then casts the result,
            // so the cast fails if that manager does not hand back a CamBuddyController.
            ControllerManager manager = ControllerManager.getInstance();
            manager.setController(0);
            sController = (CamBuddyController) manager.getController();
        }
        return sController;
    }

    public static CamBuddyCallback getCallback() {
        // Caches the callback singleton so later calls skip getInstance; removeCallback clears
        // this cache.
        if (sCallback == null) {
            sCallback = CamBuddyCallback.getInstance();
        }
        return sCallback;
    }

    public static void removeController() {
        sController = null;
    }

    public static void removeCallback() {
        sCallback = null;
    }

    /**
     * 获取当前wifi名称，去掉两端引号；无法获取时返回null
     */
    public static String getCurrentWifi() {
        String ssid = null;
        // AppContext.context must already be set, or this call fails before any SSID is read.
        WifiManager mWifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        ssid = mWifiInfo.getSSID();

        // Android reports a UTF-8 SSID wrapped in double quotes, so the first and last characters
        // are dropped; for example, a quoted five-character value such as "Net" with its quotes
        // becomes Net. A value of two or fewer characters yields null.
        if (!TextUtils.isEmpty(ssid) && ssid.length() > 2)
            ssid = ssid.substring(1, ssid.length() - 1);
        else
            ssid = null;


        return ssid;
    }

    /**
     * 是否是cambuddy
     */
    public static boolean isCamBuddyWifi(String wifi) {
        // A null name is not a device network; otherwise either marker may appear anywhere in the
        // name, case-sensitively.
        if (wifi == null) {
            return false;
        }
        return wifi.contains("CamBuddy") || wifi.contains("CBPro");
    }

    /**
     * 是否是当前连接的cambuddy
     */
    public static boolean isCurrentWifiCamBuddy() {
        // Applies the same two-marker test as isCamBuddyWifi, with an empty or null SSID counted
        // as a miss.
        String ssid = getCurrentWifi();
        if (TextUtils.isEmpty(ssid)) {
            return false;
        } else {
            if (ssid.contains("CamBuddy") || ssid.contains("CBPro")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断该名称是否与本地所绑定的一致
     */
    public static boolean isMatched(String labelName) {
        // getLocalBindList never returns null, so only an empty table skips the loop. isSecondBind
        // is never changed, so a name with no exact label match falls through to false.
        ArrayList<ProductBindBean> bindInfos = getLocalBindList();

        boolean isSecondBind = false;
        if (bindInfos != null && bindInfos.size() > 0) {
            for (int i = 0; i < bindInfos.size(); i++) {
                ProductBindBean info = bindInfos.get(i);
                String label = info.getProductLabel();
                if (TextUtils.equals(label, labelName)) {
                    return true;
                }
            }
        }
        return isSecondBind;
    }

    /**
     * 检查当前连接上wifi是否能用
     */
    public static boolean checkCurrentWifi() {
        boolean needCheckBind = false;
        String ssid = getCurrentWifi();

        // Returns false early unless the SSID is present and carries either marker.
        if (TextUtils.isEmpty(ssid) || !(ssid.contains("CamBuddy") || ssid.contains("CBPro"))) {
            return needCheckBind;
        }
        // An empty token, or the literal text "null" stored as the token, counts as logged out.
        if (TextUtils.isEmpty(UserInfoManager.getmUserInfo().getmSelvetroToken())
                || TextUtils.equals("null", UserInfoManager.getmUserInfo().getmSelvetroToken())) {
            //判断用户的登录wifi为未登入状态不进行操作
            return needCheckBind;
        }


        ArrayList<ProductBindBean> bindinfos = getLocalBindList();

        if (bindinfos == null) {
            return needCheckBind;
        }

        // Returns true only when a stored record's product label equals the SSID exactly, for
        // example an SSID with a marker that was bound earlier.
        boolean isBind = false;
        for (int i = 0; i < bindinfos.size(); i++) {
            ProductBindBean info = bindinfos.get(i);
            if (TextUtils.equals(info.getProductLabel(), ssid)) {
                isBind = true;
                break;
            }
        }

        //第二次wifi连接
        if (isBind) {
            needCheckBind = true;
        }
        return needCheckBind;
    }


    /**
     * Same flow as checkCurrentWifi, but it accepts only the first marker. An SSID carrying just
     * the second marker returns false here even when it is bound and the user is logged in.
     */
    public static boolean checkCurrentWifiFirst() {
        boolean needCheckBind = false;
        String ssid = getCurrentWifi();

        if (TextUtils.isEmpty(ssid) || !ssid.contains("CamBuddy")) {
            return needCheckBind;
        }
        if (TextUtils.isEmpty(UserInfoManager.getmUserInfo().getmSelvetroToken())
                || TextUtils.equals("null", UserInfoManager.getmUserInfo().getmSelvetroToken())) {
            //判断用户的登录wifi为未登入状态不进行操作
            return needCheckBind;
        }


        ArrayList<ProductBindBean> bindinfos = getLocalBindList();

        if (bindinfos == null) {
            return needCheckBind;
        }

        boolean isBind = false;
        for (int i = 0; i < bindinfos.size(); i++) {
            ProductBindBean info = bindinfos.get(i);
            if (TextUtils.equals(info.getProductLabel(), ssid)) {
                isBind = true;
                break;
            }
        }

        //第二次wifi连接
        if (isBind) {
            needCheckBind = true;
        }
        return needCheckBind;
    }

    /**
     * 是不是第一版本
     */
    public static boolean isFirst() {
        // Tests only the first marker and ignores bind records, so an unbound device network still
        // returns true.
        String ssid = getCurrentWifi();
        if (!TextUtils.isEmpty(ssid) && ssid.contains("CamBuddy")) {
            return true;
        }
        return false;
    }

    /**
     * 是不是第二版本
     */
    public static boolean isSecond() {
        boolean isSecond = false;
        String ssid = getCurrentWifi();
        if (!TextUtils.isEmpty(ssid) && ssid.contains("CBPro")) {
            isSecond = true;
        }
        if (isSecond) {
            // A second-marker SSID counts only when a stored bind label matches it exactly.
            // Otherwise the user sees a long toast and the method returns false. An SSID holding
            // both markers can make isFirst and isSecond both true.
            ArrayList<ProductBindBean> bindInfos = getLocalBindList();
            for (int i = 0; i < bindInfos.size(); i++) {
                ProductBindBean info = bindInfos.get(i);
                String label = info.getProductLabel();
                if (TextUtils.equals(label, ssid)) {
                    return true;
                }
            }
            ToastUtil.longToast("当前二代小侣尚未配对!");
            return false;
        }
        return false;
    }

    /**
     * 获取控制器版本号
     */
    public static int getHardwareVercode() {
        // -1 means no firmware info is cached yet, either because no bean was set or because it
        // has no detail section.
        int versionCode = -1;
        ControllerInfoBean2 infoBean = getControllerInfoBean();
        if (infoBean != null) {
            ControllerInfoBean2.DetailBean detail = infoBean.getDetail();
            if (detail != null) {
                versionCode = detail.getVercode();
            }
        }
        return versionCode;
    }


    public static int getLost() {
        return sLost;
    }

    public static void setLost(int lost) {
        CamBuddyManager.sLost = lost;
    }

    public static boolean showWifiMagnitude() {
        return sShowWifiMagnitude;
    }

    public static boolean getBatteryState() {
        return sBatteryLowerThan20;
    }

    public static void setBatteryState(boolean batteryState) {
        sBatteryLowerThan20 = batteryState;
    }

    public static ArrayList<ProductBindBean> getLocalBindList() {

        // Builds a new list from every database row and logs each one, so callers can change the
        // returned list without touching the stored rows.
        ArrayList<ProductBindBean> binds = new ArrayList<>();

        List<ProductBindBean> all = DbProductBindManager.INSTANCE.getAll();

        for (int i = 0; i < all.size(); i++) {
            ProductBindBean bind = all.get(i);
            Log.e("Cambuddymanager", bind.getProductLabel() + ";" + bind.getBindTime() + ";" + bind.getVerName() + ";" + bind.getVerCode());
            binds.add(bind);
        }
        return binds;


    }

    public static int getUserBindState() {
        return sBindState;
    }

    public static void setUserBindState(int userBindState) {
        CamBuddyManager.sBindState = userBindState;
    }

    public static int getWebSocketState() {
        return sWebSocketState;
    }

    public static StateBean2 getStateBean() {
        return sStateBean;
    }

    public static void setStateBean(StateBean2 stateBean) {
        sStateBean = stateBean;
    }


    public static void setWebSocketState(int webSocketState) {
        sWebSocketState = webSocketState;
        // Any state other than CONNECTED resets the bind state; for example, BREAK_TMP turns a
        // SUCCESS bind back into NONE. Setting CONNECTED leaves the existing bind state as it is.
        if (webSocketState != WEB_SOCKET_STATE_CONNECTED) {
            setUserBindState(BIND_STATE_NONE);
        }
    }


    public static ControllerInfoBean2 getControllerInfoBean() {
        return sControllerInfoBean;
    }

    public static void setControllerInfoBean(ControllerInfoBean2 controllerInfoBean) {
        sControllerInfoBean = controllerInfoBean;
    }

    public static void setBatterInfo(BatteryInfoBean2 batterInfoBean) {
        sBatteryInfoBean = batterInfoBean;
    }

    public static BatteryInfoBean2 getBatteryInfoBean() {
        return sBatteryInfoBean;
    }

    /**
     * Resets device data and states, but keeps the session id, the last loss value, and the cached
     * controller and callback.
     */
    public static void clear() {
        sBatteryInfoBean = null;
        sControllerInfoBean = null;
        sStateBean = null;
        sBatteryTooLow = false;
        sBatteryLowerThan20 = false;
        sBindState = BIND_STATE_NONE;
        sWebSocketState = WEB_SOCKET_STATE_NONE;
    }

    public static boolean deleteLocalBindInfoByDeviceId(String deviceId) {
        // Deletes every bind row whose product_label equals deviceId through a parameterized where
        // clause, and reports true when at least one row was removed.
        int delete = DbProductBindManager.INSTANCE.delete("product_label = ?", new String[]{deviceId});
        MyLog.i("ljp", "    deleteLocalBindInfoByDeviceId  " + deviceId + "  " + delete);
        return delete > 0;
    }

}
