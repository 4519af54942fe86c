// Stand-in for the upgrade server (UpgradeInsideV2 and the other Upgrade* calls: no newer version
// unless the data file's "upgrade" says so; the package it names is a small APK that aapt packs on
// first request), the weather server (forecast of each requested city from
// the data file, in the array form weather.service.ContentService parses), the message servers
// (GetMessage: the data file's messages published after LastPublishTime; start/action messages: the
// data file's "webMessages" that fit the request),
// the history/favourite sync server (UdsServices: kept in memory per user), the operator's multi-screen
// his/fav cloud (what the devices of a bound group send, per user) and the log upload servers
// (QoS/STB/ott logs and diagnosis files: kept in memory, answered with OK) and the plugin server (getPlugin: the data
// file's "plugins" against the host's installed list; plugin files from data/plugins).
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.obj;
import static stubs.server.Json.str;
import static stubs.server.StubServers.ok;

final class Misc {
    private final StubServers s;
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /** user id -> (kind "bookmarks"/"favorites" -> records keyed by category|item, newest last). */
    private final Map<String, Map<String, LinkedHashMap<String, Map<String, Object>>>> uds = new HashMap<>();

    Misc(StubServers s) {
        this.s = s;
        Map<String, StubServers.Handler> m = s.services;
        for (String name : new String[]{"UpgradeInsideV2", "UpgradeOS", "UpgradeRes", "UpgradeAPKSPath"}) m.put(name, this::upgrade);
        m.put("GetMessage", this::messages);
        m.put("GetStartMsg", r -> webMessage(r, "start"));
        m.put("GetActMsg", r -> webMessage(r, "act"));
        m.put("addBookmarks", r -> udsAdd(r, "bookmarks"));
        m.put("addFavorites", r -> udsAdd(r, "favorites"));
        m.put("queryBookmarks", r -> udsQuery(r, "bookmarks"));
        m.put("queryFavorites", r -> udsQuery(r, "favorites"));
        m.put("deleteBookmarks", r -> udsDelete(r, "bookmarks"));
        m.put("deleteFavorites", r -> udsDelete(r, "favorites"));
        m.put("getPlugin", this::plugins);
        m.put("SynCollect4Migu", r -> groupSync(r, "favorites"));
        m.put("SynTrace4Migu", r -> groupSync(r, "bookmarks"));
        m.put("searchCollect", r -> groupSearch(r, "favorites"));
        m.put("searchTrace", r -> groupSearch(r, "bookmarks"));
    }

    List<String> uploadedLogs() {
        synchronized (logs) { return new ArrayList<>(logs); }
    }

    // ---------------------------------------------------------------- upgrade

    /** Upgrade body (inside.upgrade.reqproxy.Upgrade): UpgradeMode 0 and the caller's own version unless the data names a newer one. */
    Object upgrade(StubServers.Req r) {
        Map<String, Object> u = Json.map(s.data.get("upgrade"));
        String newVersion = str(u, "newVersion");
        int mode = Json.num(u, "upgradeMode", 0);
        String soft = str(u, "softName");
        if (newVersion.isEmpty() || mode == 0) {
            return ok(obj("SoftName", soft, "SoftSize", 0, "SoftCode", "", "UpgradeMode", 0, "LastedVersion", r.p("TVProfile"),
                    "FileURL", "", "FileHash", "", "CompressType", 0, "DescURL", "", "DescHash", "", "Desc", "", "DescFileType", 0,
                    "InsideVersion", ""));
        }
        String file = soft + "-" + newVersion + ".apk";
        byte[] bytes = upgradeFileBytes(file);
        return ok(obj("SoftName", soft, "SoftSize", bytes.length, "SoftCode", newVersion, "UpgradeMode", mode,
                "LastedVersion", newVersion, "FileURL", r.base + "/upgrade/files/" + file,
                "FileHash", md5(bytes), "CompressType", 0, "DescURL", "", "DescHash", "", "Desc", str(u, "desc"),
                "DescFileType", 0, "InsideVersion", newVersion));
    }

