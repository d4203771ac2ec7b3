/*
 * Walks the registration screen against the in-process server and checks both what the screens
 * show and which accounts the server then holds. setUp resets the process, clears the time of the
 * last SMS request, launches the app and opens the register form. fill types into the form and
 * submits it through tap, which sleeps 300 ms before each click. Outcomes are read from a dialog's
 * text views through dialogText, and a successful sign-in shows as the stored token being one of
 * the server's tokens for the new user.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.SystemGallery;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A5: registering from the welcome screen's "register" (the domestic app, Chinese: a phone
 * number): phone, password twice, an invitation code (scanned from a photo of its QR code), then
 * the code the stand-in sent by SMS, then the main screen, signed in to the new account. Overseas
 * (English) the account is an e-mail address, which the stand-in sends a verification mail; the
 * user then signs in to it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RegisterTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // A user who asked for no SMS within the last minute (the app's resend limit).
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        app.launchFromLauncher();
        app.settle();
        app.click(app.top().findViewById(R.id.register));
        // The register form is ready once its submit view is showing.
        app.runUntil(() -> app.shown(R.id.tv_register));
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void fill(String phone, String pwd, String confirm, String invitation) {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), phone);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), pwd);
        app.type((EditText) app.top().findViewById(R.id.ed_confirm_pwd), confirm);
        // A null invitation skips the field and keeps any code already in it, such as the scanned
        // one in the first test.
        if (invitation != null) {
            app.type((EditText) app.top().findViewById(R.id.et_invitatio_code), invitation);
        }
        tap(app.top().findViewById(R.id.tv_register));
    }

    /** Not faster than a finger: the screen drops a click within 300 ms of its last one. */
    private void tap(View view) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so the test runner can still see the interruption.
            Thread.currentThread().interrupt();
        }
        app.click(view);
    }

    private static String dialogText(int id) {
        Dialog dialog = AppRunner.dialog();
        // Returns null when no dialog is open; the id chooses which text view to read, the title
        // or the message.
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneSmsCodeAndInvitationRegisterAndSignIn() throws Exception {
        CloudServer.User inviter = app.server.addUser("13800000009", "secret12");
        // The code is the inviter's own, read from the server, so the new registration can be
        // traced back to this inviter.
        String invitation = ProfileArea.of(app.server).invitationCodeOf(inviter);
        AccountSteps.shootQrCode(SystemGallery.install(), "IMG_INVITE.jpg", invitation);
        // Scanning starts from the invitation scan icon; scanNewestPhoto then picks the photo just
        // saved to the system album.
        tap(app.top().findViewById(R.id.iv_scan_invitatio_code));
        AccountSteps.scanNewestPhoto(app);
        app.runUntil(() -> app.top() instanceof UserRegisterActivity && app.shown(R.id.et_invitatio_code)
                && invitation.equals(((EditText) app.top().findViewById(R.id.et_invitatio_code)).getText().toString()));
        assertEquals(app.describe(), invitation, ((EditText) app.top().findViewById(R.id.et_invitatio_code)).getText().toString());
        // null keeps the scanned code in the field rather than typing a new one.
        fill("13800000003", "secret34", "secret34", null);
        // Both the code field and the server's record are awaited, because the next line needs the
        // value of the code.
        app.runUntil(() -> app.shown(R.id.ed_identify_code) && ProfileArea.of(app.server).lastSmsCode("13800000003") != null);

        app.type((EditText) app.top().findViewById(R.id.ed_identify_code), ProfileArea.of(app.server).lastSmsCode("13800000003"));
        app.click(app.top().findViewById(R.id.tv_title_right));
        app.runUntil(() -> app.top() instanceof MainActivity);

        assertTrue(app.describe(), app.top() instanceof MainActivity);
        CloudServer.User user = app.server.findUser("13800000003");
        assertNotNull(user);
        assertTrue(user.checkPassword("secret34"));
        // invitedBy lists the users an inviter brought in; finding the new user's id there shows
        // the scanned code went with the registration.
        assertTrue(ProfileArea.of(app.server).invitedBy(inviter).contains(user.userId));
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));
    }

    @Test
    @Config(qualifiers = "en")
    public void emailRegistersWithVerificationMailAndSignsIn() {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), "ann@example.com");
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), "secret34");
        app.type((EditText) app.top().findViewById(R.id.ed_confirm_pwd), "secret34");
        tap(app.top().findViewById(R.id.tv_register));
        // The verification-mail dialog is recognised by its tv_btn button.
        app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.tv_btn) != null);
        // Exactly one mail has been sent to the address at this point.
        assertEquals(app.describe(), 1, ProfileArea.of(app.server).lastMail("ann@example.com").size());

        // The dialog's button leads to the main screen, signed in to the new account.
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        app.runUntil(() -> app.top() instanceof MainActivity);
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        CloudServer.User user = app.server.findUser("ann@example.com");
        assertTrue(user.checkPassword("secret34"));
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));
    }

    @Test
    public void mismatchTakenPhoneAndUnknownInvitationAreRefused() {
        // Password and confirmation differ; the title is read without waiting, and no account is
        // created.
        fill("13800000005", "secret34", "secret35", "");
        assertEquals(ResourceUtil.getString(R.string.joopic_string_common_password_not_match), dialogText(R.id.tv_title));
        assertNull(app.server.findUser("13800000005"));
        AppRunner.dialog().dismiss();

        app.server.addUser("13800000004", "secret12");
        // A number that already has an account is refused, and that account's existing password is
        // left unchanged.
        fill("13800000004", "secret34", "secret34", "");
        app.runUntil(() -> AppRunner.dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_phone_was_registered), dialogText(R.id.tv_title));
        assertTrue(app.server.findUser("13800000004").checkPassword("secret12"));
        AppRunner.dialog().dismiss();

        // An invitation code nobody has: the app offers to register without it.
        fill("13800000005", "secret34", "secret34", "NOSUCH");
        app.runUntil(() -> AppRunner.dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_invalid_invitation_code), dialogText(R.id.tv_dlg_msg));
        // No account exists yet while the dialog is asking.
        assertNull(app.server.findUser("13800000005"));
        // Accepting registers without the code: the account appears on the server and the SMS code
        // field opens, still on the register screen.
        tap(AppRunner.dialog().findViewById(R.id.tv_right_button));
        app.runUntil(() -> app.shown(R.id.ed_identify_code));
        assertNotNull(app.server.findUser("13800000005"));
        assertTrue(app.top() instanceof UserRegisterActivity);
    }
}
