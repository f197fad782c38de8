/*
 * Stand-in for the app's own backend, which cannot be had here: the cloud-user, cloud-device,
 * cloud-order, cloud-disk and cloud-resource-template services that link.zhidou.appdata.Apis calls,
 * the app update check of link.zhidou.appupdate.AppUpdateService (POST /app/version/update) and the
 * upload host that the Qiniu stand-in sends files to. Everything lives in memory and every answer is
 * made from the requests it got. JDK com.sun.net.httpserver and Gson only, no Android classes.
 *
 * Rules the client must follow (the app's DataManager and the Qiniu stand-in):
 * - Account calls carry the session token from the login answer (LoginConfig.accessToken) in the
 *   header "Authorization" (with or without "Bearer ").
 * - Device-signed calls carry deviceId, salt and sign = lower-case hex MD5(deviceId + salt +
 *   deviceSecret), with deviceId and deviceSecret from the device login answer. A call with a valid
 *   account token is taken as the account's; otherwise it needs a device signature.
 * - Errors come as HTTP 4xx/5xx with {"errCode", "errMsg"}; errCode is an ApiError name.
 * - Upload tokens look like Qiniu's "ak:sign:policy": the third part is Base64-url JSON
 *   {"scope": "bucket:key" or "bucket" for any key, "deadline": seconds, "upHost": "http://127.0.0.1:port/qiniu/upload"}.
 *   Upload with POST upHost as multipart/form-data (fields token, key, file, like Qiniu's form
 *   upload) or PUT upHost/{key} with the bytes and header "Authorization: UpToken <token>".
 * - Orders stay unpaid: only markOrderPaid, a Java call that tests make, turns one paid. Usage
 *   (consume calls, finished conversions) is taken from the owner's balance of its category.
 * - An offline pack asked for (type 1-3) that no putOfflinePack gave is made on first request: a zip
 *   naming its language, type and version (the offline engines' stand-ins need no model from it).
 * Start: java -cp CLASSES:gson.jar link.zhidou.stub.backend.BackendServer [port, default 18080]
 */
