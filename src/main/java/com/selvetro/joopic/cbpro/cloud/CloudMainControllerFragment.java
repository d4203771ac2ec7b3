/*
 * Shows the state of one device in cloud mode: camera, batteries, upload counts, storage, hotspot
 * and last activity. It also lets the user upgrade firmware, change Wi-Fi, start or stop uploading
 * existing photos, and leave cloud mode. Displayed values are read from
 * mActivity.getmCloudDeviceInfo(), and battery and state callbacks from the DeviceManager
 * singleton re-run updateBattery and updateState. When the cached state is stale, onCreate asks
 * the device for it, and a Handler enforces two ten-second timeouts: one until the command is
 * delivered and one until the state answer arrives. The upload button's own text doubles as the
 * record of whether an upload is running.
 */
package com.selvetro.joopic.cbpro.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.mqttresult.UploadExistedResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.cbpro.mqtt.MqttMessageResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.db.DbCloudDevicesManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.widget.CameraSelectDialog;
import com.selvetro.joopic.ui.widget.JoopicImageView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements the listener interfaces itself so it can pass this to DeviceManager, the current
 * device and CameraSelectDialog. The inherited mActivity is the host that owns the device, its
 * cloud info and the title bar.
 */
public class CloudMainControllerFragment extends MyBaseFragment
        implements DeviceConfigListener.OnGetBatteryLevelListener, DeviceConfigListener.CloudStateListener,
        CloudDeviceListener.ExitCloudModeListener, CloudDeviceListener.PublishCmdDeliveryCompleteListener,
        CloudDeviceListener.CloudConnectStateChangeListener,
        CameraSelectDialog.OnConfirmWithCheckOptionListener, CloudDeviceListener.UploadExistedResultListener {

    /**
     * These fields are filled by the generated ViewBinder when onCreateView calls
     * ButterKnife.bind, so they are null before that and must stay non-private.
     */
    @Bind(R.id.iv_cambuddy)
    ImageView ivCambuddy;
    @Bind(R.id.tv_cambuddy_state)
    TextView tvCambuddyState;
    @Bind(R.id.iv_joopic_cell)
    JoopicImageView ivCambuddyCell;
    @Bind(R.id.iv_camera)
    ImageView ivCamera;
    @Bind(R.id.tv_camera_model)
    TextView tvCameraModel;
    @Bind(R.id.iv_camera_cell)
    JoopicImageView ivCameraCell;
    @Bind(R.id.tv_exit_cloud_mode)
    TextView tvExitCloudMode;
    @Bind(R.id.tv_to_be_upload)
    TextView tvTobeUpload;
    @Bind(R.id.tv_photos_uploaded)
    TextView tvPhotosUploaded;
    @Bind(R.id.tv_uploaded_size)
    TextView tvUploadedSize;
    @Bind(R.id.tv_cloud_storage)
    TextView tvCloudStorage;
    @Bind(R.id.pb_storage)
    ProgressBar pbCloudStorage;
    @Bind(R.id.ll_recently_active_time)
    View layoutRecentlyActiveTime;
    @Bind(R.id.tv_recently_active_time)
    TextView tvRecentlyActiveTime;
    @Bind(R.id.ll_host_pot)
    View layoutHostpot;
    @Bind(R.id.tv_host_pot)
    TextView tvHostPot;
    @Bind(R.id.tv_wait_upload_size)
    TextView tvWaitUploadSize;
    @Bind(R.id.tv_change_wifi)
    TextView tvChangeWifi;
    /**
     * Its text is compared in onViewClicked to choose between starting and stopping an upload, so
     * every place that sets this text also sets that state.
     */
    @Bind(R.id.tv_upload_existed)
    TextView tvUploadExisted;
    /**
     * Made visible only by updateUpgradeLayout, and only when a newer firmware is stored locally.
     */
    @Bind(R.id.ll_upgrade)
    View mLlUpgrade;
    /**
     * Created on first use by showGetStateDialog and set back to null by dismissGetStateDialog, so
     * a later show builds a fresh dialog.
     */
    private WaitingSimpleWhiteDialog mWaitingSimpleWhiteDialog;

    /**
     * Highest-version firmware row for the product, loaded in getNewVersionCode; it is null when
     * the table has none, and then the upgrade row stays hidden.
     */
    private LatestHardwareBean mLatestHardwareBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current device, nothing is requested and no timeout is armed.
        if (mActivity.getmCurrentDevice() != null) {
            // 设备未连接或超过30秒无活动时，重新获取设备状态
            long now = System.currentTimeMillis();
            // Example: connectionState 2 with last activity 10,000 ms ago skips the request, while
            // last activity 40,000 ms ago, or any other connectionState, starts it.
            if (mActivity.getmCloudDeviceInfo().connectionState != 2
                    || now - mActivity.getmCloudDeviceInfo().recentlyActiveTime > 30 * 1000L) {
                // checkState tells onPublishCmdDeliveryComplete that the next delivery belongs to
                // this request, so only that delivery arms the response timeout.
                checkState = true;
                // Armed before the command is sent, so a command that is never reported delivered
                // still ends in the request-timeout dialog after TIME_OUT ms.
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_STATE_TIME_OUT_CHECK, TIME_OUT);
                // Listeners are registered before getState so that an answer which comes back at
                // once is still received.
                DeviceManager.getInstance().setPublishCmdDeliveryCompleteListener(this);
                DeviceManager.getInstance().setmCloudStateListener(this);
                mActivity.getmCurrentDevice().getState();
                // The dialog is shown during onCreate, before the view exists; its back key
                // finishes the activity.
                showGetStateDialog();
            }
        }
    }

    // 获取最新的固件的版本号信息
    private void getNewVersionCode() {
        // A fixed product name fills both placeholders in the query below.
        String productName = "JoopicCBPro";
        // 此处查询数据库中对应产品型号对应的固件

        String selection = "product_name = ? and vercode = (select max(vercode) from latest_hardware where product_name = ?)";

        // The subquery picks the largest vercode for the product and the outer condition returns
        // the rows with that code, so several rows may come back; only the first is kept.
        List<LatestHardwareBean> been = DbLatestHardwareManager.INSTANCE.get(selection, new String[]{productName, productName});

        if (been != null && been.size() > 0) {
            mLatestHardwareBean = been.get(0);
        } else {
            MyLog.i("ljp", "数据库中没有相应的固件更新信息!!!");
        }

        // 更新UI
        updateUpgradeLayout();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        View contentView = View.inflate(getActivity(), R.layout.cloud_main_controller_fragment_layout, null);
        // Binding must come before initView, because getNewVersionCode ends in
        // updateUpgradeLayout, which sets the visibility of mLlUpgrade.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        getNewVersionCode(); // 获取最新固件的版本号信息
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration mirrors onDestroyView: the battery and connect listeners are added to lists
        // and removed there, while the cloud-state and exit listeners are single slots set here
        // and cleared there.
        DeviceManager.getInstance().addOnGetBatteryLevelListener(this);
        DeviceManager.getInstance().setmCloudStateListener(this);
        DeviceManager.getInstance().setExitCloudModeListener(this);
        DeviceManager.getInstance().addCloudConnectStateChangeListener(this);
        // The views are filled from the cached cloud info at once, before any callback arrives.
        updateBattery();
        updateState();
        if (mActivity.getmCurrentDevice() != null) {
            // The subtitle shows the device's mId, or an empty string when there is no device.
            mActivity.setSubTitle(mActivity.getmCurrentDevice().mId);
        } else {
            mActivity.setSubTitle("");
        }
        mActivity.setTitleRightImageBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightTextBtnVisiable(View.GONE);
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cloud_mode));
        mActivity.setLeftArrawOnClickListener(null);
        // The right title button replaces this fragment with CloudConfigSetFragment and adds it to
        // the back stack, so going back recreates this view and runs onResume again.
        mActivity.setTitleRightBtnOnClickListener(new CloudCambuddyControllerActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                CloudConfigSetFragment cloudConfigSetFragment = new CloudConfigSetFragment();
                mActivity.getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, cloudConfigSetFragment,
                                cloudConfigSetFragment.getClass().getSimpleName())
                        .addToBackStack(cloudConfigSetFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both pending timeouts are cancelled here and the waiting dialog is closed, so no timeout
        // dialog is built after the view is gone.
        dismissGetStateDialog();
        DeviceManager.getInstance().removeOnGetBatteryLevelListener(this);
        DeviceManager.getInstance().removeCloudConnectStateChangeListener(this);
        DeviceManager.getInstance().setmCloudStateListener(null);
        DeviceManager.getInstance().setExitCloudModeListener(null);
        DeviceManager.getInstance().setPublishCmdDeliveryCompleteListener(null);
        mActivity.setLeftArrawOnClickListener(null);
        mActivity.setTitleRightBtnOnClickListener(null);
        mHandler.removeMessages(MSG_REQUEST_STATE_TIME_OUT_CHECK);
        mHandler.removeMessages(MSG_RESPONSE_STATE_TIME_OUT_CHECK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.ll_upgrade, R.id.tv_change_wifi, R.id.tv_upload_existed, R.id.tv_exit_cloud_mode, R.id.vpainted_eggs})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_upgrade://点击升级按钮,进入固件升级页面
                Intent intent = new Intent(getActivity(), CambuddyUpdateActivity.class);
                // The transition call comes right after the activity is started, so the slide
                // animation applies to that start.
                startActivityForResult(intent, REQUEST_FOR_UPDATE);
                getActivity().overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out);
                break;
            case R.id.tv_change_wifi:
                ChooseWifiFragment chooseWifiFragment = new ChooseWifiFragment();
                mActivity.getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, chooseWifiFragment, chooseWifiFragment.getClass().getSimpleName())
                        .addToBackStack(chooseWifiFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
            case R.id.tv_upload_existed:
                // An empty camera name means the upload options are never offered; a one-button
                // notice is shown instead.
                if (TextUtils.isEmpty(mActivity.getmCloudDeviceInfo().getCameraName())) {
                    new MDialogBuilder().setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cloud_upload_photo_no_camera_tips))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                            .setCanceledOnTouchOutside(false).build(getActivity()).show();
                    return;
                }
                // The label doubles as state: the start text leads to the time-range picker, and
                // any other text leads to the stop confirmation.
                if (TextUtils.equals(tvUploadExisted.getText().toString(), ResourceUtil.getString(R.string.joopic_string_btn_title_upload_existed_photo_to_cloud))) {
                    CameraSelectDialog dialog = new CameraSelectDialog(SELECT_DIALOG_INDEX_UPLOAD_EXISTED,
                            ResourceUtil.getString(R.string.joopic_string_common_upload_photo), ResourceUtil.getString(R.string.joopic_string_common_btn_upload));
                    String[] selects = getActivity().getResources().getStringArray(R.array.joopic_string_upload_existed_photo_to_cloud_time_limit);
                    String[] values = getActivity().getResources().getStringArray(R.array.joopic_string_upload_existed_photo_to_cloud_time_limit_values);
                    // The first label is preselected.
                    String select = selects[0];
                    ArrayList<String> selectList = new ArrayList<>();
                    // Labels and values are parallel arrays, and a label past the end of values is
                    // still listed but gets no map entry. Each open rewrites the entries for the
                    // same labels. Example: a label at index 0 with value "3600000" maps to
                    // 3,600,000, which onConfirm treats as milliseconds.
                    for (int i = 0; i < selects.length; i++) {
                        String s = selects[i];
                        selectList.add(s);
                        if (i < values.length) {
                            String sv = values[i];
                            long v = Long.valueOf(sv);
                            mUploadExistedTimeLimits.put(s, v);
                        }
                    }
                    dialog.addData(new CameraSelectDialog.DataBean(selectList, null, select));
                    // The dialog calls back onConfirm with SELECT_DIALOG_INDEX_UPLOAD_EXISTED, and
                    // the state of its check option picks JPG plus RAW over JPG alone.
                    dialog.setOnConfirmListener(this);
                    dialog.setShowCheckOption(true);
                    dialog.setShowBottomPromptLayout(true);
                    dialog.show(getActivity());
                } else {
                    new MDialogBuilder()
                            .setBtnType(1)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cloud_stop_upload_tips))
                            .setSubTitleVisible(false)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only cancelUpload is sent here; the label is not reset, and
                                    // updateState resets it once count_cloud_upload is no longer
                                    // positive.
                                    mActivity.getmCurrentDevice().cancelUpload();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .build(mActivity).show();
                }
                break;
            case R.id.tv_exit_cloud_mode:
                // getActivity() is checked because the dialog is built on it.
                if (mActivity.getmCurrentDevice() != null && getActivity() != null) {
                    new MDialogBuilder()
                            .setBtnType(1)
                            .setTitleVisible(false)
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_exit_cloud_mode))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // onExitCloudModeResult dismisses this waiting dialog when the
                                    // device answers.
                                    WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null,
                                            getString(R.string.joopic_string_title_exitting_cloud_mode), 30 * 1000);
                                    mActivity.getmCurrentDevice().exitCloudMode();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .build(getActivity()).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onGetBatteryLevelResult(Device device, BatteryInfoResult result) {
        // The device and result passed in are not read; the icons are redrawn from the activity's
        // cloud info.
        updateBattery();
    }

    private void updateBattery() {
        if (mActivity.getmCloudDeviceInfo() != null) {
            // cambuddyCharge == 1 is passed as the first flag, while the camera always gets false.
            // Each view's current resource id goes in, and the id that comes back replaces it.
            ivCambuddyCell.setImageResource(UiUtils.getBatteryImageResource(
                    mActivity.getmCloudDeviceInfo().cambuddyCharge == 1, mActivity.getmCloudDeviceInfo().cambuddyBattery,
                    ivCambuddyCell.getImageResourceId()));
            ivCameraCell.setImageResource(UiUtils.getBatteryImageResource(
                    false, mActivity.getmCloudDeviceInfo().cameraBattery,
                    ivCameraCell.getImageResourceId()));
        }
    }

    private void updateState() {
        if (mActivity.getmCloudDeviceInfo() != null) {
            // 更新相机的图标
            if (TextUtils.isEmpty(mActivity.getmCloudDeviceInfo().getCameraName())) {
                // Without a camera, the camera battery icon is hidden and a generic camera
                // drawable is shown.
                ivCameraCell.setVisibility(View.GONE);
                ivCamera.setImageResource(R.drawable.camera_little);
            } else {
                ivCameraCell.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mActivity.getmCloudDeviceInfo().getCameraName())) {
                    // A name or vendor containing canon or nikon, in any letter case, picks that
                    // brand's drawable, with canon checked first; any other brand leaves the
                    // previous image in place.
                    if (mActivity.getmCloudDeviceInfo().getCameraName().toLowerCase().contains("canon")
                            || mActivity.getmCloudDeviceInfo().getCameraVendor().toLowerCase().contains("canon")) {
                        ivCamera.setImageResource(R.drawable.canon);
                    } else if (mActivity.getmCloudDeviceInfo().getCameraName().toLowerCase().contains("nikon")
                            || mActivity.getmCloudDeviceInfo().getCameraVendor().toLowerCase().contains("nikon")) {
                        ivCamera.setImageResource(R.drawable.nikon);
                    }
                }
            }

            // 更新相机的型号
            tvCameraModel.setText(TextUtils.isEmpty(mActivity.getmCloudDeviceInfo().getCameraName()) ?
                    ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera)
                    : mActivity.getmCloudDeviceInfo().getCameraName());
            // Concatenating with an empty string turns the count into text; setText with a bare
            // int would be read as a string resource id.
            tvTobeUpload.setText("" + mActivity.getmCloudDeviceInfo().wait_upload);
            tvPhotosUploaded.setText("" + mActivity.getmCloudDeviceInfo().uploaded);
            // A positive count_cloud_upload switches the button to the stop label, which
            // onViewClicked treats as an upload in progress.
            if (mActivity.getmCloudDeviceInfo().count_cloud_upload > 0) {
                tvUploadExisted.setText(R.string.joopic_string_stop_uploading);
            } else {
                tvUploadExisted.setText(R.string.joopic_string_btn_title_upload_existed_photo_to_cloud);
            }
            // Used space is total minus free.
            tvCloudStorage.setText(UiUtils.formatFileSize(mActivity.getmCloudDeviceInfo().totalSpace
                    - mActivity.getmCloudDeviceInfo().freeSpace) + "/" + UiUtils.formatFileSize(mActivity.getmCloudDeviceInfo().totalSpace));
            // Example: totalSpace 100 and freeSpace 25 give 0.75, which is set as progress 75.
            float progress = (float) (mActivity.getmCloudDeviceInfo().totalSpace - mActivity.getmCloudDeviceInfo().freeSpace)
                    / (float) (mActivity.getmCloudDeviceInfo().totalSpace);
            pbCloudStorage.setProgress((int) (progress * 100));
            tvHostPot.setText(mActivity.getmCloudDeviceInfo().hostPot);
            tvWaitUploadSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total),
                    UiUtils.formatFileSize(mActivity.getmCloudDeviceInfo().waitUploadSize)));
            tvUploadedSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total),
                    UiUtils.formatFileSize(mActivity.getmCloudDeviceInfo().uploadedSize)));
            // The relative text is worked out only when updateState runs, so it does not advance
            // on its own.
            tvRecentlyActiveTime.setText(formatActiveTime(mActivity.getmCloudDeviceInfo().recentlyActiveTime));

            // 更新升级布局显示隐藏
            updateUpgradeLayout();
        }
    }

    /**
     * When a bean exists, this reads the cloud info's vercode, so the cloud info must not be null
     * at that point.
     */
    private void updateUpgradeLayout() {
        if (mLatestHardwareBean != null) {
            MyLog.i("ljp", "   the new versioncode:" + mLatestHardwareBean.getVerCode()
                            + "   the current versioncode:"
                            + mActivity.getmCloudDeviceInfo().vercode
                            + "   " + mActivity.getmCloudDeviceInfo().vername
            );
            // Example: stored 360 and device 350 show the row. A device at 348 hides it by failing
            // the lower bound, and a device at 360 hides it because it is not older.
            if (mLatestHardwareBean.getVerCode() > mActivity.getmCloudDeviceInfo().vercode
                    && mActivity.getmCloudDeviceInfo().vercode > 348) { // 仅该版本之后的固件支持升级
                mLlUpgrade.setVisibility(View.VISIBLE);
            } else {
                mLlUpgrade.setVisibility(View.GONE);
            }
        } else {
            mLlUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCloudStateChanged(Device device, MqttMessageResult result) {
        // A state answer ends the sync: the response timeout is cancelled and the waiting dialog
        // closed before the views are refreshed.
        mHandler.removeMessages(MSG_RESPONSE_STATE_TIME_OUT_CHECK);
        dismissGetStateDialog();
        updateState();
    }

    @Override
    public void onExitCloudModeResult(Device device) {
        MyLog.i("ljp", "     onExitCloudModeResult:" + device.mId);
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        // The device is removed from DeviceManager and from the database before the activity
        // finishes.
        DeviceManager.getInstance().removeDevice(device.mId);
        DbCloudDevicesManager.INSTANCE.deleteByDeviceId(device.mId);
        mActivity.finish();
    }

    private String formatActiveTime(long time) {
        String s = "";
        // A negative time yields an empty string, and so does a time in the future, where space is
        // below zero.
        if (time < 0L) {
            s = "";
        } else {
            long now = System.currentTimeMillis();
            long space = now - time;
            // Example: 45,000 ms ago is past 30,000 but within 60,000, so the thirty-seconds
            // string is used; 61,000 ms ago gives the long-time text.
            if (space >= 0L) {
                if (space <= 30 * 1000L) {
                    s = ResourceUtil.getString(R.string.joopic_string_time_format_just_now);
                } else if (space <= 60 * 1000L) {
                    s = ResourceUtil.getString(R.string.joopic_string_time_format_thirty_seconds);
                } else {
                    s = ResourceUtil.getString(R.string.joopic_string_time_format_no_response_long_time);
                }
            }
        }
        return s;
    }

    @Override
    public void onPublishCmdDeliveryComplete(Device device, String topic) {
        // Any delivery cancels the request timeout. Only the delivery that follows onCreate's
        // request, marked by checkState, arms the response timeout, and the flag is then cleared
        // so later deliveries do not.
        mHandler.removeMessages(MSG_REQUEST_STATE_TIME_OUT_CHECK);
        if (checkState) {
            mHandler.sendEmptyMessageDelayed(MSG_RESPONSE_STATE_TIME_OUT_CHECK, TIME_OUT);
        }
        checkState = false;
    }

    @Override
    public void onCloudConnectStateChanged(Device device, int state) {
        // Only a change for the device shown here matters: state 0 closes the activity, and other
        // values are ignored.
        if (mActivity != null && mActivity.getmCurrentDevice() != null
                && TextUtils.equals(device.mId, mActivity.getmCurrentDevice().mId)) {
            if (state == 0) {
                mActivity.finish();
            }
        }
    }

    private void showGetStateDialog() {
        // The dialog is reused if one exists; its back key finishes the whole activity instead of
        // only closing the dialog.
        if (mWaitingSimpleWhiteDialog == null) {
            mWaitingSimpleWhiteDialog = new WaitingSimpleWhiteDialog(getActivity());
        }
        mWaitingSimpleWhiteDialog.setTitleVisiable(false);
        mWaitingSimpleWhiteDialog.setSubTitle(getString(R.string.joopic_string_sync_cbpro_state));
        mWaitingSimpleWhiteDialog.setOnBackKeyDownListener(
                new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
                    @Override
                    public void onBackKeyDown() {
                        mActivity.finish();
                    }
                });
        mWaitingSimpleWhiteDialog.show();
    }

    private void dismissGetStateDialog() {
        if (mWaitingSimpleWhiteDialog != null) {
            mWaitingSimpleWhiteDialog.dismiss();
        }
        // Cleared even when it was already null, so the next show constructs a new dialog.
        mWaitingSimpleWhiteDialog = null;
    }

    /**
     * Set in onCreate just before getState and cleared by the next delivery callback.
     */
    private boolean checkState = false;

    // 状态请求过程轮询相关变量
    private final int MSG_REQUEST_STATE_TIME_OUT_CHECK = 0xff01;
    private final int MSG_RESPONSE_STATE_TIME_OUT_CHECK = 0xff02;

    /**
     * Both timeouts use TIME_OUT, 10,000 ms: the request timeout is counted from onCreate and the
     * response timeout from delivery.
     */
    private final int TIME_OUT = 10 * 1000;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment; only the two timeout codes are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_STATE_TIME_OUT_CHECK:
                    // Request timeout: the command was not reported delivered, so the notice has a
                    // single button that closes the activity.
                    dismissGetStateDialog();
                    new MDialogBuilder().setBtnType(0).setTitleVisible(false)
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_check_cloud_state_request_time_out))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mActivity.finish();
                                        }
                                    })
                            .setOnBackKeyDownListener(new MDialogBuilder.OnBackKeyDownListener() {
                                @Override
                                public void onBackKeyDown() {
                                    mActivity.finish();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .build(getActivity()).show();
                    break;
                // Response timeout: the command was delivered but no state came back. Cancel
                // closes the activity, while OK first broadcasts the action with extra device_id
                // and then closes it.
                case MSG_RESPONSE_STATE_TIME_OUT_CHECK:
                    dismissGetStateDialog();
                    new MDialogBuilder().setBtnType(1).setTitleVisible(false)
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_prompt_check_cloud_state_response_time_out))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mActivity.finish();
                                        }
                                    })
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setAction("joopic_action_cannot_connect_cloud_mode_change_work_mode");
                                            intent.putExtra("device_id", mActivity.getmCurrentDevice().mId);
                                            mActivity.sendBroadcast(intent);
                                            mActivity.finish();
                                        }
                                    })
                            .setOnBackKeyDownListener(new MDialogBuilder.OnBackKeyDownListener() {
                                @Override
                                public void onBackKeyDown() {
                                    mActivity.finish();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            .build(getActivity()).show();
                    break;
            }
        }
    };

    /**
     * Identifies the upload selection dialog in onConfirm; any other funcID is ignored there.
     */
    private static final int SELECT_DIALOG_INDEX_UPLOAD_EXISTED = 0xff10;
    private static final int REQUEST_FOR_UPDATE = 0xff03;

    /**
     * Maps each label to its time limit; it is filled each time the upload dialog opens and read
     * in onConfirm with the chosen label.
     */
    private Map<String, Long> mUploadExistedTimeLimits = new HashMap<>();

    @Override
    public void onConfirm(int funcID, ArrayList<String> results, boolean isChecked) {
        switch (funcID) {
            case SELECT_DIALOG_INDEX_UPLOAD_EXISTED:
                // Nothing is sent without a current device.
                if (mActivity.getmCurrentDevice() != null) {
                    WaitingSimpleWhiteDialogUtil.showDialog(mActivity, null, null, 3 * 60 * 1000);
                    long currentTime = System.currentTimeMillis();
                    // The first selected label is looked up, and its value is the look-back span
                    // in milliseconds.
                    long limit = mUploadExistedTimeLimits.get(results.get(0));
                    long start = 0;

                    TimeZone timeZone = TimeZone.getDefault();
                    MyLog.i("ljp", "    getRawOffset:" + timeZone.getRawOffset()
                            + "   getID:" + timeZone.getID());
                    // timeDst is the default zone's offset at now, which includes daylight saving.
                    int timeDst = timeZone.getOffset(currentTime);
                    // A limit of zero or less leaves start at 0 with no offset added, while the
                    // end of the range is still shifted below.
                    if (limit > 0L) {
                        start = currentTime - limit;
                        // Both ends are shifted by the zone offset and sent in seconds, so the
                        // device gets local wall-clock time. With offset 28,800,000 ms, now
                        // 1,000,000,000,000 and limit 3,600,000: start = 999,996,400,000 +
                        // 28,800,000 = 1,000,025,200,000, sent as 1,000,025,200.
                        start += timeDst;// 加上时区偏移，单位毫秒。
                    }

                    MyLog.i("ljp", "    start:" + start + "   currenttime:" + currentTime
                            + "   dst:" + timeDst);

                    currentTime += timeDst;// 加上时区偏移，单位毫秒

                    MyLog.i("ljp", "    start:" + start + "   currenttime:" + currentTime);

                    // The listener is set before uploadExisted so the reply reaches
                    // onUploadExistedResult; both times are sent in seconds through integer
                    // division.
                    mActivity.getmCurrentDevice().setUploadExistedResultListener(this);
                    mActivity.getmCurrentDevice().uploadExisted(start / 1000L, currentTime / 1000L,
                            isChecked ? CloudWorkModeUploadFileType.JPG_AND_RAW : CloudWorkModeUploadFileType.JPG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(int funcID, ArrayList<String> results) {
    }

    @Override
    public void onUploadExistedResult(Device device, UploadExistedResult result) {
        // The waiting dialog from onConfirm is dismissed even when result is null.
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        if (result != null) {
            MyLog.i("ljp", "    onUploadExistedResult:" + result.toString());
            // 根据是否有待上传的原图展示不同的提示框
            // "state":"ready:N"
            // ready 一共有几个文件待进行上传;N 当前机器就绪的原图文件的个数，若发现为0，需提示“没有需要上传的文件”
            if (!TextUtils.isEmpty(result.getState()) && result.getState().contains("ready:")) {
                // This takes everything after the first six characters, the length of "ready:";
                // for "ready:12" that is "12", which parses to 12.
                String countString = result.getState().substring(6);
                MyLog.i("ljp", "    onUploadExistedResult:" + result.toString()
                        + "  count:" + countString);
                int count = 0;
                // A parse failure leaves count at 0, so it is handled the same as having no files
                // to upload.
                try {
                    count = Integer.valueOf(countString);
                } catch (Exception e) {
                }
                // Zero resets the label to start and explains that there is nothing to upload; any
                // other count switches the label to stop.
                if (count == 0) {
                    tvUploadExisted.setText(R.string.joopic_string_btn_title_upload_existed_photo_to_cloud);
                    new MDialogBuilder().setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cloud_upload_photo_no_file_to_upload_title))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cloud_upload_photo_no_file_to_upload_tips))
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                            .setCanceledOnTouchOutside(false).build(getActivity()).show();
                } else {
                    tvUploadExisted.setText(R.string.joopic_string_stop_uploading);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
