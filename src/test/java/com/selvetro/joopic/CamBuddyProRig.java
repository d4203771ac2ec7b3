package com.selvetro.joopic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.ui.activity.CambuddyUpdateActivity;
import com.selvetro.joopic.ui.activity.CameraControlActivity;
import com.selvetro.joopic.ui.activity.DeviceSettingActivity;
import com.selvetro.joopic.ui.bean.NsdInfo;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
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
public final class CamBuddyProRig {

    public static final String PHONE = "13800000018";
    public static final String PASSWORD = "secret12";

    public final AppRunner app;
    public final CamBuddyProDevice device;
    public final CloudServer.User user;

    public CamBuddyProRig() throws IOException {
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
    public void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        app.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, app.network(true)));
    }

    /**
     * Puts the device in Bluetooth reach of the phone. Robolectric's Bluetooth shadows stand for the
     * air: while the app runs a discovery or an LE scan the device advertises its name (its Wi-Fi name) every
     * half second of app time; a GATT connection finds its service with one write and one notify
     * characteristic, and the packets the app writes go to the device stand-in, whose answer is
     * notified once the app has turned notifications on.
     */
    public void inBluetoothReach() {
        BluetoothAdapter adapter = ((BluetoothManager) app.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice ble = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        shadowOf(ble).setName(device.ssid);
        shadowOf(ble).setGattConnectionInterceptor(this::acceptGatt);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (device.bleOpen && adapter.isDiscovering()) {
                    // Discovery finds LE devices too.
                    app.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ble)
                            .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
                }
                if (device.bleOpen) {
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(ble, -50, new byte[0]);
                    }
                }
                main.postDelayed(this, 500);
            }
        });
    }

    private void acceptGatt(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        ShadowBluetoothGatt air = shadowOf(gatt);
        air.addDiscoverableService(service);
        air.allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = air.getGattCallback();
        List<byte[]> answer = new ArrayList<>();
        air.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                answer.addAll(device.bleWrite(c.getValue()));
                phone.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
                for (byte[] packet : answer) {
                    notify.setValue(packet);
                    phone.onCharacteristicChanged(g, notify);
                }
                answer.clear();
            }
        });
        if (device.bleOpen) {
            new Handler(Looper.getMainLooper()).post(gatt::connect);
        }
    }

    public void close() {
        System.clearProperty(CamBuddyController.HOST_PROPERTY);
        device.stop();
        app.close();
    }

    /**
     * Launch and log in (on the home Wi-Fi), join the device's Wi-Fi, open the JOOPIC tab, and run
     * until the device's row holds what done asks. Runs no longer than that: the app's clock runs
     * fast under settle() (see the report), which would outlast the device link's ping timeout.
     */
    public boolean openJoopicTabOnDeviceWifi(java.util.function.BooleanSupplier done) {
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp(PHONE, PASSWORD);
        joinWifi(device.ssid);
        app.click(app.top().findViewById(R.id.ll_main_partner));
        return app.runUntil(done);
    }

    private int othersOnLan;

    /**
     * Another CB Pro stand-in on the device's /24 (one more device on the same LAN, each on an
     * address of its own), made known to the cloud.
     */
    public CamBuddyProDevice anotherDeviceOnLan(String sn) throws IOException {
        String host = device.getHost();
        String net = host.substring(0, host.lastIndexOf('.') + 1);
        int last = Integer.parseInt(host.substring(host.lastIndexOf('.') + 1));
        othersOnLan++;
        CamBuddyProDevice other = new CamBuddyProDevice(sn).start(net + (last < 200 ? last + othersOnLan : last - othersOnLan));
        DeviceBindArea.manufacture(app.server, other.sn, other.hardwareId, other.ssid, other.publicKey(), "PBC" + other.sn);
        return other;
    }

    /**
     * The phone joins the router ssid and gets an address on the device's /24 (as the devices in
     * group mode on that router have), so the app's LAN probe reaches them.
     */
    public void joinLan(String ssid) {
        String[] o = device.getHost().split("\\.");
        int phone = Integer.parseInt(o[3]) > 100 ? 2 : 250;
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.ipAddress = Integer.parseInt(o[0]) | Integer.parseInt(o[1]) << 8 | Integer.parseInt(o[2]) << 16 | phone << 24;
        dhcp.netmask = 0x00ffffff;
        WifiManager wifi = (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        joinWifi(ssid);
    }

    /**
     * The devices in group mode on the router "HomeRouter", bound to the account: the user signs
     * in at home (the phone on the devices' LAN), opens the group settings from the JOOPIC tab,
     * adds the devices the LAN probe found in the order given and saves.
     */
    public void groupOnRouter(CamBuddyProDevice... order) {
        findOnRouter(order);
        saveGroup(order);
    }

    /** As groupOnRouter, up to the group settings showing the devices the LAN probe found. */
    public void findOnRouter(CamBuddyProDevice... devices) {
        for (CamBuddyProDevice d : devices) {
            d.bridgeSsid = "HomeRouter";
            DeviceBindArea.bindEarlier(app.server, user, d.sn);
        }
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp(PHONE, PASSWORD);
        joinLan("HomeRouter");
        openJoopicTab(() -> app.top().findViewById(R.id.iv_group_setting) != null
                && app.top().findViewById(R.id.iv_group_setting).isShown());
        app.click(app.top().findViewById(R.id.iv_group_setting));
        if (!app.runUntil(() -> {
            for (CamBuddyProDevice d : devices) {
                if (!(app.top() instanceof com.selvetro.joopic.ui.activity.GroupSettingActivity)
                        || tile(R.id.rv_not_added_devices, d.ssid) == null) {
                    return false;
                }
            }
            return true;
        })) {
            throw new AssertionError("the devices were not found on\n" + app.describe());
        }
    }

    /** In the group settings, the user adds the devices found in the order given and saves. */
    public void saveGroup(CamBuddyProDevice... order) {
        for (CamBuddyProDevice d : order) {
            app.click(tile(R.id.rv_not_added_devices, d.ssid).findViewById(R.id.iv_add));
        }
        app.click(app.top().findViewById(R.id.tv_title_right));
    }

    /** The tile of the grid gridId on the top screen whose device id is the one of ssid, or null. */
    public android.view.View tile(int gridId, String ssid) {
        android.view.ViewGroup grid = (android.view.ViewGroup) app.top().findViewById(gridId);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            android.widget.TextView id = (android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_device_id);
            if (id != null && id.length() > 0 && ssid.endsWith(id.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of a device in the JOOPIC tab's group, or null. */
    public NsdInfo groupRow(CamBuddyProDevice d) {
        ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                if (child instanceof NsdInfo && d.ssid.equals(((NsdInfo) child).getName())) {
                    return (NsdInfo) child;
                }
            }
        }
        return null;
    }

    /** Taps the row of device d in the JOOPIC tab's group (opening the group first) and runs until done holds. */
    public boolean tapGroupRow(CamBuddyProDevice d, java.util.function.BooleanSupplier done) {
        ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                if (child instanceof NsdInfo && d.ssid.equals(((NsdInfo) child).getName())) {
                    list.expandGroup(g);
                    app.runUntil(() -> true);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, adapter.getChildId(g, c));
                    return app.runUntil(done);
                }
            }
        }
        throw new AssertionError("no group row for " + d.ssid + " on\n" + app.describe());
    }

    /** Opens the JOOPIC tab (signed in, on MainActivity) and runs until done holds. */
    public boolean openJoopicTab(java.util.function.BooleanSupplier done) {
        app.click(app.top().findViewById(R.id.ll_main_partner));
        return app.runUntil(done);
    }

    /** True when the device's row in the JOOPIC tab shows it connected, with its battery level. */
    public boolean deviceConnected() {
        return deviceRow() != null && deviceRow().getConnectStatus() == 2 && deviceRow().getBatteryLevel() > 0;
    }

    /** The device's row in the JOOPIC tab's list, or null. */
    public NsdInfo deviceRow() {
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

    /**
     * From the JOOPIC tab: the device's row opens its remote control, whose title button opens the
     * device settings; runs until they show the row rowId.
     */
    public boolean openDeviceSettings(int rowId) {
        tapDeviceRow(() -> app.top() instanceof CameraControlActivity);
        app.click(app.top().findViewById(R.id.iv_title_right));
        return app.runUntil(() -> app.top() instanceof DeviceSettingActivity && app.shown(rowId));
    }

    /**
     * On the firmware page the app opened (CambuddyUpdateActivity): its title button, the firmware
     * ticked in the list, then "update".
     */
    public void startFirmwareUpdate() {
        if (!app.runUntil(() -> app.top() instanceof CambuddyUpdateActivity && app.shown(R.id.tv_title_right))) {
            throw new AssertionError("no firmware page on\n" + app.describe());
        }
        app.click(app.top().findViewById(R.id.tv_title_right));
        if (!app.runUntil(() -> app.shown(R.id.iv_click))) {
            throw new AssertionError("no firmware to tick on\n" + app.describe());
        }
        app.click(app.top().findViewById(R.id.iv_click));
        app.click(app.top().findViewById(R.id.tv_update));
    }

    /** Taps the device's row in the JOOPIC tab's device list and runs until done holds. */
    public boolean tapDeviceRow(java.util.function.BooleanSupplier done) {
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
