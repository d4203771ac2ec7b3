/*
 * Downloads a remote file to a local path and keeps its task row in a download table up to date,
 * reaching the table through a ContentResolver or directly through SQLite depending on
 * AppContext.mUseContentProvider, and mirroring each status in DownloadService's manager.
 * downloadWithHttpUrlConnection is the main path: it marks the task dispatched, asks the server
 * for only the missing bytes when a partial file exists, checks the network rule, records the
 * total size, marks the task running, streams the body while broadcasting progress intents, then
 * verifies the file with handleEndOfStream. For task types 6, 10, 11 and 14 it then tags the image
 * and may save it into the app album and the system gallery. A second OkHttp path, download,
 * derives its client from the static mHttpClient, so a DownloadHelper must be constructed before
 * download is called, and its requests can be cancelled with cancelByTag.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ProgressResponseBody;
import com.selvetro.joopic.Util.jet.JETag;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.db.DbUserConfigManager;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class DownloadHelper {

    /**
     * The only three values the int constructor accepts; checkDownloadType rejects anything else
     * with an IllegalArgumentException before the value is stored.
     */
    public static final int DOWNLOAD_TYPE_CAMERA_PHOTOS = 2;
    public static final int DOWNLOAD_TYPE_HARDWARE = 3;
    public static final int DOWNLOAD_TYPE_SHARE = 1;

    private static MyLogger sLogger = MyLogger.getLogger(DownloadHelper.class.getSimpleName());

    /**
     * Stays -1 when the no-argument constructor is used, since only the int constructor assigns
     * it, after validation.
     */
    private int mDownloadType = -1;


    public interface WhenUseMobile {
        public boolean continueAction();
    }

    /**
     * Connect and read values are milliseconds (30 000 is 30 s) for both clients, while the write
     * value is seconds, as initClient passes TimeUnit.SECONDS for it.
     */
    private static final int TIMEOUT_CONNECT = 30 * 1000;
    private static final int TIMEOUT_WRITE = 10;
    private static final int TIMEOUT_READ = 30 * 1000;


    public DownloadHelper() {
        initClient();
    }

    /**
     * The type is validated first, so an invalid value throws before the shared client is rebuilt.
     */
    public DownloadHelper(int downloadType) {
        checkDownloadType(downloadType);
        mDownloadType = downloadType;
        initClient();
    }

    private void checkDownloadType(int downloadType) {
        if (downloadType != DOWNLOAD_TYPE_CAMERA_PHOTOS && downloadType != DOWNLOAD_TYPE_HARDWARE
                && downloadType != DOWNLOAD_TYPE_SHARE) {
            throw new IllegalArgumentException("unknown download type " + downloadType);
        }
    }

    /**
     * Static and shared by all instances, so each construction replaces the client for everyone;
     * download builds mDownloadClient from it and fails if no instance was ever created.
     */
    private static OkHttpClient mHttpClient;

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS);

        mHttpClient = builder.build();
    }

    /**
     * Runs synchronously on the caller's thread. isBreakPoint decides whether existing bytes are
     * kept and counted in progress, canGoMobleNet feeds checkConnectivity, and taskType picks both
     * the network rule and the post-download album handling.
     */
    public static void downloadWithHttpUrlConnection(String url, String desFilePath, boolean isBreakPoint, boolean canGoMobleNet, int taskType) {
        // The row and the in-memory status become 5 before any network work, so the task shows as
        // taken even if the connection then fails.
        updateStatusToDispatched(url);
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        // Built up front so the IOException handler can fill in the url and error fields and
        // broadcast it.
        Intent intentStop = new Intent("com.selvetro.joopic.TaskError");
        File file = new File(desFilePath);

        Log.d("dxy", "....downloadWithHttpUrlConnection......1");
        try {
            URL mURL = new URL(ClientController.getServerUrl(url));
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("access_token", UserInfoManager.getmUserInfo().getmSelvetroToken());
            // Asking for an uncompressed body keeps getContentLength and the Range byte offset in
            // the same units as the bytes written to the file.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setReadTimeout(TIMEOUT_READ);
            conn.setConnectTimeout(TIMEOUT_CONNECT);

            long start = 0;

            // Range is added whenever a non-empty file exists, but the file is opened for append
            // and progress starts at start only when isBreakPoint is true and the server answers
            // with a partial response.
            if (file.exists()) {
                start = file.length();

                if (start > 0) {
                    conn.addRequestProperty("Range", ("bytes=" + start + "-"));
                }
            }

            conn.connect();
            int code = conn.getResponseCode();

            // The check runs after getResponseCode, so the request has already been sent. A
            // refused network marks the task paused and returns before the connection is
            // registered with DownloadManagerImpl.
            if (!checkConnectivity(taskType, canGoMobleNet, conn)) {
                Log.d("ljx", "....downloadWithHttpUrlConnection......停止下载:移动网络");
                conn.disconnect();
                updateStatusToPause(url);
                return;
            }
            Log.d("dxy", "....downloadWithHttpUrlConnection......继续下载 code:" + code);

            // Any code outside 200..299 ends the attempt. 416 means the requested range starts at
            // or past the end; with start at the file length, handleEndOfStream sees a matching
            // size and marks success. With start 0 the size check is skipped, and a missing file
            // makes it throw, which the IOException handler below catches.
            if (code / 100 != 2) {
                conn.disconnect();
                if (code == 416) {
                    Log.d("dxy", "http request returns " + code + ";  so stop the download and mark the task success!");
                    handleEndOfStream(url, desFilePath, start, isBreakPoint, canGoMobleNet, taskType, start > 0);
                } else {
                    updateStatusToPause(url);
                    Log.d("dxy", "http request returns a bad response code " + code + ";  so stop the download!  " + url);
                }
                DownloadManagerImpl.addHttpConnection(url, null);
                return;
            }

            // Registered only once a 2xx response is in hand, and unregistered with null at the
            // end of the method.
            DownloadManagerImpl.addHttpConnection(url, conn);

            // A full response ignores the Range, so the body is written from the start.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }

            int len = -1;

            // getContentLength() counts only the bytes still to come, so the existing file length
            // is added back to get the full size. Resuming at 1000 bytes with 4000 left gives
            // total 5000. An unknown length reports -1, and total is then kept at -1.
            long total = conn.getContentLength() < 0 ? -1 : conn.getContentLength() + start;

            storeFileLength(url, total);

            updateStatusToRunning(url);
            conn.getContentType();


            is = conn.getInputStream();

            // Without isBreakPoint progress counts from zero and the file is opened for overwrite,
            // so the bytes of any earlier attempt are discarded.
            long currentProgress = 0;
            if (isBreakPoint)
                currentProgress = start;

            byte[] buf = new byte[2048];
            // Append mode needs both isBreakPoint and a 206 response, since start was reset to 0
            // above for any other code.
            fos = new FileOutputStream(desFilePath, isBreakPoint && start > 0);
            int oldPros = 0;
            int newPros = 0;
            Intent intentDownloadProgress = new Intent("com.selvetro.joopic.DownloadProgress");
            intentDownloadProgress.putExtra("extra_url", url);

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);

                currentProgress += len;

                // With total 5000 and currentProgress 1100 this gives 22. When total is -1 the
                // result is negative, which selects the pseudo-progress branch below.
                newPros = (int) (100.000 * currentProgress / total);

                // Broadcasts only after a rise of at least two points and never at 100, which is
                // sent separately. From oldPros 20, a value of 21 sends nothing and 22 sends 22
                // and moves oldPros to 22.
                if (newPros - oldPros >= 2 && newPros != 100) {
                    intentDownloadProgress.putExtra("extra_progress", newPros);
                    AppContext.context.sendBroadcast(intentDownloadProgress);
                    oldPros = newPros;
                }

                // unknown content length: report a slowly advancing pseudo progress
                if (newPros < 0) {
                    oldPros += 1;
                    if (oldPros < 200) {
                        intentDownloadProgress.putExtra("extra_progress", (oldPros / 2));
                        AppContext.context.sendBroadcast(intentDownloadProgress);
                    }
                }


                // Sends 100 as soon as the known total is reached. The send after the loop repeats
                // it, and is the only 100 when the length was unknown.
                if (currentProgress == total) {
                    intentDownloadProgress.putExtra("extra_progress", 100);
                    AppContext.context.sendBroadcast(intentDownloadProgress);
                }


            }

            intentDownloadProgress.putExtra("extra_progress", 100);
            AppContext.context.sendBroadcast(intentDownloadProgress);

            // Verifies the file against total. On a mismatch this deletes the file and, when this
            // attempt resumed a part, calls downloadWithHttpUrlConnection once more from the start,
            // which then reports the task itself; a fresh attempt that mismatches fails instead.
            if (!handleEndOfStream(url, desFilePath, total, isBreakPoint, canGoMobleNet, taskType, start > 0))
                return;
            // The success broadcast goes out only after handleEndOfStream has verified the file
            // and deleted the task row.
            Intent intent = new Intent("com.selvetro.joopic.TaskSuccess");
            intent.putExtra("extra_url", url);
            AppContext.context.sendBroadcast(intent);
            String[] fileName = url.split("/");
            String mImageId = fileName[fileName.length - 1];

            // Only these four task types get album handling. The image id is the last "/" segment
            // of desFilePath, so "/x/y/abc" gives "abc".
            if (taskType == 6 ||
                    taskType == 11 ||
                    taskType == 10 ||
                    taskType == 14) {
                PhotoItem photoItem = new PhotoItem();

                String[] desFileName = desFilePath.split("/");
                String shareImageId = desFileName[desFileName.length - 1];

                photoItem.setImageId(shareImageId);

                // The tag is computed from a folder chosen by taskType: share original for 6,
                // share raw for 11, album original for 14, and album raw for 10. JPEG files use
                // calcJETagForJpg and others use calcJETag.
                String jetag = null;
                if (taskType == 6) {
                    if (JETag.isJPEG(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareImageId)) {
                        jetag = JETag.calcJETagForJpg(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareImageId);
                    } else {
                        jetag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareImageId);
                    }
                    Log.d("dxy", "1 downloadWithHttpUrlConnection : jetag:" + jetag);
                } else if (taskType == 11) {
                    if (JETag.isJPEG(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW + shareImageId)) {
                        jetag = JETag.calcJETagForJpg(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW + shareImageId);
                    } else {

                        jetag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW + shareImageId);
                    }
                    Log.d("dxy", "2 downloadWithHttpUrlConnection : jetag:" + jetag);

                    // For type 11 the downloaded file is copied into the raw album folder when
                    // that copy is absent or the downloaded file exists.
                    File userDefinedFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + shareImageId);
                    File srcFile = new File(desFilePath);
                    if (!userDefinedFile.exists() || srcFile.exists()) {

                        Log.d("dxy", "2-1-2 copy file from :" + desFilePath + " to :" + PhotoManager
                                .JOOPIC_ALBUM_DIR_RAW + shareImageId);

                        FileUtils.copyFile(srcFile, userDefinedFile);
                    }
                } else if (taskType == 14) {
                    if (JETag.isJPEG(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + shareImageId)) {
                        jetag = JETag.calcJETagForJpg(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + shareImageId);
                    } else {

                        jetag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + shareImageId);
                    }
                } else {
                    if (JETag.isJPEG(PhotoManager.JOOPIC_ALBUM_DIR_RAW + shareImageId)) {
                        jetag = JETag.calcJETagForJpg(PhotoManager.JOOPIC_ALBUM_DIR_RAW + shareImageId);
                    } else {
                        jetag = JETag.calcJETag(PhotoManager.JOOPIC_ALBUM_DIR_RAW + shareImageId);
                    }
                }

                photoItem.setJetag(jetag);

                // A null tag skips the album save. A non-empty name from queryALLAlbumRedTag also
                // skips it, so an image whose tag is already recorded is not saved again.
                if (jetag != null) {
                    String pic_name = PhotoManager.queryALLAlbumRedTag( jetag);
                    Log.d("dxy", "3 downloadWithHttpUrlConnection : pic_name:" + pic_name);

                    if (TextUtils.isEmpty(pic_name)) {
                        PhotoManager.saveToJoopic(new File(desFilePath), photoItem, 5);
                        Log.d("dxy", "4 downloadWithHttpUrlConnection : desFilePath:" + desFilePath);
                    }
                }

                // The flag map is keyed by image id and only a stored true triggers a gallery
                // save. Removing the entry afterwards means the next download of that id needs a
                // fresh request.
                if (AlbumPagerActivity.isSaveSystemAlbum != null && (AlbumPagerActivity.isSaveSystemAlbum.get(shareImageId) != null &&
                        (AlbumPagerActivity.isSaveSystemAlbum.get(shareImageId)))) {
                    File shareFileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + shareImageId);
                    File shareFileNormal = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + shareImageId);

                    if (taskType == 14) {
                        shareFileOrgi = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + shareImageId);
                        shareFileNormal = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC + shareImageId);
                    }

                    List<UserConfigBean> list = DbUserConfigManager.INSTANCE.get("user_id=?", new String[]{UserInfoManager.getmUserInfo().getmUserId()});
                    Log.d("dxy", "5 downloadWithHttpUrlConnection : pic_name:" + String.valueOf(AlbumPagerActivity.isSaveSystemAlbum.get(shareImageId)));

                    // The original is saved only when it exists and the first config row of the
                    // current user has saveOriginal 1. Otherwise the medium file is saved if it
                    // exists, and if neither applies nothing is saved. Type 14 reads the album
                    // folders instead of the share folders.
                    if (shareFileOrgi.exists() && list != null && list.size() > 0 && list.get(0).getSaveOriginal() == 1) {
                        LogUtil.d("dxy", "保存原图");
                        PhotoManager.saveToSystemGallery(shareFileOrgi, shareImageId + ".jpg");
                    } else if (shareFileNormal.exists()) {
                        LogUtil.d("dxy", "保存中图");
                        PhotoManager.saveToSystemGallery(shareFileNormal, shareImageId + ".jpg");
                    }

                    AlbumPagerActivity.isSaveSystemAlbum.remove(shareImageId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("dxy", "IOException e: " + e.getMessage() + " so stop the download!  " + url);
            handleIOException(intentStop, e, url, desFilePath, isBreakPoint);
        } catch (NoSuchAlgorithmException e) {
            Log.d("dxy", "NoSuchAlgorithmException e: " + e.getMessage() + " so stop the download!  " + url);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clears the registration for the paths that reached the stream. The non-2xx path clears
        // it itself, and the network refusal returns before any registration.
        DownloadManagerImpl.addHttpConnection(url, null);
    }

    /**
     * Always goes through the ContentResolver, whatever mUseContentProvider says. It writes status
     * 2 with stop_reason STOP_MOBILE_NET, and is used both for a refused network and for a bad
     * response code.
     */
    private static void updateStatusToPause(String url) {
        ContentResolver cr = AppContext.context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 2);
        contentValues.put("stop_reason", Constants.STOP_MOBILE_NET);
        cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=?", new String[]{url});
        DownloadManagerImpl instance = DownloadService.getDownloadManager();
        instance.updateStatus(url, 2);
    }

    /**
     * Leaves the in-memory status at 6 and the stored row at status 2, and broadcasts TaskError
     * with error_code 107. The database is opened only in the direct-SQLite mode and closed at the
     * end. Without isBreakPoint the partial file is deleted so the next attempt starts from zero.
     */
    private static void handleIOException(Intent intentStop, Exception e, String url, String desFilePath, boolean isBreakPoint) {
        DownloadService.getDownloadManager().updateStatus(url, 6);
        String errInfo = e.toString().toLowerCase();
        sLogger.e("错误信息:" + errInfo + ";url:" + url);
        SQLiteDatabase db = AppContext.mUseContentProvider ? null : DbDownloadManager.getInstance().openDatabase();
        intentStop.putExtra("extra_url", url);
        intentStop.putExtra("error_code", 107);
        intentStop.putExtra("error_message", e.toString());
        AppContext.context.sendBroadcast(intentStop);
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 2);
        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=?", new String[]{url});
        } else {
            db.update("download_tasks", contentValues, "url=?", new String[]{url});
        }
        if (!isBreakPoint) {
            File downloadFile = new File(desFilePath);
            boolean result = downloadFile.delete();
            sLogger.e("ioException--->不是断点下载,删除文件!文件路径:" + downloadFile.getAbsolutePath() + ";文件名:" + downloadFile.getName() + "删除结果:" + result);
        }
        if (!AppContext.mUseContentProvider)
            DbDownloadManager.getInstance().closeDatabase();
    }

    /**
     * Sets status 5 in the table and in memory. Each direct-SQLite write opens and closes the
     * database around a single update.
     */
    private static void updateStatusToDispatched(String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 5);
        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=?", new String[]{url});
        } else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.update("download_tasks", contentValues, "url=?", new String[]{url});
            DbDownloadManager.getInstance().closeDatabase();
        }
        DownloadManagerImpl instance = DownloadService.getDownloadManager();
        instance.updateStatus(url, 5);
    }

    /**
     * Sets status 3 only after the response and file size are known, then announces the start with
     * a DownloadStart broadcast.
     */
    private static void updateStatusToRunning(String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 3);
        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=?", new String[]{url});
        } else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.update("download_tasks", contentValues, "url=?", new String[]{url});
            DbDownloadManager.getInstance().closeDatabase();
        }
        DownloadManagerImpl instance = DownloadService.getDownloadManager();
        instance.updateStatus(url, 3);
        Intent intent = new Intent("com.selvetro.joopic.DownloadStart");
        intent.putExtra("extra_url", url);
        AppContext.context.sendBroadcast(intent);
    }

    /**
     * A contentLength of 0 or less skips the size comparison, so a missing file is the only
     * failure then. On failure the row is set to status 4 and, when retry is true, the download
     * restarts from zero and false is returned; otherwise an IOException is thrown. On success
     * the row is deleted, only the in-memory status becomes 1, and true is returned.
     */
    private static boolean handleEndOfStream(String url, String desFilePath, long contentLength, boolean isBreakPoint, boolean canGoMobleNet, int taskType, boolean retry) throws IOException {
        File downloadFile = new File(desFilePath);
        if (!downloadFile.exists() || (contentLength > 0 && downloadFile.length() != contentLength)) {
            downloadFile.delete();
            sLogger.e("文件长度错误--->删除文件!" + desFilePath);
            // Splits the path at its last "/" to match the des_file_path and des_file_name
            // columns, so "/a/b/c.jpg" gives "/a/b" and "c.jpg". A path with no "/" makes
            // substring throw.
            int index = desFilePath.lastIndexOf("/");
            String desPath = desFilePath.substring(0, index);
            String desName = desFilePath.substring(index + 1);
            ContentResolver cr = AppContext.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", 4);
            cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=? AND des_file_path=? AND des_file_name=?",
                    new String[]{url, desPath, desName});
            if (!retry)
                throw new IOException("file length error: " + desFilePath);
            // The file was just deleted, so the nested call finds no file, starts at 0 and passes
            // retry false, which limits the restart to one.
            downloadWithHttpUrlConnection(url, desFilePath, isBreakPoint, canGoMobleNet, taskType);
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        String whereClause = "url=?";
        String[] whereArgs = new String[]{url};
        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.delete(DownloadProvider.DOWNLOAD_URI, whereClause, whereArgs);
        } else {
            SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
            db.delete("download_tasks", whereClause, whereArgs);
            DbDownloadManager.getInstance().closeDatabase();
        }
        DownloadManagerImpl instance = DownloadService.getDownloadManager();
        instance.updateStatus(url, 1);
        return true;
    }

    /**
     * Removes every task row whose stop_reason is 101 or 103. The first value is written into the
     * clause and the second is bound as an argument, with each delete going to the store picked by
     * mUseContentProvider.
     */
    public static void deleteStopedData() {
        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.delete(DownloadProvider.DOWNLOAD_URI, "stop_reason=101", null);
        } else {
            DbDownloadManager.getInstance().openDatabase().delete("download_tasks", "stop_reason=101", null);
            DbDownloadManager.getInstance().closeDatabase();
        }
        String[] strings = new String[]{"103"};

        if (AppContext.mUseContentProvider) {
            ContentResolver cr = AppContext.context.getContentResolver();
            cr.delete(DownloadProvider.DOWNLOAD_URI, "stop_reason=?", strings);
        } else {
            DbDownloadManager.getInstance().openDatabase().delete("download_tasks", "stop_reason=?", strings);
            DbDownloadManager.getInstance().closeDatabase();
        }
    }

    @Deprecated
    private static void reportProgress(String url, long currentProgress) {
        ContentResolver cr = AppContext.context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_size", currentProgress);
        cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url = ?",
                new String[]{url});
    }

    /**
     * Types 4, 5, 6, 11 and 14 pass only when networkType is 1 or 2 and fail on any other value.
     * Other types fail only when networkType is 1 and canGoMobleNet is false, which also
     * disconnects conn and ignores any error. For type 3, networkType 1 with canGoMobleNet false
     * gives false, while networkType 2 gives true.
     */
    public static boolean checkConnectivity(int taskType, boolean canGoMobleNet, HttpURLConnection conn) {
        int networkType = CommonUtils.getNetworkType();

        if (taskType == 5
                || taskType == 6
                || taskType == 14
                || taskType == 4
                || taskType == 11
                ) {
            if (networkType == 1)
                return true;
            else if (networkType == 2)
                return true;
        } else {
            if ((networkType == 1) && (!canGoMobleNet)) {
                if (conn != null)
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                    }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Locked on the class so concurrent downloads do not interleave the read and the write. The
     * total is written only while the stored total_size is 0 or less, so the first positive size
     * survives resumes, and an unknown -1 can later be replaced.
     */
    private static void storeFileLength(String url, long total) {
        synchronized (DownloadHelper.class) {
            String[] projection = new String[]{"total_size"};
            String selectionClause = "url=?";
            String[] selectionArgs = new String[]{url};
            Cursor cursor = null;
            try {
                if (AppContext.mUseContentProvider) {
                    ContentResolver cr = AppContext.context.getContentResolver();
                    cursor = cr.query(DownloadProvider.DOWNLOAD_URI, projection, selectionClause, selectionArgs, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int total_size = cursor.getInt(0);
                        if (total_size <= 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("total_size", total);
                            cr.update(DownloadProvider.DOWNLOAD_URI, contentValues, "url=?", selectionArgs);
                        }
                    }
                } else {
                    SQLiteDatabase db = DbDownloadManager.getInstance().openDatabase();
                    cursor = db.query("download_tasks", projection, selectionClause, selectionArgs, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int total_size = cursor.getInt(0);
                        if (total_size <= 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("total_size", total);
                            db.update("download_tasks", contentValues, "url=?", selectionArgs);
                        }
                    }
                    DbDownloadManager.getInstance().closeDatabase();
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }


    /**
     * Uses its own client with an 80-second read timeout, separate from the shared one, and only
     * prints an IOException.
     */
    public static void downloadWithOkHttp(final Request request) {
        OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(80, TimeUnit.SECONDS)
                .build();

        okhttp3.Request req = new okhttp3.Request
                .Builder()
                .url(request.getUrl())
                .build();

        Call call = httpClient.newCall(req);



        try {
            okhttp3.Response response = call.execute();
            if (response.isSuccessful()) {
                response.body().byteStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaced on every download call, so cancelByTag only reaches calls made through the most
     * recent client.
     */
    private static OkHttpClient mDownloadClient;

    /**
     * Range is sent only when isBreakPoint is true and the file already has bytes.
     * isBreakPoint(desFilePath) returns -1 for a missing file. The request is tagged with url, so
     * cancelByTag(url) cancels it.
     */
    public static void download(final String url, final String desFilePath, boolean isBreakPoint, final boolean useMobile) {
        long startLength = isBreakPoint(desFilePath);
        okhttp3.Request request;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(url);
        if (isBreakPoint && startLength > 0) {
            request = builder.addHeader("Range", "bytes=" + startLength + "-").url(url).build();
        } else {
            request = builder.url(url).build();
        }

        // newBuilder keeps the shared client's timeouts and pools. The network interceptor wraps
        // each response body in a ProgressResponseBody whose shouldDownload answers with
        // useMobile.
        mDownloadClient = mHttpClient.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        Response response = chain.proceed(request);
                        ProgressResponseBody body = new ProgressResponseBody(response.body(), null, 1, null) {
                            @Override
                            protected boolean shouldDownload() {
                                return useMobile;
                            }
                        };
                        return response.newBuilder().body(body).build();
                    }
                }).build();
        try {
            Response response = mDownloadClient.newCall(request).execute();
            int responseCode = response.code();
            // Only a 2xx body is written, in append mode when the response is 206. Any other body
            // is just closed, and an IOException is printed without touching the task status.
            if (responseCode >= 200 && responseCode < 300)
                writeToLocal(response, desFilePath, isBreakPoint && responseCode == HttpURLConnection.HTTP_PARTIAL);
            else
                response.body().close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns the file's byte length, or -1 when the file does not exist, so an existing empty
     * file gives 0 and no Range is sent.
     */
    private static long isBreakPoint(String desFilePath) {
        long startLength = -1;
        File downloadFile = new File(desFilePath);
        boolean exists = downloadFile.exists();
        if (!exists) {
            return startLength;
        } else {
            return downloadFile.length();
        }
    }

    /**
     * Flushes after every chunk of up to 1024 bytes. The nested finally closes the output stream
     * even if closing the input throws.
     */
    private static void writeToLocal(Response response, String desFile, boolean isBreakPoint) throws IOException {
        InputStream is = response.body().byteStream();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(desFile, isBreakPoint);
            byte[] buf = new byte[1024];
            int len;

            while ((len = is.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                outputStream.flush();
            }
        } finally {
            try {
                is.close();
            } finally {
                if (outputStream != null)
                    outputStream.close();
            }
        }
    }

    /**
     * Walks both the running and the queued calls of mDownloadClient and cancels each one whose
     * request tag equals the given tag. Requests built by download use their url as the tag.
     */
    public void cancelByTag(Object tag) {
        if (mDownloadClient != null) {
            List<Call> listCall_running = mDownloadClient.dispatcher().runningCalls();
            for (int i = 0; i < listCall_running.size(); i++) {
                Call call = listCall_running.get(i);
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
            List<Call> listCall_queue = mDownloadClient.dispatcher().queuedCalls();
            for (int i = 0; i < listCall_queue.size(); i++) {
                Call call = listCall_queue.get(i);
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
        }
    }
}
