/*
 * Runs a local HTTP server on the JDK's built-in server with three paths: /ad returns the settings
 * file, /translate echoes the text tagged with the target language, and /speak returns WAV audio
 * produced by the espeak-ng program from the query's lang and text.
 */
package was;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server (WAS), JDK only: java stubs/was/WasServer.java [port [settings]]
 * /ad serves the settings file (stubs/was/ad.json), read anew for each request.
 * /translate is a plain stand-in for a translation service: it answers the text marked with the
 * target language, e.g. "[ja] hello".
 * /speak answers a WAV of the text, spoken by Debian's espeak-ng.
 */
public class WasServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/was/ad.json");
    }

    public static HttpServer start(int port, final String settings) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ad", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "application/json; charset=utf-8", Files.readAllBytes(Paths.get(settings)));
            }
        });
        server.createContext("/translate", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String text = "[" + query.get("to") + "] " + query.get("text");
                answer(exchange, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/speak", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                Process espeak = new ProcessBuilder("espeak-ng", "-v", query.get("lang"), "--stdout", query.get("text")).start();
                answer(exchange, "audio/wav", espeak.getInputStream().readAllBytes());
            }
        });
        server.start();
        System.out.println("WAS stand-in on http://localhost:" + port + "/");
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
