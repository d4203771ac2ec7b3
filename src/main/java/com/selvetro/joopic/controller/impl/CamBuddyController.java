/*
 * Sends camera-control commands as small JSON messages over a websocket and hands every incoming
 * text message to a shared callback. Each public command method builds a HashMap with an "id" key
 * and its parameters, then calls send(). send() picks one of two websocket client libraries by
 * mUseJavaWebSocket, turns the map into JSON with mapToJsonString, and transmits only while that
 * client is open. init() must create the client before start() opens it, and stop() records a
 * close request so the Autobahn close handler does not reconnect. The inner handlers publish
 * connection state to CamBuddyManager, an optional listener and, for Autobahn, EventBus, and they
 * run a periodic battery query.
 */
package com.selvetro.joopic.controller.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.controller.Controller;
import com.selvetro.joopic.controller.cmds.ActionCtrlr;
import com.selvetro.joopic.controller.cmds.ConfigCtrlr;
import com.selvetro.joopic.controller.cmds.PhotoAccessCtrlr;
import com.selvetro.joopic.controller.cmds.StateCtrlr;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.events.WebSocketEvent;
import com.selvetro.joopic.manager.CamBuddyManager;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.File;
import java.net.SocketException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class CamBuddyController implements ActionCtrlr, ConfigCtrlr, PhotoAccessCtrlr, StateCtrlr, Controller {

    /**
     * Receives open and close notifications from both inner websocket handlers. Only one listener
     * is held, set through setOnSocketStateChangeListener.
     */
    public interface OnSocketStateChangeListener {
        void onSocketOpen();
        void onSocketClosed();
    }

    public static final int WS_STATE_OPEN = 1;
    public static final int WS_STATE_CLOSE = 2;

    /**
     * Values of commandStatus. They record what the caller last asked for through start() or
     * stop(), not the actual socket state, which is tracked in CamBuddyManager.
     */
    private static final int SOCKET_CLOSE = 0;
    private static final int SOCKET_OPEN = 1;

    public static String IP = "192.168.8.1";
    public static String PORT = "8090";

    /**
     * Built once when the class is initialized, so later assignments to IP or PORT do not change
     * it; deviceUrl applies the host override when the Autobahn path connects.
     */
    public static String COMMON_URL = "ws://" + IP + ":" + PORT + "/dslrcontrol";

    /**
     * For runs and tests: while the system property "joopic.cambuddy.host" ("host" or "host:port")
     * is set, the device address IP:PORT in a URL (websocket, and the device's HTTP requests through
     * HttpUtils) is replaced by it, e.g. -Djoopic.cambuddy.host=127.0.0.1:18090.
     */
    public static final String HOST_PROPERTY = "joopic.cambuddy.host";

    public static String deviceUrl(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (url == null || TextUtils.isEmpty(host)) {
            return url;
        }
        String target = host.contains(":") ? host : host + ":" + PORT;
        return url.replace("//" + IP + ":" + PORT + "/", "//" + target + "/")
                .replace("//" + IP + ":" + PORT + "?", "//" + target + "?");
    }

    /**
     * Only the client matching mUseJavaWebSocket is created by init(); the other field stays null,
     * and every open, close, send and isConnected call reads the same flag.
     */
    private WebSocketConnection mWSConnection;
    private WebSocketClient mWScoketClient;

    private OnSocketStateChangeListener mStateChangeListener;
    /**
     * Shared message sink: getListenerCtrlr exposes it, and both inner handlers pass each incoming
     * text payload to its handleMessage.
     */
    private CamBuddyCallback callback = CamBuddyCallback.getInstance();
    private MyLogger log = MyLogger.getLogger(CamBuddyController.class.getSimpleName());

    /**
     * With false, the Autobahn WebSocketConnection path is used by init, open, close, send and
     * isConnected.
     */
    private boolean mUseJavaWebSocket = false;
    /**
     * Starts at 0, i.e. SOCKET_CLOSE, so the first start() call is never refused.
     */
    private int commandStatus;

    /**
     * A single handler instance is passed to every connect, so reconnects reuse it and the
     * battery-timer fields it checks.
     */
    private final WebSocketHandler mWebSocketHandler = new MyWebSocketHandler();

    /**
     * Created in the constructor with no Looper argument, so it posts to the constructing thread's
     * Looper; the constructor must run on a thread that has one. MyWebSocketClient posts incoming
     * messages here.
     */
    private Handler mHandler;
    /**
     * Created on the first Autobahn onOpen and cancelled and cleared in onSocketClose, so at most
     * one timer runs at a time.
     */
    private Timer mBatteryTimer;
    private TimerTask mBatteryTask;

    /**
     * 60 000 ms between battery-level requests.
     */
    private static final int BATTERY_PERIOD = 60*1000; // 一分钟查询电池电量

    public CamBuddyController() {
        mHandler = new Handler();
    }

    /**
     * Sends {"id":"state"}; like every command here, any reply reaches callback.handleMessage
     * through the handlers.
     */
    public void state() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "state");
        send(data);
    }

    @Override
    public void shoot(boolean pushBack, long delayTime) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "shoot");
        if (pushBack) {
            data.put("review", "on");
        }
        else {
            data.put("review", "off");
        }
        data.put("delaytime", Long.toString(delayTime));
        send(data);
    }

    @Override
    public void startLiveView(int width, int height) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "liveview");
        data.put("value", "on");
        send(data);
        // The liveview on command is already sent before the UDP receiver is set up. On a
        // SocketException the liveview off command is sent so the camera side leaves live view.
        try {
            LiveViewRecvUdpModule.createSocket();
            LiveViewRecvUdpModule.setDesSize(width,height);
            LiveViewRecvUdpModule.startReceivingPackets();
        } catch (SocketException e) {
            e.printStackTrace();
            data.put("value", "off");
            send(data);
        }
    }

    @Override
    public void stopLiveView() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "liveview");
        data.put("value", "off");
        send(data);

        LiveViewRecvUdpModule.closeSocket();
        LiveViewRecvUdpModule.stopReceivingPackets();
    }

    @Override
    public void setFocusMode(int focusMode) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "focusmode");

        switch (focusMode) {
            case 0:
                data.put("value", "manual");
                break;

            default:
                data.put("value", "auto");
                break;
        }
        send(data);
    }

    @Override
    public void focus(int width, int height, int x, int y) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "focus");
        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);

        send(data);
    }

    @Override
    public void focusFrame(int width, int height, int x, int y) {

        Map<String, Object> data = new HashMap<>();

        data.put("id", "focusframe");
        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);

        send(data);
    }

    @Override
    public void focusRing(int value) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "focusring");

        switch (value) {
            case 1:
                data.put("value", "Near1");
                break;

            case 2:
                data.put("value", "Near2");
                break;

            case 3:
                data.put("value", "Near3");
                break;

            case 4:
                data.put("value", "Far1");
                break;

            case 5:
                data.put("value", "Far2");
                break;

            case 6:
                data.put("value", "Far3");
                break;

            default:
                log.f("invalind input for focus ring, input is:" + value);
                data.put("value", "Near1");
                break;
        }
        send(data);
    }

    @Override
    public void trimFocus(int direction) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "trimfocus");

        switch (direction) {
            case 1:
                data.put("direction", "left");
                break;

            case 2:
                data.put("direction", "top");
                break;

            case 3:
                data.put("direction", "right");
                break;

            case 4:
                data.put("direction", "bottom");
                break;

            default:
                log.f("invalid input for direction. input direction is :" + direction);
                data.put("direction", "bottom");
                break;
        }
        send(data);
    }

    @Override
    public void zoom(int zoomMode, int width, int height, int x, int y) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "zoom");

        switch (zoomMode) {

            case 1:
                data.put("value", "in");
                break;
            case 2:
                data.put("value", "out");
                break;
            default:
                log.f("invalid input for direction. input direction is :" + zoomMode);
                break;
        }

        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);

        send(data);
    }

    @Override
    public void enableSoundTrigger(int outputMode, int frameMode, long delayTime, int sensitivity) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "sound");
        data.put("value", "on");

        if (outputMode == 0) {
            data.put("outputmode", "shutter");
        } else {
            data.put("outputmode", "flash");
        }

        if (frameMode == 0) {
            data.put("framemode", "single");
        } else {
            data.put("framemode", "continuous");
        }

        data.put("delaytime", Long.toString(delayTime));
        data.put("sensitivity", Integer.toString(sensitivity));
        send(data);
    }

    @Override
    public void disableSoundTrigger() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "sound");
        data.put("value", "off");
        data.put("outputmode", "shutter");
        data.put("framemode", "single");
        data.put("delaytime", Long.toString(0));
        data.put("sensitivity", Integer.toString(0));
        send(data);
    }

    @Override
    public void enableLightTrigger(int delayTime, int sensitivity) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "lighting");
        data.put("value", "on");
        data.put("delaytime", Long.toString(delayTime));
        data.put("sensitivity", Integer.toString(sensitivity));

        send(data);
    }

    @Override
    public void disableLightTrigger() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "lighting");
        data.put("value", "off");
        data.put("delaytime", Long.toString(0));
        data.put("sensitivity", Integer.toString(0));

        send(data);
    }

    @Override
    public void enableLaserTrigger(int outputMode, int frameMode, int delayTime) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "laser");
        data.put("value", "on");

        if (outputMode == 0) {
            data.put("outputmode", "shutter");
        } else {
            data.put("outputmode", "flash");
        }

        if (frameMode == 0) {
            data.put("framemode", "single");
        } else {
            data.put("framemode", "continuous");
        }

        data.put("delaytime", Long.toString(delayTime));

        send(data);
    }

    @Override
    public void disableLaserTrigger() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "laser");
        data.put("value", "off");
        data.put("outputmode", "shutter");
        data.put("framemode", "single");
        data.put("delaytime", Long.toString(0));

        send(data);
    }

    @Override
    public void enableRegularShootMode(long delayTime, long interval, int count, String duration) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "intervalshoot");
        data.put("value", "on");

        // Zero-padding only adds a leading "0" to one-character values.
        String hourDelay = Long.toString(delayTime/3600);
        if (hourDelay.length() == 1)
            hourDelay = "0"+hourDelay;
        String minuteDelay = Long.toString(delayTime%3600/60);
        if (minuteDelay.length() == 1)
            minuteDelay = "0"+minuteDelay;
        String secondDelay = Long.toString(delayTime%60);
        if (secondDelay.length() == 1)
            secondDelay = "0"+secondDelay;
        String strDelayTime = hourDelay+":"+minuteDelay+":"+secondDelay;
        data.put("delaytime", strDelayTime);

        String hourInterval = Long.toString(interval/3600);
        if (hourInterval.length() == 1)
            hourInterval = "0"+hourInterval;
        String minuteInterval = Long.toString(interval%3600/60);
        if (minuteInterval.length() == 1)
            minuteInterval = "0"+minuteInterval;
        String secondInterval = Long.toString(interval%60);
        if (secondInterval.length() == 1)
            secondInterval = "0"+secondInterval;
        String strInterval = hourInterval+":"+minuteInterval+":"+secondInterval;
        data.put("interval", strInterval);

        // Exactly one limit key is sent: count (a JSON number) when duration is null, otherwise
        // the duration string, and count is then ignored.
        if(duration == null) {
            data.put("count", count);
        }else{
            data.put("duration", duration);
        }

        send(data);
    }

    @Override
    public void disableRegularShootMode(boolean byCount) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "intervalshoot");
        data.put("value", "off");
        data.put("delaytime", "00:00:00");
        data.put("interval", "00:00:00");

        if(byCount) {
            data.put("count", 0);
        }else{
            data.put("duration", "00:00:00");
        }

        send(data);
    }

    @Override
    public void enableBulbShoot(String review, int exposuretime) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "bulbshoot");
        data.put("value", "on");
        data.put("review", review);
        if(exposuretime == 0) {
            data.put("exposuretime", -1);
        }else{
            data.put("exposuretime", exposuretime);
        }

        send(data);
    }

    @Override
    public void disableBulbShoot() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "bulbshoot");
        data.put("value", "off");

        send(data);
    }

    @Override
    public String model() {
        return null;
    }

    @Override
    public void getSettings() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();

        data.put("id", "controllerinfo");
        send(data);
    }

    @Override
    public void setCameraTime() {

        HashMap<String, Object> map = new HashMap<>();

        long time = System.currentTimeMillis();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());

        Date date = new Date(time);

        String sDate = dateFormat.format(date) + "T" + timeFormat.format(date);

        map.put("id", "datetime");
        // time / 1000 is a Long, so it is written as an unquoted JSON number.
        map.put("camtime", time / 1000);
        map.put("localtime", sDate);

        send(map);
    }

    @Override
    public void getShootParams() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "getconfig");

        send(data);
    }

    @Override
    public void setShootParams(HashMap<String, Object> param) {
        Iterator iter = param.entrySet().iterator();

        while (iter.hasNext()) {
            Map<String, Object> data = new HashMap<>();
            String value = null;
            String name = null;
            Map.Entry entry = (Map.Entry) iter.next();

            value = (String) entry.getValue();
            name = (String) entry.getKey();

            data.put("id", "setconfig");
            data.put("name", name);
            data.put("value", value);
            send(data);
        }
    }

    @Override
    public void getApInfo() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "apsinfo");

        send(data);
    }

    @Override
    public void enableApSetting(String ssid, String password) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "apsetting");
        data.put("value", "on");
        data.put("ssid", ssid);
        if (password != null) {
            data.put("password", password);
        }
        send(data);
    }

    @Override
    public void disableApSetting() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "apsetting");
        data.put("value", "off");
        send(data);
    }

    @Override
    public void bind(String key, String value, int vercode, String vername) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "bind");
        data.put("key", key);
        data.put("value", value);
        data.put("vercode", vercode);
        data.put("vername", vername);
        send(data);
    }

    @Override
    public void updateFirmware(String filePath,String md5Info) {
        String url = "http://192.168.8.1:8090/actions";
        String fileName = filePath.substring(filePath.lastIndexOf('/')+1);
        File file = new File(filePath);
        try {
            HttpUtils.updateFirmWare(url,file, fileName, md5Info);
        } catch (HttpUtils.TokenExpiredException e) {
            e.printStackTrace();
        } catch (HttpUtils.ResponseIsNullException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setInitState(InitStatus initState, Map<String, Object> params) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "initstate");
        data.put("state", initState.toString());
        data.put("data",params);
        send(data);
    }

    @Override
    public void getInitState() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "getinitstate");
        send(data);
    }

    @Override
    public void getFolders() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "folders");
        send(data);
    }

    @Override
    public void getExif(String dirPath, String photoName) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "getexif");
        data.put("filedir", dirPath);
        data.put("filename", photoName);
        send(data);
    }

    @Override
    public void getPhotoList(String dirPath, boolean enableRaw, int start, int count) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "imagelist");
        data.put("directory", dirPath);
        if (enableRaw) {
            data.put("rawview", "on");
        }
        else {
            data.put("rawview", "off");
        }
        data.put("start", start);
        data.put("count", count);
        send(data);
    }

    @Override
    public void deletePhoto(String dirPath, String photoName) {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "deleteimage");
        data.put("filedir", dirPath);
        data.put("filename", photoName);
        send(data);
    }

    @Override
    public void enablePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "pushback");
        data.put("value", "on");
        send(data);
    }

    @Override
    public void disablePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "pushback");
        data.put("value", "off");
        send(data);
    }

    @Override
    public void getBatteryLevel() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "batterylevel");
        send(data);
    }

    @Override
    public void getCameraState() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "camera");
        send(data);
    }

    @Override
    public void enableSoundValuePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "envsound");
        data.put("value", "on");
        send(data);
    }

    @Override
    public void disableSoundValuePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "envsound");
        data.put("value", "off");
        send(data);
    }

    @Override
    public void enableLightValuePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "envlight");
        data.put("value", "on");
        send(data);
    }

    @Override
    public void disableLightValuePushBack() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "envlight");
        data.put("value", "off");
        send(data);
    }

    @Override
    public void enableVideo() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "video");
        data.put("value", "on");
        send(data);
    }

    @Override
    public void disableVideo() {
        Map<String, Object> data = new HashMap<>();

        data.put("id", "video");
        data.put("value", "off");
        send(data);
    }

    @Override
    public void init() {
        if (mUseJavaWebSocket) {
            mWScoketClient = new MyWebSocketClient(URI.create(COMMON_URL));
        }
        else {
            mWSConnection = new WebSocketConnection();
        }
    }

    @Override
    public void start() {

        if (commandStatus == SOCKET_OPEN &&
                CamBuddyManager.getWebSocketState() != 5) {
            log.e("打开方式不对，请检查...");

            return;
        }

        commandStatus = SOCKET_OPEN;
        openConnection();
        log.i("start--->开启小侣....");
    }

    @Override
    public void stop() {
        commandStatus = SOCKET_CLOSE;
        closeConnection();
    }

    @Override
    public ListenerCtrlr getListenerCtrlr() {
        return callback;
    }

    @Override
    public boolean isConnected() {
        boolean flag = false;
        if (mUseJavaWebSocket) {
            if (mWScoketClient != null) {
                flag = mWScoketClient.isOpen();
            }
        }
        else {
            if (mWSConnection != null) {
                flag = mWSConnection.isConnected();
            }
        }

        return flag;
    }

    private void openConnection() {
        log.e("open Connection" + COMMON_URL);
        if (mUseJavaWebSocket) {
            openJavaWebSocketConnection();
        }
        else {
            openTavendoWSConnection();
        }
    }
    /**
     * 打开Tavendo连接实例
     */
    private void openTavendoWSConnection() {
        if (!TextUtils.isEmpty(COMMON_URL)) {
            if (mWSConnection != null && !mWSConnection.isConnected()) {
                try {
                    mWSConnection.connect(deviceUrl(COMMON_URL), mWebSocketHandler);
                    log.i("<---执行connect操作--->");
                } catch (WebSocketException e) {
                    log.e(e);
                }
            }
            else {
                log.e("打开ws失败--->mWSConnection == null || mWSConnection.isConnected()");
            }
        }
    }

    /**
     * 打开java-websocket-client连接实例
     */
    private void openJavaWebSocketConnection() {
        if (!TextUtils.isEmpty(COMMON_URL)) {
            if (mWScoketClient != null && !mWScoketClient.isOpen()) {
                mWScoketClient.connect();
            }
            else {
                log.e("打开ws失败--->mWScoketClient == null || mWScoketClient.isOpen()");
            }
        }
    }

    private void closeConnection() {
        if (mUseJavaWebSocket) {
            closeJavaWebSocketConnection();
        }
        else {
            closeTavendoWSConnection();
        }
    }

    /**
     * Disconnects only when connected; any exception is printed so stop() never throws from here.
     */
    private void closeTavendoWSConnection() {
        try {
            if (mWSConnection != null && mWSConnection.isConnected()) {
                mWSConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeJavaWebSocketConnection() {
        try {
            if (mWScoketClient != null && mWScoketClient.isOpen()) {
                mWScoketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the selected client is null, the message is logged and dropped rather than queued.
     */
    private void send(Map<String, Object> obj) {
        if (mUseJavaWebSocket) {
            sendByJavaWebSocketConnection(mWScoketClient, obj);
        }
        else {
            sendByTavendoWSConnection(mWSConnection, obj);
        }
    }

    private void sendByTavendoWSConnection(WebSocketConnection conn, Map<String, Object> obj) {
        String jsonStr = mapToJsonString(obj);
        sendByTavendoWSConnection(conn, jsonStr);
    }

    /**
     * A null message throws; an existing but disconnected connection drops the message without
     * logging. On a NullPointerException from sendTextMessage, init() replaces mWSConnection and
     * the send is retried on the new instance.
     */
    private void sendByTavendoWSConnection(WebSocketConnection conn, String message) {
        if (message == null) {
            throw new RuntimeException("You cannot send `null` messages");
        }
        if (conn == null) {
            log.e("connection not initialized before calling the send method");
            return;
        }
        if (conn.isConnected()) {
            // 含密码的消息不写入日志
            log.f("send: " + (message.contains("\"password\"") ? "[redacted]" : message));
            try {
                conn.sendTextMessage(message);
            } catch(NullPointerException e) {
                log.e("sendByTavendoWSConnection catch nullPointerException......");
                init();
                sendByTavendoWSConnection(mWSConnection, message);
            }
        }
    }

    private void sendByJavaWebSocketConnection(WebSocketClient conn, Map<String, Object> obj) {
        String jsonStr = mapToJsonString(obj);
        sendByJavaWebSocketConnection(conn, jsonStr);
    }

    /**
     * Same rules as the Autobahn send, logging through android.util.Log with tag "xsm" and no
     * exception recovery.
     */
    private void sendByJavaWebSocketConnection(WebSocketClient conn, String message) {
        if (message == null) {
            throw new RuntimeException("You cannot send `null` messages");
        }
        if (conn == null) {
            android.util.Log.e("xsm", "connection not initialized before calling the send method");
            return;
        }
        if (conn.isOpen()) {
            // 含密码的消息不写入日志
            android.util.Log.e("xsm", "send: " + (message.contains("\"password\"") ? "[redacted]" : message));
            conn.send(message);
        }
    }

    /**
     * Holds one listener; a later call replaces it, and null stops notifications.
     */
    public void setOnSocketStateChangeListener(OnSocketStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    // 简易JSON序列化：数字和嵌套的Map/ArrayList不加引号，其余值按字符串输出
    private String mapToJsonString(Map<String, Object> obj) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            for (int i = 0; i < obj.entrySet().size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append("\"").append(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getKey()).append("\":");
                if (Integer.class.isInstance(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue())) {
                    builder.append(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue());
                }
                else if (Long.class.isInstance(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue())) {
                    builder.append(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue());
                }
                else if (Float.class.isInstance(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue())) {
                    builder.append(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue());
                }
                else if (Map.class.isInstance(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue())) {
                    builder.append(mapToJsonString((Map<String, Object>) ((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue()));
                }
                else if (ArrayList.class.isInstance(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue())) {
                    builder.append(arrayListToJsonString((ArrayList)((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue()));
                }
                else{
                    // String.valueOf turns a null value into the text "null" before escaping.
                    builder.append("\"").append(escapeJson(String.valueOf(((Map.Entry<String, Object>)obj.entrySet().toArray()[i]).getValue()))).append("\"");
                }
            }
            builder.append("}");
            return builder.toString();
        }
        catch (Exception e) {
            throw new RuntimeException("Object would be serialized to `null`");
        }
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes a JSON array with commas between positions; Map elements are written as objects by
     * mapToJsonString.
     */
    private String arrayListToJsonString(ArrayList arraylist) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < arraylist.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            if (Map.class.isInstance(arraylist.get(i))){
                builder.append(mapToJsonString((Map<String, Object>)arraylist.get(i)));
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Autobahn callbacks: they publish state, manage the battery timer, reconnect on unrequested
     * closes and pass text to the callback.
     */
    private class MyWebSocketHandler extends WebSocketHandler {

        @Override
        public void onOpen() {
            log.e("ws onOpen...");
            CamBuddyManager.setWebSocketState(3);
            EventBus.getDefault().post(new WebSocketEvent(3));

            if (mStateChangeListener != null) {
                mStateChangeListener.onSocketOpen();
            }

            if (mBatteryTimer == null) {
                mBatteryTimer = new Timer();
                mBatteryTask = new TimerTask() {
                    @Override
                    public void run() {
                        CamBuddyManager.getController().getBatteryLevel();
                    }
                };

                mBatteryTimer.schedule(mBatteryTask, 0, BATTERY_PERIOD);
            }
        }

        @Override
        public void onBinaryMessage(byte[] payload) {
            super.onBinaryMessage(payload);
            log.i("onBinaryMessage");
        }

        @Override
        public void onRawTextMessage(byte[] payload) {
            super.onRawTextMessage(payload);
            log.i("onRawTextMessage");
        }

        @Override
        public void onClose(int code, String reason) {
            log.e("ws onClose...");
            if (commandStatus == SOCKET_CLOSE) {
                onSocketClose();

                log.e("用户主动断开连接，放弃尝试!");
                return;
            }
            boolean wifiOk = CamBuddyManager.checkCurrentWifi();
            if (wifiOk) {
                CamBuddyManager.setWebSocketState(4);

                // A new WebSocketConnection replaces the closed one before openConnection connects
                // it.
                init();
                openConnection();
            }
            else {
                onSocketClose();
            }
        }

        /**
         * Sets state 5, which lets a later start() proceed, then posts WebSocketEvent(5) and
         * notifies the listener. The timer is cancelled and nulled because a cancelled
         * java.util.Timer cannot be rescheduled, so the next onOpen must build a new one.
         */
        private void onSocketClose() {
            log.e("web socket 永久断开了!");
            CamBuddyManager.setWebSocketState(5);

            EventBus.getDefault().post(new WebSocketEvent(5));

            if (mStateChangeListener != null) {
                mStateChangeListener.onSocketClosed();
            }

            log.e("ws onClose...1111");

            if (mBatteryTimer != null && mBatteryTask != null) {
                mBatteryTimer.cancel();
                mBatteryTask.cancel();
                mBatteryTimer = null;
                mBatteryTask = null;
            }
        }

        @Override
        public void onTextMessage(String payload) {
            super.onTextMessage(payload);
            log.e("onTextMessage" + payload);

            callback.handleMessage(payload);
        }
    }

    /**
     * java-websocket client used when mUseJavaWebSocket is true; it uses the URI given at
     * construction.
     */
    private class MyWebSocketClient extends WebSocketClient {

        public MyWebSocketClient(URI serverURI) {
            super(serverURI);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            CamBuddyManager.setWebSocketState(3);

            if (mStateChangeListener != null) {
                mStateChangeListener.onSocketOpen();
            }

            CamBuddyManager.getController().getBatteryLevel();
        }

        @Override
        public void onMessage(final String payload) {
            android.util.Log.e("xsm", "onTextMessage" + payload);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.handleMessage(payload);
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            log.e("ws onClose...");
            boolean wifiOk = CamBuddyManager.checkCurrentWifi();
            if (wifiOk) {
                CamBuddyManager.setWebSocketState(4);

                init();
                openConnection();
            }
            else {
                CamBuddyManager.setWebSocketState(5);
                if (mStateChangeListener != null) {
                    mStateChangeListener.onSocketClosed();
                }

                log.e("ws onClose...1111");
            }
        }

        @Override
        public void onError(Exception ex) {
            android.util.Log.i("xsm","############################## error=" + ex.toString());
        }

    }
}
