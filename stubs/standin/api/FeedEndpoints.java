/*
 * Part of the API server's stand-in (see ApiServer): the fan feed. Official posts (feed_type 0,
 * some members-only: members_only_flg 1) and members' posts with tags, photos, comments and likes;
 * posting (with photos, multipart; post videos to VIDEO_UPLOAD_PATH), deleting, commenting, liking
 * (a legacy comment with an empty body is a like, as the app sends one), reporting, following members
 * and tags; notices of what others did to the caller's posts; searches and suggestions. Lists are
 * newest first, without drafts of others and without the posts of members the caller blocked.
 */
package standin.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class FeedEndpoints {

    private FeedEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("getFCTOfficialFeedList", FeedEndpoints::officialFeedList);
        server.register("getFCTFavoriteFeedList", FeedEndpoints::favoriteFeedList);
        server.register("getFCTTagFeedList", FeedEndpoints::tagFeedList);
        server.register("getFCTUserFeedList", FeedEndpoints::userFeedList);
        server.register("getFCTMyFeedList", FeedEndpoints::myFeedList);
        server.register("getFCTFeedDetail", FeedEndpoints::feedDetail);
        server.register("getFCTFeedCommentList", FeedEndpoints::commentList);
        server.register("getFCTFeedIineList", FeedEndpoints::iineList);
        server.register("getFCTNotificationList", FeedEndpoints::noticeList);
        server.register("getFCTTagList", FeedEndpoints::tagList);
        server.register("v2/getFCTTagList", FeedEndpoints::tagListV2);
        server.register("getFCTRecommendedFollow", FeedEndpoints::recommendedFollow);
        server.register("postFCTFeed", FeedEndpoints::postFeed);
        server.register("v2/postFCTFeed", FeedEndpoints::postFeedV2);
        server.register("deleteFCTFeed", FeedEndpoints::deleteFeed);
        server.register("postFCTFeedComment", FeedEndpoints::postCommentV1);
        server.register("v2/postFCTFeedComment", FeedEndpoints::postComment);
        server.register("deleteFCTFeedComment", FeedEndpoints::deleteComment);
        server.register("v2/switchFCTFeedIine", FeedEndpoints::switchIine);
        server.register("postFCTReport", FeedEndpoints::report);
        server.register("v2/getStampList", req -> obj("stamp_list", list(req, "stamps")));
        server.register("registFavoriteMember", FeedEndpoints::registFavoriteMember);
        server.register("getFavoriteMemberList", FeedEndpoints::favoriteMemberList);
        server.register("v2/getContentsRelatedFeedList", FeedEndpoints::relatedFeedList);
        server.register("v2/getSuggest", FeedEndpoints::suggest);
        server.register("v2/searchFeed", req -> searchFeed(req, false));
        server.register("v2/searchOfficialFeed", req -> searchFeed(req, true));
        server.register("v2/searchTag", FeedEndpoints::searchTag);
        server.register("v2/searchUser", FeedEndpoints::searchUser);
        server.register("searchContents", FeedEndpoints::searchContents);
        server.register("v2/searchContents", FeedEndpoints::searchContentsV2);
    }

    // ------------------------------------------------------------------ the posts a caller sees

    /** Every post the caller may see, newest first, that passes the filter. */
    static List<Map<String, Object>> visible(ApiRequest req, java.util.function.Predicate<Map<String, Object>> filter) {
        int me = Store.myNumber(req);
        List<Object> blocked = Store.blocked(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : list(req, "feeds")) {
            int author = i(f.get("membership_number"));
            if (Store.has(blocked, author) || (i(f.get("draft_flg")) == 1 && author != me)) {
                continue;
            }
            if (filter.test(f)) {
                out.add(f);
            }
        }
        out.sort(Comparator.comparingInt((Map<String, Object> f) -> i(f.get("article_no"))).reversed());
        return out;
    }

    static boolean official(Map<String, Object> f) {
        return i(f.get("feed_type")) == 0;
    }

    static boolean tagged(Map<String, Object> f, int itemSeq) {
        return Store.has(ApiServer.list(f.get("tags")), itemSeq);
    }

    static Map<String, Object> feed(ApiRequest req) throws ApiError {
        Map<String, Object> f = Store.require(list(req, "feeds"), "article_no", Store.requireInt(req, "article_no"));
        if (Store.has(Store.blocked(req), i(f.get("membership_number")))) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no article " + f.get("article_no"));
        }
        return f;
    }

    private static String tagName(ApiRequest req, Object itemSeq) {
        Map<String, Object> t = Store.find(list(req, "tags"), "item_seq", itemSeq);
        return t == null ? "" : Store.s(t.get("hash_tag_nm"));
    }

    /** Fanfeed_list_info (and, with detail, the extra keys of FCTFeedDetail). */
    static Map<String, Object> listInfo(ApiRequest req, Map<String, Object> f, boolean detail) {
        Map<String, Object> author = Store.user(req, i(f.get("membership_number")));
        List<Object> photos = ApiServer.list(f.get("photos"));
        List<Map<String, Object>> thumbnails = new ArrayList<>();
        for (Object p : photos) {
            thumbnails.add(obj("thumbnail", p, "thumbnail_kind", 1));
        }
        List<Object> tags = ApiServer.list(f.get("tags"));
        List<Object> iine = own(f, "iine");
        Map<String, Object> m = obj("article_no", f.get("article_no"), "feed_type", f.get("feed_type"), "disp_order", 0,
                "thumbnail", photos.isEmpty() ? null : photos.get(0), "thumbnails", thumbnails,
                "image_width", photos.isEmpty() ? 0 : 64, "image_height", photos.isEmpty() ? 0 : 64,
                "article_title", Store.s(f.get("article_title")), "body_text", f.get("body_text"),
                "hash_tag_nm", tags.isEmpty() ? "" : tagName(req, tags.get(0)),
                "icon", author == null ? null : author.get("icon"), "nickname", author == null ? null : author.get("nickname"),
                "membership_id", f.get("membership_number"), "iine_count", iine.size(), "comment_count", own(f, "comments").size(),
                "owner", i(f.get("membership_number")) == Store.myNumber(req) ? 1 : 0, "article_date", f.get("article_date"),
                "item_seq", tags.isEmpty() ? 0 : i(tags.get(0)), "members_only_flg", i(f.get("members_only_flg")),
                "publish_start_date", f.get("article_date"));
        if (detail) {
            m.put("membership_number", f.get("membership_number"));
            m.put("iine_flg", Store.has(iine, Store.myNumber(req)) ? 1 : 0);
            m.put("contents_id", f.get("contents_id"));
            m.put("composed_contents_id", f.get("composed_contents_id"));
            m.put("scene_time", f.get("scene_time"));
            // a video post: the episode's play data
            Map<String, Object> episode = f.get("contents_id") == null || Catalog.kindOf(req, f.get("contents_id")) != Catalog.KIND_VOD
                    ? null : Catalog.item(req, Catalog.KIND_VOD, f.get("contents_id"));
            if (episode != null) {
                m.put("movie_id", episode.get("movie_id"));
                m.put("series_name", Catalog.title(Catalog.parent(req, Catalog.KIND_VOD, f.get("contents_id"))));
                m.put("episode_title", episode.get("episode_title"));
                m.put("duration", episode.get("duration"));
                m.put("free_flg", i(episode.get("sales_type")) == 1 ? 1 : 0);
            }
        }
        return m;
    }

    private static Object v1List(ApiRequest req, List<Map<String, Object>> hits) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : Store.sliceReq(req, hits)) {
            out.add(listInfo(req, f, false));
        }
        return Store.listAnswer(hits.size(), "fanfeed_list_info", out);
    }

    /** Official posts, of a category and of tags when given. */
    static Object officialFeedList(ApiRequest req) {
        Integer category = req.intParam("category_id");
        List<Integer> tags = Store.intListParam(req, "tag_ids");
        return v1List(req, visible(req, f -> official(f)
                && (category == null || category == 0 || category == i(f.get("category_id")))
                && (tags.isEmpty() || tags.stream().anyMatch(t -> tagged(f, t)))));
    }

    /** Posts of the members the caller favours and of the tags the caller follows. */
    static Object favoriteFeedList(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        List<Object> favorites = own(me, "favorites");
        List<Object> followed = own(me, "followed_tags");
        return v1List(req, visible(req, f -> Store.has(favorites, i(f.get("membership_number")))
                || followed.stream().anyMatch(t -> tagged(f, i(t)))));
    }

    /** Posts with the tag; join_member_only_and_user 0 keeps the official ones only. */
    static Object tagFeedList(ApiRequest req) throws ApiError {
        int tag = Store.requireInt(req, "item_seq");
        boolean users = Store.intParam(req, "join_member_only_and_user", 1) != 0;
        return v1List(req, visible(req, f -> tagged(f, tag) && (users || official(f))));
    }

    /** Members' posts, with the official ones when join_official is 1. */
    static Object userFeedList(ApiRequest req) {
        boolean withOfficial = Store.intParam(req, "join_official", 0) == 1;
        return v1List(req, visible(req, f -> withOfficial || !official(f)));
    }

    /** A member's posts (the caller's own, drafts included, when membership_id is missing). */
    static Object myFeedList(ApiRequest req) throws ApiError {
        int number = req.intParam("membership_id") != null ? req.intParam("membership_id") : i(Store.me(req).get("membership_number"));
        return v1List(req, visible(req, f -> i(f.get("membership_number")) == number));
    }

    static Object feedDetail(ApiRequest req) throws ApiError {
        return listInfo(req, feed(req), true);
    }

    private static Map<String, Object> commentInfo(ApiRequest req, Map<String, Object> c, List<Map<String, Object>> all) {
        Map<String, Object> u = Store.user(req, i(c.get("membership_number")));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (i(r.get("parent_comment_id")) == i(c.get("id"))) {
                replies.add(commentInfo(req, r, all));
            }
        }
        return obj("id", c.get("id"), "article_no", c.get("article_no"), "parent_comment_id", i(c.get("parent_comment_id")),
                "comment", c.get("comment"), "icon", u == null ? null : u.get("icon"), "nickname", u == null ? null : u.get("nickname"),
                "membership_id", c.get("membership_number"), "membership_number", c.get("membership_number"),
                "owner", i(c.get("membership_number")) == Store.myNumber(req) ? 1 : 0, "insert_date", c.get("insert_date"),
                "stamp_id", c.get("stamp_id"), "comment_list_info", replies);
    }

    /** Top-level comments in posting order (paged), each with its replies; blocked members' comments left out. */
    static Object commentList(ApiRequest req) throws ApiError {
        Map<String, Object> f = feed(req);
        List<Object> blocked = Store.blocked(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : Store.maps(own(f, "comments"))) {
            if (!Store.has(blocked, i(c.get("membership_number")))) {
                c.put("article_no", f.get("article_no"));
                all.add(c);
            }
        }
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : all) {
            if (i(c.get("parent_comment_id")) == 0) {
                top.add(c);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.sliceReq(req, top)) {
            out.add(commentInfo(req, c, all));
        }
        return obj("total_count", top.size(), "comment_list_info", out);
    }

    static Object iineList(ApiRequest req) throws ApiError {
        Map<String, Object> f = feed(req);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Object n : own(f, "iine")) {
            Map<String, Object> u = Store.user(req, i(n));
            if (u != null && !Store.has(Store.blocked(req), i(n))) {
                users.add(obj("membership_id", n, "owner", i(n) == Store.myNumber(req) ? 1 : 0,
                        "icon", u.get("icon"), "nickname", u.get("nickname")));
            }
        }
        List<Map<String, Object>> page = Store.sliceReq(req, users);
        return Store.listAnswer(users.size(), "iine_list_info", page);
    }

    /** What others did to the caller's posts and comments: comments (0), likes (1), replies (2), newest first. */
    static Object noticeList(ApiRequest req) throws ApiError {
        int me = i(Store.me(req).get("membership_number"));
        List<Map<String, Object>> notices = new ArrayList<>();
        for (Map<String, Object> f : visible(req, f -> true)) {
            boolean mine = i(f.get("membership_number")) == me;
            List<Map<String, Object>> comments = Store.maps(own(f, "comments"));
            for (int k = comments.size() - 1; k >= 0; k--) {
                Map<String, Object> c = comments.get(k);
                int author = i(c.get("membership_number"));
                Map<String, Object> parent = Store.find(comments, "id", c.get("parent_comment_id"));
                int type = parent != null && i(parent.get("membership_number")) == me ? 2 : mine ? 0 : -1;
                if (author != me && type >= 0) {
                    notices.add(notice(req, f, type, author));
                }
            }
            if (mine) {
                for (Object n : own(f, "iine")) {
                    if (i(n) != me) {
                        notices.add(notice(req, f, 1, i(n)));
                    }
                }
            }
        }
        return Store.listAnswer(notices.size(), "notification_list_info", Store.sliceReq(req, notices));
    }

    private static Map<String, Object> notice(ApiRequest req, Map<String, Object> f, int type, int who) {
        Map<String, Object> u = Store.user(req, who);
        return obj("article_no", f.get("article_no"), "feed_type", f.get("feed_type"), "notification_type", type,
                "icon", u == null ? null : u.get("icon"), "nickname", u == null ? null : u.get("nickname"));
    }

    // ------------------------------------------------------------------ tags

    static Map<String, Object> tagInfo(ApiRequest req, Map<String, Object> t) {
        int seq = i(t.get("item_seq"));
        Map<String, Object> me = req.device();
        List<Map<String, Object>> posts = visible(req, f -> tagged(f, seq));
        int comments = 0;
        int likes = 0;
        for (Map<String, Object> f : posts) {
            comments += own(f, "comments").size();
            likes += own(f, "iine").size();
        }
        return obj("hash_tag_nm", t.get("hash_tag_nm"), "item_seq", seq,
                "followed", me != null && Store.has(own(me, "followed_tags"), seq) ? 1 : 0,
                "hash_tag_kind", t.get("hash_tag_kind"), "article_comment_count", comments,
                "article_iine_count", likes, "article_count", posts.size(), "layout_type", 0);
    }

    /** The tags (those one may post with unless all is 1); selected = followed by the caller. */
    static Object tagList(ApiRequest req) {
        boolean all = Store.intParam(req, "all", 0) == 1;
        Map<String, Object> me = req.device();
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> t : list(req, "tags")) {
            if (all || i(t.get("official_only")) == 0) {
                tags.add(obj("item_seq", t.get("item_seq"), "hash_tag_nm", t.get("hash_tag_nm"),
                        "selected", me != null && Store.has(own(me, "followed_tags"), i(t.get("item_seq"))) ? 1 : 0));
            }
        }
        return obj("post_tag_max", req.server().getData().get("post_tag_max"), "hash_tag_info", Store.sliceReq(req, tags));
    }

    static Object tagListV2(ApiRequest req) {
        boolean excludeOfficial = Store.intParam(req, "exclude_official_only_tag", 0) == 1;
        Integer kind = req.intParam("hash_tag_kind");
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> t : list(req, "tags")) {
            if ((!excludeOfficial || i(t.get("official_only")) == 0) && (kind == null || kind == i(t.get("hash_tag_kind")))) {
                tags.add(t);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : Store.pageReq(req, tags)) {
            out.add(tagInfo(req, t));
        }
        return Store.listAnswer(tags.size(), "hash_tag_list", out);
    }

    /** Tags the caller does not follow yet and members the caller neither favours nor blocked. */
    static Object recommendedFollow(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> t : list(req, "tags")) {
            if (!Store.has(own(me, "followed_tags"), i(t.get("item_seq")))) {
                tags.add(tagInfo(req, t));
            }
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : list(req, "members")) {
            int n = i(u.get("membership_number"));
            if (n != i(me.get("membership_number")) && !Store.has(own(me, "favorites"), n) && !Store.has(own(me, "blocked"), n)) {
                users.add(Store.userInfo(req, u));
            }
        }
        return obj("hash_tag_list", tags, "user_list", users);
    }

    // ------------------------------------------------------------------ posting

    /** Where the app uploads post videos (RegistDevice's video_post_prop_file_upload_url); no auth_code, no version. */
    static final String VIDEO_UPLOAD_PATH = "/upload/video";

    /**
     * UploadVideosData's multipart upload: startpoint is the tenant id, security "millis,sha1hex(millis/upload_key)"
     * (the data file's api.upload_key); keeps the file and answers {"header":{"status":0},"data":{movie,width,height}}.
     * A bad startpoint or token is status 1001, a file that is no video (type, or empty) 1004.
     */
    static Map<String, Object> uploadVideo(ApiRequest req) {
        Map<String, Object> api = req.server().section("api");
        String[] security = Store.s(req.param("security")).split(",", -1);
        byte[] file = req.files().get("file");
        String type = Store.s(req.param("filetype")).toLowerCase(java.util.Locale.ROOT);
        if (!Store.s(req.param("startpoint")).equals(api.get("tenant_id")) || security.length != 2
                || !security[1].equals(ApiServer.sha1(security[0] + "/" + api.get("upload_key")))) {
            return obj("header", obj("status", 1001, "reason", obj("cod", "", "message", "upload refused")));
        }
        if (file == null || file.length == 0 || !java.util.Arrays.asList("mp4", "mov", "3gp", "m4v").contains(type)) {
            return obj("header", obj("status", 1004, "reason", obj("cod", "", "message", "not a video")));
        }
        return obj("header", obj("status", 0), "data", obj("movie", req.absolute(StaticFiles.upload(file, type)),
                "width", 640, "height", 360, "playtime", req.intParam("playtime")));
    }

    private static Map<String, Object> newPost(ApiRequest req, Map<String, Object> me, String text) {
        Map<String, Object> f = obj("article_no", Store.nextId(req, "feed"), "feed_type", 7,
                "membership_number", me.get("membership_number"), "article_title", "", "body_text", text,
                "tags", new ArrayList<>(), "photos", new ArrayList<>(), "members_only_flg", 0,
                "article_date", Store.now(), "iine", new ArrayList<>(), "comments", new ArrayList<>());
        return f;
    }

    private static List<Object> photosOf(ApiRequest req, String field) {
        return new ArrayList<>(uploads(req, field).values());
    }

    /** The uploaded files field / field[n], stored, by their index n (0 for a lone field). */
    private static java.util.TreeMap<Integer, Object> uploads(ApiRequest req, String field) {
        java.util.TreeMap<Integer, Object> photos = new java.util.TreeMap<>();
        java.util.TreeMap<Integer, byte[]> files = new java.util.TreeMap<>();
        for (Map.Entry<String, byte[]> e : req.files().entrySet()) {
            String key = e.getKey();
            if (key.equals(field)) {
                files.put(0, e.getValue());
            } else if (key.startsWith(field + "[")) {
                files.put(Integer.valueOf(key.substring(field.length() + 1, key.length() - 1)), e.getValue());
            }
        }
        for (Map.Entry<Integer, byte[]> e : files.entrySet()) {
            byte[] bytes = e.getValue();
            photos.put(e.getKey(), StaticFiles.upload(bytes, bytes.length > 3 && bytes[1] == 'P' ? "png" : "jpg"));
        }
        return photos;
    }

    private static void refuseEmpty(String text, List<Object> photos, boolean attached) throws ApiError {
        if ((text == null || text.trim().isEmpty()) && photos.isEmpty() && !attached) {
            throw new ApiError(ApiServer.RESULT_PARAM, "empty post");
        }
    }

    /** The legacy post: text, tags and photos, maybe about a contents (album_contents_id / contents_id). */
    static Object postFeed(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        List<Object> photos = photosOf(req, "image");
        Integer contentsId = req.intParam("contents_id");
        refuseEmpty(req.param("body_text"), photos, contentsId != null);
        Map<String, Object> f = newPost(req, me, Store.s(req.param("body_text")));
        f.put("feed_type", Store.intParam(req, "feed_type", photos.isEmpty() ? 7 : 2));
        f.put("photos", photos);
        f.put("tags", new ArrayList<Object>(tagsOf(req, Store.intListParam(req, "item_seq"), new ArrayList<>())));
        if (contentsId != null) {
            Integer composed = req.intParam("album_contents_id");
            int kind = Catalog.kindOf(req, contentsId);
            Map<String, Object> parent = kind > 0 ? Catalog.parent(req, kind, contentsId) : null;
            f.put("contents_id", contentsId);
            f.put("composed_contents_id", composed != null ? composed : parent != null ? parent.get("contents_id") : contentsId);
            f.put("scene_time", req.intParam("scene_time"));
        }
        list(req, "feeds").add(0, f);
        return obj("article_no", f.get("article_no"));
    }

    /**
     * The seqs of the tags, names[k] naming seqs[k] as PostTopActivity sends them: a seq of 0 or less (a tag
     * the app made from a title) is found or made by its name. New tags are stored only once all are checked.
     */
    private static List<Integer> tagsOf(ApiRequest req, List<Integer> seqs, List<String> names) throws ApiError {
        List<Integer> out = new ArrayList<>();
        List<Map<String, Object>> made = new ArrayList<>();
        int next = list(req, "tags").stream().mapToInt(x -> i(x.get("item_seq"))).max().orElse(0);
        for (int k = 0; k < seqs.size(); k++) {
            String nm = k < names.size() ? names.get(k).replaceFirst("^#", "") : "";
            Map<String, Object> t = seqs.get(k) > 0 || nm.trim().isEmpty() ? Store.require(list(req, "tags"), "item_seq", seqs.get(k))
                    : Store.find(list(req, "tags"), "hash_tag_nm", nm);
            if (t == null && (t = Store.find(made, "hash_tag_nm", nm)) == null) {
                t = obj("item_seq", ++next, "hash_tag_nm", nm, "hash_tag_kind", 0, "official_only", 0);
                made.add(t);
            }
            if (!out.contains(i(t.get("item_seq")))) {
                out.add(i(t.get("item_seq")));
            }
        }
        int max = i(req.server().getData().get("post_tag_max"));
        if (max > 0 && out.size() > max) {
            throw new ApiError(ApiServer.RESULT_PARAM, "too many tags");
        }
        list(req, "tags").addAll(made);
        return out;
    }

    /** The renewal post (new, or an edit of the caller's own when article_no is given), drafts kept as such. */
    static Object postFeedV2(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        // the attachments pair by index: each one's uploaded file, else its url (the app sends "" beside a file)
        java.util.TreeMap<Integer, Object> attachments = uploads(req, "files");
        List<String> urls = Store.listParam(req, "attachment_urls");
        for (int k = 0; k < urls.size(); k++) {
            if (!urls.get(k).isEmpty()) {
                attachments.putIfAbsent(k, urls.get(k));
            }
        }
        List<Object> photos = new ArrayList<>(attachments.values());
        int contentsId = Store.intParam(req, "contents_id", 0);
        int composedId = Store.intParam(req, "composed_contents_id", 0);
        int playlistId = Store.intParam(req, "playlist_id", 0);
        int albumId = Store.intParam(req, "custom_album_id", 0);
        boolean attached = contentsId != 0 || composedId != 0 || playlistId != 0 || albumId != 0;
        Integer articleNo = req.intParam("article_no");
        Map<String, Object> f = null;
        if (articleNo != null && articleNo > 0) {
            f = Store.require(list(req, "feeds"), "article_no", articleNo);
            if (i(f.get("membership_number")) != i(me.get("membership_number"))) {
                throw new ApiError(Store.RESULT_FORBIDDEN, "not your article");
            }
        } else {
            refuseEmpty(req.param("body_text"), photos, attached);
        }
        List<Object> tags = new ArrayList<Object>(tagsOf(req, Store.intListParam(req, "item_seqs"), Store.listParam(req, "hash_tag_nms")));
        if (f != null) {
            if (req.param("body_text") != null) {
                f.put("body_text", req.param("body_text"));
            }
            if (!photos.isEmpty()) {
                f.put("photos", photos);
            }
        } else {
            f = newPost(req, me, Store.s(req.param("body_text")));
            f.put("photos", photos);
            list(req, "feeds").add(0, f);
        }
        f.put("feed_type", photos.isEmpty() ? 7 : 2);
        if (attached) {
            int kind = Catalog.kindOf(req, contentsId != 0 ? contentsId : composedId);
            Map<String, Object> parent = kind > 0 ? Catalog.parent(req, kind, contentsId != 0 ? contentsId : composedId) : null;
            f.put("contents_id", contentsId != 0 ? contentsId : null);
            f.put("composed_contents_id", parent != null ? parent.get("contents_id") : composedId != 0 ? composedId : null);
            f.put("playlist_id", playlistId != 0 ? playlistId : null);
            f.put("custom_album_id", albumId != 0 ? albumId : null);
            f.put("feed_type", kind == Catalog.KIND_VOD ? 1 : kind == Catalog.KIND_PHOTO ? 3 : kind == Catalog.KIND_MUSIC ? 4
                    : kind == Catalog.KIND_BOOK ? 6 : playlistId != 0 ? 5 : 8);
        }
        f.put("draft_flg", Store.intParam(req, "draft_flg", 0));
        f.put("tags", tags);
        return obj("article_no", f.get("article_no"));
    }

    /** Deletes one of the caller's posts. */
    static Object deleteFeed(ApiRequest req) throws ApiError {
        Map<String, Object> f = feed(req);
        if (i(f.get("membership_number")) != i(Store.me(req).get("membership_number"))) {
            throw new ApiError(Store.RESULT_FORBIDDEN, "not your article");
        }
        list(req, "feeds").remove(f);
        return null;
    }

    /** The legacy comment: the app sends a like as a comment with an empty body and no parent, so that one likes the post. */
    static Object postCommentV1(ApiRequest req) throws ApiError {
        Integer parent = req.intParam("parent_comment_id");
        if ((req.param("comment") == null || req.param("comment").trim().isEmpty()) && (parent == null || parent == 0)
                && req.intParam("stamp_id") == null && req.files().isEmpty()) {
            int me = i(Store.me(req).get("membership_number"));
            Map<String, Object> f = feed(req);
            Store.toggle(own(f, "iine"), me, true);
            return obj("comment_count", own(f, "comments").size());
        }
        return postComment(req);
    }

    /** A comment or reply (text, stamp or photo); an empty one is refused. */
    static Object postComment(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> f = feed(req);
        String text = req.param("comment");
        Integer stamp = req.intParam("stamp_id");
        List<Object> photos = photosOf(req, "file");
        if ((text == null || text.trim().isEmpty()) && (stamp == null || stamp == 0) && photos.isEmpty()
                && req.intParam("collection_id") == null) {
            throw new ApiError(ApiServer.RESULT_PARAM, "empty comment");
        }
        if (stamp != null && stamp != 0) {
            Store.require(list(req, "stamps"), "stamp_id", stamp);
        }
        Integer parent = req.intParam("parent_comment_id") != null ? req.intParam("parent_comment_id") : req.intParam("parent_comment_seq");
        if (parent != null && parent != 0) {
            Store.require(Store.maps(own(f, "comments")), "id", parent);
        }
        int id = Store.nextId(req, "comment");
        own(f, "comments").add(obj("id", id, "membership_number", me.get("membership_number"), "comment", Store.s(text),
                "parent_comment_id", parent == null ? 0 : parent, "stamp_id", stamp, "photo", photos.isEmpty() ? null : photos.get(0),
                "collection_id", req.intParam("collection_id"), "insert_date", Store.now()));
        return obj("comment_id", id, "comment_count", own(f, "comments").size());
    }

    /** Deletes a comment the caller wrote, or any comment on the caller's post, with its replies. */
    static Object deleteComment(ApiRequest req) throws ApiError {
        int me = i(Store.me(req).get("membership_number"));
        Map<String, Object> f = feed(req);
        List<Map<String, Object>> comments = Store.maps(own(f, "comments"));
        Map<String, Object> c = Store.require(comments, "id", Store.requireInt(req, "comment_id"));
        if (i(c.get("membership_number")) != me && i(f.get("membership_number")) != me) {
            throw new ApiError(Store.RESULT_FORBIDDEN, "not your comment");
        }
        comments.removeIf(x -> x == c || i(x.get("parent_comment_id")) == i(c.get("id")));
        return null;
    }

    /** iine_status 1 likes, 0 unlikes the post. */
    static Object switchIine(ApiRequest req) throws ApiError {
        int me = i(Store.me(req).get("membership_number"));
        Map<String, Object> f = feed(req);
        boolean on = Store.toggle(own(f, "iine"), me, Store.intParam(req, "iine_status", 1) == 1);
        return obj("iine_flg", on ? 1 : 0, "iine_count", own(f, "iine").size());
    }

    /** Keeps the report (of a post or of one of its comments) in the state's "reports". */
    static Object report(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> f = feed(req);
        Integer comment = req.intParam("comment_id");
        if (comment != null && comment != 0) {
            Store.require(Store.maps(own(f, "comments")), "id", comment);
        }
        list(req, "reports").add(obj("article_no", f.get("article_no"), "comment_id", comment,
                "feed_type", req.intParam("feed_type"), "reason", Store.s(req.param("reason")),
                "membership_number", me.get("membership_number"), "insert_date", Store.now()));
        return null;
    }

    /** selected 1 favours, 0 stops favouring the member. */
    static Object registFavoriteMember(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int number = Store.requireInt(req, "membership_id");
        Store.requireUser(req, number);
        if (number == i(me.get("membership_number"))) {
            throw new ApiError(ApiServer.RESULT_PARAM, "cannot favour oneself");
        }
        Store.toggle(own(me, "favorites"), number, Store.intParam(req, "selected", 1) == 1);
        return null;
    }

    static Object favoriteMemberList(ApiRequest req) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object n : own(Store.me(req), "favorites")) {
            Map<String, Object> u = Store.user(req, i(n));
            if (u != null) {
                out.add(obj("membership_id", n, "nickname", u.get("nickname"), "icon", u.get("icon")));
            }
        }
        return obj("favorite_member_info", out);
    }

    // ------------------------------------------------------------------ renewal feed_info, searches

    /** feed_info of the renewal beans. */
    static Map<String, Object> feedInfo(ApiRequest req, Map<String, Object> f) {
        Map<String, Object> author = Store.user(req, i(f.get("membership_number")));
        int me = Store.myNumber(req);
        List<Map<String, Object>> thumbnails = new ArrayList<>();
        int n = 0;
        for (Object p : ApiServer.list(f.get("photos"))) {
            thumbnails.add(obj("thumbnail", p, "image_width", 64, "image_height", 64, "thumbnail_id", ++n,
                    "attachement_kind", 0, "attachment_id", n, "thumbnail_kind", 1));
        }
        List<Map<String, Object>> tagNames = new ArrayList<>();
        List<Map<String, Object>> tagInfos = new ArrayList<>();
        for (Object seq : ApiServer.list(f.get("tags"))) {
            Map<String, Object> t = Store.find(list(req, "tags"), "item_seq", seq);
            if (t != null) {
                Map<String, Object> info = tagInfo(req, t);
                tagInfos.add(info);
                Map<String, Object> short_ = new java.util.LinkedHashMap<>(info);
                short_.remove("layout_type");
                tagNames.add(short_);
            }
        }
        List<Map<String, Object>> iineUsers = new ArrayList<>();
        for (Object u : own(f, "iine")) {
            Map<String, Object> user = Store.user(req, i(u));
            if (user != null) {
                iineUsers.add(Store.userInfo(req, user));
            }
        }
        List<Map<String, Object>> commentUsers = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Map<String, Object> c : Store.maps(own(f, "comments"))) {
            Map<String, Object> user = Store.user(req, i(c.get("membership_number")));
            if (user != null && !seen.contains(i(c.get("membership_number")))) {
                seen.add(i(c.get("membership_number")));
                commentUsers.add(Store.userInfo(req, user));
            }
        }
        List<Map<String, Object>> contents = new ArrayList<>();
        List<Map<String, Object>> links = new ArrayList<>();
        Object contentsId = f.get("contents_id") != null ? f.get("contents_id") : f.get("composed_contents_id");
        int kind = contentsId == null ? 0 : Catalog.kindOf(req, contentsId);
        Map<String, Object> info = kind > 0 ? Catalog.contentsInfo(req, kind, contentsId) : null;
        if (info != null) {
            Map<String, Object> item = Catalog.item(req, kind, contentsId);
            Map<String, Object> parent = Catalog.parent(req, kind, contentsId);
            contents.add(obj("attachment_type", 1, "contents_kind", kind, "contents_type", item != null ? 1 : 0,
                    "composed_contents_id", info.get("composed_contents_id"), "contents_id", info.get("contents_id"),
                    "playlist_id", 0, "custom_album_id", 0, "start_position", i(f.get("scene_time")),
                    "duration", item != null ? i(item.get("duration")) : 0, "thumbnail_kind", kind == 1 ? 2 : kind == 2 ? 3 : kind == 5 ? 5 : 1,
                    "playable_flag", Store.playable(req, item != null ? item : parent) ? 1 : 0,
                    "title", info.get("title"), "composed_title", info.get("composed_title"),
                    "movie_id", item != null ? item.get("movie_id") : null, "thumbnail", info.get("image_big_url"),
                    "nickname", author == null ? null : author.get("nickname")));
            links.add(obj("contents_id", info.get("contents_id"), "contents_kind", kind, "contents_label", info.get("title"),
                    "thumbnail_url", info.get("image_small_url")));
        }
        return obj("sns", 0, "owner", i(f.get("membership_number")) == me ? 1 : 0, "article_no", f.get("article_no"),
                "feed_type", f.get("feed_type"), "disp_order", 0, "thumbnails", thumbnails,
                "article_title", Store.s(f.get("article_title")), "hash_tags_nm", tagNames,
                "item_seq", tagInfos.isEmpty() ? 0 : tagInfos.get(0).get("item_seq"), "article_date", f.get("article_date"),
                "body_text", f.get("body_text"), "icon", author == null ? null : author.get("icon"),
                "nickname", author == null ? null : author.get("nickname"), "membership_number", f.get("membership_number"),
                "iine_count", own(f, "iine").size(), "comment_count", own(f, "comments").size(),
                "contents", contents, "post_contents", contents.isEmpty() ? null : contents.get(0),
                "iine_users", iineUsers, "comment_users", commentUsers, "hash_tag_info", tagInfos,
                "members_only_flg", i(f.get("members_only_flg")), "draft_flg", i(f.get("draft_flg")),
                "iine_flg", Store.has(own(f, "iine"), me) ? 1 : 0, "contents_links", links,
                "internal_links", new ArrayList<>(), "goods_links", new ArrayList<>(), "fannews_links", new ArrayList<>(),
                "external_links", new ArrayList<>(), "web_contents_links", new ArrayList<>(), "translatable", 0);
    }

    private static Object feedInfoList(ApiRequest req, List<Map<String, Object>> hits) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : Store.pageReq(req, hits)) {
            out.add(feedInfo(req, f));
        }
        return Store.listAnswer(hits.size(), "feed_list", out);
    }

    /** Posts about the contents (the item or its composed contents). */
    static Object relatedFeedList(ApiRequest req) throws ApiError {
        int id = Store.requireInt(req, "contents_id");
        return feedInfoList(req, visible(req, f -> i(f.get("draft_flg")) == 0
                && (i(f.get("contents_id")) == id || i(f.get("composed_contents_id")) == id)));
    }

    static Object suggest(ApiRequest req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object w : ApiServer.list(req.server().getData().get("suggest"))) {
            out.add(obj("word", w));
        }
        for (Map<String, Object> t : list(req, "tags")) {
            if (out.stream().noneMatch(o -> o.get("word").equals(t.get("hash_tag_nm")))) {
                out.add(obj("word", t.get("hash_tag_nm")));
            }
        }
        return obj("suggest_list", out);
    }

    private static boolean feedMatches(ApiRequest req, Map<String, Object> f, String keyword) {
        if (Store.contains(f.get("body_text"), keyword) || Store.contains(f.get("article_title"), keyword)) {
            return true;
        }
        for (Object seq : ApiServer.list(f.get("tags"))) {
            if (Store.contains(tagName(req, seq), keyword.startsWith("#") ? keyword.substring(1) : keyword)) {
                return true;
            }
        }
        return false;
    }

    static Object searchFeed(ApiRequest req, boolean officialOnly) throws ApiError {
        String keyword = req.requireParam("keyword");
        return feedInfoList(req, visible(req, f -> official(f) == officialOnly && i(f.get("draft_flg")) == 0
                && feedMatches(req, f, keyword)));
    }

    static Object searchTag(ApiRequest req) throws ApiError {
        String keyword = req.requireParam("keyword");
        String k = keyword.startsWith("#") ? keyword.substring(1) : keyword;
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : list(req, "tags")) {
            if (Store.contains(t.get("hash_tag_nm"), k)) {
                hits.add(t);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : Store.pageReq(req, hits)) {
            out.add(tagInfo(req, t));
        }
        return Store.listAnswer(hits.size(), "hash_tag_list", out);
    }

    static Object searchUser(ApiRequest req) throws ApiError {
        String keyword = req.requireParam("keyword");
        List<Map<String, Object>> hits = new ArrayList<>();
        List<Map<String, Object>> users = new ArrayList<>(list(req, "members"));
        users.addAll(req.server().devices.values());
        for (Map<String, Object> u : users) {
            if (!Store.has(Store.blocked(req), i(u.get("membership_number")))
                    && (Store.contains(u.get("nickname"), keyword) || Store.contains(u.get("profile"), keyword))) {
                hits.add(u);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : Store.pageReq(req, hits)) {
            out.add(Store.userInfo(req, u));
        }
        return Store.listAnswer(hits.size(), "user_list", out);
    }

    /** Composed contents of the kind (all kinds when missing) whose title or items match the keyword. */
    private static List<Map<String, Object>> contentsHits(ApiRequest req, Integer kind, String keyword) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (int k = 1; k <= Catalog.KIND_BOOK; k++) {
            if (kind != null && kind != 0 && kind != k) {
                continue;
            }
            for (Map<String, Object> c : Catalog.composed(req, k)) {
                boolean match = Store.contains(Catalog.title(c), keyword) || Store.contains(c.get("caption"), keyword)
                        || Store.contains(c.get("description"), keyword) || Store.contains(c.get("series_plot"), keyword)
                        || Catalog.items(c, k).stream().anyMatch(it -> Store.contains(Catalog.title(it), keyword));
                if (match) {
                    hits.add(Catalog.contentsInfo(req, k, c.get("contents_id")));
                }
            }
        }
        return hits;
    }

    static Object searchContents(ApiRequest req) {
        Integer unlimited = req.intParam("unlimited_viewing_flg");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : contentsHits(req, req.intParam("contents_kind"), req.param("keyword"))) {
            Map<String, Object> composed = Catalog.parent(req, i(c.get("contents_kind")), c.get("contents_id"));
            if (unlimited != null && unlimited == 1 && i(composed.get("sales_type")) == 3) {
                continue;
            }
            out.add(obj("contents_id", c.get("contents_id"), "title", c.get("title"), "composed_info", c.get("composed_info"),
                    "image_big_url", c.get("image_big_url"), "image_small_url", c.get("image_small_url")));
        }
        return obj("search_result_info", out);
    }

    static Object searchContentsV2(ApiRequest req) {
        List<Map<String, Object>> hits = contentsHits(req, req.intParam("contents_kind"), req.param("keyword"));
        return obj("contents_list", Store.pageReq(req, hits), "total_count", hits.size());
    }
}
