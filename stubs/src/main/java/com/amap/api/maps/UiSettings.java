// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): the map's on-screen controls. The stand-in
// draws no controls, so the settings have nothing to change.
package com.amap.api.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
