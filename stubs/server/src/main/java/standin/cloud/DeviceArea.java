package standin.cloud;

/**
 * Device area of the cloud stand-in: "v2/devices", where the signed-in app registers its push
 * token (SdkDeviceToken) or, sending none, clears it. The app reads no reply; it answers Code 0.
 */
class DeviceArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("POST", "v2/devices", req -> {
            CloudServer.User user = req.requireUser();
            user.pushToken = req.param("SdkDeviceToken");
            return CloudServer.Reply.json(CloudServer.v2(0, "OK"));
        });
    }
}
