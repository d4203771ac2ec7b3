// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map engine is native and does not run
// here: a plain View holding an AMap. The map counts as loaded once the view is on screen; a finger
// dragged over the view drags the map (its camera moves against the finger) and the map's gesture
// listener hears onDown, onScroll and onUp as from the real map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;

public class MapView extends View {
    private final AMap mMap = new AMap(this);
    private float mLastX, mLastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (mMap.mLoadedListener != null) {
                    mMap.mLoadedListener.onMapLoaded();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The point that was under the finger comes to where the finger is now.
            Point centre = new Point((int) (getWidth() / 2 + mLastX - x), (int) (getHeight() / 2 + mLastY - y));
            CameraPosition camera = mMap.getCameraPosition();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    mMap.getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing)));
        }
        if (mMap.mGestureListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mMap.mGestureListener.onDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMap.mGestureListener.onScroll(mLastX - x, mLastY - y);
                    break;
                case MotionEvent.ACTION_UP:
                    mMap.mGestureListener.onUp(x, y);
                    mMap.mGestureListener.onMapStable();
                    break;
            }
        }
        mLastX = x;
        mLastY = y;
        return true;
    }
}
