/*
 * Stand-in for the app's backend servers: the data part, what the stand-in knows while it runs.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in backend (see StandinServer). Users
 * by mobile number with their class registrations, pending OTPs (written to the SMS outbox file,
 * never sent), registration ids, install/delete reports, the state/city/school/class lists, and
 * the sample books (one folder each under stubs/server/books, zipped into the state folder).
 */
final class Store {

    /** The app's date pattern (util.CommonUtils.DATE_PATTERN) for last_updated_date. */
    static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    static final String FILES_BASE = "https://userdetails.example";

    static final class Registration {
        final String className, mcmCode;

        Registration(String className, String mcmCode) {
            this.className = className;
            this.mcmCode = mcmCode;
        }
    }

    static final class User {
        final String mobile, userId;
        String name, email;
        /** Login reply's is_voucher: "0" makes the app show the voucher field and purchase link. */
        final String isVoucher;
        /** verify_otp reply's voucher: true sends every shelf card to the purchase screen. */
        final boolean voucher;
        final List<Registration> registrations = new ArrayList<>();

        User(String mobile, String userId, String name, String isVoucher, boolean voucher) {
            this.mobile = mobile;
            this.userId = userId;
            this.name = name;
            this.isVoucher = isVoucher;
            this.voucher = voucher;
        }
    }

    /** A sample book: books/<code>/book.properties, cover.png, media/ and the top folder <code>/. */
    static final class Book {
        final String code, id, title, bookClass, type, isValid;
        final File dir;
        File zip;
        long zipSource = -1;

        Book(File dir, Properties p) {
            this.dir = dir;
            code = dir.getName();
            id = p.getProperty("id", code);
            title = p.getProperty("title", code);
            bookClass = p.getProperty("class", "");
            type = p.getProperty("type", "1");
            isValid = p.getProperty("is_valid", "1");
        }

        File top() {
            return new File(dir, code);
        }
    }

    final File booksDir, stateDir, outbox;
    private final Map<String, String> keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();             // mobile -> otp
    private final Map<String, String> registrationIds = new HashMap<>(); // device|mobile -> id
    private final Map<String, Integer> installReports = new LinkedHashMap<>(); // device|book -> 0/1
    private final Map<String, Book> books = new LinkedHashMap<>();
    private int nextUserId = 101, nextRegistrationId = 5001;

    final List<Map<String, Object>> states = Arrays.asList(
            obj("code", "1", "state_name", "Delhi"),
            obj("code", "2", "state_name", "Karnataka"));
    final List<Map<String, Object>> cities = Arrays.asList(
            obj("state_code", "1", "city", "New Delhi"),
            obj("state_code", "2", "city", "Bengaluru"),
            obj("state_code", "2", "city", "Mysuru"));
    final List<Map<String, Object>> schools = Arrays.asList(
            obj("mcm_no", "MCM001", "name", "Sample Public School", "city", "New Delhi", "state_code", "1", "address", "1 Sample Road"),
            obj("mcm_no", "MCM002", "name", "Test Model School", "city", "Bengaluru", "state_code", "2", "address", "2 Test Street"),
            obj("mcm_no", "MCM003", "name", "Placeholder Academy", "city", "Mysuru", "state_code", "2", "address", "3 Example Lane"));

