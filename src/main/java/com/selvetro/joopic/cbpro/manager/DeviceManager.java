/*
 * Keeps one shared registry of connected camera devices, a current device, and an ordered
 * group-work queue. The registry routes controller calls either to the current device alone or
 * across that queue. addDevice and removeDevice change mDevicesList and then call
 * refreshGroupWorkDeviceQueue. That method reorders the list to match the camera sequence saved in
 * DbGroupSettingManager and rebuilds mGroupWorkDevicesList from it. Listeners stored through the
 * setAllDevice... methods are attached to each device added later. The sync-shoot and sync-param
 * preferences, the device's work mode and the cooperation record decide whether a command goes to
 * one device or to the group, and whether the group gets per-device staggered delays from
 * getSteps.
 */
package com.selvetro.joopic.cbpro.manager;

import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.PushBackResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.StorageInfoResultDetail;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceActionCtrlr;
import com.selvetro.joopic.cbpro.cmds.CBProDeviceConfigCtrlr;
import com.selvetro.joopic.cbpro.cmds.DeviceConnectCtrlr;
import com.selvetro.joopic.cbpro.cmds.DevicePhotoAccessCtrlr;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.enums.CmdStatus;
import com.selvetro.joopic.cbpro.enums.Focus;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.IntervalShootMode;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.cbpro.enums.Zoom;
import com.selvetro.joopic.cbpro.listener.CloudDeviceListener;
import com.selvetro.joopic.cbpro.listener.DeviceActionListener;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DevicePhotoAccessListener;
import com.selvetro.joopic.cbpro.listener.DeviceRestartListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.controller.support.LiveViewRecvUdpModule;
import com.selvetro.joopic.db.DbCooperationDeviceManager;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.db.beans.CooperationDevice;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.RampingSegmentBean;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each interface method either forwards to mCurrentDevice or loops over the group queue. When
 * there is no current device, or it is not the subtype the call needs, most methods return without
 * doing anything and report nothing back.
 */
public class DeviceManager implements CBProDeviceActionCtrlr,CBProDeviceConfigCtrlr,DeviceConnectCtrlr,DevicePhotoAccessCtrlr{


    /**
     * Target of almost every forwarded call. It is set by the first addDevice into an empty list
     * and by setmCurrentDevice. Removing that device sets it to null, and adding to a non-empty
     * list does not set it again.
     */
    private Device mCurrentDevice;
    /**
     * Stays null until the first device is added. Every addDevice and removeDevice reorders it in
     * place, by way of refreshGroupWorkDeviceQueue, so an index a caller holds may point at a
     * different device afterwards.
     */
    private List<Device> mDevicesList;
    /**
     * Rebuilt from scratch on every refresh. It holds only CBProDevice entries whose id is in the
     * saved sequence, and it is null until the first refresh runs.
     */
    private ArrayList<CBProDevice> mGroupWorkDevicesList;

    /**
     * Lazily created singleton, assigned only inside getInstance.
     */
    private static DeviceManager mDeviceManager;
    /**
     * List-wide listeners. Each is kept here so that addDevice can attach it to devices added
     * after the matching setAllDevice... call. The matching removeAllDevice... call sets the field
     * back to null.
     */
    private DeviceConfigListener.OnGetControllerStateListener mDeviceListOnGetControllerStateListener;
    private CloudDeviceListener.CloudConnectStateChangeListener mCloudConnectStateChangeListener;
    private DeviceConfigListener.OnGetBatteryLevelListener mDeviceListBatteryLevelListener;
    private DeviceStateListener.OnWebSocketStateChangeListener mDeviceListWebSocketStateChangeListener;

    /**
     * Single slot. It is called only from setmCurrentDevice, after the current device has been
     * switched.
     */
    private DeviceChangedListener mDeviceChangedListener;

    /**
     * Replaces any listener set before; pass null to stop the notifications.
     */
    public void setDeviceChangedListener(DeviceChangedListener listener){
        this.mDeviceChangedListener = listener;
    }

    public interface DeviceChangedListener{
        void OnDeviceChanged();
    }

    /**
     * 单例模式
     * @return
     */
    public static DeviceManager getInstance(){
        // The first check skips the lock once the instance exists. The second check runs inside
        // the lock, so when two threads race past the first check only one of them constructs the
        // manager.
        if (mDeviceManager == null){
            synchronized (DeviceManager.class){
                if (mDeviceManager == null){
                    mDeviceManager = new DeviceManager();
                }
            }
        }
        return mDeviceManager;
    }

    /**
     * Passes a null ip. This is the form used for cloud devices, which are created from id and
     * connectState alone.
     */
    public void addDevice(String id, CBProWorkMode workMode, int connectState){
        addDevice(id, null, workMode, connectState);
    }

    /**
     * connectState -1 means no state was given. For a cloud device already in the list, that value
     * skips the state update below.
     */
    public void addDevice(String id, String ip, CBProWorkMode workMode){
        addDevice(id,ip,workMode,-1);
    }

    /**
     * 添加设备
     * @param id
     * @param ip  设备ip
     * @param workMode  设备工作模式
     * @param connectState
     */
    public synchronized void addDevice(String id, String ip, CBProWorkMode workMode, int connectState){
        // Calls with a null or empty id are ignored completely, and the group queue is not
        // refreshed.
        if (!TextUtils.isEmpty(id)){
            MyLog.i("ljp","     add deivce:"+id+workMode);
            // Looks for an entry with the same id, so that a repeat call updates or replaces that
            // device instead of adding a second copy.
            if (mDevicesList != null && mDevicesList.size()>0){
                for (int i=0;i<mDevicesList.size();i++){
                    Device d = mDevicesList.get(i);
                    if (d.mId.equals(id)){  //如果设备数组中已经有次设备了

                        if (CBProDevice.class.isInstance(d)){  //属于CBPro设备
                            CBProDeviceInfo info = ((CBProDevice)d).mCBProDeviceInfo;

                            // A work-mode change drops the old object. The break leaves the search
                            // loop without returning, so execution falls through to the creation
                            // code below and a new device of the right type is built for this id.
                            if (info.cbProWorkMode != workMode){  //设备工作模式变了就删除设备在重设备开始连接
                                d.stop();
                                d.removeAllListener();
                                mDevicesList.remove(i);
                                //如果要移除的设备恰好是就当前设备
                                if (mCurrentDevice != null && TextUtils.equals(mCurrentDevice.mId,d.mId)){
                                    // If other devices remain, the current device stays null,
                                    // because the code below only picks a new current device when
                                    // the list is empty.
                                    mCurrentDevice = null;
                                }
                                break;
                            }else{
                                //如果socket在连接中，或者已经断开了
                                if (info.webSocketConnectStatus == -1 || info.webSocketConnectStatus == 0){
                                    //那就直接走socket重连接机制
                                    ((CBProDevice)d).reConnect();
                                }
                            }
                        }else if(CloudDevice.class.isInstance(d)){ //属于CloudDevice设备
                            CloudDeviceInfo info = (CloudDeviceInfo) ((CloudDevice)d).mDeviceInfo;

                            // Any non-CLOUD mode means the id is now to be handled as a socket
                            // device, so the cloud object is discarded and rebuilt below.
                            if (CBProWorkMode.CLOUD != workMode){ //设备工作模式变了就删除设备在重设备开始连接
                                d.stop();
                                d.removeAllListener();
                                mDevicesList.remove(i);
                                //如果要移除的设备恰好是就当前设备
                                if (mCurrentDevice != null && TextUtils.equals(mCurrentDevice.mId,d.mId)){
                                    mCurrentDevice = null;
                                }
                                break;
                            }else{
                                // A device whose stored state is -1 is re-initialised when it is
                                // first reported as 2. The state is then written by the next
                                // check.
                                if (info.connectionState == -1 && connectState == 2){
                                    ((CloudDevice)d).initState();
                                }
                                // The state is stored and the callback fires only when the value
                                // actually changes. For example, stored 1 and passed 2 sets 2 and
                                // notifies; passed 1 or -1 does nothing.
                                if (connectState != -1 && info.connectionState != connectState){
                                    info.connectionState = connectState;
                                    ((CloudDevice)d).onCloudConnectStateChanged(d, connectState);
                                }
                            }
                        }
                        // A same-id call that keeps its object still refreshes the group queue.
                        // The return stops a duplicate entry from being appended.
                        MyLog.i("ljp", "this device " + id + " has added!");
                        refreshGroupWorkDeviceQueue();
                        return;
                    }
                }
            }
            Device device;
            // The device type comes from substrings of the id. "CBPro" is tested first, so an id
            // that contains both substrings gets the CBPro or cloud branch. Any other id becomes a
            // plain Device.
            if (id.contains("CBPro")) {  //通过id判断种类
                //如果是cloud模式，必须要有connectState参数，否则无法赋值
                if (workMode == CBProWorkMode.CLOUD){
                    device = new CloudDevice(id, connectState);
                }else{
                    device = new CBProDevice(id, ip, workMode);
                }
            }else if (id.contains("CamBuddy")){  // CamBuddy设备，仅用于单机模式
                device = new CBProDevice(id, ip, CBProWorkMode.SINGLE);
            }else {
                device = new Device(id);  //其他相机
            }

            // Only the first device into a null or empty list becomes current. For example, with
            // [A] current and B added, A stays current; with [] and B added, B becomes current.
            if (mDevicesList == null){  //初始化数组的时候默认第一个设备是当前设备
                mDevicesList = new ArrayList<Device>();
                device.isCurrentDevice = true;
                mCurrentDevice = device;
            }else if (mDevicesList.size() ==0){
                device.isCurrentDevice = true;
                mCurrentDevice = device;
            }

            // Stored list-wide listeners are attached here, so a setAllDevice... call made earlier
            // also covers devices that connect later.
            if (mDeviceListWebSocketStateChangeListener != null && CBProDevice.class.isInstance(device)){  //添加socket连接状态改变事件回调
                ((CBProDevice)device).addOnWebSocketStateChangeListener(mDeviceListWebSocketStateChangeListener);
            }

            if (mCloudConnectStateChangeListener != null && CloudDevice.class.isInstance(device)){ //添加云模式连接改变事件回调
                // The stored cloud listener is told the given connect state for the new device right
                // away, before it is registered on that device.
                mCloudConnectStateChangeListener.onCloudConnectStateChanged(device, connectState);
                ((CloudDevice)device).addCloudConnectStateChangeListener(mCloudConnectStateChangeListener);
            }

            // The battery listener is attached to every device type, while the socket and
            // controller-state listeners go to CBPro devices only.
            if (mDeviceListBatteryLevelListener != null){  //添加获取电池电量事件回调
                device.addOnGetBatteryLevelListener(mDeviceListBatteryLevelListener);
            }
            if (mDeviceListOnGetControllerStateListener != null && CBProDevice.class.isInstance(device)){
                ((CBProDevice)device).addOnGetControllerStateListener(mDeviceListOnGetControllerStateListener);
            }
            // Appended at the end. The refresh that follows may move it to match the saved group
            // sequence.
            mDevicesList.add(device);//将这个设备加入设备数组中

            refreshGroupWorkDeviceQueue();
        }
    }

