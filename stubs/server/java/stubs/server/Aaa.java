// Stand-in for the sign-in (AAA/OSS) server, the play/authorisation (PS) server, payment, the module
// address server and the ad/marketing servers. Not rebuilt: sign-in accepts any open/login and hands
// back exactly what manager.authen.impl.AuthenOpenRet/AuthenLoginRet read (user id, token, group,
// server time, and every service address pointing back at this server); play authorisation gives the
// play address of free programs and of the data file's live channels, and answers "not ordered" (6100 + products) for paid ones; payment
// always answers unpaid; the ad servers answer "no ad" in the shapes ADResult/... read; the marketing server answers
// the data file's "marketing" rules and recommendations (MarketRuleResult/MarketRecommendResult) and serves their pages.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Json.obj;
import static stubs.server.Json.str;
import static stubs.server.StubServers.ok;
import static stubs.server.StubServers.reply;

final class Aaa {
    /** RC of PsManager.auth for "playable only after ordering" (AuthResult return code 0). */
    static final int NOT_ORDERED = 6100;

    private final StubServers s;

    Aaa(StubServers s) {
        this.s = s;
        Map<String, StubServers.Handler> m = s.services;
        m.put("Open", this::open);
        m.put("Login", this::login);
        m.put("Logon", this::login);
        for (String name : new String[]{"UpdateBmsUserToken", "BindUserAccount", "BindAccount", "UnbindAccount", "ReplaceDevice"}) {
            m.put(name, r -> ok(obj()));
        }
        m.put("ModUserPwd", this::changePwd);
        m.put("GetErrorCodeMapping", r -> ok(s.data.getOrDefault("errorCodes", obj())));
        m.put("GetCodeMapping", r -> ok(obj("DictMaps", new ArrayList<>())));
        m.put("Config", this::config);
        m.put("QueryAPPAdress", this::modules);
        m.put("Play", this::play);
        m.put("Auth", this::play);
        m.put("BatchGetPlayList", this::batchPlayList);
        m.put("BatchGetM3UPlayList", this::batchPlayList);
        m.put("Order", this::order);
        m.put("GetOrderRecord", r -> ok(obj("OrderList", new ArrayList<>())));
        m.put("MarketingService", r -> ok(obj("Items", obj("MeidaResource", new ArrayList<>()))));
        m.put("QueryMarketingInfo", this::marketRules);
        m.put("QueryMarketingRecommend", this::marketRecommend);
        m.put("QueryPowerOnInfo", r -> ok(obj("MD5", "", "sign", "", "items", "")));
        m.put("QueryScreenSaversInfo", r -> ok(obj("MD5", "", "sign", "", "items", "")));
    }

    /** A stable user id per device (TVID), unless the request names one. */
    static String userId(StubServers.Req r) {
        if (!r.p("UserID").isEmpty()) return r.p("UserID");
        return "U" + Integer.toUnsignedString((r.p("TVID") + r.p("UserAccount")).hashCode());
    }

    /** OttService/Open -> AuthenOpenRet. A device that sends no password gets the data file's users.password. */
    Object open(StubServers.Req r) {
        String password = r.p("UserPassword");
        passwords.putIfAbsent(userId(r), password.isEmpty() ? str(Json.map(s.data.get("users")), "password") : password);
        String aaa = r.base + "/aaa";
        return ok(obj("ServerAuth", "", "UserID", userId(r), "AAASrvAddress", aaa, "AAASrvAddress2", aaa, "AAASrvAddress3", "",
                "OperatorAddress", "", "OperatorAddress2", "", "OperatorAddress3", ""));
    }

    /** OttService/Login (and the V2 Logon) -> AuthenLoginRet / AuthenLogonRet. String fields are sent as strings. */
    Object login(StubServers.Req r) {
        if (r.path.startsWith("/oper/")) return operLogin(r);
        String b = r.base;
        String token = UUID.randomUUID().toString().replace("-", "");
        String expire = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        return ok(obj("ServerAuth", "", "UserID", userId(r), "UserToken", token, "UserGroup", "UG_STUB", "UserGroup2", "",
                "ForcedUpgrade", 0, "ServiceAddress", b, "DTAlogAdress", b + "/log", "DTAlogAdress2", "",
                "DRMSrvAddress", b + "/drm", "DRMSrvAddress2", "", "IMGSrvAddress", b + "/img", "IMGSrvAddress2", "",
                "UpgradeSrvAddress", b + "/upgrade", "UpgradeSrvAddress2", "", "PlaySrvAddress", b + "/ps", "PlaySrvAddress2", "",
                "EpgSrvAddress", b + "/epg", "EpgSrvAddress2", "", "AAASrvAddress", b + "/aaa", "AAASrvAddress2", "", "AAASrvAddress3", "",
                "LOGAddress", b + "/log", "LOGAddress2", "", "SmallThirdAddress", b + "/apps", "SmallThirdAddress2", "",
                "OperatorAddress", "", "OperatorAddress2", "", "OperatorAddress3", "", "ModuleAddress", b + "/module", "ModuleAddress2", "",
                "MsgSrvAddress", b + "/msg", "MsgSrvAddress2", "", "BindStatus", 0, "BindTimeout", 30,
                "PayAgentAddress", b + "/pay", "PayAgentAddress2", "", "MarketAddress", b + "/market", "MarketAddress2", "",
                "DefaultLauncherAction", "", "DefaultLauncherParam", "", "CurrentTime", String.valueOf(System.currentTimeMillis()),
                "OTTUserToken", token, "ExpiredTime", expire, "SpID", "", "ExtendInfo", "", "Cellphone", "", "Member", new ArrayList<>()));
    }

