package com.selvetro.joopic;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.selvetro.joopic.ui.fragment.AlbumsFragment;

import org.robolectric.shadows.ShadowDialog;

/**
 * The album tests' run of the app: a cloud stand-in with one user, a system gallery, and the
 * app launched and signed in through its own login screen up to the ALBUM tab.
 */
final class AlbumRig {

    static final String PHONE = "album@example.com";
    static final String PASSWORD = "secret55";

    final AppRunner app;
    final SystemGallery gallery;

    AlbumRig() throws Exception {
        app = new AppRunner();
        gallery = SystemGallery.install();
        app.server.addUser(PHONE, PASSWORD);
    }

    void close() {
        app.close();
    }

    /**
     * Launcher, welcome, "login", the form, "sign in", until the ALBUM tab shows its album list.
     */
    void launchAndLogin() {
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

    AlbumsFragment albums() {
        for (Fragment f : app.visibleFragments()) {
            if (f instanceof AlbumsFragment) {
                return (AlbumsFragment) f;
            }
        }
        return null;
    }

    <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : app.visibleFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    boolean shown(int id) {
        View v = app.top() == null ? null : app.top().findViewById(id);
        return v != null && v.isShown();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Clicks the view id of the dialog on top.
     */
    void clickInDialog(int id) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog on\n" + app.describe());
        }
        app.click(d.findViewById(id));
    }

    /**
     * Taps row position of the album list.
     */
    void clickRow(int position) {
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
    View inPopup(int id) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup on\n" + app.describe());
        }
        return popup.getContentView().findViewById(id);
    }

    /**
     * Clicks id on the activity on top, which finishes with a result, and hands that result to
     * the activity below as Android does (AppRunner does not deliver results yet).
     */
    void clickAndReturnResult(int id) {
        android.app.Activity finishing = app.top();
        android.content.Intent started = finishing.getIntent();
        app.click(finishing.findViewById(id));
        app.runUntil(() -> app.top() != finishing);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(finishing);
        org.robolectric.Shadows.shadowOf(app.top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        app.runUntil(() -> true);
    }

    /**
     * Clicks the view id that fragment shows.
     */
    void clickIn(Fragment fragment, int id) {
        app.click(fragment.getView().findViewById(id));
    }
}
