/*
 * Keeps one photo download queue in static fields that every caller shares, and persists its
 * unfinished entries through DbDownloadPhotoManager so that a session can be rebuilt later. Each
 * MyPhotoItem carries a status (1 to 3) and, separately, a result (4 to 6). Downloader progress
 * calls such as startDownloadTask, setDownloadResult and setDownloadFinished update those values,
 * and the count methods read them back. Set the raw flag and the folder values before setUpItems,
 * because saveToDb copies them into every stored row. stopTask cuts off the transfer in progress
 * and deletes its partial output. Camera status changes are broadcast as StateEvent objects over
 * EventBus.
 */
package com.selvetro.joopic.manager;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.selvetro.joopic.Util.Downloader;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.db.DbDownloadPhotoManager;
import com.selvetro.joopic.db.beans.DownloadPhotoBean;
import com.selvetro.joopic.events.StateEvent;
import com.selvetro.joopic.ui.bean.MyPhotoItem;
import com.selvetro.joopic.ui.bean.controller.StateBean2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    // 下载状态
    private static final int DOWNLOAD_UNSTARTED = 1;
    private static final int DOWNLOAD_ING = 2;
    private static final int DOWNLOAD_FINISHED = 3;
    // 下载结果
    private static final int DOWNLOAD_UNCERTAIN = 4;
    /**
     * Result codes are kept apart from status codes. getDownloadResultByUrl also returns 4 when no
     * item matches the URL.
     */
    private static final int DOWNLOAD_ERROR = 5;
    private static final int DOWNLOAD_SUCCESS = 6;

    private static MyLogger sLogger = MyLogger.getLogger(DownloadManager.class.getSimpleName());
    /**
     * Positions in this list matter: reaching the last index clears downloadExist.
     */
    private static ArrayList<MyPhotoItem> sItems = new ArrayList<>();
    private static boolean downloadExist = false;// 最后一个任务下载完毕，此标志位设为false
    /**
     * One-shot flag: getSuccessCount uses it once to return the stored snapshot, then resets it.
     */
    private static boolean clearTasks = false;
    /**
     * Only the last entry is treated as the live transfer, by stopTask.
     */
    private static ArrayList<Downloader.DownloadItem> sConnections = new ArrayList<>();
    private static boolean sRecoverDownload = false;
    private static boolean sDownRaw;
    /**
     * Success count saved by clearAllTasks before the list is emptied, or set through setCount.
     */
    private static int sSuccessCount;
    private static String sFolderPath;// 可以下载的文件夹的路径
    private static String sFolderName;
    private static int sFolderCount;// 文件夹的数量

    /**
     * Resets only the in-memory fields. Rows already stored through DbDownloadPhotoManager are
     * left in place.
     */
    public static void resetParams() {
        downloadExist = false;
        clearTasks = false;
        sFolderCount = 0;
        sFolderPath = null;
        sFolderName = null;

        sConnections.clear();
        sItems.clear();
        sRecoverDownload = false;
        sDownRaw = false;

        sSuccessCount = 0;
    }

    public static void startDownload() {
        Downloader.getInstance().start();
    }

    public static boolean isRecoverDownload() {
        return sRecoverDownload;
    }

    public static void setRecoverDownload(boolean recoverDownload) {
        DownloadManager.sRecoverDownload = recoverDownload;
    }

    /**
     * Snapshots the success count before clearing the list. Example: results SUCCESS, ERROR,
     * SUCCESS store 2. The next getSuccessCount returns 2, and later calls count the now empty
     * list and return 0.
     */
    public static void clearAllTasks() {
        if (sItems.size() != 0) {
            // 清除列表前保存成功的数量
            clearTasks = true;
            sLogger.e("clearAllTasks");
            int successCount = getDownloadResult(DOWNLOAD_SUCCESS);
            sSuccessCount = successCount;
            sItems.clear();
        }
    }

    public static void setUpItems(ArrayList<MyPhotoItem> items) {
        sItems.clear();
        sConnections.clear();
        downloadExist = true;
        // From here on, sItems refers to the caller's own list, so changes made by either side are
        // seen by both.
        sItems = items;
        saveToDb();
    }

    /**
     * Stores only items whose status is not FINISHED. Every row gets the current session id, raw
     * flag and folder values.
     */
    private static void saveToDb() {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem item = sItems.get(i);
            if (item.getDownloadStatus() != DOWNLOAD_FINISHED) {
                DownloadPhotoBean bean = new DownloadPhotoBean();
                bean.setSessionId(CamBuddyManager.getSessionId());
                bean.setDownloadUrl(item.getDownloadUrl());
                bean.setThumbUrl(item.getThumbUrl());
                bean.setJpegUrl(item.getJpegUrl());
                bean.setDownloadRaw(sDownRaw ? 1 : 0);
                bean.setHasRaw(item.isHasRaw() ? 1 : 0);
                bean.setFileSize(item.getFileSize());
                bean.setFolderName(sFolderName);
                bean.setFolderPath(sFolderPath);
                DbDownloadPhotoManager.INSTANCE.replace(bean);
            }
        }
    }

    public static void clearDb() {
        DbDownloadPhotoManager.INSTANCE.deleteAll();
    }

    /**
     * Returns the session of the first stored row, or null when the table is empty.
     */
    public static String getSessionId() {
        List<DownloadPhotoBean> all = DbDownloadPhotoManager.INSTANCE.getAll();
        String sessionId = null;
        if (all != null && all.size() > 0) {
            DownloadPhotoBean bean = all.get(0);
            sessionId = bean.getSessionId();
        }
        return sessionId;
    }

    public static boolean downloadTasksExist() {
        List<DownloadPhotoBean> all = DbDownloadPhotoManager.INSTANCE.getAll();
        return all != null && all.size() > 0;
    }

    /**
     * Rebuilds sItems from the rows of one session. Each row also overwrites the raw flag and
     * folder values, so the last row's values win.
     */
    public static void restoreData(String sessionId) {
        sItems.clear();
        List<DownloadPhotoBean> been = DbDownloadPhotoManager.INSTANCE.get("session_id=?", new String[]{sessionId});
        if (been != null && been.size() > 0) {
            for (DownloadPhotoBean bean : been) {
                MyPhotoItem item = new MyPhotoItem();
                String downloadUrl = bean.getDownloadUrl();
                String jpegUrl = bean.getJpegUrl();
                String thumbUrl = bean.getThumbUrl();
                boolean dealDownload = bean.getDownloadRaw() ==1? true:false;
                setDownRaw(dealDownload);
                boolean dealHasRaw = bean.getHasRaw() == 1 ? true : false;
                long dealFileSize = bean.getFileSize();
                String folderName = bean.getFolderName();
                String folderPath = bean.getFolderPath();
                setFolderName(folderName);
                setFolderPath(folderPath);
                item.setDownloadUrl(downloadUrl);
                item.setJpegUrl(jpegUrl);
                item.setThumbUrl(thumbUrl);
                item.setFileSize(dealFileSize);
                item.setHasRaw(dealHasRaw);
                // Items start as UNSTARTED and are marked FINISHED when their file is already on
                // disk. A RAW file is checked only if the item has a RAW file and RAW download was
                // chosen; otherwise the JPEG copy is checked.
                item.setDownloadStatus(DOWNLOAD_UNSTARTED);
                // 如果本地已经存在, 设置状态为完成
                if (dealHasRaw) {
                    if (dealDownload) {
                        if (item.isRawLocalExist()) {
                            item.setDownloadStatus(DOWNLOAD_FINISHED);
                        }
                    } else {
                        if (item.isLocalExist()) {
                            item.setDownloadStatus(DOWNLOAD_FINISHED);
                        }
                    }
                } else {
                    if (item.isLocalExist()) {
                        item.setDownloadStatus(DOWNLOAD_FINISHED);
                    }
                }
                sItems.add(item);
            }
        }
    }

    public static void putConnection(Downloader.DownloadItem item) {
        sConnections.add(item);
    }

    public static ArrayList<Downloader.DownloadItem> getConnections() {
        return sConnections;
    }

    /**
     * Has no effect once every item is FINISHED, which is also the case for an empty list.
     * Otherwise it marks all items FINISHED, deletes what the last connection was writing, closes
     * that connection and stops Downloader.
     */
    public static void stopTask() {

        if (!isDownloadFinished()) {
            for (int i = 0; i < sItems.size(); i++) {
                sItems.get(i).setDownloadStatus(DOWNLOAD_FINISHED);
            }

            if (sConnections.size() > 0) {
                // The newest connection is taken to be the transfer in progress.
                Downloader.DownloadItem downloadItem = sConnections.get(sConnections.size() - 1);
                boolean raw = downloadItem.raw;
                // For a non-RAW download it removes the original and the thumbnail, which are
                // named by an MD5 of the file name and size. It also removes the pic_info row and
                // the copy in DCIM/Camera.
                if (!raw) {
                    long fileSize = downloadItem.fileSize;
                    String url = downloadItem.url;
                    String fileNameFromUrl = PhotoManager.getFileNameFromUrl(url);
                    String md5Name = PhotoManager.generateMD5Name(fileNameFromUrl, fileSize);
                    File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI, md5Name);
                    if (file != null && file.exists()) {
                        file.delete();
                    }

                    File file1 = new File(PhotoManager.JOOPIC_ALBUM_DIR_THUMB, md5Name);
                    if (file1 != null && file1.exists()) {
                        file1.delete();
                    }

                    SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
                    db.execSQL("delete from pic_info where pic_name=?", new Object[]{md5Name});
                    DbPhotoManager.getInstance().closeDatabase();

                    File systemAblumDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                    File file2 = new File(systemAblumDir, fileNameFromUrl);
                    if (file2 != null && file2.exists()) {
                        file2.delete();
                    }
                }
                // Runs for both kinds. For non-RAW items it targets the same original file as
                // above.
                deleteFiles(downloadItem);

                // The disconnect runs on its own thread. That thread reads the last entry when it
                // runs, so a connection added before then changes which one is closed.
                new Thread() {
                    @Override
                    public void run() {
                        Downloader.DownloadItem item = sConnections.get(sConnections.size() - 1);
                        if (item.connection != null) {
                            try {
                                item.connection.disconnect();

                            } catch (Exception e) {
                                sLogger.e("" + e.getMessage());
                            }
                        }


                    }
                }.start();

            }
            Downloader.getInstance().stop();
        }
    }

    /**
     * The directory string and the file name are joined directly, with no separator added.
     */
    private static void deleteFiles(Downloader.DownloadItem downloadItem) {
        String path;
        String url = downloadItem.url;
        if (downloadItem.raw) {
            path = PhotoManager.JOOPIC_ALBUM_DIR_RAW + PhotoManager.getFileNameFromUrl(url);
        } else {
            path = PhotoManager.JOOPIC_ALBUM_DIR_ORGI
                    + PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(url), downloadItem.fileSize);
        }
        File file = new File(path);
        sLogger.e("deleted filename:------------------->" + file.getName());
        file.delete();
    }

    public static ArrayList<MyPhotoItem> getAllTasks() {
        return sItems;
    }

    /**
     * Counts status FINISHED, which includes items that stopTask forced to finished.
     */
    public static int getDownloadCount() {
        int downloadCount = 0;
        for (int i = 0; i < sItems.size(); i++) {
            if (sItems.get(i).getDownloadStatus() == DOWNLOAD_FINISHED) {
                downloadCount++;
            }
        }
        return downloadCount;
    }

    public static int getTotalCount() {
        return sItems.size();
    }

    /**
     * Matches on downloadUrl only and stops at the first match. It returns false when nothing
     * matches, and then no row is deleted.
     */
    public static boolean setDownloadFinished(String item) {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem downloadItem = sItems.get(i);
            String downloadUrl = downloadItem.getDownloadUrl();
            if (TextUtils.equals(item, downloadUrl)) {
                // 下载完毕后从数据库中删除对应的下载记录
                removeTaskFromDb(item);
                downloadItem.setDownloadStatus(DOWNLOAD_FINISHED);
                // 当下载到的文件是列表中的最后一个时,下载标志位设为false
                if (i == sItems.size() - 1) {
                    downloadExist = false;
                }
                return true;
            }
        }
        return false;
    }

    private static void removeTaskFromDb(String item) {
        DbDownloadPhotoManager.INSTANCE.delete("download_url=?", new String[]{item});
    }

    /**
     * Unlike setDownloadFinished, it marks every item with a matching URL. Starting the last item
     * already clears downloadExist.
     */
    public static void startDownloadTask(String item) {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem downloadItem = sItems.get(i);
            String downloadUrl = downloadItem.getDownloadUrl();
            if (TextUtils.equals(item, downloadUrl)) {
                downloadItem.setDownloadStatus(DOWNLOAD_ING);
                if (i == sItems.size() - 1) {
                    downloadExist = false;
                }
            }
        }
    }

    /**
     * If CamBuddyManager.isFirst() is true, it edits the stored state bean, saves it back and
     * posts it. Otherwise it posts a fresh bean with only a status and stores nothing.
     */
    public static void alterCamBuddyStateToDownloadPic(boolean dl) {

        if (CamBuddyManager.isFirst()) {
            StateBean2 stateBean = CamBuddyManager.getStateBean();
            if (stateBean != null) {
                StateBean2.DetailBean detail = stateBean.getDetail();
                if (detail != null) {
                    if (dl) {
                        detail.setStatus("downloadpic");
                    } else {
                        // Reverts to ready only from downloadpic, so any other status is kept.
                        String status = detail.getStatus();
                        if (TextUtils.equals(status, "downloadpic")) {
                            detail.setStatus("ready");
                        }
                    }
                    CamBuddyManager.setStateBean(stateBean);
                    StateEvent downloadPicState = new StateEvent(stateBean);
                    EventBus.getDefault().post(downloadPicState);
                }
            }
        } else {
            StateBean2.DetailBean detailBean = new StateBean2.DetailBean();
            String state = "ready";
            if (dl) {
                state = "downloadpic";
            }
            detailBean.setStatus(state);
            StateBean2 stateBean2 = new StateBean2();
            stateBean2.setDetail(detailBean);
            StateEvent downloadPicState = new StateEvent(stateBean2);
            EventBus.getDefault().post(downloadPicState);
        }
    }

    /**
     * True for an empty list, since 0 equals 0.
     */
    public static boolean isDownloadFinished() {
        int downloadCount = getDownloadCount();
        return downloadCount == sItems.size();
    }

    public static boolean downloadExists() {
        return downloadExist;
    }

    /**
     * Matches on either the download URL or the JPEG URL, and updates every item that matches.
     */
    public static void setDownloadResult(String item, boolean success) {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem downloadItem = sItems.get(i);
            String downloadUrl = downloadItem.getDownloadUrl();
            String jpegUrl = downloadItem.getJpegUrl();
            if (TextUtils.equals(downloadUrl, item)
                    || TextUtils.equals(jpegUrl, item)) {
                downloadItem.setDownloadResult(success ? DOWNLOAD_SUCCESS : DOWNLOAD_ERROR);
            }
        }
    }

    /**
     * Returns the result of the first item that matches.
     */
    public static int getDownloadResultByUrl(String item) {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem downloadItem = sItems.get(i);
            String downloadUrl = downloadItem.getDownloadUrl();
            String jpegUrl = downloadItem.getJpegUrl();
            if (TextUtils.equals(downloadUrl, item)
                    || TextUtils.equals(jpegUrl, item)) {
                return downloadItem.getDownloadResult();
            }
        }
        return DOWNLOAD_UNCERTAIN;
    }

    /**
     * Returns the snapshot only on the first call after clearAllTasks. Every other call counts
     * live results.
     */
    public static int getSuccessCount() {
        int count;
        if (clearTasks) {
            clearTasks = false;
            count = sSuccessCount;
        } else {
            count = getDownloadResult(DOWNLOAD_SUCCESS);
        }
        return count;
    }

    /**
     * This value is returned only while clearTasks is set.
     */
    public static void setCount(int count) {
        sSuccessCount = count;
    }

    /**
     * Counts items whose result equals the code given. Codes other than 4, 5 or 6 give 0. Example:
     * results 6, 5, 6 with code 6 give 2.
     */
    public static int getDownloadResult(int result) {
        int count = 0;
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem item = sItems.get(i);
            int downloadResult = item.getDownloadResult();
            switch (result) {
                case DOWNLOAD_UNCERTAIN:
                    if (downloadResult == DOWNLOAD_UNCERTAIN) {
                        count++;
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    if (downloadResult == DOWNLOAD_SUCCESS) {
                        count++;
                        sLogger.e("DOWNLOAD_SUCCESS");
                    }
                    break;
                case DOWNLOAD_ERROR:
                    if (downloadResult == DOWNLOAD_ERROR) {
                        count++;
                        sLogger.e("DOWNLOAD_ERROR");
                    }
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    /**
     * Returns the index of the first DOWNLOAD_ING item, or -1 when none is downloading.
     */
    public static int getDownloadingPosition() {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem item = sItems.get(i);
            if (item.getDownloadStatus() == DOWNLOAD_ING) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as getDownloadingPosition, returning the item itself or null.
     */
    public static MyPhotoItem getDownloadingTask() {
        for (int i = 0; i < sItems.size(); i++) {
            MyPhotoItem item = sItems.get(i);
            if (item.getDownloadStatus() == DOWNLOAD_ING) {
                return item;
            }
        }
        return null;
    }

    public static boolean isDownRaw() {
        return sDownRaw;
    }

    /**
     * Read by saveToDb, so it must be set before setUpItems for stored rows to record it.
     */
    public static void setDownRaw(boolean downRaw) {
        sDownRaw = downRaw;
    }

    public static String getFolderPath() {
        return sFolderPath;
    }

    public static void setFolderPath(String folderPath) {
        DownloadManager.sFolderPath = folderPath;
    }

    public static String getFolderName() {
        return sFolderName;
    }

    public static void setFolderName(String folderName) {
        DownloadManager.sFolderName = folderName;
    }

    public static int getFolderCount() {
        return sFolderCount;
    }

    public static void setFolderCount(int folderCount) {
        sFolderCount = folderCount;
    }
}
