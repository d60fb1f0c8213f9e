// Stand-in for the app's API server, which cannot be had: a plain Java program serving the calls of
// api.NorviRexApi on 127.0.0.1 from the data file beside it (stubs/server/data.json). It keeps each
// user's ratings and follows and the deleted matches for as long as it runs. The purchase check
// stands in for billing and always answers unpaid.
//   java -cp <gson jar> stubs/server/com/norvirex/apistub/ApiServer.java [port] [data file]
package com.norvirex.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    public static final int DEFAULT_PORT = 8765;

    /** An answer other than success: the HTTP status and the message the app shows. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final JsonObject data;
    private final Map<String, Set<Integer>> follows = new HashMap<>();
    private final Map<String, List<JsonObject>> ratings = new HashMap<>();
    private final Set<Integer> deletedMatches = new HashSet<>();

    public ApiServer(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            Set<Integer> followed = new HashSet<>();
            user.getAsJsonObject().getAsJsonArray("follows").forEach(id -> followed.add(id.getAsInt()));
            follows.put(user.getAsJsonObject().get("user_id").getAsString(), followed);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ApiServer(args.length > 1 ? args[1] : "stubs/server/data.json").start(port);
        System.out.println("API stand-in listening on 127.0.0.1:" + port);
    }

    public synchronized ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The ratings given so far by "user:<id>" or, without a sign-in, by "device:<id>". */
    public synchronized List<JsonObject> ratings(String rater) {
        return ratings.getOrDefault(rater, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body = new JsonObject();
        try {
            synchronized (this) {
                body.add("data", answer(exchange));
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            body.addProperty("message", refusal.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body.addProperty("message", "Bad request: " + e.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(HttpExchange exchange) throws IOException, Refusal {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/app/rating": {
                JsonObject user = user(exchange, false);
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                int rating = Integer.parseInt(fields.getOrDefault("rating", "0"));
                if (rating < 1 || rating > 10) {
                    throw new Refusal(400, "Rating must be between 1 and 10");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("rating", rating);
                entry.addProperty("message", fields.get("message"));
                String rater = user != null ? "user:" + id(user) : "device:" + exchange.getRequestHeaders().getFirst("DeviceId");
                ratings.computeIfAbsent(rater, k -> new ArrayList<>()).add(entry);
                return entry;
            }
            case "/players/popular": {
                JsonObject user = user(exchange, false);
                JsonArray players = new JsonArray();
                for (JsonElement player : data.getAsJsonArray("players")) {
                    players.add(withFollow(player.getAsJsonObject(), user));
                }
                return players;
            }
            case "/players/follow":
            case "/players/unfollow": {
                JsonObject user = user(exchange, true);
                int playerId = Integer.parseInt(body(exchange).get("playerId").getAsString());
                JsonObject player = find("players", "pk_player_id", playerId, "Player not found");
                if (path.endsWith("/follow")) {
                    follows.get(id(user)).add(playerId);
                } else {
                    follows.get(id(user)).remove(playerId);
                }
                return withFollow(player, user);
            }
            case "/premium/power-promote":
            case "/premium/your-app":
            case "/premium/super-sponsor": {
                user(exchange, false);
                JsonObject feature = data.getAsJsonObject("premium").getAsJsonObject(path.substring("/premium/".length()));
                String lang = query.getOrDefault("lang", "en");
                if (!feature.has(lang)) {
                    throw new Refusal(404, "No content in language " + lang);
                }
                return feature.get(lang);
            }
            case "/matches/upcoming":
                user(exchange, false);
                return match(query.get("match_id"));
            case "/matches/officials":
                user(exchange, false);
                return match(query.get("match_id")).get("match_official");
            case "/matches/delete": {
                user(exchange, true);
                JsonObject match = match(body(exchange).get("matchId").getAsString());
                deletedMatches.add(match.get("match_id").getAsInt());
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "Match deleted");
                return answer;
            }
            case "/insights/check-buy":
                user(exchange, true);
                match(query.get("match_id"));
                throw new Refusal(402, "Match insights are not purchased");
            default:
                throw new Refusal(404, "No such call: " + path);
        }
    }

    /** The user of the request's token; null for a guest when the call allows guests. */
    private JsonObject user(HttpExchange exchange, boolean required) throws Refusal {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || token.isEmpty()) {
            if (required) {
                throw new Refusal(401, "Please login to continue");
            }
            return null;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (token.equals(user.getAsJsonObject().get("access_token").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new Refusal(401, "Invalid access token");
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private JsonObject withFollow(JsonObject player, JsonObject user) {
        JsonObject copy = player.deepCopy();
        boolean followed = user != null && follows.get(id(user)).contains(player.get("pk_player_id").getAsInt());
        copy.addProperty("is_follow", followed ? 1 : 0);
        return copy;
    }

    private JsonObject match(String matchId) throws Refusal {
        int id = matchId == null ? -1 : Integer.parseInt(matchId);
        if (deletedMatches.contains(id)) {
            throw new Refusal(404, "Match not found");
        }
        return find("matches", "match_id", id, "Match not found");
    }

    private JsonObject find(String list, String key, int id, String missing) throws Refusal {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new Refusal(404, missing);
    }

    private static JsonObject body(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
