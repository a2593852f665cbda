/*
 * Java proxy for a Go-side settings record with an on/off flag, a raw byte key and a base64 key
 * string, all read and written through native calls. Equality compares the key by content, and the
 * hash is taken over the array's contents so it agrees with equals. A proxy wraps either a
 * reference number from native code or a new record from __New.
 */
package talsara;

import go.Seq;

/**
 * XORConfig contains settings for the optional XOR layer.
 */
public final class XORConfig implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Reference number of the Go record behind this proxy.
     */
    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public XORConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public XORConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    /**
     * Enabled controls whether XOR obfuscation is active.
     */
    public final native boolean getEnabled();
    public final native void setEnabled(boolean v);

    /**
     * Key is the XOR obfuscation key.
     */
    public final native byte[] getKey();
    /**
     * Key and KeyB64 are separate fields, and nothing in this class keeps them in step.
     */
    public final native void setKey(byte[] v);

    /**
     * KeyB64 is the base64-encoded key (alternative to raw bytes).
     */
    public final native String getKeyB64();
    public final native void setKeyB64(String v);

    /**
     * Equal when the flag matches, the key bytes match by content and the base64 strings match. A
     * null key or string equals only null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof XORConfig)) {
            return false;
        }
        XORConfig that = (XORConfig)o;
        if (this.getEnabled() != that.getEnabled()) {
            return false;
        }
        byte[] thisKey = this.getKey();
        byte[] thatKey = that.getKey();
        if (thisKey == null) {
            if (thatKey != null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(thisKey, thatKey)) {
            return false;
        }
        java.lang.String thisKeyB64 = this.getKeyB64();
        java.lang.String thatKeyB64 = that.getKeyB64();
        if (thisKeyB64 == null) {
            if (thatKeyB64 != null) {
                return false;
            }
        } else if (!thisKeyB64.equals(thatKeyB64)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // deepHashCode hashes the key bytes by content, matching the Arrays.equals test in equals.
        return java.util.Arrays.deepHashCode(new Object[] {getEnabled(), getKey(), getKeyB64()});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("XORConfig").append("{");
        b.append("Enabled:").append(getEnabled()).append(",");
        // The key prints as the array's default Object text, a type tag and identity hash, not as
        // its bytes.
        b.append("Key:").append(getKey()).append(",");
        b.append("KeyB64:").append(getKeyB64()).append(",");
        return b.append("}").toString();
    }

}
