package standin.cloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Comment (SNS) area of the cloud stand-in: the photo_sns service under
 * "index.php/tools/packages/photo_sns/api/v1/sns_*" (medias, comments, replies, likes and other
 * actions, tips, visits, expert info, statistics) and the v3 SNS calls on the API host (experts,
 * an expert's answer to a review request, refusing one). It keeps medias (one per gallery photo),
 * comments with their replies and actions, tips, experts and the review requests sent to them,
 * and answers with {"retCode":..,"retMsg":..,"data":..} as CommentClientController reads it. An
 * expert's requests reach the app in the v2 sync reply (see {@link #putSync}), with a notice to
 * the expert of each new request and to the asker of each finished review.
 * <p>
 * A tip or a paid review is money: the app pays through the payment stand-ins first, which answer
 * unpaid unless a test says otherwise; this area only records what the app posts after that (and,
 * from WalletArea, who paid to read an expert's whole comment).
 */
public class SnsArea implements CloudServer.Area {

    static final String BASE = "index.php/tools/packages/photo_sns/api/v1/";

    /** A photo known to the comment service. */
    public static class Media {
        public final long id;
        public final long galleryId;
        public final long objectId;
        public final String userId;
        public String jetag;
        public String mime;
        public int visits;
        public final String createTime = now();
        /** action code -> users who did it (1 like, 2 favorite, 4 share, ...). */
        public final Map<Integer, Set<String>> actions = new LinkedHashMap<>();

        Media(long id, long galleryId, long objectId, String userId) {
            this.id = id;
            this.galleryId = galleryId;
            this.objectId = objectId;
            this.userId = userId;
        }
    }

    /** A comment, or a reply (commentId != 0). */
    public static class Comment {
        public final long id;
        public final long mediaId;
        public final long commentId;
        public final String authorId;
        public final String body;
        public int isPublic = 1;
        public int status = 1;
        public int top;
        public int star;
        public long price;
        public String requestUserId = "";
        public final long createdAt = System.currentTimeMillis();
        public final Map<Integer, Set<String>> actions = new LinkedHashMap<>();
        public final List<Comment> replies = new ArrayList<>();
        /** Users who paid to read the whole of this (expert) comment (item 201511201011). */
        public final Set<Long> viewers = new LinkedHashSet<>();

        Comment(long id, long mediaId, long commentId, String authorId, String body) {
            this.id = id;
            this.mediaId = mediaId;
            this.commentId = commentId;
            this.authorId = authorId;
            this.body = body;
        }
    }

    /** A tip from one user to a media's author. */
    public static class Tip {
        public final long id;
        public final long mediaId;
        public final String tipUserId;
        public final String mediaAuthorId;
        public final int money;
        public final String createTime = now();

        Tip(long id, long mediaId, String tipUserId, String mediaAuthorId, int money) {
            this.id = id;
            this.mediaId = mediaId;
            this.tipUserId = tipUserId;
            this.mediaAuthorId = mediaAuthorId;
            this.money = money;
        }
    }

    /**
     * A paid review request to an expert (destId), for a photo of requestUserId; the field names
     * are the keys of the sync reply (CommentRequestBean). requestStatus: 0 waiting, 1 answered,
     * -2 refused.
     */
    public static class CommentRequest {
        public String requestId;
        public long userId;
        public String destId;
        public long galleryId;
        public String objectId;
        public long price;
        public long createdAtMs = System.currentTimeMillis();
        public long updatedAtMs = createdAtMs;
        public long expiredAtMs = createdAtMs + 3 * 24 * 3600 * 1000L;
        public long requestUserId;
        public int requestStatus;
        public long refusedAtMs;
        public int delete;
        public long deleteAtMs;
        public String comment = "";
        public long commentAtMs;
        public String selvetroOrderId = "";
        public long commission;
        /** Sync version of the expert's last change to it. */
        transient long version;
    }

    /**
     * A notice for one user's next sync: the NotificationBean keys (type 3, the experts' list in
     * Me), linking to the photo's comments. It goes out in one sync reply only, as the app keeps
     * every notice it receives.
     */
    public static class Notice {
        public String id;
        public String title;
        public String content;
        public String link;
        public int type = 3;
        public long createdAtMs = System.currentTimeMillis();
        public long expiredAtMs = createdAtMs + 30 * 24 * 3600 * 1000L;
        transient long userId;
        transient boolean sent;
    }

    /** SyncSelector bit: a review request to the user changed since the key. */
    static final int SYNC_COMMENT_REQUESTS = 8;

    private CloudServer server;
    private final Map<String, CommentRequest> mRequests = new LinkedHashMap<>();
    private long mNextRequestId = 1;
    private final Map<Long, Media> mMedias = new LinkedHashMap<>();
    private final Map<Long, Comment> mComments = new LinkedHashMap<>();
    private final List<Tip> mTips = new ArrayList<>();
    private final List<Notice> mNotices = new ArrayList<>();
    /** Users who are experts (may be asked for paid reviews). */
    private final Set<Long> mExperts = new LinkedHashSet<>();
    private long mNextMediaId = 1;
    private long mNextCommentId = 1;
    private long mNextTipId = 1;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("POST", BASE + "sns_medias", this::media);
        server.route("GET", BASE + "sns_comments", this::comments);
        server.route("POST", BASE + "sns_comments", this::addComment);
        server.route("PATCH", BASE + "sns_comments", this::commentState);
        server.route("DELETE", BASE + "sns_comments", this::deleteComment);
        server.route("POST", BASE + "sns_comment_replies", this::reply);
        server.route("GET", BASE + "sns_action_to_medias", this::mediaActions);
        server.route("POST", BASE + "sns_action_to_medias", req -> mediaAction(req, true));
        server.route("DELETE", BASE + "sns_action_to_medias", req -> mediaAction(req, false));
        server.route("POST", BASE + "sns_action_to_comments", req -> commentAction(req, "commentId", true));
        server.route("PATCH", BASE + "sns_action_to_comments", req -> commentAction(req, "commentId", true));
        server.route("DELETE", BASE + "sns_action_to_comments", req -> commentAction(req, "commentId", false));
        server.route("POST", BASE + "sns_action_to_replies", req -> commentAction(req, "replyId", true));
        server.route("DELETE", BASE + "sns_action_to_replies", req -> commentAction(req, "replyId", false));
        server.route("GET", BASE + "sns_tips", this::tips);
        server.route("POST", BASE + "sns_tips", this::addTip);
        server.route("POST", BASE + "sns_uvs", this::visit);
        server.route("GET", BASE + "sns_experts", this::expertInfo);
        server.route("GET", BASE + "sns_gallery_statistics", this::galleryStatistics);
        server.route("GET", BASE + "sns_user_statistics", this::userStatistics);
        server.route("GET", "v3/joopic/sns/photo/experts", this::experts);
        server.route("POST", "v3/joopic/sns/comments", this::answerRequest);
        server.route("POST", "v3/joopic/sns/comments/request/{requestId}/status/refusal", this::refuseRequest);
    }

    // ===================== state, for tests =====================

    /** Makes user an expert who can be asked for reviews. */
    public synchronized void addExpert(CloudServer.User user) {
        mExperts.add(user.userId);
    }

    public synchronized Media media(long galleryId, long objectId) {
        for (Media m : mMedias.values()) {
            if (m.galleryId == galleryId && m.objectId == objectId) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Comment> commentsOf(Media media) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : mComments.values()) {
            if (c.mediaId == media.id && c.commentId == 0) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * A comment of author on the photo objectId of gallery galleryId, its media made as the app's
     * first look at the photo makes it (the photo's author from the gallery).
     */
    public synchronized Comment comment(CloudServer.User author, long galleryId, long objectId, String body) {
        Media m = mediaFor(galleryId, objectId);
        Comment c = new Comment(mNextCommentId++, m.id, 0, String.valueOf(author.userId), body);
        mComments.put(c.id, c);
        return c;
    }

    /** The media of the photo objectId of gallery galleryId, made with the photo's author when new. */
    private Media mediaFor(long galleryId, long objectId) {
        Media m = media(galleryId, objectId);
        if (m == null) {
            GalleryArea.Gallery g = server.area(GalleryArea.class).gallery(galleryId);
            m = new Media(mNextMediaId++, galleryId, objectId, String.valueOf(g.photo(objectId).userId));
            mMedias.put(m.id, m);
        }
        return m;
    }

    /** A settled tip (WalletArea) of fen from tipper to the author of the photo objectId of gallery galleryId. */
    synchronized void tipPaid(CloudServer.User tipper, String galleryId, String objectId, long fen) {
        Media m = mediaFor(Long.parseLong(galleryId), Long.parseLong(objectId));
        mTips.add(new Tip(mNextTipId++, m.id, String.valueOf(tipper.userId), m.userId, (int) fen));
    }

    /**
     * A settled payment for reading a whole expert comment (WalletArea): extra is the order
     * PayClientController sends (galleryId, objectId, commentId, price).
     */
    synchronized void commentViewPaid(CloudServer.User user, String extra) {
        com.google.gson.JsonObject order = CloudServer.GSON.fromJson(extra, com.google.gson.JsonObject.class);
        Comment c = mComments.get(order.get("commentId").getAsLong());
        if (c != null) {
            c.viewers.add(user.userId);
        }
    }

    /**
     * The iap check for item 201511201011 (?galleryId, objectId, commentId): 0 when the caller
     * paid to read that comment, else 40023. GalleryArea's iap route hands item 201511201011 here.
     */
    public synchronized CloudServer.Reply commentViewBought(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Comment c = mComments.get(longParam(req, "commentId"));
        return c != null && c.viewers.contains(user.userId) ? ok(null) : fail(40023, "not bought");
    }

    /** The tips paid on the photo objectId of gallery galleryId, summed (fen). */
    synchronized long tipTotal(long galleryId, long objectId) {
        Media m = media(galleryId, objectId);
        if (m == null) {
            return 0;
        }
        long total = 0;
        for (Tip t : mTips) {
            if (t.mediaId == m.id) {
                total += t.money;
            }
        }
        return total;
    }

    public synchronized List<Tip> tips() {
        return new ArrayList<>(mTips);
    }

    /**
     * A paid review of the photo objectId of gallery galleryId that asker ordered from expert (as
     * the app's paid order leaves it; the payment itself is the payment stand-ins' part).
     */
    public synchronized CommentRequest addCommentRequest(CloudServer.User asker, CloudServer.User expert,
                                                         long galleryId, long objectId, long price) {
        CommentRequest r = new CommentRequest();
        r.requestId = String.valueOf(mNextRequestId++);
        r.userId = expert.userId;
        r.destId = String.valueOf(expert.userId);
        r.galleryId = galleryId;
        r.objectId = String.valueOf(objectId);
        r.price = price;
        r.requestUserId = asker.userId;
        mRequests.put(r.requestId, r);
        changed(r);
        notice(expert.userId, "New review request", asker.nickname + " asks for your review", r);
        return r;
    }

    /** The review requests sent to expert. */
    public synchronized List<CommentRequest> requestsTo(CloudServer.User expert) {
        List<CommentRequest> list = new ArrayList<>();
        for (CommentRequest r : mRequests.values()) {
            if (r.userId == expert.userId) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * A settled payment for reviews (WalletArea): extra is the order PayClientController sends
     * (galleryId, objectId, unitPrice, expertList); each listed expert gets a request at the unit price.
     */
    synchronized void requestsPaid(CloudServer.User asker, String extra, String orderId) {
        com.google.gson.JsonObject order = CloudServer.GSON.fromJson(extra, com.google.gson.JsonObject.class);
        for (com.google.gson.JsonElement id : order.getAsJsonArray("expertList")) {
            CloudServer.User expert = server.getUser(id.getAsLong());
            if (expert != null && mExperts.contains(expert.userId)) {
                addCommentRequest(asker, expert, order.get("galleryId").getAsLong(),
                        order.get("objectId").getAsLong(), order.get("unitPrice").getAsLong()).selvetroOrderId = orderId;
            }
        }
    }

    public synchronized CommentRequest commentRequest(String requestId) {
        return mRequests.get(requestId);
    }

    // ===================== sync =====================

    /** Whether a review request to user changed since key, or a notice for user waits. */
    public synchronized boolean changedSince(CloudServer.User user, long key) {
        for (CommentRequest r : mRequests.values()) {
            if (r.userId == user.userId && r.version > key) {
                return true;
            }
        }
        return !noticesFor(user).isEmpty();
    }

    /** The notices for user not sent yet. */
    private List<Notice> noticesFor(CloudServer.User user) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : mNotices) {
            if (n.userId == user.userId && !n.sent) {
                list.add(n);
            }
        }
        return list;
    }

    /**
     * Adds to a v2 sync reply the review requests to user changed since key
     * (AddCommentRequestCount / AddCommentRequestList) and the notices for user not sent yet
     * (AddNotificationCount / AddNotificationList).
     */
    public synchronized void putSync(CloudServer.User user, long key, Map<String, Object> body) {
        List<CommentRequest> list = new ArrayList<>();
        for (CommentRequest r : mRequests.values()) {
            if (r.userId == user.userId && r.version > key) {
                list.add(r);
            }
        }
        body.put("AddCommentRequestCount", list.size());
        CloudServer.putList(body, "AddCommentRequestList", list);
        List<Notice> notices = noticesFor(user);
        for (Notice n : notices) {
            n.sent = true;
        }
        body.put("AddNotificationCount", notices.size());
        CloudServer.putList(body, "AddNotificationList", notices);
    }

    /** Leaves userId a notice about request r for the next sync. */
    private synchronized void notice(long userId, String title, String content, CommentRequest r) {
        Notice n = new Notice();
        n.id = String.valueOf(mNotices.size() + 1);
        n.title = title;
        n.content = content;
        n.link = "joopic://deeplink.example/album/shared/" + r.galleryId + "/objects/" + r.objectId + "/comments";
        n.userId = userId;
        mNotices.add(n);
    }

    /** Marks a change of r for the expert's next sync. */
    private void changed(CommentRequest r) {
        r.updatedAtMs = System.currentTimeMillis();
        CloudServer.User expert = server.getUser(r.userId);
        if (expert != null) {
            r.version = ++expert.syncVersion;
        }
    }

    // ===================== helpers =====================

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static CloudServer.Reply ok(Object data) {
        return CloudServer.Reply.json(CloudServer.v3(0, "OK", data));
    }

    private static CloudServer.Reply fail(int code, String msg) {
        return CloudServer.Reply.json(CloudServer.v3(code, msg, null));
    }

    private static long longParam(CloudServer.Request req, String key) {
        String v = req.param(key);
        try {
            return v == null ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String nickname(String userId) {
        try {
            CloudServer.User u = server.getUser(Long.parseLong(userId));
            return u == null ? "" : u.nickname;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private Map<String, Object> mediaMap(Media m, String viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.id);
        d.put("gallery_id", m.galleryId);
        d.put("user_id", Long.parseLong(m.userId));
        d.put("object_id", m.objectId);
        int comments = 0;
        for (Comment c : mComments.values()) {
            if (c.mediaId == m.id && c.commentId == 0) {
                comments++;
            }
        }
        d.put("nr_comments", comments);
        d.put("nr_like", m.actions.getOrDefault(1, Set.of()).size());
        d.put("nr_dislike", m.actions.getOrDefault(3, Set.of()).size());
        int nrTip = 0;
        int amount = 0;
        for (Tip t : mTips) {
            if (t.mediaId == m.id) {
                nrTip++;
                amount += t.money;
            }
        }
        d.put("nr_tip", nrTip);
        d.put("amount_tip", amount);
        d.put("nr_favorites", m.actions.getOrDefault(2, Set.of()).size());
        d.put("nr_shares", m.actions.getOrDefault(4, Set.of()).size());
        d.put("nr_visits", m.visits);
        d.put("rank", 0);
        d.put("jetag", m.jetag);
        d.put("mime", m.mime);
        d.put("create_time", m.createTime);
        d.put("update_time", m.createTime);
        d.put("praised", m.actions.getOrDefault(1, Set.of()).contains(viewer) ? 1 : 0);
        return d;
    }

    private Map<String, Object> commentMap(Comment c, String viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", c.id);
        if (c.commentId == 0) {
            d.put("media_id", c.mediaId);
        } else {
            d.put("comment_id", c.commentId);
        }
        d.put("author_id", c.authorId);
        d.put("authorNickName", nickname(c.authorId));
        d.put("body", c.body);
        d.put("ispublic", c.isPublic);
        d.put("status", c.status);
        d.put("top", c.top);
        d.put("nr_like", c.actions.getOrDefault(1, Set.of()).size());
        d.put("nr_dislike", c.actions.getOrDefault(3, Set.of()).size());
        d.put("praised", c.actions.getOrDefault(1, Set.of()).contains(viewer) ? 1 : 0);
        d.put("star", c.star);
        d.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(c.createdAt)));
        d.put("create_time_ts", c.createdAt / 1000);
        d.put("price", c.price);
        d.put("request_user_id", c.requestUserId);
        if (c.commentId == 0) {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Comment r : c.replies) {
                replies.add(commentMap(r, viewer));
            }
            d.put("replies", replies);
        }
        return d;
    }

    // ===================== medias =====================

    /**
     * userId (the photo's author), objectId, galleryId, jetag, mime: the media of that photo,
     * made on first use. A photo of an album the caller cannot see is refused.
     */
    private CloudServer.Reply media(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        long galleryId = longParam(req, "galleryId");
        long objectId = longParam(req, "objectId");
        GalleryArea galleries = server.area(GalleryArea.class);
        GalleryArea.Gallery g = galleries == null ? null : galleries.gallery(galleryId);
        if (g != null && g.photo(objectId) == null) {
            return fail(40028, "no such object");
        }
        Media m = media(galleryId, objectId);
        if (m == null) {
            String author = req.param("userId");
            if (g != null) {
                author = String.valueOf(g.photo(objectId).userId);
            }
            m = new Media(mNextMediaId++, galleryId, objectId, author == null ? "0" : author);
            m.jetag = req.param("jetag");
            m.mime = req.param("mime");
            mMedias.put(m.id, m);
        }
        return ok(mediaMap(m, String.valueOf(user.userId)));
    }

    private Media mediaOf(CloudServer.Request req) {
        return mMedias.get(longParam(req, "mediaId"));
    }

    private CloudServer.Reply visit(CloudServer.Request req) {
        req.requireUser();
        Media m = mediaOf(req);
        if (m == null) {
            return fail(40028, "no such media");
        }
        m.visits++;
        return ok(null);
    }

    private CloudServer.Reply mediaActions(CloudServer.Request req) {
        req.requireUser();
        Media m = mediaOf(req);
        if (m == null) {
            return fail(40028, "no such media");
        }
        int action = req.intParam("action", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        long id = 1;
        for (String author : m.actions.getOrDefault(action, Set.of())) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id++);
            d.put("media_id", m.id);
            d.put("author_id", author);
            d.put("action", action);
            d.put("create_time", m.createTime);
            list.add(d);
        }
        return ok(list);
    }

    /** mediaId, authorId (the caller), action: adds or takes back a like etc. */
    private CloudServer.Reply mediaAction(CloudServer.Request req, boolean add) {
        CloudServer.User user = req.requireUser();
        Media m = mediaOf(req);
        if (m == null) {
            return fail(40028, "no such media");
        }
        int action = req.intParam("action", 1);
        Set<String> users = m.actions.computeIfAbsent(action, k -> new LinkedHashSet<>());
        String me = String.valueOf(user.userId);
        if (add ? !users.add(me) : !users.remove(me)) {
            return fail(40030, add ? "already done" : "not done");
        }
        return ok(mediaMap(m, me));
    }

    // ===================== comments =====================

    /**
     * mediaId, offset, limit, paied (1: the paid expert reviews, 0: the others), or top=1 for the
     * comments set on top. Comments not public are shown to their author and the photo's author
     * only.
     */
    private CloudServer.Reply comments(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Media m = mediaOf(req);
        if (m == null) {
            return fail(40028, "no such media");
        }
        String me = String.valueOf(user.userId);
        boolean top = "1".equals(req.param("top"));
        String paied = req.param("paied");
        int offset = req.intParam("offset", 0);
        int limit = req.intParam("limit", Integer.MAX_VALUE);
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        List<Comment> all = commentsOf(m);
        java.util.Collections.reverse(all);
        for (Comment c : all) {
            if (top && c.top == 0) {
                continue;
            }
            if (paied != null && (c.price > 0) != "1".equals(paied)) {
                continue;
            }
            if (c.isPublic == 0 && !me.equals(c.authorId) && !me.equals(m.userId)) {
                continue;
            }
            if (index++ < offset || list.size() >= limit) {
                continue;
            }
            list.add(commentMap(c, me));
        }
        Map<String, Object> body = CloudServer.v3(0, "OK", list);
        body.put("extraMsg", String.valueOf(all.size()));
        return CloudServer.Reply.json(body);
    }

    /** mediaId, authorId (the caller), body. An empty body is refused. */
    private CloudServer.Reply addComment(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Media m = mediaOf(req);
        if (m == null) {
            return fail(40028, "no such media");
        }
        String body = req.param("body");
        if (body == null || body.trim().isEmpty()) {
            return fail(40001, "empty comment");
        }
        Comment c = new Comment(mNextCommentId++, m.id, 0, String.valueOf(user.userId), body);
        mComments.put(c.id, c);
        return ok(commentMap(c, String.valueOf(user.userId)));
    }

    /** id, action top/untop/public/unpublic: the photo's author arranges the comments. */
    private CloudServer.Reply commentState(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Comment c = mComments.get(longParam(req, "id"));
        if (c == null) {
            return fail(40028, "no such comment");
        }
        Media m = mMedias.get(c.mediaId);
        if (!String.valueOf(user.userId).equals(m.userId)) {
            return fail(40003, "only the photo's author");
        }
        String action = req.param("action");
        if ("top".equals(action) || "untop".equals(action)) {
            c.top = "top".equals(action) ? 1 : 0;
        } else if ("public".equals(action) || "unpublic".equals(action)) {
            c.isPublic = "public".equals(action) ? 1 : 0;
        } else {
            return fail(40001, "bad action");
        }
        return ok(commentMap(c, String.valueOf(user.userId)));
    }

    /** ?id=: the comment's author or the photo's author removes it. */
    private CloudServer.Reply deleteComment(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Comment c = mComments.get(longParam(req, "id"));
        if (c == null) {
            return fail(40028, "no such comment");
        }
        String me = String.valueOf(user.userId);
        if (!me.equals(c.authorId) && !me.equals(mMedias.get(c.mediaId).userId)) {
            return fail(40003, "not allowed");
        }
        mComments.remove(c.id);
        return ok(null);
    }

    /** commentId, authorId (the caller), body. */
    private CloudServer.Reply reply(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Comment parent = mComments.get(longParam(req, "commentId"));
        String body = req.param("body");
        if (parent == null || parent.commentId != 0) {
            return fail(40028, "no such comment");
        }
        if (body == null || body.trim().isEmpty()) {
            return fail(40001, "empty reply");
        }
        Comment r = new Comment(mNextCommentId++, parent.mediaId, parent.id, String.valueOf(user.userId), body);
        parent.replies.add(r);
        mComments.put(r.id, r);
        return ok(commentMap(r, String.valueOf(user.userId)));
    }

    /**
     * commentId or replyId, action (1 like, 5 star with "star" 1-5): adds, changes (PATCH) or
     * takes back (DELETE) the caller's action. Only the photo's author gives stars.
     */
    private CloudServer.Reply commentAction(CloudServer.Request req, String idKey, boolean add) {
        CloudServer.User user = req.requireUser();
        Comment c = mComments.get(longParam(req, idKey));
        if (c == null) {
            return fail(40028, "no such comment");
        }
        String me = String.valueOf(user.userId);
        int action = req.intParam("action", 1);
        if (action == 5) {
            if (!me.equals(mMedias.get(c.mediaId).userId)) {
                return fail(40003, "only the photo's author");
            }
            int star = req.intParam("star", 0);
            if (add && (star < 1 || star > 5)) {
                return fail(40001, "star must be 1 to 5");
            }
            c.star = add ? star : 0;
            return ok(commentMap(c, me));
        }
        Set<String> users = c.actions.computeIfAbsent(action, k -> new LinkedHashSet<>());
        if (add ? !users.add(me) : !users.remove(me)) {
            return fail(40030, add ? "already done" : "not done");
        }
        return ok(commentMap(c, me));
    }

    // ===================== tips =====================

    private CloudServer.Reply tips(CloudServer.Request req) {
        req.requireUser();
        String mediaId = req.param("mediaId");
        String author = req.param("mediaAuthorId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tip t : mTips) {
            if ((mediaId != null && String.valueOf(t.mediaId).equals(mediaId))
                    || (author != null && author.equals(t.mediaAuthorId))) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", t.id);
                d.put("media_id", t.mediaId);
                d.put("tip_user_id", t.tipUserId);
                d.put("money", t.money);
                d.put("type", 0);
                d.put("transaction_id", "");
                d.put("create_time", t.createTime);
                d.put("media_author_id", t.mediaAuthorId);
                list.add(d);
            }
        }
        return ok(list);
    }

    /** mediaId, tipUserId (the caller), money (cents, > 0), mediaAuthorId. */
    private CloudServer.Reply addTip(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        Media m = mediaOf(req);
        int money = req.intParam("money", 0);
        if (m == null) {
            return fail(40028, "no such media");
        }
        if (money <= 0) {
            return fail(40001, "money must be positive");
        }
        mTips.add(new Tip(mNextTipId++, m.id, String.valueOf(user.userId), m.userId, money));
        return ok(null);
    }

    // ===================== review requests =====================

    /** A waiting request to the caller, or null. */
    private CommentRequest requestTo(CloudServer.User user, String requestId) {
        CommentRequest r = requestId == null ? null : mRequests.get(requestId);
        return r != null && r.userId == user.userId ? r : null;
    }

    /**
     * requestId, comment, galleryId, objectId: the expert's review, kept as a paid comment on the
     * photo's media; the request is answered.
     */
    private CloudServer.Reply answerRequest(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        CommentRequest r = requestTo(user, req.param("requestId"));
        String body = req.param("comment");
        if (r == null) {
            return fail(40028, "no such request");
        }
        if (r.requestStatus != 0) {
            return fail(40030, "request already closed");
        }
        if (body == null || body.trim().isEmpty()) {
            return fail(40001, "empty comment");
        }
        long objectId = Long.parseLong(r.objectId);
        Media m = media(r.galleryId, objectId);
        if (m == null) {
            m = new Media(mNextMediaId++, r.galleryId, objectId, String.valueOf(r.requestUserId));
            mMedias.put(m.id, m);
        }
        Comment c = new Comment(mNextCommentId++, m.id, 0, String.valueOf(user.userId), body);
        c.price = r.price;
        c.requestUserId = String.valueOf(r.requestUserId);
        mComments.put(c.id, c);
        r.requestStatus = 1;
        r.comment = body;
        r.commentAtMs = System.currentTimeMillis();
        changed(r);
        notice(r.requestUserId, "Review finished", user.nickname + " reviewed your photo", r);
        return ok(null);
    }

    /** The expert turns the request down. */
    private CloudServer.Reply refuseRequest(CloudServer.Request req) {
        CloudServer.User user = req.requireUser();
        CommentRequest r = requestTo(user, req.pathVar("requestId"));
        if (r == null) {
            return fail(40028, "no such request");
        }
        if (r.requestStatus != 0) {
            return fail(40030, "request already closed");
        }
        r.requestStatus = -2;
        r.refusedAtMs = System.currentTimeMillis();
        changed(r);
        return ok(null);
    }

    // ===================== experts and statistics =====================

    private CloudServer.Reply expertInfo(CloudServer.Request req) {
        req.requireUser();
        long userId = longParam(req, "userId");
        if (!mExperts.contains(userId)) {
            return fail(40027, "not an expert");
        }
        int stars = 0;
        int times = 0;
        for (Comment c : mComments.values()) {
            if (c.star > 0 && c.authorId.equals(String.valueOf(userId))) {
                stars += c.star;
                times++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", String.valueOf(userId));
        d.put("create_time", now());
        d.put("nr_stars", stars);
        d.put("nr_star_times", times);
        return ok(d);
    }

    /** The ExpertData keys of every expert. */
    private CloudServer.Reply experts(CloudServer.Request req) {
        req.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : mExperts) {
            CloudServer.User u = server.getUser(id);
            if (u == null) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", u.userId);
            d.put("selvetroId", u.userId);
            d.put("selvetroIdType", u.regType);
            d.put("nickname", u.nickname);
            d.put("gender", u.gender);
            d.put("headImageUrl", u.headImageUrl);
            d.put("homepageBgUrl", u.homepageBgUrl);
            d.put("verifiedExpert", 1);
            d.put("rank", list.size() + 1);
            list.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("expertCount", list.size());
        data.put("expertList", list);
        return ok(data);
    }

    private CloudServer.Reply galleryStatistics(CloudServer.Request req) {
        req.requireUser();
        long galleryId = longParam(req, "galleryId");
        int comments = 0;
        int likes = 0;
        for (Media m : mMedias.values()) {
            if (m.galleryId == galleryId) {
                comments += commentsOf(m).size();
                likes += m.actions.getOrDefault(1, Set.of()).size();
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nr_comments", comments);
        d.put("nr_like", likes);
        return ok(d);
    }

    private CloudServer.Reply userStatistics(CloudServer.Request req) {
        req.requireUser();
        String userId = req.param("userId");
        int likes = 0;
        int tips = 0;
        for (Media m : mMedias.values()) {
            if (m.userId.equals(userId)) {
                likes += m.actions.getOrDefault(1, Set.of()).size();
            }
        }
        for (Tip t : mTips) {
            if (t.mediaAuthorId.equals(userId)) {
                tips += t.money;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nr_like", likes);
        d.put("amount_tip", tips);
        return ok(d);
    }
}
