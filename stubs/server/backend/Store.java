/*
 * Part of the backend stand-in (see StandInServer): its state for the run, in memory,
 * starting from backend/seed.json (the seed's entities as Gson-filled classes), plus what
 * the requests add (users, tokens, follows, comments, coupons taken, orders, files ...).
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {

    static final class User {
        String id, mobile, password, nickname, sex, birthyear, birthmonth, birthday;
        String province, city, district, token, invitecode, avatar, platid;
        /** Thank-you tickets given besides those earned by paid donations. */
        int tickets;
        /** Whether the user's next start-up config carries the welcome page as its jump. */
        boolean welcome;
        Map<String, String> platforms = new LinkedHashMap<>();
        List<String> follows = new ArrayList<>();
        Map<String, String> counts = new LinkedHashMap<>();
    }

    static final class Project {
        String id, title, brief, remark, cate, isfundraise, amount, paytotal, usercount;
        String startdate, enddate, targetpeople, tag;
        boolean poster;
        List<String> tags = new ArrayList<>(), specials = new ArrayList<>();
        List<String> actors = new ArrayList<>(), donors = new ArrayList<>();
        List<Goal> goals = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        Map<String, String> payParams;
    }

    static final class Goal {
        String title, amount, paytotal, usercount, startdate, enddate, brief;
    }

    static final class Event {
        String id, time, content, title;
    }

    static final class Named {
        String id, title, brief, weixin, code, name;
    }

    static final class Coupon {
        String id, title, brief, cost, ticketcost, tickettype, ticketurl, starttime, endtime, tag, icon;
        int stock;
        boolean hot, find;
    }

    static final class UserCoupon {
        String id, uid, itemid, addtime;
        boolean used;
        List<String> serial = new ArrayList<>();
    }

    static final class Postcard {
        String id, uid, pid, title, brief, eventtime;
    }

    static final class Order {
        String id, uid, pid, paynum, price, addtime, method, prepayId;
        boolean paid;
    }

    static final class Story {
        String id, title, source, publish_time;
    }

    static final class Banner {
        String id, title, jumptype, jumpto, jumpcate;
    }

    static final class MoreLove {
        String templateid;
        List<String> pids = new ArrayList<>();
    }

    static final class Update {
        String version, title, forceUpdate;
        List<String> content = new ArrayList<>(), marketWhiteList = new ArrayList<>();
    }

    static final class Comment {
        String uid, content, addtime;
    }

    static final class Donation {
        String uid, pid, paynum, addtime;
        boolean paid;
    }

    /** The seed file as read. */
    static final class Seed {
        JsonObject initial;
        Update update;
        List<String> validDomain = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Named> inviters = new ArrayList<>(), categories = new ArrayList<>(), tags = new ArrayList<>();
        List<Named> specials = new ArrayList<>(), orgs = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<MoreLove> moreLoves = new ArrayList<>();
        List<Postcard> postcards = new ArrayList<>();
        List<Donation> donations = new ArrayList<>();
        List<Story> stories = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<UserCoupon> userCoupons = new ArrayList<>();
        List<Banner> couponBanners = new ArrayList<>();
        List<String> partners = new ArrayList<>();
    }

    /** Page size of every paged list. */
    static final int PAGE_SIZE = 5;

    static final String DEFAULT_PAY_PARAMS =
            "{\"payMethod\":\"1,2\",\"payNumLow\":\"1\",\"payNumHigh\":\"100\",\"payPrice\":\"10\",\"payRatio\":\"1\",\"payStep\":\"1\"}";

    final String baseUrl;
    final Seed seed;
    final String encryptKey;
    final String encryptTime;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Project> projects = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final Map<String, List<Comment>> comments = new LinkedHashMap<>();
    final List<UserCoupon> userCoupons = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Postcard> postcards = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    final Map<String, String> devices = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json not on the class path");
            }
            seed = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        encryptKey = randomDigits(8);
        encryptTime = String.valueOf(System.currentTimeMillis() / 1000);
        for (User u : seed.users) {
            users.put(u.id, u);
            if (u.token != null) {
                tokens.put(u.token, u);
            }
        }
        for (Project p : seed.projects) {
            if (p.payParams == null) {
                p.payParams = StandInServer.GSON.fromJson(DEFAULT_PAY_PARAMS, Map.class);
            }
            projects.put(p.id, p);
        }
        for (Coupon c : seed.coupons) {
            coupons.put(c.id, c);
        }
        for (UserCoupon uc : seed.userCoupons) {
            addUserCoupon(uc.uid, uc.itemid).used = uc.used;
        }
        postcards.addAll(seed.postcards);
        for (Donation d : seed.donations) {
            Order o = newOrder(d.uid, d.pid, d.paynum, "1");
            o.addtime = d.addtime;
            o.paid = d.paid;
        }
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** An image URL served by this server. */
    String img(String name) {
        return baseUrl + Images.path(name);
    }

    /** A URL under this server with the given ctl, act and further query. */
    String url(String ctl, String act, String rest) {
        return baseUrl + "mobile/dynamic.php?mod=mob&ctl=" + ctl + "&act=" + act + (rest == null ? "" : "&" + rest);
    }

    // ---- users ----

    User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String mobile, String password, String nickname) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        u.sex = "0";
        u.birthyear = u.birthmonth = u.birthday = "";
        u.province = u.city = u.district = "";
        u.invitecode = "";
        users.put(u.id, u);
        return u;
    }

    /** A new token for the user; with revoke, the user's older tokens stop working. */
    String issueToken(User u, boolean revoke) {
        if (revoke) {
            tokens.values().removeIf(x -> x == u);
        }
        u.token = "t" + u.id + "-" + randomDigits(12);
        tokens.put(u.token, u);
        return u.token;
    }

    String avatarUrl(User u) {
        return u.avatar != null ? u.avatar : img("avatar-" + u.id);
    }

    Named inviter(String code) {
        for (Named n : seed.inviters) {
            if (n.code != null && n.code.equalsIgnoreCase(code)) {
                return n;
            }
        }
        return null;
    }

    /** The userinfo object of login, register and token check replies. */
    Map<String, Object> userInfo(User u, boolean withToken) {
        String avatar = avatarUrl(u);
        Named inviter = u.invitecode == null || u.invitecode.isEmpty() ? null : inviter(u.invitecode);
        return Json.obj("id", u.id, "mobile", u.mobile == null ? "" : u.mobile, "nickname", u.nickname,
                "sex", u.sex, "birthyear", u.birthyear, "birthmonth", u.birthmonth, "birthday", u.birthday,
                "province", u.province, "city", u.city, "district", u.district,
                "platid", u.platid == null ? "0" : u.platid,
                "token", withToken ? u.token : null,
                "headpath", Json.obj("winit", avatar, "w300", avatar, "w400", avatar, "w500", avatar, "W180", avatar),
                "invitefrom", inviter == null ? Json.obj("code", "0", "name", "")
                        : Json.obj("code", "1", "name", inviter.name));
    }

    /** Adds n to one of the user's message counts (donate, attend, coupon, story, postcard). */
    void bump(User u, String kind, int n) {
        if (u == null) {
            return;
        }
        int old = 0;
        try {
            old = Integer.parseInt(u.counts.getOrDefault(kind, "0"));
        } catch (NumberFormatException ignored) {
            // counts start from 0
        }
        u.counts.put(kind, String.valueOf(Math.max(0, old + n)));
    }

    // ---- projects ----

    Project project(String id) {
        return id == null ? null : projects.get(id);
    }

    Named named(List<Named> list, String id) {
        for (Named n : list) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    // ---- coupons ----

    UserCoupon addUserCoupon(String uid, String itemid) {
        UserCoupon uc = new UserCoupon();
        uc.id = nextId();
        uc.uid = uid;
        uc.itemid = itemid;
        uc.addtime = today();
        uc.serial.add(randomDigits(4) + "-" + randomDigits(4) + "-" + randomDigits(4));
        userCoupons.add(uc);
        return uc;
    }

    /** Whether a coupon is past its end date. */
    static boolean expired(Coupon c) {
        return c.endtime != null && c.endtime.compareTo(today()) < 0;
    }

    /**
     * Thank-you tickets earned: count × payRatio (truncated) per paid donation, as the payment
     * screen promises, plus the seeded ones.
     */
    int ticketsEarned(User u) {
        int earned = u.tickets;
        for (Order o : orders) {
            Project p = project(o.pid);
            if (o.paid && u.id.equals(o.uid) && p != null) {
                try {
                    earned += (int) (parse(o.paynum) * Float.parseFloat(p.payParams.getOrDefault("payRatio", "1")));
                } catch (NumberFormatException e) {
                    earned += (int) parse(o.paynum);
                }
            }
        }
        return earned;
    }

    // ---- orders ----

    Order newOrder(String uid, String pid, String paynum, String method) {
        Order o = new Order();
        o.id = "PB" + nextId() + randomDigits(4);
        o.uid = uid;
        o.pid = pid;
        o.paynum = paynum;
        o.method = method;
        o.addtime = today();
        Project p = project(pid);
        int unit = 10;
        if (p != null && p.payParams != null) {
            try {
                unit = Integer.parseInt(p.payParams.getOrDefault("payPrice", "10"));
            } catch (NumberFormatException ignored) {
                // keep the default unit price
            }
        }
        int count = 1;
        try {
            count = Math.max(1, Integer.parseInt(paynum));
        } catch (NumberFormatException | NullPointerException ignored) {
            // one unit
        }
        o.price = String.valueOf(unit * count);
        orders.add(o);
        return o;
    }

    Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The user's latest order for a project, or null. */
    Order lastOrder(String uid, String pid) {
        Order last = null;
        for (Order o : orders) {
            if (o.uid != null && o.uid.equals(uid) && o.pid.equals(pid)) {
                last = o;
            }
        }
        return last;
    }

    /** Marks an order paid: the project's totals grow, the user gets a postcard and counts. */
    synchronized void markPaid(String orderId) {
        Order o = order(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (o.paid) {
            return;
        }
        o.paid = true;
        Project p = project(o.pid);
        if (p != null) {
            p.paytotal = String.valueOf(parse(p.paytotal) + parse(o.price));
            p.usercount = String.valueOf(parse(p.usercount) + 1);
            Postcard card = new Postcard();
            card.id = nextId();
            card.uid = o.uid;
            card.pid = p.id;
            card.title = p.title;
            card.brief = p.brief;
            LocalDate d = LocalDate.now();
            card.eventtime = d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
            postcards.add(card);
        }
        User u = users.get(o.uid);
        bump(u, "donate", 1);
        bump(u, "postcard", 1);
        StandInServer.log("order " + orderId + " marked paid");
    }

    static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
