package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.R;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.cloud.CloudCambuddyControllerActivity;
import com.selvetro.joopic.cbpro.mqtt.MyMqttService;
import com.selvetro.joopic.controller.impl.bean.WifiBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.AlbumArea;
import standin.cloud.DeviceBindArea;
import standin.mqtt.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A CamBuddy Pro in cloud mode (job H8): on its router, the device proves its key to the cloud,
 * logs in to the cloud's MQTT broker in its owner's name and answers the app's requests there.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyCloudModeTest {

    private CamBuddyProRig rig;
    private MqttBroker broker;

    @Before
    public void setUp() throws Exception {
        rig = new CamBuddyProRig();
        broker = MqttBroker.start(rig.app.server);
        System.setProperty(MyMqttService.HOST_PROPERTY, broker.getUri());
        rig.device.cloudUrl = rig.app.server.getBaseUrl();
        rig.device.brokerUri = broker.getUri();
        rig.device.mode = "cloud";
        rig.device.bridgeSsid = "HomeRouter";
        DeviceBindArea.bindEarlier(rig.app.server, rig.user, rig.device.sn);
    }

    @After
    public void tearDown() {
        MyMqttService.getInstence().destoryService();
        System.clearProperty(MyMqttService.HOST_PROPERTY);
        rig.close();
        broker.stop();
    }

    /** The cloud device's row in the JOOPIC tab, or -1. */
    private int cloudRow() {
        ExpandableListView list = (ExpandableListView) rig.app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            if (group instanceof CloudDevice && rig.device.ssid.equals(((CloudDevice) group).mId)) {
                return g;
            }
        }
        return -1;
    }

    /**
     * H8: the device online in the cloud is listed; its page shows the camera and the Wi-Fi the
     * device reports over MQTT; "leave cloud mode" puts the device back in stand-alone mode.
     */
    @Test
    public void h8CloudDeviceIsControlledOverMqtt() throws Exception {
        onCloudDevicePage();
        assertEquals("HomeRouter", ((TextView) rig.app.top().findViewById(R.id.tv_host_pot)).getText().toString());
        String waiting = ((TextView) rig.app.top().findViewById(R.id.tv_wait_upload_size)).getText().toString();
        assertTrue(waiting, waiting.matches("Total: \\d.*"));
        assertTrue(rig.device.cloudRequestsSeen.contains("cloud_state"));

        rig.app.click(rig.app.top().findViewById(R.id.tv_exit_cloud_mode));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> !(rig.app.top() instanceof CloudCambuddyControllerActivity)));
        assertEquals("single", rig.device.mode);
        assertFalse(rig.device.isOnline());
    }

    /**
     * H8: "upload existing photos" over the last 7 days: the device says how many it has and
     * uploads them to the owner's cloud storage, one a minute here; the button then offers to stop
     * the upload. Stopped, the device drops the photos still waiting and the button offers the
     * upload again.
     */
    @Test
    public void h8ExistingPhotosAreUploadedUntilStopped() throws Exception {
        rig.device.takePhoto();
        rig.device.takePhoto();
        rig.device.msPerSecond = 60_000;
        onCloudDevicePage();
        rig.app.click(rig.app.top().findViewById(R.id.tv_upload_existed));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        TextView button = (TextView) rig.app.top().findViewById(R.id.tv_upload_existed);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.app.getString(R.string.joopic_string_stop_uploading)
                .contentEquals(button.getText()) && rig.device.cloudUploaded.size() == 1));
        java.util.List<AlbumArea.StoredObject> stored = AlbumArea.of(rig.app.server).objectsOf(rig.user);
        assertEquals(1, stored.size());
        assertTrue(java.util.Arrays.equals(rig.device.photos.get(0).data, stored.get(0).content));

        rig.app.click(button);
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.app.getString(
                R.string.joopic_string_btn_title_upload_existed_photo_to_cloud).contentEquals(button.getText())));
        assertTrue(rig.device.cloudBatch.isEmpty());
        assertEquals(1, rig.device.cloudUploaded.size());
    }

    /**
     * H8: "change Wi-Fi" lists the device's current router and the networks in its reach. Under
     * "other" the user names a router: with a wrong password the device stays on its router and
     * the page stays open; with the right one the device joins it and the device's page closes.
     */
    @Test
    public void h8WifiIsChangedWithItsPassword() throws Exception {
        onCloudDevicePage();
        rig.app.click(rig.app.top().findViewById(R.id.tv_change_wifi));
        ListView routers = (ListView) rig.app.top().findViewById(R.id.wifi_listview);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.wifi_listview) && routers.getChildCount() == 3));
        assertEquals("HomeRouter", ssidAt(R.id.lv_cloud_aps, 0));
        assertEquals("HomeRouter", ssidAt(R.id.wifi_listview, 0));
        assertEquals("OfficeNet", ssidAt(R.id.wifi_listview, 1));
        routers.performItemClick(routers.getChildAt(2), 2, 2);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.et_ssid)));

        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_ssid), "OfficeNet");
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), "wrongpass1");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.cloudRequestsSeen.contains("updateap_cloud")
                && AppRunner.dialog() == null));
        assertEquals("HomeRouter", rig.device.bridgeSsid);
        assertTrue(rig.app.describe(), rig.app.shown(R.id.et_ssid));

        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), "officepass1");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> !(rig.app.top() instanceof CloudCambuddyControllerActivity)));
        assertEquals("OfficeNet", rig.device.bridgeSsid);
    }

    /**
     * H8: confirming the router the device is already on just goes back to the device's page;
     * the device is asked nothing and no waiting dialog stays up.
     */
    @Test
    public void h8WifiConfirmedUnchangedGoesBack() throws Exception {
        onCloudDevicePage();
        rig.app.click(rig.app.top().findViewById(R.id.tv_change_wifi));
        ListView routers = (ListView) rig.app.top().findViewById(R.id.wifi_listview);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.wifi_listview) && routers.getChildCount() == 3));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_upload_existed)));
        rig.app.settle();
        assertNull(rig.app.describe(), AppRunner.dialog());
        assertFalse(rig.device.cloudRequestsSeen.contains("updateap_cloud"));
    }

    /**
     * H8: the device's settings page (title button) shows what the device keeps; the user picks RAW
     * uploads, the radio as receiver and deleting after upload, and saves: the device keeps them,
     * and the page, opened again, shows them.
     */
    @Test
    public void h8CloudSettingsAreKept() throws Exception {
        onCloudDevicePage();
        rig.app.click(rig.app.top().findViewById(R.id.iv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.rb_raw) && AppRunner.dialog() == null));
        rig.app.click(rig.app.top().findViewById(R.id.rb_raw));
        rig.app.click(rig.app.top().findViewById(R.id.radio_receive));
        rig.app.click(rig.app.top().findViewById(R.id.sw_auto_delete));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.tv_upload_existed)));
        assertEquals(2, ((Number) rig.device.cloudSettings.get("filter")).intValue());
        assertEquals(2, ((Number) rig.device.cloudSettings.get("radio")).intValue());
        assertEquals(1, ((Number) rig.device.cloudSettings.get("autodelete")).intValue());

        rig.app.click(rig.app.top().findViewById(R.id.iv_title_right));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.rb_raw) && AppRunner.dialog() == null
                && ((RadioButton) rig.app.top().findViewById(R.id.rb_raw)).isChecked()));
        assertFalse(((RadioButton) rig.app.top().findViewById(R.id.rb_jpg)).isChecked());
        assertTrue(((RadioButton) rig.app.top().findViewById(R.id.radio_receive)).isChecked());
    }

    /**
     * G9 in cloud mode: with new firmware out, the device's page offers the upgrade; the device
     * downloads the file the cloud names, checks it, reports its progress and, told to, flashes
     * it; the app then counts down its install.
     */
    @Test
    public void g9FirmwareIsFlashedOverCloud() throws Exception {
        byte[] firmware = new byte[4096];
        new java.util.Random(9).nextBytes(firmware);
        rig.app.server.addRelease("JoopicCBPro", 360, "3.6.0", "faster focus", "bin", firmware);
        rig.device.vercode = 350;
        onCloudDevicePage();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.ll_upgrade)));
        rig.app.click(rig.app.top().findViewById(R.id.ll_upgrade));
        rig.startFirmwareUpdate();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.vercode == 360 && rig.app.shown(R.id.tv_update_time)));
        assertEquals("3.6.0", rig.device.vername);
        assertNull(rig.app.describe(), AppRunner.dialog());
    }

    private String ssidAt(int listId, int position) {
        return ((WifiBean) ((ListView) rig.app.top().findViewById(listId)).getItemAtPosition(position)).ssid;
    }

    /** Signed in, the device online in the cloud: the user opens its page from the JOOPIC tab. */
    private void onCloudDevicePage() throws Exception {
        rig.app.launchFromLauncher();
        rig.app.settle();
        rig.app.loginThroughApp(CamBuddyProRig.PHONE, CamBuddyProRig.PASSWORD);
        assertTrue(rig.app.runUntil(() -> broker.connectedClients().contains(rig.user.userId + "#android")));
        rig.device.goOnline();
        // The platform tells the owner's apps that the device is online.
        broker.publish("/user/" + rig.user.userId + "/jsf/app/platform/all/online",
                "{\"productLabel\":\"" + rig.device.ssid + "\",\"productSn\":\"" + rig.device.sn + "\",\"onlineAt\":1}");
        assertTrue(rig.app.describe(), rig.openJoopicTab(() -> cloudRow() >= 0));

        ExpandableListView list = (ExpandableListView) rig.app.top().findViewById(R.id.lv_showcam);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(cloudRow()));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CloudCambuddyControllerActivity
                && "EOS 5D Mark IV".contentEquals(((TextView) rig.app.top().findViewById(R.id.tv_camera_model)).getText())));
    }
}
