package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Cloud-album area of the cloud stand-in: the user's cloud storage objects and what the album
 * screens do to them.
 * <ul>
 * <li>"v3/storage/entity/instant/upload" {jeTag, galleryId}: retCode 0 with a new objectId when
 * content with that JETag is already stored (nothing to send), else 40023 with the objectId
 * reserved for the upload (UploadManager, RealTimeUploadUtil, AddToAlbumActivity).</li>
 * <li>"v3/storage/entity?original=&amp;galleryId=&amp;customObjectId=" with the file as body: stores
 * the content of the reserved object; retCode 0, objectId, cloudStorage.</li>
 * <li>"v3/storage/object/batch/delete" {objectIdCount, objectIdList}: retCode 0 and batchRetList
 * [{retCode, objectId}], 0 for an object of the caller, 40023 for one it does not hold
 * (AlbumCloudFragment).</li>
 * <li>"v2/objects/{objectId}/likecount": one like per user, Code 2047 (AlbumPagerActivity).</li>
 * </ul>
 * Content received for an object of a shared album (GalleryArea) joins that album under the same
 * objectId; "v3/gallery/{g}/object/{id}/{size}" (GalleryArea) gives back the cloud album's objects.
 * Sizes: a user's total is the space of the plans StorageArea keeps (TOTAL_SPACE free to every
 * user); stored objects count against it.
 */
public class AlbumArea implements CloudServer.Area {

    public static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;

    /**
     * One stored object. content is null while an upload is only reserved.
     */
    public static class StoredObject {
        public final long objectId;
        public final long ownerId;
        public final long galleryId;
        public final String jeTag;
        public byte[] content;
        public final List<Long> likedBy = new ArrayList<>();

        StoredObject(long objectId, long ownerId, long galleryId, String jeTag) {
            this.objectId = objectId;
            this.ownerId = ownerId;
            this.galleryId = galleryId;
            this.jeTag = jeTag;
        }
    }

    private static final Map<CloudServer, AlbumArea> AREAS = new WeakHashMap<>();

    private final Map<Long, StoredObject> mObjects = new LinkedHashMap<>();
    /** Apart from GalleryArea's ids, which an upload into a shared album also takes. */
    private long mNextObjectId = 300001;
    private CloudServer mServer;

    /**
     * The area of server, to read what it holds.
     */
    public static synchronized AlbumArea of(CloudServer server) {
        return AREAS.get(server);
    }

    @Override
    public void register(CloudServer server) {
        synchronized (AlbumArea.class) {
            AREAS.put(server, this);
        }
        mServer = server;
        server.route("POST", "v3/storage/entity/instant/upload", this::instantUpload);
        server.route("POST", "v3/storage/entity", this::upload);
        server.route("POST", "v3/storage/object/batch/delete", this::batchDelete);
        server.route("POST", "v2/objects/{objectId}/likecount", this::like);
    }

    // ===================== state, for tests =====================

