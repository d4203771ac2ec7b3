/*
 * Screen where the user sets cloud work-mode options before choosing a Wi-Fi network. On create it
 * puts a fresh CloudModeParamsBean on the activity. It then either asks the current Bluetooth
 * device for its group info or reuses a reply the activity already holds. The BLE callbacks store
 * the parsed reply and post MSG_GET_GROUPINFO_COMPLETED to mHandler, which closes the waiting
 * dialog and, on retcode 200, copies the device settings into the bean and the widgets. Clicks and
 * the switch write into the bean, and the title's right button saves the slip-button mask and
 * opens WifiSelectFragment.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueCmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BlueGetGroupInfoResult;
import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.controller.BleConnectBean2;
import com.selvetro.joopic.ui.widget.SlipButton;

/**
 * 云模式：参数设置
 *
 */
public class CloudModelSetConfigFragment extends WorkmodeBaseFragment implements CompoundButton.OnCheckedChangeListener {


    @Bind(R.id.rb_jpg)
    RadioButton rbRadioJpg;
    @Bind(R.id.rb_jpg_and_raw)
    RadioButton rbRadioJpgAndRaw;
    @Bind(R.id.rb_raw)
    RadioButton rbRadioRaw;
    @Bind(R.id.rb_jpg_in_raw)
    RadioButton rbRadioJpgInRaw;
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
    /**
     * A no-argument Handler uses the Looper of the thread that creates the fragment, and
     * handleMessage touches views through refreshViewWithGroupInfoResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While the fragment is detached or its views are unbound, the message is re-posted
            // every 500 ms, and only handled once the view is back; it is dropped once the
            // fragment has left its activity.
            if (!isAdded() || getView() == null) {
                if (getActivity() != null) {
                    mHandler.sendEmptyMessageDelayed(msg.what, 500);
                }
                return;
            }
            switch (msg.what) {
                // This message is also sent after a failed groupinfo connection, so the dialog is
                // closed even when the stored result is missing or its retcode is not 200; in
                // those cases the widgets keep their current state.
                case WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED:
                    WaitingSimpleWhiteDialogUtil.dismissDialog();
                    if (mActivity.getBlueGetGroupInfoResult() != null) {
                        if (mActivity.getBlueGetGroupInfoResult().getRetcode() == 200) {

                            refreshViewWithGroupInfoResult();
                        }
                    }
                    break;

            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new bean replaces whatever settings an earlier instance left on the activity.
        CloudModeParamsBean cloudModeParamsBean = new CloudModeParamsBean();
        mActivity.setCloudModeParamsBean(cloudModeParamsBean);

        // A stored group info result skips the BLE request. The message is queued while the view
        // does not yet exist, and the handler re-posts it until onCreateView has run.
        if (mActivity.getBlueGetGroupInfoResult() == null) {
            getGoupInfo();
        } else {
            mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cloud_model_set_up_the,
                container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before any refresh, so the setChecked call in refreshViewWithGroupInfoResult
        // also triggers onCheckedChanged, which writes the same value back into the bean.
        swAutoDelete.setOnCheckedChangeListener(this);
        // Frequency 0 pads to "0000", so all four slip buttons start chosen until a device reply
        // overwrites them.
        setClipButton(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设定页面标题
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_work_mode_config));

        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        // Set on every resume, so this screen's title actions are back in place after returning
        // from a later screen.
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {

            @Override
            public void onTitleRightBtnClick() {
                toNext();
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
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Copies the reply's cloud section into the bean, then mirrors the bean onto the widgets.
     * Without a cloud section the bean keeps its current values, either the constructor defaults
     * or earlier edits. Example: filter 3 and autodelete 1 check rb_jpg_and_raw and turn the
     * switch on.
     */
    private void refreshViewWithGroupInfoResult() {
        if (mActivity.getBlueGetGroupInfoResult() != null) {

            if (mActivity.getBlueGetGroupInfoResult().getCloud() != null) {
                mActivity.getCloudModeParamsBean().setUploadRawFile(mActivity.getBlueGetGroupInfoResult().getCloud().getFilter());
                // Only 1 counts as on; any other value clears auto-delete.
                mActivity.getCloudModeParamsBean().setAutoDelete(mActivity.getBlueGetGroupInfoResult().getCloud().getAutodelete() == 1 ? true : false);
                mActivity.getCloudModeParamsBean().setRadioWorkMode(mActivity.getBlueGetGroupInfoResult().getCloud().getRadio());
                mActivity.getCloudModeParamsBean().setFrequency(mActivity.getBlueGetGroupInfoResult().getFrequency());
            }
            setClipButton(mActivity.getCloudModeParamsBean().getFrequency());
            switch (mActivity.getCloudModeParamsBean().getRadioWorkMode()) {
                case NOT_USE:
                    rbNotUse.setChecked(true);
                    break;
                case RECEIVER:
                    rbRadioReceive.setChecked(true);
                    break;
                case TRANSMISTTER:
                    rbRadioTransmitter.setChecked(true);
                    break;
            }
            swAutoDelete.setChecked(mActivity.getCloudModeParamsBean().isAutoDelete());
            switch (mActivity.getCloudModeParamsBean().getUploadFileType()) {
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

            }
        }

    }

