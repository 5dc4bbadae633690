/*
 * Stand-in for the account server the app talks to (https://nimbus-primary.example/ and its mirror
 * https://nimbus-mirror.example/): accounts, sign-in tokens, verification codes, profiles and orders,
 * kept in memory, every answer computed from the request and that state. It also stands in for the SMS
 * and mail gateway (a code sent is a line on System.out: "account-server: code for <email or mobile>:
 * <code>") and leaves billing unpaid: an order is paid only by a test's own markPaid(orderId).
 * The areas, goods, discounts, servers and update notice come from stubs/server/data.json.
 * HTTPS on 127.0.0.1:443 with the key store named by -Dstub.keystore (PKCS12, password changeit).
 * Compiled with the tests only; main() runs it on its own.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's HTTP calls from one lock-guarded map of JDK collections that state() finds, or
 * fills on first use. handle() reduces each exchange to a "METHOD path" string, query, JSON body,
 * bearer token and base URL; route() dispatches on that string, under the map's lock, to helpers
 * that read and change accounts, logins, tokens, codes and orders. Each helper answers with a
 * four-slot array of status, content type, body bytes and new token, which handle() writes back.
 * The public static methods use the same map and lock, so a test sees and steers exactly what the
 * app's calls did.
 */
public final class AccountServer {
    /*
     * The state: JDK collections held by this class as the system class loader loads it, so every class
     * loader of this JVM (Robolectric loads test classes in its own) sees the same server, accounts and codes.
     */
    private static final Map<String, Object> SHARED = new HashMap<>();
    /**
     * Numbers parsed from the data file come back as Long when integral and Double otherwise,
     * which is why the code reads them through Number; end_time values are always put as long
     * millis and read as Long.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Calls, as the "METHOD path" string built in handle(), that need a known token; route()
     * answers them 401 without one, while every other call runs with a possibly null account.
     */
    private static final Set<String> NEEDS_ACCOUNT =
            Set.of("PUT users/password", "POST users/update_self", "GET r", "GET users/select", "POST payments/pay");

    private AccountServer() {
    }

    /** Runs the stand-in on its own until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        // The server's threads are all daemons, so this sleeping thread is what keeps a
        // stand-alone run alive.
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static void start() {
        Map<String, Object> s = state();
        // The lock and the "server" key make a second start, from any class loader sharing this
        // map, return at once.
        synchronized (s) {
            if (s.get("server") != null) return;
            try {
                char[] pass = "changeit".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                // Without -Dstub.keystore the key store is read from target/stub-server.p12,
                // relative to the working directory.
                try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
                    keys.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                // Only the key managers from the key store are set; the null trust managers and
                // random source take the JSSE defaults.
                ssl.init(kmf.getKeyManagers(), null, null);
                // Sets up the TLS engine's tables now, under the providers of this start: a Robolectric sandbox
                // later puts Conscrypt first, under which the JDK's engine can no longer set them up
                ssl.createSSLEngine();
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                // Each exchange runs on a pooled daemon thread named account-server, so handler
                // threads never keep the JVM alive either.
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "account-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", AccountServer::handle);
                // Started from a daemon thread, so its dispatcher thread is a daemon too and never holds the JVM
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                // Waiting for the starter means "server" is recorded only after server.start() has
                // returned.
                starter.join();
                s.put("server", server);
                log("listening on https://127.0.0.1:443/");
            } catch (BindException e) {
                // Port taken: the stand-in already runs (another class loader's start, or another process)
                s.put("server", "elsewhere");
                log("port 443 taken, taking it for a running stand-in");
            } catch (Exception e) {
                // Any other failure, such as a missing key store or a wrong password for it, stops
                // the caller with the cause attached.
                throw new IllegalStateException("account server stand-in failed to start", e);
            }
        }
    }

    /** The last code sent to this email or mobile (as the app sent it), or null. */
    public static String codeFor(String emailOrMobile) {
        Map<String, Object> s = state();
        synchronized (s) {
            // Each new send overwrites the code, and a successful password reset or sign-in
            // removes it, so this gives null after such a use.
            return (String) map(s, "codes").get(emailOrMobile);
        }
    }

