package com.selvetro.joopic;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.ui.activity.AlbumPhotoCountActivity2;
import com.selvetro.joopic.ui.activity.BuyCloudStorageActivity2;
import com.selvetro.joopic.ui.activity.MyCloudStorageActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F1, F2: Me › my cloud storage, then buying 20GB for a year with Alipay: an unpaid payment adds
 * nothing; once Alipay answers paid, the plan is on the account and in the screen's total.
 * F3: a shared album's photo limit expanded from its settings, the same way (WeChat Pay unpaid too).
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

    /** The shown dialog holding the view id. */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void expandAlbumPhotoLimitOnlyWhenPaid() {
        GalleryArea.Gallery album = rig.app.server.area(GalleryArea.class).createGallery(rig.user, "Trip", 2000, "");
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_share));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.pic)));
        rig.open(R.id.pic, ShareAlbumActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.iv_more)));
        rig.open(R.id.iv_more, ShareAlbumConfigActivity.class);
        rig.open(R.id.rl_photo_count, AlbumPhotoCountActivity2.class);
        RecyclerView offers = (RecyclerView) rig.app.top().findViewById(R.id.rv_expansion);
        // at the default 500 photos: to 1000, or to 2000
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> offers.getChildCount() == 2));
        assertEquals("0/500", rig.text(R.id.tv_photo_count));
        rig.app.click(offers.getChildAt(0));
        Dialog pay = dialogWith(R.id.rl_bottom_btn);
        assertEquals("¥12.00", ((TextView) pay.findViewById(R.id.tv_price_number)).getText().toString());

        // Alipay answers unpaid: the limit stays.
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败"));
        assertEquals(0, album.objectCountLimit);
        // WeChat Pay: no WeChat app here, so its pay screen comes back unpaid
        ShadowToast.reset();
        rig.app.click(pay.findViewById(R.id.cb_wechatpay));
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败") && rig.app.top() instanceof AlbumPhotoCountActivity2);
        assertEquals(0, album.objectCountLimit);

        rig.app.click(pay.findViewById(R.id.cb_alipay));
        PayTask.setResultForTest("9000");
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        // paid: the album holds 1000, which the screen reads back, dropping the offers from 500
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> album.objectCountLimit == 1000 && !pay.isShowing()
                && offers.getAdapter().getItemCount() == 0));
        // opened again, only the step to 2000 is offered
        rig.open(R.id.iv_title_bar_left_arraw, ShareAlbumConfigActivity.class);
        rig.open(R.id.rl_photo_count, AlbumPhotoCountActivity2.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("¥10.00")));
        assertEquals("0/1000", rig.text(R.id.tv_photo_count));
        assertEquals(1, ((RecyclerView) rig.app.top().findViewById(R.id.rv_expansion)).getAdapter().getItemCount());
    }
}
