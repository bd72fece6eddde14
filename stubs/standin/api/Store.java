/*
 * Part of the API server's stand-in (see ApiServer): small shared helpers for the endpoint
 * classes: typed access to the in-memory state, the caller's user, list parameters as
 * BaseRequestBean sends them, paging, ids and dates.
 */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {

    static final String RESULT_FORBIDDEN = "E0000403";

    private Store() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    /** A list section of the state (created empty when the data file has none). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(ApiRequest req, String name) {
        return (List<Map<String, Object>>) req.server().getData().computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A list kept on a user or an item (created empty on first use). */
    @SuppressWarnings("unchecked")
    static List<Object> own(Map<String, Object> holder, String key) {
        return (List<Object>) holder.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static int i(Object o) {
        return o == null ? 0 : o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** Whether a list holds the number n (numbers from the data file and from requests compare by value). */
    static boolean has(List<?> list, int n) {
        for (Object o : list) {
            if (o != null && i(o) == n) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes n; returns whether it is in the list afterwards. */
    static boolean toggle(List<Object> list, int n, boolean on) {
        list.removeIf(o -> i(o) == n);
        if (on) {
            list.add(n);
        }
        return on;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, Object id) {
        if (id == null) {
            return null;
        }
        for (Map<String, Object> m : list) {
            if (String.valueOf(id).equals(String.valueOf(m.get(key)))) {
                return m;
            }
        }
        return null;
    }

    static Map<String, Object> require(List<Map<String, Object>> list, String key, Object id) throws ApiError {
        Map<String, Object> m = find(list, key, id);
        if (m == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no " + key + " " + id);
        }
        return m;
    }

    static Integer requireInt(ApiRequest req, String name) throws ApiError {
        String value = req.requireParam(name);
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiServer.RESULT_PARAM, "bad " + name + ": " + value);
        }
    }

    static int intParam(ApiRequest req, String name, int def) {
        Integer v = req.intParam(name);
        return v == null ? def : v;
    }

    /** An indexed list parameter: name[0], name[1] … (or name[0000000000] for numbers), in index order. */
    static List<String> listParam(ApiRequest req, String name) {
        TreeMap<Integer, String> items = new TreeMap<>();
        String prefix = name + "[";
        for (Map.Entry<String, String> e : req.params().entrySet()) {
            String key = e.getKey();
            if (key.startsWith(prefix) && key.endsWith("]")) {
                items.put(Integer.valueOf(key.substring(prefix.length(), key.length() - 1)), e.getValue());
            }
        }
        return new ArrayList<>(items.values());
    }

    static List<Integer> intListParam(ApiRequest req, String name) {
        List<Integer> out = new ArrayList<>();
        for (String v : listParam(req, name)) {
            out.add(Integer.valueOf(v));
        }
        return out;
    }

    /** Items from offset start_no (0-based), at most count of them (all when count is missing). */
    static <T> List<T> slice(List<T> items, Integer startNo, Integer count) {
        int from = Math.min(items.size(), Math.max(0, startNo == null ? 0 : startNo));
        int to = count == null || count <= 0 ? items.size() : Math.min(items.size(), from + count);
        return new ArrayList<>(items.subList(from, to));
    }

    /** Page page_no (0-based) of page_size items (all when page_size is missing). */
    static <T> List<T> page(List<T> items, Integer pageNo, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return new ArrayList<>(items);
        }
        return slice(items, Math.max(0, pageNo == null ? 0 : pageNo) * pageSize, pageSize);
    }

    static List<Map<String, Object>> sliceReq(ApiRequest req, List<Map<String, Object>> items) {
        return slice(items, req.intParam("start_no"), req.intParam("count"));
    }

    static List<Map<String, Object>> pageReq(ApiRequest req, List<Map<String, Object>> items) {
        return page(items, req.intParam("page_no"), req.intParam("page_size"));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** {total_count, <key>: the page} */
    static Map<String, Object> listAnswer(int total, String key, Object items) {
        return obj("total_count", total, key, items);
    }

    /** The caller's user (its registered device); an error head without a session. */
    static Map<String, Object> me(ApiRequest req) throws ApiError {
        Map<String, Object> device = req.device();
        if (device == null) {
            throw new ApiError(ApiServer.RESULT_AUTH, "no session");
        }
        return device;
    }

    static int myNumber(ApiRequest req) {
        Map<String, Object> device = req.device();
        return device == null ? 0 : i(device.get("membership_number"));
    }

    /** Membership as the state says: a device is a member only when its member flag is set. */
    static boolean isMember(ApiRequest req) {
        Map<String, Object> device = req.device();
        return device != null && Boolean.TRUE.equals(device.get("member"));
    }

    /** A user by membership number: a member of the data file or a registered device; null when unknown. */
    static Map<String, Object> user(ApiRequest req, int number) {
        Map<String, Object> m = find(list(req, "members"), "membership_number", number);
        if (m != null) {
            return m;
        }
        for (Map<String, Object> device : req.server().devices.values()) {
            if (i(device.get("membership_number")) == number) {
                return device;
            }
        }
        return null;
    }

    static Map<String, Object> requireUser(ApiRequest req, int number) throws ApiError {
        Map<String, Object> u = user(req, number);
        if (u == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no member " + number);
        }
        return u;
    }

    /** user_info as the renewal beans read it, seen by the caller. */
    static Map<String, Object> userInfo(ApiRequest req, Map<String, Object> u) {
        int number = i(u.get("membership_number"));
        Map<String, Object> me = req.device();
        return obj("membership_number", number, "nickname", u.get("nickname"), "icon", u.get("icon"),
                "profile", s(u.get("profile")), "owner", number == myNumber(req) ? 1 : 0,
                "favorite_selected", me != null && has(own(me, "favorites"), number) ? 1 : 0);
    }

    /** The members the caller has blocked. */
    static List<Object> blocked(ApiRequest req) {
        Map<String, Object> me = req.device();
        return me == null ? new ArrayList<>() : own(me, "blocked");
    }

    static synchronized int nextId(ApiRequest req, String counter) {
        Map<String, Object> counters = req.server().section("counters");
        int id = i(counters.get(counter)) + 1;
        counters.put(counter, id);
        return id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    /** Whether the caller bought the each-time item with this platform product id. */
    static boolean purchased(ApiRequest req, Object pfProductId) {
        Map<String, Object> me = req.device();
        if (me == null || pfProductId == null) {
            return false;
        }
        for (Map<String, Object> p : maps(own(me, "purchases"))) {
            if (pfProductId.equals(p.get("pf_product_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Sales_info of an item: each-time items can be bought when not bought yet. */
    static Map<String, Object> salesInfo(ApiRequest req, Map<String, Object> item) {
        int type = i(item.get("sales_type"));
        boolean bought = purchased(req, item.get("pf_product_id"));
        return obj("purchasable", type == 3 && !bought ? 1 : 0, "pf_product_id", item.get("pf_product_id"),
                "price_text", item.get("price_text"),
                "message", type == 1 ? "無料" : type == 2 ? "会員限定" : bought ? "購入済み" : s(item.get("price_text")));
    }

    static int purchasedFlag(ApiRequest req, Map<String, Object> item) {
        return purchased(req, item.get("pf_product_id")) ? 1 : 0;
    }

    /**
     * Whether the caller may play or download the item: free for all, members-only for members,
     * each-time for members who bought it (the same rule as the app's RenewalUtil.isPlayable).
     */
    static boolean playable(ApiRequest req, Map<String, Object> item) {
        int type = i(item.get("sales_type"));
        if (type == 1) {
            return true;
        }
        if (!isMember(req)) {
            return false;
        }
        return type == 2 || purchased(req, item.get("pf_product_id"));
    }

    static void requirePlayable(ApiRequest req, Map<String, Object> item) throws ApiError {
        if (!playable(req, item)) {
            throw new ApiError(RESULT_FORBIDDEN, i(item.get("sales_type")) == 3 ? "not purchased" : "members only");
        }
    }

    static boolean contains(Object text, String keyword) {
        return keyword == null || keyword.isEmpty() || s(text).contains(keyword);
    }
}
