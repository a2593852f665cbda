/*
 * Drives the Orb method channel and its event channel end to end through AppHost, making the calls
 * the Dart UI makes. Each test launches MainActivity, listens on the event channel, then calls
 * startService, stopService or forceDisconnect and polls the recorded events, the OpenConnect log
 * tag and the service's connection state. Being connected is read from the last event's
 * connectionState entry. After each test any running service is stopped and the test waits for
 * state 6, which the stop tests also reach, so the next test starts disconnected.
 */
package app.selvirex.core.openconnect;

import static org.junit.Assert.*;

import com.gartenix.android.AppHost;
import com.gartenix.android.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.LongStream;

/** The com.gartenix/Orb calls, through MainActivity's channels as the Dart UI uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class OrbChannelTest {
    private static final String ORB = "com.gartenix/Orb", EVENTS = "com.gartenix/Orb/Event";
    private AppHost host;

    @Before
    public void launch() {
        // No URI, so the activity starts with a plain MAIN intent and no deep link.
        host = AppHost.launch(null);
        // AppHost only records events on channels it listens to, so this comes before any call.
        host.listen(EVENTS);
    }

    @After
    public void disconnect() {
        OpenVpnService s = service();
        // Waits only when stopVPN returned true, for at most 5 seconds.
        if (s != null && s.stopVPN()) host.waitUntil(() -> s.getConnectionState() == 6, 5000);
    }

    private OpenVpnService service() {
        VPNConnector c = MainActivity.getVpnConnector(host.activity);
        // Null until the activity has a connector, so callers must guard against it.
        return c == null ? null : c.service;
    }

    private AppHost.Reply startService(String ip, String email, String password) {
        // Map.of is immutable; the copy hands the app an ordinary mutable map.
        Map<String, Object> args = new HashMap<>(Map.of("hostName", "h", "country", "DE", "city", "Frankfurt",
                "serverPublicIpSelected", ip, "userEmail", email, "userPassword", password));
        return host.call(ORB, "startService", args);
    }

    private Map<?, ?> lastEvent() {
        List<Object> events = host.events(EVENTS);
        // With no events yet an empty map is returned, so connected() reads false instead of
        // failing.
        return events.isEmpty() ? Map.of() : (Map<?, ?>) events.get(events.size() - 1);
    }

    private boolean connected() {
        return Boolean.TRUE.equals(lastEvent().get("connectionState"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("OpenConnect").stream().anyMatch(l -> l.msg.contains(text));
    }

    private void connect() {
        // A true reply only acknowledges the call; the connected event is awaited separately, for
        // up to 10 seconds.
        assertEquals(true, startService("127.0.0.1", "a@b.c", "pw").value);
        host.waitUntil(this::connected, 10000);
        assertTrue(connected());
    }

    @Test
    public void startServiceConnectsWithTheProfileAndStreamsTraffic() throws IOException {
        connect();
        assertTrue(logged("Logged in as 'a@b.c' on 127.0.0.1"));
        // No traffic has passed yet, so the upload counter starts at 0 B.
        assertEquals("0 B", lastEvent().get("upload"));
        // Each step sends a UDP packet (40 bytes) and a ping (28 bytes); the server answers the ping.
        byte[] packets = new byte[68];
        packets[0] = packets[40] = 0x45;
        packets[3] = 40;
        packets[9] = 17;
        packets[43] = 28;
        packets[49] = 1;
        packets[60] = 8;
        // last is the writable end of the pipe the shadow builder returned as the tun, so these
        // bytes reach the app as outgoing packets.
        try (FileOutputStream tun = new FileOutputStream(AppHost.ShadowVpnBuilder.last.getFileDescriptor())) {
            // The same 68 bytes are written on every 10 ms step until the upload counter moves off
            // 0 B.
            host.waitUntil(() -> {
                try {
                    tun.write(packets);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return !"0 B".equals(lastEvent().get("upload"));
            }, 10000);
        }
        Object up = lastEvent().get("upload"), down = lastEvent().get("download");
        // The number of writes k is unknown, so every k up to 5000 is tried: upload must be 68·k
        // and download 28·k, formatted alike; for k = 20 that is 1360 B, shown as 1.4 kB, and 560
        // B.
        assertTrue(up + " / " + down, LongStream.rangeClosed(1, 5000).anyMatch(k ->
                OpenVpnService.humanReadableByteCount(68 * k, true).equals(up)
                        && OpenVpnService.humanReadableByteCount(28 * k, true).equals(down)));
    }

    @Test
    public void secondStartServiceReplacesTheProfile() {
        connect();
        // The UUID of the profile in use before the second call, checked for removal below.
        String first = host.activity.vpnProfile.getUUIDString();
        startService("127.0.0.2", "x@y.z", "pw2");
        // Both the new login line and state 5 are required, since the old session could show state
        // 5 before the new one logs in.
        host.waitUntil(() -> logged("Logged in as 'x@y.z' on 127.0.0.2") && service().getConnectionState() == 5, 10000);
        assertEquals(5, service().getConnectionState());
        assertNull(ProfileManager.get(first));
        assertEquals("x@y.z", ProfileManager.get(host.activity.vpnProfile.getUUIDString()).mUserName);
    }

    @Test
    public void stopServiceDisconnects() {
        // Stopping with nothing connected still answers true.
        assertEquals(true, host.call(ORB, "stopService", null).value);
        connect();
        assertEquals(true, host.call(ORB, "stopService", null).value);
        host.waitUntil(() -> !connected(), 5000);
        assertFalse(connected());
        assertEquals(6, service().getConnectionState());
    }

    @Test
    public void forceDisconnectAnswersTrue() {
        connect();
        AppHost.Reply reply = host.call(ORB, "forceDisconnect", null);
        assertEquals("success", reply.kind);
        assertEquals(true, reply.value);
        host.waitUntil(() -> !connected(), 5000);
        assertEquals(6, service().getConnectionState());
    }

    @Test
    public void emptyPasswordIsRefused() {
        startService("127.0.0.1", "a@b.c", "");
        // Every state seen while polling, to prove state 5 never appeared even briefly.
        Set<Integer> states = new HashSet<>();
        host.waitUntil(() -> {
            states.add(service().getConnectionState());
            return logged("Login failed for user 'a@b.c'") && service().getConnectionState() == 6;
        }, 10000);
        // One more second lets a late state change or event show up before the assertions.
        host.waitFor(1000);
        assertTrue(logged("Login failed for user 'a@b.c'"));
        assertFalse(states.contains(5));
        assertEquals(6, service().getConnectionState());
        assertFalse(host.events(EVENTS).isEmpty());
        // Events did arrive, but none of them reported a connection.
        assertTrue(host.events(EVENTS).stream().noneMatch(e -> Boolean.TRUE.equals(((Map<?, ?>) e).get("connectionState"))));
    }
}
