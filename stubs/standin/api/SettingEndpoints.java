/*
 * Part of the API server's stand-in (see ApiServer): settings: push status (kept per user), the
 * block list, contact types and contacts (kept in the state's "contacts"), the flex HTML pages,
 * BNID and external-ID links (a code the sign-in stand-in issued binds; unbind and resign release), and the
 * CPI member status.
 */
package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.api.Store.i;
import static standin.api.Store.list;
import static standin.api.Store.obj;
import static standin.api.Store.own;

final class SettingEndpoints {

    static final String[] PUSH_KEYS = {"officialnews_push_flg", "messagecard_push_flg", "notification_push_flg",
            "information_push_flg", "osusumeactivity_push_flg", "badge_push_flg"};

    private SettingEndpoints() {
    }

    static void registerAll(ApiServer server) {
        server.register("v2/getPushStatus", SettingEndpoints::pushStatus);
        server.register("v2/setPushStatus", SettingEndpoints::setPushStatusV2);
        server.register("setPushStatus", SettingEndpoints::setPushStatus);
        server.register("getBlockMemberList", SettingEndpoints::blockMemberList);
        server.register("switchBlockMember", SettingEndpoints::switchBlockMember);
        server.register("getContactType", req -> obj("contact_type_list", list(req, "contact_types")));
        server.register("registContact", SettingEndpoints::registContact);
        server.register("getFlexHtmlUrl", SettingEndpoints::flexHtmlUrl);
        server.register("sfsBindBNID", req -> link(req, "bnid_binding", true));
        server.register("sfsResignBNID", req -> link(req, "bnid_binding", false));
        server.register("sfsUnbindBNID", req -> link(req, "bnid_binding", false));
        server.register("externalIdSPLogin", req -> link(req, "externalid_binding", true));
        server.register("externalIdLogout", req -> link(req, "externalid_binding", false));
        server.register("getCpiMemberStatus", SettingEndpoints::cpiMemberStatus);
    }

    /** The caller's push switches (all on until changed) and token. */
    static Map<String, Object> push(Map<String, Object> me) {
        Map<String, Object> push = Store.map(me.computeIfAbsent("push", k -> new java.util.LinkedHashMap<>()));
        for (String key : PUSH_KEYS) {
            push.putIfAbsent(key, 1);
        }
        return push;
    }

    static Object pushStatus(ApiRequest req) throws ApiError {
        Map<String, Object> push = new java.util.LinkedHashMap<>(push(Store.me(req)));
        push.remove("token");
        return push;
    }

    static Object setPushStatusV2(ApiRequest req) throws ApiError {
        Map<String, Object> push = push(Store.me(req));
        for (String key : PUSH_KEYS) {
            Integer v = req.intParam(key);
            if (v != null) {
                push.put(key, v == 0 ? 0 : 1);
            }
        }
        if (req.param("token") != null) {
            push.put("token", req.param("token"));
        }
        return null;
    }

    /** enable 0 turns every switch off, 1 on. */
    static Object setPushStatus(ApiRequest req) throws ApiError {
        Map<String, Object> push = push(Store.me(req));
        Integer enable = req.intParam("enable");
        if (enable != null) {
            for (String key : PUSH_KEYS) {
                push.put(key, enable == 0 ? 0 : 1);
            }
        }
        if (req.param("token") != null) {
            push.put("token", req.param("token"));
        }
        return null;
    }

