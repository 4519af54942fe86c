// Stand-in XMPP server for the multi-screen SDK (smacksdk XmppManager), plain sockets, one thread per
// client. It speaks only what that client exchanges: stream open and restart, SASL SCRAM-SHA-1 (the
// mechanism smack-core offers with a user name and password; all users share one password), resource
// bind, presence, ping, chat messages and IQs routed between the connected users (box <-> phone), and
// the multi-screen service requests sent to the domain as chat bodies {"type", "cmdId", "data"}:
// 2 getbindlist, 3 bind, 4 unbind, answered with the same cmdId and result 200; bind lists are kept
// in memory per user. A phone is played by phone(): a second plain-socket session that sends the
// projectscreen IQ or chat bodies to the box.
package stubs.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs a loopback XMPP server in which one daemon thread accepts sockets and each client gets its
 * own thread, whose StanzaReader cuts the stream into elements for Session.handle. A client must
 * finish SASL SCRAM-SHA-1 and then bind a resource, and the bound full JID keys the shared
 * sessions map used for routing and by awaitUser. Every stanza after authentication is appended to
 * received for awaitStanza. Chat bodies sent to the domain update the in-memory bindLists, and
 * Phone drives a second client connection through the same handshake.
 */
public final class Xmpp {
    private final ServerSocket socket;
    private final String domain;
    private final String password;
    /** Bound full JID -> session. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** User name -> bound user names with nick names (bind list of that user). */
    private final Map<String, Map<String, String>> bindLists = new ConcurrentHashMap<>();
    /** Every stanza a client sent, with the sender's full JID in front ("jid stanza"). */
    private final java.util.List<String> received = new CopyOnWriteArrayList<>();

