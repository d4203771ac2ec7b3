package com.selvetro.joopic;

import android.view.View;
import android.widget.EditText;

import com.selvetro.joopic.sharealbumv2.ShareAlbumMainFragmentV2;
import com.selvetro.joopic.ui.fragment.ShareAlbumStartPage;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;

/**
 * The shared-album tests' run of the app: a cloud stand-in with the user and a friend, a system
 * gallery, and the app signed in through its login screen up to the SHARE tab.
 */
public final class ShareRig {

    /** A phone number: users who signed up with one may sell photos (e-mail users count as abroad). */
    public static final String PHONE = "13800000066";
    public static final String PASSWORD = "secret66";

    public final AppRunner app;
    public final SystemGallery phoneGallery;
    public final GalleryArea galleries;
    public final CloudServer.User user;
    public final CloudServer.User friend;

    public ShareRig() throws Exception {
        app = new AppRunner();
        phoneGallery = SystemGallery.install();
        user = app.server.addUser(PHONE, PASSWORD);
        friend = app.server.addUser("friend@example.com", "friend66");
        galleries = app.server.area(GalleryArea.class);
    }

    public void close() {
        app.close();
    }

    /** Launcher, welcome, "login", the form, "sign in", then the SHARE tab. */
    public void loginAndOpenShareTab() {
        login();
        app.click(app.top().findViewById(R.id.ll_main_share));
        app.runUntil(() -> app.visibleFragments().stream()
                .anyMatch(f -> f instanceof ShareAlbumStartPage || f instanceof ShareAlbumMainFragmentV2));
    }

    /** Launcher, welcome, "login", the form, "sign in", up to the main screen. */
    public void login() {
        app.launchFromLauncher();
        app.runUntil(() -> shown(R.id.login));
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> shown(R.id.tv_login));
        EditText id = (EditText) app.top().findViewById(R.id.ed_phone_number);
        if ((id.getInputType() & android.text.InputType.TYPE_MASK_VARIATION) == android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            // The form's switch to signing in with a phone number.
            app.click(app.top().findViewById(R.id.ll_login_type));
            app.runUntil(() -> (((EditText) app.top().findViewById(R.id.ed_phone_number)).getInputType()
                    & android.text.InputType.TYPE_MASK_VARIATION) != android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), PHONE);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), PASSWORD);
        app.click(app.top().findViewById(R.id.tv_login));
        if (!app.runUntil(() -> app.top() instanceof MainActivity && shown(R.id.ll_main_share))) {
            throw new AssertionError("no main screen after login:\n" + app.describe());
        }
    }

    /** Taps the album on the SHARE tab's list; returns when its photos (count) show. */
    public void openAlbum(String name, int count) {
        if (!shows(name)) {
            throw new AssertionError("no album " + name + " on\n" + app.describe());
        }
        android.support.v7.widget.RecyclerView albums =
                (android.support.v7.widget.RecyclerView) app.top().findViewById(R.id.recycler_view);
        for (int i = 0; i < albums.getChildCount(); i++) {
            android.widget.TextView label = (android.widget.TextView) albums.getChildAt(i).findViewById(R.id.tv_album_name);
            if (label != null && name.contentEquals(label.getText())) {
                app.click(albums.getChildAt(i).findViewById(R.id.pic));
                break;
            }
        }
        // The header row and one row a photo.
        if (!app.runUntil(() -> app.top() instanceof com.selvetro.joopic.ui.activity.ShareAlbumActivity
                && ((android.support.v7.widget.RecyclerView) app.top().findViewById(R.id.recycler_share)).getChildCount() == count + 1)) {
            throw new AssertionError("album " + name + " does not show " + count + " photos:\n" + app.describe());
        }
    }

    public boolean shown(int id) {
        return app.shown(id);
    }

    public boolean shows(String text) {
        return app.runUntil(() -> app.visibleTexts().contains(text));
    }

    /** The view id in the popup window shown last. */
    public View inPopup(int id) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup on\n" + app.describe());
        }
        return popup.getContentView().findViewById(id);
    }
}