    Store(File booksDir, File stateDir, Map<String, String> keys) throws IOException {
        this.booksDir = booksDir;
        this.stateDir = stateDir;
        this.keys = keys;
        this.outbox = new File(stateDir, "outbox.txt");
        Files.createDirectories(new File(stateDir, "files").toPath());
        Files.write(outbox.toPath(), new byte[0]);
        File[] dirs = booksDir.listFiles(File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File d : dirs) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(new File(d, "book.properties"))) {
                    p.load(in);
                }
                Book b = new Book(d, p);
                books.put(b.code, b);
                zip(b);
            }
        }
        addRegistration(addUser("9876543210", "Asha Sample", "1", false), "Class 1", "MCM001");
        addRegistration(addUser("9876500003", "Vani Sample", "1", true), "Class 1", "MCM001");
        User two = addUser("9876500002", "Ravi Sample", "0", false);
        addRegistration(two, "Class 1", "MCM002");
        addRegistration(two, "Class 2", "MCM002");
    }

    /** ResponseString value of the named constant. */
    String k(String name) {
        String v = keys.get(name);
        if (v == null) throw new IllegalStateException("ResponseString." + name + " not found");
        return v;
    }

    // ---------------------------------------------------------------- users, OTPs, registrations

    synchronized User user(String mobile) {
        return users.get(mobile);
    }

    private User addUser(String mobile, String name, String isVoucher, boolean voucher) {
        User u = new User(mobile, String.valueOf(nextUserId++), name, isVoucher, voucher);
        users.put(mobile, u);
        return u;
    }

    private static void addRegistration(User u, String className, String mcmCode) {
        for (Registration r : u.registrations) {
            if (r.className.equals(className)) return;
        }
        u.registrations.add(new Registration(className, mcmCode));
    }

    /** A fresh 4-digit OTP for a known user, appended to the outbox file as "mobile otp". */
    synchronized String newOtp(String mobile) throws IOException {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        Files.write(outbox.toPath(), (mobile + " " + otp + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
        return otp;
    }

    /** True when otp is the latest one sent to mobile; a match uses it up. */
    synchronized boolean checkOtp(String mobile, String otp) {
        return otps.remove(mobile, otp);
    }

    /** Registration id for a device and mobile; the same pair always gets the same id. */
    synchronized String registrationId(String deviceId, String mobile) {
        String key = deviceId + "|" + mobile;
        String id = registrationIds.get(key);
        if (id == null) {
            id = String.valueOf(nextRegistrationId++);
            registrationIds.put(key, id);
        }
        return id;
    }

    synchronized boolean knownRegistrationId(String id) {
        return registrationIds.containsValue(id);
    }

    /** Creates the user, or adds the class to an existing one. */
    synchronized User register(String mobile, String name, String email, String className, String mcmCode) {
        User u = users.get(mobile);
        if (u == null) u = addUser(mobile, name, "1", false);
        if (!name.isEmpty()) u.name = name;
        if (!email.isEmpty()) u.email = email;
        addRegistration(u, className, mcmCode);
        return u;
    }

    synchronized void report(String deviceId, String bookId, int status) {
        installReports.put(deviceId + "|" + bookId, status);
    }

    synchronized Map<String, Integer> reports() {
        return new LinkedHashMap<>(installReports);
    }

    /** Seeded classes plus every book's class. */
    synchronized List<String> classes() {
        TreeSet<String> all = new TreeSet<>(Arrays.asList("Class 1", "Class 2", "Class 3"));
        for (Book b : books.values()) {
            if (!b.bookClass.isEmpty()) all.add(b.bookClass);
        }
        return new ArrayList<>(all);
    }

    // ---------------------------------------------------------------- books

    synchronized List<Book> books() {
        return new ArrayList<>(books.values());
    }

    synchronized Book bookById(String id) {
        for (Book b : books.values()) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    synchronized Book bookByCode(String code) {
        return books.get(code);
    }

    /** Newest modification time of any file in the book folder. */
    static long newest(File f) {
        long t = f.lastModified();
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) t = Math.max(t, newest(k));
        }
        return t;
    }

    static String date(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * The book's zip in the state folder, rebuilt when the folder has changed since it was made.
     * Entries keep the one top folder ("cie1/chapters/ch1.json"), files only, "/" separators.
     */
    synchronized File zip(Book b) throws IOException {
        long source = newest(b.dir);
        if (b.zip != null && b.zipSource == source && b.zip.isFile()) return b.zip;
        File out = new File(new File(stateDir, "files"), b.code + ".zip");
        File tmp = new File(out.getPath() + ".part");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tmp))) {
            addTree(zos, b.top(), b.code + "/");
        }
        Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        b.zip = out;
        b.zipSource = source;
        return out;
    }

    private static void addTree(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] kids = dir.listFiles();
        if (kids == null) throw new IOException("no book folder " + dir);
        Arrays.sort(kids);
        for (File k : kids) {
            if (k.isDirectory()) {
                addTree(zos, k, prefix + k.getName() + "/");
            } else {
                ZipEntry e = new ZipEntry(prefix + k.getName());
                e.setTime(k.lastModified());
                zos.putNextEntry(e);
                Files.copy(k.toPath(), zos);
                zos.closeEntry();
            }
        }
    }

    /** The applist record of a book, as ParseContent's BOOKS_LIST branch reads it. */
    Map<String, Object> bookRecord(Book b) throws IOException {
        File zip = zip(b);
        String updated = date(newest(b.dir));
        File sem = new File(b.top(), "semBookList.json");
        String description = sem.isFile() ? new String(Files.readAllBytes(sem.toPath()), StandardCharsets.UTF_8).trim() : "";
        return obj("book_id", b.id, "book_class", b.bookClass, "book_title", b.title,
                "book_code", b.code, "book_type", b.type,
                "book_cover_image", FILES_BASE + "/covers/" + b.code + ".png",
                "book_assets_path", FILES_BASE + "/files/" + zip.getName(),
                "book_assets_file", zip.getName(),
                "book_assets_size", zip.length(), "book_assets_updated_size", zip.length(),
                "is_valid", b.isValid, "updated_date", updated, "last_updated_date", updated,
                "web_links", FILES_BASE + "/web/" + b.code + ".html",
                "app_description", description);
    }

    /** A file the stand-in serves under /files, /covers or /media, or null. */
    synchronized File servedFile(String folder, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.startsWith(".")) return null;
        for (Book b : books.values()) {
            if (folder.equals("files") && name.equals(b.code + ".zip")) return zip(b);
            if (folder.equals("covers") && name.equals(b.code + ".png")) return new File(b.dir, "cover.png");
            File f = new File(new File(b.dir, "media"), name);
            if (folder.equals("media") && f.isFile()) return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- ResponseString values

    /** The app's ResponseString values (the wire keys both sides use), read from the class. */
    static Map<String, String> responseStrings() {
        Map<String, String> m = new HashMap<>();
        try {
            Class<?> c = Class.forName("com.raldebex.apptivelearnplus.model.ResponseString");
            for (java.lang.reflect.Field f : c.getFields()) {
                if (f.getType() == String.class) m.put(f.getName(), (String) f.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's ResponseString class is not on the class path", e);
        }
        return m;
    }

    /** A LinkedHashMap from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buf = new byte[16384];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) throw new IOException("file shorter than expected");
            out.write(buf, 0, n);
            count -= n;
        }
    }
}
