package com.wellanex.xvpn.vpn;

/** What VPNManager tells its listener (VpnPlugin); both are called on the main thread. */
public interface Callback {
    /** The tunnel state changed; VPNManager.getCurrentStatus() already holds the new one. */
    void connectionStatusDidChange(int status);

    /** TCP connect time to a link's server in milliseconds, or -1 when it could not be reached. */
    void onPingResponse(int rtt, String url);
}
