/*
 * Tests for the local HLS proxy service against a shared stub server and short-lived HttpServer
 * instances standing in for a CDN. A play address registered with the proxy yields a client id and
 * a loopback URL. The tests fetch that URL over HTTP and check that the playlists come back
 * rewritten to point at the proxy, carrying the client id and band. Other checks cover that
 * registered headers reach the origin, that a segment can be fetched twice, and that deleting a
 * client removes its URL.
 */
package com.lanvezo.ott.mediaproxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local HLS proxy: a play address registered with it is served again from the local NanoHTTPD server. */
@RunWith(RobolectricTestRunner.class)
public class MediaProxyServiceTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * Fails the test on any status other than 200. Otherwise it reads the body to the end and
     * decodes it as UTF-8.
     */
    private static String get(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void aRegisteredPlayAddressIsServedByTheLocalProxy() throws Exception {
        MediaProxyService proxy = new MediaProxyService();
        // Registers the address with no extra headers and gets back the client id that later
        // lookups use.
        String id = proxy.registerClient("http://127.0.0.1:8080/media/V_M001.m3u8", new HashMap<String, String>(),
                RuntimeEnvironment.getApplication());
        assertNotNull(id);
        String local = proxy.getLocalPlayurl(id);
        assertTrue(local, local.startsWith("http://127.0.0.1:") && local.contains("clientID=" + id));
        // The proxied body must start with the HLS playlist header.
        assertTrue(get(local).startsWith("#EXTM3U"));
        proxy.deleteClient(id);
        // Once the client is deleted, its local URL is gone.
        assertNull(proxy.getLocalPlayurl(id));
    }

    @Test
    public void onlyPlainHttpAddressesAreTaken() {
        MediaProxyService proxy = new MediaProxyService();
        // An https address is turned down with null, even though no headers map is given.
        assertNull(proxy.registerClient("https://127.0.0.1:8080/media/V_M001.m3u8", null, RuntimeEnvironment.getApplication()));
        assertNull(proxy.getLocalPlayurl("unknown"));
    }

    @Test
    public void theVariantOfAMasterPlaylistIsFetchedWithTheRegisteredHeaders() throws Exception {
        // Port 0 binds any free port, and a backlog of 0 leaves the system default in place.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The master playlist lists one 800000-bandwidth variant, and every other path gets a
            // media playlist with one 10 s segment.
            String body = path.endsWith("master.m3u8")
                    ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n"
                    : "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n";
            byte[] bytes = body.getBytes("UTF-8");
            // Any request without X-Token T1 gets a 403, so the two 200s that get() asserts prove
            // the proxy forwarded the registered header on both the master and the variant
            // request.
            exchange.sendResponseHeaders("T1".equals(exchange.getRequestHeaders().getFirst("X-Token")) ? 200 : 403, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cdn.start();
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Token", "T1");
            MediaProxyService proxy = new MediaProxyService();
            String id = proxy.registerClient("http://127.0.0.1:" + cdn.getAddress().getPort() + "/master.m3u8", headers,
                    RuntimeEnvironment.getApplication());
            String local = proxy.getLocalPlayurl(id);
            String master = get(local);
            // The variant line is rewritten to the proxy's sub.m3u8, carrying the client id and
            // the bandwidth from STREAM-INF as band.
            assertTrue(master, master.contains("sub.m3u8?clientID=" + id + "&band=800000"));
            // The proxy's base is the local URL cut just before master.m3u8.
            String variant = get(local.substring(0, local.indexOf("master.m3u8")) + "sub.m3u8?clientID=" + id + "&band=800000");
            assertTrue(variant, variant.startsWith("#EXTM3U") && variant.contains("0.ts?clientID=" + id));
            proxy.deleteClient(id);
        } finally {
            // Stops right away, without waiting for open exchanges.
            cdn.stop(0);
        }
    }

    @Test
    public void theCachedFirstSegmentCanBeRequestedAgain() throws Exception {
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            // Playlists get one segment, and any other path returns the four bytes SEG0.
            String body = exchange.getRequestURI().getPath().endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n" : "SEG0";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cdn.start();
        try {
            MediaProxyService proxy = new MediaProxyService();
            String id = proxy.registerClient("http://127.0.0.1:" + cdn.getAddress().getPort() + "/index.m3u8",
                    new HashMap<String, String>(), RuntimeEnvironment.getApplication());
            String local = proxy.getLocalPlayurl(id);
            String base = local.substring(0, local.indexOf("master.m3u8"));
            assertTrue(get(local).contains("0.ts?clientID=" + id));
            get(base + "cache?clientID=" + id);
            // The first segment, at band 1 and sequence 0.
            String ts = base + "0.ts?clientID=" + id + "&band=1&seq=0";
            assertEquals("SEG0", get(ts));
            // A second request must return the same bytes, so the segment has not been lost after
            // its first read.
            assertEquals("SEG0", get(ts));
            proxy.deleteClient(id);
        } finally {
            cdn.stop(0);
        }
    }
}
