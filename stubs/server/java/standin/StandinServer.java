/*
 * Stand-in for the app's backend servers (userdetails.example, userdetails.publisher.example,
 * learning-api.example and the Play store page), which can't be had here.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in backend. It answers every backend host name at once on 127.0.0.1:443 (TLS) and :80;
 * the test JVM's hosts file sends those names here, so the app's URLs stay as written. Replies are computed from each request and
 * a small in-memory store (Store): book list from the sample books in stubs/server/books (zipped
 * at start into the state folder), users and registrations, one fresh OTP per login written to the
 * SMS outbox file (target/standin/outbox.txt, lines "mobile otp") instead of being sent, and
 * install/delete reports. Files are served with Content-Length and "Range: bytes=N-".
 *
 * Settings (system properties): standin.root (project folder, default: the working directory),
 * standin.state (default root/target/standin), standin.keystore / standin.storepass (PKCS12 server
 * key, default state/server.p12 / changeit), standin.authorization (Authorization header the
 * learning API wants; default ResponseString.AUTHERIZATION), standin.storeVersion (the version the
 * store page shows; unset: the page has no version). Tests and the start command call {@link #start()}.
 */
public final class StandinServer {

    private static final String API_V1 = "/Apptive_practice/public/api/v1/";
    private static final Gson GSON = new Gson();
    private static StandinServer running;
    private static volatile long zipRate;

    private final Store store;
    private final File booksDir;

    private StandinServer(Store store, File booksDir) {
        this.store = store;
        this.booksDir = booksDir;
    }

