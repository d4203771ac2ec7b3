/*
 * Holds a remote camera's state in public fields filled from heartbeat and MQTT replies, plus
 * client-side values such as the last active time. The setCameraName and setCameraVendor overrides
 * compare the new value with the current one using null-safe TextUtils.equals. When the value
 * differs, they store it and then notify the registered CameraReConnectListener; CloudDevice
 * registers itself, so such a change triggers a forced battery request.
 */
package com.selvetro.joopic.cbpro.bean;

import android.text.TextUtils;

import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.workmodewithcloud.CloudWorkModeRadioWorkMode;

/**
 * Description:心跳包信息抽转对象，用来存储设备信息
 */
public class CloudDeviceInfo extends DeviceInfo {

    //客户端存储
    public long recentlyActiveTime = 0;
    public String hostPot = "";

    //远程信息
    public int connectionState;
    public int wait_upload;//等待上传文件个数
    public int uploaded;//已经上传文件个数


    //远程连接信息
    public int keepalive;//超过这个时间没有收到心跳包关闭连接
    public int delaytime;//云端延时
    public int frequency;//云端发射频率
    public String outputmode;//云端输出模式hdmi cvbs
    public String userid;//云端用户id
    public float cambuddyBattery;
    public int firmware;
    public boolean autodelete;
    public long waitUploadSize = 0;
    public long uploadedSize = 0;
    public int count_cloud_upload = 0;
    public CloudWorkModeUploadFileType filter; //点播上传后的回复指令需要 文件过滤
    public long totalSpace;
    public int cambuddyCharge;

    public long freeSpace;

    private CameraReConnectListener mCameraReConnectListener;
    public CloudWorkModeRadioWorkMode radioWorkMode;

    public int vercode;//版本号数值大小
    public String vername;//版本号 显示给用户看的字符串

    public CloudDeviceInfo()
    {
        // The constructor body runs after the field initializer, so a new object reads -1 rather
        // than 0.
        recentlyActiveTime = -1;
    }


    public void setmCameraReConnectListener(CameraReConnectListener listener) {
        this.mCameraReConnectListener = listener;
    }

    @Override
    public void setCameraName(String cameraName) {
        // The comparison happens before super stores the value, since comparing afterwards would
        // always find the two equal.
        boolean changed = !TextUtils.equals(getCameraName(), cameraName);
        super.setCameraName(cameraName);
        if (changed && mCameraReConnectListener != null) mCameraReConnectListener.onCameraReConnect();
    }

    @Override
    public void setCameraVendor(String cameraVendor) {
        boolean changed = !TextUtils.equals(getCameraVendor(), cameraVendor);
        super.setCameraVendor(cameraVendor);
        if (changed && mCameraReConnectListener != null) mCameraReConnectListener.onCameraReConnect();
    }

    interface CameraReConnectListener {

        void onCameraReConnect();
    }
}
