package com.selvetro.joopic;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.ui.activity.BuyCloudStorageActivity2;
import com.selvetro.joopic.ui.activity.MyCloudStorageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F1, F2: Me › my cloud storage, then buying 20GB for a year with Alipay: an unpaid payment adds
 * nothing; once Alipay answers paid, the plan is on the account and in the screen's total.
 */
@RunWith(AppTestRunner.class)
public class StorageTest {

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
    public void buyStorageOnlyWhenPaid() {
        rig.openMe();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_cloud_percent)
                && rig.text(R.id.tv_cloud_percent).length() > 0));
        rig.open(R.id.buy_cloud_storage, BuyCloudStorageActivity2.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.buy_option_Layout)
                && rig.app.visibleTexts().contains("¥60.00") && rig.text(R.id.tv_current_total).contains("10")));
        String freeTotal = rig.text(R.id.tv_current_total);

        // Alipay answers unpaid: nothing is bought.
        rig.app.click(rig.app.top().findViewById(R.id.buy_option1));
        rig.app.click(rig.app.top().findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败"));
        assertEquals(1, rig.storage.plansOf(rig.user).size());
        assertEquals(freeTotal, rig.text(R.id.tv_current_total));

        PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.storage.plansOf(rig.user).size() == 2
                && rig.text(R.id.tv_current_total).contains("30")));
        assertEquals(20L * 1024 * 1024 * 1024, rig.storage.plansOf(rig.user).get(1).space);
    }
}
