/*
 * Stand-in for the app's backend at api.backend.example, which can't be had: a small working server
 * serving stubs/data and keeping what it is sent. useAsProxy() points this JVM's HTTP proxy at it.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

public class BackendServer {

    static final File DATA = new File("stubs/data");

    /** The form of every POST, by path: the users, the feedback and who asked for the lists. */
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public BackendServer() throws IOException {
        server.createContext("/", this::handle);
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, path);
        byte[] reply = null;
        if (path.startsWith("/wallpapers/") && file.isFile()) {
            reply = Files.readAllBytes(file.toPath());
        } else if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            List<Map<String, String>> sent = received.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>());
            sent.add(form);
            String[] wallpapers = new File(DATA, "wallpapers").list();
            Arrays.sort(wallpapers);
            Object json = switch (path) {
                case "/dipavali/insertuser" -> Map.of("UserDetails", List.of(Map.of("user_id", "" + sent.size())));
                case "/dipavali/insertfeedback" -> Map.of("success", "1");
                case "/dipavali/getdiwalisms", "/dipavali/getdiwaliquotes" -> list("sms_id", "message", "",
                        Files.readAllLines(new File(DATA, path.endsWith("sms") ? "sms.txt" : "quotes.txt").toPath()));
                case "/dipavali/getdiwaliwallpaper" -> list("wallpaper_id", "url", "http://api.backend.example/wallpapers/", List.of(wallpapers));
                default -> null;
            };
            reply = json == null ? null : new Gson().toJson(json).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private static Map<String, Object> list(String idKey, String valueKey, String prefix, List<String> values) {
        List<Map<String, String>> details = new ArrayList<>();
        for (String value : values) details.add(Map.of(idKey, "" + (details.size() + 1), valueKey, prefix + value));
        return Map.of("AllDetails", details);
    }
}
