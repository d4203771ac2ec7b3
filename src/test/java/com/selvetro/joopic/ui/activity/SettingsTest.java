/*
 * Drives the app through the settings screen reached from the ME tab, and checks that each choice
 * is still in force after the screen is left and reopened. Before each test, setUp calls
 * AccountSteps.freshProcess, adds the account to app.server, launches the app, logs in, opens the
 * ME tab and then the settings screen. tearDown closes the runner. One test flips mobile data,
 * switches to Simplified Chinese, changes the ticked map and switches back to English. The other
 * test answers the location permission prompt by hand. The helpers open a screen and then wait on
 * runUntil until the next screen is showing.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvetro.joopic.cbpro.map.LocationSettingFragment;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.ui.fragment.MeSettingFragment;
import com.selvetro.joopic.ui.fragment.SwitchLanguageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A11: app settings from the ME tab: turning "use mobile data" over is kept (the screen shows it
 * again when reopened), choosing a language switches the app to it, and the map chosen in the
 * location settings is the one ticked when they are opened again.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        // The account must exist on app.server before the login below, which uses the same number
        // and password.
        app.server.addUser("13800000013", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000013", "secret12");
        AccountSteps.openMeTab(app);
        openSettings();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void openSettings() {
        app.click(AccountSteps.meView(app, R.id.rl_setting));
        // Both conditions are needed because callers read the mobile-data switch right after this
        // returns, so the switch must already be shown.
        app.runUntil(() -> app.top() instanceof MeSettingActivity && AccountSteps.shown(app, R.id.sw_use_mobile));
    }

    @Test
    public void mobileDataLanguageAndMapChoiceAreKept() {
        // The state is recorded first so the checks compare against it, whichever way the switch
        // starts.
        boolean before = ((Switch) app.top().findViewById(R.id.sw_use_mobile)).isChecked();
        // The tap goes to the whole row, not the switch, and the assertion below proves that this
        // flips it.
        app.click(app.top().findViewById(R.id.rl_mobile_net));
        assertNotEquals(before, ((Switch) app.top().findViewById(R.id.sw_use_mobile)).isChecked());
        // Leaving through the title-bar arrow and opening the screen again makes the switch show
        // what was stored, not only what was drawn.
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MainActivity);
        openSettings();
        // The switch still differs from the recorded state, so the flip was kept.
        assertNotEquals(app.describe(), before, ((Switch) app.top().findViewById(R.id.sw_use_mobile)).isChecked());

        // "Simplified Chinese", the third choice: the main screen's tabs then read in it.
        chooseLanguage(2);
        // Both the custom locale and the language constant are checked before the rendered tab
        // text.
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageManager.getCustomLocale());
        assertEquals(LanguageManager.LANG_CHS, LanguageManager.getCurrentLang());
        assertEquals("\u76f8\u518c", albumsTab()); // 相册
        AccountSteps.openMeTab(app);
        // chooseLanguage ended on the main screen, so the ME tab and settings are opened again
        // before the map part.
        openSettings();

        ListView maps = openLocationSettings();
        // This picks the row that is not ticked now: if row 0 shows its check, other is 1,
        // otherwise 0. The tap below therefore always changes the choice.
        int other = maps.getChildAt(0).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE ? 1 : 0;
        // The row's position is passed as the item id as well.
        maps.performItemClick(maps.getChildAt(other), other, other);
        app.runUntil(() -> app.visibleFragments().stream().anyMatch(f -> f instanceof MeSettingFragment));
        maps = openLocationSettings();
        assertEquals(View.VISIBLE, maps.getChildAt(other).findViewById(R.id.iv_check).getVisibility());
        // With rows 0 and 1, 1 - other is the row ticked before, and its check must now be
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, maps.getChildAt(1 - other).findViewById(R.id.iv_check).getVisibility());

        // Going back leaves the map list, so chooseLanguage finds the language row on the settings
        // screen.
        app.back();
        chooseLanguage(1); // "English"
        assertEquals("Albums", albumsTab());
    }

    @Test
    public void addLocationAllowedAtThePromptIsKept() {
        Activity settings = app.top();
        // If the switch is already on, it is turned off first, so the tap below is an attempt to
        // turn it on.
        if (((Switch) settings.findViewById(R.id.sw_add_location)).isChecked()) {
            app.click(settings.findViewById(R.id.rl_add_location));
        }
        // With fine location denied, the tap has to ask for the permission rather than simply turn
        // the switch on.
        shadowOf(app.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.findViewById(R.id.rl_add_location).performClick();
        shadowOf(app.app).getNextStartedActivity(); // the system's prompt, answered below
        // Idling the main looper runs the work the tap posted, so the permission request is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded request supplies the request code and permission names that the activity
        // expects back.
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The permission is granted first, so any check made while the result is handled sees it
        // as granted.
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The prompt's answer is delivered straight to the activity as one granted result.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        app.click(settings.findViewById(R.id.iv_title_bar_left_arraw));
        app.runUntil(() -> app.top() instanceof MainActivity);
        openSettings();
        // Even after the screen is rebuilt, the switch must show on.
        assertTrue(app.describe(), ((Switch) app.top().findViewById(R.id.sw_add_location)).isChecked());
    }

    /** Settings › Language, the given row, and back to the main screen. */
    private void chooseLanguage(int row) {
        app.click(app.top().findViewById(R.id.rl_language_setting));
        // Tapping the language row shows SwitchLanguageFragment, and the list is read only once
        // that fragment is visible.
        app.runUntil(() -> app.visibleFragments().stream().anyMatch(f -> f instanceof SwitchLanguageFragment));
        ListView list = (ListView) app.top().findViewById(R.id.lv_language);
        // The callers use row 1 for English and row 2 for Simplified Chinese, and each is passed
        // as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        app.runUntil(() -> app.visibleFragments().stream().anyMatch(f -> f instanceof MeSettingFragment));
        app.click(app.top().findViewById(R.id.iv_title_bar_left_arraw));
        // The method ends on MainActivity, so callers can read the tabs at once.
        app.runUntil(() -> app.top() instanceof MainActivity);
    }

    private String albumsTab() {
        // This reads the label inside the albums tab, so MainActivity must be on top.
        return ((TextView) app.top().findViewById(R.id.ll_main_album).findViewById(R.id.id_text)).getText().toString();
    }

    private ListView openLocationSettings() {
        app.click(app.top().findViewById(R.id.location_setting));
        // The wait includes lv_map being shown because callers call getChildAt on its rows right
        // away.
        app.runUntil(() -> app.visibleFragments().stream().anyMatch(f -> f instanceof LocationSettingFragment)
                && AccountSteps.shown(app, R.id.lv_map));
        return (ListView) app.top().findViewById(R.id.lv_map);
    }
}
