package com.wellanex.xvpn.vpn;

import android.util.Base64;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VPNParserVmess {
    static String __log_level__ = "error";
    static boolean __http_enable__ = true;
    static boolean __socks_5_enable__ = true;

    private static final String TAG = "vApp";

    public static Map<String, Object> parseVMESS(String content) throws JSONException {
        String url = content.substring(8);
        Log.i(TAG, "url:" + url);
        byte[] data = Base64.decode(url, Base64.DEFAULT);
        String body = new String(data);
        JSONObject o = new JSONObject(body);
        String address = o.getString("add");
        // getInt also accepts a numeric string such as "443". A missing "add" or "port" throws
        // JSONException.
        int port = o.getInt("port");
        // The remark is taken from "remark", then from "ps", and otherwise left empty.
        String remark = o.has("remark") ? o.getString("remark") : (o.has("ps") ? o.getString("ps") : "");
        return VPNParser.parse(__log_level__, __http_enable__, __socks_5_enable__, remark, address, port, "vmess");
    }

    public static void setLogLevel(String level) {
        __log_level__ = level;
    }
}
