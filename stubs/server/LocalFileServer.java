package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the material server (frames, backgrounds, templates, fonts) and the subtitle
 * search server: a small HTTP server on 127.0.0.1 that serves the files of one folder.
 * GET /a/b.png answers the file root/a/b.png. For the subtitle server, GET /search?name=N&lang=L
 * answers a JSON array of every file under root/subtitles whose name starts with N's base name
 * (without extension), each as {"name","title","language","size","url"}; the language is the
 * part of the file name after the last "." before the extension ("movie.en.srt" is "en"), and
 * entries whose language is not in L (a comma list; empty means any) are left out.
 * Start it, then point AppAssets.setBaseUrl or the "gallery.subtitle.url" property at getUrl().
 */
public class LocalFileServer {
    private final File root;
    private final ServerSocket socket;
    private volatile boolean running = true;

    /** Serves root on the given port (0 picks a free one). */
    public LocalFileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        this.socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "local-file-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The base address, ending with "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> handle(client), "local-file-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket client) {
        try (Socket c = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // Headers are not needed.
            }
            OutputStream out = c.getOutputStream();
            if (requestLine == null || !requestLine.startsWith("GET ")) {
                respond(out, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String target = requestLine.split(" ")[1];
            String path = target;
            String query = "";
            int q = target.indexOf('?');
            if (q >= 0) {
                path = target.substring(0, q);
                query = target.substring(q + 1);
            }
            path = URLDecoder.decode(path, "UTF-8");
            if (path.equals("/search")) {
                respond(out, 200, "application/json", search(query).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
                respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String header = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + file.length() + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.US_ASCII));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[32 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private String search(String query) throws IOException {
        String name = "";
        String langs = "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.equals("name")) {
                name = value;
            } else if (key.equals("lang")) {
                langs = value.toLowerCase(Locale.ROOT);
            }
        }
        int dot = name.lastIndexOf('.');
        String base = (dot > 0 ? name.substring(0, dot) : name).toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[");
        File[] files = new File(root, "subtitles").listFiles();
        if (files != null) {
            for (File f : files) {
                String fileName = f.getName();
                if (!f.isFile() || !fileName.toLowerCase(Locale.ROOT).startsWith(base)) {
                    continue;
                }
                String stem = fileName.lastIndexOf('.') > 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
                String language = stem.lastIndexOf('.') > 0 ? stem.substring(stem.lastIndexOf('.') + 1) : "";
                if (!langs.isEmpty() && !(("," + langs + ",").contains("," + language.toLowerCase(Locale.ROOT) + ","))) {
                    continue;
                }
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append("{\"name\":\"").append(escape(fileName))
                        .append("\",\"title\":\"").append(escape(stem))
                        .append("\",\"language\":\"").append(escape(language))
                        .append("\",\"size\":").append(f.length())
                        .append(",\"url\":\"subtitles/").append(escape(fileName)).append("\"}");
            }
        }
        return json.append(']').toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String status = code == 200 ? "OK" : code == 404 ? "Not Found" : "Error";
        String header = "HTTP/1.1 " + code + " " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
