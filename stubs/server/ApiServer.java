// Stand-in for the app's REST API, the SMS gateway (codes go to the log),
// Google's static-map and geocoding services, and the companies' side of chats (XmppClient). State is in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    static final String DOMAIN = "x.messaging.example";
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static String base, media, prosodyConfig, prosodyHttp, xmppHost;
    static int xmppPort;
    static byte[] placeholder;

    static final class User {
        String phone, otp, password, name = "", status = "", photoType;
        byte[] photo;
        int photoVersion;
        final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
        final Map<String, Object> conversations = new ConcurrentHashMap<>();
    }

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> companies = new LinkedHashMap<>();
    static final Map<String, XmppClient> companyClients = new LinkedHashMap<>();
    static final Map<String, List<Object>> companyInbox = new ConcurrentHashMap<>();
    static final Map<String, List<Object>> archive = new ConcurrentHashMap<>();
    static final List<Object> invitations = new CopyOnWriteArrayList<>();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    // ---- requests and answers

    static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final byte[] body;
        final Map<String, String> query = new LinkedHashMap<>();

        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex;
            this.m = m;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String g(int i) { return m.group(i); }

        String header(String n) { return ex.getRequestHeaders().getFirst(n); }

        Object json() { return body.length == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8)); }
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] data;

        Resp(int code, String type, byte[] data) { this.code = code; this.type = type; this.data = data; }
    }

    interface Handler { Resp handle(Req r) throws Exception; }

    static final List<Object[]> routes = new ArrayList<>();

    static void route(String method, String path, Handler h) { routes.add(new Object[]{method, Pattern.compile(path), h}); }

    static Resp json(int code, Object o) { return new Resp(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    static Resp error(int code, String message) { return json(code, Json.obj("error", message)); }

    static Resp png(byte[] data) { return new Resp(200, "image/png", data); }

    static void serve(HttpExchange ex) throws IOException {
        Resp resp = null;
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        try {
            boolean pathKnown = false;
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r[0].equals(method)) { resp = ((Handler) r[2]).handle(new Req(ex, m)); break; }
            }
            if (resp == null) resp = pathKnown ? error(405, "method not allowed") : error(404, "no such path");
        } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException | NullPointerException e) {
            resp = error(400, "bad request: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            resp = error(500, String.valueOf(e));
        }
        if (!path.equals("/admin/status")) System.out.println(method + " " + ex.getRequestURI() + " -> " + resp.code);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, resp.data.length == 0 ? -1 : resp.data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(resp.data); }
    }

    // ---- helpers

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static User byPassword(String password) {
        if (password == null || password.isEmpty()) return null;
        for (User u : users.values()) if (password.equals(u.password)) return u;
        return null;
    }

    static User signedIn(String phone, String password) {
        User u = users.get(phone);
        return u != null && u.password != null && u.password.equals(password) ? u : null;
    }

    static String photoUrl(User u) { return u.photo == null ? "" : media + "/media/users/" + u.phone + "/photo?v=" + u.photoVersion; }

    static Map<String, Object> profile(User u) {
        return Json.obj("phoneNumber", u.phone, "name", u.name, "status", u.status, "photo", photoUrl(u));
    }

    static String absolute(Object url) { String s = String.valueOf(url); return s.startsWith("/") ? media + s : s; }

    /** The company as the app's Company model reads it (net/models/Company.java). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> company(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "description", "rating", "logo", "welcomeMessage", "worldwide", "shortcut", "faqs", "chatbots"})
            out.put(k, c.get(k));
        out.put("logo", absolute(c.get("logo")));
        out.put("checked", false);
        out.put("shortcutEnabled", Boolean.TRUE.equals(((Map<String, Object>) c.get("shortcut")).get("enable")));
        return out;
    }

    static int prosodyctl(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of("prosodyctl", "--config", prosodyConfig));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        int rc = p.waitFor();
        System.out.println("prosodyctl " + args[0] + " " + args[1] + " -> " + rc + (out.isEmpty() ? "" : ": " + out));
        return rc;
    }

    /** Creates the XMPP account, or sets its password when it exists. */
    static boolean registerXmpp(String local, String password) throws IOException, InterruptedException {
        return prosodyctl("register", local, DOMAIN, password) == 0;
    }

    static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDE3EA));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0x2975A9));
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the companies in chats

    @SuppressWarnings("unchecked")
    static void onCompanyMessage(String companyId, XmppClient.El s) {
        XmppClient.El event = null;
        for (XmppClient.El k : s.kids) if (k.name.equals("x") && "jabber:x:event".equals(k.attr("xmlns"))) event = k;
        String receiptOf = event == null ? null : event.childText("id");
        Map<String, Object> entry = Json.obj("from", s.attr("from"), "id", s.attr("id"), "type", s.attr("type"),
                "date", s.attr("date"), "body", s.childText("body"), "info", s.childText("info"), "thread", s.childText("thread"));
        if (receiptOf != null) entry.put("receipt", event.child("displayed") != null ? "displayed" : event.child("delivered") != null ? "delivered" : "offline");
        if (s.child("composing") != null) entry.put("chatState", "composing");
        entry.put("xml", s.toString());
        companyInbox.computeIfAbsent(companyId, k -> new CopyOnWriteArrayList<>()).add(entry);
        System.out.println("XMPP " + companyId + " received " + s);
        String body = s.childText("body"), id = s.attr("id"), from = s.attr("from");
        if (receiptOf != null || body == null || body.isEmpty() || id == null || from == null || "error".equals(s.attr("type"))
                || "groupchat".equals(s.attr("type"))) return;
        String to = from.contains("/") ? from.substring(0, from.indexOf('/')) : from;
        XmppClient client = companyClients.get(companyId);
        // Both receipts follow every chat message with a body, after fixed waits of 300 and 1200
        // ms, whether or not the message asked for them; XEP-0022 ties each event to a request in
        // the message being answered.
        timer.schedule(() -> receipt(client, to, id, "delivered"), 300, TimeUnit.MILLISECONDS);
        timer.schedule(() -> receipt(client, to, id, "displayed"), 1200, TimeUnit.MILLISECONDS);
    }

    /** A receipt as the app's NewACKStanza writes it (XEP-0022 shape). */
    static void receipt(XmppClient client, String to, String id, String kind) {
        try {
            client.send("<message to='" + XmppClient.esc(to) + "' from='" + client.jid() + "' type='chat' id='" + XmppClient.esc(id)
                    + "' date='" + ISO.format(Instant.now()) + "'><x xmlns='jabber:x:event'><id>" + XmppClient.esc(id) + "</id><"
                    + kind + "/></x></message>");
        } catch (IOException e) {
            System.out.println("XMPP receipt not sent: " + e.getMessage());
        }
    }

    /** A message as the app's MessageStanza writes it, built from the admin request's JSON. */
    @SuppressWarnings("unchecked")
    static String messageXml(String fromJid, Map<String, Object> b) {
        String to = String.valueOf(b.get("to"));
        if (!to.contains("@")) to += "@" + DOMAIN;
        String id = b.get("id") != null ? String.valueOf(b.get("id")) : UUID.randomUUID().toString();
        String type = b.get("type") != null ? String.valueOf(b.get("type")) : "chat";
        StringBuilder x = new StringBuilder("<message to='").append(XmppClient.esc(to)).append("' from='").append(fromJid)
                .append("' date='").append(ISO.format(Instant.now())).append("' type='").append(XmppClient.esc(type))
                .append("' id='").append(XmppClient.esc(id)).append("'>");
        if (Boolean.TRUE.equals(b.get("composing")))
            return x.append("<composing xmlns='http://jabber.org/protocol/chatstates'/></message>").toString();
        x.append("<id>").append(XmppClient.esc(id)).append("</id>");
        Object body = b.get("body"), info = b.get("info"), thread = b.get("thread");
        if (body != null) x.append("<body>").append(XmppClient.esc(body instanceof String ? (String) body : Json.write(body))).append("</body>");
        if (info != null) x.append("<info>").append(XmppClient.esc(info instanceof String ? (String) info : Json.write(info))).append("</info>");
        if (b.get("attachment") instanceof Map) {
            Map<String, Object> a = (Map<String, Object>) b.get("attachment");
            x.append("<attachment");
            if (a.get("size") != null) x.append(" size='").append(XmppClient.esc(Json.write(a.get("size")).replace("\"", ""))).append('\'');
            if (a.get("src") != null) x.append(" src='").append(XmppClient.esc(String.valueOf(a.get("src")))).append('\'');
            x.append('>').append(a.get("thumbnail") == null ? "" : XmppClient.esc(String.valueOf(a.get("thumbnail")))).append("</attachment>");
        }
        if (thread != null) x.append("<thread>").append(XmppClient.esc(String.valueOf(thread))).append("</thread>");
        return x.append("<x xmlns='jabber:x:event'><offline/><delivered/><displayed/></x></message>").toString();
    }

    // ---- the endpoints

    @SuppressWarnings("unchecked")
    static void routes() {
        // sign-up; the SMS code goes to the log instead of an SMS gateway
        route("POST", "/users", r -> {
            Map<String, Object> b = (Map<String, Object>) r.json();
            String phone = b == null ? null : (String) b.get("phoneNumber");
            if (phone == null || !phone.matches("\\+[1-9][0-9]{7,14}")) return error(400, "invalid phone number");
            User u = users.computeIfAbsent(phone, p -> { User n = new User(); n.phone = p; return n; });
            u.otp = code(4);
            if (b.get("device") instanceof Map) {
                Map<String, Object> d = (Map<String, Object>) b.get("device");
                if (d.get("id") != null) u.devices.put(String.valueOf(d.get("id")), new LinkedHashMap<>(d));
            }
            System.out.println("SMS to " + phone + ": your Fenreza code is " + u.otp);
            return json(201, Json.obj("phoneNumber", phone));
        });
        // the SMS code for the password and profile; the XMPP account gets that password
        route("GET", "/users/([^/]+)/devices/([^/]+)/password", r -> {
            User u = users.get(r.g(1));
            if (u == null) return error(404, "unknown user");
            String otp = r.query.get("otp");
            if (u.otp == null || !u.otp.equals(otp)) return error(401, "wrong code");
            if (u.password == null) u.password = UUID.randomUUID().toString().replace("-", "");
            if (!registerXmpp(u.phone, u.password)) return error(502, "XMPP account not made");
            u.otp = null;
            u.devices.computeIfAbsent(r.g(2), k -> new LinkedHashMap<>()).put("id", r.g(2));
            return json(200, Json.obj("name", u.name, "photo", photoUrl(u), "status", u.status, "password", u.password));
        });
        // the S3 stand-in's keys (s3rver's defaults)
        route("GET", "/users/([^/]+)/s3", r -> signedIn(r.g(1), r.header("password")) == null ? error(401, "wrong password")
                : json(200, Json.obj("key", "S3RVER", "secret", "S3RVER")));
        // push token
        route("PUT", "/users/([^/]+)/devices/([^/]+)", r -> {
            Map<String, Object> b = (Map<String, Object>) r.json();
            User u = signedIn(r.g(1), b == null ? null : (String) b.get("password"));
            if (u == null) return error(401, "wrong password");
            Map<String, Object> d = new LinkedHashMap<>(b);
            d.remove("password");
            d.put("id", r.g(2));
            u.devices.put(r.g(2), d);
            return json(200, d);
        });
        // delete the account (the answer is a JSON string)
        route("DELETE", "/users/([^/]+)/devices/([^/]+)", r -> {
            User u = signedIn(r.g(1), r.header("password"));
            if (u == null) return error(401, "wrong password");
            users.remove(u.phone);
            prosodyctl("deluser", u.phone + "@" + DOMAIN);
            return json(200, "deleted");
        });
        // invitations, "sent" as SMS to the log
        route("POST", "/users/invite", r -> {
            Map<String, Object> b = (Map<String, Object>) r.json();
            invitations.add(b);
            for (Object n : (List<Object>) b.getOrDefault("numbers", List.of()))
                System.out.println("SMS to " + n + ": " + b.get("inviter") + " invites you to chat on Fenreza" + (b.get("companyName") == null ? "" : " with " + b.get("companyName")));
            return json(200, Json.obj("invited", ((List<Object>) b.getOrDefault("numbers", List.of())).size()));
        });
        // profile name, status or photo (multipart)
        route("PUT", "/users/([^/]+)", r -> {
            User u = signedIn(r.g(1), r.header("password"));
            if (u == null) return error(401, "wrong password");
            String ct = String.valueOf(r.header("Content-Type"));
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (!bm.find()) return error(400, "multipart expected");
            String all = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(bm.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), data = part.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!nm.find()) continue;
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                switch (nm.group(1)) {
                    case "name": u.name = new String(bytes, StandardCharsets.UTF_8); break;
                    case "status": u.status = new String(bytes, StandardCharsets.UTF_8); break;
                    case "photo":
                        Matcher tm = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                        String type = tm.find() ? tm.group(1) : "image/jpeg";
                        u.photoType = type.startsWith("image/") ? type : "image/jpeg";
                        u.photo = bytes;
                        u.photoVersion++;
                        break;
                    default:
                }
            }
            return json(200, profile(u));
        });
        route("GET", "/media/users/([^/]+)/photo", r -> {
            User u = users.get(r.g(1));
            return u == null || u.photo == null ? error(404, "no photo") : new Resp(200, u.photoType, u.photo);
        });
        route("GET", "/media/.*\\.png", r -> png(placeholder));

        // search by name or id; an empty query lists every company
        route("GET", "/companies/search", r -> {
            String q = r.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : companies.values())
                if (q.isEmpty() || String.valueOf(c.get("name")).toLowerCase(Locale.ROOT).contains(q) || c.get("id").equals(q))
                    out.add(company(c));
            return json(200, out);
        });
        // agents, by the company header
        route("GET", "/companies/agents", r -> {
            Map<String, Object> c = companies.get(r.header("company"));
            List<Object> out = new ArrayList<>();
            if (c != null) for (Object a : (List<Object>) c.get("agents")) {
                Map<String, Object> agent = new LinkedHashMap<>((Map<String, Object>) a);
                agent.put("photo", absolute(agent.get("photo")));
                out.add(agent);
            }
            return json(200, out);
        });
        // invitation codes
        route("GET", "/companies/invitations/([^/]+)", r -> {
            for (Map<String, Object> c : companies.values())
                for (Object code : (List<Object>) c.get("invitationCodes"))
                    if (String.valueOf(code).equalsIgnoreCase(r.g(1))) return json(200, Json.obj("company", c.get("id")));
            return json(404, Json.obj("company", null));
        });
        // one company
        route("GET", "/companies/([^/]+)", r -> {
            Map<String, Object> c = companies.get(r.g(1));
            return c == null ? error(404, "unknown company") : json(200, company(c));
        });
        // recommendations: the companies marked so, less those the user already chats with
        route("GET", "/conversations/recommendations/([^/]+)", r -> {
            User u = users.get(r.g(1));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : companies.values())
                if (Boolean.TRUE.equals(c.get("recommended")) && (u == null || !u.conversations.containsKey(c.get("id") + "@" + DOMAIN)))
                    out.add(company(c));
            return json(200, out);
        });
        // chat states (muted, blocked) and exposure, per contact JID
        route("PUT", "/conversations", r -> {
            User u = byPassword(r.header("password"));
            if (u == null) return error(401, "wrong password");
            for (Object item : (List<Object>) r.json()) {
                Map<String, Object> i = (Map<String, Object>) item;
                if (i.get("with") != null) u.conversations.put(String.valueOf(i.get("with")), i);
            }
            return json(200, new ArrayList<>(u.conversations.values()));
        });
        // group archive: the MUC Light component's store (prosody HTTP) plus what the admin endpoint added
        route("GET", "/messages/rooms/([^/]+)/messages", r -> {
            if (byPassword(r.header("password")) == null) return error(401, "wrong password");
            String room = r.g(1).contains("@") ? r.g(1).substring(0, r.g(1).indexOf('@')) : r.g(1);
            long after = Long.parseLong(r.query.getOrDefault("after", "-1"));
            int limit = Integer.parseInt(r.query.getOrDefault("limit", "200"));
            List<Object> all = new ArrayList<>(archive.getOrDefault(room, List.of()));
            try {
                HttpURLConnection c = (HttpURLConnection) URI.create(prosodyHttp + "/messages/rooms/" + room + "/messages?limit=" + limit + "&after=" + after).toURL().openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(5000);
                if (c.getResponseCode() == 200)
                    try (InputStream in = c.getInputStream()) { all.addAll((List<Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))); }
            } catch (IOException e) {
                System.out.println("group archive of prosody not reached: " + e);
            }
            List<Object> out = new ArrayList<>();
            for (Object o : all) if (((Number) ((Map<String, Object>) o).getOrDefault("created_at", 0.0)).longValue() > after) out.add(o);
            out.sort(Comparator.comparingLong(o -> ((Number) ((Map<String, Object>) o).getOrDefault("created_at", 0.0)).longValue()));
            return json(200, out.subList(Math.max(0, out.size() - limit), out.size()));
        });
        // the posted numbers that belong to signed-in users
        route("POST", "/contacts/([^/]+)", r -> {
            List<Object> out = new ArrayList<>();
            for (Object c : (List<Object>) r.json())
                for (Object n : (List<Object>) ((Map<String, Object>) c).getOrDefault("numbers", List.of())) {
                    User u = users.get(String.valueOf(n));
                    if (u != null && u.password != null && !u.phone.equals(r.g(1))) out.add(profile(u));
                }
            return json(200, out);
        });
        // the signed-in users, as a page of contacts (unused by the app)
        route("GET", "/contacts/search", r -> {
            List<Object> out = new ArrayList<>();
            for (User u : users.values()) if (u.password != null) out.add(profile(u));
            return json(200, Json.obj("total", out.size(), "contacts", out));
        });
        // Google's Geocoding and Static Maps stand-ins
        route("GET", "/maps/api/staticmap", r -> png(placeholder));
        route("GET", "/maps/api/geocode/json", r -> {
            String[] ll = r.query.getOrDefault("latlng", "").split(",");
            // Only reverse lookups by latlng are served; Google's Geocoding API also answers
            // address queries and checks the key parameter, which is ignored here.
            if (ll.length != 2) return json(200, Json.obj("results", List.of(), "status", "INVALID_REQUEST"));
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            String address = String.format(Locale.US, "Street %.5f # %.5f, Stand-in City", lat, lng);
            // There is always exactly one result, holding only formatted_address,
            // geometry.location and place_id; Google's results also carry address_components,
            // types and more, and there may be several.
            return json(200, Json.obj("results", List.of(Json.obj("formatted_address", address,
                    "geometry", Json.obj("location", Json.obj("lat", lat, "lng", lng)), "place_id", "stand-in")), "status", "OK"));
        });

        // ---- admin (for tests and manual runs)
        route("GET", "/admin/status", r -> {
            Map<String, Object> online = new LinkedHashMap<>();
            boolean ready = !companyClients.isEmpty();
            for (Map.Entry<String, XmppClient> e : companyClients.entrySet()) { online.put(e.getKey(), e.getValue().online); ready &= e.getValue().online; }
            return json(200, Json.obj("ready", ready, "companies", online, "users", users.size()));
        });
        route("GET", "/admin/sms/([^/]+)", r -> {
            User u = users.get(r.g(1));
            String otp = u == null ? null : u.otp;
            return otp == null ? error(404, "no code sent") : json(200, Json.obj("phoneNumber", u.phone, "otp", otp));
        });
        route("POST", "/admin/companies/([^/]+)/send", r -> {
            XmppClient client = companyClients.get(r.g(1));
            if (client == null) return error(404, "unknown company");
            Map<String, Object> b = (Map<String, Object>) r.json();
            if (b == null || b.get("to") == null) return error(400, "to is required");
            String xml = messageXml(client.jid(), b);
            client.send(xml);
            System.out.println("XMPP " + r.g(1) + " sent " + xml);
            return json(200, Json.obj("xml", xml));
        });
        route("GET", "/admin/companies/([^/]+)/messages", r -> json(200, companyInbox.getOrDefault(r.g(1), List.of())));
        route("POST", "/admin/rooms/([^/]+)/messages", r -> {
            Object b = r.json();
            List<Object> list = archive.computeIfAbsent(r.g(1), k -> new CopyOnWriteArrayList<>());
            for (Object o : b instanceof List ? (List<Object>) b : List.of(b)) {
                Map<String, Object> m = (Map<String, Object>) o;
                m.putIfAbsent("id", UUID.randomUUID().toString());
                m.putIfAbsent("created_at", (double) System.currentTimeMillis());
                list.add(m);
            }
            return json(200, list);
        });
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        String host = System.getProperty("stub.host", "127.0.0.1");
        int port = Integer.getInteger("stub.port", 8095);
        base = System.getProperty("stub.base", "http://" + host + ":" + port);
        // Pictures (logos, photos) are served over https, as the app loads them (sureHttps)
        int mediaPort = Integer.getInteger("stub.media.port", 8096);
        media = System.getProperty("stub.media", "https://" + host + ":" + mediaPort);
        prosodyConfig = System.getProperty("stub.prosody.config", "stubs/prosody/prosody.cfg.lua");
        prosodyHttp = System.getProperty("stub.prosody.http", "http://127.0.0.1:5280");
        xmppHost = System.getProperty("stub.xmpp.host", "127.0.0.1");
        xmppPort = Integer.getInteger("stub.xmpp.port", 5222);
        placeholder = placeholderPng();
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(Paths.get(System.getProperty("stub.companies", "stubs/server/companies.json"))));
        for (Object c : (List<Object>) data.get("companies")) companies.put((String) ((Map<String, Object>) c).get("id"), (Map<String, Object>) c);

        for (String id : companies.keySet()) {
            companyClients.put(id, new XmppClient(xmppHost, xmppPort, DOMAIN, id, "company-" + id, s -> onCompanyMessage(id, s)));
        }
        routes();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        char[] secret = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/servers/stub.p12")))) {
            keys.load(in, secret);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(host, mediaPort), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{server, secure}) {
            s.createContext("/", ApiServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("API stand-in on " + base + ", pictures on " + media);

        for (Map.Entry<String, XmppClient> e : companyClients.entrySet()) {
            if (!registerXmpp(e.getKey(), "company-" + e.getKey())) System.out.println("XMPP account of " + e.getKey() + " not made");
            Thread t = new Thread(e.getValue(), "xmpp-" + e.getKey());
            t.setDaemon(true);
            t.start();
        }
    }
}
