/*
 * Runs one command exchange with a BLE device: it connects, writes a length header and then the
 * command body in 19-byte packets, subscribes to notifications, and rebuilds the reply into JSON.
 * connect() splits the packets and starts a 45-second overall timer. BleResponse finds the
 * characteristics and writes the header. BleWriteListener writes each next packet from the
 * previous write's success callback and subscribes after the last one. BleNotifyResponseListener
 * gathers bytes until the reply is complete, then onGetMsg and handleMsg parse it. Every outcome
 * passes through setCurrentStatus, where any status above DIVIDER ends the task for good; write
 * and notify failures each get one reconnect retry.
 */
package com.selvetro.joopic.ui.bean.controller;

import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.ui.bean.BleCmdBean;
import com.selvetro.joopic.ui.bean.HwInfoBean;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BleConnectBean2 {
    /**
     * Progress statuses 95 to 99 stay at or below DIVIDER, so reporting them never ends the task.
     */
    public static final int GATT_RECEIVE_DATA = 95;
    /**
     * Size of every outgoing packet and of the header; also the number of bytes kept from each
     * incoming notification.
     */
    private static final int PACKET_LENGTH = 19;
    public static final int GATT_NOTIFY_SUCCESS = 96;
    public static final int GATT_WRITE_SUCCESS = 97;
    public static final int GATT_CON_SUCCESS = 98;
    public static final int BEGIN_GATT_CON = 99;
    static MyLogger sLogger = MyLogger.getLogger(BleConnectBean2.class.getSimpleName());
    private static String tag = BleConnectBean2.class.getSimpleName();
    private OnGattListener listener;
    private BluetoothClient mClient;
    private BleCharacter notifyCharacter;
    private BleCharacter writeCharacter;

    /**
     * 停止连接的int标志(不走重连)
     */
    public static final int STOP_GATT_CON = 100 + 1;
    /**
     * setCurrentStatus treats only statuses strictly greater than this as terminal, so 100 itself
     * would not end the task.
     */
    public static final int DIVIDER = 100;

    /**
     * 连接失败的int标志
     */
    public static final int GATT_CON_FAIL = 100 + 2;


    /**
     * notify失败的int标志
     */
    public static final int GATT_NOTIFY_FAIL = 100 + 4;

    public static final int GATT_WRITE_FAIL = 100 + 3;

    /**
     * 返回的json数据格式为错误的
     */
    public static final int BLE_MSG_BAD_FORMAT = 100 + 5;

    public static final int GATT_CON_CANCELLED = DIVIDER + 6;
    public static final int TASK_TIME_OUT = DIVIDER + 7;
    public static final int TASK_SUCCESS = DIVIDER + 8;
    private BleCmdBean mCmdBean;

    private int mTotalCount;
    private BleResponse mBleResponse;
    private BleWriteListener mWriteListener;
    private BleNotifyResponseListener mNotifyResponseListener;
    /**
     * Command body split into 19-byte packets; mCurrentPosition is the index of the next packet to
     * write and is advanced right after each write is issued.
     */
    private byte[][] mCmdStrings;
    private int mCurrentPosition;
    private Timer mTimer;
    private MyTimerTask mTask;
    /**
     * Overall budget in milliseconds, counted from connect() until MyTimerTask reports
     * TASK_TIME_OUT, whatever stage the exchange has reached.
     */
    public static final int TIME_OUT = 45 *1000;
    AtomicInteger mCurrentStatus = new AtomicInteger();//0
    /**
     * Each counter allows exactly one reconnect for its kind of failure and is never reset, so a
     * second failure of the same kind is final.
     */
    private int mRetryCntNotify = 0;
    private int mRetryCntWrite = 0;
    /**
     * One connect retry and one service-discovery retry, each limited to 5 seconds.
     */
    BleConnectOptions options =
            new BleConnectOptions.Builder().setConnectRetry(1)
                    .setConnectTimeout(5 * 1000)
                    .setServiceDiscoverRetry(1)
                    .setServiceDiscoverTimeout(5 * 1000)
                    .build();
    private AtomicBoolean isConnected = new AtomicBoolean();
    private String deviceAddress;
    private String name;
    private String resultInfo="";
    private ByteArrayOutputStream mResultBytes = new ByteArrayOutputStream();
    /**
     * Latches on the first terminal status; after that setCurrentStatus stores and reports
     * nothing, so the first terminal outcome wins.
     */
    private AtomicBoolean mStopped = new AtomicBoolean(false);

    /**
     * Created once per instance and scheduled on mTimer only on the first notify attempt; a
     * TimerTask can be scheduled only once.
     */
    NotifyTimerTask mNotifyTimerTask = new NotifyTimerTask();
    private String currentCmd;
    private HwInfoBean mHwInfoBean;


    /**
     * Goes through setCurrentStatus, so cancelling disconnects and cancels the timers like any
     * other terminal status, and does nothing once the task has already stopped.
     */
    public void cancelTask() {
        setCurrentStatus(GATT_CON_CANCELLED);
    }

    public void connect(@NonNull BleCmdBean bean) {
        mCmdBean = bean;
        currentCmd = mCmdBean.getCmd();
        // handleCmd returns null for an empty command, which leaves mTotalCount at 0.
        mCmdStrings = handleCmd(mCmdBean.toString());
        mTotalCount = mCmdStrings == null ? 0 : mCmdStrings.length;

        mBleResponse = new BleResponse();
        // The result arrives asynchronously in mBleResponse, which writes the header on success.
        mClient.connect(deviceAddress, options, mBleResponse);
        setCurrentStatus(BEGIN_GATT_CON);

        mTimer = new Timer();
        mTask = new MyTimerTask();
        // When this fires, TASK_TIME_OUT ends the task even if the write or notify stage is still
        // in progress.
        mTimer.schedule(mTask,TIME_OUT);
        mWriteListener = new BleWriteListener();

        mNotifyResponseListener = new BleNotifyResponseListener();

    }

    public boolean isConnecting() {
        return isConnected.get();
    }


    public interface OnGattListener {
        void onBleStatus(BleConnectBean2 bean);
        void onCharacterChange(BleConnectBean2 bean);
    }

    public BleConnectBean2(@NonNull String deviceAddress, @NonNull String name, OnGattListener listener) {
        this.listener = listener;
        this.deviceAddress = deviceAddress;
        this.name = name;
        mClient = BleManager2.getInstance().getBluetoothClient();
    }


    public String getName() {
        return name;
    }


    public String getDeviceAddress() {
        return deviceAddress;
    }

    public HwInfoBean getHwInfoBean() {
        return mHwInfoBean;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    /**
     * Cuts from the first '{' to the last '}'; a resultInfo without a '{' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public String getResultJsonString(){
        return resultInfo.substring(resultInfo.indexOf("{"),resultInfo.lastIndexOf("}")+1);
    }

    /**
     * Service and characteristic UUID pair, both needed to address a GATT characteristic through
     * BluetoothClient.
     */
    public static class BleCharacter {
        private UUID serviceUUID;

        public UUID getServiceUUID() {
            return serviceUUID;
        }

        public void setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
        }

        public UUID getCharacterUUID() {
            return characterUUID;
        }

        public void setCharacterUUID(UUID characterUUID) {
            this.characterUUID = characterUUID;
        }

        private UUID characterUUID;
    }

    private void disconnect() {
        isConnected.set(false);
        mClient.disconnect(deviceAddress);
        Log.e(tag, name + "--->断开gatt连接");

    }

    /**
     * 当前状态
     *
     * @param status 状态值,大于DIVIDER时结束任务
     */
    private synchronized void setCurrentStatus(int status) {
        if (!mStopped.get()) {
            mCurrentStatus.set(status);
            postBleStatus();

            if (mCurrentStatus.get() > DIVIDER) {
                mStopped.set(true);
                // With the listener dropped, nothing is reported after the terminal status.
                listener = null;
                disconnect();

                // Cancelling the timers keeps a pending overall timeout or notify timeout from
                // firing a retry or a second outcome after the end.
                if(mTimer!=null){
                    mTimer.cancel();
                }

                if(mTask!=null){
                    mTask.cancel();
                }

                if(mNotifyTimerTask!=null){
                    mNotifyTimerTask.cancel();
                }

            }

        }
        // Also logs statuses that were ignored because the task had already stopped.
        Log.e(tag, name + "--->当前状态：" + status + ";" + toString());


    }

    public int getCurrentStatus() {
        return mCurrentStatus.get();
    }

    /**
     * 发送通信状态
     */
    private void postBleStatus() {
        if (listener != null) {
            listener.onBleStatus(this);
        }
    }

    private class MyTimerTask extends TimerTask{

        @Override
        public void run() {
            Log.e(tag,name+"-->连接超时断开连接。。。");
            setCurrentStatus(TASK_TIME_OUT);
        }
    }

    /**
     * Fires if the first subscription gets no answer within 5 seconds and then starts the single
     * notify retry.
     */
    private class NotifyTimerTask extends TimerTask{

        @Override
        public void run() {
            Log.e(tag,name+"--->notify超时，断开连接。。。");
            retryOnNotify();
        }
    }

    /**
     * 写入指令
     */
    private class BleWriteListener implements BleWriteResponse {

        @Override
        public void onResponse(int code) {

            Log.e(tag, name + "--->写入结果-->" + code);

            // Codes other than -1 and 0 are ignored, which leaves the task to the overall timeout.
            switch (code) {

                case -1:
                    // getFirstOrder is null only for an empty command, in which case a failed
                    // write is final with no retry.
                    String order = getFirstOrder(mCmdBean.toString());
                    if (order == null) {
                        setCurrentStatus(GATT_WRITE_FAIL);
                    } else {
                        retryOnWrite();
                    }
                    break;
                case 0:
                    // Returns without setting a status, so with no body packets the task waits for
                    // the overall timeout.
                    if (mTotalCount == 0) {
                        Log.e(tag, name + "--->命令数量为0!!!");
                        return;
                    }

                    setCurrentStatus(GATT_WRITE_SUCCESS);
                    // Equal only once the write of the last body packet is acknowledged. Example:
                    // 3 packets, header acknowledged, then writes 0, 1, 2, and the third
                    // acknowledgement subscribes.
                    if (mCurrentPosition == mTotalCount) {
                        Log.e(tag, name + "--->写入完成,notify---" + mCurrentPosition);
                        mClient.notify(deviceAddress, notifyCharacter.getServiceUUID(), notifyCharacter.getCharacterUUID(), mNotifyResponseListener);
                        /**
                         * 如果是第一次notify,给五秒
                         */
                        if (mRetryCntNotify == 0) {
                            // After a retry no 5-second notify timer runs, so only the overall
                            // timeout guards the second subscription.
                            mTimer.schedule(mNotifyTimerTask, 5 * 1000);
                        }
                    }
                    if (mCurrentPosition < mTotalCount) {
                        BleCharacter character = writeCharacter;
                        // Passing this makes the next success callback write the following packet,
                        // so packets go out strictly one after another.
                        mClient.write(deviceAddress, character.getServiceUUID(), character.getCharacterUUID(), mCmdStrings[mCurrentPosition], this);
                        mCurrentPosition++;
                    }
                    break;
            }

        }


    }

    private class BleResponse implements BleConnectResponse {

        @Override
        public void onResponse(int code, BleGattProfile data) {

            Log.e(tag, name + "--->连接结果-->" + code);

            // Only -1, -7 and 0 are handled; other codes leave the task to the overall timeout.
            switch (code) {
                case -1:
                    isConnected.set(false);
                    Log.e(tag, name + "--->连接失败!");

                    setCurrentStatus(GATT_CON_FAIL);
                    break;
                case -7:
                    isConnected.set(false);
                    Log.e(tag, name + "--->连接超时!");

                    setCurrentStatus(GATT_CON_FAIL);
                    break;
                case 0:
                    // Reported before the characteristic lookup, so the listener may see success
                    // followed by GATT_CON_FAIL.
                    setCurrentStatus(GATT_CON_SUCCESS);
                    isConnected.set(true);
                    notifyCharacter = getNotifyCharacter(data);
                    writeCharacter = getWriteCharacter(data);
                    // A device without a suitable write and notify characteristic fails at once,
                    // with no retry.
                    if (writeCharacter == null || notifyCharacter == null) {
                        Log.e(tag, name + "--->连接失败!");
                        setCurrentStatus(GATT_CON_FAIL);
                        return;
                    }

                    String order = getFirstOrder(mCmdBean.toString());

                    // If the command is empty nothing is written, and the task waits for the
                    // overall timeout.
                    if (order != null) {
                        //先将扫描停掉
                        mClient.stopSearch();
                        // The header is written with mWriteListener, whose success callback then
                        // sends the body starting at mCurrentPosition. A retry reconnect runs this
                        // path again and resends everything.
                        mClient.write(deviceAddress, writeCharacter.getServiceUUID(), writeCharacter.getCharacterUUID(), order.getBytes(), mWriteListener);
                        Log.e(tag, name + "--->开始写入！");
                    }


                    break;
            }


        }
    }


    private class BleNotifyResponseListener implements BleNotifyResponse {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            // Every notification is reported as a progress status before its bytes are appended.
            setCurrentStatus(GATT_RECEIVE_DATA);
            String s = new String(value);

            Log.e(tag, "返回原始值：" + s);

            // Only the first 19 bytes of each notification are kept.
            int keep = Math.min(value.length, PACKET_LENGTH);
            mResultBytes.write(value, 0, keep);
            String retValue = new String(value, 0, keep);
            int totalLength = -1;
            resultInfo = new String(mResultBytes.toByteArray());
            if(resultInfo.contains("length")){
                try {
                    // Assumes the buffer starts with "length:" and the number ends at the first
                    // '$'. For example "length:40$$..." gives 40. A reply that only contains
                    // "length" elsewhere throws here, which is caught, and totalLength stays -1.
                    String lengthStr = resultInfo.substring("length:".length(),resultInfo.indexOf("$"));
                    totalLength = Integer.valueOf(lengthStr);
                }catch (Exception e){
                    Log.e(tag,name+"--->"+e.toString());
                }
            }
            Log.e(tag, name +"--->返回值-->" + retValue+";"+totalLength);
            Log.e(tag, "组好的串：" + resultInfo);


            // Without a length header, the reply counts as complete when the gathered text ends
            // with '}' or '$'.
            if(totalLength == -1){
                if(resultInfo.endsWith("}") || resultInfo.endsWith("$")){
                    Log.e(tag,name+"--->onGetMsg--->totalLength");
                    onGetMsg();
                }
            }else {
                int length = mResultBytes.size();
                Log.e(tag,length+"~~~~~~~~~~~~~~~");
                // Counts the header packet plus the body. Example: "length:40" padded to 19, then
                // 40 body bytes, is complete at 59.
                if(length >= totalLength + PACKET_LENGTH){
                    Log.e(tag,name+"--->onGetMsg--->length");
                    onGetMsg();
                }

            }

        }

        /**
         * Result of the subscription request. Either answer cancels the 5-second notify timer;
         * codes other than 0 and -1 are ignored.
         */
        @Override
        public void onResponse(int code) {
            Log.e(tag, name + "--->notify结果-->" + code);

            if (code == 0) {
                Log.e(tag, name + "--->notify success");
                if(mNotifyTimerTask!=null){
                    mNotifyTimerTask.cancel();
                }
                setCurrentStatus(GATT_NOTIFY_SUCCESS);
            } else if (code == -1) {
                Log.e(tag, name + "--->notify fail");
                if(mNotifyTimerTask!=null){
                    mNotifyTimerTask.cancel();
                }
                retryOnNotify();
            }

        }
    }

    /**
     * Reconnects once and resets mCurrentPosition, so a successful reconnect resends the header
     * and then the body from its first packet.
     */
    private void retryOnWrite() {
        if (mRetryCntWrite == 0) {
            disconnect();
            mCurrentPosition = 0;
            mClient.connect(deviceAddress, options, mBleResponse);
            mRetryCntWrite++;
        } else {
            setCurrentStatus(GATT_WRITE_FAIL);
        }
    }

    public String getCurrentCmd() {
        return currentCmd;
    }

    /**
     * Same single reconnect as retryOnWrite. A second notify failure or timeout ends the task with
     * STOP_GATT_CON.
     */
    private void retryOnNotify() {
        if (mRetryCntNotify == 0) {
            Log.e(tag, name + "--->重试。。。");
            disconnect();
            mCurrentPosition = 0;//重置
            mClient.connect(deviceAddress, options, mBleResponse);
            mRetryCntNotify++;
        } else {
            setCurrentStatus(STOP_GATT_CON);
            Log.e(tag, name + "--->重试一次失败,放弃连接!");
        }
    }

    /**
     * 重新组合第一条字符串
     */
    private String getFirstOrder(String cmd) {
        // Builds the header "length:" plus the command's byte count, padded with '$' to 19
        // characters. For example, a 40-byte command gives "length:40" (9 characters) plus 10 '$'.
        String ret = null;
        if (cmd == null || cmd.length() == 0) {
            Log.e(tag, name + "--->reconstruct-->命令为空....");
            return null;
        } else {
            int length = cmd.getBytes().length;
            ret = "length:" + length;

            int newLen = ret.length();
            int len = PACKET_LENGTH - newLen;
            for (int i = 0; i < len; i++) {
                ret += "$";
            }


            return ret;
        }
    }

    /**
     * 组装命令
     */
    private byte[][] handleCmd(String cmd) {
        // Pads the command with '$' to a multiple of 19 and slices it. For example, 40 bytes gives
        // 40/19 = 2 with remainder 2, so 3 packets after 17 '$' are added (57 bytes). With a
        // remainder of 0, such as 38 bytes, 19 '$' are still appended, but position stays 2, so
        // that extra packet is never created.
        byte[][] strings = null;

        if (cmd == null || cmd.length() == 0) {
            return null;
        } else {
            int length = cmd.getBytes().length;
            int position = length / PACKET_LENGTH;
            int subLen = length % PACKET_LENGTH;
            position = (subLen == 0) ? position : position + 1;
            int len = PACKET_LENGTH - subLen;

            //对cmd进行重新组装 以 包大小为对齐
            for (int i = 0; i < len; i++) {
                cmd += "$";
            }
            // If the padded byte count is not a multiple of 19, null is returned, which makes
            // mTotalCount 0.
            if (cmd.getBytes().length % PACKET_LENGTH != 0) {
                Log.e(tag, name + "--->reconstruct-->cmd 命令长度错误了....");
                return null;
            }

            strings = new byte[position][];

            for (int j = 0; j < position; j++) {
                byte[] subString;
                // Packet j covers bytes j*19 up to (j+1)*19 of the padded command.
                subString = getSubString(cmd.getBytes(), j * PACKET_LENGTH, j * PACKET_LENGTH + PACKET_LENGTH);
                strings[j] = subString;
            }

        }

        return strings;
    }


    /**
     * 查找订阅特征
     */
    private BleCharacter getNotifyCharacter(BleGattProfile data) {
        // Returns the first characteristic, in service order, that has the NOTIFY property;
        // returns null for a null profile or when none matches.
        BleCharacter bleCharacter = null;
        if (data != null) {
            List<BleGattService> services = data.getServices();

            for (BleGattService service : services) {
                List<BleGattCharacter> characters = service.getCharacters();
                for (BleGattCharacter character : characters) {

                    int property = character.getProperty();

                    // 表示可以订阅
                    if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        bleCharacter = new BleCharacter();
                        bleCharacter.setServiceUUID(service.getUUID());
                        bleCharacter.setCharacterUUID(character.getUuid());
                        return bleCharacter;
                    }

                }
            }

            Log.e(tag, name + "--->获取notify 特征失败!");
        }

        return bleCharacter;
    }

    /**
     * 获取可写特征
     */
    private BleCharacter getWriteCharacter(BleGattProfile data) {
        // Requires both the WRITE and the WRITE_NO_RESPONSE bits on the same characteristic and
        // returns the first match, or null.
        BleCharacter bleCharacter = null;
        if (data != null) {
            List<BleGattService> services = data.getServices();

            for (BleGattService service : services) {
                Log.e(tag, name + "-->service:" + service.getUUID().toString());
                List<BleGattCharacter> characters = service.getCharacters();
                for (BleGattCharacter character : characters) {
                    String uuid = character.getUuid().toString();
                    Log.e(tag, name + "--->character:" + uuid);
                    int property = character.getProperty();
                    if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 &&
                            (property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        bleCharacter = new BleCharacter();
                        bleCharacter.setServiceUUID(service.getUUID());
                        bleCharacter.setCharacterUUID(character.getUuid());
                        Log.e(tag, "写入特征：" + uuid);
                        return bleCharacter;
                    }
                }
            }

            Log.e(tag, name + "--->获取write 特征失败!");
        }

        return bleCharacter;
    }

    /**
     * 得到子集
     */
    private byte[] getSubString(byte[] array, int start, int end) {
        // The result is always 19 bytes; a shorter range would leave zeros at the end.
        byte[] subString = new byte[PACKET_LENGTH];

        for (int i = 0; i < end - start; i++) {
            subString[i] = array[start + i];
        }
        // byte[].toString() gives the array's type and hash, not its contents.
        MyLog.i("devlog", "   subString:" + subString.toString());
        return subString;
    }

    /**
     * 收到消息
     */
    private void onGetMsg() {


        // A reply only counts as good when it holds a '{' and a '}', the text from the first '{'
        // to the last '}' passes CommonUtils.isGoodJson, and handleMsg succeeds; anything else
        // ends the task with BLE_MSG_BAD_FORMAT.
        if(TextUtils.isEmpty(resultInfo)){
            Log.e(tag,name+"--->reconstruct-->result info is empty.");
            setCurrentStatus(BLE_MSG_BAD_FORMAT);
        }else {
            if(resultInfo.contains("{") && resultInfo.contains("}")){

                String result = resultInfo.substring(resultInfo.indexOf("{"),resultInfo.lastIndexOf("}")+1);

                Log.e(tag, name+"--->完整数据:" + result);

                boolean goodJson = CommonUtils.isGoodJson(result);
                if(goodJson){
                    handleMsg(result);
                }else {
                    setCurrentStatus(BLE_MSG_BAD_FORMAT);
                }
            }else {
                setCurrentStatus(BLE_MSG_BAD_FORMAT);
            }
        }

    }

    /**
     * 处理完整信息
     */
    private void handleMsg(String msg) {
        // The reply JSON must have a string "cmd"; if it is missing, getString throws and the task
        // ends with BLE_MSG_BAD_FORMAT. Only "hwinfo" is parsed into HwInfoBean; other commands
        // just update currentCmd.
        if(!TextUtils.isEmpty(msg)){
            try {
                JSONObject object = new JSONObject(msg);
                String cmd = object.getString("cmd");
                currentCmd = cmd;
                switch (cmd){
                    case "hwinfo":
                        Gson gson = new Gson();
                        mHwInfoBean = gson.fromJson(msg,HwInfoBean.class);
                        break;
                }
                // onCharacterChange is called before TASK_SUCCESS because the terminal status
                // clears the listener field.
                OnGattListener l = listener;
                if(l!=null){
                    l.onCharacterChange(this);
                }
                setCurrentStatus(TASK_SUCCESS);

            }catch (Exception e){
                Log.e(tag,name + "--->"+e.toString());
                setCurrentStatus(BLE_MSG_BAD_FORMAT);
            }
        }
    }
}
