/*
 * Part of the API server's stand-in (see ApiServer): goods (with applications kept per user),
 * member events / tickets (members-only ones marked) and presents (members with enough days of
 * membership apply once) and surveys (questions with their choices; the answers are kept per survey).
 * Their images are made from the ids; their links point at this server's /web/ pages.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class WebContentsEndpoints {

    private WebContentsEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("getGoodsList", WebContentsEndpoints::goodsList);
        server.register("getGoodsDetail", WebContentsEndpoints::goodsDetail);
        server.register("postGoodsApplicant", WebContentsEndpoints::goodsApplicant);
        server.register("getEventList", WebContentsEndpoints::eventList);
        server.register("getEventDetail", WebContentsEndpoints::eventDetail);
        server.register("getPresentList", WebContentsEndpoints::presentList);
        server.register("getPresentDetail", WebContentsEndpoints::presentDetail);
        server.register("postPresentApplicant", WebContentsEndpoints::presentApplicant);
        server.register("getEnqueteList", WebContentsEndpoints::enqueteList);
        server.register("getEnqueteDetail", WebContentsEndpoints::enqueteDetail);
        server.register("postEnqueteAnswer", WebContentsEndpoints::enqueteAnswer);
    }

    static Object goodsList(ApiRequest req) {
        List<Map<String, Object>> all = list(req, "goods");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : Store.sliceReq(req, all)) {
            out.add(obj("goods_id", g.get("goods_id"), "goods_title", g.get("goods_title"),
                    "thumbnail", "/img/goods" + g.get("goods_id") + ".png", "body_text", g.get("body_text"),
                    "publish_start_date", g.get("publish_start_date")));
        }
        return Store.listAnswer(all.size(), "goods_info", out);
    }

    /** applicant_status 1 once the caller applied. */
    static Object goodsDetail(ApiRequest req) throws ApiError {
        Map<String, Object> g = Store.require(list(req, "goods"), "goods_id", Store.requireInt(req, "goods_id"));
        Map<String, Object> me = req.device();
        return obj("goods_id", g.get("goods_id"), "goods_title", g.get("goods_title"), "body_text", g.get("body_text"),
                "goods_images", List.of(obj("thumbnail", "/img/goods" + g.get("goods_id") + ".png")),
                "button_label", g.get("button_label"), "external_link_url", g.get("external_link_url"), "publish_flg", 1,
                "publish_start_date", g.get("publish_start_date"),
                "applicant_status", me != null && Store.has(own(me, "goods_applied"), i(g.get("goods_id"))) ? 1 : 0);
    }

    /** Applies the caller for the goods, once. */
    static Object goodsApplicant(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> g = Store.require(list(req, "goods"), "goods_id", Store.requireInt(req, "goods_id"));
        if (Store.has(own(me, "goods_applied"), i(g.get("goods_id")))) {
            throw new ApiError(ApiServer.RESULT_PARAM, "already applied");
        }
        own(me, "goods_applied").add(i(g.get("goods_id")));
        own(g, "applicants").add(me.get("membership_number"));
        return obj();
    }

    static Object eventList(ApiRequest req) {
        List<Map<String, Object>> all = list(req, "events");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : Store.sliceReq(req, all)) {
            String image = "/img/event" + e.get("article_no") + ".png";
            out.add(obj("article_no", e.get("article_no"), "event_title", e.get("event_title"), "image_big_url", image,
                    "thumbnail", image, "body_text", e.get("body_text"), "publish_start_date", e.get("publish_start_date")));
        }
        return Store.listAnswer(all.size(), "event_list_info", out);
    }

    /** premium_status 1 for members-only events; condition_status 1 when the caller may apply. */
    static Object eventDetail(ApiRequest req) throws ApiError {
        Map<String, Object> e = Store.require(list(req, "events"), "article_no", Store.requireInt(req, "article_no"));
        boolean premium = i(e.get("premium")) == 1;
        Map<String, Object> me = req.device();
        return obj("article_no", e.get("article_no"), "event_title", e.get("event_title"), "body_text", e.get("body_text"),
                "event_images", List.of(obj("thumbnail", "/img/event" + e.get("article_no") + ".png")),
                "url", e.get("url"), "url_label", e.get("url_label"), "publish_flg", 1,
                "publish_start_date", e.get("publish_start_date"),
                "applicant_status", me != null && Store.has(own(me, "events_applied"), i(e.get("article_no"))) ? 1 : 0,
                "condition_status", !premium || Store.isMember(req) ? 1 : 0, "premium_status", premium ? 1 : 0);
    }

    static Object presentList(ApiRequest req) {
        List<Map<String, Object>> all = list(req, "presents");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Store.sliceReq(req, all)) {
            out.add(obj("present_id", p.get("present_id"), "present_title", p.get("present_title"),
                    "thumbnail", "/img/present" + p.get("present_id") + ".png", "body_text", p.get("body_text"),
                    "publish_start_date", p.get("publish_start_date")));
        }
        return Store.listAnswer(all.size(), "present_info", out);
    }

    /**
     * applicant_status: 1 applied, 2 not a member, 3 a member for fewer days than the present's
     * required_days, 0 may apply.
     */
    static int presentStatus(ApiRequest req, Map<String, Object> p) {
        Map<String, Object> me = req.device();
        if (me != null && Store.has(own(me, "presents_applied"), i(p.get("present_id")))) {
            return 1;
        }
        if (!Store.isMember(req)) {
            return 2;
        }
        long days = (System.currentTimeMillis() / 1000 - ((Number) me.get("registered_at")).longValue()) / 86400 + 1;
        return days < i(p.get("required_days")) ? 3 : 0;
    }

    /** A present by present_id with its images, link (1 external, 2 in app, 3 none) and the caller's status. */
    static Object presentDetail(ApiRequest req) throws ApiError {
        Map<String, Object> p = Store.require(list(req, "presents"), "present_id", Store.requireInt(req, "present_id"));
        List<Map<String, Object>> images = new ArrayList<>();
        for (int n = 1; n <= Math.max(1, i(p.get("image_count"))); n++) {
            images.add(obj("thumbnail", "/img/present" + p.get("present_id") + (n == 1 ? "" : "_" + n) + ".png"));
        }
        return obj("present_id", p.get("present_id"), "present_title", p.get("present_title"), "body_text", p.get("body_text"),
                "present_images", images, "button_label", p.get("button_label"), "link_type", p.get("link_type"),
                "external_link_url", p.get("external_link_url"), "internal_thanks_text", p.get("internal_thanks_text"),
                "publish_start_date", p.get("publish_start_date"), "applicant_status", presentStatus(req, p));
    }

    /** Applies the caller for the present, once; only a member with enough days may. */
    static Object presentApplicant(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> p = Store.require(list(req, "presents"), "present_id", Store.requireInt(req, "present_id"));
        int status = presentStatus(req, p);
        if (status == 1) {
            throw new ApiError(ApiServer.RESULT_PARAM, "already applied");
        } else if (status != 0) {
            throw new ApiError(Store.RESULT_FORBIDDEN, status == 2 ? "members only" : "not enough days of membership");
        }
        own(me, "presents_applied").add(i(p.get("present_id")));
        own(p, "applicants").add(me.get("membership_number"));
        return obj();
    }

    static Object enqueteList(ApiRequest req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(req, "enquetes")) {
            out.add(obj("enquete_id", e.get("enquete_id"), "enquete_title", e.get("enquete_title"),
                    "thumbnail", "/img/enquete" + e.get("enquete_id") + ".png", "body_text", e.get("body_text"),
                    "publish_start_date", e.get("publish_start_date")));
        }
        return obj("enquete_info", out);
    }

    /** A survey by enquete_id with its questions (enquete_priority, question_text, answer_type, answer: the choices one a line). */
    static Object enqueteDetail(ApiRequest req) throws ApiError {
        Map<String, Object> e = Store.require(list(req, "enquetes"), "enquete_id", Store.requireInt(req, "enquete_id"));
        return obj("enquete_id", e.get("enquete_id"), "enquete_title", e.get("enquete_title"), "body_text", e.get("body_text"),
                "enquete_question", e.get("questions"));
    }

    /**
     * Keeps the caller's answers on the survey: answer[n] (choices one a line) to the question enquete_priority[n].
     * An unknown survey or question is refused.
     */
    static Object enqueteAnswer(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> e = Store.require(list(req, "enquetes"), "enquete_id", Store.requireInt(req, "enquete_id"));
        List<Integer> priorities = Store.intListParam(req, "enquete_priority");
        List<String> answers = Store.listParam(req, "answer");
        if (priorities.isEmpty() || priorities.size() != answers.size()) {
            throw new ApiError(ApiServer.RESULT_PARAM, "one answer for each enquete_priority is required");
        }
        List<Map<String, Object>> given = new ArrayList<>();
        for (int n = 0; n < priorities.size(); n++) {
            Store.require(Store.maps(e.get("questions")), "enquete_priority", priorities.get(n));
            given.add(obj("enquete_priority", priorities.get(n), "answer", List.of(answers.get(n).split("\n"))));
        }
        own(e, "answers").add(obj("membership_number", me.get("membership_number"), "answers", given));
        return obj();
    }
}
