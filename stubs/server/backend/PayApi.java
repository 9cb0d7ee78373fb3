/*
 * Part of the backend stand-in (see StandInServer): donations. WeChat orders and their pay
 * info (key DES-encrypted as the app decrypts it), the pay status of a project's last order
 * (unpaid until a test calls StandInServer.markOrderPaid), the result card and partners,
 * donation records by status, supported projects and counts, and the web payment pages.
 */
package backend;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PayApi {
    /** The merchant key handed to the app inside WeixinInfo.key. */
    private static final String MERCHANT_KEY = "standinmerchantkey00000000000000";
    private static final String MCH_ID = "1900000109";

    private final StandInServer server;
    private final Store store;

    PayApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("weixin", "add", req -> {
            Store.User u = req.login();
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return Json.refused("项目不存在");
            }
            Object refused = checkCount(p, req.param("paynum"));
            if (refused != null) {
                return refused;
            }
            Store.Order o = store.newOrder(u.id, p.id, req.param("paynum"), "1");
            o.prepayId = "wx" + store.randomDigits(16);
            return weixinInfo(o, p);
        });
        server.route("weixin", "pay", req -> {
            Store.User u = req.login();
            Store.Order o = store.order(req.paramOr("", "orderid", "out_trade_no"));
            if (o == null || !u.id.equals(o.uid)) {
                return Json.refused("订单不存在");
            }
            if (o.paid) {
                return Json.refused("订单已支付");
            }
            if (o.prepayId == null) {
                o.prepayId = "wx" + store.randomDigits(16);
            }
            o.method = "1";
            return weixinInfo(o, store.project(o.pid));
        });
        // 0 still waiting (the app polls), 1 paid, 2 no order
        server.route("donate", "check", req -> {
            Store.User u = req.login();
            Store.Order o = store.lastOrder(u.id, req.param("pid"));
            if (o == null) {
                return Json.obj("pay_status", "2", "pay_message", "没有找到订单");
            }
            return o.paid ? Json.obj("pay_status", "1", "pay_message", "支付成功")
                    : Json.obj("pay_status", "0", "pay_message", "等待支付结果");
        });
        server.route("payback", "showPartner", req -> {
            Store.Project p = store.project(req.param("pid"));
            Set<String> ids = new LinkedHashSet<>(store.seed.partners);
            if (p != null) {
                ids.addAll(p.donors);
            }
            List<Object> partner = new ArrayList<>();
            for (String id : ids) {
                Store.Named o = store.named(store.seed.orgs, id);
                if (o != null) {
                    partner.add(Json.obj("id", o.id, "logo", store.img("org-" + o.id), "title", o.title, "brief", o.brief));
                }
            }
            return Json.obj("partner", partner);
        });
        server.route("payback", "showCard", req -> {
            Store.User u = req.login();
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return StandInServer.Reply.status("0", "项目不存在");
            }
            String cardId = "";
            for (Store.Postcard c : store.postcards) {
                if (u.id.equals(c.uid) && p.id.equals(c.pid)) {
                    cardId = c.id;
                }
            }
            List<Object> org = new ArrayList<>();
            for (String id : p.donors) {
                org.add(Json.obj("logo", store.img("org-" + id)));
            }
            return Json.obj("card", Json.obj("id", cardId),
                    "project", Json.obj("id", p.id, "title", p.title, "content", p.brief,
                            "poster", Json.list(Json.obj("logo", store.img("poster-" + p.id)))),
                    "org", org, "lrjlogo", store.img("lrj-logo"));
        });
        server.route("donate", "record", req -> {
            Store.User u = req.login();
            boolean success = "success".equals(req.param("pay"));
            List<Object> list = new ArrayList<>();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                Store.Order o = store.orders.get(i);
                Store.Project p = store.project(o.pid);
                if (u.id.equals(o.uid) && o.paid == success && p != null) {
                    list.add(Json.obj("id", o.id, "title", p.title, "pid", p.id, "brief", p.brief,
                            "orgid", String.join(",", p.donors), "logo", logo(p),
                            "pay_method", o.method, "pay_price", o.price, "addtime", o.addtime,
                            "pay_orderid", o.id, "pay_status", o.paid ? "1" : "0", "pay_num", o.paynum,
                            "donationcount", p.usercount == null ? "0" : p.usercount, "payParams", p.payParams));
                }
            }
            List<Object> page = Json.page(list, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        server.route("donate", "num", req -> {
            Store.User u = req.login();
            Set<String> pids = new LinkedHashSet<>();
            long total = 0;
            for (Store.Order o : store.orders) {
                if (o.paid && u.id.equals(o.uid)) {
                    pids.add(o.pid);
                    total += Store.parse(o.price);
                }
            }
            return Json.obj("num", String.valueOf(pids.size()), "total", String.valueOf(total));
        });
        server.route("donate", "numfail", req -> {
            Store.User u = req.login();
            long n = store.orders.stream().filter(o -> !o.paid && u.id.equals(o.uid)).count();
            return Json.obj("num", String.valueOf(n));
        });
        server.route("donate", "list", req -> {
            Store.User u = req.login();
            Map<String, Store.Order> latest = new java.util.LinkedHashMap<>();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                Store.Order o = store.orders.get(i);
                if (o.paid && u.id.equals(o.uid)) {
                    latest.putIfAbsent(o.pid, o);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Order o : latest.values()) {
                Store.Project p = store.project(o.pid);
                if (p != null) {
                    list.add(Json.obj("id", p.id, "logo", logo(p), "title", p.title, "brief", p.brief,
                            "payParams", p.payParams, "donationcount", p.usercount == null ? "0" : p.usercount,
                            "orgid", String.join(",", p.donors), "addtime", o.addtime));
                }
            }
            List<Object> page = Json.page(list, req.page(), Store.PAGE_SIZE);
            return page == null ? StandInServer.Reply.pastEnd() : Json.obj("list", page);
        });
        // the web (alipay) payment: a page that creates the order, or continues one
        server.route("donate", "add", req -> {
            Store.User u = req.login();
            Store.Project p = store.project(req.param("pid"));
            if (p == null) {
                return StandInServer.Reply.html(StartApi.page("项目不存在", ""));
            }
            Object refused = checkCount(p, req.param("paynum"));
            if (refused != null) {
                return StandInServer.Reply.html(StartApi.page("捐赠失败", String.valueOf(((Map<?, ?>) refused).get("message"))));
            }
            Store.Order o = store.newOrder(u.id, p.id, req.param("paynum"), req.paramOr("2", "method"));
            return StandInServer.Reply.html(payPage(o, p));
        });
        server.route("donate", "pay", req -> {
            Store.User u = req.login();
            Store.Order o = store.order(req.paramOr("", "orderid"));
            if (o == null || !u.id.equals(o.uid)) {
                return StandInServer.Reply.html(StartApi.page("订单不存在", ""));
            }
            return StandInServer.Reply.html(payPage(o, store.project(o.pid)));
        });
        // pages after a donation (HttpApi.buildUrl: mobile/h5.php?ctl=<page>&pid=..&orderid=..)
        server.route("h5", "*", req -> {
            if ("paySdk".equals(req.ctl) && "jsSdk".equals(req.act)) {
                // TestActivity's bridge pages: one plain page for each type
                String type = req.paramOr("", "type");
                return StandInServer.Reply.html(StartApi.page("JS SDK " + type, "测试页面：" + type));
            }
            Store.Project p = store.project(req.param("pid"));
            Store.Order o = store.order(req.paramOr("", "orderid"));
            return StandInServer.Reply.html(StartApi.page(p == null ? "路人甲" : p.title,
                    o == null ? "" : "订单 " + o.id + (o.paid ? " 已支付" : " 未支付")));
        });
    }

    private Object weixinInfo(Store.Order o, Store.Project p) throws Exception {
        return Json.obj("code", "1", "message", "", "title", p == null ? "" : p.title, "mch_id", MCH_ID,
                "prepay_id", o.prepayId, "key", desEncrypt("YOUR_KEY", MERCHANT_KEY),
                "out_trade_no", o.id, "total_fee", String.valueOf(Store.parse(o.price) * 100));
    }

    /** Refuses a count outside the project's payNumLow..payNumHigh. */
    private static Object checkCount(Store.Project p, String paynum) {
        long n;
        try {
            n = Long.parseLong(paynum == null ? "" : paynum.trim());
        } catch (NumberFormatException e) {
            return Json.refused("捐赠份数不正确");
        }
        long low = Store.parse(p.payParams.getOrDefault("payNumLow", "1"));
        long high = Store.parse(p.payParams.getOrDefault("payNumHigh", "100"));
        if (n < Math.max(1, low) || (high > 0 && n > high)) {
            return Json.refused("捐赠份数应在" + Math.max(1, low) + "到" + high + "之间");
        }
        return null;
    }

    private Map<String, Object> logo(Store.Project p) {
        String url = store.img("project-" + p.id);
        return Json.obj("W720", url, "W242", url);
    }

    private static String payPage(Store.Order o, Store.Project p) {
        return StartApi.page("捐赠 " + (p == null ? "" : p.title),
                "订单 " + o.id + "，金额 " + o.price + " 元，" + (o.paid ? "已支付" : "等待支付"));
    }

    /** DES/ECB/PKCS5Padding, Base64: what util.DesUtils.decrypt undoes. */
    static String desEncrypt(String key, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