package link.zhidou.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Recognizes the speech of one segment of 16-bit little-endian mono PCM; may return null. */
    public interface Recognizer {
        String recognize(byte[] pcm16le, int sampleRate, String languageCode);
    }

    /** Categories as the app's DataManager.SubscriptionType numbers them. */
    private static final int CALL_CATEGORY = 2;
    private static final int CONVERT_CATEGORY = 5;
    private static final long DAY = 24L * 3600 * 1000;
    private static final long TOKEN_TTL = 3600 * 1000L;
    private static final long SESSION_TTL = 30 * DAY;
    private static final long CODE_TTL = 5 * 60 * 1000L;
    /** How many devices one account may have signed in at once. */
    private static final int MAX_LOGIN_DEVICES = 5;
    /** The merchant's app ids that pay answers name. */
    private static final String WECHAT_APP_ID = "wx-local-merchant";
    private static final String ALIPAY_APP_ID = "alipay-local-merchant";

    private final HttpServer http;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "backend-convert");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Recognizer recognizer;

    // ---- state, guarded by this ----
    private int nextId = 1000;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final Map<String, Vip> vips = new HashMap<>();
    private final Map<String, Map<Integer, Ent>> ents = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> usageLogs = new ArrayList<>();
    private final List<JsonObject> rttLogs = new ArrayList<>();
    private final List<JsonObject> callLogs = new ArrayList<>();
    private final List<JsonObject> apiLogs = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, Upload> uploadTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, String> shares = new HashMap<>();
    private final Map<String, OfflinePack> offlinePacks = new HashMap<>();
    private final List<Template> templates = new ArrayList<>();
    private JsonObject latestVersion;
    private String latestVersionPackage;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        templates.add(new Template(1, 1, "General", "General summary of any recording", "summary,overview",
                Transcriber.sections("Main points", "important,main,key,first,finally,conclusion")));
        templates.add(new Template(2, 1, "Meeting minutes", "Decisions and action items of a meeting", "meeting,action,decision",
                Transcriber.sections("Decisions", "decide,decided,agree,agreed,approve",
                        "Action items", "will,should,must,need,todo,deadline,next")));
        templates.add(new Template(3, 2, "Lecture notes", "Definitions and examples of a lecture", "lecture,class,study",
                Transcriber.sections("Definitions", " is a , means ,defined,definition",
                        "Examples", "example,for instance,such as")));
        templates.add(new Template(4, 2, "Interview", "Questions and answers of an interview", "interview,question,answer",
                Transcriber.sections("Questions", "?,what,why,how,when,who")));
        addRoutes();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        log("listening on " + server.getBaseUrl());
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base URL for SecretProvider's setting, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        worker.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // 18080 is the port SecretProvider's default base URL names.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
    }

    // ---- Java calls (not HTTP endpoints) ----

    /** Marks an unpaid order paid and grants what it bought. Only tests call this. */
    public synchronized boolean markOrderPaid(String orderNumber) {
        for (Order o : orders) {
            if (o.orderNumber.equals(orderNumber) && !o.paid) {
                o.paid = true;
                o.modifyTime = System.currentTimeMillis();
                grant(o);
                log("order " + orderNumber + " marked paid by a test");
                return true;
            }
        }
        return false;
    }

    /** The last verification code sent to a mobile number or e-mail address (also in the log). */
    public synchronized String lastCode(String target) {
        Code c = codes.get(target);
        return c == null ? null : c.code;
    }

    /** Copies of the feedback forms received so far, oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Sets the version the update check answers with; apk may be null. */
    public synchronized void setLatestVersion(String packageName, String version, int versionCode,
                                              String description, boolean force, byte[] apk) {
        JsonObject info = new JsonObject();
        info.addProperty("id", versionCode);
        info.addProperty("package_name", packageName);
        info.addProperty("version", version);
        info.addProperty("version_code", versionCode);
        info.addProperty("descption", description);
        info.addProperty("type", force);
        info.addProperty("create_time", System.currentTimeMillis());
        if (apk != null) {
            StoredFile f = storeFile("apk/" + packageName + "-" + versionCode + ".apk", apk,
                    "application/vnd.android.package-archive", packageName + ".apk");
            info.addProperty("url", fileUrl(f));
            info.addProperty("sign", md5Hex(apk));
        }
        latestVersion = info;
        latestVersionPackage = packageName;
    }

    /** Holds an offline pack for a language and engine type, served by the offline packs call. */
    public synchronized void putOfflinePack(String languageCode, int type, int version, byte[] zip) {
        StoredFile f = storeFile("offline/" + type + "/" + languageCode + "-" + version + ".zip", zip, "application/zip",
                languageCode + ".zip");
        offlinePacks.put(type + "/" + languageCode, new OfflinePack(languageCode, type, version, f));
    }

    /** Who an unexpired token of this kind was issued to ("user:ID", "device:ID"), else null. */
    public synchronized String tokenOwner(String token, String kind) {
        Grant g = token == null ? null : grants.get(token);
        if (g == null || g.expiresAt < System.currentTimeMillis() || (kind != null && !kind.equals(g.kind))) {
            return null;
        }
        return g.owner;
    }

    /** Speech recognizer used for audio uploads; null leaves speech segments unrecognized. */
    public void setRecognizer(Recognizer recognizer) {
        this.recognizer = recognizer;
    }

    // ---- routing ----

    private interface Handler {
        Object handle(HttpRequest r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)").replace("{*}", "(.+)"));
            this.handler = handler;
        }
    }

    private static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            HttpRequest r = new HttpRequest(ex);
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(r.method) || (route.method.equals("GET") && r.method.equals("HEAD"))) {
                        found = route;
                        r.pathArgs = new String[m.groupCount()];
                        for (int i = 0; i < m.groupCount(); i++) {
                            r.pathArgs[i] = java.net.URLDecoder.decode(m.group(i + 1), "UTF-8");
                        }
                        break;
                    }
                }
            }
            if (found == null) {
                throw new ApiException(pathKnown ? 405 : 404, "NOT_FOUND", "no endpoint " + r.method + " " + r.path);
            }
            Object result;
            synchronized (this) {
                result = found.handler.handle(r);
            }
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                type = ((Raw) result).type;
            } else {
                out = String.valueOf(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
            }
            if (r.method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            String range = r.header("Range");
            if (result instanceof Raw && range != null && range.startsWith("bytes=")) {
                int from = Integer.parseInt(range.substring(6).split("-")[0].trim());
                if (from > 0 && from <= out.length) {
                    byte[] part = new byte[out.length - from];
                    System.arraycopy(out, from, part, 0, part.length);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
                    out = part;
                    status = 206;
                }
            }
        } catch (ApiException e) {
            status = e.status;
            out = errBody(e.errCode, e.getMessage());
            log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + e.status + " " + e.errCode + ": " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = errBody("INTERNAL", String.valueOf(e));
            log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> 500 " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] errBody(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void addRoutes() {
        // accounts
        on("POST", "/cloud-user/system/auth/send-sms-code", r -> sendCode(r.required("mobile"), r.intParam("scene", 0), "sms"));
        on("POST", "/cloud-user/system/auth/send-email-code", r -> sendCode(r.required("email"), r.intParam("scene", 0), "email"));
        on("POST", "/cloud-user/system/auth/sms-register", r -> register(r, "mobile", 20));
        on("POST", "/cloud-user/system/auth/email-register", r -> register(r, "email", 21));
        on("POST", "/cloud-user/system/auth/login", this::loginPassword);
        on("POST", "/cloud-user/system/auth/sms-login", r -> loginCode(r, "mobile", 20));
        on("POST", "/cloud-user/system/auth/email-login", r -> loginCode(r, "email", 21));
        on("POST", "/cloud-user/system/auth/sms-reset-password", r -> resetPassword(r, "mobile"));
        on("POST", "/cloud-user/system/auth/email-reset-password", r -> resetPassword(r, "email"));
        on("PUT", "/cloud-user/system/user/profile/update-password", this::updatePassword);
        on("POST", "/cloud-user/system/auth/social-login-app", this::socialLogin);
        on("POST", "/cloud-user/system/auth/mobile-login", this::mobileLogin);
        on("GET", "/cloud-user/system/user/get", r -> userJson(user(r)));
        on("POST", "/cloud-user/system/auth/logout", this::logout);
        on("DELETE", "/cloud-user/system/user/delete", this::deleteUser);
        on("GET", "/cloud-user/system/auth/login/list", this::loginList);
        on("POST", "/cloud-user/system/auth/login/out/device", this::logoutDevice);
        on("POST", "/cloud-user/system/user/bind/device", this::bindDevice);
        on("POST", "/cloud-user/system/user/unbind/device", this::unbindDevice);
        // device login and tokens
        on("POST", "/cloud-device/device/login", this::deviceLogin);
        on("GET", "/cloud-user/system/auth/speech/tokens", r -> accountToken(r, "speech"));
        on("GET", "/cloud-user/system/auth/rt/tokens", r -> accountToken(r, "rt"));
        on("GET", "/cloud-user/system/auth/rtt/tokens", r -> accountToken(r, "rtt"));
        on("GET", "/cloud-user/system/auth/call/tokens", r -> accountToken(r, "call"));
        on("POST", "/cloud-user/device/call_tokens", r -> issueToken("call", ownerKey(user(r))));
        on("GET", "/cloud-user/system/auth/speech/tokens/free", this::freeToken);
        on("POST", "/cloud-device/device/tokens", r -> issueToken("speech", device(r).key()));
        on("POST", "/cloud-device/device/rtt_tokens", r -> issueToken("rtt", device(r).key()));
        // subscriptions, VIP, consumption and logs
        on("GET", "/cloud-user/member/subscription/get", this::subscriptions2);
        on("POST", "/cloud-device/v2/subscriptions", this::deviceSubscription);
        on("POST", "/cloud-user/member/subscription/consume", this::consume);
        on("GET", "/cloud-user/member/subscription/get/log", this::consumeLogs);
        on("POST", "/cloud-device/v1/rtt/logs", this::uploadRttLog);
        on("GET", "/cloud-device/v1/rtt/logs", r -> page(ownLogs(rttLogs, device(r).key()), r));
        on("POST", "/cloud-device/app/call/logs", r -> callLog(r, knownDevice(r.required("deviceId")).key()));
        on("POST", "/cloud-user/call/logs", r -> callLog(r, ownerKey(user(r))));
        on("GET", "/cloud-device/call/logs", r -> page(ownLogs(callLogs, owner(r)), r));
        on("POST", "/cloud-device/v1/api/call/success/logs", r -> apiLog(r, true));
        on("POST", "/cloud-device/v1/api/call/fail/logs", r -> apiLog(r, false));
        on("GET", "/cloud-resource-template/v1/subscriptions", r -> {
            device(r);
            return packages(r.intParam("category", 0), r.intParam("playType", 0));
        });
        on("GET", "/cloud-resource-template/v2/subscriptions", r -> {
            user(r);
            return packages(r.intParam("category", 0), r.intParam("playType", 0));
        });
        on("GET", "/cloud-user/member/benefit/list/all", r -> benefits("true".equalsIgnoreCase(r.param("free")), r.intParam("playType", 0)));
        on("GET", "/cloud-resource-template/v2/offline/packs", this::offlinePacks);
        // orders
        on("POST", "/cloud-order/v1/orders", r -> placeOrder(r, device(r).key()));
        on("POST", "/cloud-order/v2/orders", r -> placeOrder(r, ownerKey(user(r))));
        on("GET", "/cloud-order/v1/orders", r -> rechargeRecords(r, device(r).key()));
        on("GET", "/cloud-order/v2/orders", r -> rechargeRecords(r, ownerKey(user(r))));
        on("POST", "/cloud-order/v1/orders/google", this::verifyPurchase);
        on("POST", "/cloud-order/v2/orders/google", this::verifyPurchase);
        // uploads, files, conversion, templates, feedback
        on("POST", "/cloud-disk/qiniu/app/upload/tokens", r -> {
            JsonObject t = uploadToken("feedback", "", r);
            t.addProperty("domain", t.get("domain").getAsString() + "/");
            return t;
        });
        on("POST", "/cloud-disk/v1/transcriptions/upload/tokens", r -> {
            owner(r);
            return uploadToken("transcriptions", "rec-" + newId() + "-" + hex(4), r);
        });
        on("POST", "/qiniu/upload", this::formUpload);
        on("PUT", "/qiniu/upload/{*}", this::putUpload);
        on("GET", "/files/{*}", this::download);
        on("GET", "/cloud-disk/v1/device/files/{fileId}", this::fileInfo);
        on("POST", "/cloud-disk/v1/transcriptions", this::startConversion);
        on("GET", "/cloud-disk/v1/transcriptions", this::conversionStatus);
        on("GET", "/cloud-disk/v1/transcriptions/page", this::conversionPage);
        on("POST", "/cloud-disk/v1/transcriptions/batch/delete", this::deleteConversions);
        on("POST", "/cloud-disk/v1/transcriptions/summary/{taskId}", this::reSummary);
        on("GET", "/cloud-disk/v1/transcriptions/{taskId}", r -> taskJson(task(r, r.pathArgs[0])));
        on("POST", "/cloud-disk/v1/transcriptions/{taskId}", this::updateConversion);
        on("POST", "/cloud-resource-template/summary/template/descriptions", this::templateList);
        on("GET", "/cloud-resource-template/summary/template/descriptions/{id}", this::templateDetails);
        on("POST", "/cloud-resource-template/feedback", this::feedback);
        // rooms
        on("POST", "/cloud-user/call/info", this::callInfo);
        on("POST", "/cloud-device/call/join", this::callJoin);
        on("POST", "/cloud-user/call/share", this::callShare);
        on("POST", "/cloud-user/chat/info", r -> chatInfo(ownerKey(user(r))));
        on("POST", "/cloud-device/chat/info", r -> chatInfo(device(r).key()));
        on("POST", "/cloud-device/chat/alias", this::chatAlias);
        on("POST", "/cloud-user/chat/share", r -> chatShare(ownerKey(user(r)), r.param("languageCode")));
        on("POST", "/cloud-device/chat/share", r -> chatShare(device(r).key(), null));
        on("POST", "/cloud-user/chat/destroy", r -> chatDestroy(ownerKey(user(r))));
        on("POST", "/cloud-device/chat/destroy", r -> chatDestroy(device(r).key()));
        // app update check
        on("POST", "/app/version/update", this::versionCheck);
    }

    // ---- accounts ----

    private static final class User {
        final int id;
        String username;
        String passwordHash;
        String mobile;
        String email;
        String social;
        String avatar = "";
        String deviceId;
        String deviceBluetoothName;
        final long createTime = System.currentTimeMillis();

        User(int id) {
            this.id = id;
        }
    }

    private static final class Session {
        final int id;
        final String token;
        final int userId;
        final int loginType;
        final String platform;
        final String deviceType;
        final String region;
        final long loginDate = System.currentTimeMillis();

        Session(int id, String token, int userId, int loginType, String platform, String deviceType, String region) {
            this.id = id;
            this.token = token;
            this.userId = userId;
            this.loginType = loginType;
            this.platform = platform;
            this.deviceType = deviceType;
            this.region = region;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private JsonObject sendCode(String target, int scene, String channel) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(target, new Code(code, System.currentTimeMillis() + CODE_TTL));
        log(channel + " code for " + target + " (scene " + scene + "): " + code);
        JsonObject o = new JsonObject();
        o.addProperty("target", target);
        o.addProperty("scene", scene);
        o.addProperty("expiresIn", CODE_TTL / 1000);
        return o;
    }

    /** Checks and uses up the code last sent to target. */
    private void useCode(String target, String code) {
        Code c = codes.get(target);
        if (c == null || c.expiresAt < System.currentTimeMillis() || !c.code.equals(code == null ? "" : code.trim())) {
            throw ApiException.badRequest("wrong or expired verification code");
        }
        codes.remove(target);
    }

    private User findBy(String field, String value) {
        for (User u : users.values()) {
            String v = field.equals("mobile") ? u.mobile : field.equals("email") ? u.email
                    : field.equals("social") ? u.social : u.username;
            if (v != null && v.equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject register(HttpRequest r, String field, int loginType) {
        String target = r.required(field);
        String password = r.required("password");
        if (findBy(field, target) != null) {
            throw ApiException.badRequest("account already registered: " + target);
        }
        String username = r.param("username");
        if (username != null && !username.trim().isEmpty() && findBy("username", username.trim()) != null) {
            throw ApiException.badRequest("user name taken: " + username);
        }
        useCode(target, r.param("code"));
        User u = new User(newId());
        if (field.equals("mobile")) {
            u.mobile = target;
        } else {
            u.email = target;
        }
        u.username = username == null || username.trim().isEmpty() ? target : username.trim();
        u.passwordHash = hashPassword(u.id, password);
        users.put(u.id, u);
        log("registered user " + u.id + " (" + target + ")");
        return newSession(u, loginType, r);
    }

    private JsonObject loginPassword(HttpRequest r) {
        String name = r.required("loginName");
        String password = r.required("password");
        User u = findBy("username", name);
        int type = 10;
        if (u == null && (u = findBy("mobile", name)) == null) {
            u = findBy("email", name);
            type = 11;
        }
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(hashPassword(u.id, password))) {
            throw ApiException.badRequest("wrong account or password");
        }
        return newSession(u, type, r);
    }

    private JsonObject loginCode(HttpRequest r, String field, int loginType) {
        String target = r.required(field);
        User u = findBy(field, target);
        if (u == null) {
            throw ApiException.badRequest("account not registered: " + target);
        }
        useCode(target, r.param("code"));
        return newSession(u, loginType, r);
    }

    private JsonObject resetPassword(HttpRequest r, String field) {
        String target = r.required(field);
        String password = r.required("password");
        User u = findBy(field, target);
        if (u == null) {
            throw ApiException.badRequest("account not registered: " + target);
        }
        useCode(target, r.param("code"));
        u.passwordHash = hashPassword(u.id, password);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        return o;
    }

    private JsonObject updatePassword(HttpRequest r) {
        User u = user(r);
        String old = r.required("oldPassword");
        String fresh = r.required("newPassword");
        if (u.passwordHash == null || !u.passwordHash.equals(hashPassword(u.id, old))) {
            throw ApiException.badRequest("wrong password");
        }
        u.passwordHash = hashPassword(u.id, fresh);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        return o;
    }

    /**
     * Social sign-in (type 32 WeChat code, 40 Google id token, 50 web OAuth code). The stand-in's
     * token names the person: a JWT-shaped token by its payload's "sub" (with "email" and "name"),
     * any other token by itself. The first sign-in of a person creates the account.
     */
    private JsonObject socialLogin(HttpRequest r) {
        String type = r.required("type");
        String token = r.required("token");
        r.required("transactionId");
        int loginType;
        try {
            loginType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            throw ApiException.badRequest("unknown sign-in type " + type);
        }
        // The JWT payload is decoded without checking its signature or expiry, unlike a Google ID
        // token check. A WeChat code (type 32) is taken as the person's id as it is, where
        // WeChat's OAuth would exchange it for an openid.
        JsonObject claims = jwtClaims(token);
        String subject = claims != null && claims.has("sub") ? claims.get("sub").getAsString() : token;
        User u = findBy("social", type + ":" + subject);
        if (u == null) {
            u = new User(newId());
            u.social = type + ":" + subject;
            u.email = claims != null && claims.has("email") ? claims.get("email").getAsString() : null;
            u.username = claims != null && claims.has("name") ? claims.get("name").getAsString()
                    : u.email != null ? u.email : "user" + u.id;
            users.put(u.id, u);
            log("created user " + u.id + " by social sign-in " + type);
        }
        return newSession(u, loginType, r);
    }

    /** One-tap mobile sign-in: the token names the number ("phone"/"mobile" claim, or the token itself). */
    private JsonObject mobileLogin(HttpRequest r) {
        String token = r.required("token");
        JsonObject claims = jwtClaims(token);
        String mobile = claims == null ? token
                : claims.has("phone") ? claims.get("phone").getAsString()
                : claims.has("mobile") ? claims.get("mobile").getAsString()
                : claims.has("sub") ? claims.get("sub").getAsString() : token;
        User u = findBy("mobile", mobile);
        if (u == null) {
            u = new User(newId());
            u.mobile = mobile;
            u.username = mobile;
            users.put(u.id, u);
            log("created user " + u.id + " by mobile sign-in");
        }
        return newSession(u, 30, r);
    }

    private static JsonObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject newSession(User u, int loginType, HttpRequest r) {
        String ua = r.header("User-Agent") == null ? "" : r.header("User-Agent");
        String platform = r.header("platform") != null ? r.header("platform").toLowerCase(Locale.ROOT)
                : ua.matches(".*(iPhone|iPad|iOS|CFNetwork|Darwin).*") ? "ios" : "android";
        String deviceType = r.header("deviceType") != null ? r.header("deviceType")
                : r.header("model") != null ? r.header("model") : ua;
        String ip = r.exchange.getRemoteAddress().getAddress().getHostAddress();
        String region = ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1") ? "Local network" : ip;
        List<String> signedIn = new ArrayList<>();
        for (Session other : sessions.values()) {
            if (other.userId == u.id && other.loginDate + SESSION_TTL >= System.currentTimeMillis()) {
                signedIn.add(other.deviceType);
            }
        }
        if (signedIn.size() >= MAX_LOGIN_DEVICES) {
            // the names of the signed-in devices, for the app's notice
            throw new ApiException(403, "LOGIN_DEVICE_NUM_LIMIT", String.join(", ", signedIn));
        }
        Session s = new Session(newId(), "u" + u.id + "-" + hex(16), u.id, loginType, platform, deviceType, region);
        sessions.put(s.token, s);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("loginType", loginType);
        o.addProperty("accessToken", s.token);
        o.addProperty("expiresTime", s.loginDate + SESSION_TTL);
        o.add("userRespVO", userJson(u));
        return o;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.username);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("avatar", u.avatar);
        o.addProperty("deviceId", u.deviceId);
        o.addProperty("deviceBluetoothName", u.deviceBluetoothName);
        o.addProperty("createTime", iso(u.createTime));
        return o;
    }

    private Session session(HttpRequest r) {
        String auth = r.header("Authorization");
        if (auth == null) {
            auth = r.header("token");
        }
        if (auth == null || auth.trim().isEmpty()) {
            return null;
        }
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            auth = auth.substring(7).trim();
        }
        Session s = sessions.get(auth);
        if (s == null || s.loginDate + SESSION_TTL < System.currentTimeMillis() || !users.containsKey(s.userId)) {
            return null;
        }
        return s;
    }

    private User user(HttpRequest r) {
        Session s = session(r);
        if (s == null) {
            throw ApiException.notLoggedIn();
        }
        return users.get(s.userId);
    }

    private JsonObject logout(HttpRequest r) {
        Session s = session(r);
        if (s == null) {
            throw ApiException.notLoggedIn();
        }
        sessions.remove(s.token);
        JsonObject o = new JsonObject();
        o.addProperty("userId", s.userId);
        return o;
    }

    private JsonObject deleteUser(HttpRequest r) {
        User u = user(r);
        users.remove(u.id);
        sessions.values().removeIf(s -> s.userId == u.id);
        vips.remove(ownerKey(u));
        ents.remove(ownerKey(u));
        rooms.remove(ownerKey(u));
        log("deleted user " + u.id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        return o;
    }

    private JsonArray loginList(HttpRequest r) {
        Session current = session(r);
        if (current == null) {
            throw ApiException.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (Session s : sessions.values()) {
            if (s.userId == current.userId) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("isCurrent", s == current);
                o.addProperty("platform", s.platform);
                o.addProperty("deviceType", s.deviceType);
                o.addProperty("loginDate", f.format(new Date(s.loginDate)));
                o.addProperty("region", s.region);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject logoutDevice(HttpRequest r) {
        User u = user(r);
        int id = r.intParam("id", -1);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.id == id && s.userId == u.id) {
                it.remove();
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                return o;
            }
        }
        throw ApiException.notFound("no signed-in device " + id);
    }

    private JsonObject bindDevice(HttpRequest r) {
        User u = user(r);
        String deviceId = r.required("deviceId");
        JsonObject o = new JsonObject();
        for (User other : users.values()) {
            if (other != u && deviceId.equals(other.deviceId)) {
                o.addProperty("code", 1);
                o.addProperty("msg", "device " + deviceId + " is bound to another account");
                return o;
            }
        }
        u.deviceId = deviceId;
        u.deviceBluetoothName = r.param("deviceBluetoothName");
        o.addProperty("code", 0);
        o.addProperty("msg", "bound " + deviceId);
        return o;
    }

    private JsonObject unbindDevice(HttpRequest r) {
        User u = user(r);
        JsonObject o = new JsonObject();
        if (u.deviceId == null) {
            o.addProperty("code", 1);
            o.addProperty("msg", "no device bound");
            return o;
        }
        o.addProperty("code", 0);
        o.addProperty("msg", "unbound " + u.deviceId);
        u.deviceId = null;
        u.deviceBluetoothName = null;
        return o;
    }

    // ---- devices and tokens ----

    private static final class Device {
        final int id;
        final String type;
        final String sn;
        final String secret;
        final long activatedTime = System.currentTimeMillis();
        String alias;

        Device(int id, String type, String sn, String secret) {
            this.id = id;
            this.type = type;
            this.sn = sn;
            this.secret = secret;
        }

        String key() {
            return "device:" + id;
        }
    }

    private static final class Grant {
        final String kind;
        final String owner;
        final long expiresAt;

        Grant(String kind, String owner, long expiresAt) {
            this.kind = kind;
            this.owner = owner;
            this.expiresAt = expiresAt;
        }
    }

    /** The card's login: registers the card (type + serial) on first sight and hands out its secret. */
    private JsonObject deviceLogin(HttpRequest r) {
        r.required("appId");
        r.required("salt");
        r.required("sign");
        String sn = r.required("deviceName");
        String type = r.param("type") == null ? "" : r.param("type");
        Device d = null;
        for (Device x : devices.values()) {
            if (x.sn.equalsIgnoreCase(sn) && x.type.equals(type)) {
                d = x;
            }
        }
        if (d == null) {
            d = new Device(newId(), type, sn, hex(16));
            devices.put(String.valueOf(d.id), d);
            log("device " + type + " " + sn + " registered as " + d.id);
        }
        Vip vip = vips.get(d.key());
        boolean online = vip != null && vip.expiration > System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", String.valueOf(d.id));
        o.addProperty("deviceSecret", d.secret);
        // the sales channel of a card: this app's own for the cards it serves (DeviceConsts.CHANNEL_TT_TALK)
        o.addProperty("channel", "kb".equals(type) ? "TT_TALK" : type);
        o.addProperty("status", 1);
        o.addProperty("onlineStatus", online ? 1 : 0);
        o.addProperty("onlineForever", false);
        if (vip != null) {
            o.addProperty("onlineExpirationDate", iso(vip.expiration));
        }
        o.addProperty("offlineStatus", online ? "1" : "0");
        o.addProperty("offlineForever", false);
        o.addProperty("activatedTime", iso(d.activatedTime));
        return o;
    }

    private Device knownDevice(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) {
            throw ApiException.invalidDevice();
        }
        return d;
    }

    /** A device-signed call: deviceId, salt, sign = MD5(deviceId + salt + deviceSecret). */
    private Device device(HttpRequest r) {
        String deviceId = r.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw ApiException.invalidDevice();
        }
        Device d = knownDevice(deviceId);
        String salt = r.param("salt");
        String sign = r.param("sign");
        if (salt == null || sign == null || !sign.equalsIgnoreCase(md5Hex((deviceId + salt + d.secret).getBytes(StandardCharsets.UTF_8)))) {
            throw ApiException.invalidSign();
        }
        return d;
    }

    /** The caller of a call that an account or a signed device may make. */
    private String owner(HttpRequest r) {
        Session s = session(r);
        if (s != null) {
            return "user:" + s.userId;
        }
        String deviceId = r.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw ApiException.notLoggedIn();
        }
        return device(r).key();
    }

    private static String ownerKey(User u) {
        return "user:" + u.id;
    }

    private JsonObject accountToken(HttpRequest r, String kind) {
        User u = user(r);
        r.required("transactionId");
        r.required("timestamp");
        return issueToken(kind, ownerKey(u));
    }

    private JsonObject freeToken(HttpRequest r) {
        String transactionId = r.required("transactionId");
        Session s = session(r);
        return issueToken("speech-free", s != null ? "user:" + s.userId : "free:" + transactionId);
    }

    private JsonObject issueToken(String kind, String owner) {
        long now = System.currentTimeMillis();
        String token = kind + "-" + hex(20);
        grants.put(token, new Grant(kind, owner, now + TOKEN_TTL));
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        o.addProperty("accessTtlMillis", TOKEN_TTL);
        o.addProperty("createMillis", now);
        o.addProperty("expiration", now + TOKEN_TTL - 2 * 60 * 1000);
        return o;
    }

    // ---- subscriptions and VIP ----

    private static final class Vip {
        int level;
        String name;
        long activation;
        long expiration;
    }

    /** One category's balances, in seconds. */
    private static final class Ent {
        final int category;
        int durationTotal;
        int durationRemaining;
        int periodicTotal;
        int periodicRemaining;
        long periodicExpiration;

        Ent(int category) {
            this.category = category;
        }

        int periodicLeft(long now) {
            return periodicExpiration > now ? periodicRemaining : 0;
        }

        int remaining(long now) {
            return periodicLeft(now) + durationRemaining;
        }
    }

    private Ent ent(String owner, int category) {
        return ents.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(category, Ent::new);
    }

    private JsonObject subscriptions2(HttpRequest r) {
        String owner = ownerKey(user(r));
        String category = r.param("category");
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        Vip vip = vips.get(owner);
        boolean active = vip != null && vip.expiration > now;
        o.addProperty("level", active ? vip.level : 0);
        o.addProperty("status", active ? 1 : 0);
        o.addProperty("forever", false);
        if (vip != null) {
            o.addProperty("benefitName", vip.name);
            o.addProperty("activationDate", iso(vip.activation));
            o.addProperty("expirationDate", iso(vip.expiration));
            o.addProperty("leftDays", active ? (vip.expiration - now + DAY - 1) / DAY : 0);
        } else {
            o.addProperty("leftDays", 0);
        }
        JsonArray list = new JsonArray();
        Map<Integer, Ent> mine = ents.get(owner);
        if (mine != null) {
            for (Ent e : mine.values()) {
                if (category == null || category.equals(String.valueOf(e.category))) {
                    list.add(itemJson(e, now));
                }
            }
        }
        o.add("infoList", list);
        return o;
    }

    private JsonObject itemJson(Ent e, long now) {
        JsonObject o = new JsonObject();
        int periodic = e.periodicLeft(now);
        o.addProperty("category", e.category);
        o.addProperty("totalTime", e.durationTotal + e.periodicTotal);
        o.addProperty("remainingTime", 0);
        o.addProperty("durationTotalTime", e.durationTotal);
        o.addProperty("durationRemainingTime", e.durationRemaining);
        o.addProperty("periodicTotalTime", e.periodicTotal);
        o.addProperty("periodicRemainingTime", periodic);
        boolean expired = e.periodicExpiration != 0 && e.periodicExpiration <= now;
        if (e.periodicExpiration != 0) {
            o.addProperty("expirationDate", iso(e.periodicExpiration));
            o.addProperty("resetDate", iso(e.periodicExpiration));
        }
        o.addProperty("leftDays", e.periodicExpiration > now ? (e.periodicExpiration - now + DAY - 1) / DAY : 0);
        o.addProperty("expired", expired);
        o.addProperty("forever", false);
        o.addProperty("overBindingLimit", false);
        o.addProperty("status", e.remaining(now) > 0 ? 1 : 0);
        return o;
    }

    private JsonObject deviceSubscription(HttpRequest r) {
        Device d = device(r);
        int category = r.intParam("category", 0);
        long now = System.currentTimeMillis();
        Ent e = ent(d.key(), category);
        JsonObject o = new JsonObject();
        o.addProperty("category", category);
        o.addProperty("deviceId", String.valueOf(d.id));
        o.addProperty("remainingTime", e.remaining(now));
        o.addProperty("status", e.remaining(now) > 0 ? 1 : 0);
        o.addProperty("forever", false);
        if (e.periodicExpiration != 0) {
            o.addProperty("expirationDate", iso(e.periodicExpiration));
        }
        o.addProperty("leftDays", e.periodicExpiration > now ? (e.periodicExpiration - now + DAY - 1) / DAY : 0);
        return o;
    }

    /** Usage of a category: logged once per transaction, deducted periodic time first, then bought time. */
    private JsonObject consume(HttpRequest r) {
        User u = user(r);
        String owner = ownerKey(u);
        String transactionId = r.required("transactionId");
        int category = r.intParam("category", -1);
        long start = r.longParam("startTime", 0);
        long end = r.longParam("endTime", 0);
        long elStart = r.longParam("startElapsedRealtime", 0);
        long elEnd = r.longParam("endElapsedRealtime", 0);
        if (category < 0) {
            throw ApiException.badRequest("missing parameter category");
        }
        for (JsonObject log : usageLogs) {
            if (log.get("owner").getAsString().equals(owner) && log.get("transactionId").getAsString().equals(transactionId)) {
                return log;
            }
        }
        long ms = elEnd > elStart ? elEnd - elStart : Math.max(0, end - start);
        int seconds = (int) ((ms + 999) / 1000);
        long now = System.currentTimeMillis();
        int[] taken = deduct(owner, category, seconds);
        int fromPeriodic = taken[0];
        int fromDuration = taken[1];
        int left = seconds - fromPeriodic - fromDuration;
        JsonObject log = new JsonObject();
        log.addProperty("id", newId());
        log.addProperty("owner", owner);
        log.addProperty("userId", u.id);
        log.addProperty("deviceId", r.param("deviceld"));
        log.addProperty("transactionId", transactionId);
        log.addProperty("category", category);
        log.addProperty("startTime", start);
        log.addProperty("endTime", end);
        log.addProperty("duration", seconds);
        log.addProperty("status", r.intParam("status", 0));
        // Settled when the balances covered the whole use.
        log.addProperty("settled", left == 0);
        log.addProperty("settleType", fromPeriodic > 0 ? 1 : fromDuration > 0 ? 2 : 0);
        log.addProperty("createTime", now);
        log.addProperty("updateTime", now);
        usageLogs.add(log);
        return log;
    }

    /** Takes seconds from periodic time first, then bought time; answers {fromPeriodic, fromDuration}. */
    private int[] deduct(String owner, int category, int seconds) {
        long now = System.currentTimeMillis();
        Ent e = ent(owner, category);
        int fromPeriodic = Math.min(seconds, e.periodicLeft(now));
        e.periodicRemaining -= fromPeriodic;
        int fromDuration = Math.min(seconds - fromPeriodic, e.durationRemaining);
        e.durationRemaining -= fromDuration;
        return new int[]{fromPeriodic, fromDuration};
    }

    private JsonObject consumeLogs(HttpRequest r) {
        String owner = ownerKey(user(r));
        int category = r.intParam("category", -1);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject log : usageLogs) {
            if (log.get("owner").getAsString().equals(owner) && (category < 0 || log.get("category").getAsInt() == category)) {
                mine.add(log);
            }
        }
        return page(mine, r);
    }

    private JsonObject uploadRttLog(HttpRequest r) {
        Device d = device(r);
        JsonObject log = new JsonObject();
        log.addProperty("id", newId());
        log.addProperty("owner", d.key());
        log.addProperty("deviceId", String.valueOf(d.id));
        log.addProperty("transactionId", r.required("deviceRttId"));
        long start = r.longParam("startTime", 0);
        long end = r.longParam("endTime", 0);
        log.addProperty("startTime", start);
        log.addProperty("endTime", end);
        log.addProperty("duration", (int) (Math.max(0, end - start) / 1000));
        log.addProperty("status", r.intParam("status", 0));
        log.addProperty("createTime", System.currentTimeMillis());
        rttLogs.add(log);
        return log;
    }

    private JsonObject callLog(HttpRequest r, String owner) {
        JsonObject log = new JsonObject();
        log.addProperty("id", newId());
        log.addProperty("owner", owner);
        log.addProperty("transactionId", r.required("deviceCallId"));
        long start = r.longParam("startTime", 0);
        long end = r.longParam("endTime", 0);
        long elStart = r.longParam("startElapsedRealtime", 0);
        long elEnd = r.longParam("endElapsedRealtime", 0);
        log.addProperty("startTime", start);
        log.addProperty("endTime", end);
        log.addProperty("duration", (int) ((elEnd > elStart ? elEnd - elStart : Math.max(0, end - start)) / 1000));
        log.addProperty("status", r.intParam("status", 0));
        log.addProperty("createTime", System.currentTimeMillis());
        callLogs.add(log);
        return log;
    }

    private List<JsonObject> ownLogs(List<JsonObject> logs, String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject log : logs) {
            if (log.get("owner").getAsString().equals(owner)) {
                out.add(log);
            }
        }
        return out;
    }

    private JsonObject apiLog(HttpRequest r, boolean success) {
        Device d = device(r);
        JsonObject log = new JsonObject();
        log.addProperty("deviceId", String.valueOf(d.id));
        log.addProperty("success", success);
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
            if (!p.getKey().equals("salt") && !p.getKey().equals("sign") && !p.getKey().equals("deviceId")) {
                log.addProperty(p.getKey(), p.getValue().get(0));
            }
        }
        apiLogs.add(log);
        return log;
    }

    /** A page of newest-first items: {list, total, records, current, size, pages}; pageIndex counts from 1. */
    private JsonObject page(List<JsonObject> items, HttpRequest r) {
        int pageIndex = Math.max(1, r.intParam("pageIndex", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        List<JsonObject> newestFirst = new ArrayList<>(items);
        java.util.Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(newestFirst.size(), pageIndex * pageSize); i++) {
            list.add(newestFirst.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("records", list);
        o.addProperty("total", items.size());
        o.addProperty("current", pageIndex);
        o.addProperty("size", pageSize);
        o.addProperty("pages", (items.size() + pageSize - 1) / pageSize);
        return o;
    }

    // ---- packages and orders ----

    /** The time packs of a category: id = category * 100 + n. */
    private JsonArray packages(int category, int playType) {
        JsonArray list = new JsonArray();
        list.add(pkg(category, 1, "duration", 60, playType));
        list.add(pkg(category, 2, "duration", 600, playType));
        list.add(pkg(category, 3, "month_duration", 300, playType));
        return list;
    }

    private static final String[] USD = {"", "1.99", "14.99", "4.99"};
    private static final String[] RMB = {"", "9.90", "79.00", "29.00"};

    private JsonObject pkg(int category, int n, String sku, int minutes, int playType) {
        boolean google = playType == 2;
        JsonObject o = new JsonObject();
        int id = category * 100 + n;
        o.addProperty("id", id);
        o.addProperty("category", category);
        o.addProperty("sku", sku);
        o.addProperty("quantity", minutes);
        o.addProperty("description", sku.equals("duration") ? minutes + " minutes" : minutes + " minutes a month for 30 days");
        o.addProperty("realPrice", google ? USD[n] : RMB[n]);
        o.addProperty("suggestedPrice", google ? USD[n] : RMB[n]);
        o.addProperty("currencyCode", google ? "USD" : "RMB");
        o.addProperty("formattedPrice", (google ? "$" : "¥") + (google ? USD[n] : RMB[n]));
        o.addProperty("iapProductId", google ? "pack_" + id : "");
        return o;
    }

    /** VIP benefits: 9000 + level * 10 + 1 one month, + 2 one year, levels 1 to 3; 9000 the free level when asked. */
    private JsonArray benefits(boolean free, int playType) {
        JsonArray list = new JsonArray();
        if (free) {
            list.add(benefit(9000, playType));
        }
        for (int level = 1; level <= 3; level++) {
            list.add(benefit(9000 + level * 10 + 1, playType));
            list.add(benefit(9000 + level * 10 + 2, playType));
        }
        return list;
    }

    private static final String[] VIP_NAMES = {"Free", "Basic", "Advanced", "Supreme"};
    private static final String[][] VIP_USD = {{"0", "0"}, {"4.99", "39.99"}, {"9.99", "79.99"}, {"19.99", "159.99"}};
    private static final String[][] VIP_RMB = {{"0", "0"}, {"29.00", "238.00"}, {"49.00", "398.00"}, {"99.00", "798.00"}};

    /** The free level (9000) or a benefit that isBenefit accepts. */
    private JsonObject benefit(int id, int playType) {
        boolean google = playType == 2;
        int level = (id - 9000) / 10;
        boolean year = id % 10 == 2;
        int days = id == 9000 ? 0 : year ? 365 : 30;
        String price = (google ? VIP_USD : VIP_RMB)[level][year ? 1 : 0];
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("level", level);
        o.addProperty("name", id == 9000 ? "Free" : VIP_NAMES[level] + (year ? " VIP, one year" : " VIP, one month"));
        o.addProperty("days", days);
        o.addProperty("free", id == 9000);
        o.addProperty("realPrice", price);
        o.addProperty("currencyCode", google ? "USD" : "RMB");
        o.addProperty("formattedPrice", (google ? "$" : "¥") + price);
        o.addProperty("iapProductId", google && id != 9000 ? "vip_" + id : "");
        return o;
    }

    private static boolean isBenefit(int id) {
        int level = (id - 9000) / 10;
        return id > 9000 && level >= 1 && level <= 3 && (id % 10 == 1 || id % 10 == 2);
    }

    private static final class Order {
        long id;
        String orderNumber;
        String owner;
        Integer deviceId;
        String deviceName;
        String deviceUserId;
        long subscriptionId;
        boolean benefit;
        int category;
        String sku;
        int quantity;
        String name;
        int level;
        int days;
        int payType;
        String description;
        String currency;
        String price;
        String iapProductId;
        boolean paid;
        long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
    }

    private JsonObject placeOrder(HttpRequest r, String owner) {
        String benefitId = r.param("benefitId");
        String subscriptionId = r.param("subscriptionId");
        int payType = r.intParam("payType", 0);
        int playType = payType == 11 ? 2 : 0;
        Order o = new Order();
        JsonObject item;
        if (benefitId != null && !benefitId.isEmpty()) {
            int id = parseId(benefitId);
            if (!isBenefit(id)) {
                throw new ApiException(400, "INVALID_ORDER", "no benefit " + benefitId);
            }
            item = benefit(id, playType);
            o.benefit = true;
            o.subscriptionId = id;
            o.level = item.get("level").getAsInt();
            o.days = item.get("days").getAsInt();
            o.name = item.get("name").getAsString();
        } else {
            int id = parseId(subscriptionId == null ? "" : subscriptionId);
            int n = id % 100;
            if (id < 0 || n < 1 || n > 3) {
                throw new ApiException(400, "INVALID_ORDER", "no subscription " + subscriptionId);
            }
            item = pkg(id / 100, n, n == 3 ? "month_duration" : "duration", n == 1 ? 60 : n == 2 ? 600 : 300, playType);
            o.subscriptionId = id;
            o.category = id / 100;
            o.sku = item.get("sku").getAsString();
            o.quantity = item.get("quantity").getAsInt();
            o.name = item.get("description").getAsString();
        }
        o.id = newId();
        o.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + o.id;
        o.owner = owner;
        if (owner.startsWith("device:")) {
            Device d = devices.get(owner.substring(7));
            o.deviceId = d.id;
            o.deviceName = d.sn;
        } else {
            o.deviceUserId = owner.substring(5);
        }
        o.payType = payType;
        o.description = r.param("description");
        o.currency = item.get("currencyCode").getAsString();
        o.price = item.get("realPrice").getAsString();
        o.iapProductId = item.get("iapProductId").getAsString();
        orders.add(o);
        log("order " + o.orderNumber + " placed by " + owner + ", unpaid");
        JsonObject resp = new JsonObject();
        resp.addProperty("orderNumber", o.orderNumber);
        resp.addProperty("money", o.price);
        resp.addProperty("currency", o.currency);
        resp.addProperty("iapProductId", o.iapProductId);
        resp.addProperty("payType", payType);
        if (payType == 1) {
            // The prepay id is made here, not by WeChat Pay's order API, and the sign is a plain
            // MD5 of prepay id, nonce and time rather than a WeChat Pay signature, so only the
            // shape of the answer matches.
            String nonce = hex(8);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            resp.addProperty("prepayId", "prepay-" + o.orderNumber);
            resp.addProperty("nonceStr", nonce);
            resp.addProperty("timestamp", ts);
            resp.addProperty("packageValue", "Sign=WXPay");
            resp.addProperty("partnerId", "local");
            resp.addProperty("appId", WECHAT_APP_ID);
            resp.addProperty("paySign", md5Hex(("prepay-" + o.orderNumber + nonce + ts).getBytes(StandardCharsets.UTF_8)));
        } else if (payType == 2) {
            // Alipay's order string, which the app hands to the Alipay SDK as it is
            String order = "app_id=" + ALIPAY_APP_ID + "&method=alipay.trade.app.pay&out_trade_no=" + o.orderNumber
                    + "&total_amount=" + o.price + "&subject=" + o.name;
            // Alipay signs order strings with RSA or RSA2 and puts the trade fields inside
            // biz_content; this string carries them as top-level fields with a bare MD5 sign, so
            // it only imitates the shape.
            resp.addProperty("prepayId", order + "&sign=" + md5Hex(order.getBytes(StandardCharsets.UTF_8)));
        }
        return resp;
    }

    private static int parseId(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void grant(Order o) {
        long now = System.currentTimeMillis();
        if (o.benefit) {
            Vip v = vips.computeIfAbsent(o.owner, k -> new Vip());
            if (v.expiration < now) {
                v.activation = now;
                v.expiration = now;
            }
            v.level = Math.max(v.level, o.level);
            v.name = o.name;
            v.expiration += o.days * DAY;
        } else {
            Ent e = ent(o.owner, o.category);
            if (o.sku.equals("month_duration")) {
                e.periodicTotal = o.quantity * 60;
                e.periodicRemaining = e.periodicLeft(now) + o.quantity * 60;
                e.periodicExpiration = Math.max(now, e.periodicExpiration) + 30 * DAY;
            } else {
                e.durationTotal += o.quantity * 60;
                e.durationRemaining += o.quantity * 60;
            }
        }
    }

    private JsonObject rechargeRecords(HttpRequest r, String owner) {
        String status = r.param("status");
        int category = r.intParam("category", -1);
        List<JsonObject> mine = new ArrayList<>();
        for (Order o : orders) {
            if (!o.owner.equals(owner) || (category >= 0 && !o.benefit && o.category != category)
                    || (status != null && !status.isEmpty() && !status.equalsIgnoreCase(o.paid ? "PAID" : "UNPAID"))) {
                continue;
            }
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("orderNumber", o.orderNumber);
            j.addProperty("status", o.paid ? "PAID" : "UNPAID");
            j.addProperty("payType", o.payType);
            j.addProperty("createTime", iso(o.createTime));
            j.addProperty("modifyTime", iso(o.modifyTime));
            j.addProperty("value", Double.parseDouble(o.price));
            j.addProperty("currencyCode", o.currency);
            j.addProperty("formattedPrice", ("USD".equals(o.currency) ? "$" : "¥") + o.price);
            j.addProperty("subscriptionId", o.subscriptionId);
            j.addProperty("benefitName", o.name);
            j.addProperty("languageBenefitName", o.name);
            j.addProperty("benefitIapProductId", o.iapProductId);
            if (!o.benefit) {
                j.addProperty("category", o.category);
                j.addProperty("sku", o.sku);
            }
            j.addProperty("deviceId", o.deviceId);
            j.addProperty("deviceName", o.deviceName);
            j.addProperty("deviceUserId", o.deviceUserId);
            mine.add(j);
        }
        return page(mine, r);
    }

    /** Google purchases cannot be verified here, so the order stays unpaid and the call is refused. */
    private JsonObject verifyPurchase(HttpRequest r) {
        String orderNumber = r.required("orderNumber");
        r.required("purchaseToken");
        String owner = owner(r);
        for (Order o : orders) {
            if (o.orderNumber.equals(orderNumber) && o.owner.equals(owner)) {
                throw new ApiException(400, "INVALID_ORDER", "purchase of order " + orderNumber + " cannot be verified");
            }
        }
        throw new ApiException(400, "INVALID_ORDER", "no order " + orderNumber);
    }

    // ---- offline packs ----

    private static final class OfflinePack {
        final String languageCode;
        final int type;
        final int version;
        final StoredFile file;

        OfflinePack(String languageCode, int type, int version, StoredFile file) {
            this.languageCode = languageCode;
            this.type = type;
            this.version = version;
            this.file = file;
        }
    }

    private JsonObject offlinePacks(HttpRequest r) {
        owner(r);
        String lang = r.required("languageCode");
        int type = r.intParam("type", 0);
        OfflinePack p = offlinePacks.get(type + "/" + lang);
        if (p == null && type > 0 && type <= 3) {
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                out.putNextEntry(new java.util.zip.ZipEntry("pack.txt"));
                out.write((lang + " " + type + " " + r.intParam("version", 3) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            putOfflinePack(lang, type, r.intParam("version", 3), zip.toByteArray());
            p = offlinePacks.get(type + "/" + lang);
        }
        if (p == null) {
            throw ApiException.notFound("no offline pack for " + lang + " type " + type);
        }
        JsonObject o = new JsonObject();
        o.addProperty("languageCode", p.languageCode);
        o.addProperty("type", p.type);
        o.addProperty("version", p.version);
        o.addProperty("checksum", md5Hex(p.file.bytes));
        o.addProperty("size", p.file.bytes.length);
        o.addProperty("url", fileUrl(p.file));
        o.addProperty("backupUrl", fileUrl(p.file));
        return o;
    }

    // ---- uploads and files ----

    private static final class Upload {
        final String bucket;
        final String key;
        final boolean prefix;
        final String owner;
        final long deadline;

        Upload(String bucket, String key, boolean prefix, String owner, long deadline) {
            this.bucket = bucket;
            this.key = key;
            this.prefix = prefix;
            this.owner = owner;
            this.deadline = deadline;
        }
    }

    private static final class StoredFile {
        final String id;
        final String key;
        byte[] bytes;
        final String mime;
        final String name;
        final long createTime = System.currentTimeMillis();
        long modifyTime = createTime;

        StoredFile(String id, String key, byte[] bytes, String mime, String name) {
            this.id = id;
            this.key = key;
            this.bytes = bytes;
            this.mime = mime;
            this.name = name;
        }
    }

    private JsonObject uploadToken(String bucket, String key, HttpRequest r) {
        boolean prefix = key.endsWith("/");
        String owner = bucket.equals("feedback") ? "app:" + r.param("appId") : owner(r);
        long deadline = System.currentTimeMillis() / 1000 + Math.max(600, r.longParam("expires", 3600));
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", key.isEmpty() ? bucket : bucket + ":" + key);
        policy.addProperty("deadline", deadline);
        policy.addProperty("upHost", "http://127.0.0.1:" + getPort() + "/qiniu/upload");
        // The middle part is random hex, not Qiniu's HMAC-SHA1 sign of the encoded policy, so a
        // token is recognised only by lookup in uploadTokens.
        String token = "backend:" + hex(10) + ":" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, new Upload(bucket, key, prefix, owner, deadline * 1000));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("bucket", bucket);
        o.addProperty("domain", "http://127.0.0.1:" + getPort() + "/files");
        o.addProperty("key", key);
        o.addProperty("storageLocation", 1);
        return o;
    }

    private JsonObject formUpload(HttpRequest r) {
        byte[] data = r.files.get("file");
        if (data == null) {
            throw ApiException.badRequest("missing file");
        }
        String key = r.param("key");
        return store(r.param("token"), key == null ? r.fileNames.get("file") : key, data,
                r.param("x-qn-meta-mime"), r.fileNames.get("file"));
    }

    private JsonObject putUpload(HttpRequest r) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8).trim() : r.param("token");
        return store(token, r.pathArgs[0], r.body, r.header("x-qn-meta-mime"), r.pathArgs[0]);
    }

    /** Stores an upload whose token covers its key; a key under the token's own key is allowed too. */
    private JsonObject store(String token, String key, byte[] data, String mime, String name) {
        Upload u = token == null ? null : uploadTokens.get(token);
        if (u == null || u.deadline < System.currentTimeMillis()) {
            throw new ApiException(401, "INVALID_SIGN", "bad or expired upload token");
        }
        // Qiniu lets a bucket:key scope upload only that exact key unless the policy asks for a
        // prefix scope; here any key starting with the token's key passes, and an empty key
        // (bucket-only scope) accepts every key.
        if (key == null || !(key.equals(u.key) || key.startsWith(u.key))) {
            throw new ApiException(403, "INVALID_SIGN", "key " + key + " is outside the token's scope");
        }
        StoredFile f = storeFile(key, data, mime == null ? "application/octet-stream" : mime, name);
        log("stored upload " + key + " (" + data.length + " bytes)");
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", md5Hex(data));
        o.addProperty("fsize", data.length);
        o.addProperty("bucket", u.bucket);
        return o;
    }

    private StoredFile storeFile(String key, byte[] data, String mime, String name) {
        for (StoredFile f : files.values()) {
            if (f.key.equals(key)) {
                f.bytes = data;
                f.modifyTime = System.currentTimeMillis();
                return f;
            }
        }
        StoredFile f = new StoredFile(String.valueOf(newId()), key, data, mime, name);
        files.put(f.id, f);
        return f;
    }

    private StoredFile fileByKey(String key) {
        for (StoredFile f : files.values()) {
            if (f.key.equals(key)) {
                return f;
            }
        }
        return null;
    }

    private String fileUrl(StoredFile f) {
        return "http://127.0.0.1:" + getPort() + "/files/" + f.key;
    }

    private Raw download(HttpRequest r) {
        StoredFile f = fileByKey(r.pathArgs[0]);
        if (f == null) {
            throw ApiException.notFound("no file " + r.pathArgs[0]);
        }
        return new Raw(f.bytes, f.mime);
    }

    private JsonObject fileInfo(HttpRequest r) {
        owner(r);
        StoredFile f = files.get(r.pathArgs[0]);
        if (f == null) {
            throw ApiException.notFound("no file " + r.pathArgs[0]);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("key", f.key);
        o.addProperty("bucket", f.key.startsWith("results/") ? "results" : "transcriptions");
        o.addProperty("url", fileUrl(f));
        o.addProperty("fileMd5", md5Hex(f.bytes));
        o.addProperty("fileSize", f.bytes.length);
        o.addProperty("isPrivate", false);
        o.addProperty("storageLocation", 1);
        o.addProperty("fileName", f.name);
        o.addProperty("type", f.mime);
        o.addProperty("createTime", iso(f.createTime));
        o.addProperty("modifyTime", iso(f.modifyTime));
        return o;
    }

    // ---- conversion ----

    private static final class Task {
        String id;
        String owner;
        String deviceTaskId;
        int provider;
        long duration;
        String languageCode;
        String languageIdentify;
        String taskName;
        String key;
        boolean roleSeparate;
        int templateId;
        int status;
        String resultId;
        String summaryId;
        int summaryStatus;
        boolean settled;
        String failCode;
        String summaryFailCode;
        long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
    }

    private Task task(HttpRequest r, String taskId) {
        String owner = owner(r);
        Task t = tasks.get(taskId);
        if (t == null || !t.owner.equals(owner)) {
            throw ApiException.notFound("no transcription " + taskId);
        }
        return t;
    }

    private JsonObject startConversion(HttpRequest r) {
        String owner = owner(r);
        String deviceTaskId = r.required("deviceTaskId");
        for (Task t : tasks.values()) {
            if (t.owner.equals(owner) && deviceTaskId.equals(t.deviceTaskId)) {
                return taskJson(t);
            }
        }
        String key = r.param("key");
        StoredFile upload = key == null ? null : fileByKey(key);
        if (upload == null) {
            throw ApiException.badRequest("file " + key + " was not uploaded");
        }
        Task t = new Task();
        t.id = String.valueOf(newId());
        t.owner = owner;
        t.deviceTaskId = deviceTaskId;
        t.provider = r.intParam("provider", 0);
        t.duration = r.longParam("duration", 0);
        t.languageCode = r.param("languageCode");
        t.languageIdentify = r.param("languageIdentify");
        t.taskName = r.param("fileName");
        t.key = key;
        t.roleSeparate = "true".equalsIgnoreCase(r.param("roleSeparateEnabled"));
        t.templateId = r.intParam("summaryTemplateDescId", 1);
        tasks.put(t.id, t);
        final byte[] data = upload.bytes;
        worker.execute(() -> convert(t, data));
        return taskJson(t);
    }

    /** Runs on the worker: transcript from the uploaded bytes, then the summary. */
    private void convert(Task t, byte[] data) {
        List<Transcriber.Phrase> phrases;
        try {
            phrases = Transcriber.transcribe(data, t.duration, t.languageCode, recognizer);
        } catch (RuntimeException e) {
            synchronized (this) {
                t.status = 2;
                t.failCode = "TRANSCRIPTION_FAILED";
                t.modifyTime = System.currentTimeMillis();
            }
            return;
        }
        synchronized (this) {
            if (!tasks.containsKey(t.id)) {
                return;
            }
            if (phrases.isEmpty()) {
                t.status = 2;
                t.failCode = "NO_SPEECH";
                t.modifyTime = System.currentTimeMillis();
                return;
            }
            String json = Transcriber.transcriptJson(phrases, t.createTime);
            t.resultId = storeFile("results/" + t.id + ".json", json.getBytes(StandardCharsets.UTF_8),
                    "application/json", t.taskName + ".json").id;
            t.status = 1;
            int[] taken = deduct(t.owner, CONVERT_CATEGORY, (int) t.duration);
            t.settled = taken[0] + taken[1] == t.duration;
            summarize(t);
        }
    }

    private void summarize(Task t) {
        Template tpl = template(t.templateId);
        StoredFile result = files.get(t.resultId);
        List<String> texts = Transcriber.textsOf(new String(result.bytes, StandardCharsets.UTF_8));
        String md = Transcriber.summarize(t.taskName, texts, tpl.name, tpl.sections);
        if (md == null) {
            t.summaryStatus = 2;
            t.summaryFailCode = Transcriber.TOO_SHORT;
            md = "";
        } else {
            t.summaryStatus = 1;
            t.summaryFailCode = "";
        }
        t.summaryId = storeFile("results/" + t.id + "-summary.md", md.getBytes(StandardCharsets.UTF_8),
                "text/markdown", t.taskName + ".md").id;
        t.modifyTime = System.currentTimeMillis();
    }

    private JsonObject taskJson(Task t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("deviceTaskId", t.deviceTaskId);
        o.addProperty("provider", t.provider);
        o.addProperty("duration", t.duration);
        o.addProperty("taskName", t.taskName);
        o.addProperty("languageCode", t.languageCode);
        o.addProperty("languageIdentify", t.languageIdentify);
        o.addProperty("roleSeparateEnabled", t.roleSeparate);
        o.addProperty("status", t.status);
        o.addProperty("resultId", t.resultId == null ? 0 : Integer.parseInt(t.resultId));
        o.addProperty("summaryId", t.summaryId == null ? 0 : Integer.parseInt(t.summaryId));
        o.addProperty("summaryStatus", t.summaryStatus);
        o.addProperty("summarized", t.summaryStatus == 1);
        o.addProperty("failCode", t.failCode == null ? "" : t.failCode);
        o.addProperty("summaryFailCode", t.summaryFailCode == null ? "" : t.summaryFailCode);
        o.addProperty("summaryTemplateDescId", t.templateId);
        o.addProperty("hasFile", t.resultId != null);
        o.addProperty("settled", t.settled);
        o.addProperty("createTime", iso(t.createTime));
        o.addProperty("modifyTime", iso(t.modifyTime));
        return o;
    }

    private JsonObject conversionStatus(HttpRequest r) {
        String owner = owner(r);
        List<String> deviceTaskIds = r.params("deviceTaskIds");
        List<String> taskIds = r.params("taskIds");
        JsonArray snapshots = new JsonArray();
        for (Task t : tasks.values()) {
            if (t.owner.equals(owner) && (deviceTaskIds.contains(t.deviceTaskId) || taskIds.contains(t.id))) {
                JsonObject s = new JsonObject();
                s.addProperty("taskId", t.id);
                s.addProperty("deviceTaskId", t.deviceTaskId);
                s.addProperty("status", t.status);
                snapshots.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("snapshots", snapshots);
        return o;
    }

    private JsonObject conversionPage(HttpRequest r) {
        String owner = owner(r);
        List<JsonObject> mine = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.owner.equals(owner)) {
                mine.add(taskJson(t));
            }
        }
        return page(mine, r);
    }

    private JsonObject deleteConversions(HttpRequest r) {
        String owner = owner(r);
        List<String> ids = r.params("deviceTaskIds");
        int deleted = 0;
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
            Task t = it.next();
            if (t.owner.equals(owner) && (ids.contains(t.deviceTaskId) || ids.contains(t.id))) {
                it.remove();
                if (t.resultId != null) {
                    files.remove(t.resultId);
                }
                if (t.summaryId != null) {
                    files.remove(t.summaryId);
                }
                deleted++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("deleted", deleted);
        return o;
    }

    private JsonObject reSummary(HttpRequest r) {
        Task t = task(r, r.pathArgs[0]);
        if (t.status != 1) {
            throw ApiException.badRequest("transcription " + t.id + " is not finished");
        }
        int templateId = r.intParam("summaryTemplateDescId", t.templateId);
        template(templateId);
        t.templateId = templateId;
        summarize(t);
        return taskJson(t);
    }

    /** intent MODIFY_FILE_NAME renames; MODIFY_RESULT replaces the transcript; MODIFY_SUMMARY the summary. */
    private JsonObject updateConversion(HttpRequest r) {
        Task t = task(r, r.pathArgs[0]);
        String intent = r.required("intent").toUpperCase(Locale.ROOT);
        String content = r.param("content") == null ? "" : r.param("content");
        if (intent.contains("NAME")) {
            t.taskName = content;
        } else if (intent.contains("RESULT")) {
            if (t.resultId == null) {
                throw ApiException.badRequest("transcription " + t.id + " has no result yet");
            }
            try {
                JsonParser.parseString(content).getAsJsonObject();
            } catch (RuntimeException e) {
                throw ApiException.badRequest("result is not a transcript");
            }
            storeFile("results/" + t.id + ".json", content.getBytes(StandardCharsets.UTF_8), "application/json", t.taskName + ".json");
        } else if (intent.contains("SUMMARY")) {
            if (t.summaryId == null) {
                throw ApiException.badRequest("transcription " + t.id + " has no summary yet");
            }
            storeFile("results/" + t.id + "-summary.md", content.getBytes(StandardCharsets.UTF_8), "text/markdown", t.taskName + ".md");
        } else {
            throw ApiException.badRequest("unknown intent " + intent);
        }
        t.modifyTime = System.currentTimeMillis();
        return taskJson(t);
    }

    // ---- templates ----

    private static final class Template {
        final int id;
        final int category;
        final String name;
        final String description;
        final String keywords;
        final Map<String, List<String>> sections;

        Template(int id, int category, String name, String description, String keywords, Map<String, List<String>> sections) {
            this.id = id;
            this.category = category;
            this.name = name;
            this.description = description;
            this.keywords = keywords;
            this.sections = sections;
        }

        JsonObject json(String language) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("language", language == null || language.isEmpty() ? "en" : language);
            o.addProperty("name", name);
            o.addProperty("image", "");
            o.addProperty("keywords", keywords);
            return o;
        }
    }

    private Template template(int id) {
        for (Template t : templates) {
            if (t.id == id) {
                return t;
            }
        }
        throw ApiException.notFound("no summary template " + id);
    }

    private JsonObject templateList(HttpRequest r) {
        owner(r);
        String language = r.param("language");
        Map<Integer, JsonObject> byCategory = new LinkedHashMap<>();
        for (Template t : templates) {
            JsonObject group = byCategory.computeIfAbsent(t.category, c -> {
                JsonObject g = new JsonObject();
                g.addProperty("category", c);
                g.addProperty("description", c == 1 ? "Work" : "Study");
                g.add("summaryTemplateDescriptionSnapshots", new JsonArray());
                return g;
            });
            group.getAsJsonArray("summaryTemplateDescriptionSnapshots").add(t.json(language));
        }
        JsonArray list = new JsonArray();
        byCategory.values().forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("detailList", list);
        return o;
    }

    private JsonObject templateDetails(HttpRequest r) {
        owner(r);
        Template t = template(parseId(r.pathArgs[0]));
        JsonObject o = t.json(r.param("language"));
        o.addProperty("category", t.category);
        o.addProperty("description", t.description);
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, List<String>> s : t.sections.entrySet()) {
            JsonObject j = new JsonObject();
            j.addProperty("title", s.getKey());
            j.addProperty("keywords", String.join(",", s.getValue()));
            sections.add(j);
        }
        o.add("sections", sections);
        return o;
    }

    private JsonObject feedback(HttpRequest r) {
        String content = r.required("content");
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
            if (!p.getKey().equals("sign") && !p.getKey().equals("salt")) {
                o.addProperty(p.getKey(), String.join(",", p.getValue()));
            }
        }
        o.addProperty("content", content);
        feedbacks.add(o);
        log("feedback " + o.get("id") + ": " + content);
        return o;
    }

    // ---- rooms ----

    private static final class Room {
        final String roomNo;
        final String owner;
        final String userId;
        String alias;
        String languageCode;
        String targetLanguageCode;
        boolean video;

        Room(String roomNo, String owner, String userId) {
            this.roomNo = roomNo;
            this.owner = owner;
            this.userId = userId;
        }
    }

    private Room room(String owner) {
        return rooms.computeIfAbsent(owner, k -> new Room(String.valueOf(100000 + newId()), k, k.substring(k.indexOf(':') + 1)));
    }

    private String rtcToken(String owner, String kind) {
        return issueToken(kind, owner).get("accessToken").getAsString();
    }

    private JsonObject callInfo(HttpRequest r) {
        User u = user(r);
        String owner = ownerKey(u);
        Room room = room(owner);
        Vip vip = vips.get(owner);
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("appId", "local-rtc");
        o.addProperty("roomNo", room.roomNo);
        o.addProperty("userId", room.userId);
        o.addProperty("rtcToken", rtcToken(owner, "rtc"));
        o.addProperty("rtmToken", rtcToken(owner, "rtm"));
        o.addProperty("callForever", false);
        o.addProperty("expirationDate", vip == null ? 0 : vip.expiration);
        o.addProperty("callStatus", vip != null && vip.expiration > now ? "1" : "0");
        int remaining = 0;
        Map<Integer, Ent> mine = ents.get(owner);
        if (mine != null) {
            for (Ent e : mine.values()) {
                remaining += e.category == CALL_CATEGORY ? e.remaining(now) : 0;
            }
        }
        o.addProperty("remainingCallTime", remaining);
        return o;
    }


    private JsonObject callJoin(HttpRequest r) {
        String owner = owner(r);
        String roomNo = r.required("roomNo");
        for (Room room : rooms.values()) {
            if (room.roomNo.equals(roomNo)) {
                JsonObject o = new JsonObject();
                o.addProperty("appId", "local-rtc");
                o.addProperty("roomNo", room.roomNo);
                o.addProperty("userId", owner.substring(owner.indexOf(':') + 1));
                o.addProperty("rtcToken", rtcToken(owner, "rtc"));
                o.addProperty("rtmToken", rtcToken(owner, "rtm"));
                return o;
            }
        }
        throw ApiException.notFound("no room " + roomNo);
    }

    private JsonObject callShare(HttpRequest r) {
        String owner = ownerKey(user(r));
        Room room = room(owner);
        room.video = "true".equalsIgnoreCase(r.param("isVideo"));
        room.languageCode = r.param("languageCode");
        room.targetLanguageCode = r.param("targetLanguageCode");
        String q = hex(12);
        shares.put(q, room.roomNo);
        JsonObject o = new JsonObject();
        o.addProperty("roomNo", room.roomNo);
        o.addProperty("q", q);
        o.addProperty("isVideo", room.video);
        return o;
    }

    private JsonObject chatInfo(String owner) {
        Room room = room(owner);
        JsonObject o = new JsonObject();
        o.addProperty("appId", "local-rtc");
        o.addProperty("rtmToken", rtcToken(owner, "rtm"));
        o.addProperty("userId", room.userId);
        o.addProperty("roomNo", room.roomNo);
        o.addProperty("alias", room.alias);
        return o;
    }

    private JsonObject chatAlias(HttpRequest r) {
        Device d = device(r);
        Room room = room(d.key());
        room.alias = r.required("alias");
        d.alias = room.alias;
        String q = hex(12);
        shares.put(q, room.roomNo);
        JsonObject o = new JsonObject();
        o.addProperty("q", q);
        return o;
    }

    private JsonObject chatShare(String owner, String languageCode) {
        Room room = room(owner);
        if (languageCode != null) {
            room.languageCode = languageCode;
        }
        String q = hex(12);
        shares.put(q, room.roomNo);
        JsonObject o = new JsonObject();
        o.addProperty("q", q);
        return o;
    }

    private JsonObject chatDestroy(String owner) {
        Room room = rooms.remove(owner);
        if (room == null) {
            throw ApiException.notFound("no room to destroy");
        }
        shares.values().removeIf(no -> no.equals(room.roomNo));
        JsonObject o = new JsonObject();
        o.addProperty("roomNo", room.roomNo);
        return o;
    }

    // ---- update check ----

    private JsonObject versionCheck(HttpRequest r) {
        String pkg = r.required("package_name");
        int versionCode = r.intParam("version_code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        if (latestVersion != null && pkg.equals(latestVersionPackage)
                && latestVersion.get("version_code").getAsInt() > versionCode) {
            JsonObject info = latestVersion.deepCopy();
            info.addProperty("channel", r.param("channel"));
            data.add("data", info);
        } else {
            data.add("data", JsonNull.INSTANCE);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 200);
        o.add("data", data);
        return o;
    }

    // ---- helpers ----

    private synchronized int newId() {
        return ++nextId;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hashPassword(int userId, String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest((userId + ":" + password).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dates as ISO 8601 UTC, which Gson's default Date adapter reads. */
    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static void log(String msg) {
        System.out.println("[backend] " + msg);
    }
}
