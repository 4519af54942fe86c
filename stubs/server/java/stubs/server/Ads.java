// Stand-in for the bridenia ad SDK's servers (SdkService config, BrideNiaAdProcessor bid, event log,
// impression trackers). The SDK names its own hosts; a run reaches this server through the JVM's HTTP
// proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so addresses are answered with the host
// the request came to. Config: Base64 of the SdkData JSON (SDK64.decodeString). Bid: one bid per
// requested imp (banner image for banner imps, image or mp4 for video imps by the imp's mimes), each
// with one impression tracker on this server; a request without imps gets 204 (no bid).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.Json.list;
import static stubs.server.Json.map;
import static stubs.server.Json.obj;
import static stubs.server.Json.str;

final class Ads {
    private final List<String> impressions = Collections.synchronizedList(new ArrayList<>());

    Ads(StubServers s) {
        Map<String, StubServers.Handler> m = s.services;
        m.put("/config", this::config);
        m.put("/partner_sdk/bid", this::bid);
        m.put("/event", r -> StubServers.Raw.text("ok"));
        m.put("/adtrack/imp", this::impression);
    }

    List<String> impressions() { return new ArrayList<>(impressions); }

    Object config(StubServers.Req r) {
        String json = Json.write(obj("ip", "127.0.0.1", "config", obj("timeOut", 3000, "adServer", r.base + "/partner_sdk/bid",
                "eventUrl", r.base + "/event", "bannerCount", 5, "videoCount", 5, "bannerDuration", 10, "cacheSize", 50,
                "cachePath", "pyad", "bannerMimes", List.of("image/jpeg", "image/png"), "videoMimes", List.of("video/mp4"))));
        return StubServers.Raw.text(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    Object bid(StubServers.Req r) {
        Map<String, Object> req = map(Json.parse(r.text()));
        List<Object> bids = new ArrayList<>();
        for (Object o : list(req.get("imp"))) {
            Map<String, Object> imp = map(o);
            String impId = str(imp, "id");
            String crid = "cr" + str(req, "id") + "-" + impId;
            String track = r.base + "/adtrack/imp?crid=" + crid + "&imp=" + impId;
            Map<String, Object> bid = obj("id", "b" + crid, "impid", impId, "crid", crid, "w", 1920, "h", 1080,
                    "trackurls", List.of(track));
            Map<String, Object> video = map(imp.get("video"));
            if (imp.get("video") != null) {
                boolean image = list(video.get("mimes")).contains("image/png");
                bid.put("video", image ? obj("curl", r.base + "/img/" + crid + ".png", "mime", "image/png", "duration", 10)
                        : obj("curl", r.base + "/media/" + crid + ".mp4", "mime", "video/mp4", "duration", 15));
            } else {
                bid.put("banner", obj("curl", r.base + "/img/" + crid + ".png", "mime", "image/png"));
            }
            bids.add(bid);
        }
        if (bids.isEmpty()) return new StubServers.Raw(204, "application/json", new byte[0]);
        return obj("id", str(req, "id"), "bidid", "bid" + str(req, "id"), "seatbid", List.of(obj("seat", "stub", "bids", bids)));
    }

    Object impression(StubServers.Req r) {
        impressions.add(r.p("crid"));
        return StubServers.Raw.text("ok");
    }
}
