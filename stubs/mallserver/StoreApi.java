/*
 * Stand-in for the mall server's category goods (/v2/store/cate_goods): the goods of a category
 * and of its sub-categories (of one store when storeid is sent), ordered by type and sort, one
 * page of limit from offset, with the total, the sub-categories and the category's name.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StoreApi {

    static void register(final MallServer server) {
        server.handle("/v2/store/cate_goods", request -> {
            String cateId = request.param("cateid");
            String cateName = null;
            List<Map<String, Object>> subCates = new ArrayList<>();
            Set<String> cateIds = new HashSet<>();
            cateIds.add(cateId);
            for (int size = 0; size != cateIds.size(); ) {
                size = cateIds.size();
                for (JsonElement element : server.array("cates")) {
                    JsonObject cate = element.getAsJsonObject();
                    if (cateIds.contains(cate.get("parent_id").getAsString())) {
                        cateIds.add(cate.get("id").getAsString());
                    }
                }
            }
            for (JsonElement element : server.array("cates")) {
                JsonObject cate = element.getAsJsonObject();
                if (cate.get("id").getAsString().equals(cateId)) {
                    cateName = cate.get("name").getAsString();
                } else if (cate.get("parent_id").getAsString().equals(cateId)) {
                    Map<String, Object> sub = new LinkedHashMap<>();
                    sub.put("id", cate.get("id").getAsString());
                    sub.put("name", cate.get("name").getAsString());
                    subCates.add(sub);
                }
            }
            if (cateName == null) {
                return MallServer.fail(1001, "分类不存在");
            }
            String storeId = request.param("storeid");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement element : server.array("goods")) {
                JsonObject item = element.getAsJsonObject();
                if (cateIds.contains(item.get("cate_id").getAsString())
                        && (storeId.isEmpty() || storeId.equals(item.get("store_id").getAsString()))) {
                    goods.add(item);
                }
            }
            // type 1 newest, 2 rebate, 3 price, 4 sales; sort 2 ascending, otherwise descending
            String key = "1".equals(request.param("type")) ? "created_at" : "2".equals(request.param("type")) ? "rebate"
                    : "3".equals(request.param("type")) ? "price" : "4".equals(request.param("type")) ? "sales" : "id";
            Comparator<JsonObject> order = Comparator.comparingDouble(item -> item.get(key).getAsDouble());
            if (!"id".equals(key) && !"2".equals(request.param("sort"))) {
                order = order.reversed();
            }
            goods.sort(order.thenComparing(item -> item.get("id").getAsString()));
            int offset = Integer.parseInt(request.param("offset"));
            int limit = Integer.parseInt(request.param("limit"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject item : goods.subList(Math.min(offset, goods.size()), Math.min(offset + limit, goods.size()))) {
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("name", item.get("name").getAsString());
                product.put("image", server.base() + item.get("image").getAsString());
                product.put("price", item.get("price").getAsString());
                product.put("rebate", item.get("rebate").getAsString());
                list.add(product);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cate_name", cateName);
            data.put("cate", subCates);
            data.put("list", list);
            data.put("_count", goods.size());
            return MallServer.ok(data);
        });
    }
}
