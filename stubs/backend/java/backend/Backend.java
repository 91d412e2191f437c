/*
 * Stand-in for the app's PHP backend (the *.example hosts, /api/*.php). Not the real server: a small
 * in-process HTTP proxy on 127.0.0.1 that the app reaches through the JVM proxy settings. It answers
 * CONNECT for the https:// hosts with its own certificate (made with keytool) and routes each request
 * by the endpoint's file name to a handler that computes the answer from the Store and the request.
 * The uploaded files that the data names (receipts) are served from upload/ in its data folder.
 * Tests may list endpoints in refused, which it then answers with 403, and read what it received.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {

    /** The https:// hosts the app names; the certificate covers them. */
    static final String[] TLS_HOSTS = {"api.example", "app-backend.example", "app-server.example", "app.example",
            "backend.example", "bidding-api.example", "bidding.example", "bids-server.example", "bids.example",
            "chat-media.example", "game-api.example", "games-host.example", "games.example", "notify.example",
            "points-portal.example", "results.example", "sampleapp.example", "support-app.example",
            "wallet-api.example", "wallet.example"};
    private static final String PASS = "backend";
    /** Where the backend keeps uploaded files; the stand-in serves them from upload/ in its data folder. */
    private static final String UPLOADS = "/back_end/upload/";
    private static Backend instance;

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public final Store store = new Store();
    /** Endpoints answered with 403, as a server that refuses the request does. */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** The URL (scheme, host and path) of each request received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final SSLContext tls;

    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    private Backend() throws Exception {
        installAll();
        tls = makeTls();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        Thread accept = new Thread(this::acceptLoop, "backend-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void installAll() {
        CoreApi.install(this);
        BidsApi.install(this);
        InfoApi.install(this);
        AccountApi.install(this);
        RouletteApi.install(this);
        StarlineApi.install(this);
        HomeApi.install(this);
        GaliApi.install(this);
        WalletApi.install(this);
    }

    public void route(String endpoint, Handler handler) {
        routes.put(endpoint, handler);
    }

    public int port() {
        return server.getLocalPort();
    }

    private SSLContext makeTls() throws Exception {
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String h : TLS_HOSTS) {
            san.append(",dns:").append(h);
        }
        File ks = new File(System.getProperty("java.io.tmpdir"),
                "backend-stand-in-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
        if (!ks.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            File tmp = new File(ks.getPath() + "." + ProcessHandle.current().pid());
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0 || !tmp.renameTo(ks) && !ks.exists()) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            String[] parts = line.split(" ");
            if ("CONNECT".equals(parts[0])) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = parts[1].split(":")[0];
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                ssl.setUseClientMode(false);
                try (SSLSocket inner = ssl) {
                    InputStream tin = new BufferedInputStream(inner.getInputStream());
                    String l2 = readLine(tin);
                    if (l2 != null) {
                        exchange(l2, readHeaders(tin), tin, inner.getOutputStream(), host);
                    }
                }
            } else {
                exchange(line, headers, in, s.getOutputStream(), null);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void exchange(String line, Map<String, String> headers, InputStream in, OutputStream out, String tlsHost)
            throws IOException {
        String[] parts = line.split(" ");
        byte[] body = readBody(in, headers);
        Req req = new Req(parts[0], parts[1], tlsHost, headers, body);
        received.add((tlsHost == null ? "http://" : "https://") + req.host + req.path);
        int status = 200;
        byte[] answer;
        String type = "text/html; charset=UTF-8";
        Handler h = routes.get(req.endpoint);
        if (h == null && req.path.startsWith(UPLOADS) && Backend.class.getResource(upload(req)) != null) {
            h = r -> {
                try (InputStream file = Backend.class.getResourceAsStream(upload(r))) {
                    return file.readAllBytes();
                }
            };
        }
        if (refused.contains(req.endpoint)) {
            status = 403;
            answer = "refused".getBytes(StandardCharsets.UTF_8);
        } else if (h == null) {
            status = 404;
            answer = ("no endpoint " + req.endpoint).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object result = h.handle(req);
                if (result instanceof byte[]) {
                    answer = (byte[]) result;
                    type = "application/octet-stream";
                } else {
                    answer = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer);
        out.flush();
    }

    /** The data folder's copy of an uploaded file (a receipt) that the data names. */
    private static String upload(Req req) {
        return req.path.substring("/back_end".length());
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.containsKey("content-length")) {
            return in.readNBytes(Integer.parseInt(headers.get("content-length").trim()));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                buf.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int c = h.indexOf(':');
            if (c > 0) {
                headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        return b == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
    }
}