    /**
     * 移除设备
     * @param id
     */
    public void removeDevice(String id){
        // A null list, empty list or empty id returns before the group queue is refreshed.
        if(mDevicesList == null || mDevicesList.size() == 0 || TextUtils.isEmpty(id)){
            return;
        }
        // Stays -1 when no entry matches, which skips the removal below.
        int removeIndex = -1;  //要移除的设备的索引
        for (int i=0;i<mDevicesList.size();i++){
            Device device = mDevicesList.get(i);
            // Only the first entry with this id is stopped and removed.
            if (id.equals(device.mId)){  //如果可以在数组中找到这个设备
                device.stop();   //设备停止工作
                device.removeAllListener();  //移除所有事件监听
                removeIndex = i;  //要移除的设备
                break;

            }
        }
        if (removeIndex>-1){  //找到了这个设备
            // The id is compared before remove() runs, while removeIndex still points at the
            // device being deleted.
            if (mCurrentDevice != null && TextUtils.equals(mCurrentDevice.mId,mDevicesList.get(removeIndex).mId)){ //如果想要删除的设备恰好是当前设备
                mCurrentDevice = null; //当前设备为null
            }
            mDevicesList.remove(removeIndex); //移除设备
        }
        // Runs even when nothing was removed, so the queue is rebuilt against the current saved
        // sequence.
        refreshGroupWorkDeviceQueue();
    }

    /**
     * 指定当前设备
     * @param id
     */
    public void setmCurrentDevice(String id){
        // The old current device loses its listeners and its flag before the search. Listeners set
        // through this class's set.../add... methods must be registered again for the new device.
        // The loop expects mDevicesList to exist and id to be non-null.
        MyLog.i("ljp","    setmCurrentDevice :"+id + "   "+canWorkWithGroup());
        if (mCurrentDevice != null){
            mCurrentDevice.removeAllListener(); //移除所有时间监听
            mCurrentDevice.isCurrentDevice = false;
        }
        for (Device device:mDevicesList){
            MyLog.i("ljp","  id:"+id+"  mID:"+device.mId);
            // When no entry matches, mCurrentDevice still points at the old device, but its
            // isCurrentDevice flag stays false.
            if (id.equals(device.mId)){
                device.isCurrentDevice = true;
                mCurrentDevice = device;
                MyLog.i("ljp","    now mCurrentDevice is :"+device.mId);
                break;
            }
        }
        // Fired whether or not a matching device was found.
        if (mDeviceChangedListener != null){
            mDeviceChangedListener.OnDeviceChanged();
        }
    }

