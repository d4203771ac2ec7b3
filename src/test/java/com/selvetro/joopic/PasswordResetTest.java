package com.selvetro.joopic;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.FindPwdActivity;
import com.selvetro.joopic.ui.activity.UserRegLoginActivity;
import com.selvetro.joopic.ui.activity.UserRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A6: resetting a forgotten password from the login screen's "forgot password" (the domestic
 * app, Chinese: by phone): the phone number, confirm it, the code the stand-in sent by SMS, a new
 * password; back on the login screen the new password signs in.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PasswordResetTest {

    private static final String PHONE = "13800000006";

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // A user who asked for no SMS within the last minute.
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        app.launchFromLauncher();
        app.settle();
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> shown(R.id.tv_forget_pwd));
    }

    @After
    public void tearDown() {
        app.close();
    }

    private boolean shown(int id) {
        View v = app.top() == null ? null : app.top().findViewById(id);
        return v != null && v.isShown();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String dialogTitle() {
        return dialog() == null ? null : String.valueOf(((TextView) dialog().findViewById(R.id.tv_title)).getText());
    }

    /** "Forgot password" with phone typed in the login form, then "next" and "OK" on the check. */
    private void askReset(String phone) {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), phone);
        app.click(app.top().findViewById(R.id.tv_forget_pwd));
        app.runUntil(() -> app.top() instanceof FindPwdActivity && shown(R.id.btn_next));
        assertEquals(phone, ((EditText) app.top().findViewById(R.id.et_right)).getText().toString());
        app.click(app.top().findViewById(R.id.btn_next));
        app.click(dialog().findViewById(R.id.tv_right_button));
        app.runUntil(() -> shown(R.id.tv_phone) && ProfileArea.of(app.server).lastSmsCode(phone) != null);
    }

    private void enterCode(String code) {
        app.type((EditText) app.top().findViewById(R.id.et_right), code);
        app.click(app.top().findViewById(R.id.btn_next));
    }

    @Test
    public void smsCodeSetsNewPasswordThatSignsIn() {
        CloudServer.User user = app.server.addUser(PHONE, "secret12");
        askReset(PHONE);
        enterCode(ProfileArea.of(app.server).lastSmsCode(PHONE));
        app.runUntil(() -> shown(R.id.ed_new_pwd));
        app.type((EditText) app.top().findViewById(R.id.ed_new_pwd), "newpass34");
        app.click(app.top().findViewById(R.id.btn_next));
        app.runUntil(() -> dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_reset_password_success_tips), dialogTitle());
        assertTrue(user.checkPassword("newpass34"));

        // OK closes the reset screens; the login screen signs in with the new password.
        app.click(dialog().findViewById(R.id.tv_btn));
        app.runUntil(() -> app.top() instanceof UserRegLoginActivity);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), "newpass34");
        app.click(app.top().findViewById(R.id.tv_login));
        app.runUntil(() -> app.top() instanceof MainActivity);
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));
    }

    @Test
    public void wrongCodeKeepsPasswordAndUnknownPhoneOffersRegistering() {
        CloudServer.User user = app.server.addUser(PHONE, "secret12");
        askReset(PHONE);
        String code = ProfileArea.of(app.server).lastSmsCode(PHONE);
        enterCode(code.equals("123456") ? "654321" : "123456");
        app.runUntil(() -> dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_verify_code_invalid), dialogTitle());
        assertFalse(shown(R.id.ed_new_pwd));
        assertTrue(user.checkPassword("secret12"));
        dialog().dismiss();

        // A phone without an account: after its code, the app offers to register.
        app.click(app.top().findViewById(R.id.titlebar_leftarrow));
        app.click(app.top().findViewById(R.id.titlebar_leftarrow));
        app.runUntil(() -> app.top() instanceof UserRegLoginActivity);
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        askReset("13900000007");
        enterCode(ProfileArea.of(app.server).lastSmsCode("13900000007"));
        app.runUntil(() -> dialog() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_user_not_register), dialogTitle());
        app.click(dialog().findViewById(R.id.tv_right_button));
        app.runUntil(() -> app.top() instanceof UserRegisterActivity);
        assertTrue(app.describe(), app.top() instanceof UserRegisterActivity);
    }
}
