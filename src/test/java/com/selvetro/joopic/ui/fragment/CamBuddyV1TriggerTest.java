/*
 * Drives the v1 trigger pages through a fresh CamBuddy rig per test, each time via work page and
 * circle. The flicker test checks the light reading shown, that a first tap on start puts the
 * device into its lighting state with the page's sensitivity and delay and a second tap returns it
 * to ready, and that the shop link starts the market screen. The second test runs laser, then,
 * after going back and reopening the circle, sound, checking the device state, the sent mode data
 * and the laser page's accessory link.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import android.content.Intent;
import android.view.View;

import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I4, the v1 triggers: from the work page's circle to the flicker (flash) trigger, which shows the
 * device's light reading, runs on the device with the page's delay and sensitivity, stops again,
 * and links to the shop for the accessory; the laser and sound triggers likewise.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1TriggerTest {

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
     * Looks in whichever activity is on top at call time.
     */
    private View find(int id) {
        return s.app.top().findViewById(id);
    }

    @Test
    public void flickerTriggerRunsOnDeviceAndLinksToShop() {
        // The second value is the light reading shown on the flicker page; the sound page shows
        // the first, as the 42 in the other test does.
        s.device.setEnvironment(35, 61);
        s.openWorkPage();
        s.openCircle();
        s.app.click(find(R.id.trigger_flicker));
        // The reading arrives after the fragment appears, so both are waited for.
        s.waitFor(() -> s.visible(FlickerFragment.class) != null && "61".equals(s.text(R.id.tv_flicker_intensity)));
        assertEquals(s.app.describe(), "61", s.text(R.id.tv_flicker_intensity));

        s.app.click(find(R.id.tv_start));
        String lighting = s.app.app.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
        s.waitFor(() -> lighting.equals(s.text(R.id.tv_joopic_state)));
        assertEquals("lighting", s.device.getStatus());
        assertEquals(lighting, s.text(R.id.tv_joopic_state));
        // The device gets sensitivity 60 and delay 0 from the page's settings, not the reading of
        // 61.
        assertEquals("60", s.device.getModeData().get("sensitivity"));
        assertEquals("0", s.device.getModeData().get("delaytime"));

        // The same button stops the trigger when tapped again.
        s.app.click(find(R.id.tv_start));
        s.waitFor(() -> "ready".equals(s.device.getStatus()));
        assertEquals("ready", s.device.getStatus());

        // The link asks for the shop's market page (the shop's own screen is another part's job).
        View link = find(R.id.tv_to_marcket);
        assertTrue(link.isShown());
        link.performClick();
        // Peeking leaves the started intent in the queue; the shop screen itself is not run.
        Intent shop = shadowOf(s.app.app).peekNextStartedActivity();
        assertEquals(GoodsMarketActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void laserAndSoundTriggersRunOnDevice() {
        s.device.setEnvironment(42, 10);
        s.openWorkPage();
        s.openCircle();
        s.app.click(find(R.id.trigger_laser));
        s.waitFor(() -> s.visible(LaserFragment.class) != null);
        s.app.click(find(R.id.tv_start));
        s.waitFor(() -> "laser".equals(s.device.getStatus()));
        assertEquals(s.app.describe(), "laser", s.device.getStatus());
        // The laser trigger is sent with shutter as its output mode.
        assertEquals("shutter", s.device.getModeData().get("outputmode"));
        s.app.click(find(R.id.tv_start));
        s.waitFor(() -> "ready".equals(s.device.getStatus()));
        assertEquals("ready", s.device.getStatus());
        // The laser page links to the accessory's own page in the shop.
        find(R.id.tv_to_marcket).performClick();
        Intent goods = shadowOf(s.app.app).peekNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The accessory's id travels as a string extra.
        assertEquals("12", goods.getStringExtra("id"));
        // Removes the intent just peeked, so the queue is empty again before navigating on.
        shadowOf(s.app.app).getNextStartedActivity();

        // Going back returns to the work page, so the circle has to be opened again before the
        // sound trigger.
        s.app.back();
        s.waitFor(() -> s.workPage() != null);
        s.openCircle();
        s.app.click(find(R.id.trigger_voice));
        // Waits for the sound reading of 42 set in the environment above.
        s.waitFor(() -> s.visible(SoundFragment.class) != null && "42".equals(s.text(R.id.tv_sound_intensity)));
        assertEquals(s.app.describe(), "42", s.text(R.id.tv_sound_intensity));
        s.app.click(find(R.id.tv_start));
        s.waitFor(() -> "sound".equals(s.device.getStatus()));
        assertEquals("sound", s.device.getStatus());
    }
}
