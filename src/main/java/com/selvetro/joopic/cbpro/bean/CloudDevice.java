/*
 * Represents a remote camera reached over MQTT. Each request method publishes a named command,
 * tagged with the device id and sometimes a JSON payload, through the shared MyMqttService
 * instance. Replies come back through the listener interfaces this class implements: most
 * callbacks forward to the one listener set by the matching setter, while connect-state and
 * battery results go to every listener in a list. Construction builds a CloudDeviceInfo, registers
 * for its reconnect notices and queues a state request. One second after that request, battery
 * polling starts, repeating each minute but publishing at most once per three minutes; stop()
 * cancels the pending handler messages and clears listeners.
 */
package com.selvetro.joopic.cbpro.bean;

import android.os.Handler;
import android.os.Message;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudDownloadFirmwareResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudUpgradeResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.GetApListResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UpdateApResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UploadExistedResult;
import com.selvetro.joopic.cbpro.bean.socketresult.BatteryInfoResult;
import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.mqtt.MqttMessageResult;
import com.selvetro.joopic.cbpro.mqtt.MyMqttService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Description:远程摄像头对象
 */
public class CloudDevice extends Device implements
          DeviceConfigListener.OnGetBatteryLevelListener
        , DeviceConfigListener.CloudConfigListener
        , DeviceConfigListener.CloudStateListener
        , CloudDeviceListener.ExitCloudModeListener
        , CloudDeviceListener.CloudConnectStateChangeListener
        , CloudDeviceListener.PublishCmdDeliveryCompleteListener
        , CloudDeviceInfo.CameraReConnectListener
        , CloudDeviceListener.UploadExistedResultListener
        , CloudDeviceListener.UpdateApResultListener
        , CloudDeviceListener.GetAplistResultListener
        , CloudDeviceListener.CloudUpgradeFirmwareResultListener
{
    /**
     * Message codes handled by mHandler below: MSG_GET_BATTERY drives the polling loop and
     * MSG_GET_CLOUD_STATE the startup state request.
     */
    private final int MSG_GET_BATTERY = 0xffb1;
    private final int MSG_GET_CLOUD_STATE = 0xffb2;
    /**
     * Minimum gap between battery publishes, 180000 ms; mLastGetBatteryTime holds the next allowed
     * publish time, not the time of the last request.
     */
    private final int BATTERY_DELAY_TIME = 3 * 60 * 1000;
    private long mLastGetBatteryTime = 0;
    /**
     * Polling period of 60000 ms, so with the three-minute gap only about every third poll
     * actually publishes.
     */
    private final int MSG_LOOPER_TIME = 1 * 60 * 1000;

    private DeviceConfigListener.CloudConfigListener mCloudConfigListener;
    private DeviceConfigListener.CloudStateListener mCloudStateListener;
    private CloudDeviceListener.ExitCloudModeListener mExitCloudModeListener;
    private CloudDeviceListener.PublishCmdDeliveryCompleteListener mPublishCmdDeliveryCompleteListener;
    /**
     * The only multi-listener slot in this class; addCloudConnectStateChangeListener filters out
     * duplicates.
     */
    private ArrayList<CloudDeviceListener.CloudConnectStateChangeListener> mCloudConnectStateChangeListeners = new ArrayList<>();
    private CloudDeviceListener.UploadExistedResultListener mUploadExistedResultListener;
    private CloudDeviceListener.UpdateApResultListener mUpdateApResultListener;
    private CloudDeviceListener.GetAplistResultListener mGetAplistResultListener;
    private CloudDeviceListener.CloudUpgradeFirmwareResultListener mCloudUpgradeFirmwareResultListener;

    public CloudDevice(String wifissid, int state) {
        super(wifissid);

        MyLog.i("ljp", "      init clouddevice:" + mId + "   connect state:" + state);
        // mDeviceInfo is inherited from Device and is replaced here with the cloud variant, so the
        // casts to CloudDeviceInfo in this class depend on this assignment.
        mDeviceInfo = new CloudDeviceInfo();
        ((CloudDeviceInfo)mDeviceInfo).connectionState = state;
        ((CloudDeviceInfo)mDeviceInfo).setmCameraReConnectListener(this);

        // mHandler has a field initializer, which Java runs before this constructor body, so the
        // handler already exists when initState posts to it.
        initState();
    }

    public void initState()
    {
        // Posting rather than calling getState directly defers the publish until the handler's
        // looper runs it, and that handler case also schedules the first battery poll.
        MyLog.i("ljp", "      init state:" + mId + "   connect state:" + ((CloudDeviceInfo) mDeviceInfo).connectionState);
        //刷新状态
        mHandler.sendEmptyMessage(MSG_GET_CLOUD_STATE);
    }

    /**
     * 获取电池电量
     */
    public void getBattery() {
        // Example: mLastGetBatteryTime starts at 0, so a first call at time T publishes and sets
        // the next allowed time to T+180000; polls at T+60000 and T+120000 skip the publish, and
        // the one at T+180000 sends again because the check is >=.
        long ct = System.currentTimeMillis();
        //3分钟内不重复获取电量
        if (ct >= mLastGetBatteryTime) {
            mLastGetBatteryTime = System.currentTimeMillis() + BATTERY_DELAY_TIME;
            MyMqttService.getInstence().publish(mId, "cloud_battery");
        }

        //Looper
        mHandler.removeMessages(MSG_GET_BATTERY);
        // The pending poll is removed before reposting, so repeated calls keep a single queued
        // poll instead of stacking them.
        mHandler.sendEmptyMessageDelayed(MSG_GET_BATTERY, MSG_LOOPER_TIME);
    }

    /**
     * 摄像头重连时，强制获取电量
     */
    public void getBatteryWithOutCheck() {
        //摄像头重启后，重新计算
        mLastGetBatteryTime = System.currentTimeMillis() + BATTERY_DELAY_TIME;
        // Skips the throttle check but still moves the next allowed time forward, so the regular
        // poll will not publish again for three minutes.
        MyMqttService.getInstence().publish(mId, "cloud_battery");

        //重连后，停止轮询，启动轮询
        mHandler.removeMessages(MSG_GET_BATTERY);
        mHandler.sendEmptyMessageDelayed(MSG_GET_BATTERY, MSG_LOOPER_TIME);
    }

    /**
     * 获取config
     */
    public void getCloudConfig() {
        MyMqttService.getInstence().publish(mId, "cloud_config");
    }

    /**
     * 获取state
     */
    public void getState() {
        MyMqttService.getInstence().publish(mId, "cloud_state");
    }

    public void exitCloudMode()
    {
        MyMqttService.getInstence().publish(mId, "exit_cloud");
    }

    public void setCloudMode( String mode)
    {
        // The mode string is passed as the payload unchanged.
        MyMqttService.getInstence().publish(mId, "set_cloud", mode);
    }

    public void getApList()
    {
        MyMqttService.getInstence().publish(mId, "cloud_aplist");
    }

    public void updateAp(String ssid)
    {
        // JSONObject.quote adds the surrounding quotes and escapes the SSID, giving for example
        // {"ssid":"Home"}.
        StringBuilder builder = new StringBuilder().append("{")
                .append("\"ssid\":")
                .append(JSONObject.quote(ssid)).append("}");

        MyMqttService.getInstence().publish(mId, "updateap_cloud", builder.toString());
    }

    public void updateAp(String ssid, String password)
    {
        // Builds a payload shaped like {"ssid":"Home","password":"secret"}, with both values
        // passed through JSONObject.quote.
        StringBuilder builder = new StringBuilder().append("{")
                .append("\"ssid\":")
                .append(JSONObject.quote(ssid)).append(",");
        builder.append("\"password\":")
                .append(JSONObject.quote(password)).append("}");

        MyMqttService.getInstence().publish(mId, "updateap_cloud", builder.toString());
    }


    public void uploadExisted(long starttime, long endtime, CloudWorkModeUploadFileType cloudWorkModeUploadFileType)
    {
        //{"starttime":1616465000,"endtime":1616492561,"filter": 1}
        StringBuilder builder = new StringBuilder().append("{")
                .append("\"starttime\":")
                .append(starttime).append(",");
        builder.append("\"endtime\":").append(endtime).append(",");
        // starttime and endtime are written as bare numbers, and filter takes the enum's numeric
        // value.
        builder.append("\"filter\":").append(cloudWorkModeUploadFileType.getValue()).append("}");

        MyMqttService.getInstence().publish(mId, "uploadall_cloud", builder.toString());
    }

    public void downloadFirmware(int download, String url, String md5info)
    {
        // Builds {"download":<int>,"url":"<url>","md5info":"<md5>"}, with url and md5info wrapped
        // in literal quote characters.
        StringBuilder builder = new StringBuilder().append("{")
                .append("\"download\":")
                .append(download).append(",");
        builder.append("\"url\":")
                .append("\"").append(url).append("\"").append(",");
        builder.append("\"md5info\":")
                .append("\"").append(md5info).append("\"").append("}");

        MyMqttService.getInstence().publish(mId, "downloadfm_cloud", builder.toString());
    }

    public void upgradeCloud()
    {
        MyMqttService.getInstence().publish(mId, "upgradefm_cloud");
    }

    public void cancelUpload()
    {
        MyMqttService.getInstence().publish(mId, "cancel_upload_cloud");
    }

    //***************************监听回调***************************
    @Override
    public void onGetBatteryLevelResult(Device device, BatteryInfoResult batteryInfoResult) {
        // Sends the battery reply to every listener in the list inherited from Device, in
        // insertion order; the size check only skips an empty loop.
        if (mGetBatteryLevelListeners.size() > 0) {
            for (int i = 0; i < mGetBatteryLevelListeners.size(); i++) {
                mGetBatteryLevelListeners.get(i).onGetBatteryLevelResult(device, batteryInfoResult);
            }
        }
    }

    public void setCloudConfigListener(DeviceConfigListener.CloudConfigListener listener) {
        this.mCloudConfigListener = listener;
    }

    public void setmCloudStateListener(DeviceConfigListener.CloudStateListener listener) {
        this.mCloudStateListener = listener;
    }

    public void setExitCloudModeListener(CloudDeviceListener.ExitCloudModeListener l)
    {
        this.mExitCloudModeListener = l;
    }

    public void setPublishCmdDeliveryCompleteListener(CloudDeviceListener.PublishCmdDeliveryCompleteListener l)
    {
        this.mPublishCmdDeliveryCompleteListener = l;
    }

    public void addCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener) {
        // contains compares with equals, so registering the same listener twice is ignored and it
        // is called once per event.
        if (!mCloudConnectStateChangeListeners.contains(listener)) {
            mCloudConnectStateChangeListeners.add(listener);
        }
    }

    public void removeCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener)
    {
        // Removing a listener that was never added leaves the list unchanged.
        mCloudConnectStateChangeListeners.remove(listener);
    }

    public void setUploadExistedResultListener(CloudDeviceListener.UploadExistedResultListener listener) {
        this.mUploadExistedResultListener = listener;
    }

    public void setUpdateApResultListener(CloudDeviceListener.UpdateApResultListener listener) {
        this.mUpdateApResultListener = listener;
    }

    public void setGetAplistResultListener(CloudDeviceListener.GetAplistResultListener listener) {
        this.mGetAplistResultListener = listener;
    }

    public void setCloudUpgradeFirmwareResultListener(CloudDeviceListener.CloudUpgradeFirmwareResultListener listener) {
        this.mCloudUpgradeFirmwareResultListener = listener;
    }

    //***********************************************************************************************

    @Override
    public void ongetCloudConfigResult(Device device, MqttMessageResult result) {
        // Each single-slot callback from here down forwards only when a listener is set; with none
        // set, the result is dropped.
        if (mCloudConfigListener != null) {
            mCloudConfigListener.ongetCloudConfigResult(device, result);
        }
    }

    @Override
    public void onCloudStateChanged(Device device, MqttMessageResult result) {
        if (mCloudStateListener != null) {
            mCloudStateListener.onCloudStateChanged(device, result);
        }
    }

    @Override
    public void onExitCloudModeResult(Device device) {
        if (mExitCloudModeListener != null) {
            mExitCloudModeListener.onExitCloudModeResult(device);
        }
    }

    @Override
    public void onPublishCmdDeliveryComplete(Device device, String topic)
    {
        if (mPublishCmdDeliveryCompleteListener != null) {
            mPublishCmdDeliveryCompleteListener.onPublishCmdDeliveryComplete(device, topic);
        }
    }

    @Override
    public void onCloudConnectStateChanged(Device device, int state)
    {
        if (mCloudConnectStateChangeListeners != null)
        {
            // Listeners must not add or remove themselves inside this callback, because changing
            // the ArrayList during the for-each iteration throws ConcurrentModificationException.
            for (CloudDeviceListener.CloudConnectStateChangeListener listener : mCloudConnectStateChangeListeners)
            {
                listener.onCloudConnectStateChanged(device, state);
            }
        }
    }

    @Override
    public void onCameraReConnect() {
        // A name or vendor change in CloudDeviceInfo arrives here and forces an immediate battery
        // request, which also restarts the poll timer.
        getBatteryWithOutCheck();
    }

    @Override
    public void onUploadExistedResult(Device device, UploadExistedResult result) {
        if (mUploadExistedResultListener != null)
        {
            mUploadExistedResultListener.onUploadExistedResult(device, result);
        }
    }

    @Override
    public void onUpdateApResult(Device device, UpdateApResult apResult) {
        if (mUpdateApResultListener != null)
        {
            mUpdateApResultListener.onUpdateApResult(device, apResult);
        }
    }

    @Override
    public void onGetApListResult(Device device, GetApListResult apListResult) {
        if (mGetAplistResultListener != null)
        {
            mGetAplistResultListener.onGetApListResult(device, apListResult);
        }
    }

    @Override
    public void onDownloadFirmwareResult(Device device, CloudDownloadFirmwareResult result) {
        if (mCloudUpgradeFirmwareResultListener != null)
        {
            // The download and upgrade results share one listener, set through
            // setCloudUpgradeFirmwareResultListener.
            mCloudUpgradeFirmwareResultListener.onDownloadFirmwareResult(device, result);
        }
    }

    @Override
    public void onUpgradeFirmwareResult(Device device, CloudUpgradeResult result) {
        if (mCloudUpgradeFirmwareResultListener != null)
        {
            mCloudUpgradeFirmwareResultListener.onUpgradeFirmwareResult(device, result);
        }
    }



    /**
     * 停止并移除监听
     */
    @Override
    public void stop() {
        super.stop();
        // A null token removes every pending message and callback, which ends the battery loop and
        // any queued state request.
        mHandler.removeCallbacksAndMessages(null);
        removeAllListener();
    }

    @Override
    public void removeAllListener() {
        // Clears the base class listeners first, then the config and state listeners held here.
        super.removeAllListener();
        mCloudConfigListener = null;
        mCloudStateListener = null;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this CloudDevice, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_BATTERY:
                    getBattery();
                    break;
                case MSG_GET_CLOUD_STATE:
                    // After the state request, the battery loop starts one second later, and from
                    // then on getBattery keeps reposting itself.
                    getState();
                    //1s后 尝试 获取电量
                    mHandler.sendEmptyMessageDelayed(MSG_GET_BATTERY, 1000);
                    break;
                default:
                    break;
            }
        }
    };
}
