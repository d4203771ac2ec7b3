package com.selvetro.joopic.Util;

import android.text.TextUtils;

import com.selvetro.joopic.manager.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Firmware transfers: downloading the latest firmware (bin) and chip firmware (hex) named by the
 * sync reply, and uploading a firmware file to a device's {@code http://<ip>:8090/actions}.
 * Download progress goes to the one OnDownloadCallBack set with setOnDownloadCallBack.
 */
public class HttpUtil {
    private static MyLogger log = MyLogger.getLogger("HttpUtil");

    private static OnDownloadCallBack sDownloadCallBack;

    /**
     * Firmware download events. progress is a percentage; time is the seconds spent so far.
     * onError gets the url that failed and the percentage reached, 0 when nothing was written.
     */
    public interface OnDownloadCallBack {
        void onProgress(int progress, int time);

        void onFinish();

        void onError(String where, int progress);
    }

    public static void setOnDownloadCallBack(OnDownloadCallBack callBack) {
        sDownloadCallBack = callBack;
    }

    /**
     * GET on the calling thread. Returns the body's InputStream when isStream is true (the caller
     * reads and closes it), otherwise the body text; null on failure.
     */
    public static Object executeHttpGet(String url, boolean isStream) {
        try {
            Response response = HttpUtils.client().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                log.e("Unexpected code " + response);
                response.close();
                return null;
            }
            if (isStream) {
                return response.body().byteStream();
            }
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads the chip firmware (when chipUrl is not empty) into CHIPWARE_PATH and then the
     * firmware into FIRMWARE_PATH (isCamBuddy) or FIRMWARE_PATH_SECOND, on a new thread. File
     * names are the last path segment of each url. A partly downloaded firmware file is resumed
     * with a Range request. The outcome is stored through UpdateManager.onDownloadFinished /
     * onDownloadError and the download status, and reported to the callback. Setting the status
     * to USER_PAUSE_DOWNLOAD stops the transfer at the next block.
     */
    public static void downloadNewHardware(final boolean isCamBuddy, final String url, final String chipUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(chipUrl)) {
                    File chipDir = new File(UpdateManager.CHIPWARE_PATH);
                    // isHexVerified hashes the first file in this folder, so only the new hex may
                    // stay there.
                    File[] old = chipDir.listFiles();
                    if (old != null) {
                        for (File f : old) {
                            f.delete();
                        }
                    }
                    String chipFile = UpdateManager.CHIPWARE_PATH + fileNameOf(chipUrl);
                    if (download(chipUrl, chipFile, false) < 100) {
                        log.e("chip firmware download failed: " + chipUrl);
                    }
                }
                String desFile = (isCamBuddy ? UpdateManager.FIRMWARE_PATH : UpdateManager.FIRMWARE_PATH_SECOND) + fileNameOf(url);
                int progress = download(url, desFile, true);
                OnDownloadCallBack callBack = sDownloadCallBack;
                if (progress == 100) {
                    UpdateManager.onDownloadFinished(url);
                    UpdateManager.setDownloadStatus(UpdateManager.FINISH_DOWNLOAD);
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                } else {
                    UpdateManager.onDownloadError(url, progress, desFile);
                    if (UpdateManager.getDownloadStatus() != UpdateManager.USER_PAUSE_DOWNLOAD) {
                        UpdateManager.setDownloadStatus(UpdateManager.PAUSE_DOWNLOAD_FOR_ERROR);
                    }
                    if (callBack != null) {
                        callBack.onError(url, progress);
                    }
                }
            }
        }).start();
    }

    private static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes url into desFile, appending to the bytes already there. Returns the percentage
     * reached (100 when complete).
     */
    private static int download(String url, String desFile, boolean report) {
        File file = new File(desFile);
        file.getParentFile().mkdirs();
        long start = file.exists() ? file.length() : 0;
        long begin = System.currentTimeMillis();
        int progress = 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (start > 0) {
            builder.addHeader("Range", "bytes=" + start + "-");
        }
        Response response = null;
        RandomAccessFile out = null;
        try {
            response = HttpUtils.client().newBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                    .newCall(builder.build()).execute();
            // 416: the file is already complete.
            if (response.code() == 416) {
                return 100;
            }
            if (!response.isSuccessful()) {
                log.e("Unexpected code " + response);
                return 0;
            }
            // A server that ignores Range sends the whole file again.
            if (response.code() != 206) {
                start = 0;
            }
            long length = response.body().contentLength();
            // -1: the size is unknown, so no percentage can be given until the end.
            long total = length < 0 ? -1 : start + length;
            out = new RandomAccessFile(file, "rw");
            out.setLength(start);
            out.seek(start);
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            long done = start;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (report && UpdateManager.getDownloadStatus() == UpdateManager.USER_PAUSE_DOWNLOAD) {
                    log.e("download paused by user: " + url);
                    return total > 0 ? (int) (done * 100 / total) : 0;
                }
                out.write(buffer, 0, n);
                done += n;
                int now = total > 0 ? (int) (done * 100 / total) : 0;
                OnDownloadCallBack callBack = sDownloadCallBack;
                if (report && now != progress && callBack != null) {
                    callBack.onProgress(now, (int) ((System.currentTimeMillis() - begin) / 1000));
                }
                progress = now;
            }
            return (total <= 0 || done >= total) ? 100 : progress;
        } catch (IOException e) {
            e.printStackTrace();
            return progress;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Uploads a firmware file to a device: multipart POST to url with the form fields "md5" and
     * "file" (the file named by its own name). Blocks until the device answers, which can take
     * minutes while it writes the image. Returns the response (any 2xx is success; the caller
     * closes it), or null when the transfer failed. listener, when set, gets the bytes written.
     */
    public static Response uploadFileWithProgress(File file, String url, String md5, ProgressRequestListener listener) {
        return uploadFirmware(file, file.getName(), url, md5, listener);
    }

    static Response uploadFirmware(File file, String fileName, String url, String md5, final ProgressRequestListener listener) {
        log.e("upload firmware " + file + " to " + url);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("md5", md5 == null ? "" : md5)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        if (listener != null) {
            body = new CountingBody(body, listener);
        }
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            return HttpUtils.client().newBuilder()
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build()
                    .newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports the bytes written of the wrapped body.
     */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final ProgressRequestListener listener;

        CountingBody(RequestBody body, ProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onRequestProgress(written, total, written == total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
