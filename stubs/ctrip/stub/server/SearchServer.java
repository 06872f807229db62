// Stands in for the search services the module calls (hosts m.travel.example, m.travel-search.example,
// m.ctrip.com): an HTTPS server on the loopback address, port 443, answering every call from data.json
// beside this file (destinations, hotels, sights, trains, flights, hot lists per city, POIs with
// images in images/). Runs reach it through -Djdk.net.hosts.file and the trust store target/stub.p12
// that tools/build-res.sh makes; the same p12 is its key store. It also runs alone (main).
package ctrip.stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class SearchServer {
    private static final String[] PRODUCT_KEYS = {"word", "type", "code", "url", "urlTemplate", "zoneName", "address",
            "typeDescription", "price", "star", "score", "comment", "departureCity", "arrivalCity", "departureAirport",
            "arrivalAirport", "departureTime", "arrivalTime"};
    private static HttpsServer server;
    private static Map<String, Object> data;
    private static List<Map<String, Object>> items;
    private static File dir;
    private static final Map<Long, Long> imageHashes = new HashMap<>(); // poiId -> average hash of its image

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        String base = System.getProperty("user.dir");
        File file = new File(System.getProperty("stub.server.data", "stubs/ctrip/stub/server/data.json"));
        if (!file.isAbsolute()) file = new File(base, file.getPath());
        dir = file.getParentFile();
        data = (Map<String, Object>) JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        items = (List<Map<String, Object>>) data.get("items");
        imageHashes.clear();
        for (Map<String, Object> it : items) {
            if (it.get("image") != null) {
                Long h = averageHash(Files.readAllBytes(new File(dir, "images/" + it.get("image")).toPath()));
                if (h != null) imageHashes.put(((Number) it.get("poiId")).longValue(), h);
            }
        }
        File ks = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"));
        if (!ks.isAbsolute()) ks = new File(base, ks.getPath());
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS classes then
        // fail to initialise (its EC parameters lack the binary curves): set them up without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int rank = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        SSLContext ctx;
        try {
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, rank);
        }
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", SearchServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "search-stub");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("search stand-in listening on " + server.getAddress() + ", data " + new File(dir, "data.json"));
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Map<String, Object> b = "POST".equals(ex.getRequestMethod()) && path.contains("/json/")
                    ? (Map<String, Object>) JSON.parse(new String(in, StandardCharsets.UTF_8)) : null;
            Object reply;
            switch (path) {
                case "/restapi/h5api/globalsearch/search":
                    reply = "url".equals(q.get("action")) ? resolveUrl(q)
                            : "autocomplete".equals(q.get("action")) ? autocomplete(q, ex.getResponseHeaders()) : null;
                    break;
                case "/restapi/h5api/globalsearch/tips": reply = tips(q.getOrDefault("cityId", "0")); break;
                case "/restapi/h5api/searchapp/search":
                    reply = "nearby".equals(q.get("action")) ? nearby(q) : "address".equals(q.get("action")) ? address(q) : searchApp(q);
                    break;
                case "/restapi/soa2/20593/json/getHotSearchRespForApp": reply = hotSearch(b); break;
                case "/restapi/soa2/14819/json/globalImageSearch": reply = recognize(str(b, "imageUrl")); break;
                case "/restapi/soa2/20400/json/getImageSearchForCtrip": reply = poiPage(b); break;
                case "/restapi/soa2/16792/json/getClickEventResponse": reply = clickEvent(b); break;
                case "/restapi/upload/image": reply = in.length == 0 ? null : upload(in); break;
                default:
                    File f = new File(dir, "images/" + new File(path).getName());
                    if (path.startsWith("/images/poi/") && f.isFile()) {
                        send(ex, 200, "image/" + (f.getName().endsWith("png") ? "png" : "jpeg"), Files.readAllBytes(f.toPath()));
                        return;
                    }
                    send(ex, 404, "text/plain", ("no such endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            if (reply == null) {
                send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignore) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- GET /restapi/h5api/globalsearch/search?action=autocomplete ----
    private static Object autocomplete(Map<String, String> q, Headers headers) {
        long t0 = System.nanoTime();
        String kw = q.getOrDefault("keyword", "").trim();
        String city = q.getOrDefault("cityid", "0");
        double[] at = location(q.get("lat"), q.get("lon"));
        List<Map<String, Object>> hits = hits(kw, city);
        int best = hits.isEmpty() ? 0 : match(hits.get(0), kw.toLowerCase(Locale.ROOT));
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> it : hits.subList(0, Math.min(10, hits.size()))) products.add(product(it, at));
        if (!products.isEmpty() && best < 100) { // the typed place may be missing: offer to add it
            Map<String, Object> add = (Map<String, Object>) data.get("poiAdd");
            products.add(map("word", kw, "type", "poiadd", "typeDescription", str(add, "typeDescription"),
                    "url", fill(str(add, "url"), q)));
        }
        String rule = best >= 100 ? "exact" : best >= 80 ? "prefix" : best > 0 ? "contains" : "none";
        String queryCode = Integer.toHexString((kw + "|" + city).hashCode());
        Map<String, Object> r = map("resultPageUrl", fill(str(data, "resultPage"), q), "historyWord", kw,
                "queryCode", queryCode, "queryRule", rule,
                "extendInfo", map("EventTracking_ResidentId", city, "EventTracking_LocationStatus", at != null ? "1" : "0"),
                "highLights", kw.isEmpty() ? List.of() : List.of(kw), "data", products);
        if (best >= 100) {
            Map<String, Object> top = hits.get(0);
            r.put("jumpInfo", map("code", str(top, "code"), "type", str(top, "type"), "word", str(top, "word"),
                    "urlTemplate", str(top, "urlTemplate")));
        }
        if (products.isEmpty()) { // nothing found: suggest the city's hot words instead
            List<Object> rec = new ArrayList<>();
            for (Map<String, Object> it : hotOf(city)) rec.add(map("word", str(it, "word")));
            r.put("recWords", rec);
        }
        headers.set("query-rule", rule);
        headers.set("result-total", String.valueOf(products.size()));
        headers.set("result-type", hits.isEmpty() ? "noresult" : str(hits.get(0), "type"));
        headers.set("time-used", String.valueOf((System.nanoTime() - t0) / 1000000));
        return r;
    }

    /** Items matching the keyword, best first (a match in the given city counts 5 more). */
    private static List<Map<String, Object>> hits(String kw, String city) {
        Map<Map<String, Object>, Integer> scores = new HashMap<>();
        for (Map<String, Object> it : items) {
            int s = match(it, kw.toLowerCase(Locale.ROOT));
            if (s > 0) scores.put(it, s + (city.equals(str(it, "cityId")) ? 5 : 0));
        }
        List<Map<String, Object>> hits = new ArrayList<>(scores.keySet());
        hits.sort(Comparator.comparing((Map<String, Object> it) -> -scores.get(it)).thenComparing(items::indexOf));
        return hits;
    }

    /** 100 exact word or code, 80 prefix of the word or of an alias word, 50 contained; 0 no match. */
    private static int match(Map<String, Object> it, String k) {
        if (k.isEmpty()) return 0;
        String w = str(it, "word").toLowerCase(Locale.ROOT), alias = str(it, "alias");
        if (w.equals(k) || str(it, "code").equalsIgnoreCase(k)) return 100;
        if (w.startsWith(k) || alias.startsWith(k) || alias.contains(" " + k)) return 80;
        return w.contains(k) || alias.contains(k) ? 50 : 0;
    }

    private static Map<String, Object> product(Map<String, Object> it, double[] at) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : PRODUCT_KEYS) if (it.containsKey(k)) p.put(k, str(it, k));
        p.put("districtName", districtName(it));
        p.put("priceDescription", str(it, "priceDecs"));
        String img = imageUrl(it);
        p.put("imageUrl", img);
        if (!img.isEmpty()) p.put("images", List.of(img));
        String d = distance(at, it);
        if (!d.isEmpty()) p.put("distance", d);
        if (it.containsKey("of")) { // a place or search bar lists its city's items of that kind as tags
            List<Object> tags = new ArrayList<>();
            for (Map<String, Object> t : ranked(str(it, "cityId"), str(it, "of"), 5)) {
                tags.add(map("word", str(t, "word"), "historyWord", str(t, "word"), "url", str(t, "url"),
                        "urlTemplate", str(t, "urlTemplate"), "code", str(t, "code"), "type", str(t, "type")));
            }
            p.put("tagList", tags);
        }
        return p;
    }

    // ---- GET /restapi/h5api/searchapp/search (the older home page): action=autocomplete or voice -> the matching
    // items (max 10; "附近" gives the nearest), voice with head.redirect "true" when the words name an item exactly;
    // action=hotword -> the city's hot words, operation words marked with a leading "@@" ----
    private static Object searchApp(Map<String, String> q) {
        String action = q.getOrDefault("action", ""), city = q.getOrDefault("cityid", "0");
        Map<String, Object> head = map("auth", "", "errcode", "0");
        List<Object> rows = new ArrayList<>();
        if ("hotword".equals(action)) {
            for (Map<String, Object> it : hotOf(city)) {
                rows.add(map("keyword", (Boolean.TRUE.equals(it.get("operation")) ? "@@" : "") + str(it, "word"), "url", str(it, "url")));
            }
            return map("head", head, "data", rows);
        }
        if (!"autocomplete".equals(action) && !"voice".equals(action)) return null;
        String kw = q.getOrDefault("keyword", "").trim();
        double[] at = location(q.get("lat"), q.get("lon"));
        List<Map<String, Object>> hits = hits(kw, city);
        if ("附近".equals(kw) && at != null) { // "nearby" (what a shake types): the items within 20 km, nearest first
            hits = new ArrayList<>();
            for (Map<String, Object> it : items) if (meters(at, it) < 20000) hits.add(it);
            hits.sort(Comparator.comparingDouble(it -> meters(at, it)));
        }
        for (Map<String, Object> it : hits.subList(0, Math.min(10, hits.size()))) {
            Map<String, Object> row = map("word", str(it, "word"), "type", str(it, "type"), "districtname", districtName(it),
                    "url", str(it, "url"));
            for (String k : new String[]{"price", "star", "zoneName", "departureCity", "arrivalCity", "departureAirport",
                    "arrivalAirport", "departureTime", "arrivalTime"}) {
                if (it.containsKey(k)) row.put(k.toLowerCase(Locale.ROOT), str(it, k));
            }
            if (it.get("image") != null) row.put("imageurl", imageUrl(it));
            rows.add(row);
        }
        if ("voice".equals(action) && !hits.isEmpty() && match(hits.get(0), kw.toLowerCase(Locale.ROOT)) >= 100) {
            head.put("redirect", "true");
        }
        return map("head", head, "data", rows);
    }

    // ---- GET ...search?action=url: the url rebuilt from urlTemplate and the query ----
    private static Object resolveUrl(Map<String, String> q) {
        String tpl = q.getOrDefault("urlTemplate", "");
        return map("url", tpl.isEmpty() ? q.getOrDefault("url", "") : fill(tpl, q));
    }

    /** Replaces each {name} in the template by the url-encoded query value (empty when absent). */
    private static String fill(String tpl, Map<String, String> q) {
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(tpl);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(enc(q.getOrDefault(m.group(1), ""))));
        return m.appendTail(b).toString();
    }

    // ---- GET /restapi/h5api/searchapp/search?action=nearby&lat&lon: hotels and sights within 10 km, nearest first ----
    private static Object nearby(Map<String, String> q) {
        double[] at = location(q.get("lat"), q.get("lon"));
        if (at == null) return null;
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> it : items) {
            String type = str(it, "type");
            if (("hotel".equals(type) || "sight".equals(type)) && meters(at, it) <= 10000) near.add(it);
        }
        near.sort(Comparator.comparingDouble(it -> meters(at, it)));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> it : near.subList(0, Math.min(10, near.size()))) {
            Map<String, Object> place = place(it);
            place.put("url", str(it, "url"));
            place.put("productType", "hotel".equals(str(it, "type")) ? "hotel" : "ticket");
            found.add(place);
        }
        return map("status", 0, "items", found);
    }

    // ---- GET ...searchapp/search?action=address&keyword&region: places matching the keyword in the region's city (BD-09) ----
    private static Object address(Map<String, String> q) {
        String kw = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT), region = q.getOrDefault("region", "");
        if (kw.isEmpty()) return null;
        String city = cityIdByName(region); // none: the whole country
        Map<Map<String, Object>, Integer> scores = new HashMap<>();
        for (Map<String, Object> it : items) {
            int s = match(it, kw);
            if (it.get("lat") != null && (city.isEmpty() || city.equals(str(it, "cityId"))) && s > 0) scores.put(it, s);
        }
        List<Map<String, Object>> hits = new ArrayList<>(scores.keySet());
        hits.sort(Comparator.comparing((Map<String, Object> it) -> -scores.get(it)).thenComparing(items::indexOf));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> it : hits.subList(0, Math.min(10, hits.size()))) {
            Map<String, Object> place = place(it); // the map SDK's address search answers in BD-09
            double x = num(it.get("lon")), y = num(it.get("lat"));
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            place.put("lat", z * Math.sin(theta) + 0.006);
            place.put("lon", z * Math.cos(theta) + 0.0065);
            found.add(place);
        }
        return map("status", 0, "items", found);
    }

    private static Map<String, Object> place(Map<String, Object> it) {
        return map("name", str(it, "word"), "address", str(it, "zoneName") + str(it, "address"),
                "region", cityName(str(it, "cityId")), "lat", num(it.get("lat")), "lon", num(it.get("lon")));
    }

    /** The id of the city the region names ("上海" or "上海市"), "" when it names none (e.g. the whole country). */
    private static String cityIdByName(String region) {
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("cities")).entrySet()) {
            String name = str((Map<String, Object>) e.getValue(), "name");
            if (!name.isEmpty() && region.startsWith(name)) return e.getKey();
        }
        return "";
    }

    // ---- GET /restapi/h5api/globalsearch/tips?cityId=: the hint tips, from the city's hot list ----
    private static Object tips(String city) {
        List<Object> tips = new ArrayList<>();
        List<Map<String, Object>> hot = hotOf(city);
        for (int i = 0; i < Math.min(3, hot.size()); i++) {
            Map<String, Object> it = hot.get(i);
            tips.add(map("index", i, "text", str(it, "word"), "url", str(it, "url"), "type", str(it, "type"),
                    "queryRule", "tip", "id", str(it, "code"), "code", str(it, "code"),
                    "sourceType", Boolean.TRUE.equals(it.get("operation")) ? "operation" : "", "bizType", str(it, "type"),
                    "scene", sceneOf(city), "residentId", city, "queryCode", Integer.toHexString(("tip|" + city).hashCode())));
        }
        return map("cityId", city, "tips", tips);
    }

    // ---- POST /restapi/soa2/20593/json/getHotSearchRespForApp ----
    private static Object hotSearch(Map<String, Object> b) {
        String city = str(b, "cityId");
        List<Object> referral = new ArrayList<>();
        int pos = 1;
        for (Map<String, Object> it : hotOf(city)) referral.add(hotItem(it, str(it, "type"), pos++));
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> tab : (List<Map<String, Object>>) data.get("tabs")) {
            List<Object> list = new ArrayList<>();
            pos = 1;
            for (Map<String, Object> it : ranked(city, str(tab, "of"), 5)) list.add(hotItem(it, str(tab, "itemType"), pos++));
            if (list.isEmpty()) continue;
            tabs.add(map("title", str(tab, "title"), "type", str(tab, "type"), "moreText", str(tab, "moreText"),
                    "description", str(tab, "description"), "moreUrl", str(tab, "moreUrl") + "?cityId=" + city,
                    "id", str(tab, "type") + "_" + city, "bizType", str(tab, "of"), "itemList", list));
        }
        Map<String, Object> ref = new LinkedHashMap<>((Map<String, Object>) data.get("referral"));
        ref.put("itemList", referral);
        String home = str(b, "homeGlobalId");
        return map("respInfo", map("queryCode", Integer.toHexString(("hot|" + city).hashCode()), "queryRule", "hot",
                "residentId", Long.parseLong(home.isEmpty() ? (city.isEmpty() ? "0" : city) : home),
                "scene", sceneOf(city), "searchReferral", ref, "tabList", tabs));
    }

    private static Map<String, Object> hotItem(Map<String, Object> it, String type, int pos) {
        String img = imageUrl(it);
        Map<String, Object> m = map("text", str(it, "word"), "word", str(it, "word"), "type", type, "url", str(it, "url"),
                "historyWord", str(it, "word"), "code", str(it, "code"), "id", str(it, "code"),
                "description", it.containsKey("feature") ? str(it, "feature") : str(it, "typeDescription"),
                "cityName", cityName(str(it, "cityId")), "queryRule", "hot", "coverImageInfo", img,
                "imgUrlList", img.isEmpty() ? List.of() : List.of(img), "tagNamesInfo", list(it.get("tags")), "click", pos);
        if (Boolean.TRUE.equals(it.get("operation"))) m.put("sourceType", "operation");
        return m;
    }

    // ---- POST /restapi/upload/image: raw bytes -> remote path naming their content hash ----
    private static Object upload(byte[] bytes) throws Exception {
        Long h = averageHash(bytes);
        String key = h != null ? String.format("%016x", h)
                : String.format("%064x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
        return map("remoteFilePath", "https://m.ctrip.com/images/upload/" + key + ".jpg", "size", bytes.length);
    }

    // ---- POST /restapi/soa2/14819/json/globalImageSearch: the uploaded image's POI and its neighbours ----
    private static Object recognize(String imageUrl) {
        String key = new File(imageUrl).getName().replaceFirst("\\..*$", "");
        Map<String, Object> found = null;
        int bestBits = 7; // average hashes differing in at most 6 of 64 bits count as the same picture
        if (key.matches("[0-9a-f]{16}")) {
            long h = Long.parseUnsignedLong(key, 16);
            for (Map.Entry<Long, Long> e : imageHashes.entrySet()) {
                int bits = Long.bitCount(e.getValue() ^ h);
                if (bits < bestBits) {
                    bestBits = bits;
                    found = poi(e.getKey());
                }
            }
        }
        List<Object> result = new ArrayList<>();
        if (found != null) {
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> it : items) {
                if (it.get("poiId") != null && it != found && str(it, "cityId").equals(str(found, "cityId"))) near.add(it);
            }
            double[] at = {num(found.get("lat")), num(found.get("lon"))};
            near.sort(Comparator.comparingDouble(it -> meters(at, it)));
            near.add(0, found);
            for (Map<String, Object> it : near.subList(0, Math.min(5, near.size()))) {
                result.add(map("poiId", it.get("poiId"), "poiName", str(it, "word")));
            }
        }
        return map("imageUrl", imageUrl, "result", result);
    }

    // ---- POST /restapi/soa2/20400/json/getImageSearchForCtrip: POI page, recommendations paged ----
    private static Object poiPage(Map<String, Object> b) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (String id : str(b, "poiIds").split(",")) {
            Map<String, Object> p = id.trim().matches("\\d+") ? poi(Long.parseLong(id.trim())) : null;
            if (p != null && !shown.contains(p)) shown.add(p);
        }
        int page = Math.max(1, (int) num(b.get("pageIndex"))), size = (int) num(b.get("pageSize"));
        if (size <= 0) size = 10;
        double[] at = location(str(b, "lat"), str(b, "lon"));
        String city = shown.isEmpty() ? cityOfDistrict(str(b, "districtId")) : str(shown.get(0), "cityId");
        double[] origin = at != null ? at : shown.isEmpty() ? null
                : new double[]{num(shown.get(0).get("lat")), num(shown.get(0).get("lon"))};
        List<Map<String, Object>> rec = new ArrayList<>();
        for (Map<String, Object> it : items) if (it.get("poiId") != null && !shown.contains(it)) rec.add(it);
        rec.sort(Comparator.comparing((Map<String, Object> it) -> str(it, "cityId").equals(city) ? 0 : 1)
                .thenComparingDouble(it -> origin == null ? 0 : meters(origin, it))
                .thenComparingDouble(it -> -num(it.get("likes"))));
        List<Object> recommend = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, rec.size()); i++) {
            Map<String, Object> it = rec.get(i);
            Map<String, Object> r = map("title", it.containsKey("note") ? str(it, "note") : str(it, "word"),
                    "poiName", str(it, "word"), "likeCount", str(it, "likes"), "type", str(it, "type"));
            r.putAll(poiFields(it, at));
            recommend.add(r);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        if (page == 1 && !shown.isEmpty()) {
            r.put("mainPoiInfo", poiInfo(shown.get(0), at));
            List<Object> similar = new ArrayList<>();
            for (Map<String, Object> it : shown.subList(1, shown.size())) similar.add(poiInfo(it, at));
            r.put("similarPoiInfos", similar);
        }
        r.put("recommendData", recommend);
        r.put("pageIndex", page);
        r.put("pageSize", size);
        r.put("total", rec.size());
        return r;
    }

    private static Map<String, Object> poiInfo(Map<String, Object> it, double[] at) {
        Map<String, Object> m = map("poiId", it.get("poiId"), "poiName", str(it, "word"), "poiType", str(it, "type"));
        m.putAll(poiFields(it, at));
        return m;
    }

    private static Map<String, Object> poiFields(Map<String, Object> it, double[] at) {
        List<Object> tags = new ArrayList<>();
        for (Object t : list(it.get("tags"))) tags.add(map("word", t));
        return map("districtName", districtName(it), "price", (long) num(it.get("price")), "priceDecs", str(it, "priceDecs"),
                "imageUrl", imageUrl(it), "url", str(it, "url"), "distanceDesc", distance(at, it),
                "commentScore", str(it, "score"), "commentCount", str(it, "commentCount"), "rankInfo", str(it, "rank"),
                "tagNames", tags, "shortFeatures", str(it, "feature"));
    }

    // ---- POST /restapi/soa2/16792/json/getClickEventResponse: the hotel ad click is taken in ----
    private static Object clickEvent(Map<String, Object> b) {
        boolean ok = num(b.get("masterHotel")) > 0 && !str(b, "traceId").isEmpty();
        return map("ResponseStatus", map("Ack", ok ? "Success" : "Failure"),
                "masterHotel", b.get("masterHotel"), "sequence", b.get("sequence"), "accepted", ok);
    }

    // ---- data helpers ----
    private static List<Map<String, Object>> hotOf(String city) {
        Map<String, Object> hot = (Map<String, Object>) data.get("hot");
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object code : list(hot.containsKey(city) ? hot.get(city) : hot.get("0"))) {
            for (Map<String, Object> it : items) if (code.equals(it.get("code"))) r.add(it);
        }
        return r;
    }

    private static String sceneOf(String city) {
        return ((Map<String, Object>) data.get("hot")).containsKey(city) && !"0".equals(city) ? "local" : "default";
    }

    /** The city's items of a type (all cities when it has none), best score first. */
    private static List<Map<String, Object>> ranked(String city, String type, int max) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> it : items) if (type.equals(it.get("type")) && city.equals(str(it, "cityId"))) r.add(it);
        if (r.isEmpty()) for (Map<String, Object> it : items) if (type.equals(it.get("type"))) r.add(it);
        r.sort(Comparator.comparingDouble(it -> -num(it.get("score"))));
        return r.subList(0, Math.min(max, r.size()));
    }

    private static Map<String, Object> poi(long id) {
        for (Map<String, Object> it : items) if (it.get("poiId") != null && num(it.get("poiId")) == id) return it;
        return null;
    }

    private static String cityName(String cityId) {
        Map<String, Object> c = (Map<String, Object>) ((Map<String, Object>) data.get("cities")).get(cityId);
        return c == null ? "" : str(c, "name");
    }

    private static String cityOfDistrict(String districtId) {
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("cities")).entrySet()) {
            if (districtId.equals(str((Map<String, Object>) e.getValue(), "districtId"))) return e.getKey();
        }
        return "";
    }

    private static String districtName(Map<String, Object> it) {
        return it.containsKey("districtName") ? str(it, "districtName") : cityName(str(it, "cityId"));
    }

    private static String imageUrl(Map<String, Object> it) {
        return it.get("image") == null ? "" : "https://m.ctrip.com/images/poi/" + it.get("image");
    }

    private static double[] location(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat), o = Double.parseDouble(lon);
            return Math.abs(a) <= 90 && Math.abs(o) <= 180 && !(a == 0 && o == 0) ? new double[]{a, o} : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static double meters(double[] at, Map<String, Object> it) {
        if (it.get("lat") == null) return Double.MAX_VALUE;
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(num(it.get("lat")));
        double dl = Math.toRadians(num(it.get("lon")) - at[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String distance(double[] at, Map<String, Object> it) {
        if (at == null || it.get("lat") == null) return "";
        double m = meters(at, it);
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** 64-bit average hash of the picture shrunk to 8x8 grey, or null when the bytes are no image. */
    private static Long averageHash(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            BufferedImage g = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
            g.getGraphics().drawImage(img.getScaledInstance(8, 8, Image.SCALE_AREA_AVERAGING), 0, 0, null);
            int[] px = g.getRaster().getPixels(0, 0, 8, 8, (int[]) null);
            double mean = Arrays.stream(px).average().orElse(0);
            long h = 0;
            for (int p : px) h = (h << 1) | (p > mean ? 1 : 0);
            return h;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) q.put(URLDecoder.decode(pair.substring(0, e), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : List.of();
    }

    /** A value as text: "" when absent, whole numbers without a decimal point. */
    private static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    private static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
        } catch (Exception e) {
            return 0;
        }
    }
}
