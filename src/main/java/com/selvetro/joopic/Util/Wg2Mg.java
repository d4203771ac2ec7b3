package com.selvetro.joopic.Util;

/**
 * Converts one WGS-84 point to GCJ-02 ("Mars" coordinates) when it is built; used before asking
 * Chinese geocoders for an address. Points outside China keep their values.
 */
public class Wg2Mg {

    private final double mgLat;
    private final double mgLon;

    public Wg2Mg(float wgLat, float wgLon) {
        Gps gps = PositionUtil.gps84_To_Gcj02(wgLat, wgLon);
        mgLat = gps.getWgLat();
        mgLon = gps.getWgLon();
    }

    public double getMgLat() {
        return mgLat;
    }

    public double getMgLon() {
        return mgLon;
    }

    public static boolean outOfChina(float lat, float lon) {
        return PositionUtil.outOfChina(lat, lon);
    }
}
