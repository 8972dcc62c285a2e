package stubs.backend;

import cc.mivito.sdk.commons.BaseResult;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the cloud backend the SDK adapters ({@code cc.mivito.sdk.api.adapter.*}) talk to:
 * a small HTTP server on the loopback interface that serves the endpoints the app calls, starting
 * from {@link World} and keeping every change in memory while it runs.
 * <p>
 * Every answer to the app is HTTP 200 with a JSON result whose numeric {@code code} is 0 on
 * success (the codes are listed in {@link Codes}); an unknown path is HTTP 404.
 * <p>
 * Start: {@code BackendServer.start()} (a free port) or {@code start(port)}, then {@link #url()} is
 * the base URL for the adapters and for {@code -Dcloud.api.url}; {@link #stop()} ends it. Standalone:
 * {@code java stubs.backend.BackendServer [port]}.
 * <p>
 * Camera side: the camera stand-in reports a camera's power state either with
 * {@link #setPower(String, String)} or with {@code GET <url>/device/<uid>/power?state=online}
 * (online, offline or sleeping); the state shows in LiveVo.status.
 * <p>
 * Console side: the admin console's calls ({@code console/*}, see {@link Console} and
 * {@link ConsoleDevices}) and the app-side calls the app does not make ({@link AppExtras}) act on
 * the same state; uploaded files are served at {@code <url>/files/<name>}.
 */
public class BackendServer {

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    final World world;
    final Users users;
    final Lives lives;
    final Goods goods;
    final Misc misc;
    final Console console;
    final ConsoleDevices devices;
    final AppExtras extras;
    private HttpServer http;

    private BackendServer(World world) {
        this.world = world;
        this.users = new Users(this);
        this.lives = new Lives(this);
        this.goods = new Goods(this);
        this.misc = new Misc(this);
        this.console = new Console(this);
        this.devices = new ConsoleDevices(this);
        this.extras = new AppExtras(this);
    }

    public static BackendServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0: a free one) with the world file's state. */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer(World.load());
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open port " + port, e);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String url() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets a camera's power state (online, offline or sleeping); false if the uid is unknown. */
    public synchronized boolean setPower(String uid, String power) {
        boolean known = lives.setPower(uid, power);
        if (known) {
            devices.powerReported(uid, power);
        }
        return known;
    }

    /** The goods ids of the orders placed for a camera, in order; none is ever paid. */
    public synchronized List<Long> orders(String uid) {
        return goods.orders(uid);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.url());
    }

    /** Handles one request; the arguments are the path's {} segments and the query. */
    interface Handler {
        Object handle(Request request);
    }

    private static class Route {
        final String[] pattern;
        final Handler handler;

        Route(String pattern, Handler handler) {
            this.pattern = segments(pattern);
            this.handler = handler;
        }
    }

    /** Adds a route; the pattern is a path whose {} segments match any one segment. */
    void route(String pattern, Handler handler) {
        routes.add(new Route(pattern, handler));
    }

    /** A failed request: becomes a result with this code and message. */
    static class Fail extends RuntimeException {
        final long code;

        Fail(long code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Request {
        final List<String> params = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        String host;
        byte[] body;

        String param(int i) {
            return params.get(i);
        }

        /** The query value, or null when it is missing or empty. */
        String query(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String required(String name) {
            String value = query(name);
            if (value == null) {
                throw new Fail(Codes.MISSING, name + " is required");
            }
            return value;
        }

        long number(String name) {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new Fail(Codes.MISSING, name + " must be a number");
            }
        }

        int number(String name, int otherwise) {
            String value = query(name);
            return value == null ? otherwise : (int) number(name);
        }
    }

    /** Sets code 0 on a result. */
    static <T extends BaseResult> T ok(T result) {
        result.setCode(0L);
        result.setMsg("ok");
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String[] path = segments(exchange.getRequestURI().getRawPath());
            for (Route route : routes) {
                Request request = match(route.pattern, path);
                if (request != null) {
                    request.host = exchange.getRequestHeaders().getFirst("Host");
                    request.body = exchange.getRequestBody().readAllBytes();
                    parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
                    Object answer = answer(route, path, request);
                    if (answer == null) {
                        break;
                    } else if (answer instanceof byte[]) {
                        send(exchange, 200, "application/octet-stream", (byte[]) answer);
                    } else {
                        send(exchange, 200, "application/json; charset=utf-8",
                                gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(Route route, String[] path, Request request) {
        try {
            // every call of the app names its client by openid and appid
            if (path[0].equals("api") || path[0].equals("goods")) {
                request.required("openid");
                request.required("appid");
            }
            return route.handler.handle(request);
        } catch (Fail fail) {
            console.failed(String.join("/", path), request, fail);
            BaseResult result = new BaseResult();
            result.setCode(fail.code);
            result.setMsg(fail.getMessage());
            return result;
        }
    }

    private static Request match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Request request = new Request();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("{}")) {
                // a path keeps its '+' (only a query's '+' stands for a space)
                request.params.add(decode(path[i].replace("+", "%2B")));
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return request;
    }

    private static String[] segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        if (list.isEmpty()) {
            list.add("");
        }
        return list.toArray(new String[0]);
    }

    private static void parseQuery(String raw, Map<String, String> query) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                query.put(decode(pair), "");
            } else {
                query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
