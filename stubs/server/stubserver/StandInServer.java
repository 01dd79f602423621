// Stand-in for the app's servers (*.apphost.example in ApiUrls), for tests and runs under Robolectric.
// A local JDK HTTP server serves the data in data.json (beside this class) and the https URL handler
// installed by start() sends every *.example host to it; every other host is refused.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    static final String PORT = "standin.port", HANDLER = "standin.handler";
    static final String LOGS = "logs.apphost.example", LIB = "stickerlib.apphost.example", AUDIO = "audioclips.apphost.example";
    static final int PAGE = 5;
    static final List<String> REQS = Collections.synchronizedList(new ArrayList<>());
    static HttpServer server;
    static Map<String, Object> settings;
    static List<Map<String, Object>> packs, categories, clips;
    static int users;

    private StandInServer() {}

    /**
     * Starts the server once per JVM (127.0.0.1, a free port) and installs the https handler once per JVM.
     * Robolectric may load this class again in another class loader: the port is kept in the system property
     * "standin.port", and when it is set no second server starts, so the data of the copy that started it is
     * the live one (requests() of another copy asks that server for its list).
     */
    public static synchronized int start() {
        String p = System.getProperty(PORT);
        if (p != null) return Integer.parseInt(p);
        try {
            load();
            // Binds only the loopback address on a free port, so requests for the app's hosts are
            // answered on this machine, not by the real servers.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
            // The dispatcher thread takes its daemon flag from the thread that starts it: let it not keep the JVM up.
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        int port = server.getAddress().getPort();
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(HANDLER) == null) {
            // From here on, every https URL in the JVM goes through Handler instead of the JDK's
            // TLS client; the JDK allows this factory to be set only once per JVM.
            URL.setURLStreamHandlerFactory(proto -> "https".equals(proto) ? new Handler() : null);
            System.setProperty(HANDLER, "installed");
        }
        return port;
    }

    /** Every request so far, in order: host + path + "?" + decoded query. */
    public static List<String> requests() {
        String p = System.getProperty(PORT);
        if (server != null || p == null) return REQS;
        try (InputStream in = new URL("http://127.0.0.1:" + p + "/_standin/requests").openStream()) {
            String s = new String(in.readAllBytes(), UTF_8);
            return Collections.synchronizedList(s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("\n", -1))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a key of the settings reply to a JSON value on the live server; returns the value it had, as JSON. */
    public static String setting(String key, String json) {
        return set("settings", key, json);
    }

    /**
     * Sets a key of one row of a table ("packs/0", "categories/1", "clips/1") or of "settings" to a JSON value
     * on the live server, or removes the key when json is null; returns the value it had, as JSON.
     */
    public static String set(String row, String key, String json) {
        String url = "http://127.0.0.1:" + System.getProperty(PORT) + "/_standin/" + row + "?" + key + (json == null ? "" : "=" + URLEncoder.encode(json, UTF_8));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** https handler: *.example goes to the stand-in, with the host in X-Original-Host; any other host is refused. */
    static final class Handler extends URLStreamHandler {
        @Override protected URLConnection openConnection(URL u) throws IOException {
            String host = u.getHost().toLowerCase();
            // Any other host fails with IOException instead of reaching the network.
            if (!host.endsWith(".example")) throw new IOException("stand-in: no network, refused " + u.getHost());
            String file = u.getFile().isEmpty() ? "/" : encode(u.getFile());
            // Sent as plain HTTP to the loopback port without TLS; the real host survives only in
            // the X-Original-Host header, which handle() routes on.
            URLConnection c = new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), file).openConnection();
            c.setRequestProperty("X-Original-Host", host);
            return c;
        }

        @Override protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            return openConnection(u);
        }
    }

    /** Percent-encodes (UTF-8) what java.net.URI rejects (also [ ]); keeps existing %xx escapes. */
    static String encode(String s) {
        byte[] b = s.getBytes(UTF_8);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            boolean ok = c < 128 && (Character.isLetterOrDigit(c) || "-_.!~*'();/?:@&=+$,".indexOf(c) >= 0
                    || c == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0);
            out.append(ok ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        return out.toString();
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    @SuppressWarnings("unchecked")
    static void load() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the class path (stubs/server must be a test resource root)");
            Map<String, Object> d = (Map<String, Object>) new Json(new String(in.readAllBytes(), UTF_8)).value();
            settings = (Map<String, Object>) d.get("settings");
            packs = table(d, "packs");
            categories = table(d, "categories");
            clips = table(d, "clips");
        }
    }

    /** A table in data.json: an array whose first row names the columns. */
    static List<Map<String, Object>> table(Map<String, Object> d, String name) {
        List<?> rows = (List<?>) d.get(name), cols = (List<?>) rows.get(0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object r : rows.subList(1, rows.size())) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < cols.size(); i++) m.put((String) cols.get(i), ((List<?>) r).get(i));
            out.add(m);
        }
        return out;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Original-Host"), path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            Object[] r;
            if (host == null) { // a direct call from requests() or set(), in any copy of this class
                r = "/_standin/requests".equals(path) ? reply(200, "text/plain", String.join("\n", REQS).getBytes(UTF_8)) : notFound();
                String[] t = path.split("/"), kv = raw == null ? null : raw.split("=", 2); // "", "_standin", table[, row]
                if (kv != null) synchronized (StandInServer.class) {
                    Map<String, Object> m = t.length == 3 ? settings : Map.of("packs", packs, "categories", categories, "clips", clips).get(t[2]).get(Integer.parseInt(t[3]));
                    r = json(200, m.get(kv[0]));
                    if (kv.length < 2) m.remove(kv[0]); else m.put(kv[0], new Json(decode(kv[1])).value());
                }
            } else {
                Map<String, String> q = new LinkedHashMap<>();
                if (raw != null) for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
                synchronized (StandInServer.class) { r = route(host.replaceAll(":\\d+$", ""), path, q); }
                REQS.add(host + path + (raw == null ? "" : "?" + decode(raw)));
            }
            byte[] body = (byte[]) r[2];
            ex.getResponseHeaders().set("Content-Type", (String) r[1]);
            ex.sendResponseHeaders((int) r[0], body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Object[] reply(int code, String type, byte[] body) { return new Object[] {code, type, body}; }

    static Object[] json(int code, Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return reply(code, "application/json", b.toString().getBytes(UTF_8));
    }

    static Object[] notFound() { return reply(404, "text/plain", "not found".getBytes(UTF_8)); }

    static final Pattern STICKER = Pattern.compile("/stickers/([^/]+)/(\\d+)\\.\\w+"), IMAGE = Pattern.compile("/images/([^/]+)/(\\d+)\\.(\\w+)"),
            CLIP = Pattern.compile("/clips/([^/]+)/([^/]+)\\.wav");

    static Object[] route(String host, String p, Map<String, String> q) throws IOException {
        Matcher m;
        if (host.equals(LOGS) && p.equals("/log-stickers-v02.php")) {
            String id = q.getOrDefault("user_id", "");
            Map<String, Object> s = new LinkedHashMap<>(settings);
            s.put("user_id", id.isEmpty() ? "u" + ++users : id);
            return json(200, s);
        }
        if (host.equals(LIB)) {
            if (p.equals("/stickers-v02.php")) {
                String type = q.getOrDefault("sticker_pck_type", ""), added = q.getOrDefault("added_packs", ""), fav = q.getOrDefault("fav_packs", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> k : packs) {
                    String tag = "s" + k.get("id") + "s";
                    if ((type.isEmpty() || type.equals(k.get("type"))) && named(k, q) && !added.contains(tag) && (fav.isEmpty() || fav.contains(tag))) l.add(k);
                }
                if ("POPULAR".equals(q.get("sticker_load_type"))) l.sort(Comparator.comparingLong(k -> -Long.parseLong((String) k.get("downloads"))));
                return json(200, page(l, q));
            }
            if ((m = STICKER.matcher(p)).matches()) {
                Map<String, Object> k = find(packs, "identifier", m.group(1));
                int n = Integer.parseInt(m.group(2));
                return k == null || n < 1 || n > ((Number) k.get("count")).intValue() ? notFound() : image(96, "png", m.group(1) + n);
            }
            if (p.equals("/chat-images-v2.php")) {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> c : categories) {
                    if (c.get("type").equals("gif") && !"1".equals(q.get("support_gif"))) continue;
                    Map<String, Object> c2 = new LinkedHashMap<>(c);
                    c2.put("icon", "https://" + LIB + "/images/" + c.get("identifier") + "/1." + c.get("type"));
                    l.add(c2);
                }
                return json(200, l);
            }
            if ((m = IMAGE.matcher(p)).matches()) {
                Map<String, Object> c = find(categories, "identifier", m.group(1));
                int n = Integer.parseInt(m.group(2));
                String ext = m.group(3).toLowerCase();
                boolean ok = m.group(1).equals("ads") ? n == 1 : c != null && n >= 1 && n <= Integer.parseInt((String) c.get("count"));
                return ok && ext.matches("png|jpe?g|gif") ? image(64, ext, m.group(1) + n) : notFound();
            }
            if (p.equals("/manage-stickers-v2.php")) {
                Map<String, Object> k = find(packs, "identifier", q.get("identifier"));
                if (k == null) return json(404, Map.of("result", "not found"));
                String st = q.getOrDefault("status", "");
                if (st.equals("A") || st.equals("D")) k.put("status", st);
                if (q.containsKey("weight")) k.put("weight", q.get("weight"));
                return json(200, Map.of("result", "ok"));
            }
            if (p.equals("/download-log.php")) return count(find(packs, "identifier", q.get("identifier")));
        }
        if (host.equals(AUDIO)) {
            if (p.equals("/audio-clips-v2.php")) {
                String cat = q.getOrDefault("cat", ""), fv = q.getOrDefault("fv", "");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> c : clips) { // a clip's directory is its category id
                    if ((cat.isEmpty() || cat.equals("ALL") || cat.equals(c.get("directory"))) && named(c, q)
                            && (fv.isEmpty() || fv.contains("s" + c.get("vid") + "s"))) l.add(c);
                }
                return json(200, page(l, q));
            }
            if ((m = CLIP.matcher(p)).matches()) {
                for (Map<String, Object> c : clips) {
                    if (c.get("directory").equals(m.group(1)) && c.get("identifier").equals(m.group(2))) return reply(200, "audio/wav", wav(m.group(2)));
                }
                return notFound();
            }
            if (p.equals("/download-log.php")) {
                String id = q.getOrDefault("identifier", "");
                for (Map<String, Object> c : clips) {
                    if (id.equals(c.get("identifier")) || id.equals(c.get("identifier") + "." + c.get("extension"))) return count(c);
                }
                return count(null);
            }
        }
        return notFound();
    }

    static boolean named(Map<String, Object> k, Map<String, String> q) {
        String sh = q.getOrDefault("sh", "").toLowerCase();
        return sh.isEmpty() || ((String) k.get("name")).toLowerCase().contains(sh);
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> q) {
        int off = 0;
        try { off = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0").trim())); } catch (NumberFormatException e) { /* 0 */ }
        return l.subList(Math.min(off, l.size()), Math.min(off + PAGE, l.size()));
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
        for (Map<String, Object> m : l) if (m.get(key).equals(value)) return m;
        return null;
    }

    static Object[] count(Map<String, Object> k) {
        if (k == null) return json(404, Map.of("result", "not found"));
        k.put("downloads", String.valueOf(Long.parseLong((String) k.get("downloads")) + 1));
        return json(200, Map.of("result", "ok"));
    }

    /** A solid image, its colour taken from the seed, as PNG, JPEG or GIF. */
    static Object[] image(int size, String ext, String seed) throws IOException {
        String fmt = ext.startsWith("jp") ? "jpeg" : ext;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(seed.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, out);
        return reply(200, "image/" + fmt, out.toByteArray());
    }

    /** 0.5 s of a sine tone, 16-bit mono PCM at 8 kHz; the pitch comes from the seed. */
    static byte[] wav(String seed) {
        int rate = 8000, n = rate / 2;
        double hz = 300 + Math.floorMod(seed.hashCode(), 600);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes(UTF_8)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                write(b.append(b.charAt(b.length() - 1) == '{' ? "" : ","), e.getKey());
                write(b.append(':'), e.getValue());
            }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (Object v : l) write(b.append(b.charAt(b.length() - 1) == '[' ? "" : ","), v);
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(o); // numbers, booleans, null
        }
    }

    /** A small JSON reader: objects (LinkedHashMap), arrays, strings, Long or Double, booleans, null. */
    static final class Json {
        final String s;
        int i;
        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) i++;
                else do {
                    if (!obj) l.add(value());
                    else { String k = (String) value(); ws(); i++; /* ':' */ m.put(k, value()); }
                    ws();
                } while (s.charAt(i++) == ',');
                return obj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                for (char d; (d = s.charAt(i++)) != '"'; b.append(d)) {
                    if (d != '\\') continue;
                    d = s.charAt(i++);
                    if (d == 'u') { d = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if ("nrtbf".indexOf(d) >= 0) d = "\n\r\t\b\f".charAt("nrtbf".indexOf(d));
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
