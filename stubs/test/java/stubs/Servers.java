package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;

/**
 * Stand-ins for the outside servers, on loopback port 443 over https (stubs/hosts maps their host
 * names there): the game's server (127.0.0.1) and the data-report server (127.0.0.2). The
 * certificate is made at start and trusted through HttpsURLConnection's default socket factory.
 */
public class Servers {

    /** Game server: false makes it answer 503, as when it is down. */
    public static volatile boolean gameServerUp = true;
    /** Game server: the zip that it serves as the surplus pack; null answers 404. */
    public static volatile byte[] surplusPack;
    /** Report server: the openKey that it checks signs with. */
    public static volatile String openKey;
    /** Report server: each request as its path, then its params URL-decoded, sign included. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final AtomicLong orderIds = new AtomicLong(System.currentTimeMillis());
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("game.qile.example").addSubjectAlternativeName("user.sdk-report.example")
                .addSubjectAlternativeName("pay.sdk-report.example").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        // Sets the JVM-wide default for every HttpsURLConnection, trusting only this certificate
        // and not the platform's usual authorities, for the rest of the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        HttpsConfigurator configurator = new HttpsConfigurator(serverCertificates.sslContext());
        HttpsServer game = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        game.setHttpsConfigurator(configurator);
        game.createContext("/", Servers::gameServer);
        game.setExecutor(Executors.newCachedThreadPool());
        game.start();
        HttpsServer report = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        report.setHttpsConfigurator(configurator);
        report.createContext("/api/v3/device/log/", Servers::reportServer);
        report.setExecutor(Executors.newCachedThreadPool());
        report.start();
        started = true;
    }

    private static void gameServer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!gameServerUp) {
            reply(exchange, 503, "");
        } else if (path.equals("/service/pay/xiaomi") && exchange.getRequestMethod().equals("POST")) {
            try {
                JSONObject order = new JSONObject(read(exchange.getRequestBody()));
                JSONObject answer = new JSONObject();
                boolean complete = true;
                for (String field : new String[] {"serverid", "channel", "amount", "openid"}) {
                    complete &= !order.optString(field).isEmpty();
                }
                answer.put("ret", complete ? 0 : 1);
                if (complete) {
                    answer.put("cpOrderId", "XM" + orderIds.incrementAndGet());
                } else {
                    answer.put("msg", "missing order field");
                }
                reply(exchange, 200, answer.toString());
            } catch (Exception e) {
                reply(exchange, 400, "");
            }
        } else if (path.equals("/res/surplus.zip") && surplusPack != null) {
            exchange.sendResponseHeaders(200, surplusPack.length);
            exchange.getResponseBody().write(surplusPack);
            exchange.close();
        } else {
            reply(exchange, 404, "");
        }
    }

    /** Checks the sign: HMAC-SHA1 hex, keyed by openKey, over the params sorted and joined, values decoded. */
    private static void reportServer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", sign);
        params.put("path", exchange.getRequestURI().getPath());
        reports.add(params);
        JSONObject answer = new JSONObject();
        try {
            boolean valid = openKey != null && hmacSha1Hex(signed.toString(), openKey).equals(sign);
            answer.put("statusCode", valid ? 200 : 401);
            answer.put("message", valid ? "received " + params.get("path") : "sign error");
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString());
    }

    private static String hmacSha1Hex(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        exchange.close();
    }
}
