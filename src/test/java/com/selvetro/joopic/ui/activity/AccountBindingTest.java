/*
 * Signs in through QQ, walks to the phone-binding form and checks three outcomes of binding a
 * phone to that QQ account: a successful bind, a refused number already registered to another
 * account, and a code answer that arrives after the user has left the form. setUp lets the package
 * manager report a package under QQ's package name as installed and gives Tencent a fixed login
 * result before the QQ entry is tapped. It then opens ME › account management › phone/email and
 * stops only once BindingActivity shows its send-code button. Each test starts with requestCode
 * and checks both the server's records, through ProfileArea, and the screen on top.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A7 for an account made by a QQ sign-in: account management lists QQ as the linked account and
 * offers to bind a phone; the SMS code sent to it and a new password bind the phone to the account.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountBindingTest {

    /**
     * The number each test binds; in phoneOfAnotherAccountIsRefused it is first registered to a
     * separate account.
     */
    private static final String PHONE = "13800000021";

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registered with the shadow package manager before launch, so the sign-in runs with a
        // package of that name installed.
        shadowOf(app.app.getPackageManager()).installPackage(qq);
        app.launchFromLauncher();
        app.settle();
        app.click(app.top().findViewById(R.id.login));
        // The QQ entry must be on screen before the login result is set and the entry tapped.
        app.runUntil(() -> AccountSteps.shown(app, R.id.ll_login_qq));
        // Must be set before the tap below starts the QQ sign-in; the openid here is the key the
        // tests later look up as "qq:QQOPENID21".
        Tencent.setLoginResultForTest(new JSONObject().put("openid", "QQOPENID21").put("access_token", "qqtoken21"));
        AccountSteps.tap(app, app.top().findViewById(R.id.ll_login_qq));
        // Signed in once MainActivity is on top with its ME tab entry shown.
        app.runUntil(() -> app.top() instanceof MainActivity && AccountSteps.shown(app, R.id.ll_main_me));
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.rl_account_management));
        app.runUntil(() -> app.top() instanceof AccountManagemnetActivity);
        app.click(app.top().findViewById(R.id.rl_phone_email));
        // Every test starts here, on the binding form with its send-code button visible.
        app.runUntil(() -> app.top() instanceof BindingActivity && AccountSteps.shown(app, R.id.tv_send_identify_code));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Types the phone, "get code", confirms the number. */
    private void requestCode(String phone) {
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), phone);
        app.click(app.top().findViewById(R.id.tv_send_identify_code));
        app.click(AppRunner.dialog().findViewById(R.id.tv_right_button));
    }

    @Test
    public void bindPhoneToQqAccount() {
        // Fetched by its QQ key before binding, so the asserts check this same account and not one
        // found by phone.
        CloudServer.User user = app.server.findUser("qq:QQOPENID21");
        requestCode(PHONE);
        app.runUntil(() -> AccountSteps.shown(app, R.id.ed_identify_code));
        // The code typed is read back from the server's record of the last SMS sent to PHONE, so
        // the test does not depend on its value.
        app.type((EditText) app.top().findViewById(R.id.ed_identify_code), ProfileArea.of(app.server).lastSmsCode(PHONE));
        app.click(app.top().findViewById(R.id.tv_login));
        // The new-password step counts as reached once its next button shows, which means the code
        // was accepted.
        app.runUntil(() -> AccountSteps.shown(app, R.id.btn_next));
        app.type((EditText) app.top().findViewById(R.id.ed_new_pwd), "bound123");
        app.type((EditText) app.top().findViewById(R.id.ed_confirm_pwd), "bound123");
        app.click(app.top().findViewById(R.id.btn_next));
        // Waits for the result dialog; its button leads back to account management.
        app.runUntil(() -> AppRunner.dialog() != null);
        app.click(AppRunner.dialog().findViewById(R.id.tv_btn));
        app.runUntil(() -> app.top() instanceof AccountManagemnetActivity);

        // The server must now link PHONE to the QQ account, and the new password must work for
        // that account.
        assertEquals(PHONE, ProfileArea.of(app.server).boundId(user));
        assertTrue(user.checkPassword("bound123"));
        assertEquals(app.describe(), PHONE, ((TextView) app.top().findViewById(R.id.tv_phone_email_detail)).getText().toString());
        // The linked-accounts list must still show QQ as its first row after the phone is bound.
        RecyclerView linked = (RecyclerView) app.top().findViewById(R.id.recyclerview_bind);
        assertTrue(AccountSteps.shown(app, R.id.recyclerview_bind));
        assertEquals(ResourceUtil.getString(R.string.joopic_string_common_dlan_qq),
                ((TextView) linked.getChildAt(0).findViewById(R.id.tv_login_mode)).getText().toString());
    }

    @Test
    public void phoneOfAnotherAccountIsRefused() {
        // A separate account already signs in with PHONE, so asking for a code for it hits a
        // number that is taken.
        app.server.addUser(PHONE, "secret12");
        String bound = ResourceUtil.getString(R.string.joopic_string_phone_number_has_been_bound);
        requestCode(PHONE);
        // The wait result is ignored here; the assertEquals below fails if the toast never came.
        app.runUntil(() -> bound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bound, ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof BindingActivity);
        // The refusal leaves the QQ account with no bound phone.
        assertNull(ProfileArea.of(app.server).boundId(app.server.findUser("qq:QQOPENID21")));
    }

    /** Back while the code request is out: its answer comes after the screen is gone. */
    @Test
    public void answerAfterLeavingIsDropped() {
        synchronized (app.server) {   // the stand-in answers once the user has left
            requestCode(PHONE);
            app.back();
            // Checked inside the block, so the screen has already left the form before any answer
            // can be handled.
            assertTrue(app.describe(), app.top() instanceof AccountManagemnetActivity);
        }
        // Outside the block the answer can arrive; a non-null last code shows that it did.
        assertTrue(app.runUntil(() -> ProfileArea.of(app.server).lastSmsCode(PHONE) != null));
        app.settle();
        // The late answer must not bring back the binding form or move off account management.
        assertTrue(app.describe(), app.top() instanceof AccountManagemnetActivity);
    }
}
