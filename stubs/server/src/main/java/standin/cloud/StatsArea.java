package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics area of the cloud stand-in. "v3/stats/collect" takes the app's events
 * ({client:{...}, events:[{event, attributes}]}, e.g. the crash reports of UploadCrashFileManager)
 * and keeps them with the sender's user id when the request is signed; the vendor's
 * "index.php/tools/collect_info.php" takes the daily form of UDAlarmSubmitTask. Both are kept in
 * memory.
 */
public class StatsArea implements CloudServer.Area {

    /**
     * The collected events: event, attributes, client, and userId when known.
     */
    final List<Map<String, Object>> events = new ArrayList<>();
    /**
     * The collected vendor forms.
     */
    final List<Map<String, String>> forms = new ArrayList<>();

    private CloudServer mServer;

    /**
     * A copy of the collected events (routes change them under the server's lock).
     */
    public List<Map<String, Object>> events() {
        synchronized (mServer) {
            return new ArrayList<>(events);
        }
    }

    /**
     * A copy of the collected vendor forms.
     */
    public List<Map<String, String>> forms() {
        synchronized (mServer) {
            return new ArrayList<>(forms);
        }
    }

    @Override
    public void register(CloudServer server) {
        mServer = server;
        server.route("POST", "v3/stats/collect", req -> {
            if (req.json == null || !req.json.has("events") || !req.json.get("events").isJsonArray()) {
                return CloudServer.Reply.json(CloudServer.v3(40001, "events missing", null));
            }
            CloudServer.User user = req.user();
            JsonElement client = req.json.get("client");
            int count = 0;
            for (JsonElement e : req.json.getAsJsonArray("events")) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject event = e.getAsJsonObject();
                Map<String, Object> stored = new LinkedHashMap<>();
                stored.put("event", event.has("event") ? event.get("event").getAsString() : null);
                stored.put("attributes", event.get("attributes"));
                stored.put("client", client);
                stored.put("userId", user == null ? null : user.userId);
                events.add(stored);
                count++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("eventCount", count);
            return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
        });
        server.route("POST", "index.php/tools/collect_info.php", req -> {
            forms.add(new LinkedHashMap<>(req.form));
            return CloudServer.Reply.text(200, "ok");
        });
    }
}
