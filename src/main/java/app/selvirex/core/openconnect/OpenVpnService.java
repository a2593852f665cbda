/*
 * Runs one OpenConnect session at a time: each start command loads the stored profile for its
 * UUID, stops any running Connection and starts a new one on its own thread. The Connection
 * authenticates, asking the user through UserDialog when a form needs answers, builds the tun
 * interface from the server's IP info and runs the library's main loop. State and statistics
 * changes are posted to the main thread, where bound VPNConnectors are updated; the service lock
 * guards the current connection and the pending dialog.
 */
package app.selvirex.core.openconnect;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.selvirex.core.OrbVPNAPIController;

import org.infradead.libopenconnect.LibOpenConnect;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects to the OpenConnect server of the profile whose UUID it is started with, on its own
 * thread through LibOpenConnect, and routes the device's traffic into the tunnel.
 */
public class OpenVpnService extends VpnService {
    /**
     * Values of getConnectionState: a connection passes AUTHENTICATING (USER_PROMPT while a form
     * waits on the user), AUTHENTICATED, CONNECTING and CONNECTED, and ends DISCONNECTED when its
     * thread finishes.
     */
    public static final int STATE_AUTHENTICATING = 1;
    public static final int STATE_USER_PROMPT = 2;
    public static final int STATE_AUTHENTICATED = 3;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;
    private static final String TAG = "OpenConnect";
    private static final int STATS_INTERVAL_MS = 1000;

    final List<VPNConnector> mConnectors = new CopyOnWriteArrayList<>();
    /**
     * Reassigned on each update; VPNConnector compares the reference to tell that new figures
     * arrived.
     */
    volatile LibOpenConnect.VPNStats mStats = new LibOpenConnect.VPNStats();
    private volatile int mState = STATE_DISCONNECTED;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new LocalBinder();
    private Connection mConnection;      // guarded by this
    private UserDialog mPendingDialog;   // guarded by this