    /** Marks an order paid: its account gets the good's plan, end time and areas. False if unknown or already paid. */
    public static boolean markPaid(String orderId) {
        Map<String, Object> s = state();
        synchronized (s) {
            Map<String, Object> order = map(map(s, "orders"), orderId);
            // A second marking is refused, so a paid order never extends an account twice.
            if (order == null || Boolean.TRUE.equals(order.get("paid"))) return false;
            order.put("paid", true);
            Map<String, Object> good = good(s, (String) order.get("goodId"));
            Map<String, Object> account = map(map(s, "accounts"), (String) order.get("account"));
            // Time is added to the later of now and the current end: a plan running until next
            // week and paid for 1 month ends a month after next week, while an expired one ends a
            // month from now.
            long from = Math.max(now(), (Long) account.get("end_time"));
            int months = ((Number) order.get("months")).intValue();
            // Months are calendar months in UTC, so their length in days varies; one month after a
            // day-31 time lands on the last day of a shorter month.
            account.put("end_time", Instant.ofEpochMilli(from).atZone(ZoneOffset.UTC).plusMonths(months).toInstant().toEpochMilli());
            account.put("good_type", map(good, "data").get("type"));
            // The account gets its own list of the good's areas, so adding to or removing from one
            // list leaves the other as it was.
            account.put("areas", new ArrayList<>(list(good, "areas")));
            log("order " + orderId + " paid: " + good.get("id") + " for " + months + " months");
            return true;
        }
    }

    /** The id of the last order of this account, or null. */
    public static String lastOrder(String emailOrMobile) {
        Map<String, Object> s = state();
        synchronized (s) {
            Map<String, Object> account = find(s, emailOrMobile);
            String last = null;
            // Orders sit in a LinkedHashMap, so keeping the last match over the scan yields the
            // most recently recorded one; an unknown account matches none and gives null.
            for (Object o : map(s, "orders").values()) {
                Map<?, ?> order = (Map<?, ?>) o;
                if (account != null && account.get("id").equals(order.get("account"))) last = (String) order.get("id");
            }
            return last;
        }
    }

    /** Records an unpaid order as payments/pay does; returns its id (throws with the server's message when refused). */
    public static String order(String emailOrMobile, String goodId, int months) {
        Map<String, Object> s = state();
        synchronized (s) {
            // Runs the same checks as payments/pay with channel "test", so an unknown account,
            // good or month count is refused with the message the app would see.
            Map<String, Object> reply = pay(s, find(s, emailOrMobile), goodId, months, "test", "https://nimbus-primary.example/");
            if (!Boolean.TRUE.equals(reply.get("ok"))) throw new IllegalStateException((String) reply.get("message"));
            // lastOrder takes the same monitor again, which Java's reentrant synchronized allows,
            // and finds the order just recorded.
            return lastOrder(emailOrMobile);
        }
    }

    /** Makes the account if new (as users does) and signs it in; returns the token, or null on a wrong password. */
    public static String signUp(String emailOrMobile, String password) {
        Map<String, Object> s = state();
        synchronized (s) {
            Map<String, Object> account = find(s, emailOrMobile);
            // Unlike POST users, this skips the email or mobile format check and the password
            // confirmation, and records no referrer or device.
            if (account == null) account = create(s, emailOrMobile, password, null, null);
            // An existing account is signed in only with its stored password; one made by SMS
            // sign-in has none, so this gives null for it.
            return password.equals(account.get("password")) ? token(s, account) : null;
        }
    }

    /** The stored account (id, short_id, email, mobile, password, referrer_short_id, area, good_type, end_time, areas), or null. */
    public static Map<String, Object> account(String emailOrMobile) {
        Map<String, Object> s = state();
        synchronized (s) {
            Map<String, Object> account = find(s, emailOrMobile);
            // A shallow copy: putting into it leaves the stored account alone, though its areas
            // list is the stored one.
            return account == null ? null : new HashMap<>(account);
        }
    }

    /** Replaces the update notice of the data file (version, show, message). */
    public static void setSystemNotification(String version, boolean show, String message) {
        Map<String, Object> s = state();
        synchronized (s) {
            // Changes the in-memory copy of the data file, which the next GET r shows; the file
            // itself is not touched.
            Map<String, Object> notice = map(map(s, "data"), "systemNotification");
            notice.put("version", version);
            notice.put("show", show);
            notice.put("message", message);
        }
    }

