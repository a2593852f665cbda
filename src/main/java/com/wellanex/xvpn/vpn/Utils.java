package com.wellanex.xvpn.vpn;

public final class Utils {
    private Utils() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
