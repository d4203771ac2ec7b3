// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is native and does not run
// here: a point in degrees (GCJ-02 inside mainland China, as the map shows it).
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
