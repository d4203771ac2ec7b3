package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import com.selvetro.joopic.SystemGallery;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.selvetro.joopic.sharealbumv2.CampaignDetailActivity;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.DailySelectionActivity;
import com.selvetro.joopic.ui.activity.DiscoverPhotoContestsActivity;
import com.selvetro.joopic.ui.activity.DiscoverSelectPicActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareToSocialActivity;
import com.selvetro.joopic.ui.bean.AlbumBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;
import standin.cloud.MallArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Discover tab's lists: the daily selection shows the photos picked in public albums, with
 * their rating's stars and the tips paid on them, and
 * lets the user contribute one of their own (D2), which the ALBUM tab's Published album then
 * lists; the photo contests list opens a contest as a
 * shared album, whose header leads to the campaign's detail page (D3, C11) and which lists photos
 * added since after a pull-down and when opened again (D3), as does a reward
 * collection's (C11); reward collections are listed by personal and business tab (D3); the hot
 * selling row lists the mall's goods (D1).
 */
@RunWith(AppTestRunner.class)
public class DiscoverTest {

    private ShopRig rig;
    private GalleryArea galleries;
    private CloudServer.User organiser;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
        galleries = rig.app.server.area(GalleryArea.class);
        organiser = rig.app.server.addUser("13800000002", "secret34");
    }

    @After
    public void tearDown() {
        com.alipay.sdk.app.PayTask.setResultForTest(null);
        rig.close();
    }

    private void openDiscover() {
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_mall));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.hot_selling_sub_title)));
    }

    @Test
    public void dailySelectionListsPicksAndTakesAContribution() throws Exception {
        File shot = SystemGallery.install().shoot("IMG_0001.jpg", Color.RED);
        GalleryArea.Gallery lake = galleries.createGallery(organiser, "Lake", 2000, "");
        GalleryArea.Photo pick = galleries.addPhoto(lake, organiser, ShopRig.jpeg(Color.BLUE));
        pick.selected = 1;
        pick.rank = 7;
        openDiscover();
        // The Discover row's tile has room for its tip beside its stars.
        RecyclerView row = (RecyclerView) rig.app.top().findViewById(R.id.recyclerview_daily_selection);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> row.getChildCount() == 1 && row.getChildAt(0).findViewById(R.id.item_text).getHeight() > 0));

        rig.open(R.id.daily_selection_sub_title, DailySelectionActivity.class);
        RecyclerView picks = (RecyclerView) rig.app.top().findViewById(R.id.discover_daily_selection_recview);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> picks.getChildCount() == 1));
        // A pick is on the server: no progress over its picture; rated 7 of 10, its fourth star is half.
        assertFalse(picks.getChildAt(0).findViewById(R.id.progress).isShown());
        assertEquals(R.drawable.start_half_gold, org.robolectric.Shadows.shadowOf(((android.widget.ImageView)
                picks.getChildAt(0).findViewById(R.id.item_start4)).getDrawable()).getCreatedFromResId());

        // A tip paid on its page shows on its tile (in fen) when the list is opened again.
        rig.app.click(picks.getChildAt(0).findViewById(R.id.root));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.iv_share_pic_play_reward)));
        Thread.sleep(600);
        rig.app.click(rig.app.top().findViewById(R.id.iv_share_pic_play_reward));
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof com.selvetro.joopic.ui.activity.PaymentActivity));
        rig.app.click(rig.app.top().findViewById(R.id.ll_alipay));
        com.alipay.sdk.app.PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.btn_confirm_payment));
        standin.cloud.SnsArea sns = rig.app.server.area(standin.cloud.SnsArea.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> sns.tips().size() == 1
                && rig.app.top() instanceof com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity));
        rig.app.back();
        rig.app.back();
        rig.open(R.id.daily_selection_sub_title, DailySelectionActivity.class);
        RecyclerView again = (RecyclerView) rig.app.top().findViewById(R.id.discover_daily_selection_recview);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> again.getChildCount() == 1 && String.valueOf(sns.tips().get(0).money)
                .contentEquals(((android.widget.TextView) again.getChildAt(0).findViewById(R.id.tv_tip)).getText())));

        contribute();
        assertEquals("file://" + shot.getAbsolutePath(), rig.app.top().getIntent().getStringExtra("photo_Ori"));
        GalleryArea.Gallery posts = galleries.publishedPhotos(rig.user);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> posts.photos.size() == 1 && posts.photos.get(0).publishId != 0));
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(shot.toPath()), posts.photos.get(0).data);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains(rig.app.app.getString(R.string.joopic_string_copy_url))));
    }

    /**
     * From the daily selection, "contribute": the photo comes from the phone's album; published on
     * Wi-Fi, it goes up under its file's tag and gets its page, whose link the share list offers.
     */
    private void contribute() {
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        Dialog from = AppRunner.dialog();
        assertNotNull(rig.app.describe(), from);
        rig.app.click(from.findViewById(R.id.btn_2));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof DiscoverSelectPicActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_pictures)).getChildCount() == 1));
        RecyclerView pictures = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        rig.app.click(pictures.getChildAt(0).findViewById(R.id.total_photo_item));
        rig.open(R.id.tv_title_right, ShareToSocialActivity.class);
        rig.app.network(true);
        rig.app.click(rig.app.top().findViewById(R.id.publish_btn));
    }

    /**
     * The ALBUM tab's Published album lists the user's photo posts: empty at first, after a pull-down
     * one posted from another phone, without the empty notice; then the one just contributed
     * (counted on its row without a restart, not shown as an upload); a post opens.
     */
    @Test
    public void publishedAlbumListsThePosts() throws Exception {
        SystemGallery.install().shoot("IMG_0001.jpg", Color.RED);
        // Discover shows its daily selection once it has a pick.
        galleries.addPhoto(galleries.createGallery(organiser, "Lake", 2000, ""), organiser, ShopRig.jpeg(Color.BLUE)).selected = 1;
        rig.launchAndLogin();
        openPublished("0", 0);
        assertTrue(rig.app.describe(), rig.shown(R.id.ll_empty_album));
        GalleryArea.Gallery posts = galleries.publishedPhotos(rig.user);
        galleries.addPhoto(posts, rig.user, ShopRig.jpeg(Color.BLUE)).publishId = 1;
        View list = rig.app.top().findViewById(R.id.view_BGARefreshLayout);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> ((RecyclerView) rig.app.top().findViewById(R.id.recycler_share)).getChildCount() == 1));
        assertFalse(rig.app.describe(), rig.shown(R.id.ll_empty_album));
        // Its picture fills its cell.
        View cell = ((RecyclerView) rig.app.top().findViewById(R.id.recycler_share)).getChildAt(0);
        assertEquals(cell.getHeight(), cell.findViewById(R.id.iv_picture).getHeight());

        rig.app.back();
        android.os.SystemClock.sleep(500);
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_mall));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.hot_selling_sub_title)));
        rig.open(R.id.daily_selection_sub_title, DailySelectionActivity.class);
        contribute();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> posts.photos.size() == 2 && posts.photos.get(1).publishId != 0));

        // Back to the ALBUM tab, no restart: the Published row counts the post.
        for (int i = 0; i < 5 && !(rig.app.top() instanceof com.selvetro.joopic.MainActivity); i++) {
            rig.app.back();
        }
        openPublished("2", 2);
        RecyclerView cells = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        // A post is on the server: no upload progress on it.
        assertFalse(cells.getChildAt(0).findViewById(R.id.progress).isShown());

        // A post opens.
        rig.app.click(cells.getChildAt(0).findViewById(R.id.root));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity));
    }

    /** The ALBUM tab's Published row, once it reads count, opened until its grid holds cells. */
    private void openPublished(String count, int cells) {
        // MainActivity.setCurrentTab takes no tab tap within half a second of the last one.
        android.os.SystemClock.sleep(500);
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_album));
        android.widget.ListView albums = (android.widget.ListView) rig.app.top().findViewById(R.id.drag_list);
        int published = 4;
        assertEquals(AlbumBean.ALBUM_PUBLISH, ((AlbumBean) albums.getAdapter().getItem(published)).getAlbumType());
        albums.setSelection(published);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> albums.isShown() && count.contentEquals(((android.widget.TextView)
                albums.getChildAt(published - albums.getFirstVisiblePosition()).findViewById(R.id.count)).getText())));
        albums.performItemClick(albums.getChildAt(published - albums.getFirstVisiblePosition()), published, 0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.recycler_share)
                && ((RecyclerView) rig.app.top().findViewById(R.id.recycler_share)).getChildCount() == cells));
    }

    @Test
    public void contestOpensAsAnAlbumWithItsCampaignDetails() {
        GalleryArea.Gallery contest = galleries.createGallery(organiser, "Harbour lights contest", 2004, "");
        contest.briefDesc = "Night photos of the harbour";
        galleries.addPhoto(contest, organiser, ShopRig.jpeg(Color.BLUE));
        openContest("Harbour lights contest");

        rig.open(R.id.tv_album_detail, CampaignDetailActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Harbour lights contest")
                && rig.app.visibleTexts().contains("Night photos of the harbour")));
    }

    /** Discover › photo contests › the contest of that name, opened as a shared album. */
    private void openContest(String name) {
        openDiscover();
        rig.open(R.id.photo_contests_sub_title, DiscoverPhotoContestsActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains(name)));
        RecyclerView contests = (RecyclerView) rig.app.top().findViewById(R.id.recycler_view);
        rig.app.click(contests.getChildAt(0).findViewById(R.id.pic));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumActivity
                && rig.shown(R.id.tv_album_detail)));
        // The header, then the contest's one photo.
        RecyclerView grid = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> grid.getAdapter().getItemCount() == 2));
    }

    /** D3: a contest opened from Discover lists a photo added since, after a pull-down and when opened again. */
    @Test
    public void contestShowsNewPhotosOnPullDownAndReopening() {
        GalleryArea.Gallery contest = galleries.createGallery(organiser, "Harbour lights contest", 2004, "");
        galleries.addPhoto(contest, organiser, ShopRig.jpeg(Color.BLUE));
        openContest("Harbour lights contest");
        galleries.addPhoto(contest, organiser, ShopRig.jpeg(Color.GREEN));
        View layout = rig.app.top().findViewById(R.id.view_BGARefreshLayout);
        int[] at = new int[2];
        layout.getLocationOnScreen(at);
        float x = at[0] + layout.getWidth() / 2f, y = at[1] + 20;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 600, 0));
        RecyclerView grid = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> grid.getAdapter().getItemCount() == 3));

        rig.app.back();
        galleries.addPhoto(contest, organiser, ShopRig.jpeg(Color.RED));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof DiscoverPhotoContestsActivity));
        RecyclerView contests = (RecyclerView) rig.app.top().findViewById(R.id.recycler_view);
        rig.app.click(contests.getChildAt(0).findViewById(R.id.pic));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.recycler_share)).getAdapter().getItemCount() == 4));
    }

    /** D3: taking part in an open contest: "Agree" once the agreement box is ticked, then a photo from the phone goes in. */
    @Test
    public void enterAnOpenContestThroughTheAgreementBox() throws Exception {
        SystemGallery.install().shoot("IMG_0001.jpg", Color.RED);
        GalleryArea.Gallery contest = galleries.createGallery(organiser, "Harbour lights contest", 2004, "");
        contest.startedAtMs = System.currentTimeMillis() - 86_400_000L;
        contest.endedAtMs = System.currentTimeMillis() + 86_400_000L;
        galleries.addPhoto(contest, organiser, ShopRig.jpeg(Color.BLUE));
        openContest("Harbour lights contest");

        rig.app.click(rig.app.top().findViewById(R.id.iv_import_bottom));
        Dialog agreement = AppRunner.dialog();
        assertNotNull(rig.app.describe(), agreement);
        rig.app.click(agreement.findViewById(R.id.iv_select));
        rig.app.click(agreement.findViewById(R.id.tv_right_button));
        rig.app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof AlbumImportActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_pictures)).getChildCount() > 0));
        RecyclerView pictures = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        rig.app.click(pictures.getChildAt(0).findViewById(R.id.total_photo_item));
        android.widget.PopupWindow bar = org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow();
        rig.app.click(bar.getContentView().findViewById(R.id.tv_upload_pic));
        rig.app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> contest.photos.size() == 2
                && contest.photos.get(1).userId == rig.user.userId));
    }

    /**
     * C11: a reward collection's details from Discover: price per photo and count on screen, the
     * co-organiser listed apart from the owner, the banner fetched through the host setting.
     */
    @Test
    public void rewardCollectionDetailsShowPriceCountAdminsAndBanner() {
        GalleryArea.Gallery reward = galleries.createGallery(organiser, "Brand shoot", 2002, "");
        reward.totalExpenses = 14000;
        reward.albumExpenses = 5000;
        reward.collectCount = 7;
        reward.bannerObjectId = 9001;
        galleries.images.put(9001L, ShopRig.jpeg(Color.GREEN));
        CloudServer.User helper = rig.app.server.addUser("13800000003", "secret56");
        galleries.addMember(reward, helper);
        reward.members.get(helper.userId).memberType = 1;
        galleries.addPhoto(reward, organiser, ShopRig.jpeg(Color.BLUE));
        // on Wi-Fi: the banner waits for it unless mobile data is allowed
        rig.app.network(true);
        openDiscover();
        RecyclerView rewards = (RecyclerView) rig.app.top().findViewById(R.id.recyclerview_reward_collections);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rewards.getChildCount() == 1));
        rig.app.click(rewards.getChildAt(0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumActivity && rig.shown(R.id.tv_album_detail)));

        // the banner the header saved is gone again: the details fetch it and show it in place of the spinner
        File banner = new File(com.selvetro.joopic.manager.PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + 9001);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> banner.length() == galleries.images.get(9001L).length) && banner.delete());
        rig.open(R.id.tv_album_detail, CampaignDetailActivity.class);
        String price = String.format(rig.app.app.getString(R.string.joopic_string_personal_collection_photo_price), 12.86);
        String count = String.format(rig.app.app.getString(R.string.joopic_string_personal_collection_photo_count), 7);
        RecyclerView admins = (RecyclerView) rig.app.top().findViewById(R.id.rv_album_member);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().containsAll(java.util.Arrays.asList(price, count))
                && admins.isShown() && admins.getChildCount() == 1));
        assertEquals(helper.nickname, ((android.widget.TextView) admins.getChildAt(0).findViewById(R.id.tv_member_name)).getText().toString());
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> banner.length() == galleries.images.get(9001L).length
                && ((android.widget.ImageView) rig.app.top().findViewById(R.id.iv_banner)).getDrawable() != null
                && !rig.shown(R.id.iv_rotate)));
        // the co-organiser's page, from their icon
        rig.app.click(admins.getChildAt(0).findViewById(R.id.iv_icon));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof com.selvetro.joopic.sharealbumv2.PersonalPageActivity));
    }

    /** D1: Discover's hot selling lists the mall's goods; a tap opens the goods' detail. */
    @Test
    public void hotSellingListsTheMallsGoods() {
        rig.mall.addGoods(1, "Accessories", "101", "Lens cap", 30, 10);
        openDiscover();
        RecyclerView hot = (RecyclerView) rig.app.top().findViewById(R.id.recyclerview_hot_selling);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> hot.getChildCount() == 1));
        assertEquals("¥30.00", ((android.widget.TextView) hot.getChildAt(0).findViewById(R.id.item_price)).getText().toString());
        rig.app.click(hot.getChildAt(0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof com.selvetro.joopic.ui.activity.GoodsDetailActivity
                && "Lens cap".equals(rig.text(R.id.tv_goods_name))));
    }

    /** D1: a price under one yuan keeps its leading zero; a pull-down shows the goods now on sale. */
    @Test
    public void hotSellingShowsSmallPricesAndTheRefreshedGoods() {
        rig.mall.addGoods(1, "Accessories", "101", "Lens cloth", 0.5, 10);
        MallArea.Goods strap = rig.mall.addGoods(1, "Accessories", "102", "Strap", 12, 10);
        openDiscover();
        RecyclerView hot = (RecyclerView) rig.app.top().findViewById(R.id.recyclerview_hot_selling);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> hot.getChildCount() == 2));
        assertEquals("¥0.50", ((android.widget.TextView) hot.getChildAt(0).findViewById(R.id.item_price)).getText().toString());
        strap.stock = 0;
        rig.mall.addGoods(1, "Accessories", "103", "Hood", 20, 10);
        View layout = hot;
        while (layout.getId() != R.id.srl_swipe_container) layout = (View) layout.getParent();
        int[] at = new int[2];
        layout.getLocationOnScreen(at);
        float x = at[0] + layout.getWidth() / 2f, y = at[1] + 20;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 600, 0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> hot.getChildCount() == 2 && "Hood".equals(
                ((android.widget.TextView) hot.getChildAt(1).findViewById(R.id.item_name)).getText().toString())));
    }

    /** The reward collections page lists the personal ones, and the business ones on their tab. */
    @Test
    public void rewardCollectionsByPersonalAndBusinessTab() {
        galleries.createGallery(organiser, "Family reunion", 2003, "");
        galleries.createGallery(organiser, "Brand shoot", 2002, "");
        openDiscover();

        rig.open(R.id.reward_collections_sub_title, DiscoverPhotoContestsActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Family reunion")));
        assertTrue(rig.app.describe(), !rig.app.visibleTexts().contains("Brand shoot"));
        rig.app.click(rig.app.top().findViewById(R.id.btn_business));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("Brand shoot")
                && !rig.app.visibleTexts().contains("Family reunion")));
    }
}
