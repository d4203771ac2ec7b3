package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.selvetro.joopic.sharealbumv2.SharePhotoCommentDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.GalleryArea;
import standin.cloud.SnsArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C5: a photo of a shared album opened from the album; the owner marks it as selected, sets the
 * price of its original, makes it the cover, likes it and downloads its original (its bar shown
 * meanwhile), and shares it; a member's tip, unpaid then paid; a photo of
 * the daily selection: its original bought, saved to the phone, its EXIF and its author's page. C6: the owner comments on it,
 * reads the comment in the details and replies.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotoTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        com.alipay.sdk.app.PayTask.setResultForTest(null);
        rig.close();
    }

    private static boolean showsComment(RecyclerView list, String body) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            android.widget.TextView text = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_body);
            if (text != null && text.isShown() && body.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Opens album and taps its only photo. */
    private void openPhoto(String album) {
        AppRunner app = rig.app;
        rig.loginAndOpenShareTab();
        rig.openAlbum(album, 1);
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity));
    }

    @Test
    public void openPhotoMarkSelectedSetPriceAndMakeItTheCover() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        openPhoto("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.iv_toolbar_more));
        app.click(AppRunner.dialog().findViewById(R.id.btn_set_as_selected));
        assertTrue(app.describe(), app.runUntil(() -> photo.selected == 1));

        // A price for downloading the original: the paid option, 12.5.
        app.click(app.top().findViewById(R.id.iv_toolbar_more));
        app.click(AppRunner.dialog().findViewById(R.id.btn_set_photo_price));
        android.app.Dialog price = AppRunner.dialog();
        app.click(price.findViewById(R.id.iv_eidt_reward));
        app.type((android.widget.EditText) price.findViewById(R.id.tv_edit_text), "12.5");
        app.click(price.findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> photo.price == 1250 && AppRunner.dialog() == null));
        assertEquals(2001, photo.originDownloadOption);

        // A long press on the photo: the owner makes it the album's cover.
        android.view.View view = app.top().findViewById(R.id.pv_edit);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(app.describe(), app.runUntil(() -> AppRunner.dialog() != null));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        app.click(AppRunner.dialog().findViewById(R.id.btn_1));
        assertTrue(app.describe(), app.runUntil(() -> album.coverObjectId == photo.objectId));

        // Long-pressed again, the cover photo offers to cancel the cover, and the same button does.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(app.describe(), app.runUntil(() -> AppRunner.dialog() != null));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        app.click(AppRunner.dialog().findViewById(R.id.btn_1));
        assertTrue(app.describe(), app.runUntil(() -> album.coverObjectId != photo.objectId));
    }

    @Test
    public void commentOnPhotoAndReadItInDetails() throws InterruptedException {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        SnsArea sns = rig.app.server.area(SnsArea.class);
        openPhoto("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.iv_share_pic_comment));
        android.app.Dialog comment = AppRunner.dialog();
        app.type((android.widget.EditText) comment.findViewById(R.id.et_comment), "Lovely light");
        // Typing takes the user longer than the half second in which the pager ignores a second tap.
        Thread.sleep(600);
        app.click(comment.findViewById(R.id.btn_send));
        assertTrue(app.describe(), app.runUntil(() -> sns.media(album.id, photo.objectId) != null
                && sns.commentsOf(sns.media(album.id, photo.objectId)).size() == 1));
        assertEquals("Lovely light", sns.commentsOf(sns.media(album.id, photo.objectId)).get(0).body);

        // A like of the photo, half a second later.
        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_praise));
        assertTrue(app.describe(), app.runUntil(() -> sns.media(album.id, photo.objectId).actions
                .getOrDefault(1, java.util.Collections.emptySet()).contains(String.valueOf(rig.user.userId))));

        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_comment_details));
        // The comment list (below the photo, where the user scrolls to) shows the comment.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharePhotoCommentDetailsActivity
                && showsComment((RecyclerView) app.top().findViewById(R.id.lv_comment_list), "Lovely light")));

        // A reply (the photo's owner or the album's manager may reply): tap the comment, write, send.
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.lv_comment_list);
        app.click(list.getChildAt(0).findViewById(R.id.item));
        app.type((android.widget.EditText) app.top().findViewById(R.id.et_comment_media), "Thanks!");
        app.click(app.top().findViewById(R.id.tv_send_comment));
        SnsArea.Comment commented = sns.commentsOf(sns.media(album.id, photo.objectId)).get(0);
        assertTrue(app.describe(), app.runUntil(() -> commented.replies.size() == 1));
        assertEquals("Thanks!", commented.replies.get(0).body);
    }

    /** C5: the owner downloads a photo's original from the album; its bar shows while it comes. */
    @Test
    public void downloadOriginalShowsItsBar() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        openPhoto("Lake");
        AppRunner app = rig.app;

        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.rl_download)));
        app.settle();   // the normal size's late broadcasts rebuild the page; its bar is then another
        rig.galleries.originGate = new java.util.concurrent.CountDownLatch(1);   // the original's bytes wait for the check
        app.click(app.top().findViewById(R.id.rl_download));
        android.view.View bar = app.top().findViewById(R.id.pb);
        assertTrue(app.describe(), app.runUntil(() -> bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0));
        rig.galleries.originGate.countDown();
        java.io.File original = new java.io.File(com.selvetro.joopic.manager.PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photo.objectId);
        assertTrue(app.describe(), app.runUntil(() -> original.length() == photo.data.length && !bar.isShown()));
    }

    /**
     * C5: the share icon on a photo of the album hands its picture to the system's share sheet. The
     * photo is not the album's cover, so its picture comes only once the album is open, after the
     * album's list of photos was read.
     */
    @Test
    public void shareIconHandsThePhotoToTheShareSheet() throws java.io.IOException {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        album.coverObjectId = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE)).objectId;
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.RED));
        AppRunner app = rig.app;
        rig.loginAndOpenShareTab();
        rig.openAlbum("Lake", 2);
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        java.util.List<com.selvetro.joopic.ui.bean.PhotoItem> items =
                ((com.selvetro.joopic.ui.adapter.SharePhotosWithHeadAdapter) photos.getAdapter()).getData();
        int row = items.get(0).getImageId().equals(String.valueOf(photo.objectId)) ? 1 : 2;   // below the header
        app.click(photos.getChildAt(row).findViewById(R.id.root));
        // The photo's picture shows (the offer of its original comes with it).
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity && rig.shown(R.id.rl_download)));

        android.view.View share = app.top().findViewById(R.id.iv_toolbar_share);
        assertTrue(app.describe(), share.isShown());
        // Clicked without AppRunner's step: the share sheet is the system's, not the app's.
        share.performClick();
        android.content.Intent sheet = org.robolectric.Shadows.shadowOf(app.app).getNextStartedActivity();
        assertTrue(app.describe(), sheet != null && android.content.Intent.ACTION_CHOOSER.equals(sheet.getAction()));
        android.content.Intent send = sheet.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        java.util.ArrayList<android.net.Uri> shared = send.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        org.junit.Assert.assertArrayEquals(photo.data, java.nio.file.Files.readAllBytes(new java.io.File(shared.get(0).getPath()).toPath()));
    }

    /** The tip on the photo, its amount confirmed, paid by Alipay. */
    private void tipByAlipay() throws InterruptedException {
        AppRunner app = rig.app;
        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_play_reward));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.PaymentActivity));
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
    }

    /**
     * C5, C6: a member tips the author of a photo; Alipay answers unpaid, so no tip is recorded;
     * paid, the photo's comment details show the tip.
     */
    @Test
    public void tipTheAuthorUnpaidThenPaid() throws InterruptedException {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.user);
        rig.galleries.addPhoto(album, rig.friend, ShopRig.jpeg(Color.BLUE));
        SnsArea sns = rig.app.server.area(SnsArea.class);
        openPhoto("Lake");
        AppRunner app = rig.app;

        tipByAlipay();
        assertTrue(app.describe(), app.runUntil(() -> app.app.getString(R.string.joopic_string_pay_failed)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(sns.tips().isEmpty());

        com.alipay.sdk.app.PayTask.setResultForTest("9000");
        tipByAlipay();
        assertTrue(app.describe(), app.runUntil(() -> sns.tips().size() == 1 && app.top() instanceof ShareAlbumPagerActivity));
        String sum = com.selvetro.joopic.Util.StringUtil.formatMoney(sns.tips().get(0).money);
        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_comment_details));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharePhotoCommentDetailsActivity
                && app.visibleTexts().contains(sum)
                && ((RecyclerView) app.top().findViewById(R.id.rv_tips)).getChildCount() == 1));
    }

    /** The original's download on the photo, its price confirmed, paid by Alipay. */
    private void buyOriginalByAlipay() {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.rl_download));
        assertTrue(app.describe(), app.runUntil(() -> AppRunner.dialog() != null));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.PaymentActivity));
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
    }

    /**
     * C5: a photo of the daily selection whose original is for sale: unpaid first, then paid, the
     * original downloads and is saved to the phone's gallery; the EXIF panel and the author's page.
     */
    @Test
    public void buyOriginalSaveItReadExifAndOpenAuthor() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.friend, ShopRig.jpeg(Color.BLUE));
        photo.selected = 1;
        photo.price = 300;
        photo.originDownloadOption = 2001;
        AppRunner app = rig.app;
        rig.login();
        app.click(app.top().findViewById(R.id.ll_main_mall));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.daily_selection_sub_title)));
        app.click(app.top().findViewById(R.id.daily_selection_sub_title));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.discover_daily_selection_recview)
                && ((RecyclerView) app.top().findViewById(R.id.discover_daily_selection_recview)).getChildCount() == 1));
        app.click(((RecyclerView) app.top().findViewById(R.id.discover_daily_selection_recview)).getChildAt(0).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity && rig.shown(R.id.rl_download)));

        buyOriginalByAlipay();
        assertTrue(app.describe(), app.runUntil(() -> app.app.getString(R.string.joopic_string_pay_failed)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(photo.buyers.isEmpty());
        com.alipay.sdk.app.PayTask.setResultForTest("9000");
        buyOriginalByAlipay();
        assertTrue(app.describe(), app.runUntil(() -> photo.buyers.contains(rig.user.userId)
                && app.top() instanceof ShareAlbumPagerActivity));

        // Bought: the original downloads, then goes to the phone's gallery.
        app.click(app.top().findViewById(R.id.rl_download));
        java.io.File original = new java.io.File(com.selvetro.joopic.manager.PhotoManager.JOOPIC_ALBUM_DIR_ORGI + photo.objectId);
        assertTrue(app.describe(), app.runUntil(() -> original.length() == photo.data.length && app.shown(R.id.save_album)));
        app.click(app.top().findViewById(R.id.save_album));
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(app.describe(), app.runUntil(() -> camera.listFiles() != null && camera.listFiles().length == 1
                && camera.listFiles()[0].length() == photo.data.length && app.top() instanceof ShareAlbumPagerActivity
                && app.app.getString(R.string.joopic_string_common_save_to_system_album_title)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        app.click(app.top().findViewById(R.id.iv_toolbar_exif_info));
        // The panel reads the downloaded photo: its size in KB.
        assertTrue(app.describe(), ((android.widget.TextView) rig.inPopup(R.id.tv_file_size)).getText().toString().endsWith("KB"));
        app.click(app.top().findViewById(R.id.portrait));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.sharealbumv2.PersonalPageActivity
                && app.visibleTexts().contains(rig.friend.nickname)));
    }
}
