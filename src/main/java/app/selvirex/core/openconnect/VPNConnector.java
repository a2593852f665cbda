package app.selvirex.core.openconnect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.infradead.libopenconnect.LibOpenConnect;

/**
 * Binds OpenVpnService and calls onUpdate (on the main thread) on each change of its state or
 * statistics. deltaStats holds the traffic of the last statistics interval.
 */
public class VPNConnector {
    public OpenVpnService service;
    public LibOpenConnect.VPNStats deltaStats;
    private LibOpenConnect.VPNStats mLastStats;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.mConnectors.add(VPNConnector.this);
            update();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service.mConnectors.remove(VPNConnector.this);
            service = null;
        }
    };

    /** autoCreate: create the service if it is not running (BIND_AUTO_CREATE). */
    public VPNConnector(Context context, boolean autoCreate) {
        context.bindService(new Intent(context, OpenVpnService.class), mConnection,
                autoCreate ? Context.BIND_AUTO_CREATE : 0);
    }

    /** Unbinds from the service (context as given to the constructor); onUpdate is not called again. */
    public void unbind(Context context) {
        if (service != null) service.mConnectors.remove(this);
        context.unbindService(mConnection);
    }

    void update() {
        LibOpenConnect.VPNStats now = service.mStats;
        if (now != mLastStats) {
            // A new connection counts from 0 again, so a counter never goes below 0 here.
            LibOpenConnect.VPNStats delta = new LibOpenConnect.VPNStats();
            LibOpenConnect.VPNStats last = mLastStats == null ? new LibOpenConnect.VPNStats() : mLastStats;
            delta.txPkts = Math.max(0, now.txPkts - last.txPkts);
            delta.txBytes = Math.max(0, now.txBytes - last.txBytes);
            delta.rxPkts = Math.max(0, now.rxPkts - last.rxPkts);
            delta.rxBytes = Math.max(0, now.rxBytes - last.rxBytes);
            deltaStats = delta;
            mLastStats = now;
        }
        onUpdate(service);
    }

    public void onUpdate(OpenVpnService service) {
    }
}
