/*
 * Stand-in for the SFS API server that libapi's APIRequestHelper talks to. Plain Java on the JDK's
 * HTTP server, loopback only. State lives in memory, seeded from data.json beside this file.
 *
 * Path: /<sfs_api_version>/[v2/]<endpoint>, as the request beans' getRequestURI() build it. The
 * parameters come from the GET query, a POST form or a multipart body. auth_code is checked as
 * BaseRequestBean makes it ("user,expire,nonce,sha1hex(user,expire,nonce,secret)"). Every answer is
 * {"head":{resultCode,message,...},"data":...} as BaseResponseBean reads it: "S..." success,
 * "E..." error, "M..." maintenance (the data file's maintenance switch). Each endpoint is one small
 * handler registered by name (see StartupEndpoints); other endpoints are added with register().
 * URLs in the data are written server-relative ("/img/<name>.png", "/live"): answers give them this
 * server's address, and this server draws a small placeholder PNG for each /img/ one. The player
 * parameters point at the broker stand-in (thumbnail sheets, captions): its address is the data
 * file's player.broker_url unless setBrokerUrl() names another (main() and tests do so). Post videos are
 * uploaded to /upload/video (FeedEndpoints.uploadVideo).
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    public static final File DEFAULT_DATA = new File("stubs/standin/api/data.json");

    public static final String RESULT_OK = "S0000000";
    public static final String RESULT_AUTH = "E0000401";
    public static final String RESULT_NOT_FOUND = "E0000404";
    public static final String RESULT_PARAM = "E0000400";
    public static final String RESULT_SERVER = "E0000500";
    public static final String RESULT_MAINTENANCE = "M0000001";

    /** One endpoint: computes the answer's data from the request and the server's state. */
    public interface Endpoint {
        Object handle(ApiRequest req) throws Exception;
    }

    private final int port;
    private final Map<String, Object> data;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Registered devices by device_id. */
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Session cookie value -> device_id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer server;
    private volatile String brokerUrl;

    public ApiServer(int port) throws IOException {
        this(port, DEFAULT_DATA);
    }

    @SuppressWarnings("unchecked")
    public ApiServer(int port, File dataFile) throws IOException {
        this.port = port;
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            this.data = (Map<String, Object>) JSON.decode(r);
        }
        StartupEndpoints.registerAll(this);
        VodLiveEndpoints.registerAll(this);
        MusicEndpoints.registerAll(this);
        PhotoBookEndpoints.registerAll(this);
        FeedEndpoints.registerAll(this);
        MyPageEndpoints.registerAll(this);
        SettingEndpoints.registerAll(this);
        BillingEndpoints.registerAll(this);
        WebContentsEndpoints.registerAll(this);
    }

    /** Adds (or replaces) an endpoint: name is the path after the version, e.g. "registDevice" or "v2/getSFSUserInfo". */
    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint registered under a name, so that a test may wrap it. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** The live state, seeded from the data file; tests may change it between requests. */
    public Map<String, Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> section(String name) {
        return (Map<String, Object>) data.get(name);
    }

    /** The broker stand-in's address ("http://127.0.0.1:port") that player parameters point at. */
    public String getBrokerUrl() {
        return brokerUrl != null ? brokerUrl : String.valueOf(section("player").get("broker_url"));
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public synchronized Map<String, Object> getDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized ApiServer start() throws IOException {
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

    // ------------------------------------------------------------------ dispatch

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] png = images.computeIfAbsent(path.substring("/img/".length()), Placeholder::png);
                send(ex, 200, "image/png", png);
                return;
            }
            if (StaticFiles.serves(path)) {
                StaticFiles.serve(this, ex);
                return;
            }
            ApiRequest req = new ApiRequest(this, ex);
            if (path.equals(FeedEndpoints.VIDEO_UPLOAD_PATH)) {
                send(ex, 200, "application/json; charset=UTF-8", JSON.encode(FeedEndpoints.uploadVideo(req)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String version = String.valueOf(section("api").get("version"));
            String prefix = "/" + version + "/";
            Endpoint endpoint = path.startsWith(prefix) ? endpoints.get(path.substring(prefix.length())) : null;
            Map<String, Object> answer;
            if (endpoint == null) {
                answer = head(RESULT_NOT_FOUND, "not found: " + path);
            } else if (Boolean.TRUE.equals(section("maintenance").get("enabled"))) {
                answer = head(RESULT_MAINTENANCE, String.valueOf(section("maintenance").get("message")));
                ((Map<String, Object>) answer.get("head")).put("maintenance_image_url",
                        req.absolute(section("maintenance").get("image")));
            } else if (!checkAuth(req.param("auth_code"))) {
                answer = head(RESULT_AUTH, "認証に失敗しました。");
            } else {
                try {
                    Object result;
                    synchronized (this) {
                        result = endpoint.handle(req);
                    }
                    answer = head(req.getResultCode(), "");
                    if (result != null) {
                        answer.put("data", req.absolute(result));
                    }
                } catch (ApiError e) {
                    answer = head(e.getResultCode(), e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", JSON.encode(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=UTF-8",
                    JSON.encode(head(RESULT_SERVER, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> head(String resultCode, String message) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("resultCode", resultCode);
        head.put("message", message);
        head.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("head", head);
        return answer;
    }

    /** auth_code = "user,expire,nonce,hash" with hash = SHA-1 hex of "user,expire,nonce,secret"; expire not past. */
    boolean checkAuth(String authCode) {
        if (authCode == null) {
            return false;
        }
        String[] parts = authCode.split(",", -1);
        if (parts.length != 4 || parts[2].isEmpty()) {
            return false;
        }
        Map<String, Object> api = section("api");
        try {
            if (!parts[0].equals(api.get("user_code")) || Long.parseLong(parts[1]) < System.currentTimeMillis() / 1000) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return parts[3].equals(sha1(parts[0] + "," + parts[1] + "," + parts[2] + "," + api.get("secret_key")));
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * java standin.api.ApiServer [apiPort [brokerPort]] : starts the API stand-in and the broker
     * stand-in (stubs/standin/broker) together, from the project root.
     */
    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int brokerPort = args.length > 1 ? Integer.parseInt(args[1]) : standin.broker.BrokerServer.DEFAULT_PORT;
        ApiServer api = new ApiServer(apiPort).start();
        standin.broker.BrokerServer broker = new standin.broker.BrokerServer(brokerPort).start();
        api.setBrokerUrl("http://127.0.0.1:" + broker.getPort());
        System.out.println("API stand-in listening on http://127.0.0.1:" + api.getPort()
                + "/" + api.section("api").get("version") + "/");
        System.out.println("broker stand-in listening on http://127.0.0.1:" + broker.getPort());
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }
}
