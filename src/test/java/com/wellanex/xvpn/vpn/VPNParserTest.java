/*
 * Calls VPNParser directly, without the channel. parse turns one share link into a map that
 * includes the core config, or null. parseSubscription turns a base64 list of links, or an http
 * URL, into a list of such maps. It reuses BossVpnChannelTest's b64 helper, link constants and
 * serve helper.
 */
package com.wellanex.xvpn.vpn;

import static com.wellanex.xvpn.vpn.BossVpnChannelTest.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** VPNParser's rules for share links and subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class VPNParserTest {
    /**
     * xx holds the protocol name: vmess, vless, ss or trojan in these tests.
     */
    private static List<Object> fields(Map<String, Object> m) {
        return Arrays.asList(m.get("remark"), m.get("address"), m.get("port"), m.get("xx"));
    }

    @Test
    public void vmessPrefersRemarkOverPsAndBuildsTheCoreConfig() {
        // With both remark and ps present, remark wins; a numeric port works here as the string
        // port does in BossVpnChannelTest.
        Map<String, Object> m = VPNParser.parse("vmess://" + b64("{\"add\":\"h\",\"port\":80,\"remark\":\"R\",\"ps\":\"P\"}"));
        assertEquals(Arrays.asList("R", "h", 80, "vmess"), fields(m));
        List<?> inbounds = (List<?>) m.get("inbounds");
        assertEquals(10809, ((Map<?, ?>) inbounds.get(0)).get("port"));
        assertEquals(10880, ((Map<?, ?>) inbounds.get(1)).get("port"));
        assertEquals(3, ((List<?>) m.get("outbounds")).size());
    }

    @Test
    public void vlessBodyWithoutAtIsDecodedAsBase64() {
        // Without an @ the whole body is base64-decoded first, so even the remark comes from
        // inside the encoded part.
        Map<String, Object> m = VPNParser.parse("vless://" + b64("id@v.org:443?security=reality#V"));
        assertEquals(Arrays.asList("V", "v.org", 443, "vless"), fields(m));
    }

    @Test
    public void legacyShadowsocksDecodesServerFromBase64() {
        // Legacy form: method, password, host and port are all encoded, with only the remark
        // outside.
        Map<String, Object> m = VPNParser.parse("ss://" + b64("chacha20-ietf-poly1305:pw@s.org:8389") + "#L");
        assertEquals(Arrays.asList("L", "s.org", 8389, "ss"), fields(m));
    }

    @Test
    public void sip002ShadowsocksUnderTheLongScheme() {
        Map<String, Object> m = VPNParser.parse("shadowsocks://" + b64("aes-256-gcm:pw") + "@s.org:443#S");
        assertEquals(Arrays.asList("S", "s.org", 443, "ss"), fields(m));
    }

    @Test
    public void trojanWithoutQueryParses() {
        assertEquals(Arrays.asList("T", "t.org", 443, "trojan"), fields(VPNParser.parse("trojan://pw@t.org:443#T")));
    }

    @Test
    public void aLinkThatThrowsGivesNull() {
        // A port that is not a number and a socks link both give null rather than an exception
        // reaching the caller.
        assertNull(VPNParser.parse("ss://" + b64("m:p@s.org:port") + "#x"));
        assertNull(VPNParser.parse("socks://s.org:1080"));
    }

    @Test
    public void subscriptionSkipsLinesThatDoNotParse() {
        String body = b64(String.join("\n", BossVpnChannelTest.TROJAN, "trojan://broken", BossVpnChannelTest.VLESS));
        List<Map<String, Object>> list = VPNParser.parseSubscription(body);
        assertEquals(Arrays.asList("TJ", "VL"), Arrays.asList(list.get(0).get("remark"), list.get(1).get("remark")));
        // An http line inside a decoded subscription makes the whole answer null, not a list
        // without that line.
        assertNull(VPNParser.parseSubscription(b64("http://x\n" + BossVpnChannelTest.VLESS)));
    }

    @Test
    public void aSingleLinkThatFailsGivesAnEmptyList() {
        // A single link given as is, not base64, that fails to parse gives an empty list, not
        // null.
        assertEquals(List.of(), VPNParser.parseSubscription("trojan://broken"));
        assertEquals(List.of(), VPNParser.parseSubscription("ss://" + b64("m:p@s.org:port") + "#x"));
    }

    @Test
    public void subscriptionUrlIsFetched() throws Exception {
        HttpServer server = BossVpnChannelTest.serve(b64(BossVpnChannelTest.SS + "\n"));
        try {
            // The list comes back from the call itself, so the fetch completes inside it.
            List<Map<String, Object>> list = VPNParser.parseSubscription("http://127.0.0.1:" + server.getAddress().getPort() + "/s");
            assertEquals(1, list.size());
            assertEquals("SS", list.get(0).get("remark"));
        } finally {
            server.stop(0);
        }
    }
}
