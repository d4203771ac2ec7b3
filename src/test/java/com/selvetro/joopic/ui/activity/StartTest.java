package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.fragment.AlbumsFragment;

import standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: from the launcher to the welcome screen without a user, and to the main screen with
 * its ALBUM tab after signing in through the app's login screen against the cloud stand-in.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void withoutUserLauncherReachesWelcome() {
        app.launchFromLauncher();
        app.settle();
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
    }

    @Test
    public void loginThroughLoginScreenReachesAlbumTab() {
        app.server.addUser("13800000000", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000000", "secret12");

        assertTrue(app.describe(), app.top() instanceof MainActivity);
        for (int tab : new int[]{R.id.ll_main_album, R.id.ll_main_share, R.id.ll_main_partner, R.id.ll_main_me}) {
            assertTrue(app.describe(), app.top().findViewById(tab).isShown());
        }
        assertEquals(0, UserInfoManager.getmUserInfo().getmCurrentTabIndex());
        assertTrue(app.top().findViewById(R.id.fragment_container1).isShown());
        assertTrue(app.describe(), app.visibleFragments().stream().anyMatch(f -> f instanceof AlbumsFragment));
        // The app holds the token that the stand-in issued at this sign-in.
        CloudServer.User user = app.server.findUser("13800000000");
        assertTrue(app.server.tokensOf(user).contains(UserInfoManager.getmUserInfo().getmSelvetroToken()));

        app.restartFromLauncher();
        app.settle();
        assertTrue(app.describe(), app.top() instanceof MainActivity);
    }
}
