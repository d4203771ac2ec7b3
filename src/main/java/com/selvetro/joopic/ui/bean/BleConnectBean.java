/*
 * Runs one command exchange with a Bluetooth LE device over GATT and reports progress through
 * OnGattListener. connect splits the command's JSON into 19-character packets, opens GATT and
 * schedules a 50-second timeout. The callbacks then discover services, write a length header,
 * write each packet as the previous write completes, enable notifications and gather the reply. A
 * complete reply is cut to its outermost braces, parsed into hwInfo or bindBean by its cmd,
 * delivered, and followed by onFinish. Both onFinish and the timeout post a final status and
 * disconnect; currentStatus is the shared state each step updates.
 */
package com.selvetro.joopic.ui.bean;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.BleManager3;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 单个蓝牙连接对象
 */

public class BleConnectBean {

    private String address;
    private String name;
    private BluetoothGatt gatt;
    /**
     * A single callback object per bean, so every GATT event for this connection updates this
     * bean's state.
     */
    private MBluetoothGattCallback mGattCallback = new MBluetoothGattCallback();
    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

    /** 分包指令数组 */
    private String[] cmdStrings;
    /** 当前命令索引位置 */
    private int currentCmdPosition = 0;

    /** 包长度 */
    public final static int PACKET_LENGTH = 19;

    /** 通知配置描述符 */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Filled only when a reply with cmd hwinfo parses; it stays null otherwise.
     */
    private HwInfoBean hwInfo;

    /** 当前传输的命令的状态 默认值为DIVIDER 没实际意义，是为了区分传给小侠的命令的状态*/
    private AtomicInteger currentStatus = new AtomicInteger(DIVIDER);

    /**
     * Status codes kept in currentStatus. Only the connection start, the failure and finish paths,
     * the timeout and bad-format replies post a code to the listener; the other codes just record
     * progress.
     */
    public static final int GATT_CON_SUCCESS = 98;//连接gatt成功
    public static final int GATT_SERVICE_DISC_SUCCESS = 97;//发现服务成功
    public static final int GATT_WRITE_SUCCESS = 96;//特征写入成功
    public static final int WRITE_DESCRIPTOR_SUCCESS = 95;//写通知成功
    public static final int GATT_RECEIVE_DATA = 94;//接收特征返回
    public static final int BEGIN_GATT_CON = 99;//开始连接
    public static final int GATT_CON_FAIL = 102;//gatt连接失败
    public static final int GATT_SERVICE_DISC_FAIL = 103;//发现服务失败
    public static final int GATT_WRITE_FAIL = 104;//写入特征失败
    public static final int WRITE_DESCRIPTOR_FAIL = 105;//写描述失败
    public static final int BLE_MSG_BAD_FORMAT = 106;//消息格式不正确
    public static final int GATT_CON_CANCELLED = 107;//连接被取消
    public static final int TASK_SUCCESS = 108;//连接成功
    public static final int DIVIDER = 100;
    public static final int STOP_GATT_CON = 101;//超时停止连接

    /** 返回结果 */
    private String resultInfo = "";
    /**
     * Gathers notification bytes across callbacks into one reply; nothing in the class clears it,
     * so each bean handles one reply.
     */
    private ByteArrayOutputStream mResultBytes = new ByteArrayOutputStream();

