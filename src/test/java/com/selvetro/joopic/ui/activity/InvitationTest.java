package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A14: invitations (domestic accounts): the first visit to the ME tab shows the gift tips;
 * the ME title's invitation entry shows the user's own invitation code from the stand-in.
 */
@RunWith(AppTestRunner.class)
public class InvitationTest {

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
    public void giftTipsThenOwnInvitationCode() {
        CloudServer.User user = app.server.addUser("13800000014", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000014", "secret12");
        app.click(app.top().findViewById(R.id.ll_main_me));
        app.runUntil(() -> app.top() instanceof InvitingGiftActivity);
        assertTrue(app.describe(), app.top() instanceof InvitingGiftActivity);
        app.click(app.top().findViewById(R.id.iv_invitinggifttips3));
        app.runUntil(() -> app.top() instanceof MainActivity);
        app.runUntil(() -> AccountSteps.meView(app, R.id.tv_title_right).isShown());
        app.click(AccountSteps.meView(app, R.id.tv_title_right));
        app.runUntil(() -> app.top() instanceof InvitationPoliteActivity
                && ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().length() > 0);
        assertEquals(app.describe(), ProfileArea.of(app.server).invitationCodeOf(user),
                ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().toString());
    }
}
