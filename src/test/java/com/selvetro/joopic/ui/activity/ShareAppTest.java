/*
 * Registers a sharing activity with Robolectric's package manager, then logs in, opens the share
 * sheet from the ME tab and taps that activity's tile. It checks the intent the app started: its
 * component, its ACTION_SEND action and its text. setUp has to register the activity and its
 * filter before the test launches the app.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetro.joopic.Util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A13: sharing the app from the ME tab: the share sheet offers the sharing apps the phone has
 * (here Weibo's composer); tapping one hands it the app's share text and logo.
 */
@RunWith(AppTestRunner.class)
public class ShareAppTest {

    private static final ComponentName WEIBO =
            new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        ShadowPackageManager pm = shadowOf(app.app.getPackageManager());
        pm.addActivityIfNotPresent(WEIBO);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(WEIBO, filter);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void shareSheetHandsTheTextToWeibo() {
        app.server.addUser("13800000016", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000016", "secret12");
        AccountSteps.openMeTab(app);

        app.click(AccountSteps.meView(app, R.id.rl_share));
        // The result of runUntil is not asserted here, so a timeout shows up as the null check on
        // the tile below.
        app.runUntil(() -> app.top() instanceof AlbumShareDialog
                && ((RecyclerView) app.top().findViewById(R.id.rv_share_apps)).getChildCount() > 0);
        RecyclerView apps = (RecyclerView) app.top().findViewById(R.id.rv_share_apps);
        String label = ResourceUtil.getString(R.string.joopic_string_common_dlan_sina);
        View weibo = null;
        // Compares each laid-out tile's name with the resource label and keeps the last match;
        // with no match the tile stays null.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View tile = apps.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                weibo = tile;
            }
        }
        assertNotNull(app.describe(), weibo);
        // Weibo is another app: its start is read here instead of being run.
        weibo.findViewById(R.id.ll_item).performClick();
        // Robolectric records started activities instead of running them; this returns the first
        // one recorded, or null if there was none.
        Intent sent = shadowOf(app.app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(WEIBO, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ResourceUtil.getString(R.string.joopic_string_common_shared_joopic_weibo_share_photo_from_joopic),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
