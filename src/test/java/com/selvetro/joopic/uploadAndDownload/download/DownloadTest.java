/*
 * Tests the download engine end to end: each test builds a fresh app runner with one cloud user,
 * signs in through the real screens or calls the engine directly, and starts downloads. Progress
 * is read from DownloadService's in-memory list, and task state is read from the rows
 * DownloadProvider serves. Files land under PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI, and the
 * tests compare them with the bytes the server was given. Two tests cut the network with the
 * runner's switch and a connectivity broadcast, then restore it, to drive stopping and resuming.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.model.impl.MeSettingModel;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4 the download engine: opening a shared album has the engine fetch its photos, and "download
 * original" on a photo queues the original, which the engine fetches from the cloud into the
 * share originals folder (resuming a part left by an earlier attempt), its progress and completion
 * broadcasts reaching the app's receiver. A download that a network loss stopped goes on once the
 * network is back.
 */
@RunWith(AppTestRunner.class)
public class DownloadTest {

    /**
     * Rebuilt for each test by setUp; the phone number and password given to addUser must match
     * the ones passed to loginThroughApp below.
     */
    private AppRunner app;
    private CloudServer.User user;
    private GalleryArea galleries;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        user = app.server.addUser("13800000021", "secret12");
        galleries = app.server.area(GalleryArea.class);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text exactly;
     * contentEquals also compares styled CharSequences. Returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The progress the app's receiver recorded from the engine's broadcasts for url (with the token), or -1. */
    private static int progressOf(String url) {
        // The engine's URL carries a query (the token), so url plus "?" is matched as a prefix. A
        // bare url never equals a recorded entry. Only the first match counts.
        for (DownloadInfo info : DownloadService.getDownloadingInfoList()) {
            if (info.url.startsWith(url + "?")) {
                return info.progress;
            }
        }
        return -1;
    }

