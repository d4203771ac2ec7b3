package com.selvetro.joopic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.selvetro.joopic.db.DbLocationManager;
import com.selvetro.joopic.db.beans.LocationBean;

import standin.cloud.GeocodeArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 location recording: after sign-in the main screen starts LocationService, which records where
 * the phone is, with the address that reverse geocoding (the map services' stand-in) gives: Gaode
 * for points in China, Google elsewhere; a point no service knows is kept without an address, and
 * a fix within 50 m of the last one extends that record instead of adding one.
 */
@RunWith(AppTestRunner.class)
public class LocationServiceTest {

    private AppRunner app;
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        GeocodeArea geo = GeocodeArea.of(app.server);
        geo.addPlace(31.2400, 121.4900, "China", "Shanghai", "Shanghai", "Huangpu", "Nanjing East Road");
        geo.addPlace(52.5200, 13.4050, "Germany", "Berlin", "Berlin", "Mitte", "Unter den Linden");
        LocationManager lm = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        gps = shadowOf(lm);
        for (String provider : lm.getAllProviders()) {
            gps.setProviderEnabled(provider, LocationManager.GPS_PROVIDER.equals(provider));
        }
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2400, 121.4900));
        app.server.addUser("13800000002", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000002", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The phone moves to lat, lon a while later (the app asks for fixes at most every 5 s).
     */
    private void moveTo(double lat, double lon) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        gps.simulateLocation(fix(lat, lon));
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Runs the service that the main screen started, as Android would.
     */
    private void runStartedService() {
        Intent started;
        do {
            started = shadowOf(app.app).getNextStartedService();
            assertNotNull("the main screen started no LocationService", started);
        } while (started.getComponent() == null
                || !LocationService.class.getName().equals(started.getComponent().getClassName()));
        Service service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        assertNotNull(service);
    }

    private List<LocationBean> records(int count) {
        assertTrue(app.runUntil(() -> {
            List<LocationBean> all = DbLocationManager.INSTANCE.getAll();
            return all != null && all.size() >= count;
        }));
        return DbLocationManager.INSTANCE.getAll();
    }

    @Test
    public void recordsWherePhoneIsWithItsAddress() {
        runStartedService();
        LocationBean first = records(1).get(0);
        assertEquals("Shanghai,Huangpu,Nanjing East Road", first.getLocation());
        assertEquals(String.valueOf(31.24f), first.getLatitude());
    }

    @Test
    public void googleAbroadUnknownPlaceEmptyAndNearbyFixExtendsRecord() {
        runStartedService();
        records(1);
        // 20 m further: the same place, no new record.
        moveTo(31.2402, 121.4900);
        app.settle();
        assertEquals(1, DbLocationManager.INSTANCE.getAll().size());

        moveTo(52.5200, 13.4050);
        assertEquals("Berlin,Mitte,Unter den Linden", records(2).get(1).getLocation());

        moveTo(-40.0, -140.0);
        assertEquals("", records(3).get(2).getLocation());
    }
}
