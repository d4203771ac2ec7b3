// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): how the map marks the phone's own location.
// The stand-in draws no mark, so the style has nothing to hold.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
