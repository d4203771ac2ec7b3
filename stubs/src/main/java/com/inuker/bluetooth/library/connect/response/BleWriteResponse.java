// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central):
// the outcome of a characteristic write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse extends BleResponse {
}
