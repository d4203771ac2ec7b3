package com.selvetro.joopic;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.ConnectManager;
import com.selvetro.joopic.ui.activity.ConnectCamBuddyActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.fragment.CamBuddyWorkFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.device.v1.CamBuddyV1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the first-generation CamBuddy tests (jobs I1-I6): the app under AppRunner, a v1 device
 * stand-in the app reaches through the setting joopic.cambuddy.host, the phone on the device's
 * access point (Robolectric's Wi-Fi shadow gives the SSID), and the steps a user takes from the
 * JOOPIC tab to the v1 work page.
 */
public final class CamBuddyV1Rig {

    public static final String PHONE = "13800000009";
    public static final String PASSWORD = "secret12";

    public final AppRunner app;
    public final CamBuddyV1 device;

    public CamBuddyV1Rig() throws IOException {
        app = new AppRunner();
        device = CamBuddyV1.start("CamBuddy_" + Long.toHexString(System.nanoTime() & 0xffff));
        System.setProperty(CamBuddyController.HOST_PROPERTY, device.getAddress());
        WifiManager wifi = (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(device.getSsid());
        shadowOf(wifi).setConnectionInfo(info);
    }

    public void close() {
        // As a user leaving the device: the app closes its link, then the device goes away.
        // As the app does when it closes (MainActivity.onDestroy): the next start (SplashActivity)
        // makes a new controller, which CamBuddyManager must not shadow with this one.
        CamBuddyManager.clear();
        CamBuddyManager.getController().stop();
        CamBuddyManager.removeController();
        CamBuddyManager.removeCallback();
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty(CamBuddyController.HOST_PROPERTY);
        device.stop();
        app.close();
    }

    /** The user's cloud account holds the device as bound, with the given public key. */
    public void bindInCloud(String publicKey) {
        CloudServer.User user = app.server.addUser(PHONE, PASSWORD);
        CloudServer.ProductBind bind = new CloudServer.ProductBind();
        bind.ProductName = "JoopicCamBuddy";
        bind.ProductLabel = device.getSsid();
        bind.ProductSn = device.getSn();
        bind.HardwareId = device.getSn();
        bind.PublicKey = publicKey;
        bind.BindTime = System.currentTimeMillis();
        bind.FromUserId = user.userId;
        bind.Owner = 1;
        bind.VersionCode = 10;
        bind.VersionName = "1.0.10";
        user.addProduct(bind);
    }

    /**
     * Lets the app run until done holds (at most 60 s): AppRunner stops early when no screen or
     * cloud request changes, which does not see the device's traffic, so this runs it again.
     */
    public boolean waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            app.runUntil(done);
        }
        return done.getAsBoolean();
    }

    /** Launch, log in, open the JOOPIC tab and wait until the connection attempt has an outcome. */
    public void openJoopicTab() {
        app.launchFromLauncher();
        waitFor(() -> app.top() instanceof WelcomeActivityN);
        app.loginThroughApp(PHONE, PASSWORD);
        app.click(app.top().findViewById(R.id.ll_main_partner));
        waitFor(() -> ConnectManager.getInstance().getConnectStatus() == 2
                || ConnectManager.getInstance().getConnectStatus() == 0);
    }

    /** Taps the device's row in the JOOPIC tab's device list. */
    public void tapDeviceRow() {
        ExpandableListView list = (ExpandableListView) app.top().findViewById(R.id.lv_showcam);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            if (group instanceof NsdInfo && device.getSsid().equals(((NsdInfo) group).getName())) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, adapter.getGroupId(g));
                waitFor(() -> workPage() != null || app.top() instanceof ConnectCamBuddyActivity);
                return;
            }
        }
        throw new AssertionError("no row for " + device.getSsid() + " on\n" + app.describe());
    }

    /** The whole way in: bound device, log in, JOOPIC tab, the device's row, the work page. */
    public void openWorkPage() {
        bindInCloud(device.getPublicKey());
        openJoopicTab();
        tapDeviceRow();
        assertTrue(app.describe(), workPage() != null);
        waitFor(() -> "EOS 5D Mark III".equals(text(R.id.tv_camera_model)));
    }

    /** On the work page: the camera ring opens the circle of trigger modes. */
    public void openCircle() {
        app.click(app.top().findViewById(R.id.iv_ring));
    }

    public CamBuddyWorkFragment workPage() {
        return visible(CamBuddyWorkFragment.class);
    }

    public <T extends Fragment> T visible(Class<T> type) {
        for (Fragment f : app.visibleFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public String text(int id) {
        View view = app.top().findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Clicks the view with id in the dialog shown last. */
    public void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on\n" + app.describe());
        }
        app.click(dialog.findViewById(id));
    }
}
