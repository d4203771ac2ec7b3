package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared-album (joopic gallery) area of the cloud stand-in. It keeps the galleries, their members
 * with permissions, and their photos (objects), and answers the app's v2 and v3 gallery requests
 * from them:
 * <ul>
 * <li>v2 (Code/Message): face-to-face creation ("galleries/creator/face2face", 2023; leaving it
 * by DELETE .../{userid}), join ("galleries/{g}/members", 2025), leave or remove a member
 * (DELETE .../members/{u}), profile (2028, with Hashp = md5 of the password that the app checks
 * itself), profile patch (2032), batch delete of objects, an object's profile (2040), H5 publish
 * ("v2/joopic/h5", 2034), object ids for uploads ("v2/jooid", 2052) and the upload of a photo
 * under such an id, a user's photo posts ("v2/joopic/users/{u}/posts/", 2048);
 * <li>v3 (retCode/data): create ("v3/joopic/galleries"), profile, objects, members, member
 * profile and permissions, delete, description, origin-download prices, text or picture watermark,
 * manager transfer, selected, an object's description and price, review, awards, cover/banner (the
 * pictures kept in {@link #images}), the photos' image files, and whether a user bought a photo's
 * original ("v3/joopic/iap/users/{u}/items/{item}", settled by {@link WalletArea});
 * <li>the Discover feed ("v3/joopic/sns/discover*"), from the galleries and photos held here
 * and, for its hot selling, the goods of {@link MallArea}.
 * </ul>
 * The galleries a user belongs to reach the app in the v2 sync reply (see {@link #putSync}):
 * AddGalleryList (the SyncGalleryBean keys) with each gallery's MemberList and ObjectList, and
 * DelGalleryList for galleries the user no longer belongs to.
 */
public class GalleryArea implements CloudServer.Area {

    /** Permission names of ".../members/{m}/permissions/{perm}", as the member bean reads them. */
    static final String[] PERMISSIONS = {"upload", "remove", "downloadOriginal", "markAsSelected", "editDesc",
            "editPrice", "reviewComment"};

    /** A shared album. */
    public static class Gallery {
        public final long id;
        public String name = "";
        public int type = 2000;
        /** Plain password ("" for none). */
        public String password = "";
        public long creatorId;
        public long managerId;
        public final long createdAt = System.currentTimeMillis();
        public long updatedAt = createdAt;
        public int state = 1;
        public String briefDesc = "";
        public String detailedDesc = "";
        public double latitude;
        public double longitude;
        public long startedAtMs;
        public long endedAtMs;
        public double albumExpenses;
        public double totalExpenses;
        public double affordablePrice;
        public int collectCount;
        public long coverObjectId;
        public long bannerObjectId;
        public long watermarkObjectId;
        public String watermarkText = "";
        public String watermarkPos = "";
        public int notificationEnabled = 1;
        public int autoSaveToJoopic;
        public int publishEnabled = 1;
        public int downloadOriginEnabled = 1;
        public int originDownloadOption = -1;
        public long commonPrice;
        public long selectedPrice;
        public long publishId;
        public String h5Url = "";
        public boolean reviewed;
        /** 1 once its H5 page's ads were paid away (item 201511201014, settled by {@link WalletArea}). */
        public int removeH5Ads;
        /** Photos the album may hold, raised by a paid expansion (0 = the app's default 500); a limit above 0 is enabled. */
        public int objectCountLimit;
        public final Map<Long, Member> members = new LinkedHashMap<>();
        /** What visitors who are no members may do (user id 0, last in the v3 member list). */
        public final Member anonymous = new Member(0, false);
        public final List<Photo> photos = new ArrayList<>();
        /** Sync version of the last change. */
        long version;

        Gallery(long id) {
            this.id = id;
            anonymous.permissions.replaceAll((k, v) -> 0);
        }

        public Photo photo(long objectId) {
            for (Photo p : photos) {
                if (p.objectId == objectId) {
                    return p;
                }
            }
            return null;
        }

        long lastObjectId() {
            return photos.isEmpty() ? 0 : photos.get(photos.size() - 1).objectId;
        }
    }

    /** A member of a gallery with the permissions the owner gave. */
    public static class Member {
        public final long userId;
        public final long addedAt = System.currentTimeMillis();
        /** 1 for the creator or manager, 0 for others. */
        public int memberType;
        public final Map<String, Integer> permissions = new LinkedHashMap<>();

        Member(long userId, boolean manager) {
            this.userId = userId;
            this.memberType = manager ? 1 : 0;
            for (String p : PERMISSIONS) {
                // A member may upload and download by default; the owner may do everything.
                permissions.put(p, manager || "upload".equals(p) || "downloadOriginal".equals(p) ? 1 : 0);
            }
        }
    }

    /** A photo in a gallery. */
    public static class Photo {
        public final long objectId;
        public final long galleryId;
        public final long userId;
        public final String jeTag;
        public final byte[] data;
        public long addedAt = System.currentTimeMillis();
        public String comment = "";
        public int selected;
        public long price;
        public int originDownloadOption = -1;
        public long publishId;
        /** Its rating as the cloud holds it, in half stars (0..10); 0 unless set. */
        public int rank;
        /** When it got its page (ms). */
        public long publishedAt;
        /** When it was taken (EXIF, ms), 0 when unknown. */
        public long shotAtMs;
        /** Users who bought the original (item 201511201009). */
        public final java.util.Set<Long> buyers = new java.util.LinkedHashSet<>();

        Photo(long objectId, long galleryId, long userId, String jeTag, byte[] data) {
            this.objectId = objectId;
            this.galleryId = galleryId;
            this.userId = userId;
            this.jeTag = jeTag;
            this.data = data;
        }
    }

    /** A face-to-face session: the users who entered the same code, for one new gallery. */
    static class Face2Face {
        final String code;
        final long galleryId;
        final Map<Long, Long> users = new LinkedHashMap<>();
        /** Users still on the code page. */
        final java.util.Set<Long> searching = new java.util.LinkedHashSet<>();

        Face2Face(String code, long galleryId) {
            this.code = code;
            this.galleryId = galleryId;
        }
    }

    private CloudServer server;
    private final Map<Long, Gallery> mGalleries = new LinkedHashMap<>();
    private final Map<String, Face2Face> mFace2Face = new LinkedHashMap<>();
    /** Every face-to-face session by its gallery id, ended ones too: its users join after leaving it. */
    private final Map<Long, Face2Face> mFace2FaceByGallery = new LinkedHashMap<>();
    /** Galleries each user left or was removed from, with the sync version of that change. */
    private final Map<Long, Map<Long, Long>> mLeft = new LinkedHashMap<>();
    /** Ids are unique in the process, so servers started one after another never reuse one. */
    private static final java.util.concurrent.atomic.AtomicLong NEXT_GALLERY_ID = new java.util.concurrent.atomic.AtomicLong(700001);
    private static final java.util.concurrent.atomic.AtomicLong NEXT_OBJECT_ID = new java.util.concurrent.atomic.AtomicLong(900001);
    private long mNextPublishId = 500001;
    /** Pictures uploaded as a cover, banner or watermark (kept outside the albums), by object id. */
    public final Map<Long, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();
    /** While a test sets it, an original's bytes wait for it (at most 10 s): the download stays under way. */
    public volatile java.util.concurrent.CountDownLatch originGate;
    /** Object ids handed out by v2/jooid and not yet uploaded, with the user they went to. */
    private final Map<Long, Long> mAllocated = new LinkedHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        // v2
        server.route("POST", "v2/joopic/galleries/creator/face2face", req -> face2face(req));
        server.route("DELETE", "v2/joopic/galleries/creator/face2face/{userid}", req -> quitFace2face(req));
        server.route("POST", "v2/joopic/galleries/{galleryId}/members", req -> join(req));
        server.route("DELETE", "v2/joopic/galleries/{galleryId}/members/{userId}", req -> removeMember(req, true));
        server.route("GET", "v2/joopic/galleries/{galleryId}/profile", req -> profileV2(req));
        server.route("POST", "v2/joopic/galleries/{galleryId}/profile/patch", req -> patchProfileV2(req));
        server.route("POST", "v2/joopic/galleries/{galleryId}/objects/batch/delete", req -> deleteObjects(req));
        server.route("GET", "v2/objects/{objectId}/profile", req -> objectProfileV2(req));
        server.route("POST", "v2/joopic/h5", req -> publishH5(req));
        server.route("POST", "v2/jooid", req -> allocateIds(req));
        server.route("POST", "v2/joopic/galleries/{galleryId}/objects/{objectId}", req -> upload(req));
        server.route("POST", "v2/joopic/users/{userId}/posts/", req -> posts(req));
        // v3
        server.route("POST", "v3/joopic/galleries", req -> create(req));
        server.route("GET", "v3/joopic/galleries/{galleryId}/profile", req -> profileV3(req));
        server.route("DELETE", "v3/joopic/galleries/{galleryId}", req -> deleteGallery(req));
        server.route("PATCH", "v3/joopic/galleries/{galleryId}", req -> patchGalleryV3(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/manager", req -> transfer(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/review", req -> review(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/price", req -> albumPrice(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/watermark/text", req -> textWatermark(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/watermark/image", req -> setImage(req, "watermark"));
        server.route("POST", "v3/joopic/galleries/{galleryId}/cover", req -> setImage(req, "cover"));
        server.route("POST", "v3/joopic/galleries/{galleryId}/banner", req -> setImage(req, "banner"));
        server.route("GET", "v3/joopic/galleries/{galleryId}/members", req -> membersV3(req));
        server.route("GET", "v3/joopic/galleries/{galleryId}/members/{memberId}", req -> memberV3(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/members/{memberId}/permissions/{perm}", req -> permission(req, 1));
        server.route("DELETE", "v3/joopic/galleries/{galleryId}/members/{memberId}/permissions/{perm}", req -> permission(req, 0));
        server.route("GET", "v3/joopic/sns/discover/galleries/{galleryId}/objects", req -> objectsV3(req));
        server.route("GET", "v3/joopic/galleries/{galleryId}/objects/{objectId}/profile", req -> objectProfileV3(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected", req -> select(req, 1));
        server.route("DELETE", "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected", req -> select(req, 0));
        server.route("POST", "v3/joopic/galleries/{galleryId}/objects/{objectId}/comment", req -> describe(req));
        server.route("POST", "v3/joopic/galleries/{galleryId}/objects/{objectId}/price", req -> price(req));
        server.route("GET", "v3/gallery/{galleryId}/object/{objectId}/{size}", req -> image(req));
        server.route("GET", "v3/joopic/iap/users/{userId}/items/{itemId}", req -> bought(req));
        // Discover
        server.route("GET", "v3/joopic/sns/discover", req -> discover(req));
        server.route("GET", "v3/joopic/sns/discover/dailySelection", req -> photoList(req, "selected"));
        server.route("GET", "v3/joopic/sns/discover/monthlySelection", req -> photoList(req, "selected"));
        server.route("GET", "v3/joopic/sns/discover/photosNearby", req -> photoList(req, "published"));
        server.route("GET", "v3/joopic/sns/discover/photoContests", req -> galleryList(req, 2004));
        server.route("GET", "v3/joopic/sns/discover/liveActivities", req -> galleryList(req, 2001));
        server.route("GET", "v3/joopic/sns/discover/rewardCollections", req -> galleryList(req, 2002));
        server.route("GET", "v3/joopic/sns/discover/users/{userId}/campaigns", req -> createdBy(req));
        server.route("GET", "v3/joopic/sns/discover/users/{userId}/publish", req -> publishedBy(req));
    }

    // ===================== state, for the other areas and for tests =====================

    public synchronized Gallery gallery(long id) {
        return mGalleries.get(id);
    }

    public synchronized List<Gallery> galleriesOf(long userId) {
        List<Gallery> list = new ArrayList<>();
        for (Gallery g : mGalleries.values()) {
            if (g.members.containsKey(userId)) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * The user's own "published photos" gallery, whose id is the user's id (photo posts are
     * uploaded into it); it has no members, so no sync lists it.
     */
    public synchronized Gallery publishedPhotos(CloudServer.User user) {
        Gallery g = mGalleries.get(user.userId);
        if (g == null) {
            g = new Gallery(user.userId);
            g.creatorId = user.userId;
            g.managerId = user.userId;
            mGalleries.put(g.id, g);
        }
        return g;
    }

    /** Creates a gallery owned by creator, who becomes its first member. */
    public synchronized Gallery createGallery(CloudServer.User creator, String name, int type, String password) {
        Gallery g = new Gallery(NEXT_GALLERY_ID.getAndIncrement());
        g.name = name == null ? "" : name;
        g.type = type;
        g.password = password == null ? "" : password;
        g.creatorId = creator.userId;
        g.managerId = creator.userId;
        mGalleries.put(g.id, g);
        addMember(g, creator.userId);
        return g;
    }

    /** Adds a photo (image bytes) that user uploaded to gallery g. */
    public synchronized Photo addPhoto(Gallery g, CloudServer.User user, byte[] data) {
        return addPhoto(g, user, NEXT_OBJECT_ID.getAndIncrement(), data);
    }

    /** As addPhoto, under the objectId that its upload reserved (AlbumArea). */
    public synchronized Photo addPhoto(Gallery g, CloudServer.User user, long objectId, byte[] data) {
        Photo p = new Photo(objectId, g.id, user.userId, CloudServer.md5Hex(data), data);
        g.photos.add(p);
        changed(g);
        return p;
    }

    /** Adds user to gallery g as a member, as joining it does. */
    public synchronized void addMember(Gallery g, CloudServer.User user) {
        addMember(g, user.userId);
    }

    private void addMember(Gallery g, long userId) {
        if (!g.members.containsKey(userId)) {
            g.members.put(userId, new Member(userId, userId == g.creatorId || userId == g.managerId));
            Map<Long, Long> left = mLeft.get(userId);
            if (left != null) {
                left.remove(g.id);
            }
        }
        changed(g);
    }

    private void dropMember(Gallery g, long userId) {
        if (g.members.remove(userId) != null) {
            CloudServer.User u = server.getUser(userId);
            if (u != null) {
                mLeft.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(g.id, bump(u));
            }
        }
        changed(g);
    }

    /** Marks a gallery change for the next sync of each member. */
    private void changed(Gallery g) {
        g.updatedAt = System.currentTimeMillis();
        long version = 0;
        for (long userId : g.members.keySet()) {
            CloudServer.User u = server.getUser(userId);
            if (u != null) {
                version = Math.max(version, bump(u));
            }
        }
        g.version = version;
    }

    private static long bump(CloudServer.User u) {
        u.syncVersion++;
        return u.syncVersion;
    }

    private Gallery galleryOf(CloudServer.Request req) {
        try {
            String id = req.pathVar("galleryId");
            return mGalleries.get(Long.parseLong(id == null ? req.param("GalleryId") : id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long longParam(CloudServer.Request req, String key) {
        String v = req.param(key);
        try {
            return v == null ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isManager(Gallery g, CloudServer.User u) {
        return g.managerId == u.userId || g.creatorId == u.userId;
    }

    private static CloudServer.Reply v3(int code, String msg, Object data) {
        return CloudServer.Reply.json(CloudServer.v3(code, msg, data));
    }

    private static CloudServer.Reply v2(int code, String msg) {
        return CloudServer.Reply.json(CloudServer.v2(code, msg));
    }

    // ===================== sync =====================

    /** SyncSelector bit: a gallery of the user changed (or one was left) since the key. */
    static final int SYNC_GALLERIES = 4;

    /** Whether user's galleries changed since key. */
    public synchronized boolean changedSince(CloudServer.User user, long key) {
        for (Gallery g : galleriesOf(user.userId)) {
            if (g.version > key) {
                return true;
            }
        }
        Map<Long, Long> left = mLeft.get(user.userId);
        if (left != null) {
            for (long v : left.values()) {
                if (v > key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds to a v2 sync reply the galleries of user changed since key (AddGalleryCount /
     * AddGalleryList, each with MemberList and ObjectList) and those left since key
     * (DelGalleryCount / DelGalleryList of ids).
     */
    public synchronized void putSync(CloudServer.User user, long key, Map<String, Object> body) {
        List<Map<String, Object>> added = new ArrayList<>();
        for (Gallery g : galleriesOf(user.userId)) {
            if (g.version > key) {
                Map<String, Object> m = syncGallery(g);
                List<Map<String, Object>> members = new ArrayList<>();
                for (Member member : g.members.values()) {
                    members.add(memberV3Map(g, member));
                }
                m.put("MemberCount", members.size());
                m.put("MemberList", members);
                List<Map<String, Object>> objects = new ArrayList<>();
                for (Photo p : g.photos) {
                    objects.add(objectV2Map(g, p));
                }
                CloudServer.putList(m, "ObjectList", objects);
                added.add(m);
            }
        }
        body.put("AddGalleryCount", added.size());
        CloudServer.putList(body, "AddGalleryList", added);
        List<String> removed = new ArrayList<>();
        Map<Long, Long> left = mLeft.get(user.userId);
        if (left != null) {
            for (Map.Entry<Long, Long> e : left.entrySet()) {
                if (e.getValue() > key) {
                    removed.add(String.valueOf(e.getKey()));
                }
            }
        }
        body.put("DelGalleryCount", removed.size());
        CloudServer.putList(body, "DelGalleryList", removed);
    }

    /** The SyncGalleryBean keys. */
    private Map<String, Object> syncGallery(Gallery g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GalleryId", g.id);
        m.put("GalleryName", g.name);
        m.put("GalleryType", g.type);
        m.put("HasPassword", g.password.isEmpty() ? 0 : 1);
        m.put("Password", g.password);
        m.put("CreateTime", g.createdAt);
        m.put("ObjectCount", g.photos.size());
        m.put("ManagerId", String.valueOf(g.managerId));
        m.put("creatorId", g.creatorId);
        m.put("PublishId", String.valueOf(g.publishId));
        m.put("LastObjectId", String.valueOf(g.lastObjectId()));
        m.put("H5Url", g.h5Url);
        m.put("NotificationEnabled", g.notificationEnabled);
        m.put("AutoSaveToJoopicGallery", g.autoSaveToJoopic);
        m.put("PublishEnabled", g.publishEnabled);
        m.put("DownloadOriginEnabled", g.downloadOriginEnabled);
        m.put("coverObjectId", g.coverObjectId);
        m.put("bannerObjectId", g.bannerObjectId);
        m.put("watermarkObjectId", g.watermarkObjectId);
        m.put("watermarkText", g.watermarkText);
        m.put("watermarkPos", g.watermarkPos);
        m.put("galleryState", g.state);
        m.put("startedAtMs", g.startedAtMs);
        m.put("endedAtMs", g.endedAtMs);
        m.put("albumExpenses", g.albumExpenses);
        m.put("totalExpenses", g.totalExpenses);
        m.put("affordablePrice", g.affordablePrice);
        m.put("briefDesc", g.briefDesc);
        m.put("detailedDesc", g.detailedDesc);
        m.put("collectCount", g.collectCount);
        m.put("originDownloadOption", g.originDownloadOption);
        m.put("commonPrice", g.commonPrice);
        m.put("selectedPrice", g.selectedPrice);
        m.put("removeH5Ads", g.removeH5Ads);
        m.put("objectCountLimitEnabled", g.objectCountLimit > 0 ? 1 : 0);
        m.put("objectCountLimit", g.objectCountLimit);
        return m;
    }

    // ===================== v2 =====================

    /**
     * Latitude, Longitude, SyncCode (4 digits), GalleryId/WithGallery on repeats: the caller
     * joins the session of that code (a new one, with a new gallery id, when none is open) and
     * gets its user list.
     */
    private CloudServer.Reply face2face(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        String code = req.param("SyncCode");
        if (code == null || !code.matches("\\d{4}")) {
            return v2(4001, "SyncCode must be 4 digits");
        }
        Face2Face session = mFace2Face.get(code);
        if (session == null) {
            session = new Face2Face(code, NEXT_GALLERY_ID.getAndIncrement());
            mFace2Face.put(code, session);
            mFace2FaceByGallery.put(session.galleryId, session);
        }
        session.users.putIfAbsent(user.userId, System.currentTimeMillis());
        session.searching.add(user.userId);
        Map<String, Object> body = CloudServer.v2(2023, "OK");
        body.put("GalleryId", session.galleryId);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<Long, Long> e : session.users.entrySet()) {
            CloudServer.User u = server.getUser(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("UserId", e.getKey());
            m.put("Face2FaceAddTime", e.getValue());
            m.put("Nickname", u == null ? "" : u.nickname);
            m.put("Avator", u == null ? "" : u.headImageUrl);
            m.put("AddTime", e.getValue());
            m.put("GalleryId", session.galleryId);
            users.add(m);
        }
        body.put("Face2FaceUserCount", users.size());
        body.put("Face2FaceUserList", users);
        return CloudServer.Reply.json(body);
    }

    /**
     * The caller's face-to-face search ends (the app sends this before joining the gallery, and
     * when leaving the page); the session's code is free again once none of its users searches.
     */
    private CloudServer.Reply quitFace2face(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        for (Face2Face s : mFace2Face.values()) {
            s.searching.remove(user.userId);
        }
        mFace2Face.values().removeIf(s -> s.searching.isEmpty());
        return v2(2024, "OK");
    }

    /**
     * UserId joins GalleryId. A gallery id of a face-to-face session is created here by its first
     * joiner (the session's first user owns it).
     */
    private CloudServer.Reply join(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long galleryId = longParam(req, "GalleryId");
        if (galleryId == 0) {
            galleryId = Long.parseLong(req.pathVar("galleryId"));
        }
        Gallery g = mGalleries.get(galleryId);
        if (g == null) {
            Face2Face session = mFace2FaceByGallery.get(galleryId);
            if (session == null || !session.users.containsKey(user.userId)) {
                return v2(4027, "no such gallery");
            }
            g = new Gallery(galleryId);
            long owner = session.users.isEmpty() ? user.userId : session.users.keySet().iterator().next();
            g.creatorId = owner;
            g.managerId = owner;
            mGalleries.put(g.id, g);
        }
        if (g.state != 1 && !g.members.containsKey(user.userId)) {
            return v2(4035, "gallery closed");
        }
        addMember(g, user.userId);
        Map<String, Object> body = CloudServer.v2(2025, "OK");
        body.put("GalleryId", g.id);
        return CloudServer.Reply.json(body);
    }

    /** A member leaves (UserId = caller) or the manager removes UserId. */
    private CloudServer.Reply removeMember(CloudServer.Request req, boolean v2) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        long userId = Long.parseLong(req.pathVar("userId"));
        if (g == null || !g.members.containsKey(userId)) {
            return v2 ? v2(4027, "not a member") : v3(40027, "not a member", null);
        }
        if (userId != user.userId && !isManager(g, user)) {
            return v2 ? v2(4003, "not the manager") : v3(40003, "not the manager", null);
        }
        dropMember(g, userId);
        return v2 ? v2(2026, "OK") : v3(0, "OK", null);
    }

    private CloudServer.Reply profileV2(CloudServer.Request req) {
        req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v2(4027, "no such gallery");
        }
        Map<String, Object> body = CloudServer.v2(2028, "OK");
        body.putAll(syncGallery(g));
        body.remove("Password");
        body.put("MemberCount", g.members.size());
        body.put("Hashp", g.password.isEmpty() ? "" : CloudServer.md5Hex(g.password.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return CloudServer.Reply.json(body);
    }

    /** withX flags say which of the fields are set; only the manager may change them. */
    private CloudServer.Reply patchProfileV2(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v2(4027, "no such gallery");
        }
        if (!isManager(g, user)) {
            return v2(4003, "not the manager");
        }
        if (req.param("coverObjectId") != null) {
            g.coverObjectId = longParam(req, "coverObjectId");
        }
        if (flag(req, "withPwd")) {
            g.password = req.param("Password") == null ? "" : req.param("Password");
        }
        if (flag(req, "withAlbumName")) {
            g.name = req.param("GalleryName") == null ? "" : req.param("GalleryName");
        }
        if (flag(req, "withNotification")) {
            g.notificationEnabled = req.intParam("NotificationEnabled", g.notificationEnabled);
        }
        if (flag(req, "withSaveToJoopic")) {
            g.autoSaveToJoopic = req.intParam("AutoSaveToJoopicGallery", g.autoSaveToJoopic);
        }
        if (flag(req, "withPublishable")) {
            g.publishEnabled = req.intParam("PublishEnabled", g.publishEnabled);
        }
        if (req.param("DownloadOriginEnabled") != null) {
            g.downloadOriginEnabled = req.intParam("DownloadOriginEnabled", g.downloadOriginEnabled);
        }
        changed(g);
        Map<String, Object> body = CloudServer.v2(2032, "OK");
        body.put("GalleryId", g.id);
        body.put("coverObjectId", g.coverObjectId);
        return CloudServer.Reply.json(body);
    }

    private static boolean flag(CloudServer.Request req, String key) {
        String v = req.param(key);
        return v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    /** ObjectList: ids to delete; a member deletes his own photos, the manager any. */
    private CloudServer.Reply deleteObjects(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !g.members.containsKey(user.userId)) {
            return v2(4027, "not a member");
        }
        List<Map<String, Object>> results = new ArrayList<>();
        if (req.json != null && req.json.has("ObjectList") && req.json.get("ObjectList").isJsonArray()) {
            for (com.google.gson.JsonElement e : req.json.getAsJsonArray("ObjectList")) {
                long id;
                try {
                    id = Long.parseLong(e.getAsString());
                } catch (NumberFormatException ex) {
                    id = -1;
                }
                Photo p = g.photo(id);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("ObjectId", String.valueOf(id));
                if (p == null) {
                    r.put("Code", 4028);
                    r.put("Message", "no such object");
                } else if (p.userId != user.userId && !isManager(g, user)
                        && g.members.get(user.userId).permissions.get("remove") == 0) {
                    r.put("Code", 4034);
                    r.put("Message", "not allowed");
                } else {
                    g.photos.remove(p);
                    r.put("Code", 2030);
                    r.put("Message", "OK");
                }
                results.add(r);
            }
        }
        changed(g);
        Map<String, Object> body = CloudServer.v2(2030, "OK");
        body.put("BatchResponseCount", results.size());
        CloudServer.putList(body, "BatchResponseList", results);
        return CloudServer.Reply.json(body);
    }

    private Photo findPhoto(long objectId) {
        for (Gallery g : mGalleries.values()) {
            Photo p = g.photo(objectId);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private CloudServer.Reply objectProfileV2(CloudServer.Request req) {
        req.requireUser();
        Photo p;
        try {
            p = findPhoto(Long.parseLong(req.pathVar("objectId")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            return v2(4028, "no such object");
        }
        Map<String, Object> body = CloudServer.v2(2040, "OK");
        body.putAll(objectV2Map(mGalleries.get(p.galleryId), p));
        return CloudServer.Reply.json(body);
    }

    /** The GetGalleryObject keys of a photo. */
    private Map<String, Object> objectV2Map(Gallery g, Photo p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ObjectId", String.valueOf(p.objectId));
        m.put("UserId", p.userId);
        m.put("GalleryId", g.id);
        m.put("Comment", p.comment);
        m.put("Url", imageUrl(g, p, "origin"));
        m.put("MidUrl", imageUrl(g, p, "mid"));
        m.put("MinUrl", imageUrl(g, p, "min"));
        m.put("CreatedTime", p.addedAt);
        m.put("addedAtMs", p.addedAt);
        if (p.shotAtMs != 0) {
            m.put("ExifShootTime", p.shotAtMs);
        }
        m.put("jeTag", p.jeTag);
        m.put("ExifFileSize", (long) p.data.length);
        m.put("selected", p.selected);
        m.put("price", p.price);
        m.put("originDownloadOption", p.originDownloadOption);
        m.put("PublishId", p.publishId);
        return m;
    }

    private String imageUrl(Gallery g, Photo p, String size) {
        return server.getBaseUrl() + "v3/gallery/" + g.id + "/object/" + p.objectId + "/" + size;
    }

    /** GalleryId (and ObjectId for one photo): the album or photo gets an H5 page. */
    private CloudServer.Reply publishH5(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null && longParam(req, "GalleryId") == user.userId) {
            g = publishedPhotos(user);
        }
        if (g == null || (g.id != user.userId && !g.members.containsKey(user.userId))) {
            return v2(4027, "not a member");
        }
        long publishId = mNextPublishId++;
        String url = server.getBaseUrl() + "h5/" + publishId;
        // A photo's page: ObjectList[0] holds its ObjectId, Comment, Price and originDownloadOption.
        com.google.gson.JsonArray list = req.json != null && req.json.has("ObjectList") && req.json.get("ObjectList").isJsonArray()
                ? req.json.getAsJsonArray("ObjectList") : new com.google.gson.JsonArray();
        com.google.gson.JsonObject o = list.size() > 0 && list.get(0).isJsonObject() ? list.get(0).getAsJsonObject() : null;
        Photo p = o == null || !o.has("ObjectId") ? null : g.photo(o.get("ObjectId").getAsLong());
        if (p != null) {
            p.publishId = publishId;
            p.publishedAt = System.currentTimeMillis();
            if (o.has("Comment")) {
                p.comment = o.get("Comment").getAsString();
            }
            p.price = o.has("Price") ? o.get("Price").getAsLong() : 0;
            if (o.has("originDownloadOption")) {
                p.originDownloadOption = o.get("originDownloadOption").getAsInt();
            }
        } else {
            g.publishId = publishId;
            g.h5Url = url;
        }
        changed(g);
        Map<String, Object> body = CloudServer.v2(2034, "OK");
        body.put("H5Url", url);
        body.put("PublishId", publishId);
        return CloudServer.Reply.json(body);
    }

    /**
     * The photo posts of user {userId}: the photos of their published photos gallery that got a
     * page, with its H5Url and PublishTime (s) (Code 2048, ObjectCount, ObjectList).
     */
    private synchronized CloudServer.Reply posts(CloudServer.Request req) {
        req.requireUser();
        CloudServer.User owner = server.getUser(Long.parseLong(req.pathVar("userId")));
        if (owner == null) {
            return v2(4012, "user does not exist");
        }
        Gallery g = publishedPhotos(owner);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo p : g.photos) {
            if (p.publishId != 0) {
                Map<String, Object> m = objectV2Map(g, p);
                m.put("H5Url", server.getBaseUrl() + "h5/" + p.publishId);
                m.put("PublishTime", p.publishedAt / 1000);
                AlbumArea.StoredObject o = AlbumArea.of(server).object(p.objectId);
                m.put("LikeCount", o == null ? 0 : o.likedBy.size());
                list.add(m);
            }
        }
        Map<String, Object> body = CloudServer.v2(2048, "OK");
        body.put("ObjectCount", list.size());
        CloudServer.putList(body, "ObjectList", list);
        return CloudServer.Reply.json(body);
    }

    /** count new object ids for the caller's uploads (Code 2052, IdCount, IdList). */
    private CloudServer.Reply allocateIds(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        int count = req.intParam("count", 0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long id = NEXT_OBJECT_ID.getAndIncrement();
            mAllocated.put(id, user.userId);
            ids.add(String.valueOf(id));
        }
        Map<String, Object> body = CloudServer.v2(2052, "OK");
        body.put("IdCount", ids.size());
        body.put("IdList", ids);
        return CloudServer.Reply.json(body);
    }

    /**
     * A JPEG body under an id allocated to the caller becomes a photo of the gallery, when the
     * caller is its manager or a member who may upload (retCode/objectId like the v3 upload).
     */
    private CloudServer.Reply upload(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        long objectId = Long.parseLong(req.pathVar("objectId"));
        Member m = g == null ? null : g.members.get(user.userId);
        if (m == null || (!isManager(g, user) && m.permissions.get("upload") == 0)) {
            return v3(40003, "not allowed", null);
        }
        Long owner = mAllocated.get(objectId);
        if (owner == null || owner != user.userId || req.body.length == 0) {
            return v3(40001, "no such object id", null);
        }
        mAllocated.remove(objectId);
        addPhoto(g, user, objectId, req.body);
        Map<String, Object> body = CloudServer.v3(0, "OK", null);
        body.put("objectId", objectId);
        return CloudServer.Reply.json(body);
    }

    // ===================== v3 =====================

    /** galleryName, galleryType 2000-2004, descriptions, campaign dates, money in cents. */
    private CloudServer.Reply create(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        int type = req.intParam("galleryType", 0);
        if (type < 2000 || type > 2004) {
            return v3(40001, "bad galleryType", null);
        }
        Gallery g = createGallery(user, req.param("galleryName"), type, "");
        g.briefDesc = nz(req.param("briefDesc"));
        g.detailedDesc = nz(req.param("detailedDesc"));
        g.latitude = doubleParam(req, "latitude");
        g.longitude = doubleParam(req, "longitude");
        g.startedAtMs = longParam(req, "startedAtMs");
        g.endedAtMs = longParam(req, "endedAtMs");
        g.collectCount = req.intParam("collectCount", 0);
        g.albumExpenses = doubleParam(req, "albumExpenses") / 100;
        g.totalExpenses = doubleParam(req, "totalExpenses") / 100;
        g.affordablePrice = doubleParam(req, "affordablePrice") / 100;
        // Business albums wait for review before they show (galleryState -2 until reviewed).
        if (type != 2000 && type != 2001) {
            g.state = -2;
        }
        changed(g);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("galleryId", g.id);
        data.put("galleryType", g.type);
        return v3(0, "OK", data);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double doubleParam(CloudServer.Request req, String key) {
        String v = req.param(key);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The manager's origin-download option and prices (cents) for common and selected photos. */
    private CloudServer.Reply albumPrice(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        g.originDownloadOption = req.intParam("originDownloadOption", g.originDownloadOption);
        g.commonPrice = longParam(req, "commonPrice");
        g.selectedPrice = longParam(req, "selectedPrice");
        changed(g);
        return v3(0, "OK", null);
    }

    /** The manager's text watermark (watermarkText, position); it replaces a picture watermark. */
    private CloudServer.Reply textWatermark(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        g.watermarkText = nz(req.param("watermarkText"));
        g.watermarkPos = nz(req.param("position"));
        g.watermarkObjectId = 0;
        changed(g);
        return v3(0, "OK", null);
    }

    /** Submits a business album for review; the stand-in approves it. */
    private CloudServer.Reply review(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        g.reviewed = true;
        g.state = 1;
        changed(g);
        return v3(0, "OK", null);
    }

    /** A JPEG body becomes the album's cover, banner or picture watermark (kept in images). */
    private CloudServer.Reply setImage(CloudServer.Request req, String which) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        long id = NEXT_OBJECT_ID.getAndIncrement();
        images.put(id, req.body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("galleryId", g.id);
        if ("watermark".equals(which)) {
            // A picture watermark (at query "pos") replaces a text one.
            g.watermarkObjectId = id;
            g.watermarkPos = nz(req.param("pos"));
            g.watermarkText = "";
            data.put("watermarkObjectId", id);
        } else if ("cover".equals(which)) {
            g.coverObjectId = id;
            data.put("coverObjectId", id);
        } else {
            g.bannerObjectId = id;
            data.put("bannerObjectId", id);
        }
        changed(g);
        return v3(0, "OK", data);
    }

    /** The GetShareAlbumProfileResultData keys. */
    Map<String, Object> profileV3Map(Gallery g, CloudServer.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        CloudServer.User creator = server.getUser(g.creatorId);
        m.put("creatorName", creator == null ? "" : creator.nickname);
        m.put("galleryId", g.id);
        m.put("galleryName", g.name);
        m.put("galleryType", g.type);
        m.put("galleryState", g.state);
        m.put("createdAtMs", g.createdAt);
        m.put("updatedAtMs", g.updatedAt);
        m.put("memberCount", g.members.size());
        m.put("objectCount", g.photos.size());
        m.put("objectCountLimit", g.objectCountLimit);
        m.put("objectCountLimitEnabled", g.objectCountLimit > 0 ? 1 : 0);
        m.put("managerId", g.managerId);
        m.put("creatorId", g.creatorId);
        m.put("publishId", g.publishId);
        m.put("h5Url", g.h5Url);
        m.put("lastObjectId", g.lastObjectId());
        m.put("coverObjectId", g.coverObjectId);
        m.put("bannerObjectId", g.bannerObjectId);
        m.put("watermarkObjectId", g.watermarkObjectId);
        m.put("watermarkText", g.watermarkText);
        m.put("latitude", g.latitude);
        m.put("longitude", g.longitude);
        m.put("startedAtMs", g.startedAtMs);
        m.put("endedAtMs", g.endedAtMs);
        m.put("albumExpenses", g.albumExpenses);
        m.put("totalExpenses", g.totalExpenses);
        m.put("affordablePrice", g.affordablePrice);
        m.put("briefDesc", g.briefDesc);
        m.put("detailedDesc", g.detailedDesc);
        m.put("collectCount", g.collectCount);
        m.put("attended", viewer != null && g.members.containsKey(viewer.userId) ? 1 : 0);
        return m;
    }

    private CloudServer.Reply profileV3(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v3(40027, "no such gallery", null);
        }
        return v3(0, "OK", profileV3Map(g, user));
    }

    /** Only the manager deletes the album; every member loses it. */
    private CloudServer.Reply deleteGallery(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v3(40027, "no such gallery", null);
        }
        if (!isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        for (long userId : new ArrayList<>(g.members.keySet())) {
            dropMember(g, userId);
        }
        mGalleries.remove(g.id);
        return v3(0, "OK", null);
    }

    /** briefDesc / detailedDesc. */
    private CloudServer.Reply patchGalleryV3(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v3(40027, "no such gallery", null);
        }
        if (!isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        if (req.param("briefDesc") != null) {
            g.briefDesc = req.param("briefDesc");
        }
        if (req.param("detailedDesc") != null) {
            g.detailedDesc = req.param("detailedDesc");
        }
        changed(g);
        return v3(0, "OK", null);
    }

    /** userId (a member) becomes the manager. */
    private CloudServer.Reply transfer(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        long to = longParam(req, "userId");
        Member m = g.members.get(to);
        if (m == null) {
            return v3(40027, "not a member", null);
        }
        g.managerId = to;
        g.creatorId = to;
        m.memberType = 1;
        for (String p : PERMISSIONS) {
            m.permissions.put(p, 1);
        }
        Member old = g.members.get(user.userId);
        if (old != null) {
            old.memberType = 0;
        }
        changed(g);
        return v3(0, "OK", null);
    }

    /** The GetGallerymemberProfile keys. */
    private Map<String, Object> memberV3Map(Gallery g, Member member) {
        CloudServer.User u = server.getUser(member.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("galleryId", g.id);
        m.put("userId", member.userId);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avator", u == null ? "" : u.headImageUrl);
        m.put("addedAtMs", member.addedAt);
        m.putAll(member.permissions);
        m.put("memberType", member.memberType);
        return m;
    }

    private CloudServer.Reply membersV3(CloudServer.Request req) {
        req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v3(40027, "no such gallery", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : g.members.values()) {
            list.add(memberV3Map(g, m));
        }
        list.add(memberV3Map(g, g.anonymous));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("galleryId", g.id);
        data.put("memberCount", list.size());
        data.put("memberList", list);
        return v3(0, "OK", data);
    }

    private CloudServer.Reply memberV3(CloudServer.Request req) {
        req.requireUser();
        Gallery g = galleryOf(req);
        Member m = g == null ? null : g.members.get(longParam(req, "memberId") != 0 ? longParam(req, "memberId")
                : Long.parseLong(req.pathVar("memberId")));
        if (m == null) {
            Map<String, Object> body = CloudServer.v3(40027, "not a member", null);
            body.put("isAlbumMember", 0);
            return CloudServer.Reply.json(body);
        }
        Map<String, Object> body = CloudServer.v3(0, "OK", memberV3Map(g, m));
        body.put("isAlbumMember", 1);
        body.put("galleryId", g.id);
        return CloudServer.Reply.json(body);
    }

    /** The manager grants (POST) or takes back (DELETE) one permission of a member. */
    private CloudServer.Reply permission(CloudServer.Request req, int value) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null || !isManager(g, user)) {
            return v3(40003, "not the manager", null);
        }
        long memberId = Long.parseLong(req.pathVar("memberId"));
        Member m = memberId == 0 ? g.anonymous : g.members.get(memberId);
        String perm = req.pathVar("perm");
        if (m == null || !m.permissions.containsKey(perm)) {
            return v3(40001, "no such member or permission", null);
        }
        m.permissions.put(perm, value);
        changed(g);
        return v3(0, "OK", null);
    }

    /** The GetSharePhotoItemResultData keys. */
    Map<String, Object> objectV3Map(Gallery g, Photo p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("galleryId", g.id);
        m.put("objectId", p.objectId);
        m.put("userId", p.userId);
        m.put("jeTag", p.jeTag);
        m.put("publishId", p.publishId);
        m.put("publishAtMs", p.addedAt);
        m.put("price", p.price);
        m.put("comment", p.comment);
        m.put("selected", p.selected);
        m.put("rank", p.rank);
        m.put("tip", server.area(SnsArea.class).tipTotal(g.id, p.objectId));
        m.put("type", "image");
        m.put("originDownloadOption", p.originDownloadOption);
        m.put("originItem", item(imageUrl(g, p, "origin"), p.data.length));
        m.put("midItem", item(imageUrl(g, p, "mid"), p.data.length));
        m.put("minItem", item(imageUrl(g, p, "min"), p.data.length));
        return m;
    }

    private static Map<String, Object> item(String url, long length) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mimeType", "image/jpeg");
        m.put("url", url);
        m.put("length", length);
        return m;
    }

    private CloudServer.Reply objectsV3(CloudServer.Request req) {
        req.requireUser();
        Gallery g = galleryOf(req);
        if (g == null) {
            return v3(40027, "no such gallery", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo p : g.photos) {
            list.add(objectV3Map(g, p));
        }
        return v3(0, "OK", photoListData(list));
    }

    private static Map<String, Object> photoListData(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("objectCount", list.size());
        data.put("objectList", list);
        return data;
    }

    private CloudServer.Reply objectProfileV3(CloudServer.Request req) {
        req.requireUser();
        Gallery g = galleryOf(req);
        Photo p = g == null ? null : g.photo(Long.parseLong(req.pathVar("objectId")));
        if (p == null) {
            return v3(40028, "no such object", null);
        }
        return v3(0, "OK", objectV3Map(g, p));
    }

    private Photo memberPhoto(CloudServer.Request req, CloudServer.User user, String permission) {
        Gallery g = galleryOf(req);
        if (g == null) {
            return null;
        }
        Member m = g.members.get(user.userId);
        if (m == null || (!isManager(g, user) && m.permissions.get(permission) == 0)) {
            return null;
        }
        return g.photo(Long.parseLong(req.pathVar("objectId")));
    }

    private CloudServer.Reply select(CloudServer.Request req, int selected) {
        CloudServer.User user = req.requireUser();
        Photo p = memberPhoto(req, user, "markAsSelected");
        if (p == null) {
            return v3(40003, "not allowed", null);
        }
        p.selected = selected;
        changed(galleryOf(req));
        return v3(0, "OK", null);
    }

    /** comment: the photo's description (its author or an editDesc member). */
    private CloudServer.Reply describe(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Gallery g = galleryOf(req);
        Photo p = g == null ? null : g.photo(Long.parseLong(req.pathVar("objectId")));
        if (p == null || (p.userId != user.userId && memberPhoto(req, user, "editDesc") == null)) {
            return v3(40003, "not allowed", null);
        }
        p.comment = nz(req.param("comment"));
        changed(g);
        return v3(0, "OK", null);
    }

    /** price (cents) and originDownloadOption of one photo. */
    private CloudServer.Reply price(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Photo p = memberPhoto(req, user, "editPrice");
        if (p == null) {
            return v3(40003, "not allowed", null);
        }
        p.price = longParam(req, "price");
        p.originDownloadOption = req.intParam("originDownloadOption", p.originDownloadOption);
        changed(galleryOf(req));
        return v3(0, "OK", null);
    }

    /**
     * Whether the caller bought the original of galleryId/objectId: 0, or 40023 not bought. Item
     * 201511201011 (reading a whole paid comment) is SnsArea's.
     */
    private CloudServer.Reply bought(CloudServer.Request req) {
        if ("201511201011".equals(req.pathVar("itemId"))) {
            return server.area(SnsArea.class).commentViewBought(req);
        }
        CloudServer.User user = req.requireUser();
        Gallery g = mGalleries.get(longParam(req, "galleryId"));
        Photo p = g == null ? null : g.photo(longParam(req, "objectId"));
        return p != null && p.buyers.contains(user.userId) ? v3(0, "OK", null) : v3(40023, "not bought", null);
    }

    /** A settled payment for item 201511201014: the album's H5 page shows no ads. */
    public synchronized void h5AdsRemoved(String galleryId) {
        Gallery g = mGalleries.get(Long.parseLong(galleryId));
        g.removeH5Ads = 1;
        changed(g);
    }

    /** A settled album expansion: gallery galleryId may hold limit photos, which its members' next sync carries. */
    public synchronized void limitRaised(long galleryId, int limit) {
        Gallery g = mGalleries.get(galleryId);
        if (g != null) {
            g.objectCountLimit = limit;
            changed(g);
        }
    }

    /** A settled payment for item 201511201009: the user owns that photo's original. */
    public synchronized void originBought(CloudServer.User user, String galleryId, String objectId) {
        Gallery g = mGalleries.get(Long.parseLong(galleryId));
        g.photo(Long.parseLong(objectId)).buyers.add(user.userId);
    }

    /** The photo's bytes (one size for all: min, mid, origin), for members and public albums. */
    private CloudServer.Reply image(CloudServer.Request req) {
        Gallery g = galleryOf(req);
        Photo p = g == null ? null : g.photo(Long.parseLong(req.pathVar("objectId")));
        // Photos on Discover (selected or published) are public, but for their originals.
        if (p == null || (p.selected == 0 && p.publishId == 0) || "origin".equals(req.pathVar("size"))) {
            req.requireUser();
        }
        java.util.concurrent.CountDownLatch gate = originGate;
        if (gate != null && "origin".equals(req.pathVar("size"))) {
            try {
                gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (p == null && g != null && images.containsKey(Long.parseLong(req.pathVar("objectId")))) {
            return CloudServer.Reply.file(req, "image/jpeg", images.get(Long.parseLong(req.pathVar("objectId"))));
        }
        if (p == null) {
            // else an object of the user's cloud storage (AlbumArea)
            return AlbumArea.of(server).image(req);
        }
        return CloudServer.Reply.file(req, "image/jpeg", p.data);
    }

    // ===================== Discover =====================

    /** Photos of public albums: "selected" ones, or every "published" one. */
    private List<Map<String, Object>> publicPhotos(String which) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gallery g : mGalleries.values()) {
            for (Photo p : g.photos) {
                if ("selected".equals(which) ? p.selected == 1 : p.publishId != 0) {
                    list.add(objectV3Map(g, p));
                }
            }
        }
        return list;
    }

    /** Reviewed (state 1) albums of type. */
    private List<Map<String, Object>> publicGalleries(CloudServer.User viewer, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gallery g : mGalleries.values()) {
            if (g.state == 1 && (g.type == type || (type == 2002 && g.type == 2003))) {
                list.add(profileV3Map(g, viewer));
            }
        }
        return list;
    }

    private static Map<String, Object> galleryListData(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("galleryCount", list.size());
        data.put("galleryList", list);
        return data;
    }

    private CloudServer.Reply discover(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dailySelection", photoListData(publicPhotos("selected")));
        data.put("monthlySelection", photoListData(publicPhotos("selected")));
        data.put("photosNearby", photoListData(publicPhotos("published")));
        data.put("photoContests", galleryListData(publicGalleries(user, 2004)));
        data.put("liveActivities", galleryListData(publicGalleries(user, 2001)));
        data.put("rewardCollections", galleryListData(publicGalleries(user, 2002)));
        List<Map<String, Object>> goods = server.area(MallArea.class).hotSelling();
        Map<String, Object> hot = new LinkedHashMap<>();
        hot.put("itemCount", goods.size());
        hot.put("itemList", goods);
        data.put("hotSelling", hot);
        return v3(0, "OK", data);
    }

    private CloudServer.Reply photoList(CloudServer.Request req, String which) {
        req.requireUser();
        return v3(0, "OK", photoListData(publicPhotos(which)));
    }

    private CloudServer.Reply galleryList(CloudServer.Request req, int type) {
        return v3(0, "OK", galleryListData(publicGalleries(req.requireUser(), type)));
    }

    /** Campaign albums (types 2001-2004) a user created. */
    private CloudServer.Reply createdBy(CloudServer.Request req) {
        CloudServer.User viewer = req.requireUser();
        long userId = Long.parseLong(req.pathVar("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gallery g : mGalleries.values()) {
            if (g.creatorId == userId && g.type != 2000) {
                list.add(profileV3Map(g, viewer));
            }
        }
        return v3(0, "OK", galleryListData(list));
    }

    /** Photos a user published (H5) or that were selected. */
    private CloudServer.Reply publishedBy(CloudServer.Request req) {
        req.requireUser();
        long userId = Long.parseLong(req.pathVar("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gallery g : mGalleries.values()) {
            for (Photo p : g.photos) {
                if (p.userId == userId && (p.publishId != 0 || p.selected == 1)) {
                    list.add(objectV3Map(g, p));
                }
            }
        }
        return v3(0, "OK", photoListData(list));
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "GalleryArea[%d galleries]", mGalleries.size());
    }
}
