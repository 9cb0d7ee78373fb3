/*
 * Part of the backend stand-in (see StandInServer): the start calls. Encrypt key and time,
 * the splash ad image, device registration, the start-up config (jump, theme, contacts,
 * home message), the token check, the update entry with the APK it serves, and the
 * protocol pages.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StartApi {
    private final StandInServer server;
    private final Store store;
    /** devid/message id pairs whose message content was handed out. */
    private final java.util.Set<String> messageShown = new java.util.HashSet<>();
    private final Map<String, Integer> messageClicks = new java.util.HashMap<>();

    StartApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        // ctl=start&action=index answers both start calls: the encrypt key and the ad image.
        server.route("start", "*", req -> {
            Map<String, Object> body = encrypt();
            body.put("data", Json.obj("imageUrls", Json.obj("w720", store.img("ad-72x128"), "w1080", store.img("ad-108x192"))));
            return body;
        });
        server.route("device", "*", req -> {
            String devid = req.paramOr("", "devid", "udid");
            String regid = req.paramOr("", "regid", "registration_id");
            store.devices.put(devid, regid);
            Map<String, Object> body = encrypt();
            body.putAll(Json.ok("设备已登记"));
            return body;
        });
        server.route("start", "ad", req -> Json.obj("data", Json.obj("imageUrls",
                Json.obj("w720", store.img("ad-72x128"), "w1080", store.img("ad-108x192")))));
        server.route("initial", "index", req -> initial(req.paramOr("", "devid"), req.user()));
        server.route("page", "welcome", req -> {
            Store.User u = store.users.get(req.param("uid"));
            return StandInServer.Reply.html(page("欢迎来到路人甲", u == null ? "" : u.nickname + "，你好"));
        });
        // the home message's server button (btnserver "1"): counts the taps per message
        server.route("message", "click", req -> {
            String id = req.paramOr("", "id");
            messageClicks.merge(id, 1, Integer::sum);
            return Json.ok("");
        });
        server.route("user", "checkToken", req -> {
            Store.User u = req.user();
            if (u == null) {
                return Json.refused("登录已过期，请重新登录");
            }
            Map<String, Object> body = Json.ok("");
            body.put("userinfo", store.userInfo(u, false));
            return body;
        });
        server.route("update", "index", req -> update(req.param("version")));
        server.route("proto", "*", req -> StandInServer.Reply.html(page(
                "secret".equals(req.act) ? "隐私政策" : "用户协议",
                "本页由测试服务器生成。")));
    }

    Map<String, Object> encrypt() {
        java.util.List<String> domains = new java.util.ArrayList<>(store.seed.validDomain);
        domains.add(java.net.URI.create(store.baseUrl).getHost());
        return Json.obj("p", Json.obj("code", "1", "key", store.encryptKey), "time", store.encryptTime,
                "validDomain", domains);
    }

    /**
     * The start-up config. The home message's content goes to each device once, later starts get
     * none; a user marked "welcome" gets the welcome page as the jump once.
     */
    private Object initial(String devid, Store.User user) {
        com.google.gson.JsonObject init = store.seed.initial.deepCopy();
        com.google.gson.JsonObject message = init.getAsJsonObject("message");
        String id = message.get("id").getAsString();
        if (!messageShown.add(devid + "/" + id)) {
            message.addProperty("content", "");
        }
        String button = message.get("btnserverurl").getAsString();
        if (!button.isEmpty() && !button.startsWith("http")) {
            message.addProperty("btnserverurl", store.baseUrl + button);
        }
        String jump = init.has("jump") && init.get("jump").isJsonPrimitive() ? init.get("jump").getAsString() : "";
        // a user marked for it gets the welcome page once
        if (jump.isEmpty() && user != null && user.welcome) {
            user.welcome = false;
            jump = "mobile/dynamic.php?mod=mob&ctl=page&act=welcome&uid=" + user.id;
        }
        // a relative jump page is one this server serves
        if (!jump.isEmpty() && !jump.startsWith("http")) {
            jump = store.baseUrl + jump;
        }
        init.remove("jump");
        Map<String, Object> body = Json.obj("jump", Json.obj("url", jump));
        for (String key : init.keySet()) {
            body.put(key, init.get(key));
        }
        return body;
    }

    private Object update(String clientVersion) throws Exception {
        Store.Update u = store.seed.update;
        if (u == null || (clientVersion != null && compareVersions(clientVersion, u.version) >= 0)) {
            return StandInServer.Reply.status("0", "您使用的已经是最新版本");
        }
        String name = "passerby-" + u.version + ".apk";
        byte[] apk = store.files.computeIfAbsent(name, n -> apk(u.version));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        return Json.obj("code", "1", "title", u.title, "version", u.version, "forceUpdate", u.forceUpdate,
                "content", u.content, "url", store.baseUrl + "files/" + name, "mdv", md5.toString(),
                "marketWhiteList", u.marketWhiteList);
    }

    /** The update's file: a small zip standing in for the APK. */
    private static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("passerby " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Store.parse(x[i].replaceAll("\\D", "")) : 0;
            long q = i < y.length ? Store.parse(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** A plain HTML page. */
    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
