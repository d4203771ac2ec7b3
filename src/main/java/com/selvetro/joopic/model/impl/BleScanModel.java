/*
 * Answers Bluetooth and location readiness checks for the scan screen, delegating to BleManager2
 * and the Android permission API.
 */
package com.selvetro.joopic.model.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.manager.BleManager2;
import com.selvetro.joopic.model.IBleScanModel;

public class BleScanModel implements IBleScanModel {
    @Override
    public void scanDevices() {

    }

    @Override
    public boolean isBleOpen() {
        return BleManager2.isBlueToothOpen();
    }

    @Override
    public boolean isLocationOpen() {
        // From API 23 the fine-location permission must be granted for this to be true; on older
        // versions it is always true.
        return (Build.VERSION.SDK_INT >= 23 ? ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED : true);
    }

    @Override
    public boolean isFirstScan() {
        return false;
    }
}
