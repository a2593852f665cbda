/*
 * Java handle for a native connection object created from a nonce string and a Config, with read,
 * write and close passed to native code using the caller's byte arrays.
 */
package talsara;

public final class MimicryConn implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public MimicryConn(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * The nonce and cfg go to native allocation, and the returned handle is registered before the
     * object is usable.
     */
    public MimicryConn(String nonce, Config cfg) { this.refnum = __NewMimicryConn(nonce, cfg); go.Seq.trackGoRef(refnum, this); }
    static private native int __NewMimicryConn(String nonce, Config cfg);

    // Methods
    public native long read(byte[]b);

    public native long write(byte[]b);

    public native void close();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof MimicryConn)) {
            return false;
        }
        MimicryConn that = (MimicryConn)o;
        // No fields are compared, so any two instances are equal and hashCode is always
        // Arrays.hashCode of an empty array, which is 1.
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MimicryConn").append("{");
        return b.append("}").toString();
    }
}
