/*
 * Turns JSON text messages from the device socket into listener callbacks and EventBus events.
 * handleMessage parses each message with Jackson into a map, switches on its "id" field, reads the
 * "result" and "detail" fields, and builds a Bundle, beans or a map for the matching listener.
 * Most listeners sit in single fields, so each setter replaces the previous one. Push-back
 * listeners live in a list and may be many, and settings results also go to a list. Messages whose
 * listener is unset are dropped, so a listener must be registered before its reply arrives. State,
 * battery and controller-info messages are parsed whole with Gson, posted as sticky events and
 * also stored in CamBuddyManager, so later subscribers still see the last value.
 */
package com.selvetro.joopic.controller.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;
import com.selvetro.joopic.controller.listeners.PhotoAccessListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.BindEvent;
import com.selvetro.joopic.events.ControllerInfoEvent;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.bean.ConfigBean;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.bean.ImageBean;
import com.selvetro.joopic.ui.bean.SettingBean;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.bean.controller.BindBean2;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;

public class CamBuddyCallback implements ListenerCtrlr {


    /**
     * The one shared instance, created lazily by getInstance and then returned to every caller.
     */
    private static CamBuddyCallback instance;
    /**
     * Compared with each message's "result" field. Several cases compare with the literal "ok"
     * instead, which is the same text.
     */
    public static final String RESULT_OK = "ok";

    private MyLogger log = MyLogger.getLogger(CamBuddyCallback.class.getSimpleName());
    /**
     * One Jackson mapper shared by every handleMessage call. Nested JSON objects come back as
     * LinkedHashMap, which extends HashMap, so the HashMap casts on "detail" values hold. Arrays
     * come back as ArrayList, and numbers as Integer, or Long when too large for an int.
     */
    private final static ObjectMapper mObjectMapper = new ObjectMapper();

    private ActionListener.OnShootListener shootListener;
    private ActionListener.OnVideoListener mVideoListener;

    private ActionListener.OnZoomListener zoomListener;
    private ActionListener.OnFocusListener focusListener;
    private PhotoAccessListener.OnGetExifListener getExifListener;

    private PhotoAccessListener.OnGetFoldersListener getFoldersListener;
    private PhotoAccessListener.OnGetPhotoListListener getPhotoListListener;
    private PhotoAccessListener.OnDeletePhotoListener deletePhotoListener;

    private ConfigListener.OnGetSettingsListener getSettingsListener;
    private ConfigListener.OnGetShootParamsListener getShootParamsListener;
    private ConfigListener.OnSetShootParamsListener setShootParamsListener;
    private ConfigListener.OnSetSettingListener setSettingListener;

    private ActionListener.OnLaserTriggerListener laserTriggerListener;
    private ActionListener.OnLightTriggerListener lightTriggerListener;
    private ActionListener.OnSoundTriggerListener soundTriggerListener;
    private ActionListener.OnRegularShootListener regularShootListener;

    private ConfigListener.OnApSettingListener apSettingListener;
    private ConfigListener.OnBindListener bindListener;

    private StateListener.OnLightValueListener lightValueListener;
    private StateListener.OnSoundValueListener soundValueListener;

    private StateListener.OnWebSocketStateChangeListener webSocketStateChangeListener;

    /**
     * Holds the listener last given through setPushBackListener, so that setter can find it in
     * mPushBackListeners and take it out when it is replaced.
     */
    private PhotoAccessListener.OnPushBackListener pushBackListener;

    /**
     * Every push-back listener, including the one in pushBackListener. Each pushback message is
     * delivered to all of them in insertion order.
     */
    private ArrayList<PhotoAccessListener.OnPushBackListener> mPushBackListeners = new ArrayList<>();

    private ActionListener.OnLiveViewListener liveViewListener;


    private StateListener.OnCameraStateChangeListener mOnCameraStateChangeListener;

    private ConfigListener.OnSyncDateTimeListener mOnSyncDateTimeListener;

    private ActionListener.OnBulbShootListener mOnBulbShootListener;

    /**
     * Settings listeners called on each "settings" message before getSettingsListener.
     * getSettingsListener is skipped when it is also in this list, so it is never called twice for
     * one message.
     */
    private ArrayList<ConfigListener.OnGetSettingsListener> mListeners = new ArrayList<>();

    private DeviceConfigListener.InitStateListener mInitStateListener;

    /**
     * Private so that instances come only from getInstance.
     */
    private CamBuddyCallback() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating one.
     */
    public static CamBuddyCallback getInstance() {
        if (instance == null) {
            synchronized (CamBuddyCallback.class) {
                if (instance == null) {
                    instance = new CamBuddyCallback();
                }
            }
        }
        return instance;
    }

