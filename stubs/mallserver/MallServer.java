/*
 * Stand-in for the mall's own server, which can't be had: a small working HTTP server on
 * loopback (the JDK's com.sun.net.httpserver) over the data file mall-data.json beside it. Each
 * answer is computed from the request and the data. Run: java mallserver.MallServer [port].
 */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallServer {
    public static final String DATA_FILE = "stubs/mallserver/mall-data.json";

    /** One endpoint: computes the answer (turned into JSON, or sent as it is when a String). */
    public interface Api {
        Object answer(Request request) throws Exception;
    }

    /** What a request carried: its path, its query and form fields, its raw body. */
    public static class Request {
        public String method;
        public String path;
        public String contentType;
        public byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public final JsonObject data;
    /** Every incident that the app recorded, newest last. */
    public final List<Map<String, String>> incidents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The push client ids that the app uploaded, by access token. */
    public final Map<String, String> deviceTokens = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Api> apis = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public MallServer(JsonObject data) {
        this.data = data;
        handle("/v2/incident/record", new Api() {
            public Object answer(Request request) {
                incidents.add(new LinkedHashMap<>(request.params));
                return ok(null);
            }
        });
        handle("/v2/user/update_device_token", new Api() {
            public Object answer(Request request) {
                if (request.param("token").isEmpty()) {
                    return fail(1001, "token is empty");
                }
                deviceTokens.put(request.param("access_token"), request.param("token"));
                return ok(null);
            }
        });
    }

    public static JsonObject loadData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    public void handle(String path, Api api) {
        apis.put(path, api);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one); returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return base();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The usual answer: ret 0 and the data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("data", data);
        return answer;
    }

    /** A refusal: the ret code and a message, also under data.msg. */
    public static Map<String, Object> fail(int ret, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        answer.put("data", Collections.singletonMap("msg", msg));
        return answer;
    }

    public JsonArray array(String name) {
        JsonElement element = data.get(name);
        return element == null ? new JsonArray() : element.getAsJsonArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request request = read(exchange);
            Api api = apis.get(request.path);
            Object answer = api == null ? null : api.answer(request);
            if (api == null) {
                status = 404;
                out = gson.toJson(fail(404, "no such api: " + request.path)).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        request.body = body.toByteArray();
        if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The server with every endpoint of the app, over the data file. */
    public static MallServer create() throws IOException {
        MallServer server = new MallServer(loadData(new File(DATA_FILE)));
        UserApi.register(server);
        SearchApi.register(server);
        MainApi.register(server);
        StoreApi.register(server);
        HomeApi.register(server);
        WebApi.register(server);
        GoodsApi.register(server);
        return server;
    }

    public static void main(String[] args) throws IOException {
        MallServer server = create();
        System.out.println("mall server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
