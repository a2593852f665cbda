package com.wellanex.xvpn.vpn;

import java.util.Map;

public class VPNParserTrojan {
    static String __log_level__ = "error";
    static boolean __http_enable__ = true;
    static boolean __socks_5_enable__ = true;

    private static final String TAG = "vApp";

    public static Map<String, Object> parseTrojan(String url) {
        url = url.replace('\n', ' ').trim();
        url = url.substring(9);
        String[] parts = url.split("@");
        if (parts.length < 2) {
            return null;
        }
        // Only host, port and remark are read. The password and the query, which may be absent,
        // are not passed on: the split is at "?" or, without a query, just before "#".
        parts = parts[1].split("\\?|(?=#)", 2);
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
        return VPNParser.parse(__log_level__, __http_enable__, __socks_5_enable__, remark, address, port, "trojan");
    }

    public static void setLogLevel(String level) {
        __log_level__ = level;
    }
}
