// Stand-in for the app's backend (not the real service): HTTP API, web pages, uploads and both chat sockets on one port.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server. A front socket peeks at each connection's request head and pipes it to an
 * internal HTTP server or, for a WebSocket upgrade, to an internal WebSocket server (both on
 * loopback), so everything shares one port. State lives in memory tables.
 */
public final class StandIn {

    /** An endpoint: returns the {@code data} of a success answer. */
    public interface Handler { Object handle(Req r) throws Fail; }

    /** A console command: gets the words after its name. */
    public interface Command { Object run(String[] args) throws Fail; }

    /** A socket endpoint: one text frame from one connection. */
    public interface SocketHandler { void onMessage(Conn c, String text); }

    /** One open WebSocket connection. */
    public static final class Conn {
        public final String path;
        public final Map<String, Object> attr = new ConcurrentHashMap<>();
        final WebSocket ws;

        Conn(String path, WebSocket ws) { this.path = path; this.ws = ws; }

        public void send(String text) { if (ws.isOpen()) ws.send(text); }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, SocketHandler> sockets = new HashMap<>();
    private final Map<WebSocket, Conn> conns = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    private final Map<String, byte[]> files = new ConcurrentHashMap<>(); // served path -> bytes
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pipes = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-pipe");
        t.setDaemon(true);
        return t;
    });
    private JsonObject seed;
    private ServerSocket front;
    private HttpServer http;
    private WebSocketServer wss;

    private StandIn() {}

    /** Starts the stand-in on {@code port} (0 = a free one) on loopback. */
    public static StandIn start(int port) { return start(port, InetAddress.getLoopbackAddress()); }

    static StandIn start(int port, InetAddress bind) {
        StandIn s = new StandIn();
        try {
            s.startInternal();
            s.front = new ServerSocket(port, 50, bind);
            // "${base}" in the seed (image and page URLs) becomes this server's address
            String text = new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8).replace("${base}", s.base());
            s.seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("stand-in did not start", e);
        }
        s.command("order", a -> s.moveOrder(a));
        s.command("token", a -> s.tokenFor(a[0]));
        MainApi.register(s);
        UserApi.register(s);
        RunApi.register(s);
        ShopApi.register(s);
        OrderApi.register(s);
        ChatApi.register(s);
        Thread accept = new Thread(s::acceptLoop, "standin-accept");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    /** A field as text: "" when it is missing, null or not a plain value. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A decimal from text: 0 when it is empty or not a number. */
    static double num(String v) {
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money as text with two decimals. */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
    }

    /** "http://127.0.0.1:PORT" */
    public String base() { return "http://127.0.0.1:" + front.getLocalPort(); }

    public void stop() {
        try { if (front != null) front.close(); } catch (IOException ignored) { }
        if (http != null) http.stop(0);
        try { if (wss != null) wss.stop(500); } catch (InterruptedException ignored) { }
        pipes.shutdownNow();
    }

    /** Starts alone: {@code [port]} (default 8080); reads console commands from standard input. */
    public static void main(String[] args) throws IOException {
        StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, InetAddress.getByName("0.0.0.0"));
        System.out.println("Stand-in backend at " + s.base() + "  (set api.base to it; commands: "
                + String.join(", ", s.commands.keySet()) + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                System.out.println(GSON.toJson(s.command(line)));
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    // ---- registration and state ----

    public void route(String path, Handler h) { routes.put(path, h); }

    public void command(String name, Command c) { commands.put(name, c); }

    public void socket(String path, SocketHandler h) { sockets.put(path, h); }

    /** Runs a console command line, e.g. "order 1001 taken"; its result, or IllegalArgumentException. */
    public synchronized Object command(String line) {
        String[] w = line.trim().split("\\s+");
        Command c = commands.get(w[0]);
        if (c == null) throw new IllegalArgumentException("unknown command: " + w[0] + " (have " + commands.keySet() + ")");
        try {
            return c.run(Arrays.copyOfRange(w, 1, w.length));
        } catch (Fail f) {
            throw new IllegalArgumentException(f.getMessage(), f);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("missing argument for " + w[0], e);
        }
    }

    public List<Conn> conns(String path) {
        List<Conn> out = new ArrayList<>();
        for (Conn c : conns.values()) if (c.path.equals(path) && c.ws.isOpen()) out.add(c);
        return out;
    }

    /** A table (id -> row), created on first use. */
    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public String newId() { return String.valueOf(ids.incrementAndGet()); }

    /** The parsed stubs/server/seed.json. */
    public JsonObject seed() { return seed; }

    /** The user with this phone (table "users"), created if new. */
    public synchronized JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users").values()) if (phone.equals(u.get("phone").getAsString())) return u;
        JsonObject u = new JsonObject();
        String id = newId();
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("mobile", phone);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("headimg", "");
        u.addProperty("is_vip", 0);
        u.addProperty("vip_end", "");
        table("users").put(id, u);
        return u;
    }

    /** A token for that phone's user (created if new). */
    public synchronized String tokenFor(String phone) {
        String id = userByPhone(phone).get("id").getAsString();
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(id)) return e.getKey();
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), id);
        return t.toString();
    }

    /** The SMS code last made for that phone (by member.tool/sendCode), or null. */
    public synchronized String lastCode(String phone) {
        JsonObject row = table("sms_codes").get(phone);
        return row == null ? null : row.get("code").getAsString();
    }

    /** Keeps bytes to serve by GET; answers the served path, e.g. "/uploads/1001.png". */
    public String putFile(String fileName, byte[] data) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String path = "/uploads/" + newId() + (dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.ROOT) : ".png");
        files.put(path, data);
        return path;
    }

    /**
     * "order ID taken|delivering|delivered|finished": moves a paid, live shop order ("orders": order_status 2
     * paid, 3 with deliver_state 1 取餐中 or 3 配送中, then 4, 5) or errand order ("run_orders": status 0 paid,
     * 1 or 2, 3, 4, 8) forward only; an order in after-sales, finished or cancelled stays where it is.
     */
    private Object moveOrder(String[] a) throws Fail {
        List<String> words = Arrays.asList("taken", "delivering", "delivered", "finished");
        int step = words.indexOf(a[1]);
        if (step < 0) throw new Fail(0, "order ID taken|delivering|delivered|finished");
        JsonObject o = table("orders").get(a[0]);
        boolean errand = o == null;
        int at; // the step the order stands at, -1 before the first
        if (!errand) {
            String st = str(o, "order_status");
            if (str(o, "state").equals("5") || !Arrays.asList("2", "3", "4").contains(st)) {
                throw new Fail(0, "order " + a[0] + " is unpaid, cancelled, finished or in after-sales");
            }
            at = st.equals("2") ? -1 : st.equals("4") ? 2 : str(o, "deliver_state").equals("3") ? 1 : 0;
        } else {
            o = table("run_orders").get(a[0]);
            if (o == null) throw new Fail(0, "no shop or errand order " + a[0]);
            if (!str(o, "pay_state").equals("1")) throw new Fail(0, "order " + a[0] + " is unpaid");
            int st = RunApi.status(o);
            if (st == 9 || str(o, "cancel_status").matches("[12]") || str(o, "is_appeal").matches("[13]")) {
                throw new Fail(0, "order " + a[0] + " is cancelled or in after-sales");
            }
            at = st == 0 ? -1 : st <= 2 ? 0 : st == 3 ? 1 : st == 4 ? 2 : 3;
        }
        if (step <= at) throw new Fail(0, "order " + a[0] + " is already " + words.get(at));
        if (errand) {
            int status = new int[]{1, 3, 4, 8}[step];
            RunApi.checkGoodsPaid(o, status);
            o.addProperty("status", status);
        } else {
            o.addProperty("order_status", new String[]{"3", "3", "4", "5"}[step]);
            if (step < 2) o.addProperty("deliver_state", step == 0 ? "1" : "3");
        }
        return o;
    }

    private static Path seedFile() {
        String p = System.getProperty("standin.seed");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/seed.json");
            if (Files.exists(f)) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + Paths.get("").toAbsolutePath());
    }

    // ---- requests ----

    /** The user id behind a token, or null. */
    synchronized String userOfToken(String token) { return tokens.get(token); }

    private void startInternal() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        CountDownLatch up = new CountDownLatch(1);
        wss = new WebSocketServer(new InetSocketAddress(lo, 0)) {
            @Override public void onOpen(WebSocket ws, ClientHandshake h) {
                String path = h.getResourceDescriptor().split("\\?")[0];
                conns.put(ws, new Conn(path, ws));
            }
            @Override public void onClose(WebSocket ws, int code, String reason, boolean remote) { conns.remove(ws); }
            @Override public void onMessage(WebSocket ws, String text) {
                Conn c = conns.get(ws);
                SocketHandler h = c == null ? null : socketFor(c.path);
                if (h == null) { System.err.println("stand-in: no socket handler for " + (c == null ? "?" : c.path)); return; }
                try {
                    synchronized (StandIn.this) { h.onMessage(c, text); }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            @Override public void onError(WebSocket ws, Exception e) { if (ws == null) e.printStackTrace(); }
            @Override public void onStart() { up.countDown(); }
        };
        wss.setReuseAddr(true);
        wss.start();
        if (!up.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket server did not start");
    }

    private SocketHandler socketFor(String path) {
        SocketHandler h = sockets.get(path);
        if (h != null) return h;
        String alt = path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/";
        return sockets.get(alt);
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pipes.execute(() -> pipe(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Peeks at the request head and joins the connection to the HTTP or the WebSocket server. */
    private void pipe(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (head.size() < 65536 && !new String(head.toByteArray(), StandardCharsets.ISO_8859_1).contains("\r\n\r\n")) {
                int n = in.read(buf);
                if (n < 0) break;
                head.write(buf, 0, n);
            }
            if (head.size() == 0) return;
            boolean upgrade = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            int port = upgrade ? wss.getPort() : http.getAddress().getPort();
            try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), port)) {
                inner.getOutputStream().write(head.toByteArray());
                java.util.concurrent.Future<?> back = pipes.submit(() -> copy(inner, c));
                copy(c, inner);
                back.get();
            }
        } catch (IOException | InterruptedException | java.util.concurrent.ExecutionException ignored) {
            // the connection ended
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(this, path, host == null ? "127.0.0.1:" + front.getLocalPort() : host);
            parseForm(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) parseMultipart(r, type, body);
            else parseForm(r, new String(body, StandardCharsets.UTF_8));
            if (path.startsWith("/api/")) answerApi(ex, r, path.substring(5));
            else answerGet(ex, r, path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answerApi(HttpExchange ex, Req r, String route) throws IOException {
        Handler h = routes.get(route);
        JsonObject out = new JsonObject();
        if (h == null) {
            System.err.println("stand-in: no endpoint " + route);
            out.addProperty("code", 0);
            out.addProperty("msg", "no endpoint " + route);
            out.add("data", null);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Object data;
            synchronized (this) { data = h.handle(r); }
            String msg = "操作成功";
            if (data instanceof Ok) { msg = ((Ok) data).msg; data = ((Ok) data).data; }
            out.addProperty("code", 1);
            out.addProperty("msg", msg);
            out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
            out.add("data", null);
        } catch (RuntimeException e) {
            System.err.println("stand-in: " + route + " failed");
            e.printStackTrace();
            out.addProperty("code", 0);
            out.addProperty("msg", String.valueOf(e));
            out.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files, the agreement and system message pages, and the stand-in's own PDF. */
    private void answerGet(HttpExchange ex, Req r, String path) throws IOException {
        byte[] file = files.get(path);
        if (file != null) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                    : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
            send(ex, 200, type, file);
        } else if (path.equals("/index/index/single")) {
            JsonObject a = seed.getAsJsonObject("agreements").getAsJsonObject(r.p("id"));
            if (a == null) { send(ex, 404, "text/plain", "no agreement".getBytes(StandardCharsets.UTF_8)); return; }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
                    + "</title></head><body><h3>" + a.get("title").getAsString() + "</h3>" + a.get("content").getAsString() + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/index/index/messageDetail")) {
            JsonObject m = table("system_messages").get(r.p("id"));
            if (m == null) { send(ex, 404, "text/plain", "no message".getBytes(StandardCharsets.UTF_8)); return; }
            m.addProperty("is_read", "1");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.get("title").getAsString()
                    + "</title></head><body><h3>" + m.get("title").getAsString() + "</h3>" + m.get("content").getAsString() + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/static/img/")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.endsWith(".pdf")) {
            send(ex, 200, "application/pdf", pdf("Stand-in document " + path.substring(path.lastIndexOf('/') + 1)));
        } else {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain one-colour picture for the seed's image URLs (the colour follows the name). */
    static byte[] png(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A minimal valid two-page PDF showing one line of text on each page. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String stream2 = "BT /F1 18 Tf 72 720 Td (Page 2) Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 6 0 R] /Count 2 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 7 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream2.length() + " >>\nstream\n" + stream2 + "\nendstream",
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void parseForm(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req r, String type, byte[] body) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String heads = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(heads, "name"), fileName = attr(heads, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String heads, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(heads);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
