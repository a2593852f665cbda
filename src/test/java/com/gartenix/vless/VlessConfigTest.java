/*
 * Checks that VlessConfig is built from a share URI and from a map, and how VlessState maps
 * integers. Both factories return null instead of throwing when the uuid is missing, and fromUri
 * also returns null for another scheme. Query values are percent-decoded, and optional settings
 * fall back to defaults such as port 443.
 */
package com.gartenix.vless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VlessConfigTest {
    private static final String UUID = "0b6c3b5e-7d1f-4a59-9a7e-2f4b8a6d9c10";

    @Test
    public void fromUri() {
        // fire%2Bfox decodes to fire+fox and a%26b to a&b, so a value may contain + or & without
        // splitting the query.
        VlessConfig c = VlessConfig.Companion.fromUri("vless://" + UUID + "@vpn.example.com:8443?security=reality"
                + "&sni=www.microsoft.com&pbk=KEY&sid=6ba8&fp=fire%2Bfox&mimicry=grpc&probeResistance=1&dfDomain=a%26b#name");
        assertEquals(UUID + " vpn.example.com 8443", c.getUuid() + " " + c.getServerAddress() + " " + c.getServerPort());
        // security=reality turns on reality, and the mimicry and probeResistance=1 parameters set
        // their flags.
        assertTrue(c.getRealityEnabled() && c.getMimicryEnabled() && c.getProbeResistance());
        assertEquals("www.microsoft.com KEY 6ba8 fire+fox grpc a&b", c.getRealitySNI() + " " + c.getRealityPubKey() + " "
                + c.getRealityShortId() + " " + c.getRealityFingerprint() + " " + c.getMimicryType() + " " + c.getDomainFrontDomain());
        // With no port in the authority the port defaults to 443.
        assertEquals(443, VlessConfig.Companion.fromUri("vless://" + UUID + "@vpn.example.com?security=tls").getServerPort());
        // security=tls leaves reality off.
        assertFalse(VlessConfig.Companion.fromUri("vless://" + UUID + "@vpn.example.com?security=tls").getRealityEnabled());
        // Without a uuid before the @ the URI is rejected with null.
        assertNull(VlessConfig.Companion.fromUri("vless://vpn.example.com:8443?security=reality"));
        // Only the vless scheme is accepted.
        assertNull(VlessConfig.Companion.fromUri("vmess://" + UUID + "@vpn.example.com:8443"));
    }

    @Test
    public void fromMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("server", "vpn.example.com");
        // The port is given as an Integer, as the method codec delivers small numbers.
        map.put("port", 8443);
        map.put("uuid", UUID);
        map.put("pbk", "KEY");
        map.put("sni", "www.microsoft.com");
        map.put("sid", "6ba8");
        map.put("fp", "safari");
        VlessConfig c = VlessConfig.Companion.fromMap(map);
        assertEquals("vpn.example.com 8443 KEY www.microsoft.com 6ba8 safari", c.getServerAddress() + " " + c.getServerPort()
                + " " + c.getRealityPubKey() + " " + c.getRealitySNI() + " " + c.getRealityShortId() + " " + c.getRealityFingerprint());
        map.put("serverAddress", "other.example.com");
        // When both server and serverAddress are present, serverAddress wins.
        assertEquals("other.example.com", VlessConfig.Companion.fromMap(map).getServerAddress());
        map.remove("uuid");
        // Removing only the uuid is enough to make fromMap return null.
        assertNull(VlessConfig.Companion.fromMap(map));
    }

    @Test
    public void stateFromInt() {
        // Only 1, 3 and 7 are pinned here; other integers are left unchecked.
        assertEquals(VlessState.CONNECTING, VlessState.Companion.fromInt(1));
        assertEquals(VlessState.FAILED, VlessState.Companion.fromInt(3));
        assertEquals(VlessState.DISCONNECTED, VlessState.Companion.fromInt(7));
    }
}
