package com.selvetro.joopic.cbpro.ftp;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.widget.EditText;

import com.selvetro.joopic.ui.activity.CameraControlActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * Upload to the user's FTP server (job G7): a real FTP server (Apache FtpServer) on loopback with
 * the user's account; the device is in group mode on the user's router (G6); from the remote
 * control's device panel the user enters the server and the
 * account, the app tests the login (connect, log in, make and remove a directory) and then has
 * the device upload its newest photos there; a wrong password is refused at the test.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyFtpTest {

    private CamBuddyProRig rig;
    private FtpServer ftp;
    private File home;
    private int port;

    @Before
    public void setUp() throws Exception {
        rig = new CamBuddyProRig();
        home = Files.createTempDirectory("ftp-home").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("photog");
        user.setPassword("ftppass1");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        port = ((DefaultFtpServer) ftp).getListener("default").getPort();
    }

    @After
    public void tearDown() {
        ftp.stop();
        rig.close();
    }

    /** Fills in the FTP settings and taps "upload", which first tests the account. */
    private void testAccount(String password) {
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_count), "2");
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_ftp_server_name), "127.0.0.1");
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_port), String.valueOf(port));
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_account), "photog");
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), password);
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
    }

    private static boolean dialogWith(int buttonId) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null;
    }

    /** G7: the device's two newest photos land in a new directory of the user's FTP server. */
    @Test
    public void g7PhotosAreUploadedToFtpServer() {
        rig.device.takePhoto();
        rig.device.takePhoto();
        rig.device.takePhoto();
        rig.groupOnRouter(rig.device);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity
                && rig.groupRow(rig.device) != null && rig.groupRow(rig.device).getConnectStatus() == 2));
        rig.tapGroupRow(rig.device, () -> rig.app.top() instanceof CameraControlActivity
                && rig.app.top().findViewById(R.id.ll_cambuddy_list_container).isShown());
        rig.app.click(rig.app.top().findViewById(R.id.ll_cambuddy_list_container));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.tv_upload) != null
                && rig.app.top().findViewById(R.id.tv_upload).isShown()));
        rig.app.click(rig.app.top().findViewById(R.id.tv_upload));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.et_ftp_server_name) != null));

        testAccount("wrongpass");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> dialogWith(R.id.tv_btn) || dialogWith(R.id.tv_left_button)));
        assertTrue(rig.app.describe(), rig.app.describe().contains(
                rig.app.app.getString(R.string.joopic_string_common_login_ftp_server_error)));
        ShadowDialog.getLatestDialog().dismiss();

        testAccount("ftppass1");
        // The login worked: the app asks whether to upload into a new directory, then whether to start.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> dialogWith(R.id.tv_right_button)));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> dialogWith(R.id.tv_right_button)
                && rig.app.describe().contains(rig.app.app.getString(R.string.joopic_string_operation_shooting_start))));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> uploaded().length == 2));
        assertTrue(java.util.Arrays.asList(uploaded()).containsAll(java.util.Arrays.asList("IMG_0002.JPG", "IMG_0003.JPG")));
    }

    /** The files in the directory the upload made on the server. */
    private String[] uploaded() {
        File[] dirs = home.listFiles(File::isDirectory);
        if (dirs == null || dirs.length != 1) {
            return new String[0];
        }
        String[] files = dirs[0].list();
        return files == null ? new String[0] : files;
    }
}
