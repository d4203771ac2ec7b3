/*
 * Drives a firmware update as a chain of asynchronous BluetoothKit callbacks. The caller sets the
 * callbacks, connects, opens the HEX file and then calls enableNotification. Every later step
 * starts from a finished write or from a control-point notification. The singleton holds the state
 * those callbacks share: the client, the bootloader address, the decoded image and the count of
 * bytes sent. mCallbacks must be set before connect, because every outcome, failures included, is
 * reported through it. closeBluetoothGatt and resetStatus clear the connection state before
 * another attempt.
 */
package com.selvetro.joopic.bleupdate;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Flashes the controller's MCU firmware over BLE with the Nordic (legacy) DFU protocol, through
 * BluetoothKit. Steps: connect to the "DfuTarg" bootloader, open the Intel HEX file, enable
 * notifications on the control point, then START_DFU + image size, RECEIVE_FIRMWARE_IMAGE and the
 * image in 20-byte packets, VALIDATE and ACTIVATE_AND_RESET. Each step waits for the device's
 * response notification [16, opcode, status]. Progress goes to DFUManagerCallbacks.
 */
public class DFUManager {

    private static final String TAG = "DFUManager";

    /**
     * Package-private so DFUServiceParser can match the same UUID in advertising data.
     */
    static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    /**
     * Takes one-byte op codes and sends the [16, opcode, status] notifications that move the
     * update forward.
     */
    private static final UUID DFU_CONTROLPOINT_CHARACTERISTIC_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    /**
     * Carries the four-byte image size and then the image bytes.
     */
    private static final UUID DFU_PACKET_CHARACTERISTIC_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    // control point op codes
    private static final int OP_CODE_START_DFU = 1;
    private static final int OP_CODE_RECEIVE_FIRMWARE_IMAGE = 3;
    private static final int OP_CODE_VALIDATE_FIRMWARE_IMAGE = 4;
    private static final int OP_CODE_ACTIVATE_AND_RESET = 5;
    private static final int OP_CODE_SYSTEM_RESET = 6;
    /**
     * First byte of every notification that onControlPointNotification acts on; DFU_STATUS_SUCCESS
     * is the third byte.
     */
    private static final int OP_CODE_RESPONSE = 16;
    private static final int DFU_STATUS_SUCCESS = 1;

    /**
     * 20 bytes fit in a single write at the default BLE ATT MTU of 23 bytes.
     */
    private static final int MAX_PACKET_SIZE = 20;
    private static final int REQUEST_SUCCESS = Constants.REQUEST_SUCCESS;

    // errorType values of onError
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_SERVICE_NOT_FOUND = 2;
    public static final int ERROR_FILE = 3;
    public static final int ERROR_NOTIFICATION = 4;
    public static final int ERROR_WRITE = 5;
    public static final int ERROR_DFU_RESPONSE = 6;

    /**
     * One instance for the whole app, so the address, image and progress survive between screens
     * and callbacks.
     */
    private static DFUManager sManager;

    private BluetoothClient mClient;
    private String mAddress;
    private boolean mConnected = false;
    private DFUManagerCallbacks mCallbacks;

    private byte[] mFileData;
    private long mFileSize = 0;
    /**
     * Offset of the next image byte to send; it moves only after a packet write succeeds.
     */
    private int mBytesSent = 0;

    /**
     * One retry and a 10 s timeout each for connecting and for service discovery.
     */
    private final BleConnectOptions mOptions = new BleConnectOptions.Builder().setConnectRetry(1)
            .setConnectTimeout(10 * 1000)
            .setServiceDiscoverRetry(1)
            .setServiceDiscoverTimeout(10 * 1000)
            .build();

    public static synchronized DFUManager getDFUManager() {
        if (sManager == null) {
            sManager = new DFUManager();
        }
        return sManager;
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public void setGattCallbacks(DFUManagerCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Connects to the bootloader. onDeviceConnected, then onDFUServiceFound when it has the DFU
     * service.
     */
    public void connect(Context context, BluetoothDevice device) {
        // Built once from the application context, which outlives any activity passed in, and
        // reused on every later connect.
        if (mClient == null) {
            mClient = new BluetoothClient(context.getApplicationContext());
        }
        // Kept for every later notify, write and disconnect call.
        mAddress = device.getAddress();
        logE(TAG, "connecting to " + mAddress);
        mClient.connect(mAddress, mOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                // On failure onDeviceConnected is not called; only onError reports the result.
                if (code != REQUEST_SUCCESS) {
                    logE(TAG, "connect failed: " + code);
                    mConnected = false;
                    mCallbacks.onError("connect failed: " + code, ERROR_CONNECT);
                    return;
                }
                // onDeviceConnected fires even when the DFU service turns out to be missing, so
                // callers can see it followed by an ERROR_SERVICE_NOT_FOUND error.
                mConnected = true;
                mCallbacks.onDeviceConnected();
                if (hasDFUService(profile)) {
                    mCallbacks.onDFUServiceFound();
                } else {
                    mCallbacks.onError("DFU service not found", ERROR_SERVICE_NOT_FOUND);
                }
            }
        });
    }

