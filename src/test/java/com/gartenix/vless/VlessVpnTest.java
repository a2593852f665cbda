/*
 * Checks TalsaRaVpnHelper and TalsaRaManager under Robolectric. A good reality link goes from
 * CONNECTING to CONNECTED with a 60-byte packet counted as outgoing, and back to DISCONNECTED on
 * stop. A link with a bad uuid is refused and its tun closed. The manager's static lists, key
 * pairs and connection probe give fixed answers. The tests reach the tun through the static fields
 * of AppHost.ShadowVpnBuilder.
 */
package com.gartenix.vless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.VpnService;
import android.os.Looper;

import com.gartenix.android.AppHost;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class VlessVpnTest {
    @Test
    public void helperStartsToConnectedAndStops() throws Exception {
        // A destroyed manager is not handed out again.
        TalsaRaManager.Companion.getInstance(RuntimeEnvironment.getApplication()).destroy();
        TalsaRaVpnHelper helper = new TalsaRaVpnHelper(Robolectric.buildService(VpnService.class).create().get());
        List<VlessState> states = new ArrayList<>();
        List<VlessStats> stats = new ArrayList<>();
        // No error callback is passed, so errors go unseen; states and stats are collected in the
        // order reported.
        helper.setCallbacks(s -> { states.add(s); return Unit.INSTANCE; }, null, s -> { stats.add(s); return Unit.INSTANCE; });
        List<Object> results = new ArrayList<>();
        // pbk is 32 bytes as unpadded URL-safe base64.
        helper.startVpn(VlessConfig.Companion.fromUri("vless://0b6c3b5e-7d1f-4a59-9a7e-2f4b8a6d9c10@127.0.0.1:8443"
                + "?security=reality&sni=www.microsoft.com&pbk=" + Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[32])
                + "&sid=6ba8&fp=chrome"), r -> { results.add(r); return Unit.INSTANCE; });
        // startVpn answers before any looper run: exactly one success result, and CONNECTING as
        // the first state, are there when it returns.
        assertEquals("[Success(kotlin.Unit)]", results.toString());
        assertEquals(VlessState.CONNECTING, states.get(0));
        try (FileOutputStream app = new FileOutputStream(AppHost.ShadowVpnBuilder.last.getFileDescriptor())) {
            app.write(new byte[60]);
        }
        // Up to 400 rounds of 10 ms looper time plus a 10 ms sleep, ending once the latest stats
        // report at least 60 bytes out; stats stays empty until the first report.
        for (int t = 0; t < 400 && (stats.isEmpty() || stats.get(stats.size() - 1).getBytesOut() < 60); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(VlessState.CONNECTED, states.get(states.size() - 1));
        assertEquals(60, stats.get(stats.size() - 1).getBytesOut());
        assertTrue(helper.isConnected());
        // stopVpn reports DISCONNECTED before returning, so the check needs no looper run.
        helper.stopVpn();
        assertEquals(VlessState.DISCONNECTED, states.get(states.size() - 1));
        assertFalse(helper.isConnected());
    }

    @Test
    public void aRefusedStartClosesTheTun() throws Exception {
        TalsaRaVpnHelper helper = new TalsaRaVpnHelper(Robolectric.buildService(VpnService.class).create().get());
        List<Object> results = new ArrayList<>();
        helper.startVpn(VlessConfig.Companion.fromUri("vless://not-a-uuid@127.0.0.1:8443"), r -> { results.add(r); return Unit.INSTANCE; });
        // The refusal comes back through the result, not as an exception, and its text names the
        // invalid uuid.
        assertTrue(results.toString(), results.toString().contains("invalid uuid"));
        // The tun built for the refused start is already closed when startVpn returns.
        assertFalse(AppHost.ShadowVpnBuilder.tun.getFileDescriptor().valid());
    }

    @Test
    public void managerListsKeysAndTestConnection() throws Exception {
        TalsaRaManager.Companion m = TalsaRaManager.Companion;
        assertTrue(m.getAllMimicryProfiles().contains("https"));
        assertTrue(m.getSupportedRegions().contains("china"));
        assertEquals(m.getRecommendedSNIs("china"), m.getRegionProfile("china").getRecommendedSnis());
        // An unknown region gives an empty SNI list but a null profile.
        assertTrue(m.getRecommendedSNIs("nowhere").isEmpty());
        assertNull(m.getRegionProfile("nowhere"));
        assertEquals(5, m.getObfuscationLevels().size());
        assertEquals(4, m.getTimingPatterns().size());
        TalsaRaManager manager = m.getInstance(RuntimeEnvironment.getApplication());
        Pair<String, String> keys = manager.generateKeys();
        // Both halves of the pair decode as 32 bytes with the URL-safe decoder.
        assertEquals(32, Base64.getUrlDecoder().decode(keys.getFirst()).length);
        assertEquals(32, Base64.getUrlDecoder().decode(keys.getSecond()).length);
        int port;
        try (ServerSocket server = new ServerSocket(0)) {
            port = server.getLocalPort();
            // null while the port accepts; once the try block has closed the socket, the same
            // probe gives a non-null value.
            assertNull(manager.testConnection("127.0.0.1", port, 2));
        }
        assertNotNull(manager.testConnection("127.0.0.1", port, 2));
    }
}
