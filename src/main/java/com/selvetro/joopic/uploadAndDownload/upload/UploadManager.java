/*
 * Queues photo uploads, records each task in the upload content provider, and runs it on a thread
 * pool through one shared OkHttp client. A task first passes a network check. A task without a URL
 * first asks the server for an instant upload by tag, which either finishes it at once or returns
 * an object id and URL for a real transfer, after which local files and rows are renamed to that
 * id. Files under 5 MB go up in one POST; larger ones use a multipart session whose progress is
 * kept in block_upload_record so it can resume. The in-memory list sList is shared by the static
 * synchronized methods and handed to UploadService after each status change.
 */
package com.selvetro.joopic.uploadAndDownload.upload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.dlna.util.FileUtil;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ProgressRequestBody;
import com.selvetro.joopic.Util.ProgressRequestListener;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ThreadPoolManager;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.controller.impl.bean.MyJSONObject;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.bean.CloudEventBusBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.UploadReturnBean;
import com.selvetro.joopic.uploadAndDownload.download.DownloadProvider;
import com.selvetro.joopic.uploadAndDownload.download.StopRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadManager {
    private static MyLogger sMyLogger = MyLogger.getLogger(UploadManager.class.getSimpleName());
    /**
     * Created lazily in getInstance; all upload work is done through the static methods, so the
     * instance itself carries no state.
     */
    private static UploadManager mInstance;
    /**
     * Built once by initClient and shared by every upload call. It may be created from enqueue or
     * normalToUpload even when getInstance was never called.
     */
    private static volatile OkHttpClient sHttpClient;
    /**
     * Tasks known to this process, matched with equals. Reads and writes happen inside static
     * synchronized methods, so they all lock UploadManager.class, the same monitor initClient and
     * getInstance use.
     */
    private static ArrayList<UploadBean> sList = new ArrayList<>();
    /**
     * These three values are loop states local to blockToUpload, not the status field of
     * UploadBean; that loop stops once its state becomes UPLOAD_STATUS_ERROR.
     */
    private static final int UPLOAD_STATUS_PAUSE = 4081;
    private static final int UPLOAD_STATUS_ERROR = 4082;
    private static final int UPLOAD_STATUS_UPLOADING = 4083;

    /**
     * Double-checked creation under the class lock; the HTTP client is built in the same critical
     * section, so a caller that gets the instance also finds sHttpClient set.
     */
    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                    initClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Safe to call repeatedly: the outer check skips the lock once the client exists, and the
     * inner check stops a second thread from building another client after waiting on the lock.
     */
    private static void initClient() {
        if (sHttpClient == null) {
            synchronized (UploadManager.class) {
                if (sHttpClient != null) return;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                LoggingInterceptor interceptor = new LoggingInterceptor();
                // The same interceptor is added at both the application and the network level, so
                // each request is logged once before and once on the wire, each with its own
                // timing.
                builder.addInterceptor(interceptor);
                builder.addNetworkInterceptor(interceptor);
                // 80 seconds applies to read, write and connect alike; a 5 MB part on a slow link
                // must finish within the write timeout or the call fails with an IOException.
                sHttpClient = builder.readTimeout(80, TimeUnit.SECONDS)
                        //设置写的超时时间
                        .writeTimeout(80, TimeUnit.SECONDS)
                        //设置连接超时时间
                        .connectTimeout(80, TimeUnit.SECONDS).build();
            }
        }
    }

    /**
     * Convenience form that keeps the task running, never using the release path.
     */
    public static void enqueue(final UploadBean uploadBean, boolean reStart) {
        enqueue(uploadBean, reStart, false);
    }

    /**
     * Order matters: the provider row is written first so the task survives a restart, the client
     * is ensured next, and only then is the task listed and scheduled. With isRelease true the
     * task is stored and listed but not started.
     */
    public static void enqueue(final UploadBean uploadBean, boolean reStart, boolean isRelease) {
        Log.e("上传-upload", "有任务了..." + uploadBean.url);
        Log.i("UploadTrace", "enqueue 有任务了..." + uploadBean.url + " path:" + uploadBean.filePath);
        // Inserts a new provider row on every call; a task enqueued twice gets a row each time,
        // and both are later removed together by updateStatusToFinish through its jetag or
        // object_id match.
        addToDb(uploadBean);
        initClient();
        addToList(uploadBean, reStart, isRelease);
    }
    /**
     * Same as enqueue(bean, false): a matching task already in the list is kept rather than
     * replaced.
     */
    public static void enqueue(final UploadBean bean) {
        enqueue(bean, false);
    }

    /**
     * Uses the bean's own toContentValues, so the provider row holds whatever columns the bean
     * serializes, including url and status read back by getUnfinishedTasks.
     */
    private static void addToDb(UploadBean bean) {
        ContentResolver resolver = AppContext.context.getContentResolver();
        Log.e("上传-upload", "add to db---->" + bean.url + ";");
        resolver.insert(DownloadProvider.UPLOAD_URI, bean.toContentValues());
    }

    /**
     * Returns every provider row whose status is not 1, which is the value updateStatusToFinish
     * writes, rebuilt with UploadBean.cursorToBean. Returns null, not an empty list, when no such
     * row exists.
     */
    public static ArrayList<UploadBean> getUnfinishedTasks() {
        ContentResolver resolver = AppContext.context.getContentResolver();
        Cursor allRowsCursor = resolver.query(DownloadProvider.UPLOAD_URI, null, null, null, null);
        // First pass only logs url and status of every row, finished ones included; it is closed
        // before the filtered query opens its own cursor.
        if (allRowsCursor != null && allRowsCursor.getCount() > 0) {
            while (allRowsCursor.moveToNext()) {
                String url = allRowsCursor.getString(allRowsCursor.getColumnIndexOrThrow("url"));
                int status = allRowsCursor.getInt(allRowsCursor.getColumnIndexOrThrow("status"));
                Log.e("上传任务", "url:" + url + ";status:" + status);
            }
        }
        if (allRowsCursor != null) allRowsCursor.close();
        // status!=? with 1 keeps running, error and any other unfinished rows.
        Cursor cursor = resolver.query(DownloadProvider.UPLOAD_URI, null, "status!=?",
                new String[]{String.valueOf(1)}, null);
        ArrayList<UploadBean> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                UploadBean uploadBean = UploadBean.cursorToBean(cursor);
                list.add(uploadBean);
            }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Decides whether the given bean joins sList and, unless isRelease, schedules its upload.
     * Example: an equal bean in status 2 with reStart true is removed and the new bean appended;
     * an equal bean in status 3 is kept, the new one is not appended, yet an upload for the passed
     * bean is still scheduled.
     */
    private static synchronized void addToList(final UploadBean uploadBean, boolean reStart, boolean isRelease) {
        boolean listed = false;
        int i = 0;
        while (i < sList.size()) {
            final UploadBean ub = sList.get(i);
            // Equality is UploadBean.equals, so the list may hold a bean other than the one passed
            // in; status changes elsewhere are applied to the listed copy.
            if (ub.equals(uploadBean)) {
                // Keeps the listed bean unless it is in status 2 and a restart was asked for; i
                // advances only here and for non-matching entries.
                if (ub.status != 2 || !reStart) {
                    i++;
                    listed = true;
                    Log.i("UploadTrace", "addToList 上传任务已经在列表中存在。。。 path:" + uploadBean.filePath);
                    sMyLogger.e("上传任务已经在列表中存在。。。");
                    continue;
                }
                // i is not advanced after removal because the next element has shifted into index
                // i.
                sList.remove(ub);
            } else {
                i++;
            }
        }
        // Appended only when no equal bean survived the scan, so sList holds at most one entry per
        // matching task from this path.
        if (!listed) {
            sList.add(uploadBean);
        }
        Log.i("UploadTrace", "addToList path:" + uploadBean.filePath + " isRelease:" + isRelease);
        // The pool is fetched with the arguments 7 and 2 each time; the same arguments are used in
        // restartUploadTaskList so both paths submit to the pool ThreadPoolManager returns for
        // them.
        if (!isRelease) {
            ThreadPoolManager.getInstance(7, 2).execute(new Runnable() {
                @Override
                public void run() {
                    UploadManager.uploadWithHttpUrlConnectionV3(uploadBean);
                }
            });
            Log.e("上传-upload", "任务添加成功");
        }
    }

    /**
     * Starts an upload without touching sList or the provider, so the bean must already be listed
     * for status updates to find it.
     */
    public static void restartUploadTaskList(final UploadBean uploadBean) {
        ThreadPoolManager.getInstance(7, 2).execute(new Runnable() {
            @Override
            public void run() {
                UploadManager.uploadWithHttpUrlConnectionV3(uploadBean);
            }
        });
    }


    /**
     * Single-request upload with no size split, no instant check and no return value. A non-2xx
     * response is only logged and closed, leaving the listed status as running; only an
     * IOException marks it as error.
     */
    public static void uploadWithHttpUrlConnection(final UploadBean uploadBean) {
        LogUtil.e("UploadDebug", "上传");
        // A false result here returns without any status change or broadcast.
        boolean canConnect = checkConnectivity(uploadBean);
        if (!canConnect) {
            Log.e("上传-upload", "当前网络不允许上传!!!!");
        } else {
            updateStatusToRunning(uploadBean);
            String url = uploadBean.url;
            File file = new File(uploadBean.filePath);
            Log.e("上传-upload", "上传开始...." + uploadBean.url);
            // Missing or empty files end the method silently after the status has already been set
            // to running.
            if (file.exists() && file.length() > 0) {
                Intent intentError = new Intent("com.selvetro.joopic.UploadError");
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // No progress listener is passed, and the zeros and false tell ProgressRequestBody
                // this is not part of a multipart upload.
                ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, null, url, 0, 0, false,
                        0L, uploadBean.jetag, uploadBean.objectId, 0);
                Request.Builder rbuilder = new Request.Builder()
                        .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                        .addHeader("Accept-Encoding", "gzip,deflate")
                        .addHeader("Connection", "close");
                ArrayList<Header> headers = uploadBean.mHeaders;
                if (headers != null) {
                    for (int i = 0; i < headers.size(); i++) {
                        Header header = headers.get(i);
                        Log.e("上传-upload", "header-->key:" + header.key + ";header--->value:" + header.value);
                        rbuilder.addHeader(header.key, header.value);
                    }
                }
                Request request = rbuilder.url(url).post(requestBody).build();
                try {
                    Response response = null;
                    Call call = sHttpClient.newCall(request);
                    uploadBean.uploadCall = call;
                    response = call.execute();
                    // On 2xx the body is read fully before the task is finished, which also
                    // releases the response.
                    if (response.isSuccessful()) {
                        String strRes = response.body().string();
                        updateStatusToFinish(uploadBean);
                        Log.e("上传-upload", "上传成功:" + strRes);
                    } else {
                        Log.e("上传-upload", "上传失败--->" + response);
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("上传失败", "上传失败--->" + e.toString());
                    handleIoException(intentError, e, url);
                    updateStatusToError(uploadBean);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used by the thread-pool runnables; no progress listener is attached.
     */
    public static UploadReturnBean uploadWithHttpUrlConnectionV3(UploadBean uploadBean) {
        return uploadWithHttpUrlConnectionV3(uploadBean, null);
    }

    /**
     * Main entry for one task. Returns a bean with retCode -1 for a blocked network, a missing
     * file or an instant-upload refusal; the server's bean on success; and null when the file
     * transfer itself fails, so callers must handle null separately from -1.
     */
    public static UploadReturnBean uploadWithHttpUrlConnectionV3(final UploadBean uploadBean, ProgressRequestListener progressListener) {
        UploadReturnBean uploadResults = null;
        // For task types other than 7 and 8 this may also cancel the bean's running call.
        boolean canConnect = checkConnectivity(uploadBean);
        if (!canConnect) {
            Log.i("UploadTrace", "上传-upload 当前网络不允许上传!!!!");
            Log.e("上传-upload", "当前网络不允许上传!!!!");
            uploadResults = new UploadReturnBean();
            uploadResults.setRetCode(-1);
            uploadResults.setRetMsg("当前网络不允许上传");
            uploadResults.setObjectId(-1L);
        } else {
            updateStatusToRunning(uploadBean);
            String url = uploadBean.url;
            Log.i("UploadTrace","uploadWithHttpUrlConnectionV3 url:"+url+" path:"+uploadBean.filePath);
            // 判断 秒传
            if (TextUtils.isEmpty(url)) {
                try {
                    // Body carries the bean's objectId under jeTag and its galleryId; the
                    // signature header and user token travel as separate arguments to postV3.
                    JSONObject jsonRequest = new JSONObject();
                    String strV3Header = ClientController.addSignatureV3();
                    jsonRequest.put("jeTag", uploadBean.objectId);
                    jsonRequest.put("galleryId", uploadBean.galleryId);
                    // Host is picked by UserAuthManager.isAbroad; a thrown token or null-response
                    // error from postV3 is caught by the generic catch below and turned into a -1
                    // result.
                    String strRespond = HttpUtils.postV3((UserAuthManager.isAbroad()? "https://api-int.cloud-photo.example/" : "https://api.cloud-photo.example/") +"v3/storage/entity/instant/upload", jsonRequest.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                    Gson gson = new Gson();
                    UploadReturnBean uploadResult = gson.fromJson(strRespond, UploadReturnBean.class);
                    LogUtil.e("UploadDebug", "秒传接口回调数据" + strRespond);
                    // Size check against the server's reported free space. Example: freeSpace
                    // 1,000,000 and file 3,000,000 posts the event and cancels share uploads;
                    // freeSpace 0 is treated as unknown and skips the check. Processing of retCode
                    // continues either way.
                    if(uploadBean.filePath != null){
                        File f = new File(uploadBean.filePath);
                        uploadBean.originalFileSize = f.length();
                        if(uploadResult.getCloudStorage() != null && uploadResult.getCloudStorage().getFreeSpace() != 0 &&
                                uploadResult.getCloudStorage().getFreeSpace() < uploadBean.originalFileSize){
                            LogUtil.e("UploadDebug","云空间不足 ");
                            EventBus.getDefault().post("云空间不足");
                            cancelAllForShare();
                        }
                    }

                    // Branches on the server code: 0 finishes here, 40023 falls through to the
                    // byte transfer with a new URL, and 40029, 40034, 40037 and any other code
                    // return a -1 bean.
                    switch (uploadResult.getRetCode()) {
                        // The server already has the bytes. The URL is rebuilt from the returned
                        // gallery and object ids, stored in the provider row matched by jetag, and
                        // copied into the bean before local records are renamed.
                        case 0:
                            Log.d("UploadTrace"," 成功秒传 delete:" + uploadBean.deleteSwitch + " uploadBean.taskType" + uploadBean.taskType);
                            // Built as domain +
                            // v3/storage/entity?original=0&galleryId=G&customObjectId=O&source=S,
                            // with S from PhotoManager.getPicSource on the bean's picSource.
                            url = ClientController.getURLTheDomainName() + "v3/storage/entity?original=0&galleryId=" + uploadResult.getGalleryId() + "&customObjectId=" + uploadResult.getObjectId()+"&source="+PhotoManager.getPicSource(uploadBean.picSource);
                            ContentResolver resolver = AppContext.context.getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put("url", url);
                            values.put("object_id", Long.valueOf(uploadResult.getObjectId()));
                            // Matched by jetag because the row was inserted before any object id
                            // existed.
                            resolver.update(DownloadProvider.UPLOAD_URI, values, "jetag=?", new String[]{uploadBean.jetag});
                            uploadBean.objectId = uploadResult.getObjectId() + "";
                            uploadBean.url = url;

                            // Task type 9 only needs the new object_id on pic_info; other types
                            // also rename local files and rewrite the share or cloud tables.
                            if (uploadBean.taskType == 9) {
                                SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("object_id", uploadBean.objectId);
                                db.update("pic_info", cv, "jetag = ?",
                                    new String[]{uploadBean.jetag});
                                DbPhotoManager.getInstance().closeDatabase();
                            } else {
                                // A failure here is logged and swallowed, so the task still
                                // finishes; filePath then keeps its old value.
                                try {
                                    uploadBean.filePath = updateLocalDbByNewObjectId(uploadBean, true);
                                } catch (Exception e) {
                                    Log.d("UploadTrace", " 成功秒传但是 updateLocalDbByNewObjectId Exception e:" + e.getMessage());
                                }
                            }
                            // Finishing deletes the provider row and broadcasts 100 percent before
                            // any local file is removed.
                            updateStatusToFinish(uploadBean);
                            uploadResults = uploadResult;
                            // With deleteSwitch 1 this removes the file at the path just returned
                            // by updateLocalDbByNewObjectId and the matching album rows and files.
                            deleteLocalAlbum(uploadBean);
                            return uploadResults;
                        // Server wants the bytes: same URL and id rewrite as case 0, but with
                        // isQuickTransfer false so exist_in_server is left untouched, then
                        // execution leaves the switch and continues with the file upload.
                        case 40023:
                            Log.d("UploadTrace","2 正常上传 delete:" + uploadBean.deleteSwitch + " uploadBean.taskType" + uploadBean.taskType);
                            url = ClientController.getURLTheDomainName() + "v3/storage/entity?original=0&galleryId=" + uploadResult.getGalleryId() + "&customObjectId=" + uploadResult.getObjectId()+"&source="+PhotoManager.getPicSource(uploadBean.picSource);
                            uploadBean.objectId = uploadResult.getObjectId() + "";
                            ContentResolver resolver1 = AppContext.context.getContentResolver();
                            ContentValues values1 = new ContentValues();
                            values1.put("url", url);
                            values1.put("object_id", uploadBean.objectId);
                            resolver1.update(DownloadProvider.UPLOAD_URI, values1, "jetag=?", new String[]{ uploadBean.jetag});
                            if (uploadBean.taskType == 9) {
                                SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("object_id", uploadBean.objectId);
                                db.update("pic_info", cv, "jetag = ?",
                                    new String[]{uploadBean.jetag});
                                DbPhotoManager.getInstance().closeDatabase();
                            } else {
                                try {
                                    uploadBean.filePath = updateLocalDbByNewObjectId(uploadBean, false);
                                } catch (Exception e) {
                                    Log.d("UploadTrace", " 正常上传 updateLocalDbByNewObjectId Exception e:" + e.getMessage());
                                }
                            }
                            // The bean's URL is set last, and the multipart record, if any, is
                            // later keyed by this new URL.
                            uploadBean.url = url;
                            break;
                        // Both codes finish the task, which deletes its provider row, while still
                        // reporting -1 to the caller.
                        case 40034:
                        case 40037:
                            Log.d("UploadTrace", "4  :上传出现异常！code:" + uploadResult.getRetCode());
                            uploadResults = new UploadReturnBean();
                            uploadResults.setRetCode(-1);
                            uploadResults.setRetMsg("不在活动时间");
                            uploadResults.setObjectId(-1L);
                            updateStatusToFinish(uploadBean);
                            return uploadResults;
                        // Unlike 40034 and 40037 the listed status and provider row are left as
                        // they are, so the task remains in getUnfinishedTasks.
                        case 40029:
                            Log.d("UploadTrace","3  40029:上传照片数量超限!");
                            uploadResults = new UploadReturnBean();
                            uploadResults.setRetCode(-1);
                            uploadResults.setRetMsg("上传照片数量超限!");
                            uploadResults.setObjectId(-1L);
                            return uploadResults;
                        // Any other code returns -1 without changing status, so the task stays
                        // unfinished in the provider.
                        default:
                            Log.d("UploadTrace", "4  :上传出现异常！code:" + uploadResult.getRetCode());
                            uploadResults = new UploadReturnBean();
                            uploadResults.setRetCode(-1);
                            uploadResults.setRetMsg("上传出现异常！");
                            uploadResults.setObjectId(-1L);
                            return uploadResults;
                    }
                } catch (Exception e) {
                    Log.d("UploadTrace", "5  上传出现异常！e:" +e.getMessage());
                    e.printStackTrace();
                    uploadResults = new UploadReturnBean();
                    uploadResults.setRetCode(-1);
                    uploadResults.setRetMsg("上传出现异常！");
                    uploadResults.setObjectId(-1L);
                    return uploadResults;
                }
            }
            // After case 40023 filePath may point to the renamed or copied file under the object
            // id, so the bytes are read from there.
            File file = new File(uploadBean.filePath);
            Log.e("上传-upload", "上传开始...." + uploadBean.url);
            Log.d("UploadTrace", "上传开始...." + uploadBean.url);
            // A missing or zero-length file yields a -1 result while the listed status stays at
            // running.
            if (file.exists() && file.length() > 0) {
                Intent intentError = new Intent("com.selvetro.joopic.UploadError");
                LogUtil.e("UploadDebug", file.length() + "-------文件大小----->");
                // 手动分块
                int contentLength = 1024 * 1024 * 5;  // 块: 5MB 大小
                // Strictly smaller goes in one request. Example: 3,000,000 bytes uses
                // normalToUpload, while exactly 5,242,880 goes to blockToUpload as a single part.
                if (file.length() < contentLength) {
                    LogUtil.e("UploadDebug", "-------正常上传----->");
                    uploadResults = normalToUpload(uploadBean, url, file, intentError, progressListener);
                } else {
                    LogUtil.e("UploadDebug", "-------分块上传----->");
                    // The multipart path ignores the URL argument and builds its own session and
                    // part URLs.
                    uploadResults =  blockToUpload(uploadBean, file, intentError, progressListener);
                }
            }else{
                uploadResults = new UploadReturnBean();
                uploadResults.setRetCode(-1);
                uploadResults.setRetMsg("文件不存在!");
                uploadResults.setObjectId(-1L);
            }
        }
        // Reached with a -1 bean on a blocked network or missing file, or with whatever
        // normalToUpload or blockToUpload produced, including null.
        return uploadResults;
    }

    /**
     * Moves a task's local files and rows from the jetag name to the server objectId and returns
     * the new file path, which callers store into filePath. For types 10 and 11 the source is
     * copied to the share raw directory; otherwise it is renamed into the share original or share
     * picture directory.
     */
    private static String updateLocalDbByNewObjectId(UploadBean uploadBean, boolean isQuickTransfer) {
        MyLog.i("UploadDb","   updateLocalDbByNewObjectId:"+uploadBean.taskType+"  "+uploadBean.objectId+"    "+uploadBean.jetag+"   "+uploadBean.filePath);

        // Default target; only replaced by the raw directory for types 10 and 11, or by the share
        // picture directory when the source is not already under the share original directory.
        String path = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI;// 存储路径
        File f = new File(uploadBean.filePath);
        // The copy leaves the source in place, and a failed copy is only printed, so the returned
        // path can name a file that was not written.
        if (uploadBean.taskType == 11 || uploadBean.taskType == 10) {
            if (f.exists()) {
                try {
                    path = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW;
                    FileUtils.copyFile(f, new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_RAW + uploadBean.objectId));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The pic_info row, found by jetag, gives the image id used to locate its original in
            // the album original directory; that file's length replaces originalFileSize.
            SQLiteDatabase database = DbPhotoManager.getInstance().openDatabase();
            Cursor cursor = database.rawQuery("select * from pic_info where jetag=?", new String[]{String.valueOf(uploadBean.jetag)});
            if (cursor != null && cursor.moveToFirst()) {
                PhotoItem item = new PhotoItem();
                PhotoManager.fillPhotoItem(item, cursor);
                File oriFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
                if (oriFile.exists()) {
                    uploadBean.originalFileSize = oriFile.length();
                    try {
                        FileUtils.copyFile(oriFile, new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + uploadBean.objectId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            DbPhotoManager.getInstance().closeDatabase();
        } else {
            // A file already in the share original directory is kept there; any other location is
            // moved into the share picture directory.
            if (!uploadBean.filePath.contains(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI)) {
                path = PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC;
            }
            // Size is read before the rename, since f still names the old path afterwards.
            uploadBean.originalFileSize = f.length();
            File toFile= new File(path + uploadBean.objectId);
            Log.d("UploadTrace"," updateLocalDbByNewObjectId file:" + f.getAbsolutePath() + " toFile:" + toFile.getAbsolutePath());
            // The boolean result of renameTo is ignored, so the returned path is built the same
            // way whether or not the move worked.
            if (f.exists()) f.renameTo(new File(path + uploadBean.objectId));
        }
        //修改本地图片保存名
        File imageFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + uploadBean.jetag);
        // Share picture and thumbnail files named by jetag, if present, are renamed to the
        // objectId so later lookups by object id find them.
        File newImageFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_PIC + uploadBean.objectId);
        if (imageFile.exists()) imageFile.renameTo(newImageFile);

        //修改 原始图本地图片保存名
        ContentResolver resolver = AppContext.context.getContentResolver();
        ContentValues values = new ContentValues();
        // Stored on the provider row matched by jetag, matching the path returned below.
        values.put("ori_file_name", path + uploadBean.objectId);
        resolver.update(DownloadProvider.UPLOAD_URI, values, "jetag=?", new String[]{uploadBean.jetag});

        //修改本地缩略图保存名
        File thumbFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + uploadBean.jetag);
        File newThumbFile = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_THUMB + uploadBean.objectId);
        if (thumbFile.exists()) thumbFile.renameTo(newThumbFile);

        String args[] = {uploadBean.jetag};
        //修改表里面的存储路径
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        // Indices 0 to 3 are min, mid, origin and raw; index 3 is null unless a non-JPEG
        // Content-Type header was set.
        String[] downloadUrl = generateDownloadUrl(uploadBean);
        // Types 7 and 11 live in share_pic_info, where pic_name still holds the jetag until this
        // point, and in share_map_table, which references pic_name.
        if(uploadBean.taskType == 7 || uploadBean.taskType == 11){
            ContentValues cv = new ContentValues();
            cv.put("pic_name",uploadBean.objectId);
            cv.put("pic_nor_name",uploadBean.objectId);
            cv.put("pic_tmb_name",uploadBean.objectId);
            cv.put("pic_tmb_url",downloadUrl[0]);
            cv.put("pic_nor_url", downloadUrl[1]);
            cv.put("orgi_url", downloadUrl[2]);
            cv.put("origin_exist", 1);
            if (uploadBean.taskType == 11) {
                cv.put("raw_url", downloadUrl[3]);
            }
            cv.put("file_size", uploadBean.originalFileSize);
            if (isQuickTransfer) {
                cv.put("exist_in_server", SharePhotoItem.SERVER_STATE_DONE);
            }
            String tablename = "share_pic_info";
            String maptablename = "share_map_table";
            // When a row already carries the new objectId as pic_name, rows still named by the
            // jetag are deleted before the update runs.
            Cursor cursor = db.query(tablename, new String[]{"pic_name"}, "pic_name=?", new String[]{uploadBean.objectId}, null, null, null);
            if(cursor.moveToFirst()) {
                db.delete(tablename, "pic_name=?", args);
            }
            // Only rows whose jetag and pic_name both equal the jetag are rewritten, so the row is
            // touched once, before its pic_name changes.
            db.update(tablename, cv,  "jetag = ? and pic_name= ? ", new String[]{uploadBean.jetag,uploadBean.jetag});
            cursor.close();

            ContentValues cv1 = new ContentValues();
            cv1.put("pic_name", uploadBean.objectId);
            // Map rows are renamed from the jetag to the objectId to keep pointing at the renamed
            // share row.
            db.update(maptablename, cv1, "pic_name=?", args);

        }else if(uploadBean.taskType == 8 || uploadBean.taskType == 10){
            // Types 8 and 10 keep their URLs on cloud_album; origin_length receives the size
            // measured above.
            ContentValues cv = new ContentValues();
            cv.put("object_id", uploadBean.objectId);
            cv.put("mid_url",downloadUrl[1]);
            cv.put("min_url", downloadUrl[0]);
            cv.put("origin_url", downloadUrl[2]);
            cv.put("origin_exist", 1);
            cv.put("origin_length", uploadBean.originalFileSize);
            if (isQuickTransfer) {
                cv.put("exist_in_server", SharePhotoItem.SERVER_STATE_DONE);
            }
            if (uploadBean.taskType == 10) {
                cv.put("raw_url", downloadUrl[3]);
            }
            // Both updates share the open database and are released together by closeDatabase.
            db.update("cloud_album", cv, "jetag=?", args);
            // The Joopic album's copy learns its object id too: clean-up reads it from pic_info.
            ContentValues picCv = new ContentValues();
            picCv.put("object_id", uploadBean.objectId);
            db.update("pic_info", picCv, "jetag=?", args);
        }
        DbPhotoManager.getInstance().closeDatabase();

        // Returned even when no rename or copy happened; callers overwrite filePath with it.
        return  path + uploadBean.objectId;
    }

    /**
     * Records a new multipart session for the task URL. Called with part 1 right after the session
     * opens, before any part is sent.
     */
    private static void recordBlockUpload(final UploadBean uploadBean, long uploadId, int j) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", uploadBean.url);
        cv.put("part_number", j);
        cv.put("upload_id", uploadId);
        db.insert("block_upload_record", null, cv);
        cv.clear();
        DbPhotoManager.getInstance().closeDatabase();
    }

    /**
     * Returns the first stored row for the URL as {part_number, upload_id} strings, or null when
     * no session was recorded, which makes blockToUpload open a fresh one.
     */
    private static String[] queryBlockUpload(final UploadBean uploadBean) {
        String[] uploadStrings = null;
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        Cursor cursor = db.query("block_upload_record", new String[]{"part_number", "upload_id"}, "url=?", new String[]{uploadBean.url}, null, null, null);
        if (cursor.moveToFirst()) {
            String partNumber = cursor.getString(cursor.getColumnIndexOrThrow("part_number"));
            String uploadId = cursor.getString(cursor.getColumnIndexOrThrow("upload_id"));
            uploadStrings = new String[]{partNumber, uploadId};
        }
        cursor.close();
        DbPhotoManager.getInstance().closeDatabase();
        return uploadStrings;
    }

    /**
     * Removes every session row for the URL and returns how many were deleted.
     */
    private static int deleteBlockUpload(final UploadBean uploadBean) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        int num = db.delete("block_upload_record", "url=?", new String[]{uploadBean.url});
        DbPhotoManager.getInstance().closeDatabase();
        return num;
    }

    /**
     * Stores the number of the last part that succeeded, for every row of that URL; on resume
     * blockToUpload starts from this stored number, so that part is sent again.
     */
    private static void updateBlockUpload(final UploadBean uploadBean, int index) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        LogUtil.e("UploadDebug", "更新任务" + index);
        cv.put("part_number", index);
        db.update("block_upload_record", cv, "url=? ", new String[]{uploadBean.url});
        cv.clear();
        DbPhotoManager.getInstance().closeDatabase();
    }

    // 分块上传
    private static UploadReturnBean blockToUpload(final UploadBean uploadBean, File file, Intent intentError, ProgressRequestListener progressListener) {
        // Uploads a large file in 5 MB parts through a multipart session, resuming from
        // block_upload_record when a row exists for the task URL. Returns the server's bean after
        // the complete call succeeds, otherwise null.
        UploadReturnBean uploadReturnBeans = null;
        long uploadId  = -1;
        int retCode = -1;
        int uploadStatus = 0;
        int chunck = 1;
        int localBlockSize = 1024 * 1024 * 5;
        int blockSize = localBlockSize;
        int j;
        // Ceiling division for the part count. Example: 12,582,912 bytes gives 2 full parts plus
        // 2,097,152 left, so j is 3; exactly 10,485,760 bytes gives j 2.
        if (file.length() % localBlockSize == 0) {
            j = (int) (file.length() / localBlockSize);
        } else {
            j = (int) (file.length() / localBlockSize) + 1;
        }
        JSONObject jsonRequest = new JSONObject();
        String strV3Header = "null";
        String mimeType = "image/jpeg";
        // The MIME type sent when opening the session comes from the second header in the list,
        // index 1, when at least two headers exist; otherwise it stays image/jpeg.
        if (uploadBean.mHeaders != null && uploadBean.mHeaders.size() > 1) {
            Header header = uploadBean.mHeaders.get(1);
            if (header != null) {
                MyLog.i("UploadDb", "    headers:" + header.key + "   " + header.value);
                mimeType = header.value;
            }
        }
        // Signing or JSON failures are swallowed, leaving the header as the literal text null and
        // the body possibly without mimeType.
        try {
            strV3Header = ClientController.addSignatureV3();
            jsonRequest.put("mimeType", mimeType);
        } catch (Exception e) {}
        // The row is keyed by uploadBean.url, which after an instant-upload 40023 is the rewritten
        // entity URL.
        String[] strings = queryBlockUpload(uploadBean);
        // No stored session: open one, and return null right away when the request throws or
        // yields no body.
        if (strings == null) {
            Log.e("UploadDebug", "chunck" + chunck + "chuncks" + j);
            String strRespond = null;
            try {
                strRespond = HttpUtils.postV3((ClientController.nodeType?"https://api.cloud-photo.example/":"https://api-int.cloud-photo.example/") + "v3/storage/entity/multipart/upload", jsonRequest.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());
            } catch (HttpUtils.TokenExpiredException e) {
                e.printStackTrace();
            } catch (HttpUtils.ResponseIsNullException e) {
                e.printStackTrace();
            }
            if (strRespond == null) {
                return uploadReturnBeans;
            }
            Log.e("UploadDebug", "分块请求初始化" + strRespond);
            JSONObject json = null;
            JSONTokener jsonParser = new JSONTokener(strRespond);

            try {
                // A missing retCode or uploadId throws JSONException, leaving retCode at -1 so no
                // part is sent.
                json = new MyJSONObject((JSONObject) jsonParser.nextValue());
                retCode = json.getInt("retCode");
                uploadId = json.getLong("uploadId");
                LogUtil.e("UploadDebug", "添加任务");
                // Written with part 1 even if retCode is nonzero, so a later retry skips opening a
                // session and uses this uploadId.
                recordBlockUpload(uploadBean, uploadId, chunck);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Resumed sessions assume retCode 0 and continue from the stored part number.
            chunck = Integer.valueOf(strings[0]);
            retCode = 0;
            uploadId = Long.valueOf(strings[1]);
            LogUtil.e("UploadDebug", "续传" + chunck + "----" + uploadId);
        }
        if (retCode == 0) {
            // One iteration per part; chunck advances only after a 2xx response, so a failed part
            // ends the loop through the error state rather than being skipped.
            while (chunck <= j) {
                // Once a part fails the state becomes UPLOAD_STATUS_ERROR and the next iteration
                // breaks out.
                if (uploadStatus != UPLOAD_STATUS_ERROR) {
                    try {
                        uploadStatus = UPLOAD_STATUS_UPLOADING;
                        // Offset is (part - 1) times 5,242,880; example: part 3 starts at byte
                        // 10,485,760. A null block returns null at once, before the status is
                        // changed.
                        byte[] bytes = FileUtil.getBlock((long) (chunck - 1) * localBlockSize, file, blockSize);
                        if (bytes == null) {
                            return uploadReturnBeans;
                        }
                        String path = PhotoManager.JOOPIC_ALBUM;
                        // Each part is written to a temporary file in JOOPIC_ALBUM, named by part
                        // number plus the source file name. It is deleted once the part request has
                        // ended.
                        FileUtil.byte2File(bytes, path, chunck + file.getName());
                        // The part is sent from a temporary file named by part number plus the
                        // source name, rebuilt from the same path used to write it.
                        File fileBody = new File(PhotoManager.JOOPIC_ALBUM + chunck + file.getName());
                        RequestBody requestFileBody = RequestBody.create(MediaType.parse("image/jpeg"), fileBody);
                        // Part URL is domain +
                        // v3/storage/entity/multipart/upload/{uploadId}/part/{part}.
                        String requestShareUrl = ClientController.getURLTheDomainName() + "v3/storage/entity/multipart/upload/" + uploadId + "/part/" + chunck;
                        LogUtil.e("UploadDebug", "请求url" + requestShareUrl + "------>文件大小" + (bytes.length == localBlockSize) + bytes.length);
                        // True marks a multipart body; part, part count and total length let the
                        // listener report progress over the whole file.
                        ProgressRequestBody requestBody = new ProgressRequestBody(requestFileBody, progressListener, uploadBean.url, chunck, j, true, file.length(), uploadBean.jetag, uploadBean.objectId, uploadBean.taskType);
                        Request.Builder builder = new Request.Builder()
                            .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
                            .addHeader("Accept-Encoding", "gzip,deflate")
                            .addHeader("Connection", "close")
                            .addHeader("access_token", UserInfoManager.getmUserInfo().getmSelvetroToken());
                        ArrayList<Header> headers = uploadBean.mHeaders;
                        if (headers != null) {
                            for (int i = 0; i < headers.size(); i++) {
                                Header header = headers.get(i);
                                Log.e("上传-upload", "header-->key:" + header.key + ";header--->value:" + header.value);
                                builder.addHeader(header.key, header.value);
                            }
                        }
                        // Content-Length is set to the block's actual length, which for the last
                        // part can be shorter than 5 MB.
                        builder.addHeader("Content-Length", String.valueOf(bytes.length));
                        LogUtil.e("UploadDebug", "Content-Length" + String.valueOf(bytes.length));
                        Request request = builder.url(requestShareUrl).put(requestBody).build();
                        try {
                            Response response = null;
                            Call call = sHttpClient.newCall(request);
                            uploadBean.uploadCall = call;
                            response = call.execute();
                            // On 2xx the stored part number is updated before chunck advances, so
                            // a crash after this point resumes at the part just sent.
                            if (response.isSuccessful()) {
                                String strRes = response.body().string();
                                // The part is recorded as uploaded from the HTTP status alone; a
                                // nonzero retCode in the body does not stop the loop.
                                updateBlockUpload(uploadBean, chunck);
                                chunck++;
                                LogUtil.e("UploadDebug", "成功返回数据" + strRes);
                                Log.e("上传-upload", "上传成功:" + strRes);
                                JSONObject jsons = null;
                                JSONTokener jsonP = new JSONTokener(strRes);
                                jsons = new MyJSONObject((JSONObject) jsonP.nextValue());
                                int retCode2 = jsons.getInt("retCode");
                                Log.e("UploadDebug", "请求网址" + uploadBean.url);
                                // The complete call runs only after the last part succeeded with
                                // retCode 0; if the last part returns another code the loop ends
                                // and null is returned.
                                if (retCode2 == 0 && chunck > j) {
                                    JSONObject jsonRequests = new JSONObject();
                                    jsonRequests.put("uploadId", uploadId);
                                    jsonRequests.put("galleryId", uploadBean.galleryId);
                                    jsonRequests.put("customObjectId", uploadBean.objectId);
                                    jsonRequests.put("source", PhotoManager.getPicSource(uploadBean.picSource));
                                    String strResponds = null;
                                    try {
                                        strResponds = HttpUtils.postV3((ClientController.nodeType?"https://api.cloud-photo.example/":"https://api-int.cloud-photo.example/") + "v3/storage/entity/multipart/upload/complete", jsonRequests.toString(), strV3Header, UserInfoManager.getmUserInfo().getmSelvetroToken());
                                    } catch (HttpUtils.TokenExpiredException e) {
                                        e.printStackTrace();
                                    } catch (HttpUtils.ResponseIsNullException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty reply, or a thrown token or null-response error,
                                    // leaves the result null with the task not finished.
                                    if (!TextUtils.isEmpty(strResponds)) {
                                        JSONObject jsonObject = null;
                                        JSONTokener str = new JSONTokener(strResponds);
                                        if (str != null) {
                                            jsonObject = new MyJSONObject((JSONObject) str.nextValue());
                                            int retCodes = jsonObject.getInt("retCode");
                                            long objectIds = jsonObject.getLong("objectId");
                                            LogUtil.e("UploadDebug", "完成全部返回请求结果" + strResponds);
                                            // Success finishes the task, updates the cloud space
                                            // figures from the reply, marks the server state and
                                            // may delete local copies.
                                            if (retCodes == 0) {
                                                updateStatusToFinish(uploadBean);
                                                Gson gson = new Gson();
                                                UploadReturnBean uploadReturnBean = gson.fromJson(strResponds, UploadReturnBean.class);
                                                LogUtil.e("UploadDebug", "解析数据" + uploadReturnBean.toString());
                                                AlbumImportActivity.setCloudSpace(uploadReturnBean.getCloudStorage().getTotalSpace(), uploadReturnBean.getCloudStorage().getFreeSpace(), uploadReturnBean.getCloudStorage().getUsedSpace());
                                                setSaveData(uploadBean, uploadBean.objectId, objectIds);
                                                uploadReturnBeans = uploadReturnBean;
                                            } else if (uploadBean.taskType == 7 && retCodes == 40029) {
                                                EventBus.getDefault().post("上传满500限制");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Non-2xx: the response is closed and the next pass breaks; the
                                // status is not set to error here, unlike the IOException path.
                                uploadStatus = UPLOAD_STATUS_ERROR;
                                Log.e("上传-upload", "上传失败--->" + response);
                                response.close();
                            }
                        } catch (IOException e) {
                            // The error broadcast uses the task URL, and the listed bean goes to
                            // status 2.
                            uploadStatus = UPLOAD_STATUS_ERROR;
                            Log.e("上传失败", "上传失败--->" + e.toString());
                            handleIoException(intentError, e, uploadBean.url);
                            updateStatusToError(uploadBean);
                            e.printStackTrace();
                        } finally {
                            // Runs for success and failure alike so temporary part files do not
                            // pile up in the album directory.
                            if (fileBody.exists()) fileBody.delete();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON in a part or complete reply stops the loop; the part may
                        // already have been counted as uploaded.
                        e.printStackTrace();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // Null unless the complete call returned retCode 0.
        return uploadReturnBeans;
    }

    /**
     * Sends the whole file in one POST to the given URL and returns the parsed server bean on
     * retCode 0, otherwise null.
     */
    private static UploadReturnBean normalToUpload(UploadBean uploadBean, String url, File file, Intent intentError, ProgressRequestListener progressListener) {
        UploadReturnBean uploadReturnBeans = null;
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, progressListener, url, 0, 0, false, 0L, uploadBean.jetag, uploadBean.objectId, uploadBean.taskType);
        Request.Builder rbuilder = new Request.Builder()
            .addHeader("Accept-Language", ResourceUtil.getLocalLanguageForHttp())
            .addHeader("Accept-Encoding", "gzip,deflate")
            .addHeader("Connection", "close")
            .addHeader("access_token", UserInfoManager.getmUserInfo().getmSelvetroToken());
            ArrayList<Header> headers = uploadBean.mHeaders;
            if (headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    Header header = headers.get(i);
                    Log.e("上传-upload", "header-->key:" + header.key + ";header--->value:" + header.value);
                    rbuilder.addHeader(header.key, header.value);
                }
        }
        Request request = rbuilder.url(url).post(requestBody).build();
        try {
            // Covers calls that reach here without enqueue having built the client.
            if(sHttpClient == null){
                initClient();
            }
            Response response = null;
            Call call = sHttpClient.newCall(request);
            uploadBean.uploadCall = call;
            response = call.execute();
            if (response.isSuccessful()) {
                String strRes = response.body().string();
                // A 2xx with an empty body is treated as a failed upload: the provider row and the
                // cloud photo entry for that objectId are removed.
                if(TextUtils.isEmpty(strRes)){
                    ContentResolver resolver = AppContext.context.getContentResolver();
                    resolver.delete(DownloadProvider.UPLOAD_URI, "object_id=?", new String[]{uploadBean.objectId});
                    PhotoManager.setCloudPhotoDelete(uploadBean.objectId);
                    MyLog.i("UploadDb", "   服务器返回 body is null 出错了，认为图片上传失败！");
                } else {
                    JSONObject jsonids = null;
                    JSONTokener jsonid = new JSONTokener(strRes);
                    jsonids = new MyJSONObject((JSONObject) jsonid.nextValue());
                    // objectId is read before retCode, so a reply missing objectId throws
                    // JSONException and returns null even if retCode was 0.
                    long objectId = jsonids.getLong("objectId");
                    Log.e("上传-upload", "上传成功:" + strRes);
                    int retCode = jsonids.getInt("retCode");
                    LogUtil.e("UploadDebug", "乱七八糟的id" + uploadBean.objectId+"---"+objectId+"----"+ uploadBean.galleryId);
                    // Finishing removes the provider row and broadcasts 100 percent before local
                    // data may be deleted in setSaveData.
                    if (retCode == 0) {
                        updateStatusToFinish(uploadBean);
                        Gson gson = new Gson();
                        UploadReturnBean uploadReturnBean = gson.fromJson(strRes, UploadReturnBean.class);
                        LogUtil.e("UploadDebug", "解析数据" + uploadReturnBean.toString());
                        AlbumImportActivity.setCloudSpace(uploadReturnBean.getCloudStorage().getTotalSpace(), uploadReturnBean.getCloudStorage().getFreeSpace(), uploadReturnBean.getCloudStorage().getUsedSpace());
                        LogUtil.e("UploadDebug", "完成更新数据" + uploadBean.taskType);
                        setSaveData(uploadBean, uploadBean.objectId, objectId);
                        uploadReturnBeans = uploadReturnBean;
                    } else {
                        Log.i("UploadTrace"," normalToUpload response str:" + strRes + " retCode:" + retCode);
                        // Only task type 7 with code 40029 posts the limit event; other codes just
                        // log.
                        if(uploadBean.taskType == 7 && retCode == 40029){
                            EventBus.getDefault().post("上传满500限制");
                        }
                    }
                }
            } else {
                // Non-2xx leaves the listed status as running.
                Log.i("UploadTrace"," normalToUpload 上传失败--->" + response);
                Log.e("上传-upload", "上传失败--->" + response);
                response.close();
            }
        } catch (IOException e) {
            Log.i("UploadTrace"," normalToUpload 上传失败--->IOException e:" + e.toString());
            Log.e("上传失败", "上传失败--->" + e.toString());
            handleIoException(intentError, e, url);
            updateStatusToError(uploadBean);
            e.printStackTrace();
        } catch (JSONException e) {
            // Parse failures return null without touching status or broadcasting an error.
            Log.i("UploadTrace"," normalToUpload 上传失败--->e:" +e.toString());
            e.printStackTrace();
        }

        return uploadReturnBeans;
    }

    /**
     * Marks the server state 2 on the share record, or on the cloud record for task type 8, keyed
     * by the current objectId, then runs the local clean-up.
     */
    private static void setSaveData(UploadBean uploadBean, String currentObjectId, long newObjectId) {
        if (uploadBean.taskType != 8) {
            PhotoManager.setSharePicServerState(currentObjectId, 2);
        } else {
            PhotoManager.setCloudPicServerState(currentObjectId, 2);
        }
        LogUtil.e("UploadDebug", "自动删除开关" + uploadBean.deleteSwitch);
        // Clean-up happens only when deleteSwitch is 1; see deleteLocalAlbum.
        deleteLocalAlbum(uploadBean);
    }

    /**
     * Deletes the uploaded file and, when the bean's jetag has a pic_info row, that row, its map
     * rows and four album files named by its image id.
     */
    private static void deleteLocalAlbum(UploadBean uploadBean) {
        Log.d("UploadTrace"," deleteLocalAlbum delete:" + uploadBean.deleteSwitch + " filePath:" + uploadBean.filePath);
        if(uploadBean.deleteSwitch == 1){
            File deleteFile = new File(uploadBean.filePath);
            // forceDelete throws when the file is absent, so each delete has its own try to keep
            // one missing file from stopping the rest.
            try {
                FileUtils.forceDelete(deleteFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // For a file under a raw directory the share original with the same last path segment
            // is removed too. Example: a path ending in /raw/123 also deletes share original 123.
            if (uploadBean.filePath.contains("/raw/")) {
                File fileOri =new  File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI+uploadBean.filePath.substring(uploadBean.filePath.lastIndexOf("/")+1));
                if (fileOri.exists()) {
                    try {
                        FileUtils.forceDelete(fileOri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The row must be read before it is deleted, since the image id it holds names the map
            // rows and album files.
            SQLiteDatabase database = DbPhotoManager.getInstance().openDatabase();
            Cursor cursor = database.rawQuery("select * from pic_info where jetag=?", new String[]{String.valueOf(uploadBean.jetag)});
            if (cursor != null && cursor.moveToFirst()) {
                PhotoItem item = new PhotoItem();
                PhotoManager.fillPhotoItem(item, cursor);
                // Map rows go first, keyed by image id, then the pic_info row by jetag.
                database.delete("map_table", "pic_name=?", new String[]{item.getImageId()});
                int delete = database.delete("pic_info", "jetag=?", new String[]{uploadBean.jetag});
                // The database is released before the event and file deletions, so listeners
                // reacting to the event are not blocked by this connection.
                DbPhotoManager.getInstance().closeDatabase();
                // The refresh event is posted only when a pic_info row was actually removed.
                if (delete > 0) {
                    EventBus.getDefault().post(new CloudEventBusBean());
                }
                MyLog.i("UploadDb","   delete after upload success:"+uploadBean.jetag);
                // Raw, original, picture and thumbnail files all share the image id as name in
                // their album directories.
                File delectFile2 = new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW+item.getImageId());
                try {
                    FileUtils.forceDelete(delectFile2);
                    MyLog.i("UploadDb","   delete file:"+delectFile2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File delectFile3 = new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI+item.getImageId());
                try {
                    FileUtils.forceDelete(delectFile3);
                    MyLog.i("UploadDb","   delete file:"+delectFile3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File delectFile4 = new File(PhotoManager.JOOPIC_ALBUM_DIR_PIC+item.getImageId());
                try {
                    FileUtils.forceDelete(delectFile4);
                    MyLog.i("UploadDb","   delete file:"+delectFile4);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File delectFile5 = new File(PhotoManager.JOOPIC_ALBUM_DIR_THUMB+item.getImageId());
                try {
                    FileUtils.forceDelete(delectFile5);
                    MyLog.i("UploadDb","   delete file:"+delectFile5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                DbPhotoManager.getInstance().closeDatabase();
                MyLog.i("UploadDb","   delete after upload  not find thie jetag\'s pic:"+uploadBean.jetag);
            }
            // Closed in both branches, after the database has been released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the listed copy to 3 and hands the list to UploadService; a bean not found in sList
     * changes nothing but the list is still sent.
     */
    private static synchronized void updateStatusToRunning(UploadBean uploadBean) {
        for (int i = 0; i < sList.size(); i++) {
            UploadBean ub = sList.get(i);
            if (ub.equals(uploadBean)) {
                ub.status = 3;
                break;
            }
        }
        UploadService.setList(sList);
    }

    /**
     * Sets the listed copy to 1, removes every provider row matching the objectId or the jetag,
     * and broadcasts progress 100 with type, URL, jetag and objectId extras.
     */
    private static synchronized void updateStatusToFinish(final UploadBean uploadBean) {
        for (int i = 0; i < sList.size(); i++) {
            UploadBean ub = sList.get(i);
            if (ub.equals(uploadBean)) {
                ub.status = 1;
                break;
            }
        }
        UploadService.setList(sList);
        //刪除數据庫OBJECT_ID
        ContentResolver resolver = AppContext.context.getContentResolver();
        // Matching either column removes both the row inserted by enqueue and any row already
        // rewritten with an object id.
        resolver.delete(DownloadProvider.UPLOAD_URI, "object_id=? or jetag=?",
            new String[]{uploadBean.objectId, uploadBean.jetag});
        // Receivers get a full-progress broadcast even on paths that report failure, such as codes
        // 40034 and 40037.
        Intent intentProgress = new Intent("com.selvetro.joopic.UploadProgress");
        intentProgress.putExtra("extra_progress", 100);
        intentProgress.putExtra("type", uploadBean.taskType);
        intentProgress.putExtra("extra_url", uploadBean.url);
        intentProgress.putExtra("extra_jetag", uploadBean.jetag);
        intentProgress.putExtra("extra_objectid", uploadBean.objectId);
        AppContext.context.sendBroadcast(intentProgress);
    }

    /**
     * Status 2 is what addToList checks to let a restarted task replace the listed one.
     */
    private static synchronized void updateStatusToError(UploadBean uploadBean) {
        for (int i = 0; i < sList.size(); i++) {
            UploadBean ub = sList.get(i);
            if (ub.equals(uploadBean)) {
                ub.status = 2;
                break;
            }
        }
        UploadService.setList(sList);
    }

    /**
     * Broadcasts the StopRequest message and URL on the given error intent.
     */
    private static void handleUserException(Intent intentError, StopRequest stopRequest, String url) {
        intentError.putExtra("error_message", stopRequest.getMessage());
        intentError.putExtra("extra_url", url);
        AppContext.context.sendBroadcast(intentError);
    }

    /**
     * Adds the exception message and the task URL to the intent and broadcasts it; the intent is
     * created per upload attempt.
     */
    private static void handleIoException(Intent intentError, IOException e, String url) {
        intentError.putExtra("error_message", e.getMessage());
        intentError.putExtra("extra_url", url);
        AppContext.context.sendBroadcast(intentError);
    }

    /**
     * Two rule sets by task type. For types other than 7 and 8, network type 1 is refused unless
     * useMobile is set, and any running call is cancelled; every other type is allowed. Types 7
     * and 8 are allowed only on network types 1 and 2.
     */
    private static boolean checkConnectivity(UploadBean uploadBean) {
        boolean canConnect = false;
        int type = CommonUtils.getNetworkType();
        if(uploadBean.taskType != 7 && uploadBean.taskType != 8){
            // Example: type 1 with useMobile false returns false and cancels the bean's call if it
            // was executed; with useMobile true it returns true.
            if (type == 1 && !uploadBean.useMobile) {
                // 当前网络不允许上传时取消正在执行的请求
                if (uploadBean.uploadCall != null && uploadBean.uploadCall.isExecuted()) {
                    uploadBean.uploadCall.cancel();
                }
            } else {
                canConnect = true;
            }
        }else if(type == 1){
            // Types 7 and 8 ignore useMobile; any network type other than 1 or 2 returns false
            // without cancelling.
            canConnect = true;
        }else if(type == 2){
            canConnect = true;
        }
        return canConnect;
    }

    /**
     * Cancels every listed call that has been executed; statuses and provider rows stay as they
     * are.
     */
    public static synchronized void cancelAll(){
        for(int i = 0; i < sList.size(); i++){
            UploadBean ub = sList.get(i);
            if(ub.uploadCall != null && ub.uploadCall.isExecuted()){
                ub.uploadCall.cancel();
            }
        }
    }

    /**
     * Meant for the share task types 7 and 8; called from the instant-upload path when free cloud
     * space is below the file size.
     */
    public static synchronized void cancelAllForShare(){
        for(int i = 0; i < sList.size(); i++){
            UploadBean uploadBean = sList.get(i);
            if(uploadBean != null && uploadBean.taskType == 7 || uploadBean.taskType == 8){
                if(uploadBean.uploadCall != null && uploadBean.uploadCall.isExecuted()){
                    uploadBean.uploadCall.cancel();
                }
            }
        }
    }

    /**
     * Cancels the running share call whose objectId matches and marks it 1, then deletes the
     * provider row for that objectId whether or not a live call was found.
     */
    public static synchronized void cancelUploadForShare(String objectId){
        if(!TextUtils.isEmpty(objectId)){
            for(int i = 0; i < sList.size(); i++){
                UploadBean uploadBean = sList.get(i);
                if(uploadBean != null && uploadBean.taskType == 7 || uploadBean.taskType == 8){
                    if(uploadBean.uploadCall != null && uploadBean.uploadCall.isExecuted() && TextUtils.equals(uploadBean.objectId,objectId)){
                        // Setting status 1 first keeps the cancelled call's bean marked as
                        // finished in the list.
                        uploadBean.status = 1;
                        uploadBean.uploadCall.cancel();
                    }
                }
            }
            updateTaskCancel(objectId);
        }
    }

    /**
     * Deletes provider rows by object_id and logs whether any row was removed.
     */
    private static void updateTaskCancel(String objectId) {
        ContentResolver resolver = AppContext.context.getContentResolver();
        int result = resolver.delete(DownloadProvider.UPLOAD_URI,"object_id=?",new String[]{objectId});
        LogUtil.w("UploadDebug","删除任务是否成功"+(result > 0));
    }

    /**
     * Cancels only calls of beans with useMobile false, matching the beans checkConnectivity
     * refuses on network type 1.
     */
    public static synchronized void cancelAllTasks(){
        for(int i = 0; i < sList.size(); i++){
            UploadBean ub = sList.get(i);
            if(!ub.useMobile && ub.uploadCall != null && ub.uploadCall.isExecuted()){
                ub.uploadCall.cancel();
            }
        }
    }

    /**
     * Uses the bean's galleryId, objectId and headers.
     */
    public static String[] generateDownloadUrl(UploadBean bean) {
        return generateDownloadUrl(bean.galleryId, bean.objectId, bean.mHeaders);
    }

    /**
     * Builds the min, mid, origin and optional raw URLs for an object. Example: gallery 12 and
     * object 345 give domain + v3/gallery/12/object/345/min, /mid and /origin.
     */
    public static String[] generateDownloadUrl(long galleryId, String objectId, ArrayList<Header> headers) {
        String[] result = new String[4];
        String host = ClientController.getURLTheDomainName();
        StringBuilder builder = new StringBuilder();
        builder.append(host).append("v3/gallery/").append(galleryId).append("/object/").append(objectId);
        result[0] = builder.toString() + "/min";
        result[1] = builder.toString() + "/mid";
        result[2] = builder.toString() + "/origin";
        boolean isRaw = false;
        // Any Content-Type header whose value is not image/jpeg marks the object as raw; example:
        // image/png adds the /raw URL, while no headers leave index 3 null.
        if (headers != null) {
            for (Header header : headers) {
                if (TextUtils.equals("Content-Type", header.key)
                    && !TextUtils.equals("image/jpeg", header.value)) {
                    isRaw = true;
                    break;
                }
            }
        }
        if(isRaw){
            result[3] = builder.toString() + "/raw";
        }
        return result;
    }

    /**
     * Logs URL, connection and headers before a request and URL, elapsed time and headers after
     * it, then returns the response unchanged.
     */
    public static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // nanoTime is used for elapsed time; example: 2,500,000 ns logs 2.5ms.
            long t1 = System.nanoTime();
            Log.e("LoggingInterceptor", String.format("发送请求: [%s] %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Log.e("LoggingInterceptor", String.format("接收响应: [%s] %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            // The response is passed on untouched, so its body is still unread for the caller.
            return response;
        }
    }
}
