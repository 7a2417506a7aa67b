/*
 * Stand-in for the game server the SDK talks to (not the real server): a small HTTP server on
 * this machine that answers each "do" action from its input and keeps accounts, sessions, codes,
 * gifts and coupons in memory. Start: see the README (GameServer.main, default port 18080).
 */
package com.zennolio.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    /** One action: the form's parameters in, the JSON answer (as a map) out. */
    public interface Action {
        Map<String, Object> handle(Map<String, String> params);
    }

    private final HttpServer http;
    private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
    /** Every request received, in order (each with its "do"). */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The SDK config getConfig answers (official_url, hide_switch, event_info, service_contact). */
    public final Map<String, Object> config = new ConcurrentHashMap<String, Object>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    /** One account the server keeps. */
    public static class Account {
        public final int uid;
        public String uname;
        public String pwd;
        public String phone = "";
        public String truename = "";
        public String idcard = "";
        /** 0 not verified, 1 adult, 2 minor. */
        public int adult;
        /** 1 once the account was upgraded (accountUp). */
        public int accountUp;
        public String session;

        Account(int uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    /** Accounts by name, and the account of each session id. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    public final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final Random random = new Random();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        LoginActions.register(this);
        ThirdLoginActions.register(this);
        AuthActions.register(this);
        AccountActions.register(this);
        GiftActions.register(this);
        PayActions.register(this);
        register("getConfig", p -> ok("official_url", config.get("official_url"),
                "hide_switch", config.getOrDefault("hide_switch", 0), "event_info", config.get("event_info"),
                "service_contact", config.get("service_contact")));
        register("log", p -> ok());
    }

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Account createAccount(String uname, String pwd) {
        Account account = new Account(nextUid.getAndIncrement(), uname, pwd);
        accounts.put(uname, account);
        return account;
    }

    /** Starts a new session for the account and returns its id. */
    public String newSession(Account account) {
        if (account.session != null) {
            sessions.remove(account.session);
        }
        account.session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(account.session, account);
        return account.session;
    }

    /** The account of the request's session (phpsessid), or null. */
    public Account sessionAccount(Map<String, String> params) {
        String session = params.get("phpsessid");
        return session == null ? null : sessions.get(session);
    }

    /** Sends (prints and keeps) a new 6-digit SMS code for the phone. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True once for the phone's last code; a used code is gone. */
    public boolean checkCode(String phone, String code) {
        return code != null && phone != null && smsCodes.remove(phone, code);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public void register(String action, Action handler) {
        actions.put(action, handler);
    }

    /** The answer of a successful action: ret 1 and the given key/value pairs. */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("ret", 1);
        answer.put("msg", "ok");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            answer.put((String) keyValues[i], keyValues[i + 1]);
        }
        return answer;
    }

    /** A refusal with the message the SDK shows. */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("ret", 0);
        answer.put("msg", msg);
        return answer;
    }

    /** The requests received for one action. */
    public List<Map<String, String>> requests(String action) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (action.equals(request.get("do"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
            return;
        }
        Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
        // a post without "do" (the pay-close log) is the action its path names
        params.putIfAbsent("do", path.substring(path.lastIndexOf('/') + 1));
        requests.add(params);
        String name = params.get("do");
        Action action = name == null ? null : actions.get(name);
        if (action == null) {
            send(exchange, 404, "application/json", new Gson().toJson(fail("unknown action " + name)));
            return;
        }
        Map<String, Object> answer;
        try {
            answer = action.handle(params);
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", new Gson().toJson(fail(String.valueOf(e))));
            return;
        }
        System.out.println("[server] " + name + " " + params + " -> " + answer);
        send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("game server stand-in on http://127.0.0.1:" + port + "/");
    }
}
