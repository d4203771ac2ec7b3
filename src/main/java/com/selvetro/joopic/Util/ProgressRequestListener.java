/*
 * Upload progress callback; ProgressRequestBody sets done when the byte counts match.
 */
package com.selvetro.joopic.Util;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
