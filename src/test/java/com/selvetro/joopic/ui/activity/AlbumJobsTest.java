/*
 * Runs the local album jobs through the ALBUM tab of a signed-in app built by AlbumRig, one flow
 * per test: creating and reordering albums, the day timeline, the places view, recent imports,
 * deleting to and restoring from the bin, emptying it, slideshow, adding to an album, renaming and
 * password rules. storePhotos shoots gallery files, backdates them and saves each into the Joopic
 * album, so tests can fill the album before or after the screens open. Helpers read the album list
 * by adapter, open rows by name, drag a row by its handle with real touch events, and lay out a
 * timeline cell before returning it. Results are checked both on screen and in PhotoManager's
 * stored state.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumDeleteFragment;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local album jobs, each from the ALBUM tab after signing in: B1 albums (create, reorder),
 * B2 the all-photos timeline, B5 a photo in the viewer (delete, undone from the bin), B8 emptying the bin, B10
 * renaming an album and setting its password; and the rules they rest on.
 * Photos: JPEGs "shot" into the phone's gallery and stored into the Joopic album the way the app
 * stores what it receives (PhotoManager.saveToJoopic).
 */
@RunWith(AppTestRunner.class)
public class AlbumJobsTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000; as a long it keeps daysAgo × DAY in
     * long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Built fresh for each test; app is the same runner the rig drives.
     */
    private AlbumRig rig;
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        rig = new AlbumRig();
        app = rig.app;
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Photos taken `daysAgo` days ago each, stored into the Joopic album. */
    private void storePhotos(int... daysAgo) throws Exception {
        for (int i = 0; i < daysAgo.length; i++) {
            // Files are named IMG_100, IMG_101, …; the colour changes with the index, e.g. i = 0
            // gives rgb(0, 90, 200) and i = 1 gives rgb(40, 90, 160), so the files differ.
            File f = rig.gallery.shoot("IMG_" + (100 + i) + ".jpg", Color.rgb(40 * i, 90, 200 - 40 * i));
            // Backdates the file by its days; b2 relies on this to get two day groups from 0, 0,
            // 3.
            f.setLastModified(System.currentTimeMillis() - daysAgo[i] * DAY);
            // A null result means the photo was not stored, which would skew every later count.
            assertNotNull(PhotoManager.saveToJoopic(f, 0));
        }
    }

    private ListView list() {
        // Needs the albums fragment to be attached; the list is looked up again on each call.
        return (ListView) rig.albums().getView().findViewById(R.id.drag_list);
    }

    private List<String> rowNames() {
        // Names come from the adapter, not the laid-out rows, so rows scrolled out of view count
        // too.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((AlbumBean) list().getAdapter().getItem(i)).getAlbumName());
        }
        return names;
    }

    private void createAlbum(String name) {
        // In this title bar the left arrow opens the create-album dialog.
        rig.clickIn(rig.albums(), R.id.iv_title_bar_left_arraw);
        app.type((EditText) AppRunner.dialog().findViewById(R.id.ed_dlg), name);
        rig.clickInDialog(R.id.tv_create_album);
        // Returns only once the new album is in the adapter.
        app.runUntil(() -> rowNames().contains(name));
    }

    private void openRow(String name) {
        // Position in the adapter; a name not in the list fails the assert with the list shown.
        int position = rowNames().indexOf(name);
        assertTrue(name + " in " + rowNames(), position >= 0);
        list().setSelection(position);
        // setSelection scrolls the row into view; the child index is the position minus the first
        // visible one, e.g. position 7 with 3 first visible is child 4.
        app.runUntil(() -> list().getChildAt(position - list().getFirstVisiblePosition()) != null);
        rig.clickRow(position);
    }

    /** A finger put on the drag handle of row from, moved in steps onto row to, and lifted. */
    private void dragByHandle(int from, int to) {
        // Both rows in the list's middle: a row held near its edges scrolls the list.
        int rowHeight = list().getChildAt(0).getHeight();
        // Scrolls so the row `to` sits in the list's middle: its offset from the list top, minus
        // half the space left around one row. E.g. to = 5, first = 0, rows 100 px with top 0, list
        // 1000 px: 500 − 450 = 50 px, which puts row 5's top at 450.
        list().scrollListBy((to - list().getFirstVisiblePosition()) * rowHeight + list().getChildAt(0).getTop()
                - (list().getHeight() - rowHeight) / 2);
        // Lets the scroll settle before positions are read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        int first = list().getFirstVisiblePosition();
        // Kept so the end of the drop can be seen when this item is at position `to`.
        Object dragged = list().getAdapter().getItem(from);
        View handle = list().getChildAt(from - first).findViewById(R.id.drag_handle);
        // The handle has to be visible and laid out, which the edit mode provides; otherwise the
        // touch would miss it.
        assertTrue("the handle shows", handle.isShown() && handle.getWidth() > 0);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        // Vertical distance between the two rows' tops; the finger covers it in four equal steps,
        // 50 ms apart, and lifts at y + dy.
        float dy = list().getChildAt(to - first).getTop() - list().getChildAt(from - first).getTop();
        long t = SystemClock.uptimeMillis();
        app.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            app.top().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        app.top().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // The row glides into place: the list's drop animation posts itself again until its time
        // is up, so the clock moves a frame per task here.
        for (int i = 0; i < 200 && list().getAdapter().getItem(to) != dragged; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The cell of adapter position in the timeline, laid out. */
    private View cell(AlbumTotalFragment total, int position) {
        // A holder exists only for positions laid out, so the recycler is scrolled there and the
        // test waits for it.
        RecyclerView rv = (RecyclerView) total.getView().findViewById(R.id.rv_pictures);
        rv.scrollToPosition(position);
        app.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void b1_createAndReorderAlbums() {
        rig.launchAndLogin();
        TextView edit = (TextView) rig.albums().getView().findViewById(R.id.tv_title_right);
        // With only built-in albums the edit button is disabled.
        assertFalse("no custom album: edit is off", edit.isEnabled());

        createAlbum("Trip");
        createAlbum("Food");
        createAlbum("Pets");
        List<String> names = rowNames();
        int trip = names.indexOf("Trip");
        // Each new album goes right after the one made before it, so Food sits just below Trip.
        assertEquals(trip + 1, names.indexOf("Food"));
        // The bin row stays last after new albums.
        assertEquals("the bin stays last", names.size() - 1, names.indexOf(ResourceUtilText.bin()));
        assertTrue(edit.isEnabled());

        // Edit, drag "Food" above "Trip", done.
        app.click(edit);
        // Edit mode must turn dragging on, or the drag below would do nothing.
        assertTrue(list().getAdapter() != null && ((com.mobeta.android.dslv.DragSortListView) list()).isDragEnabled());
        // Drags Food (trip + 1) onto Trip's row.
        dragByHandle(trip + 1, trip);
        assertTrue(app.describe(), app.runUntil(() -> rowNames().indexOf("Food") == trip));
        app.click(edit);
        // A second click ends edit mode; the button shows the edit label again.
        assertEquals(ResourceUtilText.edit(), edit.getText().toString());

        // The order holds after a restart.
        app.restartFromLauncher();
        // After the restart the list is rebuilt from what was stored; Pets being listed shows it
        // has loaded.
        assertTrue(app.describe(), app.runUntil(() -> rig.albums() != null && rowNames().contains("Pets")));
        // The new order survives: Food, Trip, Pets from Trip's old index.
        assertEquals(java.util.Arrays.asList("Food", "Trip", "Pets"), rowNames().subList(trip, trip + 3));
    }

    @Test
    public void b2_timelineGroupsPhotosByDay() throws Exception {
        rig.launchAndLogin();
        // Two photos today and one three days ago: two days in the timeline.
        storePhotos(0, 0, 3);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        assertFalse(total.getView().findViewById(R.id.ll_empty_album).isShown());
        RecyclerView rv = (RecyclerView) total.getView().findViewById(R.id.rv_pictures);
        // Two days: a header cell each, the photos after it (rows of four are padded).
        View header = cell(total, 0);
        assertTrue(header.findViewById(R.id.ll_container).isShown());
        assertTrue(cell(total, 1).findViewById(R.id.iv_single_pic).isShown());
        // At least two headers and three photos; padding cells can add more.
        assertTrue(rv.getAdapter().getItemCount() >= 2 + 3);
        // countHeaders walks every cell, so both day headers are found even if off screen.
        assertEquals(2, countHeaders(total, rv));
    }

    /**
     * Counts positions whose header container is VISIBLE; cell lays each position out first, so
     * none is skipped.
     */
    private int countHeaders(AlbumTotalFragment total, RecyclerView rv) {
        int headers = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (cell(total, i).findViewById(R.id.ll_container).getVisibility() == View.VISIBLE) {
                headers++;
            }
        }
        return headers;
    }

    @Test
    public void b5_deletePhotoInViewerMovesItToBin() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 0);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        // Position 1 is the first photo under the day header; the click opens it in the viewer.
        app.click(cell(total, 1));
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);

        app.click(app.top().findViewById(R.id.ll_delete));
        // Confirms the delete dialog.
        rig.clickInDialog(R.id.tv_right_button);
        // In these tests deleted photos are counted by getSelvetroAlbumPhotos(3) and the remaining
        // ones by getSelvetroAlbumPhotos(0).
        app.runUntil(() -> PhotoManager.getSelvetroAlbumPhotos(3).size() == 1);

        // Of the two photos one remains and one is in the bin.
        assertEquals(1, PhotoManager.getSelvetroAlbumPhotos(0).size());
        assertEquals(1, PhotoManager.getSelvetroAlbumPhotos(3).size());

        // Undo: the bin, select, recover (nothing picked: all).
        app.back();
        // Waits until the album list is resumed again, so the row click reaches it.
        app.runUntil(() -> rig.albums() != null && rig.albums().isResumed());
        // The bin is the last row.
        rig.clickRow(rowNames().size() - 1);
        app.runUntil(() -> rig.fragment(AlbumDeleteFragment.class) != null);
        rig.clickIn(rig.fragment(AlbumDeleteFragment.class), R.id.tv_title_right);
        app.click(rig.inPopup(R.id.ll_recover));
        assertTrue(app.describe(), app.runUntil(() -> PhotoManager.getSelvetroAlbumPhotos(3).isEmpty()));
        // After recovering, both photos are back and the bin is empty.
        assertEquals(2, PhotoManager.getSelvetroAlbumPhotos(0).size());
    }

    @Test
    public void b8_emptyTheBin() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 1);
        // Moves both photos to the bin through PhotoManager, without the viewer.
        for (PhotoItem item : PhotoManager.getSelvetroAlbumPhotos(0)) {
            PhotoManager.deleteJoopicPhotos(item.getImageId());
        }
        List<String> names = rowNames();
        // The bin is the last row.
        rig.clickRow(names.size() - 1);
        app.runUntil(() -> rig.fragment(AlbumDeleteFragment.class) != null);
        AlbumDeleteFragment bin = rig.fragment(AlbumDeleteFragment.class);
        assertNotNull(app.describe(), bin);

        rig.clickIn(bin, R.id.tv_title_right);                 // select
        app.click(rig.inPopup(R.id.ll_more));                    // nothing picked: delete all
        rig.clickInDialog(R.id.tv_delete_pic);
        app.runUntil(() -> PhotoManager.getSelvetroAlbumPhotos(3).isEmpty());

        assertEquals(0, PhotoManager.getSelvetroAlbumPhotos(3).size());
        // Emptying the bin also removes the stored originals from disk.
        assertEquals(0, new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI).list().length);
    }

    @Test
    public void b8_cancelledDeleteAllLeavesNothingPicked() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 1);
        for (PhotoItem item : PhotoManager.getSelvetroAlbumPhotos(0)) {
            PhotoManager.deleteJoopicPhotos(item.getImageId());
        }
        rig.clickRow(rowNames().size() - 1);
        app.runUntil(() -> rig.fragment(AlbumDeleteFragment.class) != null);
        AlbumDeleteFragment bin = rig.fragment(AlbumDeleteFragment.class);
        rig.clickIn(bin, R.id.tv_title_right);                 // select
        app.click(rig.inPopup(R.id.ll_more));                    // nothing picked: delete all?
        // Cancelling must leave no photo picked and none deleted.
        rig.clickInDialog(R.id.tv_cancel);                       // no

        // Then one photo picked and deleted: only that one goes.
        android.widget.GridView grid = (android.widget.GridView) bin.getView().findViewById(R.id.album_item_gridv);
        // Item 1 is the one expected to stay; item 0 is picked with a null view, which
        // performItemClick accepts.
        String kept = ((PhotoItem) grid.getAdapter().getItem(1)).getImageId();
        grid.performItemClick(null, 0, 0);
        app.click(rig.inPopup(R.id.ll_more));
        rig.clickInDialog(R.id.tv_delete_pic);
        // Only the picked photo leaves the bin; the other must still be there.
        app.runUntil(() -> PhotoManager.getSelvetroAlbumPhotos(3).size() == 1);

        assertEquals(1, PhotoManager.getSelvetroAlbumPhotos(3).size());
        assertEquals(kept, PhotoManager.getSelvetroAlbumPhotos(3).get(0).getImageId());
    }

    @Test
    public void b10_renameAlbum() {
        rig.launchAndLogin();
        createAlbum("Trip");
        openRow("Trip");
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment album = rig.fragment(AlbumTotalFragment.class);
        // The more menu's btn_2 opens the album settings.
        rig.clickIn(album, R.id.iv_more);
        rig.clickInDialog(R.id.btn_2);                           // settings
        app.runUntil(() -> app.top() instanceof AlbumConfigActivity);
        app.click(app.top().findViewById(R.id.rl_album_name));
        app.runUntil(() -> app.top() instanceof AlbumConfigNameActivity);
        app.type((EditText) app.top().findViewById(R.id.et_name), "Holiday");
        app.click(app.top().findViewById(R.id.tv_title_right));   // save
        app.runUntil(() -> app.top() instanceof AlbumConfigActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumConfigActivity);

        // Takes the first album getAlbums returns with false as the one renamed.
        ArrayList<AlbumBean> stored = new ArrayList<>();
        PhotoManager.getAlbums(stored, false);
        assertEquals("Holiday", stored.get(0).getAlbumName());
        // The settings screen shows the new name as soon as it is back on top.
        assertEquals("Holiday", ((TextView) app.top().findViewById(R.id.tv_album_name)).getText().toString());

        // Password: six digits, confirmed.
        app.click(app.top().findViewById(R.id.rl_pwd));
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.AlbumPwdActivity);
        // All six digits typed into the first digit field.
        app.type((EditText) app.top().findViewById(R.id.ed_digit1), "246810");
        app.click(app.top().findViewById(R.id.tv_album_set_pwd));
        // Confirms setting the password.
        rig.clickInDialog(R.id.tv_right_button);
        app.runUntil(() -> app.top() instanceof AlbumConfigActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumConfigActivity);
        stored.clear();
        PhotoManager.getAlbums(stored, false);
        // The stored album is now marked encrypted with the typed password.
        assertTrue(stored.get(0).isEncrypted());
        assertEquals("246810", stored.get(0).getPassword());
    }

    @Test
    public void albumRules_emptyNameCannotBeCreatedAndWrongPasswordIsRefused() {
        rig.launchAndLogin();
        rig.clickIn(rig.albums(), R.id.iv_title_bar_left_arraw);
        // With an empty name the create button is disabled.
        assertFalse(AppRunner.dialog().findViewById(R.id.tv_create_album).isEnabled());
        rig.clickInDialog(R.id.cancel);

        createAlbum("Secret");
        ArrayList<AlbumBean> stored = new ArrayList<>();
        PhotoManager.getAlbums(stored, false);
        AlbumBean secret = stored.get(0);
        // Locks the album directly in PhotoManager; the event posted next is how the list is told
        // to reload.
        secret.setEncrypted(true);
        secret.setPassword("123456");
        PhotoManager.setAlbumPwd(secret);
        rig.albums().onEventMainThread(new com.selvetro.joopic.ui.bean.CloudEventBusBean());
        // Waits until the Secret row's adapter item is encrypted.
        app.runUntil(() -> ((AlbumBean) list().getAdapter().getItem(rowNames().indexOf("Secret"))).isEncrypted());

        openRow("Secret");
        // Opening a locked album asks for its code in a dialog.
        EditText pwd = (EditText) AppRunner.dialog().findViewById(R.id.ed_digit);
        app.type(pwd, "654321");
        // A wrong code shows the password-error toast and keeps the dialog open.
        assertEquals(ResourceUtilText.passwordError(), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.dialog() != null);
        // The right code opens the album.
        app.type(pwd, "123456");
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        assertNotNull(rig.fragment(AlbumTotalFragment.class));
    }

    @Test
    public void b3_dayHeaderOpensPhotosByPlace() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 0);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        // Clicking the day header opens the photos grouped by place.
        app.click(cell(total, 0));                                // the day's header
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.AlbumAddressActivity);
        assertTrue(app.describe(), app.top() instanceof com.selvetro.joopic.ui.activity.AlbumAddressActivity);
        RecyclerView rv = (RecyclerView) app.top().findViewById(R.id.rv_pictures);
        app.runUntil(() -> rv.getChildCount() > 0);
        // Counts shown pictures among the laid-out children; both photos of the day must be there.
        int photos = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(R.id.iv_picture);
            if (v != null && v.isShown()) {
                photos++;
            }
        }
        assertEquals(2, photos);
    }

    @Test
    public void b3_deletingEveryPhotoOfOnePlaceKeepsTheOtherPlace() throws Exception {
        // Two places known to the geocoder, one at each pair of coordinates used below.
        standin.cloud.GeocodeArea geo = standin.cloud.GeocodeArea.of(app.server);
        geo.addPlace(31.2400, 121.4900, "China", "Shanghai", "Shanghai", "Huangpu", "Nanjing East Road");
        geo.addPlace(39.9087, 116.3975, "China", "Beijing", "Beijing", "Dongcheng", "Tiananmen");
        rig.launchAndLogin();
        // Two photos at the first place and one at the second.
        float[][] places = {{31.2400f, 121.4900f}, {31.2400f, 121.4900f}, {39.9087f, 116.3975f}};
        for (int i = 0; i < places.length; i++) {
            File f = rig.gallery.shoot("IMG_" + (300 + i) + ".jpg", Color.rgb(60 * i, 90, 90));
            android.media.ExifInterface exif = new android.media.ExifInterface(f.getAbsolutePath());
            // The coordinates go into the file's EXIF and are saved before the photo is stored.
            PhotoManager.convertFloatToRationalLatLon(exif, places[i]);
            exif.saveAttributes();
            assertNotNull(PhotoManager.saveToJoopic(f, 0));
        }
        // Waits until every stored photo has an address other than "null", so the places view can
        // group them.
        assertTrue(app.runUntil(() -> PhotoManager.getSelvetroAlbumPhotos(0).stream()
                .noneMatch(p -> "null".equalsIgnoreCase(p.getFormattedAddress()))));
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        app.click(cell(rig.fragment(AlbumTotalFragment.class), 0));
        app.runUntil(() -> app.top() instanceof AlbumAddressActivity);
        RecyclerView rv = (RecyclerView) app.top().findViewById(R.id.rv_pictures);
        // Five rows: two place headers and three photos.
        app.runUntil(() -> rv.getChildCount() == 5);
        // The place of one photo: its header is followed by one photo and the next header or the end.
        int alone = rv.getAdapter().getItemViewType(2) == 1 ? 1 : 4;
        app.click(app.top().findViewById(R.id.tv_title_right));  // select
        // Ticks the lone photo in select mode.
        app.click(rv.findViewHolderForAdapterPosition(alone).itemView.findViewById(R.id.address_photo_item));
        app.click(rig.inPopup(R.id.ll_more));
        // btn_2 in the first dialog, then the delete button in the confirmation.
        rig.clickInDialog(R.id.btn_2);
        rig.clickInDialog(R.id.tv_delete_pic);
        // Its place goes with it: one header and two photos remain, and the screen stays open.
        assertTrue(app.describe(), app.runUntil(() -> rv.getChildCount() == 3));
        assertEquals(2, PhotoManager.getSelvetroAlbumPhotos(0).size());
        assertTrue(app.top() instanceof AlbumAddressActivity);
    }

    @Test
    public void b4_recentImportsOpenAsGrid() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 0, 0);
        // Row 2 is the recent-imports album.
        rig.clickRow(2);                                         // recent imports
        app.runUntil(() -> rig.fragment(com.selvetro.joopic.ui.fragment.AlbumCommonFragment.class) != null);
        com.selvetro.joopic.ui.fragment.AlbumCommonFragment grid = rig.fragment(com.selvetro.joopic.ui.fragment.AlbumCommonFragment.class);
        assertNotNull(app.describe(), grid);
        android.widget.GridView gv = (android.widget.GridView) grid.getView().findViewById(R.id.album_item_gridv);
        app.runUntil(() -> gv.getChildCount() >= 3);
        int cells = 0;
        View first = null;
        // Counts cells with a shown picture and keeps the first of them for the tap.
        for (int i = 0; i < gv.getChildCount(); i++) {
            View v = gv.getChildAt(i).findViewById(R.id.iv_picture);
            if (v != null && v.isShown()) {
                cells++;
                first = first == null ? gv.getChildAt(i) : first;
            }
        }
        // All three photos appear as cells.
        assertEquals(3, cells);
        // A tap opens the viewer on that photo.
        int at = gv.indexOfChild(first) + gv.getFirstVisiblePosition();
        gv.performItemClick(first, at, gv.getItemIdAtPosition(at));
        app.runUntil(() -> app.top() instanceof AlbumPagerActivity);
        assertTrue(app.describe(), app.top() instanceof AlbumPagerActivity);
    }

    @Test
    public void b7_slideshowOfSelectedPhotos() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 0, 0);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        rig.clickIn(total, R.id.tv_title_right);                 // select
        app.click(cell(total, 1).findViewById(R.id.iv_image_check));
        app.click(cell(total, 2).findViewById(R.id.iv_image_check));
        app.click(rig.inPopup(R.id.ll_fast_play));
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.FastPlayActivity);
        assertTrue(app.describe(), app.top() instanceof com.selvetro.joopic.ui.activity.FastPlayActivity);
        RecyclerView strip = (RecyclerView) app.top().findViewById(R.id.id_recyclerview_horizontal);
        // Two photos plus ten more items in the strip.
        assertEquals("two photos and the strip's padding", 2 + 10, strip.getAdapter().getItemCount());

        app.click(app.top().findViewById(R.id.ivPlay));
        // Starting play hides the slider and shows the play view.
        assertFalse("playing hides the controls", app.top().findViewById(R.id.rl_slider).isShown());
        assertTrue(app.top().findViewById(R.id.ivPlayView).isShown());
    }

    @Test
    public void b7_selectModeLeftWithBackStartsAgainWithNothingTicked() throws Exception {
        rig.launchAndLogin();
        storePhotos(0, 0, 0);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        rig.clickIn(total, R.id.tv_title_right);                 // select
        app.click(cell(total, 1).findViewById(R.id.iv_image_check));
        // Back leaves select mode; entering it again must start with no ticks.
        app.back();                                              // leaves select mode
        rig.clickIn(total, R.id.tv_title_right);                 // select again
        app.click(cell(total, 2).findViewById(R.id.iv_image_check));
        String count = com.selvetro.joopic.Util.ResourceUtil.getString(R.string.joopic_string_cbpro_camera_photos_selected_count);
        // Only the photo ticked after re-entering counts: the title reads the count format with 1.
        assertEquals(String.format(count, 1), ((TextView) total.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void b11_addSelectedPhotosToAnAlbum() throws Exception {
        rig.launchAndLogin();
        createAlbum("Trip");
        storePhotos(0, 0, 0);
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        AlbumTotalFragment total = rig.fragment(AlbumTotalFragment.class);
        rig.clickIn(total, R.id.tv_title_right);                 // select
        app.click(cell(total, 1).findViewById(R.id.iv_image_check));
        // Positions 1 and 3 are photos under the single day header.
        app.click(cell(total, 3).findViewById(R.id.iv_image_check));
        app.click(rig.inPopup(R.id.ll_addto));
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.AddToAlbumActivity);
        ListView albums = (ListView) app.top().findViewById(R.id.lv_album_list);
        app.runUntil(() -> albums.getChildCount() > 0);
        int trip = -1;
        // Searches only laid-out rows; Trip must be among them.
        for (int i = 0; i < albums.getChildCount(); i++) {
            if ("Trip".contentEquals(((TextView) albums.getChildAt(i).findViewById(R.id.name)).getText())) {
                trip = i;
            }
        }
        assertTrue(app.describe(), trip >= 0);
        // The item position is the child index plus the first visible position.
        albums.performItemClick(albums.getChildAt(trip), trip + albums.getFirstVisiblePosition(), 0);
        app.runUntil(() -> !(app.top() instanceof com.selvetro.joopic.ui.activity.AddToAlbumActivity));

        ArrayList<AlbumBean> stored = new ArrayList<>();
        PhotoManager.getAlbums(stored, false);
        // The two ticked photos are now in Trip.
        assertEquals(2, PhotoManager.getCustomAlbumPhotos(stored.get(0).getAlbumID()).size());
    }

    /** Texts of the app's strings. */
    private static final class ResourceUtilText {
        /**
         * The bin row's label.
         */
        static String bin() {
            return com.selvetro.joopic.Util.ResourceUtil.getString(R.string.joopic_string_album_recently_deleted);
        }

        /**
         * The edit button's label outside edit mode.
         */
        static String edit() {
            return com.selvetro.joopic.Util.ResourceUtil.getString(R.string.joopic_string_common_edit);
        }

        /**
         * The toast shown for a wrong album password.
         */
        static String passwordError() {
            return com.selvetro.joopic.Util.ResourceUtil.getString(R.string.joopic_string_common_password_error);
        }
    }
}
