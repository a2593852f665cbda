package vpn.flutter;

import android.util.Log;

import com.wellanex.xvpn.vpn.NetworkManager;
import com.wellanex.xvpn.vpn.VPNManager;

/** Outcome of the VPN permission request for "connect": once granted, the tunnel starts for uri. */
public class ConnectResult implements NetworkManager.Result {
    private final String uri;
    private final int requestCode;

    public ConnectResult(String uri, int requestCode) {
        this.uri = uri;
        this.requestCode = requestCode;
    }

    @Override
    public void success(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            VPNManager.sharedManager().startTunnel(uri);
        } else {
            Log.i("vApp", "VPN permission denied (request " + requestCode + "), not connecting " + uri);
        }
    }
}
