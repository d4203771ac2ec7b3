/*
 * Runs the partner tab. Each time the view is built, it reloads the paired SSIDs and public keys
 * from the local product_info table, and if the current Wi-Fi SSID is one of them, it opens a
 * controller connection. The controller listener then stores the connection info, sends a bind
 * with an RSA-encoded key, checks the returned signature against the stored key, and opens the
 * work page either at once or, if another tab is showing, when this view regains focus. A
 * broadcast receiver repeats the Wi-Fi check on network changes and resets state when the
 * connection stops, while the handler polls battery level every three minutes and rebroadcasts
 * state and battery data locally. The handlingBroadcast, hasOpen and hasDoneBind flags keep open
 * and bind to one call per attempt until restoreParams clears them.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Fragments.WebViewFragment;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.RSAUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.net.BatteryInfoBean;
import com.selvetro.joopic.net.BindBean;
import com.selvetro.joopic.net.ControllerInfoBean;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;
import com.selvetro.joopic.ui.widget.CustomDialogView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class PartnerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set while a matched SSID is being connected or once the connection is reported OK, so Wi-Fi
     * change broadcasts do not start connectToWebsocket again mid-attempt.
     */
    private boolean handlingBroadcast = false;
    private WifiManager manager;
    /**
     * Lets the first MSG_BATTERYLEVEL request battery before any "ready" state has arrived; after
     * that, requests go out only while ready is true.
     */
    private boolean first_in_battery = true;
    /**
     * joopic_ssid and joopic_publickey are parallel lists filled by checkLocalBind: the SSID at
     * index i is paired with the public key at the same index.
     */
    private ArrayList<String> joopic_ssid = new ArrayList<>();
    ArrayList<String> joopic_publickey = new ArrayList<>();
    /**
     * True only when the most recent onState status was "ready"; it gates the periodic battery
     * request.
     */
    private boolean ready;
    private String publickey;
    /**
     * Current SSID with its surrounding quotes removed, also stored under
     * AppContext.connectedWifiName when a connection is opened.
     */
    private String substring;
    private MyReceiver myReceiver;
    /**
     * Set when the user leaves for the pairing or help pages; while it is set, a connection stop
     * does not trigger a new Wi-Fi check.
     */
    private boolean toMatch = false;
    private static final String KEY = "securty";
    private boolean hasOpen = false;
    private boolean hasDoneBind = false;
    public View progressbar;
    /**
     * 1000 * 60 * 3 = 180000 ms, the delay between battery polls.
     */
    private static final int INTERVAL_TIME = 1000 * 60 * 3;
    private AlertDialog dialog_match1;
    private CustomDialogView dialogView_matchview;
    private View userHelper;
    /**
     * Set when a bind verifies while another tab is current; the focus listener then opens the
     * work page once this view takes focus.
     */
    private boolean toOtherPages = false;
    private TextView connectToWifi;

    @Override
    protected void initTitlebar() {
        leftarrow.setVisibility(View.GONE);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_partner_tab_name));
        iv_titlebar_pic2.setVisibility(View.VISIBLE);
        iv_titlebar_pic2.setImageResource(R.drawable.selector_add);
        iv_titlebar_pic2.setOnClickListener(this);
    }


    /**
     * Encodes KEY with the device's stored public key through RSAUtils, turns the bytes into
     * single-line Base64 text (NO_WRAP adds no line breaks) and sends it with the app version to
     * controller.bind. If RSAUtils.encode returns null, the bind is still sent with encodedKey
     * left empty.
     */
    private void doBind(String publickey, int vercode, String vername) {
        if (!hasDoneBind) {
            // Set before any work, so a repeated onControllerInfo in the same attempt sends no
            // second bind until restoreParams clears the flag.
            hasDoneBind = true;
            String encodedKey = "";
            byte[] rsa = RSAUtils.encode(publickey, KEY);
            if (rsa != null) {
                byte[] encode = Base64.encode(rsa, Base64.NO_WRAP);//二进制转ascii
                try {
                    encodedKey = new String(encode, "UTF-8");
                    LogUtil.i("RSAUtils", "encodedKey:" + encodedKey);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "rsa为空");
            }
            controller.bind(KEY, encodedKey, vercode, vername);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and controller listener are registered here and removed in onDestroy, so
        // they stay active across view rebuilds, not just while a view exists.
        manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Custom actions sent elsewhere when the controller connection comes up or stops;
        // MyReceiver handles both.
        intentFilter.addAction("com.joopic.joopicuiframe.CONNECTION_OK");
        intentFilter.addAction("com.joopic.joopicuiframe.CONNECTION_STOP");
        myReceiver = new MyReceiver();
        getActivity().registerReceiver(myReceiver, intentFilter);
        AppContext.controller.setOnControllerListener(listener);
        // The dialog is built once per fragment instance and needs getActivity, so this must run
        // after the fragment is attached.
        initDialog();
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "ONSTOP--->PartnerFragment");
        super.onStop();
    }

    @Override
    public View initView() {
        LogUtil.i(TAG, "ONCREATEVIEW");
        // Navigation intents left over from an earlier view are cleared, so a stale flag cannot
        // open the work page or block reconnecting.
        toOtherPages = false;
        toMatch = false;
        //恢复标志位
        restoreParams();
        //把handler注册到用户信息管理
        syncServerBindInfo();
        //判断当前显示是否是一级页面
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        int i = userInfo.getmCurrentTabIndex();
        LogUtil.i(TAG, "current tabindex is:" + i);
        //读取本地配对的小侣信息,本地没有则进入配对页
        checkLocalBind();
        // Tab index 2 is the tab whose handler syncServerBindInfo registers; the tab bar is shown
        // again when that tab is current but the bar is hidden.
        if ((tabHostContainer.getVisibility() != View.VISIBLE) && (userInfo.getmCurrentTabIndex() == 2)) {
            showTabHost();
        }
        View view = View.inflate(getActivity(), R.layout.partner_page, null);
        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView_partner);
        //切换选择的小侣界面到底部
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
                scroll.setEnabled(false);
            }
        });
        // connectToWebsocket below uses connectToWifi and progressbar, so these views must be
        // assigned before that call.
        state_container.setVisibility(View.GONE);
        progressbar = view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);
        connectToWifi = (TextView) view.findViewById(R.id.tv_connect_to_wifi);
        userHelper = view.findViewById(R.id.tv_user_help);
        connectToWifi.setOnClickListener(this);
        userHelper.setOnClickListener(this);
        //判断是否已经在配对列表中,如果是将其连上
        connectToWebsocket();
        return view;
    }

    /**
     * 把handler注册为当前页面及小侣tab页的handler
     */
    private void syncServerBindInfo() {
        // Both registrations point to the same handler, so messages sent to the current page or to
        // tab 2 reach handleMessage below.
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        userInfo.setmCurrentUiHandler(handler);
        userInfo.setmTabPageHandler(2, handler);
    }

    private void initDialog() {
        // Prompt shown when the phone is on an unpaired device network; its single button opens
        // the pairing page through onClick.
        dialogView_matchview = new CustomDialogView(AppContext.context, true);
        dialogView_matchview.setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_tip));
        dialogView_matchview.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_wifi_unavaliable));
        dialogView_matchview.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_dialog_i_know));
        TextView oneBtn1 = dialogView_matchview.getOneBtn();
        oneBtn1.setOnClickListener(this);
        dialog_match1 = new AlertDialog.Builder(getActivity())
                .setView(dialogView_matchview)
                .create();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        //焦点改变监听
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // When this root view takes focus again and a verified bind was deferred through
        // toOtherPages, the work page is opened under the "connection" tag, which the
        // connection-stop handler later pops.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    LogUtil.i(TAG, "onGlobalFocusChanged---->newFocus---->" + newFocus.getId() + ";view--->" + view.getId());
                    if (newFocus.getId() == view.getId() && toOtherPages) {
                        ((MainActivity) (MainActivity.getActivity())).toNextPage(PartnerFragment.this, new PartnerWorkFragment(), "connection");
                    }
                }
            }
        });
        int visibility = view.getVisibility();
        LogUtil.i(TAG, "visibility---->" + visibility);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_btn:
                // The dialog button closes the prompt and opens the pairing page.
                dialog_match1.dismiss();
                PartnerMainFragment toMatch = new PartnerMainFragment();
                ((MainActivity) getActivity()).toNextPage(PartnerFragment.this, toMatch, toMatch.getClass().getSimpleName());
                break;
            case R.id.tv_connect_to_wifi:
                getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tv_user_help:
                // Set before disconnecting so that, if a CONNECTION_STOP broadcast follows, the
                // receiver does not re-check Wi-Fi and reconnect while the user is away.
                this.toMatch = true;
                controller.disconnect();
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("selvetro_webview", 0);
                webViewFragment.setArguments(bundle);
                ((MainActivity) getActivity()).toNextPage(PartnerFragment.this, webViewFragment, webViewFragment.getClass().getSimpleName());
                break;
            case R.id.iv_titlebar_pic2:
                this.toMatch = true;
                controller.disconnect();
                PartnerMainFragment to = new PartnerMainFragment();
                ((MainActivity) getActivity()).toNextPage(PartnerFragment.this, to, to.getClass().getSimpleName());
                break;
        }
    }

    /**
     * 恢复参数
     */
    private void restoreParams() {
        // Clearing these allows the next Wi-Fi check to open a connection again and the next
        // controller info to send a new bind.
        handlingBroadcast = false;
        hasOpen = false;
        hasDoneBind = false;
    }

    /**
     * 检测连接上了wifi,判断该wifi是否已配对
     */
    private void connectToWebsocket() {
        // Locked on the fragment because it is called both from initView and from the broadcast
        // receiver, and it changes shared flags and fields.
        synchronized (PartnerFragment.this) {
            WifiInfo connectionInfo = manager.getConnectionInfo();
            String ssid = connectionInfo.getSSID();
            LogUtil.i(TAG, "ssid:" + ssid);
            // WifiManager reports SSIDs in quotes, so the first and last characters are dropped:
            // "\"MyCam\"" becomes MyCam.
            substring = ssid.substring(1, ssid.length() - 1);
            if (joopic_ssid.contains(substring)) {
                connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_connecting_tip));
                progressbar.setVisibility(View.VISIBLE);
                connectToWifi.setEnabled(false);
                LogUtil.i(TAG, "当前连接wifi是已经配过对的小侣wifi");
                int i = joopic_ssid.indexOf(substring);
                if (i != -1) {
                    handlingBroadcast = true;
                    publickey = joopic_publickey.get(i);
                    LogUtil.i(TAG, "publickey:" + publickey + ";hasopen:" + hasOpen);
                    // hasOpen makes sure openConnection is called only once per attempt, even if
                    // several broadcasts arrive before the connection is up.
                    if (!hasOpen) {
                        hasOpen = true;
                        LogUtil.i(TAG, "ENTER HASOPEN");
                        AppContext.setData(AppContext.connectedWifiName, substring);
                        //开始建立与小侣的连接
                        controller.openConnection();
                    }
                } else {
                    handlingBroadcast = false;
                }
            } else if (substring.startsWith("CamBuddy")) {
                dialog_match1.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "ONDESTROY");
        super.onDestroy();
        controller.rmOnControllerListener(listener);
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(myReceiver);
        // Removes pending MSG_BATTERYLEVEL messages, which ends the self-rescheduling battery
        // poll.
        handler.removeCallbacksAndMessages(null);
    }

    //监听wifi变化及与小侣的连接状态
    class MyReceiver extends BroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Wi-Fi state and network changes re-run the check only when no attempt is in progress
            // or connected.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                if (!handlingBroadcast) {
                    connectToWebsocket();
                }
            }
            if ("com.joopic.joopicuiframe.CONNECTION_OK".equals(action)) {
                //清除连接断开标志
                AppContext.setData("connection_stop", null);
                handlingBroadcast = true;
                LogUtil.i(TAG, "与小侣连接成功");
            } else if ("com.joopic.joopicuiframe.CONNECTION_STOP".equals(action)) {
                // On a stop, the connect button and spinner are reset, all attempt flags are
                // cleared, and the check is repeated unless the user has gone to pairing or help.
                AppContext.setData("connection_stop", true);
                connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_unconnected_tip));
                progressbar.setVisibility(View.GONE);
                connectToWifi.setEnabled(true);
                LogUtil.i(TAG, "与小侣连接失败");
                //恢复各种标志位状态
                restoreParams();
                if (!toMatch) {
                    connectToWebsocket();
                }
                View decorView = getActivity().getWindow().getDecorView();
                int visibility1 = decorView.getVisibility();
                // The connection pages are popped only while the activity window is visible;
                // POP_BACK_STACK_INCLUSIVE also removes the tagged entries themselves, bringing
                // the user back to this page.
                if (visibility1 == View.VISIBLE) {
                    //清除连接相关画面
                    MainActivity.getActivity().getSupportFragmentManager().popBackStack("partner", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    MainActivity.getActivity().getSupportFragmentManager().popBackStack("connection", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Both lists are cleared first, so repeated calls from initView or message 4082 do not add the
     * same rows twice. If no row exists, the container is replaced with the pairing fragment.
     */
    private void checkLocalBind() {
        joopic_ssid.clear();
        joopic_publickey.clear();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // Column order matters: index 0 is the stored SSID label and index 1 is its public key,
        // read together below.
        Cursor query = db.query("product_info", new String[]{"product_label","public_key"}, null, null, null, null, null);
        while (query.moveToNext()) {
            String string = query.getString(0);
            LogUtil.i(TAG, "本地存储的配对小侣的ssid:" + string);
            joopic_ssid.add(string);
            joopic_publickey.add(query.getString(1));
        }
        query.close();
        DbManager.getInstance().closeDatabase();
        if (joopic_ssid.size() == 0) {
            LogUtil.i(TAG, "本地没有小侣配对信息");
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container3, new PartnerMainFragment()).commit();
        }
    }

    private ControllerListener listener = new SimpleControllerListener() {

        @Override
        public void onControllerInfo(boolean ok, ControllerInfoBean controllerInfoBean) {
            if (ok) {
                LogUtil.i(TAG, "onControllerInfo:OK????-->true");
                // Element 0 is parsed as the integer version code and element 1 is passed as the
                // version name to doBind.
                String[] versionCode = ResourceUtil.getVersionCode();
                SQLiteDatabase db = DbManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                values.put("connect_index", "1");
                values.put("product_sn", controllerInfoBean.sn);
                values.put("vercode", controllerInfoBean.vercode);
                values.put("vername", controllerInfoBean.vername);
                values.put("connecttime", System.currentTimeMillis());
                // SQLite replace inserts the row, first deleting any existing row that conflicts
                // on a unique constraint.
                db.replace("connect_info", null, values);
                DbManager.getInstance().closeDatabase();
                if (publickey == null) {
                    LogUtil.i(TAG, "公钥为空");
                } else if ("null".equalsIgnoreCase(publickey)) {
                    LogUtil.i(TAG, "公钥为空字符串:null");
                } else {
                    doBind(publickey, Integer.valueOf(versionCode[0]), versionCode[1]);
                    AppContext.setData(AppContext.CONTROLLERINFO, controllerInfoBean);
                }
            } else {
                LogUtil.i(TAG, "onControllerInfo:OK????-->false");
            }
        }

        @Override
        public void onBind(BindBean bindBean) {
            LogUtil.i(TAG, "onBind");
            if (bindBean != null) {
                //开始定时获取电量
                handler.sendEmptyMessage(MSG_BATTERYLEVEL);
                // Checks that the device signed the returned uuid with the key stored for this
                // SSID; only a valid signature leads on to the work page.
                boolean rsaVerifySuccess = RSAUtils.verifySignature(publickey, bindBean.uuid, bindBean.signature);
                if (rsaVerifySuccess) {
                    LogUtil.i(TAG, "签名验证成功");
                    UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                    // If the partner tab is current, the work page opens now; otherwise it is
                    // deferred until this view takes focus.
                    if (userInfo.getmCurrentTabIndex() == 2) {
                        ((MainActivity) (MainActivity.getActivity())).toNextPage(PartnerFragment.this, new PartnerWorkFragment(), "connection");
                    } else {
                        toOtherPages = true;
                    }
                    connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_unconnected_tip));
                    progressbar.setVisibility(View.GONE);
                    connectToWifi.setEnabled(true);
                } else {
                    LogUtil.i(TAG, "签名验证失败/已经bind成功");
                }
                LogUtil.i(TAG, "ok:" + bindBean.ok + ";" + "signature:" + bindBean.signature + ";" + "sn:" + bindBean.sn + ";" + "uuid:" + bindBean.uuid + ";" + "vercode:" + bindBean.vercode + ";" + "");
            }
        }

        @Override
        public void onState(boolean ok, String status, HashMap<String, Object> data, String model, HashMap<String, Object> detail) {
            LogUtil.i(TAG, "ONSTATE");
            // A "ready" status triggers an immediate battery request, separate from the
            // three-minute poll.
            if (TextUtils.equals(status, "ready")) {
                controller.batterylevel();
            }
            StateBean stateBean = new StateBean();
            stateBean.status = status;
            stateBean.data = data;
            stateBean.model = model;
            stateBean.detail = detail;
            // The full StateBean, including detail, is kept in AppContext for later readers, while
            // the local broadcast carries only status, data and model.
            AppContext.setData("stateinfo", stateBean);
            Intent intent = new Intent();
            intent.setAction(Macro.INTENT_STATE);
            intent.putExtra("status", status);
            intent.putExtra("data", data);
            intent.putExtra("model", model);
            ready = status.equals("ready");
            LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
        }

        @Override
        public void onBatterylevel(boolean ok, int charge, String controller, String camera) {
            Float camera_f = 0.0f, controller_f = 0.0f;
            if (camera != null) {
                if (!camera.endsWith("%")) {
                    camera_f = 5.0f;
                } else {
                    String substring = camera.substring(0, camera.length() - 1);
                    camera_f = Float.valueOf(substring);
                }
            } else {
                camera_f = -1.0f;
            }
            if (controller != null) {
                String substring = controller.substring(0, controller.length() - 1);
                controller_f = Float.valueOf(substring);
            }
            BatteryInfoBean batteryInfoBean = new BatteryInfoBean();
            batteryInfoBean.camera = camera_f;
            batteryInfoBean.controller = controller_f;
            batteryInfoBean.charge = charge;
            AppContext.setData("batteryinfo", batteryInfoBean);
            LogUtil.i(TAG, "电量信息为:camera:" + camera + ";controller:" + controller);
            Intent intent = new Intent();
            intent.setAction(Macro.INTENT_BATTERY);
            intent.putExtra("charge", charge);
            intent.putExtra("controller", controller_f);
            intent.putExtra("camera", camera_f);
            LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
            LogUtil.i(TAG, "电量广播发送出去了...");
        }
    };

    /**
     * MSG_BATTERYLEVEL reschedules itself INTERVAL_TIME after each run, so one sendEmptyMessage
     * starts a loop that continues until onDestroy removes pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BATTERYLEVEL:
                    //开始请求电量信息
                    if (first_in_battery || ready) {
                        first_in_battery = false;
                        AppContext.controller.batterylevel();
                    }
                    //每3分钟取一次电量
                    handler.sendEmptyMessageDelayed(MSG_BATTERYLEVEL, INTERVAL_TIME);
                    break;
                // Message 4082 reloads the paired SSIDs and keys from the database.
                case 4082:
                    //重新读取本地配对信息
                    checkLocalBind();
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_BATTERYLEVEL = 0x1;
}