    private boolean hasDFUService(BleGattProfile profile) {
        // A null profile or a null service list counts as no DFU service.
        if (profile == null) {
            return false;
        }
        List<BleGattService> services = profile.getServices();
        if (services == null) {
            return false;
        }
        for (BleGattService service : services) {
            if (DFU_SERVICE_UUID.equals(service.getUUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads an Intel HEX firmware file into the binary image to send. The stream is closed.
     */
    public void openFile(InputStream hexStream) {
        try {
            mFileData = readHex(hexStream);
            // startDFU sends this value as the image size, so it must match the bytes that are
            // streamed.
            mFileSize = mFileData.length;
            logE(TAG, "firmware image size: " + mFileSize);
        } catch (IOException | RuntimeException e) {
            logE(TAG, "can't read firmware file: " + e);
            mFileData = null;
            mFileSize = 0;
        } finally {
            try {
                // Runs on success and on failure, so the caller never has to close the stream
                // itself.
                hexStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only data records (type 00) make up the image, in file order; reading stops at the end
     * record (type 01).
     */
    private static byte[] readHex(InputStream in) throws IOException {
        // Each record reads :LLAAAATT followed by the data and a checksum. For example,
        // :0400000001020304F2 has length 4 and type 00, and it adds the bytes 01 02 03 04 taken
        // from characters 9 to 16. The address and checksum fields are not read, so data records
        // are joined in file order. Other record types, such as 02 and 04, are skipped.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("US-ASCII")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines are skipped, but any other line without a leading colon ends the whole
            // read with an IOException.
            if (line.isEmpty()) {
                continue;
            }
            if (line.charAt(0) != ':') {
                throw new IOException("not an Intel HEX record: " + line);
            }
            int length = Integer.parseInt(line.substring(1, 3), 16);
            int type = Integer.parseInt(line.substring(7, 9), 16);
            if (type == 0) {
                for (int i = 0; i < length; i++) {
                    out.write(Integer.parseInt(line.substring(9 + 2 * i, 11 + 2 * i), 16));
                }
            } else if (type == 1) {
                // Any lines after the end record are ignored.
                break;
            }
        }
        return out.toByteArray();
    }

    public void closeFile() {
        // This forgets the image only; the connection is left as it is.
        mFileData = null;
        mFileSize = 0;
    }

    public long getFileSize() {
        return mFileSize;
    }

    /**
     * Enables notifications on the control point and then starts the transfer.
     */
    public void enableNotification() {
        // The image is checked before any BLE traffic, so an empty or unreadable file sends
        // nothing to the device.
        if (mFileData == null || mFileData.length == 0) {
            mCallbacks.onError("firmware file is empty or unreadable", ERROR_FILE);
            return;
        }
        // onNotify routes every later control-point notification of this session into the state
        // machine. startDFU runs only after the subscription is confirmed, so notifications are on
        // before the first op code goes out.
        mClient.notify(mAddress, DFU_SERVICE_UUID, DFU_CONTROLPOINT_CHARACTERISTIC_UUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                onControlPointNotification(value);
            }

            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    logE(TAG, "notifications enabled, start DFU");
                    startDFU();
                } else {
                    mCallbacks.onError("can't enable notifications: " + code, ERROR_NOTIFICATION);
                }
            }
        });
    }

    private void startDFU() {
        // Once START_DFU and the size have been written, nothing more happens here; the next step
        // waits for the device's response to START_DFU.
        writeOpCode(OP_CODE_START_DFU, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != REQUEST_SUCCESS) {
                    mCallbacks.onError("start DFU failed: " + code, ERROR_WRITE);
                    return;
                }
                // image size, uint32 little endian, on the packet characteristic
                long size = mFileSize;
                // Low byte first, each cast keeping 8 bits. For example, 70000 is 0x00011170 and
                // goes out as 70 11 01 00.
                byte[] sizeBytes = new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)};
                writePacket(sizeBytes, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != REQUEST_SUCCESS) {
                            mCallbacks.onError("writing image size failed: " + code, ERROR_WRITE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Responses of the bootloader: [16, request op code, status].
     */
    private void onControlPointNotification(byte[] value) {
        // Notifications that are null, shorter than three bytes or not responses are dropped
        // without an error.
        if (value == null || value.length < 3 || (value[0] & 0xff) != OP_CODE_RESPONSE) {
            return;
        }
        // The mask turns the signed byte into 0 to 255 before it is compared with the op codes.
        int request = value[1] & 0xff;
        int status = value[2] & 0xff;
        logE(TAG, "response to " + request + ": " + status);
        // Any status other than success ends the chain, and no further op code is written.
        if (status != DFU_STATUS_SUCCESS) {
            mCallbacks.onError("DFU op code " + request + " failed with status " + status, ERROR_DFU_RESPONSE);
            return;
        }
        // Each handled response writes the next op code. A response to any other request, such as
        // ACTIVATE_AND_RESET, is ignored.
        switch (request) {
            case OP_CODE_START_DFU:
                writeOpCode(OP_CODE_RECEIVE_FIRMWARE_IMAGE, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != REQUEST_SUCCESS) {
                            mCallbacks.onError("receive firmware request failed: " + code, ERROR_WRITE);
                            return;
                        }
                        // The offset is reset before the first packet, so a repeated update sends
                        // the image from the beginning.
                        mBytesSent = 0;
                        mCallbacks.onFileTransferStarted();
                        sendNextPacket();
                    }
                });
                break;
            case OP_CODE_RECEIVE_FIRMWARE_IMAGE:
                // Completion is reported when the device answers RECEIVE_FIRMWARE_IMAGE, not when
                // the last packet write finishes.
                mCallbacks.onFileTransferCompleted();
                writeOpCode(OP_CODE_VALIDATE_FIRMWARE_IMAGE, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != REQUEST_SUCCESS) {
                            mCallbacks.onError("validate request failed: " + code, ERROR_WRITE);
                        }
                    }
                });
                break;
            case OP_CODE_VALIDATE_FIRMWARE_IMAGE:
                mCallbacks.onFileTransferValidation();
                writeOpCode(OP_CODE_ACTIVATE_AND_RESET, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // the bootloader resets and drops the link after this
                        logE(TAG, "activate and reset sent: " + code);
                        // The link is closed and onDeviceDisconnected is reported whatever the
                        // write code was.
                        closeBluetoothGatt();
                        mCallbacks.onDeviceDisconnected();
                    }
                });
                break;
        }
    }

    /**
     * Sends the image packet by packet, each after the previous write has completed.
     */
    private void sendNextPacket() {
        final byte[] data = mFileData;
        // If closeFile has cleared the image during the transfer, the chain stops here with no
        // error.
        if (data == null || mBytesSent >= data.length) {
            // all sent; the device answers RECEIVE_FIRMWARE_IMAGE when it has checked the image
            return;
        }
        // For example, a 45-byte image goes out as bytes 0 to 19, 20 to 39 and 40 to 44, where the
        // last end is min(40 + 20, 45) = 45.
        final int end = Math.min(mBytesSent + MAX_PACKET_SIZE, data.length);
        byte[] packet = Arrays.copyOfRange(data, mBytesSent, end);
        writePacket(packet, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != REQUEST_SUCCESS) {
                    mCallbacks.onError("writing firmware packet failed: " + code, ERROR_WRITE);
                    return;
                }
                // Only one packet is in flight at a time: the next one is sent from this callback,
                // and onFileTranfering receives the running total.
                mBytesSent = end;
                mCallbacks.onFileTranfering(mBytesSent);
                sendNextPacket();
            }
        });
    }

    /**
     * The packet characteristic only takes writes without response; the write goes out with the
     * characteristic's own write type.
     */
    private void writePacket(byte[] value, BleWriteResponse response) {
        mClient.write(mAddress, DFU_SERVICE_UUID, DFU_PACKET_CHARACTERISTIC_UUID, value, response);
    }

    private void writeOpCode(int opCode, BleWriteResponse response) {
        // The op code travels as a single byte.
        mClient.write(mAddress, DFU_SERVICE_UUID, DFU_CONTROLPOINT_CHARACTERISTIC_UUID, new byte[]{(byte) opCode}, response);
    }

    /**
     * Asks the bootloader to reset without activating the new image (after a failed update).
     */
    public void systemReset() {
        // Does nothing unless a connection was made and not closed since.
        if (!mConnected || mClient == null) {
            return;
        }
        writeOpCode(OP_CODE_SYSTEM_RESET, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                logE(TAG, "system reset sent: " + code);
            }
        });
    }

    /**
     * Drops the BLE connection, without a callback.
     */
    public void closeBluetoothGatt() {
        if (mClient != null && mAddress != null) {
            mClient.disconnect(mAddress);
        }
        // mConnected is cleared even when there is no client or address to disconnect.
        mConnected = false;
    }

    public void resetStatus() {
        // Does not disconnect and does not drop the image or the client. Once mAddress is null,
        // closeBluetoothGatt skips the disconnect call.
        mBytesSent = 0;
        mConnected = false;
        mAddress = null;
    }
}
