/*
 * Collects the password for a Wi-Fi network passed in the launching intent, then sends it over BLE
 * to the device from the same intent as a "groupmode" command in SLAVE mode, along with SSID,
 * security type and channel. A click on the title's right button runs setWorkMode, which opens a
 * waiting dialog and hands the command to BleManager2.connect. Replies come back through the
 * OnGattListener callbacks, which post a message to mHandler. The handler closes the dialog, and
 * on retcode 200 it marks the result OK and finishes. finish returns the Wi-Fi bean to the caller.
 * The listener is added in onResume and removed in onDestroy.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class InputPwdActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener, BleConnectBean2.OnGattListener{
    private TextView mTvWifi;
    private EditText mEtPwd;
    private CheckBox mCb;
    private ImageView mIvBack;
    private WifiBean mSelectedWifi;
    private TextView mTvTitle;
    private TextView mTvRightBtn;
    /**
     * Last groupmode reply parsed in onCharacterChange and read by the handler; it stays null when
     * the BLE task ends without any parsed reply.
     */
    private BlueSetWorkModeResult mBlueSetWorkModeResult;
    /**
     * Result code handed back in finish: 0 is Activity.RESULT_CANCELED and stays so unless the
     * handler sees retcode 200 and sets -1, which is RESULT_OK.
     */
    private int mResult=0;
    /**
     * Message code shared by both BLE callbacks and the handler switch; a message with any other
     * what is ignored by the handler.
     */
    private final int MSG_SET_WORK_MODE_COMPLETE = 65456;
    private final int DIALOG_OUT_TIME = 30000;
    private BleScanResult mCurrentBlueThoothDevice;
    private BleManager2 mBleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pwd);
        Intent intent=getIntent();
        // Both extras are read before initView, which shows the SSID. setWorkMode later uses the
        // bean and the device address and name without further checks, so the caller must supply
        // both.
        mSelectedWifi=intent.getParcelableExtra("key_wifi_bean");
        mCurrentBlueThoothDevice=intent.getParcelableExtra("key_select_ble_bean");
        initStatusBar();
        initView();
        initData();
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    void initView(){
        mTvWifi=(TextView)findViewById(R.id.tv_wifi);
        mEtPwd=(EditText)findViewById(R.id.et_pwd);
        mCb=(CheckBox)findViewById(R.id.iv_show_pwd);
        mIvBack=(ImageView)findViewById(R.id.iv_left);
        mTvTitle=(TextView)findViewById(R.id.tv_title);
        mTvRightBtn=(TextView)findViewById(R.id.tv_title_right);
        if(mSelectedWifi!=null){
            mTvWifi.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_password),mSelectedWifi.ssid));
        }
        mCb.setOnCheckedChangeListener(this);
        mIvBack.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
        mTvRightBtn.setText(R.string.joopic_string_cambuddy_set_wifi_repeater_password_join);
    }

    private void initData() {
        mBleManager=BleManager2.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume but removed only in onDestroy, so replies still arrive while the
        // activity is paused.
        mBleManager.addGattListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBleManager!=null){
            mBleManager.removeGattListener(this);
        }
    }

    @Override
    public void finish() {
        // setResult must run before super.finish so the caller receives the code and the Wi-Fi
        // bean; with no bean passed in, nothing is set and the caller gets the default canceled
        // result.
        setResult();
        super.finish();
    }

    private void setResult(){
        if(mSelectedWifi!=null){
            Intent intent=new Intent();
            intent.putExtra("key_wifi_bean",mSelectedWifi);
            MyLog.i("ljp","input pwd finish:"+mResult);
            setResult(mResult,intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){   //选中
            // Checked shows the password as plain text; unchecked masks it again.
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mEtPwd.postInvalidate();

        // Puts the cursor back at the end of the text after the switch; skipped when the field is
        // empty.
        if(!TextUtils.isEmpty(mEtPwd.getText().toString())){
            mEtPwd.setSelection(mEtPwd.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_title_right:   //配网
                setWorkMode();
                break;
        }
    }

    private void setWorkMode() {
        String pwd=mEtPwd.getText().toString().trim();
        // The trimmed password is written into the selected bean, so the same object later
        // returned by setResult carries it; e.g. input " secret " is stored and sent as "secret".
        mSelectedWifi.pwd=pwd;
        // This dialog is closed only by the handler's MSG_SET_WORK_MODE_COMPLETE branch or by its
        // own timeout.
        WaitingSimpleDialog.openWaitingDlg(this,DIALOG_OUT_TIME,false);
        BleCmdBean cmdBean=new BleCmdBean();
        // This command name must match the strings checked in onBleStatus and onCharacterChange,
        // or the reply is never routed to the handler.
        cmdBean.setCmd("groupmode");
        cmdBean.setMode(CBProWorkMode.SLAVE.toString());
        cmdBean.setSsid(mSelectedWifi.ssid);
        cmdBean.setPassword(mSelectedWifi.pwd);
        cmdBean.setSecurity(mSelectedWifi.securityType);
        cmdBean.setChannel(Integer.toString(mSelectedWifi.channle));
        // connect receives the command to send; the outcome arrives later through onBleStatus and
        // onCharacterChange.
        mBleManager.connect(mCurrentBlueThoothDevice.getAddress(),mCurrentBlueThoothDevice.getName(),cmdBean);
    }

    /**
     * Created while the activity is constructed on the main thread, so the dialog, toasts and
     * finish run there whatever thread the BLE callbacks come from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_WORK_MODE_COMPLETE:
                    WaitingSimpleDialog.closeWaitingDlg();
                    // Null means the task ended with no parsed reply, which is treated as failure.
                    if(mBlueSetWorkModeResult==null){
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                        return;
                    }
                    // Only retcode 200 counts as success; any other code shows the same failure
                    // toast and leaves the screen open so the user can try again.
                    if(mBlueSetWorkModeResult.getRetcode()==200){
                        mResult=-1;
                        finish();
                    }else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                    }
                    break;
            }
        }
    };

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // Statuses above DIVIDER mark an ended task; only endings other than TASK_SUCCESS pass
        // here, and success is left to the reply parsed in onCharacterChange.
        if(status > BleConnectBean2.DIVIDER && status != BleConnectBean2.TASK_SUCCESS) {
            MyLog.i("ljp", "  onGattConnectionStop:");
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("retcode", 500);
            msg.setData(bundle);
            // For any other command msg.what stays 0, so the handler ignores the message.
            if ("groupmode".equals(bean.getCurrentCmd())) {
                msg.what = MSG_SET_WORK_MODE_COMPLETE;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("ljp","    onCharacterChange:"+info);
        Gson gson = new Gson();
        // The JSON is parsed once as the generic result to read cmd, then again as the full
        // work-mode type for its retcode.
        BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
        switch (result.getCmd()){
            case "groupmode":
                mBlueSetWorkModeResult=gson.fromJson(info,BlueSetWorkModeResult.class);
                MyLog.i("ljp",mBlueSetWorkModeResult.toString());
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_SET_WORK_MODE_COMPLETE);
                }
                break;
        }
    }
}
