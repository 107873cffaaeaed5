// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 (a free port) that answers the app's web-service calls
 * from an in-memory copy of the seed data, and serves static files.
 *
 * <ul>
 * <li>{@code /WebServices/<Service>.asmx/<Method>}, GET or POST, matched case-insensitively.
 * Parameters are the URL query (UTF-8 percent-encoding; '+' stays '+') merged with a form POST
 * body (decoded with the charset named in Content-Type, UTF-8 by default; '+' is a space). The
 * reply is sent encoded as GBK, since the app decodes every reply as GBK. Unknown method: 404.</li>
 * <li>Any other GET path is served from the pictures uploaded to it (data area "uploads": {"Path","Img"
 * as Base64}), else from the classpath folder "/files/" (stubs/data/files).</li>
 * </ul>
 *
 * This class does not know the app. To point the app at a running server, the caller sets:
 * <pre>
 *   String base = server.baseUrl();                 // "http://127.0.0.1:PORT/"
 *   ConstantValues.NetAddress = base + "WebServices/";
 *   ConstantValues.ImageURL = base;
 *   ConstantValues.IconUrl = base + "images/WallImages/imagepath/";
 * </pre>
 *
 * Each area of the service has one class that adds its methods with {@link #add}; the
 * constructor calls every area's {@code register(StubServer)}.
 */
public final class StubServer {
    private static final String SERVICES = "/webservices/";
    private static final Charset GBK = Charset.forName("GBK");

    private final HttpServer http;
    private final ExecutorService threads;
    private final String baseUrl;
    private final Data data = new Data();
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AccountService.register(this);
        MiscService.register(this);
        CaseService.register(this);
        VideoService.register(this);
        ConsultService.register(this);
        NewsService.register(this);
        MineService.register(this);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::serve);
    }

    /** Starts a new server with a fresh copy of the seed data. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** This server's data, e.g. for a test to look at what a call changed. */
    public Data data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /**
     * Adds a web method, e.g. add("Ydd_User.asmx/UserLogin", handler). The name is matched
     * case-insensitively; adding the same name twice is an error.
     */
    public void add(String serviceAndMethod, Handler handler) {
        String key = serviceAndMethod.toLowerCase(Locale.ROOT);
        if (routes.putIfAbsent(key, handler) != null) {
            throw new IllegalStateException("web method added twice: " + serviceAndMethod);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.toLowerCase(Locale.ROOT).startsWith(SERVICES)) {
                callService(ex, path.substring(SERVICES.length()));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void callService(HttpExchange ex, String name) throws IOException {
        Handler handler = routes.get(name.toLowerCase(Locale.ROOT));
        if (handler == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no such web method: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(params, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, false);
        if (ex.getRequestMethod().equals("POST")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
                parseForm(params, new String(body, StandardCharsets.ISO_8859_1), charsetOf(type), true);
            }
        }
        String reply = handler.handle(params);
        String type = reply.startsWith("{") || reply.startsWith("[")
                ? "application/json; charset=GBK" : "text/plain; charset=GBK";
        send(ex, 200, type, gbk(reply));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        JsonObject upload = data.find("uploads", Data.where("Path", path));
        if (upload != null) {
            byte[] picture = Base64.getMimeDecoder().decode(Data.str(upload, "Img"));
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, picture);
            return;
        }
        URL url = path.contains("..") || path.endsWith("/") ? null : StubServer.class.getResource("/files" + path);
        if (url == null || isFolder(url)) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body;
        try (InputStream in = url.openStream()) {
            body = in.readAllBytes();
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, body);
    }

    private static boolean isFolder(URL url) {
        try {
            return url.getProtocol().equals("file") && new File(url.toURI()).isDirectory();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * GBK bytes of the reply. A character GBK lacks can only sit inside a JSON string, so it is
     * written as a \\uXXXX escape instead of being lost.
     */
    static byte[] gbk(String text) {
        CharsetEncoder encoder = GBK.newEncoder();
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 || encoder.canEncode(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString().getBytes(GBK);
    }

    /** The charset named in a Content-Type header, UTF-8 if none or unknown. */
    static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /**
     * Adds the name=value pairs of a query or form body. Each char below 256 stands for one byte
     * (raw bytes arrive that way), %XX is a byte, and the bytes are then decoded with the charset.
     * A value may itself hold '=' (e.g. StrWhere=userid=5,classid=2): only the first '=' splits.
     */
    static void parseForm(Map<String, String> into, String text, Charset charset, boolean plusIsSpace) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name, charset, plusIsSpace), decode(value, charset, plusIsSpace));
        }
    }

    static String decode(String s, Charset charset, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else if (c < 256) {
                bytes.write(c);
            } else {
                bytes.writeBytes(new String(Character.toChars(c)).getBytes(charset));
            }
            i += Character.charCount(c);
        }
        return new String(bytes.toByteArray(), charset);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** Starts a server and prints where it is; it runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        System.out.println("stub web service at " + server.baseUrl()
                + " (NetAddress = " + server.baseUrl() + "WebServices/)");
        Thread.currentThread().join();
    }
}
