// Stand-in for the app's API server api.drivingschool.example (the calls of api/HttpServer.java), state in memory.
package stub.api;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A plain socket server: the JDK's com.sun.net.httpserver refuses request paths that start with "//",
 * and every path of the app does.
 */
public class ApiServer {

    static class Data {
        String version, download;
        Map<String, String> h5;
        List<String> banners;
        List<Coach> coaches;
        List<Klass> classes;
        List<Car> cars;
    }

    static class Coach {
        String uuid, name, company, licence, province, city, phone, head;
        int learn, teach_time, like, before_price, now_price, age, sex;
        double lat, lng;
        List<String> keywords, classes, cars;
    }

    static class Klass {
        String id, title, info, priceDesc, backPriceDesc, classPromise;
        int nowPrice;
    }

    static class Car {
        String id, name, type;
        int timeLength;
        List<String> images;
    }

    static class User {
        String uuid = UUID.randomUUID().toString(), token = UUID.randomUUID().toString(), phone, password;
        Set<String> likes = new LinkedHashSet<String>();
    }

    static class Order {
        int id, status;
        String coach, time, phone;
        transient String user;
    }

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Gson GSON = new Gson();
    private final Data data;
    private final Map<String, String> codeByImei = new HashMap<String, String>();
    private final Map<String, User> userByCode = new HashMap<String, User>();
    private final Map<String, User> userByPhone = new HashMap<String, User>();
    private final Map<String, User> userByUuid = new HashMap<String, User>();
    private final List<Order> orders = new ArrayList<Order>();
    private int nextOrderId = 1;
    private ServerSocket socket;
    private ExecutorService pool;
    private Thread acceptor;

    private ApiServer(Data data) {
        this.data = data;
    }

