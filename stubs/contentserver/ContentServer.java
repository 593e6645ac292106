// Stand-in for the app's content server (UrlManager's endpoints), which can't be had here: a small
// working server on 127.0.0.1 that answers from the data file content.tsv beside it (see README).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Serves, under http://127.0.0.1:PORT/:
 * get_category/ -> {"categories":[{"id","title","parent","post_count","priority","show_home","meta"}]};
 * get_post/CATEGORY?page=N -> {"data":[{"id","formattedtitle","cat_id"}]}, highest id first, 15 a page;
 * get_new_post/CATEGORY/ID -> the same shape, the posts below ID, highest first, 15 at most;
 * get_category_image/ID -> category.png for a known category, 404 otherwise.
 */
public class ContentServer {
    public static final Path DATA_FILE = Paths.get("stubs", "contentserver", "content.tsv");
    private static final int PAGE_SIZE = 15;

    /** Category rows: id, title, parent, priority, show_home, meta. */
    private final Map<Long, String[]> categories = new LinkedHashMap<>();
    /** Post rows: id, cat_id, formattedtitle. */
    private final List<String[]> posts = new ArrayList<>();
    private final byte[] image;

    private ContentServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            if (fields[0].equals("C")) {
                categories.put(Long.parseLong(fields[1]), fields);
            } else if (fields[0].equals("P")) {
                posts.add(fields);
            }
        }
        posts.sort(Comparator.comparingLong((String[] post) -> Long.parseLong(post[1])).reversed());
        image = Files.readAllBytes(dataFile.resolveSibling("category.png"));
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free one. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        ContentServer content = new ContentServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", content::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, DATA_FILE);
        System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        try {
            if (path.length == 2 && path[1].equals("get_category")) {
                send(exchange, 200, "application/json", categoriesJson().getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 3 && path[1].equals("get_post")) {
                int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
                send(exchange, 200, "application/json", postsJson(path[2], Long.MAX_VALUE, (page - 1) * PAGE_SIZE));
            } else if (path.length == 4 && path[1].equals("get_new_post")) {
                send(exchange, 200, "application/json", postsJson(path[2], Long.parseLong(path[3]), 0));
            } else if (path.length == 3 && path[1].equals("get_category_image")
                    && categories.containsKey(Long.parseLong(path[2]))) {
                send(exchange, 200, "image/png", image);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "Bad number".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String categoriesJson() {
        return categories.values().stream().map(category -> "{\"id\":" + category[1]
                + ",\"title\":" + quote(category[2])
                + ",\"parent\":" + category[3]
                + ",\"post_count\":" + posts.stream().filter(post -> post[2].equals(category[1])).count()
                + ",\"priority\":" + category[4]
                + ",\"show_home\":" + category[5]
                + ",\"meta\":" + quote(category[6]) + "}")
                .collect(Collectors.joining(",", "{\"categories\":[", "]}"));
    }

    /** The category's posts with ids below belowId, highest first, PAGE_SIZE from skip on. */
    private byte[] postsJson(String categoryId, long belowId, int skip) {
        return posts.stream()
                .filter(post -> post[2].equals(categoryId) && Long.parseLong(post[1]) < belowId)
                .skip(skip).limit(PAGE_SIZE)
                .map(post -> "{\"id\":" + post[1] + ",\"formattedtitle\":" + quote(post[3]) + ",\"cat_id\":" + post[2] + "}")
                .collect(Collectors.joining(",", "{\"data\":[", "]}"))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