    /** Starts the stand-in, or returns the one already running in this JVM. */
    public static synchronized StandinServer start() throws IOException {
        if (running != null) return running;
        File root = new File(System.getProperty("standin.root", System.getProperty("user.dir")));
        File books = new File(root, "stubs/server/books");
        File state = new File(System.getProperty("standin.state", new File(root, "target/standin").getPath()));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 50);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 80), 50);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        Store store;
        try {
            store = new Store(books, state, Store.responseStrings());
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(state)));
        } catch (IOException | RuntimeException e) {
            https.stop(0);
            http.stop(0);
            throw e;
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        StandinServer s = new StandinServer(store, books);
        https.createContext("/", s::handle);
        http.createContext("/", s::handle);
        https.setExecutor(pool);
        http.setExecutor(pool);
        https.start();
        http.start();
        running = s;
        return s;
    }

    /** The sample books folder (stubs/server/books). */
    public File booksDir() {
        return booksDir;
    }

    /** Serves book zips (/files) at about this many bytes a second, as a slow network does; 0: full speed. */
    public static void throttleZips(long bytesPerSecond) {
        zipRate = bytesPerSecond;
    }

    /** Install (0) / delete (1) reports received, keyed "deviceId|bookId". */
    public Map<String, Integer> installReports() {
        return store.reports();
    }

    /** The last OTP sent to the mobile number (the SMS outbox file's last "mobile otp" line), or null. */
    public static String lastOtp(String mobile) throws IOException {
        String otp = null;
        for (String line : Files.readAllLines(start().store.outbox.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.trim().split(" ");
            if (p.length == 2 && p[0].equals(mobile)) otp = p[1];
        }
        return otp;
    }

    /**
     * TLS with the build's key. Inside a Robolectric JVM the JDK's own TLS breaks once Conscrypt is
     * installed, so Conscrypt is used whenever it is present.
     */
    private static SSLContext sslContext(File state) throws IOException {
        String path = System.getProperty("standin.keystore", new File(state, "server.p12").getPath());
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in TLS setup failed (keystore " + path + ")", e);
        }
    }

    // ------------------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/apptive_api/") && path.endsWith("/index.php") && method.equals("POST")) {
                String api = path.substring("/apptive_api/".length(), path.length() - "/index.php".length());
                if (api.equals("userregistration")) {
                    json(ex, userRegistration(query(ex.getRequestURI().getRawQuery())));
                } else {
                    Map<String, Object> req = object(new String(body, StandardCharsets.UTF_8));
                    json(ex, req == null ? fail("Request body is not a JSON object") : volley(api, req));
                }
            } else if (path.startsWith(API_V1) && method.equals("POST")) {
                json(ex, learningApi(path.substring(API_V1.length()), ex.getRequestHeaders(), body));
            } else if (method.equals("GET")) {
                get(ex, path);
            } else {
                text(ex, 405, "text/plain", "method not allowed\n");
            }
        } catch (RuntimeException | IOException e) {
            if (ex.getResponseCode() != -1) throw e;
            e.printStackTrace();
            text(ex, 500, "text/plain", "stand-in error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------------------ Volley API

    private static Map<String, Object> fail(String message) {
        return Store.obj("error", true, "message", message);
    }

    private static Map<String, Object> ok(Object data) {
        return Store.obj("error", false, "message", "ok", "data", data);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v).trim();
    }

    private Map<String, Object> volley(String api, Map<String, Object> req) throws IOException {
        String error = store.k("ERROR"), message = store.k("ERROR_MESSAGE"), data = store.k("DATA");
        Map<String, Object> reply = volleyReply(api, req);
        // the envelope keys are the app's ResponseString values
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(error, reply.get("error"));
        out.put(message, reply.get("message"));
        if (reply.containsKey("data")) out.put(data, reply.get("data"));
        return out;
    }

    private Map<String, Object> volleyReply(String api, Map<String, Object> req) throws IOException {
        if (api.equals("appinfo")) return appInfo(req);
        if (!store.k("APP_CODE").equals(str(req, store.k("APP_TYPE")))) return fail("Unknown app type");
        switch (api) {
            case "applist":
                return bookList(req);
            case "state":
                return ok(store.states);
            case "city": {
                String state = str(req, "state_code");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : store.cities) {
                    if (state.isEmpty() || state.equals(c.get("state_code"))) out.add(c);
                }
                return ok(out);
            }
            case "mcm": {
                String state = str(req, "state_code"), city = str(req, store.k("USER_CITY"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : store.schools) {
                    if ((state.isEmpty() || state.equals(s.get("state_code")))
                            && (city.isEmpty() || city.equalsIgnoreCase((String) s.get("city")))) out.add(s);
                }
                return ok(out);
            }
            case "class": {
                List<Object> out = new ArrayList<>();
                for (String c : store.classes()) out.add(Store.obj("sclass", c));
                return ok(out);
            }
            case "registration": {
                String mobile = str(req, store.k("USER_MOBILE")), device = str(req, store.k("DEVICE_ID"));
                if (!mobile.matches("[0-9]{10}")) return fail("A 10-digit mobile number is required");
                if (device.isEmpty()) return fail("Device id is required");
                return ok(Store.obj(store.k("REGISTRATION_ID"), store.registrationId(device, mobile)));
            }
            case "helpcontents":
                return ok(Store.FILES_BASE + "/help/index.html");
            default:
                return fail("Unknown API " + api);
        }
    }

    /** Books of the requested class (all when blank): is_valid 1, or 2 too when IS_LIVE is not 1. */
    private Map<String, Object> bookList(Map<String, Object> req) throws IOException {
        String sclass = str(req, store.k("SELECTED_CLASS"));
        boolean live = str(req, store.k("IS_LIVE")).equals("1");
        List<Object> out = new ArrayList<>();
        for (Store.Book b : store.books()) {
            boolean valid = b.isValid.equals("1") || (!live && b.isValid.equals("2"));
            if (valid && (sclass.isEmpty() || sclass.equals(b.bookClass))) out.add(store.bookRecord(b));
        }
        return ok(out);
    }

    /** Install (0) / delete (1) report of a book on a device. */
    private Map<String, Object> appInfo(Map<String, Object> req) {
        String device = str(req, store.k("DEVICE_ID")), bookId = str(req, store.k("REG_APP_ID"));
        String status = str(req, store.k("BOOK_CURRENT_STATUS"));
        if (device.isEmpty()) return fail("Device id is required");
        if (!status.equals("0") && !status.equals("1")) return fail("Book status must be 0 or 1");
        Store.Book b = store.bookById(bookId);
        if (b == null) return fail("Unknown book " + bookId);
        store.report(device, bookId, Integer.parseInt(status));
        return Store.obj("error", false, "message", status.equals("0") ? "Install recorded" : "Delete recorded");
    }

    /** RegistrationTaskHelper's POST: the form in the query string; creates the user. */
    private Map<String, Object> userRegistration(Map<String, Object> q) {
        String mobile = str(q, store.k("USER_MOBILE")), className = str(q, store.k("USER_CLASS_NAME"));
        String regId = str(q, store.k("REGISTRATION_ID"));
        String result;
        if (!mobile.matches("[0-9]{10}")) {
            result = "A 10-digit mobile number is required";
        } else if (className.isEmpty()) {
            result = "Class is required";
        } else if (!regId.isEmpty() && !store.knownRegistrationId(regId)) {
            result = "Unknown registration id";
        } else {
            store.register(mobile, str(q, store.k("USER_NAME")), str(q, store.k("USER_EMAIL")), className, str(q, store.k("USER_SCHOOL_CODE")));
            return Store.obj("response", Store.obj("result", 1, "message", "successfully"));
        }
        return Store.obj("response", Store.obj("result", 0, "message", result));
    }

    // ------------------------------------------------------------------------------ learning API (Retrofit)

    private Map<String, Object> learningApi(String call, Headers headers, byte[] body) throws IOException {
        String auth = System.getProperty("standin.authorization", store.k("AUTHERIZATION"));
        if (!auth.equals(headers.getFirst("Authorization"))) return Store.obj("error", true, "code", 401, "message", "Unauthorized");
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, Object> req = object(text);
        if (req == null) req = query(text);
        if (!store.k("APP_CODE").equals(str(req, store.k("APP_TYPE")))) return Store.obj("error", true, "code", 400, "message", "Unknown app type");
        String mobile = str(req, store.k("REG_MOBILE"));
        if (mobile.isEmpty()) return Store.obj("error", true, "code", 400, "message", "Mobile number is required");
        Store.User u = store.user(mobile);
        if (call.equals("login")) {
            if (u == null) return Store.obj("error", true, "code", 404, "message", "Mobile number " + mobile + " is not registered");
            String otp = store.newOtp(mobile);
            System.out.println("standin: OTP for " + mobile + " is " + otp + " (outbox " + store.outbox + ")");
            return Store.obj("error", false, "code", 200, "message", "OTP sent to " + mobile,
                    "payment_url", Store.FILES_BASE + "/pay", "is_voucher", u.isVoucher, "payment_text", "Buy a voucher");
        }
        if (call.equals("verify_otp")) {
            String otp = str(req, store.k("OTP"));
            if (otp.isEmpty()) return Store.obj("error", true, "code", 400, "message", "OTP is required");
            if (u == null) return Store.obj("error", true, "code", 404, "message", "Mobile number " + mobile + " is not registered");
            if (!store.checkOtp(mobile, otp)) return Store.obj("error", true, "code", 401, "message", "Invalid OTP");
            List<Object> data = new ArrayList<>();
            synchronized (store) {
                for (Store.Registration r : u.registrations) {
                    data.add(Store.obj("class_name", r.className, "mobile", u.mobile, "user_id", u.userId, "mcm_code", r.mcmCode));
                }
            }
            return Store.obj("error", false, "code", 200, "message", "OTP verified", "voucher", u.voucher, "data", data);
        }
        return Store.obj("error", true, "code", 404, "message", "Unknown API " + call);
    }

    // ------------------------------------------------------------------------------ GET

    private int get(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/", 3);
        String folder = p.length > 1 ? p[1] : "", name = p.length > 2 ? p[2] : "";
        switch (folder) {
            case "files":
            case "covers":
            case "media": {
                File f = store.servedFile(folder, name);
                return f == null ? text(ex, 404, "text/plain", "not found\n") : file(ex, f, folder.equals("files") ? zipRate : 0);
            }
            case "help":
                return page(ex, "Help", "<p>Help for the app: pick your class, choose a book, download it and open its chapters. "
                        + "This page is served by the local stand-in server.</p>");
            case "pay":
                return page(ex, "Buy a voucher", "<p>Purchases can't be made here: this page is a placeholder served by the local stand-in server.</p>");
            case "web": {
                Store.Book b = store.bookByCode(name.replaceFirst("\\.html$", ""));
                if (b == null) return text(ex, 404, "text/plain", "not found\n");
                return page(ex, b.title, "<p>E-book page for " + b.title + " (" + b.code + "), a sample book served by the local stand-in server.</p>");
            }
            case "store":
                return storePage(ex);
            default:
                return text(ex, 404, "text/plain", "not found\n");
        }
    }

    /** Play store page: the version set by standin.storeVersion as the 7th "htlgb" value, else none. */
    private int storePage(HttpExchange ex) throws IOException {
        String version = System.getProperty("standin.storeVersion");
        StringBuilder b = new StringBuilder("<p>Store page stand-in for ").append(query(ex.getRequestURI().getRawQuery()).get("id")).append(".</p>");
        if (version != null) {
            // Every row here but Current Version holds a fixed value, and Updated is always
            // today's date, unlike the real Play store page, which shows the app's own figures.
            String[][] rows = {{"Updated", Store.date(System.currentTimeMillis()).substring(0, 10)}, {"Size", "1M"},
                    {"Installs", "10+"}, {"Requires Android", "4.4 and up"}, {"Content Rating", "Everyone"},
                    {"Offered By", "Stand-in"}, {"Current Version", version}};
            for (String[] r : rows) b.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(r[0])
                    .append("</div><span class=\"htlgb\">").append(r[1]).append("</span></div>\n");
        }
        return page(ex, "App details", b.toString());
    }

    private static int page(HttpExchange ex, String title, String body) throws IOException {
        return text(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n");
    }

    /** A file with Content-Length and "Range: bytes=N-" (206, or 416 past the end). */
    private static int file(HttpExchange ex, File f, long rate) throws IOException {
        long size = f.length();
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType(f.getName()));
        h.set("Accept-Ranges", "bytes");
        long from = 0, to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= size) {
                h.set("Content-Range", "bytes */" + size);
                send(ex, 416, 0);
                return 416;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long length = to - from + 1;
        send(ex, status, length);
        if (length > 0) {
            try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                in.skip(from);
                for (long left = length, step = rate > 0 ? Math.max(1, rate / 10) : length; left > 0; left -= step) {
                    Store.copy(in, out, Math.min(step, left));
                    if (rate > 0) {
                        out.flush();
                        sleep(100);
                    }
                }
            }
        }
        return status;
    }

    /** Sends the status with an exact Content-Length (never chunked). */
    private static void send(HttpExchange ex, int status, long length) throws IOException {
        if (length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, length);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------------------ helpers

    private static int json(HttpExchange ex, Map<String, Object> reply) throws IOException {
        return text(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
    }

    /** The text as a JSON object, or null when it is not one. */
    private static Map<String, Object> object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? GSON.fromJson(e, new TypeToken<Map<String, Object>>() {}.getType()) : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static int text(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
        return status;
    }

    private static Map<String, Object> query(String raw) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void sleep(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
