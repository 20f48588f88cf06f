/*
 * Stand-in for the mall server's user endpoints of the phone screens: SMS codes, login by code,
 * binding and changing the phone number, the profile. Codes, users and sessions live in memory.
 */
package mallserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UserApi {
    /** The last code sent to each mobile: what the SMS would carry. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger lastUserId = new AtomicInteger(10000);
    private static final Random random = new Random();

    static void register(final MallServer server) {
        server.handle("/v2/user/send_code", request -> {
            String mobile = request.param("mobile");
            if (!mobile.matches("\\d{11}")) {
                return MallServer.fail(1002, "手机号格式错误");
            }
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return MallServer.ok(Collections.singletonMap("msg", "验证码已发送"));
        });
        server.handle("/v2/user/dynamic_login", request -> {
            String mobile = request.param("mobile");
            if (!useCode(mobile, request.param("code"))) {
                return MallServer.fail(1005, "验证码错误");
            }
            boolean registered = users.containsKey(mobile);
            Map<String, Object> user = user(mobile);
            if (!request.param("bind_type").isEmpty()) {
                user.put("bind_type", request.param("bind_type"));
                user.put("bind_id", request.param("bind_id"));
            }
            Map<String, Object> data = session(user);
            data.put("user_tag", user.get("user_tag"));
            data.put("auth_type", user.containsKey("bind_type") ? 1 : 0);
            data.put("msg", registered ? "" : "注册成功");
            return MallServer.ok(data);
        });
        server.handle("/v2/user/bind_mobile", request -> {
            String mobile = request.param("mobile");
            if (request.param("login_code").isEmpty()) {
                return MallServer.fail(1001, "授权已失效，请重新登录");
            }
            if (!useCode(mobile, request.param("code"))) {
                return MallServer.fail(1005, "验证码错误");
            }
            Map<String, Object> user = user(mobile);
            Map<String, Object> data = session(user);
            data.put("site_id", user.get("site_id"));
            data.put("msg", "绑定成功");
            return MallServer.ok(data);
        });
        server.handle("/v2/user/change_mobile", request -> {
            Map<String, Object> user = sessions.get(request.param("access_token"));
            String mobile = request.param("mobile");
            if (user == null) {
                return MallServer.fail(1001, "请先登录");
            }
            if (users.containsKey(mobile)) {
                return MallServer.fail(1006, "该手机号已被绑定");
            }
            if (!useCode(mobile, request.param("code"))) {
                return MallServer.fail(1005, "验证码错误");
            }
            users.remove(String.valueOf(user.get("mobile")));
            user.put("mobile", mobile);
            users.put(mobile, user);
            return MallServer.ok(Collections.singletonMap("msg", "修改成功"));
        });
        server.handle("/v2/user/profile", request -> {
            Map<String, Object> user = sessions.get(request.param("access_token"));
            return user == null ? MallServer.fail(1001, "请先登录") : MallServer.ok(user);
        });
    }

    /** True when the code is the last one sent to the mobile; it can then not be used again. */
    private static boolean useCode(String mobile, String code) {
        return !code.isEmpty() && codes.remove(mobile, code);
    }

    /** The user of the mobile, registered on first use. */
    private static Map<String, Object> user(String mobile) {
        return users.computeIfAbsent(mobile, m -> {
            String id = String.valueOf(lastUserId.incrementAndGet());
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user_id", id);
            user.put("user_tag", "U" + id);
            user.put("site_id", id);
            user.put("nickname", "用户" + m.substring(m.length() - 4));
            user.put("mobile", m);
            return user;
        });
    }

    /** A new session token for the user. */
    private static Map<String, Object> session(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("user_id", user.get("user_id"));
        return data;
    }
}
