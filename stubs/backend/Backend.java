/*
 * Stand-in for the courier app's backend server, which can't be had here: a small HTTP server
 * (JDK com.sun.net.httpserver + Gson) that answers every path of com.SyvoLinURL with the fields
 * the app's domain classes read, from in-memory state seeded from /backend/seed.json.
 * Run: mvn -q compile exec:java -Dexec.mainClass=backend.Backend -Dexec.arguments=PORT (default 18080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the courier app's HTTP API from memory. The constructor loads seed.json, renders a PNG
 * for each named image into files, turns each daysAgo offset into a creat timestamp, and then
 * starts the server. handle answers files/ and banner/ paths itself; for any other path it merges
 * query and body parameters and passes them to api, whose switch picks one handler per path.
 * Handlers run inside synchronized (this), so the shared couriers, orders, codes and recharges are
 * changed by one request at a time. A success answer has an empty error key, a failure puts the
 * message there, and an unknown path gives a 404.
 */
public class Backend {
    static class Prod { String name, numb; }

    static class Order {
        String id, type, status, owner, offerTo, time, from, to, fromuser, frommob, touser, tomob, fare, eli, elo, talk, creat;
        int daysAgo;
        List<Prod> prod = new ArrayList<>();
    }

    static class Seed {
        List<Map<String, String>> couriers, cartypes, banners, messages, money;
        List<Order> orders;
    }

