/*
 * Java proxy for a record of timing counters on the Go side. It holds five long fields that are
 * read and written through native calls, and those five values are the only input to equals,
 * hashCode and toString. A proxy wraps either a reference number from native code or a new record
 * from __New.
 */
package talsara;

import go.Seq;

/**
 * TimingStats tracks timing obfuscation statistics.
 */
public final class TimingStats implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Reference number of the Go record. It is final, so the proxy never switches records.
     */
    private final int refnum;

    /**
     * Raises the Go-side count for refnum before it is handed across, keeping the record alive on
     * that side.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public TimingStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public TimingStats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native long getTotalDelaysApplied();
    public final native void setTotalDelaysApplied(long v);

    public final native long getTotalDelayMs();
    public final native void setTotalDelayMs(long v);

    public final native long getBurstDelaysTriggered();
    public final native void setBurstDelaysTriggered(long v);

    public final native long getPacketsProcessed();
    public final native void setPacketsProcessed(long v);

    public final native long getAverageDelayMs();
    /**
     * The average is read and written like any other field. Nothing in this class derives it from
     * TotalDelayMs or TotalDelaysApplied.
     */
    public final native void setAverageDelayMs(long v);

    /**
     * All five counters must match for two instances to be equal, whatever their reference numbers
     * are.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof TimingStats)) {
            return false;
        }
        TimingStats that = (TimingStats)o;
        if (this.getTotalDelaysApplied() != that.getTotalDelaysApplied()) {
            return false;
        }
        if (this.getTotalDelayMs() != that.getTotalDelayMs()) {
            return false;
        }
        if (this.getBurstDelaysTriggered() != that.getBurstDelaysTriggered()) {
            return false;
        }
        if (this.getPacketsProcessed() != that.getPacketsProcessed()) {
            return false;
        }
        if (this.getAverageDelayMs() != that.getAverageDelayMs()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Hashes the same five counters in the same order as equals, so equal instances agree.
        return java.util.Arrays.hashCode(new Object[] {getTotalDelaysApplied(), getTotalDelayMs(), getBurstDelaysTriggered(), getPacketsProcessed(), getAverageDelayMs()});
    }

    /**
     * For example, three delays totalling 45 ms start as
     * TimingStats{TotalDelaysApplied:3,TotalDelayMs:45, and every field, the last included, is
     * followed by a comma.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TimingStats").append("{");
        b.append("TotalDelaysApplied:").append(getTotalDelaysApplied()).append(",");
        b.append("TotalDelayMs:").append(getTotalDelayMs()).append(",");
        b.append("BurstDelaysTriggered:").append(getBurstDelaysTriggered()).append(",");
        b.append("PacketsProcessed:").append(getPacketsProcessed()).append(",");
        b.append("AverageDelayMs:").append(getAverageDelayMs()).append(",");
        return b.append("}").toString();
    }

}
