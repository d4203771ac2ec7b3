/*
 * Keeps process-wide firmware and app update state and answers version questions for two device
 * generations, chosen by an isCamBuddy flag (first generation when true, CB Pro otherwise).
 * Latest-release data comes from the latest_hardware table. Local firmware is found by file name
 * under the album directories, and an MD5 match against the table decides whether a download is
 * complete. downloadFile moves sDownloadStatus to IS_DOWNLOAD and hands the URLs to HttpUtil, and
 * the onDownload callbacks record the outcome in the hardware-update table. getLatestCambuddy
 * separately reports the most recently used device, falling back through several sources.
 */
package com.selvetro.joopic.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HttpUtil;
import com.selvetro.joopic.Util.MD5Util;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.CBProDeviceInfo;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbConnectInfoManager;
import com.selvetro.joopic.db.DbHardwareUpdateManager;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ConnectCamBean;
import com.selvetro.joopic.db.beans.HardwareUpdateBean;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.ui.bean.controller.ControllerInfoBean2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class UpdateManager {
    /**
     * getDownloadType returns these same values as the literals -1, 0 and 1.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_USER_CHOICE = 1;
    /**
     * Directory for first-generation firmware; FIRMWARE_PATH_SECOND serves the CB Pro, and
     * CHIPWARE_PATH holds the chip hex file checked by isHexVerified.
     */
    public static final String FIRMWARE_PATH = PhotoManager.JOOPIC_ALBUM_DIR + "/hardware/";
    public static final String FIRMWARE_PATH_SECOND = PhotoManager.JOOPIC_ALBUM_DIR + "/hardware2nd/";
    public static final String CHIPWARE_PATH = PhotoManager.JOOPIC_ALBUM_DIR + "/chipware/";
    private static final String TAG = "UpdateManager";
    private static MyLogger sLogger = MyLogger.getLogger(TAG);
    /**
     * Download states kept in sDownloadStatus; downloadFile refuses to start while it is
     * IS_DOWNLOAD, and getDownloadType singles out USER_PAUSE_DOWNLOAD.
     */
    public static final int IS_DOWNLOAD = 3;
    public static final int FINISH_DOWNLOAD = 7;
    public static final int USER_PAUSE_DOWNLOAD = 4;
    public static final int PAUSE_DOWNLOAD_FOR_ERROR = 5;
    public static final int RESTART_DOWNLOAD = 6;
    /**
     * -1 matches none of the status constants, so it stands for no download started yet.
     */
    private static int sDownloadStatus = -1;
    private static boolean sUseMobile = false; //是否同意用流量下载
    private static boolean sIsSoftwareUpdateAvaliable = false; //是否有新版本apk
    private static String sSoftwareUrl; //最新apk url

    public static String getSoftwareUrl() {
        return sSoftwareUrl;
    }

    public static void setSoftwareUrl(String softwareUrl) {
        sSoftwareUrl = softwareUrl;
    }

    public static boolean isSoftwareUpdateAvailable() {
        return sIsSoftwareUpdateAvaliable;
    }

    public static void setIsSoftwareUpdateAvailable(boolean isSoftwareUpdateAvaliable) {
        sIsSoftwareUpdateAvaliable = isSoftwareUpdateAvaliable;
    }

    public static boolean isUseMobile() {
        return sUseMobile;
    }

    public static void setUseMobile(boolean useMobile) {
        sUseMobile = useMobile;
    }

    private static boolean sUpdated = false; //是否一次更新下载结束

    public static boolean updated() {
        return sUpdated;
    }

    public static void setUpdated(boolean updated) {
        sUpdated = updated;
    }

    /**
     * 获取当前最近使用的小侣最新的name vername vercode
     *
     * @return
     */
    public static Bundle getLatestCambuddy() {
        // The three results start empty and zero; each branch below may fill them, and a name
        // still empty at the end triggers the binding-table fallback.
        String name = "";
        String vername = "";
        int vercode = 0;
        boolean checkCurrentWifi = CamBuddyManager.checkCurrentWifi();
        if (!checkCurrentWifi) {
            //当前不是小侣wifi
            Class<CloudDevice> deviceClass = CloudDevice.class;
            boolean isCloud = deviceClass.isInstance(DeviceManager.getInstance().getmCurrentDevice());
            if (!isCloud) {
                // isInstance is false for a null device, so a missing device also reaches this
                // cast, which yields null, and then the else branch below.
                CBProDevice cbProDevice = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                // Connection state 2 with a positive version code uses the live device. State 2
                // with no positive code sets nothing. No device or any other state uses the last
                // stored connection record. A cloud device also sets nothing, which leaves the
                // result to the fallback.
                if (cbProDevice != null && cbProDevice.getDeviceConnectState() == 2) {
                    CBProDeviceInfo info = cbProDevice.mCBProDeviceInfo;
                    String cambuddyName = cbProDevice.mId;
                    if (info != null) {
                        int cambuddyVersionCode = info.cambuddyVersionCode;
                        String cambuddyVersionName = info.cambuddyVersionName;
                        if (cambuddyVersionCode > 0) {
                            name = cambuddyName;
                            vername = cambuddyVersionName;
                            vercode = cambuddyVersionCode;
                            Log.e(TAG, "当前不是小侣wifi--->当前连接二代小侣~~~~");
                        }
                    }
                } else {
                    ConnectCamBean connectCam = DbConnectInfoManager.INSTANCE.get();
                    if (connectCam != null) {
                        name = connectCam.getCamBuddyName();
                        vername = connectCam.getVerName();
                        vercode = connectCam.getVerCode();
                        Log.e(TAG, "当前不是小侣wifi--->最近使用小侣~~~~");
                    }
                }
            }
        } else {
            // On a device's own Wi-Fi the network name is taken as the device name before the
            // version is looked up.
            String cambuddyName = CamBuddyManager.getCurrentWifi();
            name = cambuddyName;
            boolean currentWifiFirst = CamBuddyManager.checkCurrentWifiFirst();
            // First generation: version from the controller info when present, otherwise from the
            // binding record whose product_label equals the Wi-Fi name.
            if (currentWifiFirst) {
                ControllerInfoBean2 controllerInfoBean = CamBuddyManager.getControllerInfoBean();
                if (controllerInfoBean != null) {
                    //如果是controller新系统的小侣wifi,通过请求其controllers接口获取版本
                    ControllerInfoBean2.DetailBean detail = controllerInfoBean.getDetail();
                    if (detail != null) {
                        vername = detail.getVername();
                        vercode = detail.getVercode();
                    }
                } else {
                    List<ProductBindBean> bindList = DbProductBindManager.INSTANCE.get("product_label=?", new String[]{name});
                    if (bindList != null && bindList.size() > 0) {
                        ProductBindBean productBindBean = bindList.get(0);
                        vername = productBindBean.getVerName();
                        vercode = productBindBean.getVerCode();
                    }
                }
                Log.e(TAG, "当前是一代小侣wifi--->~~~~");
            } else {
                // Second generation: version and device id come from a non-cloud device's info. If
                // that info is missing, the Wi-Fi name stays with version 0, and the fallback is
                // skipped because name is already set.
                Class<CloudDevice> deviceClass = CloudDevice.class;
                boolean isCloud = deviceClass.isInstance(DeviceManager.getInstance().getmCurrentDevice());
                if (!isCloud) {
                    CBProDevice cbProDevice = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
                    if (cbProDevice != null) {
                        String deviceName = cbProDevice.mId;
                        CBProDeviceInfo info = cbProDevice.mCBProDeviceInfo;
                        if (info != null) {
                            name = deviceName;
                            vercode = info.cambuddyVersionCode;
                            vername = info.cambuddyVersionName;
                        }
                    }
                    Log.e(TAG, "当前是二代小侣wifi--->~~~~");
                }
            }
        }
        // Fallback when every branch left name empty: take the first binding after sorting by
        // ProductBindBean's own ordering; with no bindings the result stays empty and 0.
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "获取bind列表最近bind的小侣~~~~~~~~");
            List<ProductBindBean> bindList = DbProductBindManager.INSTANCE.getAll();
            //从小到大排序
            Collections.sort(bindList);
            if (bindList.size() == 0) {
                name = "";
                vername = "";
                vercode = 0;
            } else {
                ProductBindBean productBindBean = bindList.get(0);
                vername = productBindBean.getVerName();
                vercode = productBindBean.getVerCode();
                name = productBindBean.getProductLabel();
            }
        }
        // Callers read the result under the keys cambuddyname, vername and vercode.
        Bundle bundle = new Bundle();
        bundle.putString("cambuddyname", name);
        bundle.putString("vername", vername);
        bundle.putInt("vercode", vercode);
        Log.e(TAG, "最近使用的小侣:" + name + ";" + vername + ";" + vercode);
        return bundle;
    }

    //设置下载状态
    public static void setDownloadStatus(int status) {
        sDownloadStatus = status;
    }

    public static int getDownloadStatus() {
        return sDownloadStatus;
    }

    /**
     * 获取最新固件信息
     */
    public static LatestHardwareBean getLatestHardwareInfo(boolean isCamBuddy) {
        // The inner select finds the highest vercode for this product. The outer select then
        // matches on product name and vercode, and the first returned row is used. Returns null
        // when no row matches.
        String productName = isCamBuddy ? "JoopicCamBuddy" : "JoopicCBPro";
        String selection = "product_name = ? and vercode = " +
                "(select max(vercode) from latest_hardware where product_name = ?)";
        sLogger.e("getLatestHardwareInfo--->" + selection + " " + productName);

        LatestHardwareBean latestHardwareInfo = null;
        // Both placeholders get the same product name, one for the outer match and one for the
        // subquery.
        List<LatestHardwareBean> latestHardwareBeans = DbLatestHardwareManager.INSTANCE.get(selection, new String[]{productName, productName});
        // Every row is fetched only to be logged; it has no effect on the returned bean.
        List<LatestHardwareBean> all = DbLatestHardwareManager.INSTANCE.get("select * from latest_hardware;");
        if (all != null) {
            for (LatestHardwareBean sunBean : all) {
                Log.e(TAG, "最新固件信息:" + sunBean.toString());
            }
        } else {
            Log.e(TAG, "最新固件信息为空!!!!");
        }
        if (latestHardwareBeans != null && latestHardwareBeans.size() > 0) {
            latestHardwareInfo = latestHardwareBeans.get(0);
            Log.e(TAG, "最新固件222222222222信息:" + latestHardwareInfo.toString());
        } else {
            Log.e(TAG, "最新固件2222222222信息为空!!!!");
        }
        return latestHardwareInfo;
    }

    /**
     * 获取最新的版本号
     *
     * @return
     */
    public static int getLatestVersionCode(boolean isCamBuddy) {
        // Each getLatest* call runs the queries again; -1 here means no release row exists for
        // that generation.
        LatestHardwareBean latestHardwareBean = getLatestHardwareInfo(isCamBuddy);
        int verCode = -1;
        if (latestHardwareBean != null) {
            verCode = latestHardwareBean.getVerCode();
        }
        return verCode;
    }

    /**
     * 获取最新的版本名称
     *
     * @return
     */
    public static String getLatestVersionName(boolean isCamBuddy) {
        LatestHardwareBean latestHardwareBean = getLatestHardwareInfo(isCamBuddy);
        // Stays null when no release row exists.
        String verName = null;
        if (latestHardwareBean != null) {
            verName = latestHardwareBean.getVerName();
        }
        return verName;
    }

    /**
     * 获取文件大小
     *
     * @return
     */
    public static long getLatestFileSize(boolean isCamBuddy) {
        LatestHardwareBean latestHardwareBean = getLatestHardwareInfo(isCamBuddy);
        // Stays -1 when no release row exists.
        long size = -1;
        if (latestHardwareBean != null) {
            size = latestHardwareBean.getSize();
        }
        return size;
    }

    /**
     * 获取url
     *
     * @return
     */
    public static String getLatestUrl(boolean isCamBuddy) {
        LatestHardwareBean latestHardwareBean = getLatestHardwareInfo(isCamBuddy);
        // Stays null when no release row exists, which downloadFile checks before starting.
        String url = null;
        if (latestHardwareBean != null) {
            url = latestHardwareBean.getUrl();
        }
        return url;
    }

    /**
     * 验证固件是否完整
     *
     * @param isCamBuddy
     * @return
     */
    public static boolean isFileVerified(boolean isCamBuddy) {
        String filePath;
        if (isCamBuddy) {
            filePath = UpdateManager.FIRMWARE_PATH;
        } else {
            filePath = UpdateManager.FIRMWARE_PATH_SECOND;
        }
        File file = new File(filePath);
        boolean isVerified = false;
        if (file.exists()) {
            File[] files = file.listFiles();
            int vercode = getLatestVersionCode(isCamBuddy);
            String vername = getLatestVersionName(isCamBuddy);
            // Expected names come from the latest release, e.g. vername 0.2.2 and vercode 450 give
            // joopic-firmware-0.2.2-450.bin plus the matching .txt.
            String fileNameBin = "joopic-firmware-" + vername + "-" + vercode + ".bin";
            String fileNameDoc = "joopic-firmware-" + vername + "-" + vercode + ".txt";
            sLogger.e("最新vercode:" + vercode + ";latestVerName:" + vername + "fileNameBin:" + fileNameBin);
            for (File localFile : files) {
                String fileName = localFile.getName();
                if (TextUtils.equals(fileName, fileNameBin)) {
                    //如果md5一致
                    String sql = "select * from latest_hardware where vercode=" +
                            vercode;
                    // The MD5 row is looked up by vercode alone, without the product name, and the
                    // first row returned is used.
                    List<LatestHardwareBean> listBeans = DbLatestHardwareManager.INSTANCE.get(sql);

                    if (listBeans != null && listBeans.size() > 0) {
                        LatestHardwareBean bean = listBeans.get(0);
                        String localMd5 = bean.getMd5();
                        try {
                            String fileMD5String = MD5Util.getFileMD5String(localFile);
                            // On a match every other file in the directory is deleted except this
                            // .bin and its .txt, and the scan stops; a mismatch or IOException
                            // leaves the result false.
                            if (TextUtils.equals(fileMD5String, localMd5)) {
                                isVerified = true;
                                deleteOldFiles(isCamBuddy, fileNameBin, fileNameDoc);
                                break;
                            } else {
                                sLogger.e("md5校验失败,该文件不完整!!");
                            }

                        } catch (IOException e) {
                            sLogger.e(e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        sLogger.e("数据库中没有该版本的md5信息!!!");
                    }
                }
            }
        }

        return isVerified;
    }

    /**
     * 验证hex文件完整性
     *
     * @return
     */
    public static boolean isHexVerified() {
        boolean isVerified = false;
        // The hex file is checked against chip_md5 of the CB Pro release row, since the vercode
        // comes from getLatestVersionCode(false).
        File file = new File(UpdateManager.CHIPWARE_PATH);
        if (file.exists()) {
            File[] files = file.listFiles();
            try {
                String sql = "select * from latest_hardware where vercode=" +
                        getLatestVersionCode(false);
                List<LatestHardwareBean> listBeans = DbLatestHardwareManager.INSTANCE.get(sql);
                // Only the first entry listFiles returns is hashed; an empty directory or no
                // matching row gives false, and a read error is logged and also gives false.
                if (files.length != 0 && listBeans.size() != 0) {
                    String fileMD5String = MD5Util.getFileMD5String(files[0]);
                    LatestHardwareBean bean = listBeans.get(0);
                    String localMd5 = bean.getChipMd5();
                    if (TextUtils.equals(fileMD5String, localMd5)) {
                        isVerified = true;
                    }
                }
            } catch (IOException e) {
                sLogger.e("md5校验失败,hex 文件不完整!!");
            }
        }
        return isVerified;
    }

    /**
     * Deletes every file in the generation's firmware directory whose name is neither of the two
     * kept names; called only after a successful MD5 check.
     */
    private static void deleteOldFiles(boolean isCamBuddy, String fileNameBin, String fileNameDoc){
        String filePath;
        if(isCamBuddy){
            filePath = FIRMWARE_PATH;
        } else {
            filePath = FIRMWARE_PATH_SECOND;
        }
        File hardwareFile = new File(filePath);
        File[] files = hardwareFile.listFiles();
        for (File file : files) {
            String fileName = file.getName();
            if(!TextUtils.equals(fileName, fileNameBin) && !TextUtils.equals(fileName, fileNameDoc)){
                file.delete();
            }
        }

    }

    /**
     * Always reads the CB Pro release row, returning an empty string when there is none.
     */
    public static String getLatestChipUrl() {
        LatestHardwareBean latestHardwareBean = getLatestHardwareInfo(false);
        String chipUrl = "";
        if (latestHardwareBean != null) {
            chipUrl = latestHardwareBean.getChipUrl();
        }
        return chipUrl;
    }

    public static void downloadFile(boolean isCamBuddy) {
        // The IS_DOWNLOAD guard makes a second call a no-op while a download is marked running.
        // The status is set before the lookups and restored to its previous value when no firmware
        // URL exists, so a start that never happened doesn't leave it set.
        if (sDownloadStatus != IS_DOWNLOAD) {
            int previousStatus = sDownloadStatus;
            sDownloadStatus = IS_DOWNLOAD;
            String url = getLatestUrl(isCamBuddy);
            String chipUrl = getLatestChipUrl();
            sLogger.e("固件下载--->" + url + ";" + chipUrl);
            if (url != null) {
                sLogger.e("固件url为:" + url);
                sLogger.e("芯片固件url为:" + chipUrl);
                // chipUrl may be an empty string when no CB Pro row exists; it is passed on as is.
                HttpUtil.downloadNewHardware(isCamBuddy, url, chipUrl);
            } else {
                sLogger.e("url为空...");
                sDownloadStatus = previousStatus;
            }
        }
    }

    public static void onDownloadFinished(String url) {
        // Marks the URL's download as finished with flag 1, written through replace.
        HardwareUpdateBean bean = new HardwareUpdateBean();
        bean.setDownloadUrl(url);
        bean.setDownloadFinished(1);
        DbHardwareUpdateManager.INSTANCE.replace(bean);
    }


    public static void onDownloadError(String url, int progress, String desFile) {
        // Records the reached progress and destination file with finished flag 0.
        HardwareUpdateBean bean = new HardwareUpdateBean();
        bean.setDownloadUrl(url);
        bean.setDownloadProgress(progress);
        bean.setDownloadFinished(0);
        bean.setFilePath(desFile);
        DbHardwareUpdateManager.INSTANCE.replace(bean);
    }

    /**
     * 获取本地固件名称
     *
     * @return
     */
    public static String getLocalVerName(boolean isCamBuddy) {
        // Returns null when the directory is missing or no file passes; with several passing files
        // the last in listing order wins.
        String name = null;
        String filePath;
        if (isCamBuddy) {
            filePath = FIRMWARE_PATH;
        } else {
            filePath = FIRMWARE_PATH_SECOND;
        }
        File hardwareFile = new File(filePath);
        if (hardwareFile.exists()) {
            File[] files = hardwareFile.listFiles();
            for (File file : files) {
                String fileName = file.getName();
                // isFileVerified checks the latest release's file, not this one, and on success
                // deletes the other files in the directory. The substring starts just after
                // "firmware-" and ends at the last dash: joopic-firmware-0.2.2-450.bin gives
                // 0.2.2.
                if (fileName.contains("joopic-firmware") && fileName.contains(".bin")
                        && isFileVerified(isCamBuddy)) {
                    //joopic-firmware-0.2.2-450.bin
                    name = fileName.substring(fileName.indexOf("firmware-") + 9,
                            fileName.lastIndexOf("-"));
                }
            }
        }
        return name;
    }


    /**
     * 获取本地固件版本号
     *
     * @return
     */
    public static int getLocalVerCode(boolean isCamBuddy) {
        int verCode = -1;
        String filePath;
        if (isCamBuddy) {
            filePath = FIRMWARE_PATH;
        } else {
            filePath = FIRMWARE_PATH_SECOND;
        }
        File hardwareFile = new File(filePath);
        if (hardwareFile.exists()) {
            File[] files = hardwareFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName();
                    // Takes the text between the last dash and the last dot, e.g. 450 from
                    // joopic-firmware-0.2.2-450.bin. The last matching file wins, and a
                    // non-numeric part makes parseInt throw NumberFormatException.
                    if (fileName.contains("joopic-firmware") && fileName.contains(".bin")) {
                        //joopic-firmware-0.2.2-450.bin
                        verCode = Integer.parseInt(fileName.substring(fileName.lastIndexOf('-') + 1, fileName.lastIndexOf('.')));
                    }
                }
            }
        }
        return verCode;
    }

    /**
     * 判断本地是否存在固件
     *
     * @return
     */
    public static boolean isLocalExist(boolean isCamBuddy, int verCode) {
        // With no local file getLocalVerCode gives -1, so passing -1 also returns true.
        int localVerCode = getLocalVerCode(isCamBuddy);
        return verCode == localVerCode;
    }

    /**
     * @return 0: UpdateManager.TYPE_BACKGROUND-->后台静默更新
     * 1: UpdateManager.TYPE_USER_CHOICE-->接入到固件,用户选择网络
     * -1: 网络断开,不提供下载
     */
    public static int getDownloadType() {
        int networkType = CommonUtils.getNetworkType();
        // Network type 0 counts as disconnected and gives TYPE_NONE. Otherwise the result is
        // TYPE_USER_CHOICE only when the user paused the download, and TYPE_BACKGROUND for every
        // other status.
        if (networkType == 0) {
            //网络断开--->不提供固件下载服务
            return -1;
        } else if (sDownloadStatus != USER_PAUSE_DOWNLOAD) {
            //不是用户暂停的
            return 0;
        } else {
            //已暂停下载,且是用户暂停的
            return 1;
        }
    }
}
