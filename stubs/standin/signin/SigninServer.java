/*
 * Stand-in for the two web sign-in services the app opens in a WebView: the BNID (Bandai Namco ID)
 * login/logout pages and the external-ID login page. Plain Java on the JDK's HTTP server, loopback
 * only, state in memory.
 *
 * The app builds the BNID URLs from the registDevice settings: a login URL carrying client_id and
 * redirect_uri (URL-encoded) and a logout URL carrying redirect_uri. The external-ID login URL is
 * used as given; its redirect_uri may be left out, and then this server's own /signin/callback page
 * is the target. A login page is a small form; posting it with a non-empty id and password answers
 * 302 to redirect_uri with "?code=<code>" (or "&code=" when it already has a query), which is what
 * BnidLinkWebViewClient (onPageStarted) and ExternalIdWebViewClient (onPageFinished) look for.
 * Logout answers 302 to redirect_uri. GET /signin/token?code=<code> lets the API stand-in turn a
 * code into its account once: {"service":"bnid"|"externalid","account":"<id>"}, 404 when unknown
 * or already used.
 *
 * Run: java standin.signin.SigninServer [port]   (default 18090)
 */
package standin.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SigninServer {

    public static final int DEFAULT_PORT = 18090;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** Issued and not yet used codes: code -> {service, account}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Accounts signed in per service, "service:account". */
    private final Map<String, Boolean> signedIn = new ConcurrentHashMap<>();

    public SigninServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bnid/login", ex -> login(ex, "bnid"));
        server.createContext("/bnid/logout", ex -> logout(ex, "bnid"));
        server.createContext("/externalid/login", ex -> login(ex, "externalid"));
        server.createContext("/externalid/logout", ex -> logout(ex, "externalid"));
        server.createContext("/signin/callback", this::callback);
        server.createContext("/signin/token", this::token);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Whether the account is signed in to the service (after a login, before a logout). */
    public boolean isSignedIn(String service, String account) {
        return signedIn.containsKey(service + ":" + account);
    }

    private void login(HttpExchange ex, String service) throws IOException {
        try {
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            String redirect = query.get("redirect_uri");
            if (redirect == null || redirect.isEmpty()) {
                redirect = baseUrl() + "/signin/callback";
            }
            if ("GET".equals(ex.getRequestMethod())) {
                String title = "bnid".equals(service) ? "バンダイナムコIDでログイン" : "外部IDでログイン";
                send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1>"
                        + "<form method=\"post\" action=\"" + escape(ex.getRequestURI().toString()) + "\">"
                        + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\">"
                        + "<p>ID <input type=\"text\" name=\"id\"></p>"
                        + "<p>パスワード <input type=\"password\" name=\"password\"></p>"
                        + "<p><input type=\"submit\" value=\"ログイン\"></p></form></body></html>");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=UTF-8", "method not allowed");
                return;
            }
            Map<String, String> form = parse(readBody(ex.getRequestBody()));
            if (form.containsKey("redirect_uri") && !form.get("redirect_uri").isEmpty()) {
                redirect = form.get("redirect_uri");
            }
            String account = form.get("id");
            String password = form.get("password");
            if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                send(ex, 400, "text/html; charset=UTF-8", "<!DOCTYPE html><html><body><p>IDとパスワードを入力してください</p></body></html>");
                return;
            }
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder code = new StringBuilder();
            for (byte b : bytes) {
                code.append(String.format("%02x", b));
            }
            codes.put(code.toString(), new String[]{service, account});
            signedIn.put(service + ":" + account, Boolean.TRUE);
            redirect(ex, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private void logout(HttpExchange ex, String service) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        String account = query.get("account");
        if (account != null) {
            signedIn.remove(service + ":" + account);
        } else {
            signedIn.keySet().removeIf(key -> key.startsWith(service + ":"));
        }
        String redirect = query.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            redirect = baseUrl() + "/signin/callback";
        }
        redirect(ex, redirect);
    }

    private void callback(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>ログインが完了しました</p></body></html>");
    }

    private void token(HttpExchange ex) throws IOException {
        String code = parse(ex.getRequestURI().getRawQuery()).get("code");
        String[] entry = code == null ? null : codes.remove(code);
        if (entry == null) {
            send(ex, 404, "application/json; charset=UTF-8", "{\"error\":\"unknown code\"}");
            return;
        }
        send(ex, 200, "application/json; charset=UTF-8", "{\"service\":\"" + entry[0] + "\",\"account\":\"" + entry[1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SigninServer server = new SigninServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("sign-in stand-in on " + server.baseUrl());
    }
}