    /** RC of the operator login when the password differs from the account's (negative: JsonUtils takes RC >= 0 as success). */
    static final int WRONG_PASSWORD = -1002;
    /** RC of the operator login when the Authenticator does not decrypt to the account it names. */
    static final int BAD_AUTHENTICATOR = -1003;
    /** Operator accounts this server has seen: account -> the password of its first login. */
    private final Map<String, String> operAccounts = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The operator login (OperAuthen.login): UserID is the account, Authenticator is
     * 3DES(key = SHA-1 hex of the account) of "random$account$password$sn$time$BesTV" in hex.
     * A device without an account has nothing to check; an account's first login sets its password,
     * and a later login with another password is refused.
     */
    Object operLogin(StubServers.Req r) {
        String account = r.p("UserID");
        if (account.isEmpty()) return ok(obj("UserID", ""));
        String[] fields = operAuthenticator(account, r.p("Authenticator"));
        if (fields == null || fields.length < 3 || !fields[1].equals(account)) {
            return reply(BAD_AUTHENTICATOR, "认证信息无效", obj("UserID", account));
        }
        String known = operAccounts.putIfAbsent(account, fields[2]);
        if (known != null && !known.equals(fields[2])) return reply(WRONG_PASSWORD, "用户名或密码错误", obj("UserID", account));
        return ok(obj("UserID", account));
    }

    /** Users this server has opened: user id -> password (the one sent at open, then the changed one). */
    private final Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * OttService/ModUserPwd (BesTVAuthen.changeUserPwd): Authenticator is 3DES(key = SHA-1 hex of the old
     * password) of "random$UserID$TVID$account$newPassword$time$BesTV" in hex. It must decrypt with the
     * user's current password and name the user and device that send it; then the new password holds.
     */
    Object changePwd(StubServers.Req r) {
        String userId = r.p("UserID");
        String[] fields = operAuthenticator(passwords.getOrDefault(userId, ""), r.p("Authenticator"));
        // the TVID itself holds '$': the fields after it are read from the end
        String prefix = fields == null ? null : fields[0] + "$" + userId + "$" + r.p("TVID") + "$";
        String text = fields == null ? "" : String.join("$", fields);
        String[] rest = prefix == null || !text.startsWith(prefix) ? new String[0] : text.substring(prefix.length()).split("\\$", -1);
        if (rest.length < 4) {
            return reply(WRONG_PASSWORD, "用户名或密码错误", null);
        }
        passwords.put(userId, rest[rest.length - 3]);
        return ok(obj());
    }

    /**
     * OttService/Config -> ConfigResult: the terminal configuration of the data file ("config": VersionNo and
     * Configurations of ConfigName/ConfigValue); a caller that already holds that version gets no entries.
     */
    Object config(StubServers.Req r) {
        @SuppressWarnings("unchecked")
        Map<String, Object> c = s.data.get("config") instanceof Map ? (Map<String, Object>) s.data.get("config") : null;
        String version = c == null ? r.p("LastVersionNo") : str(c, "VersionNo");
        boolean current = c == null || version.equals(r.p("LastVersionNo"));
        return ok(obj("VersionNo", version, "Configurations", current ? new ArrayList<>() : c.get("Configurations")));
    }

