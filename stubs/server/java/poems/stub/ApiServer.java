/*
 * Stand-in for the remote poem API and the wallpaper archive page, which can't be reached here.
 * It answers the app's 11 form-POST endpoints and the archive page from its own data file
 * (data.json beside it), computing each answer: filters, search, paging. Unfiltered pages wrap
 * around the data, and a poem id it does not hold falls onto one that it holds (id modulo the
 * count), since the app asks for random pages and ids. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=poems.stub.ApiServer
 * or in-process with ApiServer.start(0).
 */
package poems.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    static final int PAGE_SIZE = 5;

    private final HttpServer server;
    private final JSONObject data;

    private ApiServer(int port) throws IOException {
        data = JSON.parseObject(new String(read(resource("data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The setting that points the app's API client here. */
    public String apiBase() {
        return baseUrl();
    }

    /** The setting that points the app's wallpaper fetch here. */
    public String wallpaperPage() {
        return baseUrl() + "archive/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + s.apiBase() + ", wallpaper page at " + s.wallpaperPage());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        q.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Object answer;
        try {
            answer = route(path, q);
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer instanceof byte[]) {
            send(ex, 200, path.endsWith("/") ? "text/html; charset=utf-8" : "image/png", (byte[]) answer);
        } else if (answer == null) {
            send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/api/shiwen/view.aspx": return poemDetail(intOf(q.get("id")));
            case "/api/shiwen/fanyi.aspx": return entry(poems(), "fanyis", intOf(q.get("id")));
            case "/api/shiwen/shangxi.aspx": return entry(poems(), "shangxis", intOf(q.get("id")));
            case "/api/shiwen/type.aspx": return poemList(q);
            case "/api/mingju/Default.aspx": return sentenceList(q);
            case "/api/guwen/Default.aspx": return bookList(q);
            case "/api/guwen/book.aspx": return book(intOf(q.get("id")));
            case "/api/guwen/bookv.aspx": return chapter(intOf(q.get("id")));
            case "/api/guwen/bfanyi.aspx": return entry(chapters(), "fanyis", intOf(q.get("id")));
            case "/api/guwen/bshangxi.aspx": return entry(chapters(), "shangxis", intOf(q.get("id")));
            case "/api/search.aspx": return search(q);
            case "/archive/": return archivePage();
            default:
                if (path.startsWith("/wp/")) return wallpaper(path.substring(4));
                return null;
        }
    }

    // ---- poems ----

    private List<JSONObject> poems() {
        return list(data.getJSONArray("poems"));
    }

    private JSONObject poemDetail(int id) {
        List<JSONObject> poems = poems();
        JSONObject poem = byId(poems, id);
        if (poem == null) poem = poems.get(Math.floorMod(id, poems.size()));
        JSONObject out = new JSONObject(true);
        out.put("tb_gushiwen", poemFields(poem));
        out.put("tb_fanyis", wrap("fanyis", stubs(poem.getJSONArray("fanyis"), "shiID", poem.getIntValue("id"))));
        out.put("tb_shangxis", wrap("shangxis", stubs(poem.getJSONArray("shangxis"), "shiID", poem.getIntValue("id"))));
        JSONObject author = null;
        for (JSONObject a : list(data.getJSONArray("authors"))) {
            if (a.getString("nameStr").equals(poem.getString("author"))) author = a;
        }
        out.put("tb_author", author != null ? author : new JSONObject());
        return out;
    }

    private static JSONObject poemFields(JSONObject poem) {
        JSONObject p = new JSONObject(true);
        for (String k : new String[]{"id", "nameStr", "author", "chaodai", "type", "tag", "cont"}) p.put(k, poem.get(k));
        p.put("langsongAuthor", poem.getString("langsongAuthor") == null ? "" : poem.getString("langsongAuthor"));
        p.put("langsongAuthorPY", poem.getString("langsongAuthorPY") == null ? "" : poem.getString("langsongAuthorPY"));
        return p;
    }

    private JSONObject poemList(Map<String, String> q) {
        String c = val(q, "c"), t = val(q, "t"), x = val(q, "x");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : poems()) {
            if (!c.isEmpty() && !c.equals(p.getString("chaodai"))) continue;
            if (!x.isEmpty() && !x.equals(p.getString("type"))) continue;
            if (!t.isEmpty() && !tags(p).contains(t)) continue;
            hits.add(poemFields(p));
        }
        return wrap("gushiwens", page(hits, intOf(q.get("p")), c.isEmpty() && t.isEmpty() && x.isEmpty()));
    }

    private static List<String> tags(JSONObject p) {
        List<String> out = new ArrayList<>();
        for (String s : p.getString("tag").split("\\|")) out.add(s);
        return out;
    }

    // ---- sentences ----

    private JSONObject sentenceList(Map<String, String> q) {
        String c = val(q, "c"), t = val(q, "t");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject s : list(data.getJSONArray("sentences"))) {
            if (!c.isEmpty() && !c.equals(s.getString("type"))) continue;
            if (!t.isEmpty() && !t.equals(s.getString("classStr"))) continue;
            hits.add(s);
        }
        return wrap("mingjus", page(hits, intOf(q.get("p")), c.isEmpty() && t.isEmpty()));
    }

    // ---- books ----

    private List<JSONObject> books() {
        return list(data.getJSONArray("books"));
    }

    private List<JSONObject> chapters() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books()) out.addAll(list(b.getJSONArray("chapters")));
        return out;
    }

    private static JSONObject bookFields(JSONObject b) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "nameStr", "author", "chaodai", "pic", "type", "classStr", "cont"}) o.put(k, b.get(k));
        o.put("fenlei", "");
        return o;
    }

    private JSONObject bookOf(int chapterId) {
        for (JSONObject b : books()) {
            if (byId(list(b.getJSONArray("chapters")), chapterId) != null) return b;
        }
        return null;
    }

    private JSONObject chapterFields(JSONObject ch) {
        JSONObject b = bookOf(ch.getIntValue("id"));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "nameStr", "fenlei", "cont"}) o.put(k, ch.get(k));
        o.put("bookID", b.getIntValue("id"));
        o.put("bookName", b.getString("nameStr"));
        o.put("author", b.getString("author"));
        return o;
    }

    private JSONObject bookList(Map<String, String> q) {
        String type = val(q, "type");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject b : books()) {
            if (type.isEmpty() || type.equals(b.getString("type"))) hits.add(bookFields(b));
        }
        // The app pages the book list at random whether or not a 部 is chosen, so pages always wrap.
        return wrap("books", page(hits, intOf(q.get("p")), true));
    }

    private JSONObject book(int id) {
        JSONObject b = byId(books(), id);
        if (b == null) return null;
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject ch : list(b.getJSONArray("chapters"))) {
            JSONObject v = chapterFields(ch);
            v.remove("cont");
            views.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("tb_book", bookFields(b));
        out.put("tb_bookviews", wrap("bookviews", views));
        JSONObject author = new JSONObject(true);
        author.put("nameStr", b.getString("author"));
        author.put("chaodai", b.getString("chaodai"));
        out.put("tb_author", author);
        return out;
    }

    private JSONObject chapter(int id) {
        JSONObject ch = byId(chapters(), id);
        if (ch == null) return null;
        JSONObject out = new JSONObject(true);
        out.put("tb_bookview", chapterFields(ch));
        out.put("tb_fanyis", wrap("bvfanyis", withKey(ch.getJSONArray("fanyis"), "bookvID", id)));
        out.put("tb_shangxis", wrap("bvshangxis", withKey(ch.getJSONArray("shangxis"), "bookvID", id)));
        return out;
    }

    // ---- search ----

    private JSONObject search(Map<String, String> q) {
        String type = val(q, "type"), value = val(q, "value");
        int page = intOf(q.get("page"));
        List<JSONObject> poems = new ArrayList<>(), books = new ArrayList<>(), views = new ArrayList<>();
        if (!value.isEmpty()) {
            if (type.equals("guwen")) {
                for (JSONObject b : books()) {
                    if (b.getString("nameStr").contains(value)) books.add(bookFields(b));
                }
                for (JSONObject ch : chapters()) {
                    JSONObject v = chapterFields(ch);
                    if (v.getString("nameStr").contains(value) || v.getString("bookName").contains(value)) views.add(v);
                }
            } else {
                String field = type.equals("author") ? "author" : "nameStr";
                for (JSONObject p : poems()) {
                    if (p.getString(field).contains(value)) poems.add(poemFields(p));
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("gushiwens", page(poems, page, false));
        out.put("books", page(books, page, false));
        out.put("bookviews", page(views, page, false));
        return out;
    }

    // ---- wallpapers ----

    private byte[] archivePage() {
        StringBuilder tokens = new StringBuilder();
        for (JSONObject w : list(data.getJSONArray("wallpapers"))) {
            if (tokens.length() > 0) tokens.append(' ');
            tokens.append(w.getString("date")).append('-').append(baseUrl()).append("wp/").append(w.getString("name")).append("_1920x1080.jpg");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>archive</title></head><body><main>"
                + tokens + "</main></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] wallpaper(String file) throws IOException {
        String name = file.replaceAll("_1920x1(080|200)\\.jpg$", "");
        InputStream in = resource("wp/" + name + ".png");
        return in == null ? null : read(in);
    }

    // ---- helpers ----

    /** Commentary entry by id, from the "fanyis" or "shangxis" lists of the given items. */
    private static JSONObject entry(List<JSONObject> items, String key, int id) {
        for (JSONObject item : items) {
            JSONObject e = byId(list(item.getJSONArray(key)), id);
            if (e != null) {
                JSONObject o = new JSONObject(true);
                o.putAll(e);
                o.put("author", "");
                return o;
            }
        }
        return null;
    }

    /** Entries without their text: the reader fetches it by id. */
    private static List<JSONObject> stubs(JSONArray entries, String key, int owner) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : list(entries)) {
            JSONObject o = new JSONObject(true);
            o.put("id", e.getIntValue("id"));
            o.put(key, owner);
            o.put("nameStr", e.getString("nameStr"));
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> withKey(JSONArray entries, String key, int owner) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : list(entries)) {
            JSONObject o = new JSONObject(true);
            o.putAll(e);
            o.put(key, owner);
            out.add(o);
        }
        return out;
    }

    /** One page (1-based); with wrap, a page past the end falls back into the data's pages. */
    static List<JSONObject> page(List<JSONObject> all, int page, boolean wrap) {
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (pages == 0 || page < 1) return new ArrayList<>();
        if (wrap) page = (page - 1) % pages + 1;
        if (page > pages) return new ArrayList<>();
        return new ArrayList<>(all.subList((page - 1) * PAGE_SIZE, Math.min(all.size(), page * PAGE_SIZE)));
    }

    private static JSONObject byId(List<JSONObject> items, int id) {
        for (JSONObject o : items) {
            if (o.getIntValue("id") == id) return o;
        }
        return null;
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static String val(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static InputStream resource(String name) {
        return ApiServer.class.getResourceAsStream(name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
