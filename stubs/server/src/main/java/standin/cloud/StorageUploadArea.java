package standin.cloud;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Multipart upload area of the cloud stand-in: how UploadManager.blockToUpload and
 * RealTimeUploadUtil send a file of 5 MiB or more, after "v3/storage/entity/instant/upload"
 * (AlbumArea) reserved its object and answered 40023.
 * <ul>
 * <li>"v3/storage/entity/multipart/upload" {mimeType}: retCode 0 and a new uploadId;</li>
 * <li>PUT "v3/storage/entity/multipart/upload/{uploadId}/part/{n}" (raw body): keeps part n
 * (sending a part again replaces it, as a resumed upload does);</li>
 * <li>"v3/storage/entity/multipart/upload/complete" {uploadId, galleryId, customObjectId, source}:
 * joins the parts in part order into the content of the reserved object customObjectId, which
 * AlbumArea then holds (and counts against the user's space); retCode 0, objectId, cloudStorage.
 * </li>
 * </ul>
 * Replies are flat v3 bodies, as UploadReturnBean reads them. Token-guarded; an upload belongs to
 * the user who started it.
 */
public class StorageUploadArea implements CloudServer.Area {

    private static final class Multipart {
        final long userId;
        final String mimeType;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Multipart(long userId, String mimeType) {
            this.userId = userId;
            this.mimeType = mimeType;
        }
    }

    private final Map<Long, Multipart> mUploads = new HashMap<>();
    private long mNextUploadId = 5001;
    private int mCompleted;

    /** How many multipart uploads were joined, for tests. */
    public synchronized int completedUploads() {
        return mCompleted;
    }

    @Override
    public void register(CloudServer server) {
        server.route("POST", "v3/storage/entity/multipart/upload", this::start);
        server.route("PUT", "v3/storage/entity/multipart/upload/{uploadId}/part/{n}", this::part);
        server.route("POST", "v3/storage/entity/multipart/upload/complete", req -> complete(server, req));
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Multipart upload(CloudServer.User user, String uploadId) {
        Multipart m = mUploads.get(parseLong(uploadId));
        return m != null && m.userId == user.userId ? m : null;
    }

    private synchronized CloudServer.Reply start(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long uploadId = mNextUploadId++;
        mUploads.put(uploadId, new Multipart(user.userId, req.param("mimeType")));
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("uploadId", uploadId);
        return CloudServer.Reply.json(body);
    }

    private synchronized CloudServer.Reply part(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Multipart m = upload(user, req.pathVar("uploadId"));
        long n = parseLong(req.pathVar("n"));
        if (m == null) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "no such upload: " + req.pathVar("uploadId"), null));
        }
        if (n < 1 || req.body.length == 0) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "bad part", null));
        }
        m.parts.put((int) n, req.body);
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", null));
    }

    private synchronized CloudServer.Reply complete(CloudServer server, CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String uploadId = req.param("uploadId");
        Multipart m = upload(user, uploadId);
        if (m == null || m.parts.isEmpty()) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "no such upload: " + uploadId, null));
        }
        // Parts must run 1..n without a gap.
        if (m.parts.firstKey() != 1 || m.parts.lastKey() != m.parts.size()) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "parts missing", null));
        }
        AlbumArea album = AlbumArea.of(server);
        long objectId = parseLong(req.param("customObjectId"));
        AlbumArea.StoredObject o = album.object(objectId);
        if (o == null || o.ownerId != user.userId) {
            return CloudServer.Reply.json(CloudServer.v3(40023, "no such object: " + objectId, null));
        }
        int size = 0;
        for (byte[] p : m.parts.values()) {
            size += p.length;
        }
        byte[] content = new byte[size];
        int at = 0;
        for (byte[] p : m.parts.values()) {
            System.arraycopy(p, 0, content, at, p.length);
            at += p.length;
        }
        album.received(user, o, content);
        mUploads.remove(parseLong(uploadId));
        mCompleted++;
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("objectId", o.objectId);
        body.put("jeTag", o.jeTag);
        body.put("galleryId", o.galleryId);
        body.put("cloudStorage", album.cloudStorage(user));
        return CloudServer.Reply.json(body);
    }
}
