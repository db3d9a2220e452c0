/*
 * Stand-in for the app's content server (https://content.example), which can't be had here.
 * A static file server on the JDK's built-in HttpServer: it serves a folder (stubs/content) on
 * localhost. In .json and .txt files it replaces {{BASE}} with its own base URL, so the links
 * inside reach this same server whatever port it runs on. The app is pointed at it through
 * SplashActivity.CONTENT_HOST (system property content.host).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ContentServer {

    private static final String PLACEHOLDER = "{{BASE}}";

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Serves root on localhost at port (0 picks any free port). */
    public static ContentServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer content = new ContentServer(server, root.getCanonicalFile());
        server.createContext("/", content::handle);
        server.start();
        return content;
    }

    /** The base URL that the links in the served JSON start with, e.g. http://localhost:8080. */
    public String base() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
            String method = exchange.getRequestMethod();
            if (!inside || !file.isFile() || !(method.equals("GET") || method.equals("HEAD"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getName();
            byte[] body = Files.readAllBytes(file.toPath());
            if (name.endsWith(".json") || name.endsWith(".txt")) {
                body = new String(body, StandardCharsets.UTF_8).replace(PLACEHOLDER, base())
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(name));
            boolean head = method.equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    /** Arguments: [root folder, default stubs/content] [port, default 0]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println(start(root, port).base());
    }
}
