// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central):
// one characteristic of a discovered service: UUID and property bits (BluetoothGattCharacteristic.PROPERTY_*).
package com.inuker.bluetooth.library.model;

import java.util.UUID;

public class BleGattCharacter {
    private final UUID uuid;
    private final int property;

    public BleGattCharacter(UUID uuid, int property) {
        this.uuid = uuid;
        this.property = property;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "BleGattCharacter{uuid=" + uuid + ", property=" + property + "}";
    }
}
