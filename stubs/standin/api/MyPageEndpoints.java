/*
 * Part of the API server's stand-in (see ApiServer): My Page: profile registration (with an icon,
 * multipart), the chosen badge, a member's activity and viewing history, message cards,
 * notifications with per-user read marks, and the caller's purchase histories.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class MyPageEndpoints {

    private MyPageEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("registSFSUserInfo", MyPageEndpoints::registUserInfo);
        server.register("v2/registBadge", MyPageEndpoints::registBadge);
        server.register("getMypageActivity", MyPageEndpoints::mypageActivity);
        server.register("getMessageCardList", req -> messageCards(req, Store.sliceReq(req, list(req, "message_cards"))));
        server.register("v2/getMessageCardList", req -> messageCards(req, Store.pageReq(req, list(req, "message_cards"))));
        server.register("getMessageCardDetail", MyPageEndpoints::messageCardDetail);
        server.register("getNotificationList", MyPageEndpoints::notificationList);
        server.register("registNotificationHistory", MyPageEndpoints::registNotificationHistory);
        server.register("getProductPurchaseList", MyPageEndpoints::productPurchaseList);
        server.register("getMemberPurchaseList", MyPageEndpoints::memberPurchaseList);
    }

    /** Keeps the caller's profile; an empty nickname (username) is refused. */
    static Object registUserInfo(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        String name = req.param("username");
        if (name != null) {
            if (name.trim().isEmpty()) {
                throw new ApiError(ApiServer.RESULT_PARAM, "username is required");
            }
            me.put("nickname", name);
            me.put("username", name);
        }
        if (req.param("profile") != null) {
            me.put("profile", req.param("profile"));
        }
        if (req.files().containsKey("image")) {
            me.put("icon", StaticFiles.upload(req.files().get("image"), "jpg"));
            me.put("icon_id", 0);
        } else if (req.intParam("icon_id") != null) {
            me.put("icon_id", req.intParam("icon_id"));
            me.put("icon", "/img/icon_" + req.intParam("icon_id") + ".png");
        }
        for (String key : new String[] {"ext_sex", "ext_birthday", "profile_private_flg"}) {
            if (req.intParam(key) != null) {
                me.put(key, req.intParam(key));
            }
        }
        if (req.param("ext_city") != null) {
            me.put("ext_city", req.param("ext_city"));
        }
        if (req.intParam("ext_sex") != null && req.intParam("ext_birthday") != null && req.param("ext_city") != null) {
            me.put("cpi_registered", true);
        }
        return null;
    }

    /** Chooses one of the badges for the caller's profile (0 clears it). */
    static Object registBadge(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int id = Store.requireInt(req, "badge_id");
        if (id != 0) {
            Store.require(list(req, "badges"), "badge_id", id);
        }
        me.put("badge_id", id);
        return null;
    }

    /** A member's posts (0), comments (1) and likes (2), newest first; with include_history, the caller's viewing history. */
    static Object mypageActivity(ApiRequest req) throws ApiError {
        int number = req.intParam("membership_number") != null ? req.intParam("membership_number") : Store.myNumber(req);
        Store.requireUser(req, number);
        List<Map<String, Object>> acts = new ArrayList<>();
        for (Map<String, Object> f : FeedEndpoints.visible(req, f -> true)) {
            if (i(f.get("membership_number")) == number) {
                acts.add(obj("article_no", f.get("article_no"), "feed_type", f.get("feed_type"), "draft_flg", i(f.get("draft_flg")),
                        "activity_type", 0, "activity_date", f.get("article_date"), "text", f.get("body_text")));
            }
            for (Map<String, Object> c : Store.maps(own(f, "comments"))) {
                if (i(c.get("membership_number")) == number) {
                    acts.add(obj("article_no", f.get("article_no"), "feed_type", f.get("feed_type"), "draft_flg", 0,
                            "activity_type", 1, "activity_date", c.get("insert_date"), "text", c.get("comment")));
                }
            }
            if (Store.has(own(f, "iine"), number)) {
                acts.add(obj("article_no", f.get("article_no"), "feed_type", f.get("feed_type"), "draft_flg", 0,
                        "activity_type", 2, "activity_date", f.get("article_date"), "text", f.get("body_text")));
            }
        }
        acts.sort((a, b) -> Store.s(b.get("activity_date")).compareTo(Store.s(a.get("activity_date"))));
        List<Map<String, Object>> history = new ArrayList<>();
        Map<String, Object> me = req.device();
        if (Store.intParam(req, "include_history", 0) == 1 && me != null && number == Store.myNumber(req)) {
            for (Object o : own(me, "viewing_history")) {
                Map<String, Object> h = Store.map(o);
                Map<String, Object> info = Catalog.contentsInfo(req, i(h.get("contents_kind")), h.get("contents_id"));
                if (info != null) {
                    history.add(obj("composed_contents_id", info.get("composed_contents_id"), "contents_kind", h.get("contents_kind"),
                            "image_url", info.get("image_big_url"), "composed_title", info.get("composed_title"),
                            "title", info.get("title"), "insert_date", h.get("insert_date")));
                }
            }
        }
        return obj("total_count", acts.size(), "activity_list", Store.pageReq(req, acts), "activity_history", history);
    }

    private static Object messageCards(ApiRequest req, List<Map<String, Object>> page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : page) {
            out.add(obj("message_card_id", c.get("message_card_id"), "card_title", c.get("card_title"),
                    "card_thumbnail_url", c.get("card_thumbnail_url"), "card_image_url", c.get("card_image_url")));
        }
        return Store.listAnswer(list(req, "message_cards").size(), "message_card_info", out);
    }

    static Object messageCardDetail(ApiRequest req) throws ApiError {
        Map<String, Object> c = Store.require(list(req, "message_cards"), "message_card_id", Store.requireInt(req, "message_card_id"));
        return obj("message_card_id", c.get("message_card_id"), "card_title", c.get("card_title"),
                "card_thumbnail_url", c.get("card_image_url"));
    }

    private static int unread(ApiRequest req, Map<String, Object> me) {
        int n = 0;
        for (Map<String, Object> x : list(req, "notifications")) {
            if (!Store.has(own(me, "read_notifications"), i(x.get("notification_id")))) {
                n++;
            }
        }
        return n;
    }

    /** The notifications, newest first, each unread until the caller marks it. */
    static Object notificationList(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        List<Map<String, Object>> all = new ArrayList<>(list(req, "notifications"));
        all.sort((a, b) -> Store.s(b.get("insert_date")).compareTo(Store.s(a.get("insert_date"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : Store.pageReq(req, all)) {
            Map<String, Object> n = new java.util.LinkedHashMap<>(x);
            n.put("unread_flag", Store.has(own(me, "read_notifications"), i(x.get("notification_id"))) ? 0 : 1);
            n.putIfAbsent("icon", "/img/icon_official.png");
            n.putIfAbsent("thumbnail", "/img/notification" + x.get("notification_id") + ".png");
            // the counts of the article a notice is about (0 for a notice without one)
            Map<String, Object> f = x.get("article_no") == null ? null : Store.find(list(req, "feeds"), "article_no", x.get("article_no"));
            n.put("comment_count", f == null ? 0 : own(f, "comments").size());
            n.put("iine_count", f == null ? 0 : own(f, "iine").size());
            out.add(n);
        }
        return obj("total_count", all.size(), "unread_count", unread(req, me), "notification_list", out);
    }

    /** Marks a notification read (or, without an id, every one up to notification_last_view_date). */
    static Object registNotificationHistory(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Integer id = req.intParam("notification_id");
        if (id != null && id != 0) {
            Store.require(list(req, "notifications"), "notification_id", id);
            Store.toggle(own(me, "read_notifications"), id, true);
        } else {
            String until = req.requireParam("notification_last_view_date");
            for (Map<String, Object> x : list(req, "notifications")) {
                if (Store.s(x.get("insert_date")).compareTo(until) <= 0) {
                    Store.toggle(own(me, "read_notifications"), i(x.get("notification_id")), true);
                }
            }
        }
        return obj("unread_count", String.valueOf(unread(req, me)));
    }

    /** The caller's each-time purchases, newest first. */
    static Object productPurchaseList(ApiRequest req) throws ApiError {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object o : own(Store.me(req), "purchases")) {
            Map<String, Object> p = Store.map(o);
            all.add(0, obj("contents_id", p.get("contents_id"), "contents_kind", p.get("contents_kind"),
                    "products_nm", p.get("products_nm"), "priceWithSymbol", p.get("price_text"), "buy_date", p.get("buy_date"),
                    "publish_end_flg", 0));
        }
        return Store.listAnswer(all.size(), "purchase_info", Store.sliceReq(req, all));
    }

    /** The caller's membership purchases, with the days each has run. */
    static Object memberPurchaseList(ApiRequest req) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : own(Store.me(req), "subscriptions")) {
            Map<String, Object> s = Store.map(o);
            long days = (System.currentTimeMillis() - ((Number) s.get("since")).longValue()) / 86_400_000L + 1;
            out.add(0, obj("buy_title", s.get("title"), "buy_date", s.get("buy_date"), "running_day", (int) days));
        }
        return obj("purchase_info", out);
    }
}
