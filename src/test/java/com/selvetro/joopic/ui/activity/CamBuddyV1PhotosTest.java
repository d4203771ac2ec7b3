/*
 * Drives the v1 camera photo screens through the rig: the first test opens the work page, checks
 * the one folder listed, opens its photo grid, selects all and imports, then checks the download
 * counts and the paths the device served. The second test rebinds a cell that shows a RAW badge to
 * position 0 and back, then checks that the badge is shown again. Each test builds its own rig and
 * closes it afterwards.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyV1Rig;
import com.selvetro.joopic.R;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.ui.bean.FolderBean;
import com.selvetro.joopic.ui.fragment.CameraPhotosFragment;
import com.selvetro.joopic.ui.fragment.CameraPhotosImportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * I5, the v1 camera photos: from the work page to the camera's folders, into a folder's photos,
 * select all and import them; the app fetches each photo from the device over HTTP.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyV1PhotosTest {

    private CamBuddyV1Rig s;

    /**
     * After the rig is built, the storage stats are registered with 1 << 20 (1,048,576) blocks for
     * total, free and available, so the app's free-space check passes.
     */
    @Before
    public void setUp() throws Exception {
        s = new CamBuddyV1Rig();
        // the phone has room for the photos (the app keeps 500 MB free beyond each file)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * JUnit runs this after every test, pass or fail, so the rig is always closed.
     */
    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Looks only in the top activity; a view not there gives null, which the waitFor conditions
     * below rely on.
     */
    private View find(int id) {
        return s.app.top().findViewById(id);
    }

    @Test
    public void folderPhotosAreImportedFromDevice() {
        s.openWorkPage();
        s.app.click(find(R.id.btn_photo_incamera));
        // find is checked for null before the cast and getAdapter call, so polling before the list
        // exists does not throw.
        s.waitFor(() -> s.app.top() instanceof CameraPhotosActivity && find(R.id.lv_photo_folders) != null
                && ((ListView) find(R.id.lv_photo_folders)).getAdapter().getCount() > 0);
        ListView folders = (ListView) find(R.id.lv_photo_folders);
        // The device holds one folder, 100CANON under /DCIM, with 3 photos.
        assertEquals(s.app.describe(), 1, folders.getAdapter().getCount());
        FolderBean folder = (FolderBean) folders.getAdapter().getItem(0);
        assertEquals("100CANON", folder.getName());
        assertEquals("/DCIM/100CANON", folder.getPath());
        assertEquals(3, folder.getCount());

        folders.performItemClick(folders.getChildAt(0), 0, 0);
        s.waitFor(() -> s.visible(CameraPhotosFragment.class) != null && find(R.id.rv_pictures) != null
                && ((RecyclerView) find(R.id.rv_pictures)).getChildCount() > 0);
        assertTrue(s.app.describe(), s.visible(CameraPhotosFragment.class) != null);
        RecyclerView grid = (RecyclerView) find(R.id.rv_pictures);
        // The message gives the adapter count (-1 with no adapter), the grid size and the window
        // width, to tell an empty adapter from a grid laid out at zero size.
        assertTrue("photos " + (grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount()) + " grid "
                + grid.getWidth() + "x" + grid.getHeight() + " window " + s.app.top().getWindow().getDecorView().getWidth()
                + "\n" + s.app.describe(), grid.getChildCount() > 0);

        // Right then left title-bar taps select all photos; the import control then sits in the
        // latest popup window, not the activity.
        s.app.click(find(R.id.tv_titlebar_right));
        s.app.click(find(R.id.tv_titlebar_left));
        PopupWindow bar = shadowOf(s.app.app).getLatestPopupWindow();
        s.app.click(bar.getContentView().findViewById(R.id.tv_import_count));
        s.waitFor(() -> s.visible(CameraPhotosImportFragment.class) != null && DownloadManager.isDownloadFinished());

        assertTrue(s.app.describe(), DownloadManager.isDownloadFinished());
        // Equal counts mean no photo failed to download.
        assertEquals(DownloadManager.getTotalCount(), DownloadManager.getSuccessCount());
        assertTrue(s.device.getServed().contains("/DCIM/100CANON/IMG_0001.JPG"));
        assertTrue(s.device.getServed().contains("/DCIM/100CANON/IMG_0002.JPG"));
    }

    /** A cell that scrolls away as the day's header and comes back to the RAW photo shows its RAW badge again. */
    @Test
    public void rawBadgeShowsAgainOnACellReusedForTheSamePhoto() {
        s.openWorkPage();
        s.app.click(find(R.id.btn_photo_incamera));
        s.waitFor(() -> find(R.id.lv_photo_folders) != null && ((ListView) find(R.id.lv_photo_folders)).getChildCount() > 0);
        ListView folders = (ListView) find(R.id.lv_photo_folders);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        // More than three cells must be laid out so that the scan below has cells past position 0
        // to check.
        s.waitFor(() -> find(R.id.rv_pictures) != null && ((RecyclerView) find(R.id.rv_pictures)).getChildCount() > 3);
        RecyclerView grid = (RecyclerView) find(R.id.rv_pictures);
        for (int p = 1; p < grid.getChildCount(); p++) {
            // A position not laid out gives a null holder, which is skipped.
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(p);
            if (cell != null && cell.itemView.findViewById(R.id.iv_raw).getVisibility() == View.VISIBLE) {
                grid.getAdapter().bindViewHolder(cell, 0);   // what the grid does when it reuses the cell
                grid.getAdapter().bindViewHolder(cell, p);
                assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.iv_raw).getVisibility());
                return;
            }
        }
        // Reached only when no laid-out cell after position 0 shows its RAW badge.
        fail("no RAW photo shown\n" + s.app.describe());
    }
}
