/*
 * Drives the Me tab's social pages and the photo-post flow on a ShopRig. Each test seeds server
 * areas, the local gallery or a push notice first, then walks the screens. The publish test checks
 * the uploaded bytes, text and price in the gallery area, then reads the share link from the
 * clipboard. The notice test checks that the mall opens with the seeded goods and that the local
 * notification store marks the notice as read. Waits poll with runUntil and report through
 * describe().
 */
package com.selvetro.joopic.sharealbumv2;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import com.selvetro.joopic.SystemGallery;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.DailySelectionActivity;
import com.selvetro.joopic.ui.activity.DiscoverSelectPicActivity;
import com.selvetro.joopic.ui.activity.GoodsMarketActivity;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.activity.SystemNotificationActivity;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.GalleryArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab's social pages: the user's own homepage with the photos they published and the
 * campaigns they run (C15), and the notification centre, where a pushed notice linking to the
 * mall opens the mall home (C18, D4 from a push); a photo post with a text and a price is
 * published as an H5 page and offered for sharing (C12).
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

    @Test
    public void homepageShowsPublishedPhotosAndCampaigns() {
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        GalleryArea.Gallery contest = galleries.createGallery(rig.user, "Harbour lights contest", 2004, "");
        // A non-zero publishId counts this photo as published, so the homepage's published-photos
        // view must list it.
        galleries.addPhoto(contest, rig.user, ShopRig.jpeg(Color.BLUE)).publishId = 1;

        rig.openMe();
        rig.open(R.id.iv_home, PersonalPageActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Harbour lights contest")
                && rig.shown(R.id.tv_best_photography_count)));

        rig.app.click(rig.app.top().findViewById(R.id.tv_best_photography_count));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleFragments().stream()
                .anyMatch(f -> f instanceof PersonalPublishedPhotosFragment)));
        RecyclerView photos = (RecyclerView) rig.app.top().findViewById(R.id.rv_photos);
        // Exactly one photo is expected, the one published above.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> photos.getChildCount() == 1));
    }

    @Test
    public void photoPostGoesUpWithTextAndPriceAndIsShared() throws Exception {
        // The green test shot's bytes are later compared with the uploaded post's data.
        File shot = SystemGallery.install().shoot("IMG_0002.jpg", Color.GREEN);
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        galleries.addPhoto(galleries.createGallery(rig.user, "Lake", 2000, ""), rig.user, ShopRig.jpeg(Color.BLUE)).selected = 1;
        rig.launchAndLogin();
        // The shot is saved into the app's own album, where the contribute picker lists it; a null
        // result fails here.
        assertNotNull(PhotoManager.saveToJoopic(shot, 0));
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_mall));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.daily_selection_sub_title)));
        rig.open(R.id.daily_selection_sub_title, DailySelectionActivity.class);

        // "contribute" a photo of the Joopic album
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        rig.app.click(AppRunner.dialog().findViewById(R.id.btn_1));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof DiscoverSelectPicActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_pictures)).getChildCount() > 1));
        RecyclerView pictures = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        // cell 0 is the day's header
        rig.app.click(pictures.getChildAt(1).findViewById(R.id.total_photo_item));
        rig.open(R.id.tv_title_right, ShareToSocialActivity.class);

        // the price dialog: original downloads paid, at its default price of 10
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> AppRunner.dialog() != null));
        // The price dialog opens by itself once ShareToSocialActivity appears.
        Dialog price = AppRunner.dialog();
        rig.app.click(price.findViewById(R.id.lr_click_price_for_business));
        rig.app.click(price.findViewById(R.id.tv_btn));
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_describe), "Harbour at dusk");
        // a photo post goes up over Wi-Fi only (UploadManager.checkConnectivity)
        rig.app.network(true);
        rig.app.click(rig.app.top().findViewById(R.id.publish_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.rv_share_apps)
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_share_apps)).getChildCount() > 1));

        // the photo itself went up into the user's published photos, with its text and price
        GalleryArea.Gallery published = galleries.publishedPhotos(rig.user);
        // Exactly one published photo is expected, holding the shot's exact bytes.
        assertEquals(1, published.photos.size());
        GalleryArea.Photo post = published.photos.get(0);
        assertArrayEquals(Files.readAllBytes(shot.toPath()), post.data);
        assertEquals("Harbour at dusk", post.comment);
        // The default price of 10 is stored as 1000, in hundredths.
        assertEquals(1000, post.price);
        assertTrue(post.publishId != 0);

        // "copy link" puts the post's page on the clipboard
        RecyclerView share = (RecyclerView) rig.app.top().findViewById(R.id.rv_share_apps);
        // The first share target copies the link: with publishId 5, the clipboard would hold the
        // base URL followed by "h5/5".
        rig.app.click(share.getChildAt(0).findViewById(R.id.ll_item));
        ClipboardManager clip = (ClipboardManager) rig.app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rig.app.server.getBaseUrl() + "h5/" + post.publishId, clip.getText().toString());
    }

    @Test
    public void pushedMallNoticeOpensTheMallFromTheNotificationCentre() throws Exception {
        // Seeds the mall goods "Lens cap", which must be visible once the notice opens the mall.
        rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        rig.openMe();
        // The notice's JSON extras carry an id, title, content, a link to the mall and type 0. The
        // notification centre must list its content text.
        JPushInterface.deliverNotification(rig.app.app, "Mall week", "New lens caps",
                "{\"id\":\"7001\",\"title\":\"Mall week\",\"content\":\"New lens caps\","
                        + "\"link\":\"joopic://deeplink.example/mall\",\"type\":0}");

        rig.open(R.id.rl_system_notification, SystemNotificationActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("New lens caps")));
        ListView list = (ListView) rig.app.top().findViewById(R.id.lv_notification);
        // The first row is the pushed notice, and clicking it follows the notice's mall link.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof GoodsMarketActivity
                && rig.app.visibleTexts().contains("Lens cap")));
        // the notice is kept as read
        assertTrue(DbNotificationManager.INSTANCE.getSystemNotifications().get(0).hasReaded());
    }
}
