// Stand-in for the content (EPG) servers: the OttService calls of data.network.EpgServices and
// SearchServices (categories, pages of programs, details with episodes, search by title initials,
// launcher layout/page data, positions, shortcuts, containers, synced category/program records, albums
// (topics) with their programs) and
// the v6 calls of EpgServicesV6 (page flows, floors, channel packages, program pages, program detail,
// recommendations). Every answer is computed from the request and the data file; field names are the
// Gson names of the app's entity classes (data.entity.onlinevideo, .launcher, .stream, .shortcut).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Json.obj;
import static stubs.server.Json.str;
import static stubs.server.StubServers.ok;
import static stubs.server.StubServers.reply;

/**
 * Turns the data file (s.data) into the app's EPG replies, with no state of its own. The
 * constructor registers each handler under its service name in s.services; v6() and media() are
 * not registered there and take the sub-path or file name as an extra argument. Every call
 * re-reads categories and programs and finds them by code with linear scans, so a change to s.data
 * shows in the next reply. page() treats an index below 1 as 1 and a size below 1 as 10, and it
 * clips to the list, so a page past the end is empty. The layout stamp and the page-data hashes
 * are hashes of Json.write output, so they change whenever the data or a page's content changes.
 */
final class Epg {
    static final String ALL_TYPES = "0000000111111111";
    private static final int V6_PAGE_SIZE = 10;

    private final StubServers s;

    Epg(StubServers s) {
        this.s = s;
        Map<String, StubServers.Handler> m = s.services;
        m.put("QueryCategoryV2", this::queryCategory);
        m.put("QueryCategory", this::queryCategory);
        m.put("QueryProgramee", this::queryProgramee);
        m.put("SelectProgram", this::selectProgram);
        m.put("RetrievePrograms", this::retrievePrograms);
        m.put("QueryRetrieveCondition", this::retrieveConditions);
        m.put("QueryDetailV2", this::queryDetail);
        m.put("QueryDetail", this::queryDetail);
        m.put("QueryProgramCategory", this::programCategory);
        m.put("QueryCategoryProgram", this::categoryProgram);
        m.put("SearchPrograms", this::search);
        m.put("BatchSearchPrograms", this::batchSearch);
        m.put("QueryUiLayout", this::uiLayout);
        m.put("QueryUiPageDatas", this::uiPageDatas);
        m.put("QueryPageDataHashCodes", this::pageDataHash);
        m.put("QueryPosition", this::position);
        m.put("RecRes", this::position);
        m.put("ShortcutMenu", this::shortcut);
        m.put("ContaineResV2", this::container);
        m.put("ContaineRes", this::container);
        m.put("QueryAlbumList", this::albumList);
        m.put("QueryAlbumCategory", this::albumCategories);
        m.put("QueryAlbumItem", this::albumItems);
        m.put("/APPService/index.php", this::appService);
    }

    // ---------------------------------------------------------------- data access

    List<Map<String, Object>> categories() { return maps(s.data.get("categories")); }

