package com.selvetro.joopic.uploadAndDownload.upload;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.ui.activity.AddToAlbumActivity;
import com.selvetro.joopic.ui.activity.AlbumPhotoCountActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.cloud.AlbumArea;
import standin.cloud.GalleryArea;
import standin.cloud.StorageUploadArea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J3, the upload engine, as B11 runs it: photos added to a shared album are queued in
 * UploadManager, asked for by JETag ("instant" upload) and sent to the cloud stand-in, in one POST
 * or, from 5 MiB on, in parts; the stand-in then holds their bytes in the album. The queue keeps
 * what could not be sent (no network) and sends it when the app starts again. An album at its
 * photo limit takes no more until its owner has paid for more room (F3).
 */
@RunWith(AppTestRunner.class)
public class UploadTest {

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
        PayTask.setResultForTest(null);
        rig.close();
    }

    /** Selected photos of "All photos", "add to", the shared album named name. */
    private void addToSharedAlbum(String name, int... positions) {
        rig.selectInAllPhotos(R.id.ll_addto, positions);
        app.runUntil(() -> app.top() instanceof AddToAlbumActivity);
        app.click(app.top().findViewById(R.id.btn_share));
        tapSharedAlbum(name);
    }

    /** On "add to"'s shared albums, the album named name. */
    private void tapSharedAlbum(String name) {
        ListView albums = (ListView) app.top().findViewById(R.id.lv_album_list);
        app.runUntil(() -> albums.getChildCount() > 0);
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (name.contentEquals(((TextView) albums.getChildAt(i).findViewById(R.id.name)).getText())) {
                albums.performItemClick(albums.getChildAt(i), i + albums.getFirstVisiblePosition(), 0);
                return;
            }
        }
        throw new AssertionError("no album " + name + " on\n" + app.describe());
    }

    private boolean stored(int count) {
        List<AlbumArea.StoredObject> objects = cloud.objectsOf(rig.user);
        return objects.size() == count && objects.stream().allMatch(o -> o.content != null);
    }

    @Test
    public void b11_addPhotosToSharedAlbumUploadsThem() throws Exception {
        GalleryArea.Gallery team = app.server.area(GalleryArea.class).createGallery(rig.user, "Team", 2000, "");
        rig.launchAndLogin();
        List<File> files = rig.storePhotos(Color.RED, Color.BLUE);
        addToSharedAlbum("Team", 1, 2);
        assertTrue(app.describe(), app.runUntil(() -> stored(2) && team.photos.size() == 2));

        List<AlbumArea.StoredObject> objects = cloud.objectsOf(rig.user);
        assertEquals(team.id, objects.get(0).galleryId);
        byte[] a = objects.get(0).content;
        byte[] b = objects.get(1).content;
        byte[] red = Files.readAllBytes(files.get(0).toPath());
        byte[] blue = Files.readAllBytes(files.get(1).toPath());
        assertTrue(Arrays.equals(a, red) ? Arrays.equals(b, blue) : Arrays.equals(a, blue) && Arrays.equals(b, red));
        // the album's own rows on the phone are renamed to the new object ids, not lost
        assertEquals(2, com.selvetro.joopic.manager.PhotoManager.getShareAlbumPhotos(team.id).size());
    }

    /**
     * B11 into a shared album at its photo limit (2 on the stand-in): the owner is offered the
     * expansion (F3) instead; once Alipay answers paid, the album holds 1000 and takes the photo.
     */
    @Test
    public void b11_albumAtItsLimitOffersPaidExpansion() throws Exception {
        GalleryArea galleries = app.server.area(GalleryArea.class);
        GalleryArea.Gallery team = galleries.createGallery(rig.user, "Team", 2000, "");
        galleries.addPhoto(team, rig.user, ShopRig.jpeg(Color.RED));
        galleries.addPhoto(team, rig.user, ShopRig.jpeg(Color.BLUE));
        team.objectCountLimit = 2;
        rig.launchAndLogin();
        rig.storePhotos(Color.GREEN);
        addToSharedAlbum("Team", 1);
        rig.clickInDialog(R.id.tv_right_button);                  // expand
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumPhotoCountActivity2));
        assertEquals("2/2", ((TextView) app.top().findViewById(R.id.tv_photo_count)).getText().toString());
        RecyclerView offers = (RecyclerView) app.top().findViewById(R.id.rv_expansion);
        app.runUntil(() -> offers.getChildCount() > 0);
        app.click(offers.getChildAt(0));                          // to 1000
        PayTask.setResultForTest("9000");
        rig.clickInDialog(R.id.rl_bottom_btn);
        // paid: the screen reads the album's new limit back, which leaves only the step to 2000
        assertTrue(app.describe(), app.runUntil(() -> team.objectCountLimit == 1000 && offers.getAdapter().getItemCount() == 1));
        assertEquals(2, team.photos.size());

        app.back();
        tapSharedAlbum("Team");
        assertTrue(app.describe(), app.runUntil(() -> team.photos.size() == 3));
    }

    /**
     * The JPEG file made 6 MiB long with comment segments (which its JETag leaves out), stored
     * into the Joopic album.
     */
    private File bigPhoto(File jpeg) throws Exception {
        byte[] small = Files.readAllBytes(jpeg.toPath());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(small, 0, 2);
        byte[] comment = new byte[65533];
        Arrays.fill(comment, (byte) 'x');
        while (out.size() < 6 * 1024 * 1024) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF});
            out.write(comment);
        }
        out.write(small, 2, small.length - 2);
        File big = new File(jpeg.getParentFile(), "IMG_BIG.jpg");
        Files.write(big.toPath(), out.toByteArray());
        if (com.selvetro.joopic.manager.PhotoManager.saveToJoopic(big, 0) == null) {
            throw new AssertionError("not stored: " + big);
        }
        return big;
    }

    @Test
    public void bigPhotoGoesInPartsAndStoredContentIsNotSentAgain() throws Exception {
        GalleryArea galleries = app.server.area(GalleryArea.class);
        GalleryArea.Gallery team = galleries.createGallery(rig.user, "Team", 2000, "");
        GalleryArea.Gallery club = galleries.createGallery(rig.user, "Club", 2000, "");
        StorageUploadArea parts = app.server.area(StorageUploadArea.class);
        rig.launchAndLogin();
        File big = bigPhoto(rig.gallery.shoot("IMG_1.jpg", Color.GREEN));

        addToSharedAlbum("Team", 1);
        assertTrue(app.describe(), app.runUntil(() -> stored(1) && team.photos.size() == 1));
        assertEquals("two 5 MiB parts, joined", 1, parts.completedUploads());
        assertArrayEquals(Files.readAllBytes(big.toPath()), cloud.objectsOf(rig.user).get(0).content);

        // The same photo into another album: the stand-in knows its JETag, nothing is sent.
        app.back();
        addToSharedAlbum("Club", 1);
        assertTrue(app.describe(), app.runUntil(() -> stored(2) && club.photos.size() == 1));
        assertEquals(1, parts.completedUploads());
    }

    @Test
    public void queuedUploadWaitsForNetworkAndResumesOnNextStart() throws Exception {
        rig.launchAndLogin();
        List<File> files = rig.storePhotos(Color.RED);
        app.network(false);
        rig.openAlbumOfType(com.selvetro.joopic.ui.bean.AlbumBean.ALBUM_CLOUD);
        app.runUntil(() -> rig.fragment(com.selvetro.joopic.ui.fragment.AlbumCloudFragment.class) != null);
        rig.clickIn(rig.fragment(com.selvetro.joopic.ui.fragment.AlbumCloudFragment.class), R.id.tv_import);
        rig.clickInDialog(R.id.btn_1);                            // from the Joopic albums
        app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.AlbumImportActivity);
        app.click(app.top().findViewById(R.id.tv_title_left));   // select all
        app.click(rig.inPopup(R.id.tv_upload_pic));
        rig.clickInDialog(R.id.tv_btn);                           // got it
        rig.clickInDialog(R.id.tv_right_button);                  // upload (keep on the phone)
        app.runUntil(() -> !(app.top() instanceof com.selvetro.joopic.ui.activity.AlbumImportActivity));
        app.settle();
        assertEquals("offline: nothing sent", 0, cloud.objectsOf(rig.user).size());

        // Back online, the app started again: the queue goes on.
        app.network(true);
        app.restartFromLauncher();
        assertTrue(app.describe(), app.runUntil(() -> stored(1)));
        assertArrayEquals(Files.readAllBytes(files.get(0).toPath()), cloud.objectsOf(rig.user).get(0).content);
    }
}
