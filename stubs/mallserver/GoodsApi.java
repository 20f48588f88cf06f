/*
 * Stand-in for the mall server's goods detail, made from the data's goods by id: its image as
 * the banner, its name and labels, its special price ("particulars": the price starts start_in
 * seconds after the server started and runs for hours), and the blocks below the name.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoodsApi {
    /** The special prices' times count from here, so a detail asked again gives the same times. */
    public static final long STARTED = System.currentTimeMillis();

    static void register(final MallServer server) {
        server.handle("/v2/goods/detail", request -> {
            JsonObject goods = find(server, "goods", "id", request.param("goods_id"));
            if (goods == null) {
                return MallServer.fail(2001, "商品不存在");
            }
            String id = goods.get("id").getAsString();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banners", Collections.singletonList(Collections.singletonMap("image", server.base() + goods.get("image").getAsString())));
            data.put("name", goods.get("name").getAsString());
            List<Map<String, String>> labels = new ArrayList<>();
            if ("1".equals(goods.get("store_id").getAsString())) {
                labels.add(pair("label", "自营", "color", "#E72646"));
            }
            JsonObject particular = find(server, "particulars", "goods_id", id);
            if (particular != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                long start = STARTED + particular.get("start_in").getAsLong() * 1000;
                long end = start + (long) (particular.get("hours").getAsDouble() * 3600000);
                Map<String, String> p = pair("started_at", format.format(new Date(start)), "expired_at", format.format(new Date(end)));
                p.put("price", particular.get("price").getAsString());
                data.put("particular", p);
                labels.add(pair("label", "特价", "color", "#76A505"));
            }
            data.put("label_details", labels);
            data.put("is_collect", false);

            List<Map<String, Object>> blocks = new ArrayList<>();
            int off = (int) (goods.get("price").getAsDouble() / 10);
            if (off > 0) {
                Map<String, Object> coupon = block("coupon");
                coupon.put("title", "本商品可用券，立减" + off + "元");
                coupon.put("url", server.base() + "/m/coupon/list?goods_id=" + id);
                blocks.add(coupon);
            }
            if (goods.get("sales").getAsInt() >= 100) {
                blocks.add(block("group_buy"));
            }
            // up to three other goods of the same category, as cards
            int cards = 0;
            for (JsonElement element : server.array("goods")) {
                JsonObject other = element.getAsJsonObject();
                if (other != goods && other.get("cate_id").equals(goods.get("cate_id")) && cards++ < 3) {
                    Map<String, Object> block = block("card");
                    block.put("card", HomeApi.card(server, other));
                    blocks.add(block);
                }
            }
            blocks.add(block("more_share"));
            data.put("block", blocks);
            return MallServer.ok(data);
        });
    }

    private static JsonObject find(MallServer server, String array, String key, String value) {
        for (JsonElement element : server.array(array)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> pair(String k1, String v1, String k2, String v2) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    private static Map<String, Object> block(String type) {
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("type", type);
        return block;
    }
}
