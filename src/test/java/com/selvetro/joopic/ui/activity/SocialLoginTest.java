package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A4: signing in with a social account. The login form offers the buttons of the social apps the
 * phone has (here QQ and Weibo, domestic); their sign-in services are stand-ins that answer
 * "cancelled", so the app says the social login failed and stays on the login screen, signed out.
 * Overseas (English), the form signs in by e-mail and offers Facebook: its login screen
 * (FacebookActivity) opens and, with no answer from Facebook here, the sign-in fails the same way.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialLoginTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.sina.weibo", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.app.getPackageManager()).installPackage(info);
        }
        app.launchFromLauncher();
        app.settle();
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> AccountSteps.shown(app, R.id.tv_login));
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void cancelledSocialSignInIsRefused() {
        String failed = ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed);
        assertFalse(AccountSteps.shown(app, R.id.ll_login_weixin));
        for (int button : new int[]{R.id.ll_login_qq, R.id.ll_login_weibo}) {
            ShadowToast.reset();
            AccountSteps.tap(app, app.top().findViewById(button));
            app.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(app.describe(), failed, ShadowToast.getTextOfLatestToast());
            assertTrue(app.top() instanceof UserRegLoginActivity);
            assertFalse(UserInfoManager.getmUserInfo().isLoggedIn());
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void unansweredFacebookSignInIsRefused() {
        AccountSteps.tap(app, app.top().findViewById(R.id.ll_login_facebook));
        String failed = ResourceUtil.getString(R.string.joopic_string_third_party_Login_failed);
        assertTrue(app.describe(), app.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.top() instanceof UserRegLoginActivity);
        assertFalse(UserInfoManager.getmUserInfo().isLoggedIn());
    }
}
