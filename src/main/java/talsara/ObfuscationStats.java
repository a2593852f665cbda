/*
 * Value-based wrapper around a single native long counter, whose equals and hashCode read it
 * through a fresh native call each time.
 */
package talsara;

// ObfuscationStats reports the number of junk packets sent.

public final class ObfuscationStats implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ObfuscationStats(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public ObfuscationStats() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native long getJunkPacketsSent();
    public final native void setJunkPacketsSent(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ObfuscationStats)) {
            return false;
        }
        ObfuscationStats that = (ObfuscationStats)o;
        // Compares the counts as they stand at call time, so a setter call between two comparisons
        // can change the result.
        if (this.getJunkPacketsSent() != that.getJunkPacketsSent()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Long.hashCode of a small non-negative value is the value itself, so a count of 5 hashes
        // to 31+5 = 36.
        return java.util.Arrays.hashCode(new Object[] {getJunkPacketsSent()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ObfuscationStats").append("{");
        b.append("JunkPacketsSent:").append(getJunkPacketsSent()).append(",");
        return b.append("}").toString();
    }
}
