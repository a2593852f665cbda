/*
 * Java handle for a native object created from a ProbeResistanceConfig, whose methods take an
 * address string and reach native state through refnum.
 */
package talsara;

public final class ProbeResistance implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ProbeResistance(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * The cfg is handed to native allocation, and the registered handle is the only state kept in
     * Java.
     */
    public ProbeResistance(ProbeResistanceConfig cfg) { this.refnum = __NewProbeResistance(cfg); go.Seq.trackGoRef(refnum, this); }
    static private native int __NewProbeResistance(ProbeResistanceConfig cfg);

    // Methods
    public native boolean isBanned(String ip);

    public native void releaseConnection(String ip);

    public native void unbanIP(String ip);

    public native boolean isEnabled();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ProbeResistance)) {
            return false;
        }
        ProbeResistance that = (ProbeResistance)o;
        // Every instance equals every other and hashes to 1, since no fields take part.
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProbeResistance").append("{");
        return b.append("}").toString();
    }
}
