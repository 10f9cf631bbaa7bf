// Stand-in for the app's server: HTTP plumbing for both API roots and the placeholder image.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class Server {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static byte[] png;

    private final HttpServer http;
    private final Store store;

    private Server(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Store store = new Store(System.getProperty("epc.seed", "stubs/server/seed.json"), http.getAddress().getPort());
        final Server server = new Server(http, store);
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/api/ and /catalogue/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject result;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, image());
                return;
            }
            if (path.startsWith("/api/")) {
                path = path.substring(5);
            } else if (path.startsWith("/catalogue/")) {
                path = path.substring(11);
            }
            path = path.replaceAll("^/|/$", "");
            result = store.handle(path, query(exchange.getRequestURI().getRawQuery()), body(exchange.getRequestBody()));
            if (result == null) {
                code = 404;
                result = new JsonObject();
                result.addProperty("status", false);
                result.addProperty("message", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            result = new JsonObject();
            result.addProperty("status", false);
            result.addProperty("message", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static JsonObject body(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        JsonElement element = JsonParser.parseReader(reader);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static synchronized byte[] image() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
