/*
 * Holds static plugin state shared across the process and fetches URLs by plain HTTP GET, either
 * blocking or on a worker thread with the answer posted to the main thread.
 */
package com.wellanex.xvpn.vpn;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.runner.TaskRunnable;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Process-wide plugin state shared by VpnPlugin, and plain HTTP GET for subscriptions. */
public class NetworkManager {
    private static final String TAG = "vApp";
    public static final int VPN_REQUEST_CODE = 100;

    public static MethodChannel channel;
    public static Context applicationContext;
    public static ActivityPluginBinding activityBinding;
    public static Activity mainActivity;
    public static Result __callback__;

    public interface Result {
        void success(Boolean b);
    }

    public interface GetCallback {
        void response(String body);
    }

    /** Fetches url on a worker thread; cb gets the body (or "" when the fetch fails) on the main thread. */
    public static void GET(String url, GetCallback cb) {
        new Thread(new TaskRunnable(22, url, cb), "vpn-get").start();
    }

    /** Worker body of GET(url, cb). */
    public static void fetch(String url, GetCallback cb) {
        String body = GET(url);
        // A failed fetch reaches cb as "", never null; with a null cb the request still runs and
        // its body is dropped.
        final String reply = body == null ? "" : body;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.response(reply));
        }
    }

    /** Blocking GET: the response body as UTF-8, or null when the request fails. */
    public static String GET(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 s and each read up to 15 s before an IOException ends
            // the request with null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Only 2xx counts: 204 gives 2 and passes, 404 gives 4 and returns null.
            if (code / 100 != 2) {
                Log.i(TAG, "GET " + url + " answered " + code);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, ending the loop; each chunk of up to 8 KiB is
                // appended in order.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure is logged and reported as null, the same as a non-2xx
            // answer.
            Log.i(TAG, "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }
}
