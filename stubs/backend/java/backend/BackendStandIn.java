// Stand-in for the app's backend (its HTTPS endpoints and the coach WebSocket), answering from the
// JSON files of a data folder. Tests start it through BackendRule; by hand: see main.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendStandIn extends Dispatcher {

    private static final String[] PROMPTS = {"matches", "weapons", "agents", "trends", "player comparison", "terms", "this match"};
    private static final Set<String> TIMES = Set.of("gameStartMillis", "g", "startDate", "endDate");
    // Kept referenced so the quieter level holds: the server would log every request otherwise
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private final File dir;
    // Shared with tests through System properties, so only JDK types (tests may run in other class loaders)
    private final Map<String, Object> shared = new ConcurrentHashMap<>();
    private final List<Map<String, String>> log = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> isPublic = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final List<String> transactions = new CopyOnWriteArrayList<>();
    private final Set<String> purchaseTokens = ConcurrentHashMap.newKeySet();
    // request path to the JSON answer that replaces the data's, set by tests
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private BackendStandIn(File dir) {
        this.dir = dir;
        shared.put("log", log);
        shared.put("isPublic", isPublic);
        shared.put("tokens", tokens);
        shared.put("transactions", transactions);
        shared.put("answers", answers);
        shared.put("reset", (Runnable) this::reset);
        reset();
    }

    // java -cp <test class path> backend.BackendStandIn [data folder]
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : System.getProperty("backend.data", "stubs/backend/data")));
        Thread.currentThread().join();
    }

    public static Map<String, Object> start(File dir) throws Exception {
        BackendStandIn backend = new BackendStandIn(dir);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/backend/keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        QUIET.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(backend);
        server.setProtocols(List.of(Protocol.HTTP_1_1));
        server.useHttps(tls.getSocketFactory(), false);
        // on the address the hosts file gives the backend names
        server.start(InetAddress.getByName("api-gateway.example"), 443);
        return backend.shared;
    }

    // The running stand-in of this JVM, started on first use
    @SuppressWarnings("unchecked")
    public static Map<String, Object> shared() throws Exception {
        synchronized (System.getProperties()) {
            Object shared = System.getProperties().get("backend.standin");
            if (shared == null) {
                shared = start(new File(System.getProperty("backend.data", "stubs/backend/data")));
                System.getProperties().put("backend.standin", shared);
            }
            return (Map<String, Object>) shared;
        }
    }

    private void reset() {
        log.clear();
        transactions.clear();
        purchaseTokens.clear();
        answers.clear();
        isPublic.clear();
        tokens.clear();
        for (Map.Entry<String, JsonElement> player : read("players.json").getAsJsonObject("players").entrySet()) {
            isPublic.put(player.getKey(), player.getValue().getAsJsonObject().get("isPublic").getAsBoolean());
            tokens.put(player.getKey(), player.getValue().getAsJsonObject().get("totalTokens").getAsInt());
        }
    }

    private JsonObject read(String name) {
        try {
            return JsonParser.parseString(Files.readString(new File(dir, name).toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void log(String url, String method, String body, String authorization) {
        log.add(Map.of("url", url, "method", method, "body", body, "authorization", String.valueOf(authorization)));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String host = request.getHeader("Host").replaceFirst(":.*", "");
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        boolean coach = (host + path).equals("coach-api.example/production");
        log((coach ? "wss://" : "https://") + host + path, request.getMethod(), body, request.getHeader("Authorization"));
        if (coach) {
            return new MockResponse().withWebSocketUpgrade(new Coach());
        }
        String[] p = path.split("/", -1);
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject out = answers.containsKey(path) ? JsonParser.parseString(answers.get(path)).getAsJsonObject()
                : p.length > 3 && path.startsWith("/dev/valorant/") ? answer(host + "/" + p[3], p, in) : null;
        return out == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    private JsonObject answer(String endpoint, String[] p, JsonObject in) {
        String puuid = in.has("puuid") ? in.get("puuid").getAsString() : "";
        switch (endpoint) {
            case "api-gateway.example/authorize-by-code":
                JsonElement owner = read("players.json").getAsJsonObject("codes").get(p[4]);
                return owner == null ? error("auth_code_invalid", "401") : player(owner.getAsString());
            case "api-gateway.example/signed-in-user-by-puuid":
                return player(p[4]);
            case "api-gateway.example/find-player":
                for (String id : read("players.json").getAsJsonObject("players").keySet()) {
                    JsonObject info = player(id).getAsJsonObject("playerInfo");
                    if (info.get("gameName").getAsString().equalsIgnoreCase(p[4]) && info.get("tagLine").getAsString().equalsIgnoreCase(p[5])) {
                        return isPublic.get(id) ? player(id) : error("profile_private", "403");
                    }
                }
                return error("user_not_found", "404");
            case "matchstats-api.example/matchlist-by-puuid-v3":
                return lookup("matchlists.json", puuid, "user_puuid_not_found");
            case "api-gateway.example/match-details-by-id":
                return lookup("matches.json", p[4], "match_not_found");
            case "api.matchdata.example/get-status-info":
                return lookup("status.json", p[4], "status_not_found");
            case "api.matchdata.example/get-overview":
                // the data may answer for a given set of matches ("puuid/id,id")
                String matches = puuid + "/" + in.get("matchIds").toString().replaceAll("[\\[\\]\"]", "");
                return lookup("overview.json", read("overview.json").has(matches) ? matches : puuid, "user_puuid_not_found");
            case "api-gateway.example/get-agent-stats":
                return lookup("agents.json", puuid, "user_puuid_not_found");
            case "api-gateway.example/get-weapon-stats":
                return lookup("weapons.json", puuid, "user_puuid_not_found");
            case "api-gateway.example/leaderboard-by-actid":
                return p[4].equals("not_found") ? success(read("config.json").getAsJsonObject("config"))
                        : leaderboard(p[4] + "/" + p[5] + "/" + p[6], Integer.parseInt(p[6]));
            case "api.stats-backend.example/check-recent-matches":
                return lookup("recent.json", puuid, "user_puuid_not_found");
            case "api.stats-service.example/get-archive":
                String composite = in.get("composite").getAsString();
                if (composite.equals("not_found")) {
                    return success(read("config.json").getAsJsonObject("config"));
                }
                if (!tokens.containsKey(composite.split("/")[0])) {
                    return error("user_puuid_not_found", "404");
                }
                JsonObject page = read("archive.json").getAsJsonObject(composite + "|" + in.get("lastEvaluatedSortKey").getAsString());
                return success(page != null ? page : JsonParser.parseString(
                        "{matches:[],lastEvaluatedKey:{primary:'not_found',sort:'not_found'}}").getAsJsonObject());
            case "api.stats-service.example/get-consent-status":
                puuid = p[4];
                // fall through
            case "api.stats-service.example/update-consent":
                if (!tokens.containsKey(puuid)) {
                    return error("user_puuid_not_found", "404");
                }
                if (in.has("isPublic")) {
                    isPublic.put(puuid, in.get("isPublic").getAsBoolean());
                }
                JsonObject consent = new JsonObject();
                consent.addProperty("isPublic", isPublic.get(puuid));
                consent.addProperty("totalTokens", tokens.get(puuid));
                return success(consent);
            case "api.stats-backend.example/update-coach-tokens":
                if (!tokens.containsKey(puuid)) {
                    return error("user_puuid_not_found", "404");
                }
                transactions.add(in.toString());
                if (!in.has("purchaseToken") || purchaseTokens.add(in.get("purchaseToken").getAsString())) {
                    tokens.merge(puuid, in.get("tokenAmount").getAsInt(), Integer::sum);
                }
                JsonObject total = new JsonObject();
                total.addProperty("totalTokens", tokens.get(puuid));
                return success(total);
            default:
                return null;
        }
    }

    private JsonObject player(String puuid) {
        JsonObject player = read("players.json").getAsJsonObject("players").getAsJsonObject(puuid);
        if (player == null) {
            return error("user_puuid_not_found", "404");
        }
        JsonObject info = new JsonObject();
        for (String key : List.of("puuid", "gameName", "tagLine", "activeShard")) {
            info.add(key, player.get(key));
        }
        JsonObject out = new JsonObject();
        out.add("playerInfo", info);
        return success(out);
    }

    // A batch's "count" fills its players up to that many, with generated ones ranked after the given ones
    private JsonObject leaderboard(String key, int offset) {
        JsonObject out = lookup("leaderboard.json", key, "leaderboard_not_found");
        JsonElement count = out.remove("count");
        if (count != null) {
            JsonArray players = out.getAsJsonObject("leaderboardInfo").getAsJsonArray("players");
            for (int rank = offset + players.size() + 1; rank <= offset + count.getAsInt(); rank++) {
                players.add(JsonParser.parseString("{leaderboardRank:" + rank + ",rankedRating:" + (900 - rank)
                        + ",numberOfWins:" + (60 + rank % 30) + ",gameName:'Player" + rank + "',tagLine:'" + (1000 + rank) + "'}"));
            }
        }
        return out;
    }

    private JsonObject lookup(String file, String key, String notFound) {
        JsonObject data = read(file).getAsJsonObject(key);
        return data == null ? error(notFound, "404") : success(data);
    }

    private JsonObject success(JsonObject data) {
        JsonObject out = error("", "");
        out.addProperty("result", "success");
        data.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        // The data's dates move by whole days so that its "today" is today
        long day = 86400000L;
        shift(out, System.currentTimeMillis() / day * day - read("players.json").get("today").getAsLong());
        return out;
    }

    private static void shift(JsonElement element, long by) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> shift(e, by));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (TIMES.contains(e.getKey()) && e.getValue().isJsonPrimitive()) {
                    e.setValue(new JsonPrimitive(e.getValue().getAsLong() + by));
                } else {
                    shift(e.getValue(), by);
                }
            }
        }
    }

    private static JsonObject error(String description, String code) {
        JsonObject out = new JsonObject();
        out.addProperty("result", "error");
        out.addProperty("errorDescription", description);
        out.addProperty("errorCode", code);
        return out;
    }

    // The coach: its config, and an answer built from the prompt, streamed in chunks
    private final class Coach extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            log("wss://coach-api.example/production", "WS", text, "");
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            if (in.has("isConfig")) {
                JsonObject config = new JsonObject();
                config.addProperty("isConfig", true);
                config.add("data", read("config.json").getAsJsonObject("config"));
                socket.send(config.toString());
                return;
            }
            String puuid = in.get("playerPuuid").getAsString();
            Integer left = tokens.get(puuid);
            if (left == null || left == 0) {
                socket.send(chunk(left == null ? "user_puuid_not_found" : "no_tokens", "", true, -1));
                return;
            }
            tokens.put(puuid, left - 1);
            String about = in.has("stats") ? describe(in.getAsJsonObject("stats"))
                    : in.has("matchIds") ? in.getAsJsonArray("matchIds").size() + " matches"
                    : in.has("seasonId") ? "season " + in.get("seasonId").getAsString() : "the game's terms";
            String mode = in.has("gameModeKey") ? " in " + in.get("gameModeKey").getAsString() : "";
            socket.send(chunk("", "### Coach: " + PROMPTS[in.get("promptType").getAsInt()] + "\n", false, -1));
            socket.send(chunk("", "**Looking at** " + about + mode + ".\n", false, -1));
            socket.send(chunk("0", "Question type " + in.get("promptDetailType").getAsInt() + " answered.", true, left - 1));
        }

        private String describe(JsonObject stats) {
            StringJoiner out = new StringJoiner(", ", "your stats (", ")");
            stats.entrySet().forEach(e -> out.add(e.getKey() + " " + (e.getValue().isJsonArray()
                    ? e.getValue().getAsJsonArray().size() + " entries"
                    : e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().keySet() : e.getValue())));
            return out.toString();
        }

        private String chunk(String errorCode, String message, boolean didFinish, int totalTokens) {
            JsonObject chunk = new JsonObject();
            chunk.addProperty("isConfig", false);
            chunk.addProperty("message", message);
            chunk.addProperty("errorCode", errorCode);
            chunk.addProperty("didFinish", didFinish);
            chunk.addProperty("totalTokens", totalTokens);
            return chunk.toString();
        }
    }
}
