/*
 * Signs in with a phone account added to the server, opens ME › account management, and checks the
 * change-password flow. changePassword opens MeChangePwdActivity, fills current, new and confirm
 * fields and submits from the title bar. On success the server holds the new password, the
 * confirmation dialog signs the user out to WelcomeActivityN, and the new password signs in again.
 * A wrong current password shows the app's failure toast, keeps the old password and leaves the
 * form on top.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A7: account management from the ME tab: it shows how the user signs in (the phone), and
 * "change password" sets a new one; the app then signs the user out, and the new password signs
 * in again.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * Sign-in number of the account made in setUp.
     */
    private static final String PHONE = "13800000011";

    private AppRunner app;
    /**
     * Held so the tests can check the account's password on the server directly.
     */
    private CloudServer.User user;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // Added before launch so the sign-in in setUp finds the account with password "secret12".
        user = app.server.addUser(PHONE, "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, PHONE, "secret12");
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.rl_account_management));
        // Every test starts on account management.
        app.runUntil(() -> app.top() instanceof AccountManagemnetActivity);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void changePassword(String current, String next) {
        app.click(app.top().findViewById(R.id.rl_change_pwd));
        // Waits for the current-password field as well as the activity, so the fields exist before
        // typing.
        app.runUntil(() -> app.top() instanceof MeChangePwdActivity && app.shown(R.id.et_current_pwd));
        app.type((EditText) app.top().findViewById(R.id.et_current_pwd), current);
        app.type((EditText) app.top().findViewById(R.id.et_new_pwd), next);
        app.type((EditText) app.top().findViewById(R.id.et_confirm_pwd), next);
        app.click(app.top().findViewById(R.id.tv_titlebar_right));
    }

    @Test
    public void changePasswordThenSignInWithIt() {
        // Before any change, the sign-in detail row shows the phone number.
        assertEquals(PHONE, ((TextView) app.top().findViewById(R.id.tv_phone_email_detail)).getText().toString());
        changePassword("secret12", "newpass56");
        // The password is checked only once a dialog shows, as the sign of the server's reply.
        app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(user.checkPassword("newpass56"));

        // The dialog's button ends the session; the welcome screen must come up next.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
        // Lets the welcome screen finish starting before signing in again.
        app.settle();
        AccountSteps.login(app, PHONE, "newpass56");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
    }

    @Test
    public void wrongCurrentPasswordChangesNothing() {
        // Read from the app's string resources, so the check follows the locale the test runs in.
        String refused = ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed);
        changePassword("wrongpw1", "newpass56");
        app.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A refused change keeps the old password and leaves the form open.
        assertTrue(user.checkPassword("secret12"));
        assertTrue(app.top() instanceof MeChangePwdActivity);
    }
}