    /** Profile fields that cuser/info stores (names as the app sends them). */
    static final String[] PROFILE = {"creal", "cregion", "caddress", "chome", "cidcard", "cname", "curgent", "cstart", "cend",
            "ctech", "cjob", "ccar", "cload", "cvol", "cicodeorm", "brand", "lp", "latitude", "longitude"};
    /** The six photos in ZhuCeObject's order: card0..card5. */
    static final String[] PICS = {"cidcardpic", "cidcardpichand", "cdcardpic", "cdicardpic", "coicardpic", "chalfworkpic"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;
    private final String base;
    private final Seed s;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> recharges = new LinkedHashMap<>();
    private final List<Map<String, String>> withdrawals = new ArrayList<>(), feedback = new ArrayList<>();
    private int seq = 1000;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStreamReader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            s = gson.fromJson(r, Seed.class);
        }
        for (Map<String, String> c : s.couriers) {
            image(c.get("head"), 64, 64);
            for (String k : PICS) image(c.get(k), 120, 80);
        }
        for (Map<String, String> t : s.cartypes) image(t.get("cover"), 80, 60);
        for (Map<String, String> b : s.banners) image(b.get("img"), 480, 200);
        for (Order o : s.orders) o.creat = date(o.daysAgo, o.time);
        for (Map<String, String> m : s.messages) m.put("creat", date(Integer.parseInt(m.remove("daysAgo")), m.remove("time")));
        for (Map<String, String> m : s.money) m.put("creat", date(Integer.parseInt(m.remove("daysAgo")), m.remove("time")));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads the seed and starts serving. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in listening on " + b.base);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                byte[] b = files.get(path.substring(6));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
                return;
            }
            if (path.startsWith("banner/")) {
                Map<String, String> b = find(s.banners, m -> m.get("id").equals(path.substring(7)));
                String html = b == null ? "<h1>页面不存在</h1>" : "<html><head><meta charset=\"utf-8\"><title>" + b.get("title")
                        + "</title></head><body><h1>" + b.get("title") + "</h1><img src=\"" + url(b.get("img")) + "\"></body></html>";
                send(ex, b == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> up = new HashMap<>();
            params(ex, p, up);
            Object answer;
            synchronized (this) {
                answer = api(path, p, up);
            }
            if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query string, then the body: form-urlencoded or multipart (file parts go to up, their file names to p). */
    private static void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> up) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.toLowerCase().startsWith("multipart/")) {
            form(new String(body, UTF_8), p);
            return;
        }
        // The boundary is cut from the Content-Type value, with quotes optional, and prefixed with
        // two dashes as it appears in the body. The body is decoded as ISO-8859-1 so that each
        // byte maps to one char, which lets file parts be turned back into their exact bytes.
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = new String(part.substring(0, i).getBytes(ISO_8859_1), UTF_8);
            // Skips the blank line after the part headers and drops the CRLF before the next
            // boundary. Math.max keeps a part that is too short from giving a negative range.
            byte[] data = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                up.put(n.group(1), data);
                p.put(n.group(1), f.group(1));
            } else {
                p.put(n.group(1), new String(data, UTF_8));
            }
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    // ---- the API ----

    private Object api(String path, Map<String, String> p, Map<String, byte[]> up) {
        return switch (path) {
            case "cuser/sendcode" -> sendcode(p);
            case "cuser/register" -> register(p);
            case "cuser/login" -> login(p);
            case "cuser/lospass" -> lospass(p);
            case "cuser/info" -> info(p);
            case "cuser/getinfo" -> getinfo(p);
            case "cuser/head" -> head(p);
            case "common/upload" -> upload(p, up);
            case "cour/uploc" -> uploc(p);
            case "cour/valua" -> ok("cartype", s.cartypes.stream().map(t -> with(t, "cover", url(t.get("cover")))).toList());
            case "index/fm" -> banners();
            case "corder/lista" -> open("0", p);
            case "corder/listb" -> open("1", p);
            case "corder/do" -> grab(p);
            case "corder/listc" -> mine(p, "0", "2", "3");
            case "corder/listd" -> mine(p, "9", "10");
            case "corder/now" -> now(p);
            case "corder/find" -> findCourier(p);
            case "corder/change" -> change(p);
            case "order/colist" -> offers(p);
            case "corder/ok" -> answerOffer(p, true);
            case "corder/no" -> answerOffer(p, false);
            case "common/cmoney" -> cmoney(p);
            case "common/capply" -> capply(p);
            case "common/chongzhi" -> chongzhi(p);
            case "common/cczok" -> cczok(p);
            case "common/cmessage" -> messages(p);
            case "qnmlgb/qnmlgb" -> feedback(p);
            default -> null;
        };
    }

    private Object sendcode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) return err("请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return ok("scode", code);
    }

    /** The request must carry the code last sent to its mobile (scode or code). */
    private boolean codeOk(Map<String, String> p) {
        String c = p.getOrDefault("scode", p.getOrDefault("code", ""));
        return !c.isEmpty() && c.equals(codes.get(p.get("mobile")));
    }

    private Object register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) return err("请输入手机号");
        if (!codeOk(p)) return err("验证码输入不正确");
        if (byMobile(mobile) != null) return err("该手机号已注册");
        if (p.getOrDefault("passwd", "").isEmpty()) return err("请输入密码");
        // A new id is one above the highest existing id, or 1 when there are no couriers. An id
        // that is not a number throws, and handle turns that into a 500.
        int id = s.couriers.stream().mapToInt(c -> Integer.parseInt(c.get("id"))).max().orElse(0) + 1;
        Map<String, String> c = new HashMap<>();
        for (String k : PROFILE) c.put(k, p.getOrDefault(k, ""));
        c.putAll(Map.of("id", String.valueOf(id), "mobile", mobile, "passwd", p.get("passwd"), "status", "1", "money", "0.00",
                "head", "", "cstar", "0", "ctotal", "0", "creat", now()));
        s.couriers.add(c);
        return ok("user", loginUser(c));
    }

    private Object login(Map<String, String> p) {
        Map<String, String> c = byMobile(p.getOrDefault("mobile", ""));
        if (c == null) return err("该手机号未注册");
        if (!c.get("passwd").equals(p.get("passwd"))) return err("密码错误");
        return ok("user", loginUser(c));
    }

    private Object lospass(Map<String, String> p) {
        Map<String, String> c = byMobile(p.getOrDefault("mobile", ""));
        if (c == null) return err("该手机号未注册");
        if (!codeOk(p)) return err("验证码输入不正确");
        if (p.getOrDefault("passwd", "").isEmpty()) return err("请输入新密码");
        c.put("passwd", p.get("passwd"));
        return ok();
    }

    private Object info(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        for (String k : PROFILE) if (p.containsKey(k)) c.put(k, p.get(k));
        for (String k : PICS) if (p.containsKey(k)) c.put(k, p.get(k));
        c.put("status", "0");
        return ok("user", loginUser(c));
    }

    private Object getinfo(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", c.get("id"));
        u.put("mobile", c.get("mobile"));
        u.put("head", url(c.get("head")));
        u.put("portrait", url(c.get("head")));
        u.put("real", c.get("creal"));
        u.put("address", v(c, "cregion") + v(c, "caddress"));
        u.put("school", v(c, "ctech"));
        u.put("hometown", v(c, "chome"));
        u.put("idcard", v(c, "cidcard"));
        u.put("contact", (v(c, "cname") + " " + v(c, "curgent")).trim());
        u.put("cname", vehicleName(v(c, "ccar")));
        u.put("worktime", v(c, "cstart").isEmpty() ? "" : v(c, "cstart") + "-" + v(c, "cend"));
        u.put("latitude", v(c, "latitude"));
        u.put("longitude", v(c, "longitude"));
        u.put("job", v(c, "cjob"));
        u.put("brand", v(c, "brand"));
        u.put("lp", v(c, "lp"));
        u.put("total", c.get("ctotal"));
        u.put("star", c.get("cstar"));
        for (int i = 0; i < PICS.length; i++) u.put("card" + i, url(c.get(PICS[i])));
        u.put("invite", v(c, "cicodeorm"));
        u.put("status", c.get("status"));
        u.put("creatime", c.get("creat"));
        u.put("load", v(c, "cload"));
        u.put("volume", v(c, "cvol"));
        u.put("money", c.get("money"));
        return ok("user", u);
    }

    private Object head(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        if (!files.containsKey(p.getOrDefault("head", ""))) return err("图片不存在");
        c.put("head", p.get("head"));
        return ok();
    }

    private Object upload(Map<String, String> p, Map<String, byte[]> up) {
        byte[] data = up.get("upload");
        if (data == null || data.length == 0) return err("请选择要上传的图片");
        String fn = p.getOrDefault("upload", "");
        // For example, photo.JPG sent as the first upload is stored as u1001.jpg. seq is also used
        // for recharge ids, so the numbers are not consecutive within either kind.
        String name = "u" + (++seq) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".png");
        files.put(name, data);
        return ok("name", name, "url", "files/" + name);
    }

    private Object uploc(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        c.put("latitude", p.getOrDefault("latitude", ""));
        c.put("longitude", p.getOrDefault("longitude", ""));
        return ok();
    }

    private Object banners() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> b : s.banners)
            list.add(obj("id", b.get("id"), "group", b.get("group"), "img", url(b.get("img")),
                    "url", base + "banner/" + b.get("id"), "priority", b.get("priority")));
        list.sort(Comparator.comparingInt(b -> Integer.parseInt((String) b.get("priority"))));
        return ok("banner", list);
    }

    /** lista (type 0) / listb (type 1): open orders, nearest first. */
    private Object open(String type, Map<String, String> p) {
        double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        List<Order> list = new ArrayList<>(s.orders.stream()
                .filter(o -> o.owner == null && "0".equals(o.status) && type.equals(o.type)).toList());
        // If the courier sent no position, every distance is NaN. Double.compare treats NaN values
        // as equal, so the stable sort keeps the seed order.
        list.sort(Comparator.comparingDouble(o -> km(o, lat, lng)));
        return ok("count", String.valueOf(list.size()), "order", list.stream().map(o -> view(o, lat, lng)).toList());
    }

    private Object grab(Map<String, String> p) {
        Order o = order(p.get("oid"));
        if (o == null) return err("订单不存在");
        if (courier(p.get("uid")) == null) return err("用户不存在");
        // A taken order, or one not in status 0, is not an error: the answer is info 0. info 1
        // means this courier now owns the order.
        if (o.owner != null || !"0".equals(o.status)) return ok("info", "0");
        o.owner = p.get("uid");
        o.status = "0";
        return ok("info", "1");
    }

    /** listc / listd: the courier's orders in the given states (not those offered to someone else). */
    private Object mine(Map<String, String> p, String... states) {
        String uid = p.get("uid");
        if (courier(uid) == null) return err("用户不存在");
        double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        List<Object> list = s.orders.stream()
                .filter(o -> uid.equals(o.owner) && o.offerTo == null && Arrays.asList(states).contains(o.status))
                .map(o -> (Object) view(o, lat, lng)).toList();
        return ok("count", String.valueOf(list.size()), "order", list);
    }

    private Object now(Map<String, String> p) {
        Order o = order(p.get("oid"));
        if (o == null || o.owner == null) return err("订单不存在");
        o.status = "3";
        return ok();
    }

    private Object findCourier(Map<String, String> p) {
        Map<String, String> c = byMobile(p.getOrDefault("mobile", ""));
        if (c == null) return err("该手机号未注册");
        return ok("user", obj("id", c.get("id"), "creal", v(c, "creal"), "ccar", vehicleName(v(c, "ccar")),
                "cstar", v(c, "cstar"), "ctotal", v(c, "ctotal"), "cmobile", c.get("mobile"), "head", url(c.get("head"))));
    }

    private Object change(Map<String, String> p) {
        Order o = order(p.get("oid"));
        if (o == null || o.owner == null) return err("订单不存在");
        if (courier(p.get("uid")) == null) return err("该快递员不存在");
        if (o.owner.equals(p.get("uid"))) return err("快递员不能转单给自己");
        if ("1".equals(o.type)) return err("当前订单为货运单，不能进行转单操作");
        if (o.offerTo != null) return err("该订单已在转单中");
        if (!"0".equals(o.status)) return err("该订单已提货，不能转单");
        o.offerTo = p.get("uid");
        return ok();
    }

    /** order/colist: the orders offered to courier cid, as ZhuanDanBean.data. */
    private Object offers(Map<String, String> p) {
        String cid = p.get("cid");
        if (courier(cid) == null) return err("用户不存在");
        List<Map<String, String>> list = new ArrayList<>();
        for (Order o : s.orders) {
            if (!cid.equals(o.offerTo)) continue;
            Map<String, String> from = courier(o.owner);
            StringBuilder prod = new StringBuilder();
            for (Prod d : o.prod) prod.append(prod.length() > 0 ? "、" : "").append(d.name).append("×").append(d.numb);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", o.id);
            m.put("fid", o.owner);
            m.put("start", o.from);
            m.put("end", o.to);
            m.put("prod", prod.toString());
            m.put("numb", numb(o));
            m.put("snm", o.fromuser);
            m.put("sad", o.from);
            m.put("sif", o.frommob);
            m.put("enm", o.touser);
            m.put("ead", o.to);
            m.put("eif", o.tomob);
            m.put("fare", o.fare);
            m.put("eli", o.eli);
            m.put("elo", o.elo);
            m.put("emo", String.valueOf(list.size() + 1));
            m.put("fname", v(from, "creal"));
            m.put("fmobile", v(from, "mobile"));
            m.put("creat", o.creat);
            list.add(m);
        }
        return ok("data", list);
    }

    /** corder/ok: the order becomes the receiver's; corder/no: it stays with the sender. */
    private Object answerOffer(Map<String, String> p, boolean accept) {
        Order o = order(p.get("oid"));
        if (o == null || o.offerTo == null) return err("该转单不存在");
        if (accept) o.owner = o.offerTo;
        o.offerTo = null;
        return ok();
    }

    /** mode 0 all / 1 last 7 days / 2 last 30 days; type 0 all / 1 online / 2 offline; total is the balance. */
    private Object cmoney(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        String mode = p.getOrDefault("mode", "0"), type = p.getOrDefault("type", "0");
        // Mode 1 keeps entries dated 0 to 6 days back and mode 2 keeps 0 to 29 days. Any other
        // mode passes every entry. Only the yyyy-MM-dd prefix of creat is compared.
        int days = "1".equals(mode) ? 7 : "2".equals(mode) ? 30 : Integer.MAX_VALUE;
        List<Map<String, String>> list = s.money.stream().filter(m -> m.get("uid").equals(c.get("id"))
                && ("0".equals(type) || type.equals(m.get("type")))
                && ChronoUnit.DAYS.between(LocalDate.parse(m.get("creat").substring(0, 10)), LocalDate.now()) < days).toList();
        return ok("total", c.get("money"), "list", list);
    }

    private Object capply(Map<String, String> p) {
        Map<String, String> c = courier(p.get("uid"));
        if (c == null) return err("用户不存在");
        BigDecimal price = money(p.get("price"));
        if (price == null || price.signum() <= 0) return err("请输入正确的提现金额");
        if (p.getOrDefault("alipay", "").isEmpty()) return err("请输入支付宝账号");
        BigDecimal balance = money(c.get("money"));
        if (price.compareTo(balance) > 0) return err("提现金额大于当前余额");
        c.put("money", fmt(balance.subtract(price)));
        withdrawals.add(obj("uid", c.get("id"), "price", fmt(price), "alipay", p.get("alipay"),
                "aliname", p.getOrDefault("aliname", ""), "creat", now()));
        return ok();
    }

    /** A pending recharge order; its id goes back as info. */
    private Object chongzhi(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        BigDecimal amount = money(p.get("money"));
        if (amount == null || amount.signum() <= 0) return err("请输入正确的充值金额");
        String rid = "CZ" + (++seq);
        recharges.put(rid, new HashMap<>(Map.of("uid", c.get("id"), "money", fmt(amount), "paid", "0")));
        return ok("info", rid);
    }

    /** Credits the pending recharge order named by any parameter value (e.g. oid=CZ1001), once. */
    private Object cczok(Map<String, String> p) {
        Map<String, String> r = null;
        String rid = null;
        // Every parameter value is checked, not one fixed name. If several values match, the last
        // one in HashMap iteration order wins.
        for (String value : p.values()) if (recharges.containsKey(value)) r = recharges.get(rid = value);
        if (r == null) return err("充值订单不存在");
        if ("1".equals(r.get("paid"))) return err("该充值订单已到账");
        r.put("paid", "1");
        Map<String, String> c = courier(r.get("uid"));
        // For example, a balance of 12.50 plus a recharge of 0.5 is stored as 13.00, using two
        // decimals rounded half-up.
        c.put("money", fmt(money(c.get("money")).add(money(r.get("money")))));
        s.money.add(0, obj("id", rid, "uid", c.get("id"), "money", r.get("money"), "txt", "在线充值", "type", "1", "creat", now()));
        return ok();
    }

    private Object messages(Map<String, String> p) {
        Map<String, String> c = courier(p.get("id"));
        if (c == null) return err("用户不存在");
        return ok("message", s.messages.stream().filter(m -> m.get("uid").equals(c.get("id"))).toList());
    }

    private Object feedback(Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().isEmpty()) return err("请输入反馈内容");
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "uname", "content", "img", "type"}) f.put(k, p.getOrDefault(k, ""));
        f.put("creat", now());
        feedback.add(f);
        return ok();
    }

    // ---- helpers ----

    private Map<String, Object> view(Order o, double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        double km = km(o, lat, lng);
        m.put("id", o.id);
        m.put("dis", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.2f", km));
        m.put("from", o.from);
        m.put("to", o.to);
        m.put("fromuser", o.fromuser);
        m.put("touser", o.touser);
        m.put("frommob", o.frommob);
        m.put("tomob", o.tomob);
        m.put("fare", o.fare);
        m.put("eli", o.eli);
        m.put("elo", o.elo);
        m.put("numb", numb(o));
        m.put("prod", o.prod);
        m.put("creat", o.creat);
        m.put("talk", o.talk == null ? "" : o.talk);
        m.put("flg", o.type);
        m.put("status", o.status);
        return m;
    }

    /** Great-circle distance in km from (lat, lng) to the order's pick-up point (eli = latitude, elo = longitude). */
    private static double km(Order o, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(o.eli));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(o.elo) - lng);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static String numb(Order o) {
        return String.valueOf(o.prod.stream().mapToInt(d -> Integer.parseInt(d.numb)).sum());
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static String v(Map<String, String> m, String k) {
        return m == null || m.get(k) == null ? "" : m.get(k);
    }

    private static <T> T find(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private Map<String, String> courier(String id) { return find(s.couriers, c -> c.get("id").equals(id)); }

    private Map<String, String> byMobile(String mobile) { return find(s.couriers, c -> c.get("mobile").equals(mobile)); }

    private Order order(String id) { return find(s.orders, o -> o.id.equals(id)); }

    private String vehicleName(String id) {
        Map<String, String> t = find(s.cartypes, m -> m.get("id").equals(id));
        return t == null ? id : t.get("name");
    }

    /** ZhuCeResult.user: what login, register and info answer. */
    private Map<String, Object> loginUser(Map<String, String> c) {
        return obj("id", c.get("id"), "mobile", c.get("mobile"), "head", url(c.get("head")),
                "status", c.get("status"), "load", v(c, "cload"), "vol", v(c, "cvol"), "volume", v(c, "cvol"));
    }

    private String url(String name) { return name == null || name.isEmpty() ? "" : base + "files/" + name; }

    private static Map<String, String> with(Map<String, String> m, String k, String value) {
        Map<String, String> copy = new LinkedHashMap<>(m);
        copy.put(k, value);
        return copy;
    }

    /** A JSON object from key, value pairs, in that order. */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> obj(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("error", "");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> err(String message) { return Map.of("error", message); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    private static String date(int daysAgo, String time) { return LocalDate.now().minusDays(daysAgo) + " " + time; }

    /** A small generated PNG (a colour from the name with a lighter band) served as files/name. */
    private void image(String name, int w, int h) {
        if (name == null || name.isEmpty()) return;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The hue comes from the low 8 bits of the name's hash, so the same name always gets the
        // same colour.
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillRect(0, h / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put(name, out.toByteArray());
    }
}
