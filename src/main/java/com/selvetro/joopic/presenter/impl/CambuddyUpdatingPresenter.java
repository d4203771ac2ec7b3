/*
 * Runs a two-stage device firmware update and shows a countdown while it runs. The first stage,
 * which can be skipped, sends a hex file over BLE through BleUpdateManager; the second uploads a
 * .bin firmware file over HTTP. The constructor finds the .bin file, getTime sets the countdown
 * length, and startTiming runs the countdown on its own thread. update decides whether to go
 * straight to the .bin stage or ask the view to start BLE. updateStatus goes from idle to
 * hex-updated to bin-updating to bin-updated, and it gates both updateHareware and the reconnects
 * made by WsStateChangeListener. doMcuReset is a separate BLE path that sends file source 1 and
 * then checks the reported MCU version against a string resource. mRun and updateStatus are
 * written from worker threads and from callbacks, as well as from the caller's thread.
 */
package com.selvetro.joopic.presenter.impl;

import android.content.ContentValues;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtil;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.bleupdate.BleUpdateManager;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.McuVersionResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.listener.DeviceStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UpdateManager;
import com.selvetro.joopic.ui.view.ICambuddyUpdatingView;

import java.io.File;
import java.util.List;

public class CambuddyUpdatingPresenter {

    /**
     * 升级状态:空闲状态
     */
    public static final int UPDATE_IDLE = 0;

    /**
     * 升级状态：硬件(hex)升级完成
     */
    private static final int UPDATE_HEX_UPDATED = 1;
    /**
     * 升级状态：正在升级基础Wi-Fi
     */
    private static final int UPDATE_BIN_UPDATING = 2;

    /**
     * 升级状态：基础Wi-Fi升级完成，即：结束升级
     */
    private static final int UPDATE_BIN_UPDATED = 3;
    private final MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    /**
     * Countdown length in seconds; getTime sets it, and startTiming reads it when the thread
     * starts.
     */
    private int mSeconds;
    private ICambuddyUpdatingView mView;
    /**
     * Countdown loop flag; it is cleared when the countdown reaches zero, by onDestryoView, and
     * when a reset reports the expected MCU version.
     */
    private boolean mRun;
    /**
     * The single BLE listener currently registered; doMcuUpdate and doMcuReset each remove it
     * before installing their own.
     */
    private BleUpdateManager.OnBleUpdateListener mBleUpdateListener;
    /**
     * The .bin file chosen by getFirmWareInfo; while it is null, updateHareware reports failure.
     */
    private File fileBin;
    /**
     * md5, verCode and verName come from getUpdateInfo's database row: md5 goes with the upload,
     * and the version fields are recorded by updateFinished. With no row they keep null and 0.
     */
    private String md5 = null;
    private int verCode = 0;
    private String verName = null;

    public int updateStatus = UPDATE_IDLE;

    private DeviceManager deviceManager;
    private WsStateChangeListener wsStateChangeListener;
    /**
     * The last progress value that was a multiple of 20 during a reset transfer.
     */
    private int totalprocess = 0;
    /**
     * Makes a reset transfer failure reach the view at most once per doMcuReset call.
     */
    private int resultFlag = 0;
    /**
     * Set once the reset file has been sent, so that later BLE errors are not reported as transfer
     * failures.
     */
    private boolean sendFinished = false;
    private String mcuVersion;

    public CambuddyUpdatingPresenter(ICambuddyUpdatingView view) {
        mView = view;
        wsStateChangeListener = new WsStateChangeListener();
        deviceManager = DeviceManager.getInstance();
        // The .bin file is looked up once, here, so a file that appears after construction is not
        // picked up.
        getFirmWareInfo();
    }

    /**
     * mRun is set on the new thread just before the loop starts, using the mSeconds value that
     * getTime stored.
     */
    public void startTiming() {
        new Thread() {
            @Override
            public void run() {
                mRun = true;
                startTiming(mSeconds);
            }
        }.start();
    }

    /**
     * Picks the install time of the row with the highest vercode across all products, uses 300 s
     * when there is no row or the value is zero, and lets a positive argument override both. For
     * example, a DB value of 180 with time 0 gives 180, and time 120 gives 120.
     */
    public void getTime(int time) {
        String sql = "select installtime from latest_hardware where vercode = (select max(vercode) from latest_hardware);";
        long seconds;
        List<LatestHardwareBean> being = DbLatestHardwareManager.INSTANCE.get(sql);
        if (being != null && being.size() > 0) {
            LatestHardwareBean latestHardwareBean = being.get(0);
            seconds = latestHardwareBean.getInstallTime();
        } else {
            seconds = 300;
        }

        if (0 == seconds) {
            seconds = 300;
        }

        if (time > 0) {
            seconds = time;
        }
        mSeconds = (int) seconds;
        mView.init((int) seconds);
    }

