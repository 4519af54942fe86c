// Stand-in for the servers of the app's own ad SDK (com.lanvezo.app.adsdk): token, ad by position key, event
// log and the ads' tracking addresses. The SDK names its own https host; StubServers answers it (https proxy
// and TLS listener). Token: one per app, device key and package; an ad request with a token this server did
// not give gets 30005 (token expired). Ad: the data file's "ads" slot of the request's position_key, one image
// creative named after the slot and the requested item, with a tracker per event (imp, clk, end, skip) on
// this server; a position without a slot gets no ad.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.server.Json.map;
import static stubs.server.Json.obj;
import static stubs.server.Json.str;

/**
 * Registers four handlers on the shared services map. The token handler hashes app_id, key and pkg
 * into a token and keeps it in a set for the life of this object. The ad handler answers only
 * tokens in that set. The track handler appends "et ad" lines, which tracked() copies out in call
 * order.
 */
final class Ads {
    private final StubServers s;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    Ads(StubServers s) {
        this.s = s;
        Map<String, StubServers.Handler> m = s.services;
        m.put("/ott/token", this::token);
        m.put("/ott/ad", this::ad);
        m.put("/ott/event", r -> obj("code", 0));
        m.put("/ott/track", r -> { tracked.add(r.p("et") + " " + r.p("ad")); return StubServers.Raw.text("ok"); });
    }

    /** Events ("imp AD", "end AD" ...) whose trackers the SDK called, oldest first. */
    List<String> tracked() { return new ArrayList<>(tracked); }

    Object token(StubServers.Req r) {
        Map<String, Object> req = map(Json.parse(r.text()));
        String token = "T" + Integer.toUnsignedString((str(req, "app_id") + "|" + str(req, "key") + "|" + str(req, "pkg")).hashCode(), 16);
        tokens.add(token);
        return obj("code", 0, "data", obj("token", token, "expires_in", 3600));
    }

    Object ad(StubServers.Req r) {
        if (!tokens.contains(r.p("token"))) return obj("code", 30005, "msg", "token expired");
        Map<String, Object> slot = map(map(s.data.get("ads")).get(r.p("position_key")));
        if (slot.isEmpty()) return obj("code", 0, "msg", "no ad");
        String id = r.p("position_key").substring(1) + "-" + str(map(Json.parse(r.text())), "itemCode");
        List<Object> tracking = new ArrayList<>();
        for (String et : new String[]{"imp", "clk", "end", "skip"}) {
            tracking.add(obj("et", et, "tku", List.of(r.base + "/ott/track?ad=" + id + "&et=" + et)));
        }
        return obj("code", 0, "data", obj("cu", "", "tracking", tracking, "mtr", List.of(obj("type", "png", "w", slot.get("w"),
                "h", slot.get("h"), "len", slot.get("len"), "url", r.base + "/img/" + id + ".png?w=" + str(slot, "w") + "&h=" + str(slot, "h"), "skuid", id))));
    }
}
