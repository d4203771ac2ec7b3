package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetro.joopic.ui.fragment.LiveViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * I2, v1 live view and remote shooting: from the work page's circle to live view; the switch
 * starts the device's live view and its UDP frames show on the page; the shutter takes a photo on
 * the camera and the page counts it.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1LiveViewTest {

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

    /** The picture the page shows: the view it puts into tmp_container. */
    private boolean framesShown() {
        ViewGroup container = (ViewGroup) find(R.id.tmp_container);
        return container != null && container.getChildCount() > 0
                && ((ImageView) container.getChildAt(0)).getDrawable() != null;
    }

    @Test
    public void liveViewShowsFramesAndShutterTakesPhoto() {
        s.openWorkPage();
        s.openCircle();
        s.app.click(find(R.id.trigger_control));
        s.waitFor(() -> s.app.top() instanceof LiveViewActivity && s.visible(LiveViewFragment.class) != null);
        assertTrue(s.app.describe(), s.visible(LiveViewFragment.class) != null);

        s.app.click(find(R.id.liveview_switch));
        s.waitFor(this::framesShown);
        assertEquals("liveview", s.device.getStatus());
        assertTrue(s.app.describe(), framesShown());

        int before = s.device.getPhotos("/DCIM/100CANON").size();
        s.app.click(find(R.id.iv_camera_start));
        s.waitFor(() -> "1".equals(s.text(R.id.tv_photo_count)));
        assertEquals(before + 1, s.device.getPhotos("/DCIM/100CANON").size());
        assertEquals("1", s.text(R.id.tv_photo_count));
    }
}
