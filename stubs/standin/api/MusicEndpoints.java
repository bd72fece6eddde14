/*
 * Part of the API server's stand-in (see ApiServer): music: genres, albums with free and
 * members-only tracks, playlists (created, updated, deleted, favoured by the caller), delivery
 * confirmation and download URLs (a small audio file this server serves; refused, E0000403, for a
 * track the caller may not play). Photo download URLs are answered here too.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class MusicEndpoints {

    private MusicEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("getMusicGenreList", MusicEndpoints::genreList);
        server.register("getMusicAlbumList", MusicEndpoints::albumList);
        server.register("v2/getMusicAlbumList", MusicEndpoints::albumListV2);
        server.register("getMusicAlbumDetail", MusicEndpoints::albumDetail);
        server.register("getMusicMyPlaylistList", MusicEndpoints::myPlaylistList);
        server.register("getMusicFavoritePlaylistList", MusicEndpoints::favoritePlaylistList);
        server.register("searchMusicPlaylist", MusicEndpoints::searchPlaylist);
        server.register("getMusicPlaylistDetail", MusicEndpoints::playlistDetail);
        server.register("registMyPlaylist", MusicEndpoints::registPlaylist);
        server.register("updateMyPlaylist", MusicEndpoints::updatePlaylist);
        server.register("deleteMyPlaylist", MusicEndpoints::deletePlaylist);
        server.register("addPlaylistToFavorite", req -> favorite(req, true));
        server.register("removePlaylistFromFavorite", req -> favorite(req, false));
        server.register("confirmDeliveryMusicTrack", MusicEndpoints::confirmDelivery);
        server.register("getDownloadURL", MusicEndpoints::downloadUrl);
    }

    static Object genreList(ApiRequest req) {
        List<Map<String, Object>> genres = list(req, "genres");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : Store.sliceReq(req, genres)) {
            out.add(obj("genre_id", g.get("genre_id"), "genre_nm", g.get("genre_nm")));
        }
        return Store.listAnswer(genres.size(), "genre_info", out);
    }

    /** Albums of the given genres (all when none is given) and of the tag item_seq when given. */
    private static List<Map<String, Object>> albums(ApiRequest req) {
        List<String> genres = Store.listParam(req, "genre_id");
        Integer tag = req.intParam("item_seq");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : list(req, "albums")) {
            if ((genres.isEmpty() || genres.contains(Store.s(a.get("genre_id"))))
                    && (tag == null || Catalog.items(a, Catalog.KIND_MUSIC).stream()
                            .anyMatch(t -> Store.has(ApiServer.list(t.get("tags")), tag)))) {
                hits.add(a);
            }
        }
        return hits;
    }

    private static String image(Object albumId) {
        return Catalog.image(Catalog.KIND_MUSIC, albumId, true);
    }

    static Object albumList(ApiRequest req) {
        List<Map<String, Object>> hits = albums(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : Store.sliceReq(req, hits)) {
            out.add(obj("contents_id", a.get("contents_id"), "title", a.get("title"), "image_mid_url", image(a.get("contents_id")),
                    "condition", a.get("condition")));
        }
        return Store.listAnswer(hits.size(), "music_album_list_info", out);
    }

    static Object albumListV2(ApiRequest req) {
        List<Map<String, Object>> hits = albums(req);
        List<Map<String, Object>> out = new ArrayList<>();
        int order = 0;
        for (Map<String, Object> a : Store.pageReq(req, hits)) {
            String image = image(a.get("contents_id"));
            int likes = 0;
            for (Map<String, Object> t : Catalog.items(a, Catalog.KIND_MUSIC)) {
                likes += VodLiveEndpoints.iineList(req, Catalog.KIND_MUSIC, i(t.get("contents_id"))).size();
            }
            out.add(obj("contents_id", a.get("contents_id"), "products_cd", a.get("products_cd"),
                    "image_big_url", image, "image_mid_url", image, "image_small_url", image,
                    "products_nm", a.get("title"), "products_kind", 2, "title", a.get("title"), "title_kn", a.get("title"),
                    "artist", a.get("artist"), "artist_kn", a.get("artist"), "release_year", a.get("release_year"),
                    "caption", a.get("caption"), "label_nm", a.get("label_nm"), "copyright", a.get("copyright"),
                    "master_license", "", "condition", a.get("condition"),
                    "publish_start_date", "2026/01/01 00:00:00", "publish_end_date", "2099/12/31 23:59:59",
                    "price", 0, "price_without_tax", 0, "min_price_label", "", "unlimited_viewing_flg", 1,
                    "display_order", ++order, "iine_count", likes, "free_flg", i(a.get("sales_type")) == 1 ? 1 : 0));
        }
        return Store.listAnswer(hits.size(), "music_album_list_info", out);
    }

    /** Music_track_detail_info of a track as the caller sees it. */
    static Map<String, Object> trackDetail(ApiRequest req, Map<String, Object> album, Map<String, Object> t) {
        int id = i(t.get("contents_id"));
        String image = image(album.get("contents_id"));
        List<Object> likers = VodLiveEndpoints.iineList(req, Catalog.KIND_MUSIC, id);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Object n : likers) {
            Map<String, Object> u = Store.user(req, i(n));
            if (u != null) {
                users.add(Store.userInfo(req, u));
            }
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Object seq : ApiServer.list(t.get("tags"))) {
            Map<String, Object> tag = Store.find(list(req, "tags"), "item_seq", seq);
            if (tag != null) {
                tags.add(obj("item_seq", tag.get("item_seq"), "hash_tag_nm", tag.get("hash_tag_nm")));
            }
        }
        Map<String, Object> me = req.device();
        return obj("contents_id", id, "track_no", t.get("track_no"), "title", t.get("title"), "title_kn", t.get("title"),
                "artist", t.get("artist"), "artist_kn", t.get("artist"), "copyright_text", album.get("copyright"),
                "image_big_url", image, "image_mid_url", image, "image_small_url", image,
                "sales_type", t.get("sales_type"), "purchased", Store.purchasedFlag(req, t), "sales_info", Store.salesInfo(req, t),
                "delivery_end_flg", 0, "last_played", me != null && Store.has(own(me, "music_history"), id) ? 1 : 0,
                "collection_count", VodLiveEndpoints.collectionCount(req, "contents_id", id), "post_count", postsAbout(req, id),
                "iine_flg", Store.has(likers, Store.myNumber(req)) ? 1 : 0, "iine_count", likers.size(), "iine_users", users,
                "contents_tag_list_info", tags);
    }

    private static int postsAbout(ApiRequest req, int id) {
        return (int) list(req, "feeds").stream().filter(f -> i(f.get("contents_id")) == id).count();
    }

    private static Map<String, Object> albumInfo(Map<String, Object> a) {
        String image = image(a.get("contents_id"));
        return obj("contents_id", a.get("contents_id"), "composed_contents_id", a.get("contents_id"), "title", a.get("title"),
                "title_kn", a.get("title"), "artist", a.get("artist"), "artist_kn", a.get("artist"), "caption", a.get("caption"),
                "label_nm", a.get("label_nm"), "copyright", a.get("copyright"), "publish_start_date", "2026/01/01 00:00:00",
                "publish_end_date", "2099/12/31 23:59:59", "unlimited_viewing_flg", 1,
                "image_big_url", image, "image_mid_url", image, "image_small_url", image);
    }

    /**
     * An album by album_contents_id / composed_contents_id / one of its tracks' ids; with
     * track_contents_id, its track_info holds that track only.
     */
    static Object albumDetail(ApiRequest req) throws ApiError {
        Integer trackId = req.intParam("track_contents_id");
        Integer id = req.intParam("album_contents_id");
        if (id == null) {
            id = req.intParam("composed_contents_id");
        }
        if (id == null) {
            id = Store.requireInt(req, "track_contents_id");
        }
        Map<String, Object> a = Catalog.requireParent(req, Catalog.KIND_MUSIC, id);
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (Map<String, Object> t : Catalog.items(a, Catalog.KIND_MUSIC)) {
            if (trackId == null || i(t.get("contents_id")) == trackId) {
                tracks.add(trackDetail(req, a, t));
            }
        }
        Map<String, Object> detail = albumInfo(a);
        detail.put("production_info", "");
        detail.put("sales_type", a.get("sales_type"));
        detail.put("purchased", Store.purchasedFlag(req, a));
        detail.put("sales_info", Store.salesInfo(req, a));
        detail.put("collection_count", VodLiveEndpoints.collectionCount(req, "composed_contents_id", i(a.get("contents_id"))));
        detail.put("post_count", (int) list(req, "feeds").stream()
                .filter(f -> i(f.get("composed_contents_id")) == i(a.get("contents_id"))).count());
        detail.put("track_info", tracks);
        return obj("mbtc", Store.isMember(req) ? 1 : 0, "mbtc_membership_number", Store.isMember(req) ? Store.myNumber(req) : null,
                "album_detail_info", detail);
    }

    // ------------------------------------------------------------------ playlists

    private static Map<String, Object> playlistInfo(ApiRequest req, Map<String, Object> p) {
        Map<String, Object> owner = Store.user(req, i(p.get("membership_number")));
        Object image = p.get("image") != null ? p.get("image") : "/img/playlist" + p.get("playlist_id") + ".png";
        return obj("playlist_id", p.get("playlist_id"), "title", p.get("title"), "caption", p.get("caption"),
                "image_big_url", image, "image_mid_url", image, "image_small_url", image,
                "thumbnail_kind", p.get("thumbnail_kind"), "owner", i(p.get("membership_number")) == Store.myNumber(req) ? 1 : 0,
                "icon", owner == null ? null : owner.get("icon"), "nickname", owner == null ? null : owner.get("nickname"),
                "update_date", p.get("update_date"));
    }

    private static Object playlists(ApiRequest req, List<Map<String, Object>> hits) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Store.sliceReq(req, hits)) {
            out.add(playlistInfo(req, p));
        }
        return Store.listAnswer(hits.size(), "playlist_info", out);
    }

    /** The caller's own playlists, newest first. */
    static Object myPlaylistList(ApiRequest req) throws ApiError {
        int me = i(Store.me(req).get("membership_number"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : list(req, "playlists")) {
            if (i(p.get("membership_number")) == me) {
                hits.add(p);
            }
        }
        return playlists(req, hits);
    }

    static Object favoritePlaylistList(ApiRequest req) throws ApiError {
        List<Object> favorites = own(Store.me(req), "favorite_playlists");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Object id : favorites) {
            Map<String, Object> p = Store.find(list(req, "playlists"), "playlist_id", id);
            if (p != null) {
                hits.add(0, p);
            }
        }
        return playlists(req, hits);
    }

    static Object searchPlaylist(ApiRequest req) {
        String keyword = req.param("keyword");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : list(req, "playlists")) {
            if (Store.contains(p.get("title"), keyword) || Store.contains(p.get("caption"), keyword)) {
                hits.add(p);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Store.pageReq(req, hits)) {
            out.add(playlistInfo(req, p));
        }
        return Store.listAnswer(hits.size(), "playlist_info", out);
    }

    /** A playlist with one entry per track (its album and the track). */
    static Object playlistDetail(ApiRequest req) throws ApiError {
        Map<String, Object> p = Store.require(list(req, "playlists"), "playlist_id", Store.requireInt(req, "playlist_id"));
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Object trackId : ApiServer.list(p.get("track_ids"))) {
            Map<String, Object> album = Catalog.parent(req, Catalog.KIND_MUSIC, trackId);
            Map<String, Object> track = Catalog.item(req, Catalog.KIND_MUSIC, trackId);
            if (album != null && track != null) {
                Map<String, Object> entry = albumInfo(album);
                entry.put("track_info", trackDetail(req, album, track));
                entries.add(entry);
            }
        }
        Map<String, Object> info = playlistInfo(req, p);
        info.remove("image_small_url");
        info.remove("update_date");
        Map<String, Object> me = req.device();
        info.put("favorite", me != null && Store.has(own(me, "favorite_playlists"), i(p.get("playlist_id"))) ? 1 : 0);
        info.put("playlist", entries);
        return obj("mbtc", Store.isMember(req) ? 1 : 0, "playlist_info", info);
    }

    private static List<Integer> trackIds(ApiRequest req) throws ApiError {
        List<Integer> ids = Store.intListParam(req, "track_id_list");
        for (Integer id : ids) {
            Catalog.requireItem(req, Catalog.KIND_MUSIC, id);
        }
        return ids;
    }

    private static void fill(ApiRequest req, Map<String, Object> p) throws ApiError {
        if (req.param("title") != null) {
            if (req.param("title").trim().isEmpty()) {
                throw new ApiError(ApiServer.RESULT_PARAM, "title is required");
            }
            p.put("title", req.param("title"));
        }
        if (req.param("caption") != null) {
            p.put("caption", req.param("caption"));
        }
        if (req.intParam("thumbnail_kind") != null) {
            p.put("thumbnail_kind", req.intParam("thumbnail_kind"));
        }
        if (req.files().containsKey("file")) {
            p.put("image", StaticFiles.upload(req.files().get("file"), "png"));
        }
        if (!Store.listParam(req, "track_id_list").isEmpty()) {
            p.put("track_ids", new ArrayList<Object>(trackIds(req)));
        }
        p.put("update_date", Store.now());
    }

    static Object registPlaylist(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        req.requireParam("title");
        Map<String, Object> p = obj("playlist_id", Store.nextId(req, "playlist"), "membership_number", me.get("membership_number"),
                "title", "", "caption", "", "thumbnail_kind", 0, "track_ids", new ArrayList<>());
        fill(req, p);
        list(req, "playlists").add(0, p);
        return obj("playlist_id", p.get("playlist_id"));
    }

    private static Map<String, Object> ownPlaylist(ApiRequest req) throws ApiError {
        Map<String, Object> p = Store.require(list(req, "playlists"), "playlist_id", Store.requireInt(req, "playlist_id"));
        if (i(p.get("membership_number")) != i(Store.me(req).get("membership_number"))) {
            throw new ApiError(Store.RESULT_FORBIDDEN, "not your playlist");
        }
        return p;
    }

    static Object updatePlaylist(ApiRequest req) throws ApiError {
        Map<String, Object> p = ownPlaylist(req);
        fill(req, p);
        return obj("playlist_id", p.get("playlist_id"));
    }

    static Object deletePlaylist(ApiRequest req) throws ApiError {
        Map<String, Object> p = ownPlaylist(req);
        list(req, "playlists").remove(p);
        for (Map<String, Object> device : req.server().devices.values()) {
            Store.toggle(own(device, "favorite_playlists"), i(p.get("playlist_id")), false);
        }
        return obj("playlist_id", p.get("playlist_id"));
    }

    static Object favorite(ApiRequest req, boolean on) throws ApiError {
        Map<String, Object> p = Store.require(list(req, "playlists"), "playlist_id", Store.requireInt(req, "playlist_id"));
        Store.toggle(own(Store.me(req), "favorite_playlists"), i(p.get("playlist_id")), on);
        return obj("playlist_id", p.get("playlist_id"));
    }

    /** Of the given tracks, those still delivered, each with its album. */
    static Object confirmDelivery(ApiRequest req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Integer id : Store.intListParam(req, "contents_ids")) {
            Map<String, Object> album = Catalog.parent(req, Catalog.KIND_MUSIC, id);
            Map<String, Object> t = Catalog.item(req, Catalog.KIND_MUSIC, id);
            if (album != null && t != null) {
                String image = image(album.get("contents_id"));
                out.add(obj("contents_id", album.get("contents_id"), "composed_contents_id", album.get("contents_id"),
                        "title", album.get("title"), "image_big_url", image, "image_mid_url", image, "image_small_url", image,
                        "track_info", obj("contents_id", id, "track_no", t.get("track_no"), "title", t.get("title"),
                                "title_kn", t.get("title"), "artist", t.get("artist"), "artist_kn", t.get("artist"),
                                "copyright", album.get("copyright"), "sales_type", t.get("sales_type"))));
            }
        }
        return obj("album_info", out);
    }

    /**
     * A download URL: for a track, its audio file on this server (counted as played); for a
     * photo, its image. Refused for what the caller may not play.
     */
    static Object downloadUrl(ApiRequest req) throws ApiError {
        Integer id = Store.requireInt(req, "contents_id");
        Map<String, Object> track = Catalog.item(req, Catalog.KIND_MUSIC, id);
        String url;
        if (track != null) {
            Store.requirePlayable(req, track);
            Map<String, Object> me = req.device();
            if (me != null) {
                Store.toggle(own(me, "music_history"), id, true);
                VodLiveEndpoints.addViewingHistory(req, me, Catalog.KIND_MUSIC, id);
            }
            url = "/media/track" + id + ".wav?duration=" + Math.max(1, i(track.get("duration")));
        } else {
            Map<String, Object> photo = Catalog.item(req, Catalog.KIND_PHOTO, id);
            if (photo == null) {
                throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + id);
            }
            Store.requirePlayable(req, Catalog.parent(req, Catalog.KIND_PHOTO, id));
            url = Catalog.image(Catalog.KIND_PHOTO, id, false);
        }
        return obj("url", url, "download_no", Store.nextId(req, "download"));
    }
}
