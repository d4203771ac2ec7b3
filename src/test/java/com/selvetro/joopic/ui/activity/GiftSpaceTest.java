/*
 * Exercises two device flows against the rig's cloud, using bound-product records built by
 * device(), whose label CBPro_A1 is what the lists show. The first test goes through Me › my cloud
 * storage to the device list and taps the device to add its storage plan. The second logs in a
 * separate email account holding its own copy of the device. It removes the device through edit
 * mode, a confirm dialog and a password dialog.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F4: the gift space of a bound CamBuddy, activated from Me › my cloud storage; a bound device
 * unbound from Me › my devices with the account password.
 */
@RunWith(AppTestRunner.class)
public class GiftSpaceTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
        rig.user.addProduct(device());
    }

    /**
     * Builds a new record on each call, so the two accounts never hold the same object. FromUserId
     * always comes from the rig's user, even when the record is added to another account.
     */
    private CloudServer.ProductBind device() {
        CloudServer.ProductBind bind = new CloudServer.ProductBind();
        bind.ProductName = "JoopicCBPro";
        bind.ProductLabel = "CBPro_A1";
        bind.ProductSn = "SN0001";
        bind.HardwareId = "HW0001";
        bind.PublicKey = "key";
        bind.BindTime = System.currentTimeMillis();
        bind.FromUserId = rig.user.userId;
        bind.Owner = 1;
        return bind;
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void boundDeviceGiftSpaceActivated() {
        rig.openMe();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        rig.app.runUntil(() -> rig.shown(R.id.tv_activate_gift_space));
        rig.open(R.id.tv_activate_gift_space, RemoveYoungCoupleActivity.class);
        ListView list = (ListView) rig.app.top().findViewById(R.id.my_young_couple_list);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() == 1));
        assertTrue(rig.app.describe(), rig.app.visibleTexts().contains("CBPro_A1"));
        // The item click is fired on the ListView itself for position 0, with 0 as the row id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Activation is checked on both sides: the cloud holds two plans for the user, and the
        // tapped row shows its bound marker.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.storage.plansOf(rig.user).size() == 2
                && list.getChildAt(0).findViewById(R.id.tv_cloud_space_binded).isShown()));
        // The plan at index 1, the second of the two, must carry this exact source string, which
        // ends with the device's label.
        assertEquals("activity#A20170705000001#CBPro_A1", rig.storage.plansOf(rig.user).get(1).source);
    }

    /** My devices is on the Me tab abroad (an email account). */
    @Test
    public void deviceUnboundWithAccountPassword() {
        CloudServer.User abroad = rig.app.server.addUser("cam@example.com", "secret77");
        abroad.addProduct(device());
        rig.launchAndLogin("cam@example.com", "secret77");
        rig.openMeTab();
        rig.open(R.id.my_young_couple, RemoveYoungCoupleActivity.class);
        ListView list = (ListView) rig.app.top().findViewById(R.id.my_young_couple_list);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() == 1));
        // Turns on edit mode; the next two taps select everything through the header checkbox and
        // ask for removal.
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        rig.app.click(rig.app.top().findViewById(R.id.young_couple_checkBox_title));
        rig.app.click(rig.app.top().findViewById(R.id.young_couple_delete));
        // The first dialog's right button confirms the removal. The dialog lookup is then repeated
        // to reach the password field, and that dialog's right button sends the password.
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        rig.app.type((EditText) AppRunner.dialog().findViewById(R.id.tv_edit_text), "secret77");
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        // Passes only once the account's products on the cloud are empty and the list on screen
        // has no rows.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> abroad.products.isEmpty() && list.getChildCount() == 0));
    }
}
