/*
 * startVpn runs its steps in order (core, tun, tun2socks), and any failure tears them all down
 * through fail, which reports to VPNManager; a stop, a revoke or a new start closes whatever is
 * up.
 */
package com.wellanex.xvpn.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.runner.TaskRunnable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xray.Tun2socks;
import xray.XrayCore;

/**
 * The tunnel: establishes the tun device, starts the Xray core with VPNParser's config and hands
 * the tun fd to tun2socks, which feeds the core's socks inbound. Started by VPNManager with the
 * config, stopped with ACTION_STOP.
 */
public class XVPNService extends VpnService {
    public static final String ACTION_STOP = "com.wellanex.xvpn.vpn.STOP";
    static final String EXTRA_CONFIG = "config";
    static final String EXTRA_REMARK = "remark";
    private static final String TAG = "vApp";

    private static volatile XVPNService running;
    private ParcelFileDescriptor tun;

    static boolean isRunning() {
        return running != null;
    }

    /** The core's traffic counters of the proxy outbound. */
    static Map<String, Object> statistics() {
        Map<String, Object> stats = new HashMap<>();
        stats.put("uplink", XrayCore.queryStats("outbound>>>proxy>>>traffic>>>uplink"));
        stats.put("downlink", XrayCore.queryStats("outbound>>>proxy>>>traffic>>>downlink"));
        return stats;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like ACTION_STOP.
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            stopVpn("stopped");
            stopSelf();
        } else {
            startVpn(intent.getStringExtra(EXTRA_CONFIG), intent.getStringExtra(EXTRA_REMARK));
        }
        return START_NOT_STICKY;
    }

    private void startVpn(String config, String remark) {
        // A new start replaces a tunnel that is up.
        closeTunnel();
        String error = XrayCore.start(config);
        // XrayCore.start answers an empty string on success and the error text otherwise.
        if (!error.isEmpty()) {
            fail("core refused the config: " + error);
            return;
        }
        tun = new Builder()
                .setSession(remark == null ? "xvpn" : remark)
                .setMtu(1500)
                .addAddress("10.10.14.1", 24)
                .addRoute("0.0.0.0", 0)
                .addDnsServer("1.1.1.1")
                .establish();
        // establish() returns null when VPN consent is not held; fail then stops the core that
        // already started.
        if (tun == null) {
            fail("no VPN permission");
            return;
        }
        String sockPath = new File(getFilesDir(), "sock_path").getAbsolutePath();
        if (!Tun2socks.start(sockPath, VPNParser.socks_proxy_port())) {
            fail("tun2socks did not start");
            return;
        }
        // Set only after every step succeeded, so isRunning stays false while a start is in
        // progress or after a failure.
        running = this;
        // The fd handoff retries with sleeps, so it runs on its own thread instead of blocking
        // onStartCommand.
        new Thread(new TaskRunnable(24, sockPath, tun.getFileDescriptor()), "vpn-fd").start();
    }

    /** Hands the tun fd to the tun2socks listening on path (it may still be starting), then reports the tunnel up. */
    public static void sendFdToSocket(String path, FileDescriptor fd) {
        // Up to 50 tries 100 ms apart, about 5 s in all, for tun2socks to accept the fd; an
        // interrupt ends the retries early.
        for (int tries = 0; tries < 50; tries++) {
            if (Tun2socks.sendFd(path, fd)) {
                VPNManager.sharedManager().postStatus(VPNManager.STATUS_CONNECTED, "tunnel up");
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // fail runs on the main thread because tunnelFailed expects it; running is checked there
        // since the service may have stopped meanwhile.
        new Handler(Looper.getMainLooper()).post(() -> {
            XVPNService service = running;
            if (service != null) {
                service.fail("tun2socks took no fd");
            }
        });
    }

    /**
     * fail clears VPNManager's wish to be up, while stopVpn keeps it so a restart does not report
     * DISCONNECTED.
     */
    private void fail(String reason) {
        closeTunnel();
        VPNManager.sharedManager().tunnelFailed(reason);
    }

    private void stopVpn(String reason) {
        closeTunnel();
        VPNManager.sharedManager().tunnelStopped(reason);
    }

    private void closeTunnel() {
        // Only this instance clears the marker; Tun2socks and XrayCore are stopped even when they
        // were not started.
        if (running == this) {
            running = null;
        }
        Tun2socks.stop();
        XrayCore.stop();
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                Log.i(TAG, "closing the tun: " + e);
            }
            tun = null;
        }
    }

    @Override
    public void onRevoke() {
        stopVpn("revoked");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        super.onDestroy();
    }
}
