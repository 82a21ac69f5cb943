// Stand-in for the analytics collector server, which can't be had: a small HTTP server on this
// machine that accepts the JSON arrays AnalyticsSender's upload POSTs, answers 200, prints what
// arrived and keeps it for whoever started it.
// Start: java stubs/collector/AnalyticsCollector.java [port]   (8765 by default, as R.string.analytics_url)
package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class AnalyticsCollector {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public AnalyticsCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            received.add(body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AnalyticsCollector collector = new AnalyticsCollector(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("analytics collector listening on port " + collector.port());
    }
}
