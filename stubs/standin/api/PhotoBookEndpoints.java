/*
 * Part of the API server's stand-in (see ApiServer): photo albums (free and members-only), custom
 * albums (official ones and the members' own: created with a thumbnail, updated, listed), books
 * with volumes and their page images (refused, E0000403, for a volume the caller may not read).
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class PhotoBookEndpoints {

    private PhotoBookEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("getPhotoAlbumDetail", PhotoBookEndpoints::photoAlbumDetail);
        server.register("getPhotoCustomAlbumList", PhotoBookEndpoints::customAlbumList);
        server.register("getMyPhotoCustomAlbumList", PhotoBookEndpoints::myCustomAlbumList);
        server.register("getPhotoCustomAlbumDetail", PhotoBookEndpoints::customAlbumDetail);
        server.register("registPhotoCustomAlbum", PhotoBookEndpoints::registCustomAlbum);
        server.register("getBookSeriesDetail", PhotoBookEndpoints::bookSeriesDetail);
        server.register("getBookPlayParam", PhotoBookEndpoints::bookPlayParam);
    }

    private static Map<String, Object> photoInfo(Map<String, Object> album, Map<String, Object> p) {
        String image = Catalog.image(Catalog.KIND_PHOTO, p.get("contents_id"), false);
        return obj("contents_id", p.get("contents_id"), "slide_no", p.get("slide_no"), "photo_title", p.get("photo_title"),
                "caption", p.get("caption"), "photo_image_big_url", image, "photo_image_small_url", image,
                "price", i(album.get("price")));
    }

    /** An album by contents_id / album_contents_id / one of its photos' ids, with its photos. */
    static Object photoAlbumDetail(ApiRequest req) throws ApiError {
        Integer id = req.intParam("album_contents_id");
        if (id == null) {
            id = req.intParam("contents_id");
        }
        if (id == null) {
            id = Store.requireInt(req, "photo_contents_id");
        }
        Map<String, Object> a = Catalog.requireParent(req, Catalog.KIND_PHOTO, id);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> p : Catalog.items(a, Catalog.KIND_PHOTO)) {
            photos.add(photoInfo(a, p));
        }
        String image = Catalog.image(Catalog.KIND_PHOTO, a.get("contents_id"), true);
        Map<String, Object> me = req.device();
        if (me != null) {
            VodLiveEndpoints.addViewingHistory(req, me, Catalog.KIND_PHOTO, i(a.get("contents_id")));
        }
        return obj("mbtc", Store.isMember(req) ? 1 : 0,
                "photo_album_detail_info", obj("contents_id", a.get("contents_id"), "p_album_title", a.get("title"),
                        "caption", a.get("caption"), "copyright_text", a.get("copyright_text"),
                        "photo_image_big_url", image, "photo_image_small_url", image, "price", i(a.get("price")),
                        "sales_type", a.get("sales_type"),
                        "credit_list", new ArrayList<>(), "image_credit_list", new ArrayList<>()),
                "photo_info", photos);
    }

    private static Map<String, Object> customInfo(ApiRequest req, Map<String, Object> c) {
        Map<String, Object> owner = Store.user(req, i(c.get("membership_number")));
        return obj("custom_album_id", c.get("custom_album_id"), "title", c.get("title"), "caption", c.get("caption"),
                "image_url", c.get("image") != null ? c.get("image") : "/img/custom" + c.get("custom_album_id") + ".png",
                "thumbnail_kind", c.get("thumbnail_kind"), "nickname", owner == null ? null : owner.get("nickname"),
                "icon", owner == null ? null : owner.get("icon"), "update_date", c.get("update_date"),
                "owner", i(c.get("membership_number")) == Store.myNumber(req) && Store.myNumber(req) != 0 ? 1 : 0,
                "owner_membership_number", i(c.get("membership_number")));
    }

    private static Object customList(ApiRequest req, List<Map<String, Object>> hits) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Store.pageReq(req, hits)) {
            out.add(customInfo(req, c));
        }
        return Store.listAnswer(hits.size(), "custom_album_info", out);
    }

    /** official_flag 1: the official account's albums; 0: the members' albums; missing: all. */
    static Object customAlbumList(ApiRequest req) {
        Integer official = req.intParam("official_flag");
        int officialNumber = i(req.server().section("api").getOrDefault("official_membership_number", 1001));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> c : list(req, "custom_albums")) {
            boolean isOfficial = i(c.get("membership_number")) == officialNumber;
            if (official == null || (official == 1) == isOfficial) {
                hits.add(c);
            }
        }
        return customList(req, hits);
    }

    static Object myCustomAlbumList(ApiRequest req) throws ApiError {
        int me = i(Store.me(req).get("membership_number"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> c : list(req, "custom_albums")) {
            if (i(c.get("membership_number")) == me) {
                hits.add(c);
            }
        }
        return customList(req, hits);
    }

    static Object customAlbumDetail(ApiRequest req) throws ApiError {
        Map<String, Object> c = Store.require(list(req, "custom_albums"), "custom_album_id", Store.requireInt(req, "custom_album_id"));
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Object id : ApiServer.list(c.get("photo_ids"))) {
            Map<String, Object> album = Catalog.parent(req, Catalog.KIND_PHOTO, id);
            Map<String, Object> p = Catalog.item(req, Catalog.KIND_PHOTO, id);
            if (album != null && p != null) {
                // each piece also names its photo album (composed_contents_id) and carries the photo's title and images
                Map<String, Object> info = photoInfo(album, p);
                info.remove("price");
                info.put("composed_contents_id", album.get("contents_id"));
                info.put("title", p.get("photo_title"));
                info.put("image_big_url", info.get("photo_image_big_url"));
                info.put("image_small_url", info.get("photo_image_small_url"));
                photos.add(info);
            }
        }
        return obj("photo_album_info", customInfo(req, c), "photos", photos);
    }

    /** Creates a custom album of the caller (or updates one of theirs when custom_album_id is given). */
    static Object registCustomAlbum(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Integer id = req.intParam("custom_album_id");
        Map<String, Object> c;
        if (id != null && id > 0) {
            c = Store.require(list(req, "custom_albums"), "custom_album_id", id);
            if (i(c.get("membership_number")) != i(me.get("membership_number"))) {
                throw new ApiError(Store.RESULT_FORBIDDEN, "not your album");
            }
        } else {
            if (req.param("title") == null || req.param("title").trim().isEmpty()) {
                throw new ApiError(ApiServer.RESULT_PARAM, "title is required");
            }
            c = obj("custom_album_id", Store.nextId(req, "custom_album"), "membership_number", me.get("membership_number"),
                    "title", "", "caption", "", "thumbnail_kind", 0, "photo_ids", new ArrayList<>());
            list(req, "custom_albums").add(0, c);
        }
        if (req.param("title") != null && !req.param("title").trim().isEmpty()) {
            c.put("title", req.param("title"));
        }
        if (req.param("caption") != null) {
            c.put("caption", req.param("caption"));
        }
        if (req.intParam("thumbnail_kind") != null) {
            c.put("thumbnail_kind", req.intParam("thumbnail_kind"));
        }
        if (req.files().containsKey("file")) {
            c.put("image", StaticFiles.upload(req.files().get("file"), "png"));
        }
        List<Integer> photoIds = Store.intListParam(req, "photo_ids");
        for (Integer p : photoIds) {
            Catalog.requireItem(req, Catalog.KIND_PHOTO, p);
        }
        if (!photoIds.isEmpty()) {
            List<Object> ids = own(c, "photo_ids");
            for (Integer p : photoIds) {
                if (!Store.has(ids, p)) {
                    ids.add(p);
                }
            }
        }
        c.put("update_date", Store.now());
        return obj("custom_album_id", c.get("custom_album_id"));
    }

    // ------------------------------------------------------------------ books

    static Object bookSeriesDetail(ApiRequest req) throws ApiError {
        Map<String, Object> b = Catalog.requireParent(req, Catalog.KIND_BOOK, Store.requireInt(req, "contents_id"));
        Map<String, Object> me = req.device();
        List<Map<String, Object>> volumes = new ArrayList<>();
        for (Map<String, Object> v : Catalog.items(b, Catalog.KIND_BOOK)) {
            int id = i(v.get("contents_id"));
            String image = Catalog.image(Catalog.KIND_BOOK, id, false);
            volumes.add(obj("contents_id", id, "title", v.get("title"), "caption", v.get("caption"),
                    "book_story_resid", v.get("book_story_resid"), "image_big_url", image, "image_small_url", image,
                    "free_flg", i(v.get("sales_type")) == 1 ? 1 : 0,
                    "last_played", me != null && Store.has(own(me, "book_history"), id) ? 1 : 0,
                    "post_count", (int) list(req, "feeds").stream().filter(f -> i(f.get("contents_id")) == id).count(),
                    "collection_count", VodLiveEndpoints.collectionCount(req, "contents_id", id),
                    "sales_type", v.get("sales_type"), "purchased", Store.purchasedFlag(req, v), "sales_info", Store.salesInfo(req, v)));
        }
        int bookId = i(b.get("contents_id"));
        return obj("book_series_detail_info", obj("contents_id", bookId, "name", b.get("name"), "description", b.get("description"),
                "composed_info", b.get("composed_info"), "image_url", Catalog.image(Catalog.KIND_BOOK, bookId, true),
                "copyright", b.get("copyright"), "credit_list", new ArrayList<>(), "image_credit_list", new ArrayList<>(),
                "sales_type", b.get("sales_type"), "purchased", Store.purchasedFlag(req, b), "sales_info", Store.salesInfo(req, b),
                "post_count", (int) list(req, "feeds").stream().filter(f -> i(f.get("composed_contents_id")) == bookId).count(),
                "collection_count", VodLiveEndpoints.collectionCount(req, "composed_contents_id", bookId)),
                "book_episode_list_info", volumes);
    }

    /** The page images of a volume the caller may read, and the next volume. */
    static Object bookPlayParam(ApiRequest req) throws ApiError {
        Integer id = req.intParam("contents_id");
        Map<String, Object> v = id != null ? Catalog.item(req, Catalog.KIND_BOOK, id) : null;
        if (v == null && req.param("book_story_resid") != null) {
            for (Map<String, Object> b : list(req, "books")) {
                Map<String, Object> byRes = Store.find(Catalog.items(b, Catalog.KIND_BOOK), "book_story_resid", req.param("book_story_resid"));
                v = byRes != null ? byRes : v;
            }
        }
        if (v == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no volume " + id);
        }
        Store.requirePlayable(req, v);
        Map<String, Object> book = Catalog.parent(req, Catalog.KIND_BOOK, v.get("contents_id"));
        Map<String, Object> me = req.device();
        if (me != null) {
            Store.toggle(own(me, "book_history"), i(v.get("contents_id")), true);
            VodLiveEndpoints.addViewingHistory(req, me, Catalog.KIND_BOOK, i(v.get("contents_id")));
        }
        List<Map<String, Object>> pages = new ArrayList<>();
        for (int n = 1; n <= i(v.get("pages")); n++) {
            pages.add(obj("book_res_image_url", "/img/page_" + v.get("book_story_resid") + "_" + n + ".png"));
        }
        List<Map<String, Object>> volumes = Catalog.items(book, Catalog.KIND_BOOK);
        int at = volumes.indexOf(v);
        Map<String, Object> next = at + 1 < volumes.size() ? volumes.get(at + 1) : null;
        return obj("bind_direction", book.get("bind_direction"), "collectionable", Store.isMember(req), "book_res_info", pages,
                "next_story_info", next == null ? null : obj("contents_id", next.get("contents_id"), "title", next.get("title"),
                        "image_url", Catalog.image(Catalog.KIND_BOOK, next.get("contents_id"), false),
                        "sales_type", next.get("sales_type"), "purchased", Store.purchasedFlag(req, next)));
    }
}
