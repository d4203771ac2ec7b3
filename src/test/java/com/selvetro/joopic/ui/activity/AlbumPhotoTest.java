/*
 * Robolectric tests that drive the album viewer (AlbumPagerActivity) through the app's own
 * screens. One stores a camera photo with EXIF tags, opens it from "All photos", checks the info
 * popup and adds it to a custom album. The other stores a clip in the video album, opens it in the
 * viewer, checks the date title, plays it in VideoActivity and returns to the viewer when playback
 * completes. Each test gets a fresh, logged-in rig from setUp, which tearDown closes. The helpers
 * step through the UI in order: openInViewer, then photoInfo, with text and shownView reading
 * views inside a popup or the pager.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;
import com.selvetro.joopic.ui.fragment.AlbumVideoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A photo or video of the local albums in the viewer (AlbumPagerActivity): B5 its EXIF and adding it
 * to an album, B6 a video's date and playing it.
 */
@RunWith(AppTestRunner.class)
public class AlbumPhotoTest {

    /**
     * Created anew before each test; app is this rig's runner, so both tests drive the same
     * activity stack through it.
     */
    private AlbumRig rig;
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        rig = new AlbumRig();
        app = rig.app;
        // Every helper assumes the signed-in main screen, so this must run before any click.
        rig.launchAndLogin();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** A photo taken with a camera that writes EXIF, stored into the Joopic album. */
    private void storeCameraPhoto() throws Exception {
        File shot = rig.gallery.shoot("DSC_0042.jpg", Color.RED);
        // The tags are saved to the file before saveToJoopic gets it, so the stored photo carries
        // the camera model and time that b5 expects in the popup.
        android.media.ExifInterface exif = new android.media.ExifInterface(shot.getAbsolutePath());
        exif.setAttribute(android.media.ExifInterface.TAG_MODEL, "EOS 80D");
        exif.setAttribute(android.media.ExifInterface.TAG_DATETIME, "2026:06:01 10:30:00");
        exif.saveAttributes();
        // A null result means nothing was stored, and the viewer would then have no photo to show.
        assertNotNull(PhotoManager.saveToJoopic(shot, 0));
    }

    /** "All photos", the photo cell at position tapped: the viewer. */
    private void openInViewer(int position) {
        // Row 0 of the album list is "All photos", which hosts AlbumTotalFragment.
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView)
                rig.fragment(AlbumTotalFragment.class).getView().findViewById(R.id.rv_pictures);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out and
        // bound that position, so the test waits for it before clicking.
        app.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        app.click(rv.findViewHolderForAdapterPosition(position).itemView);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);
    }

    /** The viewer's photo info (EXIF) popup, opened. */
    private PopupWindow photoInfo() {
        app.click(app.top().findViewById(R.id.tv_title_right));
        // The popup is not reachable through the activity's views, so it is taken as the latest
        // popup shown by the application.
        PopupWindow info = Shadows.shadowOf(app.app).getLatestPopupWindow();
        assertTrue(info.isShowing());
        return info;
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void b5_viewerShowsExifAndAddsPhotoToAlbum() throws Exception {
        AlbumBean trip = PhotoManager.createCustomAlbum("Trip");
        storeCameraPhoto();
        openInViewer(1);

        PopupWindow info = photoInfo();
        assertEquals("EOS 80D", text(info, R.id.tv_shoot_device));
        assertEquals("64 * 48", text(info, R.id.tv_resolution));
        assertTrue(text(info, R.id.tv_shoot_time), text(info, R.id.tv_shoot_time).startsWith("2026"));
        info.dismiss();
        Thread.sleep(600);                                       // the viewer drops taps within 500 ms

        app.click(app.top().findViewById(R.id.ll_addto));
        app.runUntil(() -> app.top() instanceof AddToAlbumActivity);
        android.widget.ListView albums = (android.widget.ListView) app.top().findViewById(R.id.lv_album_list);
        app.runUntil(() -> albums.getChildCount() > 0);
        // Child 0 is the first visible row, so its adapter position is getFirstVisiblePosition
        // rather than 0.
        albums.performItemClick(albums.getChildAt(0), albums.getFirstVisiblePosition(), 0);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        // Trip was created empty at the start of the test, so a size of 1 shows that the viewer's
        // photo was added to it.
        assertEquals(1, PhotoManager.getCustomAlbumPhotos(trip.getAlbumID()).size());
    }

    @Test
    public void b6_playLocalVideo() throws Exception {
        // A clip received into the Joopic album (as from a DLNA sender).
        File clip = new File(app.app.getCacheDir(), "MOV_0001.mp4");
        // The clip is 4096 zero bytes. The shadow player never decodes it, and its length comes
        // from setDuration below.
        Files.write(clip.toPath(), new byte[4096]);
        File thumb = rig.gallery.shoot("MOV_0001.jpg", Color.GRAY);
        String name = PhotoManager.saveToJoopicDlanVideo("file://" + clip, "file://" + thumb, clip.length(), null);
        assertNotNull(name);
        // The player must be given this URI, built from the video album directory and the name
        // that saveToJoopicDlanVideo returned.
        String stored = "file://" + PhotoManager.JOOPIC_ALBUM_DIR_VIDEO + name;

        rig.openAlbumOfType(AlbumBean.ALBUM_VIDEO);
        app.runUntil(() -> rig.fragment(AlbumVideoListFragment.class) != null);
        GridView grid = (GridView) rig.fragment(AlbumVideoListFragment.class).getView().findViewById(R.id.album_item_gridv);
        // Exactly one cell is expected, the clip just stored.
        assertTrue(app.describe(), app.runUntil(() -> grid.getChildCount() == 1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);
        // The title: the day it came in.
        String today = new java.text.SimpleDateFormat(app.app.getString(R.string.joopic_string_time_format_month_day)).format(new java.util.Date());
        // The clip came in during this test, so the title is today's date in the app's month/day
        // format.
        assertEquals(today, ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        // Every page of the pager holds its own iv_play_status, so the button is looked up among
        // shown views only.
        app.click(shownView(app.top().getWindow().getDecorView(), R.id.iv_play_status));
        app.runUntil(() -> app.top() instanceof VideoActivity);
        assertTrue(app.describe(), app.top() instanceof VideoActivity);
        VideoView video = (VideoView) app.top().findViewById(R.id.vv_video);
        ShadowVideoView player = Shadows.shadowOf(video);
        // 4000 ms is expected to be shown as "00:04" in the time label.
        player.setDuration(4000);                                  // what the player reads in the clip
        assertEquals(stored, player.getVideoURIString());
        TextView length = (TextView) app.top().findViewById(R.id.time);
        assertTrue(app.describe(), app.runUntil(() -> video.isPlaying() && "00:04".contentEquals(length.getText())));

        // At the end the player closes, back to the viewer.
        player.getOnCompletionListener().onCompletion(null);
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);
    }

    /** The view id shown under root (the pager's pages hold the same ids each). */
    static View shownView(View root, int id) {
        // The search is depth-first with the parent checked before its children, and it returns
        // the first match whose view and ancestors are all visible. It returns null when no match
        // is shown.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shownView(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
