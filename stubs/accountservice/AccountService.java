// Stand-in for the account service that AuthenticationManager and AccountManager call (see README):
// a small local HTTP server that keeps its accounts in memory.
package accountservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountService {
    /** Accounts by id; an account connected to sourceIdentityId X has the id "account-X". */
    public static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last connection request received. */
    public static volatile JsonObject lastConnection;
    private static HttpServer server;

    /** Starts the service on localhost at the port, once. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/authentication/connection", exchange -> {
            JsonObject request = read(exchange);
            lastConnection = request;
            if (!request.has("token") || !request.has("tokenProvider")) {
                answer(exchange, 401, null);
                return;
            }
            String id = "account-" + (request.has("sourceIdentityId") ? request.get("sourceIdentityId").getAsString() : null);
            answer(exchange, 200, ACCOUNTS.computeIfAbsent(id, key -> {
                JsonObject account = new JsonObject();
                account.addProperty("id", key);
                account.add("optIns", new JsonObject());
                return account;
            }));
        });
        server.createContext("/accounts/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/accounts/".length());
            JsonObject account = read(exchange);
            if (ACCOUNTS.replace(id, account) == null) answer(exchange, 404, null);
            else answer(exchange, 200, account);
        });
        server.start();
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static void answer(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
