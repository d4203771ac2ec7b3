/*
 * Encodes text as QR bitmaps with ZXing, puts them among the phone's images, and has the SHARE
 * tab's scanner read them from a picked photo. Native graphics mode keeps the pixels set on the
 * bitmap. Each test sets up server galleries and one phone image, logs in, opens the SHARE tab,
 * then calls scanPickedPhoto with the icon and scanner class that fit the page shown. The tests
 * check three outcomes: a joined album after the right password, the browser screen carrying the
 * scanned link, and a not-found toast that leaves the scanner open.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvetro.joopic.ui.widget.InputPassWordEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertTrue;

/**
 * C3: joining a friend's shared album from the SHARE tab's scanner, with a QR code found in a
 * photo the user picks, and the album's password; a scanned web link opens in the app's browser.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAlbumJoinTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static Bitmap qr(String text) throws Exception {
        // The requested size is 240 by 240, and the loops below take the size from the matrix
        // itself.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Each set module becomes black and every other pixel white, which gives a plain
                // code for the scanner to decode.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /**
     * The scan icon, then on the scan screen "a QR code in a photo", "system albums", the photo:
     * the start page (no albums yet) opens ScanActivity, the album list the custom scanner.
     */
    private void scanPickedPhoto(int scanIcon, Class<?> scanner, int fromPhoto) {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(scanIcon));
        // scanner.isInstance lets one helper wait for either ScanActivity or the custom scanner.
        assertTrue(app.describe(), app.runUntil(() -> scanner.isInstance(app.top())));
        app.click(app.top().findViewById(fromPhoto));
        // The popup's system-albums entry sends the pick to SelectPicActivity.
        app.click(rig.inPopup(R.id.tv_album_system));
        // The grid must have at least one child because the first one is clicked next.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof SelectPicActivity
                && ((GridView) app.top().findViewById(R.id.album_item_gridv)).getChildCount() > 0));
        GridView grid = (GridView) app.top().findViewById(R.id.album_item_gridv);
        // The first photo in the grid is picked, passing its position as the id too.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void joinByQrPhotoAndPassword() throws Exception {
        // The friend owns the album and its password is "135790", so the user starts with no album
        // of their own and sees the start page.
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Wedding", 2000, "135790");
        // The code's text is the share prefix followed by the album id in hex. For example, id 255
        // gives the prefix plus "ff".
        rig.phoneGallery.addImage("IMG_QR.jpg", qr(SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM + Long.toHexString(album.id)));
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;

        // On the start page, the right title icon is the one that leads to ScanActivity.
        scanPickedPhoto(R.id.iv_title_right, ScanActivity.class, R.id.scan_share_album);
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof JoinShareAlbumActivity));
        assertTrue(app.describe(), rig.shows("Wedding"));
        // Joining a passworded album brings up a dialog with the digit field.
        app.click(app.top().findViewById(R.id.join_share_album));
        // The album has a password: the 6 digits are checked against the album's hash.
        InputPassWordEditText digits = (InputPassWordEditText) AppRunner.dialog().findViewById(R.id.ed_digit1);
        app.type(digits, "111111");
        // After wrong digits the dialog is still up, and the user is not among the album's
        // members.
        assertTrue(app.describe(), AppRunner.dialog() != null && !album.members.containsKey(rig.user.userId));
        app.type(digits, "135790");
        // The right digits must both add the user as a member and take the app off the join
        // screen.
        assertTrue(app.describe(), app.runUntil(() -> album.members.containsKey(rig.user.userId)
                && !(app.top() instanceof JoinShareAlbumActivity)));
        assertTrue(app.describe(), rig.shows("Wedding"));
    }

    @Test
    public void scannedWebLinkOpensInBrowserScreen() throws Exception {
        // An album the user owns makes the SHARE tab show the album list, whose title icon opens
        // the custom scanner.
        rig.galleries.createGallery(rig.user, "Mine", 2000, "");
        rig.phoneGallery.addImage("IMG_LINK.jpg", qr("https://www.example.org/news"));
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;

        scanPickedPhoto(R.id.iv_titlebar_pic1, SelvetroCustomScanQrCodeActivity.class, R.id.tv_scan_qrcode_from_pic);
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.WebViewActivity));
        // The scanned text is expected unchanged in the "url" extra.
        assertTrue("https://www.example.org/news".equals(app.top().getIntent().getStringExtra("url")));
    }

    @Test
    public void albumCodeWithFurtherParametersSaysNotFoundAndKeepsScanning() throws Exception {
        rig.galleries.createGallery(rig.user, "Mine", 2000, "");
        // A well-formed hex id followed by "&from=app" must not count as an album code.
        rig.phoneGallery.addImage("IMG_QR.jpg", qr(SelvetroCustomScanQrCodeActivity.MATCH_SHARE_ALBUM + "1f&from=app"));
        rig.loginAndOpenShareTab();
        AppRunner app = rig.app;

        scanPickedPhoto(R.id.iv_titlebar_pic1, SelvetroCustomScanQrCodeActivity.class, R.id.tv_scan_qrcode_from_pic);
        // The wait ends only when the latest toast equals the not-found string.
        assertTrue(app.describe(), app.runUntil(() -> app.top().getString(R.string.joopic_string_common_shared_album_not_found)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The custom scanner stays on top, ready to scan again.
        assertTrue(app.describe(), app.top() instanceof SelvetroCustomScanQrCodeActivity);
    }
}
