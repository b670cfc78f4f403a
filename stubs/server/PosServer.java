/*
 * Stand-in for the app's own server, which can't be had (README: "Stand-ins"). JDK only; run with
 *   java stubs/server/PosServer.java [data.json]
 * It speaks what the app speaks: the main socket (port 12000), the worker socket (12002), the update socket (12001)
 * and HTTP (port 80, or -Dhttp.port=N) for /dl/... and /ext/pos/.... Each socket frame is one JSON object with an
 * "action" key, written as upper-case hex of its UTF-8 bytes with the whole hex string reversed, then "|" (and a
 * newline from server to client). The server speaks first: OPEN on the main socket, CONNECT on the worker socket.
 * State lives in memory, seeded from the data file; every answer is computed from the request and that state.
 * Lines typed on its console are sent to every app connected on the main socket, as a server push:
 *   push {"action":"APP_MESSAGE", ...}
 */
package stub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class PosServer {
    final Map<String, Object> data;
    final List<Client> clients = new CopyOnWriteArrayList<>();
    final Map<Long, Map<String, Object>> tickets = new ConcurrentHashMap<>();
    long nextTicket = 1000;
    ServerSocket mainSocket, workerSocket, updateSocket;
    com.sun.net.httpserver.HttpServer http;

    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "stubs/server/data.json";
        PosServer server = new PosServer(Files.readString(Paths.get(file)));
        server.start(Integer.getInteger("main.port", 12000), Integer.getInteger("worker.port", 12002),
                Integer.getInteger("update.port", 12001), Integer.getInteger("http.port", 80));
        System.out.println("[server] listening on 127.0.0.1: main 12000, worker 12002, update 12001, http "
                + Integer.getInteger("http.port", 80));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (line.startsWith("push ")) System.out.println("[server] pushed to " + server.push(Json.parseObject(line.substring(5))));
        }
    }

    public PosServer(String json) {
        this.data = Json.parseObject(json);
    }

    public void start(int mainPort, int workerPort, int updatePort, int httpPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        mainSocket = new ServerSocket(mainPort, 50, lo);
        workerSocket = new ServerSocket(workerPort, 50, lo);
        updateSocket = new ServerSocket(updatePort, 50, lo);
        accept(mainSocket, s -> serve(s, true));
        accept(workerSocket, s -> serve(s, false));
        accept(updateSocket, this::serveUpdate);
        http = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
    }

    public void stop() throws IOException {
        for (Client c : clients) c.socket.close();
        mainSocket.close();
        workerSocket.close();
        updateSocket.close();
        http.stop(0);
    }

    interface SocketJob { void run(Socket s) throws IOException; }

    static ThreadFactory daemon() {
        return r -> { Thread t = new Thread(r); t.setDaemon(true); return t; };
    }

    void accept(ServerSocket server, SocketJob job) {
        ExecutorService pool = Executors.newCachedThreadPool(daemon());
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> { try (s) { job.run(s); } catch (IOException ignored) { } });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** One connected app on the main (or worker) socket. */
    class Client {
        final Socket socket;
        final Writer out;
        final boolean main;
        Map<String, Object> seller;

        Client(Socket socket, boolean main) throws IOException {
            this.socket = socket;
            this.main = main;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(Map<String, Object> message) throws IOException {
            out.write(pack(Json.write(message)) + "|\n");
            out.flush();
        }
    }

    void serve(Socket socket, boolean main) throws IOException {
        Client client = new Client(socket, main);
        if (main) clients.add(client);
        try {
            client.send(main ? map("action", "OPEN", "server_time", now().toEpochSecond()) : map("action", "CONNECT"));
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            for (String frame; (frame = readFrame(in)) != null; ) {
                Map<String, Object> request = Json.parseObject(unpack(frame));
                Map<String, Object> reply = handle(client, request);
                if (reply != null) client.send(reply);
            }
        } finally {
            clients.remove(client);
        }
    }

    /** Reads up to the next "|", skipping line breaks; null at the end of the stream. */
    static String readFrame(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '|') {
                if (sb.length() > 0) return sb.toString();
            } else if (c != '\n' && c != '\r') {
                sb.append((char) c);
            }
        }
        return null;
    }

    static String pack(String json) {
        StringBuilder hex = new StringBuilder();
        for (byte b : json.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02X", b & 0xff));
        return hex.reverse().toString();
    }

    static String unpack(String frame) {
        String hex = new StringBuilder(frame.trim()).reverse().toString();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Sends a message to every app on the main socket; returns how many got it. */
    public int push(Map<String, Object> message) {
        int n = 0;
        for (Client c : clients) {
            try { c.send(message); n++; } catch (IOException ignored) { }
        }
        return n;
    }

    // ---------------------------------------------------------------- actions

    Map<String, Object> handle(Client client, Map<String, Object> rq) {
        String action = String.valueOf(rq.get("action"));
        switch (action) {
            case "APP_CONNECT":
                return map("action", "APP_CONNECT", "success", true, "server_time", now().toEpochSecond());
            case "APP_LOGIN":
                return login(client, rq);
            case "APP_PING":
                return null;
            case "APP_REQUEST_PING":
                return map("action", "APP_REQUEST_PING", "success", true, "time_start", rq.get("time_start"));
            case "APP_UPDATE_CHECK":
                return updateCheck(rq);
            case "APP_APP_ICONOS":
                return map("action", action, "success", true, "items", list("iconos"));
            case "APP_TICKET_ICONOS":
                return map("action", action, "success", true, "items", list("marcas"));
            default:
                return map("action", action, "success", false, "msg", "Acción no disponible: " + action);
        }
    }

    Map<String, Object> login(Client client, Map<String, Object> rq) {
        String user = String.valueOf(rq.get("user"));
        String pass = String.valueOf(rq.get("pass"));
        Map<String, Object> seller = null;
        for (Object o : list("vendedores")) {
            Map<String, Object> v = cast(o);
            if (user.equals(v.get("usuario"))) seller = v;
        }
        if (seller == null || !pass.equals(seller.get("clave"))) {
            return map("action", "APP_LOGIN", "success", false, "msg", "Usuario o contraseña incorrectos");
        }
        client.seller = seller;
        Map<String, Object> out = new LinkedHashMap<>(cast(data.get("empresa")));
        out.put("login_user", user);
        out.put("login_pass", pass);
        out.put("basetime", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        out.put("zona", data.get("zona"));
        Map<String, Object> v = new LinkedHashMap<>(seller);
        v.remove("clave");
        out.put("vendedor", v);
        out.put("resumen", summary(seller, now().toLocalDate()));
        out.put("loterias", lotteries());
        out.put("combinaciones", data.get("combinaciones"));
        return map("action", "APP_LOGIN", "success", true, "data", out);
    }

    Map<String, Object> updateCheck(Map<String, Object> rq) {
        Map<String, Object> update = cast(data.get("update"));
        String latest = String.valueOf(update.get("version"));
        boolean found = compareVersions(latest, String.valueOf(rq.get("app_version"))) > 0;
        return map("action", "APP_UPDATE_CHECK", "success", found, "version", latest);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int parseInt(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    /** Lotteries as the app reads them: open (o1..o7) and close (c1..c7) time for each day of the week. */
    List<Object> lotteries() {
        List<Object> out = new ArrayList<>();
        for (Object o : list("loterias")) {
            Map<String, Object> l = new LinkedHashMap<>(cast(o));
            for (int d = 1; d <= 7; d++) {
                l.put("o" + d, l.get("abre"));
                l.put("c" + d, l.get("cierra"));
            }
            l.remove("abre");
            l.remove("cierra");
            out.add(l);
        }
        return out;
    }

    /** Sales summary of one seller and day, computed from the stored tickets. */
    Map<String, Object> summary(Map<String, Object> seller, LocalDate day) {
        double sales = 0, prizes = 0, pending = 0;
        for (Map<String, Object> t : tickets.values()) {
            if (!seller.get("id").equals(t.get("vendedor_id")) || !day.toString().equals(t.get("fecha"))) continue;
            if (Integer.valueOf(1).equals(t.get("anulado"))) continue;
            sales += ((Number) t.get("total")).doubleValue();
            double prize = ((Number) t.getOrDefault("premio", 0)).doubleValue();
            prizes += prize;
            if (prize > 0 && !Integer.valueOf(1).equals(t.get("pagado"))) pending += prize;
        }
        double commission = sales * ((Number) seller.getOrDefault("comision", 0)).doubleValue() / 100;
        return map("ventas", sales, "premios", prizes, "comision", commission, "pendiente", pending,
                "resultado", sales - prizes - commission);
    }

    // ---------------------------------------------------------------- update socket and HTTP

    void serveUpdate(Socket socket) throws IOException {
        Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        String frame = readFrame(in);
        if (frame == null) return;
        Map<String, Object> update = cast(data.get("update"));
        socket.getOutputStream().write(updateFile(String.valueOf(update.get("archivo"))));
        socket.getOutputStream().flush();
    }

    /** The update the stand-in serves: a small zip named like the file in the data. */
    static byte[] updateFile(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<!-- " + name + " -->").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    void serveHttp(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/dl/logot/") || path.startsWith("/dl/logob/")) {
            Map<String, Object> company = cast(data.get("empresa"));
            boolean known = path.endsWith("/" + company.get("id"));
            body = known ? Png.solid(path.contains("logot") ? 0x1565C0 : 0x2E7D32, 64, 32) : new byte[0];
            type = "image/png";
            status = known ? 200 : 404;
        } else {
            body = Json.write(map("success", false, "msg", "No disponible: " + path)).getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---------------------------------------------------------------- helpers

    ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.of(String.valueOf(cast(data.get("empresa")).get("timezone"))));
    }

    List<Object> list(String key) {
        Object o = data.get(key);
        return o == null ? new ArrayList<>() : castList(o);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) { return (List<Object>) o; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A one-colour PNG (the logos the stand-in serves). */
    static final class Png {
        static byte[] solid(int rgb, int w, int h) throws IOException {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }

        static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(body.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            d.write(t);
            d.write(body);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(t);
            crc.update(body);
            d.writeInt((int) crc.getValue());
        }
    }

    /** Just enough JSON: objects, arrays, strings, numbers (Long or Double), booleans and null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Map<String, Object> parseObject(String s) { return cast(new Json(s).value()); }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Long.parseLong(n);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof String) return quote((String) o);
            if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite())
                return String.valueOf(((Double) o).longValue());
            if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
            StringBuilder b = new StringBuilder();
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(quote(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            b.append('[');
            for (Object x : (Collection<?>) o) {
                if (b.length() > 1) b.append(',');
                b.append(write(x));
            }
            return b.append(']').toString();
        }

        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
