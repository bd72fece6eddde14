/*
 * Part of the API server's stand-in (see ApiServer): looks up the contents of the state (series
 * and episodes, lives and their stories, albums and tracks, photo albums and photos, books and
 * volumes) by id, and describes any of them as the shared contents_info the renewal beans read.
 * contents_kind: 1 VOD, 2 music, 3 photo, 4 live, 5 book. Image URLs are made from the ids.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.maps;
import static standin.api.Store.obj;

final class Catalog {

    static final int KIND_VOD = 1;
    static final int KIND_MUSIC = 2;
    static final int KIND_PHOTO = 3;
    static final int KIND_LIVE = 4;
    static final int KIND_BOOK = 5;

    /** kind -> [state section, item list key, image prefix of the composed contents, of an item] */
    private static final String[][] KINDS = {
            {}, {"series", "episodes", "series", "ep"}, {"albums", "tracks", "album", "album"},
            {"photo_albums", "photos", "palbum", "photo"}, {"lives", "stories", "live", "live"},
            {"books", "volumes", "book", "vol"}};

    private Catalog() {
    }

    static List<Map<String, Object>> composed(ApiRequest req, int kind) {
        return list(req, KINDS[kind][0]);
    }

    static List<Map<String, Object>> items(Map<String, Object> composed, int kind) {
        return maps(composed.get(KINDS[kind][1]));
    }

    /** The composed contents (series, album, …) holding the item with this id, or with this id itself. */
    static Map<String, Object> parent(ApiRequest req, int kind, Object contentsId) {
        for (Map<String, Object> c : composed(req, kind)) {
            if (String.valueOf(contentsId).equals(String.valueOf(c.get("contents_id")))
                    || Store.find(items(c, kind), "contents_id", contentsId) != null) {
                return c;
            }
        }
        return null;
    }

    static Map<String, Object> requireParent(ApiRequest req, int kind, Object contentsId) throws ApiError {
        Map<String, Object> c = parent(req, kind, contentsId);
        if (c == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + contentsId);
        }
        return c;
    }

    /** The item (episode, track, …) with this id, or null. */
    static Map<String, Object> item(ApiRequest req, int kind, Object contentsId) {
        for (Map<String, Object> c : composed(req, kind)) {
            Map<String, Object> it = Store.find(items(c, kind), "contents_id", contentsId);
            if (it != null) {
                return it;
            }
        }
        return null;
    }

    static Map<String, Object> requireItem(ApiRequest req, int kind, Object contentsId) throws ApiError {
        Map<String, Object> it = item(req, kind, contentsId);
        if (it == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no contents " + contentsId);
        }
        return it;
    }

    /** The kind of a contents id (composed or item), or 0. */
    static int kindOf(ApiRequest req, Object contentsId) {
        for (int kind = 1; kind < KINDS.length; kind++) {
            if (parent(req, kind, contentsId) != null) {
                return kind;
            }
        }
        return 0;
    }

    static String image(int kind, Object id, boolean composed) {
        return "/img/" + KINDS[kind][composed ? 2 : 3] + id + ".png";
    }

    static String title(Map<String, Object> m) {
        for (String key : new String[] {"title", "name", "episode_title", "photo_title"}) {
            if (m.get(key) != null) {
                return String.valueOf(m.get(key));
            }
        }
        return "";
    }

    /** contents_info of a composed contents or of an item, by kind and id; null when unknown. */
    static Map<String, Object> contentsInfo(ApiRequest req, int kind, Object contentsId) {
        Map<String, Object> parent = kind > 0 ? parent(req, kind, contentsId) : null;
        if (parent == null) {
            return null;
        }
        Map<String, Object> it = Store.find(items(parent, kind), "contents_id", contentsId);
        Object parentId = parent.get("contents_id");
        String image = it != null ? image(kind, contentsId, kind == KIND_MUSIC) : image(kind, parentId, true);
        if (kind == KIND_MUSIC) {
            image = image(kind, parentId, true);
        }
        return obj("composed_contents_id", i(parentId), "composed_title", title(parent),
                "contents_id", i(contentsId), "contents_kind", kind, "title", title(it != null ? it : parent),
                "image_big_url", image, "image_mid_url", image, "image_small_url", image,
                "composed_info", Store.s(parent.get("composed_info")));
    }

    /** Live times are kept as minutes from the server's start, so standby, on air and ended stay so. */
    static long liveTime(ApiRequest req, Map<String, Object> live, String key) {
        long started = ((Number) req.server().getData().computeIfAbsent("started_at",
                k -> System.currentTimeMillis())).longValue();
        return started + i(live.get(key)) * 60_000L;
    }

    /** 0 standby, 1 on air, 2 ended. */
    static int liveStatus(ApiRequest req, Map<String, Object> live) {
        long now = System.currentTimeMillis();
        return now < liveTime(req, live, "start_offset_min") ? 0 : now < liveTime(req, live, "end_offset_min") ? 1 : 2;
    }

    static List<Integer> ints(Object o) {
        List<Integer> out = new ArrayList<>();
        for (Object x : ApiServer.list(o)) {
            out.add(i(x));
        }
        return out;
    }
}
