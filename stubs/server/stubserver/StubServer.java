/*
 * Stand-in for the company's web service, for local runs and tests (the real service cannot be had).
 * A small HTTP server (the JDK's com.sun.net.httpserver) bound to 127.0.0.1 that answers every call the app
 * makes, doing the work on its own in-memory data seeded from seed.json beside this file (Store, Api).
 *   http://127.0.0.1:PORT/svc/<api>  main service, envelope H (RSA PKCS#1 v1.5 block + AES/CBC)   -> setting service.url
 *   http://127.0.0.1:PORT/rpt/<api>  reporting service, envelope S (AES with the app's literal keys) -> setting report.url
 *   http://127.0.0.1:PORT/receipt    receipt PDF of a meter charge                                  -> setting receipt.url
 *   http://127.0.0.1:PORT/pay?s=ID   the bank page the *Redirect calls lead to
 * publicKeyText() is the value of the setting service.key. Wire formats: shared/notes/server-api.md §1.5-1.8.
 * Run: java -cp gson-2.10.1.jar:<classes>:stubs/server stubserver.StubServer [port]   (default port 8090)
 */
package stubserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    static final String ENC_KEY = "YOUR_ENCRYPTION_KEY", DEC_KEY = "YOUR_DECRYPTION_KEY"; // EncryptedServiceCall's literals
    static final SecureRandom RND = new SecureRandom();
    /** One key pair per JVM, so every server started in a test run answers to the same service.key. */
    private static final KeyPair KEYS = newKeyPair();
    /** Codes that would go out by SMS or on a card statement: "sms:<mobile>" / "card:<paddedCC>" -> last code. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    final Api api;

    private StubServer(HttpServer http, ExecutorService pool, Api api) { this.http = http; this.pool = pool; this.api = api; }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        StubServer s = new StubServer(h, pool, new Api(Store.load()));
        s.api.base = "http://127.0.0.1:" + h.getAddress().getPort();
        h.createContext("/svc/", ex -> s.service(ex, true));
        h.createContext("/rpt/", ex -> s.service(ex, false));
        h.createContext("/receipt", s::receipt);
        h.createContext("/pay", s::pay);
        h.setExecutor(pool);
        h.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The server's RSA public key as RsaKeyStore.parsePublicKey reads it (the setting service.key). */
    public static String publicKeyText() { return keyXml((RSAPublicKey) KEYS.getPublic()); }

    /** The parameters of the last call of this api (e.g. "updateRegisteredDevice") the server answered, or null. */
    public com.google.gson.JsonObject lastRequest(String name) { return api.lastRequests.get(name); }

    /** The last SMS verification code sent to this mobile number (there is no SMS gateway), or null. */
    public static String lastVerificationCode(String mobile) { return CODES.get("sms:" + mobile); }

    /** The authorisation code of a card saved while paying (shown on the card statement), or null. */
    public static String lastCardAuthCode(String paddedCC) { return CODES.get("card:" + paddedCC); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        String b = "http://127.0.0.1:" + s.port();
        System.out.println("Stub web service running (Ctrl-C stops it). Settings for the app:");
        System.out.println("  -Dservice.url=" + b + "/svc/");
        System.out.println("  -Dreport.url=" + b + "/rpt/");
        System.out.println("  -Dreceipt.url=" + b + "/receipt");
        System.out.println("  '-Dservice.key=" + publicKeyText() + "'");
        Thread.currentThread().join();
    }

    // ---- HTTP ----
    private void service(HttpExchange ex, boolean main) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/(svc|rpt)/", "");
        byte[] out = new byte[0];
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString().stripTrailing();
            Api.Call c = new Api.Call(name);
            String json, iv = null;
            if (main) { // C[0:20] + device tag + RSA block (344 chars, ends "==") + C[20:]
                int end = data.indexOf("==", 20) + 2, start = end - 344;
                if (start < 20) throw new IllegalArgumentException("no RSA block");
                c.tag = data.substring(20, start).replace(";", "");
                String km = new String(rsa(Cipher.DECRYPT_MODE, KEYS.getPrivate(), Base64.getDecoder().decode(data.substring(start, end))), StandardCharsets.UTF_8);
                json = aes(false, data.substring(0, 20) + data.substring(end), deriveKey(km.substring(0, 32)), km.substring(32, 48));
            } else { // C[0:10] + IV + C[10:]
                iv = data.substring(10, 26);
                json = aes(false, data.substring(0, 10) + data.substring(26), deriveKey(ENC_KEY), iv);
            }
            String reply = api.handle(c, JsonParser.parseString(json).getAsJsonObject());
            if (!main) out = aes(true, reply, deriveKey(DEC_KEY), iv).getBytes(StandardCharsets.UTF_8);
            else if (c.key != null) {
                String k = randomHex(32), v = randomHex(16), enc = aes(true, reply, deriveKey(k), v);
                String block = Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, c.key, (k + v).getBytes(StandardCharsets.UTF_8)));
                out = (enc.substring(0, 20) + block + enc.substring(20)).getBytes(StandardCharsets.UTF_8);
            } else api.st.log(name + ": no public key known for this device, empty reply");
        } catch (Exception e) {
            api.st.log(name + ": unreadable request (" + e + "), empty reply");
        }
        send(ex, 200, "text/plain; charset=utf-8", out);
    }

    private void receipt(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex);
        byte[] pdf = api.receipt(q.getOrDefault("receiptNo", ""), q.getOrDefault("agreeNo", ""));
        if (pdf == null) send(ex, 200, "text/plain; charset=utf-8", "Runtime Error: no such receipt for this agreement".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/pdf", pdf);
    }

    private void pay(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", api.payPage(form(ex)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Query string and form-encoded body together (the receipt download posts its form with method GET set). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery(), b = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((q == null ? "" : q) + "&" + b).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8).trim());
        }
        return m;
    }

    // ---- crypto (notes §1.5) ----
    static String randomHex(int n) {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        return hex(b).substring(0, n);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Lowercase hex SHA-256 of the text, first 32 characters; its ASCII bytes are the AES-256 key. */
    static String deriveKey(String s) {
        return Store.hash(s).substring(0, 32);
    }

    private static byte[] fit(String s, int n) {
        byte[] out = new byte[n], b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, out, 0, Math.min(n, b.length));
        return out;
    }

    /** AES/CBC/PKCS5 with key and IV bytes from the strings; Base64 without line breaks out, any Base64 in. */
    static String aes(boolean encrypt, String text, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(fit(key, 32), "AES"), new IvParameterSpec(fit(iv, 16)));
        if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] rsa(int mode, Key key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        return c.doFinal(in);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
            return g.generateKeyPair();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** RSAKeyValue XML without declaration: Modulus without leading zero bytes, Exponent AQAB. */
    static String keyXml(RSAPublicKey k) {
        byte[] m = k.getModulus().toByteArray();
        int z = 0;
        while (z < m.length - 1 && m[z] == 0) z++;
        byte[] mod = java.util.Arrays.copyOfRange(m, z, m.length);
        return "<RSAKeyValue><Modulus>" + Base64.getEncoder().encodeToString(mod) + "</Modulus><Exponent>"
                + Base64.getEncoder().encodeToString(k.getPublicExponent().toByteArray()) + "</Exponent></RSAKeyValue>";
    }

    private static final Pattern MOD = Pattern.compile("<Modulus>\\s*([^<]+?)\\s*</Modulus>"), EXP = Pattern.compile("<Exponent>\\s*([^<]+?)\\s*</Exponent>");

    /** The app's key: RSAKeyValue XML (with or without declaration); 2048 bits, else null. */
    static RSAPublicKey parseKey(String text) {
        try {
            Matcher m = MOD.matcher(text), e = EXP.matcher(text);
            if (!m.find() || !e.find()) return null;
            BigInteger mod = new BigInteger(1, Base64.getMimeDecoder().decode(m.group(1))), exp = new BigInteger(1, Base64.getMimeDecoder().decode(e.group(1)));
            RSAPublicKey k = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(mod, exp));
            return k.getModulus().bitLength() == 2048 ? k : null;
        } catch (Exception x) { return null; }
    }

    // ---- receipt PDF ----
    /** A one-page PDF (Helvetica) with the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 60 780 Td 16 TL\n");
        for (String l : lines) t.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        t.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream"};
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        o.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", o.size()));
            o.writeBytes(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int at = o.size();
        o.writeBytes((xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + at + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        return o.toByteArray();
    }
}
