package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.CartManager;
import com.sun.net.httpserver.HttpServer;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.MallArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E1 to E4: the mall from the Discover tab's hot-selling entry lists the shop's categories and goods.
 */
@RunWith(AppTestRunner.class)
public class MallTest {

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

    private void openMall() {
        openMall(true);
    }

    private void openMall(boolean withBanner) {
        rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        rig.mall.addGoods(1, "Accessories", "102", "Flash trigger", 120, 5);
        if (withBanner) {
            rig.mall.addBillboard(rig.app.server.getBaseUrl() + "files/mall/banner1.jpg", 2, "102");
        }
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_mall));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.hot_selling_sub_title)));
        rig.open(R.id.hot_selling_sub_title, GoodsMarketActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Lens cap")
                && rig.app.visibleTexts().contains("Accessories")));
    }

    /** The banner above the goods opens the goods it advertises when tapped. */
    @Test
    public void mallListsTheShopsGoods() {
        openMall();
        ViewGroup banner = (ViewGroup) rig.app.top().findViewById(R.id.vp_mall_main);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> banner.getChildCount() > 0));
        rig.app.click(banner.getChildAt(0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof GoodsDetailActivity
                && "Flash trigger".equals(rig.text(R.id.tv_goods_name))));
    }

    /** A mall with no banners still lists its goods, and its carousel keeps running without pages. */
    @Test
    public void mallWithoutBannersListsItsGoods() {
        openMall(false);
        rig.app.settle();
        assertTrue(rig.app.describe(), rig.app.visibleTexts().contains("Lens cap"));
    }

    /** A pull-down refresh reloads the goods and keeps one divider between them. */
    @Test
    public void refreshKeepsOneDivider() {
        openMall();
        RecyclerView list = (RecyclerView) rig.app.top().findViewById(R.id.recycler_mall);
        BGARefreshLayout refresh = (BGARefreshLayout) rig.app.top().findViewById(R.id.refresh);
        rig.app.settle();
        refresh.beginRefreshing();   // what a pull down and release starts
        rig.app.settle();
        assertTrue(rig.app.describe(), rig.app.visibleTexts().contains("Lens cap"));
        assertEquals(1, list.getItemDecorationCount());
    }

    /** Once the mall is closed its banner carousel stops turning. */
    @Test
    public void closedMallStopsItsCarousel() {
        openMall();
        ViewPager banner = (ViewPager) rig.app.top().findViewById(R.id.vp_mall_main);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> banner.getCurrentItem() > 0));
        rig.app.click(rig.app.top().findViewById(R.id.iv_title_bar_left_arraw));
        rig.app.settle();
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, banner.getCurrentItem());
    }

    /** A refresh answered by a web page (say a Wi-Fi sign-in page) instead of goods ends in the reload view. */
    @Test
    public void refreshAnsweredByWebPageOffersReload() throws Exception {
        openMall();
        rig.app.settle();
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to Wi-Fi</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            ClientController.setServerOverride("http://127.0.0.1:" + portal.getAddress().getPort() + "/");
            ((BGARefreshLayout) rig.app.top().findViewById(R.id.refresh)).beginRefreshing();
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.ll_network_no_available)));
        } finally {
            portal.stop(0);
        }
    }

    /** Opens the detail of the goods named name from the mall's list. */
    private void openGoods(String goodsName) {
        openMall();
        rig.openGoods(goodsName);
    }

    /** E2: a tap on goods opens its detail from the shop; "add to cart" puts it in the cart. */
    @Test
    public void goodsDetailAddsToCart() {
        openGoods("Flash trigger");
        rig.app.click(rig.app.top().findViewById(R.id.tv_add_to_cart));
        assertEquals(1, CartManager.getCartItemList().size());
        assertEquals("102", CartManager.getCartItemList().get(0).getProductId());
        rig.open(R.id.cart, CartActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Flash trigger")));
    }

    /**
     * E3, E4: the cart's goods ordered to the default address with a coupon, a message and an
     * invoice title, then paid with Alipay: unpaid
     * while Alipay answers so, paid on the shop once it answers paid.
     */
    @Test
    public void placeOrderAndPay() {
        rig.mall.addAddress(rig.user, "Li Lei", "13912345678", "320000", "320100", "320102", "1 Long Street");
        long now = System.currentTimeMillis() / 1000;
        rig.mall.addCoupon(rig.user, 5, 50, now - 86400, now + 86400);
        openGoods("Lens cap");
        rig.app.click(rig.app.top().findViewById(R.id.tv_add_to_cart));
        rig.app.click(rig.app.top().findViewById(R.id.tv_add_to_cart));
        rig.open(R.id.cart, CartActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Lens cap")));
        rig.open(R.id.rl_bottom_btn, CreateOrderFormActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "Li Lei".equals(rig.text(R.id.tv_name))));
        // a coupon, a message to the seller and an invoice title
        rig.open(R.id.rl_select_coupon, CouponActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_money)));
        View coupon = rig.app.top().findViewById(R.id.tv_money);
        while (!(coupon.getParent() instanceof RecyclerView)) {
            coupon = (View) coupon.getParent();
        }
        rig.app.click(coupon);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CreateOrderFormActivity
                && rig.app.visibleTexts().contains("￥63.00")));
        rig.open(R.id.rl_select_buyermsg, MessageEditorActivity.class);
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_message_editor), "Ring twice");
        rig.open(R.id.iv_title_bar_left_arraw, CreateOrderFormActivity.class);
        rig.open(R.id.ll_select_invoice_info, InvoiceMessageActivity.class);
        rig.app.click(rig.app.top().findViewById(R.id.rl_get_invoice));
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_invoice_title), "Selvetro Ltd");
        rig.open(R.id.iv_title_bar_left_arraw, CreateOrderFormActivity.class);
        rig.open(R.id.tv_create_form, PaymentActivity.class);
        assertEquals(1, rig.mall.ordersOf(rig.user).size());
        MallArea.Order order = rig.mall.ordersOf(rig.user).get(0);
        assertEquals(63.0, order.total(), 0.001);
        assertEquals("1 Long Street", order.street);
        assertEquals("Ring twice", order.buyermsg);
        assertEquals("Selvetro Ltd", order.invoiceTitle);

        rig.app.click(rig.app.top().findViewById(R.id.btn_confirm_payment));
        assertTrue(rig.app.describe(), rig.toast(rig.app.top().getString(R.string.joopic_string_pay_failed)));
        assertEquals("1", order.status);

        PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.btn_confirm_payment));
        // paid: the shop holds the order as paid and the payment screen closes
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "3".equals(order.status)
                && !(rig.app.top() instanceof PaymentActivity)));
    }
}
