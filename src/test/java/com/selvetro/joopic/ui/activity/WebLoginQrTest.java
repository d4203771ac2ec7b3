package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AccountSteps;
import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.SystemGallery;
import com.selvetro.joopic.Util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.ProfileArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A9: a web page shows a sign-in QR code; the user scans it from the ME tab's QR icon (here a
 * photo of it, picked with "scan from picture") and confirms: the web sign-in is granted to the
 * user. A code already used is refused.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLoginQrTest {

    private AppRunner app;
    private SystemGallery gallery;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        AccountSteps.freshProcess();
        gallery = SystemGallery.install();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** ME tab › QR icon › scan from picture › system album › the newest photo › confirm. */
    private void scanPhotoAndConfirm() {
        app.click(AccountSteps.meView(app, R.id.rl_qr_code));
        AccountSteps.scanNewestPhoto(app);
        app.runUntil(() -> app.top() instanceof ConfirmScanLoginActivity);
        ShadowToast.reset();
        app.click(app.top().findViewById(R.id.tv_confirm_login));
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && app.top() instanceof MainActivity);
    }

    @Test
    public void scannedWebSignInIsGrantedOnce() throws Exception {
        CloudServer.User user = app.server.addUser("13800000016", "secret12");
        String code = ProfileArea.of(app.server).newSignInQrCode();
        AccountSteps.shootQrCode(gallery, "IMG_QR.jpg", code);
        app.launchFromLauncher();
        app.settle();
        AccountSteps.login(app, "13800000016", "secret12");
        AccountSteps.openMeTab(app);
        assertNull(ProfileArea.of(app.server).grantedBy(code));

        scanPhotoAndConfirm();
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_btn_authorization_login_success),
                ShadowToast.getTextOfLatestToast());
        assertEquals(user, ProfileArea.of(app.server).grantedBy(code));

        scanPhotoAndConfirm();
        assertEquals(app.describe(), ResourceUtil.getString(R.string.joopic_string_auth_login_error),
                ShadowToast.getTextOfLatestToast());
    }
}
