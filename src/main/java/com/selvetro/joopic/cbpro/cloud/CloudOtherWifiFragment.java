/*
 * Screen where the user enters another Wi-Fi network's SSID and password for the current cloud
 * device. The title bar's save button calls updateAp. updateAp checks the SSID, shows a waiting
 * dialog, registers this fragment for the result and sends the request. onUpdateApResult maps the
 * reported state to closing the activity or showing an error dialog. The show-password checkbox
 * switches how the password text is displayed.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.os.Bundle;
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

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.mqttresult.UpdateApResult;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class CloudOtherWifiFragment extends MyBaseFragment  implements CompoundButton.OnCheckedChangeListener, CloudDeviceListener.UpdateApResultListener {
    @Bind(R.id.et_ssid)
    EditText mEtSsid;

    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCbShowPwd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The layout is inflated with no parent, so it gets no layout parameters from the
        // container.
        View rootView = View.inflate(getActivity(), R.layout.other_wifi_fragment_layout,null);
        ButterKnife.bind(this,rootView);
        // Must run after bind, because initView uses the bound checkbox and password field.
        initView();
        return rootView;
    }

    /**
     * Title bar handlers are set again on each resume, because the activity shares them between
     * fragments.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.setSingleLineTitle(ResourceUtil.getString(R.string.joopic_string_title_other_network));
        mActivity.setTitleRightTextBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new CloudCambuddyControllerActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnOnClickListener(new CloudCambuddyControllerActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                updateAp();
            }
        });
    }

    private void initView() {
        mCbShowPwd.setOnCheckedChangeListener(this);
        // The password starts hidden, matching the unchecked state of the show-password checkbox.
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the update AP listener on the device, if there is one, so a late result does not
        // call back into a fragment without views.
        if(mActivity != null && mActivity.getmCurrentDevice() != null) {
            mActivity.getmCurrentDevice().setUpdateApResultListener(null);
        }


    }

    /**
     * A checked box shows the password as plain text; an unchecked box masks it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //if click true show pwd
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mEtPwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        mEtPwd.postInvalidate();
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // any text.
        if (!TextUtils.isEmpty(mEtPwd.getText().toString())) {
            mEtPwd.setSelection(mEtPwd.getText().toString().length());
        }
    }

    /**
     * An empty SSID shows an error and sends nothing. An empty password is sent as it is. With no
     * current device, nothing happens.
     */
    private void updateAp() {
        String ssid = mEtSsid.getText().toString();
        String pwd = mEtPwd.getText().toString();
        if(TextUtils.isEmpty(ssid)) {
            showErrorDialog(ResourceUtil.getString(R.string.joopic_string_ssid_can_not_is_null));
        }else {
            if(mActivity.getmCurrentDevice() != null) {
                // This request waits up to 60 seconds, twice the config screen's timeout.
                WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,null, 60 * 1000);
                // Registered before updateAp is called, so the result reaches this fragment.
                mActivity.getmCurrentDevice().setUpdateApResultListener(this);
                mActivity.getmCurrentDevice().updateAp(ssid,pwd);
            }
        }
    }

    @Override
    public void onUpdateApResult(Device device, UpdateApResult result) {
        // A null result is ignored and the waiting dialog stays open.
        if(result != null) {
            MyLog.i("ljp","    onUpdateApResult:"+result.toString());
            WaitingSimpleWhiteDialogUtil.dismissDialog();
            switch (result.getState()) {
                case "ready":
                    // "ready" closes the whole activity, not only this fragment.
                    mActivity.finish();
                    break;
                case "no list":
                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_prompt_no_list_while_updateap));
                    break;
                case "no ssid":
                    showErrorDialog(ResourceUtil.getString(R.string.joopic_string_ssid_can_not_is_null));
                    break;
                // "current", "no password" and unknown states only dismiss the dialog and leave
                // the screen open.
                case "current":
                    break;
                case "no password":
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a dialog with one confirm button and no click handler. It cannot be closed by touching
     * outside it.
     */
    private void showErrorDialog(String message) {
        new MDialogBuilder().setBtnType(0)
                .setTitle(message)
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                .setCanceledOnTouchOutside(false)
                .build(mActivity).show();
    }
}
