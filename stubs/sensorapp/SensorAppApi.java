package sensorapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sensor App API (a server), on a free loopback port. POST /pings keeps each ping
 * by its macAddr and answers with the newest date it held for that sensor before the request ("" for
 * none). POST /shipments/{id}/pods keeps the body and refuses an empty one.
 */
public class SensorAppApi {
    private final HttpServer server;
    private final Map<String, List<JsonObject>> pings = new HashMap<>();
    private final Map<String, List<byte[]>> pods = new HashMap<>();

    public SensorAppApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pings", this::receivePings);
        server.createContext("/shipments/", this::receivePod);
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public synchronized List<JsonObject> getPings(String macAddr) {
        return new ArrayList<>(pings.getOrDefault(macAddr, new ArrayList<>()));
    }

    public synchronized List<byte[]> getPods(String shipmentId) {
        return new ArrayList<>(pods.getOrDefault(shipmentId, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private void receivePings(HttpExchange exchange) throws IOException {
        JsonArray received = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject answer = new JsonObject();
        synchronized (this) {
            for (JsonElement element : received) {
                JsonObject ping = element.getAsJsonObject();
                String macAddr = ping.get("macAddr").getAsString();
                if (!answer.has("macAddr")) {
                    answer.addProperty("macAddr", macAddr);
                    answer.addProperty("lastPingDt", getPings(macAddr).stream().map(held -> held.get("date").getAsString()).max(String::compareTo).orElse(""));
                }
                pings.computeIfAbsent(macAddr, key -> new ArrayList<>()).add(ping);
            }
        }
        respond(exchange, 200, answer);
    }

    private void receivePod(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", body.length > 0);
        answer.addProperty("status", body.length > 0 ? 200 : 400);
        if (body.length > 0) {
            synchronized (this) {
                pods.computeIfAbsent(exchange.getRequestURI().getPath().split("/")[2], key -> new ArrayList<>()).add(body);
            }
        }
        respond(exchange, answer.get("status").getAsInt(), answer);
    }

    private void respond(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
