package com.wellanex.xvpn.vpn;

import app.runner.StringFormatter;

import android.util.Base64;

import java.util.Map;

public class VPNParserShadowsocks {
    /**
     * setLogLevel changes only the log level. Both inbound switches stay true.
     */
    static String __log_level__ = "error";
    static boolean __http_enable__ = true;
    static boolean __socks_5_enable__ = true;
    private static final String TAG = "vApp";

//    输入格式：SS基础版格式为BASE64(method:password@server:port)#tag
//      算法：#前面为base64，decode后为method:password@server:port
//    SIP002格式为BASE64(method:password)@server:port#tag
//      算法：@前面为base64，decode后为method:password
    public static Map<String, Object> parseSS(String url) {
        // An embedded newline becomes a space, and only outer whitespace is trimmed.
        url = url.replace('\n', ' ').trim();
        // strip the scheme, either "ss://" or "shadowsocks://"
        url = url.substring(url.indexOf("://") + 3);
        String content;
        if (url.contains("@")) {
            String[] parts = url.split("@");
            String base64 = parts[0];
            content = StringFormatter.newBuilder(new String(Base64.decode(base64, Base64.NO_WRAP)), "@").append(parts[1]).toString();
        } else {
            // In the basic layout, a link with no '#' leaves parts[1] out of range. The resulting
            // exception reaches the caller's catch.
            String[] parts = url.split("#");
            String base64 = parts[0];
            content = StringFormatter.newBuilder(new String(Base64.decode(base64, Base64.NO_WRAP)), "#").append(parts[1]).toString();
        }
        String[] aa = content.split("#");
        if (aa.length != 2) {
            return null;
        }
        String name = aa[1];
        String[] bb = aa[0].split("@");
        if (bb.length != 2) {
            return null;
        }
        // The method and password must contain exactly one colon. A password that contains ':'
        // makes the method return null.
        String[] cc = bb[0].split(":");
        String[] ep = bb[1].split(":");
        if (cc.length != 2) {
            return null;
        }
        if (ep.length != 2) {
            return null;
        }
        String address = ep[0];
        int port = Integer.parseInt(ep[1]);
        return VPNParser.parse(__log_level__, __http_enable__, __socks_5_enable__, name, address, port, "ss");
    }

    public static void setLogLevel(String level) {
        __log_level__ = level;
    }
}