    /**
     * This one listener serves both the "apsetting" reply (success flag) and the "apsinfo" reply
     * (Wi-Fi list).
     */
    @Override
    public void setApSettingListener(ConfigListener.OnApSettingListener apSettingListener) {
        this.apSettingListener = apSettingListener;
    }

    /**
     * camera state listener
     *
     * @param cameraStateListener
     */
    public void setCameraStateListener(StateListener.OnCameraStateChangeListener cameraStateListener) {
        // Receives each "camera" message as a boolean that is true only when its result is "ok".
        mOnCameraStateChangeListener = cameraStateListener;
    }

    @Override
    public void setBindListener(ConfigListener.OnBindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void setGetSettingsListener(ConfigListener.OnGetSettingsListener getSettingsListener) {
        this.getSettingsListener = getSettingsListener;
    }

    @Override
    public void setGetShootParamsListener(ConfigListener.OnGetShootParamsListener getShootParamsListener) {
        this.getShootParamsListener = getShootParamsListener;
    }

    @Override
    public void setSetSettingListener(ConfigListener.OnSetSettingListener setSettingListener) {
        this.setSettingListener = setSettingListener;
    }

    @Override
    public void setSetShootParamsListener(ConfigListener.OnSetShootParamsListener setShootParamsListener) {
        this.setShootParamsListener = setShootParamsListener;
    }

    @Override
    public void setDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener deletePhotoListener) {
        this.deletePhotoListener = deletePhotoListener;
    }

    @Override
    public void setGetExifListener(PhotoAccessListener.OnGetExifListener getExifListener) {
        this.getExifListener = getExifListener;
    }

    @Override
    public void setGetFoldersListener(PhotoAccessListener.OnGetFoldersListener getFoldersListener) {
        this.getFoldersListener = getFoldersListener;
    }

    @Override
    public void setGetPhotoListListener(PhotoAccessListener.OnGetPhotoListListener getPhotoListListener) {
        this.getPhotoListListener = getPhotoListListener;
    }

    /**
     * Swaps the interface-set push-back listener inside the shared list. The old one is removed
     * first, so replacing it does not leave it receiving callbacks. Passing null only clears it
     * and adds nothing, because null entries would break the pushback loops.
     */
    @Override
    public void setPushBackListener(PhotoAccessListener.OnPushBackListener pushBackListener) {
        mPushBackListeners.remove(this.pushBackListener);
        this.pushBackListener = pushBackListener;
        if (pushBackListener != null) {
            setOnPushBackListener(pushBackListener);
        }
    }

    @Override
    public void setLightValueListener(StateListener.OnLightValueListener lightValueListener) {
        this.lightValueListener = lightValueListener;
    }

    @Override
    public void setSoundValueListener(StateListener.OnSoundValueListener soundValueListener) {
        this.soundValueListener = soundValueListener;
    }

