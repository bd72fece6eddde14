/*
 * Stand-in for the broker server that com.evtato.sdk.broker.BgnBroker talks to (country code,
 * init, sttmv, putvl = view log, caption file, the movie's HLS playlists: a master playlist with a
 * rendition for each band label), and for the NPF side the vod player uses
 * (NPFHelper: POST /production/npfvlogput view log, /caption/<serial>.dfxp DFXP captions; the
 * ThumbnailTask / SceneThumbnailTask sheets /thumb/<serial>/<n>.png, 5 x 10 frames of 3 seconds,
 * sheet n covering seconds (n-1)*150 to n*150; the scene capture's GET /api/scenecapture.php?url=<the
 * episode's stream>&time=<seconds>, a still of that movie at that time). Plain Java on the JDK's HTTP server, loopback only.
 * State lives in memory, seeded from data.json beside this file; every answer is computed from the
 * request and that state. The JSON shapes are those com.evtato.bean.response.* read; the country
 * answer and the caption file are XML as GetCntryCdTask and SubttlManager read them.
 */
package standin.broker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BrokerServer {

    public static final int DEFAULT_PORT = 18081;
    public static final File DEFAULT_DATA = new File("stubs/standin/broker/data.json");

    /** rcd / ssrcd values */
    static final String OK = "00";
    static final String RCD_PARAM = "10";
    static final String RCD_AUTH = "20";
    static final String RCD_SESSION = "30";
    static final String SSRCD_SERIAL = "31";
    static final String SSRCD_COUNTRY = "41";

    private final int port;
    private final Map<String, Object> data;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** NPF view logs (s, c, p, k as sent) by the player's session id s. */
    private final Map<String, List<Map<String, String>>> npfViewLogs = new LinkedHashMap<>();
    private HttpServer server;

    /** One init: the serial it was for, its country, and the view logs sent under it. */
    static class Session {
        final String serial;
        final String country;
        boolean started;
        final List<Map<String, String>> viewLogs = new ArrayList<>();

        Session(String serial, String country) {
            this.serial = serial;
            this.country = country;
        }
    }

    public BrokerServer(int port) throws IOException {
        this(port, DEFAULT_DATA);
    }

    @SuppressWarnings("unchecked")
    public BrokerServer(int port, File dataFile) throws IOException {
        this.port = port;
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            this.data = (Map<String, Object>) JSON.decode(r);
        }
    }

    public synchronized BrokerServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Stops listening; not under this server's lock, which a request in progress may be waiting for. */
    public void stop() {
        HttpServer stopping;
        synchronized (this) {
            stopping = server;
            server = null;
        }
        if (stopping != null) {
            stopping.stop(0);
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** Number of view logs (putvl) recorded under one init id. */
    public synchronized int getViewLogCount(String initId) {
        Session session = sessions.get(initId);
        return session == null ? 0 : session.viewLogs.size();
    }

    /** Number of view logs recorded over all inits. */
    public synchronized int getViewLogCount() {
        int n = 0;
        for (Session session : sessions.values()) {
            n += session.viewLogs.size();
        }
        return n;
    }

    /** The view logs (s, c, p, k as sent) recorded under one init id. */
    public synchronized List<Map<String, String>> getViewLogs(String initId) {
        Session session = sessions.get(initId);
        return session == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(session.viewLogs);
    }

    /** The NPF view logs (npfvlogput) recorded under one player session id. */
    public synchronized List<Map<String, String>> getNpfViewLogs(String sessionId) {
        List<Map<String, String>> logs = npfViewLogs.get(sessionId);
        return logs == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(logs);
    }

    /** Number of NPF view logs recorded over all player sessions. */
    public synchronized int getNpfViewLogCount() {
        int n = 0;
        for (List<Map<String, String>> logs : npfViewLogs.values()) {
            n += logs.size();
        }
        return n;
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort());
            if (path.endsWith("/get_cntry_c.xml")) {
                send(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><cntry_c>"
                        + country(ex, params) + "</cntry_c></result>\n");
            } else if (path.endsWith("/init.php")) {
                sendJson(ex, init(params, base));
            } else if (path.endsWith("/sttmv.php")) {
                sendJson(ex, sttmv(params));
            } else if (path.endsWith("/putvl.php")) {
                sendJson(ex, putvl(params));
            } else if (path.endsWith("/vl_count.php")) {
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("rcd", OK);
                res.put("cnt", params.containsKey("s") ? getViewLogCount(params.get("s")) : getViewLogCount());
                sendJson(ex, res);
            } else if (path.equals("/production/npfvlogput") && "POST".equals(ex.getRequestMethod())) {
                sendJson(ex, npfvlogput(params));
            } else if (path.startsWith("/caption/") && path.endsWith(".dfxp")) {
                String dfxp = dfxp(path.substring("/caption/".length(), path.length() - ".dfxp".length()));
                if (dfxp == null) {
                    send(ex, 404, "text/plain", "no caption\n");
                } else {
                    send(ex, 200, "application/ttml+xml; charset=UTF-8", dfxp);
                }
            } else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
                String[] parts = path.substring("/thumb/".length(), path.length() - ".png".length()).split("/");
                byte[] png = parts.length == 2 && parts[1].matches("[0-9]{1,4}") ? Thumbnails.sheet(movie(parts[0]), parts[0],
                        Integer.parseInt(parts[1])) : null;
                if (png == null) {
                    send(ex, 404, "text/plain", "no thumbnail\n");
                } else {
                    sendBytes(ex, 200, "image/png", png);
                }
            } else if (path.equals("/api/scenecapture.php")) {
                String serial = params.getOrDefault("url", "").replaceFirst("[?#].*", "").replaceFirst(".*/", "").replaceFirst("\\.m3u8$", "");
                byte[] png = params.getOrDefault("time", "").matches("[0-9]+(\\.[0-9]+)?") ? Thumbnails.still(movie(serial), serial,
                        Double.parseDouble(params.get("time"))) : null;
                if (png == null) {
                    send(ex, 404, "text/plain", "no scene\n");
                } else {
                    sendBytes(ex, 200, "image/png", png);
                }
            } else if (path.startsWith("/caption/") && path.endsWith(".xml")) {
                String xml = caption(path.substring("/caption/".length(), path.length() - ".xml".length()));
                if (xml == null) {
                    send(ex, 404, "text/plain", "no caption\n");
                } else {
                    send(ex, 200, "application/xml", xml);
                }
            } else if (path.startsWith("/movie/") && path.endsWith("/index.m3u8")) {
                String playlist = playlist(path.substring("/movie/".length(), path.length() - "/index.m3u8".length()), base);
                if (playlist == null) {
                    send(ex, 404, "text/plain", "no movie\n");
                } else {
                    send(ex, 200, "application/vnd.apple.mpegurl", playlist);
                }
            } else {
                send(ex, 404, "text/plain", "not found\n");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e) + "\n");
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ answers

    /** Country: the "c" query parameter if given, else the caller's address in the data, else the default. */
    @SuppressWarnings("unchecked")
    String country(HttpExchange ex, Map<String, String> params) {
        if (params.containsKey("c")) {
            return params.get("c");
        }
        Map<String, Object> country = (Map<String, Object>) data.get("country");
        Map<String, Object> byAddress = (Map<String, Object>) country.get("by_address");
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        if (byAddress != null && byAddress.containsKey(address)) {
            return String.valueOf(byAddress.get(address));
        }
        return String.valueOf(country.get("default"));
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> init(Map<String, String> params, String base) {
        Map<String, Object> res = new LinkedHashMap<>();
        Map<String, Object> rtn = new LinkedHashMap<>();
        res.put("rtn", rtn);
        String s = params.get("s"), a = params.get("a"), d = params.get("d"), c = params.get("c");
        if (isEmpty(s) || isEmpty(a) || isEmpty(d) || isEmpty(c)) {
            res.put("rcd", RCD_PARAM);
            return res;
        }
        boolean known = false;
        for (Map<String, Object> app : (List<Map<String, Object>>) data.get("apps")) {
            known |= a.equals(app.get("a")) && d.equals(app.get("d"));
        }
        if (!known) {
            res.put("rcd", RCD_AUTH);
            return res;
        }
        res.put("rcd", OK);
        Map<String, Object> movie = movie(s);
        if (movie == null) {
            rtn.put("ssrcd", SSRCD_SERIAL);
            return res;
        }
        List<Object> countries = (List<Object>) movie.get("countries");
        if (countries != null && !countries.isEmpty() && !countries.contains(c)) {
            rtn.put("ssrcd", SSRCD_COUNTRY);
            return res;
        }
        String initId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(initId, new Session(s, c));

        Map<String, Object> vl = (Map<String, Object>) data.get("view_log");
        List<Map<String, Object>> captions = (List<Map<String, Object>>) movie.get("captions");
        List<Map<String, String>> captionLang = new ArrayList<>();
        for (Map<String, Object> caption : captions) {
            captionLang.add(Collections.singletonMap(String.valueOf(caption.get("display")), String.valueOf(caption.get("lang"))));
        }
        rtn.put("ssrcd", OK);
        rtn.put("init_id", initId);
        rtn.put("play_url", base + "/movie/" + s + "/index.m3u8");
        rtn.put("caption_url", captions.isEmpty() ? "" : base + "/caption/" + s + ".xml");
        rtn.put("caption_lang", captionLang);
        rtn.put("bw_label", movie.get("bw_label"));
        rtn.put("title_str", movie.get("title_str"));
        rtn.put("series_str", movie.get("series_str"));
        rtn.put("autoplay_flag", movie.get("autoplay_flag"));
        rtn.put("vl_url", base + "/if/putvl.php");
        rtn.put("vl_enable_f", vl.get("enable"));
        rtn.put("vl_interval_sec", vl.get("interval_sec"));
        rtn.put("vl_timeout_sec", vl.get("timeout_sec"));
        rtn.put("vl_errlimit_cnt", vl.get("errlimit_cnt"));
        return res;
    }

    /** sttmv: s is the init id; a known one marks the movie started. */
    synchronized Map<String, Object> sttmv(Map<String, String> params) {
        Map<String, Object> res = new LinkedHashMap<>();
        Session session = sessions.get(params.get("s"));
        if (session == null) {
            res.put("rcd", RCD_SESSION);
            res.put("ssrcd", "");
            return res;
        }
        session.started = true;
        res.put("rcd", OK);
        res.put("ssrcd", OK);
        return res;
    }

    /** putvl: records s, c (send count), p (position ms), k (seconds since start) under the init id. */
    synchronized Map<String, Object> putvl(Map<String, String> params) {
        Map<String, Object> res = new LinkedHashMap<>();
        Session session = sessions.get(params.get("s"));
        if (session == null || isEmpty(params.get("c")) || isEmpty(params.get("p"))) {
            res.put("rcd", session == null ? RCD_SESSION : RCD_PARAM);
            return res;
        }
        Map<String, String> log = new LinkedHashMap<>();
        for (String key : new String[] {"s", "c", "p", "k"}) {
            log.put(key, params.get(key));
        }
        session.viewLogs.add(log);
        res.put("rcd", OK);
        return res;
    }

    /**
     * npfvlogput: records s (the player's session id), c (send count), p (position ms), k (seconds
     * since the start); all four are needed and c, p, k are numbers.
     */
    synchronized Map<String, Object> npfvlogput(Map<String, String> params) {
        Map<String, Object> res = new LinkedHashMap<>();
        Map<String, String> log = new LinkedHashMap<>();
        for (String key : new String[] {"s", "c", "p", "k"}) {
            String value = params.get(key);
            if (isEmpty(value) || !key.equals("s") && !value.matches("[0-9]+")) {
                res.put("rcd", RCD_PARAM);
                return res;
            }
            log.put(key, value);
        }
        npfViewLogs.computeIfAbsent(log.get("s"), k -> new ArrayList<>()).add(log);
        res.put("rcd", OK);
        return res;
    }

    /**
     * The DFXP caption file of a serial as NPFHelper reads it: one div per language (lang), one p
     * per timed line (begin, end), br between text rows.
     */
    @SuppressWarnings("unchecked")
    String dfxp(String serial) {
        Map<String, Object> movie = movie(serial);
        if (movie == null || ((List<Object>) movie.get("captions")).isEmpty()) {
            return null;
        }
        List<Map<String, Object>> captions = (List<Map<String, Object>>) movie.get("captions");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tt xmlns=\"http://www.w3.org/2006/10/ttaf1\" xml:lang=\"")
                .append(esc(String.valueOf(captions.get(0).get("lang")))).append("\">\n<head>\n<metadata>\n<ttm:title xmlns:ttm=\"http://www.w3.org/2006/10/ttaf1#metadata\">")
                .append(esc(String.valueOf(movie.get("title_str")))).append("</ttm:title>\n</metadata>\n</head>\n<body>\n");
        for (Map<String, Object> caption : captions) {
            sb.append("<div lang=\"").append(esc(String.valueOf(caption.get("lang")))).append("\">\n");
            for (Map<String, Object> line : (List<Map<String, Object>>) caption.get("lines")) {
                sb.append("<p begin=\"").append(line.get("begin")).append("\" end=\"").append(line.get("end")).append("\">");
                List<Object> rows = (List<Object>) line.get("text");
                for (int i = 0; i < rows.size(); i++) {
                    sb.append(i > 0 ? "<br/>" : "").append(esc(String.valueOf(rows.get(i))));
                }
                sb.append("</p>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</body>\n</tt>\n").toString();
    }

    /** The caption file of a serial: one div per language, one p per line, br between text rows. */
    @SuppressWarnings("unchecked")
    String caption(String serial) {
        Map<String, Object> movie = movie(serial);
        if (movie == null || ((List<Object>) movie.get("captions")).isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tt>\n<body>\n");
        for (Map<String, Object> caption : (List<Map<String, Object>>) movie.get("captions")) {
            sb.append("<div lang=\"").append(esc(String.valueOf(caption.get("lang")))).append("\">\n");
            for (Map<String, Object> line : (List<Map<String, Object>>) caption.get("lines")) {
                sb.append("<p begin=\"").append(line.get("begin")).append("\" end=\"").append(line.get("end")).append("\">");
                List<Object> rows = (List<Object>) line.get("text");
                for (int i = 0; i < rows.size(); i++) {
                    sb.append(i > 0 ? "<br/>" : "").append(esc(String.valueOf(rows.get(i))));
                }
                sb.append("</p>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</body>\n</tt>\n").toString();
    }

    /** The movie's master playlist (serial), or a rendition's VOD playlist of 10-second segments for its duration (serial/n). */
    String playlist(String serial, String base) {
        String[] parts = serial.split("/");
        Map<String, Object> movie = movie(parts[0]);
        if (movie == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (parts.length == 1) {
            // the master playlist: a rendition for each band label of the init answer
            for (int n = 1; n <= ((List<?>) movie.get("bw_label")).size(); n++) {
                sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(n * 500000).append('\n')
                        .append(base).append("/movie/").append(serial).append('/').append(n).append("/index.m3u8\n");
            }
            return sb.toString();
        }
        int duration = Integer.parseInt(String.valueOf(movie.get("duration_sec")));
        sb.append("#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0, left = duration; left > 0; i++, left -= 10) {
            sb.append("#EXTINF:").append(Math.min(10, left)).append(".0,\n")
                    .append(base).append("/movie/").append(parts[0]).append("/seg").append(i).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> movie(String serial) {
        return (Map<String, Object>) ((Map<String, Object>) data.get("movies")).get(serial);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** Query parameters, plus the form body of a POST. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), map);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream is = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            decodeForm(out.toString(StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decodeForm(String form, Map<String, String> map) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", JSON.encode(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        sendBytes(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** java standin.broker.BrokerServer [port [data.json]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BrokerServer server = new BrokerServer(port, args.length > 1 ? new File(args[1]) : DEFAULT_DATA).start();
        System.out.println("broker stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}