    private Xmpp(int port, String domain, String password) throws IOException {
        this.domain = domain;
        this.password = password;
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "xmpp-stub");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) for the domain; users log in with password. */
    public static Xmpp start(int port, String domain, String password) throws IOException {
        return new Xmpp(port, domain, password);
    }

    public int port() { return socket.getLocalPort(); }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
        for (Session s : sessions.values()) s.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        Xmpp x = start(port, args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? args[2] : "");
        System.out.println("xmpp stand-in listening on 127.0.0.1:" + x.port());
        Thread.currentThread().join();
    }

    /** Waits until a session of the user is bound; its full JID or null. */
    public String awaitUser(String user, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String jid : sessions.keySet()) if (jid.startsWith(user + "@")) return jid;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Waits for a stanza from the user that contains the text; the stanza or null. */
    public String awaitStanza(String user, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String s : received) if (s.startsWith(user + "@") && s.contains(text)) return s;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Bind list of the user (user name -> nick name), as the service keeps it. */
    public Map<String, String> bindList(String user) {
        Map<String, String> m = bindLists.get(user);
        return m == null ? new LinkedHashMap<>() : new LinkedHashMap<>(m);
    }

    /** A phone: logs in as user/phone over its own socket. */
    public Phone phone(String user) throws IOException {
        return new Phone(user);
    }

    // ------------------------------------------------------------------------------ server side

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Session s = new Session(c);
                Thread t = new Thread(s::run, "xmpp-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Session {
        final Socket sock;
        final OutputStream out;
        String user;
        String jid;
        boolean authed;
        // SCRAM state
        String clientFirstBare;
        String serverFirst;
        byte[] saltedPassword;

        Session(Socket sock) throws IOException {
            this.sock = sock;
            this.out = sock.getOutputStream();
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (jid != null) sessions.remove(jid);
            try { sock.close(); } catch (IOException ignored) { }
        }

        void run() {
            try {
                Reader in = new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8);
                StanzaReader r = new StanzaReader(in);
                for (String el; (el = r.next()) != null; ) {
                    if (el.startsWith("<stream:stream")) openStream();
                    else if (el.startsWith("</stream:stream")) { send("</stream:stream>"); break; }
                    else handle(el);
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }

        void openStream() {
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='"
                    + Long.toHexString(RANDOM.nextLong()) + "' version='1.0' xml:lang='en'>");
            if (!authed) {
                send("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                        + "<mechanism>SCRAM-SHA-1</mechanism></mechanisms></stream:features>");
            } else {
                send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>");
            }
        }

        void handle(String el) throws Exception {
            if (el.startsWith("<auth")) { scramFirst(text(el)); return; }
            if (el.startsWith("<response")) { scramFinal(text(el)); return; }
            // Stanzas sent before authentication are silently dropped and the stream stays open,
            // unlike a standard XMPP server, which ends the stream with a not-authorized error.
            if (!authed) return;
            // Presence is only recorded here, since no branch below delivers it to other sessions,
            // whereas a standard server broadcasts it to the user's subscribed contacts.
            received.add((jid == null ? user + "@" + domain : jid) + " " + el);
            String name = el.substring(1).split("[\\s/>]", 2)[0];
            String to = attr(el, "to");
            String id = attr(el, "id");
            String type = attr(el, "type");
            if ("iq".equals(name) && el.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
                String res = inner(el, "resource");
                // An empty or missing resource becomes the fixed "res", where a standard server
                // generates a unique resource for the client.
                jid = user + "@" + domain + "/" + (res == null || res.isEmpty() ? "res" : res);
                // A resource already in use replaces the earlier session in the map without
                // closing it, so the old socket stays connected but receives no more routed
                // stanzas; a standard server would reject the bind with a conflict or end the old
                // session.
                sessions.put(jid, this);
                send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + jid + "</jid></bind></iq>");
            } else if ("iq".equals(name) && (to == null || to.equals(domain))) {
                // Every get or set IQ to the domain gets an empty result whatever its payload, so
                // a ping succeeds but so does any unknown query, which a standard server answers
                // with an error.
                if ("get".equals(type) || "set".equals(type)) {
                    send("<iq type='result' id='" + id + "' from='" + domain + "' to='" + jid + "'/>");
                }
            } else if ("message".equals(name) && domain.equals(to)) {
                service(el);
            } else if (("message".equals(name) || "iq".equals(name)) && to != null) {
                route(el, to);
            }
        }

        /** Gives the stanza to the session of the addressee (full JID, or any session of a bare JID), from = sender. */
        void route(String el, String to) {
            Session target = sessions.get(to);
            if (target == null) {
                for (Map.Entry<String, Session> e : sessions.entrySet()) {
                    // A bare JID goes to the first matching session in map iteration order, not to
                    // the resource with the highest presence priority as in a standard server.
                    if (e.getKey().startsWith(to + "/")) { target = e.getValue(); break; }
                }
            }
            // A stanza for an addressee with no session is dropped without a reply, while a
            // standard server returns an error to the sender or may hold messages offline.
            if (target == null) return;
            String stamped = el.replaceFirst("\\sfrom=(['\"])[^'\"]*\\1", "");
            int cut = stamped.indexOf(' ');
            target.send(stamped.substring(0, cut) + " from='" + jid + "'" + stamped.substring(cut));
        }

        /** Multi-screen service request in a chat body: answered to the sender with the same cmdId. */
        void service(String el) {
            String body = unescape(inner(el, "body"));
            if (body == null) return;
            int type = num(jsonValue(body, "type"));
            String cmdId = jsonValue(body, "cmdId");
            String peer = jsonValue(body, "userName");
            String nick = jsonValue(body, "nickName");
            Map<String, String> list = bindLists.computeIfAbsent(user, k -> new LinkedHashMap<>());
            String data = "null";
            int result = 200;
            if (type == 2) {
                StringBuilder sb = new StringBuilder("[");
                for (Map.Entry<String, String> e : list.entrySet()) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append("{\"userName\":\"").append(e.getKey()).append("\",\"nickName\":\"")
                            .append(e.getValue() == null ? "" : e.getValue()).append("\"}");
                }
                data = sb.append(']').toString();
            } else if (type == 3 && peer != null) {
                if ("true".equals(jsonValue(body, "biunique"))) list.clear();
                list.put(peer, nick == null ? "" : nick);
                bindLists.computeIfAbsent(peer, k -> new LinkedHashMap<>()).put(user, "");
            } else if (type == 4 && peer != null) {
                if (list.remove(peer) == null) result = -303;
                Map<String, String> other = bindLists.get(peer);
                if (other != null) other.remove(user);
            } else {
                result = -301;
            }
            String answer = "{\"type\":" + type + ",\"cmdId\":\"" + cmdId + "\",\"result\":" + result + ",\"data\":" + data + "}";
            send("<message type='chat' from='" + domain + "' to='" + jid + "'><body>" + escape(answer) + "</body></message>");
        }

        void scramFirst(String b64) throws Exception {
            String msg = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
            clientFirstBare = msg.substring(msg.indexOf("n=", 2));
            user = field(clientFirstBare, "n");
            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            int iterations = 4096;
            serverFirst = "r=" + field(clientFirstBare, "r") + Long.toHexString(RANDOM.nextLong())
                    + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + iterations;
            saltedPassword = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 160)).getEncoded();
            send("<challenge xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                    + Base64.getEncoder().encodeToString(serverFirst.getBytes(StandardCharsets.UTF_8)) + "</challenge>");
        }

        /**
         * The nonce and channel-binding value in the client's final message are taken as sent and
         * not compared with serverFirst, whereas a standard SCRAM server rejects a final message
         * whose nonce differs from the one it issued.
         */
        void scramFinal(String b64) throws Exception {
            String msg = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
            String withoutProof = msg.substring(0, msg.lastIndexOf(",p="));
            byte[] proof = Base64.getDecoder().decode(field(msg, "p"));
            String authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
            byte[] clientKey = hmac(saltedPassword, "Client Key");
            byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(clientKey);
            byte[] signature = hmac(storedKey, authMessage);
            byte[] expected = new byte[clientKey.length];
            for (int i = 0; i < expected.length; i++) expected[i] = (byte) (clientKey[i] ^ signature[i]);
            if (!MessageDigest.isEqual(expected, proof)) {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                return;
            }
            byte[] serverSig = hmac(hmac(saltedPassword, "Server Key"), authMessage);
            authed = true;
            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>" + Base64.getEncoder().encodeToString(
                    ("v=" + Base64.getEncoder().encodeToString(serverSig)).getBytes(StandardCharsets.UTF_8)) + "</success>");
        }
    }

    // ------------------------------------------------------------------------------ phone side

    /** A phone session over its own socket (SCRAM as the app does it, resource "phone"). */
    public final class Phone implements AutoCloseable {
        private final Socket sock;
        private final OutputStream out;
        private final StanzaReader in;
        public final String jid;
        private int ids;

        Phone(String user) throws IOException {
            sock = new Socket(InetAddress.getLoopbackAddress(), port());
            sock.setSoTimeout(10000);
            out = sock.getOutputStream();
            in = new StanzaReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
            try {
                String header = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='"
                        + domain + "' version='1.0'>";
                write(header);
                until("</stream:features>");
                String nonce = Long.toHexString(RANDOM.nextLong());
                String first = "n=" + user + ",r=" + nonce;
                write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='SCRAM-SHA-1'>"
                        + b64("n,," + first) + "</auth>");
                String serverFirst = new String(Base64.getDecoder().decode(text(until("<challenge"))), StandardCharsets.UTF_8);
                byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                        password.toCharArray(), Base64.getDecoder().decode(field(serverFirst, "s")),
                        Integer.parseInt(field(serverFirst, "i")), 160)).getEncoded();
                String withoutProof = "c=biws,r=" + field(serverFirst, "r");
                byte[] clientKey = hmac(salted, "Client Key");
                byte[] sig = hmac(MessageDigest.getInstance("SHA-1").digest(clientKey), first + "," + serverFirst + "," + withoutProof);
                for (int i = 0; i < sig.length; i++) sig[i] ^= clientKey[i];
                write("<response xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>" + b64(withoutProof + ",p="
                        + Base64.getEncoder().encodeToString(sig)) + "</response>");
                until("<success");
                write(header);
                until("</stream:features>");
                write("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>phone</resource></bind></iq>");
                jid = inner(until("<iq"), "jid");
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        /** Sends a projectscreen IQ (the cast of one program) to the box user; returns its id. */
        public String project(String boxUser, Map<String, String> program) throws IOException {
            String id = "cast" + (++ids);
            StringBuilder sb = new StringBuilder("<iq type='set' id='" + id + "' to='" + boxUser + "@" + domain
                    + "/stb'><projectscreen xmlns='bestv:iq:projectscreen'>");
            for (Map.Entry<String, String> e : program.entrySet()) {
                sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            write(sb.append("</projectscreen></iq>").toString());
            return id;
        }

        /** Sends a chat message with the raw body to the box user. */
        public void chat(String boxUser, String body) throws IOException {
            write("<message type='chat' to='" + boxUser + "@" + domain + "/stb'><body>" + escape(body) + "</body></message>");
        }

        /** Next stanza that contains the text (reads up to the socket timeout). */
        public String until(String text) throws IOException {
            for (String el; (el = in.next()) != null; ) if (el.contains(text)) return el;
            throw new IOException("stream ended before " + text);
        }

        private void write(String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public void close() {
            try { sock.close(); } catch (IOException ignored) { }
        }
    }

    // ------------------------------------------------------------------------------ helpers

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Splits a stream into top-level elements: the stream header, its end, and each whole stanza. */
    static final class StanzaReader {
        private final Reader in;

        StanzaReader(Reader in) { this.in = in; }

        String next() throws IOException {
            StringBuilder sb = new StringBuilder();
            int depth = 0;
            while (true) {
                int c = in.read();
                if (c < 0) return null;
                if (c != '<') { if (depth > 0) sb.append((char) c); continue; }
                StringBuilder tag = new StringBuilder("<");
                char quote = 0;
                while (true) {
                    int d = in.read();
                    if (d < 0) return null;
                    tag.append((char) d);
                    if (quote != 0) { if (d == quote) quote = 0; }
                    else if (d == '\'' || d == '"') quote = (char) d;
                    else if (d == '>') break;
                }
                String t = tag.toString();
                if (t.startsWith("<?")) continue;
                if (t.startsWith("<stream:stream")) return t;
                if (t.startsWith("</stream:stream")) return t;
                sb.append(t);
                if (t.startsWith("</")) depth--;
                else if (!t.endsWith("/>")) depth++;
                if (depth <= 0) return sb.toString();
            }
        }
    }

    static String attr(String el, String name) {
        Matcher m = Pattern.compile("^<[^>]*?\\s" + name + "=(['\"])(.*?)\\1").matcher(el);
        return m.find() ? unescape(m.group(2)) : null;
    }

    static String inner(String el, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(el);
        return m.find() ? m.group(2) : null;
    }

    static String text(String el) {
        int a = el.indexOf('>');
        int b = el.lastIndexOf("</");
        return a < 0 || b <= a ? "" : el.substring(a + 1, b).trim();
    }

    /** One attribute of a SCRAM message (k=v,k=v). */
    static String field(String msg, String key) {
        for (String part : msg.split(",")) if (part.startsWith(key + "=")) return part.substring(key.length() + 1);
        return null;
    }

    /** A string or number value of a flat JSON key, anywhere in the text (the requests nest one level). */
    static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    static int num(String s) {
        try { return Integer.parseInt(s); } catch (Exception e) { return -1; }
    }

    static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String unescape(String s) {
        if (s == null) return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