    /**
     * Adds only when absent, so registering the same listener twice still gives one callback per
     * message. There is no null check here. Callers must pass a non-null listener, since the
     * pushback loops call every element.
     */
    public void setOnPushBackListener(PhotoAccessListener.OnPushBackListener listener) {
        if (!mPushBackListeners.contains(listener)) {
            mPushBackListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not in the list does nothing. The pushBackListener field is left
     * as it is even when the removed listener is the one it holds.
     */
    public void rmOnPushBackListener(PhotoAccessListener.OnPushBackListener listener) {
        if (mPushBackListeners.contains(listener)) {
            mPushBackListeners.remove(listener);
        }
    }


    @Override
    public void setWebSocketStateChangeListener(StateListener.OnWebSocketStateChangeListener stateChangeListener) {
        webSocketStateChangeListener = stateChangeListener;
    }

    @Override
    public void setLightTriggerListener(ActionListener.OnLightTriggerListener lightTriggerListener) {
        this.lightTriggerListener = lightTriggerListener;
    }

    @Override
    public void setLaserTriggerListener(ActionListener.OnLaserTriggerListener laserTriggerListener) {
        this.laserTriggerListener = laserTriggerListener;
    }

    @Override
    public void setRegularShootListener(ActionListener.OnRegularShootListener regularShootListener) {
        this.regularShootListener = regularShootListener;
    }

    @Override
    public void setSoundTriggerListener(ActionListener.OnSoundTriggerListener soundTriggerListener) {
        this.soundTriggerListener = soundTriggerListener;
    }

    @Override
    public void setZoomListener(ActionListener.OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public void setFocusListener(ActionListener.OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void setShootListener(ActionListener.OnShootListener shootListener) {
        this.shootListener = shootListener;
    }

    @Override
    public void setLiveViewListener(ActionListener.OnLiveViewListener liveViewListener) {
        this.liveViewListener = liveViewListener;

        // The UDP live-view receiver gets the same listener, so it and the "liveview" case here
        // report to one object.
        LiveViewRecvUdpModule.setLiveViewListener(liveViewListener);
    }

    /**
     * websocket状态改变
     *
     * @param code
     */
    public void updateSocketStatus(int code) {
        // Passes the socket status code through unchanged. Nothing happens while no listener is
        // set.
        if (webSocketStateChangeListener != null) {
            log.e("ws onClose...2222");
            webSocketStateChangeListener.onWebSocketState(code);
        }
    }

    public void setDateTimeListener(ConfigListener.OnSyncDateTimeListener onSyncDateTimeListener) {
        mOnSyncDateTimeListener = onSyncDateTimeListener;
    }

    public void setBulbShootListener(ActionListener.OnBulbShootListener onBulbShootListener) {
        mOnBulbShootListener = onBulbShootListener;
    }

    public void setVideoListener(ActionListener.OnVideoListener videoListener) {
        this.mVideoListener = videoListener;
    }

    public void setInitStateListener(DeviceConfigListener.InitStateListener l) {
        mInitStateListener = l;
    }

    /**
     * 接收套接字消息进行 回调触发监听事件
     *
     * @param msgText
     */
    public void handleMessage(final String msgText) {
        // Only IOException is caught below. That covers malformed JSON from Jackson and an unknown
        // live-view host from InetAddress. A missing "id", a missing "detail" where one is read,
        // or a field of an unexpected type throws out of this method to the caller.
        log.e("从小侣接受到的信息是--->" + msgText);
        try {
            // Gson is used only by the cases that map the whole message text onto a bean class:
            // bind, controllerinfo, state, batterylevel, initstate and getinitstate.
            Gson gson = new Gson();
            // The whole message must be a JSON object. Its top-level keys ("id", "result",
            // "detail" and a few others) are read per case below.
            HashMap<String, Object> objMap = cast(mObjectMapper.readValue(msgText, HashMap.class));

            String cmd = (String) objMap.get("id");
            // Switching on a null String throws NullPointerException, so a message without "id"
            // ends the call with an exception rather than reaching the default branch.
            switch (cmd) {
                case "shoot": {
                    // The Bundle keys below are what the shoot listener reads. They are filled
                    // even on failure, so the listener always gets the same key set.
                    Bundle bundle = new Bundle();

                    String result = (String) objMap.get("result");
                    boolean ok = TextUtils.equals(RESULT_OK, result);

                    HashMap<String, Object> detail = cast(objMap.get("detail"));
                    String photoUrlRel = null;
                    String photoName = null;
                    String previewUrl = null;
                    String savUrl = null;
                    String thumbUrl = null;
                    int size = 0;
                    // Detail is read only on success. On failure every string stays null and
                    // filesize stays 0, and only "ok"=false tells the listener what happened.
                    if (ok) {
                        photoUrlRel = (String) detail.get("filedir");
                        photoName = (String) detail.get("filename");
                        previewUrl = (String) detail.get("reviewurl");
                        savUrl = (String) detail.get("downloadurl");
                        size = (Integer) detail.get("filesize");
                        // The JPEG download link is optional. When it is absent, "jpeg_url" is put
                        // as null.
                        if (detail.containsKey("downloadurl_jpeg")) {
                            thumbUrl = (String) detail.get("downloadurl_jpeg");
                        }
                    }
                    bundle.putBoolean("ok", ok);
                    bundle.putString("photo_dir", photoUrlRel);
                    bundle.putString("photo_name", photoName);
                    bundle.putString("review_url", previewUrl);
                    bundle.putString("download_url", savUrl);
                    bundle.putInt("filesize", size);
                    bundle.putString("jpeg_url", thumbUrl);

                    if (shootListener != null) {
                        shootListener.onShoot(bundle);
                    }
                    break;
                }

                case "setconfig": {
                    String result = (String) objMap.get("result");
                    // Only a successful reply is reported. A failed setconfig gives no callback at
                    // all.
                    if (TextUtils.equals(RESULT_OK, result)) {
                        if (setShootParamsListener != null) {
                            setShootParamsListener.onSetShootParams();
                        }
                    }
                    break;
                }

                case "getconfig": {
                    String result = (String) objMap.get("result");
                    boolean ok = TextUtils.equals(RESULT_OK, result);
                    ArrayList<ConfigBean> itemList = new ArrayList<>();
                    HashMap<String, Object> map = new HashMap<>();
                    // On failure the listener is still called below, with an empty map.
                    if (ok) {
                        HashMap<String, Object> detail = cast(objMap.get("detail"));
                        for (Map.Entry<String, Object> entry : detail.entrySet()) {
                            String cfgName = entry.getKey();
                            log.i("converting: " + entry.getKey());
                            // "inbulb" and "changedconfig" are not option descriptors, so their
                            // raw values are stored unchanged under their own names.
                            if (TextUtils.equals(cfgName, "inbulb")) {
                                map.put("inbulb", entry.getValue());
                            } else if (TextUtils.equals(cfgName, "changedconfig")) {
                                map.put("changedconfig", entry.getValue());
                            } else {
                                // Every other entry must be a map with path, label, type, value
                                // and choices, and it becomes a ConfigBean keyed by its name. The
                                // catch drops only the malformed entry and keeps converting the
                                // rest. For example, a string in place of the map is skipped,
                                // while its siblings still reach the listener.
                                try {
                                    HashMap<String, Object> sub = cast(entry.getValue());
                                    String path = (String) sub.get("path");
                                    String label = (String) sub.get("label");
                                    String type = (String) sub.get("type");
                                    String value = (String) sub.get("value");
                                    ArrayList choices = (ArrayList) sub.get("choices");
                                    ConfigBean item = new ConfigBean(cfgName, label, type, value, path, choices);
                                    itemList.add(item);
                                    map.put(cfgName, item);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        }
                    }

                    if (getShootParamsListener != null) {
                        getShootParamsListener.onGetShootParams(map);
                    }
                    break;
                }

                case "settings": {
                    String result = (String) objMap.get("result");
                    boolean ok = TextUtils.equals(RESULT_OK, result);
                    ArrayList<SettingBean> settings = new ArrayList<>();
                    // Each detail entry must itself be a map. Unlike getconfig there is no
                    // per-entry catch, so one malformed entry throws out of handleMessage.
                    if (ok) {
                        HashMap<String, Object> detail = cast(objMap.get("detail"));
                        for (Map.Entry<String, Object> entry : detail.entrySet()) {
                            String name = entry.getKey();
                            HashMap<String, Object> map = cast(entry.getValue());
                            String path = (String) map.get("path");
                            String label = (String) map.get("label");
                            String type = (String) map.get("type");
                            String value = (String) map.get("value");
                            ArrayList choices = (ArrayList) map.get("choices");
                            SettingBean setting = new SettingBean(path, label, type, value, choices);
                            settings.add(setting);
                        }
                    }

                    // The listeners get a map with "ok" (Boolean) and "settings" (a list of
                    // SettingBean). The list is empty when the result was not "ok".
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ok", ok);
                    map.put("settings", settings);

                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onGetSettings(map);
                    }
                    if (getSettingsListener != null && !mListeners.contains(getSettingsListener)) {
                        getSettingsListener.onGetSettings(map);
                    }

                    break;
                }

                case "bind": {
                    // The whole message text, not just "detail", is mapped onto BindBean2. It is
                    // posted as a normal event, so only subscribers registered at this moment
                    // receive it.
                    BindBean2 bindBean = gson.fromJson(msgText, BindBean2.class);
                    EventBus.getDefault().post(new BindEvent(bindBean));
                    break;
                }

                case "controllerinfo": {
                    ControllerInfoBean2 controllerInfoBean = gson.fromJson(msgText, ControllerInfoBean2.class);
                    // Posted sticky and kept in CamBuddyManager, so a screen that subscribes later
                    // still gets the last controller info.
                    EventBus.getDefault().postSticky(new ControllerInfoEvent(controllerInfoBean));
                    CamBuddyManager.setControllerInfoBean(controllerInfoBean);
                    break;
                }

                case "apsetting": {
                    if (apSettingListener != null) {
                        String result = (String) objMap.get("result");
                        // "ok" maps to 1. Any other result, including a missing one, maps to 0.
                        if (TextUtils.equals(result, "ok")) {
                            apSettingListener.onApSetting(1);
                        } else {
                            apSettingListener.onApSetting(0);
                        }
                    }
                    break;
                }

                case "apsinfo": {
                    String result = (String) objMap.get("result");
                    boolean isok = TextUtils.equals(result, "ok");
                    if (apSettingListener != null) {

                        // detail.status must be an object whose keys are SSIDs and whose values
                        // are lists of two strings: security type, then signal strength. The
                        // LinkedHashMap casts match Jackson's output for nested objects. They also
                        // keep the Wi-Fi list in the order the device sent.
                        if (TextUtils.equals((String) objMap.get("result"), "ok")) {
                            LinkedHashMap<String, Object> detail = (LinkedHashMap<String, Object>) objMap.get("detail");
                            LinkedHashMap<String, Object> status = (LinkedHashMap<String, Object>) detail.get("status");
                            ArrayList<WifiBean> wifiList = new ArrayList<>();
                            Iterator<Map.Entry<String, Object>> iterator1 = status.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                WifiBean wifiBean = new WifiBean();
                                Map.Entry<String, Object> entry = iterator1.next();
                                wifiBean.ssid = entry.getKey();
                                List<String> value = (List<String>) entry.getValue();
                                wifiBean.securityType = value.get(0);
                                // The second element must be a numeric string. For example,
                                // "net1": ["x", "42"] gives ssid net1 and sigStrength 42. A
                                // numeric JSON value here, rather than a string, fails the String
                                // conversion and throws.
                                wifiBean.sigStrength = Integer.parseInt(value.get(1));
                                wifiList.add(wifiBean);
                                log.e(":::" + wifiBean.ssid + wifiBean.hasPwd() + wifiBean.sigStrength);
                            }

                            apSettingListener.onApInfo(wifiList);
                        }
                    }
                    break;
                }

                case "datetime": {
                    String result = (String) objMap.get("result");
                    boolean ok = TextUtils.equals(result, "ok");
                    if (mOnSyncDateTimeListener != null) {
                        mOnSyncDateTimeListener.onDateTime(ok);
                    }
                    break;
                }

                case "liveview": {
                    // Non-"ok" replies are ignored, so the listener hears nothing on failure.
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        HashMap detail = (HashMap) objMap.get("detail");
                        String status = (String) detail.get("status");
                        // Only "on" counts as started. Any other status, including a missing one,
                        // is treated as stopped.
                        boolean tmpBooleanIsStop = !TextUtils.equals("on", status);

                        if (!tmpBooleanIsStop) {
                            String host = (String) detail.get("host");
                            int port = (int) detail.get("port");
                            // Sends "liveview-begin" to the host and port named in the reply.
                            // Receiving is then started, and both happen before the listener is
                            // told live view is enabled. An unknown host throws
                            // UnknownHostException, which the IOException catch logs, and the
                            // listener is not notified.
                            LiveViewRecvUdpModule.send("liveview-begin", InetAddress.getByName(host), port);

                            LiveViewRecvUdpModule.startReceivingPackets();
                        }
                        if (liveViewListener != null) {
                            if (!tmpBooleanIsStop) {
                                liveViewListener.onLiveViewEnabled();
                            } else {
                                liveViewListener.onLiveViewDisabled();
                            }
                        }
                    }
                    break;
                }

                case "focusmode": {
                    String focusmode = (String) objMap.get("result");
                    log.e(focusmode);
                    // A null result gives no callback at all, while an unrecognised non-null mode
                    // is reported as manual.
                    if (focusmode != null && focusListener != null) {
                        // 0: manual, 1: auto
                        switch (focusmode) {
                            case "manual":
                                focusListener.onSetFocusMode(0);
                                break;
                            case "auto":
                                focusListener.onSetFocusMode(1);
                                break;
                            default:
                                focusListener.onSetFocusMode(0);
                                break;
                        }
                    }
                    break;
                }

                case "focus": {
                    log.e(objMap.get("result"));
                    if (focusListener != null) {
                        // The result string is forwarded as is, and may be null.
                        focusListener.onFocus((String) objMap.get("result"));
                    }
                    break;
                }

                case "focusframe": {
                    // Both focusframe and trimfocus call back only on "ok"; failures are silent.
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        if (focusListener != null) {
                            focusListener.onFocusFrame();
                        }
                    }
                    break;
                }

                case "trimfocus": {
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        if (focusListener != null) {
                            focusListener.onTrimFocus();
                        }
                    }
                    break;
                }

                case "zoom": {
                    // Here "result" carries the zoom value itself as a JSON integer, not "ok". A
                    // missing result throws NullPointerException on unboxing.
                    int zoomLength = (int) objMap.get("result");
                    if (zoomListener != null) {
                        zoomListener.onZoom(zoomLength);
                    }
                    break;
                }

                case "getexif": {
                    // "result" carries the EXIF text itself. It is forwarded even when null.
                    String exifinfo = (String) objMap.get("result");
                    if (getExifListener != null) {
                        getExifListener.onGetExif(exifinfo);
                    }
                    break;
                }

                case "folders": {
                    // detail maps each folder name to an integer, and one FolderBean is built per
                    // entry in detail's order. The listener is called only on "ok".
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        ArrayList<FolderBean> folderList = new ArrayList<>();
                        HashMap<String, Object> detail = cast(objMap.get("detail"));
                        for (Map.Entry<String, Object> entry : detail.entrySet()) {
                            folderList.add(new FolderBean(entry.getKey(), (Integer) entry.getValue()));
                        }
                        if (getFoldersListener != null) {
                            getFoldersListener.onGetFolders(folderList);
                        }
                    }
                    break;
                }

                case "imagelist": {
                    // detail must hold "directory", "start" and an "images" list of objects. The
                    // listener gets directory and start back so it can tell which page of which
                    // folder this list is.
                    ArrayList<ImageBean> photoList = new ArrayList<>();
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        HashMap<String, Object> detail = cast(objMap.get("detail"));
                        String directory = (String) detail.get("directory");
                        int start = (int) detail.get("start");
                        ArrayList<LinkedHashMap> images = cast(detail.get("images"));
                        log.f("directory : " + directory + " start : " + start);
                        // When "images" is absent, no listener call is made, even though the
                        // result was "ok".
                        if (images != null) {
                            log.f("photoList Cnt:" + images.size());
                            for (LinkedHashMap obj : images) {
                                ImageBean bean = new ImageBean();
                                // Each image object must have "filename", since the name is
                                // lower-cased below, and an integer "mtime". Missing either
                                // throws.
                                bean.setName((String) obj.get("filename"));
                                bean.setDownloadurl((String) obj.get("downloadurl"));
                                bean.setThumburl((String) obj.get("thumburl"));
                                bean.setTime((int) obj.get("mtime"));

                                // Jackson gives Integer for sizes that fit in an int and Long for
                                // larger ones, so both are accepted. Any other type, or a missing
                                // size, leaves the bean's size unset.
                                Object fileSize = obj.get("filesize");
                                if (fileSize instanceof Integer) {
                                    bean.setFileSize((Integer) fileSize);
                                }
                                if (fileSize instanceof Long) {
                                    bean.setFileSize((Long) fileSize);
                                }
                                // Type 1 (video) is chosen when the lower-cased name contains
                                // "mov", "mp4" or "avi" anywhere, not only as the extension. For
                                // example, "clip.MP4" becomes "clip.mp4" and gets 1, while "a.jpg"
                                // gets 0.
                                String fileName = bean.getName().toLowerCase();
                                if (fileName.contains("mov") || fileName.contains("mp4") || fileName.contains("avi")) {
                                    bean.setType(1);
                                } else {
                                    bean.setType(0);
                                }
                                // fileName is already lower-cased, so only the lower-case suffixes
                                // can match. For example, "IMG_1.CR2" becomes "img_1.cr2" and
                                // matches ".cr2".
                                boolean hasRaw = fileName.endsWith(".CR2")
                                        || fileName.endsWith(".NEF")
                                        || fileName.endsWith(".cr2")
                                        || fileName.endsWith(".nef")
                                        || fileName.endsWith(".crw")
                                        || fileName.endsWith(".CRW");

                                bean.setHasRaw(hasRaw);
                                // A raw file gets a viewable JPEG link. The dedicated JPEG
                                // download is preferred, with the review URL as fallback. If
                                // neither key is present, the link stays unset.
                                if (hasRaw) {
                                    if (obj.containsKey("downloadurl_jpeg")) {
                                        bean.setJpegUrl((String) obj.get("downloadurl_jpeg"));
                                    } else if (obj.containsKey("reviewurl")) {
                                        bean.setJpegUrl((String) obj.get("reviewurl"));
                                    }
                                }

                                photoList.add(bean);
                            }

                            if (getPhotoListListener != null) {
                                getPhotoListListener.onGetPhotoList(directory, start, photoList);
                            }

                        }
                    }
                    break;
                }

                case "deleteimage": {
                    if (deletePhotoListener != null) {
                        if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                            deletePhotoListener.onDeletePhoto(true);
                        } else {
                            deletePhotoListener.onDeletePhoto(false);
                        }
                    }
                    break;
                }

                case "pushback": {
                    // With no push-back listeners, the message is dropped before any of its fields
                    // are read.
                    if (mPushBackListeners.size() == 0) break;

                    if (objMap.containsKey("detail")) {
                        HashMap<String, Object> detail = cast(objMap.get("detail"));

                        String result = (String) objMap.get("result");
                        // A non-null result other than "ok" reports an error to every listener and
                        // ends this case. A null result is treated like success and falls through
                        // to the status and url handling.
                        if (result != null) {
                            if (!TextUtils.equals(result, "ok")) {
                                for (int i = 0; i < mPushBackListeners.size(); i++) {
                                    mPushBackListeners.get(i).onPushBackError();
                                }
                                break;
                            }
                        }

                        if (detail != null) {
                            String status = (String) detail.get("status");
                            // "on" and "off" trigger their callbacks; any other status triggers
                            // neither.
                            if (TextUtils.equals(status, "on")) {
                                log.e("push back on...");
                                for (int i = 0; i < mPushBackListeners.size(); i++) {
                                    mPushBackListeners.get(i).onPushBackOn();
                                }
                            } else if (TextUtils.equals(status, "off")) {
                                for (int i = 0; i < mPushBackListeners.size(); i++) {
                                    mPushBackListeners.get(i).onPushBackOff();
                                }
                            }
                        }
                        // The pushed URL sits at the top level of the message, beside "detail",
                        // and is delivered to every listener.
                        if (objMap.containsKey("url")) {
                            for (int i = 0; i < mPushBackListeners.size(); i++) {
                                String url = (String) objMap.get("url");
                                mPushBackListeners.get(i).onPushBack(url);
                            }
                        }
                    } else {
                        // A message without "detail" carries only a top-level "reviewurl". It is
                        // passed to every listener, and may be null.
                        String reviewurl = (String) objMap.get("reviewurl");
                        for (int i = 0; i < mPushBackListeners.size(); i++) {
                            mPushBackListeners.get(i).onPushBack(reviewurl);
                        }
                    }
                    break;
                }

                case "sound": {
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        if (soundTriggerListener != null) {
                            HashMap<String, String> detail = cast(objMap.get("detail"));
                            // The status is compared ignoring case. Anything but "on", including a
                            // missing status, reports disabled. Non-"ok" replies are ignored, and
                            // the lighting and laser cases below follow the same rule.
                            if ("on".equalsIgnoreCase(detail.get("status"))) {
                                soundTriggerListener.onSoundTriggerEnabled();
                            } else {
                                soundTriggerListener.onSoundTriggerDisabled();
                            }
                        }
                    }
                    break;
                }

