// Stand-in for the app's API server (not available here): a small HTTP server on 127.0.0.1 that
// answers the endpoints network.ApiClient names. It checks the config request's sign with the
// access key of its data file, keeps bound and reported push ids per session, keeps the day's
// step uploads and answers their summary, and serves config, splash and news from api-data.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import cn.sellera.shanghaiebaandroid.codec.RequestSigner;

public class ApiStubServer {
    public static final File DATA_DIR = new File("stubs/apiserver");

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Set<String>> boundPushIds = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Set<String>> reportedPushIds = Collections.synchronizedMap(new HashMap<>());
    private final Map<LocalDate, Integer> stepsByDay = Collections.synchronizedMap(new HashMap<>());

    public ApiStubServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_DIR, "api-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public ApiStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's api.base.url setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Set<String> boundPushIds(String sessionId) {
        return boundPushIds.getOrDefault(sessionId, Collections.emptySet());
    }

    public Set<String> reportedPushIds(String sessionId) {
        return reportedPushIds.getOrDefault(sessionId, Collections.emptySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>(parse(exchange.getRequestURI().getRawQuery()));
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(readAll(in), StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/static/")) {
            File file = new File(DATA_DIR, path.substring("/static/".length()).replace("/", ""));
            if (file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject answer;
        if (path.startsWith("/platform/config/")) {
            answer = config(path.substring("/platform/config/".length()), params);
        } else if (path.equals("/platform/splash")) {
            answer = new JsonObject();
            answer.addProperty("value", data.get("splash").getAsString());
        } else if (path.equals("/msg/news")) {
            answer = news();
        } else if (path.equals("/step/upload")) {
            answer = steps(params);
        } else if (path.equals("/push/bind")) {
            answer = keep(boundPushIds, params);
        } else if (path.equals("/push/report")) {
            answer = keep(reportedPushIds, params);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject config(String code, Map<String, String> params) {
        String sign = params.remove("sign");
        String expected = RequestSigner.sign(params, data.get("accessKey").getAsString());
        if (sign == null || !sign.equals(expected)) {
            return status("403", "sign mismatch");
        }
        JsonElement value = data.getAsJsonObject("config").get(code);
        if (value == null) {
            return status("404", "no config " + code);
        }
        JsonObject answer = status("200", "ok");
        JsonObject inner = new JsonObject();
        inner.add("data", value);
        answer.add("data", inner);
        return answer;
    }

    private JsonObject news() {
        JsonObject answer = status("200", "ok");
        JsonObject inner = new JsonObject();
        inner.add("items", data.getAsJsonArray("news").deepCopy());
        answer.add("data", inner);
        return answer;
    }

    /** The day's summary: the caller's latest count and the company total including it. */
    private JsonObject steps(Map<String, String> params) {
        int count;
        try {
            count = Integer.parseInt(params.get("stepCount"));
        } catch (NumberFormatException e) {
            return status("400", "bad stepCount");
        }
        stepsByDay.put(LocalDate.now(), count);
        int today = stepsByDay.get(LocalDate.now());
        JsonObject summary = new JsonObject();
        summary.addProperty("todayNo", String.valueOf(today));
        summary.addProperty("allCompanyNum", String.valueOf(data.get("companySteps").getAsInt() + today));
        JsonObject payload = new JsonObject();
        payload.addProperty("value", String.valueOf(count));
        payload.add("summary", summary);
        JsonObject answer = status("200", "ok");
        answer.add("data", payload);
        return answer;
    }

    private JsonObject keep(Map<String, Set<String>> store, Map<String, String> params) {
        String sessionId = params.get("sessionId");
        String pushId = params.get("pushId");
        if (sessionId == null || sessionId.isEmpty() || pushId == null || pushId.isEmpty()) {
            return status("400", "sessionId and pushId are required");
        }
        store.computeIfAbsent(sessionId, k -> Collections.synchronizedSet(new TreeSet<>())).add(pushId);
        return status("200", "ok");
    }

    private static JsonObject status(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
