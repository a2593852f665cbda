/*
 * Java handle for four native long counters, value-compared and hashed on all four. Nothing in
 * this class changes them except the setters, and each read is a fresh native call, so two reads
 * of one counter can differ if its native value changes between them.
 */
package talsara;

public final class ProbeStats implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ProbeStats(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public ProbeStats() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native long getTotalProbesDetected();
    public final native void setTotalProbesDetected(long v);

    public final native long getIPsBanned();
    public final native void setIPsBanned(long v);

    public final native long getConnectionsDropped();
    public final native void setConnectionsDropped(long v);

    public final native long getFakeErrorsSent();
    public final native void setFakeErrorsSent(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ProbeStats)) {
            return false;
        }
        ProbeStats that = (ProbeStats)o;
        // Counters are checked in declaration order, and the first difference returns false
        // without reading the rest.
        if (this.getTotalProbesDetected() != that.getTotalProbesDetected()) {
            return false;
        }
        if (this.getIPsBanned() != that.getIPsBanned()) {
            return false;
        }
        if (this.getConnectionsDropped() != that.getConnectionsDropped()) {
            return false;
        }
        if (this.getFakeErrorsSent() != that.getFakeErrorsSent()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // With counters 1, 0, 0, 0 the hash is (31+1)*29791 = 953312; all zeros give 923521.
        return java.util.Arrays.hashCode(new Object[] {getTotalProbesDetected(), getIPsBanned(), getConnectionsDropped(), getFakeErrorsSent()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProbeStats").append("{");
        // Produces text such as
        // ProbeStats{TotalProbesDetected:0,IPsBanned:0,ConnectionsDropped:0,FakeErrorsSent:0,}.
        b.append("TotalProbesDetected:").append(getTotalProbesDetected()).append(",");
        b.append("IPsBanned:").append(getIPsBanned()).append(",");
        b.append("ConnectionsDropped:").append(getConnectionsDropped()).append(",");
        b.append("FakeErrorsSent:").append(getFakeErrorsSent()).append(",");
        return b.append("}").toString();
    }
}
