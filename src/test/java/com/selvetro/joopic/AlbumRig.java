package com.selvetro.joopic;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.selvetro.joopic.ui.fragment.AlbumsFragment;

/**
 * The album tests' run of the app: a cloud stand-in with one user, a system gallery, and the
 * app launched and signed in through its own login screen up to the ALBUM tab.
 */
public final class AlbumRig {

    public static final String PHONE = "album@example.com";
    public static final String PASSWORD = "secret55";

    public final AppRunner app;
    public final SystemGallery gallery;
    public final standin.cloud.CloudServer.User user;

    public AlbumRig() throws Exception {
        app = new AppRunner();
        gallery = SystemGallery.install();
        user = app.server.addUser(PHONE, PASSWORD);
    }

    public void close() {
        app.close();
    }

    /**
     * Launcher, welcome, "login", the form, "sign in", until the ALBUM tab shows its album list.
     */
    public void launchAndLogin() {
        app.launchFromLauncher();
        app.runUntil(() -> shown(R.id.login));
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> shown(R.id.tv_login));
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), PHONE);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), PASSWORD);
        app.click(app.top().findViewById(R.id.tv_login));
        if (!app.runUntil(() -> albums() != null && albums().isResumed()
                && albums().getView().findViewById(R.id.drag_list) != null
                && ((android.widget.ListView) albums().getView().findViewById(R.id.drag_list)).getCount() > 0)) {
            throw new AssertionError("no album list after login:\n" + app.describe());
        }
    }

    public AlbumsFragment albums() {
        for (Fragment f : app.visibleFragments()) {
            if (f instanceof AlbumsFragment) {
                return (AlbumsFragment) f;
            }
        }
        return null;
    }

    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : app.visibleFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public boolean shown(int id) {
        return app.shown(id);
    }

    /**
     * Clicks the view id of the dialog on top.
     */
    public void clickInDialog(int id) {
        Dialog d = AppRunner.dialog();
        if (d == null) {
            throw new AssertionError("no dialog on\n" + app.describe());
        }
        app.click(d.findViewById(id));
    }

    /**
     * Taps row position of the album list.
     */
    public void clickRow(int position) {
        android.widget.ListView list = (android.widget.ListView) albums().getView().findViewById(R.id.drag_list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || !row.isShown()) {
            throw new AssertionError("no row " + position + " on\n" + app.describe());
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.runUntil(() -> false == app.visibleFragments().isEmpty());
    }

    /**
     * The view id in the popup window shown last (the screens' bottom bars).
     */
    public View inPopup(int id) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup on\n" + app.describe());
        }
        return popup.getContentView().findViewById(id);
    }

    /**
     * Clicks the view id that fragment shows.
     */
    public void clickIn(Fragment fragment, int id) {
        app.click(fragment.getView().findViewById(id));
    }

    /**
     * Photos "shot" now, one per colour, stored into the Joopic album as the app stores what it
     * receives; returns the files.
     */
    public java.util.List<java.io.File> storePhotos(int... colors) throws Exception {
        java.util.List<java.io.File> files = new java.util.ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            java.io.File f = gallery.shoot("IMG_" + (500 + i) + ".jpg", colors[i]);
            if (com.selvetro.joopic.manager.PhotoManager.saveToJoopic(f, 0) == null) {
                throw new AssertionError("not stored: " + f);
            }
            files.add(f);
        }
        return files;
    }

    /**
     * "All photos" open, select mode on, the photo cells at positions ticked (cell 0 is the day's
     * header), and the bottom bar's view id clicked.
     */
    public void selectInAllPhotos(int barId, int... positions) {
        clickRow(0);
        app.runUntil(() -> fragment(com.selvetro.joopic.ui.fragment.AlbumTotalFragment.class) != null);
        com.selvetro.joopic.ui.fragment.AlbumTotalFragment total = fragment(com.selvetro.joopic.ui.fragment.AlbumTotalFragment.class);
        clickIn(total, R.id.tv_title_right);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) total.getView().findViewById(R.id.rv_pictures);
        for (int p : positions) {
            rv.scrollToPosition(p);
            app.runUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
            app.click(rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.iv_image_check));
        }
        app.click(inPopup(barId));
    }

    /**
     * Taps the album list's row of that album type (AlbumBean.ALBUM_CLOUD, ALBUM_VIDEO, ...).
     */
    public void openAlbumOfType(int type) {
        android.widget.ListView list = (android.widget.ListView) albums().getView().findViewById(R.id.drag_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.selvetro.joopic.ui.bean.AlbumBean) list.getAdapter().getItem(i)).getAlbumType() == type) {
                int at = i;
                list.setSelection(at);
                app.runUntil(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null);
                clickRow(at);
                return;
            }
        }
        throw new AssertionError("no album of type " + type + " on\n" + app.describe());
    }
}
