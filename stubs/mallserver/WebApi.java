/*
 * Stand-in for the mall server's endpoints of the web pages and their bridge: Alipay's signed order,
 * rush sales, attachment upload, profile update, and the /m/... pages themselves as plain HTML.
 * Uploaded files and profiles live in memory.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WebApi {
    /** Every uploaded file, by the id it was answered with. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The profile fields each user changed, by access token. */
    public static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private static final AtomicInteger lastFileId = new AtomicInteger(500);

    static void register(final MallServer server) {
        server.handle("/v3/order/alipaynative", request -> {
            String orderId = request.param("order_id");
            if (request.param("access_token").isEmpty()) {
                return MallServer.fail(1001, "请先登录");
            }
            if (!orderId.matches("\\d+")) {
                return MallServer.fail(1002, "订单不存在");
            }
            Map<String, String> pay = new LinkedHashMap<>();
            // The payInfo string here holds only out_trade_no, subject and payment_type, with no
            // sign or sign_type field. An order string passed to Alipay's mobile payment SDK
            // carries both, and the server signs it.
            pay.put("payInfo", "out_trade_no=\"" + orderId + "\"&subject=\"商城订单" + orderId
                    + "\"&payment_type=\"" + request.param("payment_code") + "\"");
            pay.put("pay_success_url", server.base() + "/m/pay/success?order_id=" + orderId);
            pay.put("pay_fail_url", server.base() + "/m/pay/fail?order_id=" + orderId);
            Map<String, Object> answer = MallServer.ok(null);
            answer.put("pay_params", pay);
            return answer;
        });
        server.handle("/v2/promotion/rush_goods", request -> {
            // Rush sessions run hourly: the promotion id is the hour of today its session starts.
            JsonObject goods = null;
            for (JsonElement each : server.array("goods")) {
                if (each.getAsJsonObject().get("id").getAsString().equals(request.param("goods_id"))) {
                    goods = each.getAsJsonObject();
                }
            }
            if (goods == null) {
                return MallServer.fail(1001, "商品不存在");
            }
            if (!request.param("promotion_id").matches("1?\\d|2[0-3]")) {
                return MallServer.fail(1002, "活动不存在");
            }
            int hour = Integer.parseInt(request.param("promotion_id"));
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, hour);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            long startTime = start.getTimeInMillis() / 1000;
            long now = System.currentTimeMillis() / 1000;
            if (now >= startTime + 3600) {
                return MallServer.fail(1003, "活动已结束");
            }
            Map<String, Object> promotion = new LinkedHashMap<>();
            promotion.put("id", String.valueOf(hour));
            promotion.put("title", String.format("%02d:00 整点抢购", hour));
            promotion.put("start_time", startTime);
            promotion.put("current_time", now);
            promotion.put("end_time", startTime + 3600);
            Map<String, Object> rushGoods = new LinkedHashMap<>();
            rushGoods.put("id", goods.get("id").getAsString());
            rushGoods.put("name", goods.get("name").getAsString());
            // the rush price is half the price, in cents rounded down
            rushGoods.put("promotion_price", String.format("%.2f", Math.floor(goods.get("price").getAsDouble() * 50) / 100));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("promotion", promotion);
            data.put("goods", rushGoods);
            return MallServer.ok(data);
        });
        server.handle("/v2/attachment/upload", request -> {
            Map<String, byte[]> parts = multipart(request);
            byte[] file = parts.get("filedata");
            if (!parts.containsKey("access_token") || parts.get("access_token").length == 0) {
                return MallServer.fail(1001, "请先登录");
            }
            if (file == null || file.length == 0) {
                return MallServer.fail(1002, "文件为空");
            }
            String id = String.valueOf(lastFileId.incrementAndGet());
            files.put(id, file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", id);
            data.put("size", file.length);
            return MallServer.ok(data);
        });
        server.handle("/v2/user/update_profile", request -> {
            String token = request.param("access_token");
            String field = request.param("field");
            if (token.isEmpty()) {
                return MallServer.fail(1001, "请先登录");
            }
            if (field.equals("avatar") && !files.containsKey(request.param("value"))) {
                return MallServer.fail(1002, "头像图片不存在");
            }
            Map<String, String> profile = profiles.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
            profile.put(field, request.param("value"));
            return MallServer.ok(profile);
        });
        String[][] pages = {{"/m/vmall", "积分商城"}, {"/m/coupon/list", "大额优惠券"}, {"/m/earn/member", "我的小伙伴"},
                {"/m/newbie/guide", "新手引导"}, {"/m/share/code", "我的二维码"}, {"/m/order/list", "我的订单"},
                {"/m/order/confirm_rush", "确认抢购订单"}, {"/m/pay/success", "支付成功"}, {"/m/pay/fail", "支付失败"}};
        for (final String[] page : pages) {
            server.handle(page[0], request -> {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + page[1]
                        + "</title></head><body><h3>" + page[1] + "</h3>");
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    html.append("<p>").append(escape(param.getKey())).append(": ").append(escape(param.getValue())).append("</p>");
                }
                return html.append("</body></html>").toString();
            });
        }
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipart(MallServer.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.contentType == null ? "" : request.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        // ISO-8859-1 keeps each byte as one char, so the file's bytes survive the split.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
