package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvetro.joopic.controller.impl.bean.WifiBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.ui.fragment.CamBuddyConfigFragment;
import com.selvetro.joopic.ui.fragment.WifiAlterPwdFragment;
import com.selvetro.joopic.ui.fragment.WifiBridgeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * I6, the v1 device configuration: from the work page's settings icon to the settings page, which
 * shows the device's Wi-Fi, and on to a new Wi-Fi password that the device then holds, or to the
 * Wi-Fi bridge, which has the device join a network it sees; a newer firmware from the cloud is
 * offered there and flashed to the device.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1ConfigTest {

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

    private void openSettings() {
        s.openWorkPage();
        s.app.click(find(R.id.iv_titlebar_pic2));
        s.waitFor(() -> s.visible(CamBuddyConfigFragment.class) != null);
        assertTrue(s.app.describe(), s.visible(CamBuddyConfigFragment.class) != null);
        assertEquals(s.device.getSsid(), s.text(R.id.tv_wifiname));
        assertEquals(s.device.getWifiPassword(), s.text(R.id.tv_wifipwd));
        s.app.settle();   // the page's own replies (init state) land before a tap leaves it
    }

    private void openPasswordPage() {
        openSettings();
        s.app.click(find(R.id.rl_config_wifipwd));
        s.waitFor(() -> s.visible(WifiAlterPwdFragment.class) != null);
        assertTrue(s.app.describe(), s.visible(WifiAlterPwdFragment.class) != null);
    }

    @Test
    public void newWifiPasswordIsSetOnDevice() {
        openPasswordPage();
        s.app.type((EditText) find(R.id.et_pwd), "newpass123");
        s.app.click(find(R.id.tv_titlebar_right));
        s.clickInDialog(R.id.tv_btn);
        s.waitFor(() -> "newpass123".equals(s.device.getWifiPassword())
                && "newpass123".equals(CamBuddyManager.getControllerInfoBean().getDetail().getPasswd()));

        assertEquals("newpass123", s.device.getWifiPassword());
        assertEquals("newpass123", CamBuddyManager.getControllerInfoBean().getDetail().getPasswd());
    }

    /** A password under 8 characters is refused by the page; nothing goes to the device. */
    @Test
    public void shortPasswordIsRefused() {
        openPasswordPage();
        String before = s.device.getWifiPassword();
        s.app.type((EditText) find(R.id.et_pwd), "short12");
        s.app.click(find(R.id.tv_titlebar_right));

        assertEquals(s.app.app.getString(R.string.joopic_string_common_password_limit_cambuddy_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(before, s.device.getWifiPassword());
    }

    @Test
    public void bridgeJoinsOpenNetworkTheDeviceSees() {
        openSettings();
        s.app.click(find(R.id.rl_config_wifibridge));
        s.waitFor(() -> s.visible(WifiBridgeFragment.class) != null);
        s.app.click(find(R.id.sw_wifibridge));
        s.waitFor(() -> ((ListView) find(R.id.lv_wifis)).getAdapter().getCount() == 2);
        ListView list = (ListView) find(R.id.lv_wifis);
        assertEquals(s.app.describe(), 2, list.getAdapter().getCount());
        int open = ((WifiBean) list.getAdapter().getItem(0)).ssid.equals("CafeOpen") ? 0 : 1;
        assertEquals("CafeOpen", ((WifiBean) list.getAdapter().getItem(open)).ssid);

        list.performItemClick(list.getChildAt(open), open, open);
        s.waitFor(() -> "CafeOpen".equals(s.device.getBridgeSsid()));

        assertEquals("CafeOpen", s.device.getBridgeSsid());
    }

    /** A newer firmware on the cloud is fetched after sign-in; the settings page offers it and flashes it to the device. */
    @Test
    public void newerFirmwareIsFlashedToDevice() {
        s.device.setBattery(95, false);
        s.app.server.addRelease("JoopicCamBuddy", 20, "1.0.20", "fixes", "bin", "new-firmware".getBytes());
        openSettings();
        String upgrade = s.app.app.getString(R.string.joopic_string_cambuddy_upgrade_firmware_title);
        s.waitFor(() -> upgrade.equals(s.text(R.id.tv_hdversion_title)));
        assertEquals(s.app.describe(), upgrade, s.text(R.id.tv_hdversion_title));
        // The work page offered it too ("Later | Update now"): a panel as high as its texts, not the window.
        View offerButtons = (View) ShadowDialog.getLatestDialog().findViewById(R.id.login).getParent();
        assertTrue(s.app.describe(), offerButtons.isShown() && offerButtons.getHeight() < find(android.R.id.content).getHeight() / 3);
        s.app.click(find(R.id.rl_config_hdversion));
        // The update screen: "next", agree, "update", confirm.
        s.waitFor(() -> s.app.top() instanceof CambuddyUpdateActivity);
        s.app.click(find(R.id.tv_title_right));
        s.waitFor(() -> find(R.id.tv_update) != null);
        s.app.click(find(R.id.iv_click));
        s.app.click(find(R.id.tv_update));
        s.clickInDialog(R.id.tv_dialog_btn);
        s.waitFor(() -> s.device.getVercode() == 20);

        assertEquals(s.app.describe(), 20, s.device.getVercode());
        assertEquals(1, s.device.getFirmwareLog().size());
        assertTrue(s.device.getFirmwareLog().get(0).startsWith("joopic-firmware-1.0.20-20.bin "));
    }
}
