/*
 * Java handle for a native record of two connection counts, a banned flag and a probe count. Java
 * keeps only the refnum, so every getter and setter is a native call and no value is cached here.
 * Equality, hashing and text output are all built from the four values read at call time.
 */
package talsara;

public final class IPRecord implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    /**
     * Passes this wrapper and its handle to go.Seq.incGoRef, then returns the same refnum
     * unchanged.
     */
    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public IPRecord(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * __New allocates a native record and returns its handle, which is registered with go.Seq
     * before any accessor can run.
     */
    public IPRecord() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    public final native long getActiveConns();
    public final native void setActiveConns(long v);

    public final native long getTotalConns();
    public final native void setTotalConns(long v);

    public final native boolean getBanned();
    public final native void setBanned(boolean v);

    public final native long getProbeCount();
    public final native void setProbeCount(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof IPRecord)) {
            return false;
        }
        IPRecord that = (IPRecord)o;
        if (this.getActiveConns() != that.getActiveConns()) {
            return false;
        }
        if (this.getTotalConns() != that.getTotalConns()) {
            return false;
        }
        if (this.getBanned() != that.getBanned()) {
            return false;
        }
        if (this.getProbeCount() != that.getProbeCount()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Hashes the boxed values in field order; with ActiveConns 0, TotalConns 0, Banned false
        // (1237) and ProbeCount 0 the steps are 31, 961, 31028, then 961868.
        return java.util.Arrays.hashCode(new Object[] {getActiveConns(), getTotalConns(), getBanned(), getProbeCount()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("IPRecord").append("{");
        b.append("ActiveConns:").append(getActiveConns()).append(",");
        b.append("TotalConns:").append(getTotalConns()).append(",");
        b.append("Banned:").append(getBanned()).append(",");
        b.append("ProbeCount:").append(getProbeCount()).append(",");
        return b.append("}").toString();
    }
}
