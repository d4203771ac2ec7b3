/*
 * Exercises the ME tab's profile editors against the in-process server: text fields through
 * MeSetInputTextFragment, gender through MeGenderSetFragment, and images through the system-album
 * picker and the crop page. Each test adds an account, launches the app, signs in and opens the ME
 * tab through AccountSteps. setText and pickAndCrop are the shared steps, and the assertions read
 * back what the server's ProfileArea and user record hold. The image tests first put one photo
 * into SystemGallery, and NATIVE graphics mode lets the uploaded bytes be decoded into real
 * bitmaps whose size can be measured.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.SystemGallery;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.ui.fragment.MeGenderSetFragment;
import com.selvetro.joopic.ui.fragment.MeInfoFragment;
import com.selvetro.joopic.ui.fragment.MeSetInputTextFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A8: editing the profile from the ME tab: the nickname (v1 profile), the signature (v3 profile)
 * and the gender; the stand-in then holds each value and the ME tab shows the nickname. The avatar
 * and the home background: a photo of the system album, cropped to the size the app asks for and
 * uploaded.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    /**
     * New for each test; setUp only resets process state, so each test launches the app and signs
     * in itself.
     */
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

    /**
     * True when any visible fragment is of the given class; the text and gender editors are
     * fragments, so app.top() alone cannot tell which one is showing.
     */
    private boolean showing(Class<?> fragment) {
        return app.visibleFragments().stream().anyMatch(fragment::isInstance);
    }

    /** Opens row, types text into the input page and saves; back on the ME tab. */
    private void setText(int row, String text) {
        app.click(AccountSteps.meView(app, row));
        // The nickname and signature rows open the same input fragment, and its field is
        // et_nickname in both cases.
        app.runUntil(() -> showing(MeSetInputTextFragment.class) && AccountSteps.shown(app, R.id.et_nickname));
        app.type((EditText) app.top().findViewById(R.id.et_nickname), text);
        app.click(app.top().findViewById(R.id.tv_titlebar_right));
        // Returns only once the editor has gone and the info fragment shows again, so the caller
        // carries on from the ME tab.
        app.runUntil(() -> !showing(MeSetInputTextFragment.class) && showing(MeInfoFragment.class));
    }

    /** Taps the avatar or background, "system album", the photo, then "save" on the crop page. */
    private void pickAndCrop(int image) {
        app.click(AccountSteps.meView(app, image));
        // The avatar and background taps open a popup window rather than a dialog, so it is
        // fetched from the Robolectric shadow of the application.
        PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
        app.click(popup.getContentView().findViewById(R.id.tv_album_system));
        app.runUntil(() -> app.top() instanceof SelectPicActivity);
        GridView grid = (GridView) app.top().findViewById(R.id.album_item_gridv);
        // Clicks the grid's first cell directly; the system album holds a single photo in these
        // tests.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        app.runUntil(() -> app.top() instanceof PicEditActivity && AccountSteps.shown(app, R.id.tv_save));
        app.click(app.top().findViewById(R.id.tv_save));
    }

    @Test
    public void avatarAndBackgroundAreCroppedAndUploaded() throws Exception {
        // One blue photo is put into the system album before launch, for the picker to list.
        SystemGallery.install().shoot("IMG_1.jpg", Color.BLUE);
        CloudServer.User user = app.server.addUser("13800000017", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000017", "secret12");
        AccountSteps.openMeTab(app);
        ProfileArea profile = ProfileArea.of(app.server);

        pickAndCrop(R.id.iv_head_shot);
        // headImageUrl is read inside the wait, so it is checked again once the upload has updated
        // the user record.
        app.runUntil(() -> profile.uploadedFile(user.headImageUrl) != null);
        byte[] avatar = profile.uploadedFile(user.headImageUrl);
        assertNotNull(app.describe(), avatar);
        Bitmap head = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // The avatar crop comes out 300 by 300 pixels; the background below is checked only for
        // its width of 800 pixels.
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());

        pickAndCrop(R.id.iv_home_bg);
        app.runUntil(() -> profile.uploadedFile(user.homepageBgUrl) != null);
        byte[] bg = profile.uploadedFile(user.homepageBgUrl);
        assertNotNull(app.describe(), bg);
        assertEquals(800, BitmapFactory.decodeByteArray(bg, 0, bg.length).getWidth());
    }

    @Test
    public void photoPickerSurvivesRecreation() throws Exception {
        SystemGallery.install().shoot("IMG_1.jpg", Color.BLUE);
        app.server.addUser("13800000018", "secret12");
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000018", "secret12");
        AccountSteps.openMeTab(app);
        app.click(AccountSteps.meView(app, R.id.iv_head_shot));
        app.click(shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album_system));
        app.runUntil(() -> app.top() instanceof SelectPicActivity);
        // Turned: the picker is recreated and still lists the photo.
        app.top().recreate();
        assertTrue(app.describe(), app.runUntil(() -> ((GridView) app.top().findViewById(R.id.album_item_gridv)).getChildCount() == 1));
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
        // The ME tab's nickname label may update later, so the test waits for it before the exact
        // check.
        app.runUntil(() -> "Alice".equals(((TextView) AccountSteps.meView(app, R.id.tv_nickname)).getText().toString()));
        assertEquals("Alice", ((TextView) AccountSteps.meView(app, R.id.tv_nickname)).getText().toString());

        setText(R.id.rl_signature, "Sunsets and stars");
        // The signature is kept in a separate profile field on the server, so it is read through
        // profileField rather than from the user record.
        app.runUntil(() -> ProfileArea.of(app.server).profileField(user, "signature") != null);
        assertEquals("Sunsets and stars", ProfileArea.of(app.server).profileField(user, "signature"));

        app.click(AccountSteps.meView(app, R.id.rl_gender_set));
        app.runUntil(() -> showing(MeGenderSetFragment.class) && AccountSteps.shown(app, R.id.rl_gender_female));
        // The gender is compared with its value before the tap, so the wait ends on any change,
        // and the assert then requires 2 after female is chosen.
        int before = user.gender;
        app.click(app.top().findViewById(R.id.rl_gender_female));
        app.runUntil(() -> user.gender != before);
        assertEquals(2, user.gender);
    }
}
