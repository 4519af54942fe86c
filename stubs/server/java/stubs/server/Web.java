// Stand-in for the web (H5) application servers: the module addresses of the web apps (QueryAPPAdress)
// and the web-VOD portal (the user's ServiceAddress, "/?...&AppCode=<code>") point here. Each page is a
// file stubs/server/data/web/<AppCode>.html (or the web/<AppCode>.html resource); its name is the app code.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves one HTML page per app code, read from the on-disk data/web folder when that exists, else
 * from the classpath web folder; only the part before the first slash counts, and names with other
 * than letters, digits, dot, underscore or hyphen get a 404.
 */
final class Web {
    private Web() {}

    private static File dir() {
        File f = new File("stubs/server/data/web");
        if (f.isDirectory()) return f;
        URL u = Web.class.getResource("/web");
        try {
            return u != null && "file".equals(u.getProtocol()) ? new File(u.toURI()) : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** The app codes that have a page. */
    static List<String> apps() {
        List<String> out = new ArrayList<>();
        File d = dir();
        File[] files = d == null ? null : d.listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                if (n.endsWith(".html")) out.add(n.substring(0, n.length() - 5));
            }
        }
        return out;
    }

    /** The page of one app ("APP_X", "APP_X/...", e.g. APP_X/user_id/<user>@OTT/r/<time>, or "APP_X.html"); 404 when there is none. */
    static StubServers.Raw page(String name) throws IOException {
        if (name.indexOf('/') >= 0) name = name.substring(0, name.indexOf('/'));
        if (name.endsWith(".html")) name = name.substring(0, name.length() - 5);
        if (name.isEmpty() || !name.matches("[A-Za-z0-9_.-]+")) return notFound();
        byte[] bytes = null;
        File d = dir();
        if (d != null && new File(d, name + ".html").isFile()) {
            bytes = Files.readAllBytes(new File(d, name + ".html").toPath());
        } else {
            try (InputStream in = Web.class.getResourceAsStream("/web/" + name + ".html")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    bytes = out.toByteArray();
                }
            }
        }
        return bytes == null ? notFound() : new StubServers.Raw(200, "text/html; charset=utf-8", bytes);
    }

    private static StubServers.Raw notFound() {
        return new StubServers.Raw(404, "text/plain; charset=utf-8", "no such web app".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