    /** The Authenticator's fields, or null when it does not decrypt with the account's key. */
    static String[] operAuthenticator(String account, String hex) {
        try {
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            StringBuilder key = new StringBuilder();
            for (byte b : sha1.digest(account.getBytes(StandardCharsets.UTF_8))) key.append(String.format("%02x", b));
            byte[] k = java.util.Arrays.copyOf(key.toString().getBytes(StandardCharsets.UTF_8), 24);
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "DESede"));
            return new String(c.doFinal(data), StandardCharsets.UTF_8).split("\\$", -1);
        } catch (Exception e) {
            return null;
        }
    }

    /** OttService/QueryAPPAdress -> ModuleResult: the module service addresses, all on this server. */
    Object modules(StubServers.Req r) {
        String b = r.base;
        String[][] apps = {
                {"SERVICE_WEATHER", b + "/infoservice/index.php/weather/getOTTWeather"},
                {"HisAndFavSrvAddress", b + "/uds"},
                {"HisAndFasUdsMd5Key", "zookeeper"},
                {"SupportMultiScreen", "0"},
                {"SERVICE_AD", b},
                {"SERVICE_BRICK_MARKTET_SYSTEM", b + "/market#" + Json.num(Json.map(s.data.get("marketing")), "refreshMinutes", 30)},
                {"log_upload", b + "/DiagnosisToolServer/DoUploadServlet"},
                {"SERVICE_NETWORKTEST", b + "/media/V_M001.m3u8"},
                {"PluginSrvAddress", b},
                {"SERVICE_THIRDPARTY_INFO", ""},
                {"XMPPSrvAddress", s.xmpp == null ? "" : "127.0.0.1"},
                {"XMPPSrvName", s.xmpp == null ? "" : "127.0.0.1"},
                {"XMPPConfig", s.xmpp == null ? "" : String.valueOf(s.xmpp.port())},
        };
        List<Object> out = new ArrayList<>();
        for (String code : Web.apps()) if (r.p("serviceCode").isEmpty() || r.p("serviceCode").equals(code)) out.add(obj("AppCode", code, "AppAddress", b + "/web/" + code, "AuthAddress", ""));
        for (String[] a : apps) {
            if (r.p("serviceCode").isEmpty() || r.p("serviceCode").equals(a[0])) out.add(obj("AppCode", a[0], "AppAddress", a[1], "AuthAddress", ""));
        }
        return ok(obj("Apps", out));
    }

    /** The episode asked for: ClipCode, else an episode code in ItemCode, else EpisodeNum (from 1) of the program. */
    static Map<String, Object> episodeOf(Map<String, Object> p, StubServers.Req r) {
        List<Map<String, Object>> eps = Epg.episodes(p);
        for (String code : new String[]{r.p("ClipCode"), r.p("ItemCode")}) {
            for (Map<String, Object> e : eps) if (str(e, "code").equals(code)) return e;
        }
        int n = Math.max(1, r.num("EpisodeNum", 1));
        return eps.isEmpty() ? null : eps.get(Math.min(n, eps.size()) - 1);
    }

    /** OttService/Play and OttService/Auth -> the AuthResult body PsConvert reads. */
    Object play(StubServers.Req r) {
        Map<String, Object> p = s.epg.programOf(r.p("ItemCode"));
        if (p == null) {
            for (Map<String, Object> ch : Epg.maps(Json.map(s.data.get("live")).get("channels"))) {
                if (str(ch, "code").equals(r.p("ItemCode"))) return playLive(r, str(ch, "code"));
            }
            return reply(-1, "节目不存在或已下线", null);
        }
        Map<String, Object> e = episodeOf(p, r);
        if (e == null) return reply(-1, "节目无可播放内容", null);
        if (Json.num(p, "pay", 0) == 1) {
            return reply(NOT_ORDERED, "未订购", obj("ChargeType", 1, "PlayURL", "", "PlayCode", str(e, "code"), "ItemEpisodeCode", str(e, "code"),
                    "TrySeeTime", 0, "TrailerFlag", 0, "LimitedFree", 0, "ProductList", products(), "Products", productCodes()));
        }
        return ok(obj("ChargeType", 0, "PlayURL", Epg.playUrl(r.base, str(e, "code")), "PlayCode", str(e, "code"),
                "ItemEpisodeCode", str(e, "code"), "TrySeeTime", 0, "TrailerFlag", 0, "LimitedFree", 0));
    }

    /** A live channel of the data file (free): its live (or, asked for item type 3, look-back) and look-back addresses and a CDN token for this user and channel. */
    static Object playLive(StubServers.Req r, String code) {
        String token = Misc.md5((userId(r) + "$" + code + "$" + r.p("UserToken")).getBytes(StandardCharsets.UTF_8));
        return ok(obj("ChargeType", 0, "PlayURL", "3".equals(r.p("ItemType")) // item type 3: the look-back (the replay asks so), else live
                ? r.base + "/media/lookback/" + code + ".m3u8?" : r.base + "/media/live/" + code + ".m3u8", "LookBackUrl", r.base + "/media/lookback/" + code + ".m3u8?",
                "PlayCode", code, "TrySeeTime", 0, "TrailerFlag", 0, "LimitedFree", 0, "OrderProduct", new ArrayList<>(),
                "AuthInfo", java.util.Collections.singletonList(obj("CDNToken", token))));
    }

    /** BatchGetPlayList / BatchGetM3UPlayList: Flag 0 and one play address per requested item code. */
    Object batchPlayList(StubServers.Req r) {
        java.util.Map<String, Object> body = obj("Flag", 0);
        for (String code : r.p("ItemCode").split(",")) {
            if (code.trim().isEmpty()) continue;
            Map<String, Object> p = s.epg.programOf(code.trim());
            if (p == null || Json.num(p, "pay", 0) == 1) continue;
            Map<String, Object> e = Epg.episodes(p).isEmpty() ? null : Epg.episodes(p).get(0);
            for (Map<String, Object> x : Epg.episodes(p)) if (str(x, "code").equals(code.trim())) e = x;
            if (e != null) body.put(code.trim(), Epg.playUrl(r.base, str(e, "code")));
        }
        return ok(body);
    }

    /** OttService/Order: payment is not rebuilt, every order stays unpaid. */
    Object order(StubServers.Req r) {
        return reply(NOT_ORDERED, "未支付", obj("ChargeType", 1, "PlayURL", "", "ProductList", products(), "Products", productCodes()));
    }

    /** A product's validity bound, days from now, as PsConvert parses it. */
    static String validity(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
    }

    List<Object> products() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : Epg.maps(s.data.get("products"))) {
            String code = str(p, "Code");
            out.add(obj("Name", str(p, "Name"), "Code", code, "Price", p.get("Price"), "Type", str(p, "Type"),
                    "BizType", Json.num(p, "BizType", 1), "ServiceCodes", "", "HwServiceId", "", "Description", str(p, "Description"),
                    "URL", "", "Icon", "/product/" + code + ".png", "OrderType", Json.num(p, "OrderType", 1),
                    "OrderCycle", Json.num(p, "OrderCycle", 1), "ImageUrl", "/product/" + code + "_big.png", "ImageUrl2", "",
                    "Validity_StartTime", validity(0), "Validity_EndTime", validity(365)));
        }
        return out;
    }

    String productCodes() {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> p : Epg.maps(s.data.get("products"))) b.append(b.length() > 0 ? "," : "").append(str(p, "Code"));
        return b.toString();
    }

    /** The pay agent page (PayAgentAddress): payment is not available here, the order stays unpaid. */
    Object payPage(StubServers.Req r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head>"
                + "<body><p>本机不提供支付服务，订单未支付。</p></body></html>";
        return new StubServers.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- marketing (MarketServices, RC 200 = success)

    /** QueryMarketingInfo -> MarketRuleResult: the data file's marketing rules, page URLs on this server, MD5 of the rule list. */
    Object marketRules(StubServers.Req r) {
        List<Object> rules = new ArrayList<>();
        for (Object o : Json.list(Json.map(s.data.get("marketing")).get("rules"))) {
            Map<String, Object> rule = new java.util.LinkedHashMap<>(Json.map(o));
            rule.put("url", r.base + "/market/page/" + str(rule, "id"));
            rules.add(rule);
        }
        return reply(200, "", obj("MD5", Misc.md5(Json.write(rules).getBytes(StandardCharsets.UTF_8)), "Rules", rules));
    }

    /** QueryMarketingRecommend -> MarketRecommendResult of the data file's recommendation with this KeyCode; RC 404 for an unknown key. */
    Object marketRecommend(StubServers.Req r) {
        for (Object o : Json.list(Json.map(s.data.get("marketing")).get("recommends"))) {
            Map<String, Object> rec = Json.map(o);
            if (str(rec, "key").equals(r.p("KeyCode"))) {
                return reply(200, "", obj("contentId", Json.num(rec, "contentId", 0), "name", str(rec, "name"),
                        "marketType", Json.num(rec, "marketType", 0), "url", r.base + "/market/page/" + str(rec, "key"),
                        "developer", str(rec, "developer")));
            }
        }
        return reply(404, "no recommendation for key " + r.p("KeyCode"), null);
    }

    /** GET /market/page/ID: the marketing page, which tells the host through the BesTvMarket bridge that it has loaded. */
    static StubServers.Raw marketPage(String id) {
        String html = "<html><body style='background:transparent'><div id='m'>" + id + "</div>"
                + "<script>if(window.BesTvMarket){BesTvMarket.setShouldShow(true);BesTvMarket.loaded(true);}</script></body></html>";
        return new StubServers.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
