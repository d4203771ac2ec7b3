package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.device.v1.CamBuddyV1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * I1, the v1 work page: on the device's Wi-Fi the bound CamBuddy connects and its row in the
 * JOOPIC tab opens the work page with the device state, the camera and the battery.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1WorkTest {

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
     * The app connects (battery, controller info, bind checked with the device's signature) and
     * the row opens the work page: state "standby", the camera model, the buttons enabled.
     */
    @Test
    public void boundDeviceRowOpensWorkPageWithStateAndCamera() {
        s.bindInCloud(s.device.getPublicKey());
        s.openJoopicTab();
        assertEquals(s.app.describe(), 2, ConnectManager.getInstance().getConnectStatus());
        assertTrue(s.device.isBound());

        s.tapDeviceRow();

        assertTrue(s.app.describe(), s.workPage() != null);
        s.waitFor(() -> "EOS 5D Mark III".equals(s.text(R.id.tv_camera_model)));
        assertEquals(s.app.app.getString(R.string.joopic_string_cambuddy_state_standby), s.text(R.id.tv_joopic_state));
        assertEquals("EOS 5D Mark III", s.text(R.id.tv_camera_model));
        assertTrue(s.app.top().findViewById(R.id.btn_photo_incamera).isEnabled());
        assertEquals(80f, CamBuddyManager.getBatteryInfoBean().getDetail().getController(), 0.01);
    }

    /**
     * The ownership check: when the cloud holds another key for the device, the device refuses
     * the bind, the app does not connect, and the row leads to the connect page, not to the work
     * page.
     */
    @Test
    public void deviceWithOtherKeyIsNotConnected() throws Exception {
        CamBuddyV1 other = CamBuddyV1.start("CamBuddy_other");
        try {
            s.bindInCloud(other.getPublicKey());
        } finally {
            other.stop();
        }
        s.openJoopicTab();

        assertEquals(0, ConnectManager.getInstance().getConnectStatus());
        assertFalse(s.device.isBound());
        assertTrue(s.device.getReceived().contains("bind"));
        s.tapDeviceRow();
        assertTrue(s.app.describe(), s.workPage() == null);
        assertTrue(s.app.describe(), s.app.top() instanceof ConnectCamBuddyActivity);
    }
}
