/*
 * Signs a user in through the app, waits until the app's MQTT client is connected to a test
 * broker, then publishes platform messages under that user's topic path and checks the cloud
 * devices that DeviceManager holds. setUp starts the broker on the app's server and stores its URI
 * in the system property named by MyMqttService.HOST_PROPERTY before any test launches the app.
 * tearDown undoes this: it destroys the MQTT service singleton, clears the property and then stops
 * the broker and the app. Both tests poll with runUntil, because the messages are handled
 * asynchronously after publish returns.
 */
package com.selvetro.joopic.cbpro.mqtt;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.manager.DeviceManager;

import standin.cloud.CloudServer;
import standin.mqtt.MqttBroker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J6 MQTT link: after sign-in the app connects to the cloud's broker with its user id and token,
 * and the platform's messages bring the user's own cloud devices online and offline; a device
 * that is not bound to the user is not added.
 */
@RunWith(AppTestRunner.class)
public class MqttLinkTest {

    private AppRunner app;
    private MqttBroker broker;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        broker = MqttBroker.start(app.server);
        // The app's MQTT service reads this property to find its broker, so it is set before the
        // app starts.
        System.setProperty(MyMqttService.HOST_PROPERTY, broker.getUri());
    }

    @After
    public void tearDown() {
        // The service singleton is destroyed before the property that located the broker is
        // cleared and the broker is stopped.
        MyMqttService.getInstence().destoryService();
        System.clearProperty(MyMqttService.HOST_PROPERTY);
        broker.stop();
        app.close();
    }

    /**
     * Gathers the mId of every cloud device DeviceManager holds. A null list gives an empty
     * result, so the polling lambdas can call this before any device has arrived.
     */
    private static List<String> cloudDeviceIds() {
        List<String> ids = new ArrayList<>();
        ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
        if (clouds != null) {
            for (CloudDevice c : clouds) {
                ids.add(c.mId);
            }
        }
        return ids;
    }

    @Test
    public void platformMessagesBringOwnDevicesOnlineAndOffline() {
        CloudServer.User user = app.server.addUser("13800000003", "secret12");
        CloudServer.ProductBind bind = new CloudServer.ProductBind();
        bind.ProductName = "JoopicCBPro";
        bind.ProductLabel = "CBPro-A1B2";
        bind.ProductSn = "SN0001";
        bind.HardwareId = "HW0001";
        bind.PublicKey = "key0001";
        bind.BindTime = System.currentTimeMillis();
        bind.Owner = 1;
        bind.VersionCode = 10;
        bind.VersionName = "1.0";
        // The only product bound to this user is CBPro-A1B2 with serial SN0001.
        user.addProduct(bind);

        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000003", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        // The app's client appears on the broker under the user id with "#android" appended. The
        // test publishes only after it is seen.
        assertTrue(app.runUntil(() -> broker.connectedClients().contains(user.userId + "#android")));

        String platform = "/user/" + user.userId + "/jsf/app/platform/all/";
        // The online list names two devices, but only CBPro-A1B2 is bound to the user. The unbound
        // CBPro-XXXX must be left out, which the size check of 1 below confirms.
        broker.publish(platform + "online_list", "{\"onlineCount\":2,\"onlineList\":["
                + "{\"productLabel\":\"CBPro-A1B2\",\"productSn\":\"SN0001\",\"onlineAt\":1},"
                + "{\"productLabel\":\"CBPro-XXXX\",\"productSn\":\"SN9999\",\"onlineAt\":1}]}");
        assertTrue(app.runUntil(() -> cloudDeviceIds().contains("CBPro-A1B2")));
        assertEquals(1, cloudDeviceIds().size());

        broker.publish(platform + "offline", "{\"productLabel\":\"CBPro-A1B2\",\"productSn\":\"SN0001\",\"offlineAt\":2}");
        // The info object is read before the offline message is handled, and the wait then polls
        // its connectionState until it is 0. The wait therefore passes only if this same object is
        // updated, not replaced.
        CloudDeviceInfo info = (CloudDeviceInfo) DeviceManager.getInstance().getCloudDevices().get(0).mDeviceInfo;
        assertTrue(app.runUntil(() -> info.connectionState == 0));
    }

    @Test
    public void secondOwnDeviceComesOnlineBesideTheFirst() {
        CloudServer.User user = app.server.addUser("13800000004", "secret12");
        // Two products are bound. Each product's serial, hardware id and key are derived from its
        // label, for example "SN-CBPro-A1B2".
        for (String label : new String[]{"CBPro-A1B2", "CBPro-C3D4"}) {
            CloudServer.ProductBind bind = new CloudServer.ProductBind();
            bind.ProductName = "JoopicCBPro";
            bind.ProductLabel = label;
            bind.ProductSn = "SN-" + label;
            bind.HardwareId = "HW-" + label;
            bind.PublicKey = "key-" + label;
            bind.BindTime = System.currentTimeMillis();
            bind.Owner = 1;
            bind.VersionCode = 10;
            bind.VersionName = "1.0";
            user.addProduct(bind);
        }

        app.launchFromLauncher();
        app.settle();
        app.loginThroughApp("13800000004", "secret12");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertTrue(app.runUntil(() -> broker.connectedClients().contains(user.userId + "#android")));

        String platform = "/user/" + user.userId + "/jsf/app/platform/all/";
        // Here each device arrives through its own "online" topic rather than through
        // "online_list". The second wait checks only that CBPro-C3D4 appears; it does not recheck
        // CBPro-A1B2.
        broker.publish(platform + "online", "{\"productLabel\":\"CBPro-A1B2\",\"productSn\":\"SN-CBPro-A1B2\",\"onlineAt\":1}");
        assertTrue(app.runUntil(() -> cloudDeviceIds().contains("CBPro-A1B2")));
        broker.publish(platform + "online", "{\"productLabel\":\"CBPro-C3D4\",\"productSn\":\"SN-CBPro-C3D4\",\"onlineAt\":3}");
        assertTrue(app.runUntil(() -> cloudDeviceIds().contains("CBPro-C3D4")));
    }
}
