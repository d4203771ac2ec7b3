// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is native and does not run
// here: the map of a MapView, drawing nothing. It keeps its camera in Java: moveCamera and
// animateCamera set it (at once), a drag on the MapView moves it and tells the gesture listener.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public final class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 3, 0, 0);
    private boolean mMyLocationEnabled;
    OnMapLoadedListener mLoadedListener;
    AMapGestureListener mGestureListener;

    AMap(MapView view) {
        mView = view;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * The phone's last known location while the my-location layer is on, else null.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager lm = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        mGestureListener = listener;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.position;
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = update.position;
    }
}
