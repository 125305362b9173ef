// Stand-in for a company's XMPP client (the JDK has none): stream, SASL PLAIN, bind, presence and
// <message/> in and out, just enough for the stand-in API server to keep the companies online.
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class XmppClient implements Runnable {
    /** One parsed element: name, attributes, child elements and its own text. */
    static final class El {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        String text = "";

        El(String name) { this.name = name; }

        String attr(String n) { return attrs.get(n); }

        El child(String n) {
            for (El k : kids) if (k.name.equals(n)) return k;
            return null;
        }

        String childText(String n) { El c = child(n); return c == null ? null : c.text; }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("<").append(name);
            attrs.forEach((k, v) -> b.append(' ').append(k).append("='").append(esc(v)).append('\''));
            if (kids.isEmpty() && text.isEmpty()) return b.append("/>").toString();
            b.append('>').append(esc(text));
            for (El k : kids) b.append(k);
            return b.append("</").append(name).append('>').toString();
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private final String host, domain, user, password;
    private final int port;
    private final Consumer<El> onMessage;
    private Reader in;
    private Writer out;
    private int peek = -2;
    volatile boolean online;

    XmppClient(String host, int port, String domain, String user, String password, Consumer<El> onMessage) {
        this.host = host; this.port = port; this.domain = domain; this.user = user; this.password = password;
        this.onMessage = onMessage;
    }

    String jid() { return user + "@" + domain; }

    /** Logs in and reads stanzas; reconnects after 2 s whenever the connection fails. */
    @Override
    public void run() {
        while (true) {
            try (Socket socket = new Socket(host, port)) {
                in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                synchronized (this) { out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8); }
                peek = -2;
                openStream();
                // Sends SASL PLAIN right after the first stream features, without reading which
                // mechanisms they list and without the STARTTLS step that RFC 6120 clients
                // negotiate first.
                send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + Base64.getEncoder()
                        .encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8)) + "</auth>");
                El reply = next();
                if (reply == null || !reply.name.equals("success")) throw new IOException("login refused: " + reply);
                openStream();
                // Asks for the fixed resource "server", and never reads the JID bound in the
                // reply, so jid() always gives the bare user@domain form.
                send("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>server</resource></bind></iq>");
                reply = next();
                if (reply == null || !"result".equals(reply.attr("type"))) throw new IOException("bind refused: " + reply);
                send("<presence/>");
                online = true;
                System.out.println("XMPP " + jid() + " online");
                for (El s; (s = next()) != null; ) {
                    if (s.name.equals("message")) onMessage.accept(s);
                    else if (s.name.equals("iq") && ("get".equals(s.attr("type")) || "set".equals(s.attr("type")))) {
                        String to = s.attr("from") == null ? "" : " to='" + esc(s.attr("from")) + "'";
                        String id = esc(String.valueOf(s.attr("id")));
                        // Only XEP-0199 pings get a result. Every other get or set query, such as
                        // a roster or discovery request, gets a service-unavailable error instead
                        // of an answer.
                        send(!s.kids.isEmpty() && s.kids.get(0).name.equals("ping") ? "<iq type='result' id='" + id + "'" + to + "/>"
                                : "<iq type='error' id='" + id + "'" + to + "><error type='cancel'><service-unavailable"
                                + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("XMPP " + jid() + ": " + e.getMessage());
            }
            online = false;
            try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
        }
    }

    synchronized void send(String xml) throws IOException {
        if (out == null) throw new IOException("not connected");
        out.write(xml);
        out.flush();
    }

    private void openStream() throws IOException {
        send("<?xml version='1.0'?><stream:stream to='" + domain + "' xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        for (El e; (e = next()) != null; ) if (e.name.equals("stream:features")) return;
        throw new EOFException("stream closed");
    }

    // ---- a small pull parser over the stream

    private int read() throws IOException {
        int c = peek == -2 ? in.read() : peek;
        peek = -2;
        if (c < 0) throw new EOFException("connection closed");
        return c;
    }

    private int peekChar() throws IOException {
        if (peek == -2) peek = in.read();
        if (peek < 0) throw new EOFException("connection closed");
        return peek;
    }

    private void skipTo(char end) throws IOException { while (read() != end) { } }

    /** The next top-level element (the stream header comes back childless), or null when the stream ends. */
    private El next() throws IOException {
        while (true) {
            if (read() != '<') continue;
            int c = peekChar();
            if (c == '?' || c == '!') skipTo('>');
            else if (c == '/') { skipTo('>'); return null; }
            else return element();
        }
    }

    private El element() throws IOException {
        StringBuilder name = new StringBuilder();
        while (!Character.isWhitespace(peekChar()) && peekChar() != '>' && peekChar() != '/') name.append((char) read());
        El e = new El(name.toString());
        while (true) {
            int c = read();
            if (c == '/') { skipTo('>'); return e; }
            if (c == '>') break;
            if (Character.isWhitespace(c)) continue;
            StringBuilder k = new StringBuilder().append((char) c);
            while ((c = read()) != '=') k.append((char) c);
            int q;
            while ((q = read()) != '\'' && q != '"') { }
            StringBuilder v = new StringBuilder();
            while ((c = read()) != q) v.append((char) c);
            e.attrs.put(k.toString().trim(), unescape(v.toString()));
        }
        if (e.name.equals("stream:stream")) return e;
        StringBuilder text = new StringBuilder();
        while (true) {
            int c = read();
            if (c != '<') { text.append((char) c); continue; }
            c = peekChar();
            if (c == '/') { skipTo('>'); e.text = unescape(text.toString()); return e; }
            if (c == '!') skipTo('>');
            else e.kids.add(element());
        }
    }

    private static String unescape(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            int semi = s.indexOf(';', i);
            if (s.charAt(i) != '&' || semi < 0) { b.append(s.charAt(i)); continue; }
            String ent = s.substring(i + 1, semi);
            switch (ent) {
                case "lt": b.append('<'); break;
                case "gt": b.append('>'); break;
                case "amp": b.append('&'); break;
                case "quot": b.append('"'); break;
                case "apos": b.append('\''); break;
                default: b.appendCodePoint(ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1)));
            }
            i = semi;
        }
        return b.toString();
    }
}
