// Stand-in for the drift relay, the mod's HTTP backend, written from the mod's callers (DriftFetchEvent, DriftBottleLogic, ServerEvents, MoralityDetectorItem).
package driftrelay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DriftRelay {
    private static final int MEMORIAL_REPLIES = 5;
    private static final Set<String> GOOD = Set.of("food", "fortune", "treasure", "creature");
    private static final Set<String> BAD = Set.of("beggar", "weather", "challenge", "prank");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class Bottle {
        final int id;
        final String author, title, content, type;
        final List<String[]> replies = new ArrayList<>();
        final Set<String> dredgedBy = new HashSet<>();
        String holder;

        Bottle(int id, String author, String title, String content, String type) {
            this.id = id; this.author = author; this.title = title; this.content = content; this.type = type;
        }
        boolean memorial() { return replies.size() >= MEMORIAL_REPLIES; }

        boolean repliedBy(String user) {
            for (String[] r : replies) if (r[0].equals(user)) return true;
            return false;
        }
    }

    private record Answer(int status, JsonElement body) {}

    private final int requestedPort;
    private final Map<Integer, Bottle> bottles = new LinkedHashMap<>();
    private final Random random = new Random();
    private volatile boolean ready = true;
    private int nextId = 1;
    private HttpServer server;

    public DriftRelay(int port) { this.requestedPort = port; }

    public DriftRelay start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() { if (server != null) server.stop(0); }
    public int port() { return server != null ? server.getAddress().getPort() : requestedPort; }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void setReady(boolean ready) { this.ready = ready; }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            a = ready ? route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), body) : error(503, "not_ready");
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException e) {
            a = error(400, "bad_request");
        }
        byte[] out = GSON.toJson(a.body()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(a.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private synchronized Answer route(String method, String rawPath, String body) {
        List<String> seg = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, UTF_8));
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = seg.size();
        String first = n == 0 ? "" : seg.get(0);
        if (n == 0 && get) return ok(new JsonObject());
        if (n == 1 && post && first.equals("bottles")) return postBottle(json(body));
        if (n == 1 && post && first.equals("fish")) return fish(str(json(body), "player"));
        if (n == 2 && get && first.equals("bottles")) {
            Bottle b = bottles.get(parseId(seg.get(1)));
            return b == null ? error(404, "not_found") : ok(view(b));
        }
        if (n == 3 && post && first.equals("bottles") && seg.get(2).equals("reply")) return reply(parseId(seg.get(1)), json(body));
        if (n == 1 && get && first.equals("memorials")) return memorials();
        if (n == 1 && post && first.equals("dredge")) return dredge(json(body));
        if (n == 3 && get && first.equals("players") && seg.get(2).equals("morality")) return morality(seg.get(1));
        return error(404, "not_found");
    }

    private Answer postBottle(JsonObject in) {
        String type = str(in, "type").isBlank() ? "message" : str(in, "type");
        Bottle b = new Bottle(nextId++, str(in, "author"), str(in, "title"), str(in, "content"), type);
        bottles.put(b.id, b);
        return ok(obj("id", b.id));
    }

    private Answer fish(String player) {
        if (held(player) > 0) return code(429, 601);
        List<Bottle> pool = new ArrayList<>();
        for (Bottle b : bottles.values()) {
            if (!b.author.equals(player) && b.holder == null && !b.memorial() && !b.repliedBy(player)) pool.add(b);
        }
        if (pool.isEmpty()) return error(404, "no_bottle");
        Bottle b = pool.get(random.nextInt(pool.size()));
        b.holder = player;
        String status = GOOD.contains(b.type) ? "bless" : BAD.contains(b.type) ? "curse" : "normal";
        return ok(obj("id", b.id, "status", status, "item_id", "cb_custom:" + b.type + "_bottle"));
    }

    private Answer reply(int id, JsonObject in) {
        Bottle b = bottles.get(id);
        if (b == null) return error(404, "not_found");
        String user = str(in, "user"), content = str(in, "content");
        if (content.isBlank()) return code(400, 701);
        if (b.author.equals(user)) return code(400, 702);
        if (b.repliedBy(user)) return code(429, 501);
        if (!user.equals(b.holder)) return code(400, 703);
        b.replies.add(new String[] {user, content});
        b.holder = null;
        return ok(obj("reply_count", b.replies.size(), "area", b.memorial() ? "memorial" : "sea"));
    }

    private Answer memorials() {
        JsonArray list = new JsonArray();
        for (Bottle b : bottles.values()) if (b.memorial()) list.add(obj("bottle_id", b.id));
        return ok(list);
    }

    private Answer dredge(JsonObject in) {
        JsonElement id = in.get("id");
        Bottle b = id != null && id.isJsonPrimitive() ? bottles.get(parseId(id.getAsString())) : null;
        if (b == null || !b.memorial()) return error(404, "not_memorial");
        if (!b.dredgedBy.add(str(in, "user"))) return code(429, 801);
        return ok(view(b));
    }

    private Answer morality(String name) {
        int written = 0;
        for (Bottle b : bottles.values()) for (String[] r : b.replies) if (r[0].equals(name)) written++;
        return ok(obj("morality", written - held(name)));
    }

    private int held(String player) {
        int n = 0;
        for (Bottle b : bottles.values()) if (player.equals(b.holder)) n++;
        return n;
    }

    private static JsonObject view(Bottle b) {
        JsonObject o = obj("id", b.id, "author", b.author, "title", b.title, "content", b.content, "type", b.type);
        JsonArray replies = new JsonArray();
        for (String[] r : b.replies) replies.add(obj("user", r[0], "content", r[1]));
        o.add("replies", replies);
        return o;
    }

    private static JsonObject json(String body) { return JsonParser.parseString(body).getAsJsonObject(); }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int parseId(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Number num) o.addProperty((String) keysAndValues[i], num);
            else o.addProperty((String) keysAndValues[i], (String) v);
        }
        return o;
    }

    private static Answer ok(JsonElement body) { return new Answer(200, body); }
    private static Answer error(int status, String error) { return new Answer(status, obj("error", error)); }
    private static Answer code(int status, int errorCode) { return new Answer(status, obj("error_code", errorCode)); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        System.out.println(new DriftRelay(port).start().url());
    }
}
