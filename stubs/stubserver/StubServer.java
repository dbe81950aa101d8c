/*
 * Stand-in for the app's own servers (its API, its update and config services), which can't be
 * had: an HTTP server on loopback that answers each request with the file of a folder at the
 * request's path (the query is left aside; a folder answers with its index.json; no file is a
 * 404), honouring a Range header with 206 and Content-Range. It keeps the requests it got, with
 * their bodies. The app's clients reach it through the setting "vidmate.server".
 *
 *   java -cp target/classes stubserver.StubServer <folder> [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** A request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String range;
        public final String body;

        Request(String method, String path, String query, String range, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.range = range;
            this.body = body;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File root;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();

    private StubServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(File root, int port) throws IOException {
        return new StubServer(root, port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), range, body));
        }
        File file = new File(root, path);
        if (file.isDirectory()) {
            file = new File(file, "index.json");
        }
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") || file.getName().equals("index.json")
                ? "application/json; charset=utf-8" : "application/octet-stream");
        long count = end - start + 1;
        exchange.sendResponseHeaders(status, count);
        try (OutputStream out = exchange.getResponseBody(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n <= 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }
}
