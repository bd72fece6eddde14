/*
 * Part of the API server's stand-in (see ApiServer): subscriptions and purchases as the app
 * notifies them after Play Billing (whose stand-in answers unpaid, so nothing is notified unless a
 * test sets it paid). A notified subscription with a receipt makes the caller a member; a notified
 * each-time purchase marks the item bought. Plus the game's purchase checks and user number.
 */
package standin.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class BillingEndpoints {

    private BillingEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("getSubscriptionStatusNew", BillingEndpoints::subscriptionStatusNew);
        server.register("getRegistrationImage", req -> obj("image_url", req.server().section("subscription").get("registration_image"),
                "annotation", req.server().section("subscription").get("annotation")));
        server.register("notifySubscription", BillingEndpoints::notifySubscription);
        server.register("notifyDowngradeSubscription", BillingEndpoints::notifyDowngrade);
        server.register("beginProductPurchase", BillingEndpoints::beginProductPurchase);
        server.register("notifyProductPurchase", BillingEndpoints::notifyProductPurchase);
        server.register("v2/beginProductPurchase", BillingEndpoints::beginProductPurchaseV2);
        server.register("v2/notifyProductPurchase", BillingEndpoints::notifyProductPurchaseV2);
        server.register("validateGamePurchase", BillingEndpoints::validateGamePurchase);
        server.register("registerGamePurchaseInfo", BillingEndpoints::registerGamePurchase);
        server.register("registCheckGameUserNo", BillingEndpoints::checkGameUserNo);
    }

    private static List<Map<String, Object>> products(ApiRequest req) {
        return Store.maps(req.server().section("subscription").get("products"));
    }

    /** status 0: not a member (every plan offered); 1: a member (the other plans offered, a reserved change if any). */
    static Object subscriptionStatusNew(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        boolean member = Store.isMember(req);
        Object current = me.get("product_id");
        Map<String, Object> currentProduct = member ? Store.find(products(req), "product_id", current) : null;
        List<Map<String, Object>> available = new ArrayList<>();
        for (Map<String, Object> p : products(req)) {
            if (currentProduct == null || !p.get("product_id").equals(currentProduct.get("product_id"))) {
                available.add(obj("product_id", p.get("product_id"), "grade", p.get("grade")));
            }
        }
        Map<String, Object> reserved = Store.find(products(req), "product_id", me.get("reserved_product_id"));
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.MONTH, 1);
        return obj("status", member ? 1 : 0, "expiration_date", member ? Store.date(expire.getTimeInMillis()) : null,
                "current_product", currentProduct, "available_products", available, "reserved_product", reserved);
    }

    /** A subscription receipt for a known plan makes the caller a member; answers the membership. */
    static Object notifySubscription(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        String productId = req.requireParam("product_id");
        Store.require(products(req), "product_id", productId);
        req.requireParam("receipt");
        if (!Boolean.TRUE.equals(me.get("member")) || !productId.equals(me.get("product_id"))) {
            own(me, "subscriptions").add(obj("title", productId, "buy_date", Store.now(), "since", System.currentTimeMillis()));
        }
        me.put("member", true);
        me.put("product_id", productId);
        me.remove("reserved_product_id");
        return obj("mbtc", 1);
    }

    /** Reserves a change of a member's plan for the next period. */
    static Object notifyDowngrade(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        String productId = req.requireParam("product_id");
        Store.require(products(req), "product_id", productId);
        if (!Store.isMember(req)) {
            throw new ApiError(ApiServer.RESULT_PARAM, "not a member");
        }
        me.put("reserved_product_id", productId);
        return null;
    }

    /** The composed contents or item sold under products_cd / pf_product_id, with its kind; null when unknown. */
    private static Object[] sold(ApiRequest req, String key, Object value) {
        for (int kind = 1; kind <= Catalog.KIND_BOOK; kind++) {
            for (Map<String, Object> c : Catalog.composed(req, kind)) {
                if (value.toString().equals(Store.s(c.get(key)))) {
                    return new Object[] {kind, c};
                }
                for (Map<String, Object> it : Catalog.items(c, kind)) {
                    if (value.toString().equals(Store.s(it.get(key)))) {
                        return new Object[] {kind, it};
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> order(ApiRequest req, Map<String, Object> me, Object[] item, String priceText) {
        Map<String, Object> order = obj("order_no", "ORD" + Store.nextId(req, "order"), "membership_number", me.get("membership_number"),
                "contents_kind", item[0], "item", item[1], "price_text", priceText, "status", "begun");
        list(req, "orders").add(order);
        return order;
    }

    static Object beginProductPurchase(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Object[] item = sold(req, "products_cd", Store.requireInt(req, "products_cd"));
        if (item == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no product " + req.param("products_cd"));
        }
        if (i(Store.map(item[1]).get("sales_type")) != 3) {
            throw new ApiError(ApiServer.RESULT_PARAM, "not sold each time: " + req.param("products_cd"));
        }
        return obj("order_no", order(req, me, item, req.param("priceWithSymbol")).get("order_no"));
    }

    private static void bought(ApiRequest req, Map<String, Object> me, Map<String, Object> order, String receipt) throws ApiError {
        if (receipt == null || receipt.isEmpty()) {
            throw new ApiError(ApiServer.RESULT_PARAM, "receipt is required");
        }
        Map<String, Object> item = Store.map(order.get("item"));
        order.put("status", "paid");
        order.put("receipt", receipt);
        if (!Store.purchased(req, item.get("pf_product_id"))) {
            own(me, "purchases").add(obj("pf_product_id", item.get("pf_product_id"), "contents_id", item.get("contents_id"),
                    "contents_kind", order.get("contents_kind"), "products_nm", Catalog.title(item),
                    "price_text", order.get("price_text") != null ? order.get("price_text") : item.get("price_text"),
                    "buy_date", Store.now()));
        }
    }

    /** Completes a begun order of the caller with its receipt. */
    static Object notifyProductPurchase(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Map<String, Object> order = Store.require(list(req, "orders"), "order_no", req.requireParam("order_no"));
        if (i(order.get("membership_number")) != i(me.get("membership_number"))) {
            throw new ApiError(Store.RESULT_FORBIDDEN, "not your order");
        }
        bought(req, me, order, req.param("receipt"));
        return null;
    }

    static Object beginProductPurchaseV2(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        Object[] item = sold(req, "pf_product_id", req.requireParam("pf_product_id"));
        if (item == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no product " + req.param("pf_product_id"));
        }
        if (!Store.isMember(req)) {
            throw new ApiError(Store.RESULT_FORBIDDEN, "members only");
        }
        return obj("order_no", order(req, me, item, req.param("price_with_symbol")).get("order_no"));
    }

    /** Completes the caller's latest begun order of pf_product_id with its receipt. */
    static Object notifyProductPurchaseV2(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        String pf = req.requireParam("pf_product_id");
        Map<String, Object> found = null;
        for (Map<String, Object> o : list(req, "orders")) {
            if (i(o.get("membership_number")) == i(me.get("membership_number")) && "begun".equals(o.get("status"))
                    && pf.equals(Store.map(o.get("item")).get("pf_product_id"))) {
                found = o;
            }
        }
        if (found == null) {
            Object[] item = sold(req, "pf_product_id", pf);
            if (item == null) {
                throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no product " + pf);
            }
            found = order(req, me, item, null);
        }
        bought(req, me, found, req.param("receipt"));
        return null;
    }

    // ------------------------------------------------------------------ game

    private static int monthTotal(Map<String, Object> me) {
        String month = Store.now().substring(0, 7);
        int total = 0;
        for (Object o : own(me, "game_purchases")) {
            Map<String, Object> p = Store.map(o);
            if (Store.s(p.get("buy_date")).startsWith(month)) {
                total += i(p.get("price"));
            }
        }
        return total;
    }

    private static int gamePrice(ApiRequest req, String productId) throws ApiError {
        Map<String, Object> p = Store.find(Store.maps(req.server().section("game").get("products")), "product_id", productId);
        if (p == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no game product " + productId);
        }
        return i(p.get("price"));
    }

    /** Refuses a purchase over the month's limit for the buyer's age (under 16 and under 20). */
    static Object validateGamePurchase(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int price = gamePrice(req, req.requireParam("product_id"));
        int age = Store.requireInt(req, "age");
        Map<String, Object> game = req.server().section("game");
        int limit = age < 16 ? i(game.get("age_limit_under16")) : age < 20 ? i(game.get("age_limit_under20")) : Integer.MAX_VALUE;
        if ((long) monthTotal(me) + price > limit) {
            throw new ApiError("E0000409", "今月の購入上限を超えています。");
        }
        return null;
    }

    static Object registerGamePurchase(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        String productId = req.requireParam("product_id");
        int price = gamePrice(req, productId);
        req.requireParam("receipt");
        own(me, "game_purchases").add(obj("product_id", productId, "price", price, "receipt", req.param("receipt"),
                "user_id", req.intParam("user_id"), "buy_date", Store.now()));
        return null;
    }

    /** The caller's game user number (given once) and the server time. */
    static Object checkGameUserNo(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        if (me.get("game_user_id") == null) {
            me.put("game_user_id", Store.nextId(req, "game_user"));
        }
        return obj("user_id", me.get("game_user_id"), "unix_time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
