package com.selvetro.joopic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C4: a shared album opened from the SHARE tab shows its photos; the owner selects one and removes
 * it from the album.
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

    static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void openAlbumSelectAndRemoveAPhoto() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addPhoto(album, rig.user, jpeg(Color.BLUE));
        rig.galleries.addPhoto(album, rig.user, jpeg(Color.GREEN));
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;
        rig.openAlbum("Lake", 2);

        app.click(app.top().findViewById(R.id.tv_select));
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        app.click(app.top().findViewById(R.id.iv_show_more));
        app.click(ShareRig.dialog().findViewById(R.id.btn_2));
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> album.photos.size() == 1
                && ((RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == 2));
        assertEquals(1, album.photos.size());
    }
}
