/*
 * Stand-in for the app's vendor REST back end, which can't be had here: an HTTP server on
 * 127.0.0.1 (an ephemeral port) that answers every endpoint of the app's Retrofit interfaces
 * (AgentService, ReferenceService, ReportApi, media.store.UploadApi, app.ar.upload.UploadApi,
 * AuditApi) with JSON:API documents built from what its Store keeps. Runs and tests point
 * UniversalSettings' base URLs at url(), seed it (agents, usecases, pincodes, references) and read
 * what the app posted through the methods below.
 */
package backend;

import static backend.Store.id;
import static backend.Store.own;
import static backend.Store.owner;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;

public final class Backend {

    /** An agent identity as seeded: its id, its secret and an authorization token. */
    public static final class Account {
        public final String id;
        public final String secret;
        public final String token;

        Account(String id, String secret, String token) {
            this.id = id;
            this.secret = secret;
            this.token = token;
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String title) {
            super(title);
            this.status = status;
        }
    }

    private static Backend running;
    public final Store store = new Store();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** The back end of this process, started on first use. */
    public static synchronized Backend start() {
        if (running == null) running = new Backend();
        return running;
    }

    private Backend() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The API base URL, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reset() {
        store.clear();
    }

    /** The resources of type kept, oldest first: "case-reports", "uploads", "calls", "audits"... */
    public List<JsonObject> list(String type) {
        return store.list(type);
    }

    public String dump() {
        return url() + " " + store.summary();
    }

    /** A new agent identity with a secret and one authorization token. */
    public synchronized Account createAgent() {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("secret", secret());
        JsonObject identity = store.create("identities", null, attributes);
        return new Account(id(identity), attributes.get("secret").getAsString(), id(token(identity)));
    }

    /** Revokes an authorization token: its calls get 401 from now on. */
    public void revoke(String token) {
        store.remove("authorization-tokens", token);
    }

    /** A new resource of type related to the identity under relation ("usecases", "consent"...). */
    public synchronized JsonObject add(String identityId, String relation, String type, Map<String, ?> attributes) {
        JsonObject resource = store.create(type, null, new Gson().toJsonTree(attributes).getAsJsonObject());
        store.link(identity(identityId), relation, resource);
        return resource;
    }

    public String addUsecase(String identityId, Map<String, ?> attributes) {
        return id(add(identityId, "usecases", "usecases", attributes));
    }

    /** A new pincode of the identity for usecase, with a case report of its own. */
    public synchronized JsonObject createPincode(String identityId, String usecaseId) {
        JsonObject identity = identity(identityId);
        JsonObject attributes = new JsonObject();
        String value;
        do {
            value = String.format("%06d", random.nextInt(1000000));
        } while (pincode(value, identity, false) != null);
        attributes.addProperty("value", value);
        attributes.addProperty("mpi", secret().substring(0, 12));
        JsonObject pincode = own(store.create("pincodes", null, attributes), identity);
        store.link(pincode, "usecase", find("usecases", usecaseId));
        store.link(pincode, "case-report", caseReport(secret().substring(0, 8)));
        store.link(identity, "pincode", pincode);
        return pincode;
    }

