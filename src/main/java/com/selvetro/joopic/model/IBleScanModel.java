/*
 * Contract to start a device scan and query the first-scan, BLE-open and location-open states.
 */
package com.selvetro.joopic.model;

public interface IBleScanModel {

    public void scanDevices();

    public boolean isFirstScan();

    public boolean isBleOpen();

    public boolean isLocationOpen();
}