    /**
     * Stops the countdown, detaches both listeners and tells BleUpdateManager to finish.
     */
    public void onDestryoView() {
        mRun = false;
        if (deviceManager != null) {
            deviceManager.removeOnWebSocketStateChangeListener(wsStateChangeListener);
        }
        BleUpdateManager.getInstance().removeOnBleUpdateListener(mBleUpdateListener);
        BleUpdateManager.getInstance().finish();
    }

    /**
     * A first-type device goes straight to the .bin stage; the isFirst check in updateHareware
     * lets it through even while the status is idle. Other devices skip the hex stage only when
     * the chipware directory is missing or empty, and mark it done so that the gate passes.
     */
    public void update() {
        boolean first = CamBuddyManager.isFirst();
        if (first) {
            updateHareware();
        } else {
            File file = new File(UpdateManager.CHIPWARE_PATH);
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                updateStatus = CambuddyUpdatingPresenter.UPDATE_HEX_UPDATED;
                updateHareware();
            } else {
                mView.initBle();
            }
        }
    }

    public void doMcuUpdate() {
        File file = new File(UpdateManager.CHIPWARE_PATH);
        file.listFiles();
        // Removing the old listener first means only this update's callbacks stay registered.
        BleUpdateManager.getInstance().removeOnBleUpdateListener(mBleUpdateListener);
        mBleUpdateListener = new BleUpdateManager.OnBleUpdateListener() {
            @Override

            public void onFileTransferStarted() {
                mLogger.e("ble transfer started.");
            }

            @Override
            public void onFileTranfering(long sizeTransfered, int progress) {
                mLogger.e("ble transfer process :" + progress + ":" + sizeTransfered);
            }

            @Override
            public void onFileTransferCompleted() {
                mLogger.e("ble hex updating finished.");
                // After waiting 3 s on a worker thread, re-registers the WebSocket listener,
                // removing it first so it is not added twice.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mLogger.e("start waiting.");
                        SystemClock.sleep(3000);
                        mLogger.e("wait for 3 secs.");

                        deviceManager.removeOnWebSocketStateChangeListener(wsStateChangeListener);
                        deviceManager.addOnWebSocketStateChangeListener(wsStateChangeListener);

                        // 2: 已连接
                        if (2 != deviceManager.getDeviceConnectState()) {
                            // The status is set before reconnecting, so the listener's connected
                            // case can run updateHareware once the link comes back.
                            updateStatus = UPDATE_HEX_UPDATED;
                            deviceManager.reConnect();
                            deviceManager.enableMcuUpdate();
                        } else {
                            updateStatus = UPDATE_HEX_UPDATED;
                            mLogger.e("current device connect status is connected.");
                            updateHareware();
                        }
                    }
                }).start();


            }

            @Override
            public void onError(String errorType, int errorCode) {
                mLogger.e("ble transfer failed." + errorType + ":" + errorCode);
                // Any BLE error during the hex stage fails the whole update.
                mView.updateFailed();
            }

        };

        // This stage uses file source 0; doMcuReset uses 1.
        BleUpdateManager.getInstance().setFileSource(0);
        BleUpdateManager.getInstance().addOnBleUpdateListener(mBleUpdateListener);

        BleUpdateManager.getInstance().update();
    }


    /**
     * Shows the linking message and asks the view to start BLE again, which restarts the BLE flow
     * from the view side.
     */
    public void reset() {
        mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_MCU_ble_linkIng));
        mView.initBle();
    }


    /**
     * Resets the per-attempt flags so a new reset can report its own failure.
     */
    public void doMcuReset() {
        totalprocess = 0;
        resultFlag = 0;
        sendFinished = false;
        BleUpdateManager.getInstance().removeOnBleUpdateListener(mBleUpdateListener);
        mBleUpdateListener = new BleUpdateManager.OnBleUpdateListener() {
            @Override
            public void onFileTransferStarted() {
                mLogger.e("ble transfer started.");
                mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_send_file));
            }

            @Override
            public void onFileTranfering(long sizeTransfered, int progress) {
                mLogger.e("ble transfer process :" + progress + ":" + sizeTransfered);
                // Only multiples of 20 are recorded, so progress 40 is stored and 45 is ignored.
                if (progress % 20 == 0) {
                    if (progress != totalprocess) {
                        totalprocess = progress;
                    }
                }
            }

            @Override
            public void onFileTransferCompleted() {
                mLogger.e("ble hex updating finished.");
                sendFinished = true;
                mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_begining));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mLogger.e("start waiting.");
                        // The worker thread only installs the MCU listener; the result arrives
                        // later through onGetMcuVersionResult.
                        deviceManager.setmMcuUpdateListener(new DeviceConfigListener.OnMcuUpdateListener() {
                            @Override
                            public void onMcuUpdateOn(Device device) {

                            }

                            @Override
                            public void onMcuUpdateOff(Device device) {

                            }

                            @Override
                            public void onGetMcuVersionResult(Device device, McuVersionResult result) {
                                MyLog.i("ljp", "           onGetMcuVersionResult:" + result.toString());
                                mcuVersion = result.getVersion();
                                mLogger.e(mcuVersion);
                                // The view is cast to a Fragment so the update can be posted to
                                // its activity's UI thread; if the fragment has no activity, the
                                // result is not shown.
                                if (mView != null && ((Fragment)mView).getActivity() != null) {
                                    ((Fragment)mView).getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mcuVersion != null && mcuVersion.equalsIgnoreCase(ResourceUtil
                                                .getString(R.string.joopic_mcu_version))) {
                                                // A match stops the countdown, and updateTime(-1)
                                                // tells the view the reset succeeded.
                                                mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_succeed));
                                                mRun = false;
                                                mView.updateTime(-1);
                                            } else {
                                                mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_try_again));
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onMcuExitUpdate(Device device) {
                                MyLog.i("ljp", "           onMcuExitUpdate!!!!!!!!!!!!!!!");
                            }

                            @Override
                            public void onMcuStandBy(Device device) {

                            }
                        });
                    }
                }).start();


            }

            @Override
            public void onError(String errorType, int errorCode) {
                mLogger.e("mcu resetting failed." + errorType + ":" + errorCode);
                // Only the first error, and only one that comes before the transfer has completed,
                // is shown; updateTime(-2) signals the failure to the view.
                if (resultFlag == 0) {
                    if (!sendFinished) {
                        resultFlag++;
                        mView.updateNotifyMsg(ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_file_transfer_failed));
                        mView.updateTime(-2);
                    }
                }
            }
        };

        BleUpdateManager.getInstance().setFileSource(1);
        BleUpdateManager.getInstance().addOnBleUpdateListener(mBleUpdateListener);
        BleUpdateManager.getInstance().update();
    }

    /**
     * Gate: devices that are not first-type need the status set to hex-updated, and every device
     * needs a .bin file. Passing the gate moves the status to bin-updating.
     */
    private void updateHareware() {
        mLogger.e("start updating hardware.");
        if (!CamBuddyManager.isFirst() && (updateStatus != UPDATE_HEX_UPDATED)){
            mView.updateFailed();
            return;
        } else if (fileBin == null) {
            mView.updateFailed();
            return;
        }
        LogUtil.e("lpx","这个上传我也不知的");
        updateStatus = UPDATE_BIN_UPDATING;

        // On a low-priority thread, loads the md5 and version, then builds the URL. First-type
        // devices always use the fixed default URL; other devices use the current device IP on
        // port 8090 and fall back to the default when the IP is empty.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getUpdateInfo();
                String url;
                if (CamBuddyManager.isFirst()) {
                    url = "http://192.168.8.1:8090/actions";
                } else {
                    String deviceIp = DeviceManager.getInstance().getCurrentDeviceIp();
                    if (TextUtils.isEmpty(deviceIp)) {
                        url = "http://192.168.8.1:8090/actions";
                    } else {
                        mLogger.e("current device ip is:" + deviceIp);
                        url = "http://" + deviceIp + ":8090/actions";
                    }
                }

                HttpUtil.uploadFileWithProgress(fileBin, url, md5, null);
                // updateFinished runs after the upload call returns, and only after that does the
                // status become bin-updated.
                updateFinished();

                updateStatus = UPDATE_BIN_UPDATED;
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Listens to WebSocket state changes for the current device only and drives reconnects and the
     * start of the .bin stage.
     */
    private class WsStateChangeListener implements DeviceStateListener.OnWebSocketStateChangeListener {

        @Override
        public void onWebSocketState(Device device, int webSocketState) {
            mLogger.e("ljp--->web socket连接状态改变:" + device.mId + "  :  " + webSocketState);
            if (device != deviceManager.getmCurrentDevice()) {
                mLogger.e("not current device !!!!!");
                return;
            }

            // Any state other than 0 and 2 reaches the reconnect below, which is skipped once the bin
            // stage is finished.
            switch (webSocketState) {
                // 连接中断
                case 0:
                    // Reconnects after a drop until the .bin stage has finished; after that, a
                    // disconnect is left alone.
                    if (updateStatus != UPDATE_BIN_UPDATED){
                        deviceManager.reConnect();
                    }

                    return;
                // 已连接
                case 2:
                    //如果此时是已经硬件更新完成的状态,那就直接连接基础Wi-Fi进行更新
                    updateHareware();
                    return;
            }

            mLogger.e("socket 连接状态:" + device.mId);

            if (updateStatus != UPDATE_BIN_UPDATED){
                deviceManager.reConnect();
            }
        }
    }
    /**
     * The product name depends on isFirst, and both query placeholders are bound to it, so the row
     * is the highest vercode for that product only.
     */
    private void getUpdateInfo() {
        boolean first = CamBuddyManager.isFirst();
        String productName;
        if (first) {
            productName = "JoopicCamBuddy";
        } else {
            productName = "JoopicCBPro";
        }
        String selection = "product_name = ? and vercode = (select max(vercode) from latest_hardware where product_name = ?)";
        List<LatestHardwareBean> being = DbLatestHardwareManager.INSTANCE.get(selection, new String[]{productName, productName});
        if (being != null && being.size() > 0) {
            LatestHardwareBean latestHardwareBean = being.get(0);
            md5 = latestHardwareBean.getMd5();
            verCode = latestHardwareBean.getVerCode();
            verName = latestHardwareBean.getVerName();
            mLogger.e("vmd5:" + md5 + ";vercode:" + verCode + ";vername:" + verName);
        } else {
            mLogger.e("数据库中没有相应的固件更新信息!!!");
        }
    }

    /**
     * Stores the new version and connect time, sets UpdateManager's updated flag and tells the
     * view. It runs on the upload thread.
     */
    private void updateFinished() {
        ContentValues values = new ContentValues();
        values.put("vercode", verCode);
        values.put("vername", verName);
        values.put("connecttime", System.currentTimeMillis());
        DbConnectInfoManager.INSTANCE.update(values);
        UpdateManager.setUpdated(true);
        mView.updateFinished();
    }


    /**
     * Reads the first or second firmware directory, depending on isFirst; if several files match,
     * the last one in listing order wins, and that order is not defined by listFiles.
     */
    private void getFirmWareInfo() {
        boolean first = CamBuddyManager.isFirst();
        String filePath;
        if (first) {
            filePath = UpdateManager.FIRMWARE_PATH;
        } else {
            filePath = UpdateManager.FIRMWARE_PATH_SECOND;
        }
        File fPath = new File(filePath);
        File[] files = fPath.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.contains("joopic-firmware") && fileName.contains(".bin")) {
                    fileBin = file;
                }
            }
        }
    }

    /**
     * Drift-corrected countdown: the loop sleeps 100 ms and counts loops, then adds whole loops
     * for any wall-clock time beyond loops × 100 ms. For example, if 5 loops have taken 730 ms,
     * 230 ms of drift adds 2 loops, giving 7.
     */
    private void startTiming(int time) {
        long correctSleepTime = 100;//需要休眠的时间
        long lastTime = System.currentTimeMillis();//起始时刻
        long circleCount = 0L;//循环的圈数
        long tickedSeconds = 0L;//已刷新的秒数
        while (mRun) {
            SystemClock.sleep(correctSleepTime);//每次休眠100毫秒执行一次
            circleCount++;//圈数自加1

            //按圈数修正计时,使圈数跟上实际经过的时间
            long currentTime = System.currentTimeMillis();
            long costTime = currentTime - lastTime;

            long realCostTime = circleCount * correctSleepTime;
            long timeMorOrLess = costTime - realCostTime;

            //时间差除以休眠时间,就是应该增加的圈数
            long addCircleCount = timeMorOrLess / correctSleepTime;
            circleCount += addCircleCount;

            //每10圈,即1秒就刷新一次倒计时
            if (circleCount / 10 > tickedSeconds && mRun) {
                tickedSeconds++;
                final int finalTotalTime = --time;
                Log.e("CambuddyUpdating", "固件升级时间--->" + time);
                // updateTime is called from the timing thread, not the UI thread.
                mView.updateTime(finalTotalTime);
                if (time == 0) {
                    mRun = false;
                }
            }
        }
    }
}
