/*
 * Lets the user name a Wi-Fi network and sends it to the current device over Bluetooth LE. The
 * SSID and password fields start out filled from the device name. The title bar's right button
 * runs setWorkMode, which clears the previous result, records the entered network and asks
 * mBleManager to connect with a "groupmode" command. Parsed replies reach onCharacterChange and
 * link-end events reach onBleStatus; both post MSG_SET_WORK_MODE_COMPLETE to mHandler. The handler
 * closes the waiting dialog. For retcode 200 it also stores the network on the activity and moves
 * to SettingFinishFragment.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueSetWorkModeResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * 其他WiFi
 */
public class OtherWifiFragment extends WorkmodeBaseFragment implements CompoundButton.OnCheckedChangeListener{


    /**
     * Filled by OtherWifiFragment$$ViewBinder during onCreateView; these fields are null before
     * that.
     */
    @Bind(R.id.et_ssid)
    EditText mEtSsid;

    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCbShowPwd;
    /**
     * Parsed reply to the current groupmode command, or null while none has arrived. setWorkMode
     * resets it and onCharacterChange sets it. onBleStatus and the handler both read null as "no
     * answer".
     */
    private BlueSetWorkModeResult mBlueSetWorkModeResult;
    /**
     * Network entered for the current attempt; handed to the activity only when the reply carries
     * retcode 200.
     */
    private WifiBean mSelectedWifi;
    /**
     * Set in onDestroy and cleared in onCreate, so the handler drops messages that arrive after
     * destruction.
     */
    private boolean mDestroyed;

