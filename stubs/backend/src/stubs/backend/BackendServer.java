/*
 * Stand-in for the app's backend (the ServiceProvider_Api and Webservice server behind api.example,
 * opera.example and the other host names). Test and local-run use only: it runs inside the
 * Robolectric JVM on 127.0.0.1:80 (http) and :443 (https), keeps its data in memory, seeded from
 * stubs/backend/data.json, and computes every answer from that state and the request.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend stand-in. Tests call {@link #start()} once (idempotent), {@link #reset()} in @Before,
 * and read {@link #state()} (the live JSON tree the handlers mutate) and {@link #requests()}
 * ("METHOD /path" of every API call since the last reset; image downloads are not listed).
 * Uploaded files and the seeded pictures are served from /uploads/{name}.
 */
public final class BackendServer {

    /**
     * JVM-wide slot (a system-properties entry with a non-String key, so property listings skip it)
     * holding the handler of the class loader that called start() last.
     */
    private static final Object SLOT = Arrays.asList("stubs.backend", "handler");
    private static final HttpHandler HANDLER = BackendServer::handle;
    private static final String API = "/ServiceProvider_Api/", WEB = "/Webservice/", UPLOADS = "/uploads/";
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final List<String> GET_CALLS = Arrays.asList("Init", "logout", "GetBanner", "RequestCount",
            "BookingHistory", "Notification", "Getservice", "AvailableTime", "ticketList", "ticketChatHistory");
    private static final List<String> POST_CALLS = Arrays.asList("Login", "Signup", "ForgotPassword", "ChangePassword",
            "ProfileUpdate", "StatusChange", "AcceptRequest", "StartJob", "SubmitCompleteBooking", "CancelRequest",
            "AddReview", "ProviderUpdateService", "ProviderRemoveService", "TimeSlote", "generateTicket", "ticketChat");
    /** A 1x1 PNG used for every seeded picture. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The loopback address served; the hosts file (jdk.net.hosts.file) points the names at it. */
    private static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static final List<String> CLEARTEXT = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> FILE_TYPES = new ConcurrentHashMap<>();
    private static final AtomicInteger UPLOAD_COUNT = new AtomicInteger();
    private static JsonObject state;

    private BackendServer() {
    }

    // ------------------------------------------------------------------ public API

    /**
     * Seeds the state (first call in this class loader) and binds 127.0.0.1:80 (http) and :443
     * (https) once per JVM; later calls only make this class loader's state the one served, so a
     * test class that runs in another Robolectric sandbox gets its own copy by calling start() too.
     * The SSLContext is built here, lazily, with the default provider (Robolectric has installed
     * Conscrypt by then), from the PKCS12 key store in system properties test.ssl.keystore /
     * test.ssl.password; without that file only http is served.
     */
    public static synchronized void start() {
        if (state == null) {
            reset();
        }
        java.util.Properties props = System.getProperties();
        synchronized (props) {
            if (props.put(SLOT, HANDLER) == null) {
                try {
                    bind();
                } catch (Exception e) {
                    props.remove(SLOT);
                    throw new IllegalStateException("backend stand-in could not start: " + e, e);
                }
            }
        }
    }

