/*
 * Shows a password prompt for a Wi-Fi network passed in the "wifi" argument and checks the typed
 * password. After a reboot notice, it sends the network name and password to the current device,
 * or to the controller when no device is set. The Join title button validates the input and opens
 * the notice. The notice's button opens a waiting dialog and sends the request, and one of two
 * reply listeners closes that dialog. onDestroyView clears both listeners and dismisses the
 * notice.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ApSettingResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.controller.listeners.ConfigListener;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.CustomDialogView;

import java.util.ArrayList;

public class SetWifiBridgeFragment extends CamBuddyBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    @Bind(R.id.tv_wifi)
    TextView mTvWifi;
    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCb;
    private Handler mHandler = new Handler();
    /**
     * SSID read from the "wifi" argument; it is shown in the prompt text and sent unchanged with
     * the password.
     */
    private String mWifi;
    /**
     * Reboot notice built once in initDialog and reused for every Join tap.
     */
    private Dialog mDialog;

    @Override
    public View getFragmentContentView() {
        // Binding must happen right after inflation, before any bound field such as mTvWifi or mCb
        // is used below.
        View inflate = View.inflate(getActivity(), R.layout.set_wifi_bridge_page, null);
        ButterKnife.bind(this, inflate);
        initTitleBar();
        // The fragment must be created with arguments holding a "wifi" string; a missing key
        // yields null, which is then shown in the prompt and passed on as the SSID.
        mWifi = getArguments().getString("wifi");
        mTvWifi.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_password), mWifi));
        mStateContainer.setVisibility(View.GONE);
        mTitlebarLeftarrow.setVisibility(View.GONE);
        //眼睛
        mCb.setOnCheckedChangeListener(this);
        initDialog();
        // Starts the field masked, the same state onCheckedChanged restores when the box is
        // unchecked.
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        return inflate;
    }

    private void initDialog() {
        CustomDialogView customDialogView = new CustomDialogView(getActivity(), true);
        customDialogView.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_reboot_tips));
        customDialogView.setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_tips));
        TextView oneBtn = customDialogView.getOneBtn();
        oneBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        oneBtn.setOnClickListener(this);
        mDialog = new Dialog(getActivity(), R.style.DialogTheme);
        // Neither back press nor an outside tap closes the notice; its single button, wired to
        // onClick, is the way on.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(customDialogView);
    }

    public void initTitleBar() {
        // The left text button cancels by popping the back stack and the right one submits; both
        // go through onClick.
        mTvTitlebarLeft.setVisibility(View.VISIBLE);
        mTvTitlebarLeft.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_password_join));
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_enter_password));
        mTvTitlebarLeft.setOnClickListener(this);
        mTvTitlebarRight.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending handler work and the controller and device listeners so a late reply does
        // not reach a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        CamBuddyManager.getCallback().setApSettingListener(null);
        DeviceManager.getInstance().setOnApSettingListener(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Runs before ButterKnife.unbind, which through the view binder sets mEtPwd to null.
        InputUtils.HideKeyboard(mEtPwd);
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                // Despite its name, this holds the trimmed password; lengths 6 to 63 pass, so
                // "abc12" (5 characters) shows the error toast and keeps the notice closed, while
                // a 63-character entry opens it.
                String ssid = mEtPwd.getText().toString().trim();
                if (ssid.length() > 63 || ssid.length() < 6) {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_password_error));
                    return;
                }
                mDialog.show();
                break;
            // Confirmation from the reboot notice: closes it, opens a waiting dialog given 15 *
            // 1000, and reads the password again, trimmed, before sending.
            case R.id.tv_dialog_btn:
                mDialog.dismiss();
                WaitingDialog.openWaitingDlg(getActivity(), 15 * 1000);
                String pwd = mEtPwd.getText().toString().trim();
                DeviceManager deviceManager = DeviceManager.getInstance();
                // With a current device the request goes through DeviceManager and
                // mApSettingListener2 is registered before enableApSetting is called; otherwise
                // the controller sends it and mApSettingListener receives the answer.
                if (deviceManager.getmCurrentDevice() != null) {
                    deviceManager.setOnApSettingListener(mApSettingListener2);
                    deviceManager.enableApSetting(mWifi, pwd);
                } else {
                    CamBuddyManager.getController().enableApSetting(mWifi, pwd);
                    CamBuddyManager.getCallback().setApSettingListener(mApSettingListener);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it again.
        if (isChecked) {
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation change, then asks
        // for a redraw with postInvalidate.
        mEtPwd.setSelection(mEtPwd.getText().toString().length());
        mEtPwd.postInvalidate();
    }

    /**
     * Controller-path reply handler: closes the waiting dialog in every case and shows the failure
     * toast for any status other than 1; the fragment stays open either way.
     */
    private ConfigListener.OnApSettingListener mApSettingListener = new ConfigListener.OnApSettingListener() {
        @Override
        public void onApInfo(ArrayList<WifiBean> list) {

        }

        @Override
        public void onApSetting(int status) {
            WaitingDialog.closeWaitingDlg();
            if (status != 1) {
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_failed));
            }
        }
    };
    /**
     * Device-path reply handler: closes the waiting dialog, sets Macro.RESULT_CODE_QUIT and
     * finishes the host activity whatever the result, then shows the failure toast unless the
     * reply's detail status equals "on" ignoring case, so "ON" also counts as success.
     */
    private DeviceConfigListener.OnApSettingListener mApSettingListener2 = new DeviceConfigListener.OnApSettingListener() {

        @Override
        public void onApSetting(Device device, ApSettingResult obj) {
            WaitingDialog.closeWaitingDlg();
            getActivity().setResult(Macro.RESULT_CODE_QUIT);
            getActivity().finish();
            if(!obj.getDetail().getStatus().equalsIgnoreCase("on"))
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_failed));
        }

        @Override
        public void onApInfo(Device device, CmdResult obj, ArrayList<WifiBean> mList) {

        }
    };

}
