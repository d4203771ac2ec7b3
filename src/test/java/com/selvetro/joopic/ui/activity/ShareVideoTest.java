/*
 * Runs the video share path end to end through an album rig. The test signs in, saves a clip and
 * its thumbnail into the Joopic album through PhotoManager, opens the video album and taps the
 * only cell to reach the pager viewer. From there the share button opens the share page, whose
 * last entry must read "more". Tapping "more" is checked by reading Robolectric's record of
 * started activities: a chooser that wraps a SEND intent, so the system sheet itself never runs.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumVideoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C13: a video of the Joopic album is shared from the viewer: its share page lists the share
 * apps, and "more" opens the phone's share sheet.
 */
@RunWith(AppTestRunner.class)
public class ShareVideoTest {

    /**
     * A fresh rig for each test, closed in tearDown, so no album content carries over between
     * tests.
     */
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
    public void videoGoesToTheShareSheet() throws Exception {
        AppRunner app = rig.app;
        rig.launchAndLogin();
        // a clip received into the Joopic album while the app runs
        File clip = new File(app.app.getCacheDir(), "MOV_0001.mp4");
        // The clip holds 4096 zero bytes; only its path and length reach the save call below.
        Files.write(clip.toPath(), new byte[4096]);
        File thumb = rig.gallery.shoot("MOV_0001.jpg", Color.GRAY);
        assertNotNull(PhotoManager.saveToJoopicDlanVideo("file://" + clip, "file://" + thumb, clip.length(), null));

        rig.openAlbumOfType(AlbumBean.ALBUM_VIDEO);
        app.runUntil(() -> rig.fragment(AlbumVideoListFragment.class) != null);
        GridView grid = (GridView) rig.fragment(AlbumVideoListFragment.class).getView().findViewById(R.id.album_item_gridv);
        // Waiting for exactly one grid child makes position 0 the clip saved above, so the click
        // lands on it.
        app.runUntil(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumPagerActivity));

        // The share button is tapped only after the pager holds a page; otherwise there would be
        // no shown item to share.
        assertTrue(app.describe(), app.runUntil(() -> ((android.view.ViewGroup) app.top().findViewById(R.id.vp_picture)).getChildCount() > 0));
        app.click(app.top().findViewById(R.id.ll_share));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SharetoSocialVideoActivity
                && ((RecyclerView) app.top().findViewById(R.id.recycleview_share)).getChildCount() > 0));
        RecyclerView apps = (RecyclerView) app.top().findViewById(R.id.recycleview_share);
        // The last child of the share list is taken as "more", and the label check below confirms
        // that choice.
        View more = apps.getChildAt(apps.getChildCount() - 1);
        assertEquals(ResourceUtil.getString(R.string.joopic_string_common_dlan_more),
                ((TextView) more.findViewById(R.id.tv_name)).getText().toString());
        // The share sheet is the system's: its start is read here instead of being run.
        more.findViewById(R.id.ll_item).performClick();
        // The started activity is taken from the shadow application instead of being launched. The
        // chooser's EXTRA_INTENT is the SEND intent that the sheet would offer.
        Intent sheet = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
