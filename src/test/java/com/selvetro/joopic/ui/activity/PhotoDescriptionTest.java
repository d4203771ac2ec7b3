/*
 * Checks through the shared-album screens who may write a photo's description, and that a saved
 * description reaches the server's record of the photo. Each test creates an album named Lake with
 * exactly one photo in ShareRig's gallery area. editDescriptionOfTheOnePhoto then walks to the
 * viewer's menu and taps its description entry. The two tests differ only in who added the photo,
 * which decides whether the edit screen opens or a refusal toast appears.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.selvetro.joopic.sharealbumv2.SharePhotoEditDescriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C16: the owner of a shared photo writes its description from the photo viewer's "more" menu;
 * the album keeps it.
 */
@RunWith(AppTestRunner.class)
public class PhotoDescriptionTest {

    /**
     * Gives each test the signed-in user, a second user (friend), the server's gallery area and
     * the AppRunner; created in setUp and closed in tearDown.
     */
    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** SHARE tab › the album › its one photo › the viewer's "more" › "description". */
    private void editDescriptionOfTheOnePhoto() {
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;
        assertTrue(app.describe(), rig.shows("Lake"));
        RecyclerView albums = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        app.click(albums.getChildAt(0).findViewById(R.id.pic));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumActivity
                && ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 2));
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity
                && rig.shown(R.id.iv_toolbar_more)));

        app.click(app.top().findViewById(R.id.iv_toolbar_more));
        // The menu opens as a dialog; what follows the tap is left for each test to check.
        app.click(AppRunner.dialog().findViewById(R.id.btn_edit_desc));
    }

    @Test
    public void ownerDescribesAPhoto() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo photo = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        editDescriptionOfTheOnePhoto();
        AppRunner app = rig.app;
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharePhotoEditDescriptionActivity));
        app.type((EditText) app.top().findViewById(R.id.et_description), "Morning mist over the lake");
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity));
        // The server stores the description in the photo's comment field.
        assertEquals("Morning mist over the lake", photo.comment);
    }

    /** Only the photo's owner writes its description, even in an album of the user's own. */
    @Test
    public void photoSomeoneElseAddedIsRefused() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        // The album belongs to the user but the friend adds the photo, so the test turns on who
        // owns the photo, not who owns the album.
        rig.galleries.addPhoto(album, rig.friend, ShopRig.jpeg(Color.BLUE));
        editDescriptionOfTheOnePhoto();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.app.getString(R.string.joopic_string_not_permission_to_opreate)
                .equals(ShadowToast.getTextOfLatestToast())));
        // The refusal happens in place: the viewer stays on top and no edit screen opens.
        assertTrue(rig.app.describe(), rig.app.top() instanceof ShareAlbumPagerActivity);
    }
}
