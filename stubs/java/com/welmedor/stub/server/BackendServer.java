// Stand-in for the app's backend HTTP API (the server behind com.welmedor.app.http.HttpCall).
package com.welmedor.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small in-memory backend. Every endpoint is POST /im/{module}/{method} with a JSON body (a
 * multipart form for uploads) and the login token in the "token" header, and answers
 * {"code", "msg", "data"} with code "200" on success. Endpoints are registered per module (see
 * {@link AccountEndpoints}); state lives in this object, and every call runs under its lock.
 * SMS codes are written to the log (stdout) instead of being sent. Uploaded files are kept and
 * served by GET at the absolute URL their upload answered. After each call the NIM cloud (its
 * in-process stand-in) is told the accounts' tokens and profiles.
 */
public class BackendServer {
    public static final String CODE_OK = "200";
    public static final int DEFAULT_PORT = 8090;

    /** One endpoint: returns the "data" of the answer, or throws {@link ApiError}. */
    public interface Endpoint {
        Object handle(Call call);
    }

    /** A failed call: the code and message of the answer. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Upload(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its parameters (JSON body or multipart text fields), files and the caller's token. */
    public class Call {
        public final JsonObject params;
        public final List<Upload> files;
        public final String token;

        Call(JsonObject params, List<Upload> files, String token) {
            this.params = params;
            this.files = files;
            this.token = token;
        }

        /** A parameter as text, or null when absent. */
        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A parameter that must be present and not empty. */
        public String need(String key) {
            String value = str(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError("400", "缺少参数 " + key);
            }
            return value;
        }

        /** The signed-in account, or a 401 answer. */
        public Account account() {
            Account account = token == null ? null : accountsByToken.get(token);
            if (account == null) {
                throw new ApiError("401", "请先登录");
            }
            return account;
        }
    }

    /** A user of the app. */
    public static class Account {
        public String accid;
        public String mobile;
        public String password;
        public String token;
        public String updatePasswordToken;
        public String nick;
        public String iconUrl = "";
        public String company = "";
        public String position = "";
        public String sign = "";
        public int customerType = 1;
        public int showMobileFlag = 1;
        /** Member application fields, as submitted. */
        public final JsonObject memberDetail = new JsonObject();
        /** Cart lines, one per goods. */
        public final List<JsonObject> cart = new ArrayList<>();
        /** Member until this day ("yyyy-MM-dd"); empty for a non-member. */
        public String memberEndTime = "";
        /** Event sign-ups, oldest first: SignUpVo and SignupLogVO fields (see {@link MeEndpoints}). */
        public final List<JsonObject> signUps = new ArrayList<>();
        /** A brand customer-service account (listed by commerce/getBrandSereviceList). */
        public boolean brandService;
    }

    final Gson gson = new Gson();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Account> accountsByMobile = new LinkedHashMap<>();
    final Map<String, Account> accountsByAccid = new HashMap<>();
    final Map<String, Account> accountsByToken = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final AtomicLong ids = new AtomicLong(10000);
    /** Feedback received (account/feedback), oldest first. */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Customer-service staff (account/getCustomerService): CustomerVo fields. */
    public final List<JsonObject> customerService = new ArrayList<>();
    /** Uploaded files by id, served at the URL {@link #keep} answers. */
    final Map<String, Upload> files = new HashMap<>();
    /** Whether a friend request from one account to another waits for an answer (set by CardEndpoints). */
    BiPredicate<String, String> friendRequests = (from, to) -> false;
    private HttpServer server;
    /** The message tab's groups: the square, invitations, NIM teams. */
    public final MsgEndpoints msg;
    /** The own IM: its REST side and its socket server ({@code im.socket}). */
    public final ImEndpoints im;

    public BackendServer() {
        AccountEndpoints.register(this);
        MeEndpoints.register(this);
        ShopEndpoints.register(this);
        im = ImEndpoints.register(this);
        LiveEndpoints.register(this);
        CardEndpoints.register(this);
        CommunityEndpoints.register(this);
        CommerceEndpoints.register(this);
        msg = MsgEndpoints.register(this);
    }

    /** Adds an endpoint under "module/method". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A fresh id, unique within this server. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Starts listening on the loopback address; port 0 picks a free port. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/im/", this::serve);
        server.createContext("/im/cms/cms/view", CmsPages::serve);
        server.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        im.socket.stop();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's HttpCall.BASE_URL takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/im/";
    }

    /** Keeps an uploaded file and answers the absolute URL it is served at (GET). */
    String keep(Upload f) {
        String id = newId();
        files.put(id, f);
        return baseUrl() + "files/" + id + "/" + f.fileName.replaceAll("[^\\w.-]", "_");
    }

    /** The last SMS code sent to a mobile number (what the log shows). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized Account account(String mobile) {
        return accountsByMobile.get(mobile);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/im/".length());
        if ("GET".equals(exchange.getRequestMethod())) {
            serveFile(exchange, path);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer = new JsonObject();
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new ApiError("404", "no such endpoint: " + path);
            }
            JsonObject params = new JsonObject();
            List<Upload> files = new ArrayList<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
            } else if (body.length > 0) {
                params = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            }
            Object data;
            synchronized (this) {
                data = endpoint.handle(new Call(params, files, exchange.getRequestHeaders().getFirst("token")));
                AccountEndpoints.tellNim(this);
            }
            answer.addProperty("code", CODE_OK);
            answer.addProperty("msg", "success");
            answer.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            answer.addProperty("code", "500");
            answer.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A kept file ("files/{id}/{name}"), or 404. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Matcher id = Pattern.compile("files/(\\d+)/.*").matcher(path);
        Upload f;
        synchronized (this) {
            f = id.matches() ? files.get(id.group(1)) : null;
        }
        if (f == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.fileName);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, f.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(f.data);
        }
    }

    /** Text parts go to params, file parts (those with a file name) to files. */
    private static void parseMultipart(byte[] body, String boundary, JsonObject params, List<Upload> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                files.add(new Upload(name.group(1), fileName.group(1), bytes));
            } else {
                params.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the server, and the own IM's socket server on 8902, until the process ends: {@code [port]}, 8090 by default. */
    public static void main(String[] args) throws IOException, InterruptedException {
        new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT)
                .im.socket.start(com.welmedor.stub.im.ImServer.DEFAULT_PORT);
    }
}
