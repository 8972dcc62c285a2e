package stubs.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;

import stubs.backend.World;

/**
 * A stand-in for the Aliyun OSS storage service that holds the cameras' cloud recordings: a small
 * HTTP server on the loopback interface answering the part of the OSS REST API the Android OSS SDK
 * sends for the app (ListObjects with prefix, delimiter, marker and max-keys; HEAD, GET and DELETE
 * of an object) for the one bucket of the world file ({@code oss.bucket}), whose own domain it
 * plays. Signatures are not checked; objects live in memory.
 * <p>
 * Its clips are made up when it starts: for every owned camera with cloud storage and cloud days
 * ({@code cloudStore}, {@code cloudDays}), the {@code n} days before today (UTC) for n = 1..cloudDays
 * hold 1 + n % 3 clips each, at 08:15:30, 13:15:30 and 18:15:30, under
 * {@code <cloudDays %02d>/U_<owner id %09d>/<uid>/<yyyyMMdd>/15_<HHmmss>.bin}. A clip is one second
 * of 15 frames in the camera's {@code .bin} form: per frame a 40-byte header (frame type at 4,
 * 1 = I-frame, 2 = P-frame; data length at 8; time stamp in ms at 23; width at 36 and height at
 * 38; all little-endian) and then the frame's H.264 data (plain test bytes).
 * <p>
 * The app builds its address as {@code http://} or {@code https://} + the endpoint it gets in
 * LiveVo, so one port speaks both: a connection that opens with a TLS handshake is served over TLS
 * with a certificate for 127.0.0.1 and localhost made when the server starts. As the phone trusts
 * its storage service, {@link #start()} makes this process trust that certificate (it becomes the
 * {@code javax.net.ssl.trustStore}) and check names the way Android's default hostname verifier
 * does (the JDK's default one refuses every name, and the OSS SDK asks it).
 * <p>
 * Start: {@code OssServer.start()} (a free port) or {@code start(port)}; {@link #url()} is the
 * endpoint for {@code -Dstubs.oss.endpoint}; {@link #stop()} ends it. Standalone:
 * {@code java stubs.oss.OssServer [port]}.
 */
public class OssServer {

    private static final int FPS = 15;
    private static final String[] TIMES = {"081530", "131530", "181530"};
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String PASSWORD = "oss-stand-in";

    private static class StoredObject {
        final byte[] data;
        final long time;

        StoredObject(byte[] data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    private final String bucket;
    private final TreeMap<String, StoredObject> objects = new TreeMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;

    private OssServer(World world) {
        bucket = world.oss.bucket;
        long today = System.currentTimeMillis() / DAY * DAY;
        for (World.Camera camera : world.cameras) {
            World.Account owner = null;
            for (World.Account account : world.accounts) {
                if (account.email.equalsIgnoreCase(String.valueOf(camera.owner))) {
                    owner = account;
                }
            }
            if (camera.cloudStore != 1 || camera.cloudDays <= 0 || owner == null) {
                continue;
            }
            for (int n = 1; n <= camera.cloudDays; n++) {
                long day = today - n * DAY;
                for (int i = 0; i < 1 + n % 3; i++) {
                    long time = day + Long.parseLong(TIMES[i].substring(0, 2)) * 3600000L + 15 * 60000L + 30000L;
                    String key = String.format(Locale.US, "%02d/U_%09d/%s/%s/%d_%s.bin", camera.cloudDays, owner.id,
                            camera.uid, utc("yyyyMMdd", day), FPS, TIMES[i]);
                    objects.put(key, new StoredObject(clip(time), time));
                }
            }
        }
    }

    public static OssServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0: a free one) with the clips of the world file's cameras. */
    public static OssServer start(int port) {
        OssServer server = new OssServer(World.load());
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server.front = new ServerSocket(port, 50, loopback);
            server.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            server.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the OSS stand-in on port " + port, e);
        }
        server.http.createContext("/", server::serve);
        server.https.createContext("/", server::serve);
        server.http.start();
        server.https.start();
        Thread accept = new Thread(server::accept, "oss-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /**
     * The endpoint as the app takes it from LiveVo: host and port, without a scheme. The host is a
     * name, not an IP: the OSS SDK sends an IP endpoint's requests with the Host header that
     * ClientConfiguration.setIpWithHeader gives, which the app does not set.
     */
    public String url() {
        return "localhost:" + front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // closed already
        }
        http.stop(0);
        https.stop(0);
    }

    public static void main(String[] args) {
        OssServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OSS stand-in at " + server.url());
    }

