/*
 * Stand-in for the mall server's goods search (/v2/search): the goods whose name holds the
 * keyword, in the data file's order, the first "limit" of them.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchApi {

    static void register(final MallServer server) {
        server.handle("/v2/search", request -> {
            String keyword = request.param("keyword");
            int limit = Integer.parseInt(request.param("limit"));
            List<Map<String, Object>> goods = new ArrayList<>();
            for (JsonElement element : server.array("goods")) {
                JsonObject item = element.getAsJsonObject();
                if (goods.size() < limit && item.get("name").getAsString().contains(keyword)) {
                    Map<String, Object> found = new LinkedHashMap<>();
                    found.put("name", item.get("name").getAsString());
                    found.put("image", server.base() + item.get("image").getAsString());
                    found.put("price", item.get("price").getAsString());
                    found.put("goods_url", server.base() + "/m/goods/detail/" + item.get("id").getAsString());
                    goods.add(found);
                }
            }
            return MallServer.ok(Collections.singletonMap("goods", goods));
        });
    }
}
