package com.selvetro.joopic.Util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body to report download progress (the counterpart of ProgressRequestBody).
 * While the phone is on mobile data, every read first asks shouldDownload(); when it answers
 * false the read fails, which stops the download. type is passed back to the listener so one
 * listener can tell downloads apart; url only names the download in the log.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;

    private final ProgressResponseListener progressListener;

    private final int type;

    private final String mUrl;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener, int type, String url) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.type = type;
        this.mUrl = url;
    }

    /**
     * Asked on mobile data only. Subclasses decide whether the download may go on there.
     */
    protected boolean shouldDownload() {
        return true;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The counting source is created once and reused on later reads.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (CommonUtils.getNetworkType() == CommonUtils.NET_MOBILE && !shouldDownload()) {
                    throw new IOException("download stopped on mobile network: " + mUrl);
                }
                long bytesRead = super.read(sink, byteCount);
                // -1 means the body is complete.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    progressListener.onResponseProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1, type);
                }
                return bytesRead;
            }
        };
    }
}