    /**
     * Does nothing when the device list is empty, so no dialog is shown and no request is sent.
     * The reply arrives through onCharacterChange and a failure through onBleStatus; both post
     * MSG_GET_GROUPINFO_COMPLETED.
     */
    private void getGoupInfo() {
        if (mActivity != null && mActivity.getBlueToothDeviceList() != null && mActivity.getBlueToothDeviceList().size() >= 1) {
            WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, getString(R.string.joopic_string_title_getting_cambuddy_info), 30000);
            BleCmdBean bleCmdBean = new BleCmdBean();
            bleCmdBean.setCmd("groupinfo");
            mBleManager.connect(mActivity.getCurrentBlueThoothDevice().getAddress(),
                    mActivity.getCurrentBlueThoothDevice().getName(), bleCmdBean);
        }
    }

    /**
     * Each click only records the choice in the shared bean; nothing is sent to the device here.
     */
    @OnClick({R.id.rb_jpg, R.id.rb_jpg_and_raw, R.id.rb_jpg_in_raw, R.id.rb_raw,
            R.id.not_use_radio, R.id.radio_receive, R.id.radio_transmitter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_jpg:
                mActivity.getCloudModeParamsBean().setUploadRawFile(CloudWorkModeUploadFileType.JPG);
                break;
            case R.id.rb_jpg_and_raw:
                mActivity.getCloudModeParamsBean().setUploadRawFile(CloudWorkModeUploadFileType.JPG_AND_RAW);
                break;
            case R.id.rb_raw:
                mActivity.getCloudModeParamsBean().setUploadRawFile(CloudWorkModeUploadFileType.RAW);
                break;
            case R.id.rb_jpg_in_raw:
                mActivity.getCloudModeParamsBean().setUploadRawFile(CloudWorkModeUploadFileType.JPG_IN_RAW);
                break;
            case R.id.not_use_radio:
                mActivity.getCloudModeParamsBean().setRadioWorkMode(CloudWorkModeRadioWorkMode.NOT_USE);
                break;
            case R.id.radio_receive:
                mActivity.getCloudModeParamsBean().setRadioWorkMode(CloudWorkModeRadioWorkMode.RECEIVER);
                break;
            case R.id.radio_transmitter:
                mActivity.getCloudModeParamsBean().setRadioWorkMode(CloudWorkModeRadioWorkMode.TRANSMISTTER);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_auto_delete:
                mActivity.getCloudModeParamsBean().setAutoDelete(isChecked);
                break;
        }
    }

    /**
     * The slip buttons are read into the bean only here, just before moving on.
     * commitAllowingStateLoss lets the transaction go through even after the activity has saved
     * its state.
     */
    private void toNext() {
        mActivity.getCloudModeParamsBean().setFrequency(getFrequency());

        WifiSelectFragment fragment = new WifiSelectFragment();
        // 加载WifiSelectFragment
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


    /**
     * Builds a 4-bit mask with ckBtn1 as the lowest bit; an unchosen button gives 1 and a chosen
     * one gives 0. Example: with only ckBtn2 unchosen, s is "0010", which parses as 2.
     */
    private int getFrequency() {
        String s1 = ckBtn1.isNowChoose() ? "0" : "1";
        String s2 = ckBtn2.isNowChoose() ? "0" : "1";
        String s3 = ckBtn3.isNowChoose() ? "0" : "1";
        String s4 = ckBtn4.isNowChoose() ? "0" : "1";
        String s = s4 + s3 + s2 + s1;
        return Integer.valueOf(s,2);
    }


    /**
     * Inverse of getFrequency, for values from 0 to 15, the range getFrequency produces. It pads
     * the binary form to four digits, with bits[0] as the highest bit, and chooses a button when
     * its bit is 0. Example: 5 gives "0101", so ckBtn2 and ckBtn4 are chosen and ckBtn1 and ckBtn3
     * are not.
     */
    private void setClipButton(int frequency) {
        String frequencyBinaryString = Integer.toBinaryString(frequency);
        if (!TextUtils.isEmpty(frequencyBinaryString)) {
            while (frequencyBinaryString.length() < 4) {
                frequencyBinaryString = "0" + frequencyBinaryString;
            }
            final String[] bits = {"0", "0", "0", "0"};
            for (int i = 0; i < frequencyBinaryString.length(); i++) {
                String bit = String.valueOf(frequencyBinaryString.charAt(i));
                bits[i] = bit;
            }

            // The update is posted to the UI thread; when the caller is already on that thread,
            // runOnUiThread runs it at once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ckBtn1.setNowChoose(TextUtils.equals(bits[3], "0"));
                    ckBtn2.setNowChoose(TextUtils.equals(bits[2], "0"));
                    ckBtn3.setNowChoose(TextUtils.equals(bits[1], "0"));
                    ckBtn4.setNowChoose(TextUtils.equals(bits[0], "0"));
                }
            });
        }


    }


    /**
     * Parses the reply JSON twice: first as BlueCmdResult to read the command name, then as the
     * full BlueGetGroupInfoResult. Replies for other commands are ignored.
     */
    @Override
    public void onCharacterChange(BleConnectBean2 bleConnectBeans) {
        super.onCharacterChange(bleConnectBeans);
        String resultJsonString = bleConnectBeans.getResultJsonString();
        MyLog.i("ljp", "    onCharacterChange:" + resultJsonString);
        Gson gson = new Gson();
        BlueCmdResult baseResult = gson.fromJson(resultJsonString, BlueCmdResult.class);
        switch (baseResult.getCmd()) {
            case "groupinfo":
                mActivity.setBlueGetGroupInfoResult(gson.fromJson(resultJsonString, BlueGetGroupInfoResult.class));
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED);
                }
                break;
        }
    }

    @Override
    public void onBleStatus(BleConnectBean2 bleConnectBean) {
        super.onBleStatus(bleConnectBean);
        int currentStatus = bleConnectBean.getCurrentStatus();
        // A status above DIVIDER other than TASK_SUCCESS is treated as the connection ending
        // without success. For a groupinfo command this posts the completed message, so the
        // waiting dialog is closed without new data; for other commands the message keeps its
        // default what.
        if (currentStatus > BleConnectBean2.DIVIDER && currentStatus != BleConnectBean2.TASK_SUCCESS) {
            MyLog.i("ljp", "  onGattConnectionStop:");
            Message message = new Message();
            if ("groupinfo".equals(bleConnectBean.getCurrentCmd())) {
                message.what = WorkmodeActivityWithCloud.MSG_GET_GROUPINFO_COMPLETED;
            }
            mHandler.sendMessage(message);
        }
    }
}
