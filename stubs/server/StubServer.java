/*
 * Stand-in for the app's server (the real one cannot be had here). JDK only, state in memory.
 *
 * Start: java stubs/server/StubServer.java PORT   (tests: StubServer.start(port), closed by close()).
 *
 * Every request is a POST form signed as the app signs it (RequestSigner): "hash" is the SHA-256
 * of the other values in key order followed by the MD5 of the seed. A bad hash is refused. After
 * registration a request names its user by "userId" and "uhash" and sends the session token in
 * the Authorization header. Answers are JSON; a refusal is {"code", "title", "message"} with a
 * 4xx status.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final String SEED = "000000";
    private static final long DAY = 86400L;
    private static final List<String> MESSENGERS = java.util.Arrays.asList("TG", "WA", "VK");

    /** The products on sale: id, title, product id of the billing client, days, sold on the website. */
    private static final Object[][] PRODUCTS = {
            {1, "1 week", "netwa.week", 7L, false},
            {2, "1 month", "netwa.month", 30L, false},
            {3, "1 year, on the website", "netwa.year", 365L, true},
    };

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    /** purchase token -> the user it was credited to */
    private final Map<String, String> purchases = new HashMap<>();
    /** Google account (jwt) -> the user whose purchases it makes */
    private final Map<String, String> accounts = new HashMap<>();
    private int nextUserId = 1;
    private int nextPid = 1;

    private static final class User {
        final String id;
        final String uhash;
        final String token;
        final Map<Integer, Map<String, Object>> profiles = new LinkedHashMap<>();
        final List<Map<String, Object>> pushes = new ArrayList<>();
        String pushToken;
        long expiresAt;

        User(String id, String uhash, String token) {
            this.id = id;
            this.uhash = uhash;
            this.token = token;
        }
    }

    /** A refused request. */
    private static final class Failure extends RuntimeException {
        final int status;
        final int code;
        final String title;

        Failure(int status, int code, String title, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.title = title;
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on http://localhost:" + args[0] + "/");
    }

    public static AutoCloseable start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer();
        http.createContext("/", server::handle);
        http.start();
        return () -> http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Map<String, String> p = form(exchange);
            if (!sign(p).equals(p.get("hash"))) {
                throw new Failure(400, 1000, "Bad request", "The request signature does not match.");
            }
            answer = route(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), p,
                    exchange.getRequestHeaders().getFirst("Host"));
        } catch (Failure f) {
            status = f.status;
            answer = obj("code", f.code, "title", f.title, "message", f.getMessage());
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, String token, Map<String, String> p, String host) {
        if (path.equals("/register")) {
            return register(p);
        }
        if (path.equals("/user/info")) {
            // before registration the app asks without credentials: settings only
            return obj("userData", p.containsKey("userId") ? userData(auth(token, p)) : null,
                    "userSettings", obj("lang", p.get("lang"), "version", p.get("version")));
        }
        User user = auth(token, p);
        switch (path) {
            case "/user/subscription":
                return userData(user);
            case "/profiles":
                return profiles(user);
            case "/profiles/add":
                return addProfile(user, p);
            case "/profiles/delete":
                user.profiles.remove((Integer) profile(user, p).get("pid"));
                return obj("pid", p.get("pid"));
            case "/profiles/notification":
                return needPush(user, p);
            case "/push/token":
                user.pushToken = required(p, "pushToken", 1300, "No push token");
                return obj("pushToken", user.pushToken);
            case "/push/send":
                if (user.pushToken == null) {
                    throw new Failure(409, 1301, "No push token", "The device has not sent its push token.");
                }
                user.pushes.add(obj("to", user.pushToken, "type", p.get("type")));
                return obj("pushToken", user.pushToken, "sent", user.pushes.size());
            case "/purchase/products":
                return options(user, host);
            case "/purchase/access":
                account(user, p);
                return obj("userId", user.id);
            case "/purchase/submit":
                return submit(user, p);
            case "/purchase/restore":
                return restore(user, p);
            default:
                throw new Failure(404, 404, "Not found", "No such request: " + path);
        }
    }

    private Object register(Map<String, String> p) {
        required(p, "identifierForVendor", 1003, "No device id");
        User user = new User(String.valueOf(nextUserId++), randomHex(16), randomHex(24));
        users.put(user.id, user);
        return obj("userId", user.id, "uhash", user.uhash, "token", user.token);
    }

    private User auth(String token, Map<String, String> p) {
        User user = users.get(p.get("userId"));
        if (user == null || !user.uhash.equals(p.get("uhash"))) {
            throw new Failure(401, 1002, "Unknown user", "The user id and hash match no registered user.");
        }
        if (!user.token.equals(token)) {
            throw new Failure(401, 1001, "Session expired", "The session token is missing or wrong.");
        }
        return user;
    }

    private static Map<String, Object> userData(User user) {
        return obj("userId", user.id, "expiresAt", user.expiresAt);
    }

    private static Map<String, Object> profiles(User user) {
        return obj("profiles", new ArrayList<>(user.profiles.values()));
    }

    private Object addProfile(User user, Map<String, String> p) {
        String account = required(p, "account", 1200, "Empty entry").trim();
        String messenger = p.containsKey("messenger") ? p.get("messenger") : "WA";
        if (!MESSENGERS.contains(messenger)) {
            throw new Failure(400, 1204, "Unknown messenger", "Messengers: " + MESSENGERS + ".");
        }
        for (Map<String, Object> profile : user.profiles.values()) {
            if (account.equals(profile.get("account")) && messenger.equals(profile.get("messenger"))) {
                throw new Failure(409, 1202, "Already added", account + " is already in the list.");
            }
        }
        int pid = nextPid++;
        String name = p.get("name");
        // id and pid are one number: the app names a profile's notification channel by either
        user.profiles.put(pid, obj("id", pid, "pid", pid, "name", name == null ? "" : name,
                "account", account, "messenger", messenger, "displayPid", messenger + " " + account,
                "lastOnline", "", "needPush", 1));
        return profiles(user);
    }

    private static Map<String, Object> profile(User user, Map<String, String> p) {
        Map<String, Object> profile = null;
        try {
            profile = user.profiles.get(Integer.valueOf(p.get("pid")));
        } catch (NumberFormatException ignored) {
            // no such profile
        }
        if (profile == null) {
            throw new Failure(404, 1201, "No such profile", "The profile " + p.get("pid") + " is not in the list.");
        }
        return profile;
    }

    private static Object needPush(User user, Map<String, String> p) {
        Map<String, Object> profile = profile(user, p);
        String value = p.get("needPush");
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Failure(400, 1203, "Bad value", "needPush is 0 or 1.");
        }
        profile.put("needPush", Integer.valueOf(value));
        return obj("pid", profile.get("pid"), "needPush", profile.get("needPush"));
    }

    private Object options(User user, String host) {
        List<Object> products = new ArrayList<>();
        for (Object[] product : PRODUCTS) {
            products.add(obj("id", product[0], "enabled", product[4],
                    "linkOption", obj("title", product[1], "target", "http://" + host + "/pay/" + product[2] + "?userId=" + user.id),
                    "purchaseOption", obj("title", product[1], "target", product[2])));
        }
        boolean active = user.expiresAt * 1000L > System.currentTimeMillis();
        String until = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(user.expiresAt * 1000L));
        return obj("products", products,
                "dialogs", obj(
                        "warningBeforePurchase", dialog("Before you buy",
                                "Your subscription runs until " + until + ". A purchase extends it.",
                                "Buy", "Cancel", true, active, true),
                        "helper", dialog("Subscription", active
                                        ? "Your subscription runs until " + until + "."
                                        : "No subscription. Buy a plan, or restore a purchase made on this device.",
                                "OK", "", false, true, false)),
                "subscription", obj("expiresAt", user.expiresAt),
                "restoreAvailable", !active);
    }

    private static Map<String, Object> dialog(String title, String message, String positive, String negative,
                                              boolean styled, boolean enabled, boolean checkRequired) {
        return obj("title", title, "message", message, "positiveText", positive, "negativeText", negative,
                "styled", styled, "enabled", enabled, "checkRequired", checkRequired);
    }

    /** The signed-in Google account makes purchases for one user only. */
    private void account(User user, Map<String, String> p) {
        String jwt = required(p, "jwt", 1101, "Sign-in required");
        String owner = accounts.get(jwt);
        if (owner != null && !owner.equals(user.id)) {
            throw new Failure(403, 1102, "Purchases denied", "This Google account makes purchases for another user.");
        }
        accounts.put(jwt, user.id);
    }

    private Object submit(User user, Map<String, String> p) {
        account(user, p);
        Object[] product = product(p.get("productId"));
        if (product == null) {
            throw new Failure(400, 1400, "Unknown product", "No product " + p.get("productId") + " is sold in the app.");
        }
        String token = required(p, "purchaseToken", 1403, "No purchase");
        if (purchases.containsKey(token)) {
            throw new Failure(409, 1401, "Already submitted", "This purchase has been counted already.");
        }
        credit(user, token, product);
        return result(user);
    }

    /** Purchases not counted yet are credited; it fails when none of them is the user's. */
    private Object restore(User user, Map<String, String> p) {
        account(user, p);
        boolean found = false;
        Matcher item = Pattern.compile("\\{[^{}]*\\}").matcher(String.valueOf(p.get("purchases")));
        while (item.find()) {
            Map<String, String> purchase = new HashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(item.group());
            while (field.find()) {
                purchase.put(field.group(1), field.group(2));
            }
            Object[] product = product(purchase.get("productId"));
            String token = purchase.get("purchaseToken");
            if (product != null && token != null && !token.isEmpty()) {
                if (!purchases.containsKey(token)) {
                    credit(user, token, product);
                }
                found |= user.id.equals(purchases.get(token));
            }
        }
        if (!found) {
            throw new Failure(404, 1402, "Nothing to restore", "No purchase of this user was found.");
        }
        return result(user);
    }

    private static Object[] product(String productId) {
        for (Object[] product : PRODUCTS) {
            if (product[2].equals(productId) && !(Boolean) product[4]) {
                return product;
            }
        }
        return null;
    }

    /** Extends the subscription from its end, or from now when it has ended. */
    private void credit(User user, String token, Object[] product) {
        purchases.put(token, user.id);
        user.expiresAt = Math.max(user.expiresAt, System.currentTimeMillis() / 1000L) + (Long) product[3] * DAY;
    }

    private static Object result(User user) {
        return obj("result", obj("expiresAt", user.expiresAt));
    }

    private static String required(Map<String, String> p, String key, int code, String title) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, code, title, "The request has no " + key + ".");
        }
        return value;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    // --- request parsing and signing

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** The app's request signature (RequestSigner). */
    static String sign(Map<String, String> params) {
        StringBuilder input = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("hash") && !e.getKey().equals("numberForHash")) {
                input.append(e.getValue());
            }
        }
        StringBuilder seed = new StringBuilder();
        for (char c : SEED.toCharArray()) {
            int digit = c - '0';
            int multiplier = digit < 5 ? digit + 7 : digit == 6 ? digit + 2 : digit == 7 ? digit + 3 : digit + 4;
            seed.append(digit * multiplier);
        }
        input.append(hex(digest("MD5", seed.toString())));
        return hex(digest("SHA-256", input.toString()));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    // --- JSON

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        StringBuilder b = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                b.append(b.length() == 0 ? "[" : ",").append(json(item));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
