package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B9: importing photos from the phone's gallery into the Joopic album, from the ALBUM tab's
 * "All photos" (its "+"; its back arrow goes back).
 */
@RunWith(AppTestRunner.class)
public class AlbumImportTest {

    private AlbumRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new AlbumRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void importFromSystemGalleryFillsAllPhotos() throws Exception {
        rig.gallery.shoot("IMG_0001.jpg", Color.RED);
        rig.gallery.shoot("IMG_0002.jpg", Color.BLUE);
        rig.launchAndLogin();
        AppRunner app = rig.app;

        // Row 0: All photos, empty so far.
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        assertTrue(app.describe(), total.getView().findViewById(R.id.ll_empty_album).isShown());

        // A finger on the back arrow goes back to the album list; on the "+" it opens the import.
        tap(total.getView().findViewById(R.id.iv_title_bar_left_arraw));
        assertTrue(app.describe(), app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) == null && rig.albums() != null));
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        tap(rig.fragment(AlbumTotalFragment.class).getView().findViewById(R.id.iv_import));
        app.runUntil(() -> app.top() instanceof AlbumImportActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumImportActivity);
        app.click(app.top().findViewById(R.id.tv_title_left));          // select all
        app.click(rig.inPopup(R.id.tv_bottom_right));                  // add photos
        rig.clickInDialog(R.id.tv_btn);                                 // got it
        app.runUntil(() -> !(app.top() instanceof AlbumImportActivity));

        PhotoBucketTotal bucket = PhotoManager.getTotalBucket();
        assertEquals(2, bucket.getCount());
        assertEquals(2, new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI).list().length);
        assertTrue(new File(PhotoManager.JOOPIC_ALBUM_DIR_THUMB).list().length == 2);
    }

    /** A finger's tap on the middle of view: the touch goes to whatever lies on top there. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rig.app.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rig.app.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        rig.app.settle();
    }
}
