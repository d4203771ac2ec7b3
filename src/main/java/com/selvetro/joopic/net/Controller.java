/*
 * Keeps one WebSocket link to a camera-control endpoint and speaks a JSON command protocol over
 * it. Each public command method builds a map whose id key names the command, serializes it with a
 * shared Jackson ObjectMapper, and sends it only while the link is connected. Replies arrive
 * through mWebSocketHandler, whose onTextMessage passes the text to handleTextMessage; that parses
 * it, branches on the id, and fans typed results out to every registered ControllerListener.
 * Opening and closing the link are also announced as Android broadcasts and recorded in
 * DataMemoryStoreManager. openConnection has to succeed before commands are delivered, and
 * listeners registered later miss replies that came earlier.
 */
package com.selvetro.joopic.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.manager.DataMemoryStoreManager;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Controller {
	public static String TAG = "ControllerAAA";

	public static final String ON = "on";
	public static final String OFF = "off";
	public static final String TRIGGER_FLASH = "flash";
	public static final String TRIGGER_SHUTTER = "shutter";
	
	/**
	 * Compared with a reply's result field; TextUtils.equals gives false when result is missing
	 * (null), so such replies count as failures wherever this constant is used.
	 */
	public static final String RESULT_OK = "ok";
	public static final String RESULT_ERROR = "error";

    public static String IP = "192.168.8.1";
    public static String PORT = "8090";

    /**
     * Built once, when the class initializes, from IP and PORT as they stand then; assigning IP or
     * PORT later does not change COMMON_URL, so a new target has to be written into COMMON_URL
     * itself before openConnection.
     */
    public static String COMMON_URL = "ws://"+IP+":"+PORT+"/dslrcontrol";

	public static String DCS_BROADCAST = "com.selvetro.dslrcontrollerservice.dcs_broadcast";

	//websocket state stop
	public static final String CONNECTION_STOP = "com.joopic.joopicuiframe.CONNECTION_STOP";
	/**
	 * Action of the broadcast sent from onOpen; CONNECTION_STOP is sent from onClose, so a
	 * receiver registered for both actions can follow the link state.
	 */
	public static final String CONNECTION_OK = "com.joopic.joopicuiframe.CONNECTION_OK";

	// WebSocketCommon 
	private WebSocketConnection mConnCommon;
	/**
	 * Used only to send the two connection broadcasts from the handler.
	 */
	private Context mContext;
	/**
	 * Both intents are built once in the constructor and reused for every broadcast.
	 */
	private Intent onCloseIntent;
	private Intent onOpenIntent;

	/**
	 * Creates the connection object without connecting; nothing reaches the server until
	 * openConnection connects, because send drops messages while mConnCommon is not connected.
	 */
	public Controller(Context context) {
		mContext = context;
		mConnCommon = new WebSocketConnection();
		onCloseIntent = new Intent();
		onCloseIntent.setAction(CONNECTION_STOP);

		onOpenIntent = new Intent();
		onOpenIntent.setAction(CONNECTION_OK);
	}

	/**
	 * Starts a connect to COMMON_URL unless the URL is empty or the link is already up, so a
	 * second call while connected does nothing. A WebSocketException is only logged, and the
	 * outcome is reported through the handler's onOpen or onClose, not by this method.
	 */
	public void openConnection() {
		if (!TextUtils.isEmpty(COMMON_URL)
				&& !mConnCommon.isConnected()) {
			try {
				mConnCommon.connect(COMMON_URL, mWebSocketHandler);
			} catch (WebSocketException e) {
				Log.e(TAG, "openConnection方法错误:" + e.toString());
			}
		}
	}

	/**
	 * Closes the link only if it is connected and swallows any exception, so callers may invoke
	 * this at any time without guarding it.
	 */
	public void disconnect() {
		try {
			if (mConnCommon.isConnected())mConnCommon.disconnect();
		} catch (Exception e) {

		}
	}

	/**
	 * toJson returns null when Jackson fails, and that null is turned into a RuntimeException
	 * here, so a command whose map cannot be serialized throws out of the public command method
	 * that built it.
	 */
	private void send(WebSocketConnection conn, final Object obj) {
        String data = toJson(obj);
        if(data == null) {
            throw new RuntimeException("Object would be serialized to `null`");
        }
        send(conn, data);
    }

    /**
     * The connected check looks at the mConnCommon field, not the conn argument; when it is not
     * connected the message is dropped with no error and no queue, so commands issued before
     * onOpen or after onClose are lost.
     */
    private void send(WebSocketConnection conn, final String data) {
        if(data == null) {
            throw new RuntimeException("You cannot send `null` messages");
        }
        if (mConnCommon.isConnected()) {
	        // payload may carry passwords, so only its size is logged
	        Log.i(TAG, "SEND: " + data.length() + " chars");
	        conn.sendTextMessage(data);
	    }
    }

    /**
     * Parses one reply and dispatches on its id; an unknown or missing id matches no branch and
     * the message is ignored. Only IOException from parsing is caught: a field whose JSON type
     * differs from its cast here, or a branch that reads a missing detail object, throws
     * ClassCastException or NullPointerException out to onTextMessage.
     */
    private void handleTextMessage(String msg) {
        // payload may carry passwords, so it is not logged
        Log.i(TAG, "handleTextMessage|msg="+System.currentTimeMillis());
		try {
			// Jackson's untyped binding turns JSON objects into maps, whole numbers that fit an
			// int into Integer, and arrays into lists, which is what every cast below relies on.
			HashMap data = mObjectMapper.readValue(msg, HashMap.class);
			String id = (String) data.get("id");

            boolean ok;
            Map sub;
            if(TextUtils.equals(CMD_ID_SHOOT, id)) {
                // response========>[{"id":"shoot","detail":{"filedir":"SD/JOOPIC","filename":"IMG_0088.JPG","review":"off","reviewurl":"/prevideo/sdcard/JOOPIC/IMG_0088.jpg","downloadurl":"/download/0/sdcard/JOOPIC/IMG_0088.jpg"},"result":"ok"}]
                String result = (String) data.get("result");
                // On failure the four path strings stay null, and listeners are still called with
                // onShoot(false, null, null, null, null).
                ok = TextUtils.equals(RESULT_OK, result);

                String filedir = null;
                String filename = null;
                String reviewurl = null;
                String downloadurl = null;

                if (ok) {
                    sub = ((Map) data.get("detail"));
                    filedir = (String) sub.get("filedir");
                    filename = (String) sub.get("filename");
                    reviewurl = (String) sub.get("reviewurl");
                    downloadurl = (String) sub.get("downloadurl");
                }

                // Listeners are called in registration order; one registered twice is called
                // twice.
                for (int i = 0; i < mListeners.size(); i ++) {
                    Log.d(TAG, "cmd_id_shoot: " + filedir +"|" + filename + "|" + reviewurl + "|" + downloadurl);
                    mListeners.get(i).onShoot(ok, filedir, filename, reviewurl, downloadurl);
                }
            } else if(TextUtils.equals(CMD_ID_GETCONFIG, id)) {
                // response
                String result = (String) data.get("result");
                // When the result is not ok, listeners receive an empty list rather than null.
                ok = TextUtils.equals("ok", result);
                ConfigBean configBean;
                ArrayList<ConfigBean> configBeanArrayList = new ArrayList<ConfigBean>();
                if (ok) {
                    Map sub0 = (Map) data.get("detail");
                    // Entries are converted in the map's iteration order, which for an object
                    // parsed by Jackson is the order its keys appeared in the JSON.
                    for(Iterator it =  sub0.entrySet().iterator();it.hasNext();){
                        Map.Entry entry = (Map.Entry)it.next();
                        String key = (String)entry.getKey();
                        Map value = (Map)entry.getValue();
                        // Each entry's value has to be a JSON object; choices is passed on as the
                        // parsed list, or null when the key is absent.
                        configBean = new ConfigBean(key, (String)value.get("label"), (String)value.get("type"), (String)value.get("value"), (String)value.get("path"), (ArrayList)value.get("choices"));
                        configBeanArrayList.add(configBean);
                    }
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onGetConfig(ok, configBeanArrayList);
                }
            } else if(TextUtils.equals(CMD_ID_LIVEVIEW, id)) {
                // response==============>[{"id":"liveview","detail":{"status":"on","liveurl":"/live_c9088f268a164ad4875eec7428ed8712.mjpeg"},"result":"ok"}
                String result = (String) data.get("result");
                ok = TextUtils.equals("ok", result);

                String status = null;
                String liveurl = null;

                // statebool is true only for an ok reply whose detail.status is exactly on: result
                // ok with status off gives false, and an error reply gives false with a null
                // liveurl. The ok flag itself is not passed on.
                boolean statebool = false;
                if (ok) {
                    sub = ((Map) data.get("detail"));
                    status = (String) sub.get("status");
                    statebool = TextUtils.equals(status, "on");
                    liveurl = (String) sub.get("liveurl");
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onLiveview(statebool, liveurl);
                }
            } else if(TextUtils.equals(CMD_ID_FOCUSMODE, id)) {
                // response
                String focusmode = (String) data.get("result");

                // The result string is passed through as is, without comparing it to RESULT_OK, so
                // listeners get whatever the reply carried, or null.
                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onFocusMode(focusmode);
                }
            } else if(TextUtils.equals(CMD_ID_FOCUS, id)) {
                // response
                String result = (String) data.get("result");
                // As with focusmode, the raw result string is handed over, not a boolean.
                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onFocus(result);
                }
            } else if(TextUtils.equals(CMD_ID_FOCUSFRAME, id)) {
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onFocusFrame(ok);
                }
            } else if(TextUtils.equals(CMD_ID_FOCUSRING, id)) {
                // focusring responses are ignored
            } else if(TextUtils.equals(CMD_ID_TRIMFOCUS, id)) {
                // response
                int ww, wh, px, py;
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                // Jackson's nested maps are LinkedHashMap, a HashMap subclass, so this cast holds
                // for any JSON object and yields null when detail is absent.
                HashMap sub1 = (HashMap) data.get("detail");

                ww = wh = 0;
                px = py = 0;
                // The four values stay 0 unless an ok reply has a non-empty detail, and listeners
                // are notified only for an ok reply, so a failed trimfocus produces no callback at
                // all.
                if (ok) {
                    if (sub1 != null && !sub1.isEmpty()) {
                        ww = (Integer) sub1.get("ww");
                        wh = (Integer) sub1.get("wh");
                        px = (Integer) sub1.get("px");
                        py = (Integer) sub1.get("py");
                    }

                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onTrimFocus(ok, ww, wh, px, py);
                    }
                }
            } else if(TextUtils.equals(CMD_ID_ZOOM, id)) {
                // response
                int ww =0; int wh = 0; int px = 0; int py = 0;

                Object resultObj = data.get("result");
                // Here the result is expected as a JSON integer, not the ok/error string; a reply
                // whose result is a string or missing is logged and dropped, and no listener is
                // told.
                if (!(resultObj instanceof Integer)) {
                    Log.i(TAG, "zoom response without numeric result");
                    return;
                }
                int result = (Integer) resultObj;
                HashMap sub1 = (HashMap) data.get("detail");
                // An empty or absent detail leaves all four values at 0; a present one has to
                // carry all four keys as integers, since unboxing a missing value throws.
                if (sub1 != null && !sub1.isEmpty()) {
                    ww = (Integer) sub1.get("ww");
                    wh = (Integer) sub1.get("wh");
                    px = (Integer) sub1.get("px");
                    py = (Integer) sub1.get("py");
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onZoom(result, ww, wh, px, py);
                }
            } else if(TextUtils.equals(CMD_ID_GETEXIF, id)) {
                // response
                String exif = (String) data.get("result");

                // The exif text is taken from the result field itself and passed through
                // unchecked.
                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onGetExif(exif);
                }
            } else if(TextUtils.equals(CMD_ID_SETCONFIG, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                // path and value are read from the top level of the reply, not from detail, and
                // are passed on whether or not the result is ok.
                String path = (String) data.get("path");
                String value = (String) data.get("value");

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onSetConfig(ok, path, value);
                }
            } else if(TextUtils.equals(CMD_ID_FOLDERS, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                FolderBean folderBean;
                ArrayList<FolderBean> folderBeanArrayList = new ArrayList<FolderBean>();
                if (ok) {
                    Map sub2 = (Map) data.get("detail");
                    // Each detail entry maps a name to a JSON integer; for example {"DCIM":12}
                    // becomes one FolderBean("DCIM", 12).
                    for(Iterator it2 =  sub2.entrySet().iterator();it2.hasNext();){
                        Map.Entry entry2 = (Map.Entry)it2.next();
                        String key = (String)entry2.getKey();
                        Integer value = (Integer)entry2.getValue();
                        folderBean = new FolderBean(key, value);
                        folderBeanArrayList.add(folderBean);
                    }
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onFolders(ok, folderBeanArrayList);
                }
            } else if(TextUtils.equals(CMD_ID_IMAGELIST, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                // directory starts as an empty string and start as 0, so a failed reply still
                // gives listeners a non-null directory and an empty list.
                String directory = "";
                int start = 0;
                ImageBean imageBean;
                ArrayList<ImageBean> imageBeanArrayList =  new ArrayList<ImageBean>();

                if (ok) {
                    sub = ((Map) data.get("detail"));
                    directory = (String) sub.get("directory");
                    // In an ok reply start has to be present and an integer, because unboxing a
                    // missing value throws NullPointerException.
                    start = (Integer)sub.get("start");
                    Log.d(TAG, "directory : " + directory + " start : " + start);
                    ArrayList<LinkedHashMap> images = (ArrayList) sub.get("images");
                    // A missing images array yields an empty list; each element has to be an
                    // object, and absent filename, downloadurl or thumburl fields become null on
                    // the bean.
                    if (images != null) {
                        for (LinkedHashMap image : images) {
                            imageBean = new ImageBean();
                            imageBean.setName((String) image.get("filename"));
                            imageBean.setDownloadurl((String)image.get("downloadurl"));
                            imageBean.setThumburl((String)image.get("thumburl"));
                            imageBeanArrayList.add(imageBean);
                        }
                    }
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onImageList(ok, directory, start, imageBeanArrayList);
                }

            } else if(TextUtils.equals(CMD_ID_DELETEIMAGE, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(result, RESULT_OK);

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onDeleteImage(ok);
                }
            } else if(TextUtils.equals(CMD_ID_SETTINGS, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(RESULT_OK, result);

                SettingBean settingBean;
                ArrayList<SettingBean> settingBeanArrayList =  new ArrayList<SettingBean>();
                if (ok) {
                    // Each SettingBean is built from the fields inside the entry's value object:
                    // path, label, type, value and choices.
                    Map sub_str_map = ((Map) data.get("detail"));
                    for(Object o : sub_str_map.entrySet()){
                        Map.Entry entry = (Map.Entry)o;
                        String key = (String)entry.getKey();
                        Map value = (Map)entry.getValue();
                        settingBean = new SettingBean((String)value.get("path"), (String)value.get("label"), (String)value.get("type"), (String)value.get("value"), (ArrayList)value.get("choices"));
                        settingBeanArrayList.add(settingBean);
                    }
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onSettings(ok, settingBeanArrayList);
                }
            } else if(TextUtils.equals(CMD_ID_PUSHBACK, id)) {
                // response
                String url = (String) data.get("url");

                // Only the url field is read and result is ignored, so listeners get null when the
                // reply has no url.
                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onPushBack(url);
                }
            } else if(TextUtils.equals(CMD_ID_SOUND, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(result, RESULT_OK);

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onSound(ok);
                }
            } else if(TextUtils.equals(CMD_ID_LIGHTING, id)) {
                // response
                boolean ok1;
                String result = (String) data.get("result");
                Map sub1 = (Map) data.get("detail");
                // detail may be absent, leaving status null and statebool false; unlike liveview,
                // the state is evaluated even when result is not ok.
                String status = sub1 != null ? (String)sub1.get("status") : null;
                boolean statebool = TextUtils.equals(status, "on");
                ok1 = TextUtils.equals(result, RESULT_OK);

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onLighting(ok1, statebool);
                }
            } else if(TextUtils.equals(CMD_ID_LASER, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(result, RESULT_OK);
                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onLaser(ok);
                }
            } else if(TextUtils.equals(CMD_ID_INTERVALSHOOT, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals(result, RESULT_OK);

                String status = null;
                int shootcount = 0;

                // A failed reply reports status null and count 0; an ok reply needs detail with an
                // integer shootcount.
                if(ok) {
                    sub = ((HashMap) data.get("detail"));
                    status = (String) sub.get("status");
                    shootcount = (Integer) sub.get("shootcount");
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onIntervalShoot(ok, status, shootcount);
                }
            } else if(TextUtils.equals(CMD_ID_BIND, id)) {
                // response
                String result = (String) data.get("result");
                ok = TextUtils.equals("ok", result);

                // onBind fires only on success; a failed reply is just logged, so code waiting on
                // onBind hears nothing about the failure.
                if (ok) {
                    BindBean bindBean = new BindBean();

                    HashMap sub_str = (HashMap) data.get("detail");
                    // detail has to be present in an ok reply; vercode has to be a JSON integer to
                    // pass the Integer cast.
                    bindBean.uuid = (String) sub_str.get("uuid");
                    bindBean.sn = (String) sub_str.get("sn");
                    bindBean.signature = (String) sub_str.get("signature");
                    bindBean.vercode = (Integer) sub_str.get("vercode");
                    bindBean.vername = (String) sub_str.get("vername");

                    bindBean.ok = ok;
                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onBind(bindBean);
                    }
                } else {
                	Log.i(TAG, "签名验证失败");
                }
            } else if(TextUtils.equals(CMD_ID_STATE, id)) {
                // response
                boolean ok1;
                String result = (String) data.get("result");
                ok1 = TextUtils.equals(result, RESULT_OK);

                // Each field is read only when detail exists, and the whole detail map is passed
                // too, so listeners can use keys not extracted here; data is itself a nested
                // object.
                HashMap detail = (HashMap) data.get("detail");
                String status = detail != null ? (String) detail.get("status") : null;
                HashMap data1 = detail != null ? (HashMap) detail.get("data") : null;
                String model = detail != null ? (String) detail.get("model") : null;

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onState(ok1, status, data1, model, detail);
                }
            } else if(TextUtils.equals(CMD_ID_BATTERYLEVEL, id)) {
                // response
                Integer charge;
                String controller =null;
                String camera =null;
                boolean ok1;

                String result = (String) data.get("result");
                ok1 = TextUtils.equals(result, RESULT_OK);

                // A non-ok reply triggers no callback; charge stays a boxed Integer and is null
                // when the key is missing.
                if(ok1) {
                    sub = (HashMap) data.get("detail");
                    charge = (Integer) sub.get("charge");
                    controller = (String) sub.get("controller");
                    camera = (String) sub.get("camera");

                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onBatterylevel(ok1, charge, controller, camera);
                    }
                }

            } else if(TextUtils.equals(CMD_ID_CONTROLLERINFO, id)) {
                // response
                ControllerInfoBean controllerInfoBean = new ControllerInfoBean();
                boolean ok1;

                String result = (String) data.get("result");
                ok1 = TextUtils.equals(result, RESULT_OK);

                // Fields are filled whenever detail exists, even for a non-ok reply, and ok
                // travels both inside the bean and as the first callback argument.
                sub = (HashMap)data.get("detail");

                controllerInfoBean.ok = ok1;
                if (sub != null) {
                    controllerInfoBean.sn = (String)sub.get("sn");
                    controllerInfoBean.vercode = (Integer)sub.get("vercode");
                    controllerInfoBean.vername = (String)sub.get("vername");
                    controllerInfoBean.passwd = (String)sub.get("passwd");
                    controllerInfoBean.apssid = (String)sub.get("apssid");
                }

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onControllerInfo(ok1, controllerInfoBean);
                }
            } else if(TextUtils.equals(CMD_ID_ENVSOUND, id)) {
                // response
                Integer value = 0;
                boolean ok1;
                String result = (String) data.get("result");
                ok1 = TextUtils.equals(result, RESULT_OK);

                // value stays 0 when detail lacks the key, and a non-ok reply triggers no
                // callback.
                if(ok1) {
                    sub = (HashMap)data.get("detail");
                    if(sub.containsKey("value")) {
                        value = (Integer)sub.get("value");
                    }

                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onEnvsound(ok1, value);
                    }
                }
            } else if(TextUtils.equals(CMD_ID_ENVLIGHT, id)) {
                // response
                Integer value =0;
                boolean ok1;

                String result = (String) data.get("result");
                ok1 = TextUtils.equals(result, RESULT_OK);

                if(ok1) {
                    sub = (HashMap)data.get("detail");
                    // Same rule as envsound: 0 when the key is absent, no callback unless ok.
                    if(sub.containsKey("value")) {
                        value = (Integer)sub.get("value");
                    }

                    for (int i = 0; i < mListeners.size(); i ++) {
                        mListeners.get(i).onEnvlight(ok1, value);
                    }
                }
            } else if(TextUtils.equals(CMD_ID_APSETTING, id)) {
                // response
                boolean ok1;
                String ssid = null;
                ok1 = TextUtils.equals((String)data.get("result"), RESULT_OK);
                // The second callback argument comes from the top-level status field, not from
                // detail.
                ssid = (String)data.get("status");

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onApsetting(ok1, ssid);
                }
            } else if(TextUtils.equals(CMD_ID_APSINFO, id)) {
                // response
                boolean ok1;
                String status = null;
                ok1 = TextUtils.equals((String)data.get("result"), RESULT_OK);
                // status is also read from the top level of the reply, whatever the result.
                status = (String)data.get("status");

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onApsinfo(ok1, status);
                }
            }  else if(TextUtils.equals(CMD_ID_DATETIME, id)) {
                // response
                boolean ok1;
                ok1 = TextUtils.equals((String)data.get("result"), RESULT_OK);

                for (int i = 0; i < mListeners.size(); i ++) {
                    mListeners.get(i).onDatetime(ok1);
                }
            }
		} catch (IOException e) {
			Log.i(TAG, "handleTextMessage parse json error|msg=" + e.toString());
		}
	}

	/**
	 * Library callbacks for the single link: open and close update the stored state and broadcast
	 * it, and text frames are routed to handleTextMessage.
	 */
	private final WebSocketHandler mWebSocketHandler = new WebSocketHandler() {

		@Override
		public void onOpen() {
			Log.i(TAG, "ONOPEN");
			// Records the link state under the key websocket_state so other code can query it
			// without holding this object.
			DataMemoryStoreManager.setData("websocket_state", true);
			mContext.sendBroadcast(onOpenIntent);

			// Goes through the static AppContext.controller rather than this object to request
			// controller info as soon as the link is up.
			AppContext.controller.controllerinfo();

			super.onOpen();
		}

		@Override
		public void onClose(int code, String reason) {
			// Clears the stored state and broadcasts CONNECTION_STOP before the connection object
			// is replaced.
			DataMemoryStoreManager.setData("websocket_state", false);
			mContext.sendBroadcast(onCloseIntent);

			mConnCommon.disconnect();
			mConnCommon=null;
			// A fresh WebSocketConnection lets a later openConnection start over; until then send
			// drops every command, since the new object is not connected.
			mConnCommon = new WebSocketConnection();
			Log.i(TAG, "onClose|code=" + code + "|reason=" + reason);
			super.onClose(code, reason);
		}

		@Override
		public void onTextMessage(String s) {
			super.onTextMessage(s);
			Log.i(TAG, "onTextMessage");
			// Every text frame goes to handleTextMessage after the base call; raw and binary
			// frames below are only logged.
			handleTextMessage(s);
		}

		@Override
		public void onRawTextMessage(byte[] bytes) {
			super.onRawTextMessage(bytes);
			Log.i(TAG, "onRawTextMessage");
		}

		@Override
		public void onBinaryMessage(byte[] bytes) {
			super.onBinaryMessage(bytes);
			Log.i(TAG, "onBinaryMessage");
		}
	};

    /**
     * One ObjectMapper serves parsing and serialization for all instances. Each CMD_ID string is
     * both the outgoing id value and the key handleTextMessage matches replies against, so
     * changing one changes both directions.
     */
    private static final ObjectMapper mObjectMapper = new ObjectMapper();
    /**
     * handleTextMessage has no branch for model, so a model reply reaches no listener.
     */
    public static String CMD_ID_MODEL = "model";
    public static String CMD_ID_SHOOT = "shoot";
    public static String CMD_ID_GETCONFIG = "getconfig";
    public static String CMD_ID_LIVEVIEW = "liveview";
    public static String CMD_ID_FOCUSMODE = "focusmode";
    public static String CMD_ID_FOCUS = "focus";
    public static String CMD_ID_FOCUSRING = "focusring";
    public static String CMD_ID_FOCUSFRAME = "focusframe";
    public static String CMD_ID_TRIMFOCUS = "trimfocus";
    public static String CMD_ID_ZOOM = "zoom";
    public static String CMD_ID_GETEXIF = "getexif";
    public static String CMD_ID_SETCONFIG = "setconfig";

    public static String CMD_ID_FOLDERS = "folders";
    public static String CMD_ID_IMAGELIST = "imagelist";
    public static String CMD_ID_DELETEIMAGE = "deleteimage";
    public static String CMD_ID_SETTINGS = "settings";
    public static String CMD_ID_PUSHBACK = "pushback";
    public static String CMD_ID_SOUND = "sound";
    public static String CMD_ID_LIGHTING = "lighting";
    public static String CMD_ID_LASER = "laser";
    public static String CMD_ID_INTERVALSHOOT = "intervalshoot";

    public static String CMD_ID_BIND = "bind";
    public static String CMD_ID_STATE = "state";
    public static String CMD_ID_BATTERYLEVEL = "batterylevel";

    public static String CMD_ID_CONTROLLERINFO = "controllerinfo";
    public static String CMD_ID_ENVSOUND = "envsound";
    public static String CMD_ID_ENVLIGHT = "envlight";
    public static String CMD_ID_APSETTING = "apsetting";
    public static String CMD_ID_APSINFO = "apsinfo";
    public static String CMD_ID_DATETIME = "datetime";

    /**
     * Each command method builds a fresh map with the id key and its arguments under fixed keys,
     * then calls send; none waits for or returns a reply, which arrives later through the matching
     * listener callback.
     */
    public void model() {
        Map data = new HashMap();
        data.put("id", CMD_ID_MODEL);
        send(mConnCommon, data);
    }

    /**
     * review and delaytime are sent unchanged; the reply is reported through onShoot.
     */
    public void shoot(String review, int delaytime) {
        Map data = new HashMap();
        data.put("id", CMD_ID_SHOOT);
        data.put("review", review);
        data.put("delaytime", delaytime);
        send(mConnCommon, data);
    }

    public void getConfig() {
        Map data = new HashMap();
        data.put("id", CMD_ID_GETCONFIG);
        send(mConnCommon, data);
    }

    public  void liveView(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_LIVEVIEW);
        data.put("value", value);
        send(mConnCommon, data);
    }

    public void focusMode(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_FOCUSMODE);
        data.put("value", value);
        send(mConnCommon, data);
    }

    /**
     * focus and focusFrame send the same four geometry fields under different ids; their replies
     * reach listeners as a raw result string and as a boolean respectively.
     */
    public void focus(int ww, int wh, int px, int py) {
        Map data = new HashMap();
        data.put("id", CMD_ID_FOCUS);
        data.put("ww", ww);
        data.put("wh", wh);
        data.put("px", px);
        data.put("py", py);
        send(mConnCommon, data);
    }

    public void focusFrame(int ww, int wh, int px, int py) {
        Map data = new HashMap();
        data.put("id", CMD_ID_FOCUSFRAME);
        data.put("ww", ww);
        data.put("wh", wh);
        data.put("px", px);
        data.put("py", py);
        send(mConnCommon, data);
    }

    public void focusring(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_FOCUSRING);
        data.put("value", value);
        send(mConnCommon, data);
    }

    /**
     * Replies to trimFocus reach listeners only when ok, carrying the four window values.
     */
    public void trimFocus(String direction) {
        Map data = new HashMap();
        data.put("id", CMD_ID_TRIMFOCUS);
        data.put("direction", direction);
        send(mConnCommon, data);
    }

    /**
     * The zoom reply is only dispatched when its result is a JSON integer.
     */
    public void zoom(String value, int ww, int wh, int px, int py) {
        Map data = new HashMap();
        data.put("id", CMD_ID_ZOOM);
        data.put("value", value);
        data.put("ww", ww);
        data.put("wh", wh);
        data.put("px", px);
        data.put("py", py);
        send(mConnCommon, data);
    }

    public void getExif(String filedir, String filename) {
        Map data = new HashMap();
        data.put("id", CMD_ID_GETEXIF);
        data.put("filedir", filedir);
        data.put("filename", filename);
        send(mConnCommon, data);
    }

    /**
     * The request carries name and value, while the reply handler reads path and value from the
     * top level of the answer.
     */
    public void setConfig(String name, String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_SETCONFIG);
        data.put("name", name);
        data.put("value", value);
        send(mConnCommon, data);
    }

    public void folders() {
        Map data = new HashMap();
        data.put("id", CMD_ID_FOLDERS);
        send(mConnCommon, data);
    }

    /**
     * start is sent only when it is 0 or greater and count only when positive; for example start
     * 20 with count 0 sends start but no count, and start -1 with count 0 sends just id, directory
     * and rawview.
     */
    public void imageList(String directory, String rawview, int start, int count) {
        Map data = new HashMap();
        data.put("id", CMD_ID_IMAGELIST);
        data.put("directory", directory);
        data.put("rawview", rawview);
        if(start >=0)data.put("start", start);
        if(count >0)data.put("count", count);
        send(mConnCommon, data);
    }

    public void deleteImage(String filedir, String filename) {
        Map data = new HashMap();
        data.put("id", CMD_ID_DELETEIMAGE);
        data.put("filedir", filedir);
        data.put("filename", filename);
        send(mConnCommon, data);
    }

    public void settings() {
        Map data = new HashMap();
        data.put("id", CMD_ID_SETTINGS);
        send(mConnCommon, data);
    }

    public void pushback(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_PUSHBACK);
        data.put("value", value);
        send(mConnCommon, data);
    }

    public void sound(String value, String outputmode, String framemode,int delaytime, int  sensitivity) {
        Map data = new HashMap();
        data.put("id", CMD_ID_SOUND);
        data.put("value", value);
        data.put("outputmode", outputmode);
        data.put("framemode", framemode);
        data.put("delaytime", delaytime);
        data.put("sensitivity", sensitivity);
        send(mConnCommon, data);
    }

    public void lighting(String value, int delaytime, int sensitivity) {
        Map data = new HashMap();
        data.put("id", CMD_ID_LIGHTING);
        data.put("value", value);
        data.put("delaytime", delaytime);
        data.put("sensitivity", sensitivity);
        send(mConnCommon, data);
    }

    public void laser(String value, String outputmode, String framemode,int delaytime) {
        Map data = new HashMap();
        data.put("id", CMD_ID_LASER);
        data.put("value", value);
        data.put("outputmode", outputmode);
        data.put("framemode", framemode);
        data.put("delaytime", delaytime);
        send(mConnCommon, data);
    }

    /**
     * delaytime and interval go out as JSON strings while count goes out as a JSON number, because
     * each keeps its Java type through serialization.
     */
    public void intervalshoot(String value, String delaytime, String interval, int count) {
        Map data = new HashMap();
        data.put("id", CMD_ID_INTERVALSHOOT);
        data.put("value", value);
        data.put("delaytime", delaytime);
        data.put("interval", interval);
        data.put("count", count);
        send(mConnCommon, data);
    }

    /**
     * A successful reply yields onBind with the fields from detail; a failed one yields no
     * callback.
     */
    public void bind(String key, String value, int vercode, String vername) {
        Map data = new HashMap();
        data.put("id", CMD_ID_BIND);
        data.put("key", key);
        data.put("value", value);
        data.put("vercode", vercode);
        data.put("vername", vername);
        send(mConnCommon, data);
    }

    public void state() {
        Map data = new HashMap();
        data.put("id", CMD_ID_STATE);
        send(mConnCommon, data);
    }

    public void batterylevel() {
        Map data = new HashMap();
        data.put("id", CMD_ID_BATTERYLEVEL);
        send(mConnCommon, data);
    }

    /**
     * Also sent automatically from onOpen through AppContext.controller.
     */
    public void controllerinfo() {
        Map data = new HashMap();
        data.put("id", CMD_ID_CONTROLLERINFO);
        send(mConnCommon, data);
    }

    public void envsound(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_ENVSOUND);
        data.put("value", value);
        send(mConnCommon, data);
    }
    public void envlight(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_ENVLIGHT);
        data.put("value", value);
        send(mConnCommon, data);
    }

    /**
     * apsettingOn and apsettingOff share the apsetting id; the off form sends only value, with no
     * ssid or password keys.
     */
    public void apsettingOn(String value, String ssid, String password
    ) {
        Map data = new HashMap();
        data.put("id", CMD_ID_APSETTING);
        data.put("value", value);
        data.put("ssid", ssid);
        data.put("password", password);
        send(mConnCommon, data);
    }

    public void apsettingOff(String value) {
        Map data = new HashMap();
        data.put("id", CMD_ID_APSETTING);
        data.put("value", value);
        send(mConnCommon, data);
    }

    public void apsinfo() {
        Map data = new HashMap();
        data.put("id", CMD_ID_APSINFO);
        send(mConnCommon, data);
    }

    /**
     * camtime is serialized as a JSON number; the reply reaches listeners through onDatetime as a
     * boolean.
     */
    public void datetime(long camtime) {
        Map data = new HashMap();
        data.put("id", CMD_ID_DATETIME);
        data.put("camtime", camtime);
        send(mConnCommon, data);
    }


	 /**
	  * Any exception from Jackson is logged and mapped to null, which send(conn, Object) then
	  * turns into a RuntimeException.
	  */
	 private String toJson(Object obj) {
        String result;
        try {
            result = mObjectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            result = null;
        }
        return result;
    }
	 
	 /**
	  * ArrayList.add accepts duplicates and remove drops only the first equal entry, so a listener
	  * added twice must be removed twice to stop its callbacks.
	  */
	 private ArrayList<ControllerListener> mListeners = new ArrayList<ControllerListener>();
	 public void setOnControllerListener(ControllerListener listener) {
		 mListeners.add(listener);
	}
	 public void rmOnControllerListener(ControllerListener listener) {
		 mListeners.remove(listener);
	}
	 
}
