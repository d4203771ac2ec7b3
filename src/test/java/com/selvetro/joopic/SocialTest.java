package com.selvetro.joopic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.sharealbumv2.PersonalPageActivity;
import com.selvetro.joopic.sharealbumv2.PersonalPublishedPhotosFragment;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.activity.SystemNotificationActivity;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.GalleryArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The Me tab's social pages: the user's own homepage with the photos they published and the
 * campaigns they run (C15), and the notification centre, where a pushed notice linking to the
 * mall opens the mall home (C18, D4 from a push).
 */
@RunWith(AppTestRunner.class)
public class SocialTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void homepageShowsPublishedPhotosAndCampaigns() {
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        GalleryArea.Gallery contest = galleries.createGallery(rig.user, "Harbour lights contest", 2004, "");
        galleries.addPhoto(contest, rig.user, jpeg(Color.BLUE)).publishId = 1;

        rig.openMe();
        rig.open(R.id.iv_home, PersonalPageActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Harbour lights contest")
                && rig.shown(R.id.tv_best_photography_count)));

        rig.app.click(rig.app.top().findViewById(R.id.tv_best_photography_count));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleFragments().stream()
                .anyMatch(f -> f instanceof PersonalPublishedPhotosFragment)));
        RecyclerView photos = (RecyclerView) rig.app.top().findViewById(R.id.rv_photos);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> photos.getChildCount() == 1));
    }

    @Test
    public void pushedMallNoticeOpensTheMallFromTheNotificationCentre() throws Exception {
        rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        rig.openMe();
        JPushInterface.deliverNotification(rig.app.app, "Mall week", "New lens caps",
                "{\"id\":\"7001\",\"title\":\"Mall week\",\"content\":\"New lens caps\","
                        + "\"link\":\"joopic://deeplink.example/mall\",\"type\":0}");

        rig.open(R.id.rl_system_notification, SystemNotificationActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("New lens caps")));
        ListView list = (ListView) rig.app.top().findViewById(R.id.lv_notification);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof GoodsMarketActivity
                && rig.app.visibleTexts().contains("Lens cap")));
        // the notice is kept as read
        assertTrue(DbNotificationManager.INSTANCE.getSystemNotifications().get(0).hasReaded());
    }
}
