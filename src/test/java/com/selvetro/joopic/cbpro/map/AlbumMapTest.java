package com.selvetro.joopic.cbpro.map;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.selvetro.joopic.Util.Gps;
import com.selvetro.joopic.Util.PositionUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * B12: photos' place on the map (AMap, the map of a domestic user): a photo's place fixed from the
 * viewer's info by dragging the map; photos selected in "all photos" given the phone's place.
 */
@RunWith(AppTestRunner.class)
public class AlbumMapTest {

    private static final String PHONE = "13800000012";
    private static final String PASSWORD = "secret12";

    private AlbumRig rig;
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshProcess();
        rig = new AlbumRig();
        app = rig.app;
        app.server.addUser(PHONE, PASSWORD);
        app.launchFromLauncher();
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.WelcomeActivityN);
        AccountSteps.login(app, PHONE, PASSWORD);
        app.runUntil(() -> rig.albums() != null && rig.albums().getView() != null
                && ((android.widget.ListView) rig.albums().getView().findViewById(R.id.drag_list)).getCount() > 0);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** A finger put on the map, moved by dx, dy pixels in steps, and lifted. */
    private void drag(View map, float dx, float dy) {
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void b12_dragMapToFixPhotoPlace() throws Exception {
        // A photo taken in Shanghai whose camera put its GPS (WGS-84) into the EXIF.
        File shot = rig.gallery.shoot("DSC_0050.jpg", Color.BLUE);
        android.media.ExifInterface exif = new android.media.ExifInterface(shot.getAbsolutePath());
        PhotoManager.convertFloatToRationalLatLon(exif, new float[]{31.2304f, 121.4737f});
        exif.saveAttributes();
        assertNotNull(PhotoManager.saveToJoopic(shot, 0));

        // All photos, the photo, its info, the place's map.
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView)
                rig.fragment(AlbumTotalFragment.class).getView().findViewById(R.id.rv_pictures);
        app.runUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        app.click(rv.findViewHolderForAdapterPosition(1).itemView);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        app.click(app.top().findViewById(R.id.tv_title_right));
        PopupWindow info = Shadows.shadowOf(app.app).getLatestPopupWindow();
        ((android.support.v4.view.ViewPager) info.getContentView().findViewById(R.id.vp_exif)).setCurrentItem(2);   // swiped to its place page
        app.click(info.getContentView().findViewById(R.id.iv_location));
        app.runUntil(() -> app.top() instanceof MapsActivity);
        AmapFragment map = rig.fragment(AmapFragment.class);
        assertNotNull(app.describe(), map);

        // The map opens on the photo's place (shown in GCJ-02, as AMap shows China).
        Gps shown = PositionUtil.gps84_To_Gcj02(31.2304f, 121.4737f);
        app.runUntil(() -> Math.abs(map.getCenterLocation().latitude - shown.getWgLat()) < 1e-5);
        assertEquals(shown.getWgLat(), map.getCenterLocation().latitude, 1e-5);      // a metre
        assertEquals(shown.getWgLon(), map.getCenterLocation().longitude, 1e-5);

        // Dragged 200 px to the left and 100 px up: the mark now shows a place east and south of it.
        drag(map.getView().findViewById(R.id.map), -200, -100);
        LatLng picked = map.getCenterLocation();
        assertTrue(picked.longitude > shown.getWgLon() + 0.003);
        assertTrue(picked.latitude < shown.getWgLat() - 0.001);
        Gps fixed = PositionUtil.gcj_To_Gps84(picked.latitude, picked.longitude);

        // Confirm, and confirm the prompt: the photo file and its row hold the new place.
        app.click(app.top().findViewById(R.id.tv_title_right));
        rig.clickInDialog(R.id.tv_right_button);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);
        PhotoItem photo = MapsActivity.getsPhotoItems().get(0);
        float[] latLong = new float[2];
        assertTrue(new android.media.ExifInterface(photo.getPhoto(0).substring(7)).getLatLong(latLong));
        assertEquals(fixed.getWgLat(), latLong[0], 1e-5);
        assertEquals(fixed.getWgLon(), latLong[1], 1e-5);
        String[] row = PhotoManager.getPicAddress(photo);
        assertEquals(fixed.getWgLat(), Double.parseDouble(row[1]), 1e-9);
        assertEquals(fixed.getWgLon(), Double.parseDouble(row[2]), 1e-9);
    }

    @Test
    public void b12_photosWithoutPlaceTakeThePhonesPlace() throws Exception {
        // The phone knows where it is; the two photos hold no place.
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        Shadows.shadowOf((android.location.LocationManager) app.app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
        rig.storePhotos(Color.RED, Color.GREEN);

        // All photos, both selected, "more", "location": the map opens where the phone is.
        rig.selectInAllPhotos(R.id.ll_more, 1, 2);
        rig.clickInDialog(R.id.btn_2);
        app.runUntil(() -> app.top() instanceof MapsActivity);
        AmapFragment map = rig.fragment(AmapFragment.class);
        assertNotNull(app.describe(), map);
        app.runUntil(() -> Math.abs(map.getCenterLocation().latitude - 39.9087) < 1e-5);
        assertEquals(116.3975, map.getCenterLocation().longitude, 1e-5);

        app.click(app.top().findViewById(R.id.tv_title_right));
        rig.clickInDialog(R.id.tv_right_button);
        app.runUntil(() -> !(app.top() instanceof MapsActivity));
        Gps fixed = PositionUtil.gcj_To_Gps84(39.9087, 116.3975);
        assertEquals(2, MapsActivity.getsPhotoItems().size());
        for (PhotoItem photo : MapsActivity.getsPhotoItems()) {
            String[] row = PhotoManager.getPicAddress(photo);
            assertEquals(fixed.getWgLat(), Double.parseDouble(row[1]), 1e-5);
            assertEquals(fixed.getWgLon(), Double.parseDouble(row[2]), 1e-5);
        }
    }
}
