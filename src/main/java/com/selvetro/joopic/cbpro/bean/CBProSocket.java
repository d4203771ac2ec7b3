package com.selvetro.joopic.cbpro.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.ApSettingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BindResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BulbuShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DeletePhotoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DisconnectLiveViewUdpResult;
import com.selvetro.joopic.cbpro.bean.socketresult.EnvValueResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FileListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FocusRingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.LiveViewUdpInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ModeConfigResult;
import com.selvetro.joopic.cbpro.bean.socketresult.NotificationResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PropertyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RestoreModeResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SetShootParamResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResultDetail;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TrimFocusResult;
import com.selvetro.joopic.cbpro.bean.socketresult.VideoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.WebSocketConnectStatusInfo;
import com.selvetro.joopic.cbpro.bean.socketresult.ZoomResult;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceActionCtrlr;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceConfigCtrlr;
import com.selvetro.joopic.cbpro.cmds.DeviceConnectCtrlr;
import com.selvetro.joopic.cbpro.cmds.DevicePhotoAccessCtrlr;
import com.selvetro.joopic.cbpro.enums.BulbRampingMode;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.enums.Zoom;
import com.selvetro.joopic.cbpro.socket.SelvetroWebSocketConnection;
import com.selvetro.joopic.cbpro.socket.SelvetroWebSocketException;
import com.selvetro.joopic.cbpro.socket.SelvetroWebSocketHandler;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.bean.ConfigBean;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.bean.ImageBean;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class CBProSocket implements DeviceConnectCtrlr, CBProDeviceActionCtrlr, CBProDeviceConfigCtrlr, DevicePhotoAccessCtrlr {

    /**
     * Port of the controller's WebSocket endpoint, joined into COMMON_URL by the constructor.
     */
    private final String PORT = "8090";

    private String mIp;
    /**
     * Full endpoint URL, fixed at construction; openConnection refuses to connect and reports
     * state 0 when it is empty.
     */
    private String COMMON_URL;
    /**
     * One handler instance serves every connect call, and it is also invoked directly with the
     * 0xFFA0 to 0xFFA3 codes to simulate a close when a failure is detected locally.
     */
    private final SelvetroWebSocketHandler mWebSocketHandler = new MyWebSocketHandler();
    private final String TAG = "cambuddy messages";
    private final int SOCKET_CLOSE = 0;
    private final int SOCKET_OPEN = 1;
    /**
     * Connect attempts since the last start(), successful open or exhausted retry round;
     * openConnection raises it after each connect call and onClose keeps retrying only while it is
     * below MAX_RETRY_COUNT.
     */
    private int reTryCount = 0;
    /**
     * With reTryCount starting at 0 and incremented per connect, at most five connects happen per
     * round: after the fifth attempt reTryCount is 5 and onClose gives up.
     */
    private final int MAX_RETRY_COUNT = 5;
    /**
     * Null until init() or reInit(), and set back to null by closeConnection(); sendMessage drops
     * every message while it is null.
     */
    private SelvetroWebSocketConnection mWSConnection;
    /**
     * Created in onOpen (and on bind success if missing) and set to null by stop(), so code that
     * posts to it after a stop must check for null first.
     */
    private MyTaskHandler mTaskHandler;
    /**
     * Becomes true only when a "bind" reply says "ok", and is cleared on every close and bind
     * failure; getDeviceConnectState reports 2 only while it is true.
     */
    private boolean sockedIsOpen = false;

    /**
     * stop() sets it before disconnecting so the resulting onClose takes the give-up branch;
     * openConnection clears it after each connect call so that unexpected closes are retried.
     */
    private boolean closeBySelf = false;

    /**
     * Value sent as "bleclose" in the bind command; start(int) sets it, while start() and stop()
     * reset it to 0.
     */
    private int mBleclose = 0;
    /**
     * 1 while a connection is wanted, 0 after stop() or after onClose exhausts its retries; both
     * start variants do nothing while it is 1.
     */
    private int commandStatus;


    /**
     * Cleared just before each ping frame and set by onPong; the MSG_CHECK_PONG_RESULT handler
     * reads it 20 s later to decide whether to ping again.
     */
    private boolean hasReceviePong = false;
    /**
     * Cleared in onOpen and set when a "controllerinfo" reply arrives; if it is still false when
     * MSG_CHECK_GET_CONTROLL_INFO_RESULT fires, the connection is stopped.
     */
    private boolean hasRecevieControllerInfo = false;
    /**
     * Pings re-sent in a row without any pong; reset only by onPong, and five misses lead to a
     * forced disconnect.
     */
    private int retryPingCount = 0;

    /**
     * These four codes are handed to onClose for locally detected failures; onClose only logs the
     * code and does not branch on it.
     */
    private final int SOCKET_CLOSE_WEBSOCKETCONNECTION_IS_NULL = 0xFFA0;
    private final int SOCKET_CLOSE_WEBSOCKETCONNECTION_IS_CONNECTED = 0xFFA1;
    private final int SOCKET_CLOSE_CAN_NOT_RECEVIE_PONG = 0xFFA2;
    private final int SOCKET_CLOSE_CAN_NOT_RECEVIE_CONTROLLER_INFO_RESULT = 0XFFA3;

    //消息ID
    private final int MSG_TASK_PING = 0xFFB0;
    /**
     * Values used as Message.what on mTaskHandler, one per repeating or one-shot timer.
     */
    private final int MSG_TASK_GET_BATTERY = 0xFFB1;
    private final int MSG_CHECK_PONG_RESULT = 0XFFB2;
    private final int MSG_CHECK_GET_CONTROLL_INFO_RESULT = 0XFFB3;

    //间隔时间，单位：毫秒
    private final int PING_DELAY_TIME = 60 * 1000;
    /**
     * Battery polling is throttled to this gap, even though the battery timer itself ticks every
     * 60 s.
     */
    private final int BATTERY_DELAY_TIME = 3 * 60 * 1000;
    /**
     * Both the pong check and the controller-info check wait 20 s before judging the link dead.
     */
    private final int CHECK_PONG_RESULT_DELAY_TIME = 20 * 1000;
    private final int GETCONTROLLER_IFNO_OUT_TIME = 20 * 1000;

    /**
     * Earliest moment the periodic tick may send a ping, pushed 60 s ahead by each ping, each
     * incoming text and each HTTP response. For example, a text at t=30 s sets it to 90 s, so the
     * tick at 60 s sends nothing and the tick at 120 s pings.
     */
    private long mLastPingTime = 0;
    /**
     * Set by getBatteryLevel to now plus 3 min. Since the battery tick runs every 60 s, a request
     * at t=0 makes ticks at 60 and 120 s skip, and the next request goes at the first tick at or
     * after 180 s.
     */
    private long mLastGetBatteryTime = 0;

    /**
     * Jackson mapper used only to read each incoming message into a generic HashMap for the
     * replies whose fields are walked by hand.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Receiver of every state change and parsed reply; most call sites check it for null before
     * use.
     */
    private CBProDevice mDevice;

    /**
     * Stores the device and address and builds the endpoint once; changing the IP later needs a
     * new instance.
     */
    public CBProSocket(CBProDevice device, String ip) {
        mIp = ip;
        mDevice = device;
        // The device's own AP address goes where the joopic.cambuddy.host setting says (stand-in runs).
        COMMON_URL = com.selvetro.joopic.controller.impl.CamBuddyController.deviceUrl("ws://" + mIp + ":" + PORT + "/dslrcontrol");
    }

    /**
     * Returns the device id for log lines, or an empty string when no device is attached.
     */
    private String getName() {
        String name = "";
        if (mDevice != null) {
            name = mDevice.mId;
        }
        return name;
    }


    /**
     * Connects only when the URL is set, a connection object exists and it is not already
     * connected; an already connected socket makes this a no-op. A missing connection is turned
     * into a synthetic onClose, so the retry logic rebuilds it with reInit when retries remain and
     * closeBySelf is false.
     */
    private void openConnection() {
        MyLog.i("ljp", "openConnection " + getName() + " :" + COMMON_URL);
        // This branch dereferences mDevice without the null check used elsewhere, so it relies on
        // a device having been passed to the constructor.
        if (TextUtils.isEmpty(COMMON_URL)) {
            MyLog.i("ljp", "openConnection common_url is null return!!!!!");
            mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket disconnect because url is null!"));
            mDevice.onWebSocketState(mDevice, 0);
            return;
        }
        // After stop() this reference is null and closeBySelf is true, so calling start() without
        // init() ends here with state 0 and no retry.
        if (mWSConnection == null) {
            MyLog.i("ljp", "打开ws失败--->mWSConnection == null  " + getName());
            mWebSocketHandler.onClose(SOCKET_CLOSE_WEBSOCKETCONNECTION_IS_NULL, " mWSConnection == null!!!!!  ");
            return;
        }
        // Each connect counts as one attempt, and the device is told state 1 along with the
        // attempt number, for example "connectting the 3 times".
        if (!mWSConnection.isConnected()) {
            try {
                mWSConnection.connect(COMMON_URL, mWebSocketHandler);
                // The increment comes after connect() returns, so an exception from connect leaves
                // the count unchanged and, as shown here, leads to no retry.
                reTryCount++;
                closeBySelf = false;

                if (mDevice != null) {
                    mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(1, "websocket connectting the " + reTryCount + " times!"));
                    mDevice.onWebSocketState(mDevice, 1);
                }
                MyLog.i("ljp", "excute connect " + getName() + "  :  " + COMMON_URL);
            } catch (SelvetroWebSocketException e) {
                if (mDevice != null) {
                    mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket connect exception:" + e.toString()));
                    mDevice.onWebSocketState(mDevice, 0);
                }
                MyLog.i("ljp", "   WebSocketException   " + getName() + "    :   " + e.toString());
            }
        }
    }

    /**
     * Disconnects only when connected, and swallows any exception from the library.
     */
    private void closeConnection() {
        try {
            if (mWSConnection != null && mWSConnection.isConnected()) {
                mWSConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is dropped even when disconnect threw, so the next start needs init()
        // first.
        mWSConnection = null;
    }

    /**
     * Used by the onClose retry path to get a fresh connection object; the old one is only
     * dereferenced, not disconnected.
     */
    public void reInit() {
        MyLog.i("ljp", "web socket reinit:" + getName());
        //释放引用
        mWSConnection = null;
        // Short pause before building the replacement connection; an interrupt is only logged and
        // the rebuild still happens.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This new object is not yet connected, so the caller must follow with openConnection().
        mWSConnection = new SelvetroWebSocketConnection();
    }


    /**
     * Creates the connection object once; repeated calls keep the existing one, so it is harmless
     * to call before every start().
     */
    @Override
    public void init() {
        MyLog.i("ljp", "web socket init:" + getName());
        if (mWSConnection == null)
            mWSConnection = new SelvetroWebSocketConnection();
    }

    /**
     * Starting again while commandStatus is 1 does nothing; otherwise the retry counter and the
     * bleclose flag are reset before the first connect.
     */
    @Override
    public void start() {
        if (commandStatus != 1) {
            reTryCount = 0;
            mBleclose = 0;
            commandStatus = 1;
            openConnection();
        }
    }

    /**
     * Unlike start(), the bleclose value is stored even when a start is already under way, so it
     * still reaches a later bind command.
     */
    public void start(int bleclose) {
        mBleclose = bleclose;
        if (commandStatus != 1) {
            reTryCount = 0;
            commandStatus = 1;
            openConnection();
        }
    }

    /**
     * Cancels all four timers and drops the handler before disconnecting, so no ping, battery or
     * timeout message fires after the stop.
     */
    @Override
    public void stop() {
        MyLog.i("ljp", "   stop by self!!!!!");
        mBleclose = 0;
        if (mTaskHandler != null) {
            mTaskHandler.removeMessages(MSG_TASK_PING);
            mTaskHandler.removeMessages(MSG_TASK_GET_BATTERY);
            mTaskHandler.removeMessages(MSG_CHECK_PONG_RESULT);
            mTaskHandler.removeMessages(MSG_CHECK_GET_CONTROLL_INFO_RESULT);
            mTaskHandler = null;
        }
        // Marks the connection as no longer wanted, so a following start() is accepted.
        commandStatus = 0;
        // Must be set before closeConnection(): the disconnect can raise onClose, and without this
        // flag onClose would reconnect.
        closeBySelf = true;
        closeConnection();
    }

    @Override
    public void reStart() {
    }

    /**
     * Returns 0 when there is no connection object or nothing was started, 1 while connecting or
     * connected but not yet bound, and 2 once bind succeeded.
     */
    @Override
    public int getDeviceConnectState() {
        int state = 0;
        if (mWSConnection != null) {
            if (sockedIsOpen)
                state = 2;
            else if (commandStatus == 1)
                state = 1;
        }
        return state;
    }

    /**
     * Fire-and-forget: nothing is queued, so commands issued while the socket is closed or still
     * connecting are dropped after being logged.
     */
    private void sendMessage(Map<String, Object> obj) {
        if (mWSConnection == null) {
            MyLog.i("ljp", "connection not initialized before calling the send method:" + getName());
            return;
        }
        // Serialized once here; the masked copy below only feeds the log, and the real JSON keeps
        // the password.
        String jsonStr = mapToJsonString(obj);

        // keep passwords out of the logs
        String logStr = jsonStr;
        if (obj.containsKey("password")) {
            Map<String, Object> masked = new HashMap<>(obj);
            masked.put("password", "***");
            logStr = mapToJsonString(masked);
        }

        MyLog.i("ljp", "   sendMessage  " + getName() + ":" + logStr);

        // A NullPointerException from the library during the send is caught and only logged, and
        // the command is lost.
        if (mWSConnection.isConnected()) {
            Log.i(TAG, "send: " + logStr);
            try {
                mWSConnection.sendTextMessage(jsonStr);
            } catch (NullPointerException e) {
                MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
            }
        }
    }

    /**
     * Integer, Long and Float values are written bare, Map values nest recursively, and ArrayList
     * values become arrays. Everything else, including strings, enums, Boolean, Double and null,
     * goes through String.valueOf and is quoted, so true becomes "true" and null becomes "null".
     * Key order follows the map's iteration order; for example {"id":"focus","ww":640} may come
     * out with "ww" first.
     */
    private String mapToJsonString(Map<String, Object> obj) {
        String value;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            int index = 0;
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                if (index > 0) {
                    builder.append(",");
                }
                builder.append("\"").append(escapeJsonString(entry.getKey())).append("\":");
                // isInstance is false for null, so null values fall through to the quoted branch.
                if (Integer.class.isInstance(entry.getValue())) {
                    builder.append(entry.getValue());
                } else if (Long.class.isInstance(entry.getValue())) {
                    builder.append(entry.getValue());
                } else if (Float.class.isInstance(entry.getValue())) {
                    builder.append(entry.getValue());
                } else if (Map.class.isInstance(entry.getValue())) {
                    builder.append(mapToJsonString((Map<String, Object>) entry.getValue()));
                } else if (ArrayList.class.isInstance(entry.getValue())) {
                    builder.append(arrayListToJsonString((ArrayList) entry.getValue()));
                } else {
                    builder.append("\"").append(escapeJsonString(String.valueOf(entry.getValue()))).append("\"");
                }
                index++;
            }
            builder.append("}");
            value = builder.toString();
        } catch (Exception e) {
            MyLog.i("ljp", "  " + getName() + "   :" + e.toString());
            // Any failure while building aborts the whole send with an unchecked exception that
            // reaches the command method's caller.
            throw new RuntimeException("Object would be serialized to `null`");
        }
        if (value == null) {
            MyLog.i("ljp", "You cannot send `null` messages :" + getName());
        }
        return value;
    }

    private static String escapeJsonString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    // Locale.US keeps the hex digits ASCII whatever the device locale.
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Writes a JSON array in which only Map elements produce content, each through
     * mapToJsonString; the comma is written for every index after the first.
     */
    private String arrayListToJsonString(ArrayList objs) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < objs.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            // Non-map elements such as strings or numbers produce no text.
            if (Map.class.isInstance(objs.get(i)))
                builder.append(mapToJsonString((Map<String, Object>) objs.get(i)));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Sends a WebSocket ping frame and arms the 20 s pong check; a missing connection object is
     * treated as a lost link, so it stops and reports state 0.
     */
    private void sendPing() {
        //更新最后一次发送ping的时间
        mLastPingTime = System.currentTimeMillis() + PING_DELAY_TIME;

        // stop() nulls mTaskHandler here, and callers in MyTaskHandler check for that before
        // rescheduling.
        if (mWSConnection == null) {
            stop();
            //通知上层socket 已经断开
            if (mDevice != null) {
                mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket disconnect because can not receive pong!"));
                mDevice.onWebSocketState(mDevice, 0);
            }
            return;
        }

        // While the socket is not connected no ping is sent and no pong check is armed, so the
        // chain of pong checks ends here.
        if (mWSConnection.isConnected()) {
            MyLog.i("ljp", "send ping   " + getName());
            try {
                // Cleared before sending so that only a pong arriving after this ping counts.
                hasReceviePong = false;
                mWSConnection.sendPingMessage();
                mTaskHandler.removeMessages(MSG_CHECK_PONG_RESULT);
                // Replacing any pending check keeps a single 20 s deadline per ping.
                mTaskHandler.sendEmptyMessageDelayed(MSG_CHECK_PONG_RESULT, CHECK_PONG_RESULT_DELAY_TIME);
            } catch (NullPointerException e) {
                MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
            }
        }
    }

    /**
     * The review flag is sent as the enum's toString() text; the reply is dispatched under "shoot"
     * in handleMessage.
     */
    @Override
    public void shoot(CmdStatus review) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "shoot");
        data.put("review", review.toString());
        sendMessage(data);
    }

    @Override
    public void startLiveView() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "liveview");
        data.put("value", CmdStatus.ON.toString());
        sendMessage(data);
    }

    @Override
    public void stopLiveView() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "liveview");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    /**
     * Sends the view size as ww and wh and the touch point as px and py, all as bare integers;
     * focusFrame and zoom use the same four keys.
     */
    @Override
    public void focus(int width, int height, int x, int y) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "focus");
        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);
        sendMessage(data);
    }

    @Override
    public void focusFrame(int width, int height, int x, int y) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "focusframe");
        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);
        sendMessage(data);
    }

    @Override
    public void focusRing(Focus value) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "focusring");
        data.put("value", value.toString());
        sendMessage(data);
    }

    @Override
    public void trimFocus(Focus direction) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "trimfocus");
        data.put("direction", direction.toString());
        sendMessage(data);
    }

    @Override
    public void zoom(Zoom value, int width, int height, int x, int y) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "zoom");
        data.put("value", value.toString());
        data.put("ww", width);
        data.put("wh", height);
        data.put("px", x);
        data.put("py", y);
        sendMessage(data);
    }

    //频点参数，outputmode是射频时才生效
    @Override
    public void enableSoundTrigger(Outputmode outputmode, Framemode framemode, long delayTime, int sensitivity, int radiofreqnum) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "sound");
        data.put("value", CmdStatus.ON.toString());
        data.put("outputmode", outputmode.toString());
        data.put("framemode", framemode.toString());
        data.put("delaytime", delayTime);
        data.put("sensitivity", sensitivity);
        // The frequency is sent only when it is in 0..15 and the output is radio; any other value
        // is silently left out instead of rejected, and the trigger is still enabled.
        if (radiofreqnum >= 0 && radiofreqnum <= 15 && outputmode.equals(Outputmode.OUTPUTMODE_RADIO)) {
            data.put("frequency", radiofreqnum);
        }
        sendMessage(data);
    }

    @Override
    public void disableSoundTrigger() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "sound");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    /**
     * Delay and sensitivity go out unchanged as numbers, and "frequency" follows the same 0..15
     * plus radio-output rule as the sound trigger.
     */
    @Override
    public void enableLightTrigger(long delayTimeUs, int sensitiveThreshold, Outputmode outputmode, int radiofreqnum) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "lighting");
        data.put("value", CmdStatus.ON.toString());
        data.put("delaytime", delayTimeUs);
        data.put("sensitivity", sensitiveThreshold);
        data.put("outputmode", outputmode.toString());
        if (radiofreqnum >= 0 && radiofreqnum <= 15 && outputmode.equals(Outputmode.OUTPUTMODE_RADIO)) {
            data.put("frequency", radiofreqnum);
        }
        sendMessage(data);
    }

    @Override
    public void disableLightTrigger() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "lighting");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void enableLaserTrigger(long delayTimeUs, Outputmode outputmode, int radiofreqnum) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "laser");
        data.put("value", CmdStatus.ON.toString());
        data.put("delaytime", delayTimeUs);
        data.put("outputmode", outputmode.toString());
        if (radiofreqnum >= 0 && radiofreqnum <= 15 && outputmode.equals(Outputmode.OUTPUTMODE_RADIO)) {
            data.put("frequency", radiofreqnum);
        }
        sendMessage(data);
    }

    @Override
    public void disableLaserTrigger() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "laser");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void enableEnvironmentSoundValue() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "envsound");
        data.put("value", CmdStatus.ON.toString());
        sendMessage(data);
    }

    @Override
    public void disableEnvironmentSoundValue() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "envsound");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void enableEnvironmentLightValue() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "envlight");
        data.put("value", CmdStatus.ON.toString());
        sendMessage(data);
    }

    @Override
    public void disableEnvironmentLightValue() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "envlight");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void enableBulbShoot(CmdStatus review, int exposuretime) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "bulbshoot");
        data.put("value", CmdStatus.ON.toString());
        data.put("review", review.toString());
        // An exposure time of 0 is sent as -1 and any other value unchanged, so 0 gives
        // "exposuretime":-1 and 30 gives 30.
        data.put("exposuretime", exposuretime == 0 ? -1 : exposuretime);
        sendMessage(data);
    }

    @Override
    public void disableBulbShoot() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "bulbshoot");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void enableVideo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "video");
        data.put("value", CmdStatus.ON.toString());
        sendMessage(data);
    }

    @Override
    public void disableVideo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "video");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    //frequency 0~15
    @Override
    public void setRadioEnable(CmdStatus value, int delaytime, Outputmode outputmode, int frequency) {
        // Unlike the trigger commands, the frequency here is included whenever it is in 0..15,
        // whatever the output mode.
        Map<String, Object> data = new HashMap<>();
        data.put("id", "radio");
        data.put("value", value.toString());
        data.put("delaytime", delaytime);
        data.put("outputmode", outputmode.toString());
        if (frequency >= 0 && frequency <= 15) {
            data.put("frequency", frequency);
        }
        sendMessage(data);
    }

    //frequency 0~15
    @Override
    public void setRadioFrequency(int frequency) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "setradiofreq");
        // An out-of-range frequency still sends the command, just without a "value" key.
        if (frequency >= 0 && frequency <= 15) {
            data.put("value", frequency);
        }
        sendMessage(data);
    }

    @Override
    public void getRadioFrequency() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "radiofreq");
        sendMessage(data);
    }

    /**
     * An out-of-range number is answered locally with an "error" CmdResult through
     * onManualStartRadio and nothing is sent; a valid one is answered by the device's
     * "manualradio" reply.
     */
    @Override
    public void manualStartRadio(int radionum) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "manualradio");
        if (radionum >= 0 && radionum <= 15) {
            data.put("frequency", radionum);
        } else {
            if (mDevice != null) {
                mDevice.onManualStartRadio(mDevice, new CmdResult("manualradio", "error"));
            }
            return;
        }
        sendMessage(data);
    }

    @Override
    public void setBluetoothEnable(CmdStatus value) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "bluetooth");
        data.put("value", value.toString());
        sendMessage(data);
    }

    @Override
    public void enableIntervalShoot(String delaytime, String interval, int count, String duration, IntervalShootMode mode, String exposuretime,
                                    int radiofreqnum, int light, ArrayList<RampingSegmentBean> segmentBeans) {

        // Parameters are passed as strings or ints exactly as given; only exposuretime is
        // converted to a number below.
        Map<String, Object> data = new HashMap<>();
        data.put("id", "intervalshoot");
        data.put("value", CmdStatus.ON.toString());
        data.put("delaytime", delaytime);
        data.put("interval", interval);
        data.put("light", light);
        // A nonzero count selects a count-limited run and omits "duration"; a count of 0 sends
        // "duration" instead.
        if (count != 0) {
            data.put("count", count);
        } else {
            data.put("duration", duration);
        }
        data.put("mode", mode.toString());
        //曝光时间
        if (!TextUtils.isEmpty(exposuretime))
            try {
                // A non-numeric exposure time is logged and left out, while the rest of the
                // command is still sent.
                data.put("exposuretime", Integer.valueOf(exposuretime));
            } catch (Exception e) {
                Log.e("cbprosocket", e.toString());
            }

        // The frequency is only sent in MODE_RADIO and only when it is in 0..15.
        if (radiofreqnum >= 0 && radiofreqnum <= 15 && mode.equals(IntervalShootMode.MODE_RADIO)) {
            data.put("frequency", radiofreqnum);
        }
        // "segcount" is the size of the whole input list, but segments whose mode is
        // BULBRAMPING_MODE_NONE are left out of "segments". For example, three beans with one NONE
        // give segcount 3 and two segment maps.
        if (segmentBeans != null && segmentBeans.size() > 0) {
            Map<String, Object> rampingMap = new HashMap<>();
            rampingMap.put("segcount", segmentBeans.size());
            ArrayList<Map<String, Object>> bulbrampings = new ArrayList<>();
            for (RampingSegmentBean bean : segmentBeans) {
                Map<String, Object> bulbMap = new HashMap<>();
                // Comparison is against the enum's toString() text, so getRampingMode() must
                // return that same text for a segment to be skipped.
                if (!BulbRampingMode.BULBRAMPING_MODE_NONE.toString().equals(bean.getRampingMode())) {
                    bulbMap.put("mode", bean.getRampingMode());
                    bulbMap.put("bulbstart", bean.getBulbStartTime());
                    bulbMap.put("bulbend", bean.getBulbEndTime());
                    bulbMap.put("bulbcount", bean.getCount());
                    bulbrampings.add(bulbMap);
                }
            }
            rampingMap.put("segments", bulbrampings);
            data.put("bulbramping", rampingMap);
        }
        sendMessage(data);
    }

    @Override
    public void disableIntervalShoot() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "intervalshoot");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void getControllerState() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "state");
        sendMessage(data);
    }

    /**
     * Called both by callers and by the battery timer; either way it pushes the next automatic
     * poll 3 min ahead.
     */
    @Override
    public void getBatteryLevel() {
        // Set before sending, so a dropped send still delays the next automatic poll.
        mLastGetBatteryTime = System.currentTimeMillis() + BATTERY_DELAY_TIME;
        Map<String, Object> data = new HashMap<>();
        data.put("id", "batterylevel");
        sendMessage(data);
    }

    @Override
    public void getControllerInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "controllerinfo");
        sendMessage(data);
    }

    /**
     * Sends the phone clock twice: "camtime" as whole epoch seconds (1700000000123 ms becomes
     * 1700000000) and "localtime" as yyyyMMdd, a T, then HHmmss in the default time zone.
     */
    @Override
    public void setCameraTime() {
        HashMap<String, Object> data = new HashMap<>();
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        // Locale.getDefault() here only affects digit rendering; the patterns are numeric only.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String dateFullText = dateFormat.format(date) + "T" + timeFormat.format(date);
        data.put("id", "datetime");
        data.put("camtime", timeMillis / 1000);
        data.put("localtime", dateFullText);
        sendMessage(data);
    }

    @Override
    public void getShootParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "getconfig");
        sendMessage(data);
    }

    @Override
    public void setShootParam(String name, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "setconfig");
        data.put("name", name);
        data.put("value", value);
        sendMessage(data);
    }

    @Override
    public void setProperty(String propName, String propValue) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "setproperty");
        data.put("propname", propName);
        data.put("propvalue", propValue);
        sendMessage(data);
    }

    @Override
    public void getProperty(String propName) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "getproperty");
        data.put("propname", propName);
        sendMessage(data);
    }

    /**
     * The states map is embedded as a nested JSON object through mapToJsonString, so its values
     * follow the same typing rules.
     */
    @Override
    public void setInitState(InitStatus state, Map<String, Object> states) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "initstate");
        data.put("state", state.toString());
        data.put("data", states);
        sendMessage(data);
    }

    @Override
    public void getInitState() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "getinitstate");
        sendMessage(data);
    }

    @Override
    public void getApInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "apsinfo");
        sendMessage(data);
    }

    @Override
    public void enableApSetting(String ssid, String passWord) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "apsetting");
        data.put("value", CmdStatus.ON.toString());
        data.put("ssid", ssid);
        // The password key is omitted when null; when present, sendMessage masks it in the log but
        // sends it unchanged.
        if (passWord != null) {
            data.put("password", passWord);
        }
        sendMessage(data);
    }

    @Override
    public void disableApSetting() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "apsetting");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void bind(String key, String value, int vercode, String vername) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "bind");
        data.put("key", key);
        data.put("value", value);
        data.put("vercode", vercode);
        data.put("vername", vername);
        // Carries the value set by start(int), or 0 after start() or stop().
        data.put("bleclose", mBleclose);
        sendMessage(data);
    }

    @Override
    public void enableMcuUpdate() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "mcuupdate");
        data.put("value", CmdStatus.ON.toString());
        sendMessage(data);
    }

    @Override
    public void disableMcuUpdate() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "mcuupdate");
        data.put("value", CmdStatus.OFF.toString());
        sendMessage(data);
    }

    @Override
    public void getMcuVersion() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "mcuversion");
        sendMessage(data);
    }

    /**
     * After asking the device to restart its network, forces a ping about 2 s later to detect
     * whether the link survived; mTaskHandler must already exist, which holds only after onOpen.
     */
    @Override
    public void restartNet() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "nr");
        sendMessage(data);

        //发送ping
        mTaskHandler.removeMessages(MSG_TASK_PING);

        // Setting the due time to now guarantees that the forced tick actually sends the ping
        // instead of skipping it.
        mLastPingTime = System.currentTimeMillis();

        // The tick that fires here reschedules itself every 60 s, so the regular ping cadence
        // continues from this point.
        mTaskHandler.sendEmptyMessageDelayed(MSG_TASK_PING, 2 * 1000);
    }

    @Override
    public void getModeConfig() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "modeconfig");
        sendMessage(data);
    }

    @Override
    public void restoreMode(CBProWorkMode mode, String ssid) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "restoremode");
        data.put("mode", mode.toString());
        data.put("ssid", ssid);
        sendMessage(data);
    }

    @Override
    public void getFolders() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "folders");
        sendMessage(data);
    }

    @Override
    public void getStorageInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "storageinfo");
        sendMessage(data);
    }

    /**
     * start and count select a page of the directory; the reply echoes directory and start so the
     * receiver can place the page.
     */
    @Override
    public void getPhotoList(String directory, CmdStatus rawView, int start, int count) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "imagelist");
        data.put("directory", directory);
        data.put("rawview", rawView.toString());
        data.put("start", start);
        data.put("count", count);
        sendMessage(data);
    }

    @Override
    public void getFileList(String storageDir, int start, int count) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "filelist");
        data.put("storagedir", storageDir);
        data.put("start", start);
        data.put("count", count);
        sendMessage(data);
    }

    @Override
    public void deletePhoto(String filedir, String filename, long oid) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "deleteimage");
        data.put("filedir", filedir);
        data.put("filename", filename);
        data.put("oid", oid);
        sendMessage(data);
    }

    @Override
    public void uploadPicByFtp(CmdStatus status, String ip, int port, String name, String pw, String filedir, int count, String camerainfo) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "ftpupload");
        data.put("value", status.toString());

        data.put("host", ip);
        data.put("port", port);
        data.put("user", name);
        // Sent in clear inside the JSON and masked only in the log line.
        data.put("password", pw);
        data.put("filedir", filedir);
        data.put("count", count);
        data.put("camerainfo", camerainfo);
        sendMessage(data);
    }

    @Override
    public void connectCamera() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "camera");
        sendMessage(data);
    }

    @Override
    public void getLiveViewUdpInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "lvudpinfo");
        sendMessage(data);
    }

    @Override
    public void disconnectLiveViewUpd() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", "dislvudp");
        sendMessage(data);
    }


    /**
     * Each message is read twice: Jackson builds a generic map for replies walked by hand, and
     * Gson reads the common id and result into CmdResult for the switch. Only the IOException from
     * Jackson is caught, so cast errors or a missing "id" (a string switch on null throws
     * NullPointerException) propagate to the WebSocket handler.
     */
    public void handleMessage(final String message) {
        try {
            final Gson gson = new Gson();

            // Jackson maps JSON objects to LinkedHashMap, lists to ArrayList, and integers to
            // Integer or Long by size; the casts below rely on this.
            final HashMap<String, Object> data = cast(mObjectMapper.readValue(message, HashMap.class));
            // Only id and result are needed here; most cases re-parse the same text into a richer
            // Gson type.
            final CmdResult result = gson.fromJson(message, CmdResult.class);
            Map<String, Object> detail = null;

            String id = result.getId();
            // Ids that are not listed, and "bluetooth", are ignored without a callback.
            switch (id) {
                case "shoot":
                    final ShootResult bean = gson.fromJson(message, ShootResult.class);
                    if (mDevice != null) {
                        mDevice.onShoot(mDevice, bean);
                    }
                    break;
                case "setconfig":
                    final SetShootParamResult setShootParamResult = gson.fromJson(message, SetShootParamResult.class);
                    if (mDevice != null) {
                        mDevice.onSetShootParams(mDevice, setShootParamResult);
                    }
                    break;
                // "inbulb" and "changedconfig" are stored raw in constMap, and every other entry
                // of detail becomes a ConfigBean under its own key. When the result is not "ok",
                // onGetShootParams still runs with an empty map.
                case "getconfig":
                    final ArrayList<ConfigBean> configs = new ArrayList<>();
                    final HashMap<String, Object> constMap = new HashMap<>();
                    //解析config
                    if ("ok".equals(result.getResult())) {
                        Map<String, Object> configMap = cast(data.get("detail"));
                        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
                            String configKey = entry.getKey();
                            // TextUtils.equals tolerates null and compares by content, so keys are
                            // matched exactly.
                            if (TextUtils.equals(configKey, "inbulb") || TextUtils.equals(configKey, "changedconfig")) {
                                constMap.put(configKey, entry.getValue());
                                // whether the camera is currently in bulb mode
                                if (mDevice != null && TextUtils.equals(configKey, "inbulb")) {
                                    // The unboxing cast requires "inbulb" to be a JSON boolean; a
                                    // string or number throws ClassCastException, which leaves
                                    // handleMessage.
                                    mDevice.mCBProDeviceInfo.isInbulb = (boolean) entry.getValue();
                                }
                            } else {
                                Map<String, Object> config = cast(entry.getValue());
                                // Defaults when the keys are absent: read-only (1) and zero
                                // choices; the values must be JSON integers for the int casts.
                                int readonly = 1;
                                int num = 0;
                                if (config.get("readonly") != null) {
                                    readonly = (int) config.get("readonly");
                                }
                                if (config.get("choice num") != null) {
                                    num = (int) config.get("choice num");
                                }
                                String name = "";
                                String label = "";
                                String type = "";
                                String value = "";
                                String path = "";
                                //防止错误的格式
                                if (config.get("name") instanceof String)
                                    name = (String) config.get("name");
                                if (config.get("label") instanceof String)
                                    label = (String) config.get("label");
                                if (config.get("type") instanceof String)
                                    type = (String) config.get("type");
                                if (config.get("value") instanceof String)
                                    value = (String) config.get("value");
                                if (config.get("path") instanceof String)
                                    path = (String) config.get("path");
                                // Non-string name, label, type, value or path fields become empty
                                // strings, while "choices" is passed through as whatever list
                                // Jackson produced, or null.
                                final ConfigBean configBean = new ConfigBean(name, label, type, value, path, readonly, num, (ArrayList) config.get("choices"));
                                configs.add(configBean);
                                //将map加入进去
                                constMap.put(configKey, configBean);
                            }
                        }
                    }
                    if (mDevice != null) {
                        mDevice.onGetShootParams(mDevice, result, constMap);
                    }
                    break;
                // "ok" marks the link bound, queries two properties, starts battery polling and
                // reports state 2. Error code 2 stops the socket and reports state 3; any other
                // failure stops it and reports state 0. onBind runs afterwards in every case.
                case "bind":
                    final BindResult bindResult = gson.fromJson(message, BindResult.class);
                    MyLog.i("ljp", "   bind result:" + getName() + "  : " + bindResult.toString());
                    if ("ok".equals(bindResult.getResult())) {
                        // This flag is what moves getDeviceConnectState from 1 to 2.
                        sockedIsOpen = true;
                        getProperty("autoradio");
                        getProperty("nickname");

                        MyLog.i("ljp", "     bind success  initbatterytimer!!!!!");
                        // A handler left from an earlier bind on the same connection is reused,
                        // with its pending battery tick cancelled so only one polling chain runs.
                        if (mTaskHandler == null) {
                            mTaskHandler = new MyTaskHandler();
                        } else {
                            mTaskHandler.removeMessages(MSG_TASK_GET_BATTERY);
                        }
                        // Fires at once; with mLastGetBatteryTime at 0 or in the past, the first
                        // battery request goes out immediately and the tick then repeats every 60
                        // s.
                        mTaskHandler.sendEmptyMessage(MSG_TASK_GET_BATTERY);

                        if (mDevice != null) {
                            mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(2, "websocket connected and bind success!"));
                            mDevice.onWebSocketState(mDevice, 2);
                        }
                    } else {
                        // getDetail() must be non-null on failure replies; otherwise the
                        // NullPointerException escapes handleMessage before onBind is called.
                        if (bindResult.getDetail().getErrcode() == 2) {
                            sockedIsOpen = false;
                            stop();
                            MyLog.i("ljp", "     bind error:" + bindResult.toString());
                            if (mDevice != null) {
                                mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(3, "websocket stop by self because in bluetooth mode:" + message));
                                mDevice.onWebSocketState(mDevice, 3);
                            }
                        } else {
                            sockedIsOpen = false;
                            stop();
                            if (mDevice != null) {
                                mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket stop by self because bind faild:" + message));
                                mDevice.onWebSocketState(mDevice, 0);
                            }
                        }
                    }
                    // Called after stop() on failure, so the receiver sees the socket already
                    // closed.
                    if (mDevice != null) {
                        mDevice.onBind(mDevice, bindResult);
                    }
                    break;
                case "apsetting":
                    final ApSettingResult apSettingResult = gson.fromJson(message, ApSettingResult.class);
                    if (mDevice != null) {
                        mDevice.onApSetting(mDevice, apSettingResult);
                    }
                    break;
                // detail.status maps each SSID to a two-element list of security type and signal
                // strength, and the strength must be a numeric string. For example, "lab":
                // ["open","-40"] gives ssid lab, type open and strength -40.
                case "apsinfo":
                    final ArrayList<WifiBean> wifiList = new ArrayList<>();
                    //解析列表
                    if ("ok".equals(result.getResult())) {
                        // These casts rely on Jackson producing LinkedHashMap for JSON objects;
                        // the entry order of the AP list follows the JSON.
                        LinkedHashMap<String, Object> stringObjectLinkedHashMap = (LinkedHashMap<String, Object>) data.get("detail");
                        LinkedHashMap<String, Object> status = (LinkedHashMap<String, Object>) stringObjectLinkedHashMap.get("status");
                        Iterator<Map.Entry<String, Object>> iterator = status.entrySet().iterator();
                        while (iterator.hasNext()) {
                            WifiBean info = new WifiBean();
                            Map.Entry<String, Object> next = iterator.next();
                            info.ssid = next.getKey();
                            List<String> securityInfo = (List<String>) next.getValue();
                            info.securityType = securityInfo.get(0);
                            // parseInt on a non-numeric string throws NumberFormatException, which
                            // is not caught here.
                            info.sigStrength = Integer.parseInt(securityInfo.get(1));
                            wifiList.add(info);
                        }
                    }
                    if (mDevice != null) {
                        mDevice.onApInfo(mDevice, result, wifiList);
                    }
                    break;
                case "datetime":
                    if (mDevice != null) {
                        mDevice.onDateTime(mDevice, result);
                    }
                    break;
                case "liveview":
                    final OnLiveViewResult liveViewResult = gson.fromJson(message, OnLiveViewResult.class);
                    if (mDevice != null) {
                        mDevice.onLiveViewResult(mDevice, liveViewResult);
                    }
                    break;
                case "focus":
                    if (mDevice != null) {
                        mDevice.onFocus(mDevice, result);
                    }
                    break;
                case "focusring":
                    final FocusRingResult focusRingResult = gson.fromJson(message, FocusRingResult.class);
                    if (mDevice != null) {
                        mDevice.onFocusRingResult(mDevice, focusRingResult);
                    }
                    break;
                case "focusframe":
                    if (mDevice != null) {
                        mDevice.onFocusFrame(mDevice, result);
                    }
                    break;
                case "trimfocus":
                    final TrimFocusResult trimFocusResult = gson.fromJson(message, TrimFocusResult.class);
                    if (mDevice != null) {
                        mDevice.onTrimFocus(mDevice, trimFocusResult);
                    }
                    break;
                case "zoom":
                    final ZoomResult zoomResult = gson.fromJson(message, ZoomResult.class);
                    if (mDevice != null) {
                        mDevice.onZoom(mDevice, zoomResult);
                    }
                    break;
                // Each detail key becomes a folder name with its integer value; a non-integer
                // value throws on the int cast.
                case "folders":
                    final ArrayList<FolderBean> folderBeens = new ArrayList<>();
                    if ("ok".equals(result.getResult())) {
                        detail = cast(data.get("detail"));
                        for (final Map.Entry<String, Object> entry : detail.entrySet()) {
                            folderBeens.add(new FolderBean(entry.getKey(), (int) entry.getValue()));
                        }
                    }
                    if (mDevice != null) {
                        mDevice.onGetFolders(mDevice, result, folderBeens);
                    }
                    break;
                // Pages are reported only when the result is "ok" and "images" is present;
                // otherwise no callback fires at all, not even an empty one.
                case "imagelist":
                    final ArrayList<ImageBean> photoList = new ArrayList<>();
                    if ("ok".equals(result.getResult())) {
                        detail = cast(data.get("detail"));

                        final String directory = (String) detail.get("directory");
                        // The int casts here and on mtime need JSON integers within int range.
                        final int start = (int) detail.get("start");

                        ArrayList<LinkedHashMap> images = cast(detail.get("images"));
                        ImageBean imageBean = null;
                        if (images != null) {
                            for (final LinkedHashMap image : images) {
                                imageBean = new ImageBean();
                                imageBean.setName((String) image.get("filename"));
                                imageBean.setDownloadurl((String) image.get("downloadurl"));
                                imageBean.setThumburl((String) image.get("thumburl"));
                                imageBean.setTime((int) image.get("mtime"));
                                Object o = image.get("filesize");
                                // Jackson yields Integer for sizes within int range and Long for
                                // larger ones, so both are accepted; any other type leaves the
                                // size unset.
                                if (o instanceof Integer) {
                                    imageBean.setFileSize(((int) o));
                                }
                                if (o instanceof Long) {
                                    imageBean.setFileSize(((long)o));
                                }
                                // video files get type 1, photos type 0
                                String name = imageBean.getName().toLowerCase();
                                // This is a substring test on the lowercased name, so
                                // "IMG_MOVE.JPG" also gets type 1 because it contains "mov".
                                if (name.contains("mov") || name.contains("mp4") || name.contains("avi")) {
                                    imageBean.setType(1);
                                } else {
                                    imageBean.setType(0);
                                }
                                // The presence of a separate JPEG URL is what marks the entry as
                                // having a raw file; that URL is stored only in that case.
                                boolean exit = image.containsKey("downloadurl_jpeg");
                                imageBean.setHasRaw(exit);
                                if (exit)
                                    imageBean.setJpegUrl((String) image.get("downloadurl_jpeg"));
                                photoList.add(imageBean);
                            }
                            if (mDevice != null) {
                                mDevice.onGetPhotoList(mDevice, directory, start, photoList);
                            }
                        }
                    }
                    break;
                case "deleteimage":
                    final DeletePhotoResult deletePhotoResult = gson.fromJson(message, DeletePhotoResult.class);
                    if (mDevice != null) {
                        mDevice.onDeletePhoto(mDevice, deletePhotoResult);
                    }
                    break;
                case "pushback":
                    final PushBackResult pushBackResult = gson.fromJson(message, PushBackResult.class);
                    if (mDevice != null) {
                        mDevice.onPushBack(mDevice, pushBackResult);
                    }
                    break;
                case "sound":
                    final TriggerResult soundTriggerResult = gson.fromJson(message, TriggerResult.class);
                    if (mDevice != null) {
                        mDevice.onSoundTriggerResult(mDevice, soundTriggerResult);
                    }
                    break;
                case "lighting":
                    final TriggerResult lightingTriggerResult = gson.fromJson(message, TriggerResult.class);
                    if (mDevice != null) {
                        mDevice.onLightingTriggerResult(mDevice, lightingTriggerResult);
                    }
                    break;
                case "laser":
                    final TriggerResult laserTriggerResult = gson.fromJson(message, TriggerResult.class);
                    if (mDevice != null) {
                        mDevice.onLaserTriggerResult(mDevice, laserTriggerResult);
                    }
                    break;
                // The parsed result is stored on the device info before the null check, so even a
                // reply without detail replaces the stored state, but then no callback fires.
                case "intervalshoot":
                    final IntervalShootResult intervalShootResult = gson.fromJson(message, IntervalShootResult.class);
                    IntervalShootResult.Detail detailBean = intervalShootResult.getDetail();
                    if (mDevice != null) {
                        mDevice.mCBProDeviceInfo.intervalShootResult = intervalShootResult;
                    }
                    if (detailBean == null) {
                        Log.e("cbprosocket", "detail is null.");
                        break;
                    }
                    // byCount is only set when shootcount is nonzero, and it is true when the raw
                    // text contains "duration" nowhere, in any key or value.
                    if (detailBean.getShootcount() != 0) {
                        //false为定时拍照
                        boolean byCount = !message.contains("duration");
                        intervalShootResult.setByCount(byCount);
                    }
                    // An empty or missing shootstate marks this reply as the last one of the run.
                    intervalShootResult.setLastOrder(TextUtils.isEmpty(detailBean.getShootstate()));
                    if (mDevice != null) {
                        mDevice.onRegularShootResult(mDevice, intervalShootResult);
                    }
                    break;
                case "state":
                    final ControllerStateResult controllerStateResult = gson.fromJson(message, ControllerStateResult.class);
                    if (mDevice != null) {
                        mDevice.onGetControllerStateResult(mDevice, controllerStateResult);
                    }
                    break;
                case "batterylevel":
                    final BatteryInfoResult batteryInfoResult = gson.fromJson(message, BatteryInfoResult.class);
                    MyLog.i("ljp", "   battery:" + batteryInfoResult.toString());
                    if (mDevice != null) {
                        mDevice.onGetBatteryLevelResult(mDevice, batteryInfoResult);
                    }
                    break;
                // Satisfies the 20 s check armed in onOpen; without this reply, MyTaskHandler
                // stops the connection.
                case "controllerinfo":
                    hasRecevieControllerInfo = true;
                    final ControllerInfoResult controllerInfoResult = gson.fromJson(message, ControllerInfoResult.class);
                    if (mDevice != null) {
                        mDevice.OnGetControllerInfoResult(mDevice, controllerInfoResult);
                    }
                    break;
                case "envsound":
                    final EnvValueResult sountEnvValueResult = gson.fromJson(message, EnvValueResult.class);
                    if (mDevice != null) {
                        mDevice.onGetEnvSoundResult(mDevice, sountEnvValueResult);
                    }
                    break;
                case "envlight":
                    final EnvValueResult lightEnvValueResult = gson.fromJson(message, EnvValueResult.class);
                    if (mDevice != null) {
                        mDevice.onGetEnvLightResult(mDevice, lightEnvValueResult);
                    }
                    break;
                case "video":
                    final VideoResult videoResult = gson.fromJson(message, VideoResult.class);
                    if (mDevice != null) {
                        mDevice.onVideoResult(mDevice, videoResult);
                    }
                    break;
                case "bulbshoot":
                    final BulbuShootResult bulbuShootResult = gson.fromJson(message, BulbuShootResult.class);
                    if (mDevice != null) {
                        mDevice.onBulbShootResult(mDevice, bulbuShootResult);
                    }
                    break;
                case "camera":
                    if (mDevice != null) {
                        mDevice.onConnectCameraResult(mDevice, result);
                    }
                    break;
                case "radio":
                    final TriggerResult radioTriggerResult = gson.fromJson(message, TriggerResult.class);
                    if (mDevice != null) {
                        mDevice.onSetRadioEnableResult(mDevice, radioTriggerResult);
                    }
                    break;
                case "radiofreq":
                    final RadioFrequencyResult radioFrequencyResult = gson.fromJson(message, RadioFrequencyResult.class);
                    if (mDevice != null) {
                        mDevice.onGetRadioFreqResult(mDevice, radioFrequencyResult);
                    }
                    break;
                case "setradiofreq":
                    if (mDevice != null) {
                        mDevice.onSetRadioFreqResult(mDevice, result);
                        MyLog.i("ljp", "  setradio frequency  result:" + result.getResult());
                    }
                    break;
                case "bluetooth":
                    break;
                case "notification":
                    final NotificationResult notificationResult = gson.fromJson(message, NotificationResult.class);
                    if (mDevice != null) {
                        mDevice.onNotificationResult(mDevice, notificationResult);
                    }
                    break;
                case "filelist":
                    final FileListResult fileListResult = gson.fromJson(message, FileListResult.class);
                    if (mDevice != null) {
                        mDevice.onGetFileListResult(mDevice, fileListResult);
                    }
                    break;
                // Each detail key is a storage path holding a map of capacity, freebytes, slot and
                // freeimages; sizes may be Integer or Long, and a numeric slot is turned into a
                // string.
                case "storageinfo":
                    MyLog.i("ljp", "   storageinfo:" + message);
                    detail = cast(data.get("detail"));
                    StorageInfoResult storageInfoResult = new StorageInfoResult();
                    storageInfoResult.setId(result.getId());
                    storageInfoResult.setResult(result.getResult());
                    // detail is read before this test but only walked on "ok", so a failure reply
                    // without detail is still reported with no entries.
                    if ("ok".equals(result.getResult())) {
                        StorageInfoResultDetail item = null;
                        for (Map.Entry<String, Object> entry : detail.entrySet()) {
                            String key = entry.getKey();
                            item = new StorageInfoResultDetail();
                            item.setStoragePath(key);
                            Map<String, Object> map = cast(entry.getValue());
                            // Capacity and free bytes are set only for Integer or Long values;
                            // other JSON types leave them at the bean's default.
                            if (map.containsKey("capacity")) {
                                if (Integer.class.isInstance(map.get("capacity"))) {
                                    item.setCapacity((int) map.get("capacity"));
                                } else if (Long.class.isInstance(map.get("capacity"))) {
                                    item.setCapacity((long) map.get("capacity"));
                                }
                            }
                            if (map.containsKey("freebytes"))
                                if (Integer.class.isInstance(map.get("freebytes"))) {
                                    item.setFreebytes((int) map.get("freebytes"));
                                } else if (Long.class.isInstance(map.get("freebytes"))) {
                                    item.setFreebytes((long) map.get("freebytes"));
                                }
                            // An integer slot such as 1 becomes "1" so that slots are always
                            // handled as text.
                            if (map.containsKey("slot")) {
                                Object slot = map.get("slot");
                                if (Integer.class.isInstance(slot)) {
                                    item.setSlot(slot + "");
                                } else if (String.class.isInstance(slot)) {
                                    item.setSlot((String) slot);
                                }
                            }
                            if (map.containsKey("freeimages"))
                                item.setFreeimages((int) map.get("freeimages"));
                            storageInfoResult.addDetail(item);
                        }
                    }
                    if (mDevice != null) {
                        mDevice.onGetStorageInfoResult(mDevice, storageInfoResult);
                    }
                    break;
                // Only a successful reply triggers onMcuUpdateOn; a failure produces no callback.
                case "mcuupdate":
                    if (mDevice != null && "ok".equals(result.getResult())) {
                        mDevice.onMcuUpdateOn(mDevice);
                    }
                    break;
                case "mcu_exit_update":
                    if (mDevice != null) {
                        mDevice.onMcuExitUpdate(mDevice);
                    }
                    break;
                case "ftpupload":
                    final FtpUploadResult ftpUploadResult = gson.fromJson(message, FtpUploadResult.class);
                    if (mDevice != null) {
                        mDevice.onFtpUploadResult(mDevice, ftpUploadResult);
                    }
                    break;
                case "lvudpinfo":
                    final LiveViewUdpInfoResult liveViewUdpInfoResult = gson.fromJson(message, LiveViewUdpInfoResult.class);
                    if (mDevice != null) {
                        mDevice.onGetLiveViewUdpInfoResult(mDevice, liveViewUdpInfoResult);
                    }
                    break;
                case "dislvudp":
                    final DisconnectLiveViewUdpResult disconnectLiveViewUdpResult = gson.fromJson(message, DisconnectLiveViewUdpResult.class);
                    if (mDevice != null) {
                        mDevice.onDisconnectLiveViewUdpResult(mDevice, disconnectLiveViewUdpResult);
                    }
                    break;
                case "manualradio":
                    MyLog.i("ljp" ,  message);
                    if (mDevice != null) {
                        mDevice.onManualStartRadio(mDevice, result);
                    }
                    break;
                case "setproperty":
                    MyLog.i("ljp" , message);
                    final PropertyResult setPropertyResult = gson.fromJson(message, PropertyResult.class);
                    if (mDevice != null) {
                        mDevice.onSetPropertyResult(mDevice, setPropertyResult);
                    }
                    break;
                case "getproperty":
                    MyLog.i("ljp" , message);
                    final PropertyResult propertyResult = gson.fromJson(message, PropertyResult.class);
                    if (mDevice != null) {
                        mDevice.onGetPropertyResult(mDevice, propertyResult);
                    }
                    break;
                case "initstate":
                    if (mDevice != null) {
                        mDevice.onSetInitStateResult(mDevice, result);
                    }
                    break;
                case "getinitstate":
                    // Replies in which some string value begins with "{" (a JSON object sent as a
                    // string) are skipped without a callback and never reach Gson.
                    if (!TextUtils.isEmpty(message) && !message.contains("\"{")) {
                        final InitStateResult initStateResult = gson.fromJson(message, InitStateResult.class);
                        if (mDevice != null) {
                            mDevice.onGetInitStateResult(mDevice, initStateResult);
                        }
                    }
                    break;
                case "modeconfig":
                    final ModeConfigResult modeConfigResult = gson.fromJson(message, ModeConfigResult.class);
                    if (mDevice != null) {
                        mDevice.onGetModeConfigResult(mDevice, modeConfigResult);
                    }
                    break;
                case "restoremode":
                    final RestoreModeResult restoreModeResult = gson.fromJson(message, RestoreModeResult.class);
                    if (mDevice != null) {
                        mDevice.onRestoreModeResult(mDevice, restoreModeResult);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast helper: a wrong type is not caught here but at the point where the result is
     * used as its target type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object obj) {
        return (T) obj;
    }


    /**
     * Parses hard-coded sample JSON through Gson and logs the results; Gson's lenient reader
     * accepts the single-quoted names and values.
     */
    public static void gsonTest() {
        Gson gson = new Gson();
        // BindResult here carries no id, which this path never needs since it bypasses the switch.
        String str = "{'result':'ok','detail':{'sn':'mysn','uuid':'myuuid','vercode':'109'}}";
        BindResult bindResult = gson.fromJson(str, BindResult.class);
        MyLog.i("ljp", "    bindresult:  " + bindResult.toString());

        String filelistjson = "{'id':'filelist','result':'ok','detail':{'images':[{'filename':'a.txt','filesize':'1024','ctime':'2016:11:11','filedir':'/etc/abc/abc/d','oid':'myoid','thumburl':'http://slfjoe/lsjfow/lslj'},{'filename':'b.txt','filesize':'2048','ctime':'2016:11:11','filedir':'/etc/abc/abc/e','oid':'myoid','thumburl2':'http://slfjoe/lsjfow/lslja','downloadurl_jpeg':'http://downloadurl_jpeg'}],'start':'25','end':'88'}}";
        FileListResult fileListResult = gson.fromJson(filelistjson, FileListResult.class);
        MyLog.i("ljp", "    filelistresult:     " + fileListResult.toString());

        MyLog.i("ljp", "   FOCUSRING_NEAR1:" + Focus.FOCUSRING_NEAR1 + "  FOCUS_DIRECTION_LEFT:" + Focus.FOCUS_DIRECTION_LEFT);
    }


    /**
     * Inner handler so that the callbacks can update the socket's shared flags and timers
     * directly.
     */
    private class MyWebSocketHandler extends SelvetroWebSocketHandler {

        @Override
        public void onBinaryMessage(byte[] payload) {
            super.onBinaryMessage(payload);
            MyLog.i("ljp", "onBinaryMessage  :" + getName());
        }

        /**
         * Handles both real closes and the synthetic ones raised by openConnection and
         * MyTaskHandler. While retries remain and the close was not caused by stop(), it rebuilds
         * the connection and connects again; otherwise it resets the counters and reports state 0.
         */
        @Override
        public void onClose(int code, String reason) {
            MyLog.i("ljp", "ws onClose  " + getName() + "  retrycount:" + reTryCount + "   code:" + code + "   reason:" + reason + "    close byself:" + closeBySelf);
            sockedIsOpen = false;
            // A close after stop() always takes the else branch, which is how the pong and
            // controller-info timeouts end without reconnecting.
            if (reTryCount < MAX_RETRY_COUNT && !closeBySelf) {
                reInit();
                openConnection();
            } else {
                // Resetting commandStatus here lets a later start() go through.
                commandStatus = 0;
                reTryCount = 0;
                if (mDevice != null) {
                    mDevice.setWebSocketConnectStatusInfo(new WebSocketConnectStatusInfo(0, "websocket connect time out!"));

                    mDevice.onWebSocketState(mDevice, 0);
                }
            }
        }

        /**
         * Starts the session's watchdogs: controllerinfo must answer within 20 s, and pinging
         * begins after 60 s. The old handler is emptied and replaced so that no timers from a
         * previous connection survive.
         */
        @Override
        public void onOpen() {
            MyLog.i("ljp", "ws open " + getName());
            //重置重连次数
            reTryCount = 0;

            // Cleared before the request goes out, so the reply cannot arrive before the flag is
            // reset.
            hasRecevieControllerInfo = false;
            getControllerInfo();

            // Pending timers from the earlier connection are removed before the handler is
            // dropped; without this they would still fire on the old handler.
            if (mTaskHandler != null) {
                mTaskHandler.removeMessages(MSG_CHECK_GET_CONTROLL_INFO_RESULT);
                mTaskHandler.removeMessages(MSG_TASK_PING);
                mTaskHandler.removeMessages(MSG_TASK_GET_BATTERY);
                mTaskHandler.removeMessages(MSG_CHECK_PONG_RESULT);
                mTaskHandler = null;
            }
            if (mTaskHandler == null) {
                mTaskHandler = new MyTaskHandler();
            }
            //重置
            mTaskHandler.sendEmptyMessageDelayed(MSG_CHECK_GET_CONTROLL_INFO_RESULT, GETCONTROLLER_IFNO_OUT_TIME);
            // The first ping tick comes 60 s after opening; by then mLastPingTime may have been
            // pushed ahead by replies, in which case the tick skips the ping.
            mTaskHandler.sendEmptyMessageDelayed(MSG_TASK_PING, PING_DELAY_TIME);
        }

        @Override
        public void onRawTextMessage(byte[] payload) {
            super.onRawTextMessage(payload);
            Log.i(TAG, "onRawTextMessage " + getName());
        }

        /**
         * Any text from the device counts as proof of life, pushing the next ping 60 s ahead
         * before the message is dispatched.
         */
        @Override
        public void onTextMessage(String payload) {
            super.onTextMessage(payload);
            Log.i(TAG, "onTextMessage " + getName() + ":" + payload);
            //解析数据
            mLastPingTime = System.currentTimeMillis() + PING_DELAY_TIME;
            // Runs on the library's callback thread; exceptions from handleMessage other than
            // IOException propagate from here.
            handleMessage(payload);
        }

        /**
         * Satisfies the pending pong check and clears the run of missed pings.
         */
        @Override
        public void onPong(byte[] payload) {
            super.onPong(payload);
            hasReceviePong = true;
            retryPingCount = 0;
            MyLog.i("ljp", "onPong" + getName() + "   :" + payload);
        }
    }

    //更新最后一次发送ping的时间
    public void updateSocketStateWhileHttpHasResponse() {
        // An HTTP response counts as proof of life just like a WebSocket text message, delaying
        // the next ping by 60 s.
        mLastPingTime = System.currentTimeMillis() + PING_DELAY_TIME;
    }


    /**
     * Runs the four timers on the Looper of the thread that created it; each case reads the shared
     * flags set by the WebSocket callbacks.
     */
    class MyTaskHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // With no pong, the check re-pings up to five times, 20 s apart. Starting from a
                // ping at t=0, re-pings go at 20, 40, 60, 80 and 100 s, and the check at 120 s
                // gives up.
                case MSG_CHECK_PONG_RESULT:
                    if (!hasReceviePong) {
                        // retryPingCount is reset only by onPong, so misses counted on one
                        // connection carry over to the next one.
                        if (retryPingCount < 5) {
                            retryPingCount++;
                            sendPing();
                        } else {
                            ToastUtil.longToast(getName() + "ping收不到消息，自动断开!!!");
                            MyLog.i("ljp", getName() + "ping收不到消息，自动断开!!!");

                            // stop() sets closeBySelf, so the synthetic close below reports state
                            // 0 instead of reconnecting.
                            stop();
                            mWebSocketHandler.onClose(SOCKET_CLOSE_CAN_NOT_RECEVIE_PONG, "can not recevie pong!!!!!!");
                        }
                    } else {
                        MyLog.i("ljp", "  check pong result  has recevied  pong!!!!!!!!");
                    }
                    break;
                // Ticks every 60 s but pings only when no ping, text or HTTP response has pushed
                // mLastPingTime into the future.
                case MSG_TASK_PING:
                    long currentTimeMillis = System.currentTimeMillis();
                    // The >= test means a due time set to exactly now, as restartNet does, sends
                    // the ping.
                    if (currentTimeMillis >= mLastPingTime) {
                        sendPing();
                    }
                    // sendPing may call stop() and null the handler, so the chain is rescheduled
                    // only if the handler still exists.
                    if (mTaskHandler != null) {
                        mTaskHandler.removeMessages(MSG_TASK_PING);
                        mTaskHandler.sendEmptyMessageDelayed(MSG_TASK_PING, PING_DELAY_TIME);
                    }
                    break;
                // Ticks every 60 s; getBatteryLevel itself enforces the 3 min minimum gap through
                // mLastGetBatteryTime.
                case MSG_TASK_GET_BATTERY:
                    long ct = System.currentTimeMillis();
                    if (ct >= mLastGetBatteryTime) {
                        getBatteryLevel();
                    }
                    if (mTaskHandler != null) {
                        mTaskHandler.removeMessages(MSG_TASK_GET_BATTERY);
                        // The tick gap is 60 s, while the request gap is set by
                        // BATTERY_DELAY_TIME.
                        mTaskHandler.sendEmptyMessageDelayed(MSG_TASK_GET_BATTERY, 60 * 1000);
                    }
                    break;
                // One-shot check armed in onOpen; a missing controllerinfo reply after 20 s stops
                // the socket and reports state 0 through the give-up branch of onClose.
                case MSG_CHECK_GET_CONTROLL_INFO_RESULT:
                    if (!hasRecevieControllerInfo) {
                        stop();
                        mWebSocketHandler.onClose(SOCKET_CLOSE_CAN_NOT_RECEVIE_CONTROLLER_INFO_RESULT, "can not recevie get controller info result!!!!!!");
                    }
                    break;
            }
        }
    }
}
