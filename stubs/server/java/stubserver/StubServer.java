/*
 * Every request goes through serve. It parses the path, query, JSON body and token header, then
 * works under the server's lock. A files/ path returns stored bytes. Any other path resolves the
 * token's Account and asks PhotoRoutes, OrderRoutes, UserRoutes and then route's own cases in
 * turn; the first answer that is not NONE wins. Refused gives a success-false answer with status
 * 200, NONE gives a 404 and any other exception a 500. All state lives in this one object and is
 * touched only inside synchronized code. start must run before any route that builds URLs from
 * base.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend, which cannot be had: a small JDK HTTP server on 127.0.0.1 that
 * keeps everything in memory, per token (the app sends it in the "token" header). Every answer is
 * {"success":true|false,"message":"...","data":...} as HttpResult reads it. Catalogue data (sizes,
 * regions, help, express companies) comes from the files in stubs/server/data/stubserver.
 * The areas are PhotoRoutes, OrderRoutes and UserRoutes; the plain methods at the end are test-only
 * control calls (a payment provider's notice, shipping, the text message with the code, events).
 */
public class StubServer {

    /**
     * Returned by an area for a path it does not handle; compared by identity, so no real answer
     * can be mistaken for it.
     */
    static final Object NONE = new Object();
    static final int PAGE_SIZE = 10;

    /** One user's data; the default token has one too. */
    static class Account {
        int id;
        String phone, nickname, avatar = "";
        final List<JSONObject> orders = new ArrayList<>();      // newest first
        final List<JSONObject> album = new ArrayList<>();       // newest first
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> feedback = new ArrayList<>();    // oldest first

        /**
         * Every new account starts its conversation with one unread greeting carrying sendType 0,
         * the same sendType addServiceMessage uses for service answers.
         */
        Account() {
            JSONObject hello = new JSONObject();
            hello.put("sendType", 0);
            hello.put("msgType", "text");
            hello.put("content", "您好，您有什么问题可以输入发送给我，人工客服陪伴着您~~");
            hello.put("createTimeMs", System.currentTimeMillis());
            hello.put("read", false);
            feedback.add(hello);
        }
    }

    /** One request: path without the leading slash, query, JSON body, the caller. */
    static class Req {
        String path, token;
        Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();
        Account acc;

        String q(String k) {
            return query.get(k);
        }

        /**
         * A missing or empty value gives def. A non-numeric value throws NumberFormatException,
         * which serve answers as a 500.
         */
        int qi(String k, int def) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        /**
         * Never returns null: a missing key gives "" and values are trimmed, so callers test
         * isEmpty rather than null.
         */
        String s(String k) {
            String v = body.getString(k);
            return v == null ? "" : v.trim();
        }

        /**
         * A missing key gives 0, which matches no id that nextId hands out, because seq starts at
         * 1.
         */
        int i(String k) {
            Integer v = body.getInteger(k);
            return v == null ? 0 : v;
        }
    }

    /** A refusal: answered as success false with this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private HttpServer http;
    String base;
    /**
     * One counter for order, photo entry and preview ids across all tokens. It starts at 1, so 0
     * never names anything created here.
     */
    int seq = 1;
    /**
     * Each token gets a fresh Account the first time it is used (see account), including the empty
     * token of requests sent without the header.
     */
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Account> phones = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /**
     * File name to bytes, served under the files/ path; filled by PhotoRoutes.init and by store.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * Event names from statistics/track/event, kept in the order they arrived.
     */
    final List<String> events = new ArrayList<>();
    /** photoNumber -> preview with its specId; kept for any token, so a login before ordering keeps them */
    final Map<String, JSONObject> previews = new HashMap<>();
    String serverMessage = "客服工作时间：周一至周五 9:00-18:00，其余时间留言我们会尽快回复";

    final List<JSONObject> sizes = new ArrayList<>();
    final List<JSONObject> express = new ArrayList<>();
    /**
     * Parsed regions.json: provinces whose "nodes" are cities, and cities whose "nodes" are
     * districts.
     */
    final JSONArray regions;
    final JSONArray help;
    /** district id (or id of a city with no districts) -> province, city, district names */
    final Map<Integer, String[]> districts = new HashMap<>();

