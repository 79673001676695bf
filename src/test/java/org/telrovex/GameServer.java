package org.telrovex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's server on 127.0.0.1. The app's http:// requests reach it through the proxy
 * settings, its https:// ones through the URL handler set here, which marks them with X-Scheme.
 * It records each address asked for with the request's body, and answers {@link #answer}; a path
 * that starts with /slow is answered after two seconds.
 */
final class GameServer {
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final List<String> bodies = new CopyOnWriteArrayList<>();
    static volatile String answer = "";
    private static HttpServer server;

    /**
     * Every call clears what was recorded and resets the answer. The server, proxy settings and
     * URL handler are set up only on the first call in a JVM.
     */
    static synchronized void start() throws IOException {
        requests.clear();
        bodies.clear();
        answer = "";
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which then goes into http.proxyPort.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String scheme = exchange.getRequestHeaders().getFirst("X-Scheme");
            String address = exchange.getRequestURI().toString();
            try (InputStream in = exchange.getRequestBody()) {
                // ISO-8859-1 maps each byte to one char, so binary uploads survive and can be
                // searched with String.contains.
                bodies.add(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
            requests.add(scheme == null ? address : address.replaceFirst("^http:", scheme + ":"));
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    // Two seconds is longer than the timeouts the tests pass in, so those requests
                    // fail.
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
            // The answer is read when replying, after any sleep, so a test may set it late.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // The factory may be set only once per JVM, and a second call throws an Error.
            // Returning null keeps the default handler for every protocol but https.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Rebuilt as http so the request goes through the proxy to this server.
                    URLConnection connection = new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                    connection.setRequestProperty("X-Scheme", "https");
                    return connection;
                }
            });
        } catch (Error alreadySetInThisJvm) {
            // an earlier sandbox set the same handler
        }
    }

    /** Runs the main looper until done, as the app's background work ends. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after about 500 rounds of 20 ms, roughly ten seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out; requests: " + requests);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs what the background work posted during the last wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros, so the result is
        // always 32 hex digits.
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }
}
