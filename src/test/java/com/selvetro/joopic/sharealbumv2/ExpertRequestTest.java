/*
 * A single test runs the expert-review request from Discover: contest album, photo pager, request
 * dialog, expert list, and then two payment attempts through the pay helper. The first attempt
 * runs with no PayTask result set. It must stay on SelectExpertActivity with the pay-failed toast,
 * and the expert must receive no request. The second attempt sets "9000" first and must return to
 * the pager with one request stored for the photo. The PayTask result is static state, so tearDown
 * resets it to null before closing the rig.
 */
package com.selvetro.joopic.sharealbumv2;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.GalleryArea;
import standin.cloud.SnsArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C7: a photo of a contest opened from Discover; the user asks an expert for a review at 10 yuan
 * and pays with Alipay. Unpaid, no request reaches the expert; paid, the expert has it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertRequestTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        // Clears the static Alipay result so this test's "9000" does not carry into other tests.
        PayTask.setResultForTest(null);
        rig.close();
    }

    /** On the expert list: confirm, "go pay", Alipay, pay. */
    private void pay() {
        // Assumes SelectExpertActivity is on top with an expert chosen. The helper does not wait
        // for the payment's outcome; the caller checks it.
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.tv_title_right));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof PayForRequestCommentActivity));
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
    }

    @Test
    public void reviewRequestReachesTheExpertOnlyWhenPaid() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Autumn prize", 2002, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        SnsArea sns = rig.app.server.area(SnsArea.class);
        // Making the friend an expert is what puts the friend's nickname on the expert list below.
        sns.addExpert(rig.friend);
        rig.login();
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.ll_main_mall));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.recyclerview_reward_collections)
                && ((RecyclerView) app.top().findViewById(R.id.recyclerview_reward_collections)).getChildCount() > 0));
        app.click(((RecyclerView) app.top().findViewById(R.id.recyclerview_reward_collections)).getChildAt(0));
        // The album has one photo, but the pager opens from the second of the list's two children.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumActivity
                && ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 2));
        app.click(((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildAt(1).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity));

        // Ask for a review; one review starts at 10 yuan. Pick the expert.
        app.click(app.top().findViewById(R.id.iv_toolbar_request_comment));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SelectExpertActivity
                && app.visibleTexts().contains(rig.friend.nickname)));
        RecyclerView experts = (RecyclerView) app.top().findViewById(R.id.rc_select_expert);
        app.click(experts.getChildAt(0).findViewById(R.id.ll_select));

        // Alipay answers unpaid: back on the expert list, nothing sent to the expert.
        pay();
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SelectExpertActivity
                && app.app.getString(R.string.joopic_string_pay_failed).equals(ShadowToast.getTextOfLatestToast())));
        // The failed payment sends nothing to the expert.
        assertTrue(sns.requestsTo(rig.friend).isEmpty());

        // Paid: the list closes, the expert has the request for this photo at 10 yuan.
        PayTask.setResultForTest("9000");
        pay();
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity
                && !sns.requestsTo(rig.friend).isEmpty()));
        List<SnsArea.CommentRequest> requests = sns.requestsTo(rig.friend);
        assertEquals(1, requests.size());
        assertEquals(rig.user.userId, requests.get(0).requestUserId);
        assertEquals(album.id, requests.get(0).galleryId);
        assertEquals(String.valueOf(photo.objectId), requests.get(0).objectId);
        // The request is priced at 1000 for 10 yuan, so prices are kept in hundredths.
        assertEquals(1000, requests.get(0).price);
        assertEquals(0, requests.get(0).requestStatus);
    }
}
