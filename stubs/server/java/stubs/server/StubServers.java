// Stand-in for every outside server the app talks to (sign-in AAA, EPG content, play/pay, upgrade,
// weather, messages, ads, module addresses, history/favourite sync and log upload), answering on this
// machine only. One JDK HttpServer routes by path; the areas live in Epg (content), Aaa (sign-in, play
// authorisation, payment, ads, module addresses) and Misc (upgrade, weather, messages, sync, logs).
// Data comes from stubs/server/data/catalog.json (or -Dstubs.data=<file>, or a catalog.json resource).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServers {

    /** One incoming request: path, query and form fields merged into params, raw body, own base address. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;
        final String base;
        String remote = "";

        Req(String method, String path, byte[] body, String base) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.base = base;
        }

        String p(String name) { String v = params.get(name); return v == null ? "" : v; }

        int num(String name, int def) {
            try { return Integer.parseInt(p(name).trim()); } catch (NumberFormatException e) { return def; }
        }

        String text() { return new String(body, StandardCharsets.UTF_8); }

        final Map<String, String> headers = new HashMap<>();

        String header(String name) { return headers.get(name.toLowerCase()); }
    }

    /** A non-JSON answer (image, play list, page, plain text). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }

        static Raw text(String s) { return new Raw(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    private final HttpServer server;
    private final ExecutorService pool;
    final Map<String, Object> data;
    /** Handlers keyed by the service name after ".../OttService/" (or a fixed path tail). */
    final Map<String, Handler> services = new HashMap<>();
    final Epg epg;
    final Aaa aaa;
    final Misc misc;
    final Ads ads;

    private StubServers(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        this.epg = new Epg(this);
        this.aaa = new Aaa(this);
        this.misc = new Misc(this);
        this.ads = new Ads(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
        https = tls(Json.list(Json.map(data.get("ads")).get("hosts")));
        front = bindFront(port);
        Thread accept = new Thread(this::acceptLoop, "stub-front-" + port);
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
    }

    // ---- https: the app's SDKs name their own https hosts (data file "ads", "hosts"). The front door is the
    // JVM's https proxy (https.proxyHost/Port, set above) and tunnels each CONNECT to this TLS listener, whose
    // self-signed key for those hosts keytool makes on the first start; the JVM trusts it as its trust store.

    private final HttpsServer https;

    private HttpsServer tls(java.util.List<Object> hosts) throws IOException {
        try {
            File ks = new File(System.getProperty("java.io.tmpdir"), "stubs-tls-" + ProcessHandle.current().pid() + ".p12");
            char[] pass = "stubs-tls".toCharArray();
            if (!ks.isFile()) {
                StringBuilder san = new StringBuilder("SAN=dns:localhost");
                for (Object h : hosts) san.append(",dns:").append(h);
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                        "-storetype", "PKCS12", "-storepass", new String(pass), "-alias", "stubs", "-keyalg", "EC", "-dname", "CN=stubs",
                        "-ext", san.toString(), "-validity", "2").redirectErrorStream(true).start();
                readAll(p.getInputStream());
                if (p.waitFor() != 0) throw new IOException("keytool failed");
                ks.deleteOnExit();
            }
            System.setProperty("javax.net.ssl.trustStore", ks.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(ks)) { keys.load(in, pass); }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // the JDK's TLS loads its curve tables now, before a test puts Conscrypt first (whose EC parameters lack some curves)
            tls.createSSLEngine();
            HttpsServer h = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            h.setHttpsConfigurator(new HttpsConfigurator(tls));
            h.setExecutor(pool);
            h.createContext("/", this::exchange);
            h.start();
            return h;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- front door: the app writes some query characters raw ("citylist=A|B|", Chinese city names), which
    // the JDK server refuses (400, URISyntaxException), and a '%' that starts no escape (an IPv6 address's "%eth0");
    // each request line is percent-encoded here and handed
    // to the server over a fresh connection ("Connection: close").

    private final java.net.ServerSocket front;

    /**
     * The front's socket on the port (reusing the address, as a ServerSocket does here). A server that holds the port
     * still (another run on this machine, or a test that has not stopped its own yet) is waited for, up to 30 s.
     */
    private static java.net.ServerSocket bindFront(int port) throws IOException {
        for (long end = System.currentTimeMillis() + 30_000; ; ) {
            try {
                return new java.net.ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try { Thread.sleep(200); } catch (InterruptedException i) { throw e; }
            }
        }
    }
    private final ExecutorService relays = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-relay"); t.setDaemon(true); return t; });

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                java.net.Socket client = front.accept();
                relays.execute(() -> relay(client));
            } catch (IOException e) {
                if (front.isClosed()) return;
            }
        }
    }

    private void relay(java.net.Socket client) {
        try (java.net.Socket c = client; java.net.Socket up = new java.net.Socket()) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, n = 0; (b = in.read()) >= 0; ) {
                head.write(b);
                n = (b == '\r' || b == '\n') ? n + 1 : 0;
                if (n == 4) break;
            }
            if (head.size() == 0) return;
            boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            up.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), (tunnel ? https : server).getAddress().getPort()));
            OutputStream upOut = up.getOutputStream();
            if (tunnel) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            else upOut.write(rewriteHead(head.toByteArray()));
            upOut.flush();
            relays.execute(() -> {
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) { upOut.write(buf, 0, n); upOut.flush(); }
                } catch (IOException ignored) {
                    // the client or the server closed the connection
                }
            });
            InputStream upIn = up.getInputStream();
            OutputStream out = c.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = upIn.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
        } catch (IOException ignored) {
            // connection dropped
        }
    }

    /** Request head with the target percent-encoded where a URI may not hold the byte, and "Connection: close". */
    static byte[] rewriteHead(byte[] head) {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        String line = eol < 0 ? text : text.substring(0, eol);
        int a = line.indexOf(' '), b = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder();
        if (a > 0 && b > a) {
            out.append(line, 0, a + 1);
            String target = line.substring(a + 1, b);
            for (int i = 0; i < target.length(); i++) {
                char ch = target.charAt(i);
                boolean escape = ch == '%' && !target.substring(i + 1, Math.min(i + 3, target.length())).matches("[0-9A-Fa-f]{2}");
                if (escape || ch >= 0x80 || ch < 0x21 || "|{}^`\\\"<>[]".indexOf(ch) >= 0) out.append(String.format("%%%02X", (int) ch));
                else out.append(ch);
            }
            out.append(line.substring(b));
        } else {
            out.append(line);
        }
        out.append("\r\n");
        if (eol >= 0) {
            for (String h : text.substring(eol + 2).split("\r\n")) {
                if (h.isEmpty() || h.toLowerCase().startsWith("connection:")) continue;
                out.append(h).append("\r\n");
            }
        }
        out.append("Connection: close\r\n\r\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Starts all stand-ins on 127.0.0.1:port (0 = a free port) with the default data file. */
    public static StubServers start(int port) throws IOException {
        return new StubServers(port, loadData());
    }

    public int port() { return front.getLocalPort(); }

    /** Base address of this server, e.g. http://127.0.0.1:8080. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        if (xmpp != null) xmpp.stop();
        System.clearProperty("https.proxyHost");
        https.stop(0);
        server.stop(0);
        pool.shutdownNow();
        relays.shutdownNow();
    }

    /** XMPP stand-in of the multi-screen service (started by startXmpp), named by the module service. */
    volatile Xmpp xmpp;

    /** Starts the XMPP stand-in on 127.0.0.1:5222 (the app's TM_XMPP_* settings); users sign in with the password. */
    public Xmpp startXmpp(String password) throws IOException {
        xmpp = Xmpp.start(5222, "127.0.0.1", password);
        return xmpp;
    }

    /** Ad events whose trackers the ad SDK called ("imp AD", "end AD" ...), oldest first. */
    public java.util.List<String> adTracks() { return ads.tracked(); }

    /** Logs received by the log-upload stand-in, oldest first. */
    public java.util.List<String> uploadedLogs() { return misc.uploadedLogs(); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServers s = start(port);
        System.out.println("stub servers listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadData() throws IOException {
        String text;
        String prop = System.getProperty("stubs.data", System.getenv("STUBS_DATA"));
        File f = new File(prop != null && !prop.isEmpty() ? prop : "stubs/server/data/catalog.json");
        if (f.isFile()) {
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StubServers.class.getResourceAsStream("/catalog.json")) {
                if (in == null) throw new IOException("stub data not found: " + f.getAbsolutePath());
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return (Map<String, Object>) Json.parse(text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            byte[] body = readAll(ex.getRequestBody());
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), body, base);
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) r.headers.put(k.toLowerCase(), v.get(0)); });
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(r.text(), r.params);
            }
            Object out = route(r);
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, raw.status, raw.type, raw.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        }
    }

    private static final Raw NOT_FOUND = new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));

    Object route(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/img/")) return png(path.substring(5), r.num("w", 16), r.num("h", 24));
        if (path.startsWith("/media/")) return epg.media(r, path.substring(7));
        if (path.contains("/weather/getOTTWeather")) return misc.weather(r);
        if (path.startsWith("/gslb/")) return misc.speedTestMedia(path);
        if (path.endsWith("/ic.asp")) return misc.callerAddress(r);
        if (path.startsWith("/market/page/")) return Aaa.marketPage(path.substring("/market/page/".length()));
        if (path.startsWith("/plugins/")) return misc.pluginFile(path.substring("/plugins/".length()));
        if (path.startsWith("/upgrade/files/")) return misc.upgradeFile(r, path.substring("/upgrade/files/".length()));
        if (path.startsWith("/web/") || (path.equals("/") && !r.p("AppCode").isEmpty())) return Web.page(path.equals("/") ? r.p("AppCode") : path.substring(5));
        if (path.startsWith("/ottService/") || path.startsWith("/box_api/ottService/")) return misc.uniHisFav(r, path.substring(path.lastIndexOf('/') + 1));
        int v6 = path.indexOf("epgService/v6/");
        if (v6 >= 0) return epg.v6(r, path.substring(v6 + "epgService/v6/".length()));
        int svc = path.toLowerCase().lastIndexOf("ottservice/");
        String name = svc >= 0 ? path.substring(svc + "ottservice/".length()) : path.substring(path.lastIndexOf('/') + 1);
        Handler h = services.get(name);
        if (h == null && svc < 0) h = services.get(path);
        if (h == null) {
            if (path.startsWith("/log/") || path.contains("DoUploadServlet")) return misc.log(r);
            if (path.startsWith("/pay")) return aaa.payPage(r);
            return NOT_FOUND;
        }
        return h.handle(r);
    }

    // ---- answer envelopes read by JsonUtils.checkJsonValid / EpgResult: Response.Header.RC/RM + Body ----

    static Map<String, Object> ok(Object body) { return reply(0, "", body); }

    static Map<String, Object> reply(int rc, String rm, Object body) {
        Map<String, Object> response = Json.obj("Header", Json.obj("RC", rc, "RM", rm));
        if (body != null) response.put("Body", body);
        return Json.obj("Response", response);
    }

    // ---- placeholder posters: a solid PNG (16x24 unless the request asks w and h) whose colour comes from the requested name ----

    static Raw png(String name) throws IOException { return png(name, 16, 24); }

    static Raw png(String name, int w, int h) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0, o = 0; y < h; y++) {
            rows[o++] = 0;
            for (int x = 0; x < w; x++) {
                rows[o++] = (byte) (rgb >> 16);
                rows[o++] = (byte) (rgb >> 8);
                rows[o++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(rows);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Raw(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] payload) throws IOException {
        int n = payload.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(payload);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(payload);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
