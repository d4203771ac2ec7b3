/*
 * Answers three reverse-geocoding routes from one shared list of seeded places. Each handler
 * passes its query parameter to nearest, which counts the lookup (a missing or malformed one too)
 * and parses the pair in the order that service uses. It then returns the closest place by
 * great-circle distance, with a later-added place winning an exact tie and a point exactly
 * RADIUS_M away still matching. Each handler then shapes that place, or its absence, into its own
 * reply, so places must be added before the lookups that should find them.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reverse geocoding stand-in: the three map services that DbPhotoManager asks for the address of a
 * photo or a recorded location, whose hosts ClientController.getServerUrl sends here while the
 * override is set. Gaode "v3/geocode/regeo?location=lon,lat" (points in China), Google
 * "maps/api/geocode/json?latlng=lat,lon" (elsewhere) and Baidu "geocoder?location=lat,lon". The
 * places are those added by {@link #addPlace}; a query gets the nearest one within
 * {@link #RADIUS_M} metres, or no address.
 */
public class GeocodeArea implements CloudServer.Area {

    /**
     * How far from a place a point still gets its address.
     */
    static final double RADIUS_M = 5000;

    /**
     * A named place: its position and its address parts.
     */
    public static class Place {
        public final double lat;
        public final double lon;
        public final String country;
        public final String province;
        public final String city;
        public final String district;
        public final String township;

        Place(double lat, double lon, String country, String province, String city, String district, String township) {
            this.lat = lat;
            this.lon = lon;
            this.country = country;
            this.province = province;
            this.city = city;
            this.district = district;
            this.township = township;
        }
    }

    private final List<Place> mPlaces = new ArrayList<>();
    private int mQueries;

    /**
     * The geocoder of server (each server has its own).
     */
    public static GeocodeArea of(CloudServer server) {
        return server.area(GeocodeArea.class);
    }

    public synchronized Place addPlace(double lat, double lon, String country, String province, String city,
                                       String district, String township) {
        Place place = new Place(lat, lon, country, province, city, district, township);
        mPlaces.add(place);
        return place;
    }

    /**
     * How many lookups were answered.
     */
    public synchronized int getQueryCount() {
        return mQueries;
    }

    @Override
    public void register(CloudServer server) {
        server.route("GET", "v3/geocode/regeo", this::gaode);
        server.route("GET", "maps/api/geocode/json", this::google);
        server.route("GET", "geocoder", this::baidu);
    }

    private synchronized Place nearest(String latLon, boolean lonFirst) {
        mQueries++;
        if (latLon == null) {
            return null;
        }
        String[] parts = latLon.split(",");
        if (parts.length != 2) {
            return null;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(parts[lonFirst ? 1 : 0].trim());
            lon = Double.parseDouble(parts[lonFirst ? 0 : 1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Place best = null;
        double bestDistance = RADIUS_M;
        for (Place p : mPlaces) {
            double d = distanceM(lat, lon, p.lat, p.lon);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    private static double distanceM(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String joined(Place p) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{p.province, p.city, p.district, p.township}) {
            if (s != null && !s.isEmpty()) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Gaode: status "1" with regeocode.addressComponent; no place = an empty component.
     */
    private CloudServer.Reply gaode(CloudServer.Request req) {
        Place p = nearest(req.param("location"), true);
        Map<String, Object> component = new LinkedHashMap<>();
        Map<String, Object> regeocode = new LinkedHashMap<>();
        if (p != null) {
            component.put("country", p.country);
            component.put("province", p.province);
            component.put("city", p.city);
            component.put("district", p.district);
            component.put("township", p.township);
            regeocode.put("formatted_address", joined(p));
        } else {
            regeocode.put("formatted_address", new ArrayList<>());
        }
        regeocode.put("addressComponent", component);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "1");
        body.put("info", "OK");
        body.put("infocode", "10000");
        body.put("regeocode", regeocode);
        return CloudServer.Reply.json(body);
    }

    /**
     * Google: results[0].address_components, each {short_name, types}; no place = ZERO_RESULTS.
     */
    private CloudServer.Reply google(CloudServer.Request req) {
        Place p = nearest(req.param("latlng"), false);
        Map<String, Object> body = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        if (p != null) {
            List<Object> components = new ArrayList<>();
            components.add(component(p.township, "route"));
            components.add(component(p.district, "political"));
            components.add(component(p.city, "locality"));
            components.add(component(p.province, "administrative_area_level_1"));
            components.add(component(p.country, "country"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("address_components", components);
            result.put("formatted_address", p.township + ", " + p.district + ", " + p.city + ", " + p.country);
            results.add(result);
        }
        body.put("results", results);
        body.put("status", p == null ? "ZERO_RESULTS" : "OK");
        return CloudServer.Reply.json(body);
    }

    private static Map<String, Object> component(String name, String type) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", name);
        c.put("short_name", name);
        List<String> types = new ArrayList<>();
        types.add(type);
        c.put("types", types);
        return c;
    }

    /**
     * Baidu: result.formatted_address and result.addressComponent.city.
     */
    private CloudServer.Reply baidu(CloudServer.Request req) {
        Place p = nearest(req.param("location"), false);
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("city", p == null ? "" : p.city);
        component.put("province", p == null ? "" : p.province);
        component.put("district", p == null ? "" : p.district);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", p == null ? "" : joined(p));
        result.put("addressComponent", component);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "OK");
        body.put("result", result);
        return CloudServer.Reply.json(body);
    }
}