    // ---- the requests ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // the endpoint is a host name of the bucket's own (a CNAME to the SDK), so the path is the key
            String key = exchange.getRequestURI().getPath().substring(1);
            // the OSS Java SDK (OSSClientSDK) sends a localhost endpoint's requests path-style: /<bucket>/<key>
            if (key.equals(bucket) || key.startsWith(bucket + "/")) {
                key = key.substring(Math.min(key.length(), bucket.length() + 1));
            }
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (key.isEmpty() && method.equals("GET")) {
                    send(exchange, 200, "application/xml", list(query(exchange.getRequestURI().getRawQuery())));
                } else if (key.isEmpty()) {
                    error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                } else if (method.equals("DELETE")) {
                    objects.remove(key);
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                } else if (!method.equals("GET") && !method.equals("HEAD")) {
                    error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                } else if (!objects.containsKey(key)) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    StoredObject object = objects.get(key);
                    // The ETag is the hex hash code of the key, not of the data; OSS derives its
                    // ETag from the object's content.
                    exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(key.hashCode()) + "\"");
                    exchange.getResponseHeaders().set("Last-Modified", utc("EEE, dd MMM yyyy HH:mm:ss 'GMT'", object.time));
                    // A Range header is ignored and the whole object always comes back with 200,
                    // where OSS answers a range with 206 and only the bytes asked for.
                    send(exchange, 200, "application/octet-stream", object.data);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(exchange, 500, "InternalError", String.valueOf(e));
        }
    }

    /** ListObjects: keys under the prefix after the marker; with a delimiter, keys below it fold into common prefixes. */
    private byte[] list(Map<String, String> query) {
        String prefix = query.getOrDefault("prefix", "");
        String delimiter = query.getOrDefault("delimiter", "");
        String marker = query.getOrDefault("marker", "");
        int maxKeys = Math.min(1000, Integer.parseInt(query.getOrDefault("max-keys", "100")));
        List<String> entries = new ArrayList<>();
        List<Boolean> folded = new ArrayList<>();
        for (String key : objects.tailMap(marker, false).keySet()) {
            if (entries.size() > maxKeys) {
                break;
            }
            if (!key.startsWith(prefix)) {
                if (key.compareTo(prefix) > 0) {
                    break;
                }
                continue;
            }
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String entry = cut < 0 ? key : key.substring(0, cut + delimiter.length());
            // a marker that names a common prefix skips the whole prefix
            if (entry.compareTo(marker) <= 0 || entries.contains(entry)) {
                continue;
            }
            entries.add(entry);
            folded.add(cut >= 0);
        }
        boolean truncated = entries.size() > maxKeys;
        if (truncated) {
            entries.remove(maxKeys);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>");
        tag(xml, "Name", bucket);
        tag(xml, "Prefix", prefix);
        tag(xml, "Marker", marker);
        tag(xml, "MaxKeys", String.valueOf(maxKeys));
        tag(xml, "Delimiter", delimiter);
        tag(xml, "IsTruncated", String.valueOf(truncated));
        if (truncated) {
            tag(xml, "NextMarker", entries.get(entries.size() - 1));
        }
        for (int i = 0; i < entries.size(); i++) {
            if (!folded.get(i)) {
                StoredObject object = objects.get(entries.get(i));
                xml.append("<Contents>");
                tag(xml, "Key", entries.get(i));
                tag(xml, "LastModified", utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", object.time));
                tag(xml, "ETag", "\"" + Integer.toHexString(entries.get(i).hashCode()) + "\"");
                tag(xml, "Type", "Normal");
                tag(xml, "Size", String.valueOf(object.data.length));
                tag(xml, "StorageClass", "Standard");
                // the OSS Java SDK reads an owner of every object, as OSS sends one
                xml.append("<Owner>");
                // The owner ID and display name are the bucket name here; OSS sends the owning
                // account's ID.
                tag(xml, "ID", bucket);
                tag(xml, "DisplayName", bucket);
                xml.append("</Owner></Contents>");
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            if (folded.get(i)) {
                xml.append("<CommonPrefixes>");
                tag(xml, "Prefix", entries.get(i));
                xml.append("</CommonPrefixes>");
            }
        }
        return xml.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void tag(StringBuilder xml, String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>");
        tag(xml, "Code", code);
        tag(xml, "Message", message);
        tag(xml, "RequestId", Long.toHexString(System.nanoTime()));
        tag(xml, "HostId", "oss-stand-in");
        send(exchange, status, "application/xml", xml.append("</Error>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A HEAD answer carries the length of what GET would send, and no body. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String utc(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** One second of video in the camera's .bin form: an I-frame, then P-frames. */
    private static byte[] clip(long time) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int f = 0; f < FPS; f++) {
            byte[] data = new byte[64];
            data[3] = 1;
            data[4] = (byte) (f == 0 ? 0x65 : 0x41);
            for (int i = 5; i < data.length; i++) {
                data[i] = (byte) (f + i);
            }
            byte[] header = new byte[40];
            little(header, 4, f == 0 ? 1 : 2, 4);
            little(header, 8, data.length, 4);
            little(header, 23, time + f * 1000L / FPS, 8);
            little(header, 36, 1280, 2);
            little(header, 38, 720, 2);
            out.write(header, 0, header.length);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    private static void little(byte[] b, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            b[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    // ---- one port for http and https ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread relay = new Thread(() -> relay(client), "oss-stand-in-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Hands the connection to the TLS server if it opens with a handshake record (0x16), else to the plain one. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            InetSocketAddress to = first == 0x16 ? https.getAddress() : http.getAddress();
            try (Socket server = new Socket(to.getAddress(), to.getPort())) {
                server.getOutputStream().write(first);
                Thread up = new Thread(() -> pump(in, server), "oss-stand-in-relay");
                up.setDaemon(true);
                up.start();
                pump(server.getInputStream(), c);
                up.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // the connection ended
        }
    }

    private static void pump(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    // ---- the certificate ----

    private static SSLContext tls() throws Exception {
        File dir = Files.createTempDirectory("oss-stand-in").toFile();
        dir.deleteOnExit();
        File keys = new File(dir, "server.p12");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "oss", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext",
                "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        keys.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        trust(store.getCertificate("oss"), dir);
        return context;
    }

    /** The phone trusts the certificate and checks host names against its subject alternative names. */
    private static void trust(Certificate certificate, File dir) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("oss-stand-in", certificate);
        File file = new File(dir, "trusted.p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                Collection<List<?>> names = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames();
                for (List<?> name : names) {
                    if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) {
                        return true;
                    }
                }
            } catch (SSLPeerUnverifiedException | java.security.cert.CertificateParsingException e) {
                return false;
            }
            return false;
        });
    }
}
