/*
 * STAND-IN for the channel subscription service's server, which can't be had here. A small working
 * replacement in plain JDK that speaks the protocol the app's parsers read: form-encoded POSTs, one
 * path per call, XML answers whose dict holds key/value pairs. Accounts and channels come from
 * channels.tsv beside this file; sessions, their random iv and seckey, and each account's
 * favourites live in memory.
 *
 * Start it from the project root: java stubs/stubserver/ChannelServer.java [port] [data file]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ChannelServer {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static class Account {
        String email;
        String password;
        String firstName;
        List<String> channelIds = new ArrayList<>();
        Set<String> favorites = new HashSet<>();
    }

    private static class Session {
        Account account;
        String iv = randomText();
        String seckey = randomText();
        int keepAlives;
    }

    private final Map<String, Account> accounts = new HashMap<>();

    /** Channel id to its fields: id, name, category, country, icons, logos, stream, DVR list. */
    private final Map<String, String[]> channels = new HashMap<>();

    private final Map<String, Session> sessions = new HashMap<>();

    private final HttpServer server;

    public ChannelServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            if (fields[0].equals("account")) {
                Account account = new Account();
                account.email = fields[1];
                account.password = fields[2];
                account.firstName = fields[3];
                account.channelIds.addAll(ids(fields[4]));
                account.favorites.addAll(ids(fields[5]));
                accounts.put(account.email, account);
            } else if (fields[0].equals("channel")) {
                channels.put(fields[1], Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ChannelServer server = new ChannelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/stubserver/channels.tsv"));
        server.start();
        System.out.println("Server stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized boolean hasSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    public synchronized int keepAlives(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? 0 : session.keepAlives;
    }

    public synchronized boolean isFavorite(String email, String channelId) {
        return accounts.get(email).favorites.contains(channelId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(),
                    form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            answer = dict("Error", "Server error: " + e);
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String path, Map<String, String> form) throws Exception {
        if (path.equals("/login")) {
            Account account = accounts.get(form.get("email"));
            if (account == null || !account.password.equals(form.get("password"))) {
                return dict("Error", "Invalid email or password.");
            }
            Session session = new Session();
            session.account = account;
            String sessionId = randomText() + randomText();
            sessions.put(sessionId, session);
            return dict("loginSessionID", sessionId, "userFirstName", account.firstName, "iv", session.iv, "seckey",
                    session.seckey);
        }
        Session session = sessions.get(form.get("sessionID"));
        if (session == null) {
            return dict("Error", "Session expired, please log in again.");
        }
        Account account = session.account;
        switch (path) {
        case "/channels":
            if (account.channelIds.isEmpty()) {
                return dict("Error", "No channels are subscribed for this account.");
            }
            return "<plist><array>" + encrypt(session, channelsJson(account)) + "</array></plist>";
        case "/keepalive":
            session.keepAlives++;
            return dict("UserIsAlive", "true");
        case "/logout":
            sessions.remove(form.get("sessionID"));
            return dict("loggedOutUser", account.email);
        case "/addfavorite":
        case "/removefavorite":
            String channelId = form.get("channelID");
            if (!account.channelIds.contains(channelId)) {
                return dict("Error", "Channel " + channelId + " is not subscribed.");
            }
            if (path.equals("/addfavorite")) {
                account.favorites.add(channelId);
                return dict("favoritesStatus", "added");
            }
            account.favorites.remove(channelId);
            return dict("favoritesStatus", "removed");
        default:
            return dict("Error", "Unknown call " + path);
        }
    }

    private String channelsJson(Account account) {
        StringBuilder json = new StringBuilder("[");
        for (String id : account.channelIds) {
            String[] c = channels.get(id);
            json.append(json.length() > 1 ? "," : "").append('{');
            json.append(pair("id", c[0])).append(',').append(pair("name", c[1])).append(',');
            json.append(pair("isFavorite", String.valueOf(account.favorites.contains(id)))).append(',');
            json.append(pair("category", c[2])).append(',').append(pair("country", c[3])).append(',');
            json.append(pair("categoryIcon", c[4])).append(',').append(pair("countryIcon", c[5])).append(',');
            json.append(pair("logoUrlHD", c[6])).append(',').append(pair("logoUrlSD", c[7]));
            if (!c[8].isEmpty()) {
                json.append(',').append(pair("HlsStreamURL", c[8]));
            }
            if (!c[9].isEmpty()) {
                json.append(',').append(pair("XMLURL", c[9]));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String pair(String name, String value) {
        return '"' + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** AES/CBC/PKCS5Padding with the session's own iv and seckey, as base64 broken into lines. */
    private static String encrypt(Session session, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session.seckey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(session.iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The dict the parsers read: the first key right after dict, one text node between siblings. */
    private static String dict(String... keysAndValues) {
        StringBuilder xml = new StringBuilder("<plist><dict>");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            xml.append("<key>").append(escape(keysAndValues[i])).append("</key>\n<string>")
                    .append(escape(keysAndValues[i + 1])).append("</string>\n");
        }
        return xml.append("</dict></plist>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static List<String> ids(String list) {
        return list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    private static String randomText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            text.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return text.toString();
    }
}
