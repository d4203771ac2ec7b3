package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.R;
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
import android.os.Handler;
import android.os.Looper;

import com.selvetro.joopic.Util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.UUID;

import standin.cloud.DeviceBindArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MCU reset (job G10): from the device's settings the user re-flashes the controller's MCU with the
 * image the app carries; the app puts the MCU in update mode over the device link and sends the
 * image over BLE to its bootloader ("DfuTarg"), which then runs it.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyMcuResetTest {

    private static final String DFU = "00001530-1212-efde-1523-785feabcd123";
    private static final UUID CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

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

    /** G10: the MCU takes the app's image and runs it; the screen tells the reset succeeded. */
    @Test
    public void g10McuIsReflashedOverBle() {
        rig.device.vercode = 300; // firmware that offers the MCU reset
        bootloaderInReach();
        assertTrue(rig.app.describe(), rig.openJoopicTabOnDeviceWifi(rig::deviceConnected));
        assertTrue(rig.app.describe(), rig.openDeviceSettings(R.id.rl_mcu_reset));
        rig.app.click(rig.app.top().findViewById(R.id.tv_mcu_reset));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CambuddyMcuResetActivity
                && rig.app.shown(R.id.iv_click)));
        rig.app.click(rig.app.top().findViewById(R.id.iv_click));
        rig.app.click(rig.app.top().findViewById(R.id.tv_update));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.iv_update_success)));
        assertEquals(1, rig.device.mcuImages.size());
        assertEquals(ResourceUtil.getString(R.string.joopic_mcu_version), rig.device.mcuVersion);
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        // Back in the settings, the MCU now runs the app's own version: no reset is offered.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof DeviceSettingActivity
                && !rig.app.shown(R.id.rl_mcu_reset)));
    }

    /**
     * The device's MCU bootloader in Bluetooth reach: while the MCU is in update mode it advertises as
     * "DfuTarg" (in discovery and LE scans, every half second of app time) with the DFU service; the
     * writes the app makes go to the device stand-in, whose responses are notified on the control point.
     */
    private void bootloaderInReach() {
        BluetoothAdapter adapter = ((BluetoothManager) rig.app.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice dfu = adapter.getRemoteDevice("C0:FF:EE:00:00:DF");
        shadowOf(dfu).setName("DfuTarg");
        shadowOf(dfu).setGattConnectionInterceptor(this::acceptDfu);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (rig.device.inMcuBootloader() && adapter.isDiscovering()) {
                    rig.app.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dfu)
                            .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
                }
                if (rig.device.inMcuBootloader()) {
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(dfu, -50, new byte[0]);
                    }
                }
                main.postDelayed(this, 500);
            }
        });
    }

    private void acceptDfu(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(DFU), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(control);
        service.addCharacteristic(packet);
        ShadowBluetoothGatt air = shadowOf(gatt);
        air.addDiscoverableService(service);
        air.allowCharacteristicNotification(control);
        BluetoothGattCallback phone = air.getGattCallback();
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
                byte[] response = CONTROL.equals(c.getUuid()) ? rig.device.dfuControl(c.getValue()) : rig.device.dfuPacket(c.getValue());
                phone.onCharacteristicWrite(g, c, status);
                if (response != null) {
                    control.setValue(response);
                    phone.onCharacteristicChanged(g, control);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }
}
