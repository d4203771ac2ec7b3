// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central):
// the outcome of a connect: on success the discovered GATT profile.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse extends BleTResponse<BleGattProfile> {
}