    List<Map<String, Object>> programs() { return maps(s.data.get("programs")); }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : Json.list(o)) out.add(Json.map(x));
        return out;
    }

    Map<String, Object> category(String code) {
        for (Map<String, Object> c : categories()) if (str(c, "code").equals(code)) return c;
        return null;
    }

    Map<String, Object> program(String code) {
        for (Map<String, Object> p : programs()) if (str(p, "code").equals(code)) return p;
        return null;
    }

    /** The program that owns a program code or one of its episode codes. */
    Map<String, Object> programOf(String code) {
        Map<String, Object> p = program(code);
        if (p != null) return p;
        for (Map<String, Object> q : programs()) for (Map<String, Object> e : episodes(q)) if (str(e, "code").equals(code)) return q;
        return null;
    }

    List<Map<String, Object>> programsOf(String categoryCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : programs()) if (str(p, "category").equals(categoryCode)) out.add(p);
        return out;
    }

    static List<Map<String, Object>> episodes(Map<String, Object> p) { return maps(p.get("episodes")); }

    static boolean isSeries(Map<String, Object> p) { return episodes(p).size() > 1; }

    static String poster(String base, String code) { return base + "/img/poster/" + code + ".png"; }

    static String horizPoster(String base, String code) { return base + "/img/poster_h/" + code + ".png"; }

    /**
     * Icon1 of a program (v5 Item, category program): a path on the image server (IMGSrvAddress, base/img) that the
     * app puts the server in front of; its first part is the day the program went online (yyyyMMdd, from its year).
     */
    static String imagePath(Map<String, Object> p) { return "/" + str(p, "year") + "0101/" + str(p, "code") + ".png"; }

    static String playUrl(String base, String clipCode) { return base + "/media/" + clipCode + ".m3u8"; }

    static String detailUri(Map<String, Object> p) { return "bestv.ott.action.online.main:|1||" + str(p, "code") + "|" + str(p, "category"); }

    static String categoryUri(String code) { return "bestv.ott.action.online.main:|4||" + code + "|" + code; }

    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int idx = Math.max(pageIndex, 1), size = pageSize < 1 ? 10 : pageSize;
        int from = Math.min((idx - 1) * size, all.size()), to = Math.min(from + size, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    // ---------------------------------------------------------------- v5 entities

    /** onlinevideo.Item */
    Map<String, Object> item(Map<String, Object> p, String base) {
        List<Map<String, Object>> eps = episodes(p);
        String last = eps.isEmpty() ? "" : str(eps.get(eps.size() - 1), "title");
        return obj("Code", str(p, "code"), "ParentCode", str(p, "category"), "ModuleId", "", "Title", str(p, "title"),
                "SearchName", str(p, "initials"), "PersonName", str(p, "actor"), "Summary", str(p, "desc"),
                "Director", str(p, "director"), "Actor", str(p, "actor"), "Type", isSeries(p) ? 1 : 0, "SubType", str(p, "genre"),
                "Source", "", "Icon1", imagePath(p), "Icon2", horizPoster(base, str(p, "code")),
                "RatingLevel", str(p, "rating"), "MarkPosition", "", "MarkImageUrl", "",
                "EpisodeNum", String.valueOf(eps.size()), "UpdateEpisodeNumber", String.valueOf(eps.size()),
                "UpdateEpisodeTitle", last, "ItemDisplayTemplate", 0, "Uri", detailUri(p), "Url", "");
    }

    /** onlinevideo.Category */
    Map<String, Object> categoryBean(Map<String, Object> c, String base, int seq) {
        String code = str(c, "code");
        return obj("code", code, "name", str(c, "name"), "parentCode", "", "count", String.valueOf(programsOf(code).size()),
                "Desc", str(c, "desc"), "categoryType", 0, "extraCode", "", "verticalPic", poster(base, code),
                "horizontalPic", horizPoster(base, code), "templateCode", str(c, "template"), "sequence", seq,
                "showFilter", 1, "backgroundPic", "", "markPosition", 0, "markImageUrl", "");
    }

    List<Object> firstLevels() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories()) out.add(obj("code", str(c, "code"), "name", str(c, "name")));
        return out;
    }

    // ---------------------------------------------------------------- v5 handlers

    /** QueryCategoryV2 -> CategoryItem: the requested category and its child page (the top level for an empty code). */
    Object queryCategory(StubServers.Req r) {
        String code = r.p("CategoryCode");
        int pageIndex = r.num("PageIndex", 1), pageSize = r.num("PageSize", 100);
        Map<String, Object> self;
        List<Object> children = new ArrayList<>();
        if (code.isEmpty()) {
            self = obj("code", "", "name", "全部", "parentCode", "", "count", String.valueOf(categories().size()), "templateCode", "");
            int seq = 0;
            for (Map<String, Object> c : categories()) children.add(categoryBean(c, r.base, ++seq));
        } else {
            // "X#" is how the app names first-level category X; the catalogue has one level, so the
            // category is its own single sub-category (the poster wall's one tab).
            Map<String, Object> c = category(code.endsWith("#") ? code.substring(0, code.length() - 1) : code);
            if (c == null) return reply(-1, "栏目不存在", null);
            self = categoryBean(c, r.base, categories().indexOf(c) + 1);
            children.add(self);
        }
        List<Object> pageOf = page(children, pageIndex, pageSize);
        return ok(obj("TotalCount", children.size(), "count", pageOf.size(), "pageIndex", pageIndex, "pageSize", pageSize,
                "firstLevels", firstLevels(), "category", self, "categorys", pageOf));
    }

    Map<String, Object> itemResult(List<Map<String, Object>> all, int pageIndex, int pageSize, String base) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : page(all, pageIndex, pageSize)) items.add(item(p, base));
        return obj("TotalCount", all.size(), "Count", items.size(), "PageIndex", Math.max(pageIndex, 1), "PageSize", pageSize,
                "RecID", "", "Items", items);
    }

    /** QueryProgramee -> ItemResult: one page (PageIndex from 1, PageSize) of a category's programs. */
    Object queryProgramee(StubServers.Req r) {
        String code = r.p("CategoryCode");
        if (category(code) == null) return reply(-1, "栏目不存在", null);
        return ok(itemResult(programsOf(code), r.num("PageIndex", 1), r.num("PageSize", 10), r.base));
    }

    /** SelectProgram -> ItemResult: the named programs ("Names", comma separated) of a category. */
    Object selectProgram(StubServers.Req r) {
        List<String> names = new ArrayList<>();
        for (String n : r.p("Names").split(",")) if (!n.trim().isEmpty()) names.add(n.trim());
        List<Map<String, Object>> hit = new ArrayList<>();
        for (Map<String, Object> p : programsOf(r.p("CategoryCode"))) if (names.contains(str(p, "title"))) hit.add(p);
        return ok(itemResult(hit, 1, Math.max(hit.size(), 1), r.base));
    }

    /** RetrievePrograms -> ItemResult filtered by Tag (genre), Area (region), IssueYear, ActorDisplay, Director. */
    Object retrievePrograms(StubServers.Req r) {
        List<Map<String, Object>> hit = new ArrayList<>();
        for (Map<String, Object> p : programsOf(firstLevel(r.p("CategoryCode")))) {
            if (!matches(r.p("Tag"), str(p, "genre")) || !matches(r.p("Area"), str(p, "region"))
                    || !matches(r.p("IssueYear"), str(p, "year")) || !contains(r.p("ActorDisplay"), str(p, "actor"))
                    || !contains(r.p("Director"), str(p, "director"))) continue;
            hit.add(p);
        }
        if ("1".equals(r.p("Sort"))) hit.sort((a, b) -> str(b, "year").compareTo(str(a, "year")));
        return ok(itemResult(hit, r.num("PageIndex", 1), r.num("PageSize", 10), r.base));
    }

    /** "X#" (first-level category X, as the poster wall's filter entry sends it) is X itself here. */
    private static String firstLevel(String code) { return code.endsWith("#") ? code.substring(0, code.length() - 1) : code; }

    private static boolean matches(String want, String have) { return want.isEmpty() || want.equals(have); }

    private static boolean contains(String want, String have) { return want.isEmpty() || have.contains(want); }

    /** QueryRetrieveCondition -> RetrieveConditions: the genres, regions and years present in the category. */
    Object retrieveConditions(StubServers.Req r) {
        String code = firstLevel(r.p("CategoryCode"));
        if (category(code) == null) return reply(-1, "栏目不存在", null);
        Map<String, List<Object>> lists = new LinkedHashMap<>();
        String[][] kinds = {{"Tag", "genre", "类型"}, {"Area", "region", "地区"}, {"IssueYear", "year", "年份"}};
        List<Object> typed = new ArrayList<>();
        for (String[] k : kinds) {
            List<Object> items = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> p : programsOf(code)) {
                String v = str(p, k[1]);
                if (!v.isEmpty() && !seen.contains(v)) { seen.add(v); items.add(obj("Code", v, "Name", v)); }
            }
            lists.put(k[0], items);
            typed.add(obj("Name", k[2], "Type", k[0], "Item", items));
        }
        return ok(obj("CategoryCode", code, "Tag", lists.get("Tag"), "Area", lists.get("Area"), "IssueYear", lists.get("IssueYear"), "List", typed));
    }

    /** onlinevideo.VideoClip / v6 videoClips */
    List<Object> clips(Map<String, Object> p, String base) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        boolean pay = Json.num(p, "pay", 0) == 1;
        for (Map<String, Object> e : episodes(p)) {
            i++;
            out.add(obj("videoCode", str(e, "code"), "episodeIndex", i, "videoDesc", str(e, "title"), "free", pay ? 0 : 1,
                    "markId", "", "duration", Json.num(e, "duration", 0), "uri", "", "originalID", str(e, "code"), "videoTitle", str(e, "title")));
        }
        return out;
    }

    List<Object> stars(Map<String, Object> p, String base) {
        List<Object> out = new ArrayList<>();
        for (String a : str(p, "actor").split(",")) if (!a.trim().isEmpty()) out.add(obj("name", a.trim(), "headPic", base + "/img/star/" + a.trim().hashCode() + ".png"));
        return out;
    }

    /** QueryDetailV2 -> ItemDetail with its episodes (videoClips). */
    Object queryDetail(StubServers.Req r) {
        Map<String, Object> p = program(r.p("ItemCode"));
        if (p == null) return reply(-1, "节目不存在或已下线", null);
        String code = str(p, "code");
        int n = episodes(p).size();
        return ok(obj("code", code, "iptvCode", code, "name", str(p, "title"), "subtitle", "", "desc", str(p, "desc"),
                "type", isSeries(p) ? 1 : 0, "contentType", str(p, "genre"), "episodeNum", n, "updateEpisodeNum", n,
                "updateEpisodeTitle", n > 0 ? str(episodes(p).get(n - 1), "title") : "", "length", totalLength(p),
                "director", str(p, "director"), "actor", str(p, "actor"), "issueYear", str(p, "year"), "region", str(p, "region"),
                "language", str(p, "language"), "programType", str(p, "genre"), "rating", obj("source", "stub", "level", str(p, "rating")),
                "thumbnail", horizPoster(r.base, code), "poster", poster(r.base, code), "markPosition", 0, "markImageUrl", "",
                "custom", "", "stars", stars(p, r.base), "spotlights", new ArrayList<>(), "episodeMarks", new ArrayList<>(),
                "originalID", code, "videoClips", clips(p, r.base)));
    }

    static int totalLength(Map<String, Object> p) {
        int t = 0;
        for (Map<String, Object> e : episodes(p)) t += Json.num(e, "duration", 0);
        return t;
    }

    /** QueryProgramCategory -> CategoryPath: the category of a program (empty code when unknown). */
    Object programCategory(StubServers.Req r) {
        Map<String, Object> p = programOf(r.p("ItemCode"));
        return ok(obj("categoryCode", p == null ? "" : str(p, "category")));
    }

    /** QueryCategoryProgram ("Cond" = {"cond":[{category,item}]}) -> CategroyProgramList of the known records. */
    Object categoryProgram(StubServers.Req r) {
        List<Object> items = new ArrayList<>();
        Object cond = Json.map(Json.parse(r.p("Cond").isEmpty() ? "{}" : r.p("Cond"))).get("cond");
        for (Map<String, Object> k : maps(cond)) {
            Map<String, Object> p = programOf(str(k, "item"));
            if (p == null) continue;
            Map<String, Object> c = category(str(p, "category"));
            String cc = str(c, "code");
            items.add(obj("playStatus", 1,
                    "category", obj("code", cc, "name", str(c, "name"), "icon1", poster(r.base, cc), "icon2", horizPoster(r.base, cc), "icon3", "",
                            "parentCode", "", "templateCode", str(c, "template"), "hasChild", 0, "path", cc,
                            "bGImage1", "", "bGImage2", "", "bGImage3", "", "ottSmallImage", poster(r.base, cc)),
                    "program", obj("code", str(p, "code"), "name", str(p, "title"), "icon1", imagePath(p),
                            "icon2", horizPoster(r.base, str(p, "code")), "icon3", "", "length", totalLength(p), "type", isSeries(p) ? 1 : 0)));
        }
        return ok(obj("items", items));
    }

    // ---------------------------------------------------------------- search

    String typeMask(Map<String, Object> p) {
        Map<String, Object> c = category(str(p, "category"));
        return c == null ? "" : str(c, "searchType");
    }

    static boolean overlaps(String a, String b) {
        for (int i = 1; i <= Math.min(a.length(), b.length()); i++) {
            if (a.charAt(a.length() - i) == '1' && b.charAt(b.length() - i) == '1') return true;
        }
        return false;
    }

    /** Keywords are title initials (T9/letter keyboard) or part of the title; by-name methods match people. */
    static boolean keywordHit(Map<String, Object> p, String keywords, String method) {
        String k = keywords.trim().toUpperCase(Locale.ROOT);
        if (k.isEmpty()) return false;
        boolean byName = method.indexOf('1') >= 0 && method.indexOf('1') < method.length() - 2;
        boolean byTitle = method.isEmpty() || method.endsWith("1") || method.endsWith("10") || !byName;
        if (byTitle && (str(p, "initials").toUpperCase(Locale.ROOT).startsWith(k) || str(p, "title").contains(keywords.trim()))) return true;
        return byName && (str(p, "actor").contains(keywords.trim()) || str(p, "director").contains(keywords.trim()));
    }

    /** SearchPrograms -> SearchResult with one facet per category that has hits. */
    Object search(StubServers.Req r) {
        String mask = r.p("SearchType").isEmpty() ? ALL_TYPES : r.p("SearchType");
        List<Map<String, Object>> hits = new ArrayList<>();
        Map<String, Integer> perCategory = new LinkedHashMap<>();
        for (Map<String, Object> p : programs()) {
            if (!keywordHit(p, r.p("Keywords"), r.p("SearchMethod"))) continue;
            perCategory.merge(str(p, "category"), 1, Integer::sum);
            if (overlaps(typeMask(p), mask)) hits.add(p);
        }
        List<Object> facets = new ArrayList<>();
        int total = 0;
        for (int n : perCategory.values()) total += n;
        if (total > 0) facets.add(obj("Name", "全部", "Count", total, "SearchType", ALL_TYPES));
        for (Map.Entry<String, Integer> e : perCategory.entrySet()) {
            Map<String, Object> c = category(e.getKey());
            facets.add(obj("Name", str(c, "name"), "Count", e.getValue(), "SearchType", str(c, "searchType")));
        }
        Map<String, Object> body = itemResult(hits, r.num("PageIndex", 1), r.num("PageSize", 10), r.base);
        body.remove("RecID");
        body.put("SubTypeFacets", facets);
        return ok(body);
    }

    /** BatchSearchPrograms -> BatchSearchResult grouped by the requested stars and tags (genres). */
    Object batchSearch(StubServers.Req r) {
        int size = r.num("PageSize", 6);
        List<Object> stars = new ArrayList<>(), tags = new ArrayList<>();
        for (String star : r.p("Star").split(",")) {
            if (star.trim().isEmpty()) continue;
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : programs()) if (str(p, "actor").contains(star.trim()) && items.size() < size) items.add(searched(p, r.base));
            stars.add(obj("Name", star.trim(), "Items", items));
        }
        for (String tag : r.p("Tag").split(",")) {
            if (tag.trim().isEmpty()) continue;
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : programs()) {
                boolean inCategory = r.p("CategoryCode").isEmpty() || str(p, "category").equals(r.p("CategoryCode"));
                if (inCategory && str(p, "genre").equals(tag.trim()) && items.size() < size) items.add(searched(p, r.base));
            }
            tags.add(obj("Name", tag.trim(), "Items", items));
        }
        return ok(obj("PageSize", size, "Stars", stars, "Tags", tags));
    }

    Map<String, Object> searched(Map<String, Object> p, String base) {
        return obj("Title", str(p, "title"), "Code", str(p, "code"), "Type", isSeries(p) ? 1 : 0, "ParentCode", str(p, "category"),
                "Actor", str(p, "actor"), "Director", str(p, "director"), "Icon2", horizPoster(base, str(p, "code")),
                "Summary", str(p, "desc"), "Ratinglevel", str(p, "rating"), "MarkImageUrl", "", "MarkPosition", 0);
    }

    // ---------------------------------------------------------------- launcher (v5 layout + page data)

    /** Tab codes: TAB_HOME (first programs of every category) then one tab per category. */
    List<String> tabCodes() {
        List<String> out = new ArrayList<>();
        out.add("TAB_HOME");
        for (Map<String, Object> c : categories()) out.add("TAB_" + str(c, "code"));
        return out;
    }

    List<Map<String, Object>> tabPrograms(String tabCode) {
        if ("TAB_HOME".equalsIgnoreCase(tabCode)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : categories()) {
                List<Map<String, Object>> ps = programsOf(str(c, "code"));
                out.addAll(ps.subList(0, Math.min(2, ps.size())));
            }
            return out;
        }
        return tabCode.toUpperCase(Locale.ROOT).startsWith("TAB_") ? programsOf(tabCode.substring(4)) : new ArrayList<>();
    }

    /** QueryUiLayout -> UiLayoutResult: tabs with a grid of cells, one cell per program of the tab. */
    Object uiLayout(StubServers.Req r) {
        List<Object> tabs = new ArrayList<>();
        int sort = 0;
        for (String code : tabCodes()) {
            List<Map<String, Object>> ps = tabPrograms(code);
            int cols = 4, rows = Math.max(1, (ps.size() + cols - 1) / cols);
            List<Object> cells = new ArrayList<>();
            for (int i = 0; i < ps.size(); i++) {
                cells.add(obj("code", code + "_C" + (i + 1), "uiType", 5, "left", (i % cols) * 280, "top", (i / cols) * 400, "width", 260, "height", 380));
            }
            List<Object> rowSpaces = new ArrayList<>(), colSpaces = new ArrayList<>();
            for (int i = 0; i < rows; i++) rowSpaces.add(20);
            for (int i = 0; i < cols; i++) colSpaces.add(20);
            Map<String, Object> c = code.equals("TAB_HOME") ? null : category(code.substring(4));
            tabs.add(obj("code", code, "tabType", "normal", "isFirstTab", sort == 0 ? 1 : 0, "isHomeTab", sort == 0 ? 1 : 0,
                    "title", c == null ? "首页" : str(c, "name"), "icon", r.base + "/img/tab/" + code + ".png", "sort", ++sort,
                    "bgImage", "", "rowCount", rows, "colCount", cols, "rowSpaces", rowSpaces, "colSpaces", colSpaces, "cells", cells));
        }
        tabs.add(allCategoriesTab(r.base, ++sort));
        Map<String, Object> info = obj("logoImage", r.base + "/img/logo.png", "logoVisible", 1, "logoAlign", "TL", "bgImage", "",
                "bgImagePolicy", 0, "tabs", tabs, "extraLogos", new ArrayList<>());
        return ok(obj("info", info, "uiUpdateTime", dataStamp()));
    }

    long dataStamp() { return Integer.toUnsignedLong(Json.write(s.data).hashCode()); }

    Map<String, Object> pageData(String tabCode, String base) {
        if (ALL_CATEGORIES.equalsIgnoreCase(tabCode)) return allCategoriesPage(base);
        List<Object> cellDatas = new ArrayList<>();
        List<Map<String, Object>> ps = tabPrograms(tabCode);
        for (int i = 0; i < ps.size(); i++) {
            Map<String, Object> p = ps.get(i);
            String code = str(p, "code");
            Map<String, Object> item = obj("title", str(p, "title"), "desc", str(p, "desc"), "image", poster(base, code),
                    "image2", horizPoster(base, code), "guideItemCode", "", "guideCategoryCode", "", "guideItemType", 0,
                    "uri", detailUri(p), "itemCode", code, "categoryCode", str(p, "category"), "markImage", new ArrayList<>(),
                    "Items", new ArrayList<>(), "currentPlayItemIndex", 0);
            List<Object> items = new ArrayList<>();
            items.add(item);
            cellDatas.add(obj("cellCode", tabCode + "_C" + (i + 1), "showType", 0, "items", items));
        }
        Map<String, Object> bean = obj("colTitles", new ArrayList<>(), "tabCode", tabCode, "cellDatas", cellDatas);
        bean.put("hash", Integer.toHexString(Json.write(bean).hashCode()));
        return bean;
    }

    List<String> requestedTabs(StubServers.Req r) {
        List<String> out = new ArrayList<>();
        for (String t : r.p("tabCodes").split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
        return out.isEmpty() ? tabCodes() : out;
    }

    /** QueryUiPageDatas -> PageDataResult for the comma separated tabCodes (all tabs when empty). */
    Object uiPageDatas(StubServers.Req r) {
        List<Object> datas = new ArrayList<>();
        for (String t : requestedTabs(r)) if (knownTab(t)) datas.add(pageData(t, r.base));
        return ok(obj("datas", datas));
    }

    boolean knownTab(String t) {
        if (ALL_CATEGORIES.equalsIgnoreCase(t)) return true;
        for (String c : tabCodes()) if (c.equalsIgnoreCase(t)) return true;
        return false;
    }

    /** QueryPageDataHashCodes -> PageDataHashResult, the same hashes as the page data carries. */
    Object pageDataHash(StubServers.Req r) {
        List<Object> datas = new ArrayList<>();
        for (String t : requestedTabs(r)) if (knownTab(t)) datas.add(obj("tabCode", t, "hash", str(pageData(t, r.base), "hash")));
        return ok(obj("datas", datas));
    }

    /**
     * QueryPosition / RecRes -> Position whose items are the programs of the category named by Code (all programs
     * otherwise). The app asks for it with the header Actual-Body-Content: Position, so the Body holds it under
     * "Position" (BodyContentInterceptor lifts that entry into the Body).
     */
    Object position(StubServers.Req r) {
        String code = r.p("Code");
        Map<String, Object> c = category(code);
        List<Map<String, Object>> ps = c == null ? programs() : programsOf(code);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            String pc = str(p, "code");
            items.add(obj("Title", str(p, "title"), "Desc", str(p, "desc"), "ImageUrl", poster(r.base, pc), "ImageUrl2", horizPoster(r.base, pc),
                    "BigImageUrl", horizPoster(r.base, pc), "LinkType", 1, "LinkValueCode", pc, "LinkCategoryCode", str(p, "category"),
                    "Uri", detailUri(p), "UpdateTime", "", "PackageName", "", "ResUri", "", "MarkImageUrl", "", "MarkPosition", ""));
        }
        return ok(obj("Position", obj("Title", c == null ? "推荐" : str(c, "name"), "Icon", r.base + "/img/position/" + code + ".png", "Code", code,
                "Desc", c == null ? "" : str(c, "desc"), "Count", items.size(), "LinkType", 4, "LinkValueCode", code,
                "LinkCategoryCode", code, "Uri", c == null ? "" : categoryUri(code), "Mode", 0, "UpdateTime", "",
                "PackageName", "", "ResUri", "", "PositionItems", items)));
    }

    /**
     * ShortcutMenu -> ShortcutContent: page types 0..2, each listing the data file's function entries of that page type
     * (shortcuts.functions: an action that the side bar knows) and then the categories, and the mode menu (6).
     */
    Object shortcut(StubServers.Req r) {
        List<Object> pages = new ArrayList<>();
        for (int type = 0; type < 3; type++) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> f : maps(Json.map(s.data.get("shortcuts")).get("functions"))) {
                if (Json.list(f.get("pages")).contains((double) type)) {
                    items.add(obj("pic", r.base + "/img/shortcut/" + str(f, "url") + ".png", "title", str(f, "title"), "url", str(f, "url")));
                }
            }
            for (Map<String, Object> c : categories()) {
                items.add(obj("pic", r.base + "/img/shortcut/" + str(c, "code") + ".png", "title", str(c, "name"), "url", categoryUri(str(c, "code"))));
            }
            pages.add(obj("items", items, "type", type));
        }
        pages.add(obj("items", modeItems(r), "type", 6));
        return ok(obj("pages", pages));
    }

    /** The mode menu (shortcut page type 6, RecommendPoolPresenter.queryModeMenu): the data file's launcher modes. */
    List<Object> modeItems(StubServers.Req r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : maps(s.data.get("modes"))) {
            items.add(obj("pic", r.base + "/img/shortcut/" + str(m, "title") + ".png", "title", str(m, "title"), "url", str(m, "url")));
        }
        return items;
    }

    /** ContaineResV2 -> ContainerResult: all categories and the first-level entries. */
    Object container(StubServers.Req r) {
        List<Object> cats = new ArrayList<>();
        int seq = 0;
        for (Map<String, Object> c : categories()) cats.add(categoryBean(c, r.base, ++seq));
        return ok(obj("categorys", cats, "firstLevels", firstLevels()));
    }

    /** Play address of an episode: a short HLS play list on this server; a live channel's (live/, lookback/) play list has no end. */
    Object media(StubServers.Req r, String name) {
        String code = name.replaceAll("\\.m3u8$", "");
        for (Map<String, Object> c : maps(Json.map(s.data.get("live")).get("channels"))) {
            if (code.equals("live/" + str(c, "code")) || code.equals("lookback/" + str(c, "code"))) {
                return new StubServers.Raw(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n".getBytes());
            }
        }
        if (programOf(code) == null) return new StubServers.Raw(404, "text/plain", new byte[0]);
        return new StubServers.Raw(200, "application/vnd.apple.mpegurl",
                ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ENDLIST\n").getBytes());
    }

    // ---------------------------------------------------------------- v6 (epgService/v6/...)

    /** v6 stream.Program */
    Map<String, Object> program6(Map<String, Object> p, String base) {
        String code = str(p, "code");
        int n = episodes(p).size();
        return obj("code", code, "categoryCode", str(p, "category"), "originalID", code, "name", str(p, "title"), "subtitle", "",
                "desc", str(p, "desc"), "type", isSeries(p) ? 1 : 0, "contentType", str(p, "genre"), "episodeNum", n,
                "updateEpisodeNum", n, "updateEpisodeTitle", n > 0 ? str(episodes(p).get(n - 1), "title") : "",
                "director", str(p, "director"), "actor", str(p, "actor"), "poster", poster(base, code), "horizPoster", horizPoster(base, code),
                "genre", str(p, "genre"), "rating", str(p, "rating"), "custom", "", "spotlights", new ArrayList<>(), "markPos", 0, "markUrl", "");
    }

    Map<String, Object> recommendItem(Map<String, Object> p, String base) {
        String code = str(p, "code");
        return obj("title", str(p, "title"), "subTitle", str(p, "genre"), "poster", poster(base, code), "posterBak", horizPoster(base, code),
                "linkType", 1, "guideItemType", 0, "uri", detailUri(p), "itemCode", code, "categoryCode", str(p, "category"), "markImages", new ArrayList<>());
    }

    /** One row of posters; rowScaling gives each row's width:height ("16:9"), which sets the floor's height. */
    Map<String, Object> floor(String code, String title, List<Map<String, Object>> ps, String base) {
        List<Object> recmds = new ArrayList<>();
        for (int i = 0; i < ps.size(); i++) {
            List<Object> items = new ArrayList<>();
            items.add(recommendItem(ps.get(i), base));
            recmds.add(obj("code", code + "_R" + (i + 1), "showType", 0, "needAiRecmd", 0, "aiContentType", "",
                    "top", 0, "left", i, "width", 1, "height", 1, "items", items));
        }
        return obj("code", code, "blockCode", code, "title", title, "row", 1, "col", Math.max(ps.size(), 1), "rowScaling", "16:9", "type", 0, "recmds", recmds);
    }

    /**
     * The smart floor: one channel of the package PKG_ALL per category, shown by its first program; each cell
     * links to its channel's stream position (action.online.stream:stream|15|smart|package|channel).
     */
    Map<String, Object> smartFloor(String base) {
        List<Map<String, Object>> firsts = new ArrayList<>();
        for (Map<String, Object> c : categories()) if (!programsOf(str(c, "code")).isEmpty()) firsts.add(programsOf(str(c, "code")).get(0));
        Map<String, Object> floor = floor("FL_SMART", "智能频道", firsts, base);
        for (Object recmd : Json.list(floor.get("recmds"))) {
            Map<String, Object> item = Json.map(Json.list(Json.map(recmd).get("items")).get(0));
            item.put("linkType", 15);
            item.put("uri", "bestv.ott.action.online.stream:stream|15|smart|PKG_ALL|" + str(item, "categoryCode"));
        }
        return floor;
    }

    /** The categories of a launcher mode's page flow (data file: modePageFlows, by the mode's code). */
    List<Object> modeCategories(String pageFlow) { return Json.list(Json.map(s.data.get("modePageFlows")).get(pageFlow)); }

    Map<String, Object> screen(String pageFlow, String base, boolean withPackages) {
        List<Object> floors = new ArrayList<>(), tabs = new ArrayList<>();
        for (Map<String, Object> c : categories()) {
            String cc = str(c, "code");
            if (!pageFlow.isEmpty() && !pageFlow.equals("PF_HOME") && !pageFlow.equals("PF_" + cc) && !modeCategories(pageFlow).contains(cc)) continue;
            List<Map<String, Object>> ps = programsOf(cc);
            if (pageFlow.isEmpty() || pageFlow.equals("PF_HOME")) ps = ps.subList(0, Math.min(4, ps.size()));
            floors.add(floor("FL_" + cc, str(c, "name"), ps, base));
            tabs.add(obj("title", str(c, "name"), "pic", base + "/img/tab/" + cc + ".png", "floorCode", "FL_" + cc, "block", obj("code", "FL_" + cc, "direction", 0)));
        }
        return obj("bgPic", "", "logos", new ArrayList<>(), "tabs", tabs, "floors", floors,
                "channelPackages", withPackages ? packages(base) : new ArrayList<>());
    }

    List<Integer> pageIndexes(StubServers.Req r) {
        List<Integer> out = new ArrayList<>();
        for (String t : r.p("PageIndexs").split(",")) {
            try { out.add(Integer.parseInt(t.trim())); } catch (NumberFormatException ignored) { }
        }
        if (out.isEmpty()) out.add(1);
        return out;
    }

    Map<String, Object> channel(Map<String, Object> c, List<Integer> pages, String base) {
        String cc = str(c, "code");
        List<Map<String, Object>> ps = programsOf(cc);
        List<Object> programPages = new ArrayList<>();
        for (int idx : pages) {
            List<Object> progs = new ArrayList<>();
            for (Map<String, Object> p : page(ps, idx, V6_PAGE_SIZE)) progs.add(program6(p, base));
            programPages.add(obj("pageIndex", idx, "hasNext", idx * V6_PAGE_SIZE < ps.size() ? 1 : 0, "programs", progs));
        }
        return obj("code", cc, "name", str(c, "name"), "templCode", str(c, "template"), "count", ps.size(), "programPages", programPages);
    }

    Map<String, Object> channelPackage(List<Integer> pages, String base) {
        List<Map<String, Object>> cats = categories();
        List<Object> channelPages = new ArrayList<>();
        for (int idx : pages) {
            List<Object> channels = new ArrayList<>();
            for (Map<String, Object> c : page(cats, idx, V6_PAGE_SIZE)) {
                List<Integer> first = new ArrayList<>();
                first.add(1);
                channels.add(channel(c, first, base));
            }
            channelPages.add(obj("pageIndex", idx, "hasNext", idx * V6_PAGE_SIZE < cats.size() ? 1 : 0, "channels", channels));
        }
        return obj("code", "PKG_ALL", "name", "全部频道", "count", cats.size(), "channelPages", channelPages);
    }

    List<Object> packages(String base) {
        List<Integer> first = new ArrayList<>();
        first.add(1);
        List<Object> out = new ArrayList<>();
        out.add(channelPackage(first, base));
        return out;
    }

    Object v6(StubServers.Req r, String sub) {
        switch (sub) {
            case "screen/pageFlows": {
                List<Object> flows = new ArrayList<>();
                // each page flow's background (RecommendPoolFragment shows it behind the floors once they fill the screen)
                flows.add(obj("bgPic", r.base + "/img/bg/PF_HOME.png", "code", "PF_HOME", "icon", "", "name", "首页", "firstPage", 1, "selectedIcon", "", "unselectedIcon", ""));
                for (Map<String, Object> c : categories()) {
                    String cc = str(c, "code");
                    // no tab art: the tab shows its name (TabAdapter draws a logo only where all three icons are given)
                    flows.add(obj("bgPic", r.base + "/img/bg/PF_" + cc + ".png", "code", "PF_" + cc, "icon", "", "name", str(c, "name"), "firstPage", 0, "selectedIcon", "", "unselectedIcon", ""));
                }
                return ok(obj("navPageFlows", flows, "otherPageFlows", new ArrayList<>()));
            }
            case "screen/normalFloors": {
                String pf = r.p("PageFlowCode");
                if (!pf.isEmpty() && !pf.equals("PF_HOME") && (!pf.startsWith("PF_") || category(pf.substring(3)) == null)
                        && modeCategories(pf).isEmpty()) return reply(-1, "页面不存在", null);
                return ok(screen(pf, r.base, false));
            }
            case "screen/smartFloors": {
                Map<String, Object> screen = screen("", r.base, true);
                List<Object> floors = new ArrayList<>();
                floors.add(smartFloor(r.base));
                screen.put("floors", floors);
                return ok(screen);
            }
            case "channelPackages":
                return ok(obj("channelPackages", packages(r.base)));
            case "channelPackages/channels":
                if (!"PKG_ALL".equals(r.p("ChannelPackageCode"))) return reply(-1, "频道包不存在", null);
                return ok(channelPackage(pageIndexes(r), r.base));
            case "channels/programs": {
                Map<String, Object> c = category(r.p("ChannelCode"));
                if (c == null) return reply(-1, "频道不存在", null);
                return ok(channel(c, pageIndexes(r), r.base));
            }
            case "programs/program": {
                Map<String, Object> p = program(r.p("ProgramCode"));
                if (p == null) return reply(-1, "节目不存在或已下线", null);
                Map<String, Object> base = program6(p, r.base);
                base.remove("recommendStatus");
                return ok(obj("base", base, "episodeMarks", new ArrayList<>(), "issueYear", str(p, "year"), "language", str(p, "language"),
                        "length", totalLength(p), "region", str(p, "region"), "stars", stars(p, r.base), "thumbnail", horizPoster(r.base, str(p, "code")),
                        "videoClips", clips(p, r.base)));
            }
            case "programs/programExt": {
                Map<String, Object> p = program(r.p("ProgramCode"));
                if (p == null) return reply(-1, "节目不存在或已下线", null);
                List<Object> related = new ArrayList<>();
                for (Map<String, Object> q : programsOf(str(p, "category"))) {
                    if (q == p) continue;
                    related.add(obj("title", str(q, "title"), "desc", str(q, "desc"), "poster", poster(r.base, str(q, "code")), "linkType", 1,
                            "uri", detailUri(q), "markPos", 0, "markPic", ""));
                }
                return ok(obj("recommend2", related, "albums", liteAlbumsOf(str(p, "code"), r.base)));
            }
            case "programs/preview": {
                Map<String, Object> p = program(r.p("ProgramCode"));
                if (p == null) return reply(-1, "节目不存在或已下线", null);
                int epi = Math.max(1, r.num("EpisodeNum", 1));
                List<Map<String, Object>> eps = episodes(p);
                Map<String, Object> e = eps.isEmpty() ? obj() : eps.get(Math.min(epi, eps.size()) - 1);
                int duration = Json.num(e, "duration", 0);
                return ok(obj("start", 0, "interval", 60, "size", "160x90", "layout", "1x1", "total", duration / 60, "imageNum", duration / 60,
                        "duration", duration, "path", "/preview/" + str(e, "code") + "_"));
            }
            case "programs/recommend": {
                int max = Math.max(1, r.num("MaxCount", 6));
                List<String> given = new ArrayList<>();
                for (String c : r.p("ItemCodes").split(",")) if (!c.trim().isEmpty()) given.add(c.trim());
                List<Object> progs = new ArrayList<>();
                for (String g : given) {
                    Map<String, Object> p = programOf(g);
                    if (p == null) continue;
                    for (Map<String, Object> q : programsOf(str(p, "category"))) {
                        if (progs.size() < max && !given.contains(str(q, "code"))) progs.add(program6(q, r.base));
                    }
                }
                if (given.isEmpty()) for (Map<String, Object> q : programs()) if (progs.size() < max) progs.add(program6(q, r.base));
                return ok(obj("recmdID", "stub-" + r.p("SceneID"), "programs", progs, "strategyId", "", "expId", "", "extInfos", new ArrayList<>()));
            }
            default:
                return new StubServers.Raw(404, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- albums (topics)

    Map<String, Object> albumData() { return Json.map(s.data.get("albums")); }

    List<Map<String, Object>> albums() { return maps(albumData().get("items")); }

    Map<String, Object> album(String code) {
        for (Map<String, Object> a : albums()) if (str(a, "code").equals(code)) return a;
        return null;
    }

    /** onlinevideo.Album */
    Map<String, Object> albumBean(Map<String, Object> a, String base) {
        String code = str(a, "code");
        return obj("Code", code, "ParentCode", str(a, "category"), "CategoryPath", str(a, "category"), "Name", str(a, "name"),
                "Poster", poster(base, code), "BgPic", base + "/img/bg/" + code + ".png", "BgMusic", "", "Desc", str(a, "desc"),
                "TemplateType", Json.num(a, "template", 1), "MarkPosition", "", "MarkImageUrl", "", "ExtendTemplateType", Json.num(a, "extend", 0));
    }

    /** QueryAlbumCategory -> AlbumCategoryItem: the album categories under CategoryCode ("" for the top level). */
    Object albumCategories(StubServers.Req r) {
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : maps(albumData().get("categories"))) {
            if (!str(c, "parent").equals(r.p("CategoryCode"))) continue;
            cats.add(obj("Code", str(c, "code"), "ParentCode", str(c, "parent"), "CategoryPath", str(c, "code"), "Name", str(c, "name"),
                    "Desc", str(c, "desc"), "Icon1", poster(r.base, str(c, "code")), "Sequence", cats.size() + 1,
                    "MarkImageUrl", "", "MarkPosition", "", "HasChild", "0"));
        }
        return ok(obj("TotalCount", cats.size(), "Categorys", page(cats, r.num("PageIndex", 1), r.num("PageSize", 10))));
    }

    /** QueryAlbumList -> AlbumListResult: one page of the albums of an album category. */
    Object albumList(StubServers.Req r) {
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> a : albums()) if (str(a, "category").equals(r.p("CategoryCode"))) all.add(albumBean(a, r.base));
        int pageIndex = r.num("PageIndex", 1), pageSize = r.num("PageSize", 10);
        List<Object> pageOf = page(all, pageIndex, pageSize);
        return ok(obj("TotalCount", all.size(), "Count", pageOf.size(), "PageIndex", Math.max(pageIndex, 1), "PageSize", pageSize, "Albums", pageOf));
    }

    /**
     * An album's items of one ShowType (all for 0): its programs are videos (1), or news (2) when their category's
     * template is NEWS; its live entries (3) are channels of "live" that start and end the given minutes from now.
     */
    List<Object> albumItemsOf(Map<String, Object> a, int showType, String base) {
        List<Object> out = new ArrayList<>();
        for (Object o : Json.list(a.get("programs"))) {
            Map<String, Object> p = program(String.valueOf(o));
            if (p == null) continue;
            Map<String, Object> c = category(str(p, "category"));
            int type = c != null && "NEWS".equals(str(c, "template")) ? 2 : 1;
            if (showType != 0 && showType != type) continue;
            String code = str(p, "code");
            List<Object> backgrounds = new ArrayList<>();
            backgrounds.add(base + "/img/bg/" + code + ".png");
            out.add(obj("AlbumCode", str(a, "code"), "Title", str(p, "title"), "ParentCode", str(p, "category"), "CategoryCode", str(p, "category"),
                    "CategoryPath", str(p, "category"), "ShowType", type, "BigImage1", horizPoster(base, code), "BigImage2", poster(base, code),
                    "Icon1", poster(base, code), "Icon2", horizPoster(base, code), "ItemCode", code, "ItemType", 1, "ReferenceCode", "",
                    "Desc", str(p, "desc"), "Uri", detailUri(p), "Actor", str(p, "actor"), "Director", str(p, "director"),
                    "Sequence", String.valueOf(out.size() + 1), "StartTime", "", "EndTime", "", "SystemTime", "", "Backgrounds", backgrounds,
                    "RatingLevel", str(p, "rating")));
        }
        if (showType != 0 && showType != 3) return out;
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        for (Map<String, Object> l : maps(a.get("live"))) {
            Map<String, Object> ch = null;
            for (Map<String, Object> c : maps(Json.map(s.data.get("live")).get("channels"))) if (str(c, "code").equals(str(l, "channel"))) ch = c;
            if (ch == null) continue;
            long start = now + Json.num(l, "from", 0) * 60000L, end = start + Json.num(l, "minutes", 60) * 60000L;
            String code = str(ch, "code");
            out.add(obj("AlbumCode", str(a, "code"), "Title", str(ch, "name"), "ParentCode", "", "CategoryCode", "", "CategoryPath", "",
                    "ShowType", 3, "BigImage1", base + "/img/live/" + code + ".png", "BigImage2", base + "/img/live/" + code + ".png",
                    "Icon1", "", "Icon2", "", "ItemCode", code, "ItemType", 4, "ReferenceCode", "", "Desc", str(l, "desc"), "Uri", "",
                    "Actor", "", "Director", "", "Sequence", String.valueOf(out.size() + 1), "StartTime", time.format(new java.util.Date(start)),
                    "EndTime", time.format(new java.util.Date(end)), "SystemTime", time.format(new java.util.Date(now)),
                    "Backgrounds", new ArrayList<>(), "RatingLevel", ""));
        }
        return out;
    }

    /** QueryAlbumItem -> AlbumItemListResult: the album and one page of its items of the requested ShowType. */
    Object albumItems(StubServers.Req r) {
        Map<String, Object> a = album(r.p("AlbumCode"));
        if (a == null) return reply(-1, "专辑不存在", null);
        List<Object> all = albumItemsOf(a, r.num("ShowType", 0), r.base);
        int pageIndex = r.num("PageIndex", 1), pageSize = r.num("PageSize", 10);
        List<Object> pageOf = page(all, pageIndex, pageSize);
        return ok(obj("TotalCount", all.size(), "Count", pageOf.size(), "PageIndex", Math.max(pageIndex, 1), "PageSize", pageSize,
                "BgPosition", Json.num(a, "bgPosition", 0), "Album", albumBean(a, r.base), "Items", pageOf));
    }

    /** v6 programExt albums (LiteAlbum): the albums that hold the program. */
    List<Object> liteAlbumsOf(String programCode, String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : albums()) {
            if (!Json.list(a.get("programs")).contains(programCode)) continue;
            Map<String, Object> b = albumBean(a, base);
            out.add(obj("code", b.get("Code"), "name", b.get("Name"), "desc", b.get("Desc"), "codePath", b.get("CategoryPath"),
                    "poster", b.get("Poster"), "bgPic", b.get("BgPic"), "templateType", b.get("TemplateType"), "extendTemplateType", b.get("ExtendTemplateType")));
        }
        return out;
    }

    // ---------------------------------------------------------------- module server (APPService/index.php)

    /**
     * The module server's Live controller (b2bvoice ChannelListService, live.Util): QueryChannelWeb and
     * QueryChannel give a page of the live channels of the data file (PageSize, PageIndex from 1) with
     * their look-back address; QueryCtrlOpts gives the voice options. Other controllers/actions fail.
     */
    Object appService(StubServers.Req r) {
        Map<String, Object> live = Json.map(s.data.get("live"));
        if (!r.p("controller").equalsIgnoreCase("Live")) return reply(-1, "unknown controller", null);
        String action = r.p("action");
        if (action.equals("QueryCtrlOpts")) {
            return ok(obj("supportVoiceSearch", Json.num(live, "supportVoiceSearch", 0), "voiceLiveAppCode", str(live, "voiceLiveAppCode")));
        }
        if (!action.equals("QueryChannelWeb") && !action.equals("QueryChannel")) return reply(-1, "unknown action", null);
        List<Map<String, Object>> all = maps(live.get("channels"));
        int size = Math.max(1, r.num("PageSize", 20));
        int from = Math.min(all.size(), (Math.max(1, r.num("PageIndex", 1)) - 1) * size);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : all.subList(from, Math.min(all.size(), from + size))) {
            items.add(obj("ChannelCode", str(c, "code"), "ChannelName", str(c, "name"),
                    "LookbackUrl", r.base + "/media/lookback/" + str(c, "code") + ".m3u8?"));
        }
        return ok(obj("Count", items.size(), "Items", items));
    }

    // ---------------------------------------------------------------- all-categories page (tab of type "categories")

    static final String ALL_CATEGORIES = "TAB_ALL_CATEGORIES";

    /**
     * The all-categories page's tab of the layout: one cell (uiType 5) per category of the data, one grid square each
     * (StrategyGridView reads a cell's left, top, width and height in squares of its rowCount x colCount grid).
     */
    Map<String, Object> allCategoriesTab(String base, int sort) {
        List<Map<String, Object>> cats = categories();
        int cols = 4, rows = Math.max(1, (cats.size() + cols - 1) / cols);
        List<Object> cells = new ArrayList<>(), rowSpaces = new ArrayList<>(), colSpaces = new ArrayList<>();
        for (int i = 0; i < cats.size(); i++) {
            cells.add(obj("code", ALL_CATEGORIES + "_C" + (i + 1), "uiType", 5, "left", i % cols, "top", i / cols, "width", 1, "height", 1));
        }
        for (int i = 0; i < rows; i++) rowSpaces.add(20);
        for (int i = 0; i < cols; i++) colSpaces.add(20);
        return obj("code", ALL_CATEGORIES, "tabType", "categories", "isFirstTab", 0, "isHomeTab", 0, "title", "全部分类",
                "icon", base + "/img/tab/" + ALL_CATEGORIES + ".png", "sort", sort, "bgImage", "", "rowCount", rows, "colCount", cols,
                "rowSpaces", rowSpaces, "colSpaces", colSpaces, "cells", cells);
    }

    /** Page data of the all-categories tab: each cell opens its category's poster wall. */
    Map<String, Object> allCategoriesPage(String base) {
        List<Object> cellDatas = new ArrayList<>();
        List<Map<String, Object>> cats = categories();
        for (int i = 0; i < cats.size(); i++) {
            Map<String, Object> c = cats.get(i);
            String code = str(c, "code");
            List<Object> items = new ArrayList<>();
            items.add(obj("title", str(c, "name"), "desc", str(c, "desc"), "image", base + "/img/tab/" + code + ".png",
                    "image2", base + "/img/tab/" + code + ".png", "guideItemCode", "", "guideCategoryCode", "", "guideItemType", 0,
                    "uri", categoryUri(code), "itemCode", "", "categoryCode", code, "markImage", new ArrayList<>(),
                    "Items", new ArrayList<>(), "currentPlayItemIndex", 0));
            cellDatas.add(obj("cellCode", ALL_CATEGORIES + "_C" + (i + 1), "showType", 0, "items", items));
        }
        Map<String, Object> bean = obj("colTitles", new ArrayList<>(), "tabCode", ALL_CATEGORIES, "cellDatas", cellDatas);
        bean.put("hash", Integer.toHexString(Json.write(bean).hashCode()));
        return bean;
    }
}
