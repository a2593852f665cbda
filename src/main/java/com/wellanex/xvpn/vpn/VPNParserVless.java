package com.wellanex.xvpn.vpn;

import android.util.Base64;
import android.util.Log;

import java.util.Map;

public class VPNParserVless {
    static String __log_level__ = "error";
    static boolean __http_enable__ = true;
    static boolean __socks_5_enable__ = true;

    private static final String TAG = "vApp";

    public static Map<String, Object> parseVLESS(String url) {
        url = url.substring(8);
        Log.i(TAG, "url:" + url);
        String[] parts = url.split("@");
        if (parts.length < 2) {
            byte[] data = Base64.decode(url, Base64.DEFAULT);
            parts = new String(data).split("@");
        }
        if (parts.length < 2) {
            return null;
        }
        // A query after host:port is required, even though its contents are not read. Trailing
        // text after "#" is the remark.
        parts = parts[1].split("\\?");
        if (parts.length < 2) {
            return null;
        }
        String[] hostPort = parts[0].split(":");
        if (hostPort.length < 2) {
            return null;
        }
        String address = hostPort[0];
        int port = Integer.parseInt(hostPort[1]);
        parts = parts[1].split("#");
        if (parts.length < 2) {
            return null;
        }
        String remark = parts[1];
        return VPNParser.parse(__log_level__, __http_enable__, __socks_5_enable__, remark, address, port, "vless");
    }

    public static void setLogLevel(String level) {
        __log_level__ = level;
    }
}
