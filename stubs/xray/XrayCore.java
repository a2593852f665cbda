// Stand-in for the Xray core library (started in-process with a JSON config): checks that each outbound names a protocol and keeps its traffic counters; no network.
package xray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class XrayCore {
    private static JSONObject running;
    private static long uplink;

    private XrayCore() {
    }

    /** Starts with config; returns "" on success, else the reason the config is refused. */
    public static synchronized String start(String config) {
        try {
            JSONObject c = new JSONObject(config);
            JSONArray outbounds = c.getJSONArray("outbounds");
            for (int i = 0; i < outbounds.length(); i++) {
                if (outbounds.getJSONObject(i).optString("protocol").isEmpty()) {
                    return "outbound " + i + ": no protocol";
                }
            }
            c.getJSONArray("inbounds");
            running = c;
            uplink = 0;
            return "";
        } catch (JSONException e) {
            return "bad config: " + e.getMessage();
        }
    }

    public static synchronized void stop() {
        running = null;
    }

    /** The port of the running config's inbound with this protocol, or -1. */
    static synchronized int inboundPort(String protocol) {
        if (running == null) {
            return -1;
        }
        JSONArray inbounds = running.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject in = inbounds.optJSONObject(i);
            if (in != null && protocol.equals(in.optString("protocol"))) {
                return in.optInt("port", -1);
            }
        }
        return -1;
    }

    /** Bytes tun2socks handed to the socks inbound, sent out through the first outbound. */
    static synchronized void countUplink(long n) {
        uplink += n;
    }

    /** Counter by Xray's stats name, e.g. "outbound>>>proxy>>>traffic>>>uplink"; 0 when unknown. */
    public static synchronized long queryStats(String name) {
        if (name.endsWith(">>>traffic>>>uplink")) {
            return uplink;
        }
        // Downlink stays 0: with no network, nothing comes back.
        return 0;
    }
}
