/*
 * Part of the API server's stand-in (see ApiServer): the files its answers point at.
 *   /media/<name>.m3u8?duration=N[&live=1]  an HLS master playlist with one rendition,
 *   /media/<name>_360.m3u8?duration=N        that rendition: 10-second segments (no end tag for a live),
 *   /media/<name>_<n>.ts                     a segment (a few MPEG-TS null packets),
 *   /media/<name>.wav?duration=N             a silent audio file of N seconds (music downloads and play),
 *   /media/upload/<id>.<ext>                 a file the app uploaded (icons, playlist / album thumbnails, post photos),
 *   /web/<page>                              the small HTML pages (terms, help, event form, shop, message box, …);
 *                                            the message box answers only for the session cookie the app keeps,
 *   /live/chatform?contents_id=N&nickname=…   a live's chat (libapi Property's live chat form URL): its messages
 *                                            and a form; a POST with "message" adds one under the nickname,
 *   /qrcode/<tenant>/<membership number>?token=…  the member card's QR code (libapi Property's member QR code
 *                                            URL): a placeholder PNG for a known member with a valid, unexpired
 *                                            token as the app's StringUtil.createToken makes it; 403 otherwise,
 *   /contents/<tenant>/photo/<id>/meta.json  a photo's meta file (S3 domain) as PhotoDownloadThread reads it,
 *                                            from the photo albums in the state.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StaticFiles {

    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private StaticFiles() {
    }

    /** Keeps an uploaded file; answers its server-relative URL. */
    static String upload(byte[] bytes, String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
        UPLOADS.put(name, bytes);
        return "/media/upload/" + name;
    }

    static boolean serves(String path) {
        return path.startsWith("/media/") || path.startsWith("/web/") || path.equals("/live/chatform")
                || path.startsWith("/qrcode/") || (path.startsWith("/contents/") && path.endsWith("/meta.json"));
    }

    static void serve(ApiServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        int duration = Math.max(1, Math.min(36000, queryInt(query, "duration", 60)));
        if (path.startsWith("/media/upload/")) {
            byte[] bytes = UPLOADS.get(path.substring("/media/upload/".length()));
            if (bytes == null) {
                ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                ApiServer.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
            }
        } else if (path.startsWith("/media/") && path.endsWith("_360.m3u8")) {
            String name = path.substring("/media/".length(), path.length() - "_360.m3u8".length());
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            if (!query.contains("live=1")) {
                sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
            }
            for (int n = 0, left = duration; left > 0; n++, left -= 10) {
                sb.append("#EXTINF:").append(Math.min(10, left)).append(".0,\n").append(name).append('_').append(n).append(".ts\n");
            }
            if (!query.contains("live=1")) {
                sb.append("#EXT-X-ENDLIST\n");
            }
            ApiServer.send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
            String name = path.substring("/media/".length(), path.length() - ".m3u8".length());
            String playlist = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,NAME=\"360p\"\n"
                    + name + "_360.m3u8?" + query + "\n";
            ApiServer.send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".ts")) {
            byte[] ts = new byte[188 * 4];
            for (int k = 0; k < ts.length; k += 188) {
                ts[k] = 0x47;
                ts[k + 1] = 0x1f;
                ts[k + 2] = (byte) 0xff;
                ts[k + 3] = 0x10;
            }
            ApiServer.send(ex, 200, "video/mp2t", ts);
        } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
            ApiServer.send(ex, 200, "audio/wav", wav(duration));
        } else if (path.startsWith("/web/")) {
            web(server, ex, path.substring("/web/".length()), query);
        } else if (path.equals("/live/chatform")) {
            chat(server, ex);
        } else if (path.startsWith("/qrcode/")) {
            qrcode(server, ex, path.substring("/qrcode/".length()));
        } else if (path.startsWith("/contents/") && path.endsWith("/meta.json")) {
            photoMeta(server, ex, path);
        } else {
            ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int queryInt(String query, String key, int def) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return Integer.parseInt(pair.substring(key.length() + 1));
                } catch (NumberFormatException e) {
                    return def;
                }
            }
        }
        return def;
    }

    /** 8 kHz, 8-bit mono PCM silence. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int size = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + size);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + size, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, size, 4);
        byte[] silence = new byte[size];
        java.util.Arrays.fill(silence, (byte) 0x80);
        out.writeBytes(silence);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int k = 0; k < bytes; k++) {
            out.write((value >> (8 * k)) & 0xff);
        }
    }

    /** The HTML pages; the title of each page is its entry in the data file's "web_pages", else its name. */
    private static void web(ApiServer server, HttpExchange ex, String page, String query) throws IOException {
        Map<String, Object> pages = server.section("web_pages");
        Object title = pages != null ? pages.get(page) : null;
        String body;
        if (page.equals("messagebox")) {
            Map<String, Object> device = sessionDevice(server, ex);
            if (device == null) {
                ApiServer.send(ex, 403, "text/html; charset=UTF-8",
                        html("メッセージボックス", "<p>セッションがありません。</p>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder sb = new StringBuilder("<p>" + esc(device.get("nickname")) + " さんへのメッセージ</p><ul>");
            for (Map<String, Object> n : Store.maps(server.getData().get("notifications"))) {
                if (Store.i(n.get("notification_kind")) == 0) {
                    sb.append("<li>").append(esc(n.get("text"))).append("</li>");
                }
            }
            body = html("メッセージボックス", sb.append("</ul>").toString());
        } else if (title == null) {
            ApiServer.send(ex, 404, "text/html; charset=UTF-8", html("Not Found", "").getBytes(StandardCharsets.UTF_8));
            return;
        } else if (page.equals("eventform")) {
            Map<String, Object> device = sessionDevice(server, ex);
            int event = queryInt(query, "event", 0);
            synchronized (server) {
                if ("POST".equals(ex.getRequestMethod()) && device != null && event != 0
                        && !Store.has(Store.own(device, "events_applied"), event)) {
                    Store.own(device, "events_applied").add(event);
                }
            }
            body = html(String.valueOf(title), "<form method=\"post\" action=\"/web/eventform?" + esc(query)
                    + "\"><input name=\"name\"><button type=\"submit\">申し込む</button></form>");
        } else {
            body = html(String.valueOf(title), "<p>" + esc(title) + "</p>" + (query.isEmpty() ? "" : "<p>" + esc(query) + "</p>"));
        }
        ApiServer.send(ex, 200, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The member QR code: the token is "life,sha1hex(number/life/sfskey)" with life the expiry in
     * seconds (JST-shifted, as the app makes it), so it is checked and refused once expired.
     */
    private static void qrcode(ApiServer server, HttpExchange ex, String rest) throws IOException {
        ApiRequest req = new ApiRequest(server, ex);
        String[] parts = rest.split("/");
        String[] token = Store.s(req.param("token")).split(",", 2);
        boolean ok = false;
        if (parts.length == 2 && parts[1].matches("\\d+") && token.length == 2 && token[0].matches("\\d+")
                && parts[0].equals(String.valueOf(server.section("api").get("tenant_id")))) {
            int number = Integer.parseInt(parts[1]);
            long life = Long.parseLong(token[0]);
            synchronized (server) {
                // a member of the data file, or a registered device whose member flag is set
                Map<String, Object> user = Store.user(req, number);
                ok = user != null && !Boolean.FALSE.equals(user.get("member"))
                        && life >= System.currentTimeMillis() / 1000 + 32400
                        && token[1].equals(ApiServer.sha1(number + "/" + life + "/sfskey"));
            }
        }
        if (!ok) {
            ApiServer.send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ApiServer.send(ex, 200, "image/png", Placeholder.png("qrcode/" + rest));
    }

    /** A photo's meta file: {"head":{"updateDate"},"data":{"photo":{"contents":{…}}}}; 404 for an unknown photo or tenant. */
    private static void photoMeta(ApiServer server, HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        // "", "contents", tenant, "photo", id, "meta.json"
        ApiRequest req = new ApiRequest(server, ex);
        Map<String, Object> contents = null;
        if (parts.length == 6 && parts[3].equals("photo") && parts[4].matches("\\d+")
                && parts[2].equals(String.valueOf(server.section("api").get("tenant_id")))) {
            int id = Integer.parseInt(parts[4]);
            synchronized (server) {
                Map<String, Object> photo = Catalog.item(req, Catalog.KIND_PHOTO, id);
                if (photo != null) {
                    String image = Catalog.image(Catalog.KIND_PHOTO, id, false);
                    contents = Store.obj("contents_id", String.valueOf(id), "filename", "photo" + id + ".png",
                            "photo_title", photo.get("photo_title"), "caption", Store.s(photo.get("caption")),
                            "image_big_url", image, "image_mid_url", image, "image_small_url", image);
                }
            }
        }
        if (contents == null) {
            ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object meta = req.absolute(Store.obj("head", Store.obj("updateDate", Store.now()),
                "data", Store.obj("photo", Store.obj("contents", contents))));
        ApiServer.send(ex, 200, "application/json; charset=UTF-8",
                net.arnx.jsonic.JSON.encode(meta).getBytes(StandardCharsets.UTF_8));
    }

    /** A live's chat: messages newest first, kept in the state's "live_chat" by contents_id; 404 for an unknown live. */
    private static void chat(ApiServer server, HttpExchange ex) throws IOException {
        Map<String, String> q = new java.util.LinkedHashMap<>();
        ApiRequest.decodeForm(ex.getRequestURI().getRawQuery(), q);
        Map<String, Object> live = Store.find(Store.maps(server.getData().get("lives")), "contents_id", q.get("contents_id"));
        if (live == null) {
            ApiServer.send(ex, 404, "text/html; charset=UTF-8", html("Not Found", "").getBytes(StandardCharsets.UTF_8));
            return;
        }
        java.util.List<Object> messages;
        synchronized (server) {
            messages = Store.own(Store.map(server.getData().computeIfAbsent("live_chat", k -> new java.util.LinkedHashMap<>())),
                    String.valueOf(live.get("contents_id")));
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = new java.util.LinkedHashMap<>();
                ApiRequest.decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
                String message = form.get("message");
                if (message != null && !message.trim().isEmpty()) {
                    messages.add(0, Store.obj("nickname", q.getOrDefault("nickname", ""), "message", message.trim(), "time", Store.now()));
                }
            }
            messages = new java.util.ArrayList<>(messages);
        }
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"/live/chatform?" + esc(ex.getRequestURI().getRawQuery())
                + "\"><input name=\"message\"><button type=\"submit\">送信</button></form><ul>");
        for (Object o : messages) {
            Map<String, Object> m = Store.map(o);
            sb.append("<li>").append(esc(m.get("nickname"))).append(": ").append(esc(m.get("message"))).append("</li>");
        }
        ApiServer.send(ex, 200, "text/html; charset=UTF-8",
                html(Store.s(live.get("title")) + " チャット", sb.append("</ul>").toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** The device of the request's session cookie, or null. */
    private static Map<String, Object> sessionDevice(ApiServer server, HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(ApiRequest.SESSION_COOKIE) && server.sessions.containsKey(kv[1])) {
                    return server.getDevice(server.sessions.get(kv[1]));
                }
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
