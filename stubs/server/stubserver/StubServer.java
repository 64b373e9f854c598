// Stand-in for the restaurant's server of Banchina 52 (the API behind api/ApiService), for tests and manual runs.
// Its /geocode stands for Google's geocoding service, its /payment pages for PayPal/Satispay.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static volatile Store store;
    private static int port = 8052;
    private static String dataPath = "stubs/data.json";
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8052;
        dataPath = args.length > 1 ? args[1] : "stubs/data.json";
        reset();
        launch();
        System.out.println("Banchina 52 stand-in server on http://127.0.0.1:" + port + "/ (data " + dataPath + ")");
    }

    public static synchronized void start(int listenPort) {
        if (server != null) {
            return;
        }
        port = listenPort;
        loaded();
        FutureTask<Void> launching = new FutureTask<>(() -> {
            launch();
            return null;
        });
        // the server's dispatcher thread takes the daemon flag of the thread that starts it: a daemon does not keep a test JVM alive
        Thread starter = new Thread(launching);
        starter.setDaemon(true);
        starter.start();
        try {
            launching.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("stand-in server not started", e);
        }
    }

    public static synchronized void reset() {
        try {
            store = Store.load(dataPath, "http://127.0.0.1:" + port + "/");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + dataPath, e);
        }
        failures.clear();
    }

    public static synchronized void setMaintenance(boolean on) {
        loaded().maintenance = on;
    }

    // the android_version the answers carry (the data file's setting until the next reset)
    public static synchronized void setAndroidVersion(String version) {
        loaded().androidVersion = version;
    }

    // a test hook until the next reset: the API action (e.g. "getMyOrders") answers with that HTTP error status,
    // with no answer at all (a failed call) for 0, and as it should again for null
    public static synchronized void setFailure(String action, Integer status) {
        if (status == null) {
            failures.remove(action);
        } else {
            failures.put(action, status);
        }
    }

    public static synchronized boolean markPaid(String orderId) {
        return loaded().markPaid(orderId);
    }

    private static synchronized Store loaded() {
        if (store == null) {
            reset();
        }
        return store;
    }

    private static void launch() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Json.form(ex.getRequestURI().getRawQuery());
            Store st = store;
            JsonObject page = path.startsWith("/pages/") ? st.htmlPage(path.substring(7)) : null;
            Store.Upload upload = path.startsWith("/uploads/") ? st.upload(path.substring(9)) : null;
            Integer failure = failures.get(path.replaceFirst("^/+", ""));
            File image = new File(new File(dataPath).getParentFile(), path);
            if (path.startsWith("/images/") && image.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else if (upload != null) {
                send(ex, 200, upload.type, upload.data);
            } else if (page != null) {
                html(ex, 200, Json.s(page, "title"), Json.s(page, "body"));
            } else if (path.matches("/(pages|uploads|images)/.*")) {
                html(ex, 404, "Non trovato", "<p>Pagina non trovata.</p>");
            } else if (failure != null) {
                if (failure > 0) {
                    json(ex, failure, Json.o("RESULT", "NO", "Message", "default_error"));
                }
            } else if (path.equals("/geocode")) {
                json(ex, 200, st.geocode(q.containsKey("address") ? q.get("address") : ""));
            } else if (path.matches("/payment(_success)?")) {
                payment(ex, st.orderById(q.get("order_id")), path, q);
            } else {
                Store.Req p = new Store.Req();
                p.putAll(q);
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Store.Upload file = null;
                if (type.toLowerCase().startsWith("multipart/form-data")) {
                    file = multipart(body, type, p);
                } else {
                    p.putAll(Json.form(new String(body, UTF_8)));
                }
                JsonObject r = st.api(path.replaceFirst("^/+", ""), p, file);
                json(ex, r == null ? 404 : 200, r == null ? Json.o("RESULT", "NO", "Message", "not_available") : r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Json.o("RESULT", "NO", "Message", "default_error"));
        } finally {
            ex.close();
        }
    }

    // parsed by hand: the text parts go into p, the file part is returned
    private static Store.Upload multipart(byte[] body, String contentType, Store.Req p) {
        String boundary = contentType.replaceFirst("(?i).*boundary=", "").replaceAll("^\"|\"?(;.*)?$", "");
        Store.Upload file = null;
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd), content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName == null) {
                p.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            } else if (!content.isEmpty()) {
                file = new Store.Upload();
                file.name = new String(fileName.getBytes(ISO_8859_1), UTF_8);
                file.data = content.getBytes(ISO_8859_1);
                String type = attribute(head, "(?i)content-type");
                file.type = type == null ? file.type : type;
            }
        }
        return file;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "(=\"([^\"]*)\"|:\\s*(\\S+))").matcher(head);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    /**
     * No payment is taken here, unlike a real payment provider's page. A GET only reads the
     * order's paid flag. It redirects between /payment and /payment_success when the flag does not
     * match the path. Otherwise it shows a status page with the amount query value (falling back
     * to total_price when that value is absent or empty) and "Satispay" or "PayPal" by the method
     * parameter.
     */
    private static void payment(HttpExchange ex, JsonObject order, String path, Map<String, String> q) throws IOException {
        String id = Json.s(order, "order_id");
        boolean paid = Json.s(order, "paid").equals("1");
        if (order == null) {
            html(ex, 404, "Ordine non trovato", "<p>L'ordine richiesto non esiste.</p>");
        } else if (paid != path.equals("/payment_success")) {
            ex.getResponseHeaders().set("Location", (paid ? "/payment_success?order_id=" : "/payment?order_id=") + id);
            send(ex, 302, "text/plain", new byte[0]);
        } else if (paid) {
            html(ex, 200, "Pagamento completato", "<p>Il pagamento dell'ordine n. " + id + " è stato ricevuto. Grazie!</p>");
        } else {
            html(ex, 200, "Pagamento in attesa", "<p>Ordine n. " + id + ": " + escape(q.containsKey("amount") && !q.get("amount").isEmpty() ? q.get("amount") : Json.s(order, "total_price"))
                    + " € con " + ("satispay".equalsIgnoreCase(q.get("method")) ? "Satispay" : "PayPal") + ".</p><p>"
                    + (Json.s(order, "order_status").equals("6") ? "L'ordine è stato cancellato." : "Il pagamento non è ancora stato completato.") + "</p>");
        }
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html lang=\"it\"><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8));
    }

    private static void json(HttpExchange ex, int code, JsonObject r) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
