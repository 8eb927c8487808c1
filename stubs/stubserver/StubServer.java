/*
 * Stand-in for the app's own server, which can't be had here. A small in-memory HTTP server on
 * 127.0.0.1 that answers the paths HostUtil builds with the envelope {ErrCode, ErrMsg, Data},
 * serves the pages, pictures, audio and update file it links to, and keeps crash-log uploads.
 * Categories, broadcasts, config entries, products and pages come from seed.json beside this
 * class. There is no SMS gateway: the codes are read with smsCode(phone). Nothing here marks a
 * purchase paid; only a test's own setBuyEndDate call makes a user's VIP valid.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> NEED_USER = Arrays.asList("user/changephonesendsms",
            "user/changephone", "user/updateprofile", "user/uploadheadimage", "user/loadprofile",
            "comment/publish", "collection/add", "collection/delete",
            "collection/list", "bookmarks/addbookmark", "bookmarks/deletebookmark",
            "bookmarks/listbookmarks", "history/listread", "history/delete", "payment/pay");
    private static StubServer sServer;

    private final String base;
    private final Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();   // Session -> UserID
    private final Map<String, String> smsCodes = new HashMap<>();   // phone -> last code
    private final Map<String, Integer> readCounts = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();       // newest first
    private final Map<String, byte[]> headImages = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<String> crashLogs = new ArrayList<>();
    private final Map<String, Map<String, String>> deviceBuyInfo = new HashMap<>();   // Imei -> BuyInfo
    private byte[] silentMp3;
    private int nextUserId = 10001;
    private int nextCommentId = 1;
    private int tradeCount;

    // ---- seed and state types; field names are the JSON keys ----

    static class Seed {
        int VersionCode;
        String VersionName;
        List<Category> Categorys;
        List<Broadcast> Broadcasts;
        List<Map<String, String>> ConfigData;
        List<Product> Products;
        List<Map<String, String>> PaymentTypes;
        Map<String, String> Pages;
    }

    static class Category {
        String Id;
        String Name;
    }

    static class Broadcast {
        String Id, CatId, Title, Description, Body, Translation, Annotation;
        int Age;      // days before today
        boolean Vip;
    }

    static class Product {
        String Id, Name, Price, OriginalPrice;   // prices in fen
        int IsCat;
        List<Product> Children;
    }

    static class User {
        String UserID, Phone, Password, Nickname, HeadImage, BuyEndDate = "";
        final List<String> collections = new ArrayList<>();          // newest first
        final List<String> bookmarks = new ArrayList<>();            // newest first
        final Set<String> history = new LinkedHashSet<>();           // oldest read first
    }

    static class Comment {
        String Id, BroadcastId, UserID, Content, AddTime;
    }

    static class Reply {
        int ErrCode;
        String ErrMsg;
        Object Data;

        Reply(int errCode, String errMsg, Object data) {
            ErrCode = errCode;
            ErrMsg = errMsg;
            Data = data;
        }
    }

    private StubServer(String base) {
        this.base = base;
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        Collections.sort(seed.Broadcasts, (a, b) -> a.Age != b.Age ? a.Age - b.Age
                : Integer.parseInt(b.Id) - Integer.parseInt(a.Id));
    }

    // ---- public API for tests and the app's start ----

    /** Starts the server once per JVM on a free port and returns its base URL, ending in "/". */
    public static synchronized String start() {
        if (sServer == null) {
            sServer = launch(0);
        }
        return sServer.base;
    }

    /** Runs the server alone; optional argument: the port. */
    public static void main(String[] args) throws InterruptedException {
        synchronized (StubServer.class) {
            sServer = launch(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        }
        System.out.println(sServer.base);
        Thread.currentThread().join();
    }

    /** The last SMS code sent to this phone, or null. */
    public static String smsCode(String phone) {
        synchronized (sServer) {
            return sServer.smsCodes.get(phone);
        }
    }

    /** Test only: sets the VIP end date (yyyy-MM-dd) of the user with this phone. */
    public static void setBuyEndDate(String phone, String date) {
        synchronized (sServer) {
            sServer.userByPhone(phone).BuyEndDate = date;
        }
    }

    /**
     * Test only: a purchase made on the device with this Imei without an account, which the config
     * then carries as BuyInfo (null clears it).
     */
    public static void setDeviceBuyInfo(String imei, String beginTime, String endTime) {
        synchronized (sServer) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("BeginTime", beginTime);
            info.put("EndTime", endTime);
            sServer.deviceBuyInfo.put(imei, beginTime == null ? null : info);
        }
    }

    /** The texts of the crash logs uploaded so far. */
    public static List<String> crashLogs() {
        synchronized (sServer) {
            return new ArrayList<>(sServer.crashLogs);
        }
    }

    private static StubServer launch(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            http.createContext("/", server);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readParams(ex, p, files);
            synchronized (this) {
                if (!serveFile(ex, path, p)) {
                    Reply reply = api(path, p, files);
                    if (reply == null) {
                        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/json; charset=utf-8",
                                GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files)
            throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void parseForm(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to p, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length - 2;
            int headEnd = indexOf(body, blank, headStart);
            int next = indexOf(body, delimiter, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*[^e]name=\"([^\"]*)\".*", "$1");
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next);
            if (head.contains("filename=")) {
                files.put(name, value);
            } else {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Pages, pictures, audio, the update file, head images and the crash-log upload. */
    private boolean serveFile(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (path.startsWith("page/") && seed.Pages.containsKey(name.replace(".html", ""))) {
            type = "text/html; charset=utf-8";
            bytes = ("<html><head><meta charset=\"utf-8\"></head><body>"
                    + seed.Pages.get(name.replace(".html", "")) + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("img/") && name.endsWith(".png")) {
            type = "image/png";
            bytes = picture(name);
        } else if (path.startsWith("media/") && broadcast(name.replace(".mp3", "")) != null) {
            type = "audio/mpeg";
            bytes = silentMp3();
        } else if (path.equals(apkPath())) {
            type = "application/vnd.android.package-archive";
            bytes = ("update " + seed.VersionName).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("head/") && headImages.containsKey(path)) {
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            bytes = headImages.get(path);
        } else if (path.equals("bbc/uploadException.php")) {
            crashLogs.add(get(p, "exception"));
            type = "text/plain";
            bytes = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            return false;
        }
        send(ex, 200, type, bytes);
        return true;
    }

    /** A small solid picture whose colour follows its name. */
    private byte[] picture(String name) throws IOException {
        if (!pictures.containsKey(name)) {
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.8f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            pictures.put(name, out.toByteArray());
        }
        return pictures.get(name);
    }

    /** 30 seconds of silent MPEG-1 Layer III: mono, 48 kHz, 32 kbit/s, 96-byte frames. */
    private byte[] silentMp3() {
        if (silentMp3 == null) {
            int frames = 30 * 48000 / 1152;
            silentMp3 = new byte[frames * 96];
            for (int i = 0; i < frames; i++) {
                silentMp3[i * 96] = (byte) 0xFF;
                silentMp3[i * 96 + 1] = (byte) 0xFB;
                silentMp3[i * 96 + 2] = (byte) 0x14;
                silentMp3[i * 96 + 3] = (byte) 0xC0;
            }
        }
        return silentMp3;
    }

    private String apkPath() {
        return "download/app-" + seed.VersionName + ".apk";
    }

    // ---- API ----

    private Reply api(String path, Map<String, String> p, Map<String, byte[]> files) {
        User user = sessionUser(p);
        if (NEED_USER.contains(path) && user == null) {
            return new Reply(100, "请先登录", null);
        }
        switch (path) {
            case "config/loadconfig": return ok(config(p));
            case "update/checkupdate": return ok(update(p));
            case "user/login": return login(p);
            case "user/sendsms": return sendSms(p, "2".equals(get(p, "Type")));
            case "user/changephonesendsms": return sendSms(p, false);
            case "user/register": return register(p);
            case "user/findpwd": return findPassword(p);
            case "user/changephone": return changePhone(p, user);
            case "user/updateprofile": return updateProfile(p, user);
            case "user/uploadheadimage": return uploadHeadImage(files, user);
            case "user/loadprofile": return ok(profile(user));
            case "discovery/listcategorys": return ok(seed.Categorys);
            case "discovery/listbroadcast": return ok(items(page(filter(p, user), p), user, "IsCollection"));
            case "discovery/listbroadcastbyid": return listById(p, user);
            case "discovery/loadlistinfo": return ok(items(byIds(get(p, "Ids")), user, "IsCollection"));
            case "discovery/loaddetail": return detail(p, user);
            case "comment/publish": return publish(p, user);
            case "comment/listcomments": return ok(listComments(p));
            case "collection/add": return addTo(user.collections, p);
            case "collection/delete":
                user.collections.removeAll(ids(get(p, "Ids")));
                return ok(null);
            case "collection/list": return ok(items(page(inCategory(byIds(user.collections), p), p), user, "IsCollection"));
            case "bookmarks/addbookmark": return addTo(user.bookmarks, p);
            case "bookmarks/deletebookmark":
                user.bookmarks.removeAll(ids(get(p, "Ids")));
                return ok(null);
            case "bookmarks/listbookmarks": return ok(items(page(inCategory(byIds(user.bookmarks), p), p), user, "Collection"));
            case "history/listread": return ok(items(page(inCategory(history(user), p), p), user, "Collection"));
            case "history/delete":
                user.history.removeAll(ids(get(p, "BroadcastIds")));
                return ok(null);
            case "payment/listproducts": return ok(seed.Products);
            case "payment/listpayment": return ok(seed.PaymentTypes);
            case "payment/pay": return pay(p);
            default: return null;
        }
    }

    private static Reply ok(Object data) {
        return new Reply(0, "", data);
    }

    private static Reply fail(String message) {
        return new Reply(1, message, null);
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(get(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---- config and update ----

    private Map<String, Object> config(Map<String, String> p) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("AboutUrl", base + "page/about.html");
        c.put("NormalProblemUrl", base + "page/problem.html");
        c.put("ServiceAgreementUrl", base + "page/agreement.html");
        c.put("AppDownloadUrl", base + apkPath());
        c.put("SystemTime", today());
        c.put("BuyInfo", deviceBuyInfo.get(get(p, "Imei")));   // set only by a test's own call
        c.put("ConfigData", seed.ConfigData);
        return c;
    }

    private Map<String, Object> update(Map<String, String> p) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("NeedUpdate", number(p, "VersionCode", 0) < seed.VersionCode ? "1" : "0");
        u.put("DownloadUrl", base + apkPath());
        return u;
    }

    // ---- users ----

    private User sessionUser(Map<String, String> p) {
        String id = sessions.get(get(p, "Session"));
        return id != null && id.equals(get(p, "UserId")) ? userById(id) : null;
    }

    private User userById(String id) {
        for (User u : users) {
            if (u.UserID.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : users) {
            if (u.Phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean vipValid(User u) {
        return u != null && !u.BuyEndDate.isEmpty() && u.BuyEndDate.compareTo(today()) >= 0;
    }

    private String levelIcon(User u) {
        return base + "img/level-" + (vipValid(u) ? 1 : 0) + ".png";
    }

    private String levelName(User u) {
        return vipValid(u) ? "VIP会员" : "普通会员";
    }

    /** Whether the code is the last one sent to the phone; a right code is used up. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Reply sendSms(Map<String, String> p, boolean mustExist) {
        String phone = get(p, "Phone");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (mustExist && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        if (!mustExist && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return new Reply(0, "验证码已发送", null);
    }

    private Reply register(Map<String, String> p) {
        String phone = get(p, "Phone");
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (get(p, "Password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!takeCode(phone, get(p, "SmsCode"))) {
            return fail("验证码错误");
        }
        User u = new User();
        u.UserID = String.valueOf(nextUserId++);
        u.Phone = phone;
        u.Password = get(p, "Password");
        u.Nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.HeadImage = base + "img/head.png";
        users.add(u);
        return new Reply(0, "注册成功", null);
    }

    private Reply login(Map<String, String> p) {
        User u = userByPhone(get(p, "Username"));
        if (u == null || !u.Password.equals(get(p, "Password"))) {
            return fail("用户名或密码错误");
        }
        String session = randomHex(16);
        sessions.put(session, u.UserID);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("UserID", u.UserID);
        login.put("Session", session);
        login.put("SignKey", randomHex(8));
        login.put("Nickname", u.Nickname);
        login.put("HeadImage", u.HeadImage);
        login.put("LevelIcon", levelIcon(u));
        login.put("LevelDesc", levelName(u));
        login.put("Mobile", u.Phone);
        return ok(login);
    }

    private Reply findPassword(Map<String, String> p) {
        User u = userByPhone(get(p, "Phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (get(p, "NewPwd").isEmpty()) {
            return fail("请输入新密码");
        }
        if (!takeCode(u.Phone, get(p, "SmsCode"))) {
            return fail("验证码错误");
        }
        u.Password = get(p, "NewPwd");
        return new Reply(0, "密码已重置，请用新密码登录", null);
    }

    private Reply changePhone(Map<String, String> p, User u) {
        String phone = get(p, "Phone");
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!takeCode(phone, get(p, "SmsCode"))) {
            return fail("验证码错误");
        }
        u.Phone = phone;
        return new Reply(0, "更换成功", null);
    }

    private Reply updateProfile(Map<String, String> p, User u) {
        if (get(p, "Nockname").isEmpty()) {
            return fail("昵称不能为空");
        }
        u.Nickname = get(p, "Nockname");
        return new Reply(0, "修改成功", null);
    }

    private Reply uploadHeadImage(Map<String, byte[]> files, User u) {
        byte[] image = files.get("HeadImage");
        if (image == null || image.length == 0) {
            return fail("没有收到头像图片");
        }
        boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        String path = "head/" + u.UserID + "-" + (headImages.size() + 1) + (png ? ".png" : ".jpg");
        headImages.put(path, image);
        u.HeadImage = base + path;
        return new Reply(0, "头像上传成功", null);
    }

    private Map<String, Object> profile(User u) {
        List<Map<String, Object>> payInfo = new ArrayList<>();
        for (Product product : seed.Products) {
            boolean all = "0".equals(product.Id);   // only the all-category VIP is ever set
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("Id", product.Id);
            info.put("CatId", product.Id);
            info.put("Name", product.Name);
            info.put("FirstPayDate", "");
            info.put("OutDate", all ? u.BuyEndDate : "");
            info.put("OutDateFlag", all && !u.BuyEndDate.isEmpty() && !vipValid(u) ? 1 : 0);
            payInfo.add(info);
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("BuyEndDate", u.BuyEndDate);
        profile.put("LevelIcon", levelIcon(u));
        profile.put("LevelName", levelName(u));
        profile.put("PayInfo", payInfo);
        return profile;
    }

    // ---- broadcasts ----

    private Broadcast broadcast(String id) {
        for (Broadcast b : seed.Broadcasts) {
            if (b.Id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private List<Broadcast> byIds(Iterable<String> ids) {
        List<Broadcast> list = new ArrayList<>();
        for (String id : ids) {
            if (broadcast(id) != null) {
                list.add(broadcast(id));
            }
        }
        return list;
    }

    private List<Broadcast> byIds(String ids) {
        return byIds(ids(ids));
    }

    private static List<Broadcast> inCategory(List<Broadcast> list, Map<String, String> p) {
        String catId = get(p, "CatId");
        List<Broadcast> found = new ArrayList<>();
        for (Broadcast b : list) {
            if (catId.isEmpty() || catId.equals(b.CatId)) {
                found.add(b);
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        return page(list, number(p, "Start", 0), number(p, "Size", 10));
    }

    private static <T> List<T> page(List<T> list, int start, int size) {
        int from = Math.min(Math.max(start, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(size, 0))));
    }

    /** ReadStatus "1" read, "0" unread, else all; FilterId a type "5" config entry whose ValueInfo is days (0 = any). */
    private List<Broadcast> filter(Map<String, String> p, User u) {
        String status = get(p, "ReadStatus");
        String key = get(p, "SearchKey").toLowerCase(Locale.ROOT);
        int days = 0;
        for (Map<String, String> data : seed.ConfigData) {
            if ("5".equals(data.get("Type")) && data.get("Id").equals(get(p, "FilterId"))) {
                days = Integer.parseInt(data.get("ValueInfo"));
            }
        }
        List<Broadcast> found = new ArrayList<>();
        for (Broadcast b : inCategory(seed.Broadcasts, p)) {
            boolean read = u != null && u.history.contains(b.Id);
            if (("1".equals(status) && !read) || ("0".equals(status) && read)
                    || (days > 0 && b.Age > days)
                    || !b.Title.toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            found.add(b);
        }
        return found;
    }

    /** The page of its category's list that holds the broadcast, moved on by Start. */
    private Reply listById(Map<String, String> p, User u) {
        Broadcast b = broadcast(get(p, "BoracastId"));
        if (b == null) {
            return fail("节目不存在");
        }
        List<Broadcast> list = new ArrayList<>();
        for (Broadcast other : seed.Broadcasts) {
            if (other.CatId.equals(b.CatId)) {
                list.add(other);
            }
        }
        int size = number(p, "Size", 10) > 0 ? number(p, "Size", 10) : 10;
        int start = list.indexOf(b) / size * size + number(p, "Start", 0);
        return ok(items(page(list, start, size), u, "IsCollection"));
    }

    private List<Broadcast> history(User u) {
        List<Broadcast> list = byIds(u.history);
        Collections.reverse(list);
        return list;
    }

    private int commentCount(String broadcastId) {
        int count = 0;
        for (Comment c : comments) {
            if (c.BroadcastId.equals(broadcastId)) {
                count++;
            }
        }
        return count;
    }

    private String categoryName(String catId) {
        for (Category c : seed.Categorys) {
            if (c.Id.equals(catId)) {
                return c.Name;
            }
        }
        return "";
    }

    /** ContentItem rows; collectionKey is IsCollection, or Collection for bookmarks and history. */
    private List<Map<String, Object>> items(List<Broadcast> list, User u, String collectionKey) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Broadcast b : list) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", b.Id);
            item.put("Title", b.Title);
            item.put("Litpic", base + "img/broadcast-" + b.Id + ".png");
            item.put("Pubdate", LocalDate.now().minusDays(b.Age).toString());
            item.put("Description", b.Description);
            item.put("Mediaurl", base + "media/" + b.Id + ".mp3");
            item.put(collectionKey, u != null && u.collections.contains(b.Id) ? "1" : "0");
            item.put("CommentCount", String.valueOf(commentCount(b.Id)));
            item.put("ReadCount", String.valueOf(readCounts.getOrDefault(b.Id, 0)));
            item.put("cateId", b.CatId);
            item.put("cateName", categoryName(b.CatId));
            items.add(item);
        }
        return items;
    }

    /** BroadcastDetail; VIP ones need a valid BuyEndDate. A logged-in read goes to the history. */
    private Reply detail(Map<String, String> p, User u) {
        Broadcast b = broadcast(get(p, "Id"));
        if (b == null) {
            return fail("节目不存在");
        }
        if (b.Vip && !vipValid(u)) {
            return new Reply(1100, "该节目为VIP专享，请开通会员", null);
        }
        readCounts.put(b.Id, readCounts.getOrDefault(b.Id, 0) + 1);
        if (u != null) {
            u.history.remove(b.Id);
            u.history.add(b.Id);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Id", b.Id);
        d.put("Images", base + "img/broadcast-" + b.Id + ".png");
        d.put("Mediaurl", base + "media/" + b.Id + ".mp3");
        d.put("Body", b.Body);
        d.put("Translation", b.Translation);
        d.put("Annotation", b.Annotation);
        d.put("CollectFlag", u != null && u.collections.contains(b.Id) ? 1 : 0);
        d.put("CommentCount", String.valueOf(commentCount(b.Id)));
        return ok(d);
    }

    private Reply addTo(List<String> list, Map<String, String> p) {
        String id = get(p, "Id");
        if (broadcast(id) == null) {
            return fail("节目不存在");
        }
        list.remove(id);
        list.add(0, id);
        return ok(null);
    }

    // ---- comments ----

    private Reply publish(Map<String, String> p, User u) {
        Broadcast b = broadcast(get(p, "Id"));
        if (b == null) {
            return fail("节目不存在");
        }
        if (get(p, "Content").isEmpty()) {
            return fail("评论内容不能为空");
        }
        Comment c = new Comment();
        c.Id = String.valueOf(nextCommentId++);
        c.BroadcastId = b.Id;
        c.UserID = u.UserID;
        c.Content = get(p, "Content");
        c.AddTime = now();
        comments.add(0, c);
        return ok(Collections.singletonMap("CommentCount", String.valueOf(commentCount(b.Id))));
    }

    private List<Map<String, Object>> listComments(Map<String, String> p) {
        List<Comment> found = new ArrayList<>();
        for (Comment c : comments) {
            if (c.BroadcastId.equals(get(p, "Id"))) {
                found.add(c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : page(found, p)) {
            User author = userById(c.UserID);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("Id", c.Id);
            detail.put("HeadImage", author.HeadImage);
            detail.put("LevelIcon", levelIcon(author));
            detail.put("Nickname", author.Nickname);
            detail.put("AddTime", c.AddTime);
            detail.put("Content", c.Content);
            list.add(detail);
        }
        return list;
    }

    // ---- payment ----

    private Product product(String id) {
        for (Product category : seed.Products) {
            for (Product child : category.Children) {
                if (child.Id.equals(id)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Numbers a new, unpaid trade and answers the data the chosen payment app needs to start. */
    private Reply pay(Map<String, String> p) {
        String type = get(p, "PaymentId");
        Product product = product(get(p, "ProductId"));
        if (product == null) {
            return fail("产品不存在");
        }
        if (!Arrays.asList("1", "2", "3").contains(type)) {
            return fail("不支持的支付方式");
        }
        String tradeNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", ++tradeCount);

        String fee = String.format(Locale.ROOT, "%.2f", Integer.parseInt(product.Price) / 100.0);
        String subject = "VIP会员" + product.Name;
        Map<String, Object> data = new LinkedHashMap<>();
        if ("3".equals(type)) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("Orderinfo", tradeNo);
            info.put("Mode", "01");
            info.put("Subject", subject);
            info.put("Body", subject + " " + fee + "元");
            data.put("TradeInfo", info);
            return ok(data);
        }
        data.put("PayType", type);
        data.put("TradeNo", tradeNo);
        if ("1".equals(type)) {
            // This order string carries only out_trade_no, subject and total_fee. An Alipay order
            // string also carries partner, seller and signature fields that the Alipay app checks.
            data.put("AlipayInfo", "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + fee + "\"");
        } else {
            Map<String, Object> wx = new LinkedHashMap<>();
            // Unlike a real WeChat Pay request, appid and partnerid stay empty in this stub. The
            // WeChat app needs the merchant's registered ids to start a payment.
            wx.put("appid", "");
            wx.put("noncestr", randomHex(16));
            wx.put("packagevalue", "Sign=WXPay");
            wx.put("partnerid", "");
            // The prepayid here is made from the trade number. A real prepayid is issued by WeChat
            // Pay's unified order call.
            wx.put("prepayid", "wx" + tradeNo);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This sign is an MD5 of the map's toString. WeChat Pay instead signs the key=value
            // pairs sorted by key with the merchant key appended, so WeChat would not accept this
            // one.
            wx.put("sign", sign(wx.toString()));
            data.put("WxpayInfo", wx);
        }
        return ok(data);
    }

    private static String sign(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
