package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C4: a shared album opened from the SHARE tab shows its photos; the owner selects one and removes
 * it from the album; a photo from the phone is uploaded to it; the photos sorted by upload and by
 * taken time.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAlbumViewTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void openAlbumSelectAndRemoveAPhoto() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.GREEN));
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;
        rig.openAlbum("Lake", 2);

        app.click(app.top().findViewById(R.id.tv_select));
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        app.click(app.top().findViewById(R.id.iv_show_more));
        app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> album.photos.size() == 1
                && ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 2));
        assertEquals(1, album.photos.size());
    }

    @Test
    public void uploadMorePhotosFromThePhone() throws Exception {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        rig.phoneGallery.shoot("IMG_0001.jpg", Color.RED);
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;
        rig.openAlbum("Lake", 1);

        app.click(app.top().findViewById(R.id.iv_import_bottom));
        app.click(AppRunner.dialog().findViewById(R.id.btn_2));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumImportActivity
                && ((RecyclerView) app.top().findViewById(R.id.rv_pictures)).getChildCount() > 0));
        RecyclerView pictures = (RecyclerView) app.top().findViewById(R.id.rv_pictures);
        app.click(pictures.getChildAt(0).findViewById(R.id.total_photo_item));
        app.click(rig.inPopup(R.id.tv_upload_pic));
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        // The photo reaches the album on the server, and the album shows both once a sync has
        // brought it (a sync that ran while the content was still on its way: the next check).
        assertTrue(app.describe(), app.runUntil(() -> album.photos.size() == 2
                && app.top() instanceof com.selvetro.joopic.ui.activity.ShareAlbumActivity));
        app.waitForSyncCheck();
        assertTrue(app.describe(), app.runUntil(() -> ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 3));
    }

    /** The album's photos as the screen lists them, by object id. */
    private java.util.List<String> shownIds() {
        RecyclerView photos = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.selvetro.joopic.ui.bean.PhotoItem item
                : ((com.selvetro.joopic.ui.adapter.SharePhotosWithHeadAdapter) photos.getAdapter()).getData()) {
            ids.add(item.getImageId());
        }
        return ids;
    }

    /** Sorting by time: one choice of the sort dialog, newest first. */
    private void sortBy(int choice) {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.tv_sort));
        RecyclerView choices = (RecyclerView) AppRunner.dialog().findViewById(R.id.rv_select_values);
        app.click(choices.getChildAt(choice).findViewById(R.id.ll_item));
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn_right));
    }

    /** A photo taken late but uploaded early: it leads by taken time, follows by upload time. */
    @Test
    public void sortByUploadAndByTakenTime() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        GalleryArea.Photo early = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.BLUE));
        GalleryArea.Photo late = rig.galleries.addPhoto(album, rig.user, ShopRig.jpeg(Color.GREEN));
        early.addedAt -= 3_600_000;
        early.shotAtMs = late.addedAt - 60_000;
        late.shotAtMs = late.addedAt - 86_400_000;
        rig.loginAndOpenShareTab();
        rig.openAlbum("Lake", 2);
        java.util.List<String> byTaken = java.util.Arrays.asList(String.valueOf(early.objectId), String.valueOf(late.objectId));
        assertEquals(byTaken, shownIds());

        sortBy(0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> shownIds().get(0).equals(String.valueOf(late.objectId))));
        sortBy(1);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> byTaken.equals(shownIds())));
    }
}
