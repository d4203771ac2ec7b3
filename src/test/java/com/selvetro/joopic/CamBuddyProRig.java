package com.selvetro.joopic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.ui.bean.NsdInfo;

import java.io.IOException;
import java.net.BindException;
import java.util.Random;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.cloud.CloudServer;
import standin.cloud.DeviceBindArea;
import standin.device.CamBuddyProDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * The setting for the CamBuddy Pro tests: the app under AppRunner, a CB Pro stand-in on a loopback
 * address of its own (the setting joopic.cambuddy.host sends the device's AP address there),
 * made known to the cloud stand-in, and the phone joined to the device's Wi-Fi through
 * Robolectric's Wi-Fi and connectivity shadows.
 */
final class CamBuddyProRig {

    static final String PHONE = "13800000018";
    static final String PASSWORD = "secret12";

    final AppRunner app;
    final CamBuddyProDevice device;
    final CloudServer.User user;

    CamBuddyProRig() throws IOException {
        app = new AppRunner();
        device = startDevice("CBP" + (10000000 + new Random().nextInt(89999999)));
        DeviceBindArea.manufacture(app.server, device.sn, device.hardwareId, device.ssid, device.publicKey(),
                "PBC" + device.sn);
        System.setProperty(CamBuddyController.HOST_PROPERTY, device.getHost());
        user = app.server.addUser(PHONE, PASSWORD);
        joinWifi("HomeRouter");
    }

    private static CamBuddyProDevice startDevice(String sn) throws IOException {
        Random random = new Random();
        for (int attempt = 0; ; attempt++) {
            String host = "127.0." + (1 + random.nextInt(250)) + "." + (2 + random.nextInt(250));
            try {
                return new CamBuddyProDevice(sn).start(host);
            } catch (BindException e) {
                if (attempt > 20) {
                    throw e;
                }
            }
        }
    }

    /** The phone joins the Wi-Fi named ssid; Android tells the app with a network-state broadcast. */
    void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(network);
        app.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    void close() {
        System.clearProperty(CamBuddyController.HOST_PROPERTY);
        device.stop();
        app.close();
    }

    /**
     * Launch and log in (on the home Wi-Fi), join the device's Wi-Fi, open the JOOPIC tab, and run
     * until the device's row holds what done asks. Runs no longer than that: the app's clock runs
     * fast under settle() (see the report), which would outlast the device link's ping timeout.
     */
    boolean openJoopicTabOnDeviceWifi(java.util.function.BooleanSupplier done) {
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp(PHONE, PASSWORD);
        joinWifi(device.ssid);
        app.click(app.top().findViewById(R.id.ll_main_partner));
        return app.runUntil(done);
    }

    /** The device's row in the JOOPIC tab's list, or null. */
    NsdInfo deviceRow() {
        ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            if (group instanceof NsdInfo && device.ssid.equals(((NsdInfo) group).getName())) {
                return (NsdInfo) group;
            }
        }
        return null;
    }

    /** Taps the device's row in the JOOPIC tab's device list and runs until done holds. */
    boolean tapDeviceRow(java.util.function.BooleanSupplier done) {
        ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            if (group instanceof NsdInfo && device.ssid.equals(((NsdInfo) group).getName())) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, adapter.getGroupId(g));
                return app.runUntil(done);
            }
        }
        throw new AssertionError("no row for " + device.ssid + " on\n" + app.describe());
    }
}