                case "lighting": {
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        if (lightTriggerListener != null) {
                            HashMap<String, String> detail = cast(objMap.get("detail"));
                            if ("on".equalsIgnoreCase(detail.get("status"))) {
                                lightTriggerListener.onLightingTriggerEnabled();
                            } else {
                                lightTriggerListener.onLightingTriggerDisabled();
                            }
                        }
                    }
                    break;
                }

                case "laser": {
                    if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                        if (laserTriggerListener != null) {
                            HashMap<String, String> detail = cast(objMap.get("detail"));
                            if ("on".equalsIgnoreCase(detail.get("status"))) {
                                laserTriggerListener.onLaserTriggerEnabled();
                            } else {
                                laserTriggerListener.onLaserTriggerDisabled();
                            }
                        }
                    }
                    break;
                }

                case "intervalshoot": {
                    // Unlike the other triggers, a non-"ok" reply here is reported, through
                    // onRegularShootError.
                    if (regularShootListener != null) {
                        if (TextUtils.equals("ok", (String) objMap.get("result"))) {
                            HashMap<String, Object> detail = cast(objMap.get("detail"));
                            int shootcount = (int) detail.get("shootcount");
                            Object duration = detail.get("duration");
                            // On every "ok" reply, the shot count and duration are reported, with
                            // -1 when the device sent no duration. shootcount must be present, or
                            // unboxing throws.
                            regularShootListener.onRegularShootEnabled(shootcount, duration != null ? (int) duration : -1);
                            // An "off" status adds a disabled call after the enabled call above,
                            // so the listener first receives the final counts and then the stop.
                            if ("off".equalsIgnoreCase((String) detail.get("status"))) {
                                regularShootListener.onRegularShootDisabled();
                            }
                        } else {
                            regularShootListener.onRegularShootError();
                        }
                    }
                    break;
                }

                case "state": {
                    // The whole message is mapped onto StateBean2, posted sticky and stored in
                    // CamBuddyManager, so later readers see the latest camera state.
                    StateBean2 stateBean2 = gson.fromJson(msgText, StateBean2.class);
                    StateEvent stateEvent = new StateEvent(stateBean2);
                    EventBus.getDefault().postSticky(stateEvent);
                    log.e("state--->" + (stateBean2 != null ? stateBean2.toString() : "null!!!"));

                    CamBuddyManager.setStateBean(stateBean2);
                    break;
                }

                case "batterylevel": {
                    // Handled the same way as "state": sticky event plus a copy stored in
                    // CamBuddyManager.
                    BatteryInfoBean2 batteryInfoBean = gson.fromJson(msgText, BatteryInfoBean2.class);
                    EventBus.getDefault().postSticky(new BatteryEvent(batteryInfoBean));
                    CamBuddyManager.setBatterInfo(batteryInfoBean);
                    break;
                }

                case "envsound": {
                    if (TextUtils.equals((String) objMap.get("result"), "ok")) {
                        if (soundValueListener != null) {
                            HashMap detail = (HashMap) objMap.get("detail");
                            int value = 0;
                            // A reply without "value" is reported as 0. Non-"ok" replies are
                            // ignored, and envlight below works the same way.
                            if (detail.containsKey("value")) {
                                value = (int) detail.get("value");
                            }
                            soundValueListener.onSoundPushed(value);
                        }
                    }
                    break;
                }

                case "envlight": {
                    if (TextUtils.equals((String) objMap.get("result"), "ok")) {
                        if (lightValueListener != null) {
                            HashMap<String, Object> detail = cast(objMap.get("detail"));
                            int value = 0;
                            if (detail.containsKey("value")) {
                                value = (int) detail.get("value");
                            }
                            lightValueListener.onLightPushed(value);
                        }
                    }
                    break;
                }

                case "bulbshoot": {
                    // detail is read before the result is checked, so the error branch below can
                    // still use its "error" text.
                    HashMap<String, Object> detail = (HashMap<String, Object>) objMap.get("detail");
                    if (TextUtils.equals((String) objMap.get("result"), "ok")) {
                        // A "status" key means the shutter was opened or closed. Opening calls
                        // onBulbShootEnabled with null URLs and size 0, and closing calls
                        // onBulbShootDisabled.
                        if (detail.containsKey("status")) {
                            boolean on = TextUtils.equals((String) detail.get("status"), "on");
                            if (on) {
                                if (mOnBulbShootListener != null) {
                                    LogUtil.e("bulbshoot", "B快门打开正常,开始计时....-->from 小侣 服务器返回");
                                    mOnBulbShootListener.onBulbShootEnabled(null, null, null, null, null, 0);
                                }
                            } else {
                                if (mOnBulbShootListener != null) {
                                    LogUtil.e("bulbshoot", "B快门关闭正常....-->from 小侣 服务器返回");
                                    mOnBulbShootListener.onBulbShootDisabled();
                                }
                            }

                        } else {
                            // No status means the exposure finished and produced a file, so the
                            // file's URLs, directory, name and size are passed on. The JPEG link
                            // is optional and stays null when absent.
                            if (mOnBulbShootListener != null) {
                                String jpegUrl = null;
                                if (detail.containsKey("downloadurl_jpeg")) {
                                    jpegUrl = (String) detail.get("downloadurl_jpeg");
                                }
                                mOnBulbShootListener.onBulbShootEnabled((String) detail.get("reviewurl"),
                                        jpegUrl,
                                        (String) detail.get("downloadurl"),
                                        (String) detail.get("filedir"),
                                        (String) detail.get("filename"),
                                        (Integer) detail.get("filesize"));
                            }
                        }

                    } else {

                        if (mOnBulbShootListener != null) {
                            LogUtil.e("bulbshoot", "B快门错误....-->from 小侣 服务器返回");
                            // The device's "error" text is used when detail exists; otherwise a
                            // fixed fallback message is used.
                            mOnBulbShootListener.onBulbShootError(detail != null ? (String) detail.get("error") : "B快门错误!");
                        }
                    }
                    break;
                }

                case "camera": {
                    String result = (String) objMap.get("result");
                    if (mOnCameraStateChangeListener != null) {
                        // True only when the result is "ok"; any other or missing result reports
                        // false.
                        mOnCameraStateChangeListener.onCameraState(TextUtils.equals(result, RESULT_OK));
                    }
                    break;
                }

                case "video": {
                    if (mVideoListener != null) {
                        String result = (String) objMap.get("result");
                        HashMap<String, Object> detail = (HashMap<String, Object>) objMap.get("detail");
                        // detail must be present whenever a video listener is set, or this line
                        // throws.
                        String status = (String) detail.get("status");
                        if (TextUtils.equals(result, "ok")) {
                            if (TextUtils.equals(status, "on")) {
                                //视频录制已经开始
                                mVideoListener.onVideoEnabled();
                            } else if (TextUtils.equals(status, "off")) {
                                //视频录制已经结束
                                mVideoListener.onVideoDisabled();
                            }
                        } else if (TextUtils.equals(result, "error")) {
                            // For an "error" result, the status text is passed as the error
                            // description. Results other than "ok" and "error" give no callback.
                            mVideoListener.onVideoError(status);
                            log.e("video error:" + status);
                        }
                    } else {
                        log.e("video listener is null!!!!!!!!!!!!!!!!!!!!!!!!");
                    }
                    break;
                }


                case "initstate": {
                    // Both init-state replies map the whole message onto their result classes. The
                    // first callback argument is always null here.
                    CmdResult setInitRet = gson.fromJson(msgText, CmdResult.class);
                    if (mInitStateListener != null) {
                        mInitStateListener.onSetInitStateResult(null, setInitRet);
                    }
                    break;
                }

                case "getinitstate": {
                    InitStateResult getInitRet = gson.fromJson(msgText, InitStateResult.class);
                    if (mInitStateListener != null) {
                        mInitStateListener.onGetInitStateResult(null, getInitRet);
                    }
                    break;
                }

                default:
                    // Unknown ids are only logged, so new commands are dropped until a case is
                    // added.
                    log.e("no matches for cmd input, input cmd is:" + cmd);
                    break;
            }
        } catch (IOException e) {
            // Parsing stops at the first failure, and no listener is called for that message.
            log.e("callback error--->" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * An unchecked cast whose target type is inferred from the assignment. A wrong type fails with
     * ClassCastException at the caller's assignment or first use, not inside this method.
     */
    public static <T> T cast(Object obj) {
        return (T) obj;
    }


}
