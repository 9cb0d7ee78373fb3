/*
 * Stand-in for the app's backend (ApiUrls' hosts app.donation.example / m.donation.example),
 * which can't be had here. A small HTTP server on 127.0.0.1 that answers the requests
 * http.HttpApi sends, routed on the ctl and act query parameters, in the app's envelope
 * {"header":{"status":..},"body":..}. Its state lives in memory for the run (Store), starting
 * from backend/seed.json. Images, pages and files it hands out are served by itself.
 *
 * Status "1" carries the body; refusals the app shows (wrong password, taken phone, bad code,
 * sold out ...) are status "1" with body {"code":"0","message":..}, as the callbacks read them.
 * "6": the call needs a login and the token is missing or unknown. "2": the page asked for
 * holds nothing (past the end, or an empty list). "0": an unknown id where the callback reads
 * lists, or no update. Lists are paged by Store.PAGE_SIZE (5).
 * Seed users: phone 13800000001, password 123456, token seed-token-1; and 13800000002 /
 * 123456 / seed-token-2, whose first start-up config carries the welcome page as its jump.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

    /** A route's answer: a body (wrapped in the envelope with status "1") or a Reply. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Anything that is not a plain success body: another status, a page, a file. */
    public static final class Reply {
        final String status;
        final Object body;
        final byte[] raw;
        final String contentType;

        private Reply(String status, Object body, byte[] raw, String contentType) {
            this.status = status;
            this.body = body;
            this.raw = raw;
            this.contentType = contentType;
        }

        /** An envelope with the given status and a {code,message} body. */
        public static Reply status(String status, String message) {
            return new Reply(status, Json.obj("code", status, "message", message), null, null);
        }

        /** "6": the call needs a login and the token is missing or unknown. */
        public static Reply needLogin() {
            return status("6", "请先登录");
        }

        /** "2": the page asked for is past the end of the list. */
        public static Reply pastEnd() {
            return status("2", "没有更多了");
        }

        public static Reply html(String html) {
            return new Reply(null, null, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        public static Reply file(byte[] data, String contentType) {
            return new Reply(null, null, data, contentType);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final String baseUrl;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger markid = new AtomicInteger();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(baseUrl);
        new StartApi(this).register();
        new AccountApi(this).register();
        new ProfileApi(this).register();
        new ProjectApi(this).register();
        new CouponApi(this).register();
        new PayApi(this).register();
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    private final List<Runnable> beforeStop = new ArrayList<>();

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        log("started at " + server.baseUrl);
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Runs first when the server is stopped (the tests' helper lets the app's requests end). */
    public void beforeStop(Runnable hook) {
        beforeStop.add(hook);
    }

    public void stop() {
        for (Runnable hook : beforeStop) {
            hook.run();
        }
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last SMS code "sent" to this phone, or null. */
    public String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Marks an order (out_trade_no / orderid) paid: the only way a payment becomes paid. */
    public void markOrderPaid(String orderId) {
        store.markPaid(orderId);
    }

    /** Registers a route for ctl/act; act "*" answers every act of that ctl. */
    void route(String ctl, String act, Route route) {
        routes.put(ctl + "/" + act, route);
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void exchange(HttpExchange ex) {
        try {
            Req req = Req.parse(ex, store);
            Object answer = answer(req);
            if (answer instanceof Reply && ((Reply) answer).raw != null) {
                Reply r = (Reply) answer;
                send(ex, 200, r.contentType, r.raw);
                return;
            }
            if (answer == null) {
                log("no route for " + req.method + " " + req.path + "?" + req.query);
                send(ex, 404, "text/plain", ("no route " + req.path + "?" + req.query).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String status = "1";
            Object body = answer;
            if (answer instanceof Reply) {
                status = ((Reply) answer).status;
                body = ((Reply) answer).body;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("header", Json.obj("status", status, "markid", String.valueOf(markid.incrementAndGet())));
            envelope.put("body", body);
            String json = GSON.toJson(envelope);
            log(req.method + " " + req.ctl + "/" + req.act + " " + req.params + " -> " + abbreviate(json));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private Object answer(Req req) throws Exception {
        String path = req.path.replaceAll("/+", "/");
        if (path.startsWith("/img/")) {
            return Reply.file(Images.png(path.substring(5)), "image/png");
        }
        if (path.startsWith("/files/")) {
            byte[] data = store.files.get(path.substring(7));
            return data == null ? null : Reply.file(data, contentType(path));
        }
        if (req.ctl == null && !path.endsWith("/h5.php")) {
            return null;
        }
        Route route = path.endsWith("/h5.php") ? routes.get("h5/*") : routes.get(req.ctl + "/" + req.act);
        if (route == null) {
            route = routes.get(req.ctl + "/*");
        }
        if (route == null) {
            return null;
        }
        try {
            synchronized (store) {
                return route.handle(req);
            }
        } catch (Req.NoLogin e) {
            return Reply.needLogin();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "…" : s;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
