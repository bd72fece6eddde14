/*
 * Part of the API server's stand-in (see ApiServer): one request as an endpoint sees it, with the
 * parameters (GET query, POST form, or the text parts of a multipart body), the file parts, the
 * caller's session device and address, and the server's address for absolute URLs.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiRequest {

    public static final String SESSION_COOKIE = "SFSSESSID";

    private final ApiServer server;
    private final HttpExchange exchange;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final String base;
    private String resultCode = ApiServer.RESULT_OK;

    ApiRequest(ApiServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getPort());
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(out);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                decodeMultipart(out.toByteArray(), type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                decodeForm(out.toString(StandardCharsets.UTF_8), params);
            }
        }
    }

    public ApiServer server() {
        return server;
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    public String requireParam(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiServer.RESULT_PARAM, name + " is required");
        }
        return value;
    }

    public Integer intParam(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    public String remoteAddress() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    /** Overrides the head's result code of a successful answer (default success). */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    String getResultCode() {
        return resultCode;
    }

    /** The device of the caller's session cookie, or null for a caller that never registered. */
    public Map<String, Object> device() {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && server.sessions.containsKey(kv[1])) {
                return server.devices.get(server.sessions.get(kv[1]));
            }
        }
        return null;
    }

    /** Opens a session for the device: the answer sets its cookie. Returns the session id. */
    public String openSession(String deviceId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, deviceId);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        return token;
    }

    /** A copy of value in which every server-relative string ("/img/a.png", "/live") becomes an absolute URL on this server. */
    @SuppressWarnings("unchecked")
    public Object absolute(Object value) {
        if (value instanceof String && ((String) value).startsWith("/") && !((String) value).startsWith("//")) {
            return base + value;
        } else if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                copy.put(e.getKey(), absolute(e.getValue()));
            }
            return copy;
        } else if (value instanceof List) {
            List<Object> copy = new java.util.ArrayList<>();
            for (Object o : (List<Object>) value) {
                copy.add(absolute(o));
            }
            return copy;
        }
        return value;
    }

    static void decodeForm(String form, Map<String, String> map) {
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

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private void decodeMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 maps each byte to one char, so indexes in the string are byte offsets.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = raw.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (raw.startsWith("--", start)) {
                break;
            }
            int next = raw.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = raw.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null && filename != null) {
                    files.put(name, content);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
