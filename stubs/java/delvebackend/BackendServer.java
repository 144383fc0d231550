// Stand-in for the app's PHP backend (the real server can't be had here): a small HTTP server on
// 127.0.0.1 that answers every call the app makes under /delveaop_android/, keeping searches,
// links, meta, e-mails, images and visits in memory. Settings and categories come from files in
// a data folder; any other request is a page of the offline web, served from <data>/web/<host>/.
// The app reaches it as its http proxy (http.proxyHost / http.proxyPort), so it keeps its URLs.
// Run alone: java -cp target/classes delvebackend.BackendServer PORT [DATA_FOLDER]
package delvebackend;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static class Search {
        public int id;
        public String iuid;
        public String seed;
        public String keywords;
        public String cat;
        public int level;
        public int status;
        public int usage;
        public long lastUsed;
        public final List<Map<String, String>> links = new ArrayList<>();
        public final List<Map<String, String>> emails = new ArrayList<>();
        public final List<Map<String, String>> images = new ArrayList<>();

        public Map<String, String> link(String address) {
            for (Map<String, String> row : links) {
                if (row.get("link").equals(address)) return row;
            }
            return null;
        }
    }

    public final List<Search> searches = new ArrayList<>();
    public final List<Map<String, String>> visits = new ArrayList<>();
    public final Map<String, Map<String, String>> meta = new LinkedHashMap<>();
    public final List<String> requests = new ArrayList<>();

    private final File dataDir;
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        // a port just closed by stop() can stay busy while its last connections wind down
        for (int attempt = 1; !socket.isBound(); attempt++) {
            try {
                socket.bind(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (java.net.BindException e) {
                if (attempt == 50) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer backend = new BackendServer(port, dataDir);
        Thread acceptor = new Thread(() -> {
            while (!backend.socket.isClosed()) {
                try {
                    Socket client = backend.socket.accept();
                    backend.workers.execute(() -> backend.handle(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return backend;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        workers.shutdownNow();
    }

    public synchronized Search search(int id) {
        for (Search s : searches) {
            if (s.id == id) return s;
        }
        return null;
    }

    /** One request: a proxy-form "GET http://host/path?query" or a plain "GET /path" with a Host header. */
    private void handle(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String target = requestLine[1];
            String host = headers.getOrDefault("host", "");
            if (target.startsWith("http://")) {
                target = target.substring(7);
                int end = target.replace('?', '/').indexOf('/');
                host = end < 0 ? target : target.substring(0, end);
                target = end < 0 ? "/" : target.substring(end);
            }
            host = host.replaceAll(":\\d+$", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parse(q < 0 ? null : target.substring(q + 1));
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            if (length > 0) {
                byte[] body = new byte[length];
                for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; ) read += n;
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/delveaop_android/")) {
                String call = path.substring(path.lastIndexOf('/') + 1);
                String answer;
                synchronized (this) {
                    requests.add(call);
                    answer = answer(call, params);
                }
                if (answer == null) send(out, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                else send(out, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                servePage(out, host, URLDecoder.decode(path.isEmpty() ? "/" : path, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String answer(String call, Map<String, String> p) throws IOException {
        Search search;
        switch (call) {
            case "aop_get_manageinfo.php":
                return read(new File(dataDir, "settings.json"));
            case "aop_get_categories.php":
                return read(new File(dataDir, "categories.json"));
            case "aop_login.php":
                visits.add(p);
                return "1";
            case "aop_file_search.php":
                search = new Search();
                search.id = searches.size() + 1;
                search.iuid = p.get("iuid");
                search.seed = p.get("seed");
                search.keywords = p.get("keywords");
                search.cat = p.get("cat");
                searches.add(search);
                return String.valueOf(search.id);
            case "aop_file_link.php":
                search = search(number(p.get("searchid")));
                if (search == null) return "0";
                Map<String, String> row = search.link(p.get("link"));
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("link", p.get("link"));
                    row.put("distance", p.get("distance"));
                    search.links.add(row);
                }
                for (String field : new String[]{"title", "extract", "ctitle", "cbody", "ch1", "ch2", "ch3", "ch4", "ch5", "ch6", "nbkey", "ver"}) {
                    if (p.containsKey(field)) row.put(field, p.get(field));
                }
                return "1";
            case "aop_file_linkmeta.php":
                meta.put(p.get("link"), p);
                return "1";
            case "aop_file_email.php":
                search = search(number(p.get("searchid")));
                if (search == null) return "0";
                search.emails.add(p);
                return "1";
            case "aop_file_image.php":
                search = search(number(p.get("searchid")));
                if (search == null) return "0";
                search.images.add(p);
                return "1";
            case "aop_update_search.php":
                search = search(number(p.get("id")));
                if (search == null) return "0";
                search.level = number(p.get("leveldrill"));
                search.status = number(p.get("status"));
                return "1";
            case "aop_inc_search.php":
                search = search(number(p.get("id")));
                if (search == null) return "0";
                search.usage++;
                return "1";
            case "aop_usedsearch.php":
                search = search(number(p.get("id")));
                if (search == null) return "0";
                search.lastUsed = System.currentTimeMillis();
                return "1";
            case "aop_get_searches.php":
                List<Map<String, String>> found = new ArrayList<>();
                for (Search s : searches) {
                    if (holdsAll(s.keywords, p.get("keywords"))) found.add(object("id", String.valueOf(s.id), "seed", s.seed, "keywords", s.keywords));
                }
                return json(found);
            case "aop_get_results.php":
                search = search(number(p.get("id")));
                if (search == null) return "0";
                return json(object("links", String.valueOf(search.links.size()), "emails", String.valueOf(search.emails.size()), "images", String.valueOf(search.images.size())));
            case "aop_get_searchresults_links.php":
                search = search(number(p.get("id")));
                List<Map<String, String>> links = new ArrayList<>();
                if (search != null) {
                    for (Map<String, String> l : search.links) {
                        links.add(object("link", l.get("link"), "distance", l.get("distance"),
                                "title", l.getOrDefault("title", "-"), "extract", l.getOrDefault("extract", ""),
                                "stitle", count(l, "ctitle"), "sbody", count(l, "cbody"),
                                "sh1", count(l, "ch1"), "sh2", count(l, "ch2"), "sh3", count(l, "ch3"),
                                "sh4", count(l, "ch4"), "sh5", count(l, "ch5"), "sh6", count(l, "ch6"),
                                "nbkeywords", count(l, "nbkey")));
                    }
                }
                return json(links);
            case "aop_get_searchresults_emails.php":
                search = search(number(p.get("id")));
                List<Map<String, String>> emails = new ArrayList<>();
                if (search != null) {
                    for (Map<String, String> e : search.emails) emails.add(object("email", e.get("email"), "distance", e.get("distance")));
                }
                return json(emails);
            case "aop_get_searchresults_images.php":
                search = search(number(p.get("id")));
                List<Map<String, String>> images = new ArrayList<>();
                if (search != null) {
                    for (Map<String, String> i : search.images) images.add(object("link", i.get("link"), "distance", i.get("distance")));
                }
                return json(images);
            default:
                return null;
        }
    }

    /** Every keyword sent (comma separated, as the app sends them) occurs in the search's keywords, ignoring case. */
    private static boolean holdsAll(String stored, String sent) {
        if (stored == null || sent == null || sent.trim().isEmpty()) return false;
        for (String keyword : sent.toLowerCase().split(",")) {
            if (!keyword.isEmpty() && !stored.toLowerCase().contains(keyword)) return false;
        }
        return true;
    }

    private void servePage(OutputStream out, String host, String path) throws IOException {
        File root = new File(dataDir, "web").getCanonicalFile();
        File file = new File(new File(root, host), path).getCanonicalFile();
        if (file.isDirectory()) file = new File(file, "index.html");
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(out, 404, "text/html", "<html><head><title>404 Not Found</title></head></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        send(out, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String count(Map<String, String> row, String field) {
        return String.valueOf(Math.max(0, number(row.getOrDefault(field, "0"))));
    }

    private static Map<String, String> object(String... keysAndValues) {
        Map<String, String> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) object.put(keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    private static String json(Map<String, String> object) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : object.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String json(List<Map<String, String>> array) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> object : array) {
            if (sb.length() > 1) sb.append(',');
            sb.append(json(object));
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, data);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port + ", data " + data);
    }
}
