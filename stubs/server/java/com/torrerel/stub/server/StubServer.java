// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) replacing the
// made-up hosts api.example, service.example, ... on port 9999. Not the real service.
package com.torrerel.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in backend. Every request is routed by the last segment of its path: "*.do" goes to
 * {@link Api}, anything else is a file (pictures under /images/, the update apk under /files/) or a
 * web page (/pages/...). Parameters come from the query string, an urlencoded body or a
 * multipart/form-data body (file fields are kept as {@link Upload}).
 *
 * <p>In-process: {@code StubServer s = StubServer.start(9999); ... s.stop();}. Alone:
 * {@code java -cp <classes>:<gson.jar> com.torrerel.stub.server.StubServer [port]}.
 *
 * <p>System properties: stub.host (bind address, 127.0.0.1), stub.base (URL put in place of
 * {base} in the seed, http://service.example:PORT), stub.seed (seed file, default
 * stubs/server/seed.json), stub.version (version the update check offers, default the seed's),
 * stub.smsCode (fixed SMS code instead of a random one), stub.log (true: log every call).
 * With javax.net.ssl.keyStore set, {@link WeixinApi} also answers WeChat's https endpoints on port 443.
 */
public class StubServer {

    /** Where the server would hand a notice to the Baidu push service. */
    public interface PushSink {
        void push(String channelId, String title, String description, String customContent);
    }

    /** An uploaded file of a multipart body. */
    static class Upload {
        final String filename;
        final byte[] data;
        Upload(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    private static final Map<String, Long> CHAT_TOKENS = new ConcurrentHashMap<>();
    private static volatile PushSink pushSink;

    final Store store;
    final String base;
    final Map<String, byte[]> files = new ConcurrentHashMap<>(); // URL path -> content
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final WeixinApi weixin;

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9999);
        System.out.println("Stand-in backend listening on " + s.http.getAddress() + ", base URL " + s.base);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(
                InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1")), port), 0);
        base = System.getProperty("stub.base", "http://service.example:" + http.getAddress().getPort());
        String seed = readSeed().replace("{base}", base);
        store = Store.load(seed);
        makePictures(seed);
        api = new Api(this);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        String keyStore = System.getProperty("javax.net.ssl.keyStore");
        try {
            weixin = keyStore == null ? null : new WeixinApi(http.getAddress().getAddress(), keyStore,
                    System.getProperty("javax.net.ssl.keyStorePassword", ""));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("no TLS key for the WeChat stand-in in " + keyStore, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (weixin != null) weixin.stop();
    }

    // ---- accessors for tests (read-only: they hand out copies) ----

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    /** The last SMS code issued for the phone number, or null. */
    public String lastCode(String phone) {
        synchronized (store) { return store.lastCodes.get(phone); }
    }

    /** A copy of the whole state (users, posts, comments, reports, feedback, orders, ...). */
    public Store state() {
        synchronized (store) {
            Gson g = new Gson();
            return g.fromJson(g.toJson(store), Store.class);
        }
    }

    /** Opens ("1") or ends ("2") the points exchange that getExchangeStatus.do reports. */
    public void setExchangeStatus(String status) {
        synchronized (store) { store.exchangeStatus = status; }
    }

    /** A copy of the user with that user name or mobile phone, or null. */
    public Store.User findUser(String nameOrPhone) {
        Store s = state();
        Store.User u = s.userBy("user_name", nameOrPhone);
        return u != null ? u : s.userBy("mobile_phone", nameOrPhone);
    }

    /** The userId that getChatToken.do issued this token to, or null (for the IM stand-in). */
    public static String userIdForChatToken(String token) {
        Long id = token == null ? null : CHAT_TOKENS.get(token);
        return id == null ? null : String.valueOf(id);
    }

    /** Receives the notices the server would push through Baidu (null: none are sent). */
    public static void setPushSink(PushSink sink) { pushSink = sink; }

    static void registerChatToken(String token, long userId) {
        CHAT_TOKENS.put(token, userId);
        com.torrerel.stub.im.ChatTokens.register(token, String.valueOf(userId));
    }

    static void push(String channelId, String title, String description, String custom) {
        PushSink s = pushSink;
        if (s != null && channelId != null && !channelId.isEmpty()) s.push(channelId, title, description, custom);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> uploads = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm != null && type.toLowerCase().startsWith("multipart/") && bm.find()) {
                parseMultipart(body, bm.group(1), params, uploads);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (last.endsWith(".do")) {
                String json;
                synchronized (store) { json = api.call(last, params, uploads); }
                if (Boolean.getBoolean("stub.log")) System.out.println("stub " + last + " " + params.keySet() + " -> " + json);
                if (json == null) send(ex, 404, "application/json; charset=UTF-8", "{\"err\":1,\"errMsg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pages/")) {
                String html;
                synchronized (store) { html = api.page(last.replace(".html", ""), params.get("id")); }
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] data = path.startsWith("/files/app-") ? apk(last) : files.get(path);
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // a name sent twice keeps its first value, as a servlet's getParameter gives it (loopj sends
            // a String value before an Object value put under the same name)
            params.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePat = Pattern.compile(";\\s*name=\"([^\"]*)\""), filePat = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = namePat.matcher(head), f = filePat.matcher(head);
            if (n.find()) {
                if (f.find()) uploads.put(n.group(1), new Upload(f.group(1), data));
                else params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- seed, pictures, apk ----

    private static String readSeed() throws IOException {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        File f = new File(path);
        if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed file not found: " + f.getAbsolutePath());
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Every picture the seed names ({base}/images/...png?w/h) is made as a one-colour PNG of that size. */
    private void makePictures(String seed) {
        Matcher m = Pattern.compile(Pattern.quote(base) + "(/images/[A-Za-z0-9_/.-]+\\.png)(?:\\?(\\d+)/(\\d+))?").matcher(seed);
        while (m.find()) {
            int w = m.group(2) == null ? 120 : Integer.parseInt(m.group(2));
            int h = m.group(3) == null ? 120 : Integer.parseInt(m.group(3));
            int rgb = (m.group(1).hashCode() & 0x7f7f7f) | 0x404040;
            if (!files.containsKey(m.group(1))) files.put(m.group(1), Store.png(w, h, rgb));
        }
    }

    /** The update package app-<version>.apk: a small zip standing in for an apk. */
    private byte[] apk(String name) throws IOException {
        byte[] data = files.get("/files/" + name);
        if (data != null) return data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package " + name + " from the stub server.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        files.put("/files/" + name, out.toByteArray());
        return out.toByteArray();
    }

    byte[] apkBytes(String version) {
        try {
            return apk("app-" + version + ".apk");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
