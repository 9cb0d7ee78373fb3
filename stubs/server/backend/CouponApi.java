/*
 * Part of the backend stand-in (see StandInServer): coupons. Discovery tickets, coupon banners,
 * hot and all coupons (paged), the user's coupons by type (valid, overdue, used), the count of
 * thank-you tickets left, a coupon's detail, taking one (stock goes down, the user gets serials)
 * and using the user's coupons.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class CouponApi {
    private final StandInServer server;
    private final Store store;

    CouponApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("coupon", "findList", req -> Json.obj("list", tickets(c -> c.find && !Store.expired(c))));
        server.route("coupon", "adList", req -> {
            List<Object> list = new ArrayList<>();
            for (Store.Banner b : store.seed.couponBanners) {
                list.add(Json.obj("jumpcate", b.jumpcate, "jumpto", b.jumpto, "title", b.title, "id", b.id,
                        "logo", Json.obj("W720", store.img("banner-" + b.id)), "jumptype", b.jumptype));
            }
            return Json.obj("list", list);
        });
        server.route("coupon", "hotList", req -> paged(tickets(c -> c.hot && !Store.expired(c)), req.page()));
        server.route("coupon", "allList", req -> paged(tickets(c -> !Store.expired(c)), req.page()));
        server.route("userCoupon", "cate", req -> {
            Store.User u = req.login();
            int type = req.intParam(1, "type");
            List<Object> list = new ArrayList<>();
            // The loop walks backwards, so the newest coupons the user has taken come first.
            for (int i = store.userCoupons.size() - 1; i >= 0; i--) {
                Store.UserCoupon uc = store.userCoupons.get(i);
                Store.Coupon c = store.coupons.get(uc.itemid);
                if (!u.id.equals(uc.uid) || c == null) {
                    continue;
                }
                // A used coupon counts as used (3) even after it expires; otherwise an expired one
                // is 2 and anything else is 1.
                int state = uc.used ? 3 : Store.expired(c) ? 2 : 1;
                if (state == type) {
                    list.add(Json.obj("id", uc.id, "title", c.title, "logo", Json.obj("W320", store.img("coupon-" + c.id)),
                            "icon", icon(c), "tag", c.tag, "displaystatus", "0"));
                }
            }
            return paged(list, req.page());
        });
        server.route("ticket", "getTicketCount", req -> Json.obj("count", String.valueOf(ticketsLeft(req.login()))));
        server.route("coupon", "detail", req -> {
            Store.Coupon c = store.coupons.get(req.paramOr("", "itemid"));
            if (c == null) {
                return StandInServer.Reply.status("0", "优惠券不存在");
            }
            return Json.obj("list", Json.obj("brief", c.brief, "title", c.title, "endtime", c.endtime, "cost", c.cost,
                    "serialnumber", "", "logo", Json.obj("W320", store.img("coupon-" + c.id)),
                    "ticketcost", c.ticketcost, "tickettype", c.tickettype, "ticketurl", c.ticketurl == null ? "" : c.ticketurl,
                    "starttime", c.starttime, "displaystatus", c.stock <= 0 ? "1" : "0", "serial", new String[0]));
        });
        server.route("receiveCoupon", "receive", req -> {
            Store.User u = req.login();
            Store.Coupon c = store.coupons.get(req.paramOr("", "itemid"));
            if (c == null) {
                return Json.refused("优惠券不存在");
            }
            if (Store.expired(c)) {
                return Json.refused("优惠券已过期");
            }
            if (c.stock <= 0) {
                return Json.refused("优惠券已抢光");
            }
            for (Store.UserCoupon uc : store.userCoupons) {
                if (u.id.equals(uc.uid) && c.id.equals(uc.itemid) && !uc.used) {
                    return Json.refused("您已领取过该优惠券");
                }
            }
            // ticketsLeft subtracts every coupon the user has ever taken, used or not, from the
            // tickets earned.
            if (ticketsLeft(u) <= 0) {
                return Json.refused("答谢券不足，捐赠即可获得答谢券");
            }
            c.stock--;
            Store.UserCoupon uc = store.addUserCoupon(u.id, c.id);
            store.bump(u, "coupon", 1);
            return Json.obj("code", "1", "message", "兑换成功", "couponid", uc.id);
        });
        server.route("userCoupon", "detail", req -> {
            Store.User u = req.login();
            Store.UserCoupon uc = userCoupon(u, req.param("couponid"));
            Store.Coupon c = uc == null ? null : store.coupons.get(uc.itemid);
            if (c == null) {
                return StandInServer.Reply.status("0", "优惠券不存在");
            }
            return Json.obj("list", Json.obj("title", c.title, "starttime", c.starttime, "endtime", c.endtime,
                    "brief", c.brief, "cost", c.cost, "serial", uc.serial,
                    "isuse", !uc.used && !Store.expired(c) ? "1" : "0",
                    "logo", Json.obj("W320", store.img("coupon-" + c.id)), "serialnumber", uc.serial.get(0)));
        });
        server.route("userCoupon", "setUsed", this::use);
        server.route("userCoupon", "setUsedMore", this::use);
    }

    private Object use(Req req) {
        Store.User u = req.login();
        List<String> ids = ProjectApi.ids(req.param("couponids", "couponid", "ids"));
        if (ids.isEmpty()) {
            return Json.refused("请选择优惠券");
        }
        // Every id is checked before any coupon is marked, so a single bad id leaves all of them
        // unmarked.
        List<Store.UserCoupon> chosen = new ArrayList<>();
        for (String id : ids) {
            Store.UserCoupon uc = userCoupon(u, id);
            if (uc == null) {
                return Json.refused("优惠券不存在");
            }
            if (uc.used) {
                return Json.refused("优惠券已使用");
            }
            if (Store.expired(store.coupons.get(uc.itemid))) {
                return Json.refused("优惠券已过期");
            }
            chosen.add(uc);
        }
        for (Store.UserCoupon uc : chosen) {
            uc.used = true;
        }
        return Json.ok("已标记为使用");
    }

    private Store.UserCoupon userCoupon(Store.User u, String id) {
        for (Store.UserCoupon uc : store.userCoupons) {
            if (uc.id.equals(id) && u.id.equals(uc.uid)) {
                return uc;
            }
        }
        return null;
    }

    /** Thank-you tickets left: those earned less the coupons taken. */
    private int ticketsLeft(Store.User u) {
        int left = store.ticketsEarned(u);
        for (Store.UserCoupon uc : store.userCoupons) {
            if (u.id.equals(uc.uid)) {
                left--;
            }
        }
        return Math.max(0, left);
    }

    private List<Object> tickets(Predicate<Store.Coupon> filter) {
        List<Object> list = new ArrayList<>();
        for (Store.Coupon c : store.coupons.values()) {
            if (filter.test(c)) {
                list.add(Json.obj("id", c.id, "title", c.title, "logo", Json.obj("W320", store.img("coupon-" + c.id)),
                        "icon", icon(c), "tag", c.tag, "displaystatus", c.stock <= 0 ? "1" : "0"));
            }
        }
        return list;
    }

    private String icon(Store.Coupon c) {
        return c.icon == null || c.icon.isEmpty() ? "" : store.img("icon-" + c.icon + "-24x24");
    }

    private static Object paged(List<Object> all, int page) {
        List<Object> list = Json.page(all, page, Store.PAGE_SIZE);
        // A null page from Json.page becomes the past-end reply rather than an empty list.
        return list == null ? StandInServer.Reply.pastEnd() : Json.obj("list", list);
    }
}
