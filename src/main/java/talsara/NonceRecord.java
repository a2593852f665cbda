/*
 * Java handle for a native pair of strings, a nonce and a UUID hex string, with value-based
 * equality over both. Fields live only on the native side, and each accessor is a native call
 * through refnum.
 */
package talsara;

public final class NonceRecord implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public NonceRecord(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public NonceRecord() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    public final native String getNonce();
    public final native void setNonce(String v);

    public final native String getUUIDHex();
    public final native void setUUIDHex(String v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof NonceRecord)) {
            return false;
        }
        NonceRecord that = (NonceRecord)o;
        {
            String thisNonce = this.getNonce();
            String thatNonce = that.getNonce();
            if (thisNonce == null) {
                if (thatNonce != null) {
                    return false;
                }
            } else if (!thisNonce.equals(thatNonce)) {
                return false;
            }
        }
        {
            String thisUUIDHex = this.getUUIDHex();
            String thatUUIDHex = that.getUUIDHex();
            if (thisUUIDHex == null) {
                if (thatUUIDHex != null) {
                    return false;
                }
            } else if (!thisUUIDHex.equals(thatUUIDHex)) {
                return false;
            }
        }
        return true;
    }

    @Override public int hashCode() {
        // Both fields null gives 31*31 = 961; Nonce "a" with UUIDHex null gives (31+97)*31 = 3968.
        return java.util.Arrays.hashCode(new Object[] {getNonce(), getUUIDHex()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("NonceRecord").append("{");
        b.append("Nonce:").append(getNonce()).append(",");
        b.append("UUIDHex:").append(getUUIDHex()).append(",");
        return b.append("}").toString();
    }
}
