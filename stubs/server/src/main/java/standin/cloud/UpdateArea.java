package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Update area of the cloud stand-in: the vendor's app version check
 * ("index.php/tools/latest_version.php?packName=..", read by shortcutHelper.util.ApkUtil) and the
 * download of release files ("files/releases/<name>", the VerUrlN / url that synccheck hands out
 * and UpdateManager / HttpUtil.downloadNewHardware fetch, resuming with "Range: bytes=N-").
 * Releases come from CloudServer.addRelease.
 */
class UpdateArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("GET", "index.php/tools/latest_version.php", req -> latestVersion(server, req));
        server.route("GET", "files/releases/{name}", req -> download(server, req));
    }

    /**
     * {"status":"","latest_ver_info":"<json>"}: the empty status is the one ApkUtil takes for
     * success, and the version name goes under the same empty key that ApkUtil reads it by.
     */
    private static CloudServer.Reply latestVersion(CloudServer server, CloudServer.Request req) {
        String packName = req.param("packName");
        CloudServer.Release release = packName == null ? null : server.latestRelease(packName);
        if (release == null) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", "no release of " + packName);
            return CloudServer.Reply.json(404, body);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("release_date", String.valueOf(release.releasedAt));
        info.put("", release.versionName);
        info.put("ver_change", release.desc);
        info.put("apk_url", server.releaseUrl(release));
        info.put("pack_name", packName);
        info.put("pack_size", String.valueOf(release.data.length));
        info.put("locale", req.param("locale"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "");
        body.put("latest_ver_info", CloudServer.GSON.toJson(info));
        return CloudServer.Reply.json(body);
    }

    private static CloudServer.Reply download(CloudServer server, CloudServer.Request req) {
        CloudServer.Release release = server.releaseFile(req.pathVar("name"));
        if (release == null) {
            return CloudServer.Reply.text(404, "no such file");
        }
        return CloudServer.Reply.file(req, "application/octet-stream", release.data);
    }
}