    class LocalBinder extends Binder {
        OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    private final Runnable mStatsTicker = new Runnable() {
        @Override
        public void run() {
            Connection c = current();
            // Reposts itself each second only while the current connection is CONNECTED, so the
            // chain ends on its own.
            if (c != null && mState == STATE_CONNECTED) {
                c.requestStats();
                mHandler.postDelayed(this, STATS_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ProfileManager.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with SERVICE_INTERFACE and gets VpnService's binder; other binds, such
        // as VPNConnector's, get the LocalBinder.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(getPackageName() + ".UUID");
        VpnProfile profile = ProfileManager.get(uuid);
        if (profile == null) {
            Log.w(TAG, "no VPN profile " + uuid);
            return START_NOT_STICKY;
        }
        synchronized (this) {
            // The replaced connection is stopped; setState ignores it from now on because it is no
            // longer mConnection.
            if (mConnection != null) mConnection.stop();
            mConnection = new Connection(profile);
            new Thread(mConnection, "OpenConnect").start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopVPN();
        super.onDestroy();
    }

    public int getConnectionState() {
        return mState;
    }

    /** Ends the running connection; false when there is none. */
    public boolean stopVPN() {
        Connection c = current();
        if (c == null) return false;
        c.stop();
        return true;
    }

    /** Shows the question the connection is waiting on, if any (once). */
    public void startActiveDialog(Context context) {
        UserDialog dialog;
        synchronized (this) {
            // Taken and cleared under the lock, so a waiting dialog is shown at most once.
            dialog = mPendingDialog;
            mPendingDialog = null;
        }
        if (dialog != null) dialog.onStart(context);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        double value = bytes;
        int exp = 0;
        // 0.05 below a unit rounds up to "1.0" of the next one.
        while (value >= unit - 0.05 && exp < 6) {
            value /= unit;
            exp++;
        }
        // E.g. 1500 with si: 1500 ≥ 999.95 gives value 1.5, exp 1, "1.5 kB"; 1536 without si gives
        // "1.5 KiB"; below one unit, such as 1023 binary, the count prints as "1023 B".
        return String.format(Locale.US, "%.1f %s%sB", value, (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1), si ? "" : "i");
    }

    private synchronized Connection current() {
        return mConnection;
    }

    private void setState(Connection c, int state) {
        synchronized (this) {
            // A replaced connection winding down cannot overwrite the state of the current one.
            if (mConnection != c) return;
            mState = state;
        }
        mHandler.post(this::notifyConnectors);
    }

    private void notifyConnectors() {
        for (VPNConnector connector : mConnectors) connector.update();
    }

    private static int prefixLength(String netmask) {
        int bits = 0;
        for (String part : netmask.split("\\.")) bits += Integer.bitCount(Integer.parseInt(part));
        return bits;
    }

    private class Connection extends LibOpenConnect implements Runnable {
        private final VpnProfile mProfile;
        private volatile boolean mStopped;
        private UserDialog mDialog;      // guarded by OpenVpnService.this
        private boolean mAuthgroupSet;
        private String mLastFormDigest;

        Connection(VpnProfile profile) {
            mProfile = profile;
        }

        void stop() {
            UserDialog dialog;
            synchronized (OpenVpnService.this) {
                // Set under the service lock together with the read of mDialog, so ask() either
                // sees it and returns null or has already published a dialog that is dismissed
                // below.
                mStopped = true;
                dialog = mDialog;
            }
            cancel();
            // Dismissing releases waitForResult with null, which onProcessAuthForm turns into a
            // cancelled form.
            if (dialog != null) dialog.onDismiss();
        }

        @Override
        public void run() {
            ParcelFileDescriptor tun = null;
            try {
                // A fresh object so the previous session's figures are not carried over.
                mStats = new LibOpenConnect.VPNStats();
                setState(this, STATE_AUTHENTICATING);
                // VpnProfile keeps the server address under this key of its store.
                String server = mProfile.mPrefs.getString("IP_PREFERENCE_KEY", "");
                // OrbVPNAPIController.OPENCONNECT_PORT is appended right after the stored server
                // address; a non-zero result from parsing or obtainCookie ends the thread through
                // the finally block.
                int ret = parseURL("https://" + server + OrbVPNAPIController.OPENCONNECT_PORT + "/");
                if (ret == 0) ret = obtainCookie();
                if (ret != 0) {
                    Log.w(TAG, "authentication to " + server + " ended: " + ret);
                    return;
                }
                setState(this, STATE_AUTHENTICATED);
                setState(this, STATE_CONNECTING);
                if (makeCSTPConnection() != 0) return;
                LibOpenConnect.IPInfo ip = getIPInfo();
                Builder builder = new Builder().setSession(String.valueOf(mProfile))
                        .addAddress(ip.addr, prefixLength(ip.netmask)).addRoute("0.0.0.0", 0);
                for (String dns : ip.DNS) builder.addDnsServer(dns);
                if (ip.MTU > 0) builder.setMtu(ip.MTU);
                tun = builder.establish();
                // establish() returns null without VPN consent; a stop during setup is caught here
                // before the main loop starts.
                if (tun == null || mStopped || setupTunFD(tun.getFd()) != 0) return;
                setState(this, STATE_CONNECTED);
                // Removing first keeps a single ticker chain when a new connection reaches
                // CONNECTED while an old tick is still posted.
                mHandler.removeCallbacks(mStatsTicker);
                mHandler.postDelayed(mStatsTicker, STATS_INTERVAL_MS);
                Log.i(TAG, "mainloop ended: " + mainloop(300, 10));
            } catch (Exception e) {
                Log.e(TAG, "connection failed", e);
            } finally {
                try {
                    if (tun != null) tun.close();
                } catch (Exception e) {
                    Log.w(TAG, "closing tun", e);
                }
                // DISCONNECTED is posted before mConnection is cleared, because setState drops
                // states of a connection that is no longer current.
                destroy();
                setState(this, STATE_DISCONNECTED);
                synchronized (OpenVpnService.this) {
                    if (mConnection == this) mConnection = null;
                }
            }
        }

        @Override
        public int onProcessAuthForm(LibOpenConnect.AuthForm form) {
            AuthFormHandler handler = new AuthFormHandler(mProfile.mPrefs, form, mAuthgroupSet, mLastFormDigest,
                    mProfile.mUserName, mProfile.mPassword);
            mLastFormDigest = handler.getFormDigest();
            Object result = handler.earlyReturn();
            if (result == null) {
                setState(this, STATE_USER_PROMPT);
                result = ask(handler);
                setState(this, STATE_AUTHENTICATING);
            }
            // A null answer from a stop or dismissed dialog, or any non-Integer, becomes
            // OC_FORM_RESULT_CANCELLED; NEWGROUP is remembered and passed to later forms'
            // handlers.
            int ret = result instanceof Integer ? (Integer) result : OC_FORM_RESULT_CANCELLED;
            if (ret == OC_FORM_RESULT_NEWGROUP) mAuthgroupSet = true;
            return ret;
        }

        /** Leaves dialog for startActiveDialog and waits for its answer (null when stopped). */
        private Object ask(UserDialog dialog) {
            synchronized (OpenVpnService.this) {
                // After a stop no dialog is published, so the thread does not wait for an answer
                // that will not come.
                if (mStopped) return null;
                mDialog = dialog;
                mPendingDialog = dialog;
            }
            mHandler.post(OpenVpnService.this::notifyConnectors);
            try {
                return dialog.waitForResult();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                synchronized (OpenVpnService.this) {
                    mDialog = null;
                    // Cleared only if still this dialog, so an answered one is not shown later by
                    // startActiveDialog.
                    if (mPendingDialog == dialog) mPendingDialog = null;
                }
            }
        }

        @Override
        public void onProgress(int level, String msg) {
            if (level == PRG_ERR) Log.w(TAG, msg);
            else Log.i(TAG, msg);
        }

        @Override
        public void onStatsUpdate(LibOpenConnect.VPNStats stats) {
            if (current() != this) return;
            mStats = stats;
            mHandler.post(OpenVpnService.this::notifyConnectors);
        }
    }
}
