package com.selvetro.joopic;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.selvetro.joopic.ui.activity.MeSettingActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A12: help and about from the ME tab: help opens the vendor's help page for this app, language
 * and version; about offers the intro pages again (without login and register).
 */
@RunWith(AppTestRunner.class)
public class AboutTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        app.server.addUser("13800000015", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000015", "secret12");
        AccountSteps.openMeTab(app);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void helpPageAndIntroFromAbout() {
        app.click(AccountSteps.meView(app, R.id.rl_help));
        app.runUntil(() -> app.top() instanceof WebViewActivity);
        WebView web = (WebView) app.top().findViewById(R.id.wv_licence);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://a.vendor.example/help.php?LOCALE=") && url.contains("APP_NAME=Joopic"));
        app.top().finish();
        app.runUntil(() -> app.top() instanceof MainActivity);

        app.click(AccountSteps.meView(app, R.id.rl_about_joopic));
        app.runUntil(() -> app.top() instanceof MeSettingActivity && AccountSteps.shown(app, R.id.rl_welcome_page));
        app.click(app.top().findViewById(R.id.rl_welcome_page));
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
        // Opened from About, the intro pages are the ones with the "start" button.
        ViewPager pager = (ViewPager) app.top().findViewById(R.id.vp_welcome);
        assertTrue(pager.getAdapter().getCount() > 0);
        assertTrue(app.describe(), pager.getChildAt(0).findViewById(R.id.tv_start_use) != null);
    }

}
