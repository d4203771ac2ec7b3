/*
 * Drives SharePhotoCommentDetailsActivity through a ShareRig. Each test first seeds albums,
 * members, photos, comments and the wallet directly in the server's gallery, SNS and wallet areas.
 * It then reaches the details screen through openCommentDetails, acts on the rendered rows, and
 * checks both the views and the server records. openCommentDetails expects an album called "Lake"
 * holding one photo, so every test creates exactly that before calling it. Waits poll a condition
 * with runUntil and use describe() as the failure message. The adapter's live data list is read on
 * each poll, so row counts are checked after the app updates them.
 */
package com.selvetro.joopic.sharealbumv2;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.sharealbumv2.adapter.CommentListAdapter;
import com.selvetro.joopic.sharealbumv2.bean.CommentListBaseData;
import com.selvetro.joopic.ui.activity.MyWalletEditPasswordActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;
import standin.cloud.SnsArea;
import standin.cloud.WalletArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C6 on the comment details of a friend's photo in a shared album the user joined: the list shows
 * a friend's comment once, the user likes it; an expert's paid review shows cut, and reading all
 * of it is paid from the wallet with the payment password; a tip from the details goes unpaid.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentDetailsTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Polls until the latest toast's text equals the given string resource. It returns false if
     * runUntil gives up first.
     */
    private boolean toast(int text) {
        return rig.app.runUntil(() -> rig.app.app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The album "Lake" on the SHARE tab, its one photo, the photo's comment details with their comments. */
    private SharePhotoCommentDetailsActivity openCommentDetails() throws InterruptedException {
        AppRunner app = rig.app;
        rig.loginAndOpenShareTab();
        rig.openAlbum("Lake", 1);
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        // The photo is tapped through the second child of the album's photo list, not the first.
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity));
        // A fixed real-time pause, not a polled condition, separates the pager opening from the
        // tap on its comment-details icon.
        Thread.sleep(600);
        app.click(app.top().findViewById(R.id.iv_share_pic_comment_details));
        // The wait needs both the activity and at least one rendered comment row, so callers can
        // index child 0 at once.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharePhotoCommentDetailsActivity
                && ((RecyclerView) app.top().findViewById(R.id.lv_comment_list)).getChildCount() > 0));
        app.settle();
        return (SharePhotoCommentDetailsActivity) app.top();
    }

    /** The album's creator taps a member's comment on the member's photo and sends a reply to it. */
    @Test
    public void creatorRepliesToAMembersComment() throws InterruptedException {
        AppRunner app = rig.app;
        SnsArea sns = app.server.area(SnsArea.class);
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.friend);
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.friend, ShopRig.jpeg(Color.BLUE));
        SnsArea.Comment comment = sns.comment(rig.friend, album.id, photo.objectId, "Lovely light");

        SharePhotoCommentDetailsActivity details = openCommentDetails();
        RecyclerView list = (RecyclerView) details.findViewById(R.id.lv_comment_list);
        // Tapping a comment's row makes that comment the reply target, so the text sent next goes
        // to it as a reply.
        app.click(list.getChildAt(0).findViewById(R.id.item));
        app.type((EditText) details.findViewById(R.id.et_comment_media), "Thank you");
        app.click(details.findViewById(R.id.tv_send_comment));
        // A reply must land in the server comment's replies and render as a second row under the
        // comment.
        assertTrue(app.describe(), app.runUntil(() -> comment.replies.size() == 1 && list.getChildCount() == 2));
        assertEquals("Thank you", comment.replies.get(0).body);
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tv_body)).getText().toString().contains("Thank you"));
        // The photo still has one top-level comment, so the reply was not stored as a new comment.
        assertEquals(1, sns.commentsOf(sns.media(album.id, photo.objectId)).size());
    }

    /**
     * The photo's author replies to one of two comments, deletes the reply and then that comment:
     * the other comment stays listed.
     */
    @Test
    public void deletingAReplyAndThenItsCommentKeepsTheOtherComment() throws InterruptedException {
        AppRunner app = rig.app;
        SnsArea sns = app.server.area(SnsArea.class);
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.friend);
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        SnsArea.Comment comment = sns.comment(rig.friend, album.id, photo.objectId, "Lovely light");
        sns.comment(rig.friend, album.id, photo.objectId, "Nice colours");

        SharePhotoCommentDetailsActivity details = openCommentDetails();
        RecyclerView list = (RecyclerView) details.findViewById(R.id.lv_comment_list);
        // This is the adapter's own list, so the polling lambdas see each change the screen makes
        // to it.
        java.util.List<com.selvetro.joopic.sharealbumv2.bean.CommentListBaseData> rows =
                ((com.selvetro.joopic.sharealbumv2.adapter.CommentListAdapter) list.getAdapter()).getDatas();
        assertTrue(app.describe(), app.runUntil(() -> rows.size() == 2 && list.getChildCount() == 2));
        // The test does not fix the order of the two comments. It finds "Lovely light" in the
        // data: if row 0 holds it, at is 0, otherwise at is 1.
        int at = "Lovely light".equals(rows.get(0).getBody()) ? 0 : 1;
        app.click(list.getChildAt(at).findViewById(R.id.item));
        app.type((EditText) details.findViewById(R.id.et_comment_media), "Thank you");
        app.click(details.findViewById(R.id.tv_send_comment));
        assertTrue(app.describe(), app.runUntil(() -> comment.replies.size() == 1 && list.getChildCount() == 3));

        // The reply renders directly below its comment, so its delete icon is on row at + 1.
        app.click(list.getChildAt(at + 1).findViewById(R.id.iv_delete_comment));
        assertTrue(app.describe(), app.runUntil(() -> rows.size() == 2 && list.getChildCount() == 2));
        app.click(list.getChildAt(at).findViewById(R.id.iv_delete_comment));
        // The wait accepts any count below 2, then settles and asserts exactly 1. A second removal
        // would therefore show as 0 rows.
        assertTrue(app.describe(), app.runUntil(() -> rows.size() < 2));
        app.settle();
        assertEquals(1, rows.size());
        assertEquals("Nice colours", rows.get(0).getBody());
    }

    /** With a comment pinned above the first page of 20, pulling up lists the 21st (oldest) comment too. */
    @Test
    public void pullingUpBelowAPinnedCommentListsTheNextComment() throws InterruptedException {
        AppRunner app = rig.app;
        SnsArea sns = app.server.area(SnsArea.class);
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        // Only "Comment 21", the newest, is pinned with top set to 1. The other twenty have top
        // set to 0.
        for (int i = 1; i <= 21; i++) {
            sns.comment(rig.user, album.id, photo.objectId, "Comment " + i).top = i == 21 ? 1 : 0;
        }
        SharePhotoCommentDetailsActivity details = openCommentDetails();
        java.util.List<CommentListBaseData> rows = ((CommentListAdapter) ((RecyclerView) details.findViewById(R.id.lv_comment_list)).getAdapter()).getDatas();
        // The 21 rows are the pinned comment plus the first page of 20, which still leaves out
        // "Comment 1".
        assertTrue(app.describe(), app.runUntil(() -> rows.size() == 21));
        View pull = details.findViewById(R.id.pull_to_refresh_scrollview);
        ((PullToRefreshScrollView) pull).getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
        long t = SystemClock.uptimeMillis();
        // A synthetic upward drag: down at y 300, then 30 moves from y 280 to -300 in steps of 20,
        // then up at -300. Event times run from t + 20 to t + 600 for the moves and t + 620 for
        // the up, so they keep increasing.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= -300; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 100, -300, 0));
        assertTrue(app.describe(), app.runUntil(() -> rows.stream().anyMatch(r -> "Comment 1".equals(r.getBody()))));
    }

    @Test
    public void likeCommentPayToReadExpertReviewAndTip() throws InterruptedException {
        AppRunner app = rig.app;
        SnsArea sns = app.server.area(SnsArea.class);
        WalletArea wallet = app.server.area(WalletArea.class);
        CloudServer.User expert = app.server.addUser("13800000067", "expert67");
        sns.addExpert(expert);
        // The wallet starts at 500, and the payment password is set on the server. The app has to
        // learn the password exists before paying.
        wallet.deposit(rig.user, 500, "tip");
        wallet.setPassword(rig.user, "123456");
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.user);
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.friend, ShopRig.jpeg(Color.BLUE));
        SnsArea.Comment comment = sns.comment(rig.friend, album.id, photo.objectId, "Lovely light");
        SnsArea.Comment review = sns.comment(expert, album.id, photo.objectId, "The horizon tilts; crop a little from the left");
        // The review is given a price, which makes it a paid expert review shown in its own list.
        review.price = 300;

        SharePhotoCommentDetailsActivity details = openCommentDetails();
        RecyclerView list = (RecyclerView) details.findViewById(R.id.lv_comment_list);
        // The friend's comment, once (the paid review is listed apart).
        assertEquals(app.describe(), 1, list.getAdapter().getItemCount());
        assertEquals("Lovely light", ((TextView) list.getChildAt(0).findViewById(R.id.tv_body)).getText().toString());

        app.click(list.getChildAt(0).findViewById(R.id.iv_btn_like));
        // Likes are stored under action key 1 as string user ids. getOrDefault gives an empty set
        // until the first like arrives.
        assertTrue(app.describe(), app.runUntil(() -> comment.actions.getOrDefault(1, java.util.Collections.emptySet())
                .contains(String.valueOf(rig.user.userId))
                && "1".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_like_count)).getText())));

        // The review shows cut; reading all of it costs 1.00, paid from the wallet.
        RecyclerView experts = (RecyclerView) details.findViewById(R.id.rv_experts_comment);
        assertTrue(app.describe(), app.runUntil(() -> experts.getChildCount() == 1));
        TextView content = (TextView) experts.getChildAt(0).findViewById(R.id.tv_comment_content);
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("......"));
        // Payment starts only after the app has stored the wallet-password state as 1.
        assertTrue(app.runUntil(() -> PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1));
        app.click(experts.getChildAt(0).findViewById(R.id.tv_display_all));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof PayForRequestCommentActivity));
        app.click(app.top().findViewById(R.id.ll_wallet_pay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof MyWalletEditPasswordActivity));
        // No button is tapped after typing. The six digits alone are expected to finish the
        // payment and return to the details screen.
        app.type((EditText) app.top().findViewById(R.id.ed_password), "123456");
        assertTrue(app.describe(), app.runUntil(() -> app.top() == details && review.viewers.contains(rig.user.userId)));
        // The balance drops from 500 to 400, so 100 is taken from the wallet.
        assertEquals(400, wallet.walletOf(rig.user).balance);
        // Once paid, the expert row shows the review's full body instead of the cut text.
        assertTrue(app.describe(), app.runUntil(() -> review.body.contentEquals(
                ((TextView) experts.getChildAt(0).findViewById(R.id.tv_comment_content)).getText())));

        // A tip for the photo's author from the details: Alipay answers unpaid, no tip is kept.
        app.click(details.findViewById(R.id.tv_btn_tip));
        // The right button of the tip dialog leads on to the payment screen.
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.PaymentActivity));
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
        // This test sets no PayTask result and expects the pay-failed toast. No tip may then be
        // recorded on the server.
        assertTrue(app.describe(), toast(R.string.joopic_string_pay_failed));
        assertTrue(sns.tips().isEmpty());
    }
}
