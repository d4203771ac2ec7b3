/*
 * Drives a shared album's settings screen through the owner's and a member's actions, and checks
 * each result on the server-side gallery object held by ShareRig. Most tests create the album and
 * its members first, then call openSettings, which logs in, opens the album from the SHARE tab and
 * taps more. Two helpers cover a friend's permission rows and paying for ad removal by Alipay. The
 * waits check both a gallery field and the screen on top, and some tests then reopen a screen or
 * sign in as the other user to see the stored state. The Alipay result set by a test is cleared in
 * tearDown before the rig closes.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.sharealbumv2.TransferIdentifyActivity;
import com.selvetro.joopic.ui.fragment.AlbumuserPermissionListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * C8: the owner's settings of a shared album: a new name, a password and a cover picture reach the
 * server, a member gets a permission, the description, a text then a picture watermark and the
 * prices of originals are set; the ads of its web page are paid away; the owner deletes the album
 * or hands it to a member and quits; a member quits it.
 */
@RunWith(AppTestRunner.class)
public class ShareAlbumSettingsTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        // The Alipay test result goes back to null, so a success set by one test does not carry
        // into the next.
        com.alipay.sdk.app.PayTask.setResultForTest(null);
        rig.close();
    }

    private void openSettings(String album) {
        // The album must already exist on the server, before login, for the SHARE tab to list it.
        rig.loginAndOpenShareTab();
        rig.openAlbum(album, 0);
        rig.app.click(rig.app.top().findViewById(R.id.iv_more));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumConfigActivity));
    }

    @Test
    public void renameSetPasswordCoverAndDelete() throws Exception {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        // One red photo on the phone gives the cover picker something to show.
        rig.phoneGallery.shoot("IMG_0001.jpg", android.graphics.Color.RED);
        openSettings("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.rl_album_name));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumConfigNameActivity));
        app.type((EditText) app.top().findViewById(R.id.et_name), "Lake 2026");
        // The title-bar right button saves the name, and the wait below checks that it reached
        // album.name.
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> "Lake 2026".equals(album.name)));

        app.click(app.top().findViewById(R.id.rl_pwd));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumPwdActivity));
        // All six digits are typed into the first digit box.
        app.type((EditText) app.top().findViewById(R.id.ed_digit1), "246810");
        app.click(app.top().findViewById(R.id.tv_album_set_pwd));
        // Setting the password asks for confirmation, and the dialog's right button gives it.
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        // The stored password must equal the typed digits.
        assertTrue(app.describe(), app.runUntil(() -> "246810".equals(album.password)));

        // A cover: a photo from the phone, cropped, uploaded.
        app.click(app.top().findViewById(R.id.rl_cover_set));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.iv_upload_cover)));
        app.click(app.top().findViewById(R.id.iv_upload_cover));
        // The dialog's second button leads to the phone's photos in rv_pictures, the same path the
        // picture watermark takes later.
        app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        // The list must have at least one child because the first one is tapped next.
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.rv_pictures)
                && ((RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildCount() > 0));
        app.click(((RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildAt(0).findViewById(R.id.total_photo_item));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.tv_save)));
        // Saving the crop returns to the view with the upload button.
        app.click(app.top().findViewById(R.id.tv_save));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.iv_upload_cover)));
        app.click(app.top().findViewById(R.id.tv_title_right));
        // A non-zero cover id together with being back on the settings screen shows that the
        // upload finished.
        assertTrue(app.describe(), app.runUntil(() -> album.coverObjectId != 0 && app.top() instanceof ShareAlbumConfigActivity));
        // The uploaded cover bytes stored on the server must not be empty.
        assertTrue(rig.galleries.images.get(album.coverObjectId).length > 0);

        app.click(app.top().findViewById(R.id.tv_delete_album));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        // Deletion must remove the gallery from the server and also take the app off the settings
        // screen.
        assertTrue(app.describe(), app.runUntil(() -> rig.galleries.gallery(album.id) == null
                && !(app.top() instanceof ShareAlbumConfigActivity)));
    }

    /** The switch for downloading originals, turned off, shows off when the settings open again. */
    @Test
    public void originalDownloadSwitchStaysOff() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        openSettings("Lake");
        AppRunner app = rig.app;
        // Here the switch itself is tapped, not its row.
        app.click(app.top().findViewById(R.id.sw_ori_download));
        // A value of 0 in downloadOriginEnabled is what this test takes as off.
        assertTrue(app.describe(), app.runUntil(() -> album.downloadOriginEnabled == 0));
        app.back();
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumActivity));
        app.click(app.top().findViewById(R.id.iv_more));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumConfigActivity));
        // The rebuilt screen must read the switch as off.
        assertFalse(((android.widget.Switch) app.top().findViewById(R.id.sw_ori_download)).isChecked());
    }

    /** A member taps "submit again" on an album turned down; the server refuses, and the waiting box goes. */
    @Test
    public void refusedRecommitEndsTheWait() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Party", 2000, "");
        rig.galleries.addMember(album, rig.user);
        // The state is set before the settings open, so the screen shows the re-commit button when
        // it loads.
        album.state = -1;
        openSettings("Party");
        rig.app.click(rig.app.top().findViewById(R.id.tv_re_commit));
        // The waiting dialog must be gone after the server refuses.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> AppRunner.dialog() == null));
        // The re-commit button stays shown so the member can try again.
        assertTrue(rig.shown(R.id.tv_re_commit));
    }

    /** In the album's settings, "permissions", then the friend: returns the rows of the friend's permissions. */
    private RecyclerView openFriendsPermissions(GalleryArea.Gallery album) {
        // The friend is added as a member here, so callers create only the album.
        rig.galleries.addMember(album, rig.friend);
        openSettings(album.name);
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.rl_permission_cogfig));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumUserListActivity
                && app.visibleTexts().contains(rig.friend.nickname)));
        RecyclerView members = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        for (int i = 0; i < members.getChildCount(); i++) {
            TextView name = (TextView) members.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a tv_name are skipped, and only the first row whose name matches is
            // clicked.
            if (name != null && rig.friend.nickname.contentEquals(name.getText())) {
                app.click(members.getChildAt(i));
                break;
            }
        }
        assertTrue(app.describe(), app.runUntil(() -> app.visibleFragments().stream()
                .anyMatch(f -> f instanceof AlbumuserPermissionListFragment)));
        // This is the same view id as the member list, but it is read after the permission
        // fragment is visible.
        return (RecyclerView) app.top().findViewById(R.id.recycler_view);
    }

    @Test
    public void ownerLetsAMemberMarkSelectedPhotos() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        // The fourth row: marking photos as selected.
        rig.app.click(openFriendsPermissions(album).getChildAt(3));
        // The friend's permissions map on the server must hold 1 under "markAsSelected".
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> album.members.get(rig.friend.userId).permissions.get("markAsSelected") == 1));
    }

    /** The friend left the album before the owner's tap: the server refuses it, and the row shows the permission unset again. */
    @Test
    public void refusedPermissionShowsUnsetAgain() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        RecyclerView permissions = openFriendsPermissions(album);
        // The friend is removed while the rig.galleries monitor is held, so the change cannot
        // interleave with code synchronized on that object.
        synchronized (rig.galleries) {
            album.members.remove(rig.friend.userId);
        }
        // The tap comes after the removal, so the server has no such member to update.
        rig.app.click(permissions.getChildAt(3));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> {
            android.graphics.drawable.Drawable check = ((android.widget.ImageView) permissions.getChildAt(3)
                    .findViewById(R.id.iv_permission_check)).getDrawable();
            // A BitmapDrawable with a null bitmap is how this test recognises an unset check.
            return ((android.graphics.drawable.BitmapDrawable) check).getBitmap() == null;
        }));
    }

    /** Turned (the screen recreated), the settings still show the album. */
    @Test
    public void settingsSurviveRecreation() {
        rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        openSettings("Lake");
        // Recreating the activity rebuilds it, and the album name must be shown again.
        rig.app.top().recreate();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumConfigActivity
                && "Lake".contentEquals(((TextView) rig.app.top().findViewById(R.id.tv_album_name)).getText())));
    }

    /** C1: a long press on the SHARE tab makes an album the default; C9: its settings then switch publishing on. */
    @Test
    public void defaultAlbumThenPublishFromSettings() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Party", 2000, "");
        rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        // Publishing is turned off on the server beforehand, so the later tap turns it on.
        album.publishEnabled = 0;
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;
        assertTrue(app.describe(), rig.shows("Party"));
        RecyclerView albums = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        for (int i = 0; i < albums.getChildCount(); i++) {
            if ("Party".contentEquals(((TextView) albums.getChildAt(i).findViewById(R.id.tv_album_name)).getText())) {
                // A long press on the Party row's picture asks to make it the default album. Only
                // rows that are laid out are scanned.
                albums.getChildAt(i).findViewById(R.id.pic).performLongClick();
            }
        }
        // Settling first lets the confirmation dialog appear before its right button is clicked.
        app.settle();
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        standin.cloud.ProfileArea profiles = standin.cloud.ProfileArea.of(app.server);
        // The profile field is compared as a Double, so an album id of 5 must be stored as 5.0.
        assertTrue(app.describe(), app.runUntil(() -> Double.valueOf(album.id).equals(profiles.profileField(rig.user, "defGalleryId"))));
        // The default album leads the list.
        assertTrue(app.describe(), app.runUntil(() -> "Party".contentEquals(((TextView) ((RecyclerView) app.top()
                .findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_album_name)).getText())));

        // Row 0 is used because the default album is now first.
        rig.openAlbum("Party", 0);
        app.click(app.top().findViewById(R.id.iv_more));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumConfigActivity));
        // The default-album switch must be on for this album.
        assertTrue(((android.widget.Switch) app.top().findViewById(R.id.sw_default_album)).isChecked());
        app.click(app.top().findViewById(R.id.sw_publish_album));
        // Tapping the publish switch must set publishEnabled to 1.
        assertTrue(app.describe(), app.runUntil(() -> album.publishEnabled == 1));
    }

    /** In the album's settings, "remove H5 ads", paid by Alipay. */
    private void removeH5AdsByAlipay() {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.rl_remove_h5_ads));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.sharealbumv2.PayForRequestCommentActivity));
        // Alipay is chosen before the payment is confirmed, and the result depends on what PayTask
        // was set to return.
        app.click(app.top().findViewById(R.id.ll_alipay));
        app.click(app.top().findViewById(R.id.btn_confirm_payment));
    }

    /**
     * C8: the album's H5 page without ads: unpaid, the ads stay; paid, the album records it, and a
     * member who signs in on this phone sees them removed once the sync brings the album.
     */
    @Test
    public void removeH5AdsUnpaidThenPaid() throws Exception {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.friend);
        openSettings("Lake");
        AppRunner app = rig.app;

        removeH5AdsByAlipay();
        // With no result set, the payment fails: the pay-failed toast shows and the app returns to
        // the settings screen.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumConfigActivity
                && app.app.getString(R.string.joopic_string_pay_failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(rig.shown(R.id.rl_remove_h5_ads));
        // The unpaid attempt leaves removeH5Ads at 0.
        assertEquals(0, album.removeH5Ads);

        // With this result set, the same steps below record the removal.
        com.alipay.sdk.app.PayTask.setResultForTest("9000");
        removeH5AdsByAlipay();
        // The paid removal must set removeH5Ads to 1 and hide the row.
        assertTrue(app.describe(), app.runUntil(() -> album.removeH5Ads == 1 && app.top() instanceof ShareAlbumConfigActivity
                && !rig.shown(R.id.rl_remove_h5_ads)));

        // The app is restarted, then logged out from the ME tab, so the member can sign in on the
        // same phone.
        app.restartFromLauncher();
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.ll_main_me)));
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.tv_log_out));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WelcomeActivityN));
        // The friend signs in with the login id and password that ShareRig gave them.
        AccountSteps.login(app, rig.friend.loginId, "friend66");
        app.click(app.top().findViewById(R.id.ll_main_share));
        rig.openAlbum("Lake", 0);
        app.click(app.top().findViewById(R.id.iv_more));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumConfigActivity));
        // The member also sees the ad-removal row hidden, because the removal is recorded on the
        // album.
        assertFalse(rig.shown(R.id.rl_remove_h5_ads));
    }

    @Test
    public void memberQuitsTheAlbum() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Party", 2000, "");
        rig.galleries.addMember(album, rig.user);
        openSettings("Party");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.tv_quit_album));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        // The user must be gone from the members and the app must have left the settings screen.
        assertTrue(app.describe(), app.runUntil(() -> !album.members.containsKey(rig.user.userId)
                && !(app.top() instanceof ShareAlbumConfigActivity)));
    }

    @Test
    public void ownerQuitsByHandingTheAlbumToAMember() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.friend);
        openSettings("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.tv_quit_album));
        // Because the owner is quitting, confirming first leads to the hand-over screen.
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof TransferIdentifyActivity
                && ((RecyclerView) app.top().findViewById(R.id.rv_members)).getChildCount() == 1));
        app.click(((RecyclerView) app.top().findViewById(R.id.rv_members)).getChildAt(0));
        // The title-bar right button confirms the hand-over to the tapped member.
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> !album.members.containsKey(rig.user.userId)
                && !(app.top() instanceof ShareAlbumConfigActivity) && !(app.top() instanceof TransferIdentifyActivity)));
        // The friend becomes the album's manager.
        assertEquals(rig.friend.userId, album.managerId);
    }

    @Test
    public void descriptionWatermarkAndPricesOfOriginals() throws Exception {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        java.io.File logo = rig.phoneGallery.shoot("LOGO.jpg", android.graphics.Color.RED);
        openSettings("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.rl_album_discription));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.et_brief_description)));
        app.type((EditText) app.top().findViewById(R.id.et_brief_description), "Summer by the lake");
        app.click(app.top().findViewById(R.id.tv_title_right));       // the details still empty
        // Saving with only the brief text gives a dialog whose title names the missing field.
        assertEquals("Business info is missing: Album description",
                ((TextView) AppRunner.dialog().findViewById(R.id.tv_title)).getText().toString());
        // The dialog's button closes it and leaves the editor open so the details can be typed.
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        app.type((EditText) app.top().findViewById(R.id.et_detail_description), "Photos of our week at the lake");
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> "Summer by the lake".equals(album.briefDesc)
                && app.top() instanceof ShareAlbumConfigActivity));
        // The brief and detailed texts are stored in separate fields.
        assertEquals("Photos of our week at the lake", album.detailedDesc);

        // A text watermark on the album's photos.
        app.click(app.top().findViewById(R.id.rl_water_mark));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WaterMarkSettingActivity));
        app.type((EditText) app.top().findViewById(R.id.et_water_mark_des), "(c) Lake club");
        app.click(app.top().findViewById(R.id.tv_title_right));
        // The typed watermark text must reach the server, and the app must be back on the settings
        // screen.
        assertTrue(app.describe(), app.runUntil(() -> "(c) Lake club".equals(album.watermarkText)
                && app.top() instanceof ShareAlbumConfigActivity));

        // A picture from the phone instead: the type picker turned to "picture", the photo picked.
        app.click(app.top().findViewById(R.id.rl_water_mark));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WaterMarkSettingActivity));
        app.click(app.top().findViewById(R.id.rl_water_mark_type));
        android.view.View picker = AppRunner.dialog().findViewById(R.id.pv_bluetooth_device);
        long t = android.os.SystemClock.uptimeMillis();
        // The three events make an upward drag of 150 pixels over 100 ms, which moves the picker
        // away from its first choice.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 150, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 0, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 0, 0));
        // The dialog's OK button applies the chosen type.
        app.click(AppRunner.dialog().findViewById(R.id.tv_ok));
        app.click(app.top().findViewById(R.id.rl_select_photo));
        // The second button goes to the phone's photos, the same path the cover used.
        app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.rv_pictures)
                && ((RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildCount() > 0));
        app.click(((RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildAt(0).findViewById(R.id.total_photo_item));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WaterMarkSettingActivity));
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> album.watermarkObjectId != 0 && app.top() instanceof ShareAlbumConfigActivity));
        // The uploaded watermark must equal the logo file byte for byte.
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(logo.toPath()), rig.galleries.images.get(album.watermarkObjectId));
        // Choosing a picture clears the stored watermark text.
        assertEquals("", album.watermarkText);

        // Originals for sale: 5.00 for common photos.
        app.click(app.top().findViewById(R.id.rl_options_for_origin_downloads));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof OptionsOfOriginDownloadsActivity));
        // An album whose option was never set shows the sale of originals switched on.
        assertTrue(((android.widget.Switch) app.top().findViewById(R.id.sw_ori_download)).isChecked());
        app.click(app.top().findViewById(R.id.rl_set_common_price));
        android.app.Dialog input = AppRunner.dialog();
        // The typed "5" means 5.00, so commonPrice is expected to be 500, one hundred units per
        // whole price.
        app.type((EditText) input.findViewById(R.id.et_input), "5");
        // The first click confirms the input dialog, and the second saves the screen.
        app.click(input.findViewById(R.id.tv_title_right));
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> album.commonPrice == 500));
        // Saving the prices also stores 2001 as the album's origin-download option.
        assertEquals(2001, album.originDownloadOption);
    }
}
