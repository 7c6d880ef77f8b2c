// Part of the backend stand-in (see Server): accounts, in memory. SMS codes (6 digits, told back in the
// description as no SMS is sent; valid 10 minutes, used once, one a minute per phone), register, log in by
// password or code, third-party log in by what the sign-in stand-ins hand the app (QQ and Weibo: openid and
// access_token; WeChat: the code), tokens (30 days; "1004" when unknown, expired, logged out or of another
// user), profile and avatar upload (served back under /static/avatars/), password and phone changes, log out,
// and the push device tokens.
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.server.Server.obj;
import static stubs.server.Server.ok;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * register puts one handler per route path into the given table. Each handler reads request
 * parameters through r.p, rejects bad input by throwing Server.Fail with a code and a message, and
 * otherwise returns ok(data, message). Sessions, codes and third-party links are kept in maps
 * keyed by token, by phone and by "type:key". logIn is where a token is issued and, when the
 * request carries a device_token, where that device is bound to the user. auth finds the caller
 * from the request's token: it checks that the session has not expired and that any user_base_id
 * sent matches the token's user. New user ids count up from 10001, one per user created.
 */
final class Accounts {

    static final class User {
        final String id;
        String phone = "";
        /** Hash of id and password; "" for users without a password (code or third-party log in). */
        String pwd = "";
        String nickname;
        String imgfile = "";
        String provinceId = "";
        String cityId = "";

        User(String id) {
            this.id = id;
        }
    }

    record Session(String user, String device, long expires) {
    }

    record Code(String code, long expires, long sent) {
    }

    private static final long MINUTE = 60_000L;
    private static final Map<String, String> THIRD_PARTY_NAMES =
            Map.of("qq", "QQ用户", "weibo", "微博用户", "weixin", "微信用户");

    private final Server server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** "type:openid" (or "weixin:code") -> user id. */
    private final Map<String, String> thirdParty = new HashMap<>();
    /** Push device token -> user id, "" while none is bound. */
    final Map<String, String> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    Accounts(Server server) {
        this.server = server;
    }

    /** The user of the request's token, else a "1004" answer. */
    User auth(Server.Req r) {
        Session s = sessions.get(r.token);
        String claimed = r.p("user_base_id");
        if (s == null || s.expires < System.currentTimeMillis() || (!claimed.isEmpty() && !claimed.equals(s.user))) {
            throw new Server.Fail("1004", "登录已失效，请重新登录");
        }
        return users.get(s.user);
    }

    User user(String id) {
        return users.get(id);
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("app/common/get_tel_code", this::sendCode);
        routes.put("user/app/register", r -> {
            String phone = Server.phone(r, "phone");
            String pwd = password(r.p("passwd"));
            if (byPhone(phone) != null) {
                throw new Server.Fail("1006", "该手机号已注册，请直接登录");
            }
            takeCode(phone, r);
            User u = create(r.p("nickname"));
            u.phone = phone;
            u.pwd = hash(u, pwd);
            return ok(logIn(u, r), "注册成功");
        });
        routes.put("user/app/login", r -> {
            User u = byPhone(r.p("loginname"));
            if (u == null || u.pwd.isEmpty() || !u.pwd.equals(hash(u, r.p("passwd")))) {
                throw new Server.Fail("1003", "账号或密码错误");
            }
            return ok(logIn(u, r), "登录成功");
        });
        routes.put("user/app/fast_login", r -> {
            String phone = Server.phone(r, "phone");
            takeCode(phone, r);
            User u = byPhone(phone);
            if (u == null) {
                u = create("");
                u.phone = phone;
            }
            return ok(logIn(u, r), "登录成功");
        });
        for (String type : THIRD_PARTY_NAMES.keySet()) {
            routes.put("user/app/login/" + type, r -> thirdPartyLogIn(type, r));
        }
        routes.put("user/app/find_pwd", r -> {
            String phone = Server.phone(r, "phone");
            User u = byPhone(phone);
            if (u == null) {
                throw new Server.Fail("1002", "该手机号尚未注册");
            }
            String pwd = password(r.p("passwd"));
            takeCode(phone, r);
            u.pwd = hash(u, pwd);
            return ok(null, "密码已重置，请用新密码登录");
        });
        routes.put("user/app/home/update_pwd", r -> {
            User u = auth(r);
            if (!u.pwd.isEmpty() && !u.pwd.equals(hash(u, r.p("old_pwd")))) {
                throw new Server.Fail("1003", "原密码错误");
            }
            String pwd = password(r.p("new_pwd"));
            if (!pwd.equals(r.p("confirm_new_pwd"))) {
                throw new Server.Fail("1001", "两次输入的新密码不一致");
            }
            u.pwd = hash(u, pwd);
            return ok(null, "密码修改成功");
        });
        routes.put("user/app/home/update_phone", r -> {
            User u = auth(r);
            String phone = Server.phone(r, "phone");
            User holder = byPhone(phone);
            if (holder != null && holder != u) {
                throw new Server.Fail("1006", "该手机号已绑定其他账号");
            }
            takeCode(phone, r);
            u.phone = phone;
            return ok(null, "手机号已更换");
        });
        routes.put("user/app/home/get_user_info", r -> info(auth(r)));
        routes.put("user/app/home/updateinfo", r -> {
            User u = auth(r);
            if (r.params.containsKey("nickname")) {
                if (r.p("nickname").isEmpty()) {
                    throw new Server.Fail("1001", "昵称不能为空");
                }
                u.nickname = r.p("nickname");
            }
            if (!r.p("imgfile").isEmpty()) {
                u.imgfile = r.p("imgfile");
            }
            if (!r.filter("city_id").isEmpty()) {
                JSONObject city = server.data.get("cities", r.p("city_id"));
                u.cityId = city.getString("city_id");
                u.provinceId = city.getString("province_id");
            }
            return ok(null, "资料已保存");
        });
        routes.put("user/app/home/uploadimgfile", r -> {
            User u = auth(r);
            Server.Upload file = r.files.get("imgfile");
            if (file == null || file.bytes().length == 0) {
                throw new Server.Fail("1001", "请选择头像图片");
            }
            return ok(store("avatars/" + u.id + "-", file), "上传成功");
        });
        routes.put("user/app/login_out", r -> {
            // the app clears its login before this call: tokens given to this device end with it
            String device = r.p("device_token");
            sessions.entrySet().removeIf(e -> e.getKey().equals(r.token)
                    || (!device.isEmpty() && device.equals(e.getValue().device)));
            devices.computeIfPresent(device, (k, v) -> "");
            return ok(null, "已退出登录");
        });
        routes.put("app/common/firstaccess/store", r -> {
            devices.putIfAbsent(device(r), "");
            return ok(null, "设备已登记");
        });
        routes.put("user/app/home/add_user_push", r -> {
            User u = auth(r);
            devices.put(device(r), u.id);
            return ok(null, "推送已开启");
        });
    }

