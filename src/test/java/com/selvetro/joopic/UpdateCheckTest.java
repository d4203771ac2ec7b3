package com.selvetro.joopic;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;

import standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 app update: a newer app release on the cloud is found by the sync check at sign-in; the main
 * screen offers it (at most once a day), "update now" has the system download manager fetch the
 * APK from the cloud, and the finished download opens the installer on it. An older release is
 * not offered.
 */
@RunWith(AppTestRunner.class)
public class UpdateCheckTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The open dialog that offers the update, or null.
     */
    private static Dialog openDialog() {
        String updateNow = ResourceUtil.getString(R.string.joopic_string_common_update_now);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), updateNow) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = "PK-new-apk-build".getBytes("UTF-8");
        CloudServer.Release release = app.server.addRelease("JoopicAppAndroid", 99999, "9.9.9", "fixes", "apk", apk);
        app.server.addUser("13800000004", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000004", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);

        // The sync check at sign-in found the release: the main screen offers it (under load the
        // check's reply may come after the sign-in has settled).
        app.runUntil(() -> openDialog() != null);
        Dialog dialog = openDialog();
        assertNotNull(app.describe(), dialog);
        String updateNow = ResourceUtil.getString(R.string.joopic_string_common_update_now);
        app.click(findText(dialog.getWindow().getDecorView(), updateNow));

        // The system download manager got the release's URL; it fetches it as Android would.
        DownloadManager dm = (DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        long id = -1;
        DownloadManager.Request request = null;
        for (long i = 0; i < 5 && request == null; i++) {
            request = shadowOf(dm).getRequest(i);
            id = i;
        }
        assertNotNull(request);
        Uri uri = shadowOf(request).getUri();
        assertEquals(app.server.releaseUrl(release), uri.toString());
        File dest = new File(shadowOf(request).getDestination().getPath());
        dest.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = Files.newOutputStream(dest.toPath())) {
            in.transferTo(out);
        }
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
        app.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app.app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(release.fileName));

        // Started again the same day: not offered again.
        app.restartFromLauncher();
        app.settle();
        assertNull(app.describe(), openDialog());
    }

    @Test
    public void olderReleaseIsNotOffered() {
        app.server.addRelease("JoopicAppAndroid", 1, "0.0.1", "old", "apk", new byte[]{1, 2, 3});
        app.server.addUser("13800000005", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000005", "secret12");
        app.restartFromLauncher();
        app.settle();
        assertNull(app.describe(), openDialog());
    }
}
