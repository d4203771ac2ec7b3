/*
 * Exercises the owner's sharing actions in a shared album's settings: publishing the album as a
 * web page and copying its link, leaving before the publish reply comes back, and showing an
 * invitation card whose QR code decodes to the album. setUp creates one album owned by the user,
 * logs in, opens the album from the SHARE tab and taps more, so each test starts on
 * ShareAlbumConfigActivity. The tests read server-side fields such as h5Url straight from the
 * gallery object to confirm that each action reached the server.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShareRig;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.ui.fragment.SendPhotoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C9: the album published as a web page, its link copied; C10: the invitation card carries the
 * album's QR code.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAlbumPublishTest {

    private ShareRig rig;
    private GalleryArea.Gallery album;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
        album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.loginAndOpenShareTab();
        rig.openAlbum("Lake", 0);
        rig.app.click(rig.app.top().findViewById(R.id.iv_more));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumConfigActivity));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void publishAsWebPageAndCopyTheLink() {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.rl_release));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumReleaseActivity));
        RecyclerView apps = (RecyclerView) app.top().findViewById(R.id.recycleview_share);
        String copy = app.app.getString(R.string.joopic_string_common_copy);
        // Only rows currently laid out in the RecyclerView are scanned, and any row whose label
        // equals the copy string is clicked.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (copy.contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                app.click(apps.getChildAt(i).findViewById(R.id.ll_item));
            }
        }
        // The link is set only once publishing reaches the server, so the test waits for it before
        // reading the clipboard.
        assertTrue(app.describe(), app.runUntil(() -> !album.h5Url.isEmpty()));
        ClipboardManager clipboard = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(app.describe(), app.runUntil(() -> clipboard.hasPrimaryClip()));
        // The first item of the primary clip must hold exactly the album's link.
        assertEquals(album.h5Url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The user leaves the settings before the reply of publishing for the mini program comes. */
    @Test
    public void leavingBeforeTheMiniProgramPublishReply() {
        AppRunner app = rig.app;
        synchronized (app.server) {     // the cloud answers nothing meanwhile
            app.click(app.top().findViewById(R.id.rl_wx_program));
            // The back press happens inside the block as well, so the app leaves the settings
            // before any reply is handled.
            app.back();
        }
        // Once the lock is released, the publish request still completes on the server and sets
        // the link.
        assertTrue(app.describe(), app.runUntil(() -> !album.h5Url.isEmpty()));
        app.settle();
        // After settling, the album screen must be on top.
        assertTrue(app.describe(), app.top() instanceof ShareAlbumActivity);
    }

    @Test
    public void invitationCardCarriesTheAlbumQrCode() {
        AppRunner app = rig.app;
        app.click(app.top().findViewById(R.id.rl_qr_code));
        // The wait requires a BitmapDrawable because its bitmap is taken and decoded below.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumFriendActivity
                && ((ImageView) app.top().findViewById(R.id.share_ph_ar_code)).getDrawable() instanceof BitmapDrawable));
        Bitmap card = ((BitmapDrawable) ((ImageView) app.top().findViewById(R.id.share_ph_ar_code)).getDrawable()).getBitmap();
        // The decoded text must be INVITE_PREFIX followed by the album id in hex. For example, id
        // 16 gives the prefix plus "10".
        assertEquals(SendPhotoFragment.INVITE_PREFIX + Long.toHexString(album.id), QRCodeDecoder.syncDecodeQRCode(card));
    }
}
