/*
 * Keeps the latest controller state of the current device in static fields and draws it into one
 * bound status bar, through a single shared instance. State arrives in onGetControllerStateResult,
 * which init registers, and is fed through setters that mostly store a value and call
 * refreshStatusView. That redraw only runs between bindView and unbind, and it always runs on the
 * bound activity's UI thread. Because the status values are static, they outlive unbind, and the
 * next bindView draws them straight away. setCameraModel also reports USB plug and unplug when the
 * model turns empty or non-empty.
 */
package com.selvetro.joopic.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.UiUtils;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.ControllerStateResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbPartnerParams2ndManager;
import com.selvetro.joopic.db.beans.PartnerParams2nd;
import com.selvetro.joopic.ui.widget.JoopicImageView;

import java.util.ArrayList;

public class CameraStatusManager implements DeviceConfigListener.OnGetControllerStateListener {

    /**
     * Set by bindView and cleared by unbind. refreshStatusView checks it before posting and again
     * inside the posted task, because unbind can run in between.
     */
    private static boolean isBinded = false;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    @SuppressLint("StaticFieldLeak")
    private static CameraStatusManager manager;
    private  static OnUsbChangedListener onUsbChangedListener;
    /**
     * Last session id taken from the controller state; setSessionId compares new ids against it to
     * spot a new session.
     */
    private static String sessionId;

    public static CameraStatusManager getInstance() {
        if (manager == null) {
            manager = new CameraStatusManager();
        }
        return manager;
    }

    @Bind(R.id.iv_camera)
    ImageView mIvCamera;//相机标志的Image
    @Bind(R.id.iv_cambuddy)
    ImageView mIvCambuddy;//Joopic标志的Image
    @Bind(R.id.iv_joopic_cell)
    JoopicImageView mIvJoopicCell;//Joopic电量的Iamge
    @Bind(R.id.iv_camera_cell)
    JoopicImageView mIvCameraCell;//相机电量的Iamge
    @Bind(R.id.tv_title)
    TextView mTvJoopicState;//有关joopic状态的
    @Bind(R.id.tv_sub_title)
    TextView mTvCameraName;//有关相机信息的
    @Bind(R.id.tv_camera_model)
    TextView mTvCameraModel;//相机名称的

    private static int signalStrengh = 0;
    private static boolean isCharging = false;
    private static int cambuddyBattery = 0;
    private static int cameraBattery = 0;
    /**
     * Never null, because setCambuddyStatus turns null into "". This matters because the switch in
     * refreshStatusView would throw on a null String.
     */
    private static String cambuddyStatus = "";
    private static String cameraModel;
    private static String cameraVendor;
    /**
     * Taken from the data mode of the controller state, and null when the detail has no data.
     * Unlike the static status values, setting it does not redraw.
     */
    private String intervalMode;
    /**
     * Starts true, so the device list stays hidden until a caller says otherwise.
     */
    private static boolean isStandalone = true;
    private static View.OnClickListener onClickListener = null;
    @SuppressLint("StaticFieldLeak")
    private static Activity activityBinded = null;

    @SuppressLint("StaticFieldLeak")
    private  static View viewBinded = null;

    public interface  OnUsbChangedListener{
        void onUsbChanged(boolean isPlugIn);
    }


    public void setSignalStrengh(int signalStrengh) {
        CameraStatusManager.signalStrengh = signalStrengh;
        refreshStatusView();
    }
    /**
     * Returns null before bindView and after unbind, since the binder sets and clears this field.
     */
    public   View getDivider(){
        return mDivider;
    }

    public void setIsCharging(boolean isCharging) {
        CameraStatusManager.isCharging = isCharging;
        refreshStatusView();
    }

    public void setCambuddyBattery(int cambuddyBattery) {
        CameraStatusManager.cambuddyBattery = cambuddyBattery;
        refreshStatusView();
    }

    public boolean isCharging() {
        return isCharging;
    }

    public int getCambuddyBattery() {
        return cambuddyBattery;
    }

    public void setCameraBattery(int cameraBattery) {
        CameraStatusManager.cameraBattery = cameraBattery;
        refreshStatusView();
    }

    public void setCambuddyStatus(String cambuddyStatus) {
        CameraStatusManager.cambuddyStatus = cambuddyStatus == null ? "" : cambuddyStatus;
        refreshStatusView();
    }

    public static String getCambuddyStatus() {
        return cambuddyStatus;
    }

