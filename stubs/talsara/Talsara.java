// Stand-in for the Go VLESS engine's gomobile package class talsara.Talsara: a plain-Java engine with the static functions TalsaRaManager calls (no VLESS/REALITY wire protocol).
package talsara;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import go.Seq;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps one engine in static fields. start checks the JSON config and starts a daemon thread that
 * reads the tun fd named in the config or given by setTunFD. state goes from 1 to 2 once that fd
 * is open, to 3 when the config fails check or the tun fails, and to 0 on stop. Unlike a VLESS
 * engine, this thread opens no connection to the server: bytes read from the tun are only counted
 * as bytesOut and then dropped, and bytesIn stays 0.
 */
public abstract class Talsara {
    static { Seq.touch(); }

    private Talsara() {}

    /** Engine states as the app reads them: 0 disconnected, 1 connecting, 2 connected, 3 failed. */
    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, FAILED = 3;
    private static final List<String> MIMICRY = List.of("https", "http2", "websocket", "grpc", "quic");
    private static final List<String> LEVELS = List.of("none", "light", "medium", "heavy", "paranoid");
    private static final List<String> TIMINGS = List.of("none", "subtle", "natural", "paranoid");
    private static final Gson GSON = new Gson();
    /** region -> {countryCode, description, SNIs, obfuscation level index, timing index, risk level}. */
    private static final Map<String, Object[]> REGIONS = new LinkedHashMap<>();
    static {
        REGIONS.put("global", new Object[]{"", "No known blocking", List.of("www.microsoft.com", "www.apple.com"), 0, 0, 1});
        REGIONS.put("china", new Object[]{"CN", "SNI and active-probe filtering", List.of("www.bing.com", "www.icloud.com"), 3, 2, 5});
        REGIONS.put("iran", new Object[]{"IR", "Protocol whitelisting at times", List.of("www.google.com", "www.speedtest.net"), 3, 2, 5});
        REGIONS.put("russia", new Object[]{"RU", "DPI on TLS fingerprints", List.of("www.yandex.ru", "www.vk.com"), 2, 1, 4});
    }

    private static final AtomicInteger state = new AtomicInteger(DISCONNECTED);
    private static volatile String errorMessage = "";
    private static JsonObject config;
    private static long startedAt;
    private static final AtomicLong bytesIn = new AtomicLong(), bytesOut = new AtomicLong();
    private static volatile int tunFd;
    private static Thread worker;

    /** Loads the package (its proxies call this from their static initialisers). */
    public static void touch() {}

    public static String getAllMimicryProfileNames() { return GSON.toJson(MIMICRY); }

    public static String getSupportedRegions() { return GSON.toJson(REGIONS.keySet()); }

    public static String getRecommendedSNIsForRegion(String region) {
        Object[] r = REGIONS.get(region);
        return GSON.toJson(r == null ? List.of() : r[2]);
    }

    public static String getRegionProfileInfo(String region) {
        Object[] r = REGIONS.get(region);
        if (r == null) return "";
        Map<String, Object> p = new LinkedHashMap<>();
        int level = (Integer) r[3];
        p.put("name", region.substring(0, 1).toUpperCase() + region.substring(1));
        p.put("region", region);
        p.put("countryCode", r[0]);
        p.put("description", r[1]);
        p.put("recommendedSnis", r[2]);
        p.put("obfuscationLevel", level);
        p.put("timingPattern", r[4]);
        p.put("useDomainFronting", level >= 3);
        p.put("useProbeResistance", level >= 2);
        p.put("useReality", true);
        p.put("useMimicry", level >= 2);
        p.put("recommendedMimicry", level >= 2 ? "https" : "");
        p.put("riskLevel", r[5]);
        p.put("notes", "");
        return GSON.toJson(p);
    }

    public static String getObfuscationLevels() { return GSON.toJson(LEVELS); }

    public static String getTimingPatterns() { return GSON.toJson(TIMINGS); }

    /** Checks the config JSON and starts the engine on the tun fd it names (or one set later); "" or the error. */
    public static synchronized String start(String json) {
        if (state.get() == CONNECTING || state.get() == CONNECTED) return "already running";
        JsonObject c;
        try {
            c = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return "invalid config: " + e.getMessage();
        }
        String error = check(c);
        if (!error.isEmpty()) {
            errorMessage = error;
            state.set(FAILED);
            return error;
        }
        config = c;
        errorMessage = "";
        bytesIn.set(0);
        bytesOut.set(0);
        startedAt = System.currentTimeMillis();
        if (c.has("tunFd") && c.get("tunFd").getAsInt() > 0) tunFd = c.get("tunFd").getAsInt();
        state.set(CONNECTING);
        worker = new Thread(Talsara::run, "talsara-engine");
        worker.setDaemon(true);
        worker.start();
        return "";
    }

