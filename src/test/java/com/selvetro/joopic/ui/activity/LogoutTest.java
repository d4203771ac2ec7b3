/*
 * Logs a fresh phone-number user in, opens the Me tab and taps log out. It then checks that the
 * welcome screen is on top and that the user manager reports no login. Finally it checks that a
 * restart from the launcher lands on the welcome screen again.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A10: logging out from the ME tab: the welcome screen follows, the app holds no user any more,
 * and the next start from the launcher shows the welcome screen again.
 */
@RunWith(AppTestRunner.class)
public class LogoutTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void logOutFromMeTabEndsTheSession() {
        app.server.addUser("13800000010", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000010", "secret12");
        AccountSteps.openMeTab(app);

        app.click(app.top().findViewById(R.id.tv_log_out));
        // The wait's result is not checked here; the assertion below reports which screen was
        // reached.
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
        assertFalse(UserInfoManager.getmUserInfo().isLoggedIn());

        app.restartFromLauncher();
        // Waiting for either screen lets a session that was kept show up at once as MainActivity
        // on top, failing the assertion below.
        app.runUntil(() -> app.top() instanceof WelcomeActivityN || app.top() instanceof MainActivity);
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
    }
}