    /** GET /upgrade/files/NAME: the package that upgrade() names, from the byte offset of a "Range: bytes=N-" header (206). */
    Object upgradeFile(StubServers.Req r, String name) {
        if (!name.endsWith(".apk")) return new StubServers.Raw(404, "text/plain", new byte[0]);
        byte[] bytes = upgradeFileBytes(name);
        int from = 0;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            try { from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.indexOf('-')).trim())); } catch (RuntimeException ignored) { }
        }
        return new StubServers.Raw(from > 0 ? 206 : 200, "application/vnd.android.package-archive",
                java.util.Arrays.copyOfRange(bytes, from, bytes.length));
    }

    private final Map<String, byte[]> packages = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The package that upgrade() offers: a real APK that aapt packs from a one-line manifest naming the
     * data file's package ("package", the app's own by default) with a versionCode made from the version
     * in the file name (9.9.9 -> 90909), so that the app's own archive check (PackageManager
     * getPackageArchiveInfo, versionCode above the installed one) accepts it. Built once per name; aapt
     * writes fixed entry times, so size and MD5 stay the same.
     */
    byte[] upgradeFileBytes(String name) {
        return packages.computeIfAbsent(name, n -> {
            String version = n.substring(n.lastIndexOf('-') + 1, n.length() - ".apk".length());
            String pkg = str(Json.map(s.data.get("upgrade")), "package");
            if (pkg.isEmpty()) pkg = "com.lanvezo.ott.baseservices";
            try {
                java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("stub-upgrade");
                java.nio.file.Path manifest = dir.resolve("AndroidManifest.xml"), apk = dir.resolve("upgrade.apk");
                java.nio.file.Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                        + pkg + "\" android:versionCode=\"" + versionCode(version) + "\" android:versionName=\"" + version
                        + "\"><application/></manifest>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                        .redirectErrorStream(true).start();
                String out = new String(aapt.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                if (aapt.waitFor() != 0) throw new IllegalStateException("aapt: " + out);
                byte[] bytes = java.nio.file.Files.readAllBytes(apk);
                java.nio.file.Files.delete(apk);
                java.nio.file.Files.delete(manifest);
                java.nio.file.Files.delete(dir);
                return bytes;
            } catch (java.io.IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** a.b.c -> a*10000 + b*100 + c (parts beyond the third and non-digits ignored). */
    static int versionCode(String version) {
        int code = 0, parts = 0;
        for (String part : version.split("\\.")) {
            if (parts++ == 3) break;
            String digits = part.replaceAll("\\D", "");
            code = code * 100 + (digits.isEmpty() ? 0 : Math.min(99, Integer.parseInt(digits.length() > 2 ? digits.substring(0, 2) : digits)));
        }
        for (; parts < 3; parts++) code *= 100;
        return code;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- weather

    /**
     * GET ...getOTTWeather?day=N&citylist=A|B| -> [{region, data:[{date, Weather_day, ...}]}]: one entry per
     * requested city, in the order asked (ContentService.getWeather2 keys entry i by the i-th name), with no
     * days for a city the data file does not know. No city at all: 400.
     */
    Object weather(StubServers.Req r) {
        int days = Math.max(1, r.num("day", 4));
        List<Object> out = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        for (String city : r.p("citylist").split("\\|")) {
            if (city.trim().isEmpty()) continue;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> w : Epg.maps(s.data.get("weather"))) {
                if (!str(w, "city").equals(city.trim())) continue;
                List<Map<String, Object>> forecast = Epg.maps(w.get("days"));
                Calendar cal = Calendar.getInstance();
                for (int i = 0; i < Math.min(days, forecast.size()); i++) {
                    Map<String, Object> d = new LinkedHashMap<>(forecast.get(i));
                    d.put("date", fmt.format(cal.getTime()));
                    data.add(d);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            out.add(obj("region", city.trim(), "data", data));
        }
        if (out.isEmpty()) return new StubServers.Raw(400, "text/plain; charset=utf-8", "no city".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new StubServers.Raw(200, "application/json; charset=utf-8", Json.write(out).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- messages

    /** OttService/GetMessage -> MessageResult: messages whose PublishTime (yyyyMMddHHmmss) is after LastPublishTime. */
    Object messages(StubServers.Req r) {
        String since = r.p("LastPublishTime");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> msg : Epg.maps(s.data.get("messages"))) {
            if (since.isEmpty() || str(msg, "PublishTime").compareTo(since) > 0) {
                Map<String, Object> m = new LinkedHashMap<>(msg);
                m.putIfAbsent("Icon", r.base + "/img/msg/" + str(msg, "Code") + ".png");
                m.putIfAbsent("TermVersion", "");
                m.putIfAbsent("Status", 0);
                out.add(m);
            }
        }
        return ok(obj("Count", out.size(), "BestvMessages", out));
    }

    /**
     * OttService/GetStartMsg and GetActMsg (market server) -> WebMessage: the data file's first "webMessages"
     * entry of that kind that fits the request (a start message: its "upgradeSuccess" equals the request's
     * UpgradeSuccess, or it has none; an action message: its "params" equal ActParams). A TargetURI starting
     * with / is on this server. None fits: an empty target (the app then falls back to its own handling).
     */
    Object webMessage(StubServers.Req r, String kind) {
        for (Map<String, Object> msg : Epg.maps(s.data.get("webMessages"))) {
            if (!kind.equals(str(msg, "kind"))) continue;
            boolean fits = "start".equals(kind)
                    ? str(msg, "upgradeSuccess").isEmpty() || str(msg, "upgradeSuccess").equalsIgnoreCase(r.p("UpgradeSuccess"))
                    : str(msg, "params").equals(r.p("ActParams"));
            if (!fits) continue;
            String uri = str(msg, "TargetURI");
            return ok(obj("messageurl", str(msg, "messageurl"), "TargetMode", Json.num(msg, "TargetMode", 0),
                    "TargetURI", uri.startsWith("/") ? r.base + uri : uri));
        }
        return ok(obj("messageurl", "", "TargetMode", 0, "TargetURI", ""));
    }

    // ---------------------------------------------------------------- history / favourite sync (UdsServices)

    private LinkedHashMap<String, Map<String, Object>> store(String user, String kind) {
        return uds.computeIfAbsent(user, u -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** addBookmarks / addFavorites: JSON body {accessToken, bestvUserId, businessId, bookmarks|favorites:[...]}. */
    Object udsAdd(StubServers.Req r, String kind) {
        Map<String, Object> req = Json.map(Json.parse(r.text().isEmpty() ? "{}" : r.text()));
        String user = str(req, "bestvUserId");
        synchronized (uds) {
            LinkedHashMap<String, Map<String, Object>> st = store(user, kind);
            for (Map<String, Object> rec : Epg.maps(req.get(kind))) {
                String key = "bookmarks".equals(kind) ? str(rec, "itemCode") : str(rec, "categoryCode") + "|" + str(rec, "itemCode");
                st.remove(key);
                st.put(key, rec);
            }
        }
        return ok(obj("data", null));
    }

    /** queryBookmarks / queryFavorites: newest first, one page (pageIndex from 1, pageSize). */
    Object udsQuery(StubServers.Req r, String kind) {
        List<Map<String, Object>> all;
        synchronized (uds) { all = new ArrayList<>(store(r.p("bestvUserId"), kind).values()); }
        Collections.reverse(all);
        int index = Math.max(1, r.num("pageIndex", 1)), size = Math.max(1, r.num("pageSize", 20));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> rec : Epg.page(all, index, size)) {
            Map<String, Object> out = obj("categoryCode", str(rec, "categoryCode"), "itemCode", str(rec, "itemCode"), "uri", str(rec, "uri"),
                    "time", str(rec, "time"), "title", str(rec, "title"));
            if ("bookmarks".equals(kind)) {
                out.put("from", 0);
                out.put("type", Json.num(rec, "type", 0));
                out.put("offset", Json.num(rec, "offset", 0));
            }
            data.add(out);
        }
        return ok(obj("page", obj("index", index, "size", size, "total", all.size()), "data", data));
    }

    /** deleteBookmarks / deleteFavorites: removes the record (all of the kind when itemCode is empty). */
    Object udsDelete(StubServers.Req r, String kind) {
        synchronized (uds) {
            LinkedHashMap<String, Map<String, Object>> st = store(r.p("bestvUserId"), kind);
            if (r.p("itemCode").isEmpty()) st.clear();
            else st.keySet().removeIf(k -> k.equals(r.p("itemCode")) || k.endsWith("|" + r.p("itemCode")) && (r.p("categoryCode").isEmpty() || k.startsWith(r.p("categoryCode") + "|")));
        }
        return ok(obj("data", null));
    }

    // ---------------------------------------------------------------- operator his/fav cloud (TM_UNIHISFAV_BESTV_SERVER, _YST_SERVER)

    private final Map<String, LinkedHashMap<String, Map<String, Object>>> uniHisFav = new HashMap<>();

    /**
     * The operator's bookmark/favourite cloud at /ottService/ and /box_api/ottService/ (b2badapter.hisfav.BookmarkFavApi, JSON bodies, reply
     * {resultCode, message, data}): add{Bookmarks,Favorites} keep the records of the body's userId (with the
     * body's cmsId, cpName, apkUrl; the package and class that open a record always present), delete* removes one contentId or all, query* pages them newest first, 20 a
     * page as the client counts.
     */
    Object uniHisFav(StubServers.Req r, String op) {
        Map<String, Object> req = Json.map(Json.parse(r.text().isEmpty() ? "{}" : r.text()));
        String kind = op.toLowerCase().endsWith("bookmarks") ? "bookmarks" : "favorites";
        String user = str(req, "userId") + "|" + kind;
        synchronized (uniHisFav) {
            LinkedHashMap<String, Map<String, Object>> st = uniHisFav.computeIfAbsent(user, u -> new LinkedHashMap<>());
            if (op.startsWith("add")) {
                for (Map<String, Object> rec : Epg.maps(req.get(kind))) {
                    Map<String, Object> kept = new LinkedHashMap<>(rec);
                    for (String k : new String[]{"cmsId", "cpName", "apkUrl"}) kept.put(k, str(req, k));
                    for (String k : new String[]{"packageName", "className"}) kept.put(k, str(rec, k));
                    String key = str(req, "cmsId") + "|" + str(rec, "contentId");
                    st.remove(key);
                    st.put(key, kept);
                }
            } else if (op.startsWith("delete")) {
                if (str(req, "contentId").isEmpty()) st.clear();
                else st.keySet().removeIf(k -> k.endsWith("|" + str(req, "contentId")));
            } else if (op.startsWith("query")) {
                List<Map<String, Object>> all = new ArrayList<>(st.values());
                Collections.reverse(all);
                int index = Math.max(1, Json.num(req, "pageIndex", 1));
                return obj("resultCode", "0", "message", "", "data",
                        obj("page", obj("index", index, "total", all.size()), "items", new ArrayList<Object>(Epg.page(all, index, 20))));
            } else {
                return obj("resultCode", "404", "message", "unknown operation " + op);
            }
        }
        return obj("resultCode", "0", "message", "");
    }

    // ---------------------------------------------------------------- operator multi-screen his/fav cloud (TM_YDJD_MULTISCREEN_SVR)

    /** user id -> (kind -> records of the user's bound devices keyed by program, newest last). */
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> group = new HashMap<>();

    /**
     * OttService/SynCollect4Migu and SynTrace4Migu (ydjdadapter MiguFavAndBookApi, what a device of the group sends): form field
     * Content = {deleteFlag, data:[{id, contentId, contName, userId, createTime, imageSUrl, imageHUrl, groupType,
     * episode, currentTime ...}]}; each record is kept under its userId and program (id), or removed when deleteFlag is "1".
     */
    Object groupSync(StubServers.Req r, String kind) {
        Map<String, Object> content = Json.map(Json.parse(r.p("Content").isEmpty() ? "{}" : r.p("Content")));
        boolean delete = "1".equals(str(content, "deleteFlag"));
        synchronized (group) {
            for (Map<String, Object> rec : Epg.maps(content.get("data"))) {
                LinkedHashMap<String, Map<String, Object>> st = group.computeIfAbsent(str(rec, "userId") + "|" + kind, k -> new LinkedHashMap<>());
                String key = str(rec, "id").isEmpty() ? str(rec, "contentId") : str(rec, "id");
                st.remove(key);
                if (!delete) st.put(key, rec);
            }
        }
        return ok(obj());
    }

    /**
     * collect/searchCollect and trace/searchTrace (form userId, groupType, pageNo from 1, pageSize): {data:[...]} newest first, the
     * records of that user (and group type, when both name one) as the box reads them (WDFavoriteData, WDBookmarkData).
     */
    Object groupSearch(StubServers.Req r, String kind) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (group) {
            for (Map<String, Object> rec : group.getOrDefault(r.p("userId") + "|" + kind, new LinkedHashMap<>()).values()) {
                if (r.p("groupType").isEmpty() || str(rec, "groupType").isEmpty() || r.p("groupType").equals(str(rec, "groupType"))) all.add(rec);
            }
        }
        Collections.reverse(all);
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> rec : Epg.page(all, Math.max(1, r.num("pageNo", 1)), Math.max(1, r.num("pageSize", 50)))) {
            Map<String, Object> out = obj("stbcontentId", str(rec, "contentId"), "contName", str(rec, "contName"),
                    "imageHUrl", str(rec, "imageHUrl"), "imageSUrl", str(rec, "imageSUrl"));
            Object time = rec.get("createTime") == null ? 0L : rec.get("createTime");
            if ("bookmarks".equals(kind)) {
                out.put("episode", str(rec, "episode"));
                out.put("currentTime", Json.num(rec, "currentTime", 0));
                out.put("updateTime", time);
            } else {
                out.put("createTime", time);
            }
            data.add(out);
        }
        return obj("data", data);
    }

    // ---------------------------------------------------------------- log upload

    /** Any log upload (/log/ottLogUpload?log=..., /log/service/..., DoUploadServlet): kept in memory, answered OK. */
    /**
     * The CDN speed-test file (TM_CDN_TEST_ADDR, read by diagnosistool TestBindwidthUtil): a media
     * body whose size comes from the bitrate segment of the path (/gslb/program/FDN/code/4000/x.mp4:
     * one second at 4000 kbit/s), filled from the file name.
     */
    Object speedTestMedia(String path) {
        String[] parts = path.split("/");
        int kbps = 1000;
        for (String part : parts) {
            if (part.matches("\\d{3,5}")) kbps = Integer.parseInt(part);
        }
        byte[] body = new byte[kbps * 1000 / 8];
        int seed = path.hashCode();
        for (int i = 0; i < body.length; i++) body[i] = (byte) (seed >>> (i % 4 * 8));
        return new StubServers.Raw(200, path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", body);
    }

    /** The address-echo page (TM_ACCESS_IP_SRV): names the caller's address as this server sees it. */
    Object callerAddress(StubServers.Req r) {
        return new StubServers.Raw(200, "text/html; charset=utf-8",
                ("<html><body><center>[" + r.remote + "]</center></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    Object log(StubServers.Req r) {
        String content = r.params.isEmpty() ? r.text() : r.params.toString();
        logs.add(r.path + " " + content);
        return StubServers.Raw.text("OK");
    }

    // ---------------------------------------------------------------- plugins (plugin.upgrade.NetService)

    /**
     * POST getPlugin?key=brickac, body GetPluginParams -> GetPluginResponse: for apk plugins (type 3), each plugin of the data
     * file that the host lacks or has in an older version (with its file address and MD5), and each plugin marked isDelete
     * that the host has. retcode 403 for another key.
     */
    Object plugins(StubServers.Req r) throws java.io.IOException {
        if (!"brickac".equals(r.p("key"))) return obj("retcode", 403, "retmsg", "bad key", "data", new ArrayList<>());
        Map<String, Object> req = Json.map(Json.parse(r.text()));
        Map<String, Integer> installed = new HashMap<>();
        for (Object o : Json.list(req.get("plugin"))) installed.put(str(Json.map(o), "pluginName"), Json.num(Json.map(o), "pluginVerCode", 0));
        List<Object> out = new ArrayList<>();
        if (Json.num(req, "type", 0) == 3) {
            for (Object o : Json.list(Json.map(s.data.get("plugins")).get("items"))) {
                Map<String, Object> p = Json.map(o);
                String name = str(p, "pluginName");
                int ver = Json.num(p, "pluginVerCode", 0);
                boolean delete = Json.num(p, "isDelete", 0) != 0;
                if (delete ? !installed.containsKey(name) : installed.containsKey(name) && installed.get(name) >= ver) continue;
                byte[] bytes = delete ? new byte[0] : pluginBytes(str(p, "file"));
                if (bytes == null) continue;
                out.add(obj("pluginName", name, "pluginVerCode", ver, "pluginMd5", delete ? "" : md5(bytes), "secretKey", str(p, "secretKey"),
                        "pluginUrl", delete ? "" : r.base + "/plugins/" + str(p, "file"), "isDelete", delete ? 1 : 0));
            }
        }
        return obj("retcode", 200, "retmsg", "", "data", out);
    }

    /** GET /plugins/NAME: a plugin file of the data (data/plugins). */
    Object pluginFile(String name) throws java.io.IOException {
        if (name.contains("/") || name.contains("..")) return new StubServers.Raw(404, "text/plain", new byte[0]);
        byte[] bytes = pluginBytes(name);
        return bytes == null ? new StubServers.Raw(404, "text/plain", new byte[0]) : new StubServers.Raw(200, "application/vnd.android.package-archive", bytes);
    }

    private static byte[] pluginBytes(String name) throws java.io.IOException {
        try (java.io.InputStream in = Misc.class.getResourceAsStream("/plugins/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
