/*
 * Drives the invitation screen opened from the Me tab's title entry for phone-number accounts.
 * Each test adds a user to the in-process cloud server, launches from the launcher, logs in, and
 * opens the screen. The code shown there is compared with the one the server's profile area holds
 * for the user. Two tests register a share app through the package-manager shadow with
 * installWeibo. One checks that its share entry goes away once its intent filter is removed. The
 * other checks that tapping the entry hands over text that holds the code and has no percent sign
 * left.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // On this first visit, the tap on Me opens the gift tips screen; tapping the third tips
        // image leads back to the main activity.
        app.click(app.top().findViewById(R.id.ll_main_me));
        app.runUntil(() -> app.top() instanceof InvitingGiftActivity);
        assertTrue(app.describe(), app.top() instanceof InvitingGiftActivity);
        app.click(app.top().findViewById(R.id.iv_invitinggifttips3));
        app.runUntil(() -> app.top() instanceof MainActivity);
        // meView finds the view inside the Me tab's page; the wait ends once the title's
        // right-hand entry is shown and can be tapped.
        app.runUntil(() -> AccountSteps.meView(app, R.id.tv_title_right).isShown());
        app.click(AccountSteps.meView(app, R.id.tv_title_right));
        // The code arrives after the screen opens, so the wait includes a non-empty code field
        // before the comparison.
        app.runUntil(() -> app.top() instanceof InvitationPoliteActivity
                && ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().length() > 0);
        // The expected code is read from the server's profile area for this user, not fixed in the
        // test.
        assertEquals(app.describe(), ProfileArea.of(app.server).invitationCodeOf(user),
                ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    public void uninstalledAppIsNoLongerOffered() throws Exception {
        ComponentName weibo = installWeibo();
        // The entry's label comes from the app's resources, so the check follows the locale in
        // use.
        String label = ResourceUtil.getString(R.string.joopic_string_common_dlan_sina);
        app.server.addUser("13800000015", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000015", "secret12");
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.tv_title_right));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof InvitationPoliteActivity
                && app.visibleTexts().contains(label)));
        // The invitation screen is left and opened again, so its share list is built anew after
        // the filter change.
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MainActivity);
        // The activity stays registered but no longer answers image ACTION_SEND intents, which is
        // the state an uninstalled app leaves.
        shadowOf(app.app.getPackageManager()).clearIntentFilterForActivity(weibo);
        app.click(AccountSteps.meView(app, R.id.tv_title_right));
        app.runUntil(() -> app.top() instanceof InvitationPoliteActivity
                && ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().length() > 0);
        // Checked only after the code has loaded, by which point the share list has been filled.
        assertFalse(app.describe(), app.visibleTexts().contains(label));
    }

    /** The Weibo entry hands over the offer text filled with the user's code and coupon. */
    @Test
    public void weiboTextCarriesTheInvitationCode() throws Exception {
        ComponentName weibo = installWeibo();
        CloudServer.User user = app.server.addUser("13800000016", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000016", "secret12");
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.tv_title_right));
        app.runUntil(() -> app.top() instanceof InvitationPoliteActivity
                && ((TextView) app.top().findViewById(R.id.tv_invite_code)).getText().length() > 0);
        RecyclerView share = (RecyclerView) app.top().findViewById(R.id.recyclerview_share);
        String label = ResourceUtil.getString(R.string.joopic_string_common_dlan_sina);
        View entry = null;
        // Scans the bound rows of the share list; the last row whose name equals the label is
        // kept, and entry stays null when none matches.
        for (int i = 0; i < share.getChildCount(); i++) {
            if (label.equals(((TextView) share.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                entry = share.getChildAt(i);
            }
        }
        assertNotNull(app.describe(), entry);
        // Weibo is another app: its start is read here instead of being run.
        entry.performClick();
        // The click's outgoing intent is taken from the shadow's queue of started activities.
        Intent sent = shadowOf(app.app).getNextStartedActivity();
        assertNotNull(sent);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text must contain the user's code and no percent sign, so every placeholder of the
        // offer text has been filled.
        assertTrue(text, text.contains(ProfileArea.of(app.server).invitationCodeOf(user)) && !text.contains("%"));
    }

    /** Weibo installed on the phone: an activity that takes shared images. */
    private ComponentName installWeibo() throws Exception {
        // Registers the activity, then gives it an ACTION_SEND filter for any image type, so
        // intent queries for sharing images resolve to it.
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        shadowOf(app.app.getPackageManager()).addActivityIfNotPresent(weibo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(weibo, filter);
        return weibo;
    }
}
