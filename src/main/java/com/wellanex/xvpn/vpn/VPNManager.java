package com.wellanex.xvpn.vpn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callbacks.CallbackDispatcher;
import app.runner.StringFormatter;
import app.runner.TaskRunnable;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the Xray tunnel (XVPNService) for one share link and tells the Callback about state
 * changes and ping results. State changes are applied on the main thread only.
 */
public class VPNManager {
    // Numbered as iOS's NEVPNStatus, which the channel's stateDidChangeNotification mirrors.
    public static final int STATUS_DISCONNECTED = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_DISCONNECTING = 5;
    static final String EVENT_PING = "ping";
    private static final String TAG = "vApp";
    private static final int PING_TIMEOUT_MS = 3000;

    public interface VPNCallback {
        void vpnStatusDidChange(int status, String reason);
    }

    public interface StatsResult {
        void onStatistics(Map<String, Object> stats);
    }

    static VPNManager instance;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(VPNManager::daemon);
    private static final ExecutorService pingers = Executors.newCachedThreadPool(VPNManager::daemon);

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int currentStatus = STATUS_DISCONNECTED;
    private volatile String currentURI;
    // Whether the user wants the tunnel up (main thread only).
    private boolean wanted;
    private Context context;
    private Callback callback;
    private final VPNCallback statusListener = this::applyStatus;

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "vpn-manager");
        t.setDaemon(true);
        return t;
    }

    public static synchronized VPNManager sharedManager() {
        if (instance == null) {
            instance = new VPNManager();
        }
        return instance;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setVPNConectionStatusCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts the tunnel for a share link once VPN permission is granted (main thread). */
    public void startTunnel(String uri) {
        currentURI = uri;
        wanted = true;
        postStatus(STATUS_CONNECTING, "starting");
        worker.execute(new TaskRunnable(23, this, uri));
    }

    /** Stops the tunnel; with restart, starts it again for the current link (main thread). */
    public void stopTunnel(boolean restart) {
        wanted = false;
        if (XVPNService.isRunning() || currentStatus != STATUS_DISCONNECTED) {
            postStatus(STATUS_DISCONNECTING, "stopping");
            context.startService(new Intent(context, XVPNService.class).setAction(XVPNService.ACTION_STOP));
        }
        if (restart && currentURI != null) {
            startTunnel(currentURI);
        }
    }

    /** A new link; a tunnel that is up or coming up is restarted for it. */
    public void changeURL(String uri) {
        currentURI = uri;
        if (wanted) {
            stopTunnel(true);
        }
    }

    /** Global mode sends everything through the proxy; a running tunnel is restarted to apply it. */
    public void setGlobalMode(boolean global) {
        VPNParser.setGlobalEnable(global);
        if (wanted) {
            stopTunnel(true);
        }
    }

    /** Answers the core's traffic counters: uplink and downlink bytes. */
    public void getStatistics(StatsResult result) {
        result.onStatistics(XVPNService.statistics());
    }

    /**
     * Worker body of startTunnel: builds the core config for uri and starts XVPNService with it.
     * VPNParser leaves the first outbound empty while its rules route to "proxy"; it becomes the
     * link's server (the parsers keep only its address and port).
     */
    @SuppressWarnings("unchecked")
    public static void handleResult(VPNManager manager, String uri) {
        Map<String, Object> config = uri == null ? null : VPNParser.parse(uri);
        if (config == null) {
            manager.main.post(() -> manager.tunnelFailed("cannot parse " + uri));
            return;
        }
        String xx = (String) config.get("xx");
        Map<String, Object> server = StringFormatter.newMap("address", config.get("address"));
        server.put("port", config.get("port"));
        Map<String, Object> proxy = (Map<String, Object>) ((List<Object>) config.get("outbounds")).get(0);
        proxy.put("tag", "proxy");
        proxy.put("protocol", "ss".equals(xx) ? "shadowsocks" : xx);
        proxy.put("settings", StringFormatter.newMap(
                "vmess".equals(xx) || "vless".equals(xx) ? "vnext" : "servers", Collections.singletonList(server)));
        Intent start = new Intent(manager.context, XVPNService.class)
                .putExtra(XVPNService.EXTRA_CONFIG, new JSONObject(config).toString())
                .putExtra(XVPNService.EXTRA_REMARK, String.valueOf(config.get("remark")));
        manager.main.post(() -> {
            // A stop or another link may have come in meanwhile.
            if (manager.wanted && uri.equals(manager.currentURI)) {
                manager.context.startService(start);
            }
        });
    }

    /** The tunnel could not start (main thread). */
    void tunnelFailed(String reason) {
        wanted = false;
        postStatus(STATUS_DISCONNECTED, reason);
    }

    /** The service stopped its tunnel (main thread); during a restart the state stays. */
    void tunnelStopped(String reason) {
        if (!wanted) {
            postStatus(STATUS_DISCONNECTED, reason);
        }
    }

    void postStatus(int status, String reason) {
        main.post(new CallbackDispatcher(statusListener, status, reason, 3));
    }

    private void applyStatus(int status, String reason) {
        Log.i(TAG, "vpn status " + status + ": " + reason);
        if (status == currentStatus) {
            return;
        }
        currentStatus = status;
        if (callback != null) {
            callback.connectionStatusDidChange(status);
        }
    }

    /**
     * Measures the TCP connect time to each link's server; each result goes to the Callback's
     * onPingResponse on the main thread (-1 when unreachable or unparsable). Every type is
     * measured this way.
     */
    public static void ping(List<String> links, int type) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String link : links) {
            pingers.execute(() -> main.post(new CallbackDispatcher(link, tcpConnectTime(link), EVENT_PING, 4)));
        }
    }

    private static int tcpConnectTime(String link) {
        Map<String, Object> config = VPNParser.parse(link);
        if (config == null) {
            return -1;
        }
        try (Socket socket = new Socket()) {
            long t0 = System.nanoTime();
            socket.connect(new InetSocketAddress((String) config.get("address"), (Integer) config.get("port")), PING_TIMEOUT_MS);
            return (int) ((System.nanoTime() - t0) / 1_000_000);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    public static void notifyCallback(VPNCallback callback, int status, String reason) {
        callback.vpnStatusDidChange(status, reason);
    }

    public static void notifyEvent(int value, String url, String event) {
        Callback callback = sharedManager().callback;
        if (EVENT_PING.equals(event) && callback != null) {
            callback.onPingResponse(value, url);
        }
    }
}
