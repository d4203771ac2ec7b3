package com.selvetro.joopic;


import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;

import standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J2 cloud sync: while the main screen is up, the periodic sync check finds what changed on the
 * cloud (here the profile, changed from another device) and syncs it; a sign-in token that the
 * cloud no longer accepts ends the session at the next check.
 */
@RunWith(AppTestRunner.class)
public class SyncCheckTest {

    private AppRunner app;
    private CloudServer.User user;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        user = app.server.addUser("13800000007", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000007", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void periodicCheckSyncsProfileChangedElsewhere() {
        synchronized (app.server) {
            user.nickname = "Changed Elsewhere";
            user.profileChanged();
        }
        app.waitForSyncCheck();
        assertTrue(app.runUntil(() -> "Changed Elsewhere".equals(UserInfoManager.getmUserInfo().getmUserNickname())));
    }

    @Test
    public void revokedTokenEndsSessionAtNextCheck() {
        for (String token : app.server.tokensOf(user)) {
            app.server.revokeToken(token);
        }
        app.waitForSyncCheck();
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WelcomeActivityN));
        assertFalse(UserInfoManager.getmUserInfo().isLoggedIn());
    }
}
