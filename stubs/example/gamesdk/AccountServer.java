// Stand-in for the SDK's account server (api.gamesdk.example): GET /index.php?c=sdk&a=login|modify|pay answered with JSON.
// Run: java stubs/example/gamesdk/AccountServer.java PORT user:password ...   (the app reaches it as its http proxy)
package example.gamesdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AccountServer {
    public static void main(String[] args) throws IOException {
        System.out.println("AccountServer on " + start(args).getAddress());
    }

    /** Starts on 127.0.0.1 at port args[0] (0: a free one) with the accounts user:password of the other args. */
    public static HttpServer start(String... args) throws IOException {
        Map<String, String> passwords = new HashMap<>();
        List<String> users = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            passwords.put(account[0], account[1]);
            users.add(account[0]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/index.php", exchange -> {
            Map<String, String> query = new TreeMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
            String action = query.remove("a");
            String sign = query.remove("sign");
            query.remove("c");
            query.remove("deviceID");
            StringBuilder signed = new StringBuilder();
            query.forEach((name, value) -> signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(value));
            String user = query.get("username");
            String password = passwords.get(user);
            String answer;
            if (!md5(signed.toString()).equals(sign)) {
                answer = fail("签名错误");
            } else if ("pay".equals(action)) {
                answer = "{\"code\":0,\"username\":" + quote(user) + ",\"money\":" + quote(query.get("money")) + ",\"status\":\"unpaid\"}";
            } else if (password == null || !password.equals(query.get("password"))) {
                answer = fail("账号或密码错误");
            } else if ("login".equals(action)) {
                answer = "{\"code\":0,\"token\":\"" + UUID.randomUUID() + "\",\"userid\":\"" + (200000001 + users.indexOf(user)) + "\"}";
            } else if ("modify".equals(action)) {
                passwords.put(user, query.get("newpassword"));
                answer = "{\"code\":0}";
            } else {
                answer = fail("未知操作");
            }
            System.out.println("AccountServer: " + action + " " + user + " -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String fail(String mess) {
        return "{\"code\":1,\"mess\":" + quote(mess) + "}";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
