package com.selvetro.joopic.Util;

/**
 * A latitude/longitude pair returned by the PositionUtil conversions. The getters are named
 * getWgLat/getWgLon whatever coordinate system the pair is in.
 */
public class Gps {

    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