    public static ApiServer start(int port) {
        try {
            String path = System.getProperty("learndrive.api.data", "stubs/api/data.json");
            final ApiServer s = new ApiServer(GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8), Data.class));
            s.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            s.pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            });
            s.acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket c = s.socket.accept();
                        s.pool.execute(() -> s.serve(c));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            s.acceptor.setDaemon(true);
            s.acceptor.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        try {
            socket.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    public synchronized void publishVersion(String version) {
        data.version = version;
        data.download = "/download/learndrive-" + version + ".apk";
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String target = line[1];
            int q = target.indexOf('?');
            String name = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<String, String>();
            if (q >= 0) parse(target.substring(q + 1), p);
            parse(new String(body, StandardCharsets.UTF_8), p);
            String base = headers.containsKey("host") ? "http://" + headers.get("host") : getBaseUrl();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            if (name.startsWith("img/")) {
                type = "image/png";
                out = png(name);
            } else if (name.startsWith("download/")) {
                type = "application/vnd.android.package-archive";
                out = "LearnDrive apk".getBytes(StandardCharsets.UTF_8);
            } else if (name.startsWith("h5/") && data.h5.containsKey(name.substring(3).replace(".html", ""))) {
                type = "text/html; charset=utf-8";
                String title = data.h5.get(name.substring(3).replace(".html", ""));
                out = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                Object r;
                try {
                    r = handle(name, p, base);
                } catch (RuntimeException e) {
                    r = fail("服务器错误: " + e);
                }
                if (r == null) {
                    status = 404;
                    r = fail("未知接口");
                }
                out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (Exception ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("eof");
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", 0);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 1, "msg", msg);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private synchronized Object handle(String name, Map<String, String> p, String base) throws IOException {
        User me = userByCode.get(p.get("appcode"));
        switch (name) {
            case "initapp": {
                String imei = p.get("imei");
                String code = imei == null ? null : codeByImei.get(imei);
                if (code == null) code = UUID.randomUUID().toString().replace("-", "");
                if (imei != null) codeByImei.put(imei, code);
                return ok("data", code);
            }
            case "register": {
                String phone = p.get("phone"), password = p.get("password");
                if (phone == null || password == null) return fail("手机号和密码不能为空");
                if (userByPhone.containsKey(phone)) return fail("该手机号已注册");
                User u = new User();
                u.phone = phone;
                u.password = password;
                userByPhone.put(phone, u);
                userByUuid.put(u.uuid, u);
                return user(u, p);
            }
            case "login": {
                User u = userByPhone.get(p.get("phone"));
                if (u == null || !u.password.equals(p.get("password"))) return fail("手机号或密码错误");
                return user(u, p);
            }
            case "getCoachList":
            case "getCoachMapList": {
                String province = p.get("province"), city = p.get("city");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Coach c : data.coaches) {
                    if (c.province.equals(province) && c.city.equals(city)) list.add(coach(c, me, p, base));
                }
                if (name.equals("getCoachMapList")) return ok("coachs", list);
                String type = p.get("type");
                String key = "distance".equals(type) ? "distance" : "price".equals(type) ? "now_price"
                        : "teachtime".equals(type) ? "teach_time" : null;
                if (key != null) {
                    Comparator<Map<String, Object>> cmp = Comparator.comparingInt(m -> (Integer) m.get(key));
                    list.sort("2".equals(p.get("mintype")) ? cmp.reversed() : cmp);
                }
                int from = (Math.max(num(p.get("page"), 1), 1) - 1) * 10;
                return ok("coachs", from >= list.size() ? new ArrayList<Object>()
                        : list.subList(from, Math.min(from + 10, list.size())));
            }
            case "coachDetail": {
                Coach c = find(data.coaches, p.get("coachId"));
                if (c == null) return fail("教练不存在");
                List<Klass> classes = new ArrayList<Klass>();
                for (String id : c.classes) classes.add(find(data.classes, id));
                List<Object> cars = new ArrayList<Object>();
                for (String id : c.cars) cars.add(car(find(data.cars, id), base));
                return ok("coachDetail", map("name", c.name, "company", c.company, "age", c.age, "sex", c.sex,
                        "trainType", c.licence, "teachTimeLength", c.teach_time, "headUrl", head(c, base),
                        "love", me != null && me.likes.contains(c.uuid), "loveNum", c.like, "phone", c.phone,
                        "keywords", c.keywords, "classList", classes, "carList", cars));
            }
            case "classInfo": {
                Klass k = find(data.classes, p.get("classGuid"));
                return k == null ? fail("班型不存在") : ok("classInfo", k);
            }
            case "carInfo": {
                Car car = find(data.cars, p.get("carGuid"));
                return car == null ? fail("车辆不存在") : ok("carInfo", car(car, base));
            }
            case "loveCoach": {
                Coach c = find(data.coaches, p.get("coachId"));
                if (me == null) return fail("请先登录");
                if (c == null) return fail("教练不存在");
                if (!me.likes.add(c.uuid)) return fail("已经点过赞了");
                c.like++;
                return ok("msg", "点赞成功");
            }
            case "myCoachLike": {
                User u = auth(p);
                if (u == null) return fail("登录已失效");
                List<Object> list = new ArrayList<Object>();
                for (String id : u.likes) list.add(coach(find(data.coaches, id), u, p, base));
                return ok("coachs", list);
            }
            case "addOrder": {
                Coach c = null;
                for (Coach x : data.coaches) if (x.classes.contains(p.get("classGuid"))) c = x;
                if (me == null) return fail("请先登录");
                if (c == null) return fail("班型不存在");
                Order o = new Order();
                o.id = nextOrderId++;
                o.coach = c.name;
                o.phone = c.phone;
                o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                o.status = 1;
                o.user = me.uuid;
                orders.add(o);
                return ok("msg", "报名成功");
            }
            case "getOrderList": {
                User u = auth(p);
                return u == null ? fail("登录已失效") : ok("orders", orders(u));
            }
            case "myOrderDelete":
            case "myOrderCancel": {
                User u = auth(p);
                if (u == null) return fail("登录已失效");
                for (Order o : orders(u)) {
                    if (o.id == num(p.get("orderid"), -1)) {
                        if (name.equals("myOrderDelete")) orders.remove(o);
                        else o.status = 3;
                        return ok("msg", "操作成功");
                    }
                }
                return fail("订单不存在");
            }
            case "getUserStatus":
                if (me == null) return fail("请先登录");
                return ok("userStatusResult", status(me, "loveNum", "orderNum"));
            case "appversion": {
                String[] a = data.version.split("\\."), b = p.getOrDefault("appversion", "0").split("\\.");
                int cmp = 0;
                for (int i = 0; i < Math.max(a.length, b.length) && cmp == 0; i++) {
                    cmp = Integer.compare(i < a.length ? num(a[i], 0) : 0, i < b.length ? num(b[i], 0) : 0);
                }
                return ok("needUpdate", cmp > 0, "url", base + data.download);
            }
            case "getH5Url": {
                String type = p.get("type");
                return data.h5.containsKey(type) ? ok("data", base + "/h5/" + type + ".html") : fail("页面不存在");
            }
            case "banner": {
                List<Object> list = new ArrayList<Object>();
                for (String b : data.banners) list.add(map("image", base + "/img/" + b));
                return ok("banners", list);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> user(User u, Map<String, String> p) {
        if (p.get("appcode") != null) userByCode.put(p.get("appcode"), u);
        Map<String, Object> d = status(u, "like", "buy");
        d.putAll(map("token", u.token, "uuid", u.uuid, "status", 1));
        return ok("data", d);
    }

    private Map<String, Object> status(User u, String likeKey, String orderKey) {
        boolean active = false;
        for (Order o : orders(u)) active |= o.status == 1;
        return map(likeKey, u.likes.size(), orderKey, orders(u).size(), "signUpStatus", active ? "已报名" : "未报名",
                "studyStatus", active ? "学习中" : "未开始");
    }

    private User auth(Map<String, String> p) {
        User u = userByUuid.get(p.get("useruuid"));
        return u != null && u.token.equals(p.get("token")) ? u : null;
    }

    private List<Order> orders(User u) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders) if (o.user.equals(u.uuid)) list.add(o);
        return list;
    }

    private static <T> T find(List<T> list, String id) {
        for (T t : list) {
            String tid = t instanceof Coach ? ((Coach) t).uuid : t instanceof Klass ? ((Klass) t).id : ((Car) t).id;
            if (tid.equals(id)) return t;
        }
        return null;
    }

    private static String head(Coach c, String base) {
        return c.head != null ? c.head : base + "/img/coach-" + c.uuid + ".png"; // "head":"" is a coach without a picture
    }

    private static Map<String, Object> car(Car car, String base) {
        List<String> images = new ArrayList<String>();
        for (String i : car.images) images.add(base + "/img/" + i);
        return map("id", car.id, "name", car.name, "type", car.type, "timeLength", car.timeLength, "imageList", images);
    }

    private static Map<String, Object> coach(Coach c, User u, Map<String, String> p, String base) {
        int distance = 0;
        if (p.containsKey("lat") && p.containsKey("lng")) {
            double lat = Math.toRadians(Double.parseDouble(p.get("lat"))), lat2 = Math.toRadians(c.lat);
            double h = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2)
                    * Math.pow(Math.sin(Math.toRadians(c.lng - Double.parseDouble(p.get("lng"))) / 2), 2);
            distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        }
        return map("uuid", c.uuid, "name", c.name, "company", c.company, "licence", c.licence, "head_url", head(c, base),
                "learn", c.learn, "teach_time", c.teach_time, "like", c.like, "distance", distance,
                "before_price", c.before_price, "now_price", c.now_price, "lat", c.lat, "lng", c.lng,
                "keywords", c.keywords, "islike", u != null && u.likes.contains(c.uuid));
    }
}
