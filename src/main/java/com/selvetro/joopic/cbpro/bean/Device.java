/*
 * Device stands for one connected camera: it holds the camera's id, address and info, and relays
 * device results to callback listeners that the app registers. Each result callback it implements
 * is forwarded to the matching registered listener. Focus, shoot, video, bulb, zoom,
 * shoot-parameter, photo, folder, file-list, storage and live-view results are forwarded only
 * while isCurrentDevice is true. MCU update, SD card, FTP upload and init-state results are
 * forwarded whenever a listener is set. The command methods from the controller interfaces have
 * empty bodies in this class, and getDeviceConnectState returns 0.
 */
package com.selvetro.joopic.cbpro.bean;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.socketresult.BulbuShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DeletePhotoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FileListResult;
import com.selvetro.joopic.cbpro.bean.socketresult.FtpUploadResult;
import com.selvetro.joopic.cbpro.bean.socketresult.InitStateResult;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SdCardStatusChangedResult;
import com.selvetro.joopic.cbpro.bean.socketresult.SetShootParamResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TrimFocusResult;
import com.selvetro.joopic.cbpro.bean.socketresult.VideoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.WebSocketConnectStatusInfo;
import com.selvetro.joopic.cbpro.bean.socketresult.ZoomResult;
import com.selvetro.joopic.cbpro.cmds.DeviceActionCtrlr;
import com.selvetro.joopic.cbpro.cmds.DeviceConfigCtrlr;
import com.selvetro.joopic.cbpro.cmds.DeviceConnectCtrlr;
import com.selvetro.joopic.cbpro.cmds.DevicePhotoAccessCtrlr;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.Zoom;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnBulbShootListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnFocusListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnLiveViewListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnShootListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnVideoListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener.OnZoomListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener.InitStateListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener.OnGetBatteryLevelListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener.OnMcuUpdateListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener.OnSetShootParamsListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnCameraSdCardStatusChangeListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnDeletePhotoListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnFtpUploadResultListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnGetFileListListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnGetFoldersListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnGetPhotoListListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener.OnGetStorageInfoListener;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.bean.ImageBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * One object takes both roles: it receives results through the listener interfaces and exposes
 * commands through the controller interfaces, so the Device itself can be passed wherever one of
 * those listeners is expected.
 */
