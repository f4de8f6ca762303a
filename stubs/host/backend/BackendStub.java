// Stand-in for the app's backend (a server that can't be had here). It serves GET
// /get/profile/list from a data file of servers, checks the token and expires headers the app
// sends (the same signature AesCrypto.signTimestamp makes from VPN_KEY_FIRST; expired or wrong:
// 401) and encrypts its reply with VPN_KEY_SECOND in the form AesCrypto.decrypt reads.
// Runs and tests start it on 127.0.0.1 and point the app's BACKEND_URL setting at it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {
    public static final Path SERVERS = Paths.get("stubs/host/backend/servers.json");

    public final HttpServer server;
    public Path dataFile;
    /** The key the app's token must be signed with. */
    public String firstKey = key("VPN_KEY_FIRST");

    public BackendStub(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/get/profile/list", this::serveList);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public final void serveList(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = new byte[0];
            } else if (!authorized(exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("expires"), firstKey)) {
                status = 401;
                reply = "unauthorized".getBytes(StandardCharsets.UTF_8);
            } else {
                reply = encrypt(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    /** The token is the URL-safe, unpadded Base64 MD5 of "<expires> <first key, dots as dashes>". */
    public static boolean authorized(String token, String expires, String firstKey) throws Exception {
        if (token == null || expires == null) return false;
        long expiresAt;
        try {
            expiresAt = Long.parseLong(expires.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (expiresAt < System.currentTimeMillis() / 1000) return false;
        String salt = firstKey.replace('.', '-');
        byte[] digest = MessageDigest.getInstance("MD5").digest((expiresAt + " " + salt).getBytes(StandardCharsets.UTF_8));
        String expected = Base64.getEncoder().encodeToString(digest).replace('+', '-').replace('/', '_').replace("=", "");
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), token.trim().getBytes(StandardCharsets.UTF_8));
    }

    /** AES/CBC/PKCS5 with the second key (its UTF-8 bytes, zero-padded or cut to 16): "base64(iv)|base64(data)". */
    public static String encrypt(String json) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = Arrays.copyOf(key("VPN_KEY_SECOND").getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(iv) + "|" + Base64.getEncoder().encodeToString(data);
    }

    public static String key(String name) {
        String value = System.getenv(name);
        if (value == null || value.isEmpty()) throw new IllegalStateException(name + " is not set");
        return value;
    }

    /** Serves until stopped: java backend.BackendStub [port] [data file]. */
    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Paths.get(args[1]) : SERVERS);
        System.out.println("backend stand-in at " + stub.url());
    }
}
