package standin.mqtt;

import io.moquette.BrokerConstants;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import standin.cloud.CloudServer;

/**
 * The cloud's MQTT broker for runs and tests on this machine: a real broker (Moquette, from Maven
 * Central) on a free loopback port, in this process, in memory only. As the cloud's broker, it lets
 * a client in with username = user id and password = a sign-in token that this user holds on the
 * cloud stand-in it is given, and lets each user read and write only under "/user/&lt;own id&gt;/".
 * The app is pointed at it with the "joopic.mqtt" property (MyMqttService.HOST_PROPERTY) =
 * {@link #getUri()}; {@link #publish} is the platform or a device sending a message.
 */
public class MqttBroker {

    private final Server mServer = new Server();
    private final CloudServer mCloud;
    private final int mPort;

    private MqttBroker(CloudServer cloud, int port) {
        mCloud = cloud;
        mPort = port;
    }

    /**
     * Starts a broker on 127.0.0.1 that checks its clients against cloud.
     */
    public static MqttBroker start(CloudServer cloud) throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        MqttBroker broker = new MqttBroker(cloud, port);
        Properties p = new Properties();
        p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        p.setProperty(BrokerConstants.METRICS_ENABLE_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.BUGSNAG_ENABLE_PROPERTY_NAME, "false");
        p.setProperty("netty.epoll", "false");
        broker.mServer.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                broker.new TokenAuthenticator(), new OwnTopicsPolicy());
        return broker;
    }

    public void stop() {
        mServer.stopServer();
    }

    /**
     * "tcp://127.0.0.1:port", the value for the "joopic.mqtt" property.
     */
    public String getUri() {
        return "tcp://127.0.0.1:" + mPort;
    }

    /**
     * The client ids connected now.
     */
    public List<String> connectedClients() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor c : mServer.listConnectedClients()) {
            ids.add(c.getClientID());
        }
        return ids;
    }

    /**
     * Sends payload on topic (QoS 0), as the platform or a device does.
     */
    public void publish(String topic, String payload) {
        mServer.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "standin-platform");
    }

    /**
     * Username = user id, password = a token that user holds on the cloud stand-in.
     */
    private class TokenAuthenticator implements IAuthenticator {
        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            if (username == null || password == null) {
                return false;
            }
            CloudServer.User user;
            try {
                user = mCloud.getUser(Long.parseLong(username));
            } catch (NumberFormatException e) {
                return false;
            }
            return user != null && mCloud.tokensOf(user).contains(new String(password, StandardCharsets.UTF_8));
        }
    }

    /**
     * A user reads and writes only the topics under "/user/&lt;user id&gt;/".
     */
    private static class OwnTopicsPolicy implements IAuthorizatorPolicy {
        private static boolean own(Topic topic, String user) {
            return user != null && topic.toString().startsWith("/user/" + user + "/");
        }

        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            return own(topic, user);
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            return own(topic, user);
        }
    }
}
