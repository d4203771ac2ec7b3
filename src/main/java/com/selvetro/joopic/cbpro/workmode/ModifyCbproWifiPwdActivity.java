/*
 * Lets the user enter a new Wi-Fi password for the BLE device passed in the intent. The password
 * is checked against a minimum length, then sent as a "setwifipasswd" command. A click on the
 * title's right button runs modifyWifiPwd, which either shows a rule dialog or opens a waiting
 * dialog and calls BleManager2.connect. The BLE callbacks post a message to mHandler, which closes
 * the dialog and finishes the screen when the stored reply has retcode 200. The caller receives no
 * result data.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class ModifyCbproWifiPwdActivity extends Activity implements   CompoundButton.OnCheckedChangeListener,View.OnClickListener, BleConnectBean2.OnGattListener{
    private TextView mTvTitle;
    private TextView mTvRightBtn;
    private EditText mEtPwd;
    private CheckBox mCb;
    private ImageView mIvBack;
    /**
     * Reply to setwifipasswd stored by onCharacterChange; it stays null if the BLE task ends
     * before any reply is parsed.
     */
    private BlueCmdResult mBlueModifyWifiPwdResult;
    private final int MSG_MODIFY_WIFI_PWD_COMPLETE = 65456;
    private final int DIALOG_OUT_TIME = 30000;
    /**
     * Minimum password length, checked after trimming.
     */
    private final int PWD_MIN_LENGTH = 8;

    private BleManager2 mBleManager;
    private BleScanResult mCurrentBlueThoothDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cbpro_wifi_pwd);
        Intent intent= getIntent();
        // Only the BLE device is passed in; modifyWifiPwd uses its address and name, so the caller
        // must supply it.
        mCurrentBlueThoothDevice= intent.getParcelableExtra("key_select_ble_bean");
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

    private void initView(){
        mEtPwd=(EditText)findViewById(R.id.et_pwd);
        mCb=(CheckBox)findViewById(R.id.iv_show_pwd);
        mIvBack=(ImageView)findViewById(R.id.iv_left);
        mTvTitle=(TextView)findViewById(R.id.tv_title);
        mTvRightBtn=(TextView)findViewById(R.id.tv_title_right);
        mTvTitle.setText(ResourceUtil.getString(R.string.joopic_string_title_modify_cbpro_wifi_password));
        mCb.setOnCheckedChangeListener(this);
        mIvBack.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
        mTvRightBtn.setText(R.string.joopic_string_common_save);
    }

    private void initData() {
        mBleManager=BleManager2.getInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed only in onDestroy, so replies still arrive while the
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
        super.finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){   //选中
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mEtPwd.postInvalidate();

        // Puts the cursor back at the end of the text after the visibility switch; skipped when
        // the field is empty.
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
            case R.id.tv_title_right:   //保存
                modifyWifiPwd();
                break;
        }
    }

    private void modifyWifiPwd() {
        String newPwd=mEtPwd.getText().toString().trim();
        // An empty password, or one shorter than 8 after trimming, shows a dialog and sends
        // nothing; e.g. " abc1234 " trims to 7 characters and is refused, while "abcd1234" is
        // sent.
        if(TextUtils.isEmpty(newPwd)||newPwd.length()<PWD_MIN_LENGTH){
            showPwdNotConform();
        }else {
            // The waiting dialog stays until the handler closes it or its timeout runs out.
            WaitingSimpleDialog.openWaitingDlg(this,DIALOG_OUT_TIME,false);
            BleCmdBean cmdBean=new BleCmdBean();
            // This command name must match the strings checked in onBleStatus and
            // onCharacterChange, or the reply never reaches the handler.
            cmdBean.setCmd("setwifipasswd");
            cmdBean.setNewpasswd(newPwd);
            mBleManager.connect(mCurrentBlueThoothDevice.getAddress(),mCurrentBlueThoothDevice.getName(),cmdBean);
        }
    }

    private void showPwdNotConform(){
        // Single-button dialog with no click action; it only tells the user the password does not
        // meet the rule.
        MDialogBuilder builder = new MDialogBuilder();
        builder.setBtnType(0).
                setTitle(ResourceUtil.getString(R.string.joopic_string__wifi_pwd_not_conform)).
                setSubTitleVisible(false).
                setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm),null).
                setCanceledOnTouchOutside(false).
                build(this).show();
    }

    /**
     * Created during activity construction on the main thread, so the dialog, toasts and finish
     * run there whatever thread the BLE callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MODIFY_WIFI_PWD_COMPLETE:
                    WaitingSimpleDialog.closeWaitingDlg();
                    // No parsed reply means failure; the user sees a long toast and can edit the
                    // password and retry.
                    if(mBlueModifyWifiPwdResult==null){
                        Toast.makeText(ModifyCbproWifiPwdActivity.this,ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // On 200 the screen closes with no result set; any other code keeps it open
                    // and shows the same long failure toast.
                    if(mBlueModifyWifiPwdResult.getRetcode()==200){
                        finish();
                    }else {
                        Toast.makeText(ModifyCbproWifiPwdActivity.this,ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // Every ended task posts a message, success included; the bundle gets retcode 500 for any
        // ending other than TASK_SUCCESS and 200 for it.
        if(status > BleConnectBean2.DIVIDER) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if(status != BleConnectBean2.TASK_SUCCESS) {
                MyLog.i("ljp", "  onGattConnectionStop:");
                bundle.putInt("retcode", 500);
            }else {
                bundle.putInt("retcode", 200);
            }

            // For any other command msg.what stays 0, so the handler ignores the message.
            if ("setwifipasswd".equals(bean.getCurrentCmd())) {
                msg.what = MSG_MODIFY_WIFI_PWD_COMPLETE;
            }
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("ljp","    onCharacterChange:"+info);
        Gson gson = new Gson();
        BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
        switch (result.getCmd()){
            case "setwifipasswd":
                // The generic parse is stored as is, since the handler only needs its retcode.
                mBlueModifyWifiPwdResult=result;
                MyLog.i("ljp",mBlueModifyWifiPwdResult.toString());
                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_MODIFY_WIFI_PWD_COMPLETE);
                }
                break;
        }
    }
}