    /** 任务是否被取消标识 */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);

    /**
     * A one-thread scheduler created for each connection attempt, used only to run the timeout
     * task.
     */
    private ScheduledThreadPoolExecutor mExecutor;
    private BleCmdBean cmdBean;
    private OnGattListener listener;
    /**
     * The timeout task; onFinish cancels it and sets it to null, so a finished exchange does not
     * also report STOP_GATT_CON.
     */
    private FutureTask<String> futureTask;
    /**
     * Starts as the request's cmd and is replaced by the reply's cmd once a reply parses.
     */
    private String currentCmd;//当前命令

    public String getName() {
        return name;
    }

    public HwInfoBean getHwInfo() {
        return hwInfo;
    }

    private void setHwInfo(HwInfoBean hwInfo) {
        this.hwInfo = hwInfo;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    private void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public BleCmdBean getCmdBean() {
        return cmdBean;
    }

    public void setCmdBean(BleCmdBean cmdBean) {
        this.cmdBean = cmdBean;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public String getAddress() {
        return address;
    }

    public int getCurrentStatus() {
        return currentStatus.get();
    }

    public FutureTask<String> getFutureTask() {
        return futureTask;
    }

    private void setCurrentStatus(int code) {
        this.currentStatus.set(code);
    }

    /** 以设备地址判断是否为同一连接对象 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleConnectBean that = (BleConnectBean) o;
        return address != null ? address.equals(that.address) : that.address == null;
    }

    /**
     * AppContext.context must be set before construction. The adapter is fetched once here, and no
     * connection opens until connect is called.
     */
    public BleConnectBean( @NonNull String address, @NonNull BleCmdBean cmdBean) {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        this.address = address;
        this.cmdBean = cmdBean;
        this.currentCmd = cmdBean.getCmd();
    }

    public boolean connect() {
        //如果蓝牙未打开，就向上回调，不使用当前连接对象了
        if (!BleManager3.isBlueToothOpen()) {
            // Posts status 735 to the listener and returns false; no GATT work starts.
            setCurrentStatus(735);
            postBleStatus();
            log.e("reconstruct-->蓝牙未打开!!!!");
            return false;
        }
        if (this.cmdBean == null) {
            log.e("reconstruct-->connect 传入的数据为空...");
            return false;
        }
        // The JSON is split now, and onServicesDiscovered serializes cmdBean again to build the
        // header. cmdBean must not change between the two, or the header length will not match the
        // packets.
        cmdStrings = handleCmd(cmdBean.toString());
        return this.connectBleDevice(address);
    }

    /** 向上回调蓝牙状态 */
    private void postBleStatus() {
        if (listener != null) {
            listener.onBleStatus(this);
        }else {
            log.e("listener--->null!!!"+currentStatus.get());
        }
    }

    /**
     * Sets the flag that is checked before connectGatt and finishes at once; if a connection is
     * already open, onFinish posts GATT_CON_CANCELLED and disconnects it.
     */
    public void cancelTask() {
        mCancelled.set(true);
        onFinish(GATT_CON_CANCELLED);
    }



    private boolean connectBleDevice(String address) {
        if (mBluetoothAdapter == null || address == null) {
            log.e("reconstruct-->BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            log.e("reconstruct-->Device not found, unable to connect.");
            return false;
        }
        name = device.getName();

        // A cancel that arrives before this point stops the attempt without opening GATT or
        // scheduling the timeout.
        if (mCancelled.get()) {
            log.e("任务被取消...");
            return false;
        }
        /* We want to directly connect to the device, so we are setting the autoConnect
         * parameter to false. */
        gatt = device.connectGatt(AppContext.context, false, mGattCallback);
        // The timeout is scheduled only after connectGatt, so each earlier return false leaves no
        // executor to shut down.
        mExecutor = new ScheduledThreadPoolExecutor(1);
        futureTask = new FutureTask<>(new MyTask());
        // Runs MyTask once, TIME_OUT seconds from now, unless onFinish cancels it first.
        mExecutor.schedule(futureTask, TIME_OUT, TimeUnit.SECONDS);
        setCurrentStatus(BEGIN_GATT_CON);
        postBleStatus();
        log.e("reconstruct-->Trying to create a new connection.");

        return true;
    }

    /**
     * Seconds, counted from the connectGatt call, before the whole exchange is abandoned.
     */
    static final int TIME_OUT = 50;

    /** 超时任务：断开连接并回调超时状态 */
    private class MyTask implements Callable<String> {
        @Override
        public String call() throws Exception {
            // Unlike onFinish, this leaves the listener set.
            mExecutor.shutdown();
            // disconnect only posts work to the UI thread, so the status below can reach the
            // listener before the link is closed.
            disconnect();
            currentStatus.set(STOP_GATT_CON);
            log.e("my task ...");
            postBleStatus();
            return null;
        }
    }

    /**
     * Cuts the command into PACKET_LENGTH-character pieces and pads the last one with '$'. A
     * 40-character command gives cmdLen 3 and gets 17 '$', for 57 characters. If the length is
     * already a multiple of 19, the loop still appends 19 '$', but cmdLen does not count that
     * block, so it is never sent.
     */
    private String[] handleCmd(String cmd) {
        if ( cmd == null || cmd.length() == 0 ) return null;
        int len = cmd.length();
        int cmdLen = len / PACKET_LENGTH;
        boolean bool = len % PACKET_LENGTH  != 0;
        cmdLen = (bool)?(cmdLen + 1):cmdLen;

        /*包不够,补齐*/
        for (int i = 0; i < PACKET_LENGTH  - len%PACKET_LENGTH ; i++) {
            cmd += "$";
        }

        int length = cmd.length();
        if (length % PACKET_LENGTH != 0) {
            log.e("reconstruct-->cmd 命令长度错误了....");
            return null;
        }

        String[] cmds = new String[cmdLen];
        for (int i = 0; i < cmdLen; i++) {
            String mCmd = cmd.substring(i * PACKET_LENGTH, i * PACKET_LENGTH + PACKET_LENGTH);
            cmds[i] = mCmd;
        }
        return cmds;
    }

    /**
     * Passing null, as onFinish does, stops all further status and reply callbacks from this bean.
     */
    public void setOnGattListener(OnGattListener listener) {
        log.e("setOnGattListener--->listener");
        this.listener = listener;
    }

    /**
     * Disconnects an existing connection
     */
    private void disconnect() {
        log.e("reconstruct-->断开连接!!!-->"+(name!=null?name:"未知设备"));
        // The close runs on the UI thread through CommonUtils, so it happens after this method
        // returns.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disconnectBleDevice();
            }
        });
    }

    private void disconnectBleDevice() {
        // When Bluetooth is off, gatt is neither closed nor cleared.
        if (gatt == null || !BleManager3.isBlueToothOpen()) {
            return;
        }
        gatt.disconnect();
        // close after disconnect releases the client, and setting gatt to null makes repeated
        // disconnect calls do nothing.
        gatt.close();
        gatt = null;
    }

    /** BluetoothGattCallback */
    public class MBluetoothGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange ( BluetoothGatt gatt, int status, int newState ) {
            log.e("status:" + status + " newState:" + newState);
            // Only the connected and disconnected states are handled; every STATE_DISCONNECTED
            // report goes to onFinish(GATT_CON_FAIL), whatever the status argument.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setCurrentStatus(GATT_CON_SUCCESS);
                log.e("reconstruct-->gatt 连接成功...");
                // If discoverServices returns false, only a log line follows, and nothing else
                // moves the exchange forward until the timeout.
                if (gatt.discoverServices()) {//-> onServicesDiscovered
                    log.e("Attempting to start service discovery successfully.");
                }else {
                    log.e("Attempting to start service discovery failed.");
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                log.e("reconstruct-->gatt连接失败...");
                onFinish(GATT_CON_FAIL);
            }
        }

        @Override
        public void onServicesDiscovered ( BluetoothGatt gatt, int status ) {
            log.e("reconstruct-->发现服务:" + (status == BluetoothGatt.GATT_SUCCESS ? "成功!" : "失败!") + ";" + gatt.getDevice().getName());
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setCurrentStatus(GATT_SERVICE_DISC_SUCCESS);
                //向特征写入
                String firstOrder = getFirstOrder(getCmdBean().toString());
                // The header is sent first; when its write completes, onCharacteristicWrite sends
                // cmdStrings[0], so the device gets length:N before any JSON packet.
                writeCharacterString(gatt, firstOrder);
            } else {
                onFinish(GATT_SERVICE_DISC_FAIL);
            }
        }

        @Override
        public void onCharacteristicWrite ( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {
            log.e("reconstruct-->特征写入:" + ((status == BluetoothGatt.GATT_SUCCESS) ? "成功," : "失败,") + ";设备:"
                    + gatt.getDevice().getName()+";写入内容为:"+new String(characteristic.getValue()));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setCurrentStatus(GATT_WRITE_SUCCESS);
                if (cmdStrings != null) {
                    // The position counts packets already sent. With 3 packets, the header's
                    // completion sends index 0, and the writes of 0, 1 and 2 lead to sending 1, 2
                    // and then the notification descriptor.
                    if ( currentCmdPosition > cmdStrings.length - 1) {
                        BluetoothGattDescriptor descriptor = getNotificationDescriptor(gatt);
                        writeCharacterDescriptor(gatt, descriptor);
                    } else {
                        String mString = cmdStrings[currentCmdPosition];
                        writeCharacterString(gatt, mString);
                        // Advanced after the write call, so the next completed write picks the
                        // following packet; nothing resets it, so one bean runs one exchange.
                        currentCmdPosition += 1;
                    }
                }else {
                    log.e("55555555555555555555");
                }
            }else {
                onFinish(GATT_WRITE_FAIL);
            }
        }

        @Override
        public void onDescriptorWrite ( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status ) {
            log.e("reconstruct-->onDescriptorWrite-->" + (status == BluetoothGatt.GATT_SUCCESS ? "成功" : "失败") + ";" + gatt.getDevice().getName());
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onFinish(WRITE_DESCRIPTOR_FAIL);
            } else {//写通知描述成功才能收到特征回调
                setCurrentStatus(WRITE_DESCRIPTOR_SUCCESS);
            }
        }

        @Override
        public void onCharacteristicChanged ( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic ) {
            setCurrentStatus(GATT_RECEIVE_DATA);

            byte[] value = characteristic.getValue();
            // Keeps at most PACKET_LENGTH bytes from each notification.
            if (value != null) {
                mResultBytes.write(value, 0, Math.min(value.length, PACKET_LENGTH));
            }
            // Decodes the whole buffer each time, so resultInfo holds everything received so far,
            // header included.
            String mRetInfo = new String(mResultBytes.toByteArray());
            log.e("从小侠获取的信息：" + mRetInfo);
            setResultInfo(mRetInfo);

            log.e("reconstruct-->" + mRetInfo + ";-->" + gatt.getDevice().getName());

            // A reply may start with a header "length:N$..." padded to 19 chars; 7 is the length
            // of "length:", so N runs from index 7 up to the first '$'. The reply is complete once
            // the header plus N bytes have arrived, e.g. length:40 waits for 59 bytes.
            int totalLength = -1;
            int lengthEnd = mRetInfo.indexOf("$");
            // The lengthEnd >= 7 check keeps substring(7, lengthEnd) in range; a non-numeric N is
            // logged and leaves totalLength at -1.
            if (mRetInfo.contains("length") && lengthEnd >= 7) {
                String lengthString = mRetInfo.substring(7, lengthEnd);
                try {
                    totalLength = Integer.valueOf(lengthString);
                } catch (Exception e) {
                    log.e(e.toString());
                }
            }
            if (totalLength == -1) {
                log.e("reconstruct-->totalLength-->" + totalLength);
                // Without a header, a buffer that ends in } or $ is taken as complete, and
                // onGetMsg checks it further.
                if (mRetInfo.endsWith("}") || mRetInfo.endsWith("$")) {
                    onGetMsg();
                }
            } else {
                if (mResultBytes.size() >= totalLength + PACKET_LENGTH) {
                    onGetMsg();
                }
            }
        }
    }
    /**
     * Returns the first characteristic, in service order, whose properties include both 0x08 and
     * 0x04 (PROPERTY_WRITE and PROPERTY_WRITE_NO_RESPONSE). Along the way it turns on local
     * notification for every characteristic it looks at, and it runs again for every packet.
     */
    private BluetoothGattCharacteristic getWriteCharacter ( BluetoothGatt gatt ) {
        List<BluetoothGattService> services = gatt.getServices();
        //可写 特征
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                gatt.setCharacteristicNotification(characteristic, true);
                /*一定意义下表示可写吧*/
                int properties = characteristic.getProperties();
                if ((properties & 0x08) == 0 || (properties & 0x04) == 0) continue;
                return characteristic;
            }
        }
        log.e("reconstruct-->未找到需要的写入character!!!");
        return null;
    }

    /**
     * Uses the client configuration descriptor of the first notifying characteristic and returns null when there
     * is none.
     */
    private BluetoothGattDescriptor getNotificationDescriptor ( BluetoothGatt gatt ) {
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                gatt.setCharacteristicNotification(characteristic, true);
                int properties = characteristic.getProperties();

                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) continue;

                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                BluetoothGattDescriptor descriptor = null;
                int size = descriptors.size();
                // getDescriptor can still return null when 0x2902 is absent;
                // writeCharacterDescriptor then finishes with WRITE_DESCRIPTOR_FAIL.
                if (size > 0) {
                    descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                } else {
                    log.e("reconstruct-->特征数量为0!!!");
                }
                return descriptor;
            }
        }
        log.e("reconstruct-->未找到通知需要的notification!!!");
        return null;
    }

    private void writeCharacterDescriptor ( BluetoothGatt gatt, BluetoothGattDescriptor descriptor ) {
        if (descriptor == null) {
            onFinish(WRITE_DESCRIPTOR_FAIL);
            return;
        }
        // Writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor asks the device
        // to notify, and those notifications arrive in onCharacteristicChanged.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        log.e("reconstruct-->writeDescriptor now!!!!");
        // A false return is only logged; no onFinish follows, so the timeout ends the task.
        if (!gatt.writeDescriptor(descriptor)) {
            log.i("writeDescriptor失败");
        }
    }

    /**
     * With no listener, no data or no braces it returns without finishing, which leaves the
     * connection open for more notifications or for the timeout.
     */
    private void onGetMsg() {
        /*上层是否在侦听*/
        if (listener == null) {
            log.e("reconstruct-->listener is null!!");
            return;
        }
        /*返回的信息是否为空*/
        if (TextUtils.isEmpty(resultInfo)) {
            log.e("reconstruct-->result info is empty.");
            return;
        }
        /*返回的信息是否符合json规则*/
        if ( !resultInfo.contains("{") || !resultInfo.contains("}")) {
            log.e("reconstruct-->! mRetInfo.contains { || }");
            return;
        }
        // Keeps the text from the first { to the last }, so length:16$$$$$$$$$${"cmd":"hwinfo"}$$$
        // becomes {"cmd":"hwinfo"}.
        String realMsg = resultInfo.substring(resultInfo.indexOf("{"), resultInfo.lastIndexOf("}") + 1);
        setResultInfo(realMsg);
        log.e("reconstruct-->onGetMsg--->"+realMsg);
        boolean goodJson = CommonUtils.isGoodJson(realMsg);
        if (!goodJson) {//格式不对
            // A malformed reply is posted here, but the task is not finished.
            setCurrentStatus(BLE_MSG_BAD_FORMAT);
            postBleStatus();
        }else {
            handleMsg(realMsg);
            // handleMsg reports a parse failure only through currentStatus, so the status is read
            // back here.
            if (getCurrentStatus() == BLE_MSG_BAD_FORMAT) {
                onFinish(BLE_MSG_BAD_FORMAT);
                return;
            }
            if (listener != null) {
                // The listener can read getResultInfo, getHwInfo or getBindBean now, before
                // onFinish clears it.
                listener.onCharacterChange(this);
            }
            onFinish(TASK_SUCCESS);
        }
    }

    /** 根据返回的msg 区分命令做相应的操作 保存当前传给小侠的命令 */
    private void handleMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Parse errors leave hwInfo and bindBean as they were and mark the reply BLE_MSG_BAD_FORMAT.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // getString throws when the reply has no cmd key, which lands in the catch below.
                String cmd = jsonObject.getString("cmd");
                currentCmd = cmd;
                Gson gson = null;
                switch (cmd) {
                    case "hwinfo":
                        gson = new Gson();
                        HwInfoBean hwInfoBean = gson.fromJson(msg, HwInfoBean.class);
                        setHwInfo(hwInfoBean);
                        break;
                    case "bind":
                        gson = new Gson();
                        bindBean = gson.fromJson(msg, BleBindBean.class);
                        bindBean.getRetcode();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                log.e(e.toString());
                setCurrentStatus(BLE_MSG_BAD_FORMAT);
            }
        }
    }

    public String getCurrentCmd() {
        return currentCmd;
    }

    private BleBindBean bindBean;

    public BleBindBean getBindBean() {
        return bindBean;
    }

    /**
     * Looks up the write characteristic again for every packet. getBytes uses the platform
     * charset, so a 19-character packet is 19 bytes only when its text is ASCII.
     */
    private void writeCharacterString ( BluetoothGatt gatt, String string ) {
        BluetoothGattCharacteristic character = getWriteCharacter(gatt);
        if (character != null) {
            character.setValue(string.getBytes());
            if ( !gatt.writeCharacteristic(character) ) {
                log.e("reconstruct-->write characteristic failed!");
            }
        }else {
            log.e("reconstruct-->write character is null!!!");
        }
    }

    /** 结束任务：回调状态，取消超时任务并断开连接 */
    private void onFinish ( int status ) {
        // The final status is posted before the listener is cleared, so the listener gets this
        // code and any later onFinish call only logs its status.
        setCurrentStatus(status);
        log.e("onfinish...");
        postBleStatus();
        if (futureTask != null && !futureTask.isDone() && !futureTask.isCancelled()) {
            futureTask.cancel(true);
            futureTask = null;
        }
        if (mExecutor != null) {
            // shutdownNow also drops the timeout if it is still queued.
            mExecutor.shutdownNow();
        }
        /*不管怎样都来个中断吧*/
        setOnGattListener(null);
        disconnect();
    }

    /**
     * Builds the 19-character header from the JSON's character count, before handleCmd's padding.
     * For {"cmd":"hwinfo"}, 16 characters, it is length:16 followed by ten $.
     */
    private String getFirstOrder(String tempCmd){
        if ( tempCmd == null || tempCmd.length() == 0 ) {
            log.e("reconstruct-->命令为空....");
            return null;
        }
        int length = tempCmd.length();
        String first = "length:"+length;
        int len = first.length();

        for (int i = 0; i < PACKET_LENGTH  - len ; i++) {
            first += "$";
        }
        return first;
    }



    /**
     * onBleStatus fires for each posted status; onCharacterChange fires once, for a reply that
     * parsed, just before TASK_SUCCESS is posted.
     */
    public interface OnGattListener{
        /** 蓝牙状态 */
        void onBleStatus( BleConnectBean bleConnectBean);

        /** 数据返回 */
        void onCharacterChange( BleConnectBean bleConnectBean);
    }
}
