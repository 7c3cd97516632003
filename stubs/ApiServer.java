// Stand-in for the conference server, which can't be had here: java stubs/ApiServer.java [port]
// (default 3000), from the project's root, with the seed data in stubs/. It keeps users, PINs,
// tokens, attendance, statistics and devices in memory and logs what it records.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    static final Path DIR = Paths.get("stubs");
    static final List<String[]> users = new ArrayList<>(), events = new ArrayList<>(), contacts = new ArrayList<>(),
            programs = new ArrayList<>(), pushNotifications = new ArrayList<>();
    static final Map<String, String> pins = new HashMap<>(), tokens = new HashMap<>();
    static final List<String> recorded = new ArrayList<>();

    static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("seed.txt"))) {
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "user": users.add(f); break;
                case "event": events.add(f); break;
                case "contact": contacts.add(f); break;
                case "program": programs.add(f); break;
                case "push": pushNotifications.add(f); break;
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer on http://localhost:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (ApiError e) {
            json(ex, e.status, "{\"error\": {\"code\": " + q(e.code) + ", \"message\": " + q(e.getMessage()) + "}}");
        }
    }

    static void route(HttpExchange ex) throws IOException, ApiError {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod()))
            params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String[] user;
        StringBuilder out = new StringBuilder();
        switch (path) {
            case "/api/sessions.json":
                for (String[] u : users)
                    if (u[2].equalsIgnoreCase(params.get("email")) && u[3].equals(params.get("password"))) {
                        json(ex, 200, "{\"user_id\": " + u[1] + "}");
                        return;
                    }
                throw new ApiError(401, "invalid_credentials", "Onjuist e-mailadres of wachtwoord.");
            case "/api/pin.json":
                user = user(ex);
                String pin = params.getOrDefault("pin", "");
                if (!pin.matches("\\d{4,}"))
                    throw new ApiError(422, "invalid_pin", "Een pincode bestaat uit minstens vier cijfers.");
                pins.put(user[1], pin);
                json(ex, 200, "{\"token\": " + q(newToken(user)) + "}");
                return;
            case "/api/authenticate.json":
                user = user(ex);
                if (!pins.containsKey(user[1]))
                    throw new ApiError(401, "user_pin_not_set", "U heeft nog geen pincode.");
                if (!pins.get(user[1]).equals(params.get("pin")))
                    throw new ApiError(401, "invalid_pin", "Onjuiste pincode.");
                json(ex, 200, "{\"token\": " + q(newToken(user)) + "}");
                return;
            case "/api/events.json":
                for (String[] e : events)
                    out.append(out.length() > 0 ? ", " : "").append("{\"id\": ").append(e[1]).append(", \"title\": ").append(q(e[2]))
                            .append(", \"date\": ").append(q(e[3])).append(", \"url\": ").append(q("/api/events/" + e[1] + ".html")).append("}");
                json(ex, 200, "{\"events\": [" + out + "]}");
                return;
            case "/api/contacts.json":
                for (String[] c : contacts)
                    if (c[1].equals(params.get("type")))
                        out.append(out.length() > 0 ? ", " : "").append("{\"name\": ").append(q(c[3])).append(", \"category\": ").append(q(c[2])).append("}");
                json(ex, 200, "{\"contacts\": [" + out + "]}");
                return;
            case "/api/statistics.json":
                record("statistic " + params.get("screen"));
                json(ex, 201, "{}");
                return;
            case "/api/devices.json":
                record("device " + params.get("token"));
                json(ex, 201, "{}");
                return;
            case "/api/programs.html":
                user = authenticated(ex);
                for (String[] p : programs)
                    if (p[1].equals(user[1]))
                        out.append("<li>").append(p[2]).append(recorded.contains("attendance " + user[2] + " " + p[2]) ? ": aanwezig" : ": nog niet geregistreerd").append("</li>");
                html(ex, "Mijn scholing", "<ul>" + out + "</ul><a href=\"cohesie://scan_qr_code\">Scan QR-code</a>");
                return;
            case "/api/account.html":
                user = authenticated(ex);
                html(ex, "Mijn account", "<p>" + user[2] + "</p><a href=\"cohesie://modal/gebruiker/profiel\">Profiel</a>");
                return;
            case "/api/programs/register_attendance.html":
                user = authenticated(ex);
                for (String[] p : programs)
                    if (p[1].equals(user[1]) && p[3].equals(params.get("token"))) {
                        record("attendance " + user[2] + " " + p[2]);
                        html(ex, "Aanwezigheid", "<p>" + p[2] + "</p>" + close("Aanwezigheid geregistreerd voor " + p[2]));
                        return;
                    }
                throw new ApiError(404, "unknown_token", "Deze QR-code hoort bij geen van uw scholingen.");
            case "/gebruiker/profiel":
                html(ex, "Profiel", close("Profiel opgeslagen"));
                return;
            case "/gebruiker/bevestiging":
                for (String[] u : users)
                    if (u[2].equalsIgnoreCase(params.get("email"))) {
                        record("confirmed " + u[2]);
                        html(ex, "Bevestiging", close("Account " + u[2] + " bevestigd"));
                        return;
                    }
                throw new ApiError(404, "unknown_account", "Onbekend account.");
        }
        for (String[] e : events)
            if (path.equals("/api/events/" + e[1] + ".html")) {
                html(ex, e[2], "<p>Datum: " + e[3] + "</p>");
                return;
            }
        for (String[] p : pushNotifications)
            if (path.equals("/api/push_notifications/" + p[1] + ".json")) {
                json(ex, 200, "{\"push_notification\": {\"id\": " + p[1] + ", \"title\": " + q(p[2]) + ", \"body\": " + q(p[3]) + "}}");
                return;
            }
        if (path.matches("/api/static_contents/[\\w.-]+") && Files.exists(DIR.resolve("static" + path.substring(20)))) {
            send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "text/html", Files.readAllBytes(DIR.resolve("static" + path.substring(20))));
            return;
        }
        throw new ApiError(404, "not_found", "Niet gevonden.");
    }

    static void record(String line) {
        recorded.add(line);
        System.out.println(line);
    }

    static String[] user(HttpExchange ex) throws ApiError {
        for (String[] u : users)
            if (u[1].equals(ex.getRequestHeaders().getFirst("X-User-Id")))
                return u;
        throw new ApiError(401, "not_logged_in", "U bent niet ingelogd.");
    }

    static String[] authenticated(HttpExchange ex) throws ApiError {
        String[] user = user(ex);
        String token = ex.getRequestHeaders().getFirst("X-Authentication-Token");
        if (!pins.containsKey(user[1]))
            throw new ApiError(401, "user_pin_not_set", "U heeft nog geen pincode.");
        if (token == null)
            throw new ApiError(401, "missing_authentication_token", "Voer uw pincode in.");
        if (!token.equals(tokens.get(user[1])))
            throw new ApiError(401, "invalid_authentication_token", "Voer uw pincode opnieuw in.");
        return user;
    }

    static String newToken(String[] user) {
        tokens.put(user[1], UUID.randomUUID().toString());
        return tokens.get(user[1]);
    }

    static String close(String message) {
        return "<a href=\"cohesie://close?message=" + message.replace(" ", "%20") + "\">Sluiten</a>";
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
