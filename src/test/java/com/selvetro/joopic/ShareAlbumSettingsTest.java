package com.selvetro.joopic;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.ui.activity.AlbumConfigNameActivity;
import com.selvetro.joopic.ui.activity.AlbumPwdActivity;
import com.selvetro.joopic.ui.activity.AlbumUserListActivity;
import com.selvetro.joopic.ui.activity.ShareAlbumConfigActivity;
import com.selvetro.joopic.ui.fragment.AlbumuserPermissionListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.GalleryArea;

import static org.junit.Assert.assertTrue;

/**
 * C8: the owner's settings of a shared album: a new name and a password reach the server, a
 * member gets a permission, the owner deletes the album; a member quits it.
 */
@RunWith(AppTestRunner.class)
public class ShareAlbumSettingsTest {

    private ShareRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShareRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private void openSettings(String album) {
        rig.loginAndOpenShareTab();
        rig.openAlbum(album, 0);
        rig.app.click(rig.app.top().findViewById(R.id.iv_more));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumConfigActivity));
    }

    @Test
    public void renameSetPasswordAndDelete() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        openSettings("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.rl_album_name));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumConfigNameActivity));
        app.type((EditText) app.top().findViewById(R.id.et_name), "Lake 2026");
        app.click(app.top().findViewById(R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> "Lake 2026".equals(album.name)));

        app.click(app.top().findViewById(R.id.rl_pwd));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumPwdActivity));
        app.type((EditText) app.top().findViewById(R.id.ed_digit1), "246810");
        app.click(app.top().findViewById(R.id.tv_album_set_pwd));
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> "246810".equals(album.password)));

        app.click(app.top().findViewById(R.id.tv_delete_album));
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> rig.galleries.gallery(album.id) == null
                && !(app.top() instanceof ShareAlbumConfigActivity)));
    }

    @Test
    public void ownerLetsAMemberMarkSelectedPhotos() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.user, "Lake", 2000, "");
        rig.galleries.addMember(album, rig.friend);
        openSettings("Lake");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.rl_permission_cogfig));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof AlbumUserListActivity
                && app.visibleTexts().contains(rig.friend.nickname)));
        RecyclerView members = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        for (int i = 0; i < members.getChildCount(); i++) {
            TextView name = (TextView) members.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && rig.friend.nickname.contentEquals(name.getText())) {
                app.click(members.getChildAt(i));
                break;
            }
        }
        assertTrue(app.describe(), app.runUntil(() -> app.visibleFragments().stream()
                .anyMatch(f -> f instanceof AlbumuserPermissionListFragment)));
        // The fourth row: marking photos as selected.
        RecyclerView permissions = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        app.click(permissions.getChildAt(3));
        assertTrue(app.describe(), app.runUntil(() -> album.members.get(rig.friend.userId).permissions.get("markAsSelected") == 1));
    }

    @Test
    public void memberQuitsTheAlbum() {
        GalleryArea.Gallery album = rig.galleries.createGallery(rig.friend, "Party", 2000, "");
        rig.galleries.addMember(album, rig.user);
        openSettings("Party");
        AppRunner app = rig.app;

        app.click(app.top().findViewById(R.id.tv_quit_album));
        app.click(ShareRig.dialog().findViewById(R.id.tv_right_button));
        assertTrue(app.describe(), app.runUntil(() -> !album.members.containsKey(rig.user.userId)
                && !(app.top() instanceof ShareAlbumConfigActivity)));
    }
}
