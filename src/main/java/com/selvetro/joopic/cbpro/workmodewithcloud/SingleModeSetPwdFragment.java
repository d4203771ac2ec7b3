/*
 * Lets the user set a new Wi-Fi password on the current Bluetooth device, or skip that step. The
 * title bar's right button runs modifyWifiPwd, which checks that the trimmed password has at least
 * 8 characters. It then clears the previous result, shows a waiting dialog and asks mBleManager to
 * connect with a "setwifipasswd" command. The outcome is stored in mBlueModifyWifiPwdResult from a
 * parsed reply (onCharacterChange) or a link-end status (onBleStatus), and each posts
 * MSG_MODIFY_WIFI_PWD_COMPLETE. The handler closes the dialog, then moves to SettingFinishFragment
 * on retcode 200 or shows a failure toast.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 *  普通模式设置密码
 */
public class SingleModeSetPwdFragment extends WorkmodeBaseFragment implements CompoundButton.OnCheckedChangeListener{



    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCbShowPwd;
    /**
     * Outcome of the current password change, or null while there is none. modifyWifiPwd resets it
     * and onBleStatus fills it only while it is null. onCharacterChange overwrites it
     * unconditionally.
     */
    private BlueCmdResult mBlueModifyWifiPwdResult;
    /**
     * 设置成功进入下一页
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case WorkmodeActivityWithCloud.MSG_MODIFY_WIFI_PWD_COMPLETE:
                    // While the fragment is detached the message is re-posted every 500 ms. The
                    // loop ends only when onDestroy removes queued messages.
                    if(!isAdded()){
                        mHandler.sendEmptyMessageDelayed(WorkmodeActivityWithCloud.MSG_MODIFY_WIFI_PWD_COMPLETE, 500);
                        return;
                    }
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    // A null result counts as failure, the same as any retcode other than 200.
                    if(mBlueModifyWifiPwdResult==null){
                        Toast.makeText(mActivity, ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(mBlueModifyWifiPwdResult.getRetcode()==200){
                        //成功
                        toNext();
                    }else {
                        Toast.makeText(mActivity, ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears queued and re-posted completion messages, which ends the 500 ms retry loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.single_mode_set_pwd_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        mCbShowPwd.setOnCheckedChangeListener(this);
        // The listener is set first, so if the box was checked, onCheckedChanged runs and masks
        // the password. If the box is already unchecked, no callback fires and the layout's own
        // input type stays.
        mCbShowPwd.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_set_wifi_pwd));
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        // The title bar belongs to the activity, so these calls replace whatever the previous
        // screen set. Running them in onResume restores them when this fragment returns from the
        // back stack.
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener(){

            @Override
            public void onTitleRightBtnClick() {
                modifyWifiPwd();
            }
        });
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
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

    @OnClick(R.id.tv_skip)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_skip:
                //跳过设置wifi密码
                toNext();
                break;
        }
    }


    /**
     * 修改wifi密码 密码长度>=8
     */
    private void modifyWifiPwd() {
        // The trimmed text is both checked and sent. Example: "  abc12345 " trims to "abc12345",
        // length 8, and passes. "abc1234", length 7, is rejected with a dialog.
        String newPwd = mEtPwd.getText().toString().trim();
        if(TextUtils.isEmpty(newPwd)||newPwd.length()<8){
            showPwdNotConform();
            return;
        }
        // Without a current device nothing is sent and no waiting dialog is shown.
        if(mActivity.getCurrentBlueThoothDevice()==null){
            Toast.makeText(mActivity, ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared before sending, because onBleStatus only fills a null result. This way it
        // records this attempt's outcome and not an earlier one.
        mBlueModifyWifiPwdResult = null;
        //链接蓝牙
        WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_title_dialog_setting_password), 30000);
        BleCmdBean cmdBean = new BleCmdBean();
        cmdBean.setCmd("setwifipasswd");
        cmdBean.setNewpasswd(newPwd);
        if(mActivity.getCurrentBlueThoothDevice()!=null)
            mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(), mActivity.getCurrentBlueThoothDevice().getName(), cmdBean);
    }

    /**
     * 提示wifi密码不符合规范
     */
    private void showPwdNotConform() {

        MDialogBuilder dialogBuilder0 = new MDialogBuilder();
        dialogBuilder0.setBtnType(0)
                .setTitle(ResourceUtil.getString(R.string.joopic_string__wifi_pwd_not_conform))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                .setCanceledOnTouchOutside(false)
                .build(mActivity).show();
    }




    @Override
    public void onBleStatus(BleConnectBean2 bean) {
        int status = bean.getCurrentStatus();
        // Any status above 100 ends the exchange. 108 is recorded as success (200), and every
        // other status as failure (500). A result already parsed from a reply is kept instead.
        if (status > BleConnectBean2.DIVIDER && mBlueModifyWifiPwdResult == null) {
            //BLE断连
            Message msg = new Message();
            mBlueModifyWifiPwdResult = new BlueCmdResult();
            if(status!=BleConnectBean2.TASK_SUCCESS) {
                MyLog.i("ljp", "  onGattConnectionStop:");
                mBlueModifyWifiPwdResult.setRetcode(500);
            }else {
                mBlueModifyWifiPwdResult.setRetcode(200);
            }

            // The synthesized result is stored whatever the current command is, but the handler is
            // notified only for setwifipasswd.
            if ("setwifipasswd".equals(bean.getCurrentCmd()) && mHandler != null) {
                mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_MODIFY_WIFI_PWD_COMPLETE);
            }
        }
    }

    @Override
    public void onCharacterChange(BleConnectBean2 bean) {
        String info = bean.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + info);
        Gson gson = new Gson();
        BlueCmdResult result = gson.fromJson(info, BlueCmdResult.class);
        // The generic BlueCmdResult is enough here, since the handler reads only its retcode.
        // Replies for other commands are ignored.
        switch (result.getCmd()) {

            case "setwifipasswd":
                mBlueModifyWifiPwdResult= result;
                MyLog.i("ljp", mBlueModifyWifiPwdResult.toString());
                if (mHandler != null)
                    mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_MODIFY_WIFI_PWD_COMPLETE);
                break;
        }
    }

    private void toNext() {
        SettingFinishFragment fragment = new SettingFinishFragment();
        String name = fragment.getClass().getSimpleName();
        // Replaces this screen and adds the new one to the back stack under its class name.
        // commitAllowingStateLoss lets this run even after the activity has saved its state, for
        // example when a skip click or a success result arrives late.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, name).addToBackStack(name).commitAllowingStateLoss();
    }
}
