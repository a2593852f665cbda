/*
 * Java handle for a native set of four long values, S1 to S4, each reached through its own native
 * getter and setter. Equality checks them in order from S1 to S4 and stops at the first
 * difference, while hashing and toString read all four.
 */
package talsara;

public final class PaddingConfig implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public PaddingConfig(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public PaddingConfig() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native long getS1();
    public final native void setS1(long v);

    public final native long getS2();
    public final native void setS2(long v);

    public final native long getS3();
    public final native void setS3(long v);

    public final native long getS4();
    public final native void setS4(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PaddingConfig)) {
            return false;
        }
        PaddingConfig that = (PaddingConfig)o;
        if (this.getS1() != that.getS1()) {
            return false;
        }
        if (this.getS2() != that.getS2()) {
            return false;
        }
        if (this.getS3() != that.getS3()) {
            return false;
        }
        if (this.getS4() != that.getS4()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // With all four at 0 the hash is 31^4 = 923521; S1 = 1 alone gives (31+1)*29791 = 953312.
        return java.util.Arrays.hashCode(new Object[] {getS1(), getS2(), getS3(), getS4()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PaddingConfig").append("{");
        // Produces text such as PaddingConfig{S1:0,S2:0,S3:0,S4:0,}.
        b.append("S1:").append(getS1()).append(",");
        b.append("S2:").append(getS2()).append(",");
        b.append("S3:").append(getS3()).append(",");
        b.append("S4:").append(getS4()).append(",");
        return b.append("}").toString();
    }
}
