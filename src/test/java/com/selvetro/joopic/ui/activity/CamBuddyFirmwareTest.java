package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.DeviceBindArea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Firmware update of a CamBuddy Pro (job G9): the cloud has released new firmware; the signed-in
 * app downloads it on its own, and from the device's settings the user flashes it to the device.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyFirmwareTest {

    private CamBuddyProRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new CamBuddyProRig();
        DeviceBindArea.bindEarlier(rig.app.server, rig.user, rig.device.sn);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** G9: the firmware the app downloaded goes to the device, which then runs the new version. */
    @Test
    public void g9DownloadedFirmwareIsFlashed() {
        byte[] firmware = new byte[4096];
        new java.util.Random(9).nextBytes(firmware);
        rig.app.server.addRelease("JoopicCBPro", 200, "2.0.0", "faster focus", "bin", firmware);
        rig.device.controllerBattery = 95;
        // Signed in at home, the user once connects to the device on its Wi-Fi: the app learns its version.
        assertTrue(rig.app.describe(), rig.openJoopicTabOnDeviceWifi(rig::deviceConnected));
        // Back home, the next start of the app downloads the new firmware on its own.
        rig.joinWifi("HomeRouter");
        rig.app.runUntil(() -> true);
        rig.app.restartFromLauncher();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> UpdateManager.isFileVerified(false)));

        rig.joinWifi(rig.device.ssid);
        assertTrue(rig.app.describe(), rig.openJoopicTab(rig::deviceConnected));
        assertTrue(rig.app.describe(), rig.openDeviceSettings(R.id.rl_update_firmware));
        rig.app.click(rig.app.top().findViewById(R.id.rl_update_firmware));
        rig.startFirmwareUpdate();
        // The warning before flashing; the user has read it.
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.firmwareUploads.size() == 1));
        assertEquals("joopic-firmware-2.0.0-200.bin", rig.device.firmwareUploads.get(0).fileName);
        assertArrayEquals(firmware, rig.device.firmwareUploads.get(0).data);
        // The device runs the new version from its next start; the screen counts down its install time.
        assertEquals(200, rig.device.vercode);
        assertTrue(rig.app.describe(), rig.app.shown(R.id.tv_update_time));
    }

    /** G9: on the precautions page, the title's update button starts nothing until the user agrees. */
    @Test
    public void g9TitleUpdateWaitsForTheAgreement() {
        rig.app.server.addRelease("JoopicCBPro", 200, "2.0.0", "faster focus", "bin", new byte[4096]);
        rig.device.controllerBattery = 95;
        assertTrue(rig.app.describe(), rig.openJoopicTabOnDeviceWifi(rig::deviceConnected));
        rig.joinWifi("HomeRouter");
        rig.app.runUntil(() -> true);
        rig.app.restartFromLauncher();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> UpdateManager.isFileVerified(false)));
        rig.joinWifi(rig.device.ssid);
        assertTrue(rig.app.describe(), rig.openJoopicTab(rig::deviceConnected));
        assertTrue(rig.app.describe(), rig.openDeviceSettings(R.id.rl_update_firmware));
        rig.app.click(rig.app.top().findViewById(R.id.rl_update_firmware));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_title_right)));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.iv_click)));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        rig.app.runUntil(() -> true);
        // No warning dialog opens on the way to the flashing screen.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(rig.app.describe(), shown == null || !shown.isShowing());
        assertTrue(rig.app.describe(), rig.app.shown(R.id.iv_click));
    }
}