    public void setIsStandalone(boolean isStandalone) {
        CameraStatusManager.isStandalone = isStandalone;
        refreshStatusView();
    }

    public boolean isStandalone() {
        return isStandalone;
    }

    @Bind(R.id.ll_cambuddy_list_container)
    LinearLayout mLlCambuddiesList;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        CameraStatusManager.onClickListener = onClickListener;
        refreshStatusView();
    }

    /**
     * Only a change between empty and non-empty counts as a plug event. For example, null to "EOS"
     * reports true, "EOS" to "" reports false, and "EOS" to "D750" reports nothing. Plug events
     * and their toasts happen only while a USB listener is set.
     */
    public void setCameraModel(String cameraModel) {
        // The old value is kept before it is overwritten, so that the empty/non-empty transition
        // can be compared.
        String cameraModelOld = CameraStatusManager.cameraModel;
        CameraStatusManager.cameraModel = cameraModel;
        if (TextUtils.isEmpty(cameraModelOld) != TextUtils.isEmpty(CameraStatusManager.cameraModel)) {
            if (onUsbChangedListener != null) {
                if (TextUtils.isEmpty(CameraStatusManager.cameraModel)) {
                    onUsbChangedListener.onUsbChanged(false);
                    // The plain disconnect toast needs three things: a status that is not one of
                    // the four listed, downloads that are finished, and, for "intervalshoot", a
                    // non-null mode other than usb or shutter. Otherwise the toast says the
                    // mission broke down. For example, "intervalshoot" with mode "usb" gives the
                    // break-down toast.
                    if (!cambuddyStatus.equalsIgnoreCase("bulbshoot")
                            && !cambuddyStatus.equalsIgnoreCase("shooting")
                            && !cambuddyStatus.equalsIgnoreCase("video")
                            && !cambuddyStatus.equalsIgnoreCase("liveview")
                            && (!cambuddyStatus.equalsIgnoreCase("intervalshoot") || (intervalMode != null && !"usb".equalsIgnoreCase(intervalMode) && !"shutter".equalsIgnoreCase(intervalMode)))
                            && DownloadManager.isDownloadFinished()) {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_usb_disconnect));
                    } else {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_usb_disconnect_mission_break_down));
                    }
                } else {
                    onUsbChangedListener.onUsbChanged(true);
                }
            }
        }
        // Redraws whether or not a plug change was reported.
        refreshStatusView();
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraVendor(String cameraVendor) {
        CameraStatusManager.cameraVendor = cameraVendor;
        refreshStatusView();
    }

    /**
     * Keeps the activity and root view, binds the annotated fields through the generated binder,
     * and redraws at once from the static state. When stored partner params have sync time equal
     * to 1, it also asks DeviceManager to set the camera time.
     */
    public void bindView(Activity act, View v) {
        activityBinded = act;
        viewBinded = v;
        isBinded = true;
        // The fields must be bound before the redraw, because the posted task writes straight into
        // them.
        ButterKnife.bind(this, viewBinded);
        refreshStatusView();

        PartnerParams2nd params = DbPartnerParams2ndManager.INSTANCE.get();
        if (params != null && params.getSyncTime() == 1) {
            DeviceManager.getInstance().setCameraTime();
        }
    }

    public boolean isBinded() {
        return isBinded;
    }

    /**
     * The click listener is dropped too, so after a later bindView the list has no new listener
     * until setOnClickListener is called again.
     */
    public void unbind() {
        isBinded = false;
        activityBinded = null;
        viewBinded = null;
        onClickListener = null;
        ButterKnife.unbind(CameraStatusManager.this);
    }

    /**
     * Draws nothing unless the instance is bound, a current device exists and an activity is held.
     * Posting through runOnUiThread lets the setters be called from any thread.
     */
    public void refreshStatusView() {
        if (isBinded()
                && DeviceManager.getInstance().getmCurrentDevice() != null
                && activityBinded != null) {
            activityBinded.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // unbind may have run after posting, and the fields would then be null.
                    if (!isBinded) {
                        return;
                    }
                    // The cast expects a CBProDevice; init registers for state only when the
                    // current device is one.
                    final CBProDevice device = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                    mTvCameraName.setText(device.mId);

                    // Four signal icons: 0, 1 to 19, 20 to 49, and 50 or more. A value of 35 picks
                    // the third icon.
                    if (signalStrengh == 0) {
                        mIvCambuddy.setImageResource(R.drawable.cambuddysig_01);
                    } else if (signalStrengh < 20) {
                        mIvCambuddy.setImageResource(R.drawable.cambuddysig_02);
                    } else if (signalStrengh < 50) {
                        mIvCambuddy.setImageResource(R.drawable.cambuddysig_03);
                    } else {
                        mIvCambuddy.setImageResource(R.drawable.cambuddysig_04);
                    }

                    // UiUtils picks the battery image from the charging flag, the level and the
                    // current resource id. The camera cell always passes false for charging.
                    mIvJoopicCell.setImageResource(UiUtils.getBatteryImageResource(isCharging, cambuddyBattery, mIvJoopicCell.getImageResourceId()));
                    mIvCameraCell.setImageResource(UiUtils.getBatteryImageResource(false, cameraBattery, mIvCameraCell.getImageResourceId()));

                    // A status not listed below leaves the title empty. "disconnect" shows the
                    // same standby text as "ready".
                    String cambuddyStateString = "";
                    switch (cambuddyStatus) {
                        case "ready":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                            break;
                        case "liveview":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_live_view);
                            break;
                        case "shooting":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_shooting);
                            break;
                        case "video":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_video);
                            break;
                        case "lighting":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
                            break;
                        case "sound":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_sound_trigger);
                            break;
                        case "laser":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_laser_trigger);
                            break;
                        case "radio":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_in_radio_trigger);
                            break;
                        case "pushback":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_push_back);
                            break;
                        case "downloadpic":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_common_download_camera_file_state);
                            break;
                        case "bulbshoot":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_bulb_shoot);
                            break;
                        case "disconnect":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
                            break;
                        case "envlight":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_light);
                            break;
                        case "envsound":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_enviroment_sound);
                            break;
                        case "intervalshoot":
                            // A non-null mode other than usb or shutter gives the timing-trigger
                            // text. A null, usb or shutter mode gives the time-lapse text.
                            if (CameraStatusManager.this.intervalMode != null &&(!"usb".equalsIgnoreCase(CameraStatusManager.this.intervalMode)&&!"shutter".equalsIgnoreCase(CameraStatusManager.this.intervalMode))){
                                cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_timing_trigger);
                            }else{
                                cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_state_time_lapse);
                            }
                            break;
                        case "hdr_shoot":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_hdr_shooting);
                            break;
                        case "focus_stacking":
                            cambuddyStateString = ResourceUtil.getString(R.string.joopic_string_cambuddy_focus_stacking_shooting);
                            break;
                    }
                    mTvJoopicState.setText(cambuddyStateString);
                    MyLogger.getLogger("test").e("vendor"+cameraVendor+":model"+cameraModel);
                    // With no vendor, the camera battery is hidden and a generic camera image is
                    // shown. With a vendor, the Canon or Nikon image is used when either the model
                    // or the vendor contains that name in any case. Other brands keep whatever
                    // camera image was set before.
                    if (TextUtils.isEmpty(cameraVendor)) {
                        mIvCameraCell.setVisibility(View.GONE);
                        mIvCamera.setImageResource(R.drawable.camera_little);
                    }else {
                        mIvCameraCell.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(cameraModel)){
                            if (cameraModel.toLowerCase().contains("canon")||cameraVendor.toLowerCase().contains("canon")){
                                mIvCamera.setImageResource(R.drawable.canon);
                            }else if (cameraModel.toLowerCase().contains("nikon")||cameraVendor.toLowerCase().contains("nikon")){
                                mIvCamera.setImageResource(R.drawable.nikon);
                            }
                        }
                    }
                    // no model is known while no camera is plugged in
                    cameraModel = cameraModel == null ? "" : cameraModel.trim();
                    // The static model has just been trimmed, with null turned into "", so
                    // isUsbPlugged and the plug checks see the same value. For Canon or Nikon
                    // models the first word is dropped: "Canon EOS 80D" shows as "EOS 80D". An
                    // empty model shows the not-connected text.
                    String model = cameraModel;
                    if (cameraModel.toLowerCase().contains("canon")||cameraModel.toLowerCase().contains("nikon")){
                        model = cameraModel.substring(cameraModel.indexOf(" ")).trim();
                    }
                    mTvCameraModel.setText(TextUtils.isEmpty(model) ? ResourceUtil.getString(R.string.joopic_string_cambuddy_state_not_connected_camera) : model);

                    // The listener is only attached when one is set, so the list view keeps any
                    // listener given to it earlier.
                    if (isStandalone) {
                        mLlCambuddiesList.setVisibility(View.GONE);
                    } else {
                        mLlCambuddiesList.setVisibility(View.VISIBLE);
                        if (onClickListener != null) {
                            mLlCambuddiesList.setOnClickListener(onClickListener);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same non-empty-model rule that setCameraModel uses for plug events.
     */
    public boolean isUsbPlugged() {
        String cameraModel = getCameraModel();
        return !TextUtils.isEmpty(cameraModel);
    }

    /**
     * Does nothing without a current device or when that device is not a CBProDevice. Otherwise it
     * registers for state pushes and replays the cached state, so the fields are filled without
     * waiting for the next push.
     */
    public void init(DeviceManager deviceManager) {
        if (deviceManager.getmCurrentDevice() == null) {
            return;
        }
        if (CBProDevice.class.isInstance(deviceManager.getmCurrentDevice())) {
            deviceManager.addOnGetControllerStateListener(this);
            initInfo(deviceManager);
        }
    }

    /**
     * Replays the device's stored controllerStateResult through the normal callback, which ignores
     * a null result.
     */
    public void initInfo(DeviceManager deviceManager) {
        CBProDevice cbProDevice = (CBProDevice) deviceManager.getmCurrentDevice();
        if (cbProDevice != null) {
            onGetControllerStateResult(cbProDevice, cbProDevice.mCBProDeviceInfo.controllerStateResult);
        }
    }

    @Override
    public void onGetControllerStateResult(Device device, ControllerStateResult result) {
        if (result == null || device == null) {
            return;
        }
        ControllerStateResult.Detail detail = result.getDetail();
        if (detail != null) {
            Device mCurrentDevice = DeviceManager.getInstance().getmCurrentDevice();
            if (mCurrentDevice != null && TextUtils.equals(mCurrentDevice.mId, device.mId)) {
                // A changed session id clears the push-back results, and this is done before the
                // other fields change.
                CameraStatusManager.setSessionId(detail.getSessionid());
                setCameraModel(detail.getModel());
                setCambuddyStatus(detail.getStatus());
                setCameraVendor(detail.getVendor());
                if (detail.getData() != null) {
                    setIntervalMode(detail.getData().getMode());
                } else {
                    setIntervalMode(null);
                }
            }
            // Listeners run after the fields are updated, so they can read the new values through
            // the getters.
            for (OnStateRefreshedListener listener : onStateRefreshedListeners) {
                listener.onStateRefreshed(device, detail);
            }
        }
    }

    public void setOnUsbChangedListener(OnUsbChangedListener onUsbChangedListener) {
        CameraStatusManager.onUsbChangedListener = onUsbChangedListener;
    }

    /**
     * No redraw here; the mode is shown on the next refresh.
     */
    public void setIntervalMode(String intervalMode) {
        this.intervalMode = intervalMode;
    }

    public String getIntervalMode() {
        return this.intervalMode;
    }

    public interface OnStateRefreshedListener {
        void onStateRefreshed(Device device, ControllerStateResult.Detail detail);
    }

    /**
     * An ArrayList, so adding a listener twice makes it run twice, and one remove takes out a
     * single entry.
     */
    private ArrayList<OnStateRefreshedListener> onStateRefreshedListeners = new ArrayList<>();

    public void addOnStatusRefreshedListener(OnStateRefreshedListener onStateRefreshedListener) {
        this.onStateRefreshedListeners.add(onStateRefreshedListener);
    }

    public void removeStatusRefreshedListener(OnStateRefreshedListener onStateRefreshedListener) {
        this.onStateRefreshedListeners.remove(onStateRefreshedListener);
    }

    /**
     * Returns "" while unbound, because the title view is then null.
     */
    public String getTopTitle() {
        return mTvJoopicState != null ? mTvJoopicState.getText().toString().trim() : "";
    }

    @Bind(R.id.divider)
    View mDivider;

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private CameraStatusManager() {
    }

    /**
     * Push-back results are cleared only when a non-empty stored id is replaced by a different
     * one. "abc" to "xyz" or to null clears them; null to "abc" and "abc" to "abc" do not.
     */
    public static void setSessionId(String sessionId) {
        if (!TextUtils.isEmpty(CameraStatusManager.sessionId) && !TextUtils.equals(CameraStatusManager.sessionId, sessionId)) {
            DeviceManager.getInstance().clearPushBackResultList();
        }
        CameraStatusManager.sessionId = sessionId;
    }
}
