/*
 * Stand-in for the app's content, picture and pay servers, which can't be had here. It runs on
 * loopback and serves the files of one folder by their path (the common documents zip, unit zips,
 * pictures; 404 for a missing one), and the pay server's
 * GET /wechat_app_pay/wechat_app_pay.php?body=&orderId=&totalFee=, which answers a WeChat prepay
 * order computed from the request, or {"retcode", "retmsg"} saying what is wrong with it.
 * It takes no payment: nothing it answers marks anything bought.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ContentServer {

    static final String PAY_PATH = "/wechat_app_pay/wechat_app_pay.php";
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    static final String PARTNER_ID = "1900000109";
    static final String SIGN_KEY = "stand-in-merchant-key";

    private final HttpServer server;
    private final File folder;

    public ContentServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Scheme, host and port, as the app's server setting takes them. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if (PAY_PATH.equals(path)) {
            body = pay(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = ("no file " + path).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A prepay order for a request with an orderId and a positive totalFee, else a refusal. */
    static String pay(Map<String, String> request) {
        String orderId = request.get("orderId");
        String fee = request.get("totalFee");
        if (orderId == null || orderId.isEmpty()) {
            return "{\"retcode\":-1,\"retmsg\":\"orderId missing\"}";
        }
        double amount;
        try {
            amount = Double.parseDouble(fee);
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return "{\"retcode\":-2,\"retmsg\":\"totalFee must be positive\"}";
        }
        Map<String, String> order = new TreeMap<>();
        order.put("appid", APP_ID);
        order.put("partnerid", PARTNER_ID);
        order.put("prepayid", "wx" + md5(orderId + "&" + fee + "&" + request.get("body")).substring(0, 28));
        order.put("noncestr", md5(orderId + System.nanoTime()).substring(0, 16));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : order.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            json.append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append("\",");
        }
        String sign = md5(signed + "key=" + SIGN_KEY).toUpperCase();
        return json.append("\"sign\":\"").append(sign).append("\"}").toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
