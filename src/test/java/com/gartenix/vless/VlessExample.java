/*
 * Runs the VLESS library as an app would and prints what happens, asserting nothing. run() prints
 * the manager's lists and probes, then starts ExampleVpnService for the link property or, without
 * one, a local reality link. The service parses the link and starts the helper with printing
 * callbacks. If a tun came up, run() writes one packet into it, pumps the main looper and real
 * time, then destroys the service, which stops the helper.
 */
package com.gartenix.vless;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;

import com.gartenix.android.AppHost;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * The VLESS library's example: a VpnService as TalsaRaVpnHelper's doc comment shows, started for
 * one vless:// link on a pipe as the tun device. Run:
 * mvn -q test -Dtest=VlessExample -Dsurefire.failIfNoSpecifiedTests=false -Dlink='vless://...'
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class VlessExample {
    /** The service of the doc comment: starts VLESS for the link in its intent, stops on destroy. */
    public static class ExampleVpnService extends VpnService {
        private final TalsaRaVpnHelper vlessHelper = new TalsaRaVpnHelper(this);
        /**
         * Last state printed, set only by the state callback; run() in the enclosing class reads
         * it, which Java allows for a private member of a nested class.
         */
        private VlessState last;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            VlessConfig config = VlessConfig.Companion.fromUri(intent.getStringExtra("link"));
            if (config == null) {
                System.out.println("fromUri gave null: nothing starts");
                // Not sticky, so the system does not recreate the service for this failed start.
                return START_NOT_STICKY;
            }
            System.out.println("config: " + config);
            // Java lambdas for Kotlin function types must return Unit.INSTANCE. The state callback
            // prints only a state that differs from the last one printed, and the assignment
            // inside the print updates last.
            vlessHelper.setCallbacks(state -> {
                if (state != last) System.out.println("state: " + (last = state));
                return Unit.INSTANCE;
            }, e -> {
                System.out.println("error: " + e);
                return Unit.INSTANCE;
            }, stats -> {
                System.out.println("stats: " + stats);
                return Unit.INSTANCE;
            });
            vlessHelper.startVpn(config, result -> {
                System.out.println("startVpn: " + result);
                return Unit.INSTANCE;
            });
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            vlessHelper.stopVpn();
            System.out.println("connected after stop: " + vlessHelper.isConnected());
        }

        boolean connected() {
            return vlessHelper.isConnected();
        }
    }

    @Test
    public void run() throws Exception {
        printLists();
        String link = System.getProperty("link");
        if (link == null) {
            Pair<String, String> keys = TalsaRaManager.Companion.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).generateKeys();
            link = "vless://0b6c3b5e-7d1f-4a59-9a7e-2f4b8a6d9c10@127.0.0.1:8443?security=reality&sni=www.microsoft.com"
                    + "&pbk=" + keys.getSecond() + "&sid=6ba85179e30d4fc2&fp=chrome#example";
        }
        System.out.println("link: " + link);
        Intent intent = new Intent().putExtra("link", link);
        ServiceController<ExampleVpnService> service = Robolectric.buildService(ExampleVpnService.class, intent).create();
        // Cleared first, so a non-null value after the start was set by this start and not by an
        // earlier one.
        AppHost.ShadowVpnBuilder.last = null;
        service.startCommand(0, 1);
        if (AppHost.ShadowVpnBuilder.last == null) return;
        // An app sends one 60-byte packet into the tun.
        try (FileOutputStream app = new FileOutputStream(AppHost.ShadowVpnBuilder.last.getFileDescriptor())) {
            app.write(new byte[60]);
        }
        // Up to 300 rounds: each advances the paused main looper 10 ms, running callbacks posted
        // there, and sleeps 10 ms so background threads get real time; it ends early once the
        // helper reports connected and the last printed state is CONNECTED.
        for (int t = 0; t < 300 && !(service.get().connected() && service.get().last == VlessState.CONNECTED); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Let the monitor report once more with the packet counted.
        for (int t = 0; t < 120; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // destroy runs onDestroy, which stops the helper; idle then runs what the stop posted to
        // the main looper.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printLists() throws Exception {
        TalsaRaManager.Companion m = TalsaRaManager.Companion;
        TalsaRaManager manager = m.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        System.out.println("version: " + manager.getVersion());
        System.out.println("mimicry profiles: " + m.getAllMimicryProfiles());
        System.out.println("regions: " + m.getSupportedRegions());
        System.out.println("SNIs for china: " + m.getRecommendedSNIs("china"));
        System.out.println("region profile china: " + m.getRegionProfile("china"));
        System.out.println("obfuscation levels: " + m.getObfuscationLevels());
        System.out.println("timing patterns: " + m.getTimingPatterns());
        Pair<String, String> keys = manager.generateKeys();
        System.out.println("generateKeys: private " + keys.getFirst() + " public " + keys.getSecond());
        try (ServerSocket listening = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            int port = listening.getLocalPort();
            // VlessVpnTest expects null while the port listens and a non-null value after it is
            // closed.
            System.out.println("testConnection 127.0.0.1:" + port + " (listening): " + manager.testConnection("127.0.0.1", port, 2));
            // Closed inside the block so the second probe meets a port with no listener.
            listening.close();
            System.out.println("testConnection 127.0.0.1:" + port + " (closed): " + manager.testConnection("127.0.0.1", port, 2));
        }
    }
}
