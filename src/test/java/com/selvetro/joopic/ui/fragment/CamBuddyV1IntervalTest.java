/*
 * Drives the v1 intervalometer through a fresh CamBuddy rig per test, always via work page, circle
 * and the timing trigger. One test starts a series and checks that the device's shot count, its
 * photo folder and the on-screen counter agree with the page's count; the other sets the shutter
 * to bulb first and checks that starting is refused with a toast and no series command reaches the
 * device.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * I3, the v1 intervalometer: from the work page's circle to the intervalometer, which starts a
 * series on the device with the page's delay, interval and count and shows the shots taken.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1IntervalTest {

    private CamBuddyV1Rig s;

    @Before
    public void setUp() throws Exception {
        s = new CamBuddyV1Rig();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Looks in whichever activity is on top at call time, so the same id can resolve to different
     * views after navigation.
     */
    private View find(int id) {
        return s.app.top().findViewById(id);
    }

    @Test
    public void seriesRunsOnDeviceAndCountsShots() {
        s.openWorkPage();
        // Counted before the series starts, so the later check measures only the new shots.
        int before = s.device.getPhotos("/DCIM/100CANON").size();
        s.openCircle();
        s.app.click(find(R.id.trigger_timing));
        s.waitFor(() -> s.visible(IntervalShootFragment.class) != null);
        assertTrue(s.app.describe(), s.visible(IntervalShootFragment.class) != null);
        // Read before starting; its digits are the number of shots the device must take.
        String count = s.text(R.id.btn_photoscount_timing);

        s.app.click(find(R.id.tv_start));
        // Waits until the command has arrived, the device is back to ready and the label matches
        // the device's count, so the asserts below cannot run mid-series.
        s.waitFor(() -> s.device.getReceived().contains("intervalshoot")
                && "ready".equals(s.device.getStatus()) && ("" + s.device.getShootCount()).equals(s.text(R.id.tv_timing_photoscount)));

        // Non-digits are stripped, so a label such as "Count: 10" gives 10.
        assertEquals(s.app.describe(), Integer.parseInt(count.replaceAll("[^0-9]", "")), s.device.getShootCount());
        // Each shot must add exactly one file to the folder.
        assertEquals(before + s.device.getShootCount(), s.device.getPhotos("/DCIM/100CANON").size());
        assertEquals(String.valueOf(s.device.getShootCount()), s.text(R.id.tv_timing_photoscount));
    }

    /** With the camera's shutter on bulb the page refuses to start a series; nothing is sent. */
    @Test
    public void bulbShutterRefusesSeries() {
        // Set before any navigation, so the camera is in bulb for the whole flow.
        s.device.setCameraSetting("TV", "bulb");
        s.openWorkPage();
        s.openCircle();
        s.app.click(find(R.id.trigger_timing));
        s.waitFor(() -> s.visible(IntervalShootFragment.class) != null);

        s.app.click(find(R.id.tv_start));
        String refused = s.app.app.getString(R.string.joopic_string_cambuddy_bulb_shoot_not_support_warn);
        s.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // The device must never have received the series command, and it stays ready.
        assertFalse(s.device.getReceived().contains("intervalshoot"));
        assertEquals("ready", s.device.getStatus());
    }
}
