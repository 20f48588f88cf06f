/*
 * Stand-in for the mall server's home tab endpoints: the categories (each category of the data that
 * holds goods, in itself or below it) and a category's sale cards, made from its goods, a page at a
 * time.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {

    static void register(final MallServer server) {
        server.handle("/v2/index/discover_cates", request -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement element : server.array("cates")) {
                JsonObject cate = element.getAsJsonObject();
                if (!goodsOf(server, cate.get("id").getAsString()).isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", cate.get("id").getAsString());
                    item.put("title", cate.get("name").getAsString());
                    items.add(item);
                }
            }
            return MallServer.ok(blocks(items, items.size()));
        });
        server.handle("/v2/index/discover_cards", request -> {
            List<JsonObject> goods = goodsOf(server, request.param("cate_id"));
            if (goods.isEmpty()) {
                return MallServer.fail(1001, "no such category");
            }
            // newest goods first
            goods.sort(Comparator.comparingLong((JsonObject g) -> g.get("created_at").getAsLong()).reversed());
            int offset = number(request.param("offset"), 0);
            int limit = number(request.param("limit"), 10);
            List<Map<String, Object>> cards = new ArrayList<>();
            for (JsonObject g : goods.subList(Math.min(offset, goods.size()), Math.min(offset + limit, goods.size()))) {
                cards.add(card(server, g));
            }
            return MallServer.ok(blocks(cards, goods.size()));
        });
    }

    /** The goods of a category and of the categories below it. */
    private static List<JsonObject> goodsOf(MallServer server, String cateId) {
        List<String> cateIds = new ArrayList<>(Collections.singletonList(cateId));
        for (int i = 0; i < cateIds.size(); i++) {
            for (JsonElement element : server.array("cates")) {
                JsonObject cate = element.getAsJsonObject();
                if (cate.get("parent_id").getAsString().equals(cateIds.get(i))) {
                    cateIds.add(cate.get("id").getAsString());
                }
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : server.array("goods")) {
            if (cateIds.contains(element.getAsJsonObject().get("cate_id").getAsString())) {
                goods.add(element.getAsJsonObject());
            }
        }
        return goods;
    }

    /** A sale card of the goods, as GoodsCardHolder shows it. */
    static Map<String, Object> card(MallServer server, JsonObject goods) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("width", 750);
        config.put("height", 400);
        config.put("price", "¥" + goods.get("price").getAsString());
        config.put("market_price", "¥" + goods.get("market_price").getAsString());
        config.put("rebate", "赚¥" + goods.get("rebate").getAsString());
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", goods.get("id").getAsString());
        card.put("title", goods.get("name").getAsString());
        card.put("image", server.base() + goods.get("image").getAsString());
        card.put("url", server.base() + "/m/goods?id=" + goods.get("id").getAsString());
        card.put("config", config);
        card.put("trace", Collections.singletonMap("data_str", "goods_id=" + goods.get("id").getAsString()));
        return card;
    }

    /** data with one block of the items, and count, how many there are in all. */
    private static Map<String, Object> blocks(List<Map<String, Object>> items, int count) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("block", Collections.singletonList(Collections.singletonMap("items", items)));
        data.put("count", count);
        return data;
    }

    private static int number(String text, int fallback) {
        return text.isEmpty() ? fallback : Integer.parseInt(text);
    }
}