    /** Stores the reference JSON answered for hash (for language, or any language when null). */
    public synchronized void putReference(String hash, String language, String json) {
        JsonObject reference = store.get("references", hash);
        if (reference == null) reference = store.create("references", hash, null);
        reference.getAsJsonObject("attributes").add(language != null ? language : "*", JsonParser.parseString(json));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        int status = method.equals("POST") ? 201 : method.equals("DELETE") ? 204 : 200;
        String text;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                JsonElement answer = route(method, exchange.getRequestURI(), exchange.getRequestHeaders(), body);
                text = answer != null ? answer.toString() : null;
            }
        } catch (Failure e) {
            status = e.status;
            text = "{\"errors\":[{\"status\":\"" + status + "\",\"title\":" + new JsonPrimitive(e.getMessage()) + "}]}";
        } catch (RuntimeException e) {
            status = 400;
            text = "{\"errors\":[{\"status\":\"400\",\"title\":" + new JsonPrimitive(String.valueOf(e)) + "}]}";
        }
        byte[] bytes = text != null ? text.getBytes(StandardCharsets.UTF_8) : null;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.api+json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes != null ? bytes.length : -1);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private JsonElement route(String method, URI uri, Headers headers, String body) {
        String[] path = uri.getPath().replaceFirst("^/v2/", "").split("/", 2);
        String id = path.length > 1 ? path[1] : null;
        // The attributes sent: a JSON:API resource's, the members of "data" (case reports), or the body (calls).
        JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (sent.has("data")) sent = sent.getAsJsonObject("data");
        JsonObject attributes = sent.has("attributes") ? sent.getAsJsonObject("attributes") : sent.deepCopy();
        attributes.remove("type");
        attributes.remove("id");
        switch (method + " " + path[0] + (id != null ? "/{id}" : "")) {
            case "GET identity":
                return store.document(identity(headers), query(uri, "include"));
            case "PATCH identity":
                return store.document(merge(identity(headers), attributes), null);
            case "POST recordings":
                return store.document(own(store.create("recordings", null, attributes), identity(headers)), "");
            case "PATCH recordings/{id}":
                return store.document(merge(owned(find("recordings", id), identity(headers)), attributes), "");
            case "POST authorization-tokens": {
                JsonObject identity = store.get("identities", string(attributes, "identity"));
                if (identity == null || !string(identity.getAsJsonObject("attributes"), "secret").equals(string(attributes, "secret"))) {
                    throw new Failure(401, "Unknown identity or secret");
                }
                return store.document(token(identity), "");
            }
            case "DELETE authorization-tokens/{id}":
                find("authorization-tokens", id);
                store.remove("authorization-tokens", id);
                return null;
            case "GET usecases/{id}": {
                JsonObject usecase = find("usecases", id);
                if (!store.related(identity(headers), "usecases").contains(usecase)) throw new Failure(404, "Not a usecase of this agent");
                return store.document(usecase, "");
            }
            case "GET pincodes/{id}":
                return store.document(pincode(id, identity(headers), true), query(uri, "include"));
            case "DELETE pincodes/{id}": {
                JsonObject identity = identity(headers);
                JsonObject pincode = pincode(id, identity, true);
                store.remove("pincodes", id(pincode));
                if (store.related(identity, "pincode").isEmpty()) identity.getAsJsonObject("relationships").remove("pincode");
                return null;
            }
            case "GET references/{id}": {
                JsonObject answers = find("references", id).getAsJsonObject("attributes");
                String language = headers.getFirst("Accept-Language");
                JsonElement answer = answers.get(language != null ? language : "*");
                if (answer == null) answer = answers.get("*");
                if (answer == null) throw new Failure(404, "No reference in " + language);
                return answer;
            }
            case "POST delays":
                attributes.addProperty("delay", Integer.parseInt(query(uri, "delay")));
                if (attributes.get("delay").getAsInt() < 0) throw new Failure(422, "A delay is not negative");
                return keep("delays", attributes, reference(headers.getFirst("X-Authorization-Hash")));
            case "POST calls":
                return keep("calls", attributes, reference(headers.getFirst("X-Authorization-Hash")));
            case "POST case-reports/{id}": {
                JsonObject by = headers.containsKey("X-Authorization-Token") ? identity(headers)
                        : reference(headers.getFirst("X-Session-Id"), "reference", "sessionId");
                JsonObject report = caseReport(id);
                own(attributes, by);
                report.getAsJsonObject("attributes").add("state", attributes.get("state"));
                report.getAsJsonObject("attributes").getAsJsonArray("updates").add(attributes);
                return store.document(report, "");
            }
            case "POST uploads":
                return keep("uploads", attributes, headers.containsKey("Authorization") ? identity(headers)
                        : reference(headers.getFirst("X-Authorization-Hash"), "config", "saveKey"));
            case "POST upload-pictures":
                return keep("upload-pictures", attributes, reference(headers.getFirst("X-Authorization-Hash"), "config", "saveKey"));
            case "POST audits": {
                JsonObject audit = store.create("audits", null, attributes);
                audit.getAsJsonObject("attributes").addProperty("url", url() + "v2/audits/" + id(audit));
                return store.document(audit, "");
            }
            case "GET audits/{id}":
                return store.document(find("audits", id), "");
            default:
                throw new Failure(404, "No endpoint " + method + " " + uri.getPath());
        }
    }

    private JsonObject keep(String type, JsonObject attributes, JsonObject owner) {
        return store.document(own(store.create(type, null, attributes), owner), "");
    }

    private JsonObject find(String type, String id) {
        JsonObject resource = store.get(type, id);
        if (resource == null) throw new Failure(404, "No " + type + " " + id);
        return resource;
    }

    private JsonObject identity(String id) {
        return find("identities", id);
    }

    /** The identity of the X-Authorization-Token or bearer token; 401 when unknown or revoked. */
    private JsonObject identity(Headers headers) {
        String token = headers.getFirst("X-Authorization-Token");
        String authorization = headers.getFirst("Authorization");
        if (token == null && authorization != null && authorization.startsWith("Bearer ")) token = authorization.substring(7);
        JsonObject record = store.get("authorization-tokens", token);
        if (record == null) throw new Failure(401, "Unknown or revoked token");
        return store.get("identities", owner(record).substring("identities/".length()));
    }

    private JsonObject owned(JsonObject resource, JsonObject identity) {
        if (!("identities/" + id(identity)).equals(owner(resource))) throw new Failure(404, "Not found for this agent");
        return resource;
    }

    /** The identity's pincode of this id or value (the app deletes by value); 404 or null when none. */
    private JsonObject pincode(String key, JsonObject identity, boolean required) {
        for (JsonObject pincode : store.list("pincodes")) {
            if ((id(pincode).equals(key) || key.equals(string(pincode.getAsJsonObject("attributes"), "value")))
                    && ("identities/" + id(identity)).equals(owner(pincode))) {
                return pincode;
            }
        }
        if (required) throw new Failure(404, "No pincode " + key);
        return null;
    }

    /**
     * The reference whose hash is key (no path), or whose stored answer holds key at path (e.g.
     * config.saveKey, reference.sessionId); 401 when none.
     */
    private JsonObject reference(String key, String... path) {
        for (JsonObject reference : store.list("references")) {
            if (id(reference).equals(key)) return reference;
            for (Entry<String, JsonElement> answer : reference.getAsJsonObject("attributes").entrySet()) {
                JsonElement value = answer.getValue();
                for (String name : path) value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null;
                if (path.length > 0 && value != null && value.isJsonPrimitive() && value.getAsString().equals(key)) return reference;
            }
        }
        throw new Failure(401, "Unknown key");
    }

    private JsonObject token(JsonObject identity) {
        return own(store.create("authorization-tokens", secret(), null), identity);
    }

    private JsonObject caseReport(String id) {
        JsonObject report = store.get("case-reports", id);
        if (report == null) {
            report = store.create("case-reports", id, null);
            report.getAsJsonObject("attributes").add("updates", new JsonArray());
        }
        return report;
    }

    private static JsonObject merge(JsonObject resource, JsonObject attributes) {
        for (Entry<String, JsonElement> entry : attributes.entrySet()) {
            if (!entry.getValue().isJsonNull()) resource.getAsJsonObject("attributes").add(entry.getKey(), entry.getValue());
        }
        return resource;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }

    private static String query(URI uri, String name) {
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
