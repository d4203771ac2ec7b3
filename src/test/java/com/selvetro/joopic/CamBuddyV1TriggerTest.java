package com.selvetro.joopic;

import android.content.Intent;
import android.view.View;

import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.fragment.FlickerFragment;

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
 * and links to the shop for the accessory.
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

    private View find(int id) {
        return s.app.top().findViewById(id);
    }

    @Test
    public void flickerTriggerRunsOnDeviceAndLinksToShop() {
        s.device.setEnvironment(35, 61);
        s.openWorkPage();
        s.openCircle();
        s.app.click(find(R.id.trigger_flicker));
        s.waitFor(() -> s.visible(FlickerFragment.class) != null && "61".equals(s.text(R.id.tv_flicker_intensity)));
        assertEquals(s.app.describe(), "61", s.text(R.id.tv_flicker_intensity));

        s.app.click(find(R.id.tv_start));
        String lighting = s.app.app.getString(R.string.joopic_string_cambuddy_state_lighting_trigger);
        s.waitFor(() -> lighting.equals(s.text(R.id.tv_joopic_state)));
        assertEquals("lighting", s.device.getStatus());
        assertEquals(lighting, s.text(R.id.tv_joopic_state));
        assertEquals("60", s.device.getModeData().get("sensitivity"));
        assertEquals("0", s.device.getModeData().get("delaytime"));

        s.app.click(find(R.id.tv_start));
        s.waitFor(() -> "ready".equals(s.device.getStatus()));
        assertEquals("ready", s.device.getStatus());

        // The link asks for the shop's market page (the shop's own screen is another part's job).
        View link = find(R.id.tv_to_marcket);
        assertTrue(link.isShown());
        link.performClick();
        Intent shop = shadowOf(s.app.app).peekNextStartedActivity();
        assertEquals(GoodsMarketActivity.class.getName(), shop.getComponent().getClassName());
    }
}
