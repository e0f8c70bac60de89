// STAND-IN for the Shab app's REST backend (and the restaurant side of its Firebase Realtime
// Database), which can't be had here. A small working server on the JDK's HttpServer plus Gson:
// state lives in memory, loaded from stubs/backend/data.json (system property shab.backend.data),
// and notable events (OTP codes, Firebase pushes, orders, support mail, ...) are logged one line
// each to stdout and to the file named by system property shab.backend.log (default
// target/backend.log). Binds 127.0.0.1 only. App base URL: http://127.0.0.1:8089/api/
package backend;

/*
 * Every /api/<name> answers HTTP 200 with {"settings":{"status","message"},"data"}. Status: 1 ok;
 * 0 refused (message says why); 2 no or unknown token; 6 OTP send limit; 11 (bill only) table closed.
 * Keys chosen for models the app does not define in full (app-side classes should match):
 *  ItemsResponse {"score"} | ItemListResponse, ItemPageResponse {"itemList":[MenuItem2]}
 *  CategoryListResponse {"categoryList":[MenuCategory]} | StoreListResponse(2) {"stores":[..]}
 *  CollectionListResponse {"collections":[{"collection_id","name","stores":[RestaurantStore]}]}
 *  CollectionModel {"stores":[RestaurantStore],"isMyCollection","friendCollectionId"}
 *  FriendEntity {"_id","name","zone"} (zone = the user's shabZone, the friend link's share key)
 *  HelpResponse {"helpList":[HelpItem{"_id","title","details"}]}
 *  TableModel {"score","tableType","tableName","tableStatus","allow","personList":[{"name","score"}],
 *    "requiredAmount"} | TableResponse {"settings","tableBill"} (no envelope, no "data")
 *  TableBill {"id","addedAmount","discountAmount","feesInfoName","feesInfoPosition","otherPersons":
 *    [PersonBill{"personName","amount"}],"paidAmount","service","serviceValue","shabFeeValue","subTotal",
 *    "targetCustomerBill","tax","taxValue","totalAmount","yourOrders":{"orderItems":[CartItem]}}
 *  UserProfile {"userId","fullName","status","address","latitude","longitude","country","state",
 *    "collectionId","shabZone","score","followers","ordersCount","notifications",
 *    "isNotificationEnabled","starRatedUser","update","menuPrefer"(a number)}
 *  MenuCategoryModel (MenuItem2 "customizations") {"name","itemModels":[MenuItemModel{"_id","name"}]}
 *  SubCategory {"_id","name"} (items carry the name in "subCategory")
 *  ShabAddress {"address","latitude","longitude","country","state"}
 *  bodies: SearchQuery {"restId","name","page"(from 1),"pageSize"}; SubCategoryRequest = CategoryQuery
 *    keys ("subCategory" a name, "" = all); AllCollectionRequest {"limit","pageCount"(an offset)}
 * Firebase stand-in: POST /firebase/<restaurantId>[.json] with an OrderRequest under its @PropertyName
 * keys ("typ","tId","sId","sNam","no","itms":[{"iId","nam","clr","not","pric"}],"msg",..) answers
 * {"name":"<push key>"}; GET lists the pushes. Staff stand-ins: POST /admin/closeTable
 * {"restId","tableId"}, POST /admin/orderStatus {"orderId","orderStatus","orderPaidStatus"},
 * POST /admin/minVersionCode {"minVersionCode"} (a release that makes older app versions update),
 * POST /admin/userStatus {"userId","status"} (e.g. "suspended" or "active"; getUserProfile reports it),
 * POST /admin/hold {"hold":true|false} (a slow network: while held, /api/ and /firebase/ answer nothing
 * until released, at most 20 s).
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShabBackend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** AppPreferences.maxOtpAttempts and otpBlockDurationMillis. */
    static final int OTP_LIMIT = 9;
    static final long OTP_BLOCK_MS = 15 * 60 * 1000L;
    /** Score of an account with a verified phone or email (0 = weak, 1 = verification SMS sent);
     * the app counts 25 and more as verified. */
    static final int VERIFIED_SCORE = 25;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }
    /** A handler result with its own message. */
    static final class Reply {
        final String message; final JsonElement data;
        Reply(String message, JsonElement data) { this.message = message; this.data = data; }
    }
    /** A handler result written as it is, outside the envelope. */
    static final class Raw {
        final JsonObject json;
        Raw(JsonObject json) { this.json = json; }
    }
    static final class Req {
        JsonObject body; Map<String, String> query = new HashMap<>(); User user;
        String s(String k) { return str(body, k); }
        double n(String k) { return num(body, k); }
        int i(String k) { return (int) num(body, k); }
    }
    static Reply ok(String message) { return new Reply(message, new JsonObject()); }
    interface Endpoint { Object handle(Req r) throws Fail; }

    static final class User {
        String id, fullName = "", phone = "", countryCode = "", email = "", password, socialId,
                status = "active", collectionId, address, latitude, longitude, country, state,
                deviceToken, lastStoreId;
        int score, orders, notifications;
        boolean verified, notificationsOn = true;
        final List<String> friends = new ArrayList<>();          // friend collection ids, newest first
        final Map<String, String> friendNames = new HashMap<>(); // collection id -> my name for it
        final List<JsonObject> inbox = new ArrayList<>();

        String contact() { return !phone.isEmpty() ? normPhone(countryCode, phone) : email; }
    }
    static final class Otp { String code; int sends; long blockedAt; }

    final HttpServer server;
    final ExecutorService executor;
    final int port;
    final SecureRandom random = new SecureRandom();
    final Path logFile = Paths.get(System.getProperty("shab.backend.log", "target/backend.log"));
    final Map<String, Endpoint> open = new HashMap<>(), guarded = new HashMap<>();
    final JsonObject config;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final Set<String> verifiedContacts = new HashSet<>();
    final List<JsonObject> support = new ArrayList<>();
    final Catalog catalog;
    final Tables tables;
    private volatile java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(0);

    private ShabBackend(HttpServer server) throws IOException {
        this.server = server;
        this.port = server.getAddress().getPort();
        config = loadData(port);
        catalog = new Catalog(this);
        tables = new Tables(this);
        registerAccounts();
        catalog.register();
        tables.register();
        tables.admin.put("userStatus", r -> {
            User u = users.get(r.s("userId"));
            if (u == null) throw new Fail(0, "No account found");
            u.status = r.s("status");
            log("USER_STATUS " + u.id + " " + u.status);
            return obj("status", u.status);
        });
        tables.admin.put("hold", r -> {
            hold.countDown();
            if (bool(r.body, "hold", false)) hold = new java.util.concurrent.CountDownLatch(1);
            return obj("hold", hold.getCount() > 0);
        });
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shab-backend"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/api/", this::handleApi);
        server.createContext("/firebase/", ex -> {
            awaitRelease();
            tables.handleFirebase(ex);
        });
        server.createContext("/admin/", this::handleApi);
        server.createContext("/img/", ex -> send(ex, 200, "image/png", PNG));
    }

    public static ShabBackend start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ShabBackend b = new ShabBackend(s);
        s.start();
        b.log("START http://127.0.0.1:" + b.port + "/api/ stores=" + b.catalog.stores.size());
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("STOP " + port);
    }

    public int port() { return port; }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    void on(String name, boolean auth, Endpoint e) { (auth ? guarded : open).put(name, e); }

    /** Photo paths written "/img/x.png" in the data file become URLs of this server. */
    private JsonObject loadData(int port) throws IOException {
        Path p = Paths.get(System.getProperty("shab.backend.data", "stubs/backend/data.json"));
        String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("\"/img/", "\"http://127.0.0.1:" + port + "/img/")).getAsJsonObject();
    }

    synchronized void log(String line) {
        String l = line.replace('\n', ' ').replace('\r', ' ');
        System.out.println(l);
        try {
            if (logFile.getParent() != null) Files.createDirectories(logFile.getParent());
            Files.write(logFile, (l + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean admin = path.startsWith("/admin/");
        if (!admin) awaitRelease();
        String name = path.substring(path.indexOf('/', 1) + 1);
        JsonObject out;
        try {
            Req r = new Req();
            r.body = readJson(ex);
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            Object res;
            synchronized (this) {
                Endpoint e = admin ? tables.admin.get(name) : open.get(name);
                if (e == null && !admin && (e = guarded.get(name)) != null) r.user = auth(ex);
                if (e == null) throw new Fail(0, "Unknown endpoint " + path);
                res = e.handle(r);
            }
            if (res instanceof Raw) out = ((Raw) res).json;
            else if (res instanceof Reply) out = envelope(1, ((Reply) res).message, ((Reply) res).data);
            else out = envelope(1, "Success", (JsonElement) res);
        } catch (Fail f) {
            out = envelope(f.status, f.getMessage(), null);
        } catch (RuntimeException x) {
            log("ERROR " + path + " " + x);
            out = envelope(0, "Server error: " + x.getMessage(), null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void awaitRelease() {
        try {
            hold.await(20, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException x) {
            Thread.currentThread().interrupt();
        }
    }

    static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("settings", obj("status", status, "message", message == null ? "" : message));
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject readJson(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException x) {
            return new JsonObject();
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    User auth(HttpExchange ex) throws Fail {
        String token = ex.getRequestHeaders().getFirst("authorization");
        String uid = token == null ? null : tokens.get(token.trim());
        String id = ex.getRequestHeaders().getFirst("id");
        if (uid == null || (id != null && !id.isEmpty() && !id.equals(uid)))
            throw new Fail(2, "Your session has expired, please sign in again");
        return users.get(uid);
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static double num(JsonObject o, String k) {
        try { String s = str(o, k).trim(); return s.isEmpty() ? 0 : Double.parseDouble(s); }
        catch (NumberFormatException x) { return 0; }
    }
    static boolean bool(JsonObject o, String k, boolean def) {
        String s = str(o, k);
        return s.isEmpty() ? def : s.equals("true") || s.equals("1");
    }
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }
    /** obj("k1", v1, "k2", v2, ...); null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
    static JsonArray page(List<? extends JsonElement> all, int offset, int limit) {
        JsonArray a = new JsonArray();
        int end = limit > 0 ? Math.min(all.size(), offset + limit) : all.size();
        for (int i = Math.max(0, offset); i < end; i++) a.add(all.get(i));
        return a;
    }
    static double round2(double d) { return Math.round(d * 100) / 100.0; }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    String newId() {
        StringBuilder b = new StringBuilder(24);
        for (int i = 0; i < 24; i++) b.append("0123456789abcdef".charAt(random.nextInt(16)));
        return b.toString();
    }

    // ---- users, contacts and OTP ----

    static String normPhone(String cc, String phone) {
        String p = phone.replaceAll("[^0-9]", "");
        while (p.startsWith("0")) p = p.substring(1);
        return "+" + cc.replaceAll("[^0-9]", "") + p;
    }
    /** The phone (with country code) when a phone number is given, else the e-mail address. */
    static String contact(JsonObject b) {
        String phone = str(b, "phoneNumber");
        if (!blank(phone)) return normPhone(str(b, "countryCode"), phone);
        return str(b, "emailId").trim().toLowerCase(Locale.ROOT);
    }
    User byContact(String c) {
        if (blank(c)) return null;
        for (User u : users.values())
            if ((!u.phone.isEmpty() && normPhone(u.countryCode, u.phone).equals(c)) || c.equals(u.email)) return u;
        return null;
    }
    void setContact(User u, JsonObject b) {
        if (!blank(str(b, "phoneNumber"))) {
            u.phone = str(b, "phoneNumber").replaceAll("[^0-9]", "").replaceFirst("^0+", "");
            u.countryCode = str(b, "countryCode");
        } else if (!blank(str(b, "emailId"))) {
            u.email = str(b, "emailId").trim().toLowerCase(Locale.ROOT);
        }
    }

    /** Makes a code and "sends" it: the log line stands in for the SMS / e-mail gateway. */
    Otp sendOtp(String c) throws Fail {
        if (blank(c)) throw new Fail(0, "Enter a phone number or an e-mail address");
        Otp o = otps.computeIfAbsent(c, k -> new Otp());
        long now = System.currentTimeMillis();
        if (o.sends >= OTP_LIMIT) {
            if (now - o.blockedAt < OTP_BLOCK_MS)
                throw new Fail(6, "You have reached the maximum number of verification codes. Try again in 15 minutes.");
            o.sends = 0;
        }
        if (++o.sends >= OTP_LIMIT) o.blockedAt = now;
        o.code = String.format("%04d", random.nextInt(10000));
        log("OTP " + c + " " + o.code);
        return o;
    }
    void checkOtp(String c, String code) throws Fail {
        Otp o = otps.get(c);
        if (o == null || o.code == null || !o.code.equals(code.trim()))
            throw new Fail(0, "The verification code is not correct");
    }
    void consumeOtp(String c) { Otp o = otps.get(c); if (o != null) o.code = null; }

    User newUser(String fullName) {
        User u = new User();
        u.id = newId();
        u.fullName = fullName == null ? "" : fullName;
        u.collectionId = newId();
        users.put(u.id, u);
        catalog.newCollection(u.collectionId, u.id);
        return u;
    }

    int followers(User u) {
        int n = 0;
        for (User o : users.values()) if (o.friends.contains(u.collectionId)) n++;
        return n;
    }

    JsonObject session(User u) {
        String token = newId() + newId();
        tokens.put(token, u.id);
        return obj("shabZone", zone(), "userId", u.id, "hasPassword", u.password != null, "score", u.score,
                "accessToken", token, "countryCode", u.countryCode, "emailId", u.email,
                "collectionId", u.collectionId, "fullName", u.fullName, "phoneNumber", u.phone, "status", u.status);
    }

    int zone() { return config.has("zone") ? config.get("zone").getAsInt() : 10; }

    private void registerAccounts() {
        on("sendOtpCustomer", false, r -> {
            String c = contact(r.body);
            if (blank(c)) throw new Fail(0, "Enter a phone number or an e-mail address");
            User u = byContact(c);
            Otp o = bool(r.body, "skipOtp", false) ? otps.get(c) : sendOtp(c);
            return obj("isNewUser", u == null, "isLoginByOtp", u != null && u.password == null,
                    "phoneNumber", r.s("phoneNumber"), "countryCode", r.s("countryCode"),
                    "emailId", u != null && !u.email.isEmpty() ? u.email : r.s("emailId"),
                    "shabZone", zone(), "frontCount", o == null ? 0 : o.sends, "userId", u == null ? null : u.id);
        });
        on("verifyOtp", false, r -> {
            String c = contact(r.body);
            checkOtp(c, r.s("otp"));
            verifiedContacts.add(c);
            log("OTP_VERIFIED " + c + " " + r.s("action"));
            return ok("Verified");
        });
        on("registerUser", false, r -> {
            String c = contact(r.body);
            if (blank(c)) throw new Fail(0, "Enter a phone number or an e-mail address");
            if (byContact(c) != null) throw new Fail(0, "This account is already registered, please sign in");
            if (blank(r.s("fullName"))) throw new Fail(0, "Enter your name");
            boolean verified = bool(r.body, "isVerified", false) && verifiedContacts.remove(c);
            if (!verified) sendOtp(c); // an unverified account gets its first verification code
            User u = newUser(r.s("fullName").trim());
            setContact(u, r.body);
            u.country = r.s("country");
            u.state = r.s("state");
            u.verified = verified;
            u.score = u.verified ? VERIFIED_SCORE : 1;
            if (u.verified) consumeOtp(c);
            log("REGISTER " + u.id + " " + c + " verified=" + u.verified);
            return session(u);
        });
        on("loginShab", false, r -> {
            String c = contact(r.body);
            User u = users.get(r.s("userId"));
            if (u == null || (!blank(c) && byContact(c) != u)) u = byContact(c);
            if (u == null) throw new Fail(0, "No account found, please register");
            if (!blank(r.s("password"))) {
                if (u.password == null || !u.password.equals(r.s("password")))
                    throw new Fail(0, "The password is not correct");
            } else if (!blank(r.s("otp"))) {
                checkOtp(blank(c) ? u.contact() : c, r.s("otp"));
                consumeOtp(blank(c) ? u.contact() : c);
            } else throw new Fail(0, "Enter your password");
            log("LOGIN " + u.id + " " + u.contact());
            return session(u);
        });
        on("socialLoginOrSignup", false, r -> {
            String social = r.s("socialId"), email = r.s("emailId").trim().toLowerCase(Locale.ROOT);
            User u = null;
            for (User x : users.values()) if (!blank(social) && social.equals(x.socialId)) u = x;
            if (u == null) u = byContact(email);
            if (u == null) {
                if (blank(social) && blank(email)) throw new Fail(0, "Sign-in failed");
                u = newUser(r.s("fullName"));
                u.email = email;
                u.country = r.s("country");
                u.state = r.s("state");
                u.verified = !blank(email);
                u.score = u.verified ? VERIFIED_SCORE : 0;
            }
            u.socialId = social;
            log("SOCIAL_LOGIN " + u.id + " " + r.s("loginType") + " " + email);
            return session(u);
        });
        on("updateShabPassword", false, r -> {
            String c = contact(r.body);
            User u = byContact(c);
            if (u == null) u = users.get(r.s("userId"));
            if (u == null) throw new Fail(0, "No account found");
            checkOtp(blank(c) ? u.contact() : c, r.s("otp"));
            if (blank(r.s("password"))) throw new Fail(0, "Enter a password");
            consumeOtp(blank(c) ? u.contact() : c);
            u.password = r.s("password");
            log("PASSWORD_RESET " + u.id);
            return ok("Your password has been changed");
        });
        on("updateSigninShabPassword", true, r -> {
            if (r.user.password != null) throw new Fail(0, "You already have a password; change it instead");
            if (blank(r.s("password"))) throw new Fail(0, "Enter a password");
            r.user.password = r.s("password");
            log("PASSWORD_SET " + r.user.id);
            return ok("Your password has been set");
        });
        on("verifyAndUpdateSigninShabPassword", true, r -> {
            if (r.user.password == null || !r.user.password.equals(r.s("currentPassword")))
                throw new Fail(0, "The current password is not correct");
            if (blank(r.s("password"))) throw new Fail(0, "Enter a password");
            r.user.password = r.s("password");
            log("PASSWORD_CHANGED " + r.user.id);
            return ok("Your password has been changed");
        });
        on("sendOtpUpdateShabEmailOrPhone", true, r -> {
            String c = contact(r.body);
            User other = byContact(c);
            if (other != null && other != r.user) throw new Fail(0, "This phone number or e-mail is used by another account");
            sendOtp(c);
            return obj("emailId", r.s("emailId"), "phoneNumber", r.s("phoneNumber"),
                    "countryCode", r.s("countryCode"));
        });
        on("updateMobileOrEmail", true, r -> {
            String c = contact(r.body);
            User other = byContact(c);
            if (other != null && other != r.user) throw new Fail(0, "This phone number or e-mail is used by another account");
            if (blank(r.s("otp")) && r.user.phone.isEmpty() && !blank(r.s("phoneNumber"))) {
                setContact(r.user, r.body); // a first phone, given at checkout, is kept unverified
                log("CONTACT_ADDED " + r.user.id + " " + c);
                return obj("score", r.user.score);
            }
            checkOtp(c, r.s("otp"));
            consumeOtp(c);
            setContact(r.user, r.body);
            r.user.verified = true;
            r.user.score = Math.max(r.user.score, VERIFIED_SCORE);
            log("CONTACT_VERIFIED " + r.user.id + " " + c + " " + r.s("action"));
            return obj("score", r.user.score);
        });
        on("updateShabScore", true, r -> {
            User u = r.user;
            if (!u.verified && !blank(u.contact())) {
                sendOtp(u.contact());
                u.score = Math.max(u.score, 1);
            }
            return obj("score", u.score);
        });
        on("updateFullName", true, r -> {
            if (blank(r.s("fullName"))) throw new Fail(0, "Enter your name");
            r.user.fullName = r.s("fullName").trim();
            return ok("Your name has been saved");
        });
        on("updateShabAddress", true, r -> {
            User u = r.user;
            u.address = r.s("address");
            u.latitude = r.s("latitude");
            u.longitude = r.s("longitude");
            u.country = r.s("country");
            u.state = r.s("state");
            log("ADDRESS " + u.id + " " + u.address + " (" + u.latitude + "," + u.longitude + ")");
            return ok("Your address has been saved");
        });
        on("updateUserSetting", true, r -> {
            r.user.notificationsOn = bool(r.body, "isNotificationEnabled", true);
            if (!blank(r.s("deviceToken"))) r.user.deviceToken = r.s("deviceToken");
            return ok("Settings saved");
        });
        on("updateDeviceTokenShab", true, r -> {
            r.user.deviceToken = r.s("deviceToken");
            log("DEVICE_TOKEN " + r.user.id + " " + r.user.deviceToken);
            return new JsonObject();
        });
        on("getUserProfile", true, r -> {
            User u = r.user;
            int min = config.has("minVersionCode") ? config.get("minVersionCode").getAsInt() : 0;
            return obj("userId", u.id, "fullName", u.fullName, "status", u.status, "address", u.address,
                    "latitude", u.latitude, "longitude", u.longitude, "country", u.country, "state", u.state,
                    "collectionId", u.collectionId, "shabZone", zone(), "score", u.score, "followers", followers(u),
                    "ordersCount", u.orders, "notifications", u.notifications, "isNotificationEnabled", u.notificationsOn,
                    "starRatedUser", u.score >= 25, "update", r.body.has("versionCode") && r.n("versionCode") < min,
                    "menuPrefer", 0);
        });
        on("logout", true, r -> {
            tokens.values().removeIf(id -> id.equals(r.user.id));
            log("LOGOUT " + r.user.id);
            return new Reply("Signed out", null);
        });
        on("getHelpList", true, r -> obj("helpList", arr(config, "help")));
        on("sendToSupportByShab", true, r -> {
            if (blank(r.s("message"))) throw new Fail(0, "Write your message first");
            support.add(obj("shabId", r.user.id, "name", r.s("name"), "message", r.s("message")));
            log("SUPPORT " + r.user.id + " " + r.s("name") + ": " + r.s("message"));
            return ok("Thank you, your message was sent to Shab support");
        });
    }
}
