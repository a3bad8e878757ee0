// Stand-in for the ad service that the app asks for other apps, which can't be had here. It serves
// the ads listed in a JSON file (an array of {"app_name", "package_name", "app_icon"}), counts the
// download and click reports per package and prints each, and serves the files beside the JSON
// file, so icons load. Start: java stubs/server/adservice/AdServiceStub.java <port> <ads.json>
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServiceStub {
    private final HttpServer server;
    private final Path adsFile;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public AdServiceStub(int port, Path adsFile) throws IOException {
        this.adsFile = adsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // How many reports an endpoint has had for a package.
    public int count(String endpoint, String packageName) {
        return counts.getOrDefault(endpoint + " " + packageName, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        byte[] body;
        if (path.equals("getad.php")) {
            String ads = Files.readString(adsFile).trim();
            body = (ads.contains("{") ? "{\"success\":1,\"data\":" + ads + "}" : "{\"success\":0}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("updatedownloadcount.php") || path.equals("updatecount.php")) {
            String packageName = form.get(path.equals("updatecount.php") ? "clickedpackagename" : "packagename");
            int count = counts.merge(path + " " + packageName, 1, Integer::sum);
            System.out.println(path + " " + form + " -> " + count);
            body = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
        } else if (Files.isRegularFile(adsFile.resolveSibling(path))) {
            body = Files.readAllBytes(adsFile.resolveSibling(path));
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new AdServiceStub(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Ad service stand-in on http://localhost:" + args[0] + "/ serving " + args[1]);
    }
}
