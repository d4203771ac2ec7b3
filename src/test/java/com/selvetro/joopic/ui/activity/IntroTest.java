/*
 * Checks the welcome pager shown to a process with no user. swipeThrough moves the pager to each
 * adapter position in turn and uses currentTitle to read the title of the page in view. It also
 * asserts that login and register are shown on every page. Titles go into an insertion-ordered
 * set, so two pages with the same title would count as one and lower the page counts the tests
 * compare. Each test starts a fresh process from the launcher and settles first.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1: the intro pages the welcome screen shows without a user: the user swipes through them; each
 * shows its own title, and login and register stay at hand. The page set follows the language.
 */
@RunWith(AppTestRunner.class)
public class IntroTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        app.launchFromLauncher();
        app.settle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Swipes through every page; returns the titles seen, in order. */
    private Set<String> swipeThrough() {
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
        ViewPager pager = (ViewPager) app.top().findViewById(R.id.vp_welcome);
        Set<String> titles = new LinkedHashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumping without animation puts scrollX on the new page's left edge, which is the
            // match currentTitle looks for.
            pager.setCurrentItem(i, false);
            app.runUntil(() -> true);
            titles.add(currentTitle(pager));
            assertTrue(app.top().findViewById(R.id.login).isShown());
            assertTrue(app.top().findViewById(R.id.register).isShown());
        }
        return titles;
    }

    private static String currentTitle(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) page.getLayoutParams();
            // Decor views are skipped. A page is in view when its left edge equals the pager's
            // scroll offset within one pixel; for example, with pages 480 wide, the third page's
            // left of 960 matches a scrollX of 960.
            if (!lp.isDecor && Math.abs(page.getLeft() - pager.getScrollX()) < 1) {
                return String.valueOf(((TextView) page.findViewById(R.id.tv_welcome_page_title)).getText());
            }
        }
        // With no page at the scroll offset, no title can be read, so the test fails here rather
        // than adding a wrong one.
        throw new AssertionError("no page in view");
    }

    @Test
    public void englishIntroHasFourPages() {
        Set<String> titles = swipeThrough();
        assertEquals(titles.toString(), 4, titles.size());
        assertTrue(titles.toString(), titles.stream().allMatch(t -> t.length() > 0));
    }

    /** Storage refused at the first start's prompt: the intro comes all the same. */
    @Test
    public void introFollowsARefusedStoragePrompt() {
        // Storage is denied before the restart, so the splash screen has to ask for it.
        shadowOf(app.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.restartFromLauncher();
        Activity splash = app.top();
        // Two seconds of main-looper time pass, so the splash reaches its permission request
        // before it is read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(app.app).getNextStartedActivity(); // the system's prompt, answered below
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The splash's own recorded request code and permissions are fed back with a denial, as
        // the system would do on a refusal.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WelcomeActivityN));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseIntroHasFivePages() {
        assertEquals(5, swipeThrough().size());
    }
}
