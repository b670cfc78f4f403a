/*
 * Stand-in for the app's own server, which can't be had (README: "Stand-ins"). JDK only; run with
 *   java stubs/server/PosServer.java [data.json]
 * It speaks what the app speaks: the main socket (port 12000), the worker socket (12002), the update socket (12001,
 * over TLS) and HTTPS (port 443, or -Dhttps.port=N) for /dl/... and /ext/pos/...; its TLS key and certificate (for
 * 127.0.0.1 and localhost) are in stubs/server/server.p12, password posserver, which the app's device must trust.
 * Each socket frame is one JSON object with an "action" key, written as upper-case hex of its UTF-8 bytes with the
 * whole hex string reversed, then "|" (and a newline from server to client). The server speaks first: OPEN on the main
 * socket, CONNECT on the worker socket.
 * State lives in memory, seeded from the data file; every answer is computed from the request and that state:
 * a sale stores its ticket, the lists, reports and balances are summed from the stored tickets and the draw
 * results, a void or a payment changes the ticket, a top-up is recorded and checked against the seller's credit.
 * Lines typed on its console:
 *   push {"action":"APP_MESSAGE", ...}       sent to every app connected on the main socket, as a server push
 *   sorteo {"loteria_id":1,"primera":"12","segunda":"34","tercera":"56"[,"fecha":"yyyy-MM-dd"]}
 *                                            records a draw result and tells each seller's app what it won
 *   anular <ticket>                          grants a void asked for after the void window (PANEL_CANCEL_TICKET)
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
    /** Sold tickets by number. */
    public final Map<String, Map<String, Object>> tickets = new ConcurrentHashMap<>();
    /** Draw results: fecha (yyyy-MM-dd), loteria_id, primera, segunda, tercera. */
    public final List<Map<String, Object>> results = new CopyOnWriteArrayList<>();
    /** Top-ups, bills, remittances and insurance sold over HTTP. */
    public final List<Map<String, Object>> recharges = new CopyOnWriteArrayList<>();
    /** What the apps sent to be kept: devices, pings, sign-ins, battery, crash logs, suggestions, notices, void requests. */
    public final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    /** Each seller's chosen settings (keyboard, lottery style, theme), handed back at the next sign-in. */
    public final Map<Long, Map<String, Object>> prefs = new ConcurrentHashMap<>();
    /** The seller who signed in last: the worker socket's requests carry no seller of their own. */
    Map<String, Object> lastSeller;
    long nextTicket = 1;
    long nextRecharge = 1;
    final Random random = new Random();
    ServerSocket mainSocket, workerSocket, updateSocket;
    com.sun.net.httpserver.HttpServer http;

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);

    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "stubs/server/data.json";
        PosServer server = new PosServer(Files.readString(Paths.get(file)));
        server.start(Integer.getInteger("main.port", 12000), Integer.getInteger("worker.port", 12002),
                Integer.getInteger("update.port", 12001), Integer.getInteger("https.port", 443));
        System.out.println("[server] listening on 127.0.0.1: main 12000, worker 12002, update 12001, https "
                + Integer.getInteger("https.port", 443));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                if (line.startsWith("push ")) System.out.println("[server] pushed to " + server.push(Json.parseObject(line.substring(5))));
                else if (line.startsWith("sorteo ")) System.out.println("[server] " + server.addResult(Json.parseObject(line.substring(7))));
                else if (line.startsWith("anular ")) System.out.println("[server] " + server.grantVoid(line.substring(7).trim()));
            } catch (RuntimeException e) {
                System.out.println("[server] " + e);
            }
        }
    }

    public PosServer(String json) {
        this.data = Json.parseObject(json);
        for (Object o : list("resultados")) results.add(cast(o));
    }

    public void start(int mainPort, int workerPort, int updatePort, int httpsPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        javax.net.ssl.SSLContext tls = tls();
        mainSocket = bind(mainPort, lo, javax.net.ServerSocketFactory.getDefault());
        workerSocket = bind(workerPort, lo, javax.net.ServerSocketFactory.getDefault());
        updateSocket = bind(updatePort, lo, tls.getServerSocketFactory());
        accept(mainSocket, s -> serve(s, true));
        accept(workerSocket, s -> serve(s, false));
        accept(updateSocket, this::serveUpdate);
        com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        http = https;
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
    }

    /** A socket closed by stop() while its thread waits in accept() keeps its port until that thread leaves: wait up to 5 s. */
    static ServerSocket bind(int port, InetAddress lo, javax.net.ServerSocketFactory factory) throws IOException {
        for (int tries = 100; ; tries--) {
            try {
                return factory.createServerSocket(port, 50, lo);
            } catch (java.net.BindException busy) {
                if (tries == 0) throw busy;
                try { Thread.sleep(50); } catch (InterruptedException e) { throw busy; }
            }
        }
    }

    /** The TLS context of the update socket and HTTPS, from the key and certificate in stubs/server/server.p12. */
    static javax.net.ssl.SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, "posserver".toCharArray());
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "posserver".toCharArray());
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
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
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        reply = handle(client, request);
                    } catch (RuntimeException e) {
                        // A request the stand-in can't read gets a refusal, not a dropped connection.
                        reply = fail(text(request.get("action")), "Solicitud no válida (" + e.getClass().getSimpleName() + ")");
                    }
                }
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
                return connect(client, rq);
            case "APP_LOGIN":
                return login(client, rq);
            case "APP_PING":
                // The last time each device was heard of: pings are kept like the other device records.
                record("ping", seller(client, rq), rq);
                return null;
            case "APP_PIN":
                return null;
            case "APP_REQUEST_PING":
                return map("action", "APP_REQUEST_PING", "success", true, "time_start", rq.get("time_start"));
            case "APP_UPDATE_CHECK":
                return updateCheck(rq);
            case "APP_APP_ICONOS":
                return map("action", action, "success", true, "iconos", names("iconos"));
            case "APP_TICKET_ICONOS":
                return map("action", action, "success", true, "iconos", names("marcas"));
            case "APP_LOTERIAS":
                return map("action", action, "success", true, "loterias", lotteries());
            case "APP_NUMEROLOGIA":
                return map("action", action, "success", true, "numerologia_str", data.get("numerologia"));
            case "APP_PAGOS_PREMIOS":
                return payouts();
            case "APP_SORTEOS":
                return draws(rq);
            case "APP_BATTERY":
                record("bateria", seller(client, rq), rq);
                return null;
            case "APP_LOG":
                // Crash logs may come before any sign-in: kept with whatever seller they name.
                record("log", seller(client, rq), rq);
                return null;
            default:
                break;
        }
        Map<String, Object> seller = seller(client, rq);
        if (seller == null) return fail(action, "Inicie sesión primero");
        switch (action) {
            case "APP_SYNC": return sync(seller);
            case "APP_JUGADAS": return checkPlays(seller, rq);
            case "APP_VENTA": return sell(seller, rq);
            case "APP_TICKETS": return ticketList(seller, rq);
            case "APP_TICKETJUGADAS": return ticketPlays(seller, rq);
            case "APP_ANULAR": return voidTicket(seller, rq);
            case "APP_PAGAR": return pay(seller, rq);
            case "APP_COPIAR": return copy(seller, rq);
            case "APP_VALIDAR": return validate(rq);
            case "APP_COMBINAR": return combine(rq);
            case "APP_MAQUINA": return machine(rq);
            case "APP_RAPIDA": return quick(rq);
            case "APP_NUMEROS": return numbers(seller, rq);
            case "APP_REPORTE": return report(seller, rq);
            case "APP_BALANCE": return balance(seller, rq);
            case "APP_CAMBIO_CLAVE": return changePassword(seller, rq);
            case "APP_SUGERENCIA": return suggestion(seller, rq);
            case "APP_THEME": return theme(seller, rq);
            case "APP_KEYBOARD": return keyboard(seller, rq);
            case "APP_LOTERIA_STYLE":
                pref(seller).put("loteria_style", lng(rq.get("style")));
                return null;
            case "APP_PAPEL": case "APP_PERDIDA": case "APP_LLAMAR": case "APP_LIMITE":
                return notice(seller, action);
            default:
                return fail(action, "Acción no disponible: " + action);
        }
    }

    /** The seller a request is for: the one signed in on this socket, the one it names, or the last to sign in. */
    Map<String, Object> seller(Client client, Map<String, Object> rq) {
        if (client != null && client.seller != null) return client.seller;
        long id = lng(rq.get("vendedor_id"));
        Map<String, Object> named = sellerById(id != 0 ? id : lng(rq.get("_vid")));
        if (named != null) {
            if (client != null) client.seller = named;
            return named;
        }
        return lastSeller;
    }

    Map<String, Object> sellerById(long id) {
        for (Object o : list("vendedores")) if (lng(cast(o).get("id")) == id) return cast(o);
        return null;
    }

    Map<String, Object> connect(Client client, Map<String, Object> rq) {
        record("dispositivo", null, rq);
        Map<String, Object> seller = sellerById(lng(rq.get("vendedor_id")));
        if (seller != null && lng(rq.get("empresa_id")) == lng(company().get("id"))) client.seller = seller;
        return map("action", "APP_CONNECT", "success", true, "server_time", now().toEpochSecond());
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
        lastSeller = seller;
        record("sesion", seller, map("usuario", user));
        // The keyboard and colour the app had are kept, unless the seller already chose others.
        if (rq.containsKey("keyboard")) pref(seller).putIfAbsent("keyboard", lng(rq.get("keyboard")));
        if (rq.containsKey("theme")) pref(seller).putIfAbsent("theme", text(rq.get("theme")));
        Map<String, Object> out = companyView();
        out.put("login_user", user);
        out.put("login_pass", pass);
        out.put("zona", data.get("zona"));
        out.put("vendedor", sellerView(seller));
        out.put("resumen", summary(seller, now().toLocalDate()));
        out.put("loterias", lotteries());
        out.put("combinaciones", data.get("combinaciones"));
        return map("action", "APP_LOGIN", "success", true, "data", out);
    }

    Map<String, Object> sync(Map<String, Object> seller) {
        return map("action", "APP_SYNC", "success", true, "empresa", companyView(), "zona", data.get("zona"),
                "vendedor", sellerView(seller), "loterias", lotteries(), "datetime", utc(now()));
    }

    Map<String, Object> company() {
        return cast(data.get("empresa"));
    }

    /** The company as the app reads it, with its clock and the numerology table (an object, re-parsed by the app). */
    Map<String, Object> companyView() {
        Map<String, Object> out = new LinkedHashMap<>(company());
        out.put("basetime", now().format(STAMP));
        out.put("numerologia_str", data.get("numerologia"));
        return out;
    }

    /** The seller without the password, with the top-up providers granted and the settings chosen. */
    Map<String, Object> sellerView(Map<String, Object> seller) {
        Map<String, Object> v = new LinkedHashMap<>(seller);
        v.remove("clave");
        v.remove("proveedores");
        Map<String, Object> providers = new LinkedHashMap<>();
        if (lng(seller.get("recargas")) == 1) {
            for (Object key : listOf(seller.get("proveedores"))) {
                for (Object o : listOf(recargas().get("proveedores"))) {
                    if (text(key).equals(cast(o).get("clave"))) providers.put(text(key), text(cast(o).get("nombre")));
                }
            }
        }
        v.put("recargas_providers", providers);
        v.putAll(pref(seller));
        return v;
    }

    Map<String, Object> pref(Map<String, Object> seller) {
        return prefs.computeIfAbsent(lng(seller.get("id")), k -> new LinkedHashMap<>());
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

    List<Object> names(String key) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(key)) out.add(cast(o).get("nombre"));
        return out;
    }

    // ---------------------------------------------------------------- lotteries, games, payouts

    /**
     * Lotteries as the app reads them: open (o1..o7) and close (c1..c7) time "HH:mm" for each day of the week,
     * Monday first, and the games it takes as the JSON text of a list (the app re-parses it).
     */
    List<Object> lotteries() {
        List<Object> out = new ArrayList<>();
        for (Object o : list("loterias")) {
            Map<String, Object> l = new LinkedHashMap<>(cast(o));
            for (int d = 1; d <= 7; d++) {
                l.put("o" + d, hour(l, "abre", d));
                l.put("c" + d, hour(l, "cierra", d));
            }
            l.put("jugadas", Json.write(games(l)));
            l.remove("abre");
            l.remove("cierra");
            l.remove("pagos");
            out.add(l);
        }
        return out;
    }

    Map<String, Object> lottery(long id) {
        for (Object o : list("loterias")) if (lng(cast(o).get("id")) == id) return cast(o);
        return null;
    }

    /** An opening or closing hour: one for every day, or a list of seven from Monday. */
    static String hour(Map<String, Object> l, String key, int day) {
        Object v = l.get(key);
        return v instanceof List ? text(castList(v).get(day - 1)) : text(v);
    }

    static boolean isOpen(Map<String, Object> l, ZonedDateTime t) {
        if (lng(l.get("estatus")) != 1) return false;
        int day = t.getDayOfWeek().getValue();
        String hm = t.format(DateTimeFormatter.ofPattern("HH:mm"));
        return hm.compareTo(hour(l, "abre", day)) >= 0 && hm.compareTo(hour(l, "cierra", day)) < 0;
    }

    static List<String> games(Map<String, Object> l) {
        List<String> out = new ArrayList<>();
        for (Object o : listOf(l.get("jugadas"))) out.add(text(o).trim());
        return out;
    }

    Map<String, Object> game(String code) {
        for (Object o : list("combinaciones")) if (code.equals(cast(o).get("c"))) return cast(o);
        return null;
    }

    String gameName(String code) {
        Map<String, Object> g = game(code);
        return g == null ? code : text(g.get("n"));
    }

    /** Prize per unit played, by place: the lottery's own table for the game, else the general one. */
    List<Object> payouts(long lotteryId, String code) {
        Map<String, Object> l = lottery(lotteryId);
        if (l != null && l.get("pagos") != null && cast(l.get("pagos")).containsKey(code)) return castList(cast(l.get("pagos")).get(code));
        Object general = cast(data.get("pagos")).get(code);
        return general == null ? new ArrayList<>() : castList(general);
    }

    /** The name of one place of a game's payout table. */
    String payoutLabel(String code, int rank, int places) {
        String name = gameName(code);
        if (places == 1) return name;
        switch (code) {
            case "QNL": return name + " " + new String[] {"1ra", "2da", "3ra"}[Math.min(rank, 2)];
            case "PLE": return rank == 0 ? name + " con 1ra" : name + " 2da-3ra";
            case "TRL": return rank == 0 ? name : name + " (2 números)";
            default: return name + " " + (rank + 1);
        }
    }

    Map<String, String> payoutTable(Map<String, Object> table) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : table.entrySet()) {
            List<Object> places = castList(e.getValue());
            for (int i = 0; i < places.size(); i++) out.put(payoutLabel(e.getKey(), i, places.size()), text(places.get(i)));
        }
        return out;
    }

    /** The general payouts (g) and the lotteries that pay their own (l), as flat tables. */
    Map<String, Object> payouts() {
        List<Object> own = new ArrayList<>();
        for (Object o : list("loterias")) {
            Map<String, Object> l = cast(o);
            if (l.get("pagos") != null) own.add(map("name", l.get("nombre"), "pago", payoutTable(cast(l.get("pagos")))));
        }
        return map("action", "APP_PAGOS_PREMIOS", "success", true, "g", payoutTable(cast(data.get("pagos"))), "l", own);
    }

    // ---------------------------------------------------------------- draws and prizes

    Map<String, Object> result(String day, long lotteryId) {
        for (Map<String, Object> r : results) {
            if (day.equals(text(r.get("fecha"))) && lng(r.get("loteria_id")) == lotteryId) return r;
        }
        return null;
    }

    Map<String, Object> draws(Map<String, Object> rq) {
        LocalDate day = day(rq.get("fecha"));
        if (day == null) return fail("APP_SORTEOS", "Fecha inválida: " + text(rq.get("fecha")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : results) {
            if (day.toString().equals(text(r.get("fecha"))) && lottery(lng(r.get("loteria_id"))) != null) {
                out.add(map("fecha", r.get("fecha"), "loteria_id", lng(r.get("loteria_id")), "primera", r.get("primera"),
                        "segunda", r.get("segunda"), "tercera", r.get("tercera")));
            }
        }
        return map("action", "APP_SORTEOS", "success", true, "fecha", day.toString(), "sorteos", out);
    }

    /** Records a draw result (replacing one of the same lottery and day), then tells each seller's app. */
    public synchronized String addResult(Map<String, Object> r) {
        Map<String, Object> l = lottery(lng(r.get("loteria_id")));
        if (l == null) return "lotería desconocida";
        LocalDate day = day(r.get("fecha"));
        if (day == null) return "fecha inválida";
        List<String> drawn = new ArrayList<>();
        for (String k : new String[] {"primera", "segunda", "tercera"}) {
            String n = text(r.get(k));
            if (!n.matches("\\d{2}") || drawn.contains(n)) return "número inválido en " + k;
            drawn.add(n);
        }
        results.removeIf(x -> day.toString().equals(text(x.get("fecha"))) && lng(x.get("loteria_id")) == lng(l.get("id")));
        results.add(map("fecha", day.toString(), "loteria_id", lng(l.get("id")), "primera", drawn.get(0),
                "segunda", drawn.get(1), "tercera", drawn.get(2)));
        int told = 0;
        for (Client c : clients) {
            if (c.seller == null) continue;
            int winners = 0;
            double prizes = 0;
            for (Map<String, Object> t : tickets.values()) {
                if (!own(t, c.seller) || !day.toString().equals(t.get("fecha")) || lng(t.get("anulado")) == 1) continue;
                double won = 0;
                for (Object o : castList(view(t).get("jugadas"))) {
                    if (lng(cast(o).get("l")) == lng(l.get("id"))) won += num(cast(o).get("p"));
                }
                if (won > 0) { winners++; prizes += won; }
            }
            try {
                c.send(map("action", "PANEL_NOTIFY_SORTEO", "loteria_nombre", l.get("nombre"), "loteria_icon", l.get("pic"),
                        "tickets", String.valueOf(winners), "premios", money(prizes), "p", drawn.get(0), "s", drawn.get(1), "t", drawn.get(2)));
                told++;
            } catch (IOException ignored) { }
        }
        return "resultado de " + l.get("nombre") + " " + day + " guardado; avisados " + told;
    }

    /** Prize of one play from the draws of its day, or null while a draw it needs is not in. */
    Double prize(Map<String, Object> p, String day) {
        long l = lng(p.get("l"));
        Map<String, Object> r = result(day, l);
        if (r == null) return null;
        String code = text(p.get("c"));
        List<String> ps = pairs(text(p.get("n")));
        List<String> drawn = Arrays.asList(text(r.get("primera")), text(r.get("segunda")), text(r.get("tercera")));
        int rank = -1;
        switch (code) {
            case "QNL":
                rank = drawn.indexOf(ps.get(0));
                break;
            case "PLE":
                if (drawn.containsAll(ps)) rank = ps.contains(drawn.get(0)) ? 0 : 1;
                break;
            case "TRL": {
                long hits = ps.stream().filter(drawn::contains).count();
                rank = hits == 3 ? 0 : hits == 2 ? 1 : -1;
                break;
            }
            case "SPL": {
                // One number is this lottery's first prize, the other another lottery's first prize that day.
                Set<String> others = new HashSet<>();
                for (Map<String, Object> x : results) {
                    if (day.equals(text(x.get("fecha"))) && lng(x.get("loteria_id")) != l) others.add(text(x.get("primera")));
                }
                String first = drawn.get(0);
                if (ps.size() == 2 && (ps.get(0).equals(first) && others.contains(ps.get(1)) || ps.get(1).equals(first) && others.contains(ps.get(0)))) rank = 0;
                else if (ps.contains(first) && others.isEmpty()) return null;
                break;
            }
            default:
                rank = ps.size() == 1 ? drawn.indexOf(ps.get(0)) : -1;
        }
        List<Object> pay = payouts(l, code);
        return rank >= 0 && rank < pay.size() ? num(pay.get(rank)) * num(p.get("m")) : 0.0;
    }

    /**
     * A ticket as the lists show it: premio, pendiente (a draw still missing), estatus (0 voided, 1 pending,
     * 2 winner, 3 loser) and each play with its prize (p) and status (e).
     */
    Map<String, Object> view(Map<String, Object> t) {
        boolean voided = lng(t.get("anulado")) == 1, pending = false;
        double prize = 0;
        List<Object> plays = new ArrayList<>();
        for (Object o : castList(t.get("jugadas"))) {
            Map<String, Object> p = new LinkedHashMap<>(cast(o));
            Double won = voided ? Double.valueOf(0) : prize(p, text(t.get("fecha")));
            if (won == null) pending = true;
            else prize += won;
            p.put("p", won == null ? 0.0 : won);
            p.put("e", voided ? 0 : won == null ? 1 : won > 0 ? 2 : 3);
            plays.add(p);
        }
        int status = voided ? 0 : prize > 0 ? 2 : pending ? 1 : 3;
        return map("premio", prize, "pendiente", pending, "estatus", status, "jugadas", plays);
    }

    static boolean own(Map<String, Object> t, Map<String, Object> seller) {
        return seller == null || lng(t.get("vendedor_id")) == lng(seller.get("id"));
    }

    /**
     * Sales figures of one seller over a range of days, from the plays of one lottery (0: all):
     * [sales, prizes, commission, unpaid prizes, voided, paid prizes, tickets].
     */
    double[] totals(Map<String, Object> seller, LocalDate from, LocalDate to, long lotteryId) {
        double[] s = new double[7];
        for (Map<String, Object> t : tickets.values()) {
            LocalDate d = LocalDate.parse(text(t.get("fecha")));
            if (!own(t, seller) || d.isBefore(from) || d.isAfter(to)) continue;
            boolean voided = lng(t.get("anulado")) == 1, paid = lng(t.get("pagado")) == 1, counted = false;
            for (Object o : castList(view(t).get("jugadas"))) {
                Map<String, Object> p = cast(o);
                if (lotteryId != 0 && lng(p.get("l")) != lotteryId) continue;
                counted = true;
                double m = num(p.get("m")), won = num(p.get("p"));
                if (voided) { s[4] += m; continue; }
                s[0] += m;
                s[1] += won;
                if (paid) s[5] += won;
                else s[3] += won;
            }
            if (counted && !voided) s[6]++;
        }
        s[2] = s[0] * num(seller.getOrDefault("comision", 0)) / 100;
        return s;
    }

    /** Sales summary of one seller and day, as the totals panel shows it. */
    Map<String, Object> summary(Map<String, Object> seller, LocalDate day) {
        double[] s = totals(seller, day, day, 0);
        return map("ventas", money(s[0]), "premios", money(s[1]), "comision", money(s[2]), "pendientes", money(s[3]),
                "resultado", money(s[0] - s[1] - s[2]));
    }

    // ---------------------------------------------------------------- sales

    /** A play as the app sends it (l lottery, n number, m amount, c game, b type), its values made plain. */
    static Map<String, Object> play(Object o) {
        Map<String, Object> p = o instanceof Map ? cast(o) : new LinkedHashMap<>();
        return map("l", lng(p.get("l")), "n", text(p.get("n")).trim(), "m", num(p.get("m")), "c", text(p.get("c")).trim(),
                "b", lng(p.get("b")));
    }

    /** Why one play can't be sold now ({message, field}), or null. */
    String[] checkPlay(Map<String, Object> p, ZonedDateTime t) {
        Map<String, Object> l = lottery(lng(p.get("l")));
        if (l == null) return new String[] {"Lotería desconocida: " + text(p.get("l")), "jugada"};
        if (!isOpen(l, t)) return new String[] {"La lotería " + l.get("nombre") + " está cerrada", "jugada"};
        String code = text(p.get("c")), n = text(p.get("n"));
        if (!games(l).contains(code)) return new String[] {"La lotería " + l.get("nombre") + " no acepta " + gameName(code), "jugada"};
        Map<String, Object> g = game(code);
        int digits = g == null ? 0 : (int) lng(g.get("d"));
        if (!n.matches("\\d+") || digits > 0 && n.length() != digits || new HashSet<>(pairs(n)).size() != pairs(n).size()) {
            return new String[] {"Número inválido para " + gameName(code) + ": " + n, "jugada"};
        }
        if (!(num(p.get("m")) > 0)) return new String[] {"Monto inválido: " + text(p.get("m")), "monto"};
        return null;
    }

    static List<String> pairs(String n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n.length(); i += 2) out.add(n.substring(i, Math.min(i + 2, n.length())));
        return out;
    }

    /** The limits count per day, lottery, game and number; the order of a pair's numbers doesn't matter. */
    static String limitKey(String day, Map<String, Object> p) {
        List<String> ps = pairs(text(p.get("n")));
        Collections.sort(ps);
        return day + "|" + lng(p.get("l")) + "|" + p.get("c") + "|" + String.join("", ps);
    }

    /**
     * Checks the new plays (after the earlier ones of the same ticket) against what the whole company sold today:
     * {index of the first play past its game's limit, message}, or null when all fit.
     */
    Object[] overLimit(String day, List<Map<String, Object>> earlier, List<Map<String, Object>> plays) {
        Map<String, Double> sold = new HashMap<>();
        for (Map<String, Object> t : tickets.values()) {
            if (!day.equals(t.get("fecha")) || lng(t.get("anulado")) == 1) continue;
            for (Object o : castList(t.get("jugadas"))) sold.merge(limitKey(day, cast(o)), num(cast(o).get("m")), Double::sum);
        }
        for (Map<String, Object> p : earlier) sold.merge(limitKey(day, p), num(p.get("m")), Double::sum);
        Map<String, Object> limits = cast(data.get("limites"));
        for (int i = 0; i < plays.size(); i++) {
            Map<String, Object> p = plays.get(i);
            String key = limitKey(day, p);
            double before = sold.getOrDefault(key, 0.0), limit = limits.containsKey(text(p.get("c"))) ? num(limits.get(text(p.get("c")))) : Double.MAX_VALUE;
            if (before + num(p.get("m")) > limit) {
                return new Object[] {i, "Límite de " + gameName(text(p.get("c"))) + " " + p.get("n") + " en " + lottery(lng(p.get("l"))).get("nombre")
                        + ": disponible " + money(Math.max(0, limit - before))};
            }
            sold.put(key, before + num(p.get("m")));
        }
        return null;
    }

    /** APP_JUGADAS: the plays about to be added to a ticket, checked as a sale would check them. */
    Map<String, Object> checkPlays(Map<String, Object> seller, Map<String, Object> rq) {
        ZonedDateTime t = now();
        List<Map<String, Object>> earlier = new ArrayList<>(), plays = new ArrayList<>();
        for (Object o : listOf(rq.get("jugadas_old"))) earlier.add(play(o));
        for (Object o : listOf(rq.get("jugadas"))) plays.add(play(o));
        if (plays.isEmpty()) return map("action", "APP_JUGADAS", "success", false, "msg", "Sin jugadas", "type", "jugada");
        for (Map<String, Object> p : plays) {
            String[] why = checkPlay(p, t);
            if (why != null) return map("action", "APP_JUGADAS", "success", false, "msg", why[0], "type", why[1]);
        }
        Object[] over = overLimit(t.toLocalDate().toString(), earlier, plays);
        if (over != null) return map("action", "APP_JUGADAS", "success", false, "msg", over[1], "type", "monto");
        return map("action", "APP_JUGADAS", "success", true, "bono", 0);
    }

    /** APP_VENTA: checks every play, the limits and the seller's credit, then stores the ticket. */
    Map<String, Object> sell(Map<String, Object> seller, Map<String, Object> rq) {
        String uuid = text(rq.get("uuid"));
        for (Map<String, Object> t : tickets.values()) {
            // The same sale sent twice (a resend after a lost reply) gets the ticket it made the first time.
            if (!uuid.isEmpty() && uuid.equals(t.get("uuid")) && own(t, seller)) return saleReply(seller, t);
        }
        ZonedDateTime now = now();
        List<Object> sent = listOf(rq.get("jugadas"));
        if (sent.isEmpty()) return fail("APP_VENTA", "El ticket no tiene jugadas");
        if (rq.containsKey("count") && lng(rq.get("count")) != sent.size()) {
            return fail("APP_VENTA", "Ticket incompleto: llegaron " + sent.size() + " de " + lng(rq.get("count")) + " jugadas");
        }
        List<Map<String, Object>> plays = new ArrayList<>();
        for (Object o : sent) {
            Map<String, Object> p = play(o);
            String[] why = checkPlay(p, now);
            if (why != null) return map("action", "APP_VENTA", "success", false, "msg", why[0], "jid", lng(cast(o).get("i")));
            plays.add(p);
        }
        String day = now.toLocalDate().toString();
        Object[] over = overLimit(day, new ArrayList<>(), plays);
        if (over != null) {
            return map("action", "APP_VENTA", "success", false, "msg", over[1], "jid", lng(cast(sent.get((Integer) over[0])).get("i")));
        }
        double total = 0;
        for (Map<String, Object> p : plays) total += num(p.get("m"));
        double credit = num(seller.getOrDefault("credito", 0)), today = totals(seller, now.toLocalDate(), now.toLocalDate(), 0)[0];
        if (credit > 0 && today + total > credit) return fail("APP_VENTA", "Crédito insuficiente: disponible " + money(Math.max(0, credit - today)));
        long serial = 10000000L + nextTicket++;
        // Sixteen digits: the serial, then a check part that only the printed ticket carries (void and pay ask for it).
        long check = Math.floorMod(serial * 2654435761L + now.toEpochSecond() * 40503L, 100000000L);
        String numero = serial + String.format("%08d", check);
        String type = text(rq.get("type_venta"));
        Map<String, Object> t = map("numero", numero, "vendedor_id", lng(seller.get("id")), "fecha", day, "created_at", utc(now),
                "epoch", now.toEpochSecond(), "uuid", uuid, "tipo", type, "printer", lng(rq.get("type_printer")),
                "tipo_venta", "whatsapp".equals(type) ? 1 : 0, "mark", rq.get("mark"), "jugadas", plays, "total", total,
                "anulado", 0, "pagado", 0);
        tickets.put(numero, t);
        return saleReply(seller, t);
    }

    Map<String, Object> saleReply(Map<String, Object> seller, Map<String, Object> t) {
        Map<String, Object> out = map("ticket", t.get("numero"), "fecha", t.get("created_at"), "tipo", t.get("tipo"),
                "printer", t.get("printer"), "mark", t.get("mark"), "jugadas", ticketPlays(t), "tjugadas", castList(t.get("jugadas")).size(),
                "tmonto", t.get("total"), "resumen", summary(seller, now().toLocalDate()));
        return map("action", "APP_VENTA", "success", true, "msg", "Ticket " + t.get("numero") + " vendido", "data", out);
    }

    /** A ticket's plays as the app reads them: l, n, m, p, c, b, e. */
    List<Object> ticketPlays(Map<String, Object> t) {
        List<Object> out = new ArrayList<>();
        for (Object o : castList(view(t).get("jugadas"))) {
            Map<String, Object> p = cast(o);
            out.add(map("l", p.get("l"), "n", p.get("n"), "m", p.get("m"), "p", p.get("p"), "c", p.get("c"), "b", p.get("b"), "e", p.get("e")));
        }
        return out;
    }

    /**
     * A ticket by its number. The full sixteen digits always find it; where the number may be the short one
     * (copy, validate, look up), its first eight digits do too.
     */
    Map<String, Object> findTicket(Object number, boolean full) {
        String n = text(number).replaceAll("\\D", "");
        Map<String, Object> t = tickets.get(n);
        if (t != null || full || n.length() < 8) return t;
        for (Map<String, Object> x : tickets.values()) if (text(x.get("numero")).startsWith(n.substring(0, 8))) return x;
        return null;
    }

    Map<String, Object> ticketList(Map<String, Object> seller, Map<String, Object> rq) {
        LocalDate day = day(rq.get("fecha"));
        if (day == null) return fail("APP_TICKETS", "Fecha inválida: " + text(rq.get("fecha")));
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> t : tickets.values()) if (own(t, seller) && day.toString().equals(t.get("fecha"))) own.add(t);
        own.sort(Comparator.comparing(t -> text(t.get("numero"))));
        List<Object> out = new ArrayList<>();
        double pct = num(seller.getOrDefault("comision", 0));
        for (Map<String, Object> t : own) {
            Map<String, Object> v = view(t);
            out.add(map("numero", t.get("numero"), "fecha", t.get("created_at"), "pagado", t.get("pagado"), "monto", t.get("total"),
                    "premio", v.get("premio"), "comision", lng(t.get("anulado")) == 1 ? 0.0 : cents(num(t.get("total")) * pct / 100), "bono", 0,
                    "jugadas", castList(t.get("jugadas")).size(), "estatus", v.get("estatus"), "created_at", t.get("created_at"),
                    "tipo_venta", t.get("tipo_venta"), "mark", t.get("mark")));
        }
        return map("action", "APP_TICKETS", "success", true, "dt", day.format(DMY), "tickets", out);
    }

    Map<String, Object> ticketPlays(Map<String, Object> seller, Map<String, Object> rq) {
        Map<String, Object> t = findTicket(rq.get("ticket"), false);
        if (t == null) return fail("APP_TICKETJUGADAS", "Ticket no encontrado: " + text(rq.get("ticket")));
        return map("action", "APP_TICKETJUGADAS", "success", true, "ticket", t.get("numero"), "jugadas", ticketPlays(t));
    }

    /** APP_ANULAR: the seller's own ticket, within the company's void window and before any of its draws. */
    Map<String, Object> voidTicket(Map<String, Object> seller, Map<String, Object> rq) {
        Map<String, Object> t = findTicket(rq.get("ticket"), true);
        if (t == null) return fail("APP_ANULAR", "Ticket no encontrado: " + text(rq.get("ticket")));
        if (lng(t.get("anulado")) == 1) return fail("APP_ANULAR", "El ticket " + t.get("numero") + " ya está anulado");
        if (!own(t, seller)) return fail("APP_ANULAR", "El ticket " + t.get("numero") + " es de otro vendedor");
        for (Object o : castList(t.get("jugadas"))) {
            if (result(text(t.get("fecha")), lng(cast(o).get("l"))) != null) return fail("APP_ANULAR", "El sorteo de " + lottery(lng(cast(o).get("l"))).get("nombre") + " ya tiene resultado");
        }
        long minutes = lng(company().get("anultime")), age = now().toEpochSecond() - lng(t.get("epoch"));
        if (age > minutes * 60) {
            // Past the window only the panel can void it: the request is kept until granted (console "anular").
            List<Map<String, Object>> asked = records.computeIfAbsent("anulacion", k -> new CopyOnWriteArrayList<>());
            boolean again = asked.stream().anyMatch(r -> t.get("numero").equals(r.get("ticket")));
            if (!again) record("anulacion", seller, map("ticket", t.get("numero")));
            return map("action", "APP_ANULAR", "success", false, "request", true, "msg", "Pasaron más de " + minutes
                    + " minutos de la venta: " + (again ? "la solicitud de anulación ya fue enviada" : "se envió la solicitud de anulación al panel"));
        }
        t.put("anulado", 1);
        t.put("anulado_at", utc(now()));
        return map("action", "APP_ANULAR", "success", true, "msg", "Ticket " + t.get("numero") + " anulado",
                "ticket", t.get("numero"), "resumen", summary(seller, now().toLocalDate()));
    }

    /** Grants a void request made past the window (the panel's part), and tells the apps. */
    public synchronized String grantVoid(String number) {
        Map<String, Object> t = findTicket(number, true);
        if (t == null) return "ticket no encontrado";
        if (lng(t.get("anulado")) == 1) return "ya anulado";
        t.put("anulado", 1);
        t.put("anulado_at", utc(now()));
        records.getOrDefault("anulacion", new ArrayList<>()).removeIf(r -> t.get("numero").equals(r.get("ticket")));
        return "ticket " + t.get("numero") + " anulado; avisados " + push(map("action", "PANEL_CANCEL_TICKET", "ticket", t.get("numero")));
    }

    /** APP_PAGAR: a winning ticket whose draws are all in, paid once. */
    Map<String, Object> pay(Map<String, Object> seller, Map<String, Object> rq) {
        Map<String, Object> t = findTicket(rq.get("ticket"), true);
        if (t == null) return fail("APP_PAGAR", "Ticket no encontrado: " + text(rq.get("ticket")));
        if (lng(t.get("anulado")) == 1) return fail("APP_PAGAR", "El ticket " + t.get("numero") + " está anulado");
        Map<String, Object> v = view(t);
        if (Boolean.TRUE.equals(v.get("pendiente"))) return fail("APP_PAGAR", "El ticket " + t.get("numero") + " tiene sorteos pendientes");
        if (num(v.get("premio")) <= 0) return fail("APP_PAGAR", "El ticket " + t.get("numero") + " no es ganador");
        if (lng(t.get("pagado")) == 1) {
            return map("action", "APP_PAGAR", "success", false, "msg", "pagado", "ticket", t.get("numero"),
                    "premio", money(num(v.get("premio"))), "fecha", t.get("pagado_fecha"));
        }
        t.put("pagado", 1);
        t.put("pagado_por", lng(seller.get("id")));
        t.put("pagado_fecha", now().format(SHOWN));
        return map("action", "APP_PAGAR", "success", true, "msg", "Ticket " + t.get("numero") + " pagado", "ticket", t.get("numero"),
                "premio", money(num(v.get("premio"))), "fecha", t.get("pagado_fecha"));
    }

    /** APP_COPIAR: the plays of a ticket for a new sale, onto the chosen lotteries (or its own) that are open now. */
    Map<String, Object> copy(Map<String, Object> seller, Map<String, Object> rq) {
        Map<String, Object> t = findTicket(rq.get("ticket"), false);
        if (t == null) return fail("APP_COPIAR", "Ticket no encontrado: " + text(rq.get("ticket")));
        List<Long> chosen = new ArrayList<>();
        for (Object o : listOf(rq.get("loterias"))) if (idOf(o) != 0) chosen.add(idOf(o));
        ZonedDateTime now = now();
        List<Object> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Object o : castList(t.get("jugadas"))) {
            Map<String, Object> p = cast(o);
            for (long l : chosen.isEmpty() ? List.of(lng(p.get("l"))) : chosen) {
                Map<String, Object> q = map("l", l, "n", p.get("n"), "m", p.get("m"), "c", p.get("c"), "b", p.get("b"));
                if (checkPlay(q, now) == null && seen.add(l + "|" + p.get("c") + "|" + p.get("n"))) out.add(q);
            }
        }
        if (out.isEmpty()) return fail("APP_COPIAR", "Ninguna jugada del ticket " + t.get("numero") + " se puede vender ahora");
        return map("action", "APP_COPIAR", "success", true, "ticket", t.get("numero"), "jugadas", out);
    }

    /** APP_VALIDAR: what a ticket is worth, for anyone holding it. */
    Map<String, Object> validate(Map<String, Object> rq) {
        Map<String, Object> t = findTicket(rq.get("ticket"), false);
        if (t == null) return fail("APP_VALIDAR", "Ticket no encontrado: " + text(rq.get("ticket")));
        Map<String, Object> v = view(t);
        Map<String, Object> seller = sellerById(lng(t.get("vendedor_id")));
        return map("action", "APP_VALIDAR", "success", true, "vendedor", seller == null ? "" : seller.get("nombre"),
                "ticket", map("numero", t.get("numero"), "created_at", t.get("created_at"), "tipo", t.get("tipo"),
                        "jugadas", castList(t.get("jugadas")).size(), "estatus", v.get("estatus"), "pagado", t.get("pagado"),
                        "monto", t.get("total"), "premio", v.get("premio")));
    }

    /** The open lotteries among those a request names that take a game. */
    List<Long> openLotteries(Object ids, String code) {
        List<Long> out = new ArrayList<>();
        for (Object o : listOf(ids)) {
            Map<String, Object> l = lottery(idOf(o));
            if (l != null && isOpen(l, now()) && games(l).contains(code) && !out.contains(idOf(o))) out.add(idOf(o));
        }
        return out;
    }

    /** APP_COMBINAR: every combination of the numbers for each game given an amount, on each open lottery. */
    Map<String, Object> combine(Map<String, Object> rq) {
        List<String> numbers = new ArrayList<>();
        for (Object o : listOf(rq.get("numeros"))) {
            String n = text(o).trim();
            if (!n.matches("\\d{2}")) return fail("APP_COMBINAR", "Número inválido: " + n);
            if (!numbers.contains(n)) numbers.add(n);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : mapOf(rq.get("montos")).entrySet()) {
            double amount = num(e.getValue());
            Map<String, Object> g = game(e.getKey());
            if (!(amount > 0) || g == null) continue;
            int size = Math.max(1, (int) lng(g.get("d")) / 2);
            for (long l : openLotteries(rq.get("loterias"), e.getKey())) {
                for (List<String> c : combinations(numbers, size)) out.add(map("l", l, "n", String.join("", c), "m", amount, "c", e.getKey(), "b", 0));
            }
        }
        if (out.isEmpty()) return fail("APP_COMBINAR", "No hay combinaciones: revise números, montos y loterías abiertas");
        return map("action", "APP_COMBINAR", "success", true, "jugadas", out);
    }

    static List<List<String>> combinations(List<String> items, int size) {
        List<List<String>> out = new ArrayList<>();
        if (size == 0) { out.add(new ArrayList<>()); return out; }
        for (int i = 0; i <= items.size() - size; i++) {
            for (List<String> rest : combinations(items.subList(i + 1, items.size()), size - 1)) {
                List<String> c = new ArrayList<>();
                c.add(items.get(i));
                c.addAll(rest);
                out.add(c);
            }
        }
        return out;
    }

    /** APP_MAQUINA: for each group (game, how many, amount of each play), that many numbers drawn at random. */
    Map<String, Object> machine(Map<String, Object> rq) {
        List<Object> out = new ArrayList<>();
        for (Object o : listOf(rq.get("items"))) {
            Map<String, Object> item = cast(o);
            String code = text(item.get("combinacion"));
            Map<String, Object> g = game(code);
            long count = lng(item.get("cantidad"));
            double amount = num(item.get("monto"));
            if (g == null || count <= 0 || !(amount > 0)) return fail("APP_MAQUINA", "Grupo inválido: " + code);
            int size = Math.max(1, (int) lng(g.get("d")) / 2);
            for (long l : openLotteries(rq.get("loterias"), code)) {
                Set<String> made = new LinkedHashSet<>();
                while (made.size() < Math.min(count, 100)) {
                    List<String> ps = new ArrayList<>();
                    while (ps.size() < size) {
                        String n = String.format("%02d", random.nextInt(100));
                        if (!ps.contains(n)) ps.add(n);
                    }
                    made.add(String.join("", ps));
                }
                for (String n : made) out.add(map("l", l, "n", n, "m", amount, "c", code, "b", 0));
            }
        }
        if (out.isEmpty()) return fail("APP_MAQUINA", "Ninguna lotería abierta acepta esas jugadas");
        return map("action", "APP_MAQUINA", "success", true, "jugadas", out);
    }

    /** APP_RAPIDA: quinielas of one amount: the pairs (00, 11 ...), a ten (d0..d9) or an ending (0d..9d). */
    Map<String, Object> quick(Map<String, Object> rq) {
        String op = text(rq.get("op")), digit = text(rq.get("element")).replaceAll("\\D", "");
        double amount = num(rq.get("monto"));
        if (!(amount > 0)) return fail("APP_RAPIDA", "Monto inválido: " + text(rq.get("monto")));
        if (!"par".equals(op) && digit.length() != 1) return fail("APP_RAPIDA", "Indique un dígito");
        List<Object> out = new ArrayList<>();
        for (long l : openLotteries(rq.get("loterias"), "QNL")) {
            for (int i = 0; i < 10; i++) {
                String n = "par".equals(op) ? "" + i + i : "decimal".equals(op) ? digit + i : i + digit;
                out.add(map("l", l, "n", n, "m", amount, "c", "QNL", "b", 0));
            }
        }
        if (out.isEmpty()) return fail("APP_RAPIDA", "Ninguna lotería abierta acepta quinielas");
        return map("action", "APP_RAPIDA", "success", true, "jugadas", out);
    }

    // ---------------------------------------------------------------- reports

    /** APP_NUMEROS: the seller's numbers of a day (optionally one lottery and game), summed. */
    Map<String, Object> numbers(Map<String, Object> seller, Map<String, Object> rq) {
        LocalDate day = day(rq.get("fecha"));
        if (day == null) return fail("APP_NUMEROS", "Fecha inválida: " + text(rq.get("fecha")));
        long lotteryId = lng(rq.get("loteria_id"));
        String code = text(rq.get("combinacion"));
        Map<String, double[]> sums = new TreeMap<>();
        int count = 0;
        for (Map<String, Object> t : tickets.values()) {
            if (!own(t, seller) || !day.toString().equals(t.get("fecha")) || lng(t.get("anulado")) == 1) continue;
            for (Object o : castList(view(t).get("jugadas"))) {
                Map<String, Object> p = cast(o);
                if (lotteryId != 0 && lng(p.get("l")) != lotteryId || !code.isEmpty() && !code.equals(p.get("c"))) continue;
                double[] s = sums.computeIfAbsent(p.get("c") + "|" + p.get("n"), k -> new double[2]);
                s[0] += num(p.get("m"));
                s[1] += num(p.get("p"));
                count++;
            }
        }
        List<Object> out = new ArrayList<>();
        double amount = 0, prize = 0;
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String[] k = e.getKey().split("\\|");
            out.add(map("n", k[1], "c", k[0], "m", plain(e.getValue()[0]), "p", plain(e.getValue()[1])));
            amount += e.getValue()[0];
            prize += e.getValue()[1];
        }
        return map("action", "APP_NUMEROS", "success", true, "numeros", out, "tjugadas", String.valueOf(count),
                "tmonto", money(amount), "tpremio", money(prize));
    }

    /** APP_REPORTE: a range of days (empty: today), in total, by day and by lottery. */
    Map<String, Object> report(Map<String, Object> seller, Map<String, Object> rq) {
        LocalDate from = day(rq.get("fecha_desde")), to = day(rq.get("fecha_hasta"));
        if (from == null || to == null) return fail("APP_REPORTE", "Fecha inválida");
        if (to.isBefore(from)) return fail("APP_REPORTE", "La fecha final es anterior a la inicial");
        double[] all = totals(seller, from, to, 0);
        List<Object> days = new ArrayList<>(), byLottery = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            double[] s = totals(seller, d, d, 0);
            if (s[6] > 0 || s[4] > 0) {
                days.add(map("fecha", d.format(DMY), "monto", money(s[0]), "premios", money(s[1]), "comision", money(s[2]),
                        "resultado", money(s[0] - s[1] - s[2])));
            }
        }
        for (Object o : list("loterias")) {
            Map<String, Object> l = cast(o);
            double[] s = totals(seller, from, to, lng(l.get("id")));
            if (s[6] > 0) {
                byLottery.add(map("loteria", l.get("nombre"), "ventas", money(s[0]), "premios", money(s[1]), "comision", money(s[2]),
                        "balance", money(s[0] - s[1] - s[2])));
            }
        }
        return map("action", "APP_REPORTE", "success", true, "fecha", from.format(DMY), "dt", to.format(DMY),
                "resumen", map("ventas", money(all[0]), "premios", money(all[1]), "comision", money(all[2]),
                        "resultado", money(all[0] - all[1] - all[2])),
                "resumen_diario", days, "resumen_loterias", byLottery);
    }

    /**
     * APP_BALANCE: the seller's account for the week up to a day (empty: today). The opening balance is the data's
     * plus every earlier day's result; the week adds sales less prizes and commission, and top-ups less theirs.
     */
    Map<String, Object> balance(Map<String, Object> seller, Map<String, Object> rq) {
        LocalDate day = day(rq.get("fecha"));
        if (day == null) return fail("APP_BALANCE", "Fecha inválida: " + text(rq.get("fecha")));
        LocalDate monday = day.minusDays(day.getDayOfWeek().getValue() - 1);
        double[] before = totals(seller, LocalDate.of(2000, 1, 1), monday.minusDays(1), 0), week = totals(seller, monday, day, 0);
        double[] topBefore = rechargeTotals(seller, LocalDate.of(2000, 1, 1), monday.minusDays(1)), topWeek = rechargeTotals(seller, monday, day);
        double opening = num(seller.getOrDefault("balance_inicial", 0)) + before[0] - before[1] - before[2] + topBefore[0] - topBefore[1];
        double result = week[0] - week[1] - week[2];
        double subtotal = opening + result + topWeek[0] - topWeek[1];
        List<Object> days = new ArrayList<>(), paid = new ArrayList<>(), commission = new ArrayList<>();
        for (LocalDate d = monday; !d.isAfter(day); d = d.plusDays(1)) {
            double[] s = totals(seller, d, d, 0);
            if (s[6] == 0) continue;
            days.add(map("fecha", d.format(DMY), "ventas", money(s[0]), "premios", money(s[1])));
            commission.add(List.of(d.format(DMY), money(s[2])));
        }
        for (Map<String, Object> t : tickets.values()) {
            LocalDate d = LocalDate.parse(text(t.get("fecha")));
            if (own(t, seller) && lng(t.get("pagado")) == 1 && !d.isBefore(monday) && !d.isAfter(day)) {
                paid.add(List.of(text(t.get("numero")), money(num(view(t).get("premio")))));
            }
        }
        double credit = num(seller.getOrDefault("credito", 0)), today = totals(seller, now().toLocalDate(), now().toLocalDate(), 0)[0];
        return map("action", "APP_BALANCE", "success", true, "fecha", day.format(DMY),
                "ventas", money(week[0]), "premios", money(week[1]), "comision", money(week[2]), "comision_pagada", money(week[2]),
                "resultado", money(result), "pagos", money(week[5]), "inicial", money(opening), "subtotal", money(subtotal),
                "gastos", money(0), "cobros", money(0), "balance", money(subtotal), "credito", money(credit),
                "credito_disponible", money(Math.max(0, credit - today)),
                "has_data", week[6] > 0, "has_comision", week[2] > 0, "has_gasto", false, "has_abonos", false, "has_cobros", false,
                "has_pagos", !paid.isEmpty(), "has_prestamo", false, "has_credito", credit > 0,
                "recargas", map("v", cents(topWeek[0]), "c", cents(topWeek[1])),
                "ticketswin", map("total", cents(week[1])), "ticketsvoid", map("total", cents(week[4])),
                "ticketspaid", map("total", cents(week[5])), "ticketsunpaid", map("total", cents(week[3])),
                "ventas_data", days, "pagos_data", paid, "cobros_data", new ArrayList<>(), "comision_data", commission,
                "gastos_data", new ArrayList<>());
    }

    // ---------------------------------------------------------------- account and device

    Map<String, Object> changePassword(Map<String, Object> seller, Map<String, Object> rq) {
        String current = text(rq.get("clave_actual")), next = text(rq.get("clave_nueva")), confirm = text(rq.get("clave_confirm"));
        if (!current.equals(seller.get("clave"))) return fail("APP_CAMBIO_CLAVE", "La clave actual no es correcta");
        if (next.length() < 4) return fail("APP_CAMBIO_CLAVE", "La clave nueva debe tener al menos 4 caracteres");
        if (!next.equals(confirm)) return fail("APP_CAMBIO_CLAVE", "La confirmación no coincide con la clave nueva");
        if (next.equals(current)) return fail("APP_CAMBIO_CLAVE", "La clave nueva es igual a la actual");
        seller.put("clave", next);
        return map("action", "APP_CAMBIO_CLAVE", "success", true, "msg", "Clave cambiada");
    }

    Map<String, Object> suggestion(Map<String, Object> seller, Map<String, Object> rq) {
        if (text(rq.get("text")).trim().isEmpty()) return fail("APP_SUGERENCIA", "Escriba su sugerencia");
        record("sugerencia", seller, rq);
        return map("action", "APP_SUGERENCIA", "success", true, "msg", "Gracias, recibimos su sugerencia");
    }

    Map<String, Object> theme(Map<String, Object> seller, Map<String, Object> rq) {
        String colour = text(rq.get("theme"));
        if (!colour.matches("#[0-9A-Fa-f]{8}")) return fail("APP_THEME", "Color inválido: " + colour);
        pref(seller).put("theme", colour);
        return map("action", "APP_THEME", "success", true, "theme", colour);
    }

    /** APP_KEYBOARD: the keyboard style ("style", keyboard), order ("sort", sort) or alignment ("align", sort). */
    Map<String, Object> keyboard(Map<String, Object> seller, Map<String, Object> rq) {
        switch (text(rq.get("keyboard_action"))) {
            case "style": pref(seller).put("keyboard", lng(rq.get("keyboard"))); break;
            case "sort": pref(seller).put("keyboard_sort", lng(rq.get("sort"))); break;
            case "align": pref(seller).put("keyboard_align", lng(rq.get("sort"))); break;
            default: break;
        }
        return null;
    }

    /** A notice for the panel (paper, lost device, call me, limit); the app shows the answer as APP_NOTIFY. */
    Map<String, Object> notice(Map<String, Object> seller, String action) {
        String what = Map.of("APP_PAPEL", "papel", "APP_PERDIDA", "pérdida del equipo", "APP_LLAMAR", "llamada",
                "APP_LIMITE", "aumento de límite").get(action);
        record("aviso", seller, map("tipo", action));
        long asked = records.get("aviso").stream().filter(r -> action.equals(r.get("tipo")) && r.get("vendedor_id").equals(seller.get("id"))).count();
        return map("action", "APP_NOTIFY", "success", true, "msg", "Solicitud de " + what + " enviada" + (asked > 1 ? " (" + asked + " veces)" : ""));
    }

    void record(String kind, Map<String, Object> seller, Map<String, Object> what) {
        Map<String, Object> r = new LinkedHashMap<>(what);
        r.remove("action");
        r.put("vendedor_id", seller == null ? null : seller.get("id"));
        r.put("recibido", utc(now()));
        records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(r);
    }

    // ---------------------------------------------------------------- update socket and HTTP

    /**
     * The update socket: one request, then raw bytes and close. APP_UPDATE gets the update file; APP_DOWNLOAD_ICON,
     * APP_DOWNLOAD_TKMARK and APP_DOWNLOAD_ICON_LOTERIA get the named image, when the data has that name.
     */
    void serveUpdate(Socket socket) throws IOException {
        Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        String frame = readFrame(in);
        if (frame == null) return;
        Map<String, Object> rq = Json.parseObject(unpack(frame));
        String action = text(rq.get("action")), name = text(rq.containsKey("name") ? rq.get("name") : rq.get(""));
        byte[] body = new byte[0];
        if ("APP_UPDATE".equals(action)) {
            Map<String, Object> update = cast(data.get("update"));
            body = updateFile(text(update.get("archivo")) + (rq.containsKey("icon") ? " " + rq.get("icon") : ""));
        } else if (action.startsWith("APP_DOWNLOAD_")) {
            List<Object> known = new ArrayList<>();
            if ("APP_DOWNLOAD_ICON".equals(action)) known = names("iconos");
            if ("APP_DOWNLOAD_TKMARK".equals(action)) known = names("marcas");
            if ("APP_DOWNLOAD_ICON_LOTERIA".equals(action)) for (Object o : list("loterias")) known.add(cast(o).get("pic"));
            if (known.contains(name)) {
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(name.getBytes(StandardCharsets.UTF_8));
                body = Png.solid((int) crc.getValue() & 0xFFFFFF, 48, 48);
            }
        }
        socket.getOutputStream().write(body);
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
        } else if (path.startsWith("/ext/pos/") || path.equals("/recarga/cuadre")) {
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    reply = topUp(path, form);
                } catch (RuntimeException e) {
                    reply = map("success", false, "msg", "Solicitud no válida (" + e.getClass().getSimpleName() + ")");
                }
            }
            if (reply == null) {
                reply = map("success", false, "msg", "No disponible: " + path);
                status = 404;
            }
            body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        } else {
            body = Json.write(map("success", false, "msg", "No disponible: " + path)).getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    // ---------------------------------------------------------------- top-ups (HTTP /ext/pos/...)

    Map<String, Object> recargas() {
        return cast(data.get("recargas"));
    }

    /** The provider of a service (recarga, data, luz, factura, remesa, seguro) by the code the app sends, if the seller has it. */
    Map<String, Object> provider(Map<String, Object> seller, String service, String code) {
        for (Object o : listOf(recargas().get("proveedores"))) {
            Map<String, Object> p = cast(o);
            if (p.get(service) != null && text(p.get(service)).equalsIgnoreCase(code.trim())
                    && listOf(seller.get("proveedores")).contains(p.get("clave"))) return p;
        }
        return null;
    }

    /** What the seller may still sell: the credit in the data less every top-up not voided. */
    double rechargeCredit(Map<String, Object> seller) {
        double credit = num(seller.getOrDefault("saldo_recargas", 0));
        for (Map<String, Object> r : recharges) if (own(r, seller) && lng(r.get("anulada")) == 0) credit -= num(r.get("monto"));
        return credit;
    }

    /** Top-ups of one seller over a range of days, not voided: [sales, commission]. */
    double[] rechargeTotals(Map<String, Object> seller, LocalDate from, LocalDate to) {
        double[] s = new double[2];
        for (Map<String, Object> r : recharges) {
            LocalDate d = LocalDate.parse(text(r.get("dia")));
            if (!own(r, seller) || lng(r.get("anulada")) == 1 || d.isBefore(from) || d.isAfter(to)) continue;
            s[0] += num(r.get("monto"));
            s[1] += num(r.get("comision"));
        }
        return s;
    }

    /** Checks an amount against the provider's bounds and the seller's credit: the refusal, or null. */
    String checkAmount(Map<String, Object> seller, Map<String, Object> provider, double amount) {
        if (!(amount > 0)) return "Monto inválido";
        if (provider.get("min") != null && amount < num(provider.get("min"))) return "El monto mínimo es " + money(num(provider.get("min")));
        if (provider.get("max") != null && amount > num(provider.get("max"))) return "El monto máximo es " + money(num(provider.get("max")));
        if (amount > rechargeCredit(seller)) return "Saldo insuficiente: disponible " + money(rechargeCredit(seller));
        return null;
    }

    /** Records one operation; its reference and authorisation code are derived from it. */
    Map<String, Object> recordTopUp(Map<String, Object> seller, String type, String provider, String number, double amount, Object... extra) {
        ZonedDateTime now = now();
        long id = nextRecharge++;
        Map<String, Object> r = map("id", id, "vendedor_id", lng(seller.get("id")), "tipo", type, "provider", provider, "numero", number,
                "monto", amount, "comision", amount * num(cast(recargas().get("comision")).getOrDefault(type, 0)) / 100,
                "fecha", now.format(SHOWN), "dia", now.toLocalDate().toString(), "epoch", now.toEpochSecond(),
                "reference", String.format("%06d%04d", now.toEpochSecond() % 1000000, id),
                "auth_code", String.format("%06d", Math.floorMod((number + id + now.toEpochSecond()).hashCode(), 1000000)),
                "telefono", number, "anulada", 0);
        for (int i = 0; i + 1 < extra.length; i += 2) r.put((String) extra[i], extra[i + 1]);
        recharges.add(r);
        return r;
    }

    static Map<String, Object> done(Object... kv) {
        Map<String, Object> m = map("success", true, "msg", "Operación realizada");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> refuse(String why) {
        return map("success", false, "msg", why);
    }

    Map<String, Object> topUp(String path, Map<String, String> f) {
        Map<String, Object> seller = sellerById(lng(f.get("vid")));
        if (seller == null) return refuse("Vendedor no válido");
        if (lng(seller.get("recargas")) != 1) return refuse("El vendedor no tiene recargas activas");
        String number = text(f.get("number")).isEmpty() ? text(f.get("numero")).trim() : text(f.get("number")).trim();
        String code = text(f.get("provider"));
        if (path.startsWith("/ext/pos/recarga/void/")) return voidTopUp(seller, lng(path.substring(path.lastIndexOf('/') + 1)));
        switch (path) {
            case "/ext/pos/saldo":
                return done("balance", money(rechargeCredit(seller)));
            case "/recarga/cuadre": {
                LocalDate today = now().toLocalDate();
                double[] before = rechargeTotals(seller, LocalDate.of(2000, 1, 1), today.minusDays(1)), now = rechargeTotals(seller, today, today);
                return done("anterior", money(before[0] - before[1]), "ventas", money(now[0]), "comision", money(now[1]),
                        "balance", money(before[0] - before[1] + now[0] - now[1]));
            }
            case "/ext/pos/recargar/new": {
                Map<String, Object> p = provider(seller, "recarga", code);
                if (p == null) return refuse("Proveedor no disponible: " + code);
                if (!number.matches("\\d{10}")) return refuse("Número de teléfono inválido: " + number);
                String why = checkAmount(seller, p, num(f.get("amount")));
                if (why != null) return refuse(why);
                Map<String, Object> r = recordTopUp(seller, "recarga", code, number, num(f.get("amount")));
                return done("msg", "Recarga realizada", "fecha", r.get("fecha"), "reference", r.get("reference"), "authcode", r.get("auth_code"),
                        "telefono", number, "monto", money(num(r.get("monto"))), "company", p.get("nombre"));
            }
            case "/ext/pos/recarga_luz/info": {
                Map<String, Object> c = contract(seller, code, number);
                if (c == null) return refuse("Contrato no encontrado: " + number);
                return done("customer", c.get("cliente"), "medidor", c.get("medidor"), "tarifa", c.get("tarifa"));
            }
            case "/ext/pos/recarga_luz/new":
                return electricity(seller, code, number, num(f.get("monto")));
            case "/ext/pos/recarga_data/planes": {
                Map<String, Object> p = provider(seller, "data", code);
                if (p == null) return refuse("Proveedor no disponible: " + code);
                String subscription = "wind_paquetes".equals(code) ? text(f.get("extra")).trim() : number;
                if (!subscription.matches("\\d{10}")) return refuse("Número inválido: " + subscription);
                List<Object> plans = new ArrayList<>();
                for (Object o : listOf(cast(recargas().get("planes")).get(text(p.get("data"))))) {
                    plans.add(map("id", text(cast(o).get("id")), "nombre", text(cast(o).get("nombre")), "precio", plain(num(cast(o).get("precio")))));
                }
                if (plans.isEmpty()) return refuse("No hay planes para " + p.get("nombre"));
                return done("subscription", subscription, "planes", plans);
            }
            case "/ext/pos/recarga_data/new": {
                Map<String, Object> p = provider(seller, "data", code);
                if (p == null) return refuse("Proveedor no disponible: " + code);
                Map<String, Object> plan = null;
                for (Object o : listOf(cast(recargas().get("planes")).get(text(p.get("data"))))) {
                    if (text(cast(o).get("id")).equals(text(f.get("plan_id")))) plan = cast(o);
                }
                if (plan == null || Math.abs(num(plan.get("precio")) - num(f.get("price"))) > 0.005) return refuse("Plan no válido");
                if (!number.matches("\\d{10}")) return refuse("Número inválido: " + number);
                String why = checkAmount(seller, map(), num(plan.get("precio")));
                if (why != null) return refuse(why);
                Map<String, Object> r = recordTopUp(seller, "paquetito", code, number, num(plan.get("precio")), "plan", plan.get("nombre"));
                return done("msg", "Paquete activado", "number", number, "plan", plan.get("nombre"), "authcode", r.get("auth_code"), "date", r.get("fecha"),
                        "price", money(num(r.get("monto"))), "provider", p.get("nombre"), "reference", r.get("reference"));
            }
            case "/ext/pos/recarga_factura/info": {
                Map<String, Object> bill = bill(seller, code, number);
                if (bill == null) return refuse("Contrato no encontrado: " + number);
                boolean pending = lng(bill.get("pagada")) == 0;
                return done("customer", bill.get("cliente"), "monto", plain(pending ? num(bill.get("monto")) : 0), "pending", pending ? 1 : 0);
            }
            case "/ext/pos/recarga_factura/new": {
                Map<String, Object> bill = bill(seller, code, number);
                if (bill == null) return refuse("Contrato no encontrado: " + number);
                if (lng(bill.get("pagada")) == 1) return refuse("No tiene facturas pendientes");
                if (Math.abs(num(bill.get("monto")) - num(f.get("monto"))) > 0.005) return refuse("El monto no coincide con la factura: " + money(num(bill.get("monto"))));
                String why = checkAmount(seller, map(), num(bill.get("monto")));
                if (why != null) return refuse(why);
                bill.put("pagada", 1);
                Map<String, Object> r = recordTopUp(seller, "factura", code, number, num(bill.get("monto")));
                return done("msg", "Factura pagada", "contrato", number, "monto", money(num(r.get("monto"))), "auth_code", r.get("auth_code"),
                        "fecha", r.get("fecha"), "reference", r.get("reference"));
            }
            case "/ext/pos/recarga_remesa/info":
            case "/ext/pos/recarga_remesa/new":
                return remittance(seller, path.endsWith("new"), f);
            case "/ext/pos/seguro/vtypes": {
                if (provider(seller, "seguro", "seguro") == null) return refuse("Proveedor no disponible: seguro");
                List<Object> types = new ArrayList<>();
                for (Object o : listOf(cast(recargas().get("seguros")).get("tipos"))) types.add(map("tipo_veh", text(cast(o).get("tipo_veh")), "nombre", text(cast(o).get("nombre"))));
                return done("types", types);
            }
            case "/ext/pos/seguro/plans": {
                List<Object> plans = new ArrayList<>();
                for (Map<String, Object> p : insurancePlans(text(f.get("tipo_veh")))) {
                    plans.add(map("descrip", text(p.get("descrip")), "precio", plain(num(p.get("precio"))), "vigencia", text(p.get("vigencia")),
                            "tipo_veh", text(p.get("tipo_veh"))));
                }
                if (plans.isEmpty()) return refuse("No hay planes para ese tipo de vehículo");
                return done("plans", plans);
            }
            case "/ext/pos/seguro/new":
                return insurance(seller, f);
            case "/ext/pos/reporte":
                return topUpReport(seller, f);
            default:
                return null;
        }
    }

    Map<String, Object> contract(Map<String, Object> seller, String code, String number) {
        if (provider(seller, "luz", code) == null) return null;
        for (Object o : listOf(recargas().get("contratos_luz"))) {
            Map<String, Object> c = cast(o);
            if (text(c.get("provider")).equalsIgnoreCase(code) && number.equals(text(c.get("numero")))) return c;
        }
        return null;
    }

    /** Prepaid electricity: kWh from the contract's price, and a 20-digit token made from the operation. */
    Map<String, Object> electricity(Map<String, Object> seller, String code, String number, double amount) {
        Map<String, Object> c = contract(seller, code, number);
        if (c == null) return refuse("Contrato no encontrado: " + number);
        String why = checkAmount(seller, provider(seller, "luz", code), amount);
        if (why != null) return refuse(why);
        double price = num(c.get("kwh_precio")), kwh = amount / price;
        Map<String, Object> r = recordTopUp(seller, "luzprepago", code, number, amount, "medidor", c.get("medidor"), "tarifa", c.get("tarifa"),
                "kwh", plain(kwh));
        double month = 0;
        for (Map<String, Object> x : recharges) {
            if ("luzprepago".equals(x.get("tipo")) && number.equals(x.get("numero")) && lng(x.get("anulada")) == 0
                    && text(x.get("dia")).substring(0, 7).equals(text(r.get("dia")).substring(0, 7))) month += num(x.get("monto"));
        }
        StringBuilder token = new StringBuilder();
        long seed = Math.abs((r.get("reference") + "|" + number + "|" + amount).hashCode()) * 1000003L + lng(r.get("id"));
        Random digits = new Random(seed);
        for (int i = 0; i < 20; i++) token.append(i > 0 && i % 4 == 0 ? "-" : "").append(digits.nextInt(10));
        r.put("token", token.toString());
        return done("msg", "Recarga de energía realizada", "cliente", c.get("cliente"), "fecha", r.get("fecha"), "monto", money(amount),
                "transaccion", r.get("reference"), "contrato", number, "medidor", c.get("medidor"), "tarifa", c.get("tarifa"),
                "total_mes", money(month), "kwh_recargados", plain(kwh), "lote", "L" + text(r.get("dia")).replace("-", ""),
                "kwh_precio", "Precio kWh: " + money(price) + "\nTarifa: " + c.get("tarifa"), "token", token.toString(),
                "reference", r.get("reference"));
    }

    /** A bill of the data (kept here with whether it was paid) for a provider the seller has. */
    Map<String, Object> bill(Map<String, Object> seller, String code, String number) {
        if (provider(seller, "factura", code) == null) return null;
        for (Object o : listOf(recargas().get("facturas"))) {
            Map<String, Object> b = cast(o);
            if (text(b.get("provider")).equalsIgnoreCase(code) && number.equals(text(b.get("numero")))) return b;
        }
        return null;
    }

    /** A remittance: the quote (info) from the country's rate and the fee, then the sending (new) at that quote. */
    Map<String, Object> remittance(Map<String, Object> seller, boolean send, Map<String, String> f) {
        String code = text(f.get("provider"));
        Map<String, Object> p = provider(seller, "remesa", code);
        if (p == null) return refuse("Proveedor no disponible: " + code);
        Object country = cast(recargas().get("remesas")).get(text(f.get("pais")));
        if (country == null) return refuse("País no disponible: " + text(f.get("pais")));
        Map<String, Object> c = cast(country);
        double amount = num(f.get("monto")), receive = Math.round(amount * num(c.get("tasa")) * 100) / 100.0;
        double fee = amount * num(c.getOrDefault("cargo", 0)) / 100;
        String why = checkAmount(seller, p, amount);
        if (why != null) return refuse(why);
        if (!send) {
            return done("provider", code, "pais", text(f.get("pais")), "monto", plain(amount), "monto_inicial", plain(amount),
                    "monto_recibir", plain(receive), "moneda_enviar", c.get("moneda_enviar"), "moneda_recibir", c.get("moneda_recibir"),
                    "tasa", text(c.get("tasa")), "cargo", plain(fee));
        }
        if (Math.abs(num(f.get("monto_recibir")) - receive) > 0.005) return refuse("La tasa cambió: recibe " + plain(receive) + " " + c.get("moneda_recibir"));
        for (String k : new String[] {"envia_nombre", "envia_apellido", "recibe_nombre", "recibe_apellido", "recibe_telefono"}) {
            if (text(f.get(k)).trim().isEmpty()) return refuse("Falta " + k.replace('_', ' '));
        }
        Map<String, Object> r = recordTopUp(seller, "remesa", code, text(f.get("recibe_telefono")), amount + fee, "cargo", plain(fee));
        return done("msg", "Remesa enviada", "authcode", r.get("auth_code"), "fecha", r.get("fecha"), "envia_nombre", f.get("envia_nombre"),
                "envia_apellido", f.get("envia_apellido"), "envia_pais", "República Dominicana",
                "envia_monto", money(amount) + " " + c.get("moneda_enviar"), "recibe_nombre", f.get("recibe_nombre"),
                "recibe_apellido", f.get("recibe_apellido"), "recibe_telefono", f.get("recibe_telefono"), "recibe_pais", c.get("pais"),
                "recibe_monto", money(receive) + " " + c.get("moneda_recibir"), "reference", r.get("reference"));
    }

    List<Map<String, Object>> insurancePlans(String vehicle) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : listOf(cast(recargas().get("seguros")).get("planes"))) if (vehicle.equals(text(cast(o).get("tipo_veh")))) out.add(cast(o));
        return out;
    }

    /** Compulsory car insurance: the plan by vehicle, term and price; valid from today for the term's months. */
    Map<String, Object> insurance(Map<String, Object> seller, Map<String, String> f) {
        if (provider(seller, "seguro", "seguro") == null) return refuse("Proveedor no disponible: seguro");
        Map<String, Object> plan = null;
        for (Map<String, Object> p : insurancePlans(text(f.get("vehicle_type")))) {
            if (text(p.get("vigencia")).equals(text(f.get("vigency"))) && Math.abs(num(p.get("precio")) - num(f.get("precio"))) < 0.005) plan = p;
        }
        if (plan == null) return refuse("Plan no válido");
        for (String k : new String[] {"chassis", "phone", "document"}) if (text(f.get(k)).trim().isEmpty()) return refuse("Falta " + k);
        String why = checkAmount(seller, map(), num(plan.get("precio")));
        if (why != null) return refuse(why);
        LocalDate from = now().toLocalDate(), to = from.plusMonths(parseInt(text(plan.get("vigencia"))));
        Map<String, Object> r = recordTopUp(seller, "seguro", "seguro", text(f.get("phone")), num(plan.get("precio")),
                "chasis", f.get("chassis"), "plan", plan.get("vigencia"), "vig_desde", from.format(DMY), "vig_hasta", to.format(DMY));
        String sticker = "M" + from.getYear() + String.format("%06d", lng(r.get("id")) * 37 % 1000000);
        r.put("marbete", sticker);
        return done("msg", "Póliza emitida", "marbete", sticker, "monto", money(num(r.get("monto"))), "auth_code", r.get("auth_code"),
                "fecha_desde", from.format(DMY), "fecha_hasta", to.format(DMY));
    }

    /** The seller's operations over a range of days, each as a flat row; the recent ones can still be voided. */
    Map<String, Object> topUpReport(Map<String, Object> seller, Map<String, String> f) {
        LocalDate from = day(f.get("fecha_desde")), to = day(f.get("fecha_hasta"));
        if (from == null || to == null) return refuse("Fecha inválida");
        List<Object> items = new ArrayList<>();
        double[] s = rechargeTotals(seller, from, to);
        long window = lng(recargas().get("anular_minutos")) * 60;
        for (Map<String, Object> r : recharges) {
            LocalDate d = LocalDate.parse(text(r.get("dia")));
            if (!own(r, seller) || lng(r.get("anulada")) == 1 || d.isBefore(from) || d.isAfter(to)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : r.entrySet()) {
                if (!List.of("vendedor_id", "dia", "epoch", "anulada").contains(e.getKey())) row.put(e.getKey(), text(e.getValue()));
            }
            row.put("monto", plain(num(r.get("monto"))));
            row.put("comision", plain(num(r.get("comision"))));
            row.put("void", now().toEpochSecond() - lng(r.get("epoch")) <= window ? "1" : "0");
            items.add(row);
        }
        return done("ventas", money(s[0]), "comision", money(s[1]), "items", items);
    }

    Map<String, Object> voidTopUp(Map<String, Object> seller, long id) {
        for (Map<String, Object> r : recharges) {
            if (lng(r.get("id")) != id) continue;
            if (!own(r, seller)) return refuse("La operación es de otro vendedor");
            if (lng(r.get("anulada")) == 1) return refuse("La operación ya está anulada");
            long minutes = lng(recargas().get("anular_minutos"));
            if (now().toEpochSecond() - lng(r.get("epoch")) > minutes * 60) return refuse("Pasaron más de " + minutes + " minutos: no se puede anular");
            r.put("anulada", 1);
            if ("factura".equals(r.get("tipo"))) {
                Map<String, Object> b = bill(seller, text(r.get("provider")), text(r.get("numero")));
                if (b != null) b.put("pagada", 0);
            }
            return map("success", true, "msg", "Operación " + id + " anulada");
        }
        return refuse("Operación no encontrada: " + id);
    }

    // ---------------------------------------------------------------- helpers

    ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.of(String.valueOf(cast(data.get("empresa")).get("timezone"))));
    }

    /** The app's dates in UTC, "yyyy-MM-dd HH:mm:ss". */
    static String utc(ZonedDateTime t) {
        return t.withZoneSameInstant(ZoneOffset.UTC).format(STAMP);
    }

    /** A day as the date fields send it (dd/MM/yyyy, or yyyy-MM-dd); empty is today; null when unreadable. */
    LocalDate day(Object o) {
        String s = text(o).trim();
        if (s.isEmpty()) return now().toLocalDate();
        try {
            return s.contains("/") ? LocalDate.parse(s, DMY) : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%,.2f", d);
    }

    static double cents(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String plain(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String text(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(text(o).replace(",", "").trim()); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static long lng(Object o) {
        double d = num(o);
        return Double.isNaN(d) ? 0 : (long) d;
    }

    /** A list sent as a JSON array, as the JSON text of one (what Gson's toJson gives the app), or as "1,2,3". */
    static List<Object> listOf(Object o) {
        if (o instanceof List) return castList(o);
        String s = text(o).trim();
        if (s.startsWith("[")) return castList(new Json(s).value());
        List<Object> out = new ArrayList<>();
        for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static Map<String, Object> mapOf(Object o) {
        if (o instanceof Map) return cast(o);
        String s = text(o).trim();
        return s.startsWith("{") ? Json.parseObject(s) : new LinkedHashMap<>();
    }

    /** A lottery id out of a list item: a number, its text, or an object with an "id". */
    static long idOf(Object o) {
        return o instanceof Map ? lng(cast(o).get("id")) : lng(o);
    }

    static Map<String, Object> fail(String action, String msg) {
        return map("action", action, "success", false, "msg", msg);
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

    /** A one-colour PNG (the logos and icons the stand-in serves). */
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
