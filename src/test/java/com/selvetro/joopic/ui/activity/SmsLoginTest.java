package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.app.Dialog;
import android.widget.EditText;

import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A3: signing in with a code sent by SMS, from the welcome screen's login: "log in with SMS",
 * the phone number, the code the stand-in sent to that phone, then the main screen.
 */
@RunWith(AppTestRunner.class)
public class SmsLoginTest {

    private static final String PHONE = "13800000001";

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // The app asks for a new SMS only a minute (of real time) after the last one it asked for;
        // each test starts as a user who asked for none within the last minute.
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        app.launchFromLauncher();
        app.settle();
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> app.shown(R.id.ll_identify_login));
        app.click(app.top().findViewById(R.id.ll_identify_login));
        app.runUntil(() -> app.shown(R.id.tv_send_identify_code));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Types phone into the SMS login form, asks for a code and waits for the code screen. */
    private void askCode(String phone) {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), phone);
        app.click(app.top().findViewById(R.id.tv_send_identify_code));
        app.runUntil(() -> app.shown(R.id.ed_identify_code) && ProfileArea.of(app.server).lastSmsCode(phone) != null);
    }

    private void enterCode(String code) {
        app.type((EditText) app.top().findViewById(R.id.ed_identify_code), code);
        app.click(app.top().findViewById(R.id.tv_login));
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? String.valueOf(((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText()) : null;
    }

    @Test
    public void codeFromSmsSignsIn() {
        CloudServer.User user = app.server.addUser(PHONE, "secret12");
        askCode(PHONE);
        String code = ProfileArea.of(app.server).lastSmsCode(PHONE);
        assertNotNull(code);
        enterCode(code);
        app.runUntil(() -> app.top() instanceof MainActivity);

        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertEquals(PHONE, UserInfoManager.getmUserInfo().getmLoginId());
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));
        // The code is used up.
        assertNull(ProfileArea.of(app.server).lastSmsCode(PHONE));
    }

    @Test
    public void correctedPhoneWithinAMinuteGetsItsOwnCode() {
        app.server.addUser(PHONE, "secret12");
        askCode("13900000003");
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.shown(R.id.tv_send_identify_code));
        askCode(PHONE);
        assertNotNull(app.describe(), ProfileArea.of(app.server).lastSmsCode(PHONE));
    }

    @Test
    public void wrongCodeOrUnknownPhoneIsRefused() {
        app.server.addUser(PHONE, "secret12");
        askCode(PHONE);
        String code = ProfileArea.of(app.server).lastSmsCode(PHONE);
        String wrong = code.equals("123456") ? "654321" : "123456";
        enterCode(wrong);
        app.runUntil(() -> dialogTitle() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_verification_code_invalid), dialogTitle());
        assertTrue(app.top() instanceof UserRegLoginActivity);
        assertTrue(app.server.tokensOf(app.server.findUser(PHONE)).isEmpty());
        // The right code still works after a wrong one.
        assertEquals(code, ProfileArea.of(app.server).lastSmsCode(PHONE));

        // A phone without an account: the code arrives, but sign-in says there is no such user.
        ShadowDialog.getLatestDialog().dismiss();
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.shown(R.id.tv_send_identify_code));
        // A minute later, another phone.
        UserInfoManager.getmUserInfo().setMlpreIndentifyCodeTime(0L);
        askCode("13900000002");
        enterCode(ProfileArea.of(app.server).lastSmsCode("13900000002"));
        app.runUntil(() -> dialogTitle() != null);
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_common_user_not_exist), dialogTitle());
        assertTrue(app.top() instanceof UserRegLoginActivity);
    }
}
