/*
 * Checks that a QR code photo already in the system gallery, encoding another user's shared album,
 * makes the SHARED tab offer to join that album and leads to the join screen with the album's id.
 * A fresh rig supplies the app, its server and the gallery for each test. The order matters: the
 * album is created over HTTP, its code drawn into a bitmap and stored in the gallery, and only
 * then is the app launched and logged in, so the photo exists before the tab is opened.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * B14: a photo of a shared album's QR code, taken with the phone's camera, is found when the user
 * opens the SHARED tab, and the app offers to join that album.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumQrJoinTest {

    /**
     * Built anew in setUp and closed in tearDown; its app and gallery fields are used throughout
     * the test.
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

    /** Another user creates a shared album through the API; returns its id. */
    private long createGalleryOfAnotherUser(String name) throws Exception {
        // A second account owns the album, so the offer concerns an album the logged-in user is
        // not yet part of.
        CloudServer.User owner = rig.app.server.addUser("owner@example.com", "ownerpw1");
        String token = rig.app.server.issueToken(owner);
        // The path is appended with no separator, so the base URL must end in a slash for the
        // request to reach the galleries endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(rig.app.server.getBaseUrl() + "v3/joopic/galleries").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The issued token authorises the POST as the owner.
        c.setRequestProperty("access_token", token);
        try (OutputStream out = c.getOutputStream()) {
            // The album's name is what the join dialog must later show.
            out.write(("{\"galleryName\":\"" + name + "\",\"galleryType\":2000}").getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole reply as one token; an empty reply
        // would throw here.
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Only data.galleryId is read; a reply without it fails the test with an exception.
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").get("galleryId").getAsLong();
    }

    private static Bitmap qr(String text) throws Exception {
        // The bitmap takes its size from the matrix, and each set module becomes a black pixel,
        // every other one white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void qrPhotoOfSharedAlbumOffersToJoin() throws Exception {
        long galleryId = createGalleryOfAnotherUser("Wedding");
        // The text is the scanner's share-album prefix followed by the id in hex; an id of 26, for
        // example, is written as "1a".
        rig.gallery.addImage("IMG_QR.jpg", qr(SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM + Long.toHexString(galleryId)));
        rig.launchAndLogin();
        AppRunner app = rig.app;
        // On the ALBUM tab nothing is scanned.
        assertNull(AppRunner.dialog());

        app.click(app.top().findViewById(R.id.ll_main_share));
        // The returned flag is asserted, so a timeout fails with the screen description.
        assertTrue(app.describe(), app.runUntil(() -> AppRunner.dialog() != null
                && AppRunner.dialog().findViewById(R.id.tv_right_button) != null));
        assertTrue(app.describe(), app.describe().contains("Wedding"));
        rig.clickInDialog(R.id.tv_right_button);
        app.runUntil(() -> app.top() instanceof JoinShareAlbumActivity);
        assertTrue(app.describe(), app.top() instanceof JoinShareAlbumActivity);
        // The default of 0 makes a missing extra fail against the real, nonzero id.
        assertEquals(galleryId, app.top().getIntent().getLongExtra("galleryId", 0));
    }
}
