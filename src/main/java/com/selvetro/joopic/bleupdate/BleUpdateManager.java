/*
 * Runs a firmware update over Bluetooth LE to a device's MCU as a singleton state machine.
 * update() clears state and asks DeviceManager to put the MCU into update mode. When the MCU
 * reports update mode, scanning starts five seconds later; the first device named "DfuTarg" is
 * connected through DFUManager. When its DFU service is found, a hex image is opened from a
 * download folder or a raw resource and streamed, with progress, completion and errors forwarded
 * to registered OnBleUpdateListener objects. The boolean flags gate each stage so repeated
 * callbacks start it only once.
 */
package com.selvetro.joopic.bleupdate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.search.SearchResult;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.manager.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class BleUpdateManager {
    private String tag=BleUpdateManager.class.getSimpleName();
    private BluetoothDevice mDevice;
    private DFUServiceParser mDFUServiceParser;
    private DFUManager mDFUManager;
    private DFMListener mCallbacks;

    /**
     * Values for fileSource; uploadFile treats DOWNLOAD as the firmware folder and any other value
     * as the bundled raw resource.
     */
    public static final int DOWNLOAD=0;
    public static final int RESOURCE=1;

    /**
     * Set only by onFileTransferCompleted; a disconnect while it is still false is reported as a
     * failed transfer.
     */
    private boolean isFileTransferCompleted=false;
    /**
     * Latches on the first "DfuTarg" match so later scan results cannot start a second connection;
     * only reset() clears it.
     */
    private boolean isInBleCallback=false;
    private boolean isInMcuCallback=false;
    private boolean isDFUServiceFound;
    private boolean isDeviceConnected;
    /**
     * Defaults to 0, so without setFileSource the image comes from the download folder.
     */
    private int fileSource;

    private ArrayList<OnBleUpdateListener> mListeners;
    private Handler mHandler;
    private OnBleListener mBleListener;

    private static class InstanceHolder{
        private static BleUpdateManager sManager=new BleUpdateManager();
    }

    public static BleUpdateManager getInstance(){
        return InstanceHolder.sManager;
    }

    private BleUpdateManager(){
        // The no-argument Handler binds to the looper of whichever thread first calls
        // getInstance(), so the delayed scan in onMcuUpdateOn runs on that thread.
        mHandler=new Handler();
        mListeners=new ArrayList<>();
        mBleListener=new OnBleListener();
        mDFUServiceParser=DFUServiceParser.getDFUParser();
        mDFUManager=DFUManager.getDFUManager();
        mCallbacks=new DFMListener();
        // Registered once for the singleton's lifetime; every DFU event arrives in DFMListener.
        mDFUManager.setGattCallbacks(mCallbacks);
    }

    public void setFileSource(int fileSource){
        this.fileSource=fileSource;
    }

    private void enableMcuUpdate(){
        Log.e(tag,"enableMcuUpdate--------------------------");
        DeviceManager.getInstance().enableMcuUpdate();
        DeviceManager.getInstance().setmMcuUpdateListener(mMcuUpdateListener);
    }

    /**
     * Entry point: reset() must run first so flags and any earlier GATT connection from a previous
     * attempt do not block or disturb the new one.
     */
    public void update(){
        reset();
        enableMcuUpdate();
    }

    private void uploadFile(){
        if(fileSource==DOWNLOAD){
            uploadFromDownload();
        }else{
            uploadFromResource();
        }
    }

    /**
     * Nothing is opened unless onDFUServiceFound has already set isDFUServiceFound;
     * enableNotification follows openFile so the image is loaded before the transfer is started.
     */
    private void uploadFromResource(){
        if(isDFUServiceFound) {
            Log.e(tag,"reading hex file from resource files");
            InputStream hexStream = AppContext.context.getResources().openRawResource(R.raw.joopic_mcu_file);
            mDFUManager.openFile(hexStream);
            mDFUManager.enableNotification();
        }else{
            Log.e(tag,"DFU device is not connected with phone");
        }
    }

    private void uploadFromDownload(){
        if(isDFUServiceFound) {
            try {
                File file = new File(UpdateManager.CHIPWARE_PATH);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files.length > 0) {
                        // Takes whichever entry listFiles returns first; File.listFiles does not
                        // specify an order, so the folder is expected to hold a single image.
                        File hexFile = files[0];
                        InputStream hexStream = new FileInputStream(hexFile);
                        mDFUManager.openFile(hexStream);
                        mDFUManager.enableNotification();
                    } else {
                        Log.e(tag, "固件文件不存在！");
                    }
                } else {
                    Log.e(tag, "固件目录不存在！");
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
                Log.e(tag, e.toString());
            }
        }else{
            Log.e(tag,"DFU device is not connected with phone");
        }
    }

    /**
     * Leaves isDeviceConnected, fileSource and the listener list untouched; the file and GATT
     * connection are closed before status is reset.
     */
    private void reset(){
        isInBleCallback=false;
        isInMcuCallback=false;
        isFileTransferCompleted=false;
        mDevice=null;
        isDFUServiceFound=false;
        mDFUManager.closeFile();
        mDFUManager.closeBluetoothGatt();
        mDFUManager.resetStatus();
    }

    /**
     * The message and type are ignored here; a system reset is sent only while the device is still
     * flagged as connected.
     */
    private void dealWithError(String message,int type){
        if(isDeviceConnected){
            mDFUManager.systemReset();
        }
    }

    private DeviceConfigListener.OnMcuUpdateListener mMcuUpdateListener=new DeviceConfigListener.OnMcuUpdateListener() {
        @Override
        public void onMcuUpdateOn(Device device) {
            // Guards against repeated MCU notifications; only the first after update() schedules a
            // scan.
            if(isInMcuCallback){
                return;
            }
            isInMcuCallback=true;
            Log.e(tag,"蓝牙固件升级功能开启");
            // Scanning starts 5000 ms after the MCU reports update mode, and the BLE listener is
            // attached at that moment rather than earlier.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager2.getInstance().addBleListener(mBleListener);
                    BleManager2.getInstance().scanLeDevice(true);
                    Log.e(tag,"开始扫描蓝牙设备...");
                }
            },5000);
        }

        @Override
        public void onMcuUpdateOff(Device device) {

        }

        @Override
        public void onGetMcuVersionResult(Device device, McuVersionResult result) {

        }

        @Override
        public void onMcuExitUpdate(Device device) {

        }

        @Override
        public void onMcuStandBy(Device device) {

        }
    };

    private class OnBleListener implements BleManager2.OnBleListener{

        @Override
        public void onBleDeviceDiscovered(SearchResult device) {
            if(device!=null){
                // mDevice is overwritten by every discovered device, matching or not, until a
                // "DfuTarg" match triggers the connection.
                mDevice=device.device;
                if(mDevice!=null) {
                    if(TextUtils.equals(device.getName(),"DfuTarg")&&!isInBleCallback){
                        isInBleCallback=true;
                        // Scanning stops before connect so no further results arrive while the
                        // GATT link is set up.
                        BleManager2.getInstance().scanLeDevice(false);
                        mDFUManager.connect(AppContext.context,mDevice);
                    }
                }
            }
        }

        @Override
        public void onRefreshBleList(ArrayList<SearchResult> bleDevices) {

        }

        @Override
        public void onBleConnectStatus(int status) {

        }
    }

    /**
     * Alternative scan path using raw advertisement data: unlike OnBleListener it connects only if
     * DFUServiceParser accepts the record, but it sets isInBleCallback first, so a rejected or
     * unparsable "DfuTarg" still blocks later matches until reset().
     */
    private class LeScan implements BluetoothAdapter.LeScanCallback{

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e(tag,"扫描到设备:"+(device!=null?device.getName():"null!"));
            if(device!=null){
                if(TextUtils.equals(device.getName(),"DfuTarg")&&!isInBleCallback){
                    isInBleCallback=true;
                    try {
                        mDFUServiceParser.decodeDFUAdvData(scanRecord);
                        if(mDFUServiceParser.isValidDFUSensor()) {
                            DFUManager.logE(tag,"Device scanned address: " + device.getAddress()+" name: "+device.getName()+" RSSI: "+rssi);
                            mDevice = device;
                            mDFUManager.connect(AppContext.context,mDevice);
                        }else{
                            DFUManager.logE(tag,"Not DFU device!");
                        }
                    }catch (Exception e1){
                        DFUManager.logE(tag,""+e1.toString());
                    }
                }
             }else{
                Log.e(tag,"device is null!!!!!!!");
            }
        }
    }

    private class DFMListener implements DFUManagerCallbacks{

        @Override
        public void onDeviceConnected() {
            isDeviceConnected=true;
            Log.e(tag,"onDeviceConnected");
        }

        @Override
        public void onDFUServiceFound() {
            isDFUServiceFound=true;
            Log.e(tag,"onDFUServiceFound");
            uploadFile();
        }

        @Override
        public void onDeviceDisconnected() {
            Log.e(tag,"onDeviceDisconnected");
            // Disconnecting before completion is turned into an error; onError runs while
            // isDeviceConnected is still true, so dealWithError sends the system reset before the
            // flag is cleared below.
            if(!isFileTransferCompleted){
                onError("file transfer failed",0);
            }
            isDeviceConnected=false;
        }

        @Override
        public void onFileTransferStarted() {
            Log.e(tag,"onFileTransferStarted");
            for(int i=0;i<mListeners.size();i++){
                mListeners.get(i).onFileTransferStarted();
            }
        }

        @Override
        public void onFileTranfering(long sizeTransfered) {
            // Multiplies in long before dividing so the product cannot overflow int and small
            // counts are not truncated first; for example 512 of 2048 bytes gives 512*100/2048 =
            // 25.
            int progress=(int)(sizeTransfered*100L/mDFUManager.getFileSize());
            Log.e(tag,"onFileTranfering--->file transferred:"+sizeTransfered+";progress:"+progress);
            for(int i=0;i<mListeners.size();i++){
                mListeners.get(i).onFileTranfering(sizeTransfered,progress);
            }
        }

        @Override
        public void onFileTransferCompleted() {
            isFileTransferCompleted=true;
            Log.e(tag,"onFileTransferCompleted");
            for(int i=0;i<mListeners.size();i++){
                mListeners.get(i).onFileTransferCompleted();
            }
        }

        @Override
        public void onFileTransferValidation() {
            Log.e(tag,"onFileTransferValidation");
        }

        @Override
        public void onError(String message, int errorType) {
            Log.e(tag,"onError--->"+message+";"+errorType);
            // Listeners are notified before the device reset is requested.
            for(int i=0;i<mListeners.size();i++){
                mListeners.get(i).onError(message,errorType);
            }
            dealWithError(message,errorType);
        }
    }

    /**
     * Null listeners and ones already registered are ignored, so each listener is notified once
     * per event.
     */
    public void addOnBleUpdateListener(OnBleUpdateListener listener){
        if(listener!=null){
            if(!mListeners.contains(listener)){
                mListeners.add(listener);
            }
        }
    }

    /**
     * Only detaches the scan listener; the MCU listener, GATT connection and registered update
     * listeners are left as they are.
     */
    public void finish(){
        BleManager2.getInstance().removeBleListener(mBleListener);
    }

    public void removeOnBleUpdateListener(OnBleUpdateListener listener){
        mListeners.remove(listener);
    }

    /**
     * Callbacks forwarded from DFMListener; progress in onFileTranfering is a whole percentage
     * from 0 to 100 computed from the transferred byte count.
     */
    public interface OnBleUpdateListener{
        void onFileTransferStarted();
        void onFileTranfering(long sizeTransfered,int progress);
        void onFileTransferCompleted();
        void onError(String message,int errorType);
    }
}
