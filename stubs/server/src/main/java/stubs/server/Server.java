// Stand-in for the app's backend server, which can't be had: written for this project from the app's callers
// (net/*Api.java, *Biz.java and the beans), not from any server's code. JDK HttpServer + fastjson.
// Every endpoint answers under both path prefixes, decohome/ and raltetor/ (and app/index.php), in the envelope
// the app reads: {code, description, data}, "1000" success, "1004" login expired, other codes with a Chinese
// description. GET / answers with a Date header; /static/... serves the placeholder PNGs the data names (drawn
// on request: one solid shape, "-WxH" in the name sets the size) and uploaded images; /h5/... small HTML pages
// for link fields. Lists come from data.json (Data), the rest is in memory
// (Accounts, Records). Requests are handled one at a time on the server's thread, so the state needs no locks.
// The common parameters are accepted, the sign is not checked.
// Alone: mvn -q test-compile exec:java (README); in tests: Server.startOnce().
package stubs.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class Server {

    /** One endpoint: answers the data of a "1000" envelope, a Reply, or throws Fail. */
    interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** A request's fields (query, form or multipart text parts), its files and its auth_token. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String token = "";

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** A filter value: "" and "0" (全部, 全国) mean no filter. */
        String filter(String key) {
            String v = p(key);
            return "0".equals(v) ? "" : v;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    record Upload(String name, byte[] bytes) {
    }

    record Reply(Object data, String desc) {
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static Server running;

    /** "METHOD /path" of every request, oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Base URL the app is given, ending in "/". */
    final String base;
    final Data data;
    final Accounts accounts;
    final Records records;
    /** Uploaded files by path under static/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> drawn = new HashMap<>();
    private HttpServer http;

    private Server(String base) throws IOException {
        this.base = base;
        data = new Data(base);
        records = new Records(data);
        accounts = new Accounts(this);
        new Catalog(data, records, accounts).register(routes);
        records.register(routes, accounts);
        accounts.register(routes);
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? args[0] : hostSetting());
        System.out.println("Server stand-in listening on " + s.base + " (Ctrl-C stops it)");
    }

    /** The server of this process on the address of the app's host setting, started on the first call. */
    public static synchronized Server startOnce() throws IOException {
        if (running == null) {
            running = start(hostSetting());
        }
        return running;
    }

    /** Starts a server on host's address and port, e.g. "http://127.0.0.1:8787/". */
    public static Server start(String host) throws IOException {
        URI uri = URI.create(host.endsWith("/") ? host : host + "/");
        System.setProperty("java.awt.headless", "true");
        Server s = new Server(uri.toString());
        s.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** The first-run guide answers received, oldest first: the fields the app sent. */
    public List<JSONObject> guideAnswers() {
        return records.guideAnswers;
    }

    /** Applications, bookings and calculator results with the fields they came with ("kind": apply, appoint, calc), oldest first. */
    public List<JSONObject> leads() {
        return records.leads;
    }

    /** The user a push device token is bound to ("" none); null if the token was never uploaded. */
    public String deviceUser(String deviceToken) {
        return accounts.devices.get(deviceToken);
    }

    /** Makes a user with this phone and password, logged in once: its LoginResult (tests that start from an account). */
    public JSONObject addUser(String phone, String password) {
        return accounts.add(phone, password);
    }

    /** Publishes an app version, as the backend's admin does: the app info then names it and its is_publish flag. */
    public void publishAppVersion(String version, String isPublish) {
        JSONObject info = data.app.getJSONObject("info");
        info.put("app_version", version);
        info.put("is_publish", isPublish);
    }

    /** The app's setting `host` in src/main/res/values/config.xml (read from the project's root). */
    static String hostSetting() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), UTF_8);
        Matcher m = Pattern.compile("name=\"host\"[^>]*>([^<]+)<").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("config.xml has no host setting");
        }
        return m.group(1).trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        String rel = path.substring(Math.min(path.length(), URI.create(base).getPath().length()));
        try {
            if (rel.isEmpty()) {
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(UTF_8));
            } else if (rel.startsWith("static/")) {
                byte[] file = staticFile(rel);
                send(ex, file == null ? 404 : 200, rel.endsWith(".png") ? "image/png" : "image/jpeg",
                        file == null ? new byte[0] : file);
            } else if (rel.startsWith("h5/")) {
                String page = data.page(rel.substring(3));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<p>页面不存在</p>" : page).getBytes(UTF_8));
            } else {
                Handler h = routes.get(rel.replaceFirst("^(decohome|raltetor)/", ""));
                if (h == null) {
                    answer(ex, 404, "1002", "接口不存在", null);
                    return;
                }
                Object out = h.handle(read(ex));
                if (out instanceof Reply reply) {
                    answer(ex, 200, "1000", reply.desc(), reply.data());
                } else {
                    answer(ex, 200, "1000", "请求成功", out);
                }
            }
        } catch (Fail f) {
            answer(ex, 200, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, 500, "1500", "服务器内部错误", null);
        }
    }

    private void answer(HttpExchange ex, int status, String code, String desc, Object data) throws IOException {
        JSONObject envelope = obj("code", code, "description", desc, "data", data);
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), r);
        } else {
            form(new String(body, UTF_8), r.params);
        }
        r.token = r.p("auth_token");
        if (r.token.isEmpty() && ex.getRequestHeaders().getFirst("auth_token") != null) {
            r.token = ex.getRequestHeaders().getFirst("auth_token");
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Text parts become fields, parts with a filename become files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int start = at + delimiter.length - (at == 0 ? 2 : 0);
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    r.params.put(name.group(1), new String(content, UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An uploaded file, or a drawn placeholder for any other *.png name. */
    private byte[] staticFile(String rel) throws IOException {
        if (uploads.containsKey(rel)) {
            return uploads.get(rel);
        }
        if (!rel.endsWith(".png")) {
            return null;
        }
        byte[] png = drawn.get(rel);
        if (png == null) {
            png = placeholder(rel);
            drawn.put(rel, png);
        }
        return png;
    }

    /** One solid shape (disc, square or triangle) on a light ground, colours and shape picked by the name. */
    static byte[] placeholder(String name) throws IOException {
        Matcher size = Pattern.compile("-(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
        boolean sized = size.find();
        int w = sized ? Math.max(1, Math.min(800, Integer.parseInt(size.group(1)))) : 200;
        int h = sized ? Math.max(1, Math.min(800, Integer.parseInt(size.group(2)))) : 200;
        int hash = name.hashCode() & 0x7fffffff;
        float hue = (hash % 360) / 360f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.15f, 0.96f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.7f));
        int d = Math.min(w, h) * 3 / 5;
        int x = (w - d) / 2;
        int y = (h - d) / 2;
        switch (hash / 360 % 3) {
            case 0 -> g.fillOval(x, y, d, d);
            case 1 -> g.fillRect(x, y, d, d);
            default -> g.fillPolygon(new int[] {x, x + d / 2, x + d}, new int[] {y + d, y, y + d}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers shared by the handlers

    /** An ordered JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The request's mainland mobile number under key (11 digits from 1), else a "1001" answer. */
    static String phone(Req r, String key) {
        String v = r.p(key);
        if (!v.matches("1\\d{10}")) {
            throw new Fail("1001", "请输入正确的手机号");
        }
        return v;
    }

    static Reply ok(Object data, String desc) {
        return new Reply(data, desc);
    }

    /** Items whose field equals the request's value, for each key the request filters by. */
    static List<JSONObject> where(List<JSONObject> items, Req r, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject o : items) {
            for (String key : keys) {
                String v = r.filter(key);
                if (!v.isEmpty() && !v.equals(o.getString(key))) {
                    continue next;
                }
            }
            out.add(o);
        }
        return out;
    }

    /** Items whose name (or short_name) holds the request's `name` keyword. */
    static List<JSONObject> named(List<JSONObject> items, Req r) {
        String word = r.p("name");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            if (word.isEmpty() || (o.getString("name") + " " + o.getString("short_name")).contains(word)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Copies with `distance` (whole metres) from the request's lat/lng, nearest first; as given without them. */
    static List<JSONObject> nearest(List<JSONObject> items, Req r) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.p("lat"));
            lng = Double.parseDouble(r.p("lng"));
        } catch (NumberFormatException e) {
            return items;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            JSONObject c = (JSONObject) o.clone();
            double dLat = Math.toRadians(o.getDoubleValue("latitude") - lat);
            double dLng = Math.toRadians(o.getDoubleValue("longitude") - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(o.getDoubleValue("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
            c.put("distance", String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)))));
            out.add(c);
        }
        out.sort((x, y) -> Long.compare(x.getLongValue("distance"), y.getLongValue("distance")));
        return out;
    }

    /**
     * One page as {list, total}, total being the count of all items given. `page` is 1-based, `page_size`
     * 24 by default and 100 at most; a request with neither gets every item.
     */
    static JSONObject page(List<?> items, Req r) {
        boolean paged = r.params.containsKey("page") || r.params.containsKey("page_size");
        int size = paged ? Math.min(100, Math.max(1, r.num("page_size", 24))) : Math.max(1, items.size());
        long from = (long) Math.max(0, r.num("page", 1) - 1) * size;
        List<?> list = from >= items.size() ? Collections.emptyList()
                : items.subList((int) from, (int) Math.min(items.size(), from + size));
        return obj("list", new ArrayList<>(list), "total", items.size());
    }
}
