package com.selvetro.joopic.bleupdate;

/**
 * Progress of a DFUManager firmware update. Called on the main thread.
 */
public interface DFUManagerCallbacks {

    void onDeviceConnected();

    /**
     * The connected device has the DFU service; the firmware can be opened and sent.
     */
    void onDFUServiceFound();

    void onDeviceDisconnected();

    void onFileTransferStarted();

    /**
     * @param sizeTransfered bytes of the image sent so far
     */
    void onFileTranfering(long sizeTransfered);

    /**
     * The device has received the whole image.
     */
    void onFileTransferCompleted();

    /**
     * The device has validated the image; it is activated next.
     */
    void onFileTransferValidation();

    void onError(String message, int errorType);
}
