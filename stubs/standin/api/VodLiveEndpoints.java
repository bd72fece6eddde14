/*
 * Part of the API server's stand-in (see ApiServer): VOD, live, likes, tag follows, collections,
 * viewing histories and the member card. Series hold episodes with sales_type 1 free, 2
 * members-only, 3 each-time; lives are in standby, on air or ended by their times. Playback
 * parameters are refused (E0000403) for what the caller may not play.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class VodLiveEndpoints {

    private VodLiveEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("v2/getDeliveryMovieList", VodLiveEndpoints::deliveryMovieList);
        server.register("getMovieDetail", VodLiveEndpoints::movieDetail);
        server.register("getPlayerParam", VodLiveEndpoints::playerParam);
        server.register("v2/getPlayerParam", VodLiveEndpoints::playerParamV2);
        server.register("registMovieHistory", VodLiveEndpoints::registMovieHistory);
        server.register("v2/registContentsViewingHistory", VodLiveEndpoints::registViewingHistory);
        server.register("v2/switchContentsIine", VodLiveEndpoints::switchContentsIine);
        server.register("v2/getIineContentsList", VodLiveEndpoints::iineContentsList);
        server.register("v2/switchTagFollow", VodLiveEndpoints::switchTagFollow);
        server.register("v2/registCollection", VodLiveEndpoints::registCollection);
        server.register("v2/getCollectionList", VodLiveEndpoints::collectionList);
        server.register("getCollectionUserList", VodLiveEndpoints::collectionUserList);
        server.register("getLiveList", VodLiveEndpoints::liveList);
        server.register("v2/getLiveDetail", VodLiveEndpoints::liveDetail);
        server.register("getLiveEmergencyMessage", VodLiveEndpoints::liveEmergencyMessage);
        server.register("getMemberCert", VodLiveEndpoints::memberCert);
        server.register("getGenreList", VodLiveEndpoints::genreList);
    }

    /**
     * The genres a screen filters by (filter_category 1 VOD, 5 live: those its contents carry;
     * 6 news: the tags of the official posts, which the news list sends back as tag_ids;
     * otherwise all genres).
     */
    static Object genreList(ApiRequest req) {
        int category = Store.intParam(req, "filter_category", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        if (category == 6) {
            for (Map<String, Object> t : list(req, "tags")) {
                if (list(req, "feeds").stream().anyMatch(f -> FeedEndpoints.official(f) && FeedEndpoints.tagged(f, i(t.get("item_seq"))))) {
                    out.add(obj("key_id", t.get("item_seq"), "key_nm", t.get("hash_tag_nm")));
                }
            }
            return obj("key_info", out);
        }
        List<Integer> used = new ArrayList<>();
        for (Map<String, Object> c : list(req, category == 1 ? "series" : category == 5 ? "lives" : "genres")) {
            used.addAll(Catalog.ints(c.get("key_ids")));
        }
        for (Map<String, Object> g : list(req, "genres")) {
            if (category != 1 && category != 5 || used.contains(i(g.get("key_id")))) {
                out.add(obj("key_id", g.get("key_id"), "key_nm", g.get("genre_nm")));
            }
        }
        return obj("key_info", out);
    }

    // ------------------------------------------------------------------ VOD

    /** Series filtered by genre (key_ids), by tag (item_seq) and by unlimited_viewing_flg, paged. */
    static Object deliveryMovieList(ApiRequest req) {
        List<Integer> keyIds = Store.intListParam(req, "key_ids");
        Integer tag = req.intParam("item_seq");
        Integer unlimited = req.intParam("unlimited_viewing_flg");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> s : list(req, "series")) {
            if (!keyIds.isEmpty() && Catalog.ints(s.get("key_ids")).stream().noneMatch(keyIds::contains)) {
                continue;
            }
            if (tag != null && Catalog.items(s, Catalog.KIND_VOD).stream()
                    .noneMatch(e -> Store.has(ApiServer.list(e.get("tags")), tag))) {
                continue;
            }
            if (unlimited != null && unlimited != unlimited(s)) {
                continue;
            }
            hits.add(s);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : Store.pageReq(req, hits)) {
            String image = Catalog.image(Catalog.KIND_VOD, s.get("contents_id"), true);
            int type = i(s.get("sales_type"));
            out.add(obj("contents_id", s.get("contents_id"), "products_cd", s.get("products_cd"),
                    "image_big_url", image, "image_mid_url", image, "image_small_url", image, "key_image_url", image,
                    "series_title", s.get("name"), "products_nm", s.get("name"), "price", 0, "products_kind", 1,
                    "label_type", type, "min_price_label", type == 3 ? "個別購入" : "", "condition", 0,
                    "publish_start_date", "2026/01/01 00:00:00", "publish_end_date", "2099/12/31 23:59:59",
                    "hd_resolution_flg", 1, "unlimited_viewing_flg", unlimited(s), "recommend_flg", 0,
                    "composed_info", s.get("composed_info"), "display_order", s.get("display_order"),
                    "post_count", relatedPosts(req, s), "free_flg", type == 1 ? 1 : 0));
        }
        return Store.listAnswer(hits.size(), "movie_info", out);
    }

    private static int unlimited(Map<String, Object> series) {
        return i(series.get("sales_type")) == 3 ? 0 : 1;
    }

    private static int relatedPosts(ApiRequest req, Map<String, Object> composed) {
        int n = 0;
        for (Map<String, Object> f : list(req, "feeds")) {
            if (i(f.get("composed_contents_id")) == i(composed.get("contents_id"))) {
                n++;
            }
        }
        return n;
    }

    static int collectionCount(ApiRequest req, String key, int id) {
        int n = 0;
        for (Map<String, Object> c : list(req, "collections")) {
            if (i(c.get(key)) == id) {
                n++;
            }
        }
        return n;
    }

    /** A series (by its id or one of its episodes' ids) with its episodes as the caller sees them. */
    static Object movieDetail(ApiRequest req) throws ApiError {
        Map<String, Object> s = Catalog.requireParent(req, Catalog.KIND_VOD, Store.requireInt(req, "contents_id"));
        int seriesId = i(s.get("contents_id"));
        Map<String, Object> me = req.device();
        List<Object> history = me == null ? new ArrayList<>() : own(me, "movie_history");
        List<Map<String, Object>> episodes = new ArrayList<>();
        for (Map<String, Object> e : Catalog.items(s, Catalog.KIND_VOD)) {
            int id = i(e.get("contents_id"));
            String image = Catalog.image(Catalog.KIND_VOD, id, false);
            List<Object> likers = iineList(req, Catalog.KIND_VOD, id);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Object n : likers) {
                Map<String, Object> u = Store.user(req, i(n));
                if (u != null) {
                    users.add(Store.userInfo(req, u));
                }
            }
            List<Map<String, Object>> tags = new ArrayList<>();
            for (Object t : ApiServer.list(e.get("tags"))) {
                Map<String, Object> tag = Store.find(list(req, "tags"), "item_seq", t);
                if (tag != null) {
                    tags.add(obj("item_seq", tag.get("item_seq"), "hash_tag_nm", tag.get("hash_tag_nm"),
                            "followed", me != null && Store.has(own(me, "followed_tags"), i(t)) ? 1 : 0));
                }
            }
            episodes.add(obj("contents_id", id, "movie_id", e.get("movie_id"), "episode_title", e.get("episode_title"),
                    "description", e.get("description"), "duration", e.get("duration"),
                    "free_flg", i(e.get("sales_type")) == 1 ? 1 : 0, "image_big_url", image, "image_small_url", image,
                    "iine_flg", Store.has(likers, Store.myNumber(req)) ? 1 : 0, "iine_users", users,
                    "last_played", Store.has(history, id) ? 1 : 0, "post_count", postsAbout(req, id),
                    "collection_count", collectionCount(req, "contents_id", id),
                    "purchased", Store.purchasedFlag(req, e), "sales_type", e.get("sales_type"),
                    "sales_info", Store.salesInfo(req, e), "product_info", productInfo(e),
                    "viewing_limit_user_info", viewingLimit(), "contents_tag_list_info", tags));
        }
        String image = Catalog.image(Catalog.KIND_VOD, seriesId, true);
        Map<String, Object> detail = obj("name", s.get("name"), "series_plot", s.get("series_plot"),
                "key_image_url", image, "copyright_text", s.get("copyright_text"), "composed_info", s.get("composed_info"),
                "production_info", "", "hd_flg", 1, "recommend_flg", 0,
                // purchase_flg: the series product is bought; product_info only for a series sold as one product
                "purchase_flg", Store.purchasedFlag(req, s), "purchased", Store.purchasedFlag(req, s),
                "sales_type", s.get("sales_type"), "sales_info", Store.salesInfo(req, s),
                "unlimited_viewing_flg", unlimited(s), "viewing_limit_user_info", viewingLimit(),
                "product_info", s.get("pf_product_id") != null ? productInfo(s) : null, "post_count", relatedPosts(req, s),
                "collection_count", collectionCount(req, "composed_contents_id", seriesId),
                "credit_list", List.of(obj("kind", 1, "title", "制作", "info", s.get("copyright_text"))),
                "image_credit_list", new ArrayList<>());
        return obj("series_detail_info", detail, "episode_list_info", episodes);
    }

    private static int postsAbout(ApiRequest req, int contentsId) {
        int n = 0;
        for (Map<String, Object> f : list(req, "feeds")) {
            if (i(f.get("contents_id")) == contentsId) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> productInfo(Map<String, Object> item) {
        return obj("products_cd", item.get("products_cd"), "product_id_android", item.get("pf_product_id"),
                "price", i(item.get("price")), "viewing_limit_info", obj("type", 0, "title", "", "day1", 0, "day2", 0));
    }

    private static Map<String, Object> viewingLimit() {
        return obj("type", 0, "day1", 0L, "day2", 0, "begin_view_flg", 0);
    }

    /** Seconds one thumbnail sheet covers: 5 x 10 frames of 3 seconds, as the vod ThumbnailTask cuts them. */
    static final int SHEET_SECONDS = 5 * 10 * 3;

    /**
     * The broker's play parameters of an episode the caller may play: s = movie id, a/d = app keys,
     * and the scene sheets "1", "2", … on the broker stand-in, one per 150 seconds of the episode.
     */
    static Object playerParam(ApiRequest req) throws ApiError {
        Map<String, Object> e = episodeOf(req);
        Store.requirePlayable(req, e);
        Map<String, Object> player = req.server().section("player");
        Map<String, Object> scenes = new java.util.LinkedHashMap<>();
        for (int n = 1; (n - 1) * SHEET_SECONDS < i(e.get("duration")); n++) {
            scenes.put(String.valueOf(n), obj("sqnscn_url", req.server().getBrokerUrl() + "/thumb/" + e.get("movie_id") + "/" + n + ".png"));
        }
        return obj("s", e.get("movie_id"), "a", player.get("a"), "d", player.get("d"), "sqnscns", scenes);
    }

    private static Map<String, Object> episodeOf(ApiRequest req) throws ApiError {
        Integer id = req.intParam("contents_id");
        Map<String, Object> e = id != null ? Catalog.item(req, Catalog.KIND_VOD, id) : null;
        String movieId = req.param("movie_id") != null ? req.param("movie_id") : req.param("mv_id");
        if (e == null && movieId != null) {
            // the players send the series (album) contents_id with the episode's movie id
            for (Map<String, Object> s : list(req, "series")) {
                Map<String, Object> byMovie = Store.find(Catalog.items(s, Catalog.KIND_VOD), "movie_id", movieId);
                if (byMovie != null && (id == null || i(s.get("contents_id")) == id)) {
                    e = byMovie;
                }
            }
        }
        if (e == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no episode " + id);
        }
        return e;
    }

    /**
     * An HLS URL on this server: an episode's for its duration, a live story's while the live is on
     * air (with its live_type and a fresh play-log key); an episode with subtitles gets its DFXP
     * caption file on the broker stand-in.
     */
    static Object playerParamV2(ApiRequest req) throws ApiError {
        Integer id = Store.requireInt(req, "contents_id");
        String url;
        String caption = "";
        Map<String, Object> live = Catalog.parent(req, Catalog.KIND_LIVE, id);
        if (live != null) {
            Store.requirePlayable(req, live);
            if (Catalog.liveStatus(req, live) != 1) {
                throw new ApiError(Store.RESULT_FORBIDDEN, "live not on air");
            }
            long left = (Catalog.liveTime(req, live, "end_offset_min") - System.currentTimeMillis()) / 1000;
            url = "/media/live" + id + ".m3u8?live=1&duration=" + Math.max(10, left);
            // the live player reads live_type (how to start) and the play-log key of this viewing
            return obj("live_type", liveType(live), "playparam", obj("url", url),
                    "playlog", obj("key", "pl" + id + "-" + Store.myNumber(req) + "-" + Store.nextId(req, "playlog")),
                    "subtitle", obj("dfxp", obj("url", caption)), "renditioninfo", List.of(obj("name", "360p")));
        } else {
            Map<String, Object> e = Catalog.requireItem(req, Catalog.KIND_VOD, id);
            Store.requirePlayable(req, e);
            url = "/media/" + e.get("movie_id") + ".m3u8?duration=" + e.get("duration");
            if (i(e.get("subtitle_flg")) == 1) {
                caption = req.server().getBrokerUrl() + "/caption/" + e.get("movie_id") + ".dfxp";
            }
        }
        return obj("playparam", obj("url", url), "subtitle", obj("dfxp", obj("url", caption)),
                "renditioninfo", List.of(obj("name", "360p")));
    }

    /** Records the watched episode in the caller's movie and viewing histories. */
    static Object registMovieHistory(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> e = episodeOf(req);
        int id = i(e.get("contents_id"));
        Store.toggle(own(me, "movie_history"), id, true);
        addViewingHistory(req, me, Catalog.KIND_VOD, id);
        return obj("viewing_limit_user_info", viewingLimit());
    }

    static Object registViewingHistory(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int id = Store.requireInt(req, "contents_id");
        Integer kind = req.intParam("contents_kind");
        int k = kind != null ? kind : Catalog.kindOf(req, id);
        if (Catalog.contentsInfo(req, k, id) == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + id);
        }
        addViewingHistory(req, me, k, id);
        return null;
    }

    /** Newest first, one entry per contents. */
    static void addViewingHistory(ApiRequest req, Map<String, Object> me, int kind, int contentsId) {
        List<Object> history = own(me, "viewing_history");
        history.removeIf(o -> i(Store.map(o).get("contents_id")) == contentsId && i(Store.map(o).get("contents_kind")) == kind);
        history.add(0, obj("contents_kind", kind, "contents_id", contentsId, "insert_date", Store.now()));
    }

    // ------------------------------------------------------------------ likes, tags, collections

    static List<Object> iineList(ApiRequest req, int kind, int contentsId) {
        Map<String, Object> all = Store.map(req.server().getData().computeIfAbsent("contents_iine", k -> new java.util.LinkedHashMap<>()));
        return own(all, kind + ":" + contentsId);
    }

    /** iine_status 1 likes, 0 unlikes the contents for the caller. */
    static Object switchContentsIine(ApiRequest req) throws ApiError {
        int number = i(Store.me(req).get("membership_number"));
        Integer id = req.intParam("contents_id");
        if (id == null) {
            id = Store.requireInt(req, "composed_contents_id");
        }
        Integer kind = req.intParam("contents_kind");
        int k = kind != null ? kind : Catalog.kindOf(req, id);
        if (Catalog.contentsInfo(req, k, id) == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + id);
        }
        Store.toggle(iineList(req, k, id), number, Store.intParam(req, "iine_status", 1) == 1);
        return obj("iine_count", iineList(req, k, id).size());
    }

    /** The contents a member liked (of one kind when contents_kind is given), newest first. */
    static Object iineContentsList(ApiRequest req) throws ApiError {
        int number = req.intParam("membership_number") != null ? req.intParam("membership_number") : Store.myNumber(req);
        Integer kind = req.intParam("contents_kind");
        Map<String, Object> all = Store.map(req.server().getData().computeIfAbsent("contents_iine", k -> new java.util.LinkedHashMap<>()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : all.entrySet()) {
            String[] key = e.getKey().split(":");
            int k = Integer.parseInt(key[0]);
            if ((kind == null || kind == k) && Store.has(ApiServer.list(e.getValue()), number)) {
                Map<String, Object> info = Catalog.contentsInfo(req, k, Integer.valueOf(key[1]));
                if (info != null) {
                    out.add(0, info);
                }
            }
        }
        return obj("contents_list", out);
    }

    /** follow_status 1 follows, 0 unfollows the tag. */
    static Object switchTagFollow(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> tag = Store.require(list(req, "tags"), "item_seq", Store.requireInt(req, "item_seq"));
        boolean on = Store.toggle(own(me, "followed_tags"), i(tag.get("item_seq")), Store.intParam(req, "follow_status", 1) == 1);
        return obj("item_seq", tag.get("item_seq"), "followed", on ? 1 : 0);
    }

    /**
     * Adds a collection of the caller: a scene, book page, track, playlist, photo or custom album
     * (position: the scene's second or the page number, kept as start_position). Answers its id.
     */
    static Object registCollection(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int kind = Store.requireInt(req, "collection_kind");
        int contentsId = Store.intParam(req, "contents_id", 0);
        int composedId = Store.intParam(req, "composed_contents_id", 0);
        int playlistId = Store.intParam(req, "playlist_id", 0);
        int albumId = Store.intParam(req, "custom_album_id", 0);
        String title;
        String image;
        int contentsKind = contentsId != 0 || composedId != 0 ? Catalog.kindOf(req, contentsId != 0 ? contentsId : composedId) : 0;
        if (playlistId != 0) {
            Map<String, Object> p = Store.require(list(req, "playlists"), "playlist_id", playlistId);
            title = Catalog.title(p);
            image = "/img/playlist" + playlistId + ".png";
            contentsKind = Catalog.KIND_MUSIC;
        } else if (albumId != 0) {
            Map<String, Object> a = Store.require(list(req, "custom_albums"), "custom_album_id", albumId);
            title = Catalog.title(a);
            image = "/img/custom" + albumId + ".png";
            contentsKind = Catalog.KIND_PHOTO;
        } else {
            Map<String, Object> info = Catalog.contentsInfo(req, contentsKind, contentsId != 0 ? contentsId : composedId);
            if (info == null) {
                throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + contentsId);
            }
            composedId = i(info.get("composed_contents_id"));
            title = Store.s(info.get("title"));
            image = Store.s(info.get("image_big_url"));
        }
        Map<String, Object> item = Catalog.item(req, contentsKind, contentsId);
        Map<String, Object> parent = contentsKind > 0 && composedId != 0 ? Catalog.parent(req, contentsKind, composedId) : null;
        int id = Store.nextId(req, "collection");
        list(req, "collections").add(0, obj("collection_id", id, "membership_number", me.get("membership_number"),
                "collection_kind", kind, "contents_type", Store.intParam(req, "contents_type", contentsId != 0 ? 1 : 0),
                "contents_kind", contentsKind, "composed_contents_id", composedId, "contents_id", contentsId,
                "playlist_id", playlistId, "custom_album_id", albumId,
                "start_position", Store.intParam(req, "start_position", Store.intParam(req, "position", 0)),
                "duration", item != null ? i(item.get("duration")) : 0, "image_url", image, "title", title,
                "composed_title", parent != null ? Catalog.title(parent) : title,
                "movie_id", item != null ? item.get("movie_id") : null, "insert_date", Store.now()));
        return obj("collection_id", id);
    }

    static Map<String, Object> collectionInfo(ApiRequest req, Map<String, Object> c) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(c);
        out.remove("membership_number");
        out.remove("insert_date");
        Map<String, Object> u = Store.user(req, i(c.get("membership_number")));
        out.put("collection_user", u == null ? null : Store.userInfo(req, u));
        return out;
    }

    /** A member's collections (of one kind when collection_kind is given), newest first, paged. */
    static Object collectionList(ApiRequest req) {
        int number = req.intParam("membership_number") != null ? req.intParam("membership_number") : Store.myNumber(req);
        Integer kind = req.intParam("collection_kind");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> c : list(req, "collections")) {
            if (i(c.get("membership_number")) == number && (kind == null || kind == i(c.get("collection_kind")))) {
                hits.add(c);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.pageReq(req, hits)) {
            out.add(collectionInfo(req, c));
        }
        return Store.listAnswer(hits.size(), "collection_list", out);
    }

    /** The members who collected the contents / playlist / custom album, each with their collection. */
    static Object collectionUserList(ApiRequest req) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> c : list(req, "collections")) {
            if (matches(req, c, "contents_id") && matches(req, c, "composed_contents_id")
                    && matches(req, c, "playlist_id") && matches(req, c, "custom_album_id")) {
                hits.add(c);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.pageReq(req, hits)) {
            Map<String, Object> u = Store.user(req, i(c.get("membership_number")));
            if (u != null) {
                Map<String, Object> info = Store.userInfo(req, u);
                info.put("collection_info", collectionInfo(req, c));
                out.add(info);
            }
        }
        return Store.listAnswer(hits.size(), "user_list", out);
    }

    private static boolean matches(ApiRequest req, Map<String, Object> c, String key) {
        Integer v = req.intParam(key);
        return v == null || v == 0 || v == i(c.get(key));
    }

    // ------------------------------------------------------------------ live

    /** Lives filtered by genre (key_ids), with their delivery status computed from now. */
    static Object liveList(ApiRequest req) {
        List<Integer> keyIds = Store.intListParam(req, "key_ids");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> l : list(req, "lives")) {
            if (keyIds.isEmpty() || Catalog.ints(l.get("key_ids")).stream().anyMatch(keyIds::contains)) {
                hits.add(l);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> l : Store.sliceReq(req, hits)) {
            int status = Catalog.liveStatus(req, l);
            out.add(obj("contents_id", l.get("contents_id"), "free_flg", i(l.get("sales_type")) == 1 ? 1 : 0,
                    "thumbnail_url", Catalog.image(Catalog.KIND_LIVE, l.get("contents_id"), true), "title", l.get("title"),
                    "products_nm", l.get("title"), "price", 0,
                    "delivery_status_text", status == 0 ? "配信予定" : status == 1 ? "配信中" : "配信終了",
                    "products_kind", 1, "delivery_start_date", Store.date(Catalog.liveTime(req, l, "start_offset_min")),
                    "delivery_end_date", Store.date(Catalog.liveTime(req, l, "end_offset_min")),
                    "viewing_type", i(l.get("sales_type")) == 1 ? 0 : 1,
                    "list_start_date", Store.date(Catalog.liveTime(req, l, "start_offset_min") - 86_400_000L * 7),
                    "display_order", ++order, "key_ids", l.get("key_ids"), "caption", l.get("caption")));
        }
        return Store.listAnswer(hits.size(), "live_info", out);
    }

    /**
     * 0: a live stream, played from its live edge (what /media/live… serves); 1: a scheduled
     * delivery, played at the offset from its start. A live in the data may set its own.
     */
    static int liveType(Map<String, Object> live) {
        return i(live.get("live_type"));
    }

    static Object liveDetail(ApiRequest req) throws ApiError {
        Map<String, Object> l = Catalog.requireParent(req, Catalog.KIND_LIVE, Store.requireInt(req, "contents_id"));
        List<Map<String, Object>> stories = new ArrayList<>();
        for (Map<String, Object> st : Catalog.items(l, Catalog.KIND_LIVE)) {
            stories.add(obj("contents_id", st.get("contents_id"), "title", st.get("title"), "caption", l.get("caption"),
                    "live_type", liveType(l), "image_url", Catalog.image(Catalog.KIND_LIVE, st.get("contents_id"), false),
                    "live_start_date", Store.date(Catalog.liveTime(req, l, "start_offset_min")),
                    "live_end_date", Store.date(Catalog.liveTime(req, l, "end_offset_min")),
                    "sales_type", l.get("sales_type"), "purchased", Store.purchasedFlag(req, l), "sales_info", Store.salesInfo(req, l)));
        }
        return obj("contents_id", l.get("contents_id"), "products_cd", l.get("products_cd"), "title", l.get("title"),
                "caption", l.get("caption"), "copyright_text", "(C) SAMPLE",
                "image_url", Catalog.image(Catalog.KIND_LIVE, l.get("contents_id"), true),
                "sales_type", l.get("sales_type"), "purchased", Store.purchasedFlag(req, l),
                "sales_info", Store.salesInfo(req, l), "story_list", stories);
    }

    /** The live's emergency message while it is on air (empty otherwise); a test may change it in the state. */
    static Object liveEmergencyMessage(ApiRequest req) throws ApiError {
        Map<String, Object> l = Catalog.requireParent(req, Catalog.KIND_LIVE, Store.requireInt(req, "contents_id"));
        return obj("live_emergency_message", Catalog.liveStatus(req, l) == 1 ? Store.s(l.get("emergency_message")) : "");
    }

    /** The member card: a member's number, name, icon, admission date and family members; a non-member gets no number. */
    static Object memberCert(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        if (!Store.isMember(req)) {
            return obj("nickname", me.get("nickname"), "icon", me.get("icon"));
        }
        long since = ((Number) me.get("registered_at")).longValue() * 1000;
        // the family members: the users whose numbers the member's "family" lists
        List<Map<String, Object>> children = new ArrayList<>();
        for (Object n : own(me, "family")) {
            Map<String, Object> u = Store.user(req, i(n));
            if (u != null) {
                children.add(obj("nickname", u.get("nickname")));
            }
        }
        return obj("membership_id", me.get("membership_number"), "nickname", me.get("nickname"), "icon", me.get("icon"),
                "admission_date", new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(since)),
                "children", children);
    }
}