    /** Re-seeds the in-memory state from the data file and forgets requests and uploads. */
    public static void reset() {
        synchronized (LOCK) {
            try {
                state = JsonParser.parseString(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read backend data file: " + e, e);
            }
            FILES.clear();
            FILE_TYPES.clear();
            registerPlaceholders(state, str(settings(), "upload_base"));
            REQUESTS.clear();
            CLEARTEXT.clear();
        }
    }

    /** The live state: settings, categories, customers, banners, providers, bookings, notifications, tickets, mails. */
    public static JsonObject state() {
        synchronized (LOCK) {
            if (state == null) {
                reset();
            }
            return state;
        }
    }

    /** "METHOD /path" of each API call received since the last reset, in order. */
    public static List<String> requests() {
        return REQUESTS;
    }

    /** The calls of {@link #requests()} that came over plain http (port 80). */
    public static List<String> cleartextRequests() {
        return CLEARTEXT;
    }

    /** The live object in state list {@code list} whose {@code key} equals {@code value}, or null. */
    public static JsonObject find(String list, String key, String value) {
        synchronized (LOCK) {
            for (JsonElement e : state().getAsJsonArray(list)) {
                if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** Starts the stand-in alone, e.g. for a manual look with curl. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in up on " + ADDRESS);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static void bind() throws Exception {
        List<HttpServer> servers = new ArrayList<>();
        servers.add(HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0));
        String ks = System.getProperty("test.ssl.keystore");
        if (ks != null && new File(ks).isFile()) {
            char[] pw = System.getProperty("test.ssl.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                keyStore.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(
                    new InetSocketAddress(ADDRESS, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(https);
        } else {
            System.err.println("backend stand-in: no key store in test.ssl.keystore, serving http only");
        }
        HttpHandler delegate = ex -> {
            Object h = System.getProperties().get(SLOT);
            if (h instanceof HttpHandler) {
                ((HttpHandler) h).handle(ex);
            } else {
                ex.sendResponseHeaders(503, -1);
                ex.close();
            }
        };
        for (HttpServer s : servers) {
            s.createContext(API, delegate);
            s.createContext(WEB, delegate);
            s.createContext(UPLOADS, delegate);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
        }
        // Started from a daemon thread, the servers' dispatcher threads are daemons too and do not
        // keep the JVM alive after the tests or the app run.
        Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(UPLOADS)) {
                byte[] bytes = FILES.get(path.substring(UPLOADS.length()));
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, FILE_TYPES.getOrDefault(path.substring(UPLOADS.length()), "image/png"), bytes);
                }
                return;
            }
            REQUESTS.add(method + " " + path);
            if (ex.getLocalAddress().getPort() == 80) {
                CLEARTEXT.add(method + " " + path);
            }
            boolean web = path.startsWith(WEB);
            String[] seg = path.substring(web ? WEB.length() : API.length()).split("/");
            String name = seg[0];
            String[] args = Arrays.copyOfRange(seg, 1, seg.length);
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("multipart/form-data")) {
                parseMultipart(body, ctype, p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (web != name.equals("ticketChatHistory") || !(GET_CALLS.contains(name) || POST_CALLS.contains(name))) {
                sendJson(ex, 404, fail("Unknown endpoint " + path));
                return;
            }
            if (GET_CALLS.contains(name) != method.equals("GET")) {
                sendJson(ex, 405, fail(method + " is not allowed on " + name));
                return;
            }
            JsonObject out;
            synchronized (LOCK) {
                if (state == null) {
                    reset();
                }
                out = route(name, args, p, files);
            }
            sendJson(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static JsonObject route(String name, String[] a, Map<String, String> p, Map<String, Upload> f) {
        switch (name) {
            case "Init": return init(a);
            case "Login": return login(p);
            case "Signup": return signup(p, f);
            case "ForgotPassword": return forgotPassword(p);
            case "ChangePassword": return changePassword(p);
            case "ProfileUpdate": return profileUpdate(p, f);
            case "StatusChange": return statusChange(p);
            case "logout": return logout(arg(a, 0));
            case "GetBanner": return banners();
            case "RequestCount": return requestCount(arg(a, 0));
            case "BookingHistory": return bookingHistory(arg(a, 0), arg(a, 1));
            case "AcceptRequest": return bookingAction(p, "accepted", "Booking accepted.", "accepted", "pending");
            case "StartJob": return bookingAction(p, "working", "Job started.", "started", "accepted");
            case "SubmitCompleteBooking":
                return bookingAction(p, "completed", "Booking completed.", "completed", "working");
            case "CancelRequest":
                return bookingAction(p, "cancelled", "Booking cancelled.", "cancelled", "pending", "accepted");
            case "AddReview": return addReview(p);
            case "Notification": return notifications(arg(a, 0), arg(a, 1));
            case "Getservice": return services(arg(a, 0));
            case "ProviderUpdateService": return updateService(p);
            case "ProviderRemoveService": return removeService(p);
            case "AvailableTime": return availableTime(arg(a, 0));
            case "TimeSlote": return timeSlot(p);
            case "ticketList": return ticketList(arg(a, 0));
            case "generateTicket": return generateTicket(p);
            case "ticketChatHistory": return ticketHistory(arg(a, 0));
            case "ticketChat": return ticketChat(p);
            default: throw new IllegalArgumentException(name);
        }
    }

    // ------------------------------------------------------------------ app start and account

    /** Init/{version}{PARAM_ANDROID_PROVIDER}/{userId}: version = leading [0-9.]+ of the first segment, id = last. */
    private static JsonObject init(String[] a) {
        JsonObject s = settings();
        Matcher m = Pattern.compile("^[0-9.]+").matcher(arg(a, 0));
        String version = m.find() ? m.group() : "0";
        String id = a.length > 1 ? a[a.length - 1] : "0";
        JsonObject out = ok(str(s, "message"));
        out.add("other_doc_type", s.get("other_doc_type").deepCopy());
        JsonObject user = provider(id);
        out.addProperty("availability", user != null ? str(user, "Availability") : str(s, "default_availability"));
        if (compareVersions(version, str(s, "lowest_version")) < 0) {
            out.addProperty("update", true);
            out.addProperty("message", str(s, "compulsory_update_message"));
        } else if (compareVersions(version, str(s, "latest_version")) < 0) {
            out.addProperty("update", false);
            out.addProperty("message", str(s, "update_message"));
        }
        if (s.has("maintenance") && s.get("maintenance").getAsBoolean()) {
            out.addProperty("maintenance", true);
            out.addProperty("message", str(s, "maintenance_message"));
        }
        return out;
    }

    private static JsonObject login(Map<String, String> p) {
        JsonObject user = providerByEmail(p.get("Email"));
        if (user == null || !str(user, "Password").equals(p.get("Password"))) {
            return fail("Email or password is incorrect.");
        }
        setIfPresent(user, p, "DeviceType", "Token");
        JsonObject out = ok("Login successful.");
        out.add("data", publicUser(user));
        return out;
    }

    private static final String[] PROFILE_FIELDS = {"Name", "Address", "Latitude", "Longitude", "EstimatedCost",
            "ProviderLicenceExpDate", "GovtUniqueIdType", "GovtUniqueIdExpDate", "Provider", "CompanyName",
            "CompanyNumber", "CompanyWebsite", "ContactName", "ContactPersonNumber", "ContactEmail", "DayOfWarranty"};
    private static final String[] FILE_FIELDS = {"ProviderLicenceImage", "GovtUniqueIdImage", "Image"};

    private static JsonObject signup(Map<String, String> p, Map<String, Upload> f) {
        String email = p.getOrDefault("Email", "").trim();
        if (blank(p.get("Name")) || !email.contains("@") || blank(p.get("Password"))) {
            return fail("Name, a valid email and a password are required.");
        }
        if (providerByEmail(email) != null) {
            return fail("This email is already registered.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("Id", nextId("providers", "Id"));
        for (String k : new String[]{"Email", "Number", "Password", "ReferenceEmail", "Description", "Radius", "Site",
                "DeviceType", "Token", "QaCode", "Licence", "RememberToken", "PasswordExpireData", "CompanyName",
                "CompanyNumber", "CompanyWebsite", "Image", "ProviderLicenceImage", "GovtUniqueIdImage"}) {
            user.addProperty(k, "");
        }
        for (String k : PROFILE_FIELDS) {
            user.addProperty(k, p.getOrDefault(k, "").trim());
        }
        user.addProperty("Email", email);
        user.addProperty("Number", p.getOrDefault("Number", "").trim());
        user.addProperty("Password", p.get("Password"));
        user.addProperty("Status", "1");
        user.addProperty("Verify", "0");
        user.addProperty("Availability", str(settings(), "default_availability"));
        user.addProperty("CreateDate", now());
        user.addProperty("Language", "en");
        storeFiles(user, f);
        user.add("AssignedServices", new JsonArray());
        user.add("Timing", new JsonArray());
        state.getAsJsonArray("providers").add(user);
        return ok("Registration successful. You can now log in.");
    }

    private static JsonObject forgotPassword(Map<String, String> p) {
        JsonObject user = providerByEmail(p.get("Email"));
        if (user == null) {
            return fail("No account is registered with this email.");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("To", str(user, "Email"));
        mail.addProperty("Subject", "Reset your password");
        mail.addProperty("Date", now());
        state.getAsJsonArray("mails").add(mail);
        return ok("A link to reset your password has been sent to " + str(user, "Email") + ".");
    }

    private static JsonObject changePassword(Map<String, String> p) {
        JsonObject user = provider(p.get("UserId"));
        if (user == null) {
            return fail("User not found.");
        }
        if (!str(user, "Password").equals(p.get("OldPassword"))) {
            return fail("Old password is incorrect.");
        }
        if (p.getOrDefault("NewPassword", "").length() < 6) {
            return fail("The new password must have at least 6 characters.");
        }
        user.addProperty("Password", p.get("NewPassword"));
        return ok("Password changed successfully.");
    }

    /** Changes only the fields sent; images only when a new file came; a freelancer has no company fields. */
    private static JsonObject profileUpdate(Map<String, String> p, Map<String, Upload> f) {
        JsonObject user = provider(p.get("UserId"));
        if (user == null) {
            return fail("User not found.");
        }
        if (p.containsKey("Name") && blank(p.get("Name"))) {
            return fail("Name is required.");
        }
        setIfPresent(user, p, PROFILE_FIELDS);
        if ("1".equals(p.get("Provider"))) {
            for (String k : new String[]{"CompanyName", "CompanyNumber", "CompanyWebsite"}) {
                user.addProperty(k, "");
            }
        }
        storeFiles(user, f);
        JsonObject out = ok("Profile updated successfully.");
        out.add("data", publicUser(user));
        return out;
    }

    /** Flips Availability: "0" online, "1" offline. */
    private static JsonObject statusChange(Map<String, String> p) {
        JsonObject user = provider(p.get("UserId"));
        if (user == null) {
            return fail("User not found.");
        }
        boolean online = !"0".equals(str(user, "Availability"));
        user.addProperty("Availability", online ? "0" : "1");
        JsonObject out = ok(online ? "You are now online." : "You are now offline.");
        out.addProperty("availability", str(user, "Availability"));
        return out;
    }

    private static JsonObject logout(String id) {
        JsonObject user = provider(id);
        if (user == null) {
            return fail("User not found.");
        }
        user.addProperty("Token", "");
        return ok("Logged out successfully.");
    }

    // ------------------------------------------------------------------ home and bookings

    private static JsonObject banners() {
        JsonObject out = ok("Banners");
        out.add("banners", state.get("banners").deepCopy());
        return out;
    }

    private static JsonObject requestCount(String id) {
        if (provider(id) == null) {
            return fail("User not found.");
        }
        int pending = 0, todo = 0, working = 0, past = 0, rated = 0;
        double total = 0, ratingSum = 0;
        for (JsonObject b : bookingsOf(id)) {
            String st = str(b, "Status");
            pending += st.equals("pending") ? 1 : 0;
            todo += st.equals("accepted") ? 1 : 0;
            working += st.equals("working") ? 1 : 0;
            past += historyType(st).equals("Past") ? 1 : 0;
            if (st.equals("completed")) {
                total += Double.parseDouble(str(b, "GrandTotal"));
            }
            if (!blank(str(b, "CustomerRating"))) {
                ratingSum += Double.parseDouble(str(b, "CustomerRating"));
                rated++;
            }
        }
        JsonObject out = ok("Counts");
        out.addProperty("notification_count", unfetchedNotifications(id));
        out.addProperty("pending", pending);
        out.addProperty("todo", todo);
        out.addProperty("working", working);
        out.addProperty("past", past);
        out.addProperty("ratings", rated == 0 ? 0 : Math.round(ratingSum / rated * 100) / 100.0);
        out.addProperty("total", Math.round(total * 100) / 100.0);
        return out;
    }

    private static JsonObject bookingHistory(String id, String type) {
        if (provider(id) == null) {
            return fail("User not found.");
        }
        String wanted = type.equalsIgnoreCase("pending") ? "Pending" : type.equalsIgnoreCase("todo") ? "ToDo"
                : type.equalsIgnoreCase("working") ? "Working" : type.equalsIgnoreCase("past") ? "Past" : null;
        if (wanted == null) {
            return fail("Unknown booking type " + type + ".");
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : bookingsOf(id)) {
            if (historyType(str(b, "Status")).equals(wanted)) {
                list.add(bookingView(b));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "No bookings." : "Bookings");
        out.add("bookings", list);
        return out;
    }

    /** Moves a booking from one of {@code from} to {@code to}; ProviderId, when sent, must own it. */
    private static JsonObject bookingAction(Map<String, String> p, String to, String done, String verb, String... from) {
        JsonObject b = find("bookings", "Id", p.get("BookingId"));
        if (b == null) {
            return fail("Booking not found.");
        }
        if (p.containsKey("ProviderId") && !p.get("ProviderId").equals(str(b, "ProviderId"))) {
            return fail("This booking belongs to another provider.");
        }
        String st = str(b, "Status");
        if (!Arrays.asList(from).contains(st)) {
            return fail("This booking cannot be " + verb + ": it is " + st + ".");
        }
        b.addProperty("Status", to);
        b.addProperty("UpdatedAt", now());
        return ok(done);
    }

    /** The provider rates the customer, once, on a completed booking. */
    private static JsonObject addReview(Map<String, String> p) {
        JsonObject b = find("bookings", "Id", p.get("BookingId"));
        if (b == null) {
            return fail("Booking not found.");
        }
        if (p.containsKey("ProviderId") && !p.get("ProviderId").equals(str(b, "ProviderId"))) {
            return fail("This booking belongs to another provider.");
        }
        if (p.containsKey("CustomerId") && !p.get("CustomerId").equals(str(b, "UserId"))) {
            return fail("This customer did not make this booking.");
        }
        if (!str(b, "Status").equals("completed")) {
            return fail("Only a completed booking can be rated.");
        }
        if (str(b, "IsRatedByProvider").equals("1")) {
            return fail("You have already rated this booking.");
        }
        double rating;
        try {
            rating = Double.parseDouble(p.getOrDefault("Rating", ""));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating <= 0 || rating > 5) {
            return fail("The rating must be between 1 and 5.");
        }
        b.addProperty("IsRatedByProvider", "1");
        b.addProperty("ProviderRating", String.valueOf(rating));
        b.addProperty("ProviderComment", p.getOrDefault("Comments", ""));
        return ok("Thank you for rating the customer.");
    }

    // ------------------------------------------------------------------ notifications, services, hours

    /** Pages (1-based) of settings.notification_page_size, newest first; the page sent counts as fetched. */
    private static JsonObject notifications(String id, String pageArg) {
        if (provider(id) == null) {
            return fail("User not found.");
        }
        int page;
        try {
            page = Integer.parseInt(pageArg);
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            return fail("Invalid page.");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("notifications")) {
            if (id.equals(str(e.getAsJsonObject(), "ProviderId"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((x, y) -> str(y, "created").compareTo(str(x, "created")));
        int size = settings().get("notification_page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject n = mine.get(i);
            n.addProperty("Fetched", true);
            JsonObject v = new JsonObject();
            for (String k : new String[]{"Id", "title", "message", "created"}) {
                v.addProperty(k, str(n, k));
            }
            list.add(v);
        }
        JsonObject out = ok(list.size() == 0 ? "No more notifications." : "Notifications");
        out.add("notification", list);
        out.addProperty("total", mine.size());
        return out;
    }

    private static JsonObject services(String id) {
        JsonObject user = provider(id);
        if (user == null) {
            return fail("User not found.");
        }
        JsonArray cats = state.getAsJsonArray("categories").deepCopy();
        for (JsonElement c : cats) {
            for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("subcategories")) {
                for (JsonElement s : sc.getAsJsonObject().getAsJsonArray("services")) {
                    JsonObject a = assignment(user, str(s.getAsJsonObject(), "Id"));
                    s.getAsJsonObject().addProperty("IsAssigned", a == null ? 0 : 1);
                    s.getAsJsonObject().addProperty("People", a == null ? 0 : a.get("People").getAsInt());
                }
            }
        }
        JsonObject out = ok("Services");
        out.add("categories", cats);
        return out;
    }

    private static JsonObject updateService(Map<String, String> p) {
        JsonObject user = provider(p.get("ProviderId"));
        if (user == null) {
            return fail("User not found.");
        }
        if (serviceContext(p.get("ServiceId")) == null) {
            return fail("Service not found.");
        }
        int people;
        try {
            people = Integer.parseInt(p.getOrDefault("People", "").trim());
        } catch (NumberFormatException e) {
            people = 0;
        }
        if (people < 1 || people > 10) {
            return fail("The number of workers must be between 1 and 10.");
        }
        JsonObject a = assignment(user, p.get("ServiceId"));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("ServiceId", p.get("ServiceId"));
            user.getAsJsonArray("AssignedServices").add(a);
        }
        a.addProperty("People", people);
        return ok("Service updated with " + people + (people == 1 ? " worker." : " workers."));
    }

    private static JsonObject removeService(Map<String, String> p) {
        JsonObject user = provider(p.get("ProviderId"));
        if (user == null) {
            return fail("User not found.");
        }
        JsonObject a = assignment(user, p.get("ServiceId"));
        if (a == null) {
            return fail("This service is not in your list.");
        }
        user.getAsJsonArray("AssignedServices").remove(a);
        return ok("Service removed from your list.");
    }

    private static JsonObject availableTime(String id) {
        JsonObject user = provider(id);
        if (user == null) {
            return fail("User not found.");
        }
        JsonObject out = ok("Working hours");
        out.add("provider_timing", user.get("Timing").deepCopy());
        return out;
    }

    /** TimeSlot = JSON {ProviderId, Sunday..Saturday: {is_closed, FirstStartTime, FirstEndTime, BreakStartTime, BreakEndTime}}. */
    private static JsonObject timeSlot(Map<String, String> p) {
        JsonObject slot;
        try {
            slot = JsonParser.parseString(p.getOrDefault("TimeSlot", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("TimeSlot is missing or not valid JSON.");
        }
        JsonObject user = provider(str(slot, "ProviderId"));
        if (user == null) {
            return fail("User not found.");
        }
        JsonArray week = new JsonArray();
        for (String day : DAYS) {
            if (!slot.has(day) || !slot.get(day).isJsonObject()) {
                return fail("The hours for " + day + " are missing.");
            }
            JsonObject d = slot.getAsJsonObject(day);
            String closed = str(d, "is_closed");
            boolean isClosed = closed.equals("1") || closed.equalsIgnoreCase("true");
            String s1 = str(d, "FirstStartTime"), e1 = str(d, "FirstEndTime");
            String s2 = str(d, "BreakStartTime"), e2 = str(d, "BreakEndTime");
            if (!isClosed) {
                if (minutes(s1) < 0 || minutes(e1) < 0 || minutes(s1) >= minutes(e1)) {
                    return fail(day + ": the opening time must be before the closing time.");
                }
                if (blank(s2) != blank(e2)) {
                    return fail(day + ": the break needs a start and an end.");
                }
                if (!blank(s2) && (minutes(s2) <= minutes(s1) || minutes(e2) >= minutes(e1)
                        || minutes(s2) >= minutes(e2))) {
                    return fail(day + ": the break must be inside the working hours.");
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("Day", day);
            t.addProperty("IsClosed", isClosed ? "1" : "0");
            t.addProperty("FirstStartTime", isClosed ? "" : s1);
            t.addProperty("FirstEndTime", isClosed ? "" : e1);
            t.addProperty("BreakStartTime", isClosed ? "" : s2);
            t.addProperty("BreakEndTime", isClosed ? "" : e2);
            week.add(t);
        }
        user.add("Timing", week);
        return ok("Working hours saved.");
    }

    // ------------------------------------------------------------------ tickets

    private static JsonObject ticketList(String id) {
        if (provider(id) == null) {
            return fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (id.equals(str(t, "UserId"))) {
                list.add(ticketInfo(t));
            }
        }
        JsonObject out = ok(list.size() == 0 ? "You have no tickets yet." : "Tickets");
        out.add("tickets", list);
        return out;
    }

    private static JsonObject generateTicket(Map<String, String> p) {
        if (provider(p.get("UserId")) == null) {
            return fail("User not found.");
        }
        if (blank(p.get("TicketTitle")) || blank(p.get("Description"))) {
            return fail("A subject and a description are required.");
        }
        JsonObject t = new JsonObject();
        t.addProperty("TicketId", nextId("tickets", "TicketId"));
        t.addProperty("UserId", p.get("UserId"));
        t.addProperty("TicketTitle", p.get("TicketTitle").trim());
        t.addProperty("Description", p.get("Description").trim());
        t.addProperty("Status", "0");
        t.addProperty("CreatedAt", now());
        t.add("history", new JsonArray());
        state.getAsJsonArray("tickets").add(t);
        JsonObject out = ok("Your ticket has been raised.");
        out.addProperty("TicketId", str(t, "TicketId"));
        return out;
    }

    private static JsonObject ticketHistory(String ticketId) {
        JsonObject t = find("tickets", "TicketId", ticketId);
        if (t == null) {
            return fail("Ticket not found.");
        }
        JsonObject out = ok("Ticket history");
        out.add("ticket_info", ticketInfo(t));
        out.add("tickets_history", t.get("history").deepCopy());
        return out;
    }

    private static JsonObject ticketChat(Map<String, String> p) {
        JsonObject t = find("tickets", "TicketId", p.get("TicketId"));
        if (t == null) {
            return fail("Ticket not found.");
        }
        if (!str(t, "UserId").equals(p.get("SenderId"))) {
            return fail("You cannot write on this ticket.");
        }
        if (blank(p.get("Message"))) {
            return fail("The message is empty.");
        }
        if (str(t, "Status").equals("2")) {
            return fail("This ticket is resolved.");
        }
        int max = 9000;
        for (JsonElement tk : state.getAsJsonArray("tickets")) {
            for (JsonElement h : tk.getAsJsonObject().getAsJsonArray("history")) {
                max = Math.max(max, Integer.parseInt(str(h.getAsJsonObject(), "Id")));
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("Id", String.valueOf(max + 1));
        line.addProperty("SenderId", p.get("SenderId"));
        line.addProperty("Sender", "Provider");
        line.addProperty("ReceiverId", "0");
        line.addProperty("Receiver", "Admin");
        line.addProperty("TicketId", str(t, "TicketId"));
        line.addProperty("Message", p.get("Message").trim());
        line.addProperty("Date", now());
        line.addProperty("ReadStatus", "0");
        t.getAsJsonArray("history").add(line);
        JsonObject out = ok("Message sent.");
        out.add("tickets_history", line.deepCopy());
        return out;
    }

    // ------------------------------------------------------------------ views and lookups

    private static JsonObject bookingView(JsonObject b) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"Id", "ProviderId", "UserId", "Address", "Latitude", "Longitude", "Quantity",
                "Price", "GrandTotal", "CreatedAt", "ServiceDate", "ServiceStartTime", "Status", "IsRatedByProvider",
                "CustomerRating"}) {
            v.addProperty(k, str(b, k));
        }
        v.addProperty("HistoryType", historyType(str(b, "Status")));
        v.addProperty("Comment", str(b, "CustomerComment"));
        JsonObject customer = find("customers", "Id", str(b, "UserId"));
        v.addProperty("CustomerName", customer == null ? "" : str(customer, "Name"));
        v.addProperty("CustomerImage", customer == null ? "" : str(customer, "Image"));
        JsonObject[] ctx = serviceContext(str(b, "ServiceId"));
        v.addProperty("ServiceId", str(b, "ServiceId"));
        v.addProperty("ServiceName", ctx == null ? "" : str(ctx[2], "ServiceName"));
        v.addProperty("ServiceImage", ctx == null ? "" : str(ctx[0], "Image"));
        v.addProperty("CategoryName", ctx == null ? "" : str(ctx[0], "CategoryName"));
        v.addProperty("SubcategoryName", ctx == null ? "" : str(ctx[1], "SubcategoryName"));
        return v;
    }

    private static String historyType(String status) {
        switch (status) {
            case "pending": return "Pending";
            case "accepted": return "ToDo";
            case "working": return "Working";
            default: return "Past";
        }
    }

    private static JsonObject ticketInfo(JsonObject t) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"TicketId", "TicketTitle", "Description", "Status", "CreatedAt"}) {
            v.addProperty(k, str(t, k));
        }
        return v;
    }

    /** The stored user without the password and the server-side lists. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("Password");
        u.remove("AssignedServices");
        u.remove("Timing");
        return u;
    }

    private static JsonObject settings() {
        return state.getAsJsonObject("settings");
    }

    private static JsonObject provider(String id) {
        return find("providers", "Id", id);
    }

    private static JsonObject providerByEmail(String email) {
        for (JsonElement e : state.getAsJsonArray("providers")) {
            if (email != null && str(e.getAsJsonObject(), "Email").equalsIgnoreCase(email.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> bookingsOf(String providerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("bookings")) {
            if (providerId.equals(str(e.getAsJsonObject(), "ProviderId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static int unfetchedNotifications(String providerId) {
        int n = 0;
        for (JsonElement e : state.getAsJsonArray("notifications")) {
            JsonObject o = e.getAsJsonObject();
            n += providerId.equals(str(o, "ProviderId")) && !o.get("Fetched").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    /** {category, subcategory, service} of a service id, or null. */
    private static JsonObject[] serviceContext(String serviceId) {
        for (JsonElement c : state.getAsJsonArray("categories")) {
            for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("subcategories")) {
                for (JsonElement s : sc.getAsJsonObject().getAsJsonArray("services")) {
                    if (str(s.getAsJsonObject(), "Id").equals(serviceId)) {
                        return new JsonObject[]{c.getAsJsonObject(), sc.getAsJsonObject(), s.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject assignment(JsonObject user, String serviceId) {
        for (JsonElement e : user.getAsJsonArray("AssignedServices")) {
            if (str(e.getAsJsonObject(), "ServiceId").equals(serviceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : state.getAsJsonArray(list)) {
            max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ uploads

    private static final class Upload {
        final String fileName, type;
        final byte[] bytes;

        Upload(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Keeps each non-empty uploaded file and points the user's field at its URL. */
    private static void storeFiles(JsonObject user, Map<String, Upload> f) {
        for (String k : FILE_FIELDS) {
            Upload u = f.get(k);
            if (u != null && u.bytes.length > 0) {
                String name = "u" + UPLOAD_COUNT.incrementAndGet() + "_" + u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                FILES.put(name, u.bytes);
                FILE_TYPES.put(name, u.type == null ? "application/octet-stream" : u.type);
                user.addProperty(k, str(settings(), "upload_base") + name);
            }
        }
    }

    /** Every string in the seed that points under upload_base gets a placeholder picture. */
    private static void registerPlaceholders(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                registerPlaceholders(m.getValue(), base);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                registerPlaceholders(x, base);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith(base) && e.getAsString().length() > base.length()) {
            FILES.put(e.getAsString().substring(base.length()), PLACEHOLDER_PNG);
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String arg(String[] a, int i) {
        return i < a.length ? a[i] : "";
    }

    private static void setIfPresent(JsonObject o, Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.containsKey(k)) {
                o.addProperty(k, p.get(k).trim());
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Minutes after midnight of "H:mm" / "HH:mm[:ss]", or -1. */
    private static int minutes(String t) {
        Matcher m = Pattern.compile("^(\\d{1,2}):(\\d{2})(:\\d{2})?$").matcher(t == null ? "" : t.trim());
        return m.matches() && Integer.parseInt(m.group(1)) < 24 && Integer.parseInt(m.group(2)) < 60
                ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : -1;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static Path dataFile() {
        String prop = System.getProperty("backend.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/backend/data.json");
            if (Files.isRegularFile(f)) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/backend/data.json not found above " + Paths.get("").toAbsolutePath());
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, parts with a filename into files. */
    private static void parseMultipart(byte[] body, String ctype, Map<String, String> p, Map<String, Upload> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);  // one char per byte
        String delim = "--" + bm.group(1);
        int pos = text.indexOf(delim);
        while (pos >= 0 && !text.startsWith("--", pos + delim.length())) {
            int start = text.indexOf("\r\n", pos) + 2;
            int end = text.indexOf("\r\n" + delim, start);
            int split = text.indexOf("\r\n\r\n", start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = text.substring(start, split);
            byte[] content = text.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(headers, ";\\s*name=\"([^\"]*)\"");
            String fileName = header(headers, "filename=\"([^\"]*)\"");
            if (name != null && fileName != null) {
                files.put(name, new Upload(fileName, header(headers, "(?i)content-type:\\s*([^\\r\\n]+)"), content));
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
