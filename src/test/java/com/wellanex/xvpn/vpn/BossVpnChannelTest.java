/*
 * Drives the bossvpn method channel the way the Dart UI does, through an AppHost launched fresh
 * before each test. host.call gives a Reply whose kind and value the tests read. host.dartCalls
 * records calls the platform side sends back to Dart, such as state changes and ping results. Each
 * test clears VPNManager.instance first and, if a tunnel is still up afterwards, disconnects and
 * waits for XVPNService to stop. VPNParserTest reuses the link constants and the serve and b64
 * helpers.
 */
package com.wellanex.xvpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.gartenix.android.AppHost;
import com.gartenix.android.MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vpn.flutter.VpnPlugin;

/** The bossvpn channel's calls, made as the Dart UI calls them through AppHost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class BossVpnChannelTest {
    /**
     * The JSON gives port as the string "443", yet parseURI answers the integer 443, and ps
     * becomes the remark.
     */
    static final String VMESS = "vmess://" + b64("{\"add\":\"vm.example.org\",\"port\":\"443\",\"id\":\"u\",\"ps\":\"VM\"}");
    static final String VLESS = "vless://id@vl.example.org:8443?encryption=none&security=tls#VL";
    /**
     * SIP002 form: the base64 part is method:password, with host and port after the @.
     */
    static final String SS = "ss://" + b64("aes-128-gcm:pass") + "@ss.example.org:8388#SS";
    static final String TROJAN = "trojan://pw@tj.example.org:443?security=tls#TJ";
    private AppHost host;

    /** A local HTTP server answering every path with body. */
    static HttpServer serve(String body) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The bodies served here are base64 text, so US-ASCII suffices, and bytes.length is the
        // exact length sent with status 200.
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A mutable map, so a caller can add further keys, as the pings test adds type.
     */
    static Map<String, Object> args(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    @Before
    public void launch() {
        // Clearing the static instance makes sharedManager build a new manager, so no status
        // carries over from an earlier test.
        VPNManager.instance = null;
        host = AppHost.launch(null);
    }

    @After
    public void stopTunnel() {
        if (XVPNService.isRunning()) {
            host.call("bossvpn", "disconnect", null);
            host.waitUntil(() -> !XVPNService.isRunning(), 3000);
        }
    }

    /**
     * Any reply kind but success fails the test at once, so this suits only methods whose reply is
     * ready when host.call returns.
     */
    private Object call(String method, Object args) {
        AppHost.Reply r = host.call("bossvpn", method, args);
        assertEquals("success", r.kind);
        return r.value;
    }

    private List<MethodCall> dartCalls(String method) {
        List<MethodCall> calls = new ArrayList<>();
        for (MethodCall c : host.dartCalls("bossvpn")) {
            if (c.method.equals(method)) calls.add(c);
        }
        return calls;
    }

    /**
     * Returns once the shared manager reports STATUS_CONNECTED, waiting at most 3000 ms.
     */
    private void connect(String uri) {
        call("connect", args("uri", uri));
        host.waitUntil(() -> VPNManager.sharedManager().getCurrentStatus() == VPNManager.STATUS_CONNECTED, 3000);
    }

    @Test
    public void platformVersion() {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
    }

    @Test
    public void anEngineAttachedAfterTheLastDetachedGetsTheChannel() {
        // A new VpnPlugin detaches from the first engine's binding, and a second activity is set
        // up. Its engine must still answer on bossvpn. The reply arrives as a one-element list
        // holding the version string.
        new VpnPlugin().onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(host.activity, host.activity.getFlutterEngine().getDartExecutor()));
        DartExecutor next = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        List<Object> replies = new ArrayList<>();
        next.sendToPlatform("bossvpn", new MethodCall("getPlatformVersion", null), replies::add);
        assertEquals(List.of(List.of("Android " + Build.VERSION.RELEASE)), replies);
    }

    @Test
    public void permissionAndSetupAnswerTrueOnceGranted() {
        assertEquals(true, call("getPermission", null));
        assertEquals(true, call("setupVPNManager", null));
    }

    @Test
    public void parseURIAnswersEachLinkAsAMap() {
        String[][] links = {{VMESS, "VM", "vm.example.org", "443"}, {VLESS, "VL", "vl.example.org", "8443"},
                {SS, "SS", "ss.example.org", "8388"}, {TROJAN, "TJ", "tj.example.org", "443"}};
        for (String[] l : links) {
            // Each link gives a map with its remark, host, integer port, the link itself and an
            // rtt of 0.
            Map<?, ?> m = (Map<?, ?>) call("parseURI", args("uri", l[0]));
            assertEquals(Arrays.asList(l[1], l[2], Integer.parseInt(l[3]), l[0], 0),
                    Arrays.asList(m.get("remark"), m.get("address"), m.get("port"), m.get("uri"), m.get("rtt")));
        }
    }

    @Test
    public void parseURIFetchesASubscription() throws Exception {
        HttpServer server = serve(b64(String.join("\n", VMESS, VLESS, SS, TROJAN)));
        try {
            // host.call is used directly because the subscription is fetched after the call
            // returns: r.kind reads none until the reply comes, and the wait allows 5000 ms.
            AppHost.Reply r = host.call("bossvpn", "parseURI", args("uri", "http://127.0.0.1:" + server.getAddress().getPort() + "/sub"));
            host.waitUntil(() -> !r.kind.equals("none"), 5000);
            List<?> list = (List<?>) r.value;
            assertEquals(4, list.size());
            assertEquals(TROJAN, ((Map<?, ?>) list.get(3)).get("uri"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseURIAnswersNullForAMalformedLink() {
        // With no port the link does not parse, yet the reply is still a success, holding null.
        assertNull(call("parseURI", args("uri", "vless://id@no-port-here#x")));
    }

    @Test
    public void pingsReportTcpConnectTimeOrMinusOne() throws Exception {
        try (ServerSocket open = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ServerSocket gone = new ServerSocket(0);
            int closedPort = gone.getLocalPort();
            gone.close();
            String up = "trojan://pw@127.0.0.1:" + open.getLocalPort() + "?security=tls#up";
            String down = "trojan://pw@127.0.0.1:" + closedPort + "?security=tls#down";
            Map<String, Object> a = args("pings", Arrays.asList(up, down));
            a.put("type", 0);
            call("pings", a);
            // Each link is answered by its own onPingResponse call to Dart carrying uri and rtt,
            // so the wait is for two.
            host.waitUntil(() -> dartCalls("onPingResponse").size() == 2, 5000);
            Map<Object, Object> rtt = new HashMap<>();
            for (MethodCall c : dartCalls("onPingResponse")) rtt.put(c.argument("uri"), c.argument("rtt"));
            // The reachable port gives a time of zero or more, the refused one -1.
            assertTrue((Integer) rtt.get(up) >= 0);
            assertEquals(-1, rtt.get(down));
        }
    }

    @Test
    public void connectBringsTheTunnelUp() {
        connect(VLESS);
        List<MethodCall> changes = dartCalls("stateDidChangeNotification");
        assertEquals(VPNManager.STATUS_CONNECTING, (int) changes.get(0).argument("state"));
        assertEquals(VPNManager.STATUS_CONNECTED, (int) changes.get(changes.size() - 1).argument("state"));
        assertEquals(VPNManager.STATUS_CONNECTED, call("currentState", null));
        assertEquals(VLESS, call("currentURL", null));
    }

    @Test
    public void changeURLShowsInCurrentURL() {
        connect(VLESS);
        call("changeURL", args("uri", TROJAN));
        // A fixed 300 ms wait; the state must stay CONNECTED across the switch of link.
        host.waitFor(300);
        assertEquals(TROJAN, call("currentURL", null));
        assertEquals(VPNManager.STATUS_CONNECTED, call("currentState", null));
    }

    @Test
    public void statisticsCountTunTraffic() throws Exception {
        connect(SS);
        // 1000 bytes go into the tun's descriptor; after 200 ms getStatistics must count all of
        // them as uplink, as Long values, and nothing as downlink.
        new FileOutputStream(AppHost.ShadowVpnBuilder.last.getFileDescriptor()).write(new byte[1000]);
        host.waitFor(200);
        Map<?, ?> stats = (Map<?, ?>) call("getStatistics", null);
        assertEquals(1000L, stats.get("uplink"));
        assertEquals(0L, stats.get("downlink"));
    }

    @Test
    public void disconnectBringsTheStateBack() {
        connect(VMESS);
        call("disconnect", null);
        host.waitFor(100);
        assertEquals(VPNManager.STATUS_DISCONNECTED, call("currentState", null));
    }

    /**
     * Collects the outboundTag of each rule in the current routing, in rule order.
     */
    private static List<Object> outboundTags() {
        List<Object> tags = new ArrayList<>();
        for (Object rule : (List<?>) VPNParser.GetRouting().get("rules")) tags.add(((Map<?, ?>) rule).get("outboundTag"));
        return tags;
    }

    @Test
    public void setGlobalModeChoosesGetRoutingsBranch() {
        // Three user rules: a proxied domain, a blocked IP, and a domain with the method other.
        VPNParser.__router__ = "[{\"type\":\"domain\",\"method\":\"proxy\",\"content\":\"a.org\"},"
                + "{\"type\":\"ip\",\"method\":\"block\",\"content\":\"10.0.0.9\"},"
                + "{\"type\":\"domain\",\"method\":\"other\",\"content\":\"b.org\"}]";
        try {
            // Global: DNS, user domains (proxy, direct), user IPs (block), then everything to proxy.
            call("setGlobalMode", args("globalMode", true));
            assertEquals(Arrays.asList("direct", "proxy", "direct", "block", "proxy"), outboundTags());
            assertEquals("AsIs", VPNParser.GetRouting().get("domainStrategy"));
            // Not global: geosite:cn, private and cn IPs go direct, then non-cn sites to proxy.
            call("setGlobalMode", args("globalMode", false));
            // The first four tags match global mode; three direct rules and a final proxy stand in
            // place of the single catch-all proxy.
            assertEquals(Arrays.asList("direct", "proxy", "direct", "block", "direct", "direct", "direct", "proxy"), outboundTags());
            assertEquals("IPIfNonMatch", VPNParser.GetRouting().get("domainStrategy"));
        } finally {
            // These fields are static and outlive the test, so the router, the three lists and
            // global mode are set back whatever the asserts did.
            VPNParser.__router__ = null;
            VPNParser.__proxyDomainList__ = VPNParser.__directDomainList__ = VPNParser.__blockIPList__ = null;
            VPNParser.setGlobalEnable(true);
        }
    }
}
