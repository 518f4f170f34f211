package com.telverio.samvidya.standin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend REST server (not the real backend): a small HTTP server on
 * 127.0.0.1 that answers the app's REST paths (app/endpoint/api) with the JSON the app reads, using
 * the app's own POJO classes. It keeps in memory what the app sends, starting from
 * stubs/server/seed.json, checks the auth header that the app's Constant.getAuth computes and the
 * passwords, and writes each OTP it would send by SMS or e-mail to its log. A path it does not
 * serve answers 404. The routes of each area are in the *Routes classes beside it.
 */
public class StandInServer {

    /** Answers one call: a RequestBase (or any other bean) is sent as JSON, a byte[] as it is. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request as a route sees it. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final byte[] body;
        final HttpExchange exchange;
        private RequestBase rb;
        private Map<String, Multipart.Part> parts;

        Call(HttpExchange exchange, String path, Map<String, String> pathParams, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.pathParams = pathParams;
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON body as the app's RequestBase (an empty one when there is no body). */
        public RequestBase rb() throws IOException {
            if (rb == null) {
                rb = body.length == 0 ? new RequestBase() : mapper.readValue(body, RequestBase.class);
            }
            return rb;
        }

        /** The stored user whose login id the uid header names, or null. */
        public UserPojo caller() {
            return store.user(header("uid"));
        }

        /** A multipart/form-data part by name, or null. */
        public Multipart.Part part(String name) {
            if (parts == null) {
                parts = Multipart.parse(header("Content-Type"), body);
            }
            return parts.get(name);
        }

        public String partText(String name) {
            Multipart.Part p = part(name);
            return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
        }
    }

    public final ObjectMapper mapper = new ObjectMapper();
    public final Store store = new Store(mapper);
    /** Every line the server logged: OTPs among them. */
    public final List<String> log = new ArrayList<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> storage = new LinkedHashMap<>();
    /** The invitation passwords and the first login of an invited address (AuthRoutes, AdminRoutes). */
    final SignUpRoutes signUp;
    private final String seedPath;
    private HttpServer http;

    public StandInServer(String seedPath) {
        this.seedPath = seedPath;
        // the same JSON shape as the app's RestApi mapper
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        new AuthRoutes(this);
        signUp = new SignUpRoutes(this);
        new ProfileRoutes(this);
        new AdminRoutes(this);
        new ContentRoutes(this);
        new ExamRoutes(this);
        new SubjectiveRoutes(this);
        new ScheduleRoutes(this);
        new ShopRoutes(this);
        new PublicRoutes(this);
        reset();
    }

    /** An answer with status true, as the backend gives for a request that worked. */
    public static RequestBase ok() {
        RequestBase rb = new RequestBase();
        rb.setStatus(true);
        rb.setErrorCode("REQUEST_SUCCESS");
        return rb;
    }

    /** An answer with status false and the message the app shows. */
    public static RequestBase fail(String message) {
        RequestBase rb = new RequestBase();
        rb.setStatus(false);
        rb.setErrorCode("REQUEST_FAILED");
        rb.setMessage(message);
        return rb;
    }

    /** Registers a route; a {name} segment of the path matches any one segment. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered for this exact path so far, or null. */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** Forgets everything the app sent and reloads the seed. */
    public synchronized void reset() {
        store.load(seedPath);
        storage.clear();
        log.clear();
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[stand-in] " + line);
    }

    /** Starts on 127.0.0.1 with the given port (0: any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the app's Constant.getAuth gives for a login id at the given time. */
    public static String auth(String loginId, long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyddHH");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        String val = sdf.format(c.getTime()) + Base64.getEncoder().encodeToString(loginId.getBytes());
        return Base64.getEncoder().encodeToString(val.getBytes()).toUpperCase().replaceAll("=", "");
    }

    private boolean authorised(HttpExchange ex) {
        String uid = ex.getRequestHeaders().getFirst("uid");
        if (uid == null) {
            return true;
        }
        String auth = ex.getRequestHeaders().getFirst("auth");
        long now = System.currentTimeMillis();
        // the hour may have turned between the app's call and this check
        return auth != null && (auth.equals(auth(uid, now)) || auth.equals(auth(uid, now - 3600_000L))
                || auth.equals(downloadAuth(uid, now)) || auth.equals(downloadAuth(uid, now - 86400_000L)));
    }

    /** What the app's downloads send (Constant.getRequestBuilder): the local date and the login id. */
    public static String downloadAuth(String loginId, long millis) {
        String val = new SimpleDateFormat("ddMMyyyy").format(millis) + loginId;
        return Base64.getEncoder().encodeToString(val.getBytes());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("storage/")) {
                serveStorage(ex, path, body);
                return;
            }
            if (!authorised(ex)) {
                log("refused " + path + ": wrong auth header");
                send(ex, 401, new byte[0], null);
                return;
            }
            Object answer;
            synchronized (this) {
                Map<String, String> params = new LinkedHashMap<>();
                Route route = find(path, params);
                if (route == null) {
                    log("not served: " + ex.getRequestMethod() + " " + path);
                    send(ex, 404, new byte[0], null);
                    return;
                }
                answer = route.handle(new Call(ex, path, params, body));
            }
            if (answer instanceof byte[]) {
                send(ex, 200, (byte[]) answer, "application/octet-stream");
            } else {
                send(ex, 200, mapper.writeValueAsBytes(answer), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], null);
        }
    }

    /** The bytes the app's Firebase Storage stand-in puts, served back on GET. */
    private void serveStorage(HttpExchange ex, String path, byte[] body) throws IOException {
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                storage.put(path, body);
                log("stored " + path + " (" + body.length + " bytes)");
                send(ex, 200, new byte[0], null);
                return;
            }
        }
        byte[] data = storage(path);
        if (data == null) {
            send(ex, 404, new byte[0], null);
        } else {
            send(ex, 200, data, "application/octet-stream");
        }
    }

    /** Stored bytes by path ("storage/..."), or null. */
    public synchronized byte[] storage(String path) {
        return storage.get(path);
    }

    private Route find(String path, Map<String, String> params) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String[] segs = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] pat = e.getKey().split("/");
            if (pat.length != segs.length) {
                continue;
            }
            Map<String, String> found = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                if (pat[i].startsWith("{")) {
                    found.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
                } else {
                    match = pat[i].equals(segs[i]);
                }
            }
            if (match) {
                params.putAll(found);
                return e.getValue();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }
}
