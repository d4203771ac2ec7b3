package com.selvetro.joopic.cbpro.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.amap.api.maps.model.LatLng;

/**
 * The map shown by MapsActivity: AmapFragment or GoogleMapFragment. MapsActivity drives it only
 * through these methods, and the map fills mActivity.mPoiItems and posts to mActivity.mHandler.
 */
public abstract class MapBaseFragment extends Fragment {
    public MapsActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MapsActivity, or this cast throws.
        mActivity = (MapsActivity) getActivity();
    }

    /**
     * The point under the centre mark, or null if the map cannot tell.
     */
    public abstract LatLng getCenterLocation();

    /**
     * Looks up the places around the start location and fills mActivity.mPoiItems.
     */
    public abstract void queryCurrentPoi();

    /**
     * Keyword search for places; the results replace mActivity.mPoiItems.
     */
    public abstract void startSearch(String text);

    /**
     * A row of the place list was tapped; position indexes mActivity.mPoiItems. Subclasses call
     * this first and then select the row and move the map there; nothing is shared yet.
     */
    public void onItemClick(int position) {
    }
}
