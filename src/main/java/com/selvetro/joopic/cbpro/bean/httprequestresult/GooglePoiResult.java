package com.selvetro.joopic.cbpro.bean.httprequestresult;

/**
 * One place of a Google Places "nearbysearch" reply (results[i]). Field names are the JSON keys:
 * geometry.location.lat/lng, name and vicinity (the short address).
 */
public class GooglePoiResult {
    Geometry geometry;
    String name;
    String vicinity;

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    /**
     * 0 when the reply carries no location.
     */
    public double getLatitude() {
        return (geometry != null && geometry.location != null) ? geometry.location.lat : 0;
    }

    public double getLongitude() {
        return (geometry != null && geometry.location != null) ? geometry.location.lng : 0;
    }

    public static class Geometry {
        Location location;
    }

    public static class Location {
        double lat;
        double lng;
    }

    @Override
    public String toString() {
        return "  name:" + name +
                "  vicinity:" + vicinity +
                "  lat:" + getLatitude() +
                "  lng:" + getLongitude();
    }
}
