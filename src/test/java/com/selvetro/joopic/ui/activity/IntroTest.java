package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            if (!lp.isDecor && Math.abs(page.getLeft() - pager.getScrollX()) < 1) {
                return String.valueOf(((TextView) page.findViewById(R.id.tv_welcome_page_title)).getText());
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void englishIntroHasFourPages() {
        Set<String> titles = swipeThrough();
        assertEquals(titles.toString(), 4, titles.size());
        assertTrue(titles.toString(), titles.stream().allMatch(t -> t.length() > 0));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseIntroHasFivePages() {
        assertEquals(5, swipeThrough().size());
    }
}
