package com.selvetro.joopic;

import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.ui.fragment.MeGenderSetFragment;
import com.selvetro.joopic.ui.fragment.MeInfoFragment;
import com.selvetro.joopic.ui.fragment.MeSetInputTextFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;

/**
 * A8: editing the profile from the ME tab: the nickname (v1 profile), the signature (v3 profile)
 * and the gender; the stand-in then holds each value and the ME tab shows the nickname.
 */
@RunWith(AppTestRunner.class)
public class ProfileEditTest {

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

    private boolean showing(Class<?> fragment) {
        return app.visibleFragments().stream().anyMatch(fragment::isInstance);
    }

    /** Opens row, types text into the input page and saves; back on the ME tab. */
    private void setText(int row, String text) {
        app.click(AccountSteps.meView(app, row));
        app.runUntil(() -> showing(MeSetInputTextFragment.class) && AccountSteps.shown(app, R.id.et_nickname));
        app.type((EditText) app.top().findViewById(R.id.et_nickname), text);
        app.click(app.top().findViewById(R.id.tv_titlebar_right));
        app.runUntil(() -> !showing(MeSetInputTextFragment.class) && showing(MeInfoFragment.class));
    }

    @Test
    public void nicknameSignatureAndGenderReachTheServer() {
        CloudServer.User user = app.server.addUser("13800000012", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000012", "secret12");
        AccountSteps.openMeTab(app);

        setText(R.id.rl_nickname, "Alice");
        assertEquals(app.describe(), "Alice", user.nickname);
        app.runUntil(() -> "Alice".equals(((TextView) AccountSteps.meView(app, R.id.tv_nickname)).getText().toString()));
        assertEquals("Alice", ((TextView) AccountSteps.meView(app, R.id.tv_nickname)).getText().toString());

        setText(R.id.rl_signature, "Sunsets and stars");
        app.runUntil(() -> ProfileArea.of(app.server).profileField(user, "signature") != null);
        assertEquals("Sunsets and stars", ProfileArea.of(app.server).profileField(user, "signature"));

        app.click(AccountSteps.meView(app, R.id.rl_gender_set));
        app.runUntil(() -> showing(MeGenderSetFragment.class) && AccountSteps.shown(app, R.id.rl_gender_female));
        int before = user.gender;
        app.click(app.top().findViewById(R.id.rl_gender_female));
        app.runUntil(() -> user.gender != before);
        assertEquals(2, user.gender);
    }
}
