package com.selvetro.joopic;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.selvetro.joopic.sharealbumv2.PayForRequestCommentActivity;
import com.selvetro.joopic.sharealbumv2.SelectExpertActivity;
import com.selvetro.joopic.sharealbumv2.SharePhotoCommentDetailsActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;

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
 * C5: a photo of a shared album opened from the album; the owner marks it as selected and sets
 * the price of its original. C6: a member comments on a photo and reads it in the details.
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
    public void openPhotoMarkSelectedAndSetPrice() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShareAlbumViewTest.jpeg(Color.BLUE));
        openPhoto("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.iv_toolbar_more));
        app.click(ShareRig.dialog().findViewById(R.id.btn_set_as_selected));
        assertTrue(app.describe(), app.runUntil(() -> photo.selected == 1));

        // A price for downloading the original: the paid option, 12.5.
        app.click(app.top().findViewById(R.id.iv_toolbar_more));
        app.click(ShareRig.dialog().findViewById(R.id.btn_set_photo_price));
        android.app.Dialog price = ShareRig.dialog();
        app.click(price.findViewById(R.id.iv_eidt_reward));
        app.type((android.widget.EditText) price.findViewById(R.id.tv_edit_text), "12.5");
        app.click(price.findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> photo.price == 1250));
        assertEquals(2001, photo.originDownloadOption);
    }

    @Test
    public void commentOnPhotoAndReadItInDetails() throws InterruptedException {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.user);
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.friend, ShareAlbumViewTest.jpeg(Color.BLUE));
        SnsArea sns = rig.app.server.area(SnsArea.class);
        openPhoto("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.iv_share_pic_comment));
        android.app.Dialog comment = ShareRig.dialog();
        app.type((android.widget.EditText) comment.findViewById(R.id.et_comment), "Lovely light");
        // Typing takes the user longer than the half second in which the pager ignores a second tap.
        Thread.sleep(600);
        app.click(comment.findViewById(R.id.btn_send));
        assertTrue(app.describe(), app.runUntil(() -> sns.media(album.id, photo.objectId) != null
                && sns.commentsOf(sns.media(album.id, photo.objectId)).size() == 1));
        assertEquals("Lovely light", sns.commentsOf(sns.media(album.id, photo.objectId)).get(0).body);

        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_comment_details));
        // The comment list (below the photo, where the user scrolls to) shows the comment.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharePhotoCommentDetailsActivity
                && showsComment((RecyclerView) app.top().findViewById(R.id.lv_comment_list), "Lovely light")));
    }

    /**
     * C7: asking experts for a paid review of a photo opened from Discover; Alipay answers unpaid,
     * so the payment screen stays and no review is ordered.
     */
    @Test
    public void askExpertForReviewUnpaid() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Autumn prize", 2002, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShareAlbumViewTest.jpeg(Color.BLUE));
        SnsArea sns = rig.app.server.area(SnsArea.class);
        sns.addExpert(rig.friend);
        rig.login();
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.ll_main_mall));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.recyclerview_reward_collections)
                && ((RecyclerView) app.top().findViewById(R.id.recyclerview_reward_collections)).getChildCount() > 0));
        RecyclerView rewards = (RecyclerView) app.top().findViewById(R.id.recyclerview_reward_collections);
        app.click(rewards.getChildAt(0));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.ShareAlbumActivity
                && ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 2));
        app.click(((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildAt(1).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity));

        app.click(app.top().findViewById(R.id.iv_toolbar_request_comment));
        // The price for one review starts at 10.
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SelectExpertActivity
                && app.visibleTexts().contains(rig.friend.nickname)));
        RecyclerView experts = (RecyclerView) app.top().findViewById(R.id.rc_select_expert);
        app.click(experts.getChildAt(0).findViewById(R.id.ll_select));
        app.click(app.top().findViewById(R.id.tv_title_right));
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof PayForRequestCommentActivity));
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
        // Unpaid: the payment screen closes with a failure, the experts stay selected for another try.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SelectExpertActivity));
        assertEquals(app.app.getString(R.string.joopic_string_pay_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(sns.media(album.id, photo.objectId) == null || sns.commentsOf(sns.media(album.id, photo.objectId)).isEmpty());
    }
}
