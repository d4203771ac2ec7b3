/*
 * Screen for reading and changing a cloud device's upload settings: file type, auto-delete, radio
 * work mode and a 4-bit radio frequency. onCreate registers the fragment as the cloud config
 * listener and requests the current config. The first reply fills the widgets from the activity's
 * cloud device info. The save button builds a JSON string from the widgets, remembers the values
 * it sent and sets the setting flag. The next reply is then checked against those values, and the
 * screen closes only if they match.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.mqtt.MqttMessageResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.SlipButton;

public class CloudConfigSetFragment extends MyBaseFragment implements DeviceConfigListener.CloudConfigListener{
    /**
     * Timeout for the waiting dialog, in milliseconds (30 seconds).
     */
    private final int DIALOG_TIME_OUT = 30 * 1000;

    @Bind(R.id.rb_jpg)
    RadioButton rbRadioJpg;
    @Bind(R.id.rb_jpg_and_raw)
    RadioButton rbRadioJpgAndRaw;
    @Bind(R.id.rb_raw)
    RadioButton rbRadioRaw;
    @Bind(R.id.rb_jpg_in_raw)
    RadioButton rbRadioJpgInRaw;
    @Bind(R.id.rb_zip_jpg)
    RadioButton rbRadioZipJpg;
    @Bind(R.id.sw_auto_delete)
    Switch swAutoDelete;
    @Bind(R.id.not_use_radio)
    RadioButton rbNotUse;

    @Bind(R.id.radio_receive)
    RadioButton rbRadioReceive;
    @Bind(R.id.radio_transmitter)
    RadioButton rbRadioTransmitter;


    @Bind(R.id.ck_btn1)
    SlipButton ckBtn1;
    @Bind(R.id.ck_btn2)
    SlipButton ckBtn2;
    @Bind(R.id.ck_btn3)
    SlipButton ckBtn3;
    @Bind(R.id.ck_btn4)
    SlipButton ckBtn4;

    // radio work mode: 0 = not used, 1 = transmitter, 2 = receiver
    private int willSetRadio = 1;
    /**
     * willSetRadio, this field and willSetAutoDelete hold the values last sent by
     * initParamsString, so the reply can be compared with them.
     */
    private int willSetUplodFileType = CloudWorkModeUploadFileType.JPG.getValue();
    private boolean willSetAutoDelete = false;

    /**
     * True between a save request and its reply. It tells ongetCloudConfigResult whether a reply
     * confirms a save or only reports the current config.
     */
    private boolean setting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the request so the reply reaches this fragment.
        // onDestroy unregisters it.
        DeviceManager.getInstance().setCloudConfigListener(this);
        if(mActivity.getmCurrentDevice() != null) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,getString(R.string.joopic_string_title_getting_cambuddy_info), DIALOG_TIME_OUT);
            mActivity.getmCurrentDevice().getCloudConfig();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_cloud_model_set_up_the, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar belongs to the activity and other fragments also set its handlers, so this
        // fragment sets them again each time it resumes.
        mActivity.setLeftArrawOnClickListener(new CloudCambuddyControllerActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnOnClickListener(new CloudCambuddyControllerActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                if(mActivity.getmCurrentDevice() != null) {
                    WaitingSimpleWhiteDialogUtil.showDialog(mActivity,null,getString(R.string.joopic_string_title_setting_cambuddy_params), DIALOG_TIME_OUT);
                    // The JSON string is built, and the setting flag raised, before the request
                    // goes out, so the reply is handled as a save confirmation.
                    mActivity.getmCurrentDevice().setCloudMode(initParamsString());
                }
            }
        });
        mActivity.setTitleRightImageBtnVisiable(View.GONE);
        mActivity.setTitleRightTextBtnVisiable(View.VISIBLE);
        mActivity.setSingleLineTitle(ResourceUtil.getString(R.string.joopic_string_common_cambuddy_settings));
        mActivity.setTitleRightTextBtnText(ResourceUtil.getString(R.string.joopic_string_common_save));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the left arrow handler is cleared here; the right button handler stays on the
        // activity.
        mActivity.setLeftArrawOnClickListener(null);

    }

    @Override
    public void onDestroy() {
        // Unregisters from the DeviceManager singleton so later replies no longer reach this
        // fragment.
        DeviceManager.getInstance().setCloudConfigListener(null);
        super.onDestroy();
    }

    /**
     * Packs the slip buttons into a number from 0 to 15, with ckBtn1 as the lowest bit and a
     * chosen button as bit 0. For example, only ckBtn1 chosen gives "1110", which is 14. All
     * chosen gives 0, and none chosen gives 15.
     */
    private int getFrequency() {
        String title1 = ckBtn1.isNowChoose() ?"0":"1";
        String title2 = ckBtn2.isNowChoose() ?"0":"1";
        String title3 = ckBtn3.isNowChoose() ?"0":"1";
        String title4 = ckBtn4.isNowChoose() ?"0":"1";
        return Integer.valueOf(title4+title3+title2+title1, 2);
    }

    /**
     * Reverses getFrequency. It turns num into binary, pads it on the left to four digits, and
     * marks a button as chosen where its bit is 0. For example, 14 gives "1110": resultStrings[3]
     * is "0", so only ckBtn1 is set as chosen.
     */
    private void setClipButton(int num) {
        String result = Integer.toBinaryString(num);
        if(TextUtils.isEmpty(result)) {
            return;
        }
        while(result.length() < 4) {
            result = "0" + result;
        }
        final String[] resultStrings = {"0","0","0","0"};
        int length = result.length();
        for(int i = 0; i < length;i++) {
            String one = String.valueOf(result.charAt(i));
            resultStrings[i] = one;
        }
        // The button states are applied through runOnUiThread, so setting them does not depend on
        // the thread this method is called from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ckBtn1.setNowChoose(TextUtils.equals(resultStrings[3], "0"));
                ckBtn2.setNowChoose(TextUtils.equals(resultStrings[2], "0"));
                ckBtn3.setNowChoose(TextUtils.equals(resultStrings[1], "0"));
                ckBtn4.setNowChoose(TextUtils.equals(resultStrings[0], "0"));
            }
        });

    }

    /**
     * Copies the activity's cloud device info into the widgets, not the reply object itself. If
     * the info is null, nothing changes. Enum values without a matching button leave the radio
     * groups as they are.
     */
    private void updateParams() {


        if(mActivity.getmCloudDeviceInfo() != null) {

            switch (mActivity.getmCloudDeviceInfo().filter) {
                case JPG:
                    rbRadioJpg.setChecked(true);
                    break;
                case JPG_AND_RAW:
                    rbRadioJpgAndRaw.setChecked(true);
                    break;
                case RAW:
                    rbRadioRaw.setChecked(true);
                    break;
                case JPG_IN_RAW:
                    rbRadioJpgInRaw.setChecked(true);
                    break;
                case ZIP_JPG:
                    rbRadioZipJpg.setChecked(true);
                    break;
                default:
                    break;
            }
            swAutoDelete.setChecked(mActivity.getmCloudDeviceInfo().autodelete);

            switch (mActivity.getmCloudDeviceInfo().radioWorkMode) {
                case NOT_USE:
                    rbNotUse.setChecked(true);
                    break;
                case RECEIVER:
                    rbRadioReceive.setChecked(true);
                    break;
                case TRANSMISTTER:
                    rbRadioTransmitter.setChecked(true);
                    break;
                default:
                    break;
            }

            // The frequency is applied through setClipButton, which unpacks its bits onto the four
            // slip buttons.
            setClipButton(mActivity.getmCloudDeviceInfo().frequency);

        }
    }

    /**
     * Handles every cloud config reply. The waiting dialog is dismissed first in both paths.
     */
    @Override
    public void ongetCloudConfigResult(Device device, MqttMessageResult result) {
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        // The flag is cleared before the check, so a later reply is treated as a plain config
        // update again.
        if(setting) {
            setting = false;
            // A null result fails before any of its fields are read. Only file type, auto-delete
            // and radio mode are compared; frequency is not part of the check.
            if(result == null || willSetUplodFileType != result.getUploadFileType().getValue() || willSetAutoDelete != result.isAutodelete() || willSetRadio != result.getRadioTag()) {
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cloud_config_set_error));
                return;
            }

            WaitingSimpleWhiteDialogUtil.dismissDialog();
            // All checked values matched the request, so the screen closes.
            mActivity.getSupportFragmentManager().popBackStack();
        }else {
            // Not a save reply, so it is the answer to the request made in onCreate.
            updateParams();
        }
    }

    /**
     * Reads the widgets into the willSet fields and returns the request as JSON. If no button in a
     * group is checked, that field keeps its previous value.
     */
    private String initParamsString() {
        setting = true;

        // The radio mode codes match the field's comment: not used 0, receiver 2, transmitter 1.
        if(rbNotUse.isChecked()) {
            willSetRadio = 0;
        }else if(rbRadioReceive.isChecked()) {
            willSetRadio = 2;
        }else if(rbRadioTransmitter.isChecked()) {
            willSetRadio = 1;
        }

        if(rbRadioJpg.isChecked()) {
            willSetUplodFileType = CloudWorkModeUploadFileType.JPG.getValue();
        }else if(rbRadioJpgAndRaw.isChecked()) {
            willSetUplodFileType = CloudWorkModeUploadFileType.JPG_AND_RAW.getValue();
        }else if(rbRadioRaw.isChecked()) {
            willSetUplodFileType = CloudWorkModeUploadFileType.RAW.getValue();
        }else if(rbRadioJpgInRaw.isChecked()) {
            willSetUplodFileType = CloudWorkModeUploadFileType.JPG_IN_RAW.getValue();
        }else if(rbRadioZipJpg.isChecked()) {
            willSetUplodFileType = CloudWorkModeUploadFileType.ZIP_JPG.getValue();
        }
        willSetAutoDelete = swAutoDelete.isChecked();

//get params String
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // Example output: {"userid":"<id>","filter":F,"autodelete":0 or
        // 1,"radio":R,"radiodata":{"delaytime":0,"outputmode":"<mode>","frequency":N}}. The string
        // is joined by hand, with no escaping.
        stringBuilder.append("\"userid\":").append("\"").append(UserInfoManager.getmUserInfo().getmUserId()).append("\",");
        //fill params
        stringBuilder.append("\"").append("filter").append("\":").append(willSetUplodFileType).append(",");
        stringBuilder.append("\"").append("autodelete").append("\":").append(willSetAutoDelete ? 1 : 0).append(",");
        stringBuilder.append("\"").append("radio").append("\":").append(willSetRadio).append(",");
        // The nested radiodata object always sends delaytime 0 and the shutter output mode. Only
        // frequency comes from the widgets.
        stringBuilder.append("\"").append("radiodata").append("\":").append("{");
        stringBuilder.append("\"").append("delaytime").append("\":").append(0).append(",");
        stringBuilder.append("\"").append("outputmode").append("\":").append("\"").append(Outputmode.OUTPUTMODE_SHUTTER.toString()).append("\",");
        stringBuilder.append("\"").append("frequency").append("\":").append(getFrequency());
        // Closes radiodata; the next line closes the outer object.
        stringBuilder.append("}");
        stringBuilder.append("}");


        MyLog.i("ljp","   msg:"+stringBuilder.toString());
        return stringBuilder.toString();
    }
}