    /** A column of the task the engine stored for url (with the token, if any), or -1. */
    private int taskValue(String url, String column) {
        // The LIKE pattern url% finds the stored task whose URL starts with url.
        // Try-with-resources closes the cursor on every path.
        try (Cursor c = app.app.getContentResolver().query(DownloadProvider.DOWNLOAD_URI, new String[]{column},
                "url LIKE ?", new String[]{url + "%"}, null)) {
            // An empty result gives -1, so a caller cannot tell "no task row" apart from a stored
            // value of -1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Signs in, and opens the album's first photo from the SHARE tab, where "download original" shows. */
    private void openFirstPhoto(String album) {
        app.launchFromLauncher();
        // Waits for the welcome screen before signing in; loginThroughApp drives that screen.
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        app.loginThroughApp("13800000021", "secret12");
        app.click(app.top().findViewById(R.id.ll_main_share));
        assertTrue(app.describe(), app.runUntil(() -> withText(app.top().getWindow().getDecorView(), album) != null));
        // The title's parent is taken as the album row, and its picture view opens the album.
        View row = (View) withText(app.top().getWindow().getDecorView(), album).getParent();
        app.click(row.findViewById(R.id.pic));
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler_share);
        // Child 1 is tapped next, so at least two rows must be bound first.
        app.runUntil(() -> photos.getChildCount() > 1);
        app.click(photos.getChildAt(1).findViewById(R.id.root));
        // The pager with its "download original" button shown means the photo is open and ready
        // for the tests' clicks.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof ShareAlbumPagerActivity
                && app.top().findViewById(R.id.rl_download) != null && app.top().findViewById(R.id.rl_download).isShown()));
    }

    @Test
    public void originalOfSharedPhotoIsDownloaded() throws Exception {
        GalleryArea.Gallery g = galleries.createGallery(user, "Trip to the lake", 2000, "");
        // A seeded Random makes the 50 000 bytes the same on every run.
        byte[] jpeg = new byte[50_000];
        new Random(1).nextBytes(jpeg);
        GalleryArea.Photo photo = galleries.addPhoto(g, user, jpeg);
        openFirstPhoto("Trip to the lake");

        // An earlier attempt broke off after 20 000 bytes: the engine asks the cloud for the rest
        // only (Range), and appends it.
        File original = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photo.objectId);
        // The share originals folder may not exist yet, and Files.write does not create folders.
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), Arrays.copyOf(jpeg, 20_000));
        app.click(app.top().findViewById(R.id.rl_download));
        // Built the way the engine requests the original, without the query, so progressOf and
        // taskValue can match it as a prefix.
        String url = app.server.getBaseUrl() + "v3/gallery/" + g.id + "/object/" + photo.objectId + "/origin";
        // If the engine restarted from byte 0 and appended, the file would grow to 70 000 bytes
        // and never equal 50 000. Both conditions are needed, because the file may be complete
        // before the final broadcast arrives.
        app.runUntil(() -> original.length() == jpeg.length && progressOf(url) == 100);

        // Equal contents show the remaining 30 000 bytes were appended right after the first 20
        // 000.
        assertArrayEquals(jpeg, Files.readAllBytes(original.toPath()));
        assertEquals(100, progressOf(url));
    }

    @Test
    public void resumeAnsweredWithWholeFileIsNotAppended() throws Exception {
        byte[] jpeg = new byte[50_000];
        new Random(3).nextBytes(jpeg);
        // A server that ignores Range answers 200 with the whole file.
        app.server.route("GET", "originals/{name}", req -> new CloudServer.Reply(200, "image/jpeg", jpeg));
        app.launchFromLauncher();
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        app.loginThroughApp("13800000021", "secret12");
        File original = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + "original1");
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), Arrays.copyOf(jpeg, 20_000));
        String url = app.server.getBaseUrl() + "originals/original1";
        // Queues the task directly on the engine, without the pager screen.
        PhotoManager.saveShareToJoopic(url, "original1", 3, 0);
        // Waits until taskValue reads -1, which covers both a removed row and a stored -1.
        assertTrue(app.describe(), app.runUntil(() -> taskValue(url, "status") == -1));
        // The whole-file reply replaced the 20 000-byte part instead of being appended to it,
        // which would have made 70 000 bytes.
        assertArrayEquals(jpeg, Files.readAllBytes(original.toPath()));
    }

    @Test
    public void transferCutShortFailsOnceInsteadOfRetryingWithoutEnd() throws Exception {
        // The connection drops after 20 000 of the 50 000 bytes the server announced, every time.
        ServerSocket cutting = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The accept timeout lets the server thread end after 20 s with no further connection.
        cutting.setSoTimeout(20_000);
        AtomicInteger requests = new AtomicInteger();
        new Thread(() -> {
            try (ServerSocket s = cutting) {
                // Up to 50 connections are served, so any retries would show in the request count.
                for (int i = 0; i < 50; i++) {
                    try (Socket c = s.accept()) {
                        requests.incrementAndGet();
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        // Reads request header lines until the blank line that ends them.
                        while (!in.readLine().isEmpty()) { }
                        // Announces 50 000 bytes, then closes the socket after 20 000, so the body
                        // always ends 30 000 bytes short.
                        c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\n"
                                + "Content-Length: 50000\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                        c.getOutputStream().write(new byte[20_000]);
                    }
                }
            } catch (Exception e) {
                // the test is over
            }
        }).start();
        app.launchFromLauncher();
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        app.loginThroughApp("13800000021", "secret12");
        String url = "http://127.0.0.1:" + cutting.getLocalPort() + "/originals/cut1";
        PhotoManager.saveShareToJoopic(url, "cut1", 3, 0);
        // The task stops as failed (paused, for a later try), and is not taken as done.
        assertTrue(app.describe(), app.runUntil(() -> taskValue(url, "status") == 2));
        // A one-second wait gives any retry time to reach the server; a retry would make the count
        // 2 or more.
        Thread.sleep(1000);
        assertEquals(1, requests.get());
        assertEquals(2, taskValue(url, "status"));
        // No partial file is left under the name.
        assertTrue(!new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + "cut1").exists());
        cutting.close();
    }

    @Test
    public void downloadUnderWayIsCancelledByItsUrl() throws Exception {
        // asked shows the request has reached the server; gate holds the reply back for up to 10
        // s.
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        app.server.route("GET", "originals/{name}", req -> {
            asked.countDown();
            try {
                gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new CloudServer.Reply(200, "image/jpeg", new byte[1000]);
        });
        DownloadHelper helper = new DownloadHelper();
        String url = app.server.getBaseUrl() + "originals/held1";
        File file = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + "held1");
        // The download runs on its own thread because it blocks while the server holds the reply.
        Thread download = new Thread(() -> DownloadHelper.download(url, file.getPath(), false, true));
        download.start();
        assertTrue(asked.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // The tag passed is the URL itself, on a helper instance separate from the one the
        // download uses.
        helper.cancelByTag(url);
        download.join(5000);
        // The gate opens only after the join, so a finished thread can only have ended through the
        // cancel, not through a reply.
        gate.countDown();
        assertTrue(!download.isAlive() && !file.exists());
    }

    @Test
    public void upgradeFromVersionOneKeepsEachTaskOnce() {
        // A null path gives an in-memory database that disappears with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table download_tasks (_id integer primary key autoincrement, url varchar(100),"
                + " allow_mobile integer, total_size integer, status integer, stop_reason integer, priority integer,"
                + " task_type integer, break_point integer, description varchar(100), des_file_path varchar(100),"
                + " des_file_name varchar(100), keep_record integer, thread_strategy integer, last_modify bigint)");
        db.execSQL("insert into download_tasks (url, des_file_name) values ('http://a/1', 'x'), ('http://a/1', 'y'), ('http://a/2', 'z')");
        new DbDownloadHelper().onUpgrade(db, 1, 7);
        try (Cursor c = db.rawQuery("select _id from download_tasks", null)) {
            // All three rows survive the upgrade from 1 to 7; neither duplicate is merged away.
            assertEquals(3, c.getCount());
        }
    }

    /** The network goes while the cloud holds the original back: the download under way stops. Returns its URL. */
    private String downloadStoppedByNetworkLoss(GalleryArea.Gallery g, GalleryArea.Photo photo) throws Exception {
        // The latch makes the server hold the original back until countDown.
        galleries.originGate = new java.util.concurrent.CountDownLatch(1);
        app.click(app.top().findViewById(R.id.rl_download));
        String url = app.server.getBaseUrl() + "v3/gallery/" + g.id + "/object/" + photo.objectId + "/origin";
        // Polls for at most 200 × 20 ms = 4 s until the task reaches status 5.
        for (int i = 0; i < 200 && taskValue(url, "status") != 5; i++) {
            Thread.sleep(20);   // not runUntil: the stand-in answers nothing while it holds the original
        }
        // The network goes off before the broadcast, so the receiver sees no network when it
        // checks.
        app.network(false);
        app.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The held reply is released only once the network is off, so the transfer meets the loss
        // while under way.
        galleries.originGate.countDown();
        assertTrue(app.describe(), app.runUntil(() -> taskValue(url, "stop_reason") == 101));
        return url;
    }

    @Test
    public void downloadStoppedByNetworkLossResumesWhenNetworkIsBack() throws Exception {
        GalleryArea.Gallery g = galleries.createGallery(user, "Trip to the lake", 2000, "");
        byte[] jpeg = new byte[50_000];
        new Random(2).nextBytes(jpeg);
        GalleryArea.Photo photo = galleries.addPhoto(g, user, jpeg);
        openFirstPhoto("Trip to the lake");
        // Android 7 and later tell a network change to receivers registered at run time only: the
        // app registers NetReceiver once, and the manifest does not declare it for that action.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, shadowOf(app.app).getReceiversForIntent(change).stream().filter(r -> r instanceof NetReceiver).count());
        assertTrue(app.app.getPackageManager().queryBroadcastReceivers(change, 0).stream()
                .noneMatch(r -> NetReceiver.class.getName().equals(r.activityInfo.name)));

        String url = downloadStoppedByNetworkLoss(g, photo);
        File original = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photo.objectId);
        // Shorter than 50 000 bytes means the download stopped part way through.
        assertTrue(original.length() < jpeg.length);

        app.network(true);
        // The same kind of broadcast, now with the network back, is what restarts the task.
        app.app.sendBroadcast(change);
        assertTrue(app.describe(), app.runUntil(() -> original.length() == jpeg.length && progressOf(url) == 100));
        assertArrayEquals(jpeg, Files.readAllBytes(original.toPath()));
    }

    @Test
    public void downloadStoppedByNetworkLossWaitsOnMobileWhenMobileDataIsOff() throws Exception {
        GalleryArea.Gallery g = galleries.createGallery(user, "Trip to the lake", 2000, "");
        byte[] jpeg = new byte[50_000];
        new Random(4).nextBytes(jpeg);
        GalleryArea.Photo photo = galleries.addPhoto(g, user, jpeg);
        openFirstPhoto("Trip to the lake");
        new MeSettingModel().updateDatabase("use_mobile", 0);   // as Me › settings › use mobile data, off
        String url = downloadStoppedByNetworkLoss(g, photo);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // A mobile network comes: the download stays stopped; on Wi-Fi it goes on.
        shadowOf((ConnectivityManager) app.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A broadcast while mobile is the active network.
        app.app.sendBroadcast(change);
        // runUntil with an always-true condition lets pending work run once; the 3 s sleep then
        // gives background threads time before settle.
        app.runUntil(() -> true);
        Thread.sleep(3000);
        app.settle();
        File original = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + photo.objectId);
        // The file is still short, so the download did not resume on mobile data with the setting
        // off.
        assertTrue(original.length() < jpeg.length);
        // Turning the network back on and broadcasting lets the download finish, to the full 50
        // 000 bytes and progress 100.
        app.network(true);
        app.app.sendBroadcast(change);
        assertTrue(app.describe(), app.runUntil(() -> original.length() == jpeg.length && progressOf(url) == 100));
    }
}
