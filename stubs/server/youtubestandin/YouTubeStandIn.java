/*
 * Stand-in for the YouTube Data API v3 server, for tests and the local run (the real API cannot be
 * reached here). A small HTTP server on 127.0.0.1 that answers, from the channels in a JSON data
 * file (stubs/youtube-channels.json):
 *   GET /youtube/v3/channels/  key, id, part (snippet,brandingSettings,statistics), optional fields
 *   GET /youtube/v3/search/    key, q, part=snippet, type=channel, maxResults (default 5)
 *   GET /images/<channelId>/banner.png and /images/<channelId>/avatar.png  (solid-colour PNGs)
 * Tests can change subscriber counts and set a per-key request quota (403 past it, like the real API).
 * A channel with "hiddenSubscriberCount" in the data file answers without a subscriberCount.
 * Own code; it only imitates the shape of the real API's JSON answers.
 */
package youtubestandin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public final class YouTubeStandIn {
    private static final List<String> PARTS = Arrays.asList("id", "snippet", "brandingSettings", "statistics");

    private final HttpServer server;
    private final File dataFile;
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, Integer> requestsPerKey = new HashMap<>();
    private final Map<String, Integer> requestsPerPath = new HashMap<>();
    private int quota = Integer.MAX_VALUE;

    private YouTubeStandIn(HttpServer server, File dataFile) throws IOException {
        this.server = server;
        this.dataFile = dataFile;
        load();
    }

    /** Starts the server on 127.0.0.1:{@code port} (0 = any free port) with the channels of {@code dataFile}. */
    public static YouTubeStandIn start(int port, File dataFile) throws IOException {
        // The server speaks plain HTTP on the loopback address, whereas the real API is reached
        // over HTTPS at its own host.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        YouTubeStandIn standIn = new YouTubeStandIn(http, dataFile);
        http.createContext("/", standIn::handle);
        http.start();
        return standIn;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** The subscriber count the server answers for {@code channelId} from now on. */
    public synchronized void setSubscriberCount(String channelId, long count) {
        JsonObject c = channels.get(channelId);
        if (c == null) throw new IllegalArgumentException("no channel " + channelId + " in " + dataFile);
        c.addProperty("subscriberCount", count);
    }

    /** Each API key may make {@code requestsPerKey} API requests; after that the server answers 403. */
    public synchronized void setQuota(int requestsPerKey) { quota = requestsPerKey; }

    /** Number of API requests made to {@code path} (e.g. "/youtube/v3/channels") since start or reset. */
    public synchronized int requestCount(String path) {
        return requestsPerPath.getOrDefault(stripSlash(path), 0);
    }

    /** Reloads the data file and clears the request counts and the quota. */
    public synchronized void reset() throws IOException {
        load();
        requestsPerKey.clear();
        requestsPerPath.clear();
        quota = Integer.MAX_VALUE;
    }

    private synchronized void load() throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        channels.clear();
        for (JsonElement e : root.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(c.get("id").getAsString(), c);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = stripSlash(ex.getRequestURI().getPath());
            if (!"GET".equals(ex.getRequestMethod())) {
                sendError(ex, 405, "methodNotAllowed", "Only GET is supported.");
            } else if (path.startsWith("/images/")) {
                sendImage(ex, path);
            } else if (path.equals("/youtube/v3/channels") || path.equals("/youtube/v3/search")) {
                JsonObject body = answer(path, query(ex.getRequestURI().getRawQuery()));
                send(ex, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                sendError(ex, 404, "notFound", "Not found: " + path);
            }
        } catch (ApiError e) {
            sendError(ex, e.code, e.reason, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, "backendError", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        String key = q.get("key");
        if (key == null || key.isEmpty()) throw new ApiError(400, "keyMissing", "The request is missing a valid API key.");
        requestsPerPath.merge(path, 1, Integer::sum);
        // Each channels or search request costs one unit of the per-key quota here. The real API
        // instead charges project quota units by method, with a search costing far more than a
        // channels.list call.
        if (requestsPerKey.merge(key, 1, Integer::sum) > quota) {
            throw new ApiError(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.");
        }
        return path.endsWith("/channels") ? channels(q) : search(q);
    }

    private JsonObject channels(Map<String, String> q) {
        List<String> parts = parts(q.get("part"));
        String ids = require(q, "id");
        JsonArray items = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject c = channels.get(id.trim());
            if (c == null) continue;
            JsonObject item = obj("kind", "youtube#channel", "id", str(c, "id"));
            if (parts.contains("snippet")) {
                item.add("snippet", obj("title", str(c, "title"), "description", str(c, "description"),
                        "thumbnails", thumbnails(c)));
            }
            if (parts.contains("brandingSettings")) {
                item.add("brandingSettings", obj(
                        "channel", obj("title", str(c, "title"), "description", str(c, "description")),
                        "image", obj("bannerMobileMediumHdImageUrl", imageUrl(c, "banner"))));
            }
            if (parts.contains("statistics")) {
                JsonObject statistics = obj("viewCount", str(c, "viewCount"), "commentCount", str(c, "commentCount"),
                        "subscriberCount", str(c, "subscriberCount"), "videoCount", str(c, "videoCount"));
                if (c.has("hiddenSubscriberCount")) { // like the real API: the flag and no count
                    statistics.remove("subscriberCount");
                    statistics.addProperty("hiddenSubscriberCount", true);
                }
                item.add("statistics", statistics);
            }
            items.add(item);
        }
        // Answers hold only kind and items. The real API also sends etag and pageInfo, and it
        // pages search results with page tokens.
        return filter(list("youtube#channelListResponse", items), q.get("fields"));
    }

    private JsonObject search(Map<String, String> q) {
        List<String> parts = parts(q.get("part"));
        int max = 5;
        if (q.containsKey("maxResults")) {
            try { max = Integer.parseInt(q.get("maxResults")); } catch (NumberFormatException e) { max = -1; }
            if (max < 0 || max > 50) throw new ApiError(400, "invalidParameter", "maxResults must be between 0 and 50.");
        }
        String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        // Here the type defaults to channel, and a type without channel gives no items. The real
        // search defaults to videos, channels and playlists and returns all of them.
        boolean channelType = Arrays.asList(q.getOrDefault("type", "channel").split(",")).contains("channel");
        JsonArray items = new JsonArray();
        for (JsonObject c : channels.values()) {
            if (!channelType || items.size() >= max) break;
            if (!str(c, "title").toLowerCase(Locale.ROOT).contains(text)) continue;
            JsonObject item = obj("kind", "youtube#searchResult",
                    "id", obj("kind", "youtube#channel", "channelId", str(c, "id")));
            if (parts.contains("snippet")) {
                item.add("snippet", obj("channelId", str(c, "id"), "title", str(c, "title"),
                        "description", str(c, "description"), "thumbnails", thumbnails(c), "channelTitle", str(c, "title")));
            }
            items.add(item);
        }
        return filter(list("youtube#searchListResponse", items), q.get("fields"));
    }

    private static JsonObject list(String kind, JsonArray items) {
        return obj("kind", kind, "items", items);
    }

    /** Applies a {@code fields} value made of comma-separated slash paths, e.g. items/statistics/subscriberCount. */
    private static JsonObject filter(JsonObject body, String fields) {
        if (fields == null || fields.isEmpty()) return body;
        // The real API's fields syntax also accepts parentheses and * wildcards, such as
        // items(id,snippet/title); this server rejects them with 400.
        if (fields.matches(".*[()*].*")) throw new ApiError(400, "invalidParameter", "Only slash paths are supported in fields.");
        return filter(body, Arrays.asList(fields.split(","))).getAsJsonObject();
    }

    private static JsonElement filter(JsonElement e, List<String> paths) {
        if (paths.contains("") || !(e.isJsonObject() || e.isJsonArray())) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(filter(x, paths));
            return out;
        }
        Map<String, List<String>> byHead = new LinkedHashMap<>();
        for (String p : paths) {
            String[] hr = p.trim().split("/", 2);
            byHead.computeIfAbsent(hr[0], k -> new ArrayList<>()).add(hr.length > 1 ? hr[1] : "");
        }
        JsonObject out = new JsonObject();
        byHead.forEach((k, rest) -> { if (e.getAsJsonObject().has(k)) out.add(k, filter(e.getAsJsonObject().get(k), rest)); });
        return out;
    }

    private JsonObject thumbnails(JsonObject c) { return obj("default", obj("url", imageUrl(c, "avatar"))); }

    private String imageUrl(JsonObject c, String kind) { return baseUrl() + "images/" + str(c, "id") + "/" + kind + ".png"; }

    private void sendImage(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/"); // "", "images", id, file
        JsonObject c;
        synchronized (this) { c = p.length == 4 ? channels.get(p[2]) : null; }
        boolean banner = p.length == 4 && p[3].equals("banner.png");
        if (c == null || !(banner || p[3].equals("avatar.png"))) {
            sendError(ex, 404, "notFound", "No such image: " + path);
            return;
        }
        int w = banner ? 320 : 88, h = banner ? 90 : 88;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Integer.parseInt(str(c, banner ? "bannerColor" : "avatarColor").replace("#", ""), 16));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static List<String> parts(String part) {
        if (part == null || part.isBlank()) throw new ApiError(400, "required", "No filter selected. Expected one of: part");
        List<String> parts = new ArrayList<>();
        for (String p : part.split(",")) {
            if (!PARTS.contains(p.trim())) throw new ApiError(400, "unknownPart", "Unknown part: " + p.trim());
            parts.add(p.trim());
        }
        return parts;
    }

    private static String require(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isBlank()) throw new ApiError(400, "required", "Required parameter: " + name);
        return v;
    }

    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    private static String stripSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendError(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message, "domain", code == 403 ? "youtube.quota" : "global", "reason", reason));
        JsonObject body = obj("error", obj("code", code, "message", message, "errors", errors));
        send(ex, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from name/value pairs (values: JsonElement, Number or String). */
    private static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            String k = (String) nameValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** An error answer: HTTP status, the API's error reason, message. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;
        ApiError(int code, String reason, String message) { super(message); this.code = code; this.reason = reason; }
    }
}
