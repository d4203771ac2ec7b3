package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AlbumRig;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumCommonFragment;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.dlna.TvRenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C14 share several photos: from the "recently added" album, "select", "select all" and "share"
 * open the share screen, which lists the TV (DLNA renderer) on the network; tapping it has the TV
 * show the first photo from the phone's media server; picking "more" hands every photo to the
 * system's share sheet.
 */
@RunWith(AppTestRunner.class)
public class AlbumShareTest {

    private AlbumRig rig;
    private TvRenderer tv;

    @Before
    public void setUp() throws Exception {
        rig = new AlbumRig();
        tv = TvRenderer.start("Living room TV");
        System.setProperty(ControlPoint.SSDP_PROPERTY, tv.getSsdpAddress());
    }

    @After
    public void tearDown() {
        System.clearProperty(ControlPoint.SSDP_PROPERTY);
        tv.stop();
        rig.close();
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void castsAlbumPhotosToTvAndSharesThemToApps() throws Exception {
        rig.launchAndLogin();
        AppRunner app = rig.app;
        app.serveBindings(AndroidUpnpServiceImpl.class);
        rig.storePhotos(Color.RED, Color.BLUE);
        // Back to the album list, which now holds "recently added".
        rig.clickRow(0);
        app.runUntil(() -> rig.fragment(AlbumTotalFragment.class) != null);
        app.top().onBackPressed();
        app.runUntil(() -> rig.albums() != null && rig.albums().isResumed());

        ListView list = (ListView) rig.albums().getView().findViewById(R.id.drag_list);
        int recently = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof AlbumBean && ((AlbumBean) item).getAlbumType() == AlbumBean.ALBUM_RECENTLY) {
                recently = i;
            }
        }
        assertTrue(app.describe(), recently > 0);
        rig.clickRow(recently);
        app.runUntil(() -> rig.fragment(AlbumCommonFragment.class) != null);
        // "Select", "select all", and the bottom bar's "share".
        rig.clickIn(rig.fragment(AlbumCommonFragment.class), R.id.tv_title_right);
        rig.clickIn(rig.fragment(AlbumCommonFragment.class), R.id.tv_title_left);
        app.click(rig.inPopup(R.id.ll_share));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumShareActivity));

        // The TV found on the network: tapping it casts the photos, the TV fetching the first one.
        RecyclerView tvs = (RecyclerView) app.top().findViewById(R.id.rv_share_friends);
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.rv_share_friends) && tvs.getChildCount() == 1));
        assertTrue(hasText(tvs.getChildAt(0), "Living room TV"));
        app.click(tvs.getChildAt(0).findViewById(R.id.ll_item));
        assertTrue(app.describe(), app.runUntil(() -> tv.getShown() != null));
        String path = Uri.parse(tv.getCurrentUri()).getPath();
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), tv.getShown());

        // "more": the system share sheet with both photos.
        RecyclerView apps = (RecyclerView) app.top().findViewById(R.id.rv_share_apps);
        String more = app.app.getString(R.string.joopic_string_common_dlan_more);
        android.view.View moreItem = null;
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (hasText(apps.getChildAt(i), more)) {
                moreItem = apps.getChildAt(i);
            }
        }
        assertNotNull(app.describe(), moreItem);
        // Clicked without AppRunner's step: the share sheet is the system's, not the app's.
        moreItem.performClick();
        Intent chooser = shadowOf(app.app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> photos = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());

        // Opened again, the screen lists the TV the manager already knows at once.
        app.back();
        app.click(rig.inPopup(R.id.ll_share));
        assertTrue(app.describe(), app.top() instanceof AlbumShareActivity && rig.shown(R.id.rv_share_friends));
        // Turned (recreated), it still shows the photos and the TV.
        app.top().recreate();
        assertTrue(app.describe(), app.runUntil(() -> rig.shown(R.id.rv_share_friends) && rig.shown(R.id.ll1)));
    }
}
