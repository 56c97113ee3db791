/*
 * Stand-in for the app's account server (the real one can't be had here).
 *
 * It answers the endpoints in com.galdaro.xband.http.URLs (and the log upload of MainActivity) on a
 * loopback port, from data it keeps in memory: accounts with cookie sessions, the verification codes
 * it "sends" (kept where a test can read them, see sentCode), the records of every data kind each
 * user commits, friends, devices, feedback, messages and uploaded pictures. The catalogues its
 * operators would fill (firmware, device files, watch faces, weather) start empty, so lookups in
 * them answer "not found". start() runs one instance per JVM and sets the system properties the
 * app reads for its server root ("xband.server") and log-upload address ("xband.log-upload"); it
 * must run before the app's URLs class is loaded.
 */
package com.galdaro.xband.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

/**
 * Each request runs its handler inside serve's synchronized block, so handlers share plain
 * HashMaps and lists. The static members reach a running instance through system properties
 * instead, so they work even from another class loader.
 */
public final class StandInServer {

    /**
     * Both keys hold live JDK objects, not strings, in System.getProperties(): the code map and
     * the publish queue.
     */
    private static final String CODES_PROPERTY = "xband.server.sent-codes";
    private static final String PUBLISHED_PROPERTY = "xband.server.published";

    /**
     * Starts the server unless this JVM already runs one, sets "xband.server", "xband.log-upload"
     * and "xband.ublox" (the A-GPS data host), and returns the server root (the app's ROOT_URL).
     */
    public static synchronized String start() {
        // The root property marks a running server: once it is set, that root is returned and no
        // second server starts.
        String root = System.getProperty("xband.server");
        if (root != null) {
            return root;
        }
        try {
            // Port 0 lets the system pick a free loopback port, and the base URL is built from the
            // port actually bound.
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            StandInServer server = new StandInServer(base);
            http.createContext("/", server::serve);
            // Daemon threads let the JVM exit while the server still listens; the cached pool
            // takes concurrent requests, which then wait on the instance lock.
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            // A JDK map, so tests loaded by another class loader can read it too.
            System.getProperties().put(CODES_PROPERTY, server.codes);
            System.setProperty("xband.log-upload", base + "/logan/logan/upload.json");
            System.setProperty("xband.ublox", base);
            // The root is set last, so a caller that finds it also finds the code map and the
            // other addresses set. Its /v1 suffix is stripped again by serve.
            System.setProperty("xband.server", base + "/v1");
            return base + "/v1";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last verification code sent to this phone number or e-mail address (null if none).
     */
    @SuppressWarnings("unchecked")
    public static String sentCode(String account) {
        // Read through the properties rather than the instance: server threads write this
        // ConcurrentHashMap, and a test thread reads it here without the server's lock.
        Map<String, String> codes = (Map<String, String>) System.getProperties().get(CODES_PROPERTY);
        return codes == null ? null : codes.get(account);
    }

    /**
     * Fills a catalogue as its operators would: "firmware", "device-file" and "watch-face" take a
     * JSON object each, "forecast" a JSON object {"city": ..., "data": [days]}, "app-release" the
     * release the app checks against ({"limit": ..., "download-url": ...}). The entry waits in
     * a JDK queue in the system properties until the next request, so tests loaded by another
     * class loader can publish too.
     */
    public static void publish(String catalogue, String json) {
        // Only queued here. takePublished applies it under the lock when the next request arrives,
        // so an entry published after the app's last request stays pending.
        published().add(new Object[]{catalogue, json});
    }

    /**
     * Serves bytes (a watch face, a device file) at the URL returned.
     */
    public static String publishFile(String name, byte[] bytes) {
        published().add(new Object[]{"file", name, bytes});
        // start() both makes sure a server runs and gives the root. serve strips /v1 from that
        // URL, so root/files/name reaches the /files/ branch.
        return start() + "/files/" + name;
    }

    @SuppressWarnings("unchecked")
    private static Queue<Object[]> published() {
        // Properties is a Hashtable, so computeIfAbsent on it is synchronized and concurrent first
        // callers get the same queue.
        return (Queue<Object[]>) System.getProperties().computeIfAbsent(PUBLISHED_PROPERTY,
                k -> new ConcurrentLinkedQueue<Object[]>());
    }

    private void takePublished() throws Exception {
        // Drains the whole queue in publication order on each call; every entry is applied once
        // and then leaves the queue.
        for (Object[] entry; (entry = published().poll()) != null; ) {
            if ("file".equals(entry[0])) {
                files.put((String) entry[1], (byte[]) entry[2]);
            } else if ("app-release".equals(entry[0])) {
                JSONObject release = new JSONObject((String) entry[1]);
                // A release overwrites the fields of the single appRelease object that
                // version-info returns; missing fields become 0 and the empty string.
                appRelease.put("limit", release.optInt("limit")).put("download-url", release.optString("download-url"));
            } else if ("forecast".equals(entry[0])) {
                JSONObject forecast = new JSONObject((String) entry[1]);
                // A city's forecast replaces any earlier one for that city. getString throws when
                // city or data is missing, and serve turns that into a 400 for the request being
                // handled.
                forecasts.put(forecast.getString("city"), forecast.getJSONArray("data"));
            } else {
                ("firmware".equals(entry[0]) ? firmware : "device-file".equals(entry[0]) ? deviceFiles : watchFaces)
                        .add(new JSONObject((String) entry[1]));
            }
        }
    }

    // ---------------------------------------------------------------- plumbing

    /** An answer other than 200; its message goes out as {"message": ...}. */
    static final class Failure extends RuntimeException {
        /**
         * HTTP status sent instead of 200, e.g. 401 for a missing session or 404 for an unknown
         * path.
         */
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body (in, or list for an array), raw bytes and the session's user. */
    static final class Call {
        final HttpExchange exchange;
        final byte[] raw;
        /**
         * Both default to empty, so a non-JSON or empty body leaves opt lookups giving "", 0 or
         * false rather than failing.
         */
        JSONObject in = new JSONObject();
        JSONArray list = new JSONArray();
        /**
         * serve sets this only for signedIn routes, after resolving the session cookie; it stays
         * null on open routes.
         */
        User user;

        Call(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            // The body is read in full first, so upload handlers get the raw bytes whatever the
            // content type.
            raw = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            // Only a JSON content type with a non-blank body is parsed. A leading [ selects the
            // array form used by list commits; anything else must be an object, or the constructor
            // throws and serve answers 400.
            if (type != null && type.startsWith("application/json") && !text.isEmpty()) {
                if (text.startsWith("[")) {
                    list = new JSONArray(text);
                } else {
                    in = new JSONObject(text);
                }
            }
        }
    }

    interface Handler {
        /**
         * The result's type chooses the response: a byte array goes out as-is, a String as HTML,
         * anything else as its JSON text.
         */
        Object handle(Call call) throws Exception;
    }

    static final class User {
        long id;
        /**
         * Empty strings, not null, mark an absent phone, e-mail, password or avatar; find and
         * userJson rely on that.
         */
        String phone = "", email = "", password = "", avatar = "";
        long registerTime;
        JSONObject info, goals, pressureRange, alarm;
        /**
         * Maps a platform name such as Wechat or QQ to the open-id registered with it.
         */
        final Map<String, String> third = new HashMap<>();
        /**
         * Maps a friend's id to this user's remark name for them, which is empty until set.
         */
        final Map<Long, String> friends = new HashMap<>();
        /**
         * One list per data kind, keyed by the kind names used in records(). records(kind) creates
         * the list on first use, so readers never get null.
         */
        final Map<String, List<JSONObject>> records = new HashMap<>();
        final List<JSONObject> devices = new ArrayList<>(), alarmPersons = new ArrayList<>(),
                messages = new ArrayList<>(), feedback = new ArrayList<>();

        List<JSONObject> records(String kind) {
            return records.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    /**
     * open routes need no session. signedIn routes take call.user from the cookie or fail with
     * 401. Keys are paths with the /v1 prefix removed.
     */
    private final Map<String, Handler> open = new HashMap<>(), signedIn = new HashMap<>();
    /**
     * Maps an account, or a picture-code key, to the last code issued. It is concurrent because
     * sentCode reads it from other threads.
     */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /**
     * Entries are only ever added, so every token issued stays valid for the server's life.
     */
    private final Map<String, User> sessions = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    /**
     * Pending friend requests as {from id, to id} pairs, removed when handled.
     */
    private final List<long[]> friendRequests = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> received = new ArrayList<>();
    /**
     * lastId is one counter shared by user ids, record ids and stored file names, so these are
     * unique across kinds. lastStamp keeps update-times strictly increasing.
     */
    private long lastId, lastStamp;

    // Catalogues: the app and firmware releases, device files, watch faces, forecasts by city,
    // the pages the app shows in web views and the features of the band.
    private final JSONObject appRelease = obj("limit", 0, "download-url", "");
    private final List<JSONObject> firmware = new ArrayList<>(), deviceFiles = new ArrayList<>(),
            watchFaces = new ArrayList<>();
    private final Map<String, JSONArray> forecasts = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final JSONArray features = new JSONArray();

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            // The body is read before the lock is taken, so a slow upload does not hold up other
            // requests.
            Call call = new Call(exchange);
            String path = exchange.getRequestURI().getPath();
            // /v1/users/login becomes /users/login, and a bare /v1 becomes the empty path, which
            // is why the time handler is also bound to "". Paths outside /v1 (log upload, A-GPS,
            // files, report) are looked up as they arrive.
            if (path.startsWith("/v1")) {
                path = path.substring(3);
            }
            synchronized (this) {
                // Published entries are applied before the lookup, so a test's publish is visible
                // to the very next request.
                takePublished();
                // Stored files are tried before routes; an unknown name under /files/ falls
                // through to 404.
                if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    result = files.get(path.substring(7));
                } else if (open.containsKey(path)) {
                    result = open.get(path).handle(call);
                } else if (signedIn.containsKey(path)) {
                    // Open routes are checked first, so a path in both maps would be served
                    // without a session.
                    call.user = sessionUser(exchange);
                    if (call.user == null) {
                        throw new Failure(401, "Please log in again");
                    }
                    result = signedIn.get(path).handle(call);
                } else {
                    throw new Failure(404, "No such endpoint: " + path);
                }
            }
        } catch (Failure f) {
            status = f.code;
            result = obj("message", f.getMessage());
        } catch (Exception e) {
            // Any other exception, such as a key missing for getString or an unparsable date,
            // becomes 400 with the exception text as the message.
            status = 400;
            result = obj("message", "Bad request: " + e);
        }
        byte[] out;
        // Every byte result is labelled image/jpeg, files and A-GPS data alike.
        if (result instanceof byte[]) {
            out = (byte[]) result;
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            // String.valueOf writes a JSONObject or JSONArray as JSON text, and a null result as
            // the text null.
            out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length;
        // so empty output is sent as -1.
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Takes alternating keys and values. For example, obj("a", 1, "b", null) gives {"a":1}, since
     * org.json drops a key put with null. An odd count or a non-String key surfaces as
     * IllegalArgumentException.
     */
    static JSONObject obj(Object... keyValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONArray array(List<JSONObject> items) {
        // JSONArray copies the list's elements, so a handler may change the list after building
        // its answer.
        return new JSONArray(items);
    }

    // ---------------------------------------------------------------- accounts and sessions

    private User sessionUser(HttpExchange exchange) {
        // Every Cookie header and every name=value part is tried, with surrounding quotes removed.
        // A token not found in sessions is skipped, so a later valid one still counts.
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("session")) {
                        User user = sessions.get(pair[1].replace("\"", ""));
                        if (user != null) {
                            return user;
                        }
                    }
                }
            }
        }
        return null;
    }

    private JSONObject signIn(Call call, User user) {
        // 16 random bytes become 32 hex digits, two per byte. Each sign-in adds a new token and
        // leaves older ones valid.
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b & 0xff));
        }
        sessions.put(hex.toString(), user);
        // Path=/ makes the cookie apply to every path on the host, the /v1 routes included.
        call.exchange.getResponseHeaders().add("Set-Cookie", "session=" + hex + "; Path=/");
        return userJson(user);
    }

    private JSONObject userJson(User user) {
        // Absent parts drop out because org.json removes a key put with null: no phone or e-mail
        // object when the field is empty, no weixin without a Wechat open-id, no info before
        // /users/update.
        return obj("id", user.id, "register-time", user.registerTime, "head-pic-url", user.avatar, "info", user.info,
                "phone", user.phone.isEmpty() ? null : obj("phone", user.phone),
                "email", user.email.isEmpty() ? null : obj("email", user.email),
                "weixin", user.third.containsKey("Wechat") ? obj("open-id", user.third.get("Wechat")) : null);
    }

    private User find(String phone, String email) {
        for (User user : users) {
            // Empty inputs never match, so find("", "") is null. Otherwise the first user whose
            // phone or e-mail equals the matching input is returned.
            if ((!phone.isEmpty() && phone.equals(user.phone)) || (!email.isEmpty() && email.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    private User findThird(String platform, String openId) {
        for (User user : users) {
            // A user without this platform gives null from the map, which never equals openId.
            if (openId.equals(user.third.get(platform))) {
                return user;
            }
        }
        return null;
    }

    private User user(long id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private User newUser() {
        User user = new User();
        // Takes the next value of the shared counter, so user ids skip numbers used by records and
        // files.
        user.id = ++lastId;
        user.registerTime = System.currentTimeMillis();
        users.add(user);
        return user;
    }

    /** Phone number or e-mail address of the request, whichever is given. */
    private static String account(JSONObject in) {
        String phone = in.optString("phone");
        // The phone wins when both are given.
        return phone.isEmpty() ? in.optString("email") : phone;
    }

    private JSONObject sendCode(String account) {
        if (account.isEmpty()) {
            throw new Failure(400, "Please enter a phone number or e-mail address");
        }
        // A new six-digit code replaces any earlier one for the account; %06d pads, e.g. 4207
        // becomes 004207.
        codes.put(account, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return obj();
    }

    private void checkCode(String account, String code) {
        // An empty code never passes, even when no code is on record. A correct code is removed,
        // so each code works only once.
        if (code.isEmpty() || !code.equals(codes.get(account))) {
            throw new Failure(400, "Wrong verification code");
        }
        codes.remove(account);
    }

    private static String platformOf(String path) {
        // The path text is tested in this order; a path matching none of these, such as the linkin
        // one, counts as LinkedIn.
        if (path.contains("weixin")) return "Wechat";
        if (path.contains("qq")) return "QQ";
        if (path.contains("facebook")) return "Facebook";
        if (path.contains("twitter")) return "Twitter";
        return "LinkedIn";
    }

    private void accounts() {
        Handler time = c -> obj("time", System.currentTimeMillis());
        // The root answers the server time both as "" (a bare /v1 after stripping) and as "/".
        open.put("", time);
        open.put("/", time);
        open.put("/system/base-info", time);

        Handler registerCode = c -> {
            // Refuses when either given field already belongs to a user. Otherwise it issues a
            // code for the phone, or for the e-mail when no phone is given.
            if (find(c.in.optString("phone"), c.in.optString("email")) != null) {
                throw new Failure(400, "This account is already registered");
            }
            return sendCode(account(c.in));
        };
        open.put("/users/send-verify-sms", registerCode);
        open.put("/users/send-verify-email", registerCode);
        open.put("/users/email-register-verifycode-pic", c -> {
            // The picture code is kept under a random hex key instead of an account, so a test
            // reads it with sentCode(key).
            String key = Long.toHexString(random.nextLong());
            codes.put(key, String.format(Locale.US, "%04d", random.nextInt(10000)));
            return obj("key", key, "verifycode-url", "/users/verifycode-pic?key=" + key);
        });
        open.put("/users/register", c -> {
            // A third-party sign-up needs platform and open-id (a missing one throws and gives
            // 400) and signs in at once, with no password.
            if (c.in.has("platform")) {
                if (findThird(c.in.getString("platform"), c.in.getString("open-id")) != null) {
                    throw new Failure(400, "This account is already registered");
                }
                User user = newUser();
                user.third.put(c.in.getString("platform"), c.in.getString("open-id"));
                return signIn(c, user);
            }
            String phone = c.in.optString("phone"), email = c.in.optString("email");
            // By operator precedence this reads: no phone and no e-mail, or no password.
            if (phone.isEmpty() && email.isEmpty() || c.in.optString("password").isEmpty()) {
                throw new Failure(400, "Please enter an account and a password");
            }
            if (find(phone, email) != null) {
                throw new Failure(400, "This account is already registered");
            }
            // The register screen sends no code; one that is sent must be the one issued.
            if (!c.in.optString("code").isEmpty()) {
                checkCode(account(c.in), c.in.optString("code"));
            }
            User user = newUser();
            user.phone = phone;
            user.email = email;
            // Both fields are stored as given, so one account may hold a phone and an e-mail, and
            // a login by either finds it.
            user.password = c.in.getString("password");
            return signIn(c, user);
        });
        open.put("/users/login", c -> {
            // A third-party login only looks the open-id up; this path never signs anyone up.
            if (c.in.has("platform")) {
                User user = findThird(c.in.getString("platform"), c.in.getString("open-id"));
                if (user == null) {
                    throw new Failure(404, "This account is not registered");
                }
                return signIn(c, user);
            }
            String phone = c.in.optString("phone"), email = c.in.optString("email");
            User user = find(phone, email);
            if (user == null) {
                // An e-mail address signs up on its first login (the register screen and the
                // quick login rely on this); a phone number has to register with a code.
                if (email.isEmpty() || c.in.optString("password").isEmpty()) {
                    throw new Failure(404, "This account is not registered");
                }
                user = newUser();
                user.email = email;
                user.password = c.in.getString("password");
            } else if (!user.password.equals(c.in.optString("password"))) {
                throw new Failure(400, "Wrong account or password");
            }
            return signIn(c, user);
        });
        Handler resetCode = c -> {
            // The reverse of registerCode: the account must already exist before a reset code is
            // issued.
            if (find(c.in.optString("phone"), c.in.optString("email")) == null) {
                throw new Failure(404, "This account is not registered");
            }
            return sendCode(account(c.in));
        };
        open.put("/users/reset-password-sms", resetCode);
        open.put("/users/reset-password-email", resetCode);
        open.put("/users/reset-password", c -> {
            User user = find(c.in.optString("phone"), c.in.optString("email"));
            if (user == null) {
                throw new Failure(404, "This account is not registered");
            }
            // The code is checked and used up before the new password is read.
            checkCode(account(c.in), c.in.optString("code"));
            user.password = c.in.getString("password");
            return obj();
        });
        for (String path : new String[]{"/users/is-has-weixin-user", "/users/is-has-qq-user",
                "/users/is-has-facebook-user-by-access-token", "/users/is-has-twitter-user", "/users/is-has-linkin-user"}) {
            // Each lambda captures its own path, from which platformOf picks the platform. result
            // is 1 when some user registered that open-id, else 0.
            open.put(path, c -> obj("result", findThird(platformOf(path), c.in.getString("open-id")) != null ? 1 : 0,
                    "thirdpart-user-info", obj("id", c.in.getString("open-id"))));
        }

        signedIn.put("/users/update", c -> {
            // The profile is replaced as a whole, so fields left out become empty strings or 0.
            c.user.info = obj("nickname", c.in.optString("nickname"), "birthday", c.in.optString("birthday"),
                    "sex", c.in.optInt("sex"), "height", c.in.optInt("height"), "weight", c.in.optInt("weight"));
            return userJson(c.user);
        });
        signedIn.put("/avatar/upload", c -> {
            // The avatar is the raw request body. keepFile refuses an empty one with 400 and
            // returns a URL under /files/.
            c.user.avatar = keepFile("avatar-" + c.user.id, c.raw);
            return obj("head-pic-url", c.user.avatar);
        });
        Handler bindCode = c -> {
            // An account already held by this same user may be bound again; one held by anyone
            // else is refused.
            User other = find(c.in.optString("phone"), c.in.optString("email"));
            if (other != null && other != c.user) {
                throw new Failure(400, "This account is already in use");
            }
            return sendCode(account(c.in));
        };
        signedIn.put("/users/send-bind-phone-sms", bindCode);
        signedIn.put("/users/send-bind-email-email", bindCode);
        Handler bind = c -> {
            User other = find(c.in.optString("phone"), c.in.optString("email"));
            if (other != null && other != c.user) {
                throw new Failure(400, "This account is already in use");
            }
            checkCode(account(c.in), c.in.optString("code"));
            // With phone present only the phone changes, otherwise the e-mail. The code checked is
            // the one issued to the phone when a phone is given.
            if (c.in.has("phone")) {
                c.user.phone = c.in.getString("phone");
            } else {
                c.user.email = c.in.getString("email");
            }
            return userJson(c.user);
        };
        signedIn.put("/users/bind-phone", bind);
        signedIn.put("/users/bind-email", bind);
        signedIn.put("/goals/my", c -> held(c.user.goals, "No goals set"));
        // The assignment's value is returned, so the reply echoes the stored goals, which are the
        // request object itself.
        signedIn.put("/goals/update-goals", c -> c.user.goals = c.in);
        signedIn.put("/blood-pressure/get-users-input-reference-bp", c -> held(c.user.pressureRange, "No range set"));
        signedIn.put("/blood-pressure/update-users-input-reference-bp", c -> c.user.pressureRange = c.in);
    }

    private static JSONObject held(JSONObject value, String missing) {
        if (value == null) {
            throw new Failure(404, missing);
        }
        return value;
    }

    private String keepFile(String prefix, byte[] bytes) {
        if (bytes.length == 0) {
            throw new Failure(400, "No file");
        }
        // The name joins the prefix and the shared counter, e.g. prefix avatar-3 gives
        // avatar-3-12.jpg. The URL has no /v1, which serve does not need.
        String name = prefix + "-" + (++lastId) + ".jpg";
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    // ---------------------------------------------------------------- friends

    private User friendOf(Call call) {
        // A missing friend-id gives 0, which no friends map holds, so the answer is 403.
        long id = call.in.optLong("friend-id");
        if (!call.user.friends.containsKey(id)) {
            throw new Failure(403, "Not your friend");
        }
        return user(id);
    }

    private long[] request(long from, long to) {
        // Direction matters: a request from A to B does not match one from B to A.
        for (long[] request : friendRequests) {
            if (request[0] == from && request[1] == to) {
                return request;
            }
        }
        return null;
    }

    private void friends() {
        signedIn.put("/friend/add-request", c -> {
            User target = null;
            // user-id arrives as a string, and a non-numeric one throws and gives 400. Without it,
            // the phone or e-mail is looked up instead.
            if (!c.in.optString("user-id").isEmpty()) {
                target = user(Long.parseLong(c.in.getString("user-id")));
            } else if (!account(c.in).isEmpty()) {
                target = find(c.in.optString("phone"), c.in.optString("email"));
            }
            if (target == null) {
                throw new Failure(404, "No such user");
            }
            if (target == c.user || c.user.friends.containsKey(target.id)) {
                throw new Failure(400, "Already friends");
            }
            // Repeating a request to the same user succeeds silently and queues no second message.
            if (request(c.user.id, target.id) == null) {
                friendRequests.add(new long[]{c.user.id, target.id});
                target.messages.add(obj("title", "Friend request",
                        "content", displayName(c.user) + " would like to add you as a friend", "path", ""));
            }
            return obj();
        });
        signedIn.put("/friend/list-add-request", c -> {
            JSONArray result = new JSONArray();
            for (long[] request : friendRequests) {
                // These are incoming requests, where this user is the target; list-my-add-request
                // below lists the outgoing ones.
                if (request[1] == c.user.id) {
                    result.put(obj("from-user", userJson(user(request[0])), "to-user", userJson(c.user)));
                }
            }
            return result;
        });
        signedIn.put("/friend/list-my-add-request", c -> {
            JSONArray result = new JSONArray();
            for (long[] request : friendRequests) {
                if (request[0] == c.user.id) {
                    result.put(obj("from-user", userJson(c.user), "to-user", userJson(user(request[1]))));
                }
            }
            return result;
        });
        signedIn.put("/friend/handle-add-request", c -> {
            // friend-id names the requester here; the request is removed whether it is accepted or
            // refused.
            long[] request = request(c.in.optLong("friend-id"), c.user.id);
            if (request == null) {
                throw new Failure(404, "No such friend request");
            }
            friendRequests.remove(request);
            if (c.in.optBoolean("accept")) {
                User from = user(request[0]);
                // The friendship is stored on both sides, each with an empty remark name.
                from.friends.put(c.user.id, "");
                c.user.friends.put(from.id, "");
                from.messages.add(obj("title", "Friend request accepted",
                        "content", displayName(c.user) + " accepted your friend request", "path", ""));
            }
            return obj();
        });
        signedIn.put("/friend/list", c -> {
            JSONArray result = new JSONArray();
            for (Map.Entry<Long, String> friend : c.user.friends.entrySet()) {
                User user = user(friend.getKey());
                // The remark name comes from this user's friends map; today-steps is the summed
                // count of the friend's step records for today.
                result.put(obj("users", userJson(user), "friend-preferences", obj("remark-name", friend.getValue()),
                        "today-steps", todaySteps(user).optInt("count")));
            }
            return result;
        });
        signedIn.put("/friend/delete", c -> {
            User friend = friendOf(c);
            // Removal is mutual, so the other user loses this friend too.
            friend.friends.remove(c.user.id);
            c.user.friends.remove(friend.id);
            return obj();
        });
        signedIn.put("/friend/set-remark-name", c -> {
            // Only this user's remark changes; the friend's own map keeps theirs.
            c.user.friends.put(friendOf(c).id, c.in.optString("remark-name"));
            return obj();
        });
        signedIn.put("/friend/query-users", c -> {
            String key = c.in.optString("key");
            JSONArray result = new JSONArray();
            for (User user : users) {
                String nickname = user.info == null ? "" : user.info.optString("nickname");
                // An empty key finds no one, and the caller is never listed. A match needs the key
                // to equal a phone or e-mail exactly, or to occur within the nickname.
                if (user != c.user && !key.isEmpty()
                        && (key.equals(user.phone) || key.equals(user.email) || nickname.contains(key))) {
                    result.put(userJson(user));
                }
            }
            return result;
        });
        signedIn.put("/friend/step-info", c -> obj("today-stat", todaySteps(friendOf(c))));
        // Each row gives the route, the record kind, and the time field that places a record in a
        // day.
        String[][] byDate = {{"/heart-rate/friend-heart-rate-by-date", "heart-rate", "time"},
                {"/spo2/friend-spo2-by-date", "spo2", "time"},
                {"/blood-pressure/friend-blood-pressure-by-date", "blood-pressure", "time"},
                {"/fatigue-analyze/friend-fatigue-analyze-list", "fatigue", "time"},
                {"/ecg/ecg-ppg/friend-ecg-data-by-date", "ecg", "start-time"},
                {"/ecg/fake-ecg/friend-ecg-data-by-date", "fake-ecg", "start-time"}};
        for (String[] route : byDate) {
            signedIn.put(route[0], c -> {
                // The date is read as midnight in the JVM's default time zone. The day then runs
                // 86 400 000 ms from there, start included and end excluded.
                long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(c.in.getString("date")).getTime();
                JSONArray result = new JSONArray();
                for (JSONObject record : sorted(friendOf(c).records(route[1]), route[2])) {
                    long time = record.optLong(route[2]);
                    if (time >= start && time < start + 24 * 3600 * 1000L) {
                        // ECG records are reshaped for friends by flatEcg; all other kinds,
                        // fake-ecg included, go out as stored.
                        result.put(route[1].equals("ecg") ? flatEcg(record) : record);
                    }
                }
                return result;
            });
        }
        signedIn.put("/heart-rate-alarm/get-alarm-value", c -> held(c.user.alarm, "No alarm set"));
        // The alarm is rebuilt from value and is-on only, and missing ones become 0 and false.
        signedIn.put("/heart-rate-alarm/update-alarm-value", c -> c.user.alarm = obj("value", c.in.optInt("value"),
                "is-on", c.in.optBoolean("is-on")));
        signedIn.put("/heart-rate-alarm/list-alarm-person", c -> array(c.user.alarmPersons));
        signedIn.put("/heart-rate-alarm/del-alarm-person", c -> {
            c.user.alarmPersons.removeIf(p -> p.optString("phone").equals(c.in.optString("phone")));
            return obj();
        });
        signedIn.put("/heart-rate-alarm/add-or-update-alarm-person", c -> {
            // The same phone means the same person: the old entry is dropped and the new one
            // appended at the end.
            c.user.alarmPersons.removeIf(p -> p.optString("phone").equals(c.in.optString("phone")));
            c.user.alarmPersons.add(obj("phone", c.in.optString("phone"), "relationship", c.in.optString("relationship")));
            return obj();
        });
    }

    private static String displayName(User user) {
        String nickname = user.info == null ? "" : user.info.optString("nickname");
        // The first non-empty of nickname and phone is used, else the e-mail, which may itself be
        // empty.
        return !nickname.isEmpty() ? nickname : !user.phone.isEmpty() ? user.phone : user.email;
    }

    /**
     * Today's step records summed over the user's devices: totals and 24 hourly step counts (a
     * record's slots are interval seconds long).
     */
    private JSONObject todaySteps(User user) throws Exception {
        // today uses the default time zone and matches a record only by its date-str text.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int count = 0, mile = 0, calorie = 0, time = 0;
        int[] hours = new int[24];
        for (JSONObject day : user.records("step")) {
            if (!today.equals(day.optString("date-str"))) {
                continue;
            }
            JSONArray indexs = day.getJSONArray("indexs"), counts = day.getJSONArray("counts");
            for (int i = 0; i < counts.length(); i++) {
                count += counts.getInt(i);
                mile += day.getJSONArray("miles").optInt(i);
                calorie += day.getJSONArray("calories").optInt(i);
                // Slot index times interval gives seconds into the day, then the hour. With
                // interval 600, slot 100 is 60000 s, so hour 16; slot 150 is 90000 s, which would
                // be hour 25, so it is capped at 23.
                hours[Math.min(23, indexs.getInt(i) * day.optInt("interval") / 3600)] += counts.getInt(i);
            }
            // Active time is added once per record, not per slot.
            time += day.optInt("total-active-time");
        }
        return obj("count", count, "mile", mile, "calorie", calorie, "time", time, "data", new JSONArray(hours));
    }

    /** An ECG record as friends see it: the hrv values at top level and the rates as text. */
    private static JSONObject flatEcg(JSONObject record) throws Exception {
        JSONObject hrv = record.getJSONObject("hrv");
        JSONArray rates = record.getJSONArray("heart-rate-list");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rates.length(); i++) {
            // Rates are joined with commas and no spaces, so [72,75,80] becomes the text 72,75,80.
            text.append(i > 0 ? "," : "").append(rates.getInt(i));
        }
        // hrv values missing from the record are null and drop out of the object; the whole hrv
        // object is also kept.
        return obj("id", record.get("id"), "start-time", record.get("start-time"), "sbp", hrv.opt("sbp"),
                "dbp", hrv.opt("dbp"), "rate-avg", hrv.opt("rate-avg"), "rate-min", hrv.opt("rate-min"),
                "rate-max", hrv.opt("rate-max"), "rates", text.toString(), "hrv", hrv);
    }

    // ---------------------------------------------------------------- records of each data kind

    /**
     * Stores a record of a kind, replacing the one with the same key values (the replacement keeps
     * its id), and stamps it with a strictly increasing update-time.
     */
    private JSONObject store(User user, String kind, JSONObject record, String... keys) throws Exception {
        List<JSONObject> records = user.records(kind);
        for (JSONObject old : records) {
            boolean same = true;
            for (String key : keys) {
                // Keys are compared by their string forms, so 5 and "5" match. A key missing on
                // both sides also matches, as both give the text null.
                same &= String.valueOf(old.opt(key)).equals(String.valueOf(record.opt(key)));
            }
            if (same) {
                record.put("id", old.get("id"));
                records.remove(old);
                // Only the first match is replaced, and the loop stops right after the removal, so
                // the list is not iterated again after changing.
                break;
            }
        }
        // A new record keeps an id it brought with it; otherwise it takes the shared counter.
        if (!record.has("id")) {
            record.put("id", ++lastId);
        }
        // Two stores in the same millisecond get t and t+1, so update-times never tie and the
        // strict cursor in after cannot pass over a record sharing the last one's time.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        record.put("update-time", lastStamp);
        // A replacement goes to the end, so list order follows the last store.
        records.add(record);
        return record;
    }

    private static List<JSONObject> sorted(List<JSONObject> records, String key) {
        List<JSONObject> copy = new ArrayList<>(records);
        // A copy is sorted, so the stored order stays as it is; a missing key sorts as 0.
        copy.sort((a, b) -> Long.compare(a.optLong(key), b.optLong(key)));
        return copy;
    }

    /** Records whose key (id or update-time) is past the request's cursor, oldest first, one page. */
    private static JSONArray after(List<JSONObject> records, String key, long from, int size) {
        JSONArray page = new JSONArray();
        for (JSONObject record : sorted(records, key)) {
            // The cursor is exclusive: with ids 3, 5 and 9, from 3 with size 1 gives only id 5,
            // and the client continues from 5.
            if (record.optLong(key) > from && page.length() < size) {
                page.put(record);
            }
        }
        return page;
    }

    private void syncFromId(String path, String kind) {
        // Without from-id every record is returned (ids start at 1), up to 100 per page.
        signedIn.put(path, c -> after(c.user.records(kind), "id", c.in.optLong("from-id"), c.in.optInt("size", 100)));
    }

    private void syncFromTime(String path, String kind) {
        signedIn.put(path, c -> after(c.user.records(kind), "update-time", c.in.optLong("from-time"), c.in.optInt("size", 100)));
    }

    /** A commit of a list of records; answers the stored records (with their ids). */
    private void commitList(String path, String kind, String... keys) {
        signedIn.put(path, c -> {
            // Accepts either {"data": [...]} or a bare JSON array body. With neither, nothing is
            // stored and the answer is [].
            JSONArray items = c.in.has("data") ? c.in.getJSONArray("data") : c.list;
            JSONArray stored = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                // Each item is stored as the same object that is returned, now carrying its id and
                // update-time.
                stored.put(store(c.user, kind, items.getJSONObject(i), keys));
            }
            return stored;
        });
    }

    private void records() {
        for (String[] kind : new String[][]{{"/heart-rate", "heart-rate"}, {"/blood-pressure", "blood-pressure"},
                {"/spo2", "spo2"}, {"/fatigue-analyze", "fatigue"}}) {
            // These kinds are keyed by time and device, so the same moment from two bands is kept
            // twice.
            commitList(kind[0] + "/commit-list", kind[1], "time", "device-id");
            syncFromId(kind[0] + "/sync-from-id", kind[1]);
        }
        for (String[] kind : new String[][]{{"/step", "step", "date-str"}, {"/sleep", "sleep", "date"},
                {"/sport", "sport", "start-time"}}) {
            commitList(kind[0] + "/commit", kind[1], kind[2], "device-id");
            // The plain handler is fetched right after registration and then wrapped, so the
            // commit still stores each item but answers {"result": true}. These two steps must
            // stay in this order.
            Handler commit = signedIn.get(kind[0] + "/commit");
            signedIn.put(kind[0] + "/commit", c -> {
                commit.handle(c);
                return obj("result", true);
            });
        }
        syncFromTime("/step/sync-from-time", "step");
        syncFromTime("/sleep/sync-from-time", "sleep");
        syncFromId("/sport/sync-from-id", "sport");

        signedIn.put("/period-heart-rate/commit", c -> {
            // The request object itself is stored. The reply carries only is-deleted (false when
            // absent) and the new update-time.
            JSONObject stored = store(c.user, "period-heart-rate", c.in, "start-time", "device-id");
            return obj("is-deleted", stored.optBoolean("is-deleted"), "update-time", stored.get("update-time"));
        });
        syncFromTime("/period-heart-rate/sync", "period-heart-rate");
        commitList("/heart-rate-interval/commit", "heart-rate-interval", "date", "device-id");
        Handler timing = signedIn.get("/heart-rate-interval/commit");
        signedIn.put("/heart-rate-interval/commit", c -> {
            // The inner handler stores the list; the reply keeps one update-time per item, in
            // request order.
            JSONArray stored = (JSONArray) timing.handle(c), result = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                result.put(obj("update-time", stored.getJSONObject(i).get("update-time")));
            }
            return result;
        });
        syncFromTime("/heart-rate-interval/sync-from-time", "heart-rate-interval");

        commitList("/ecg/ecg-ppg/commit-list", "ecg", "start-time");
        syncFromId("/ecg/ecg-ppg/sync-from-id", "ecg");
        // A record looked up is analysed: third-analyze-result is the address of its report page.
        signedIn.put("/ecg/ecg-ppg/find-by-id", c -> {
            for (JSONObject record : c.user.records("ecg")) {
                if (record.optLong("id") == c.in.optLong("id")) {
                    // The report address is written into the stored record, so later syncs carry
                    // it too. It points at the open ai-report route outside /v1.
                    return record.put("third-analyze-result", base + "/ecg/ai-report?id=" + record.optLong("id"));
                }
            }
            throw new Failure(404, "No such ECG record");
        });
        // A String result is sent as HTML, and every id gets the same page.
        open.put("/ecg/ai-report", c -> "<html><body><h3>ECG analysis</h3><p>Sinus rhythm.</p></body></html>");
        commitList("/ecg/fake-ecg/commit-list", "fake-ecg", "start-time");
        syncFromId("/ecg/fake-ecg/sync-from-id", "fake-ecg");

        signedIn.put("/run/commit", c -> {
            // Every committed run is marked usable before it is stored. Runs are keyed by
            // start-time alone, whatever the device.
            c.in.put("usable", true);
            return store(c.user, "run", c.in, "start-time");
        });
        syncFromTime("/run/sync", "run");
        signedIn.put("/run/detail", c -> {
            for (JSONObject record : c.user.records("run")) {
                if (record.optLong("id") == c.in.optLong("id")) {
                    // Only the id and the locations array are returned; a run without locations
                    // leaves that key out.
                    return obj("id", record.get("id"), "locations", record.optJSONArray("locations"));
                }
            }
            throw new Failure(404, "No such run");
        });
        // A deleted run stays, marked unusable, so other phones learn of the deletion on sync.
        signedIn.put("/run/delete", c -> {
            // Iterates a copy because store removes and re-adds this record in the live list.
            // store matches the record to itself, so its id stays and its update-time advances,
            // which lets sync pick up the deletion.
            for (JSONObject record : new ArrayList<>(c.user.records("run"))) {
                if (record.optLong("start-time") == c.in.optLong("start-time")) {
                    record.put("usable", false);
                    store(c.user, "run", record, "start-time");
                    return obj();
                }
            }
            throw new Failure(404, "No such run");
        });

        // Schedules are matched by their own id. An item sent without one matches nothing, since
        // every stored schedule has an id, so it gets a new one.
        commitList("/users/schedule/commit-list", "schedule", "id");
        signedIn.put("/users/schedule/get", c -> array(c.user.records("schedule")));
        signedIn.put("/users/schedule/delete", c -> {
            // Ids are compared as text, so a numeric stored id matches its string form in the
            // request.
            if (!c.user.records("schedule").removeIf(s -> String.valueOf(s.opt("id")).equals(c.in.optString("id")))) {
                throw new Failure(404, "No such schedule");
            }
            return obj();
        });
    }

    // ---------------------------------------------------------------- devices, releases, the rest

    private JSONObject device(User user, String deviceId) {
        for (JSONObject device : user.devices) {
            if (device.optString("device-id").equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    private void devices() {
        signedIn.put("/device/my-devices", c -> array(c.user.devices));
        signedIn.put("/device/add-my-device", c -> {
            // remove(null) changes nothing, so an unknown device-id just appends the body as a new
            // device. A known one is replaced and moves to the end.
            c.user.devices.remove(device(c.user, c.in.optString("device-id")));
            c.user.devices.add(c.in);
            return obj();
        });
        signedIn.put("/device/del-my-device", c -> {
            // Lookup and removal together give 404 when nothing is found, since remove(null)
            // returns false.
            if (!c.user.devices.remove(device(c.user, c.in.optString("device-id")))) {
                throw new Failure(404, "No such device");
            }
            return obj();
        });
        signedIn.put("/device-info/update", c -> {
            JSONObject device = device(c.user, c.in.optString("device-id"));
            if (device == null) {
                throw new Failure(404, "No such device");
            }
            // This changes the stored device object itself, which is also what my-devices returns.
            device.put("hardware-version", c.in.optString("hardware-version"));
            device.put("firmware-version", c.in.optString("firmware-version"));
            return device;
        });
        signedIn.put("/device/band-weixin-sport", c -> {
            JSONObject device = device(c.user, c.in.optString("device-id"));
            if (device == null) {
                throw new Failure(404, "No such device");
            }
            // The WeChat ids are made once per device and then reused. For example, device-id
            // AA:BB gets wxdeviceid bandAABB.
            if (!device.has("qrticket")) {
                device.put("wxdeviceid", "band" + device.optString("device-id").replace(":", ""));
                device.put("qrticket", base + "/v1/device/band-weixin-sport/bind?ticket=" + Long.toHexString(random.nextLong()));
            }
            return obj("wxdeviceid", device.get("wxdeviceid"), "qrticket", device.get("qrticket"));
        });
        open.put("/device/features/list", c -> features);
        open.put("/app-update/version-info", c -> appRelease);
        open.put("/app-update/last-ota", c -> {
            JSONObject latest = null;
            for (JSONObject release : firmware) {
                // All firmware is scanned in publication order and the last match is kept, so the
                // most recently published release for that hardware wins.
                if (release.optString("hardware-version").equals(c.in.optString("hardware-version"))) {
                    latest = release;
                }
            }
            return held(latest, "No firmware for this hardware");
        });
        open.put("/app-update/ota-info-by-version", c -> {
            for (JSONObject release : firmware) {
                if (release.optString("hardware-version").equals(c.in.optString("hardware-version"))
                        && release.optString("version").equals(c.in.optString("version"))) {
                    return release;
                }
            }
            throw new Failure(404, "No such firmware version");
        });
        open.put("/device-file/find-list", c -> {
            // This is the file-names array as JSON text. A file matches when its quoted name
            // appears in it, so ["a.bin","b.bin"] holds "a.bin". A missing array gives the text
            // null and matches nothing.
            String names = String.valueOf(c.in.optJSONArray("file-names"));
            JSONArray result = new JSONArray();
            for (JSONObject file : deviceFiles) {
                if (names.contains("\"" + file.optString("file-name") + "\"")) {
                    result.put(file);
                }
            }
            return result;
        });
        open.put("/device-file/list-watch-face", c -> {
            JSONArray result = new JSONArray();
            for (JSONObject face : watchFaces) {
                // A hardware-version left out of the request is the empty string, which only
                // matches faces published without one.
                if (face.optString("hardware-version").equals(c.in.optString("hardware-version"))) {
                    result.put(face);
                }
            }
            return result;
        });
        open.put("/weather-com/five-days-forecast", c -> {
            JSONArray days = forecasts.get(c.in.optString("city"));
            // An unknown city gives retCode 1 with status 200, not a Failure.
            return days != null ? obj("retCode", 0, "data", days)
                    : obj("retCode", 1, "message", "No forecast for this place");
        });
        for (String page : new String[]{"/app-info/about-us-page", "/app-info/faq-list", "/app/user-agreement"}) {
            // Each lambda captures its page path; the three texts are set in the constructor.
            open.put(page, c -> pages.get(page));
        }
        // u-blox A-GPS data ("xband.ublox"): offline almanac and online assistance, made up
        open.put("/GetOfflineData.ashx", c -> agps(2048));
        open.put("/GetOnlineData.ashx", c -> agps(512));
        // An open route outside /v1 that keeps only the body's size, not its bytes.
        open.put("/logan/logan/upload.json", c -> keep("log", obj("size", c.raw.length)));

        signedIn.put("/push-notification/upload-token", c -> keep("push-token", c.in));
        signedIn.put("/push-notification/get", c -> {
            // array copies the messages, so clearing the list afterwards still sends them; each
            // message is delivered once.
            JSONArray messages = array(c.user.messages);
            c.user.messages.clear();
            return messages;
        });
        signedIn.put("/feedback/submit", c -> {
            // Empty content is refused, while contact may be empty.
            if (c.in.optString("content").isEmpty()) {
                throw new Failure(400, "Please enter your feedback");
            }
            c.user.feedback.add(obj("time", System.currentTimeMillis(), "contact", c.in.optString("contact"),
                    "content", c.in.optString("content"), "reply", ""));
            return obj();
        });
        signedIn.put("/feedback/my-history", c -> array(c.user.feedback));
        signedIn.put("/stat/commit-system-info", c -> keep("system-info", c.in));
        signedIn.put("/logs-collect/commit", c -> keep("log", c.in));
        signedIn.put("/familydoctor/headline/upload-complaint-pic", c -> obj("pic-url", keepFile("complaint-" + c.user.id, c.raw)));
        signedIn.put("/familydoctor/headline/commit-headline-complaint", c -> keep("complaint", c.in));
    }

    /** Made-up A-GPS data of that length. */
    private static byte[] agps(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // A fixed pattern, byte i being i * 7 cut to its low eight bits, so every call gives
            // the same bytes and the two lengths share their leading ones.
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    /** Keeps what the app reports (logs, system info, complaints, push tokens). */
    private JSONObject keep(String kind, JSONObject item) throws Exception {
        // The kind is written into the request object itself before it is kept; the app always
        // gets an empty object back.
        received.add(item.put("kind", kind));
        return obj();
    }

    private StandInServer(String base) {
        this.base = base;
        for (String key : new String[]{"heart-rate", "heart-rate-plus", "blood-pressure", "spo2", "fatigue-analysis",
                "ecg", "sport-plus", "weather-forecast", "music-ctrl", "users-schedule", "time-ui", "AGPS-file-update"}) {
            // These features carry only a key; the two added after the loop also carry options.
            features.put(obj("key", key));
        }
        features.put(obj("key", "screen-lighting-time", "options", obj("min-second", 4, "max-second", 15)));
        features.put(obj("key", "kangyuan-ecg-analyze", "options", new JSONArray().put("zh").put("en")));
        pages.put("/app-info/about-us-page", "<html><body><h3>About</h3><p>Smart band companion app.</p></body></html>");
        pages.put("/app-info/faq-list", "<html><body><h3>FAQ</h3><p>Keep the band near the phone while it syncs.</p></body></html>");
        pages.put("/app/user-agreement", "<html><body><h3>User agreement</h3><p>Your data is kept on this server only.</p></body></html>");
        // Routes are registered last, after the features and pages they return are filled.
        accounts();
        friends();
        records();
        devices();
    }
}