    /**
     * Objects of user (stored or reserved), oldest first.
     */
    public synchronized List<StoredObject> objectsOf(CloudServer.User user) {
        List<StoredObject> list = new ArrayList<>();
        for (StoredObject o : mObjects.values()) {
            if (o.ownerId == user.userId) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized StoredObject object(long objectId) {
        return mObjects.get(objectId);
    }

    /**
     * Puts a stored object into user's cloud storage (as an earlier upload from another device).
     */
    public synchronized StoredObject addObject(CloudServer.User user, long galleryId, String jeTag, byte[] content) {
        StoredObject o = new StoredObject(mNextObjectId++, user.userId, galleryId, jeTag);
        o.content = content;
        mObjects.put(o.objectId, o);
        return o;
    }

    /**
     * Stores the content of o (an upload, StorageUploadArea's multipart too); when o belongs to a
     * shared album, or to the user's published photos (galleryId = the user's id), the photo
     * joins it.
     */
    void received(CloudServer.User user, StoredObject o, byte[] content) {
        synchronized (this) {
            o.content = content;
        }
        GalleryArea galleries = mServer.area(GalleryArea.class);
        GalleryArea.Gallery g = galleries == null ? null : galleries.gallery(o.galleryId);
        if (g == null && galleries != null && o.galleryId == user.userId) {
            g = galleries.publishedPhotos(user);
        }
        if (g != null && g.photo(o.objectId) == null) {
            galleries.addPhoto(g, user, o.objectId, content);
        }
    }

    /**
     * GET "v3/gallery/{g}/object/{objectId}/{size}" of an object in the caller's cloud storage:
     * its content (every size is the original here).
     */
    CloudServer.Reply image(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        StoredObject o = object(longOf(req.pathVar("objectId")));
        if (o == null || o.ownerId != user.userId || o.content == null) {
            return CloudServer.Reply.text(404, "no such object");
        }
        return new CloudServer.Reply(200, "image/jpeg", o.content);
    }

    private static long longOf(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized long usedSpace(long userId) {
        long used = 0;
        for (StoredObject o : mObjects.values()) {
            if (o.ownerId == userId && o.content != null) {
                used += o.content.length;
            }
        }
        return used;
    }

    private synchronized boolean contentKnown(String jeTag) {
        for (StoredObject o : mObjects.values()) {
            if (o.content != null && jeTag.equals(o.jeTag)) {
                return true;
            }
        }
        return false;
    }

    /** The cloudStorage of an upload's reply (StorageUploadArea's too): user's total, free and used space. */
    Map<String, Object> cloudStorage(CloudServer.User user) {
        long used = usedSpace(user.userId);
        long total = mServer.area(StorageArea.class).totalSpace(user);
        Map<String, Object> storage = new LinkedHashMap<>();
        storage.put("totalSpace", total);
        storage.put("freeSpace", total - used);
        storage.put("usedSpace", used);
        return storage;
    }

    private static long longParam(CloudServer.Request req, String key) {
        String value = req.param(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ===================== routes =====================

    private CloudServer.Reply instantUpload(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String jeTag = req.param("jeTag");
        if (jeTag == null || jeTag.isEmpty()) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "jeTag missing", null));
        }
        long galleryId = longParam(req, "galleryId");
        boolean known = contentKnown(jeTag);
        StoredObject o;
        synchronized (this) {
            o = new StoredObject(mNextObjectId++, user.userId, galleryId, jeTag);
            if (known) {
                for (StoredObject s : mObjects.values()) {
                    if (s.content != null && jeTag.equals(s.jeTag)) {
                        o.content = s.content;
                        break;
                    }
                }
            }
            mObjects.put(o.objectId, o);
        }
        if (o.content != null) {
            received(user, o, o.content);
        }
        Map<String, Object> body = known
                ? CloudServer.v3(0, "OK", null)
                : CloudServer.v3(40023, "content not stored, upload it", null);
        body.put("objectId", o.objectId);
        body.put("jeTag", jeTag);
        body.put("galleryId", galleryId);
        body.put("cloudStorage", cloudStorage(user));
        return CloudServer.Reply.json(body);
    }

    private CloudServer.Reply upload(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long objectId = longParam(req, "customObjectId");
        StoredObject o = object(objectId);
        if (o == null || o.ownerId != user.userId) {
            return CloudServer.Reply.json(CloudServer.v3(40023, "no such object: " + objectId, null));
        }
        if (req.body == null || req.body.length == 0) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "empty file", null));
        }
        received(user, o, req.body);
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("objectId", o.objectId);
        body.put("jeTag", o.jeTag);
        body.put("galleryId", o.galleryId);
        body.put("cloudStorage", cloudStorage(user));
        return CloudServer.Reply.json(body);
    }

    private CloudServer.Reply batchDelete(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        List<String> ids = new ArrayList<>();
        if (req.json != null && req.json.has("objectIdList")) {
            JsonElement list = req.json.get("objectIdList");
            if (list.isJsonArray()) {
                for (JsonElement e : (JsonArray) list) {
                    ids.add(e.getAsString());
                }
            }
        }
        if (ids.size() != req.intParam("objectIdCount", ids.size())) {
            return CloudServer.Reply.json(CloudServer.v3(40001, "objectIdCount does not match objectIdList", null));
        }
        List<Map<String, Object>> results = new ArrayList<>();
        synchronized (this) {
            for (String id : ids) {
                long objectId;
                try {
                    objectId = Long.parseLong(id.trim());
                } catch (NumberFormatException e) {
                    objectId = 0;
                }
                StoredObject o = mObjects.get(objectId);
                boolean mine = o != null && o.ownerId == user.userId;
                if (mine) {
                    mObjects.remove(objectId);
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("retCode", mine ? 0 : 40023);
                r.put("objectId", objectId);
                results.add(r);
            }
        }
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("batchRetList", results);
        return CloudServer.Reply.json(body);
    }

    private CloudServer.Reply like(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long objectId;
        try {
            objectId = Long.parseLong(req.pathVar("objectId"));
        } catch (NumberFormatException e) {
            objectId = 0;
        }
        StoredObject o = object(objectId);
        if (o == null) {
            return CloudServer.Reply.json(CloudServer.v2(4082, "no such object"));
        }
        synchronized (this) {
            if (!o.likedBy.contains(user.userId)) {
                o.likedBy.add(user.userId);
            }
        }
        Map<String, Object> body = CloudServer.v2(2047, "OK");
        body.put("LikeCount", o.likedBy.size());
        return CloudServer.Reply.json(body);
    }
}
