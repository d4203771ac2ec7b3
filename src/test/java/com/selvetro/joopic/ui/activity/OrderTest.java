package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import com.selvetro.joopic.manager.CartManager;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CourierArea;
import standin.cloud.MallArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E5: Me › orders: the unpaid order the shop holds is listed; its detail offers to cancel, and a
 * cancelled order is cancelled on the shop and its goods go back into stock; "buy again" puts them
 * back into the cart. An order paid from
 * the list and shipped by the shop is confirmed as received; a shipped order's parcel is tracked.
 */
@RunWith(AppTestRunner.class)
public class OrderTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
    }

    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
        rig.close();
    }

    @Test
    public void unpaidOrderListedAndCancelled() {
        MallArea.Goods goods = rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        MallArea.Order order = rig.mall.addOrder(rig.user, goods, 2);
        RecyclerView list = openOrders();
        // the status tabs, then the order
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() >= 2
                && list.getChildAt(1).findViewById(R.id.header) != null));
        // 2 x 30.00 plus 8.00 shipping
        assertTrue(rig.app.describe(), rig.app.describe().contains("￥68.00"));

        rig.app.click(list.getChildAt(1).findViewById(R.id.header));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof OrderDetailsActivity
                && rig.shown(R.id.tv_title_right)));
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertNotNull(rig.app.describe(), AppRunner.dialog());
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "6".equals(order.status) && !rig.shown(R.id.tv_title_right)));
        assertEquals(10, goods.stock);
        // reordered: "buy again" puts the cancelled order's goods back into the cart
        String buyAgain = rig.app.top().getString(R.string.joopic_string_mall_buy_again);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> buyAgain.equals(rig.text(R.id.tv_add_to_cart))));
        rig.open(R.id.tv_add_to_cart, CartActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Lens cap")));
        // the cart keeps the unit price, not the order line's total of 2 x 30.00
        assertEquals(30.0, CartManager.getCartItemList().get(0).getProductSinglePrice(), 0.001);
    }

    /** An unpaid order's detail left while its time to pay runs: the countdown ends with the screen. */
    @Test
    public void countdownEndsWithTheDetailScreen() {
        MallArea.Goods goods = rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        MallArea.Order order = rig.mall.addOrder(rig.user, goods, 2);
        RecyclerView list = openOrders();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() >= 2
                && list.getChildAt(1).findViewById(R.id.header) != null));
        order.createdAt = System.currentTimeMillis() / 1000 - 30 * 60 + 8;   // eight seconds left to pay
        rig.app.click(list.getChildAt(1).findViewById(R.id.header));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof OrderDetailsActivity
                && String.valueOf(rig.text(R.id.tv_remaining_time_of_payment)).startsWith("00:00:0")));
        rig.app.back();
        long over = System.currentTimeMillis() + 11000;
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> System.currentTimeMillis() > over));
        assertTrue(rig.app.describe(), rig.app.top() instanceof MyOrderActivity);
    }

    /** Me › orders: the list of orders. */
    private RecyclerView openOrders() {
        rig.openMe();
        rig.open(R.id.rl_orders, MyOrderActivity.class);
        return (RecyclerView) rig.app.top().findViewById(R.id.recycler_root);
    }

    /** The order row whose view id is shown, once the list shows one. */
    private View rowWith(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * An unpaid order paid from my orders (Alipay answering paid), shipped by the shop, and
     * confirmed as received from the list.
     */
    @Test
    public void orderPaidShippedAndReceived() {
        MallArea.Goods goods = rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        MallArea.Order order = rig.mall.addOrder(rig.user, goods, 2);
        RecyclerView list = openOrders();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rowWith(list, R.id.tv_btn_to_pay) != null));
        rig.app.click(rowWith(list, R.id.tv_btn_to_pay));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PaymentActivity
                && rig.app.visibleTexts().contains("￥68.00")));
        PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.btn_confirm_payment));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "3".equals(order.status)
                && rig.app.top() instanceof MyOrderActivity));
        // paid, not yet shipped: the row shows its price without buttons, and opens the order
        RecyclerView paid = (RecyclerView) rig.app.top().findViewById(R.id.recycler_root);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rowWith(paid, R.id.tv_btn_to_pay) == null
                && rowWith(paid, R.id.tv_money_to_pay) != null));
        rig.app.click(rowWith(paid, R.id.footer));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof OrderDetailsActivity));
        rig.app.back();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyOrderActivity));

        rig.mall.shipOrder(order.id, "SF", "SF1234567");
        rig.app.click(rig.app.top().findViewById(R.id.titlebar_leftarrow));
        rig.app.runUntil(() -> rig.shown(R.id.rl_orders));
        rig.open(R.id.rl_orders, MyOrderActivity.class);
        RecyclerView again = (RecyclerView) rig.app.top().findViewById(R.id.recycler_root);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rowWith(again, R.id.tv_btn_confirm_get) != null));
        rig.app.click(rowWith(again, R.id.tv_btn_confirm_get));
        assertNotNull(rig.app.describe(), AppRunner.dialog());
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "5".equals(order.status)));
    }

    /** The time to pay runs out on the pay screen: the shop refuses WeChat Pay and the screen says so. */
    @Test
    public void refusedWechatPrepayShown() {
        MallArea.Goods goods = rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        MallArea.Order order = rig.mall.addOrder(rig.user, goods, 2);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(rig.app.app.getPackageManager()).installPackage(wechat);
        RecyclerView list = openOrders();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rowWith(list, R.id.tv_btn_to_pay) != null));
        rig.app.click(rowWith(list, R.id.tv_btn_to_pay));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PaymentActivity
                && rig.app.visibleTexts().contains("￥68.00")));
        order.createdAt -= 30 * 60 + 1;
        rig.app.click(rig.app.top().findViewById(R.id.ll_wachatpay_layout));
        rig.app.click(rig.app.top().findViewById(R.id.btn_confirm_payment));
        assertTrue(rig.app.describe(), rig.toast("请求支付失败") && rig.app.top() instanceof PaymentActivity);
    }

    /**
     * A shipped order's "view logistics" asks the courier service for the carrier and the traces
     * of its waybill, and lists them newest first; a waybill number the courier does not know
     * shows that there is no tracking information.
     */
    @Test
    public void shippedOrderTracked() {
        MallArea.Goods goods = rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        // the shop's record of an older order sent under a number the courier never registered
        MallArea.Order unknown = rig.mall.addOrder(rig.user, goods, 1);
        unknown.status = "4";
        unknown.express = "SF";
        unknown.waybillNo = "SF0000000";
        MallArea.Order order = rig.mall.addOrder(rig.user, goods, 2);
        order.status = "3";
        order.payStatus = "2";
        rig.mall.shipOrder(order.id, "SF", "SF1234567");
        rig.app.server.area(CourierArea.class).addTrace("SF1234567", "Arrived at Shenzhen hub");
        RecyclerView list = openOrders();
        // the status tabs, then the newest order first
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getChildCount() >= 3));
        rig.app.click(list.getChildAt(1).findViewById(R.id.tv_btn_to_pay));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof LogisticsqueryActivity
                && rig.app.visibleTexts().contains("Picked up by SF")));
        List<String> texts = rig.app.visibleTexts();
        assertTrue(rig.app.describe(), texts.contains(":SF1234567")
                && texts.indexOf("Arrived at Shenzhen hub") >= 0
                && texts.indexOf("Arrived at Shenzhen hub") < texts.indexOf("Picked up by SF"));

        rig.app.back();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyOrderActivity
                && list.getChildCount() >= 3));
        rig.app.click(list.getChildAt(2).findViewById(R.id.tv_btn_to_pay));
        String none = rig.app.top().getString(R.string.logistics_none);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof LogisticsqueryActivity
                && rig.app.visibleTexts().contains(none) && rig.app.visibleTexts().contains(":SF0000000")));
    }
}
