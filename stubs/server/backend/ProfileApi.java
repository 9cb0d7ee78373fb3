/*
 * Part of the backend stand-in (see StandInServer): the user's profile. Gender, birthday and
 * address, nickname (also the nickname on a donation's card), avatar upload (stored and served
 * back), images uploaded by pages, and the counts of the Me tab (my info, message counts).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProfileApi {
    private final StandInServer server;
    private final Store store;

    ProfileApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("user", "updateUserInfo", req -> {
            Store.User u = req.login();
            String sex = req.param("sex");
            if (sex != null && !sex.matches("[012]")) {
                return Json.refused("性别不正确");
            }
            String year = req.param("birthyear");
            String month = req.param("birthmonth");
            String day = req.param("birthday");
            if (year != null || month != null || day != null) {
                try {
                    java.time.LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                } catch (RuntimeException e) {
                    return Json.refused("生日不正确");
                }
            }
            if (sex != null) u.sex = sex;
            if (year != null) u.birthyear = year;
            if (month != null) u.birthmonth = month;
            if (day != null) u.birthday = day;
            if (req.param("province") != null) u.province = req.param("province");
            if (req.param("city") != null) u.city = req.param("city");
            if (req.param("district") != null) u.district = req.param("district");
            return Json.ok("保存成功");
        });
        server.route("user", "updateNickname", req -> {
            Store.User u = req.login();
            Object refused = checkNickname(req.param("nickname"));
            if (refused != null) {
                return refused;
            }
            u.nickname = req.param("nickname").trim();
            return Json.ok("昵称已修改");
        });
        // the nickname printed on a donation's card; answers the card's share page
        server.route("payback", "changeNickname", req -> {
            Store.User u = req.login();
            Object refused = checkNickname(req.param("nickname"));
            if (refused != null) {
                return refused;
            }
            String pid = req.param("pid");
            if (store.project(pid) == null) {
                return Json.refused("项目不存在");
            }
            u.nickname = req.param("nickname").trim();
            Map<String, Object> body = Json.ok("昵称已修改");
            body.put("sharecard", store.url("share", "card", "pid=" + pid + "&uid=" + u.id));
            return body;
        });
        server.route("share", "card", req -> {
            Store.User u = store.users.get(req.param("uid"));
            Store.Project p = store.project(req.param("pid"));
            return StandInServer.Reply.html(StartApi.page(p == null ? "明信片" : p.title,
                    (u == null ? "" : u.nickname + "：") + (p == null ? "" : p.brief)));
        });
        server.route("user", "uploadHead", req -> {
            Store.User u = req.login();
            Req.Upload file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file == null || file.data.length == 0) {
                return Json.refused("请选择图片");
            }
            String name = "avatar-" + u.id + "-" + store.nextId() + extension(file);
            store.files.put(name, file.data);
            u.avatar = store.baseUrl + "files/" + name;
            Map<String, Object> body = Json.ok("头像已上传");
            body.put("headpath", Json.obj("W180", u.avatar));
            return body;
        });
        // images a page has the app upload (webview photo): the page names ctl=upload
        server.route("upload", "*", req -> {
            Store.User u = req.login();
            Req.Upload file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file == null || file.data.length == 0) {
                return Json.refused("请选择图片");
            }
            String name = "upload-" + u.id + "-" + store.nextId() + extension(file);
            store.files.put(name, file.data);
            String url = store.baseUrl + "files/" + name;
            Map<String, Object> body = Json.ok("上传成功");
            body.put("url", Json.obj("W720", url, "Winit", url));
            return body;
        });
        server.route("cachenum", "getNumber", req -> {
            Store.User u = req.login();
            Map<String, Object> list = Json.obj();
            for (String kind : new String[] {"donate", "attend", "coupon", "story", "postcard"}) {
                list.put(kind, u.counts.getOrDefault(kind, "0"));
            }
            return Json.obj("list", list);
        });
        server.route("cachenum", "clearNumber", req -> {
            Store.User u = req.login();
            String type = req.paramOr("", "type");
            if (!type.matches("donate|attend|coupon|story|postcard")) {
                return Json.refused("类型不正确");
            }
            u.counts.put(type, "0");
            return Json.ok("");
        });
        server.route("profilenum", "index", req -> myInfo(req.login()));
    }

    private Object myInfo(Store.User u) {
        Set<String> supported = new LinkedHashSet<>();
        for (Store.Order o : store.orders) {
            if (u.id.equals(o.uid) && o.paid) {
                supported.add(o.pid);
            }
        }
        List<Object> donateCover = new ArrayList<>();
        for (String pid : supported) {
            if (donateCover.size() < 3) {
                donateCover.add(Json.obj("logo", logo("project-" + pid)));
            }
        }
        List<Object> couponCover = new ArrayList<>();
        int taken = 0;
        for (Store.UserCoupon uc : store.userCoupons) {
            if (u.id.equals(uc.uid)) {
                taken++;
                if (couponCover.size() < 3) {
                    couponCover.add(Json.obj("logo", logo("coupon-" + uc.itemid)));
                }
            }
        }
        long postcards = store.postcards.stream().filter(c -> u.id.equals(c.uid)).count();
        Map<String, Object> list = Json.obj("donate", String.valueOf(supported.size()),
                "attend", String.valueOf(u.follows.size()), "coupon", String.valueOf(taken),
                "story", String.valueOf(store.seed.stories.size()),
                "postCard", String.valueOf(postcards), "postcard", String.valueOf(postcards),
                "ticketCount", String.valueOf(store.ticketsEarned(u)),
                "couponCover", couponCover, "donateCover", donateCover);
        return Json.obj("list", list);
    }

    private Map<String, Object> logo(String name) {
        String url = store.img(name);
        return Json.obj("W720", url, "W320", url, "W242", url);
    }

    private static Object checkNickname(String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return Json.refused("昵称不能为空");
        }
        if (nickname.trim().length() > 16) {
            return Json.refused("昵称不能超过16个字");
        }
        return null;
    }

    private static String extension(Req.Upload file) {
        String n = file.fileName == null ? "" : file.fileName.toLowerCase();
        if (n.endsWith(".png") || "image/png".equals(file.contentType)) {
            return ".png";
        }
        return ".jpg";
    }
}
