// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): turns a pixel of the map view into the point
// shown there, in the Web Mercator projection of 256-pixel tiles (the world is 256 * 2^zoom pixels
// wide) with the camera's target at the view's centre pixel (width / 2, height / 2).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double world = 256 * Math.pow(2, mCamera.zoom);
        double latRad = Math.toRadians(mCamera.target.latitude);
        double x = (mCamera.target.longitude + 180) / 360 * world + point.x - mWidth / 2;
        double y = (1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * world + point.y - mHeight / 2;
        double lon = x / world * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lon);
    }
}
