package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvetro.joopic.sharealbumv2.ShareAlbumMainFragmentV2;
import com.selvetro.joopic.sharealbumv2.createsharealbum.CreateShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.function.IntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shared albums (SHARE tab): the home lists the albums the stand-in holds for the user (C1), and a
 * face-to-face album is created through the type list and the 4-digit code page (C2), and the
 * Discover feed lists a reward collection that opens as a shared album (D1, C4 from Discover).
 */
@RunWith(AppTestRunner.class)
public class ShareAlbumTest {

    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret12";

    private AppRunner app;
    private CloudServer.User user;
    private GalleryArea galleries;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        user = app.server.addUser(PHONE, PASSWORD);
        galleries = app.server.area(GalleryArea.class);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Signs in through the welcome and login screens as AppRunner.loginThroughApp does, but returns
     * as soon as the main screen is up (the main screen's periodic sync check keeps settle() busy).
     */
    private void login() {
        app.launchFromLauncher();
        app.runUntil(() -> app.top() != null && app.top().findViewById(R.id.login) != null
                && app.top().findViewById(R.id.login).isShown());
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> app.top().findViewById(R.id.tv_login) != null && app.top().findViewById(R.id.tv_login).isShown());
        EditText id = (EditText) app.top().findViewById(R.id.ed_phone_number);
        if ((id.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            // The form's switch to signing in with a phone number.
            app.click(app.top().findViewById(R.id.ll_login_type));
            app.runUntil(() -> (((EditText) app.top().findViewById(R.id.ed_phone_number)).getInputType()
                    & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), PHONE);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), PASSWORD);
        app.click(app.top().findViewById(R.id.tv_login));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof MainActivity));
    }

    private boolean shows(String text) {
        return app.runUntil(() -> app.visibleTexts().contains(text));
    }

    private void loginAndOpenShareTab() {
        login();
        app.click(app.top().findViewById(R.id.ll_main_share));
        app.runUntil(() -> app.visibleFragments().stream()
                .anyMatch(f -> f instanceof ShareAlbumStartPage || f instanceof ShareAlbumMainFragmentV2));
    }

    @Test
    public void homeListsTheAlbumsOfTheUser() {
        galleries.createGallery(user, "Trip to the lake", 2000, "");

        loginAndOpenShareTab();

        assertTrue(app.describe(), shows("Trip to the lake"));
        assertTrue(app.describe(), app.visibleFragments().stream().anyMatch(f -> f instanceof ShareAlbumMainFragmentV2));

        // The category tab the user taps ("Taking part") is filled in a colour of its own.
        RecyclerView tabs = (RecyclerView) app.top().findViewById(R.id.rv_tab);
        IntFunction<Integer> colour = i -> ((GradientDrawable) tabs.getChildAt(i).findViewById(R.id.tv_title).getBackground().getCurrent()).getColor().getDefaultColor();
        app.click(tabs.getChildAt(1).findViewById(R.id.tv_title));
        assertTrue(app.describe(), app.runUntil(() -> colour.apply(1).intValue() != colour.apply(0) && colour.apply(0).equals(colour.apply(2))));
    }

    /** From the SHARE tab, opens the create screen and picks the album type at position. */
    private void createAlbumOfType(int position) {
        loginAndOpenShareTab();
        // The start page's "create" (the home's "+" when albums are already stored on the phone).
        View create = app.top().findViewById(R.id.tv_create_f2f);
        app.click(create != null && create.isShown() ? create : app.top().findViewById(R.id.titlebar_leftarrow));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof CreateShareAlbumActivity
                && ((ListView) app.top().findViewById(R.id.lv_types)).getChildCount() > position));
        ListView types = (ListView) app.top().findViewById(R.id.lv_types);
        types.performItemClick(types.getChildAt(position), position, position);
    }

    @Test
    public void createFaceToFaceAlbumWithCode() {
        // The first type: photos shared among friends (2000), made face to face.
        createAlbumOfType(0);
        assertTrue(app.describe(), app.runUntil(() -> app.visibleFragments().stream().anyMatch(f -> f instanceof ShareAlbumPwd)));

        app.type((EditText) app.top().findViewById(R.id.ed_digit1), "4321");
        View enter = app.top().findViewById(R.id.tv_create_f2f);
        assertTrue(app.describe(), app.runUntil(enter::isEnabled));
        app.click(enter);
        // The album the friends entered the code for exists now, created by the first of them.
        assertTrue(app.describe(), app.runUntil(() -> !galleries.galleriesOf(user.userId).isEmpty()));
        List<GalleryArea.Gallery> mine = galleries.galleriesOf(user.userId);
        assertEquals(1, mine.size());
        assertEquals(user.userId, mine.get(0).creatorId);
    }

    /**
     * C2: a reward collection (2002) takes its campaign step (time window, count, price) before it is
     * created; the total arrives as shown.
     */
    @Test
    public void createRewardCollectionWithItsCampaignWindow() throws Exception {
        com.selvetro.joopic.SystemGallery.install().shoot("IMG_0001.jpg", android.graphics.Color.RED);
        // The fourth type: a business's reward collection (2002); its agreement, a name, a cover from the phone.
        createAlbumOfType(3);
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.tv_agree)));
        app.click(app.top().findViewById(R.id.tv_agree));
        app.type((EditText) app.top().findViewById(R.id.et_name), "Autumn prize");
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.iv_upload_cover)));
        app.click(app.top().findViewById(R.id.iv_upload_cover));
        app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.rv_pictures)
                && ((android.support.v7.widget.RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildCount() > 0));
        app.click(((android.support.v7.widget.RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildAt(0).findViewById(R.id.total_photo_item));
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.tv_save)));
        app.click(app.top().findViewById(R.id.tv_save));
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.iv_upload_cover)));
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.tv_skip)));
        app.click(app.top().findViewById(R.id.tv_skip));

        // The campaign step: the first days the pickers offer, 20 photos to collect.
        assertTrue(app.describe(), app.runUntil(() -> app.visibleFragments().stream()
                .anyMatch(f -> f instanceof com.selvetro.joopic.sharealbumv2.createsharealbum.CollectionSetFragment)));
        app.click(app.top().findViewById(R.id.rl_start_time));
        app.click(AppRunner.dialog().findViewById(R.id.tv_ok));
        app.click(app.top().findViewById(R.id.rl_end_time));
        app.click(AppRunner.dialog().findViewById(R.id.tv_ok));
        app.click(app.top().findViewById(R.id.rl_collection_count));
        app.type((EditText) AppRunner.dialog().findViewById(R.id.et_input), "20");
        app.click(AppRunner.dialog().findViewById(R.id.tv_title_right));
        app.click(app.top().findViewById(R.id.rl_price));
        app.type((EditText) AppRunner.dialog().findViewById(R.id.et_input), "2.25");
        app.click(AppRunner.dialog().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.visibleTexts().contains("47.25"));   // 45.00 and the 5% fee
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> !galleries.galleriesOf(user.userId).isEmpty()));
        GalleryArea.Gallery album = galleries.galleriesOf(user.userId).get(0);
        assertEquals(2002, album.type);
        assertEquals(20, album.collectCount);
        assertEquals(47.25, album.totalExpenses, 0.001);
        assertTrue(album.startedAtMs > System.currentTimeMillis() && album.endedAtMs > album.startedAtMs);
        // The finished step: "got it" closes the create screen.
        assertTrue(app.describe(), app.runUntil(() -> app.shown(R.id.tv_got_it)));
        app.click(app.top().findViewById(R.id.tv_got_it));
        assertTrue(app.describe(), app.runUntil(() -> !(app.top() instanceof CreateShareAlbumActivity)));
    }

    @Test
    public void discoverListsRewardCollectionAndOpensIt() {
        CloudServer.User organiser = app.server.addUser("13800000002", "secret34");
        galleries.createGallery(organiser, "Autumn prize", 2002, "");

        login();
        app.click(app.top().findViewById(R.id.ll_main_mall));
        assertTrue(app.describe(), shows("Autumn prize"));

        android.support.v7.widget.RecyclerView rewards =
                (android.support.v7.widget.RecyclerView) app.top().findViewById(R.id.recyclerview_reward_collections);
        app.click(rewards.getChildAt(0));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumActivity));
        assertTrue(app.describe(), shows("Autumn prize"));
    }
}
