/*
 * Serves the app's calls from in-memory maps through one HttpServer context, so every request goes
 * to the synchronized handle method and runs one at a time, with the maps needing no other
 * locking. handle picks the call by path and method, passes auth and trajectory paths on to auth
 * and trajectories, and finds the caller through user, which maps a Bearer token issued by session
 * back to its Account. A handler answers by calling send or sendJson itself, or by throwing
 * Refusal, which handle turns into an error body with that Refusal's status; any RuntimeException,
 * such as a JSON parse or number format failure, becomes a 400 instead. Avatars and trajectories
 * arrive as multipart bodies split by readMultipart and are kept as raw bytes. The trajectory list
 * gives only the caller's own entries, in upload order.
 */
package com.example.codi.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST server (accounts, profiles, avatars and trajectories), which can't
 * be had here. Written from the app's calls in data.api.ApiService and TrajectoryService; it keeps
 * everything in memory and listens on 127.0.0.1 only.
 *
 * Accounts are made by register (email is the key, a second one with the same email is refused)
 * and get a random token at each login. Google login stands in for Google's check: the ID token
 * itself is the account's key, and a new key makes a new account. New accounts start with a 3 s
 * preparation time, a 5 s record length and the Metric system. Errors answer
 * {"errors": ["..."]}; calls that need a user answer 401 without a valid "Bearer" token.
 *
 * Use: new StandInServer(port).start() (port 0 picks a free one, see getPort/getBaseUrl), then
 * stop(); or startShared(), which starts one server on a free port for this class loader and
 * points the app's clients at it (system property "codi.server"). main(args) serves on port
 * args[0] (default 8080).
 */
public class StandInServer {
    private static StandInServer shared;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>(); // by email or "google:" + ID token
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Trajectory> trajectories = new LinkedHashMap<>();
    private int nextTrajectoryId = 1;

    private static class Account {
        String email;
        String password;
        String userName;
        int movementRecordPreparationTime = 3;
        int movementRecordLength = 5;
        String measurementSystem = "Metric";
        float height;
        float armLength;
        String avatarUrl;
    }

    private static class Trajectory {
        Account owner;
        String name;
        float length;
        byte[] data;
    }

