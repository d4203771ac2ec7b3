/*
 * Drives the partner tab. It checks whether the phone's current Wi-Fi network matches a locally
 * paired device, opens the controller connection for it, and carries the handshake through to a
 * bound session. Pairings are read from the product_info table into two parallel lists, and
 * connectToWebsocket picks the public key at the matching SSID's index. The controller listener
 * then chains the steps: the first onState asks for controller info, onControllerInfo stores it
 * and sends the bind once, and onBind verifies the signature and moves to PartnerWorkFragment. A
 * broadcast receiver for Wi-Fi and connection events retries or resets this flow, and flags keep
 * each step to once per attempt until restoreParams clears them.
 */
package com.selvetro.joopic.UI.Fragments;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Widget.CustomDialogView;
import com.selvetro.joopic.Util.DbManager;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MainCallback;
import com.selvetro.joopic.Util.RSAUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UserInfo;
import com.selvetro.joopic.net.BatteryInfoBean;
import com.selvetro.joopic.net.BindBean;
import com.selvetro.joopic.net.ControllerInfoBean;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;
import com.selvetro.joopic.net.StateBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class PartnerFragment extends BaseFragment implements View.OnClickListener{


    /**
     * SSID of the current network with its surrounding quotes removed, kept from the last
     * connectToWebsocket call.
     */
    private String substring;
    /**
     * Tracks whether the latest onState status was "ready"; the battery poll checks it before
     * asking for battery level.
     */
    private boolean ready;
    /**
     * Wi-Fi service obtained in onCreate, read by connectToWebsocket for the current SSID.
     */
    private WifiManager manager;
    /**
     * 不停获取最新电量的时间间隔
     */
    private static final int INTERVAL_TIME = 3*60*1000;
    /**
     * handler消息，轮询获取电量
     */
    private static final int MSG_BATTERYLEVEL = 0x01;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not just its view.
     */
    private MyReceiver myReceiver;
    /**
     * Public key of the paired device whose SSID matched; doBind encrypts KEY with it and onBind
     * verifies the signature with it.
     */
    private String publickey;
    /**
     * Plain key sent alongside its RSA-encrypted form in the bind command.
     */
    private static final String KEY = "securty";
    private AlertDialog dialog_match1;
    private CustomDialogView dialogView_matchview;
    /**
     * While true, Wi-Fi state broadcasts do not restart connectToWebsocket; it is set when a
     * paired network is being handled or CONNECTION_OK arrives, and cleared by restoreParams.
     */
    private boolean handlingBroadcast = false;
    public View progressbar;
    private TextView connectToWifi;
    private View userHelper;
    MainCallback callback;

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitlebar() {
        leftarrow.setVisibility(View.GONE);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_partner_tab_name));
        iv_titlebar_pic2.setVisibility(View.VISIBLE);
        iv_titlebar_pic2.setImageResource(R.drawable.selector_add);
        iv_titlebar_pic2.setOnClickListener(this);
    }


    /**
     * 用publickey对KEY做RSA加密, 再经Base64编码, 随KEY一起发送bind指令(只发送一次)
     * @param publickey
     * @param vercode
     * @param vername
     */
    private void doBind(String publickey, int vercode, String vername) {
        // hasDoneBind limits the bind to one per connection attempt, and restoreParams clears it
        // again. If encryption returns null, encodedKey stays empty and the bind is still sent
        // with it.
        if(!hasDoneBind){
            hasDoneBind = true;
            String encodedKey = "";
            byte[] rsa = RSAUtils.encode(publickey, KEY);
            if(rsa != null) {
                // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                byte[] encode = Base64.encode(rsa, Base64.NO_WRAP);
                try {
                    encodedKey = new String(encode, "UTF-8");
                    LogUtil.i("RSAUtils","encodedKey:"+encodedKey);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            else{
                LogUtil.i(TAG,"rsa为空");
            }
            controller.bind(KEY,encodedKey,vercode,vername);
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("com.joopic.joopicuiframe.CONNECTION_OK");
        intentFilter.addAction("com.joopic.joopicuiframe.CONNECTION_STOP");
        myReceiver = new MyReceiver();
        // Registered on the activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(myReceiver, intentFilter);
        // The listener is attached before any view exists, so controller replies can arrive even
        // while the partner page is not shown.
        AppContext.controller.setOnControllerListener(listener);
        // The dialog is built once here and later only shown from connectToWebsocket.
        initDialog();
    }

    private void syncServerBindInfo(){
        UserInfo userInfo = UserInfo.getmUserInfo();
        // Hands the handler to UserInfo so other code can post messages to this fragment, such as
        // the one that reloads pairings.
        userInfo.setmCurrentUiHandler(handler);
        userInfo.setmTabPageHandler(2,handler);
    }

    private void initDialog(){
        dialogView_matchview = new CustomDialogView(AppContext.context, true);
        dialogView_matchview.setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_tip));
        dialogView_matchview.setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_wifi_unavaliable));
        dialogView_matchview.setTextOnebtn(ResourceUtil.getString(R.string.joopic_android_string_dialog_i_know));
        TextView oneBtn1 = dialogView_matchview.getOneBtn();
        oneBtn1.setOnClickListener(this);
        // The dialog's single button has this fragment as its click listener, so its click goes to
        // onClick.
        dialog_match1 = new AlertDialog.Builder(getActivity()).setView(dialogView_matchview).create();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Handles two messages. One code reloads stored pairings through checkLocalBind;
     * MSG_BATTERYLEVEL runs the battery poll. The poll reschedules itself each time it runs, so
     * once started it repeats every INTERVAL_TIME (3 × 60 × 1000 = 180000 ms, three minutes) until
     * onDestroy removes pending messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4082 :
                    checkLocalBind();
                    break;
                case MSG_BATTERYLEVEL:
                    // The first poll asks regardless of state; later polls ask only when the last
                    // status was "ready". With any other status the request is skipped, but the
                    // next poll is still scheduled.
                    if(first_in_battery || ready){
                        first_in_battery = false;
                        //连接成功就给电量,避免发送指令还未准备好
                        AppContext.controller.batterylevel();
                    }
                    //3分钟后向小侠索要电量
                    handler.sendEmptyMessageDelayed(MSG_BATTERYLEVEL,INTERVAL_TIME);
                    break;
            }
        }
    };

    /**
     * Set to false after the first battery request and never reset, so only that first poll
     * bypasses the ready check.
     */
    private boolean first_in_battery = true;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_btn:
                // Dismisses the Wi-Fi warning dialog and sends the user to the pairing page.
                dialog_match1.dismiss();
                PartnerMainFragment toMatch = new PartnerMainFragment();
                ((MainActivity) getActivity()).toNextPage(this, toMatch, toMatch.getClass().getSimpleName());
                break;
            case R.id.tv_connect_to_wifi:
                // Opens the system Wi-Fi settings so the user can join a paired network; the
                // receiver then reacts to the network change.
                getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tv_user_help:
                // toMatch is set before disconnecting so a following CONNECTION_STOP broadcast
                // does not start a reconnect while the help page is shown.
                this.toMatch = true;
                controller.disconnect();
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("selvetro_webview",0);
                webViewFragment.setArguments(arguments);
                ((MainActivity) getActivity()).toNextPage(this, webViewFragment,webViewFragment.getClass().getSimpleName());
                break;
            case R.id.iv_titlebar_pic2:
                 // Same order as the help case: block reconnects, drop the connection, then open
                 // the pairing page to add a device.
                 this.toMatch = true;
                 controller.disconnect();
                 PartnerMainFragment to = new PartnerMainFragment();
                 ((MainActivity) getActivity()).toNextPage(this, to, to.getClass().getSimpleName());
                 break;
        }
    }

    /**
     * 恢复参数
     */
    private void restoreParams(){
        // Clearing these lets the next connectToWebsocket open a connection, request controller
        // info and bind again from the start.
        handlingBroadcast = false;
        //是否打开过连接
        hasOpen = false;
        hasControllerInfo = false;
        hasDoneBind = false;
    }
    /**
     * Guards openConnection so repeated Wi-Fi broadcasts during one attempt open only one
     * connection.
     */
    private boolean hasOpen = false;
    /**
     * True once the user leaves for pairing or help; initView sets it back to false.
     */
    private boolean toMatch = false;
    /**
     * 连接上websocket
     */
    private void connectToWebsocket(){
        // Serializes callers, since both initView and the broadcast receiver run this method.
        synchronized (this){
            WifiInfo connectionInfo = manager.getConnectionInfo();
            String ssid = connectionInfo.getSSID();
            LogUtil.i(TAG,"ssid:" + ssid);
            // getSSID returns the name wrapped in double quotes, so the first and last characters
            // are dropped; for example, "\"Home\"" becomes Home.
            substring = ssid.substring(1, ssid.length() - 1);
            // ArrayList.contains compares with equals, so only an exact match with a stored label
            // counts.
            if (joopic_ssid.contains(substring)) {
                connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_connecting_tip));
                progressbar.setVisibility(View.VISIBLE);
                connectToWifi.setEnabled(false);
                LogUtil.i(TAG,"当前连接wifi是已经配过对的小侠wifi");
                //现在连接上的是小侠,查找一下这个小侠的ssid所对应的pk
                int i = joopic_ssid.indexOf(substring);
                if(i != -1){
                    handlingBroadcast = true;
                    publickey = joopic_publickey.get(i);
                    LogUtil.i(TAG, "publickey:" + publickey + ";hasopen:" + hasOpen);
                    if (hasOpen == false) {
                        hasOpen = true;
                        LogUtil.i(TAG,"ENTER HASOPEN");
                        // Records which network the connection was opened for, so other code can
                        // read it from AppContext.
                        AppContext.setData(AppContext.connectedWifiName,substring);
                        controller.openConnection();
                    }
                }
                else
                {
                    handlingBroadcast = false;
                }
            } else if (substring.startsWith("CamBuddy")) {
                dialog_match1.show();
            }
        }
    }
    /**
     * Makes sure controller info is requested only once per attempt, on the first onState.
     */
    private boolean hasControllerInfo = false;
    private boolean hasDoneBind = false;
    /**
     * Callbacks arrive after openConnection and form the handshake: onState, then
     * onControllerInfo, then onBind.
     */
    private ControllerListener listener = new SimpleControllerListener() {
        @Override
        public void onControllerInfo(boolean ok, ControllerInfoBean controllerInfoBean) {
            if(ok){
                LogUtil.i(TAG,"onControllerInfo:OK????-->true");
                String[] versionCode = ResourceUtil.getVersionCode();
                SQLiteDatabase db = DbManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                values.put("product_sn",controllerInfoBean.sn);
                values.put("vercode",controllerInfoBean.vercode);
                values.put("vername",controllerInfoBean.vername);
                values.put("connecttime", System.currentTimeMillis());
                // SQLiteDatabase.replace inserts the row, overwriting a row that clashes on a
                // unique constraint instead of failing on it.
                db.replace("connect_info",null,values);
                DbManager.getInstance().closeDatabase();
                //拿到公钥 发送bind指令
                if(publickey == null){
                    LogUtil.i(TAG,"公钥为空");
                }
                else if("null".equalsIgnoreCase(publickey)){
                    LogUtil.i(TAG,"公钥为空字符串:null");
                }
                else{
                    // The first element of the version pair from ResourceUtil is parsed as an int
                    // for vercode; the second is passed as vername.
                    doBind(publickey, Integer.valueOf(versionCode[0]), versionCode[1]);
                    AppContext.setData(AppContext.CONTROLLERINFO,controllerInfoBean);
                }
            }
            else{
                LogUtil.i(TAG,"onControllerInfo:OK????-->false");
            }
        }
        @Override
        public void onBind(BindBean bindBean) {
            LogUtil.i(TAG,"onBind");
            if(bindBean != null){
                // The battery poll is started whenever a bind reply arrives, before and regardless
                // of the signature check.
                handler.sendEmptyMessage(MSG_BATTERYLEVEL);
                // The device signs its uuid, and the signature is checked with the same public key
                // the bind key was encrypted with.
                boolean b = RSAUtils.verifySignature(publickey, bindBean.uuid, bindBean.signature);
                if(b){
                    //跳转到PartnerWorkFragment
                    LogUtil.i(TAG,"签名验证成功");
                    View decorView = MainActivity.getActivity().getWindow().getDecorView();//window-->DecorView
                    int visibility = decorView.getVisibility();
                    int count = MainActivity.getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    // Navigates only if the window is visible or the back stack is empty. A bind
                    // that completes while the window is hidden and pages are stacked therefore
                    // pushes nothing.
                    if(count == 0 || visibility == View.VISIBLE){
                        ((MainActivity) MainActivity.getActivity()).toNextPage(PartnerFragment.this,
                                new PartnerWorkFragment(),"connection");
                    }
                    // Undoes the connecting state set in connectToWebsocket, so the button is
                    // usable when the user comes back to this page.
                    connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_unconnected_tip));
                    progressbar.setVisibility(View.GONE);
                    connectToWifi.setEnabled(true);
                }
                else{
                    LogUtil.i(TAG,"签名验证失败/已经bind成功");
                }
                LogUtil.i(TAG,"ok:"+bindBean.ok+";signature:"+bindBean.signature+";sn:"+ bindBean.sn+";uuid:"+ bindBean.uuid+";vercode:"+bindBean.vercode+";");
            }
        }

        @Override
        public void onState(boolean ok, String status, HashMap<String, Object> data, String model, HashMap<String, Object> detail) {
            // The first state message after a connection triggers the controller info request, and
            // through it the bind.
            if(!hasControllerInfo){
                AppContext.controller.controllerinfo();
                hasControllerInfo = true;
            }
            if(TextUtils.equals(status,"ready")){
                controller.batterylevel();
            }
            // The state is kept in AppContext for later readers and also broadcast locally. The
            // detail map goes only into the stored bean, not into the intent.
            StateBean stateBean = new StateBean();
            stateBean.status = status;
            stateBean.data = data;
            stateBean.model = model;
            stateBean.detail = detail;
            AppContext.setData("stateinfo",stateBean);
            Intent intent = new Intent();
            intent.setAction("com.joopic.joopicuiframe.STATEINFO");
            intent.putExtra("status", status);
            intent.putExtra("data",data);
            intent.putExtra("model",model);
            // ready follows the latest status, so any status other than "ready" stops later polls
            // from requesting battery level.
            ready =  status.equals("ready")?true:false;
            LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
        }

        // The controller value has its last character dropped and is then parsed, and a null value
        // gives 0. The same parsed values are stored under batteryinfo and broadcast.
        @Override
        public void onBatterylevel(boolean ok, int charge, String controller, String camera) {
            // camera电量不带%时记为5, 为空时记为-1
            Float camera_f;
            if(camera != null){
                if(!camera.endsWith("%")){
                    camera_f = 5f;
                }
                else{
                    String camera_str = camera.substring(0,camera.length()-1);
                    // For example, "45%" becomes "45" and then 45.0.
                    camera_f = Float.valueOf(camera_str);
                }
            }
            else{
                camera_f = -1f;
            }
            Float controller_f = 0f;
            if(controller != null ){
                // For example, "80%" becomes "80" and then 80.0.
                String controller_str = controller.substring(0,controller.length()-1);
                controller_f = Float.valueOf(controller_str);
            }
            BatteryInfoBean bean = new BatteryInfoBean();
            bean.camera = camera_f;
            bean.controller = controller_f;
            bean.charge = charge;
            AppContext.setData("batteryinfo",bean);
            LogUtil.i(TAG,"电量信息为:camera:"+camera + ";controller:"+ controller);
            Intent intent = new Intent();
            intent.setAction("com.joopic.joopicuiframe.BATTERYINFO");
            intent.putExtra("charge",charge);
            intent.putExtra("controller",controller_f);
            intent.putExtra("camera",camera_f);
            LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
            LogUtil.i(TAG,"电量广播发送出去了...");
        }
    };

    /**
     * Runs each time the view is built: it resets the per-attempt flags, reloads pairings, then
     * tries to connect using the current Wi-Fi network.
     */
    @Override
    public View initView() {
        //每次进来的时候重置为false
        toMatch = false;
        restoreParams();

        syncServerBindInfo();
        // With no pairings stored, this replaces the container with PartnerMainFragment, though
        // the view below is still built and returned.
        checkLocalBind();
        if(tabHostContainer.getVisibility() != View.VISIBLE){
            showTabHost();
        }
        View view = View.inflate(getActivity(), R.layout.partner_page,null);
        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView_partner);
        // Posted so it runs after layout, when the content has been measured and can be scrolled
        // to the bottom; scrolling is then disabled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
                scroll.setEnabled(false);
            }
        });
        //隐藏状态栏
        state_container.setVisibility(View.GONE);
        progressbar = (View) view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);
        connectToWifi = (TextView) view.findViewById(R.id.tv_connect_to_wifi);
        userHelper = (View) view.findViewById(R.id.tv_user_help);
        connectToWifi.setOnClickListener(this);
        userHelper.setOnClickListener(this);
        // Called last because it updates connectToWifi and progressbar, which are only found
        // above.
        connectToWebsocket();
        return view;
    }

    /**
     * The two lists are parallel: entry i of each comes from the same product_info row.
     */
    private ArrayList<String> joopic_ssid = new ArrayList<String>();
    ArrayList<String> joopic_publickey = new ArrayList<>();
    private void checkLocalBind() {
        // Clearing first keeps a reload from duplicating entries.
        joopic_ssid.clear();
        joopic_publickey.clear();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor query = db.query("product_info", new String[]{"product_label", "public_key"}, null, null, null, null, null);
        while (query.moveToNext()) {
            String ssid = query.getString(0);
            LogUtil.i(TAG,"本地存储的配对小侠的ssid:"+ssid);
            joopic_ssid.add(ssid);
            joopic_publickey.add(query.getString(1)); /*获取PublicKey*/
        }
        query.close();
        DbManager.getInstance().closeDatabase();
        if (joopic_ssid.size() == 0) {
            LogUtil.i(TAG,"本地没有小侠配对信息");
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3, new PartnerMainFragment()).commit();
        }
    }


    @Override
    public void onDestroy() {
        LogUtil.i(TAG,"ONDESTROY");
        super.onDestroy();
        // Removing all messages also stops the self-rescheduling battery poll.
        controller.rmOnControllerListener(listener);
        getActivity().unregisterReceiver(myReceiver);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 监听连接成功
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * A Wi-Fi change retries the connection only while no attempt is in progress.
         * CONNECTION_OK marks the link as up. CONNECTION_STOP resets the UI and flags, retries
         * unless the user has left for pairing or help, and clears the connection pages.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //wifi监听
            if ((WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) && handlingBroadcast == false) {
                //尝试重新连接一遍
                connectToWebsocket();
            }
            else if("com.joopic.joopicuiframe.CONNECTION_OK".equals(action)){
                AppContext.setData("com.joopic.joopicuiframe.CONNECTION_OK",true);
                // Stops later Wi-Fi broadcasts from restarting the flow while connected.
                handlingBroadcast = true;
                LogUtil.i(TAG,"与小侠连接成功");
            }
            else if("com.joopic.joopicuiframe.CONNECTION_STOP".equals(action)){
                AppContext.setData("com.joopic.joopicuiframe.CONNECTION_OK",null);
                connectToWifi.setText(ResourceUtil.getString(R.string.joopic_android_string_unconnected_tip));
                progressbar.setVisibility(View.GONE);
                connectToWifi.setEnabled(true);
                LogUtil.i(TAG,"与小侠连接失败");
                // Flags are cleared before the retry so connectToWebsocket can open a fresh
                // connection.
                restoreParams();
                if(!toMatch){
                    connectToWebsocket();
                }
                View decorView = getActivity().getWindow().getDecorView();//window-->DecorView
                int visibility = decorView.getVisibility();
                if(visibility == View.VISIBLE){
                    // Popping inclusively removes the entries named partner and connection
                    // together with everything above them; the connection entry is the one onBind
                    // pushes.
                    getActivity().getSupportFragmentManager().popBackStack("partner",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getActivity().getSupportFragmentManager().popBackStack("connection",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else{
                    // While the window is hidden, the pops are skipped and a flag is left in
                    // AppContext instead.
                    AppContext.setData("connection_stop",true);
                    LogUtil.i(TAG,"connection_stop = true");
                }
            }
        }
    }
}
