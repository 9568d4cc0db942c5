/*
 * Stand-in for the open platform's HTTP host that both SDKs call (003_sdk's request classes,
 * 005_opensdk's OAuthApi). Written from the SDKs' side only; JDK HttpServer on 127.0.0.1.
 *
 * Signature rule (the SDKs sign the same way): take the URL the request was sent to (no query),
 * add "?", then every parameter except sig as key=value, sorted by key and joined with "&", then
 * the app's secret; sig is the lower-case hex MD5 of that text (UTF-8).
 */
package com.sankuai.stub.openplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class OpenPlatformServer {

    static final String AUTHORIZE_PATH = "/api/v1/oauth/authorize";
    static final String TOKEN_PATH = "/api/v1/oauth/token";
    static final long EXPIRES_IN = 30L * 24 * 3600;   // seconds an access token stays valid

    private final Map<String, String> secrets;
    /** access token -> {app_id, expiry in ms} */
    private final Map<String, String[]> accessTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private OpenPlatformServer(int port, Map<String, String> secrets) throws IOException {
        this.secrets = new HashMap<>(secrets);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with the given app_id -> secret pairs. */
    public static OpenPlatformServer start(int port, Map<String, String> secrets) throws IOException {
        return new OpenPlatformServer(port, secrets);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port, then app_id=secret pairs. */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: OpenPlatformServer <port> <app_id>=<secret> ...");
            System.exit(2);
        }
        Map<String, String> secrets = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            secrets.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        OpenPlatformServer s = start(Integer.parseInt(args[0]), secrets);
        System.out.println("open platform stand-in on http://127.0.0.1:" + s.getPort() + " apps " + secrets.keySet());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            if (!path.startsWith("/api/v1/")) {
                reply(ex, 404, error(700, "unknown path " + path));
                return;
            }
            String appId = params.get("app_id");
            String secret = appId == null ? null : secrets.get(appId);
            if (secret == null) {
                reply(ex, 400, error(701, "unknown app_id"));
                return;
            }
            String sig = params.get("sig");
            boolean sigOk = sig != null
                    && sig.equals(sign("http://" + ex.getRequestHeaders().getFirst("Host") + path, params, secret));
            if (AUTHORIZE_PATH.equals(path) || TOKEN_PATH.equals(path)) {
                if (!sigOk) {
                    reply(ex, 401, error(702, "sig does not match"));
                    return;
                }
                String access = newToken();
                accessTokens.put(access, new String[]{appId, String.valueOf(System.currentTimeMillis() + EXPIRES_IN * 1000)});
                reply(ex, 200, "{\"access_token\":" + quote(access) + ",\"refresh_token\":" + quote(newToken())
                        + ",\"expires_in\":" + EXPIRES_IN + "}");
                return;
            }
            if (sig != null ? !sigOk : !tokenValid(params.get("access_token"), appId)) {
                reply(ex, 401, sig != null ? error(702, "sig does not match") : error(703, "access_token not valid"));
                return;
            }
            StringBuilder data = new StringBuilder("{\"data\":{");
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (data.charAt(data.length() - 1) != '{') {
                    data.append(',');
                }
                data.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            reply(ex, 200, data.append("}}").toString());
        } catch (Exception e) {
            reply(ex, 500, error(700, String.valueOf(e)));
        }
    }

    private boolean tokenValid(String token, String appId) {
        String[] entry = token == null ? null : accessTokens.get(token);
        return entry != null && entry[0].equals(appId) && Long.parseLong(entry[1]) > System.currentTimeMillis();
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String sign(String url, Map<String, String> params, String secret) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sig");
        StringBuilder text = new StringBuilder(url).append('?');
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.charAt(text.length() - 1) != '?') {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(secret);
        return hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Adds each key=value of an x-www-form-urlencoded text; a key seen before keeps its first value. */
    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty() && !params.containsKey(key)) {
                params.put(key, value);
            }
        }
    }

    private static String error(int code, String msg) {
        return "{\"error\":{\"code\":" + code + ",\"msg\":" + quote(msg) + "}}";
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
