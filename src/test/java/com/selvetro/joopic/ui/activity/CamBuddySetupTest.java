package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.mqtt.MyMqttService;
import com.selvetro.joopic.cbpro.workmodewithcloud.WorkmodeActivityWithCloud;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.mqtt.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting up a new CamBuddy Pro over Bluetooth (jobs G2, G3): the device is made and known to the
 * cloud but bound to nobody; the user adds it from the JOOPIC tab, the app reads it over BLE,
 * binds it to the account at the cloud (which hands over the device's public key) and tells the
 * device; then sets its work mode over BLE: stand-alone access point, group on a router, cloud.
 */
@RunWith(AppTestRunner.class)
public class CamBuddySetupTest {

    private CamBuddyProRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new CamBuddyProRig();
        // Fresh from the factory: bound to nobody, a stand-alone access point.
        rig.device.blebind = 0;
        rig.device.mode = "single";
        rig.inBluetoothReach();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Logged in, the user taps "Add a CamBuddy" on the JOOPIC tab, picks the CamBuddy Pro and pairs the device found. */
    private void pairFromJoopicTab() {
        openScan();
        rig.app.click(rowButton(rig.device.ssid));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.rl_match_success)));
    }

    /** As pairFromJoopicTab, up to the device found being listed. */
    private void openScan() {
        rig.app.launchFromLauncher();
        rig.app.settle();
        rig.app.loginThroughApp(CamBuddyProRig.PHONE, CamBuddyProRig.PASSWORD);
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_partner));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.btn_discovery_nearby_cam)));
        rig.app.click(rig.app.top().findViewById(R.id.btn_discovery_nearby_cam));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof BleDiscoverActivity
                && rig.app.shown(R.id.second_cambuddy)));
        rig.app.click(rig.app.top().findViewById(R.id.second_cambuddy));
        // The first time, a guide opens over the scan; the user closes it.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof JoopicHelpDialog));
        rig.app.click(rig.app.top().findViewById(R.id.dialog_close));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rowButton(rig.device.ssid) != null));
    }

    /** G2: the device listed is found again at its next advertisement; the search goes on for others. */
    @Test
    public void g2SearchGoesOnAfterDeviceListed() {
        openScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BluetoothAdapter adapter = ((BluetoothManager) rig.app.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        assertTrue(adapter.isDiscovering() || !shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** G2: the device found over Bluetooth is bound to the account with its key, and told so. */
    @Test
    public void g2AddDeviceBindsItToAccount() {
        pairFromJoopicTab();
        assertEquals(1, rig.user.products.size());
        assertEquals(rig.device.sn, rig.user.products.get(0).ProductSn);
        assertEquals(rig.device.publicKey(), rig.user.products.get(0).PublicKey);
        assertEquals(1, rig.device.blebind);
        assertEquals(Arrays.asList("hwinfo", "bind"), rig.device.bleCommandsSeen);
    }

    /** G2 when the device's reply names its router in Chinese: the reply is read whole and pairing ends. */
    @Test
    public void g2ReplyWithChineseRouterNamePairs() {
        rig.device.bridgeSsid = "家里的无线网络路由器二楼";
        pairFromJoopicTab();
        assertEquals(Arrays.asList("hwinfo", "bind"), rig.device.bleCommandsSeen);
    }

    /**
     * G3: after pairing, the user sets the group work mode: picks the router from the list the
     * device sees; a wrong router password is refused by the device, the right one makes it join;
     * "finish" closes the device's Bluetooth and the setup screens.
     */
    @Test
    public void g3GroupModeJoinsRouter() {
        pairFromJoopicTab();
        rig.app.click(rig.app.top().findViewById(R.id.tv_change_work_mode));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof WorkmodeActivityWithCloud
                && ((WorkmodeActivityWithCloud) rig.app.top()).getWorkMode() != null));
        assertEquals(CBProWorkMode.SINGLE, ((WorkmodeActivityWithCloud) rig.app.top()).getWorkMode());
        tapRow(R.id.lv_workmode, rig.app.app.getString(R.string.joopic_string_cambuddy_group_operating_mode));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> row(R.id.wifi_listview, "HomeRouter") != null));

        joinRouter("wrongpass1");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.app.getString(
                R.string.joopic_string_cambuddy_is_pairing_msg1_faired).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("single", rig.device.mode);

        joinRouter("homepass1");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_finish)));
        rig.app.click(rig.app.top().findViewById(R.id.tv_finish));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity));
        assertEquals("slave", rig.device.mode);
        assertEquals("HomeRouter", rig.device.bridgeSsid);
        assertFalse(rig.device.bleOpen);
        assertEquals(Arrays.asList("hwinfo", "bind", "groupinfo", "apsinfo", "groupmode", "groupmode", "close"),
                rig.device.bleCommandsSeen);
    }

    /**
     * G3: stand-alone mode: the user gives the device's own access point a new password; one
     * shorter than 8 characters is refused before anything is sent.
     */
    @Test
    public void g3StandAloneApGetsNewPassword() {
        pairFromJoopicTab();
        rig.app.click(rig.app.top().findViewById(R.id.tv_change_work_mode));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof WorkmodeActivityWithCloud
                && ((WorkmodeActivityWithCloud) rig.app.top()).getWorkMode() != null));
        tapRow(R.id.lv_workmode, rig.app.app.getString(R.string.joopic_string_cambuddy_independent_operating_mode));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.et_pwd)));

        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), "short");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        assertFalse(rig.device.bleCommandsSeen.contains("setwifipasswd"));

        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), "apsecret9");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_finish)));
        rig.app.click(rig.app.top().findViewById(R.id.tv_finish));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity));
        assertEquals("apsecret9", rig.device.apPassword);
        assertEquals(Arrays.asList("hwinfo", "bind", "groupinfo", "setwifipasswd", "close"), rig.device.bleCommandsSeen);
    }

    /**
     * G3: stand-alone mode: a password the device refuses (longer than 63 characters) leaves the
     * page open with an error, and the device keeps its old password.
     */
    @Test
    public void g3StandAloneApPasswordRefusedByDevice() {
        pairFromJoopicTab();
        rig.app.click(rig.app.top().findViewById(R.id.tv_change_work_mode));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof WorkmodeActivityWithCloud
                && ((WorkmodeActivityWithCloud) rig.app.top()).getWorkMode() != null));
        tapRow(R.id.lv_workmode, rig.app.app.getString(R.string.joopic_string_cambuddy_independent_operating_mode));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.et_pwd)));

        String before = rig.device.apPassword;
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), new String(new char[64]).replace('\0', 'a'));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.app.getString(
                R.string.joopic_string_cambuddy_set_wifi_password_failed).equals(ShadowToast.getTextOfLatestToast())));
        rig.app.settle();
        assertFalse(rig.app.describe(), rig.app.shown(R.id.tv_finish));
        assertTrue(rig.app.describe(), rig.app.shown(R.id.et_pwd));
        assertEquals(before, rig.device.apPassword);
    }

    /**
     * G3: cloud mode: the device joins the router with the cloud settings of the signed-in user
     * and, its Bluetooth closed, goes online in the cloud (H8 takes it from there).
     */
    @Test
    public void g3CloudModeTakesDeviceOnline() throws Exception {
        MqttBroker broker = MqttBroker.start(rig.app.server);
        System.setProperty(MyMqttService.HOST_PROPERTY, broker.getUri());
        rig.device.cloudUrl = rig.app.server.getBaseUrl();
        rig.device.brokerUri = broker.getUri();
        try {
            pairFromJoopicTab();
            rig.app.click(rig.app.top().findViewById(R.id.tv_change_work_mode));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof WorkmodeActivityWithCloud
                    && ((WorkmodeActivityWithCloud) rig.app.top()).getWorkMode() != null));
            tapRow(R.id.lv_workmode, rig.app.app.getString(R.string.joopic_string_cloud_mode));
            rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> row(R.id.wifi_listview, "HomeRouter") != null));
            joinRouter("homepass1");
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_finish)));
            rig.app.click(rig.app.top().findViewById(R.id.tv_finish));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity));
            assertEquals("cloud", rig.device.mode);
            assertEquals(String.valueOf(rig.user.userId), rig.device.cloudSettings.get("userid"));
            assertTrue(rig.app.runUntil(() -> rig.device.isOnline()));
        } finally {
            MyMqttService.getInstence().destoryService();
            System.clearProperty(MyMqttService.HOST_PROPERTY);
            broker.stop();
        }
    }

    /** Taps the router in the device's Wi-Fi list and enters its password. */
    private void joinRouter(String password) {
        tapRow(R.id.wifi_listview, "HomeRouter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        rig.app.type((EditText) dialog.findViewById(R.id.tv_edit_text), password);
        rig.app.click(dialog.findViewById(R.id.tv_right_button));
    }

    /** The row of the list listId on the top screen that shows text, or null. */
    private View row(int listId, String text) {
        ListView list = (ListView) rig.app.top().findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void tapRow(int listId, String text) {
        View row = row(listId, text);
        assertNotNull(text + " not on\n" + rig.app.describe(), row);
        ListView list = (ListView) rig.app.top().findViewById(listId);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        rig.app.runUntil(() -> true);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The button of the row naming name in the top screen's list, or null. */
    private View rowButton(String name) {
        return rig.app.top() == null ? null : rowButton(rig.app.top().getWindow().getDecorView(), name);
    }

    private static View rowButton(View view, String name) {
        if (view.getId() == R.id.tv_name && view.isShown() && name.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).findViewById(R.id.tv_button);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowButton(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
