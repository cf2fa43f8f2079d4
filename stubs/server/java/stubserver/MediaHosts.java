/*
 * Each CONNECT request to the loopback proxy gets its own daemon thread. That thread answers 200,
 * ends TLS for the requested host name with the generated certificate, then pipes bytes both ways
 * to the single target set by install, whatever host was asked for. install replaces the JVM's
 * default SSL context, socket factory and hostname verifier. Every HTTPS connection made
 * afterwards in the process then trusts only that certificate and only hosts ending in .example.
 */
package stubserver;

// Stands in for the app's media, CDN and image hosts (https://<name>.example/<path>, fixed in the code): a CONNECT
// proxy on this machine that the JVM's https.proxyHost/https.proxyPort settings point at. It ends TLS with a
// self-signed certificate for *.example (made at start with the JDK's keytool) and passes the requests on to the
// stand-in server, which serves the files by path. Plain-http calls (the API) don't use it.

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class MediaHosts {
    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static ServerSocket proxy;
    private static SSLContext tls;
    private static volatile InetSocketAddress target;

    private MediaHosts() {
    }

    /** Starts the proxy (once per class loader) and points the JVM's https proxy and trust at it; requests go to stubBaseUrl. */
    public static synchronized void install(String stubBaseUrl) {
        URI base = URI.create(stubBaseUrl);
        target = new InetSocketAddress(base.getHost(), base.getPort());
        try {
            if (proxy == null) {
                start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("media hosts proxy", e);
        }
        System.setProperty("https.proxyHost", proxy.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // the certificate names *.example; hosts with more labels (oss.media.example) are the same stand-in
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.endsWith(".example"));
    }

    private static void start() throws Exception {
        File dir = Files.createTempDirectory("media-hosts").toFile();
        dir.deleteOnExit();
        File keys = new File(dir, "hosts.p12");
        File trust = new File(dir, "trust.p12");
        keys.deleteOnExit();
        trust.deleteOnExit();
        String pw = new String(PASSWORD);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "hosts",
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=*.example",
                "-ext", "san=dns:*.example", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", pw, "-keypass", pw).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD);
        }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("hosts", ks.getCertificate("hosts"));
        try (OutputStream o = Files.newOutputStream(trust.toPath())) {
            ts.store(o, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        // for TLS clients that build their own trust from the settings (OkHttp)
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", pw);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = proxy.accept();
                    daemon("media-hosts-conn", () -> tunnel(s, server));
                } catch (IOException e) {
                    return;
                }
            }
        }, "media-hosts");
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers one CONNECT, ends TLS and pipes the plain stream to the stand-in server. */
    private static void tunnel(Socket client, SSLContext server) {
        try {
            String head = readHead(client.getInputStream());
            String[] line = head.split(" ");
            if (line.length < 2 || !line[0].equals("CONNECT")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            int colon = line[1].lastIndexOf(':');
            SSLSocket secure = (SSLSocket) server.getSocketFactory().createSocket(client, line[1].substring(0, colon),
                    Integer.parseInt(line[1].substring(colon + 1)), true);
            secure.setUseClientMode(false);
            secure.startHandshake();
            Socket upstream = new Socket(target.getAddress(), target.getPort());
            daemon("media-hosts-up", () -> pipe(secure, upstream));
            pipe(upstream, secure);
        } catch (IOException e) {
            close(client);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        int tail = 0;
        while ((c = in.read()) != -1) {
            b.write(c);
            tail = tail << 8 | c;
            if (tail == 0x0d0a0d0a) {
                return b.toString(StandardCharsets.US_ASCII);
            }
        }
        throw new IOException("proxy request cut short");
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try (InputStream in = from.getInputStream()) {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
