package app.runner;

import java.util.HashMap;

/** Small builders that VPNParser and its protocol parsers use. */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** A new map holding one entry. */
    public static HashMap<String, Object> newMap(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** A new builder holding a followed by b. */
    public static StringBuilder newBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