    private Server.Reply sendCode(Server.Req r) {
        String phone = Server.phone(r, "phone");
        long now = System.currentTimeMillis();
        Code last = codes.get(phone);
        if (last != null && now - last.sent < MINUTE) {
            long wait = 60 - (now - last.sent) / 1000;
            throw new Server.Fail("1005", "验证码发送太频繁，请" + wait + "秒后再试");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, now + 10 * MINUTE, now));
        return ok(null, "验证码已发送：" + code);
    }

    /** Uses up the phone's code if the request's telcode is it, else a "1003" answer. */
    private void takeCode(String phone, Server.Req r) {
        Code c = codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(r.p("telcode"))) {
            throw new Server.Fail("1003", "验证码错误或已过期");
        }
        codes.remove(phone);
    }

    private Server.Reply thirdPartyLogIn(String type, Server.Req r) {
        String key = type.equals("weixin") ? r.p("weixin_code") : r.p("openid");
        if (key.isEmpty() || (!type.equals("weixin") && r.p("access_token").isEmpty())) {
            throw new Server.Fail("1001", "授权信息不完整，请重新授权");
        }
        User u = users.get(thirdParty.getOrDefault(type + ":" + key, ""));
        if (u == null) {
            u = create(r.p("nickname").isEmpty()
                    ? THIRD_PARTY_NAMES.get(type) + key.substring(Math.max(0, key.length() - 4)) : r.p("nickname"));
            u.imgfile = r.p("imgfile");
            thirdParty.put(type + ":" + key, u.id);
        }
        return ok(logIn(u, r), "登录成功");
    }

    JSONObject add(String phone, String pwd) {
        User u = create("");
        u.phone = phone;
        u.pwd = hash(u, password(pwd));
        return logIn(u, new Server.Req());
    }

    private User create(String nickname) {
        User u = new User(String.valueOf(10001 + users.size()));
        u.nickname = nickname.isEmpty() ? "用户" + u.id : nickname;
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new token (LoginResult); the request's push device is bound to the user. */
    private JSONObject logIn(User u, Server.Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String device = r.p("device_token");
        sessions.put(token, new Session(u.id, device, System.currentTimeMillis() + 30 * 24 * 60 * MINUTE));
        if (!device.isEmpty()) {
            devices.put(device, u.id);
        }
        return obj("user_base_id", u.id, "auth_token", token);
    }

    /** UserInfo. */
    JSONObject info(User u) {
        JSONObject city = server.data.find("cities", u.cityId);
        return obj("id", u.id, "loginname", u.phone, "nickname", u.nickname, "imgfile", u.imgfile, "phone", u.phone,
                "province_id", u.provinceId, "province_name", city == null ? "" : city.getString("province_name"),
                "city_id", u.cityId, "city_name", city == null ? "" : city.getString("city_name"),
                "has_password", u.pwd.isEmpty() ? "0" : "1");
    }

    private String store(String prefix, Server.Upload file) {
        String name = file.name();
        String type = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "static/" + prefix + (++uploadCount) + type;
        server.uploads.put(path, file.bytes());
        return server.base + path;
    }

    private static String device(Server.Req r) {
        if (r.p("device_token").isEmpty()) {
            throw new Server.Fail("1001", "缺少设备标识");
        }
        return r.p("device_token");
    }

    private static String password(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new Server.Fail("1001", "密码须为6至20位");
        }
        return pwd;
    }

    private static String hash(User u, String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((u.id + ":" + pwd).getBytes(UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
