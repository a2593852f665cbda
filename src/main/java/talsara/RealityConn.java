/*
 * Java handle for a native connection that can only adopt an existing refnum, with read, write and
 * close passed to native code and byte counts returned as long.
 */
package talsara;

// RealityConn Reality connection wrapper

public final class RealityConn implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public RealityConn(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    // Methods
    public native long read(byte[]b);

    public native long write(byte[]b);

    public native void close();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof RealityConn)) {
            return false;
        }
        RealityConn that = (RealityConn)o;
        // All instances compare equal and hash to 1, as no fields are compared.
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RealityConn").append("{");
        return b.append("}").toString();
    }
}
