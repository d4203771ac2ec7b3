package com.selvetro.joopic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.InvitingGiftActivity;
import com.selvetro.joopic.ui.activity.SelectPicActivity;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.activity.UserRegLoginActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.fragment.MeInfoFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share, taken as a user takes them through AppRunner: signing in from
 * the welcome screen (waiting only until the main screen is up), opening the ME tab, reading the
 * dialog on screen.
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * A new process holds no signed-in user; the app's singletons outlive a test under
     * Robolectric, so what the last test left there is dropped before the app starts.
     */
    public static void freshProcess() {
        UserInfoManager.getmUserInfo().setmSelvetroToken(UserInfoManager.NULL_STR);
    }

    /** View id on the ME tab (the other tabs have views of the same ids). */
    public static View meView(AppRunner app, int id) {
        for (android.support.v4.app.Fragment f : app.visibleFragments()) {
            if (f instanceof MeInfoFragment && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no ME tab:\n" + app.describe());
    }

    public static boolean shown(AppRunner app, int id) {
        View v = app.top() == null ? null : app.top().findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * From the welcome screen: "login", the id and password (switching the form to phone or
     * e-mail to fit loginId), "sign in"; returns once the main screen shows its tabs.
     */
    public static void login(AppRunner app, String loginId, String password) {
        if (!(app.top() instanceof WelcomeActivityN)) {
            throw new AssertionError("login starts from the welcome screen, not from\n" + app.describe());
        }
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> app.top() instanceof UserRegLoginActivity && shown(app, R.id.tv_login));
        EditText id = (EditText) app.top().findViewById(R.id.ed_phone_number);
        boolean isEmail = (id.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        if (loginId.contains("@") != isEmail) {
            app.click(app.top().findViewById(R.id.ll_login_type));
            app.runUntil(() -> shown(app, R.id.tv_login));
        }
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), loginId);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), password);
        app.click(app.top().findViewById(R.id.tv_login));
        app.runUntil(() -> app.top() instanceof MainActivity && shown(app, R.id.ll_main_me));
        if (!(app.top() instanceof MainActivity)) {
            throw new AssertionError("sign-in did not reach the main screen:\n" + app.describe());
        }
    }

    /**
     * Opens the ME tab; the gift tips a domestic user sees there the first time are closed by
     * tapping them, as the user does.
     */
    public static void openMeTab(AppRunner app) {
        app.click(app.top().findViewById(R.id.ll_main_me));
        app.runUntil(() -> app.top() instanceof InvitingGiftActivity
                || app.visibleFragments().stream().anyMatch(f -> f instanceof MeInfoFragment));
        if (app.top() instanceof InvitingGiftActivity) {
            app.click(app.top().findViewById(R.id.iv_invitinggifttips3));
            app.runUntil(() -> app.top() instanceof MainActivity
                    && app.visibleFragments().stream().anyMatch(f -> f instanceof MeInfoFragment));
        }
        if (!app.visibleFragments().stream().anyMatch(f -> f instanceof MeInfoFragment)) {
            throw new AssertionError("no ME tab:\n" + app.describe());
        }
    }

    /** The text of view id on the dialog on screen, or null without one. */
    public static String dialogText(int id) {
        Dialog dialog = AppRunner.dialog();
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /** A photo of a QR code holding text, newest in the phone's system album. */
    public static void shootQrCode(SystemGallery gallery, String name, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        gallery.addImage(name, b);
    }

    /** On the scan screen: "scan from picture", "system album", the newest photo. */
    public static void scanNewestPhoto(AppRunner app) {
        app.runUntil(() -> app.top() instanceof SelvetroCustomScanQrCodeActivity);
        app.click(app.top().findViewById(R.id.tv_scan_qrcode_from_pic));
        PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
        app.click(popup.getContentView().findViewById(R.id.tv_album_system));
        app.runUntil(() -> app.top() instanceof SelectPicActivity);
        GridView grid = (GridView) app.top().findViewById(R.id.album_item_gridv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    /** Not faster than a finger: several screens drop a click within 300 ms of their last one. */
    public static void tap(AppRunner app, View view) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        app.click(view);
    }
}
