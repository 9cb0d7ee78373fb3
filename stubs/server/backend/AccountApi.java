/*
 * Part of the backend stand-in (see StandInServer): accounts. Login with phone and password,
 * open-platform login and binding, register, SMS codes (generated per phone and printed to the
 * log), finding and resetting the password, binding or changing the phone, changing the
 * password, the bind status, feedback and invite codes.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

final class AccountApi {
    /** A code older than this is stale. */
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private final StandInServer server;
    private final Store store;
    /** When the phone's last code was sent; removed once the code has been checked right. */
    private final Map<String, Long> codeSentAt = new HashMap<>();
    /** Phones whose last code was checked right, with the purpose it was sent for. */
    private final Map<String, String> verified = new HashMap<>();
    /** The purpose the phone's last code was sent for. */
    private final Map<String, String> codePurpose = new HashMap<>();

    AccountApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("user", "login", req -> {
            Store.User u = store.userByPhone(req.param("phone", "mobile"));
            if (u == null) {
                return Json.refused("该手机号未注册");
            }
            // A user created through open-platform login has a null password, so phone login
            // always refuses that user until a password is set.
            if (u.password == null || !u.password.equals(req.param("password"))) {
                return Json.refused("密码错误");
            }
            store.issueToken(u, false);
            return loginReply(u, "登录成功");
        });
        server.route("userOpenPlatform", "login", req -> {
            String platid = req.param("platid");
            String openid = req.param("openid");
            if (platid == null || openid == null) {
                return Json.refused("授权信息不完整");
            }
            Store.User u = byPlatform(platid, openid);
            if (u == null) {
                // The new user has no phone and no password; the nickname comes from the request,
                // or else is "路人" followed by four random digits.
                u = store.newUser(null, null, req.paramOr("路人" + store.randomDigits(4), "nickname"));
                u.platforms.put(platid, openid);
                String head = req.param("headpath");
                if (head != null && head.startsWith("http")) {
                    u.avatar = head;
                }
            }
            u.platid = platid;
            store.issueToken(u, false);
            return loginReply(u, "登录成功");
        });
        server.route("userOpenPlatform", "bind", req -> {
            Store.User u = req.login();
            String platid = req.param("platid");
            String openid = req.param("openid");
            if (platid == null || openid == null) {
                return Json.refused("授权信息不完整");
            }
            Store.User other = byPlatform(platid, openid);
            if (other != null && other != u) {
                return Json.refused("该账号已绑定其他用户");
            }
            u.platforms.put(platid, openid);
            return Json.ok("绑定成功");
        });
        server.route("userOpenPlatform", "getOpenplatformList", req -> {
            Store.User u = req.login();
            Map<String, Object> body = Json.obj();
            for (String platid : new String[] {"1", "2", "3"}) {
                body.put(platid, Json.obj("status", u.platforms.containsKey(platid) ? "1" : "0"));
            }
            return body;
        });

        // codes: user&act=sendCode (type find or register), bindMobile / modifyMobile by category
        server.route("user", "sendCode", req -> sendCode(req.param("phone", "mobile"), req.paramOr("register", "type")));
        server.route("user", "checkCode", req -> checkCode(req.param("phone", "mobile"), req.param("code")));
        server.route("user", "checkMobile", req -> {
            boolean exists = store.userByPhone(req.param("phone", "mobile")) != null;
            return Json.obj("code", "0", "message", exists ? "" : "该手机号未注册", "isExist", exists ? "1" : "0");
        });
        server.route("user", "register", req -> {
            String phone = req.param("phone", "mobile");
            if (store.userByPhone(phone) != null) {
                return Json.refused("该手机号已注册");
            }
            // This passes only after checkCode has succeeded for a code sent with purpose
            // register. The mark is removed further down, so a second registration needs a fresh
            // code.
            if (!"register".equals(verified.get(phone))) {
                return Json.refused("请先验证手机号");
            }
            Map<String, Object> refused = checkPasswords(req.param("password"), req.param("repassword"));
            if (refused != null) {
                return refused;
            }
            verified.remove(phone);
            // The default nickname uses the last four digits of the phone, so 13812345678 gives
            // 路人5678.
            Store.User u = store.newUser(phone, req.param("password"), "路人" + phone.substring(Math.max(0, phone.length() - 4)));
            store.issueToken(u, false);
            return loginReply(u, "注册成功");
        });
        server.route("user", "resetPassword", req -> {
            String phone = req.param("phone", "mobile");
            Store.User u = store.userByPhone(phone);
            if (u == null) {
                return Json.refused("该手机号未注册");
            }
            if (!"find".equals(verified.get(phone))) {
                return Json.refused("请先验证手机号");
            }
            Map<String, Object> refused = checkPasswords(req.param("password"), req.param("repassword"));
            if (refused != null) {
                return refused;
            }
            verified.remove(phone);
            u.password = req.param("password");
            store.issueToken(u, true);
            Map<String, Object> body = Json.ok("密码已重置");
            body.put("userinfo", Json.obj("id", u.id, "nickname", u.nickname, "token", u.token));
            return body;
        });
        server.route("user", "updatePassword", req -> {
            Store.User u = req.login();
            // A user without a password, such as one who signed up through an open platform, can
            // set one here without giving an old password.
            if (u.password != null && !u.password.equals(req.param("oldpassword"))) {
                return Json.refused("原密码错误");
            }
            Map<String, Object> refused = checkPasswords(req.param("password"), req.param("repassword"));
            if (refused != null) {
                return refused;
            }
            u.password = req.param("password");
            Map<String, Object> body = Json.ok("密码修改成功");
            body.put("token", store.issueToken(u, true));
            return body;
        });
        server.route("user", "bindMobile", req -> phoneChange(req, "bind"));
        server.route("user", "modifyMobile", req -> phoneChange(req, "modify"));
        server.route("user", "bindInvite", req -> {
            Store.User u = req.login();
            if (u.invitecode != null && !u.invitecode.isEmpty()) {
                return Json.refused("您已填写过邀请码");
            }
            Store.Named inviter = store.inviter(req.param("code", "invitecode", "invite"));
            if (inviter == null) {
                return Json.refused("邀请码不存在");
            }
            u.invitecode = inviter.code;
            Map<String, Object> body = Json.ok("邀请码填写成功");
            body.put("invitefrom", Json.obj("code", "1", "name", inviter.name));
            return body;
        });
        server.route("feedback", "add", req -> {
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                return Json.refused("请填写反馈内容");
            }
            Store.User u = req.user();
            store.feedback.add(Json.obj("uid", u == null ? "" : u.id, "content", content,
                    "email", req.paramOr("", "email"), "time", Store.now()));
            return Json.ok("感谢您的反馈");
        });
    }

    private Map<String, Object> loginReply(Store.User u, String message) {
        Map<String, Object> body = Json.ok(message);
        body.put("userinfo", store.userInfo(u, true));
        return body;
    }

    private Store.User byPlatform(String platid, String openid) {
        for (Store.User u : store.users.values()) {
            if (openid.equals(u.platforms.get(platid))) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> checkPasswords(String password, String repassword) {
        if (password == null || password.length() < 6) {
            return Json.refused("密码至少6位");
        }
        if (repassword != null && !password.equals(repassword)) {
            return Json.refused("两次输入的密码不一致");
        }
        return null;
    }

    /** Sends a code for a purpose: register, find, bind, modify. Refuses where the phone doesn't fit. */
    private Object sendCode(String phone, String purpose) {
        // A phone must be a 1 followed by ten more digits, eleven digits in all.
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Json.obj("code", "0", "message", "请输入正确的手机号", "isExpire", "0", "isExist", "0");
        }
        boolean exists = store.userByPhone(phone) != null;
        if ("find".equals(purpose) && !exists) {
            return Json.obj("code", "0", "message", "该手机号未注册", "isExpire", "0", "isExist", "0");
        }
        // Every purpose except find needs an unused phone, and find needs a registered one.
        if (!"find".equals(purpose) && exists) {
            return Json.obj("code", "0", "message", "register".equals(purpose) ? "该手机号已注册" : "该手机号已被绑定",
                    "isExpire", "0", "isExist", "1");
        }
        String code = store.randomDigits(4);
        store.smsCodes.put(phone, code);
        codeSentAt.put(phone, System.currentTimeMillis());
        codePurpose.put(phone, purpose);
        verified.remove(phone);
        StandInServer.log("SMS to " + phone + ": 【路人甲】您的验证码是" + code);
        return Json.obj("code", "1", "message", "验证码已发送", "isExpire", "0", "isExist", exists ? "1" : "0");
    }

    private Object checkCode(String phone, String code) {
        String sent = phone == null ? null : store.smsCodes.get(phone);
        if (sent == null || code == null || !sent.equals(code.trim())) {
            return Json.obj("code", "0", "message", "验证码错误", "isExpire", "0");
        }
        Long sentAt = codeSentAt.get(phone);
        // Worked case: a code sent at t and checked at t plus 11 minutes is 660000 ms old, which
        // is more than 600000, so it is refused as expired.
        if (sentAt == null || System.currentTimeMillis() - sentAt > CODE_LIFETIME_MS) {
            return Json.obj("code", "0", "message", "验证码已失效，请重新获取", "isExpire", "1");
        }
        // a code is good for one check; store.smsCodes keeps it as the last one sent
        codeSentAt.remove(phone);
        verified.put(phone, codePurpose.get(phone));
        return Json.obj("code", "1", "message", "验证成功", "isExpire", "0");
    }

    /** bindMobile / modifyMobile for the logged-in user: category sendCode, checkCode, setPassword. */
    private Object phoneChange(Req req, String purpose) {
        Store.User u = req.login();
        String phone = req.param("phone", "mobile");
        String category = req.paramOr("", "category");
        switch (category) {
            case "sendCode":
                return sendCode(phone, purpose);
            case "checkCode":
                // This blocks a code sent for another purpose, such as register, from passing a
                // bind or modify check for the same phone.
                if (!purpose.equals(codePurpose.get(phone))) {
                    return Json.obj("code", "0", "message", "验证码错误", "isExpire", "0");
                }
                return checkCode(phone, req.param("code"));
            case "setPassword":
                if (!purpose.equals(verified.get(phone))) {
                    return Json.refused("请先验证手机号");
                }
                Map<String, Object> refused = checkPasswords(req.param("password"), req.param("repassword"));
                if (refused != null) {
                    return refused;
                }
                verified.remove(phone);
                u.mobile = phone;
                u.password = req.param("password");
                Map<String, Object> body = Json.ok("bind".equals(purpose) ? "手机号绑定成功" : "手机号修改成功");
                body.put("token", store.issueToken(u, true));
                return body;
            default:
                return Json.refused("未知操作");
        }
    }
}
