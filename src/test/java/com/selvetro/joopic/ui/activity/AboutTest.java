/*
 * Logs an e-mail user in on a fresh process and opens the Me tab in setUp. A single test then
 * walks help, the device tab's picture, the licence under About, and the intro pages. Each web
 * page is checked through Robolectric's shadow of the WebView, by URL prefix and an APP_NAME
 * parameter, and never by page content. Back navigation uses the title-bar arrow each time, and
 * MainActivity is waited for before the next tab is tapped.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCoprightLicenseAgreementProtocalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A12 (an overseas, e-mail user): help from the ME tab opens the vendor's help page (on the
 * stand-in) for this app, language and version; the device tab's picture opens its "learn more"
 * page; about shows the software licence (the document the server holds) and offers the intro
 * pages again (without login and register).
 */
@RunWith(AppTestRunner.class)
public class AboutTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Resets process state before the app is launched and logged in.
        AccountSteps.freshProcess();
        app.server.addUser("eve@example.com", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "eve@example.com", "secret12");
        AccountSteps.openMeTab(app);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void helpLicenceAndIntroFromAbout() throws Exception {
        app.click(AccountSteps.meView(app, R.id.rl_help));
        // The result of this wait is not asserted, so the lookups that follow depend on it.
        app.runUntil(() -> app.top() instanceof WebViewActivity);
        WebView web = (WebView) app.top().findViewById(R.id.wv_licence);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix up to LOCALE= and the APP_NAME parameter are pinned; the locale value
        // itself is not checked.
        assertTrue(url, url.startsWith(app.server.getBaseUrl() + "help.php?LOCALE=") && url.contains("APP_NAME=Joopic"));
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MainActivity);

        // The tabs take no second tap within half a second.
        Thread.sleep(500);
        app.click(app.top().findViewById(R.id.ll_main_partner));
        app.runUntil(() -> AccountSteps.shown(app, R.id.iv_head_pic));
        app.click(app.top().findViewById(R.id.iv_head_pic));
        app.runUntil(() -> app.top() instanceof WebViewActivity);
        url = shadowOf((WebView) app.top().findViewById(R.id.wv_licence)).getLastLoadedUrl();
        // This prefix includes "?&SOURCE=main" exactly as written.
        assertTrue(url, url.startsWith(app.server.getBaseUrl() + "learn-more.php?&SOURCE=main&LOCALE=") && url.contains("APP_NAME=Joopic"));
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MainActivity);
        Thread.sleep(500);
        app.click(app.top().findViewById(R.id.ll_main_me));

        app.click(AccountSteps.meView(app, R.id.rl_about_joopic));
        app.runUntil(() -> app.top() instanceof MeSettingActivity && AccountSteps.shown(app, R.id.rl_welcome_page));
        app.click(app.top().findViewById(R.id.tv_licence));
        app.runUntil(() -> app.top() instanceof PhotoCoprightLicenseAgreementProtocalActivity
                && AccountSteps.shown(app, R.id.iv_title_bar_left_arraw));
        // The same view id exists on MeSettingActivity; here it is read from the licence screen on
        // top.
        String licence = ((TextView) app.top().findViewById(R.id.tv_licence)).getText().toString();
        assertTrue(app.describe(), licence.startsWith("Software terms of use and privacy policy"));
        // Opened from About, the licence screen must not show the agree button.
        assertFalse(AccountSteps.shown(app, R.id.tv_agree));
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MeSettingActivity);

        app.click(app.top().findViewById(R.id.rl_welcome_page));
        app.runUntil(() -> app.top() instanceof WelcomeActivityN);
        assertTrue(app.describe(), app.top() instanceof WelcomeActivityN);
        // Opened from About, the intro pages are the ones with the "start" button.
        ViewPager pager = (ViewPager) app.top().findViewById(R.id.vp_welcome);
        assertTrue(pager.getAdapter().getCount() > 0);
        // The first intro page must carry the start button.
        assertTrue(app.describe(), pager.getChildAt(0).findViewById(R.id.tv_start_use) != null);
    }

}
