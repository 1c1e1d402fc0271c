// Stand-in for the config server behind https://config.example/pub.php, which can't be had here.
// It answers GET /pub.php?package=X with the ad unit id that its data file (a properties file:
// package=unit id) lists for X, and an empty body for a package the file does not list.
// Run: java stubs/config/configserver/ConfigServer.java PORT stubs/config/units.properties
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class ConfigServer {
    public static HttpServer start(int port, Path dataFile) throws IOException {
        Properties units = new Properties();
        try (Reader in = Files.newBufferedReader(dataFile)) {
            units.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pub.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String packageName = "";
            if (query != null && query.startsWith("package=")) {
                packageName = URLDecoder.decode(query.substring("package=".length()), StandardCharsets.UTF_8);
            }
            byte[] body = units.getProperty(packageName, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Config server on http://127.0.0.1:" + server.getAddress().getPort() + "/pub.php");
    }
}
