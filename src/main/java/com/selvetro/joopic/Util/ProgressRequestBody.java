/*
 * Wraps another OkHttp request body so that the bytes it writes are counted on their way to the
 * network. writeTo wraps the given sink in a forwarding sink, and each write then reports the
 * running total to the optional listener. Each write also broadcasts an upload-progress intent
 * carrying the percent, url, jetag, objectId and type. In block mode the count is offset by the
 * chunks before this one, at 5 MB per chunk with a 1-based index, and measured against fileLength.
 * Once progress reaches 1, the share photo named by the last url segment is marked done in
 * PhotoManager.
 */
package com.selvetro.joopic.Util;

import android.content.Intent;
import android.util.Log;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    /**
     * Delegate that supplies the content type, the length and the bytes themselves.
     */
    private final RequestBody requestBody;

    private final ProgressRequestListener progressListener;

    private BufferedSink bufferedSink;

    private String jetag;

    private String objectId;

    private int type;

    private boolean isBlock;

    private long fileLength;

    private int count;

    /**
     * 1-based chunk number; chunk n starts at (n - 1) * 5 MB of the whole file.
     */
    private int index;

    private String mUrl;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener, String url, int index, int count,boolean isBlock,long fileLength,String jetag,String objectId,int type) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        this.mUrl = url;
        this.isBlock = isBlock;
        this.fileLength = fileLength;
        this.count = count;
        this.index = index;
        this.jetag = jetag;
        this.objectId = objectId;
        this.type = type;
    }

    /**
     * 重写调用实际的响应体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink wraps the given sink on every write.
        //包装
        bufferedSink = Okio.buffer(sink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            // Zero doubles as not-yet-read, so the wrapped body's length is fetched on the first
            // write and reused after that.
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                    Log.e("lpx","-------》"+contentLength);
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;

                //回调, 分块上传时按5MB一块计算已上传总量
                if (progressListener != null) {
                    if(isBlock){
                        // For example, index 3 with 1 MB written reports 11 MB, because chunks 1
                        // and 2 add 10 MB; done is true only on exact equality with fileLength.
                        progressListener.onRequestProgress(bytesWritten+(index-1)* 5L * 1024 * 1024, fileLength, bytesWritten+(index-1)* 5L * 1024 * 1024 == fileLength);
                    }else {
                        progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                }
                    // The broadcast goes out on every write, whether or not a listener is set.
                    Intent intentProgress = new Intent("com.selvetro.joopic.UploadProgress");
                    float progress = 0f;
                    if (isBlock) {
                        progress = (float) (bytesWritten + (index - 1) * 5L * 1024 * 1024) / fileLength;
                    } else {
                        progress = (float) bytesWritten / contentLength;
                    }
                    if (progress >= 1f) {
                        String objectid = mUrl.substring(mUrl.lastIndexOf("/") + 1);
                        PhotoManager.setSharePicServerState(objectid, SharePhotoItem.SERVER_STATE_DONE);

                    }
                    // The cast truncates, so 0.996 reports 99, and only a complete write reports
                    // 100.
                    reportProgress(intentProgress, (int) (progress * 100), mUrl, jetag, objectId, type);



            }
        };
    }

    /**
     * Receivers must match these fixed extra keys; sending needs AppContext.context to be set.
     */
    private static void reportProgress(Intent intentProgress, int progress, String url, String jetag, String objectId, int type) {
        intentProgress.putExtra("extra_progress", progress);
        intentProgress.putExtra("type", type);
        intentProgress.putExtra("extra_url", url);
        intentProgress.putExtra("extra_jetag", jetag);
        intentProgress.putExtra("extra_objectid", objectId);

        AppContext.context.sendBroadcast(intentProgress);
    }
}
