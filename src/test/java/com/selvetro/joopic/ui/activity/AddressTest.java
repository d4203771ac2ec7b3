package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.cloud.MallArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * E6: a shipping address added from Me › addresses: the region picked in the picker, a phone
 * number that is no mobile number refused on the spot, then saved on the shop and listed.
 */
@RunWith(AppTestRunner.class)
public class AddressTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private void type(int id, String text) {
        rig.app.type((EditText) rig.app.top().findViewById(id), text);
    }

    @Test
    public void newAddressIsSavedAndListed() {
        rig.openMe();
        rig.open(R.id.rl_addresses, MyAddressActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_no_address)));
        rig.open(R.id.ll_create_address, CreateAddressActivity.class);

        type(R.id.et_name, "Li Lei");
        type(R.id.et_phone, "12345678901");
        rig.app.click(rig.app.top().findViewById(R.id.et_address_area));
        Dialog picker = AppRunner.dialog();
        assertNotNull(rig.app.describe(), picker);
        rig.app.click(picker.findViewById(R.id.tv_ok));
        String region = ((EditText) rig.app.top().findViewById(R.id.et_address_area)).getText().toString();
        assertTrue(region, region.trim().length() > 0);
        type(R.id.et_address_detail, "1 Long Street");
        type(R.id.et_zip_code, "100000");

        // Not a mobile number: the screen says so and sends nothing.
        rig.app.click(rig.app.top().findViewById(R.id.tv_save));
        assertNotNull(AppRunner.dialog());
        AppRunner.dialog().dismiss();
        assertTrue(rig.mall.addressesOf(rig.user).isEmpty());

        type(R.id.et_phone, "13912345678");
        rig.app.click(rig.app.top().findViewById(R.id.tv_save));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyAddressActivity
                && ((ListView) rig.app.top().findViewById(R.id.lv_my_address)).getCount() == 1));

        List<MallArea.Address> saved = rig.mall.addressesOf(rig.user);
        assertEquals(1, saved.size());
        assertEquals("Li Lei", saved.get(0).name);
        assertEquals("13912345678", saved.get(0).phone);
        assertEquals(1, saved.get(0).isDefault);
        assertTrue(rig.app.describe(), rig.app.describe().contains("1 Long Street"));
    }
}
