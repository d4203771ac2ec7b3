// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): told of the finger gestures on the map, with
// the touch position in the map view's pixels (onScroll: the distance moved since the last call).
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
