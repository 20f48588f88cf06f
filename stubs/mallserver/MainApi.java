/*
 * Stand-in for the mall server's endpoints of the main screen: the home gift dialog, the home
 * nine grid and the user's new red packets. What each user has already got lives in memory.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainApi {
    /** The access tokens whose gift dialog was already shown. */
    private static final Set<String> giftShown = ConcurrentHashMap.newKeySet();
    /** The red packet ids already handed to each access token. */
    private static final Map<String, Set<String>> hongBaoGiven = new ConcurrentHashMap<>();

    static void register(final MallServer server) {
        server.handle("/v2/index/home_dialog", request -> {
            // the gift is the sum of the new-user red packets; a logged-in user sees it once
            int total = 0;
            for (JsonElement hongBao : server.array("hongbao")) {
                total += hongBao.getAsJsonObject().get("amount").getAsInt();
            }
            String token = request.param("access_token");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("jump_url", "");
            data.put("bg_image", server.base() + "/img/gift/new_user_" + total + ".png");
            data.put("show", token.isEmpty() || giftShown.add(token) ? "1" : "0");
            return MallServer.ok(data);
        });
        server.handle("/v2/index/nine_grid", request -> {
            // the sub-categories, at most nine, each with its count of goods
            List<Map<String, Object>> grid = new ArrayList<>();
            for (JsonElement element : server.array("cates")) {
                JsonObject cate = element.getAsJsonObject();
                if ("0".equals(cate.get("parent_id").getAsString()) || grid.size() == 9) {
                    continue;
                }
                int count = 0;
                for (JsonElement goods : server.array("goods")) {
                    count += goods.getAsJsonObject().get("cate_id").equals(cate.get("id")) ? 1 : 0;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cate_id", cate.get("id").getAsString());
                item.put("name", cate.get("name").getAsString());
                item.put("goods_count", count);
                grid.add(item);
            }
            return MallServer.ok(grid);
        });
        server.handle("/v2/user/hongbao_list", request -> {
            String token = request.param("access_token");
            if (token.isEmpty()) {
                return MallServer.fail(1003, "请先登录");
            }
            Set<String> given = hongBaoGiven.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet());
            List<JsonElement> fresh = new ArrayList<>();
            for (JsonElement hongBao : server.array("hongbao")) {
                if (given.add(hongBao.getAsJsonObject().get("id").getAsString())) {
                    fresh.add(hongBao);
                }
            }
            return MallServer.ok(fresh);
        });
    }
}
