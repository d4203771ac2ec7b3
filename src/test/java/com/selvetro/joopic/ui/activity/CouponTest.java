/*
 * Checks that the coupon screen reached from Me puts a coupon whose validity window contains the
 * present time on its first tab and an expired one only on its second tab. Both coupons are added
 * to the shop before the screen opens, so one load fetches both. The first tab is read through the
 * app's visible texts. The second tab's page is read by walking its views with texts.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * E8: Me › coupons: a coupon still valid is listed as unused, an expired one only under invalid.
 */
@RunWith(AppTestRunner.class)
public class CouponTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void validAndExpiredCouponsOnTheirTabs() {
        // Coupon times are in seconds, so the clock is divided down from milliseconds. With 86400
        // seconds a day, the first coupon runs from a day ago to ten days ahead, and the second
        // ended a day ago.
        long now = System.currentTimeMillis() / 1000;
        rig.mall.addCoupon(rig.user, 20, 99, now - 86400, now + 10 * 86400);
        rig.mall.addCoupon(rig.user, 5, 0, now - 10 * 86400, now - 86400);
        rig.openMe();
        rig.open(R.id.rl_coupon, CouponActivity.class);
        // The wait must see 20.00 first, since checking only for the absence of 5.00 would also
        // pass on a list that had not loaded yet.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("20.00")));
        assertFalse(rig.app.describe(), rig.app.visibleTexts().contains("5.00"));

        // The second tab shows the invalid page (the pager slides there; its page is read directly).
        TabLayout tabs = (TabLayout) rig.app.top().findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) rig.app.top().findViewById(R.id.view_pager);
        // The tab strip's first child holds the tab views, so its child 1 is the second tab.
        rig.app.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        // Both pages must be attached before getChildAt(1) below can return the second page, which
        // is assumed to be the pager's second child.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 2));
        List<String> invalid = new ArrayList<>();
        texts(pager.getChildAt(1), invalid);
        assertTrue(invalid.toString(), invalid.contains("5.00"));
        assertFalse(invalid.toString(), invalid.contains("20.00"));
    }

    /**
     * Collects the text of every TextView under view, depth first in layout order, into out. A
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
