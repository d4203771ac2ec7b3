/*
 * Each test gets a fresh app with one cloud user, signed in through the login screen, and then
 * drives push traffic through JPushInterface while waiting on the app's state. Notifications are
 * tapped by sending the shown notification's content intent, and messages are answered through the
 * dialog's confirm button. Every wait passes app.describe() as its failure message, so a failed
 * assertion prints the screen the app was on.
 */
package com.selvetro.joopic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.activity.NotificationDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.NotificationBean;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.CloudServer;
import standin.cloud.MallArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 push: the signed-in app registers its push id with the cloud, a pushed notification is kept
 * in the app's notification list, and tapping it opens the page it links to
 * (NotificationProcessUtil); a "logout" push signs the user out; a type-1 message shows the in-app
 * dialog, whose confirm opens the goods its link names (goods the shop does not have: the empty page).
 */
@RunWith(AppTestRunner.class)
public class JPushReceiverTest {

    /**
     * Created anew in setUp and closed in tearDown, so no screen or cloud state carries over
     * between tests.
     */
    private AppRunner app;
    /**
     * The cloud's record of the signed-in account; the first test reads the push id the app sends
     * to it.
     */
    private CloudServer.User user;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        user = app.server.addUser("13800000001", "secret12");
        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000001", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Builds the push extras JSON by plain concatenation, with the title and content fixed; for
     * example, extras("n1", 0, "x") gives
     * {"id":"n1","title":"News","content":"Hello","link":"x","type":0}. Type 0 is used for
     * notifications and type 1 for in-app messages.
     */
    private static String extras(String id, int type, String link) {
        return "{\"id\":\"" + id + "\",\"title\":\"News\",\"content\":\"Hello\",\"link\":\"" + link
                + "\",\"type\":" + type + "}";
    }

    @Test
    public void registersDeviceAndOpensTappedNotification() throws Exception {
        // The app sends its push id after sign-in without the test asking for it, so the test
        // waits for the token instead of reading it at once.
        assertTrue(app.runUntil(() -> user.pushToken != null));
        assertEquals(JPushInterface.getRegistrationID(app.app), user.pushToken);

        String link = "https://news.example/p/1";
        int id = JPushInterface.deliverNotification(app.app, "News", "Hello", extras("n1", 0, link));
        // The stored list stays null until the first notification is saved, so the wait is on
        // null; the new entry is then expected first.
        assertTrue(app.runUntil(() -> DbNotificationManager.INSTANCE.getSystemNotifications() != null));
        List<NotificationBean> kept = DbNotificationManager.INSTANCE.getSystemNotifications();
        assertEquals("n1", kept.get(0).getId());

        // The user taps the notification in the status bar.
        NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // deliverNotification returns the id under which the notification was posted, which the
        // notification manager's shadow uses to find it.
        Notification shown = shadowOf(nm).getNotification(id);
        assertNotNull(shown);
        // Sending the content intent stands for the user's tap in the status bar.
        shown.contentIntent.send();
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WebViewActivity));
        assertEquals(link, app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void openedLogoutPushSignsOut() throws Exception {
        int id = JPushInterface.deliverNotification(app.app, "Signed out", "Signed in elsewhere",
                extras("n2", 0, "function://deeplink.example/logout"));
        NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(id).contentIntent.send();

        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof WelcomeActivityN));
        assertFalse(UserInfoManager.getmUserInfo().isLoggedIn());
    }

    @Test
    public void messageDialogOpensLinkedGoods() {
        // The goods id "102" matches the last path segment of the link delivered below.
        app.server.area(MallArea.class).addGoods(1, "Accessories", "102", "Flash trigger", 120, 5);
        JPushInterface.deliverMessage(app.app, "News", "Hello",
                extras("m1", 1, "joopic://deeplink.example/mall/item/102"));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof NotificationDialog));
        assertTrue(app.visibleTexts().contains("Hello"));

        // On NotificationDialog, the view with id login is the confirm button.
        app.click(app.top().findViewById(R.id.login));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof GoodsDetailActivity && "Flash trigger"
                .equals(((TextView) app.top().findViewById(R.id.tv_goods_name)).getText().toString())));
    }

    /** E2: goods the shop does not have open on their empty page, with no waiting dialog left over. */
    @Test
    public void messageDialogOpensUnknownGoodsEmpty() {
        JPushInterface.deliverMessage(app.app, "News", "Hello",
                extras("m2", 1, "joopic://deeplink.example/mall/item/999"));
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof NotificationDialog));

        app.click(app.top().findViewById(R.id.login));
        // No goods were added under id 999, so the detail page ends on its net_not_available view.
        assertTrue(app.describe(), app.runUntil(() -> app.top() instanceof GoodsDetailActivity
                && app.shown(R.id.net_not_available)));
        // Settling and checking again shows that the empty page is still on top after all pending
        // work has run.
        app.settle();
        assertTrue(app.describe(), app.top() instanceof GoodsDetailActivity && app.shown(R.id.net_not_available));
    }
}
