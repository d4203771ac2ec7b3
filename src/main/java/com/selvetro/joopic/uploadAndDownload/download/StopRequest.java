package com.selvetro.joopic.uploadAndDownload.download;

/**
 * Thrown inside a transfer to stop it on purpose (user cancel, network policy, bad reply). The
 * message says why and is passed on in the error broadcast.
 */
public class StopRequest extends Exception {

    public StopRequest(String message) {
        super(message);
    }
}
