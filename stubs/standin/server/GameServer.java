// Stands in for the game's account and pay server, its event server and its gm-im-service host (all 29 paths of Api.java, the event pull, pages and icons), in memory on this machine.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain in-memory stand-in of the game's servers, on 127.0.0.1.
 *
 * <h2>Use</h2>
 * <pre>
 * GameServer server = GameServer.start(0);          // 0 takes a free port
 * Constants.URL_ROOT = server.url();                // "http://127.0.0.1:&lt;port&gt;", before the first HttpService.getInstance()
 * ...
 * server.markPaid("game-order-1");                  // /pay/order/check-game then answers paid
 * server.queueEvent(uid, "{\"event\":\"offline\",\"data\":{\"toast\":\"bye\"}}");
 * server.pulls(uid);                                // how many pulls of that uid's events were answered
 * server.served("/img/ball.png");                   // how many requests to that path were answered
 * server.lastCode("a@b.c");                         // the last code /account/login/email/sendCode made for that email
 * server.failNext("/account/init/config", 5001, "closed");  // the next request to that path answers that code
 * server.failNextHttp("/account/login/passport", 429);      // the next request answers that HTTP status
 * server.stop();
 * </pre>
 *
 * <h2>HTTPS for the event host and the gm-im-service host</h2>
 * The customer-service plug-in derives {@code https://event.<domain>.com} (port 443) and
 * {@code https://gm-im-service.<domain>.com/} from the U8 server URL; with the U8 URL
 * {@code https://yfy-api.shengtiangames.com/} those are the names in {@link Tls#HOST_NAMES}.
 * <ol>
 * <li>The JVM that runs the code is started with
 * {@code -Djdk.net.hosts.file=<dir>/standin-hosts -Djavax.net.ssl.trustStore=<dir>/standin-truststore.jks
 * -Djavax.net.ssl.trustStorePassword=changeit} (the pom's surefire argLine). The files need not
 * exist yet: the hosts file is read on each look-up, and the trust store when the first default SSL
 * context is made.</li>
 * <li>In that JVM: {@code GameServer.start(0).startHttps(443, dir)} writes those files (see
 * {@link Tls#prepare}) and serves the same handlers over HTTPS on port 443 of the folder's loopback
 * address ({@link Tls#address}, which its hosts file gives those names; one per folder, so that runs
 * in other folders on this machine can serve 443 at the same time) with the certificate from that
 * folder. Port 443 needs root (CI runs as root).</li>
 * </ol>
 * Under Robolectric the JDK's own TLS must be used (with Conscrypt installed it fails to start), so
 * src/test/resources/robolectric.properties sets {@code conscryptMode=OFF}.
 *
 * <h2>Answers</h2>
 * Envelopes: "B" = {@code {"code":int,"msg":str,"data":...}} (data {} when nothing to give);
 * "Str" = {@code {"status":"success"|"fail","code":int,"msg":str,"data":...}}. Codes:
 * 200 success; 10410 passport taken (guest register); 4001 wrong passport or password;
 * 4002 wrong or missing email code; 4006 captcha incomplete (lot_number, captcha_output,
 * pass_token, gen_time must all be non-empty); 4007 email already used; 4008 unknown email or
 * account, or not the account's email; 4009 that third-party account is bound to another account;
 * 4010 a required field is empty; 4100 order not paid (check-game); 4040 unknown order (gateway,
 * Google notify); 4400 invalid or missing wztoken (message starts with "4400", the caller shows
 * {@code msg.substring(4)}). Paths: see {@link #route}.
 * <p>
 * Events for the customer-service plug-in ({@code GET /pull/yfy/{game_code}/{uid}}): an
 * {@code offline} event is handed out once; any other event (e.g. {@code floating_ball}) is answered
 * on every pull (a newer event of the same name replaces it). For the float ball's icons and page,
 * every path ending in ".png" answers a solid-colour PNG and every path ending in ".html" a small
 * page, wherever the gm host puts them.
 */
public final class GameServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PROVIDERS = {"Facebook", "Google", "Line", "Twitter"};
    private static final String TOKEN_INVALID = "4400Login expired, please log in again";

    private final HttpServer http;
    private HttpsServer https;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    // state, guarded by this
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> paidGameOrders = new HashSet<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private final Map<String, Integer> pulls = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, Deque<Fail>> fails = new HashMap<>();

    /** One order as /pay/order/create made it. */
    private static final class Order {
        String orderId;
        String gameOrderId;
        String price;
        String uid;
        String productId;
    }

    /** One queued failNext/failNextHttp. */
    private static final class Fail {
        final int code;
        final String msg;
        final boolean http;

        Fail(int code, String msg, boolean http) {
            this.code = code;
            this.msg = msg;
            this.http = http;
        }
    }

    /** One reply: HTTP status, content type, bytes. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private GameServer(int port) throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ------------------------------------------------------------------ test controls

    /** Starts a server on 127.0.0.1:port (0 takes a free port). */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        System.out.println("[standin] listening on " + server.url());
        return server;
    }

    /** Also serves the same handlers over HTTPS on the folder's loopback address and port, with the certificate of that folder (made if missing). */
    public synchronized GameServer startHttps(int port, Path tlsDir) throws Exception {
        Tls tls = Tls.prepare(tlsDir);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(tls.address), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext()));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        System.out.println("[standin] listening on https://" + tls.address + ":" + httpsPort());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The HTTPS port, or -1 when HTTPS was not started. */
    public synchronized int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;" */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    /** Marks the order with this GAME order id paid: /pay/order/check-game then answers 200. */
    public synchronized void markPaid(String gameOrderId) {
        paidGameOrders.add(gameOrderId);
    }

    /** Queues an event (one JSON object, e.g. {"event":"floating_ball","data":{...}}) for the pull of that uid. */
    public synchronized void queueEvent(String uid, String eventJson) {
        JsonObject event = JsonParser.parseString(eventJson).getAsJsonObject();
        String name = str(event, "event");
        List<JsonObject> list = events.computeIfAbsent(uid, k -> new ArrayList<>());
        if (!"offline".equals(name)) {
            list.removeIf(e -> name.equals(str(e, "event")));
        }
        list.add(event);
    }

    /** How many pulls of that uid's events the event server has answered. */
    public synchronized int pulls(String uid) {
        return pulls.getOrDefault(uid, 0);
    }

    /** How many requests to that path have been answered. */
    public synchronized int served(String path) {
        return served.getOrDefault(path, 0);
    }

    /** The last code sent to that email by /account/login/email/sendCode, or null. */
    public synchronized String lastCode(String email) {
        return lastCodes.get(email);
    }

    /**
     * The next request to that path (or below it, e.g. "/pull/yfy") answers body code and message in
     * the path's own envelope, with HTTP 200; code 200 answers a bare success, without data.
     */
    public synchronized void failNext(String path, int code, String msg) {
        fails.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Fail(code, msg == null ? "" : msg, false));
    }

    /** The next request to that path (or below it) answers that HTTP status (e.g. 429, 500). */
    public synchronized void failNextHttp(String path, int httpStatus) {
        fails.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Fail(httpStatus, "HTTP " + httpStatus, true));
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) {
        try {
            // "//gm/icon.png" (a host with a trailing slash plus a path with a leading one) would
            // read as an authority through URI.getPath(), so the path is cut from the raw text
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/");
            System.out.println("[standin] " + ex.getRequestMethod() + " " + path);
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("wztoken");
            Reply reply;
            synchronized (this) {
                reply = failure(path);
                if (reply == null) {
                    reply = route(path, p, token, ex.getRequestURI().getRawQuery());
                }
                served.merge(path, 1, Integer::sum);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Query parameters and the JSON body's fields, as strings; for the email password change, the body's alone. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && !ex.getRequestURI().getPath().equals("/account/login/email/password")) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    continue;
                }
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return p;
    }

    /** A queued failNext/failNextHttp for this path, or null. */
    private Reply failure(String path) {
        for (Iterator<Map.Entry<String, Deque<Fail>>> it = fails.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Deque<Fail>> e = it.next();
            String key = e.getKey();
            if (!path.equals(key) && !path.startsWith(key.endsWith("/") ? key : key + "/")) {
                continue;
            }
            Fail fail = e.getValue().poll();
            if (e.getValue().isEmpty()) {
                it.remove();
            }
            if (fail.http) {
                JsonObject body = new JsonObject();
                body.addProperty("code", fail.code);
                body.addProperty("msg", fail.msg);
                return new Reply(fail.code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            if (path.startsWith("/pull/yfy/")) {
                JsonObject body = new JsonObject();
                body.addProperty("code", fail.code);
                body.addProperty("message", fail.msg);
                body.add("data", new JsonArray());
                return json(body);
            }
            if (isStr(path)) {
                return str(fail.code, fail.msg, new JsonObject());
            }
            return bean(fail.code, fail.msg, fail.code == 200 ? JsonNull.INSTANCE : new JsonObject());
        }
        return null;
    }

    /** The paths answered with the raw-string envelope ({"status","code","msg","data"}). */
    private static boolean isStr(String path) {
        return path.equals("/account/login/email/register") || path.equals("/account/login/email/sendCode")
                || path.equals("/account/login/email/password") || path.equals("/pay/notify/google");
    }

    private Reply route(String path, Map<String, String> p, String token, String rawQuery) {
        switch (path) {
            case "/account/init/config":
                return bean(200, "success", initConfig());
            case "/account/login/passport":
                return passLogin(p);
            case "/account/register/passport":
                return registerPassport(p);
            case "/account/token/check":
                return tokenCheck(token);
            case "/account/login/email/register":
                return emailRegister(p);
            case "/account/login/email/sendCode":
                return sendCode(p);
            case "/account/login/email/bind":
                return emailBind(token, p);
            case "/account/login/email/reblind":
                return emailRebind(token, p);
            case "/account/login/email/verify":
                return emailVerifyOld(token, p);
            case "/account/login/email/password":
                return emailPassword(p);
            case "/account/login/email/writeOff":
                return writeOff(token, p);
            case "/account/login/phone/get":
                return accountInfo(p);
            case "/account/birth":
                return birth(token, p);
            case "/pay/order/create":
                return createOrder(p);
            case "/pay/gateway/index/v3":
                return gateway(p);
            case "/pay/order/check-game":
                return checkOrder(p);
            case "/pay/notify/google":
                return googleNotify(p);
            default:
                break;
        }
        for (String provider : PROVIDERS) {
            if (path.equals("/account/login/accessToken/" + provider)) {
                return thirdLogin(provider, p);
            }
            if (path.equals("/account/login/accessToken/blind/" + provider)) {
                return thirdBind(provider, token, p);
            }
            if (path.equals("/account/login/accessToken/unblind/" + provider)) {
                return thirdUnbind(provider, token);
            }
        }
        if (path.startsWith("/pull/yfy/")) {
            return pull(path);
        }
        if (path.endsWith(".png")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            boolean half = name.contains("left") || name.contains("right");
            return new Reply(200, "image/png", Png.solid(half ? 32 : 64, 64, (name.hashCode() & 0xFFFFFF) | 0x404040));
        }
        if (path.endsWith(".html")) {
            return page(path, rawQuery);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 404);
        body.addProperty("msg", "not found: " + path);
        return new Reply(404, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ account paths

    private JsonObject initConfig() {
        JsonObject login = new JsonObject();
        for (String way : new String[]{"allow_register", "allow_twitter", "allow_facebook", "allow_google", "allow_quick", "allow_line"}) {
            login.addProperty(way, "1");
        }
        JsonObject url = new JsonObject();
        for (String page : new String[]{"agreement", "privacy", "community", "service", "facebook", "x", "youtube", "qa", "discard"}) {
            url.addProperty(page, url() + "/page/" + page + ".html");
        }
        // shown as text and copied by the service-centre dialog, so an address rather than a page
        url.addProperty("email", "service@standin.test");
        JsonObject pay = new JsonObject();
        for (String way : new String[]{"allow_mycard_pay", "allow_paypay_pay", "allow_palpay_pay", "allow_airwallex_pay", "allow_alipay_h5_hk"}) {
            pay.addProperty(way, 1);
        }
        JsonArray ages = new JsonArray();
        String[][] limits = {{"Under 16", "5000"}, {"16-19", "20000"}, {"20 and over", "No limit"}};
        for (String[] l : limits) {
            JsonObject a = new JsonObject();
            a.addProperty("age", l[0]);
            a.addProperty("limit", l[1]);
            ages.add(a);
        }
        JsonObject ball = new JsonObject();
        ball.addProperty("icon", url() + "/img/ball.png");
        ball.addProperty("left_icon", url() + "/img/ball_left.png");
        ball.addProperty("right_icon", url() + "/img/ball_right.png");

        JsonObject data = new JsonObject();
        data.add("login", login);
        data.add("url", url);
        data.add("pay_config", pay);
        data.add("age_limit", ages);
        data.add("ball", ball);
        data.addProperty("is_gray", 0);
        data.add("area", new JsonArray());
        return data;
    }

    private Reply passLogin(Map<String, String> p) {
        String passport = p.get("passport");
        Account a = byEmail(passport);
        if (a == null) {
            a = byPassport(passport);
        }
        if (a == null || empty(p.get("password")) || !p.get("password").equals(a.password)) {
            return bean(4001, "Incorrect account or password", new JsonObject());
        }
        return bean(200, "success", user(a, 0));
    }

    private Reply registerPassport(Map<String, String> p) {
        if (!captcha(p)) {
            return bean(4006, "Captcha verification failed", new JsonObject());
        }
        if (empty(p.get("passport")) || empty(p.get("password"))) {
            return bean(4010, "Passport and password are required", new JsonObject());
        }
        if (byPassport(p.get("passport")) != null) {
            return bean(10410, "The account already exists", new JsonObject());
        }
        Account a = newAccount(p.get("passport"), p.get("password"), true);
        return bean(200, "success", user(a, 1));
    }

    private Reply tokenCheck(String token) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        return bean(200, "success", user(a, token, 0));
    }

    private Reply emailRegister(Map<String, String> p) {
        if (!captcha(p)) {
            return str(4006, "Captcha verification failed", new JsonObject());
        }
        String email = p.get("email");
        if (empty(email) || empty(p.get("password"))) {
            return str(4010, "Email and password are required", new JsonObject());
        }
        if (!codeOk(email, p.get("code"))) {
            return str(4002, "Incorrect verification code", new JsonObject());
        }
        if (byEmail(email) != null || byPassport(email) != null) {
            return str(4007, "This email is already registered", new JsonObject());
        }
        Account a = newAccount(email, p.get("password"), false);
        a.email = email;
        return str(200, "success", user(a, 1));
    }

    private Reply sendCode(Map<String, String> p) {
        if (!captcha(p)) {
            return str(4006, "Captcha verification failed", new JsonObject());
        }
        String email = p.get("email");
        if (empty(email)) {
            return str(4010, "Email is required", new JsonObject());
        }
        lastCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        return str(200, "success", new JsonObject());
    }

    private Reply emailBind(String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        if (!captcha(p)) {
            return bean(4006, "Captcha verification failed", new JsonObject());
        }
        String email = p.get("email");
        if (empty(email) || empty(p.get("password"))) {
            return bean(4010, "Email and password are required", new JsonObject());
        }
        if (!codeOk(email, p.get("code"))) {
            return bean(4002, "Incorrect verification code", new JsonObject());
        }
        Account other = byEmail(email);
        if (other != null && other != a) {
            return bean(4007, "This email is already used", new JsonObject());
        }
        a.email = email;
        a.password = p.get("password");
        return bean(200, "success", new JsonObject());
    }

    private Reply emailVerifyOld(String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        if (!captcha(p)) {
            return bean(4006, "Captcha verification failed", new JsonObject());
        }
        if (a.email == null || !a.email.equals(p.get("email"))) {
            return bean(4008, "This is not the account's email", new JsonObject());
        }
        if (!codeOk(a.email, p.get("code"))) {
            return bean(4002, "Incorrect verification code", new JsonObject());
        }
        return bean(200, "success", new JsonObject());
    }

    private Reply emailRebind(String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        if (!captcha(p)) {
            return bean(4006, "Captcha verification failed", new JsonObject());
        }
        String email = p.get("email");
        if (empty(email)) {
            return bean(4010, "Email is required", new JsonObject());
        }
        if (!codeOk(email, p.get("code"))) {
            return bean(4002, "Incorrect verification code", new JsonObject());
        }
        Account other = byEmail(email);
        if (other != null && other != a) {
            return bean(4007, "This email is already used", new JsonObject());
        }
        // an email account logs in with its email as passport: the passport follows the email
        if (a.passport.equals(a.email)) {
            a.passport = email;
        }
        a.email = email;
        return bean(200, "success", new JsonObject());
    }

    private Reply emailPassword(Map<String, String> p) {
        if (!captcha(p)) {
            return str(4006, "Captcha verification failed", new JsonObject());
        }
        String email = p.get("email");
        Account a = byEmail(email);
        if (a == null) {
            return str(4008, "This email is not registered", new JsonObject());
        }
        if (empty(p.get("password"))) {
            return str(4010, "Password is required", new JsonObject());
        }
        if (!codeOk(email, p.get("code"))) {
            return str(4002, "Incorrect verification code", new JsonObject());
        }
        a.password = p.get("password");
        return str(200, "success", new JsonObject());
    }

    private Reply writeOff(String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        if (!captcha(p)) {
            return bean(4006, "Captcha verification failed", new JsonObject());
        }
        if (a.email == null || !a.email.equals(p.get("email"))) {
            return bean(4008, "This is not the account's email", new JsonObject());
        }
        if (!codeOk(a.email, p.get("code"))) {
            return bean(4002, "Incorrect verification code", new JsonObject());
        }
        accounts.remove(a.uid);
        tokens.values().removeIf(a.uid::equals);
        return bean(200, "success", new JsonObject());
    }

    private Reply accountInfo(Map<String, String> p) {
        Account a = byPassport(p.get("passport"));
        if (a == null) {
            return bean(4008, "Account not found", new JsonObject());
        }
        JsonObject info = new JsonObject();
        info.addProperty("passport", a.passport);
        info.addProperty("faceBookId", a.faceBookId);
        info.addProperty("googleId", a.googleId);
        info.addProperty("twitterId", a.twitterId);
        info.addProperty("email", a.email);
        info.addProperty("lineId", a.lineId);
        return bean(200, "success", info);
    }

    private Reply birth(String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        if (empty(p.get("year")) || empty(p.get("month"))) {
            return bean(4010, "Year and month are required", new JsonObject());
        }
        a.birthYear = p.get("year");
        a.birthMonth = p.get("month");
        return bean(200, "success", new JsonObject());
    }

    private Reply thirdLogin(String provider, Map<String, String> p) {
        String accessToken = p.get("access_token");
        if (empty(accessToken)) {
            return bean(4010, "access_token is required", new JsonObject());
        }
        Account a = byThirdId(provider, accessToken);
        if (a != null) {
            return bean(200, "success", user(a, 0));
        }
        a = newAccount("", null, false);
        a.passport = provider.toLowerCase() + "_" + a.uid;
        a.setThirdId(provider, accessToken);
        return bean(200, "success", user(a, 1));
    }

    private Reply thirdBind(String provider, String token, Map<String, String> p) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        String accessToken = p.get("access_token");
        if (empty(accessToken)) {
            return bean(4010, "access_token is required", new JsonObject());
        }
        Account other = byThirdId(provider, accessToken);
        if (other != null && other != a) {
            return bean(4009, "This " + provider + " account is bound to another account", new JsonObject());
        }
        a.setThirdId(provider, accessToken);
        return bean(200, "success", new JsonObject());
    }

    private Reply thirdUnbind(String provider, String token) {
        Account a = byToken(token);
        if (a == null) {
            return bean(4400, TOKEN_INVALID, new JsonObject());
        }
        a.setThirdId(provider, null);
        return bean(200, "success", new JsonObject());
    }

    // ------------------------------------------------------------------ pay paths

    private Reply createOrder(Map<String, String> p) {
        if (empty(p.get("game_order_id"))) {
            return bean(4010, "game_order_id is required", new JsonObject());
        }
        Order o = new Order();
        o.orderId = "ST" + System.currentTimeMillis() + String.format("%04d", nextOrder.getAndIncrement());
        o.gameOrderId = p.get("game_order_id");
        o.price = p.get("price");
        o.uid = p.get("uid");
        o.productId = p.get("product_id");
        orders.put(o.orderId, o);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.orderId);
        data.addProperty("sign", Integer.toHexString((o.orderId + o.uid).hashCode()));
        data.addProperty("google_product_id", o.productId);
        return bean(200, "success", data);
    }

    private Reply gateway(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null) {
            return json(envelope(4040, "Order not found", new JsonObject()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("body", url() + "/pay/page.html?order_id=" + o.orderId + "&source=" + p.getOrDefault("sourceCode", ""));
        data.addProperty("scheme", "");
        return json(envelope(200, "success", data));
    }

    private Reply checkOrder(Map<String, String> p) {
        String gameOrderId = p.get("order_id");
        if (gameOrderId == null || !paidGameOrders.contains(gameOrderId)) {
            return bean(4100, "Order not paid", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("game_order_id", gameOrderId);
        for (Order o : orders.values()) {
            if (gameOrderId.equals(o.gameOrderId)) {
                data.addProperty("order_id", o.orderId);
                data.addProperty("price", o.price);
                data.addProperty("uid", o.uid);
            }
        }
        return bean(200, "success", data);
    }

    private Reply googleNotify(Map<String, String> p) {
        Order o = orders.get(p.get("order_id"));
        if (o == null) {
            return str(4040, "Order not found", new JsonObject());
        }
        paidGameOrders.add(o.gameOrderId);
        return str(200, "success", new JsonObject());
    }

    // ------------------------------------------------------------------ event pull, pages

    private Reply pull(String path) {
        String[] parts = path.substring("/pull/yfy/".length()).split("/");
        String gameCode = parts.length > 0 ? parts[0] : "";
        String uid = parts.length > 1 ? parts[1] : "";
        JsonArray data = new JsonArray();
        pulls.merge(uid, 1, Integer::sum);
        List<JsonObject> list = events.get(uid);
        if (list != null) {
            for (JsonObject e : list) {
                JsonObject out = e.deepCopy();
                if (!out.has("bus")) {
                    out.addProperty("bus", "yfy");
                }
                if (!out.has("game_code")) {
                    out.addProperty("game_code", gameCode);
                }
                if (!out.has("uid")) {
                    out.addProperty("uid", uid);
                }
                data.add(out);
            }
            list.removeIf(e -> "offline".equals(str(e, "event")));
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("message", "ok");
        body.add("data", data);
        return json(body);
    }

    private Reply page(String path, String rawQuery) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head>"
                + "<body><h1>" + escape(name) + "</h1><p>" + escape(path) + "</p><p>" + escape(rawQuery == null ? "" : rawQuery)
                + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    private Account newAccount(String passport, String password, boolean guest) {
        Account a = new Account(String.valueOf(nextUid.getAndIncrement()), passport, password, guest);
        accounts.put(a.uid, a);
        return a;
    }

    /** A User object with a new token. */
    private JsonObject user(Account a, int isFirst) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), a.uid);
        return user(a, token.toString(), isFirst);
    }

    private JsonObject user(Account a, String token, int isFirst) {
        a.lastTime = (int) (System.currentTimeMillis() / 1000);
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.uid);
        u.addProperty("passport", a.passport);
        u.addProperty("token", token);
        u.addProperty("is_adult", "1");
        u.addProperty("fcm", "0");
        u.addProperty("last_time", a.lastTime);
        u.addProperty("is_first", isFirst);
        u.addProperty("is_guest", a.isGuestNow() ? "0" : "1");
        u.addProperty("show_user", a.showUser());
        return u;
    }

    private Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private Account byPassport(String passport) {
        for (Account a : accounts.values()) {
            if (a.passport.equals(passport)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equals(email)) {
                return a;
            }
        }
        return null;
    }

    private Account byThirdId(String provider, String id) {
        for (Account a : accounts.values()) {
            if (id.equals(a.thirdId(provider))) {
                return a;
            }
        }
        return null;
    }

    private static boolean captcha(Map<String, String> p) {
        return !empty(p.get("lot_number")) && !empty(p.get("captcha_output"))
                && !empty(p.get("pass_token")) && !empty(p.get("gen_time"));
    }

    private boolean codeOk(String email, String code) {
        return !empty(code) && code.equals(lastCodes.get(email));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return body;
    }

    /** {"code","msg","data"}, read through BaseBean. */
    private static Reply bean(int code, String msg, JsonElement data) {
        return json(envelope(code, msg, data));
    }

    /** {"status","code","msg","data"}, read as a raw string by the callers. */
    private static Reply str(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", code == 200 ? "success" : "fail");
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return json(body);
    }

    private static Reply json(JsonObject body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
