package com.selvetro.joopic.cbpro.map;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.selvetro.joopic.cbpro.bean.httprequestresult.GooglePoiResult;

/**
 * One row of the place list in MapsActivity, made from either map's search result: an Amap
 * PoiItem (AmapFragment) or a Google Places result (GoogleMapFragment). It keeps the name, the
 * short address, the point, and whether the row is the selected one.
 */
public class MyPoiItem {
    private String name;
    private String vicinity;
    private double latitude;
    private double longitude;
    private boolean selected;

    public MyPoiItem(PoiItem item) {
        name = item.getTitle();
        vicinity = item.getSnippet();
        LatLonPoint point = item.getLatLonPoint();
        if (point != null) {
            latitude = point.getLatitude();
            longitude = point.getLongitude();
        }
    }

    public MyPoiItem(GooglePoiResult result) {
        name = result.getName();
        vicinity = result.getVicinity();
        latitude = result.getLatitude();
        longitude = result.getLongitude();
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