    /**
     * BLE callbacks report results here, and this handler moves them to the main thread. While the
     * fragment is detached, each message is re-posted every 500 ms until the fragment is attached
     * again. Once the fragment is destroyed, messages are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mDestroyed){
                return;
            }
            if(!isAdded()){
                mHandler.sendEmptyMessageDelayed(msg.what, 500);
                return;
            }
            // Only MSG_SET_WORK_MODE_COMPLETE is handled. Other codes, including the default 0 sent by
            // onBleStatus, do nothing.
            switch (msg.what){

                // The dialog is dismissed before the outcome is checked, so it closes on success
                // and failure alike. A null result means the link ended with no parsed reply, and
                // that is reported as a failed pairing.
                case WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    if(mBlueSetWorkModeResult==null){
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                        return;
                    }
                    if(mBlueSetWorkModeResult.getRetcode()==200){
                        mActivity.setCurrentSelecteWifi(mSelectedWifi);
                        mActivity.setCurrentBlueToothDeviceSettedSuccess(true);
                        toNext();
                        //成功跳转
                    }else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.other_wifi_fragment_layout, null);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar belongs to the activity, so these calls replace whatever the previous
        // screen set. Running them in onResume restores them when this fragment returns from the
        // back stack.
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_group_mode_wifi_ssid));
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                setWorkMode();

            }
        });
    }

    private void initView() {
        mCbShowPwd.setOnCheckedChangeListener(this);
        // The device name must be non-null and at least seven characters long. Example: the name
        // "CBPro_AB12" gives the SSID "MiFi_AB12", since every "CBPro" is replaced. The password
        // is "cbpro" plus the text from index 7, "B12", so "cbproB12".
        mEtSsid.setText(mActivity.getCurrentBlueThoothDevice().getName().replace("CBPro", "MiFi"));
        mEtPwd.setText("cbpro"+mActivity.getCurrentBlueThoothDevice().getName().substring(7));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Removing queued messages ends the 500 ms re-posting loop. Messages posted after this
        // point, such as from a late BLE callback, are dropped by the mDestroyed check.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toNext() {
        SettingFinishFragment fragment = new SettingFinishFragment();
        String name = fragment.getClass().getSimpleName();
        // The new screen replaces this one in fragment_container and goes on the back stack under
        // its class name, so back returns here. commitAllowingStateLoss lets the commit proceed
        // even after the activity has saved its state.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, name).addToBackStack(name).commitAllowingStateLoss();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it.
        if (isChecked) {
            //显示密码
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //密码隐藏
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // 切换后将EditText光标置于末尾
        mEtPwd.postInvalidate();
        if(!TextUtils.isEmpty(mEtPwd.getText().toString()))
            mEtPwd.setSelection(mEtPwd.getText().toString().length());

    }


    /**
     * 通过蓝牙设置相机工作模式
     */
    private void setWorkMode() {
        String ssid = mEtSsid.getText().toString();
        String pwd = mEtPwd.getText().toString();
        // An empty SSID stops here with a one-button dialog and no BLE traffic. The password is
        // not checked and may be empty.
        if (TextUtils.isEmpty(ssid)) {

            MDialogBuilder dialogBuilder0 = new MDialogBuilder();
            dialogBuilder0.setBtnType(0)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_ssid_can_not_is_null))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                    .setCanceledOnTouchOutside(false)
                    .build(mActivity).show();
            return;
        }
        if(mActivity.getWorkMode()== CBProWorkMode.CLOUD)
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_trying_access_internet), 30000);
        else
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_title_dialog_setting_work_mode), 30000);
        // Cleared before connecting so a reply from an earlier attempt cannot count for this one.
        // It also lets onBleStatus tell whether this attempt got a reply.
        mBlueSetWorkModeResult = null;
        mSelectedWifi = new WifiBean();
        mSelectedWifi.ssid =ssid;
        mSelectedWifi.pwd = pwd;


        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("groupmode");
        //仍然要传入当前的工作模式
        cmdBean.setMode(mActivity.getWorkMode().toString());
        cmdBean.setSsid(mSelectedWifi.ssid);
        cmdBean.setPassword(mSelectedWifi.pwd);
        // Cloud settings are sent only in CLOUD mode. The upload file type goes as its value, the
        // radio work mode as its ordinal, the output mode as its string and auto-delete as 1 or 0.
        if(mActivity.getWorkMode()==CBProWorkMode.CLOUD){
            cmdBean.setUserid(mActivity.getCloudModeParamsBean().getUserid());
            cmdBean.setUploadFileType(mActivity.getCloudModeParamsBean().getUploadFileType().getValue());
            cmdBean.setRadioWorkMode(mActivity.getCloudModeParamsBean().getRadioWorkMode().ordinal());
            cmdBean.setDelaytime(mActivity.getCloudModeParamsBean().getRadioDelay());
            cmdBean.setFrequency(mActivity.getCloudModeParamsBean().getFrequency());
            cmdBean.setOutputmode(mActivity.getCloudModeParamsBean().getRadioOutputmode().toString());
            cmdBean.setAutoDelete(mActivity.getCloudModeParamsBean().isAutoDelete()?1:0);
        }

        MyLog.i("ljp", "    blecmd:groupmode mode:"+mActivity.getWorkMode());
        // Results arrive later through onCharacterChange and onBleStatus; nothing here waits for
        // them.
        mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(), mActivity.getCurrentBlueThoothDevice().getName(), cmdBean);
    }



    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // Statuses above 100 end the link, except 108, which is ignored here. Only a groupmode
        // link with no parsed reply posts MSG_SET_WORK_MODE_COMPLETE.
        if (status > BleConnectBean2.DIVIDER&&status!=BleConnectBean2.TASK_SUCCESS) {
            MyLog.i("ljp", "  onGattConnectionStop:");
            //BLE断连
            Message msg = new Message();
            // If a reply was already parsed, onCharacterChange has already posted the completion.
            // This message then keeps what 0, so the dialog is not dismissed and navigation does
            // not happen a second time.
            if("groupmode".equals(bean.getCurrentCmd()) && mBlueSetWorkModeResult==null){
                msg.what = WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + info);
        Gson gson = new Gson();
        // The reply is parsed once as BlueCmdResult to read cmd. A groupmode reply is then parsed
        // again as BlueSetWorkModeResult; replies for other commands are ignored.
        BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
        switch (result.getCmd()) {
            case "groupmode":
                mBlueSetWorkModeResult= gson.fromJson(info, BlueSetWorkModeResult.class);
                MyLog.i("ljp", mBlueSetWorkModeResult.toString());
                if (mHandler != null)
                    mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_SET_WORK_MODE_COMPLETE);
                break;
        }
    }
}
