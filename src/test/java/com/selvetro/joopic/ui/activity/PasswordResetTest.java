/*
 * Drives the password-reset screens end to end against the server held by AppRunner, checking both
 * what the screens show and what the server records. setUp resets the process, clears the time of
 * the last SMS request, launches from the launcher and opens the login form, so every test starts
 * where "forgot password" is showing. askReset and enterCode are the shared steps of the phone
 * flow: askReset carries the typed number into FindPwdActivity and waits until the server has
 * recorded an SMS code, and enterCode submits a code. dialogTitle reads the title of the open
 * dialog, so each test compares it against a string resource rather than literal text.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A6: resetting a forgotten password from the login screen's "forgot password" (the domestic
 * app, Chinese: by phone): the phone number, confirm it, the code the stand-in sent by SMS, a new
 * password; back on the login screen the new password signs in. Overseas (English) by e-mail: the
 * stand-in mails a reset link, at most once a minute.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PasswordResetTest {

    /**
     * One account number shared by the success test and the wrong-code test; each test registers
     * it with addUser before using it.
     */
    private static final String PHONE = "13800000006";

    /**
     * Created in setUp and closed in tearDown; every helper reads the current screen through
     * app.top().
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // A user who asked for no SMS within the last minute.
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        app.launchFromLauncher();
        app.settle();
        // "login" opens the login form; waiting for the forgot-password link means the form is
        // showing before any test types into it.
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> app.shown(R.id.tv_forget_pwd));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Returns null rather than throwing when no dialog is open, so assertEquals reports a missing
     * dialog as a mismatch against the expected title.
     */
    private static String dialogTitle() {
        return AppRunner.dialog() == null ? null : String.valueOf(((TextView) AppRunner.dialog().findViewById(R.id.tv_title)).getText());
    }

    /** "Forgot password" with phone typed in the login form, then "next" and "OK" on the check. */
    private void askReset(String phone) {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), phone);
        app.click(app.top().findViewById(R.id.tv_forget_pwd));
        app.runUntil(() -> app.top() instanceof FindPwdActivity && app.shown(R.id.btn_next));
        // The reset screen is prefilled with the number typed on the login form, and this checks
        // that it was carried over.
        assertEquals(phone, ((EditText) app.top().findViewById(R.id.et_right)).getText().toString());
        app.click(app.top().findViewById(R.id.btn_next));
        // "next" first asks for confirmation in a dialog; its right button is the OK that leads to
        // the SMS being sent.
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        // Waits for both the code screen and the server's record of the code, because lastSmsCode
        // is null until the SMS is sent and enterCode needs its value.
        app.runUntil(() -> app.shown(R.id.tv_phone) && ProfileArea.of(app.server).lastSmsCode(phone) != null);
    }

    /**
     * Types the code into the same et_right field that held the phone number and submits it with
     * the same next button, because the screen reuses both views for the code step.
     */
    private void enterCode(String code) {
        app.type((EditText) app.top().findViewById(R.id.et_right), code);
        app.click(app.top().findViewById(R.id.btn_next));
    }

    @Test
    public void smsCodeSetsNewPasswordThatSignsIn() {
        CloudServer.User user = app.server.addUser(PHONE, "secret12");
        askReset(PHONE);
        // The code is read back from the server, so the test submits exactly the code that was
        // sent.
        enterCode(ProfileArea.of(app.server).lastSmsCode(PHONE));
        app.runUntil(() -> app.shown(R.id.ed_new_pwd));
        app.type((EditText) app.top().findViewById(R.id.ed_new_pwd), "newpass34");
        app.click(app.top().findViewById(R.id.btn_next));
        app.runUntil(() -> AppRunner.dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_reset_password_success_tips), dialogTitle());
        // The password check on the server shows the change reached the account and not just the
        // dialog.
        assertTrue(user.checkPassword("newpass34"));

        // OK closes the reset screens; the login screen signs in with the new password.
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        // The dialog's OK closes the reset screens and returns to the login form, where the phone
        // number is still filled in and only the password is typed.
        app.runUntil(() -> app.top() instanceof UserRegLoginActivity);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), "newpass34");
        app.click(app.top().findViewById(R.id.tv_login));
        app.runUntil(() -> app.top() instanceof MainActivity);
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        // Sign-in is proved by the token the app stored being one the server issued for this user.
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));
    }

    @Test
    @Config(qualifiers = "en")
    public void emailResetMailsLinkOncePerMinute() {
        app.server.addUser("ann@example.com", "secret12");
        EditText id = (EditText) app.top().findViewById(R.id.ed_phone_number);
        // The login form may start in phone mode; the variation bits of the input type show
        // whether the field already expects an e-mail address, and the login-type switch is tapped
        // only when it does not.
        if ((id.getInputType() & InputType.TYPE_MASK_VARIATION) != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            app.click(app.top().findViewById(R.id.ll_login_type));
        }
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), "ann@example.com");
        app.click(app.top().findViewById(R.id.tv_forget_pwd));
        app.runUntil(() -> app.top() instanceof FindPwdActivity && app.shown(R.id.btn_next));
        // Two requests in a row: the first must end in the sent-mail dialog, and the second,
        // within the same minute, in a refusal toast.
        for (int ask = 0; ask < 2; ask++) {
            // Cleared each round, so the wait below is not ended by a toast left over from the
            // previous round.
            ShadowToast.reset();
            app.click(app.top().findViewById(R.id.btn_next));
            app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
            // Either outcome ends the wait: a dialog for a sent mail or a toast for a refusal.
            app.runUntil(() -> AppRunner.dialog() != null || ShadowToast.getTextOfLatestToast() != null);
            if (ask == 0) {
                assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg), dialogTitle());
                app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
            }
        }
        // The second ask within a minute is refused: still the one mail, with its reset link.
        assertEquals(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s), ShadowToast.getTextOfLatestToast());
        // lastMail returns every mail sent to the address; exactly one shows that the refused
        // second request sent nothing.
        List<String> mails = ProfileArea.of(app.server).lastMail("ann@example.com");
        assertEquals(1, mails.size());
        assertTrue(mails.get(0), mails.get(0).contains("password/reset?"));
    }

    @Test
    public void wrongCodeKeepsPasswordAndUnknownPhoneOffersRegistering() {
        CloudServer.User user = app.server.addUser(PHONE, "secret12");
        askReset(PHONE);
        String code = ProfileArea.of(app.server).lastSmsCode(PHONE);
        // Chooses a six-digit code that differs from the one sent: if the server sent 123456 the
        // test enters 654321, and otherwise it enters 123456, so the code is wrong in every case.
        enterCode(code.equals("123456") ? "654321" : "123456");
        app.runUntil(() -> AppRunner.dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_verify_code_invalid), dialogTitle());
        // The new-password field never appears, and the old password still works on the server.
        assertFalse(app.shown(R.id.ed_new_pwd));
        assertTrue(user.checkPassword("secret12"));
        AppRunner.dialog().dismiss();

        // A phone without an account: after its code, the app offers to register.
        app.click(app.top().findViewById(R.id.titlebar_leftarrow));
        app.click(app.top().findViewById(R.id.titlebar_leftarrow));
        app.runUntil(() -> app.top() instanceof UserRegLoginActivity);
        // Cleared again because the first askReset has just sent an SMS, which would otherwise
        // fall within the resend limit.
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        // A number with no account on the server: the SMS is still sent, and only after the code
        // is submitted does the app report that the number is not registered.
        askReset("13900000007");
        enterCode(ProfileArea.of(app.server).lastSmsCode("13900000007"));
        app.runUntil(() -> AppRunner.dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_user_not_register), dialogTitle());
        // The dialog's right button leads to registration.
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
        app.runUntil(() -> app.top() instanceof UserRegisterActivity);
        assertTrue(app.describe(), app.top() instanceof UserRegisterActivity);
    }
}