public class Device implements OnFocusListener,
        OnBulbShootListener,
        OnShootListener,
        OnVideoListener,
        OnLiveViewListener,
        OnZoomListener,
        OnSetShootParamsListener,
        OnDeletePhotoListener,
        OnGetPhotoListListener,
        OnGetFoldersListener,
        OnGetStorageInfoListener,
        OnGetFileListListener,
        OnCameraSdCardStatusChangeListener,
        OnFtpUploadResultListener,
        OnMcuUpdateListener,
        InitStateListener,
        DeviceActionCtrlr,
        DeviceConfigCtrlr,
        DeviceConnectCtrlr,
        DevicePhotoAccessCtrlr {
    /** device identifier */
    public String mId;
    public String mIp;
    public DeviceInfo mDeviceInfo;
    /**
     * Gates forwarding of most results. It is false by default, so a new Device drops those
     * results until it is flagged as current, even when listeners are set.
     */
    public boolean isCurrentDevice = false;
    /**
     * Single-slot listener fields: each setter overwrites the previous listener, and setting null
     * stops forwarding for that result type.
     */
    private OnSetShootParamsListener setShootParamsListener;//拍照参数
    private OnDeletePhotoListener deletePhotoListener;//图片删除
    private OnGetPhotoListListener getPhotoListListener;//图片列表
    private OnGetFoldersListener mGetFoldersListener;//图片文件夹列表
    private OnGetStorageInfoListener mStorageInfoListener;
    private OnGetFileListListener mFileListListener;
    private OnZoomListener zoomListener;//变焦
    private OnFocusListener focusListener;//对焦
    private OnShootListener shootListener;//拍照
    /**
     * Unlike the single slots, several live-view observers can be registered at once. They are
     * notified in the order they were added.
     */
    private ArrayList<OnLiveViewListener> liveViewListeners = new ArrayList<>();//实时取景
    private OnVideoListener mVideoListener;//视频
    private OnBulbShootListener mOnBulbShootListener;//B门拍照
    /**
     * This slot, like the SD card, FTP upload and init-state slots, is not reset by
     * removeAllListener.
     */
    private OnMcuUpdateListener mMcuUpdateListener;//Mcu升级结果回调
    protected OnCameraSdCardStatusChangeListener mSdCardStatusChangeListener;//Sd卡状态改变回调
    private OnFtpUploadResultListener mFtpUploadResultListener;//上传到ftp结果回调
    private InitStateListener mInitStateListener;//初始状态回调
    /** Sdcard */
    protected SdCardStatusChangedResult mSdCardStatusChangedResult;
    /**
     * Only stored and returned through its getter and setter; nothing here updates it from the
     * connection.
     */
    private WebSocketConnectStatusInfo mWebSocketConnectStatusInfo;//websocket连接状态返回
    /**
     * Registration goes through addOnGetBatteryLevelListener, which filters nulls and duplicates.
     * No method in this class notifies these listeners.
     */
    protected ArrayList<OnGetBatteryLevelListener> mGetBatteryLevelListeners = new ArrayList<>();

    /**
     * Only the id is set; the address, info and every listener slot stay null and isCurrentDevice
     * stays false until assigned.
     */
    public Device(String id) {
        mId = id;
    }

    /**
     * Clears eleven single slots and both lists. The MCU update, SD card, FTP upload and
     * init-state listeners stay registered, so those results keep arriving after this call.
     */
    public void removeAllListener() {
        setShootParamsListener = null;
        deletePhotoListener = null;
        getPhotoListListener = null;
        mGetFoldersListener = null;
        mStorageInfoListener = null;
        mFileListListener = null;
        zoomListener = null;
        focusListener = null;
        shootListener = null;
        mVideoListener = null;
        mOnBulbShootListener = null;
        liveViewListeners.clear();
        mGetBatteryLevelListeners.clear();
    }

    /** 设置设置拍摄参数监听 */
    public void setOnSetShootParamsListener(OnSetShootParamsListener l) {
        setShootParamsListener = l;
    }

    /** 设置删除照片监听 */
    public void setOnDeletePhotoListener(OnDeletePhotoListener l) {
        deletePhotoListener = l;
    }

    /** 设置获取图片列表监听 */
    public void setOnGetPhotoListListener(OnGetPhotoListListener l) {
        getPhotoListListener = l;
    }

    public void setOnGetFoldersListener(OnGetFoldersListener l) {
        mGetFoldersListener = l;
    }

    public void setOnGetStorageInfoListener(OnGetStorageInfoListener l) {
        mStorageInfoListener = l;
    }

    /** 设置SdCard状态改变的监听 */
    public void setSdCardStatusChangeListener(OnCameraSdCardStatusChangeListener l) {
        mSdCardStatusChangeListener = l;
    }

    public void setOnGetFileListListener(OnGetFileListListener l) {
        mFileListListener = l;
    }

    /** 设置变焦监听 */
    public void setOnZoomListener(OnZoomListener l) {
        zoomListener = l;
    }

    /** 设置对焦监听 */
    public void setOnFocusListener(OnFocusListener l) {
        focusListener = l;
    }

    /** 设置拍照监听 */
    public void setOnShootListener(OnShootListener l) {
        shootListener = l;
    }

    /** 设置实时取景监听 */
    public void addOnLiveViewListener(OnLiveViewListener l) {
        // There is no null or duplicate check: a listener added twice receives each live-view
        // result twice and must be removed twice.
        liveViewListeners.add(l);
    }

    /** 取消实时取景监听 */
    public void removeOnLiveViewListener(OnLiveViewListener l) {
        // ArrayList.remove(Object) drops only the first equal entry and does nothing if the
        // listener is absent.
        liveViewListeners.remove(l);
    }

    /** 设置录像监听 */
    public void setOnVideoListener(OnVideoListener l) {
        mVideoListener = l;
    }

    /** 设置B门拍照监听 */
    public void setOnBulbShootListener(OnBulbShootListener l) {
        mOnBulbShootListener = l;
    }

    /** 监听升级结果回调 */
    public void setmMcuUpdateListener(OnMcuUpdateListener listener) {
        this.mMcuUpdateListener = listener;
    }

    @Override
    public void onFocus(Device device, CmdResult bean) {
        // Both conditions must hold: with no listener, or when this is not the current device, the
        // result is dropped without notice. The same guard is used by every action and
        // photo-access callback down to onGetStorageInfoResult.
        if (null != focusListener && isCurrentDevice) focusListener.onFocus(device, bean);
    }

    @Override
    public void onFocusFrame(Device device, CmdResult bean) {
        if (null != focusListener && isCurrentDevice) focusListener.onFocusFrame(device, bean);
    }

    @Override
    public void onTrimFocus(Device device, TrimFocusResult bean) {
        if (null != focusListener && isCurrentDevice) focusListener.onTrimFocus(device, bean);
    }

    @Override
    public void onBulbShootResult(Device device, BulbuShootResult bean) {
        if (null != mOnBulbShootListener && isCurrentDevice) mOnBulbShootListener.onBulbShootResult(device, bean);
    }

    @Override
    public void onShoot(Device device, ShootResult bean) {
        if (null != shootListener && isCurrentDevice) shootListener.onShoot(device, bean);
    }

    @Override
    public void onVideoResult(Device device, VideoResult bean) {
        if (null != mVideoListener && isCurrentDevice) mVideoListener.onVideoResult(device, bean);
    }

    /** 变焦回调结果 */
    @Override
    public void onZoom(Device device, ZoomResult bean) {
        if (null != zoomListener && isCurrentDevice) zoomListener.onZoom(device, bean);
    }

    /** 拍摄参数设置返回结果 */
    @Override
    public void onSetShootParams(Device device, SetShootParamResult bean) {
        if (null != setShootParamsListener && isCurrentDevice) setShootParamsListener.onSetShootParams(device, bean);
    }

    @Override
    public void onDeletePhoto(Device device, DeletePhotoResult bean) {
        if (null != deletePhotoListener && isCurrentDevice) deletePhotoListener.onDeletePhoto(device, bean);
    }

    @Override
    public void onGetPhotoList(Device device, String directory, int start, ArrayList<ImageBean> list) {
        // The directory and start offset are passed through unchanged, so the listener can tell
        // which page of which folder the list belongs to.
        if (null != getPhotoListListener && isCurrentDevice) getPhotoListListener.onGetPhotoList(device, directory, start, list);
    }

    @Override
    public void onLiveViewResult(Device device, OnLiveViewResult bean) {
        // The loop iterates the live ArrayList. A listener must not add or remove live-view
        // listeners from inside its callback, because changing the list during a for-each loop
        // throws ConcurrentModificationException.
        if (liveViewListeners.size() > 0 && isCurrentDevice) {
            for (OnLiveViewListener l : liveViewListeners) {
                l.onLiveViewResult(device, bean);
            }
        }
    }

    @Override
    public void onGetFolders(Device device, CmdResult bean, ArrayList<FolderBean> list) {
        if (null != mGetFoldersListener && isCurrentDevice) mGetFoldersListener.onGetFolders(device, bean, list);
    }

    @Override
    public void onGetFileListResult(Device device, FileListResult bean) {
        if (null != mFileListListener && isCurrentDevice) mFileListListener.onGetFileListResult(device, bean);
    }

    @Override
    public void onGetStorageInfoResult(Device device, StorageInfoResult bean) {
        if (null != mStorageInfoListener && isCurrentDevice) mStorageInfoListener.onGetStorageInfoResult(device, bean);

    }

    /**
     * 变焦
     */
    @Override
    public void zoom(Zoom zoomMode, int width, int height, int x, int y) {
    }

    /**
     * Like every controller command from here down to uploadPicByFtp, shoot has an empty body in
     * this class, so calling it on a plain Device sends nothing and no result callback follows.
     */
    @Override
    public void shoot(CmdStatus value) {
    }

    /**
     * 开始实时取景
     */
    @Override
    public void startLiveView() {
    }

    /**
     * 停止实时取景
     */
    @Override
    public void stopLiveView() {
    }

    @Override
    public void focusFrame(int width, int height, int x, int y) {
    }

    /**
     * 聚焦
     */
    @Override
    public void focus(int width, int height, int x, int y) {
    }

    @Override
    public void focusRing(Focus value) {
    }

    @Override
    public void trimFocus(Focus dir) {
    }

    /**
     * 设置相机参数
     */
    @Override
    public void setShootParam(String name, String value) {
    }

    /**
     * 获取拍摄参数
     */
    @Override
    public void getShootParams() {

    }

    /**
     * 获取相机属性信息
     */
    @Override
    public void getControllerInfo() {

    }

    @Override
    public void enableBulbShoot(CmdStatus review, int exposuretime) {

    }

    @Override
    public void disableBulbShoot() {

    }

    @Override
    public void enableVideo() {

    }

    @Override
    public void disableVideo() {

    }

    @Override
    public void getControllerState() {

    }

    @Override
    public void getBatteryLevel() {

    }

    @Override
    public void setCameraTime() {

    }

    @Override
    public void getFolders() {

    }

    @Override
    public void setProperty(String propname, String propvalue) {

    }

    @Override
    public void getProperty(String propname) {

    }

    @Override
    public void setInitState(InitStatus initState, Map<String, Object> map) {

    }

    @Override
    public void getInitState() {

    }

    @Override
    public void getStorageInfo() {

    }

    @Override
    public void getFileList(String storagedir, int start, int count) {

    }

    @Override
    public void getPhotoList(String directory, CmdStatus rawview, int start, int count) {

    }

    @Override
    public void deletePhoto(String dirPath, String photoName, long oid) {

    }

    @Override
    public void init() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void reStart() {

    }

    @Override
    public int getDeviceConnectState() {
        // The value is constant and does not reflect any real connection state.
        return 0;
    }

    /**
     * 通过ftp上传图片
     */
    @Override
    public void uploadPicByFtp(CmdStatus value, String host, int port, String user, String password, String filedir, int count, String camerainfo) {
    }

    /**
     * The MCU update callbacks skip the isCurrentDevice check, so upgrade progress reaches the
     * listener even for a device that is not current.
     */
    @Override
    public void onMcuUpdateOn(Device device) {
        if (null != mMcuUpdateListener) {
            mMcuUpdateListener.onMcuUpdateOn(device);
        }
    }

    @Override
    public void onMcuStandBy(Device device) {
        if (null != mMcuUpdateListener) {
            mMcuUpdateListener.onMcuStandBy(device);
        }
    }

    @Override
    public void onMcuUpdateOff(Device device) {
        if (null != mMcuUpdateListener) {
            mMcuUpdateListener.onMcuUpdateOff(device);
        }
    }

    @Override
    public void onGetMcuVersionResult(Device device, McuVersionResult bean) {
        if (null != mMcuUpdateListener) {
            mMcuUpdateListener.onGetMcuVersionResult(device, bean);
        }
    }

    @Override
    public void onMcuExitUpdate(Device device) {
        if (null != mMcuUpdateListener) {
            mMcuUpdateListener.onMcuExitUpdate(device);
        }
    }

    /* Sdcard状态的监听 */
    @Override
    public void onSdCardStatusChanged(StorageInfoResult storageInfoResult, SdCardStatusChangedResult stausInfo) {
        // SD card changes are forwarded regardless of isCurrentDevice.
        if (null != mSdCardStatusChangeListener) {
            mSdCardStatusChangeListener.onSdCardStatusChanged(storageInfoResult, stausInfo);
        }
        // Logging runs after the listener and calls toString on both arguments, so both must be
        // non-null or this line throws after the listener has already been notified.
        MyLog.i("dbg", stausInfo.toString() + "    " + storageInfoResult.toString());
    }

    /* Sdcard状态改变 */
    public void hasSdCardStatusChanged(SdCardStatusChangedResult sdCardStatusChangedResult) {
        // The change is stored before getStorageInfo is called. In this class that call has an
        // empty body, so only the stored value takes effect.
        mSdCardStatusChangedResult = sdCardStatusChangedResult;
        getStorageInfo();
    }

    /** websocket状态信息 */
    public WebSocketConnectStatusInfo getWebSocketConnectStatusInfo() {
        return mWebSocketConnectStatusInfo;
    }

    /**
     * Replaces the held status object as given. The getter returns whatever was last set, or null
     * if this was never called.
     */
    public void setWebSocketConnectStatusInfo(WebSocketConnectStatusInfo webSocketConnectStatusInfo) {
        mWebSocketConnectStatusInfo = webSocketConnectStatusInfo;
    }

    /**
     * ftp上传结果回调
     */
    public void setFtpUploadResultListener(OnFtpUploadResultListener ftpUploadResultListener) {
        mFtpUploadResultListener = ftpUploadResultListener;
    }

    @Override
    public void onFtpUploadResult(Device device, FtpUploadResult result) {
        // FTP upload results skip the isCurrentDevice check and reach the listener for any device.
        if (null != mFtpUploadResultListener) {
            mFtpUploadResultListener.onFtpUploadResult(device, result);
        }
    }

    /**
     * 初始状态回调
     */
    public void setInitStateListener(InitStateListener initStateListener) {
        mInitStateListener = initStateListener;
    }

    @Override
    public void onSetInitStateResult(Device device, CmdResult result) {
        // Init-state results are forwarded without the isCurrentDevice check, both for set and
        // get.
        if (null != mInitStateListener) {
            mInitStateListener.onSetInitStateResult(device, result);
        }
    }

    @Override
    public void onGetInitStateResult(Device device, InitStateResult bean) {
        if (null != mInitStateListener) {
            mInitStateListener.onGetInitStateResult(device, bean);
        }
    }

    public void addOnGetBatteryLevelListener(OnGetBatteryLevelListener onGetBatteryLevelListener) {
        // Null is ignored, and contains uses equals, so a listener already present is not added
        // again and each listener is registered at most once.
        if (onGetBatteryLevelListener != null && !mGetBatteryLevelListeners.contains(onGetBatteryLevelListener)) {
            mGetBatteryLevelListeners.add(onGetBatteryLevelListener);
        }
    }

    public void removeOnGetBatteryLevelListener(OnGetBatteryLevelListener onGetBatteryLevelListener) {
        // Removing a listener that was never added leaves the list unchanged.
        mGetBatteryLevelListeners.remove(onGetBatteryLevelListener);

    }
}