    public StubServer() {
        // Set before any AWT class is used, so PhotoRoutes can draw images on a machine without a
        // display.
        System.setProperty("java.awt.headless", "true");
        // Each line reads id|name|instruction|width|height|flag. Lines starting with # or having
        // fewer than six fields are skipped, and a flag of 1 sets canSelectColorMeal. Trimming the
        // last field drops a trailing carriage return left by CRLF line endings after the split on
        // newline.
        for (String line : text("sizes.txt").split("\n")) {
            String[] f = line.split("\\|");
            if (f.length < 6 || line.startsWith("#")) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", Integer.parseInt(f[0]));
            o.put("name", f[1]);
            o.put("instruction", f[2]);
            o.put("width", Integer.parseInt(f[3]));
            o.put("height", Integer.parseInt(f[4]));
            o.put("canSelectColorMeal", "1".equals(f[5].trim()));
            sizes.add(o);
        }
        // Each line reads id|price-bearing entry as id|name|price, the price in cents; trim has
        // the same CRLF reason as above.
        for (String line : text("express.txt").split("\n")) {
            String[] f = line.split("\\|");
            if (f.length < 3 || line.startsWith("#")) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", Integer.parseInt(f[0]));
            o.put("name", f[1]);
            o.put("price", Integer.parseInt(f[2].trim()));
            express.add(o);
        }
        regions = JSON.parseArray(text("regions.json"));
        for (Object p : regions) {
            for (Object c : ((JSONObject) p).getJSONArray("nodes")) {
                // a city with no districts is itself the area
                if (((JSONObject) c).getJSONArray("nodes").isEmpty()) {
                    districts.put(((JSONObject) c).getInteger("id"), new String[]{((JSONObject) p).getString("name"),
                            ((JSONObject) c).getString("name"), ""});
                }
                // Each district maps to its province, its city and its own name, so one id is
                // enough to spell out an address.
                for (Object d : ((JSONObject) c).getJSONArray("nodes")) {
                    districts.put(((JSONObject) d).getInteger("id"), new String[]{((JSONObject) p).getString("name"),
                            ((JSONObject) c).getString("name"), ((JSONObject) d).getString("name")});
                }
            }
        }
        help = JSON.parseArray(text("help.json"));
    }