    static Object blockMemberList(ApiRequest req) throws ApiError {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object n : own(Store.me(req), "blocked")) {
            Map<String, Object> u = Store.user(req, i(n));
            if (u != null) {
                all.add(obj("membership_id", n, "membership_number", n, "nickname", u.get("nickname"), "icon", u.get("icon")));
            }
        }
        return Store.listAnswer(all.size(), "block_member_info", Store.sliceReq(req, all));
    }

    /** Blocks the member (no longer favoured then), or unblocks one already blocked. */
    static Object switchBlockMember(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        int number = Store.requireInt(req, "membership_number");
        Store.requireUser(req, number);
        if (number == i(me.get("membership_number"))) {
            throw new ApiError(ApiServer.RESULT_PARAM, "cannot block oneself");
        }
        boolean blocked = Store.toggle(own(me, "blocked"), number, !Store.has(own(me, "blocked"), number));
        if (blocked) {
            Store.toggle(own(me, "favorites"), number, false);
        }
        return obj("block_selected", blocked ? 1 : 0);
    }

    /** Keeps a contact; the address, the type and the text are required. */
    static Object registContact(ApiRequest req) throws ApiError {
        String mail = req.requireParam("mailaddress");
        if (!mail.matches("[^@\\s]+@[^@\\s]+")) {
            throw new ApiError(ApiServer.RESULT_PARAM, "bad mailaddress");
        }
        Store.require(list(req, "contact_types"), "contact_type", Store.requireInt(req, "contact_type"));
        req.requireParam("contact_text");
        Map<String, Object> contact = obj("contact_id", Store.nextId(req, "contact"), "membership_number", Store.myNumber(req),
                "insert_date", Store.now());
        for (String key : new String[] {"mailaddress", "contact_type", "contact_title", "contact_text", "device_name", "os_ver", "device_id"}) {
            contact.put(key, req.param(key));
        }
        list(req, "contacts").add(contact);
        return null;
    }

    static Object flexHtmlUrl(ApiRequest req) throws ApiError {
        String module = req.requireParam("module_id");
        Object url = req.server().section("flex_html").get(module);
        if (url == null) {
            throw new ApiError(ApiServer.RESULT_NOT_FOUND, "no page " + module);
        }
        return obj("url", url);
    }

    /**
     * Binds (with the code the sign-in page handed back) or unbinds (or, resigning, releases) the caller's
     * BNID / external ID. A code binds only when the sign-in stand-in, where the app settings' login_url of the
     * service points, issued it for that service: its /signin/token turns the code into the account once.
     */
    static Object link(ApiRequest req, String key, boolean bind) throws ApiError {
        Map<String, Object> me = Store.me(req);
        if (bind) {
            me.put(key + "_account", signedInAccount(req, key.substring(0, key.indexOf('_')), req.requireParam("code")));
        } else if (!Boolean.TRUE.equals(me.get(key))) {
            throw new ApiError(ApiServer.RESULT_PARAM, "not linked");
        }
        me.put(key, bind);
        return null;
    }

    private static String signedInAccount(ApiRequest req, String service, String code) throws ApiError {
        Map<String, Object> settings = Store.map(req.server().section("app_settings").get(service));
        try {
            java.net.URI login = java.net.URI.create(Store.s(settings == null ? null : settings.get("login_url")));
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(login.getScheme() + "://"
                    + login.getRawAuthority() + "/signin/token?code=" + java.net.URLEncoder.encode(code, "UTF-8")).openConnection();
            if (con.getResponseCode() == 200) {
                try (java.io.InputStream in = con.getInputStream()) {
                    Map<String, Object> token = Store.map(net.arnx.jsonic.JSON.decode(in));
                    if (service.equals(token.get("service"))) {
                        return Store.s(token.get("account"));
                    }
                }
            }
        } catch (IllegalArgumentException | java.io.IOException e) {
            // no sign-in service to ask: the code was not issued
        }
        throw new ApiError(ApiServer.RESULT_PARAM, "code not issued by the " + service + " sign-in");
    }

    static Object cpiMemberStatus(ApiRequest req) throws ApiError {
        Map<String, Object> me = Store.me(req);
        return obj("cpi_personal_code", "CPI" + me.get("membership_number"),
                "cpi_register_status", Boolean.TRUE.equals(me.get("cpi_registered")) ? 1 : 0);
    }
}