    /**
     * Returns null when there is no current device or it is not a CBProDevice. A missing or
     * "error" cached result is replaced by a new one-detail result reporting 200100 free bytes, so
     * callers still get a usable object.
     */
    public StorageInfoResult getStorageInfoResult(){
        StorageInfoResult result = null;
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)) {
            if (((CBProDevice)mCurrentDevice).mCBProDeviceInfo.storageInfo == null){
                result = new StorageInfoResult();
                StorageInfoResultDetail detail = new StorageInfoResultDetail();
                detail.setFreebytes(200100L);
                result.addDetail(detail);
            }else if ("error".equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.storageInfo.getResult())){
                result = new StorageInfoResult();
                StorageInfoResultDetail detail = new StorageInfoResultDetail();
                detail.setFreebytes(200100L);
                result.addDetail(detail);
            }else{
                // Returns the device's own cached result object, not a new one.
                result = ((CBProDevice) mCurrentDevice).mCBProDeviceInfo.storageInfo;
            }
        }
        return result;
    }
    /**
     * 获取当前设备
     * @return
     */
    public Device getmCurrentDevice(){
        return mCurrentDevice;
    }

    /**
     * Returns null for cloud and plain devices; only CBPro info carries this field.
     */
    public String getCurrentDeviceWifiPwd(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            return ((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cambuddyApPwd;
        }
        return null;
    }

    /**
     * 获取当前设备集合
     * @return
     */
    public List<Device> getmDevicesList(){
        // The live list, or null before any addDevice. Changes the caller makes to it act on the
        // manager's own list.
        return mDevicesList;
    }

    /**
     * 获取当前设备的拍照结果
     * @return
     */
    public List<PushBackResult> getPushBackResultList(){
        // For a CBPro current device this is the device's own queue. Otherwise it is a new empty
        // list on each call, so anything added to it is not kept.
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            return ((CBProDevice)mCurrentDevice).mCBProDeviceInfo.allPicQueue;
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as getPushBackResultList, for the queue of results from triggered shots.
     */
    public List<PushBackResult> getTrigerPushbakList(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            return ((CBProDevice)mCurrentDevice).mCBProDeviceInfo.trigerPushBackQueue;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern, for the queue the device info holds as unControllerPushBackQueue.
     */
    public List<PushBackResult> getUnControllerPushbakList(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            return ((CBProDevice)mCurrentDevice).mCBProDeviceInfo.unControllerPushBackQueue;
        }else{
            return new ArrayList<>();
        }
    }


    /**
     * Only a CBPro current device is asked to reconnect. Cloud and plain devices are skipped.
     */
    public void reConnect(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).reConnect();
        }
    }

    public void reConnectById(String id){
        // An empty id or an empty list returns at once.
        if (TextUtils.isEmpty(id)){
            return;
        }

        if (mDevicesList == null || mDevicesList.size()<1){
            return;
        }

        // There is no break, so every entry with this id is reconnected, though only CBPro entries
        // are affected.
        for (Device device:mDevicesList){
            if (id.equals(device.mId)){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).reConnect();
                }
            }
        }
    }
    /**
     * Same lookup as reConnectById, but it calls reConnectWithAutoCloseBlooth on the match.
     */
    public void reConnectWithAutoCloseBloothById(String id){
        if (TextUtils.isEmpty(id)){
            return;
        }

        if (mDevicesList == null || mDevicesList.size()<1){
            return;
        }

        for (Device device:mDevicesList){
            if (id.equals(device.mId)){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).reConnectWithAutoCloseBlooth();
                }
            }
        }
    }

    /**
     * Returns the match only when it is a CBProDevice. A match of another type returns null, the
     * same as not found. id must be non-null.
     */
    public Device getDeviceById(String id){
        if (mDevicesList != null){
            for (Device device:mDevicesList){
                if (id.equals(device.mId)){
                    if (CBProDevice.class.isInstance(device)){
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 清空当前设备拍照结果
     */
    public void clearTrigerPushBackResultList(boolean hasUrl){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)) {
            ((CBProDevice) mCurrentDevice).clearTrigerPushBackResultList(hasUrl);
        }
    }

    public void clearUnControllerPushBackResultList(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice) mCurrentDevice).clearUnControllerPushBackResultList();
        }
    }

    public void clearPushBackResultList(){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).clearPushBackResultList();
        }
    }

    /**
     * triger is passed through to choose which queue the device removes the URL from.
     */
    public void removePicFromPushBackResultList(String reviewurl, boolean triger){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).removePicFromPushBackResultList(reviewurl, triger);
        }
    }
    public void removeUnLoadingPicFromPushBackResultList(String reviewurl){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).removeUnLoadingPicFromPushBackResultList(reviewurl);
        }
    }

    /**
     * 设置当前设备设置拍照参数监听器
     * @param listener
     */
    public void setOnSetShootParamsListener(DeviceConfigListener.OnSetShootParamsListener listener){
        // Set on whichever device is current at this moment. After setmCurrentDevice it is not
        // moved to the new device.
        if (mCurrentDevice != null){
            mCurrentDevice.setOnSetShootParamsListener(listener);
        }
    }

    /**
     * 设置当前设备删除相册监听器
     * @param listener
     */
    public void setOnDeletePhotoListener(DevicePhotoAccessListener.OnDeletePhotoListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnDeletePhotoListener(listener);
        }
    }

    /**
     * 设置当前设备获取相册监听器
     * @param listener
     */
    public void setOnGetPhotoListListener(DevicePhotoAccessListener.OnGetPhotoListListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnGetPhotoListListener(listener);
        }
    }

    /**
     * 设置当前设备获取文件夹监听器
     * @param listener
     */
    public void setOnGetFoldersListener(DevicePhotoAccessListener.OnGetFoldersListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnGetFoldersListener(listener);
        }
    }

    /**
     * 设置当前设备获取内存信息监听器
     * @param listener
     */
    public void setOnGetStorageInfoListener(DevicePhotoAccessListener.OnGetStorageInfoListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnGetStorageInfoListener(listener);
        }
    }

    public void setSdCardStatusChangeListener(DevicePhotoAccessListener.OnCameraSdCardStatusChangeListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setSdCardStatusChangeListener(listener);
        }
    }

    /**
     * 设置当前设备获取文件列表监听器
     * @param listener
     */
    public void setOnGetFileListListener(DevicePhotoAccessListener.OnGetFileListListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnGetFileListListener(listener);
        }
    }

    /**
     * 设置当前设备放大监听器
     * @param listener
     */
    public void setOnZoomListener(DeviceActionListener.OnZoomListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnZoomListener(listener);
        }
    }

    /**
     * 设置当前设备焦点监听器
     * @param listener
     */
    public void setOnFocusListener(DeviceActionListener.OnFocusListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnFocusListener(listener);
        }
    }

    /**
     * 设置当前设备拍照监听器
     * @param listener
     */
    public void setOnShootListener(DeviceActionListener.OnShootListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnShootListener(listener);
        }
    }

    /**
     * 添加当前设备发送LIveView结果监听器
     * @param listener
     */
    public void addOnLiveViewListener(DeviceActionListener.OnLiveViewListener listener){
        // add and remove act on the device that is current at each call, so a pair only matches if
        // the current device did not change between them.
        if (mCurrentDevice != null){
            mCurrentDevice.addOnLiveViewListener(listener);
        }
    }

    public void removeOnLiveViewListener(DeviceActionListener.OnLiveViewListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.removeOnLiveViewListener(listener);
        }
    }

    /**
     * 设置当前设备视频监听器
     * @param listener
     */
    public void setOnVideoListener(DeviceActionListener.OnVideoListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnVideoListener(listener);
        }
    }

    /**
     * 设置当前设备B门监听器
     * @param listener
     */
    public void setOnBulbShootListener(DeviceActionListener.OnBulbShootListener listener){
        if (mCurrentDevice != null){
            mCurrentDevice.setOnBulbShootListener(listener);
        }
    }

    /**
     * 设置当前设备使用激光监听器
     * @param listener
     */
    public void setOnLaserTriggerListener(DeviceActionListener.OnLaserTriggerListener listener){
        // The setters from here on that check CBProDevice do nothing when the current device is a
        // cloud or plain device.
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnLaserTriggerListener(listener);
        }
    }

    /**
     * 设置当前设备使用光线触发监听器
     * @param listener
     */
    public void setOnLightTriggerListener(DeviceActionListener.OnLightTriggerListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnLightTriggerListener(listener);
        }
    }

    /**
     * setResotreModeListener and restoreMode below both act on the same current CBPro device.
     */
    public void setResotreModeListener(DeviceConfigListener.RestoreModeListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setResotreModeListener(listener);
        }
    }

    /**
     * 添加当前设备开启定时拍照监听器
     * @param listener
     */
    public void addOnRegularShootListener(DeviceActionListener.OnRegularShootListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).addOnRegularShootListener(listener);
        }
    }

    /**
     * 移除当前设备开启定时拍照监听器
     * @param listener
     */
    public void removeOnRegularShootListener(DeviceActionListener.OnRegularShootListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).removeOnRegularShootListener(listener);
        }
    }

    /**
     * 设置当前设备使用声音触发监听器
     * @param listener
     */
    public void setOnSoundTriggerListener(DeviceActionListener.OnSoundTriggerListener listener){
        if (mCurrentDevice !=  null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnSoundTriggerListener(listener);
        }
    }

    /**
     * 添加当前设备开启射频触发监听器
     * @param listener
     */
    public void addOnRadioListener(DeviceActionListener.OnRadioListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).addOnRadioListener(listener);
        }
    }

    /**
     * 移除当前设备开启射频触发监听器
     * @param listener
     */
    public void removeOnRadioListener(DeviceActionListener.OnRadioListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).removeOnRadioListener(listener);
        }
    }

    /**
     * 设置当前设备添加通知监听器
     * @param listener
     */
    public void setOnNotificationListener(DeviceActionListener.OnNotificationListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnNotificationListener(listener);
        }
    }

    /**
     * 移除当前设备推送监听器
     * @param listener
     */
    public void removeOnPushBackListener(DevicePhotoAccessListener.OnPushBackListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).removeOnPushBackListener(listener);
        }
    }

    /**
     * 设置当前设备添加推送监听器
     * @param listener
     */
    public void setOnPushBackListener(DevicePhotoAccessListener.OnPushBackListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnPushBackListener(listener);
        }
    }


    /**
     * 设置当前设备设置路由器监听器
     * @param listener
     */
    public void setOnApSettingListener(DeviceConfigListener.OnApSettingListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnApSettingListener(listener);
        }
    }

    /**
     * 设置当前设备同步时间监听器
     * @param listener
     */
    public void setOnSyncDateTimeListener(DeviceConfigListener.OnSyncDateTimeListener listener){
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setOnSyncDateTimeListener(listener);
        }
    }

    /**
     * 添加当前设备获取拍照参数监听器
     * @param listener
     */
    public void addOnGetShootParamsListener(DeviceConfigListener.OnGetShootParamsListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).addOnGetShootParamsListener(listener);
        }
    }

    /**
     * 移除当前设备获取拍照参数监听器
     * @param listener
     */
    public void removeOnGetShootParamsListener(DeviceConfigListener.OnGetShootParamsListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).removeOnGetShootParamsListener(listener);
        }
    }

    /**
     * 设置当前设备connect camera 监听器
     * @param listener
     */
    public void setOnConnectCameraListener(DeviceStateListener.OnConnectCameraListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).setOnConnectCameraListener(listener);
        }
    }

    /**
     * 设置当前设备获取环境亮度监听器
     * @param listener
     */
    public void setOnGetEnvLightValueListener(DeviceStateListener.OnGetEnvLightValueListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).setOnGetEnvLightValueListener(listener);
        }
    }

    /**
     * 设置当前设备获取环境声音监听器
     * @param listener
     */
    public void setOnGetEnvSoundValueListener(DeviceStateListener.OnGetEnvSoundValueListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).setOnGetEnvSoundValueListener(listener);
        }
    }

    /**
     * 添加当前设备socket连接监听器
     * @param listener
     */
    public void addOnWebSocketStateChangeListener(final DeviceStateListener.OnWebSocketStateChangeListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).addOnWebSocketStateChangeListener(listener);
        }
    }

    /**
     * 移除当前设备socket连接监听器
     * @param listener
     */
    public void removeOnWebSocketStateChangeListener(final DeviceStateListener.OnWebSocketStateChangeListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).removeOnWebSocketStateChangeListener(listener);
        }
    }

    public void addCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener){
        // isInstance is false for null, so this also covers the case with no current device.
        if (CloudDevice.class.isInstance(mCurrentDevice)){
            ((CloudDevice)mCurrentDevice).addCloudConnectStateChangeListener(listener);
        }
    }

    public void removeCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener){
        if (CloudDevice.class.isInstance(mCurrentDevice)){
            ((CloudDevice)mCurrentDevice).removeCloudConnectStateChangeListener(listener);
        }
    }

    public void setAllDeviceOnWebSocketStateChangeListener(DeviceStateListener.OnWebSocketStateChangeListener listener){
        // The listener is stored before it is attached, so devices added later through addDevice
        // receive it as well.
        mDeviceListWebSocketStateChangeListener = listener;
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).addOnWebSocketStateChangeListener(listener);
                }
            }
        }
    }

    /**
     * Detaches the argument from each CBPro device, then clears the stored field even when it held
     * a different listener.
     */
    public void removeAllDeviceOnWebSocketStateChangeListener(DeviceStateListener.OnWebSocketStateChangeListener listener){
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).removeOnWebSocketStateChangeListener(listener);
                }
            }
        }
        mDeviceListWebSocketStateChangeListener = null;
    }

    /**
     * Same pattern as the socket version, for cloud devices and mCloudConnectStateChangeListener.
     */
    public void removeAllDeviceCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener){
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CloudDevice.class.isInstance(device)){
                    ((CloudDevice)device).removeCloudConnectStateChangeListener(listener);
                }
            }
        }
        mCloudConnectStateChangeListener = null;
    }

    public void setAllDeviceCloudConnectStateChangeListener(CloudDeviceListener.CloudConnectStateChangeListener listener){
        // Cloud devices already in the list are only registered. Unlike addDevice, they get no
        // immediate state callback.
        this.mCloudConnectStateChangeListener = listener;
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CloudDevice.class.isInstance(device)){
                    ((CloudDevice)device).addCloudConnectStateChangeListener(listener);
                }
            }
        }
    }

    /**
     * 设置当前设备绑定监听器
     * @param listener
     */
    public void setOnBindListener(DeviceConfigListener.OnBindListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).setOnBindListener(listener);
        }
    }

    /**
     * 设置当前设备相机GetControllerListener
     * @param listener
     */
    public void setOnGetControllerInfoListener(DeviceConfigListener.OnGetControllerInfoListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).setOnGetControllerInfoListener(listener);
        }
    }

    /**
     * 添加当前设备相机GetControllerListener
     * @param listener
     */
    public void addOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).addOnGetControllerStateListener(listener);
        }
    }

    /**
     * 移除当前设备相机GetControllerStateListener
     * @param listener
     */
    public void removeOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener){
        if (mCurrentDevice!= null && CBProDevice. class.isInstance((mCurrentDevice))){
            ((CBProDevice)mCurrentDevice).removeOnGetControllerStateListener(listener);
        }
    }

    /**
     * 设置所有设备添加相机GetControllerListener
     * @param listener
     */
    public void setAllDeviceOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener){
        // Same pattern as setAllDeviceOnWebSocketStateChangeListener, for controller-state
        // callbacks on CBPro devices.
        mDeviceListOnGetControllerStateListener = listener;
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).addOnGetControllerStateListener(listener);
                }
            }
        }
    }

    /**
     * 移除所有设备相机GetControllerListener
     * @param listener
     */
    public void removeAllDeviceOnGetControllerStateListener(DeviceConfigListener.OnGetControllerStateListener listener){
        // Detaches the argument from each CBPro device, then clears the stored field whatever it
        // held.
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CBProDevice.class.isInstance(device)){
                    ((CBProDevice)device).removeOnGetControllerStateListener(listener);
                }
            }
        }
        mDeviceListOnGetControllerStateListener = null;
    }

    /**
     * 添加当前设备相机获取电池电量
     * @param listener
     */
    public void addOnGetBatteryLevelListener(DeviceConfigListener.OnGetBatteryLevelListener listener){
        if (mCurrentDevice!= null){
            mCurrentDevice.addOnGetBatteryLevelListener(listener);
        }
    }

    /**
     * 移除当前设备相机获取电池电量
     * @param listener
     */
    public void removeOnGetBatteryLevelListener(DeviceConfigListener.OnGetBatteryLevelListener listener){
        if (mCurrentDevice!= null){
            mCurrentDevice.removeOnGetBatteryLevelListener(listener);
        }
    }

    /**
     * 添加所有设备相机获取电量的监听器
     * @param listener
     */
    public void setAllDeviceOnGetBatteryLevelListener(DeviceConfigListener.OnGetBatteryLevelListener listener){
        // Attaches to every device type, because battery callbacks are part of the base Device
        // class.
        mDeviceListBatteryLevelListener = listener;
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                device.addOnGetBatteryLevelListener(mDeviceListBatteryLevelListener);
            }
        }
    }

    /**
     * 移除所有设备相机获取电量的监听器
     * @param listener
     */
    public void removeAllDeviceOnGetBatteryLevelListener(DeviceConfigListener.OnGetBatteryLevelListener listener){
        // Detaches from every device type, then clears the stored field whatever it held.
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                device.removeOnGetBatteryLevelListener(listener);
            }
        }
        mDeviceListBatteryLevelListener = null;
    }

    /**
     * 设置当前相机MCU更新的监听器
     * @param listener
     */
    public void setmMcuUpdateListener(DeviceConfigListener.OnMcuUpdateListener listener){
        // This setter exists on the base Device class, so any current device accepts it.
        if (mCurrentDevice!= null){
            (mCurrentDevice).setmMcuUpdateListener(listener);
        }
    }

    /**
     * 设置当前相机设备重启的监听器
     * @param listener
     */
    public void setDeviceRestartListener(DeviceRestartListener listener){
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setDeviceRestartListener(listener);
        }
    }

    public void setFtpUloadResultListener(DevicePhotoAccessListener.OnFtpUploadResultListener listener){
        // Set on every non-SINGLE CBPro group member, not on the current device alone. Before the
        // first refresh the group list is null and nothing is set.
        if (mGroupWorkDevicesList != null){
            for (Device device:mGroupWorkDevicesList){
                if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                    ((CBProDevice)device).setFtpUploadResultListener(listener);
                }
            }
        }
    }
    public void setUdpListener(DeviceActionListener.OnUdpListener listener){
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setUdpListener(listener);
        }
    }
    public void setManualRadioListener(DeviceActionListener.OnManualRadioListener listener){
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setManualRadioListener(listener);
        }
    }
    public void setFocusRingListener(DeviceActionListener.OnFocusRingListener listener){
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setFocusRingListener(listener);
        }
    }
    public void setPropertyListener(DeviceConfigListener.onPropertyListener listener){
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setPropertyListener(listener);
        }
    }
    /**
     * Cloud-only setters such as this one do nothing when the current device is a socket or plain
     * device.
     */
    public void setExitCloudModeListener(CloudDeviceListener.ExitCloudModeListener exitCloudModeListener){
        if (mCurrentDevice!= null && CloudDevice.class.isInstance(mCurrentDevice)){
            ((CloudDevice)mCurrentDevice).setExitCloudModeListener(exitCloudModeListener);
        }
    }

    public void setPublishCmdDeliveryCompleteListener(CloudDeviceListener.PublishCmdDeliveryCompleteListener publishCmdDeliveryCompleteListener){
        if (mCurrentDevice!= null && CloudDevice.class.isInstance(mCurrentDevice)){
            ((CloudDevice)mCurrentDevice).setPublishCmdDeliveryCompleteListener(publishCmdDeliveryCompleteListener);
        }
    }




    @Override
    public void shoot(CmdStatus review) {
        if (mCurrentDevice != null){
            // With sync shooting off, only the current device fires. With sync on, the current
            // device fires here only in SINGLE mode or when it is not a CBPro device. In group
            // modes it fires through the loop below if it is a group member, so it is not
            // triggered twice.
            if (!CBProDevice.class.isInstance(mCurrentDevice) || CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode) || (!PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT))){
                mCurrentDevice.shoot(review);
            }
        }
        // When sync is on, this loop needs the group list, which the first refresh creates.
        // Example: current device A in group mode, group [A, B] gives one shot each on A and B. A
        // current device missing from the group takes no shot.
        if ((PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT))){
            for (Device device:mGroupWorkDevicesList){
                if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                    device.shoot(review);
                }
            }
        }

    }

    @Override
    public void startLiveView() {
        if (mCurrentDevice!= null){
            // The device command is sent first. The UDP receiver is then set up with a 300 by 200
            // output size. A SocketException is only printed, so the device's live view is left
            // started with no receiver running.
            mCurrentDevice.startLiveView();
            try {
                LiveViewRecvUdpModule.createSocket();
                LiveViewRecvUdpModule.setDesSize(300,200);
                LiveViewRecvUdpModule.startReceivingPackets();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopLiveView() {
        if (mCurrentDevice!= null){
            // The device is told to stop before the receiving socket is closed and packet
            // receiving is stopped.
            mCurrentDevice.stopLiveView();
            LiveViewRecvUdpModule.closeSocket();
            LiveViewRecvUdpModule.stopReceivingPackets();
        }
    }

    @Override
    public void focus(int width, int height, int x, int y) {
        if (mCurrentDevice!= null){
            // Focus, zoom and bulb commands always go to the current device alone, even in group
            // mode and with sync shooting on.
            mCurrentDevice.focus(width,height,x,y);
        }
    }

    @Override
    public void focusFrame(int width, int height, int x, int y) {
        if (mCurrentDevice!= null){
            mCurrentDevice.focusFrame(width,height,x,y);
        }

    }

    @Override
    public void focusRing(Focus value) {
        if (mCurrentDevice!= null){
            mCurrentDevice.focusRing(value);
        }
    }

    @Override
    public void trimFocus(Focus direction) {
        if (mCurrentDevice!= null){
            mCurrentDevice.trimFocus(direction);
        }
    }

    @Override
    public void zoom(Zoom zoomMode, int width, int height, int x, int y) {
        if (mCurrentDevice!= null){
            mCurrentDevice.zoom(zoomMode,width,height,x,y);
        }
    }

    @Override
    public void enableBulbShoot(CmdStatus review, int exposuretime) {
        if (mCurrentDevice!= null){
            mCurrentDevice.enableBulbShoot(review,exposuretime);
        }
    }

    @Override
    public void disableBulbShoot() {
        if (mCurrentDevice!= null){
            mCurrentDevice.disableBulbShoot();
        }
    }

    @Override
    public void enableVideo() {
        if (mCurrentDevice!= null){
            // Same routing as shoot. When sync is on, each non-SINGLE group member also gets
            // startLiveView before enableVideo. That device-level call does not open the UDP
            // receiver the way this class's startLiveView does.
            if (!CBProDevice.class.isInstance(mCurrentDevice) || CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode) || (!PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT)) ){
                mCurrentDevice.enableVideo();
            }
        }
        if ((PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT))){
            for (Device device:mGroupWorkDevicesList){
                if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                    device.startLiveView();
                    device.enableVideo();
                }
            }
        }
    }

    @Override
    public void disableVideo() {
        if (mCurrentDevice!= null){
            if (!CBProDevice.class.isInstance(mCurrentDevice) || CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode) || (!PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT))){
                mCurrentDevice.disableVideo();
            }
        }
        if ((PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_SHOOT))){
            for (Device device:mGroupWorkDevicesList){
                if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                    // Reverse of enableVideo: recording is stopped before live view on each group
                    // member.
                    device.disableVideo();
                    device.stopLiveView();
                }
            }
        }
    }

    @Override
    public void enableSoundTrigger(Outputmode outputMode, Framemode frameMode, long delayTime, int sensitivity, int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            // The group check is only logged. A false result does not stop the trigger from being
            // sent.
            if (!canWorkWithGroup()){
                MyLog.i("ljp","     can not work with group!!!!!!");
            }
            MyLog.i("ljp","  enableSoundTrigger:"+mCurrentDevice.mId);
            // In SINGLE mode only the current device is armed. In group modes the current device
            // is armed only through the loops, if it is a group member.
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).enableSoundTrigger(outputMode,frameMode,delayTime,sensitivity,frequency);
            }else if (mGroupWorkDevicesList != null ){
                // With the sequential cooperation flag set, each member gets its own delay,
                // computed by initSunyanTime from delayTime. Without it, every member gets the
                // same delayTime.
                if (checkNeedSunyan()){
                    initSunyanTime(delayTime);
                    for (int i=0;i<mGroupWorkDevicesList.size();i++){
                        Device device = mGroupWorkDevicesList.get(i);
                        // Each member sends the sunyanTime held in its own info. If initSunyanTime
                        // wrote nothing, that is the value left from an earlier call.
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableSoundTrigger(outputMode,frameMode, ((CBProDevice) device).mCBProDeviceInfo.sunyanTime,sensitivity,frequency);
                        }
                    }
                }else{
                    for (Device device:mGroupWorkDevicesList){
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableSoundTrigger(outputMode,frameMode,delayTime,sensitivity,frequency);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void disableSoundTrigger() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            // Disabling needs no delays, so every non-SINGLE group member is disarmed in one pass.
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).disableSoundTrigger();
            }else if (mGroupWorkDevicesList != null ){
                for (Device device:mGroupWorkDevicesList){
                    if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).disableSoundTrigger();
                    }
                }
            }
        }
    }

    @Override
    public void enableLightTrigger(long delayTime, int sensitivity, Outputmode outputMode, int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).enableLightTrigger(delayTime,sensitivity,outputMode,frequency);
            }else if (mGroupWorkDevicesList != null ){
                // Same staggered-delay logic as enableSoundTrigger, for the light trigger.
                if (checkNeedSunyan()){
                    initSunyanTime(delayTime);
                    for (int i=0;i<mGroupWorkDevicesList.size();i++){
                        Device device = mGroupWorkDevicesList.get(i);
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableLightTrigger( ((CBProDevice) device).mCBProDeviceInfo.sunyanTime,sensitivity,outputMode,frequency);
                        }
                    }
                }else{
                    for (Device device:mGroupWorkDevicesList){
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableLightTrigger(delayTime,sensitivity,outputMode,frequency);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void disableLightTrigger() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).disableLightTrigger();
            }else if (mGroupWorkDevicesList != null ){
                for (Device device:mGroupWorkDevicesList){
                    if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).disableLightTrigger();
                    }
                }
            }
        }
    }

    @Override
    public void enableLaserTrigger(long delayTime, Outputmode outputMode, int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).enableLaserTrigger(delayTime,outputMode,frequency);
            }else if (mGroupWorkDevicesList != null ){
                // Same staggered-delay logic as enableSoundTrigger, for the laser trigger.
                if (checkNeedSunyan()){
                    initSunyanTime(delayTime);
                    for (int i=0;i<mGroupWorkDevicesList.size();i++){
                        Device device = mGroupWorkDevicesList.get(i);
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableLaserTrigger(((CBProDevice) device).mCBProDeviceInfo.sunyanTime,outputMode,frequency);
                        }
                    }
                }else{
                    for (Device device:mGroupWorkDevicesList){
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).enableLaserTrigger(delayTime,outputMode,frequency);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void disableLaserTrigger() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).disableLaserTrigger();
            }else if (mGroupWorkDevicesList != null ){
                for (Device device:mGroupWorkDevicesList){
                    if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).disableLaserTrigger();
                    }
                }
            }
        }
    }

    @Override
    public void setRadioEnable(CmdStatus status, int delaytime, Outputmode outputmode, int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).setRadioEnable(status,delaytime,outputmode,frequency);
            }else if (mGroupWorkDevicesList != null ){
                // delaytime is an int, and it is widened to long for initSunyanTime. Each member's
                // long sunyanTime is cast back to int for the command, which keeps only the low 32
                // bits if the value is out of int range.
                if (checkNeedSunyan()){
                    initSunyanTime(delaytime);
                    for (int i=0;i<mGroupWorkDevicesList.size();i++){
                        Device device = mGroupWorkDevicesList.get(i);
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).setRadioEnable(status,(int) ((CBProDevice) device).mCBProDeviceInfo.sunyanTime,outputmode,frequency);
                        }
                    }
                }else{
                    for (Device device:mGroupWorkDevicesList){
                        if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).setRadioEnable(status,delaytime,outputmode,frequency);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setRadioFrequency(int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){

            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                ((CBProDevice)mCurrentDevice).setRadioFrequency(frequency);
            }else if (mGroupWorkDevicesList != null ){
                // The frequency goes to every non-SINGLE group member, not only to the current
                // device.
                for (Device device:mGroupWorkDevicesList){
                    if (device!= null && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).setRadioFrequency(frequency);
                    }
                }
            }
        }
    }

    @Override
    public void getRadioFrequency() {
        // Reading the frequency and starting the radio manually involve only the current device.
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).getRadioFrequency();
        }
    }

    @Override
    public void manualStartRadio(int frequency) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).manualStartRadio(frequency);
        }
    }

    @Override
    public void setBluetoothEnable(CmdStatus status) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).setBluetoothEnable(status);
        }
    }

    @Override
    public void enableIntervalShoot(String delayTime, String interval, int count, String duration, IntervalShootMode mode, String exposuretime, int frequency, int light, ArrayList<RampingSegmentBean> rampingSegments) {
        // Interval shooting, with its string timing fields and ramping segments, is passed
        // unchanged to the current CBPro device only.
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).enableIntervalShoot(delayTime,interval,count,duration,mode,exposuretime,frequency,light,rampingSegments);
        }
    }

    @Override
    public void disableIntervalShoot() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disableIntervalShoot();
        }
    }

    @Override
    public void enableEnvironmentSoundValue() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).enableEnvironmentSoundValue();
        }

    }

    @Override
    public void disableEnvironmentSoundValue() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disableEnvironmentSoundValue();
        }
    }

    @Override
    public void enableEnvironmentLightValue() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).enableEnvironmentLightValue();
        }

    }

    @Override
    public void disableEnvironmentLightValue() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disableEnvironmentLightValue();
        }
    }

    @Override
    public void connectCamera() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).connectCamera();
        }
    }

    @Override
    public void getLiveViewUdpInfo() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).getLiveViewUdpInfo();
        }
    }

    @Override
    public void disconnectLiveViewUpd() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disconnectLiveViewUpd();
        }
    }

    @Override
    public void getControllerState() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getControllerState();
        }
    }

    @Override
    public void getBatteryLevel() {

    }

    @Override
    public void getControllerInfo() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getControllerInfo();
        }
    }

    @Override
    public void setCameraTime() {
        if (mCurrentDevice!= null){
            mCurrentDevice.setCameraTime();
        }
    }

    @Override
    public void getShootParams() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getShootParams();
        }
    }

    @Override
    public void setShootParam(String name, String value) {
        if (mCurrentDevice!= null){
            // In group mode the value goes to every group member, SINGLE-mode members included,
            // and only when the sync-param preference is on; with it off nothing is sent. A plain,
            // cloud or SINGLE-mode current device gets the value by itself.
            if (CBProDevice.class.isInstance(mCurrentDevice) && !CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                if (mGroupWorkDevicesList != null && PreferencesUtil.getBoolean(AppContext.context, PreferencesUtil.PREFERENCE_SYNC_PARAM)){
                    for (Device device :mGroupWorkDevicesList){
                        device.setShootParam(name,value);
                    }
                }
            }else{
                mCurrentDevice.setShootParam(name,value);
            }
        }
    }

    @Override
    public void setProperty(String propname, String propvalue) {
        if (mCurrentDevice!= null){
            mCurrentDevice.setProperty(propname, propvalue);
        }
    }

    @Override
    public void getProperty(String propname) {
        if (mCurrentDevice!= null){
            mCurrentDevice.getProperty(propname);
        }
    }

    @Override
    public void setInitState(InitStatus initState, Map<String, Object> params) {
        // params is passed through unchanged; this class does not read or check it.
        if (mCurrentDevice!= null){
            mCurrentDevice.setInitState(initState, params);
        }
    }

    @Override
    public void getInitState() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getInitState();
        }
    }

    @Override
    public void getApInfo() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).getApInfo();
        }
    }

    @Override
    public void enableApSetting(String ssid, String password) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).enableApSetting(ssid,password);
        }
    }

    @Override
    public void disableApSetting() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disableApSetting();
        }
    }

    @Override
    public void bind(String key, String value,int vercode, String vername) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).bind(key,value,vercode,vername);
        }
    }

    @Override
    public void enableMcuUpdate() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).enableMcuUpdate();
        }
    }

    @Override
    public void disableMcuUpdate() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).disableMcuUpdate();
        }
    }

    @Override
    public void getMcuVersion() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).getMcuVersion();
        }
    }

    @Override
    public void restartNet() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).restartNet();
        }
    }

    @Override
    public void getModeConfig() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).getModeConfig();
        }
    }

    @Override
    public void restoreMode(CBProWorkMode workMode, String ssid) {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).restoreMode(workMode,ssid);
        }
    }

    /**
     * Lifecycle calls act on the current device only. Other devices in the list keep running.
     */
    @Override
    public void init() {
        if (mCurrentDevice!= null){
            mCurrentDevice.init();
        }
    }

    @Override
    public void start() {
        if (mCurrentDevice!= null){
            mCurrentDevice.start();
        }
    }

    @Override
    public void stop() {
        if (mCurrentDevice!= null){
            mCurrentDevice.stop();
        }
    }

    @Override
    public void reStart() {
        if (mCurrentDevice!= null && CBProDevice.class.isInstance(mCurrentDevice)){
            ((CBProDevice)mCurrentDevice).reStart();
        }
    }

    @Override
    public int getDeviceConnectState() {
        // Returns 0 when there is no current device.
        return mCurrentDevice != null ? mCurrentDevice.getDeviceConnectState() : 0;
    }

    @Override
    public void getFolders() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getFolders();
        }
    }

    @Override
    public void getStorageInfo() {
        if (mCurrentDevice!= null){
            mCurrentDevice.getStorageInfo();
        }
    }

    @Override
    public void getPhotoList(String directory, CmdStatus rawview, int start, int count) {
        if (mCurrentDevice!= null){
            // start and count are passed through unchanged, so paging is handled entirely by the
            // device.
            mCurrentDevice.getPhotoList(directory, rawview, start, count);
        }
    }

    @Override
    public void getFileList(String storagedir, int start, int count) {
        if (mCurrentDevice!= null){
            mCurrentDevice.getFileList(storagedir, start, count);
        }
    }

    @Override
    public void deletePhoto(String dirPath, String photoName, long oid) {
        if (mCurrentDevice!= null){
            mCurrentDevice.deletePhoto(dirPath, photoName, oid);
        }
    }

    public int getUploadPicDevicesCount(){
        // Counts non-SINGLE CBPro group members whatever their connection state. getUploadDevices,
        // by contrast, keeps only those with status 2.
        int count = 0;
        if (mGroupWorkDevicesList != null){
            for (int i=0;i<mGroupWorkDevicesList.size();i++){
                Device device = mGroupWorkDevicesList.get(i);
                if (device != null && CBProDevice.class.isInstance(device)){
                    if (!CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The camerainfo argument is not used. Each device instead gets its 1-based group position as
     * a string, so skipped entries still take up a number; for example, with group [A (SINGLE),
     * B], B is sent "2".
     */
    @Override
    public void uploadPicByFtp(CmdStatus value, String host, int port, String user, String password, String filedir, int count, String camerainfo) {
        if (mGroupWorkDevicesList != null && mGroupWorkDevicesList.size()>=1){
            for (int i=0;i<mGroupWorkDevicesList.size();i++){
                Device device = mGroupWorkDevicesList.get(i);
                if (device != null && CBProDevice.class.isInstance(device)){
                    if (!CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).uploadPicByFtp(value, host, port, user, password, filedir, count,""+(i+1));
                    }
                }
            }
        }
    }

    /**
     * Sends the same upload as the override and also returns the devices it was sent to, in group
     * order.
     */
    public ArrayList<CBProDevice> uploadPicByFtp(CmdStatus value, String host, int port, String user, String password, String filedir, int count ){
        ArrayList<CBProDevice> list = new ArrayList<>();
        if (mGroupWorkDevicesList != null && mGroupWorkDevicesList.size()>=1){
            for (int i=0;i<mGroupWorkDevicesList.size();i++){
                Device device = mGroupWorkDevicesList.get(i);
                if (device != null && CBProDevice.class.isInstance(device)){
                    if (!CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        ((CBProDevice)device).uploadPicByFtp(value, host, port, user, password, filedir, count,""+(i+1));
                        list.add((CBProDevice) device);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Sends no command. It keeps only non-SINGLE members with status 2, and it resets their
     * needUploadPicCount to uploadCount and their success and error counts to 0 so that progress
     * can be tallied from zero.
     */
    public ArrayList<CBProDevice> getUploadDevices(int uploadCount){
        ArrayList<CBProDevice> list = new ArrayList<>();
        if (mGroupWorkDevicesList != null && mGroupWorkDevicesList.size()>=1){
            for (int i=0;i<mGroupWorkDevicesList.size();i++){
                Device device = mGroupWorkDevicesList.get(i);
                if (device != null && CBProDevice.class.isInstance(device)){
                    if (!CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                        if (((CBProDevice)device).mCBProDeviceInfo.webSocketConnectStatus == 2){
                            ((CBProDevice)device).mCBProDeviceInfo.needUploadPicCount = uploadCount;
                            ((CBProDevice)device).mCBProDeviceInfo.uploadSuccessCount = 0;
                            ((CBProDevice)device).mCBProDeviceInfo.uploadErrorCount = 0;
                            list.add((CBProDevice) device);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the live group list itself, which is null before the first refresh.
     */
    public ArrayList<CBProDevice> getGroupWorkModeDevicesList(){
        return mGroupWorkDevicesList;
    }

    /**
     * Returns true only when the upload was sent. An unknown id, a non-CBPro device, SINGLE mode
     * or a status other than 2 all return false. The search stops at the first entry with this id.
     */
    public boolean uploadPicByFtpWithDeviceId(String deivceId , CmdStatus value, String host, int port, String user, String password, String filedir, int count ){
        if (mGroupWorkDevicesList != null && mGroupWorkDevicesList.size()>=1){
            for (int i=0;i<mGroupWorkDevicesList.size();i++){
                Device device = mGroupWorkDevicesList.get(i);
                if (device != null){
                    if (TextUtils.equals(deivceId, device.mId)){
                        if (CBProDevice.class.isInstance(device)){
                            if (!CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                                if (((CBProDevice)device).mCBProDeviceInfo.webSocketConnectStatus == 2){
                                    ((CBProDevice)device).uploadPicByFtp(value, host, port, user, password, filedir, count,""+(i+1));
                                    return true;
                                }else{
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public void removeAllCloudDevice(){
        if (mDevicesList != null && mDevicesList.size() >=1){
            // i advances only when nothing was removed, so the element that shifts into slot i is
            // checked next.
            for (int i=0;i<mDevicesList.size();){
                Device device = mDevicesList.get(i);
                if (CloudDevice.class.isInstance(device)){
                    device.stop();
                    device.removeAllListener();
                    // Compared by reference, not by id. The group queue is not refreshed here.
                    if (mCurrentDevice == device){
                        mCurrentDevice = null;
                    }
                    mDevicesList.remove(i);
                }else{
                    i++;
                }
            }
        }
    }

    public void removeAllDevice(){
        if (mDevicesList == null || mDevicesList.size() == 0){
            return;
        }
        // This first pass only notifies and stops. CBPro devices report socket state 0 before
        // their listeners are removed, so the listeners hear it. Cloud devices report -1 but are
        // not stopped and keep their listeners.
        for (int i=0;i<mDevicesList.size();i++){
            Device device = mDevicesList.get(i);
            if (CBProDevice.class.isInstance(device)){
                ((CBProDevice)device).onWebSocketState(device,0);
                device.removeAllListener();
                device.stop();
            }else if (CloudDevice.class.isInstance(device)){
                ((CloudDevice)device).onCloudConnectStateChanged(device,-1);
            }else{
                device.removeAllListener();
                device.stop();
            }
        }

        // The second pass removes every non-cloud device. For example, [C (cloud), A (CBPro), D]
        // becomes [C].
        for (int i=0;i<mDevicesList.size();){
            Device device = mDevicesList.get(i);
            if (CloudDevice.class.isInstance(device)){
                i++;
            }else{
                if (mCurrentDevice == device){
                    mCurrentDevice = null;
                }
                mDevicesList.remove(i);
            }
        }

        // The group list is emptied, not rebuilt, so it stays empty until the next refresh.
        if (mGroupWorkDevicesList != null){
            mGroupWorkDevicesList.clear();
        }
    }

    /**
     * Returns false with no current device or a non-CBPro device, and true in SINGLE mode. In group
     * modes it returns true only when the group is non-empty and no member with a cached
     * controller state reports "bulbshoot" or "video". Members with no cached state do not block.
     */
    public boolean canWorkWithGroup(){
        boolean flag = false;
        if (mCurrentDevice == null){
            flag = false;
        }else if (!CBProDevice.class.isInstance(mCurrentDevice)){
            return false;
        }else{
            if (CBProWorkMode.SINGLE.equals(((CBProDevice)mCurrentDevice).mCBProDeviceInfo.cbProWorkMode)){
                flag = true;
            }else if (mGroupWorkDevicesList != null && mGroupWorkDevicesList.size()>0){
                flag = true;
                // Returns at the first member reporting one of the two blocking states, without
                // checking the rest.
                for (Device device:mGroupWorkDevicesList){
                    if (CBProDevice.class.isInstance(device) && ((CBProDevice) device).mCBProDeviceInfo.controllerStateResult != null){
                        String status = ((CBProDevice)device).mCBProDeviceInfo.controllerStateResult.getDetail().getStatus();
                        if ("bulbshoot".equals(status) || "video".equals(status)){
                            flag = false;
                            return flag;
                        }
                    }
                }
            }else{
                flag = false;
            }
        }
        return flag;
    }



    private boolean checkNeedSunyan(){
        boolean flag = false;
        // Returns false when no cooperation record is stored. Otherwise the record's sequential
        // flag decides whether group triggers get staggered delays.
        CooperationDevice device = DbCooperationDeviceManager.INSTANCE.get();
        if (device != null){
            flag = device.isSequential();
        }
        return flag;
    }

    /**
     * Stores a sunyanTime in each non-SINGLE group device, indexed by its group position. parts
     * has one slot per group entry, so entries that are skipped still use up a slot. When
     * lastDelay is less than firstDelay, or no cooperation record exists, nothing is
     * written and each device keeps the sunyanTime it already had.
     */
    private void initSunyanTime(long basetime){
        if (mGroupWorkDevicesList != null){
            CooperationDevice camera = DbCooperationDeviceManager.INSTANCE.get();
            if (camera != null){
                int firstDelay = camera.getDelay();
                int lastDelay = camera.getLastDelay();
                if (lastDelay >=firstDelay){
                    // Example: basetime 1000, delay 0, last delay 300 and a group of 4 give parts
                    // [1000, 1100, 1200, 1300]. The delays follow group order, so the first member
                    // gets the base plus the first delay.
                    long[] parts = this.getSteps(basetime,firstDelay,lastDelay,mGroupWorkDevicesList.size());
                    for (int i=0;i<mGroupWorkDevicesList.size();i++){
                        Device device = mGroupWorkDevicesList.get(i);
                        if (device != null  && CBProDevice.class.isInstance(device) && !CBProWorkMode.SINGLE.equals(((CBProDevice)device).mCBProDeviceInfo.cbProWorkMode)){
                            ((CBProDevice)device).mCBProDeviceInfo.sunyanTime = parts[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前设备的顺延时间
     * @return
     */
    public long getCurrentDeviceSunyanTime(){
        // Finds the entry by id and returns its sunyanTime. It returns 0 with no current device, a
        // non-CBPro current device, or a current device that is no longer in the list.
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)){
            for (Device device:mDevicesList){
                if (mCurrentDevice.mId.equals(device.mId)){
                    return ((CBProDevice)device).mCBProDeviceInfo.sunyanTime;
                }
            }
        }
        return 0;
    }

    /**
     * length must be at least 1, because parts[0] is written unconditionally. Example: base 1000,
     * first 0, last 100, length 4 gives a step of 33.33 and parts [1000, 1033, 1067, 1100]. The
     * middle entries are rounded in float arithmetic, so above 16777216 they lose precision, while
     * the first and last entries are exact long sums.
     */
    public long[] getSteps(long baseTime, int first, int last, int length) {
        long[] parts = new long[length];
        parts[0] = baseTime + (long) first;
        //多于1台相机时，中间的延迟值在首尾之间平均分配
        if (length > 1) {
            parts[parts.length - 1] = baseTime + (long) last;
            float step = ((float) last - first) / (float) (length - 1);
            // With length 2 this loop does not run, and only the two end values are set.
            for (int i = 1; i < parts.length - 1; i++) {
                parts[i] = Math.round((float) baseTime + first + i * step);
            }
        }
        return parts;
    }

    public void refreshGroupWorkDeviceQueue(){
        MyLog.i("ljp","     refreshGroupWorkDeviceQueue!!!!!");
        // The saved sequence is a list of device ids. Its order sets the order of the group queue.
        ArrayList<String> cameraList = DbGroupSettingManager.INSTANCE.getSequence();
        refreshGroupWorkDeviceQueue(cameraList);
    }

    public void refreshGroupWorkDeviceQueue(ArrayList<String> cameraList){
        MyLog.i("ljp","     refreshGroupWorkDeviceQueue  "+cameraList);
        if (mGroupWorkDevicesList == null ){
            mGroupWorkDevicesList = new ArrayList<>();
        }
        // Cleared on every call, so a device whose id leaves the sequence drops out of the group
        // at the next refresh.
        mGroupWorkDevicesList.clear();
        if (cameraList != null && cameraList.size() >= 1){
            if (mDevicesList != null && mDevicesList.size()>=1){
                // With one device there is nothing to reorder; it joins the group only if it is a
                // CBProDevice listed in the sequence.
                if (mDevicesList.size()==1){
                    if (cameraList.contains(mDevicesList.get(0).mId) && CBProDevice.class.isInstance(mDevicesList.get(0))){
                        mGroupWorkDevicesList.add((CBProDevice) mDevicesList.get(0));
                    }
                }else{
                    int length = mDevicesList.size();
                    int i = 0;
                    // Reorders mDevicesList in place against the saved sequence. A group member
                    // whose sequence position differs from its list index is swapped with a later
                    // group member that ranks ahead of it in cameraList; the scan then goes on with
                    // the device now at i, so slot i ends with the member that ranks first among
                    // the rest and each device stays in the list once. A device not in the
                    // sequence is moved to the tail, length shrinks so the tail is not visited
                    // again, and i does not advance. The loop stops one short of the end because
                    // the last slot has nothing after it to swap with.
                    while (i<length-1){
                        Device out = mDevicesList.get(i);
                        if(cameraList.contains(out.mId)){
                            int outIndex = cameraList.indexOf(out.mId);
                            if(outIndex!=i){
                                // After each swap, out and outIndex follow the new occupant of
                                // slot i. Trace: sequence [B, C, A] with list [A, X, C, B] ends as
                                // [B, C, A, X].
                                for(int j=i+1;j<length;j++){
                                    Device insideI = mDevicesList.get(j);
                                    if(cameraList.contains(insideI.mId)){
                                        int insideIndex = cameraList.indexOf(insideI.mId);
                                        if(outIndex>insideIndex){
                                            // Removing and re-inserting at i briefly leaves
                                            // insideI in both i and j; the remove at j then drops
                                            // the second copy before out is put there.
                                            mDevicesList.remove(i);
                                            mDevicesList.add(i,insideI);
                                            mDevicesList.remove(j);
                                            mDevicesList.add(j,out);
                                            out = insideI;
                                            outIndex = insideIndex;
                                        }
                                    }
                                }
                            }
                            i++;
                        }else{
                            //不在分组中的设备移到末尾，当前位置不前进
                            mDevicesList.remove(i);
                            mDevicesList.add(out);
                            length--;
                        }
                    }

                    // The group takes devices in the reordered list order. Sequence ids with no
                    // matching device are simply left out.
                    for (Device device:mDevicesList){
                        if (cameraList.contains(device.mId) && CBProDevice.class.isInstance(device)){
                            mGroupWorkDevicesList.add((CBProDevice) device);
                        }
                    }

                    // These two loops only log the resulting orders.
                    for (Device device:mDevicesList){
                        MyLog.i("ljp","     deviceslist:"+device.mId);
                    }
                    for (CBProDevice device:mGroupWorkDevicesList){
                        MyLog.i("ljp","     mGroupWorkDevicesList:"+device.mId);
                    }
                }
            }
        }
    }

    public String getCurrentDeviceIp(){
        // Returns an empty string rather than null when there is no current device.
        return mCurrentDevice == null ? "":mCurrentDevice.mIp;
    }



    public void updateSocketStateWhileHttpHasResponse(String ip){
        // An empty ip returns at once.
        if (TextUtils.isEmpty(ip)){
            return;
        }
        if (mDevicesList != null && mDevicesList.size()>0){
            for (int i=0;i<mDevicesList.size();i++){
                Device device = mDevicesList.get(i);
                if (!TextUtils.isEmpty(device.mIp)){
                    // There is no break, so every CBPro device with this ip is updated.
                    if (device.mIp.equals(ip)){
                        if (CBProDevice.class.isInstance(device)) {
                            ((CBProDevice) device).updateSocketStateWhileHttpHasResponse();
                            if (((CBProDevice) device).mCBProDeviceInfo != null && ((CBProDevice) device).mCBProDeviceInfo.controllerStateResult != null){
                            }
                        }
                    }
                }
            }

        }
    }

    public void updateControllerStateWhileHasDownloadTask(String state){
        // Only a CBPro current device is updated; for cloud or plain devices, or with none,
        // nothing happens. The socket state is updated in every such case. The status is
        // overwritten and sent back through the device's own controller-state callback only when a
        // cached controller state exists, so listeners receive it as a new report.
        if (mCurrentDevice != null && CBProDevice.class.isInstance(mCurrentDevice)) {
            ((CBProDevice) mCurrentDevice).updateSocketStateWhileHttpHasResponse();
            //状态机状态改变也需要通知
            if (((CBProDevice) mCurrentDevice).mCBProDeviceInfo != null && ((CBProDevice) mCurrentDevice).mCBProDeviceInfo.controllerStateResult != null){
                ((CBProDevice) mCurrentDevice).mCBProDeviceInfo.controllerStateResult.setStatus(state);
                MyLog.i("ljp","    has pic download tast set status to "+state);
                ((CBProDevice)mCurrentDevice).onGetControllerStateResult(mCurrentDevice, ((CBProDevice) mCurrentDevice).mCBProDeviceInfo.controllerStateResult);
            }
        }
    }



    public void setInitStateListener(DeviceConfigListener.InitStateListener initStateListener){
        if (mCurrentDevice!= null){
            mCurrentDevice.setInitStateListener(initStateListener);
        }
    }

    /**
     * Cloud configuration and state listeners go only to a CloudDevice that is current.
     */
    public void setCloudConfigListener(DeviceConfigListener.CloudConfigListener cloudConfigListener){
        if (mCurrentDevice!= null && CloudDevice. class.isInstance((mCurrentDevice))){
            ((CloudDevice)mCurrentDevice).setCloudConfigListener(cloudConfigListener);
        }
    }

    public void setmCloudStateListener(DeviceConfigListener.CloudStateListener listener){
        if (mCurrentDevice!= null && CloudDevice.class.isInstance(mCurrentDevice)){
            ((CloudDevice)mCurrentDevice).setmCloudStateListener(listener);
        }
    }

    public ArrayList<CloudDevice> getCloudDevices(){
        // A new list on each call. Removing items from it does not change the registry.
        ArrayList<CloudDevice> result = new ArrayList<>();
        if (mDevicesList != null && mDevicesList.size()>=1){
            for (Device device:mDevicesList){
                if (CloudDevice.class.isInstance(device)){
                    result.add((CloudDevice)device);
                }
            }
        }
        return result;
    }

    public PhotoItem parsePhotoItemFromPushbackResult(PushBackResult pushBackResult){
        PhotoItem photoItem = new PhotoItem();

        // The image id is built by PhotoManager.generateMD5Name from the file name taken from the
        // review URL, together with the file size. Local lookups below use that id as the file
        // name.
        String name = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(pushBackResult.getReviewurl()), pushBackResult.getFilesize());
        photoItem.setImageId(name);
        photoItem.setDownloadUrl(pushBackResult.getReviewurl());
        photoItem.setThumbUrl(pushBackResult.getThumburl());
        photoItem.setFlieSize(pushBackResult.getFilesize());
        photoItem.setPhotoOrgiName(pushBackResult.getFilename());

        String orgiPath = PhotoManager.JOOPIC_ALBUM_DIR_ORGI + name;
        File localExistFile = new File(orgiPath);
        // The local file is checked in the original-image folder. When it exists the item is
        // marked downloaded with status 2, whatever the pushback result says.
        if (localExistFile.exists()){
            photoItem.setLocalExist(true);

            boolean modified = PhotoManager.getPhotoEditStatus(name);
            photoItem.setModified(modified);
            photoItem.setDownloadStatus(2);
            photoItem.setDownLoaded(true);
            if (modified){
                photoItem.setEditStatus(modified? 1:0);

                PhotoItem selvetroPhotoItem = PhotoManager.getSelvetroPhotoitemViaName(name);
                //本机存的，一定是磁盘
                photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+ photoItem.getImageId());
                photoItem.setPhotoNor(selvetroPhotoItem.getPhotoNor().replaceFirst("file://",""));
                photoItem.setPhotoThumb(selvetroPhotoItem.getPhotoThumb().replaceFirst("file://",""));
            }else{
                // An unedited local photo uses the standard original, picture and thumbnail
                // folders, each with the same name.
                photoItem.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+ name);
                photoItem.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + name);
                photoItem.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + name);
            }

        }else{
            photoItem.setLocalExist(false);

            // With no local copy, the status is 0 and the downloaded flag is taken from the
            // pushback result.
            photoItem.setDownloadStatus(0);
            photoItem.setDownLoaded(pushBackResult.isDownloaded());

        }
        return photoItem;
    }

}
