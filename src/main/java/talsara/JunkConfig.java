/*
 * Java handle for a native Count/Min/Max triple, read and written field by field through native
 * accessors keyed by refnum. Equality and hashing use the three current values rather than the
 * handle, so two separate native objects holding the same numbers are equal.
 */
package talsara;

public final class JunkConfig implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public JunkConfig(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public JunkConfig() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native long getCount();
    public final native void setCount(long v);

    public final native long getMin();
    public final native void setMin(long v);

    public final native long getMax();
    public final native void setMax(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof JunkConfig)) {
            return false;
        }
        JunkConfig that = (JunkConfig)o;
        if (this.getCount() != that.getCount()) {
            return false;
        }
        if (this.getMin() != that.getMin()) {
            return false;
        }
        if (this.getMax() != that.getMax()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // With Count 0, Min 0 and Max 0 the hash is ((1*31+0)*31+0)*31+0 = 29791; a later setter
        // call changes it, so an instance kept as a hash key must not be modified.
        return java.util.Arrays.hashCode(new Object[] {getCount(), getMin(), getMax()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("JunkConfig").append("{");
        b.append("Count:").append(getCount()).append(",");
        b.append("Min:").append(getMin()).append(",");
        b.append("Max:").append(getMax()).append(",");
        // Yields text such as JunkConfig{Count:3,Min:1,Max:5,}, with a comma before the closing
        // brace.
        return b.append("}").toString();
    }
}
