/*
 * Stand-in for the time-zone server Ephemerides asks (POST lat=...&lng=... to
 * https://www.calcserver.example/TimezoneMapper.php, an HTTP 200 body being the place's zone id), which cannot be
 * had here. An HTTPS server on port 443 of this machine answers that POST with the IANA zone id of lat, lng, found
 * by timeshape (net.iakovlev:timeshape), and 404 where there is none. The app's URL reaches it through two settings
 * the forked JVMs get in pom.xml (Surefire's argLine, the start): the hosts file beside this file
 * (-Djdk.net.hosts.file: www.calcserver.example is 127.0.0.1) and calcserver.p12, the stand-in's key with its
 * self-signed certificate for www.calcserver.example, which is also the trust store (-Djavax.net.ssl.trustStore).
 * RunApp (the start) and EphemeridesTest start it inside Robolectric's environment, whose TLS provider (Conscrypt)
 * the app's requests use: a server set up before Robolectric installs it fails their handshake.
 */
package calcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TimezoneMapper {

    private static TimeZoneEngine engine;

    /** Serves on port 443; null when the port is taken (the stand-in already runs on this machine). */
    public static HttpsServer start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(443), 0);
        } catch (BindException e) {
            return null;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/TimezoneMapper.php", TimezoneMapper::answer);
        if (engine == null) engine = TimeZoneEngine.initialize();
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        Optional<ZoneId> zone = Optional.empty();
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                zone = engine.query(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng")));
            }
        } catch (NullPointerException | NumberFormatException e) {
            // no place: no zone
        }
        byte[] id = zone.map(ZoneId::getId).orElse("").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(zone.isPresent() ? 200 : 404, id.length == 0 ? -1 : id.length);
        exchange.getResponseBody().write(id);
        exchange.close();
    }
}
