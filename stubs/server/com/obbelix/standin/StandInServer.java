// Stand-in for the app's server: an HTTP server on this machine that answers the app's calls.
package com.obbelix.standin;

import com.obbelix.android.base.net.HttpRestClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers every path the app calls, by path alone (the app's hosts differ from file to file), from
 * its in-memory {@link State}, seeded anew on each start. Requests arrive as loopj sends them: form
 * bodies or query strings. Replies are JSON objects, or one-element arrays where the app's handler
 * reads only arrays. Also serves the payment gateway's stand-in page, bank logos and banner images.
 * <p>
 * A test calls {@link #start()}, which points HttpRestClient here through the system property
 * {@link HttpRestClient#SERVER_PROPERTY}, and {@link #stop()} at the end.
 */
public class StandInServer {

    /** The shape a handler of the app accepts. */
    static final boolean OBJECT = false, ARRAY = true;

    interface Route {
        JSONObject handle(Req r) throws Exception;
    }

    /** A refusal with the code and message the app branches on. */
    static class Fail extends RuntimeException {
        final int code;
        /** Text for the user, which some screens show when the reply carries it. */
        final String msg;

        Fail(int code, String respMsg) {
            this(code, respMsg, null);
        }

        Fail(int code, String respMsg, String msg) {
            super(respMsg);
            this.code = code;
            this.msg = msg;
        }
    }

    /** One request: its parameters, and the session its token_key names. */
    class Req {
        final String path;
        final Map<String, String> params;
        final String ip;

        Req(String path, Map<String, String> params, String ip) {
            this.path = path;
            this.params = params;
            this.ip = ip;
        }

        /** A plain parameter, "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** A parameter the app sent through HttpRestClient.encrypt. */
        String dec(String key) {
            return HttpRestClient.decrypt(p(key));
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A yyyy-MM-dd parameter. */
        LocalDate date(String key) {
            try {
                return LocalDate.parse(p(key).trim());
            } catch (DateTimeParseException e) {
                throw new Fail(100, "Parameter error: " + key);
            }
        }

        /** A yyyy-MM parameter. */
        YearMonth month(String key) {
            try {
                return YearMonth.parse(p(key).trim());
            } catch (DateTimeParseException e) {
                throw new Fail(100, "Parameter error: " + key);
            }
        }

        String token() {
            return p("token_key");
        }

        /** The signed-in user; 101 without a token, 12105 for one that names no session. */
        State.User user() {
            if (token().isEmpty()) {
                throw new Fail(101, "token_key is empty");
            }
            State.User u = state.byToken(token());
            if (u == null) {
                throw new Fail(12105, "Invalid token_key");
            }
            return u;
        }
    }

    /** Where the gateway's answer to a posted form leads: the return page's URL and its text. */
    public static class GatewayReply {
        public final String url;
        public final String text;

        GatewayReply(String url, String text) {
            this.url = url;
            this.text = text;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Boolean> shapes = new HashMap<String, Boolean>();
    /** Replies a test set for the next requests to a path, in place of the server's own. */
    private final Map<String, Deque<Object[]>> answers = new HashMap<String, Deque<Object[]>>();
    final State state;
    final String base;
    final Gateway gateway;

    private StandInServer() throws IOException {
        state = Seed.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        gateway = new Gateway(this);
        UserApi.register(this);
        AccountApi.register(this);
        InvestApi.register(this);
        http.createContext("/", this::serve);
    }

    /** Starts a freshly seeded server on a free port and sends the app's requests to it. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            System.setProperty(HttpRestClient.SERVER_PROPERTY, server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(HttpRestClient.SERVER_PROPERTY);
    }

    /** Scheme, host and port of this server. */
    public String baseUrl() {
        return base;
    }

    public State state() {
        return state;
    }

    /** The SMS code last issued for a phone: no SMS leaves this machine. */
    public String smsCode(String phone) {
        return state.smsCode(phone);
    }

    /**
     * Posts a form the app built (URL-encoded, as WebView.postUrl sends it) to the gateway page at
     * HFReqURL and follows it to the return page; gives that page's URL and text, to hand to the
     * screen's WebViewClient.onPageFinished and its "handler" JavaScript interface's show(...).
     * A form the gateway still needs input for (a card to bind) gives the input page's URL and HTML.
     */
    public GatewayReply submit(String hfReqUrl, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(hfReqUrl).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            String location = c.getHeaderField("Location");
            String text = read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
            if (location == null) {
                return new GatewayReply(hfReqUrl, text);
            }
            HttpURLConnection r = (HttpURLConnection) new URL(location).openConnection();
            return new GatewayReply(location, read(r.getInputStream()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers the next request to a path (as "appLogining.do") with this status and body instead
     * of the server's own reply; a test's way to make a request fail or get a reply the server
     * does not give. Replies set for one path are given in turn.
     */
    public synchronized void answerNext(String path, int status, String body) {
        Deque<Object[]> queue = answers.get("/" + path);
        if (queue == null) {
            answers.put("/" + path, queue = new ArrayDeque<Object[]>());
        }
        queue.add(new Object[] {status, body});
    }

    private synchronized Object[] answer(String path) {
        Deque<Object[]> queue = answers.get(path);
        return queue == null ? null : queue.poll();
    }

    void route(String path, boolean array, Route route) {
        routes.put("/" + path, route);
        shapes.put("/" + path, array);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(read(ex.getRequestBody()), params);
            }
            Req req = new Req(path, params, ex.getRemoteAddress().getAddress().getHostAddress());
            Route route = routes.get(path);
            Object[] answer = answer(path);
            if (answer != null) {
                send(ex, (Integer) answer[0], "application/json; charset=UTF-8", (String) answer[1]);
            } else if (route != null) {
                JSONObject reply;
                synchronized (state) {
                    try {
                        reply = route.handle(req);
                    } catch (Fail f) {
                        reply = fail(f);
                    }
                }
                send(ex, 200, "application/json; charset=UTF-8",
                        (shapes.get(path) ? new JSONArray().put(reply).toString() : reply.toString()));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/banner/")) {
                send(ex, 200, "text/html; charset=UTF-8", bannerPage(path));
            } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
                // The version reply's newUrl: a few bytes stand for the package.
                send(ex, 200, "application/vnd.android.package-archive", "stand-in package " + path);
            } else if (path.startsWith("/hf/")) {
                synchronized (state) {
                    gateway.serve(ex, req);
                }
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Fields of an x-www-form-urlencoded text; a value is taken up to the next '&'. */
    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A one-colour placeholder: bank logos by their code, banner images by their seed colour. */
    private byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        int rgb = 0x888888 ^ (name.hashCode() & 0x7f7f7f);
        int w = 48, h = 48;
        if (path.startsWith("/images/banner/")) {
            State.Banner b = banner(name);
            rgb = Integer.parseInt(b.color, 16);
            w = 320;
            h = 175;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String bannerPage(String path) {
        State.Banner b = banner(path.substring("/banner/".length()).replace(".html", ""));
        return "<html><head><meta charset=\"UTF-8\"><title>" + b.title + "</title></head><body><h3>" + b.title
                + "</h3><p>" + b.text + "</p></body></html>";
    }

    private State.Banner banner(String id) {
        for (State.Banner b : state.banners) {
            if (String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        throw new Fail(404, "no banner " + id);
    }

    // ---- JSON ----

    /** An object of key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A success reply with the given pairs. */
    static JSONObject ok(Object... kv) {
        JSONObject o = obj(kv);
        put(o, "resp_code", 0);
        put(o, "resp_msg", "Success");
        return o;
    }

    static JSONObject fail(Fail f) {
        JSONObject o = obj("resp_code", f.code, "resp_msg", f.getMessage());
        return f.msg == null ? o : obj("resp_code", f.code, "resp_msg", f.getMessage(), "msg", f.msg, "resp_value", f.msg);
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray arr(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(o);
        }
        return a;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= list.size() ? list.subList(0, 0) : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    /** A number the app sent as text; NaN when it is none. */
    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