    /**
     * Reads a classpath resource under /stubserver/ as UTF-8. IOException is rethrown unchecked,
     * so the constructor can fill its final fields without declaring it.
     */
    private static String text(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) and returns the base URL, e.g. http://127.0.0.1:8080/ */
    public String start(int port) throws IOException {
        // A backlog of 0 lets HttpServer use the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        // Uses the port actually bound, so start(0) reports whichever free port was chosen.
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        PhotoRoutes.init(this);
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The first argument is the port, and 8080 is used when none is given.
     */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        System.out.println("stub server: " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        // The leading slash is cut, so the areas match paths such as "order/list/v3".
        r.path = ex.getRequestURI().getPath().substring(1);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // Pairs without '=' or with an empty key are dropped. Keys stay raw, values are
            // URL-decoded, and a repeated key keeps its last value. For example,
            // "a=1&b&=x&pageNo=2" leaves a=1 and pageNo=2.
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        // Only a body starting with '{' is parsed; any other body keeps the empty JSONObject, so
        // Req.s and Req.i give "" and 0.
        if (bodyText.startsWith("{")) r.body = JSON.parseObject(bodyText);
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token == null ? "" : token;

        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        // One lock covers every read and write of shared state, while reading the request and
        // writing the response happen outside it.
        synchronized (this) {
            // File fetches create no account. The content type follows only the extension: .png
            // gives PNG and anything else JPEG.
            if (r.path.startsWith("files/")) {
                out = files.get(r.path.substring(6));
                type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
                if (out == null) {
                    out = new byte[0];
                    code = 404;
                }
            } else {
                // The account is created before routing, so even a request to an unknown path
                // leaves an Account for a new token.
                r.acc = account(r.token);
                JSONObject res = new JSONObject(true);
                try {
                    Object data = route(r);
                    // code is set before the throw so the Refused handler keeps the 404; other
                    // refusals stay at 200.
                    if (data == NONE) {
                        code = 404;
                        throw new Refused("接口不存在: " + r.path);
                    }
                    res.put("success", true);
                    res.put("message", "ok");
                    res.put("data", data);
                } catch (Refused e) {
                    res.put("success", false);
                    res.put("message", e.getMessage());
                } catch (Exception e) {
                    code = 500;
                    res.put("success", false);
                    res.put("message", "服务器错误: " + e);
                }
                out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that no body follows, so the 404 for a missing file is
        // sent without a body.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Tries photo, order and user paths in that order, then the general paths here; a path that an
     * earlier area handles never reaches the later ones.
     */
    private Object route(Req r) throws Exception {
        Object o = PhotoRoutes.route(this, r);
        if (o == NONE) o = OrderRoutes.route(this, r);
        if (o == NONE) o = UserRoutes.route(this, r);
        if (o != NONE) return o;
        JSONObject d = new JSONObject(true);
        switch (r.path) {
            case "sys/app/alert":
                d.put("content", "冲印照片付款后3个工作日内寄出，偏远地区快递时间稍长，请耐心等待");
                return d;
            case "sys/app/shareInfo":
                d.put("title", "智能证件照");
                d.put("summary", "手机拍证件照，一寸二寸签证照随拍随用，还能冲印包邮到家");
                // Built from base so the share link and icon point at this running server.
                d.put("url", base + "download");
                d.put("icon", base + "files/logo.png");
                return d;
            case "sys/app/msg":
                d.put("msg", serverMessage);
                return d;
            case "help/list":
                JSONArray list = new JSONArray();
                for (Object h : help) {
                    // Cloned so the stored help items keep their bare file names and each call
                    // prefixes base exactly once.
                    JSONObject item = (JSONObject) ((JSONObject) h).clone();
                    if (item.getString("image") != null) item.put("image", base + "files/" + item.getString("image"));
                    list.add(item);
                }
                d.put("data", list);
                return d;
            case "statistics/track/event":
                // A request without an event parameter records nothing but is still answered ok.
                if (r.q("event") != null) events.add(r.q("event"));
                return msg("ok");
            default:
                return NONE;
        }
    }

    /**
     * Creates an Account on first sight, so an unknown token gets an empty account rather than a
     * refusal.
     */
    Account account(String token) {
        Account a = tokens.get(token);
        if (a == null) {
            a = new Account();
            tokens.put(token, a);
        }
        return a;
    }

    /** A ResultBean. */
    static JSONObject msg(String text) {
        JSONObject o = new JSONObject();
        o.put("msg", text);
        return o;
    }

    /** One page of a list: data, nextCursor (0 on the last page) and total. */
    static JSONObject page(List<?> all, int pageNo, int size) {
        int from = Math.min(Math.max(pageNo - 1, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        JSONObject o = new JSONObject(true);
        o.put("data", new ArrayList<>(all.subList(from, to)));
        o.put("nextCursor", to < all.size() ? pageNo + 1 : 0);
        o.put("total", all.size());
        return o;
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call builds its own, using the default time
     * zone and second precision.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Cents as "19.90". */
    static String money(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /**
     * Replaces any earlier file with the same name. The returned URL needs base, which start sets.
     */
    String store(String name, byte[] bytes) {
        files.put(name, bytes);
        return base + "files/" + name;
    }

    /**
     * Not synchronized itself; the routes that call it run under serve's lock.
     */
    int nextId() {
        return seq++;
    }

    //////////////// test-only control calls ////////////////

    /** The payment provider tells the server that this order is paid. */
    public synchronized boolean markPaid(String orderNumber) {
        return OrderRoutes.paid(this, orderNumber);
    }

    /** A print order leaves with this express company and number (status 22). */
    public synchronized boolean markShipped(String orderNumber, String company, String number) {
        return OrderRoutes.shipped(this, orderNumber, company, number);
    }

    /** The code the text message would carry, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /**
     * Returns a copy, so the caller can read it while requests keep adding events.
     */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized void setServerMessage(String message) {
        serverMessage = message;
    }

    /** The customer service answers in this token's conversation (unread until cleaned). */
    public synchronized void addServiceMessage(String token, String content) {
        JSONObject m = new JSONObject();
        m.put("sendType", 0);
        m.put("msgType", "text");
        m.put("content", content);
        m.put("createTimeMs", System.currentTimeMillis());
        m.put("read", false);
        account(token).feedback.add(m);
    }

    /** The orders of a token, newest first, as the server keeps them. */
    public synchronized List<JSONObject> orders(String token) {
        return new ArrayList<>(account(token).orders);
    }

    /**
     * Removes every entry whose value is this very Account, compared by identity, not equals.
     * Removing through the iterator avoids a ConcurrentModificationException.
     */
    static void removeAll(Map<String, Account> map, Account a) {
        for (Iterator<Account> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next() == a) it.remove();
        }
    }
}