    /** Thrown by a handler to answer with a status and an {"errors": [message]} body. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Stand-in server at " + s.getBaseUrl());
    }

    public static synchronized StandInServer startShared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(0);
            shared.start();
            System.setProperty("codi.server", shared.getBaseUrl());
        }
        return shared;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/avatars/") && avatars.containsKey(path)) {
                send(ex, 200, "image/jpeg", avatars.get(path));
            } else if (path.startsWith("/api/auth/") && method.equals("POST")) {
                auth(ex, path.substring("/api/auth/".length()), readJson(ex));
            } else if (path.equals("/api/user/detail") && method.equals("GET")) {
                sendJson(ex, 200, detail(user(ex)));
            } else if (path.equals("/api/user/detail") && method.equals("PUT")) {
                Account a = user(ex);
                JsonObject in = readJson(ex);
                a.userName = string(in, "userName");
                a.movementRecordPreparationTime = in.has("movementRecordPreparationTime")
                        ? in.get("movementRecordPreparationTime").getAsInt() : 0;
                a.movementRecordLength = in.has("movementRecordLength") ? in.get("movementRecordLength").getAsInt() : 0;
                a.measurementSystem = string(in, "measurementSystem");
                a.height = in.has("height") ? in.get("height").getAsFloat() : 0;
                a.armLength = in.has("armLength") ? in.get("armLength").getAsFloat() : 0;
                send(ex, 200, null, null);
            } else if (path.equals("/api/user/avatar") && method.equals("POST")) {
                Account a = user(ex);
                Map<String, byte[]> parts = readMultipart(ex);
                if (!parts.containsKey("avatar")) throw new Refusal(400, "No avatar file");
                String avatarPath = "/avatars/" + UUID.randomUUID() + ".jpg";
                avatars.put(avatarPath, parts.get("avatar"));
                String host = ex.getRequestHeaders().getFirst("Host");
                a.avatarUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + avatarPath;
                JsonObject out = new JsonObject();
                out.addProperty("message", "Avatar uploaded");
                out.addProperty("avatarUrl", a.avatarUrl);
                sendJson(ex, 200, out);
            } else if (path.startsWith("/api/trajectories")) {
                trajectories(ex, method, path.substring("/api/trajectories".length()), user(ex));
            } else {
                throw new Refusal(404, "No such call: " + method + " " + path);
            }
        } catch (Refusal r) {
            JsonArray errors = new JsonArray();
            errors.add(r.getMessage());
            JsonObject out = new JsonObject();
            out.add("errors", errors);
            sendJson(ex, r.status, out);
        } catch (RuntimeException e) {
            // Malformed JSON or numbers in a request.
            JsonObject out = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add("Bad request: " + e.getMessage());
            out.add("errors", errors);
            sendJson(ex, 400, out);
        }
    }

    private void auth(HttpExchange ex, String call, JsonObject in) throws IOException, Refusal {
        String email = string(in, "email");
        Account a = email == null ? null : accounts.get(email.toLowerCase());
        switch (call) {
            case "register": {
                String password = string(in, "password");
                if (email == null || email.isEmpty() || !email.contains("@")) throw new Refusal(400, "A valid email is required");
                if (password == null || password.isEmpty()) throw new Refusal(400, "A password is required");
                if (a != null) throw new Refusal(409, "Email is already registered");
                a = new Account();
                a.email = email;
                a.password = password;
                a.userName = string(in, "userName");
                accounts.put(email.toLowerCase(), a);
                JsonObject out = new JsonObject();
                out.addProperty("message", "Registered");
                sendJson(ex, 200, out);
                return;
            }
            case "login":
                if (a == null || !a.password.equals(string(in, "password"))) {
                    throw new Refusal(401, "Wrong email or password");
                }
                sendJson(ex, 200, session(a));
                return;
            case "google": {
                String idToken = string(in, "idToken");
                if (idToken == null || idToken.isEmpty()) throw new Refusal(400, "An ID token is required");
                a = accounts.get("google:" + idToken);
                if (a == null) {
                    a = new Account();
                    accounts.put("google:" + idToken, a);
                }
                sendJson(ex, 200, session(a));
                return;
            }
            case "forgot-password": {
                if (a == null) throw new Refusal(404, "No account with this email");
                JsonObject out = new JsonObject();
                out.addProperty("username", a.userName);
                sendJson(ex, 200, out);
                return;
            }
            case "reset-password": {
                if (a == null) throw new Refusal(404, "No account with this email");
                String password = string(in, "newPassword");
                if (password == null || password.isEmpty()) throw new Refusal(400, "A password is required");
                if (!password.equals(string(in, "confirmPassword"))) throw new Refusal(400, "Passwords do not match");
                a.password = password;
                send(ex, 200, null, null);
                return;
            }
            default:
                throw new Refusal(404, "No such call: " + call);
        }
    }

    private void trajectories(HttpExchange ex, String method, String rest, Account a) throws IOException, Refusal {
        if (rest.isEmpty() && method.equals("POST")) {
            Map<String, byte[]> parts = readMultipart(ex);
            if (!parts.containsKey("file") || !parts.containsKey("name")) throw new Refusal(400, "file and name are required");
            Trajectory t = new Trajectory();
            t.owner = a;
            t.name = new String(parts.get("name"), StandardCharsets.UTF_8);
            t.length = parts.containsKey("length")
                    ? Float.parseFloat(new String(parts.get("length"), StandardCharsets.UTF_8)) : 0;
            t.data = parts.get("file");
            String id = String.valueOf(nextTrajectoryId++);
            trajectories.put(id, t);
            JsonObject out = new JsonObject();
            out.addProperty("remoteId", id);
            sendJson(ex, 200, out);
        } else if (rest.isEmpty() && method.equals("GET")) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Trajectory> e : trajectories.entrySet()) {
                if (e.getValue().owner != a) continue;
                JsonObject item = new JsonObject();
                item.addProperty("Id", e.getKey());
                item.addProperty("TrajName", e.getValue().name);
                item.addProperty("RecordedTime", e.getValue().length);
                out.add(item);
            }
            sendJson(ex, 200, out);
        } else {
            Trajectory t = trajectories.get(rest.startsWith("/") ? rest.substring(1) : "");
            if (t == null || t.owner != a) throw new Refusal(404, "No such trajectory");
            if (method.equals("GET")) {
                send(ex, 200, "text/csv", t.data);
            } else if (method.equals("DELETE")) {
                trajectories.remove(rest.substring(1));
                send(ex, 200, null, null);
            } else {
                throw new Refusal(405, "Method not allowed");
            }
        }
    }

    private Account user(HttpExchange ex) throws Refusal {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Account a = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (a == null) throw new Refusal(401, "Not logged in");
        return a;
    }

    private JsonObject session(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("userName", a.userName);
        out.addProperty("movementRecordPreparationTime", a.movementRecordPreparationTime);
        out.addProperty("movementRecordLength", a.movementRecordLength);
        return out;
    }

    private JsonObject detail(Account a) {
        JsonObject out = new JsonObject();
        out.addProperty("userName", a.userName);
        out.addProperty("email", a.email);
        out.addProperty("movementRecordPreparationTime", a.movementRecordPreparationTime);
        out.addProperty("movementRecordLength", a.movementRecordLength);
        out.addProperty("measurementSystem", a.measurementSystem);
        out.addProperty("height", a.height);
        out.addProperty("armLength", a.armLength);
        out.addProperty("avatarUrl", a.avatarUrl);
        return out;
    }

    private static String string(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException, Refusal {
        JsonElement e = new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Refusal(400, "A JSON object is required");
        return e.getAsJsonObject();
    }

    /** The parts of a multipart/form-data body by their field names. */
    private static Map<String, byte[]> readMultipart(HttpExchange ex) throws IOException, Refusal {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Refusal(400, "A multipart body is required");
        byte[] raw = readBody(ex);
        // With a CRLF put in front, every part follows "\r\n--boundary\r\n" and the last
        // delimiter is followed by "--".
        byte[] body = new byte[raw.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(raw, 0, body, 2, raw.length);
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int end = indexOf(body, headersEnd, start);
            int next = end < 0 ? -1 : indexOf(body, delimiter, end + 4);
            if (next < 0) break;
            String headers = new String(body, start, end - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("; name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 8, headers.indexOf('"', n + 8));
                parts.put(name, Arrays.copyOfRange(body, end + 4, next));
            }
            pos = next;
        }
        return parts;
    }

    /** Where pattern starts in data at or after from; -1 if nowhere. */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
