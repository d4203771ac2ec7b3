package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.AlbumPagerActivity;
import com.selvetro.joopic.ui.bean.AlbumBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.cloud.AlbumArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * B13, the cloud album ("my cloud storage") of the ALBUM tab: photos of the Joopic album put into
 * it are uploaded to the cloud stand-in and listed, the viewer shows their date; selected ones are
 * deleted from the cloud.
 */
@RunWith(AppTestRunner.class)
public class CloudAlbumTest {

    private AlbumRig rig;
    private AppRunner app;
    private AlbumArea cloud;

    @Before
    public void setUp() throws Exception {
        rig = new AlbumRig();
        app = rig.app;
        cloud = app.server.area(AlbumArea.class);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Photo cells shown in the cloud album's grid. */
    private int cells(AlbumCloudFragment fragment) {
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.rv_pictures);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(R.id.iv_single_pic);
            if (v != null && v.isShown()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void b13_uploadToCloudAlbumAndDelete() throws Exception {
        rig.launchAndLogin();
        List<File> files = rig.storePhotos(Color.RED, Color.BLUE);
        // Shot on 1 June 2024: with no EXIF date, their files' time counts.
        for (File f : new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI).listFiles()) {
            f.setLastModified(new java.util.GregorianCalendar(2024, 5, 1, 12, 0).getTimeInMillis());
        }
        rig.openAlbumOfType(AlbumBean.ALBUM_CLOUD);
        app.runUntil(() -> rig.fragment(AlbumCloudFragment.class) != null);
        AlbumCloudFragment album = rig.fragment(AlbumCloudFragment.class);
        assertTrue(album.getView().findViewById(R.id.ll_empty_album).isShown());

        rig.clickIn(album, R.id.tv_import);
        rig.clickInDialog(R.id.btn_1);                            // from the Joopic albums
        app.runUntil(() -> app.top() instanceof AlbumImportActivity);
        app.click(app.top().findViewById(R.id.tv_title_left));   // select all
        app.click(rig.inPopup(R.id.tv_upload_pic));
        byte[] red = Files.readAllBytes(files.get(0).toPath());
        rig.clickInDialog(R.id.tv_btn);                           // got it
        rig.clickInDialog(R.id.tv_right_button);                  // upload (keep on the phone)
        assertTrue(app.describe(), app.runUntil(() -> cloud.objectsOf(rig.user).size() == 2
                && cloud.objectsOf(rig.user).stream().allMatch(o -> o.content != null)));
        assertTrue(cloud.objectsOf(rig.user).stream().anyMatch(o -> java.util.Arrays.equals(o.content, red)));
        AlbumCloudFragment shown = rig.fragment(AlbumCloudFragment.class);
        assertTrue(app.describe(), app.runUntil(() -> cells(shown) == 2));
        RecyclerView rv = (RecyclerView) shown.getView().findViewById(R.id.rv_pictures);

        // A photo in the viewer shows its date.
        app.click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.total_photo_item));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumPagerActivity));
        assertEquals("2024-06-01", ((TextView) app.top().findViewById(R.id.tv_publish_time)).getText().toString());
        app.back();
        app.runUntil(() -> shown.isResumed());

        // Select the day (its header), more, remove, confirm.
        rig.clickIn(shown, R.id.tv_title_right);
        app.click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image_check));
        app.click(rig.inPopup(R.id.ll_more));
        rig.clickInDialog(R.id.btn_3);
        rig.clickInDialog(R.id.tv_right_button);
        assertTrue(app.describe(), app.runUntil(() -> cloud.objectsOf(rig.user).isEmpty() && cells(shown) == 0));
    }
}