    /** As start, with the region's obfuscation level and timing pattern. */
    public static String startWithRegion(String region, String json) {
        Object[] r = REGIONS.get(region);
        if (r == null) return "unknown region: " + region;
        try {
            JsonObject c = JsonParser.parseString(json).getAsJsonObject();
            c.addProperty("regionProfile", region);
            c.addProperty("obfuscationLevel", LEVELS.get((Integer) r[3]));
            c.addProperty("timingPattern", TIMINGS.get((Integer) r[4]));
            return start(c.toString());
        } catch (RuntimeException e) {
            return "invalid config: " + e.getMessage();
        }
    }

    private static String check(JsonObject c) {
        String address = str(c, "serverAddress"), uuid = str(c, "uuid");
        int port = c.has("serverPort") ? c.get("serverPort").getAsInt() : 0;
        if (address.isEmpty()) return "server address is empty";
        if (port < 1 || port > 65535) return "invalid server port: " + port;
        try {
            UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return "invalid uuid: " + uuid;
        }
        if (c.has("realityEnabled") && c.get("realityEnabled").getAsBoolean()) {
            byte[] key;
            try {
                key = Base64.getUrlDecoder().decode(str(c, "realityPubKey"));
            } catch (IllegalArgumentException e) {
                key = new byte[0];
            }
            if (key.length != 32) return "invalid REALITY public key";
            if (!str(c, "realityShortId").matches("([0-9a-fA-F]{2}){0,8}")) return "invalid REALITY short id";
        }
        if (c.has("mimicryEnabled") && c.get("mimicryEnabled").getAsBoolean() && !MIMICRY.contains(str(c, "mimicryType")))
            return "unknown mimicry profile: " + str(c, "mimicryType");
        return "";
    }

    private static String str(JsonObject c, String key) {
        return c.has(key) && !c.get(key).isJsonNull() ? c.get(key).getAsString() : "";
    }

    /** Engine loop: connected once the tun is open, then counts the packets the device hands it. */
    private static void run() {
        byte[] buf = new byte[65536];
        InputStream in = null;
        int open = 0;
        try {
            while (state.get() == CONNECTING || state.get() == CONNECTED) {
                if (tunFd != open) {
                    if (in != null) in.close();
                    in = new FileInputStream("/proc/self/fd/" + tunFd);
                    open = tunFd;
                    state.compareAndSet(CONNECTING, CONNECTED);
                }
                int n = in != null && in.available() > 0 ? in.read(buf) : 0;
                if (n > 0) bytesOut.addAndGet(n);
                else Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            errorMessage = "tun: " + e.getMessage();
            if (!state.compareAndSet(CONNECTED, FAILED)) state.compareAndSet(CONNECTING, FAILED);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
    }

    public static synchronized String stop() {
        if (state.get() == DISCONNECTED) return "not running";
        state.set(DISCONNECTED);
        tunFd = 0;
        Thread w = worker;
        worker = null;
        if (w != null) {
            w.interrupt();
            try {
                w.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return "";
    }

    public static long getState() { return state.get(); }

    public static String getStats() { return GSON.toJson(stats()); }

    private static Map<String, Object> stats() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("state", state.get());
        s.put("bytesIn", bytesIn.get());
        s.put("bytesOut", bytesOut.get());
        s.put("uptime", state.get() == CONNECTED ? (System.currentTimeMillis() - startedAt) / 1000 : 0);
        s.put("serverAddress", config == null ? "" : str(config, "serverAddress") + ":" + config.get("serverPort"));
        s.put("errorMessage", errorMessage);
        return s;
    }

    public static String getEnhancedStats() {
        Map<String, Object> s = stats();
        for (String k : Arrays.asList("obfuscationLevel", "timingPattern", "regionProfile"))
            s.put(k, config == null ? "" : str(config, k));
        s.put("probeResistance", config != null && config.has("probeResistance") && config.get("probeResistance").getAsBoolean());
        return GSON.toJson(s);
    }

    public static long getBytesIn() { return bytesIn.get(); }

    public static long getBytesOut() { return bytesOut.get(); }

    public static boolean isConnected() { return state.get() == CONNECTED; }

    public static String getVersion() { return "0.0.0-java-stand-in"; }

    /** A fresh X25519 key pair (REALITY's key type), raw 32-byte keys in unpadded base64url, as JSON. */
    public static String generateKeys() {
        try {
            KeyPair kp = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            byte[] priv = kp.getPrivate().getEncoded(), pub = kp.getPublic().getEncoded();
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            Map<String, String> keys = new LinkedHashMap<>();
            keys.put("privateKey", b64.encodeToString(Arrays.copyOfRange(priv, priv.length - 32, priv.length)));
            keys.put("publicKey", b64.encodeToString(Arrays.copyOfRange(pub, pub.length - 32, pub.length)));
            return GSON.toJson(keys);
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens a TCP connection to address:port within timeout seconds; "" when it connects, else the error. */
    public static String testConnection(String address, int port, int timeout) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(address, port), timeout * 1000);
            return "";
        } catch (Exception e) {
            return "connect " + address + ":" + port + ": " + e.getMessage();
        }
    }

    /** Hands the engine a (new) tun device; the engine loop switches to it. */
    public static String setTunFD(int fd) {
        if (fd <= 0) return "invalid tun fd: " + fd;
        tunFd = fd;
        return "";
    }
}
