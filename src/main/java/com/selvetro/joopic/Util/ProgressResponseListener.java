/*
 * Download progress callback that also carries a caller-defined type value.
 */
package com.selvetro.joopic.Util;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done,int type);
}