    // ---- HTTP

    private static void handle(HttpExchange x) throws java.io.IOException {
        Object[] reply;
        // For example POST //users/sign_in?x=1 becomes "POST users/sign_in": leading slashes go,
        // and the query is read separately.
        String call = x.getRequestMethod() + " " + x.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            // The app's base URL is the name it reached this server by
            String base = "https://" + (host == null ? "nimbus-primary.example" : host.replaceFirst(":443$", "")) + "/";
            String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty or blank body counts as an empty object; a body that is not a JSON object
            // throws and ends as a 400 below.
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String auth = x.getRequestHeaders().getFirst("Authorization");
            // Without the header the token is empty, which names no account since every issued
            // token has 32 characters.
            String token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "");
            Map<String, Object> s = state();
            synchronized (s) {
                // Every route runs under the state's lock, so concurrent exchanges and test
                // helpers never see a half-made account or order.
                reply = route(s, call, query(x.getRequestURI()), body, token, base);
            }
        } catch (Exception e) {
            // Any throw on the way, such as bad JSON, a field of the wrong kind or a missing data
            // file, becomes a 400 JSON answer carrying the exception's message.
            reply = json(400, obj("ok", false, "message", "Bad request: " + e.getMessage()));
        }
        log(call + " -> " + reply[0]);
        // A new token travels only in this response header, never in the body.
        if (reply[3] != null) x.getResponseHeaders().set("Authorization", "Bearer " + reply[3]);
        x.getResponseHeaders().set("Content-Type", (String) reply[1]);
        byte[] bytes = (byte[]) reply[2];
        // A length of -1 tells the HTTP server there is no body; 0 would mean a chunked one.
        x.sendResponseHeaders((Integer) reply[0], bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns {status, content type, body bytes, token to sign in with or null}. A 401 body is the plain
     *  message: the app shows the body of a 401 as it is. */
    private static Object[] route(Map<String, Object> s, String call, Map<String, String> q, JsonObject b, String token, String base) {
        Map<String, Object> data = map(s, "data");
        // Tokens map to account ids; an unknown or empty token gives a null id, which map() turns
        // into a null account.
        Map<String, Object> me = map(map(s, "accounts"), (String) map(s, "tokens").get(token));
        if (me == null && NEEDS_ACCOUNT.contains(call)) return reply(401, "text/plain; charset=utf-8", "Please sign in first");
        switch (call) {
            case "GET ping":
                return reply(200, "text/plain; charset=utf-8", "pong");
            case "POST users":
                return signUpCall(s, b.has("user") ? b.getAsJsonObject("user") : new JsonObject());
            case "POST users/sign_in":
                return signIn(s, b);
            case "POST users/send_mobile_login_code": {
                String mobile = str(b, "mobile");
                // Accepts an optional leading plus and 5 to 15 digits; the code is stored under
                // the mobile exactly as sent, so +12345 and 12345 hold separate codes.
                if (mobile == null || !mobile.matches("\\+?\\d{5,15}")) return ok(false, "Enter a valid mobile number");
                // The country code appears only in the log line.
                sendCode(s, mobile, "SMS +" + str(b, "country_code"));
                return ok(true, "Code sent");
            }
            case "POST users/send_find_password_code": {
                String key = str(b, "email_or_mobile");
                if (find(s, key) == null) return ok(false, "No account for " + key);
                // Only an existing account gets a code; a key containing @ is logged as sent by
                // mail.
                sendCode(s, key, key.contains("@") ? "mail" : "SMS");
                return ok(true, "Code sent");
            }
            case "POST users/reset_password_by_code": {
                String key = str(b, "email_or_mobile");
                Map<String, Object> account = find(s, key);
                String password = str(b, "password");
                if (account == null) return ok(false, "No account for " + key);
                // Checks run account, then code, then passwords; only success removes the code, so
                // a mismatched confirmation can be retried with the same code.
                if (str(b, "code") == null || !str(b, "code").equals(map(s, "codes").get(key))) return ok(false, "Wrong or expired code");
                if (password == null || password.isEmpty() || !password.equals(str(b, "password_confirmation"))) {
                    return ok(false, "The passwords do not match");
                }
                map(s, "codes").remove(key);
                account.put("password", password);
                return ok(true, "Password reset, sign in with the new password");
            }
            case "PUT users/password": {
                String password = str(b, "password");
                // An account made by SMS sign-in has no password yet: its first one needs no current one
                if (me.get("password") != null && !me.get("password").equals(str(b, "current_password"))) {
                    return ok(false, "The current password is wrong");
                }
                if (password == null || password.isEmpty() || !password.equals(str(b, "password_confirmation"))) {
                    return ok(false, "The passwords do not match");
                }
                me.put("password", password);
                return ok(true, "Password changed");
            }
            case "POST users/update_self": {
                // The referral code is kept as typed (plainest: the app sends whatever the user entered)
                if (str(b, "referrer_short_id") != null) me.put("referrer_short_id", str(b, "referrer_short_id"));
                // The area is read from data.settings.area; a body without data or settings leaves
                // the stored area as it is.
                JsonElement settings = b.has("data") ? b.getAsJsonObject("data").get("settings") : null;
                if (settings != null && settings.isJsonObject() && str(settings.getAsJsonObject(), "area") != null) {
                    me.put("area", str(settings.getAsJsonObject(), "area"));
                }
                return ok(true, "Saved");
            }
            case "GET r":
                // me is non-null here because GET r is in NEEDS_ACCOUNT.
                return json(200, notification(s, me, base));
            case "GET system_data":
                return json(200, obj("settings", obj("alipayType", data.get("alipayType"), "domain", base,
                        "customer_service_link", base + "support")));
            case "GET area_info":
                return json(200, obj("data", data.get("regions")));
            case "GET users/select":
                // Area and type come from the query string; a missing area gives null, which no
                // plan's area list contains.
                return json(200, select(s, me, q.get("area"), q.get("type")));
            case "POST payments/pay": {
                JsonElement months = b.get("months");
                // A missing or null months becomes 0, which pay() refuses as having no offer
                // unless the discounts hold a row for 0.
                return json(200, pay(s, me, str(b, "goodId"), months == null || months.isJsonNull() ? 0 : months.getAsInt(),
                        str(b, "channel"), base));
            }
            default:
                // Every other call, including an unknown method, falls to the pages and their 404.
                return page(s, call, base);
        }
    }

    private static Object[] signUpCall(Map<String, Object> s, JsonObject u) {
        String key = str(u, "email_or_mobile");
        String password = str(u, "password");
        if (key == null || !(key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || key.matches("\\+?\\d{5,15}"))) {
            return ok(false, "Enter an email address or a mobile number");
        }
        // A login already taken is refused before the passwords are checked.
        if (find(s, key) != null) return ok(false, key + " already has an account");
        if (password == null || password.isEmpty() || !password.equals(str(u, "password_confirmation"))) {
            return ok(false, "The passwords do not match");
        }
        Map<String, Object> account = create(s, key, password, str(u, "referrer_short_id"), str(u, "device_id"));
        Object[] reply = ok(true, "Welcome! Your account is ready");
        // The reply's token slot signs the new account in at once; handle() sends it as a header.
        reply[3] = token(s, account);
        return reply;
    }

    private static Object[] signIn(Map<String, Object> s, JsonObject b) {
        Map<String, Object> account;
        // The presence of a code field, not its value, picks SMS sign-in over password sign-in.
        if (b.has("code")) {
            String mobile = str(b, "mobile");
            String code = str(b, "code");
            if (mobile == null || code == null || !code.equals(map(s, "codes").get(mobile))) {
                return reply(401, "text/plain; charset=utf-8", "Wrong or expired code");
            }
            // A code works once: it is removed before the account is looked up or made.
            map(s, "codes").remove(mobile);
            account = find(s, mobile);
            // SMS sign-in signs up an unknown mobile (the screen is "sign in or sign up"), with no password yet
            if (account == null) account = create(s, mobile, null, null, null);
            // Marks the mobile verified on every successful SMS sign-in, for a new account or an
            // existing one.
            account.put("mobile_verified", true);
        } else {
            account = find(s, str(b, "email_or_mobile"));
            // An account made by SMS sign-in has a null password, so this path refuses it until
            // PUT users/password sets one.
            if (account == null || account.get("password") == null || !account.get("password").equals(str(b, "password"))) {
                return reply(401, "text/plain; charset=utf-8", "Wrong account or password");
            }
        }
        // No "message" key on success: the SMS sign-in screen reads one as a failure
        Object[] reply = json(200, obj("ok", true, "self", user(account)));
        reply[3] = token(s, account);
        return reply;
    }

    private static Map<String, Object> notification(Map<String, Object> s, Map<String, Object> me, String base) {
        Map<String, Object> data = map(s, "data");
        List<Object> goods = new ArrayList<>();
        for (Object o : list(data, "goods")) {
            // Each good is copied before its areas are dropped, so the shared data keeps them for
            // markPaid.
            Map<String, Object> good = new LinkedHashMap<>(cast(o));
            good.remove("areas");
            goods.add(good);
        }
        Map<String, Object> notice = new LinkedHashMap<>(map(data, "systemNotification"));
        for (String k : new String[]{"download_link", "link"}) {
            Object v = notice.get(k);
            // A relative link gets the base in front, so a download_link of apk/x reaches the app
            // as the base followed by apk/x; values starting with http stay as they are.
            if (v instanceof String && !((String) v).startsWith("http")) notice.put(k, base + v);
        }
        return obj("ok", true, "self", user(me), "areas", areas(me), "goods", goods,
                "systemNotification", notice, "discounts", data.get("discounts"));
    }

    private static Map<String, Object> select(Map<String, Object> s, Map<String, Object> me, String area, String type) {
        // areas() is empty once the plan has ended, which gives the "Choose a plan" message
        // instead of naming the area.
        if (!areas(me).contains(area)) {
            return obj("ok", false, "message", areas(me).isEmpty() ? "Choose a plan to use this area" : "Your plan does not include " + area);
        }
        // Servers are keyed by area in the data file; an area the plan includes but the data lacks
        // has no server.
        Map<String, Object> server = map(map(map(s, "data"), "servers"), area);
        if (server == null) return obj("ok", false, "message", "No server for " + area + " right now");
        // The account's secret serves as the password, and the token joins short_id and secret
        // with a hyphen.
        Map<String, Object> profile = obj("host", server.get("host"), "remotePort", server.get("port"),
                "password", me.get("secret"), "method", server.get("method"), "areaCode", area,
                "countryCode", server.get("country"), "token", me.get("short_id") + "-" + me.get("secret"), "sn", server.get("sn"));
        // "PROXY" asks for a proxy profile; any other type gets the ss one (plainest reading of the two keys)
        return obj("ok", true, "config", obj("PROXY".equals(type) ? "proxy" : "ss", profile, "expiration", iso((Long) me.get("end_time"))));
    }

    private static Map<String, Object> pay(Map<String, Object> s, Map<String, Object> me, String goodId, int months, String channel, String base) {
        Map<String, Object> good = good(s, goodId);
        if (me == null) return obj("ok", false, "message", "No such account");
        if (good == null) return obj("ok", false, "message", "Unknown plan");
        Number percent = null;
        for (Object row : list(map(s, "data"), "discounts")) {
            List<?> r = (List<?>) row;
            // The last discount row whose first number equals months supplies the percentage in
            // its second.
            if (((Number) r.get(0)).intValue() == months) percent = (Number) r.get(1);
        }
        if (percent == null) return obj("ok", false, "message", "No offer for " + months + " months");
        if (channel == null || channel.isEmpty()) return obj("ok", false, "message", "Choose a payment method");
        // Ids count up from the number of orders: the first is O1001, the second O1002.
        String id = "O" + (map(s, "orders").size() + 1001);
        // For example a price of 1000 at 90 percent for 3 months gives round(1000 × 90 / 100 × 3)
        // = 2700; the log names the unit as cents.
        long amount = Math.round(((Number) good.get("price")).doubleValue() * percent.doubleValue() / 100 * months);
        map(s, "orders").put(id, obj("id", id, "account", me.get("id"), "goodId", goodId, "months", months,
                "channel", channel, "amount", amount, "paid", false));
        log("order " + id + " recorded (unpaid): " + goodId + " x " + months + " months, " + amount + " cents, " + channel);
        // The payment URL is this server's own pay/ page, which reports the order as unpaid until
        // markPaid changes it.
        return obj("ok", true, "url", base + "pay/" + id);
    }

    private static Object[] page(Map<String, Object> s, String call, String base) {
        // Non-GET calls get an empty path, which matches no page and ends in the 404.
        String path = call.startsWith("GET ") ? call.substring(4) : "";
        Map<String, Object> notice = map(map(s, "data"), "systemNotification");
        String download = (String) notice.get("download_link");
        // Compared with download_link as stored, so only a relative value can equal the path,
        // which has lost its leading slash.
        if (path.equals(download)) {
            return reply(200, "application/vnd.android.package-archive", "Update package " + notice.get("version") + "\n");
        }
        if (path.startsWith("pay/") && map(map(s, "orders"), path.substring(4)) != null) {
            Map<String, Object> o = map(map(s, "orders"), path.substring(4));
            // The amount is shown divided by 100 as a double, so 2700 reads as 27.0.
            return html("Order " + o.get("id"), good(s, (String) o.get("goodId")).get("title") + ", " + o.get("months")
                    + " months, " + (((Number) o.get("amount")).longValue() / 100.0) + " via " + o.get("channel")
                    + ". Status: " + (Boolean.TRUE.equals(o.get("paid")) ? "paid" : "unpaid, awaiting the payment provider") + ".");
        }
        switch (path) {
            case "downloads":
                return html("Downloads", "Nimbus " + notice.get("version") + ": <a href=\"" + base + download + "\">" + download + "</a>");
            case "agreement":
                return html("User agreement", "By using the service you agree to use it lawfully and to keep your account to yourself.");
            case "license":
            case "licence":
                return html("Licence", "The app is licensed to you for personal use on your own devices.");
            case "support":
                return html("Customer service", "Write to us from your account screen; we answer within a day.");
            default:
                // The 404 body is JSON like other refusals and names the full call.
                return json(404, obj("ok", false, "message", "Not found: " + call));
        }
    }

    // ---- state

    private static Map<String, Object> state() {
        Map<String, Object> m = SHARED;
        try {
            // Loads and initialises this class through the system class loader and reads that
            // copy's SHARED, so every class loader's copy shares one map; when this class already
            // is that copy, m stays SHARED.
            Field home = Class.forName(AccountServer.class.getName(), true, ClassLoader.getSystemClassLoader()).getDeclaredField("SHARED");
            home.setAccessible(true);
            m = cast(home.get(null));
        } catch (ReflectiveOperationException e) {
            // Not on the system class path: this class loader keeps its own state
        }
        synchronized (m) {
            // Filled only once, by the first caller, under the map's own lock; route and the test
            // helpers rely on these keys existing.
            if (m.isEmpty()) {
                for (String k : new String[]{"accounts", "logins", "tokens", "codes"}) m.put(k, new HashMap<String, Object>());
                m.put("orders", new LinkedHashMap<String, Object>());
                try {
                    String file = System.getProperty("stub.data", "stubs/server/data.json");
                    // stub.data names the file, by default stubs/server/data.json relative to the
                    // working directory.
                    m.put("data", GSON.fromJson(Files.readString(Path.of(file)), Map.class));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("account server stand-in: no data file", e);
                }
            }
        }
        return m;
    }

    private static Map<String, Object> create(Map<String, Object> s, String key, String password, String referrer, String device) {
        Map<String, Object> accounts = map(s, "accounts");
        // Ids count from 1 by the number of accounts: the third account made gets "3".
        String id = String.valueOf(accounts.size() + 1);
        String shortId;
        // Drawn again until no existing account has that 6-character short id.
        do {
            shortId = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (findShort(s, shortId));
        // A key containing @ fills email and any other fills mobile; end_time 0 keeps areas()
        // empty until an order is paid.
        boolean email = key.contains("@");
        Map<String, Object> a = obj("id", id, "short_id", shortId, "email", email ? key : null, "mobile", email ? null : key,
                "password", password, "referrer_short_id", referrer, "device_id", device, "mobile_verified", false,
                "good_type", null, "end_time", 0L, "areas", new ArrayList<String>(), "secret", random("abcdefghijkmnpqrstuvwxyz23456789", 16));
        accounts.put(id, a);
        // logins maps the email or mobile, as given, to the id that find() follows.
        map(s, "logins").put(key, id);
        log("account " + id + " (" + shortId + ") made for " + key);
        return a;
    }

    private static boolean findShort(Map<String, Object> s, String shortId) {
        // A linear scan of every account.
        for (Object a : map(s, "accounts").values()) if (shortId.equals(((Map<?, ?>) a).get("short_id"))) return true;
        return false;
    }

    private static Map<String, Object> find(Map<String, Object> s, String key) {
        // A null key, an unknown login or a login whose id has no account all give null.
        return key == null ? null : map(map(s, "accounts"), (String) map(s, "logins").get(key));
    }

    private static Map<String, Object> good(Map<String, Object> s, String id) {
        // A null id matches no good and gives null.
        for (Object g : list(map(s, "data"), "goods")) if (((Map<?, ?>) g).get("id").equals(id)) return cast(g);
        return null;
    }

    private static String token(Map<String, Object> s, Map<String, Object> account) {
        // Each sign-in adds a new 32-character hex token; none is ever removed, so earlier tokens
        // stay valid.
        String t = random("0123456789abcdef", 32);
        map(s, "tokens").put(t, account.get("id"));
        return t;
    }

    private static void sendCode(Map<String, Object> s, String key, String via) {
        String code = random("0123456789", 6);
        // A new code replaces any earlier one for the same key.
        map(s, "codes").put(key, code);
        log("code for " + key + ": " + code + " (" + via + ")");
    }

    /** The plan's areas while it runs; none without a plan or after its end time. */
    private static List<String> areas(Map<String, Object> a) {
        // Compared with wall-clock milliseconds, so a plan's areas vanish the moment end_time
        // passes.
        return (Long) a.get("end_time") > now() ? cast(a.get("areas")) : Collections.emptyList();
    }

    private static Map<String, Object> user(Map<String, Object> a) {
        // initial_password_set is true only when a password is stored; max_peers and traffic are
        // fixed values.
        return obj("id", a.get("id"), "short_id", a.get("short_id"), "email", a.get("email"), "mobile", a.get("mobile"),
                "mobile_verified", a.get("mobile_verified"), "max_peers", 1, "end_time", iso((Long) a.get("end_time")),
                "settings", obj("good_type", a.get("good_type"), "area", a.get("area"), "wechat_verified", false,
                        "initial_password_set", a.get("password") != null),
                "traffic", obj("basic", 0, "premium", 0));
    }

    // ---- helpers

    private static void log(String line) {
        System.out.println("account-server: " + line);
    }

    /** Wall-clock time (java.time, which Robolectric's clock does not replace). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static String iso(long millis) {
        // Drops fractions of a second, giving ISO-8601 text in UTC ending in Z.
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        // Each character is drawn independently and uniformly from the alphabet by SecureRandom.
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // A missing key or JSON null gives null; an object or array value throws, which handle()
        // turns into a 400.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String kv : uri.getRawQuery().split("&")) {
            String[] p = kv.split("=", 2);
            // Splits on & and the first =: a=1&b gives a as "1" and b as an empty string, and a
            // repeated key keeps its last value.
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static Map<String, Object> map(Map<String, Object> m, String k) {
        // A null key gives null without a lookup, letting find() and route() pass unknown ids
        // through.
        return k == null ? null : cast(m.get(k));
    }

    private static List<Object> list(Map<String, Object> m, String k) {
        return cast(m.get(k));
    }

    /** A map of key, value pairs, nulls allowed (Gson leaves null values out). */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate, and insertion order is kept, so JSON fields come out in the
        // order given.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object[] ok(boolean ok, String message) {
        // A refusal is still status 200; the app reads ok and message from the body.
        return json(200, obj("ok", ok, "message", message));
    }

    private static Object[] json(int status, Object body) {
        return reply(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static Object[] html(String title, String text) {
        return reply(200, "text/html; charset=utf-8", "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static Object[] reply(int status, String type, String body) {
        // The token slot starts empty; signUpCall and signIn fill it.
        return new Object[]{status, type, body.getBytes(StandardCharsets.UTF_8), null};
    }
}
