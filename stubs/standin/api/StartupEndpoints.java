/*
 * Part of the API server's stand-in (see ApiServer): the endpoints the app calls while it starts.
 * Each answer's data has the keys the matching libapi response bean reads (its field names).
 */
package standin.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StartupEndpoints {

    /** registDevice's result code for a device on the black list: the app then calls registBlackDevice. */
    static final String RESULT_BLACK_DEVICE = "WS0055002";

    private StartupEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("registDevice", StartupEndpoints::registDevice);
        server.register("registBlackDevice", StartupEndpoints::registBlackDevice);
        server.register("getCountryCd", StartupEndpoints::getCountryCd);
        server.register("registCountryCd", StartupEndpoints::registCountryCd);
        server.register("getAppstartImage", req -> req.server().section("appstart"));
        server.register("getLatestContentsUpdate", req -> req.server().section("latest_contents_update"));
        server.register("getSFSUserInfo", StartupEndpoints::getSFSUserInfo);
        server.register("v2/getSFSUserInfo", StartupEndpoints::getSFSUserInfoV2);
        server.register("getSubscriptionStatusInApp", StartupEndpoints::getSubscriptionStatusInApp);
    }

    /**
     * Records the device (device_id, device_name, os_type, tenant_id), gives it a member number and
     * a session, and answers the app settings of the data file. A device on black_devices gets
     * WS0055002 with the same settings.
     */
    static Object registDevice(ApiRequest req) throws ApiError {
        ApiServer server = req.server();
        String deviceId = req.requireParam("device_id");
        String tenantId = req.requireParam("tenant_id");
        if (!tenantId.equals(server.section("api").get("tenant_id"))) {
            throw new ApiError(ApiServer.RESULT_PARAM, "unknown tenant_id: " + tenantId);
        }
        Map<String, Object> device = server.devices.get(deviceId);
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("device_id", deviceId);
            device.put("membership_number", 100001 + server.devices.size());
            device.put("registered_at", System.currentTimeMillis() / 1000);
            device.put("member", false);
            device.putAll(server.section("user_defaults"));
            device.put("username", "user" + device.get("membership_number"));
            server.devices.put(deviceId, device);
        }
        device.put("device_name", req.param("device_name"));
        device.put("os_type", req.intParam("os_type"));
        device.put("tenant_id", tenantId);
        String ssId = req.openSession(deviceId);
        device.put("ss_id", ssId);

        if (ApiServer.list(server.getData().get("black_devices")).contains(deviceId)) {
            req.setResultCode(RESULT_BLACK_DEVICE);
        }
        Map<String, Object> data = new LinkedHashMap<>(server.section("app_settings"));
        data.put("ss_id", ssId);
        return data;
    }

    /** For a registered device: records it as black-listed and answers its black device id. */
    static Object registBlackDevice(ApiRequest req) throws ApiError {
        Map<String, Object> device = req.server().devices.get(req.requireParam("device_id"));
        if (device == null) {
            throw new ApiError(ApiServer.RESULT_PARAM, "device not registered");
        }
        String blackId = "BD" + ApiServer.sha1("black," + device.get("device_id")).substring(0, 16);
        device.put("black_device_id", blackId);
        Map<String, Object> sp = new LinkedHashMap<>();
        sp.put("black_device_id", blackId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sp", sp);
        return data;
    }

    /** The caller's country: by its address in the data file's country.by_address, else country.default. */
    @SuppressWarnings("unchecked")
    static Object getCountryCd(ApiRequest req) {
        Map<String, Object> country = req.server().section("country");
        Map<String, Object> byAddress = (Map<String, Object>) country.get("by_address");
        Object code = byAddress != null && byAddress.containsKey(req.remoteAddress())
                ? byAddress.get(req.remoteAddress()) : country.get("default");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("country_cd", code);
        return data;
    }

    /** Stores country_cd on the caller's device. */
    static Object registCountryCd(ApiRequest req) throws ApiError {
        String code = req.requireParam("country_cd");
        if (!code.matches("[A-Z]{2}")) {
            throw new ApiError(ApiServer.RESULT_PARAM, "bad country_cd: " + code);
        }
        Map<String, Object> device = req.device();
        if (device != null) {
            device.put("country_cd", code);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("country_cd", code);
        return data;
    }

    /** A member of the data file by membership_id / membership_number, else the caller's own user. */
    static Map<String, Object> user(ApiRequest req) throws ApiError {
        Integer number = req.intParam("membership_id") != null ? req.intParam("membership_id") : req.intParam("membership_number");
        if (number == null) {
            Map<String, Object> device = req.device();
            if (device == null) {
                throw new ApiError(ApiServer.RESULT_PARAM, "no session");
            }
            return device;
        }
        for (Object o : ApiServer.list(req.server().getData().get("members"))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> member = (Map<String, Object>) o;
            if (number.toString().equals(String.valueOf(member.get("membership_number")))) {
                return member;
            }
        }
        for (Map<String, Object> device : req.server().devices.values()) {
            if (number.equals(device.get("membership_number"))) {
                return device;
            }
        }
        throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no member " + number);
    }

    private static final String[] USER_KEYS = {"username", "nickname", "profile", "icon", "icon_id", "ext_sex",
            "ext_birthday", "ext_city", "profile_private_flg"};

    static Object getSFSUserInfo(ApiRequest req) throws ApiError {
        Map<String, Object> user = user(req);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            data.put(key, user.get(key));
        }
        int number = Store.i(user.get("membership_number"));
        data.put("post_count", FeedEndpoints.visible(req, f -> Store.i(f.get("membership_number")) == number).size());
        data.put("favorite_count", Store.own(user, "favorites").size());
        putSelected(req, data, number);
        return data;
    }

    static Object getSFSUserInfoV2(ApiRequest req) throws ApiError {
        Map<String, Object> user = user(req);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            if (!key.equals("username")) {
                data.put(key, user.get(key));
            }
        }
        int number = Store.i(user.get("membership_number"));
        List<Map<String, Object>> favorites = new ArrayList<>();
        for (Object n : Store.own(user, "favorites")) {
            Map<String, Object> u = Store.user(req, Store.i(n));
            if (u != null) {
                favorites.add(Store.userInfo(req, u));
            }
        }
        data.put("favorite_count", favorites.size());
        putSelected(req, data, number);
        Map<String, Object> badge = Store.find(Store.list(req, "badges"), "badge_id", user.get("badge_id"));
        data.put("badge_id", badge == null ? 0 : badge.get("badge_id"));
        data.put("badge_url", badge == null ? null : badge.get("badge_url"));
        data.put("level", 1);
        data.put("service_class", Boolean.TRUE.equals(user.get("member")) ? "member" : "free");
        data.put("favorite_users", favorites);
        data.put("badge_count", Store.list(req, "badges").size());
        data.put("badge_list", Store.list(req, "badges"));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Object seq : Store.own(user, "followed_tags")) {
            Map<String, Object> t = Store.find(Store.list(req, "tags"), "item_seq", seq);
            if (t != null) {
                tags.add(FeedEndpoints.tagInfo(req, t));
            }
        }
        data.put("hash_tag_count", tags.size());
        data.put("hash_tag_list", tags);
        data.put("message_card_count", Store.list(req, "message_cards").size());
        data.put("message_card_list", Store.list(req, "message_cards"));
        return data;
    }

    /**
     * The caller's membership: a device is a non-member unless its "member" flag is set in the
     * state (a fresh device, or a caller without a session, is a non-member).
     */
    static Object getSubscriptionStatusInApp(ApiRequest req) {
        Map<String, Object> device = req.device();
        boolean member = device != null && Boolean.TRUE.equals(device.get("member"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mbtc", member ? 1 : 0);
        // mbtc_sub 1: a member whose subscription belongs to another device (the device's sub_device flag)
        data.put("mbtc_sub", member && Boolean.TRUE.equals(device.get("sub_device")) ? 1 : 0);
        boolean bnid = device != null && Boolean.TRUE.equals(device.get("bnid_binding"));
        boolean externalId = device != null && Boolean.TRUE.equals(device.get("externalid_binding"));
        data.put("mbtc_externalid_sub", 0);
        data.put("mbtc_bind_service_status", bnid || externalId ? 1 : 0);
        data.put("mbtc_bnid_binding", bnid ? 1 : 0);
        data.put("mbtc_externalid_binding", externalId ? 1 : 0);
        data.put("admin_flg", device != null && Boolean.TRUE.equals(device.get("admin")) ? 1 : 0);
        if (device != null) {
            // every registered device has a membership number, member or not
            data.put("mbtc_membership_number", device.get("membership_number"));
        }
        if (member) {
            long since = ((Number) device.get("registered_at")).longValue();
            long days = Math.max(1, (System.currentTimeMillis() / 1000 - since) / 86400 + 1);
            Date date = new Date(since * 1000);
            data.put("mbtc_membership_days", days);
            data.put("mbtc_membership_months", days / 30 + 1);
            data.put("mbtc_admission_date_yyyymm", new SimpleDateFormat("yyyy/MM").format(date));
            data.put("mbtc_admission_date_yyyymmdd", new SimpleDateFormat("yyyy/MM/dd").format(date));
        }
        return data;
    }

    /** Whether the caller favours / blocked the member. */
    private static void putSelected(ApiRequest req, Map<String, Object> data, int number) {
        Map<String, Object> me = req.device();
        data.put("favorite_selected", me != null && Store.has(Store.own(me, "favorites"), number) ? 1 : 0);
        data.put("block_selected", me != null && Store.has(Store.own(me, "blocked"), number) ? 1 : 0);
    }
}
