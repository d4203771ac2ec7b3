package com.selvetro.joopic.bleupdate;

import java.util.UUID;

/**
 * Reads a BLE advertising record and tells whether the device advertises the DFU service
 * (a Nordic bootloader in DFU mode).
 */
public class DFUServiceParser {

    private static final int COMPLETE_LOCAL_NAME = 0x09;
    private static final int INCOMPLETE_128_BIT_UUIDS = 0x06;
    private static final int COMPLETE_128_BIT_UUIDS = 0x07;

    private static DFUServiceParser sParser;

    private boolean mIsValidDFUSensor = false;

    public static synchronized DFUServiceParser getDFUParser() {
        if (sParser == null) {
            sParser = new DFUServiceParser();
        }
        return sParser;
    }

    public boolean isValidDFUSensor() {
        return mIsValidDFUSensor;
    }

    /**
     * Walks the length/type/data fields of the record and looks for the DFU service UUID in the
     * 128-bit service UUID lists.
     */
    public void decodeDFUAdvData(byte[] data) {
        mIsValidDFUSensor = false;
        if (data == null) {
            return;
        }
        int index = 0;
        while (index < data.length) {
            int fieldLength = data[index] & 0xff;
            if (fieldLength == 0) {
                break;
            }
            if (index + fieldLength >= data.length) {
                break;
            }
            int fieldType = data[index + 1] & 0xff;
            if (fieldType == INCOMPLETE_128_BIT_UUIDS || fieldType == COMPLETE_128_BIT_UUIDS) {
                for (int i = index + 2; i + 16 <= index + 1 + fieldLength; i += 16) {
                    if (DFUManager.DFU_SERVICE_UUID.equals(decodeUuid128(data, i))) {
                        mIsValidDFUSensor = true;
                        DFUManager.logE("DFUServiceParser", "DFU service found in advertising data");
                    }
                }
            } else if (fieldType == COMPLETE_LOCAL_NAME) {
                DFUManager.logE("DFUServiceParser", "device name: " + new String(data, index + 2, fieldLength - 1));
            }
            index += fieldLength + 1;
        }
    }

    /**
     * The UUID's 16 bytes are sent least significant first.
     */
    private static UUID decodeUuid128(byte[] data, int start) {
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            msb = (msb << 8) | (data[start + 15 - i] & 0xff);
            lsb = (lsb << 8) | (data[start + 7 - i] & 0xff);
        }
        return new UUID(msb, lsb);
    }
}
