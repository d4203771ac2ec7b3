package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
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
 * E6: shipping addresses added from Me › addresses, the region picked in the picker from the
 * table of all China's regions: one in Beijing (北京市 › 东城区, a city whose districts sit right
 * under it) and one in Sichuan (四川省 › 成都市 › 武侯区). A phone number that is no mobile number
 * is refused on the spot; both addresses are saved on the shop and listed, and the order form
 * shows the default one and takes the other from the list.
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

    private String areaField() {
        return ((EditText) rig.app.top().findViewById(R.id.et_address_area)).getText().toString();
    }

    private Dialog openPicker() {
        rig.app.click(rig.app.top().findViewById(R.id.et_address_area));
        Dialog picker = AppRunner.dialog();
        assertNotNull(rig.app.describe(), picker);
        return picker;
    }

    /** Drags the wheel up, as a finger would, until text is in its middle, and lets it go. */
    private void spin(VerticalPickerView wheel, String text) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() - 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 20000 && !text.equals(wheel.getSelected()); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y -= 2, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(text, wheel.getSelected());
    }

    /** Me › addresses, none yet, then a new address for Li Lei with a valid phone number. */
    private void newAddressForLiLei() {
        rig.openMe();
        rig.open(R.id.rl_addresses, MyAddressActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_no_address)));
        rig.open(R.id.ll_create_address, CreateAddressActivity.class);
        type(R.id.et_name, "Li Lei");
        type(R.id.et_phone, "13912345678");
    }

    private void saveUntilListed(int count) {
        rig.app.click(rig.app.top().findViewById(R.id.tv_save));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyAddressActivity
                && ((ListView) rig.app.top().findViewById(R.id.lv_my_address)).getCount() == count));
    }

    @Test
    public void addressesInBeijingAndSichuanSavedListedAndOrdered() {
        rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        rig.openMe();
        rig.open(R.id.rl_addresses, MyAddressActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_no_address)));

        // Beijing comes first: its first district, and no third level to pick
        rig.open(R.id.ll_create_address, CreateAddressActivity.class);
        type(R.id.et_name, "Li Lei");
        type(R.id.et_phone, "12345678901");
        Dialog picker = openPicker();
        assertEquals("东城区", ((VerticalPickerView) picker.findViewById(R.id.pv_city)).getSelected());
        rig.app.click(picker.findViewById(R.id.tv_ok));
        assertEquals("北京市 东城区", areaField());
        type(R.id.et_address_detail, "1 Long Street");
        type(R.id.et_zip_code, "100010");
        // Not a mobile number: the screen says so and sends nothing.
        rig.app.click(rig.app.top().findViewById(R.id.tv_save));
        assertNotNull(AppRunner.dialog());
        AppRunner.dialog().dismiss();
        assertTrue(rig.mall.addressesOf(rig.user).isEmpty());
        type(R.id.et_phone, "13912345678");
        saveUntilListed(1);

        // Sichuan: the province wheel turned, Chengdu comes with it, then the district wheel
        rig.open(R.id.ll_create_address, CreateAddressActivity.class);
        type(R.id.et_name, "Han Meimei");
        type(R.id.et_phone, "13712345678");
        picker = openPicker();
        VerticalPickerView city = (VerticalPickerView) picker.findViewById(R.id.pv_city);
        spin((VerticalPickerView) picker.findViewById(R.id.pv_province), "四川省");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "成都市".equals(city.getSelected())));
        spin((VerticalPickerView) picker.findViewById(R.id.pv_zone), "武侯区");
        rig.app.settle();
        rig.app.click(picker.findViewById(R.id.tv_ok));
        assertEquals("四川省 成都市 武侯区", areaField());
        type(R.id.et_address_detail, "2 Jinli Road");
        saveUntilListed(2);

        List<MallArea.Address> saved = rig.mall.addressesOf(rig.user);
        assertEquals("Li Lei 110000 110101  1", saved.get(0).name + " " + saved.get(0).province + " "
                + saved.get(0).city + " " + saved.get(0).area + " " + saved.get(0).isDefault);
        assertEquals("Han Meimei 510000 510100 510107 0", saved.get(1).name + " " + saved.get(1).province + " "
                + saved.get(1).city + " " + saved.get(1).area + " " + saved.get(1).isDefault);
        List<String> texts = rig.app.visibleTexts();
        assertTrue(rig.app.describe(), texts.contains("北京市 东城区  1 Long Street")
                && texts.contains("四川省 成都市 武侯区 2 Jinli Road"));

        // The order form shows the default (Beijing) address and takes Sichuan from the list.
        rig.app.click(rig.app.top().findViewById(R.id.iv_left));
        rig.app.runUntil(() -> rig.shown(R.id.ll_main_mall));
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_mall));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.hot_selling_sub_title)));
        rig.open(R.id.hot_selling_sub_title, GoodsMarketActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Lens cap")));
        rig.openGoods("Lens cap");
        rig.app.click(rig.app.top().findViewById(R.id.tv_add_to_cart));
        rig.open(R.id.cart, CartActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Lens cap")));
        rig.open(R.id.rl_bottom_btn, CreateOrderFormActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "北京市 东城区  1 Long Street".equals(rig.text(R.id.tv_address))));
        rig.open(R.id.ll_select_address, MyAddressActivity.class);
        ListView list = (ListView) rig.app.top().findViewById(R.id.lv_my_address);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() == 2));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CreateOrderFormActivity
                && "四川省 成都市 武侯区 2 Jinli Road".equals(rig.text(R.id.tv_address))));
        rig.open(R.id.tv_create_form, PaymentActivity.class);
        MallArea.Order order = rig.mall.ordersOf(rig.user).get(0);
        assertEquals("Han Meimei 四川省 成都市 武侯区 2 Jinli Road", order.name + " " + order.province + " "
                + order.city + " " + order.area + " " + order.street);
    }

    /** E6: a region turned in the picker and then cancelled leaves the address as its field shows it. */
    @Test
    public void cancelledPickerKeepsTheShownRegion() {
        newAddressForLiLei();
        rig.app.click(openPicker().findViewById(R.id.tv_ok));
        Dialog picker = openPicker();
        VerticalPickerView city = (VerticalPickerView) picker.findViewById(R.id.pv_city);
        spin((VerticalPickerView) picker.findViewById(R.id.pv_province), "四川省");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "成都市".equals(city.getSelected())));
        rig.app.click(picker.findViewById(R.id.tv_cancel));
        assertEquals("北京市 东城区", areaField());
        type(R.id.et_address_detail, "1 Long Street");
        type(R.id.et_zip_code, "100010");
        saveUntilListed(1);
        MallArea.Address saved = rig.mall.addressesOf(rig.user).get(0);
        assertEquals("110000 110101", saved.province + " " + saved.city);
    }

    /** E6: a district picked whose name a district of another city bears too is saved as the one picked. */
    @Test
    public void districtNamedLikeOneElsewhereSavedAsPicked() {
        newAddressForLiLei();
        Dialog picker = openPicker();
        VerticalPickerView city = (VerticalPickerView) picker.findViewById(R.id.pv_city);
        spin((VerticalPickerView) picker.findViewById(R.id.pv_province), "吉林省");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "长春市".equals(city.getSelected())));
        spin((VerticalPickerView) picker.findViewById(R.id.pv_zone), "朝阳区");   // Beijing has one too
        rig.app.settle();
        rig.app.click(picker.findViewById(R.id.tv_ok));
        assertEquals("吉林省 长春市 朝阳区", areaField());
        type(R.id.et_address_detail, "3 Renmin Street");
        saveUntilListed(1);
        MallArea.Address saved = rig.mall.addressesOf(rig.user).get(0);
        assertEquals("220000 220100 220104", saved.province + " " + saved.city + " " + saved.area);
    }
}
