package com.lanvezo.ott.mediaproxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
        String id = proxy.registerClient("http://127.0.0.1:8080/media/V_M001.m3u8", new HashMap<String, String>(),
                RuntimeEnvironment.getApplication());
        assertNotNull(id);
        String local = proxy.getLocalPlayurl(id);
        assertTrue(local, local.startsWith("http://127.0.0.1:") && local.contains("clientID=" + id));
        assertTrue(get(local).startsWith("#EXTM3U"));
        proxy.deleteClient(id);
        assertNull(proxy.getLocalPlayurl(id));
    }

    @Test
    public void onlyPlainHttpAddressesAreTaken() {
        MediaProxyService proxy = new MediaProxyService();
        assertNull(proxy.registerClient("https://127.0.0.1:8080/media/V_M001.m3u8", null, RuntimeEnvironment.getApplication()));
        assertNull(proxy.getLocalPlayurl("unknown"));
    }
}
