package talsara;

public final class ObfuscatedConn implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Only the refnum constructor exists, so instances always come from the Go side.
     */
    public ObfuscatedConn(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    // Fields
    public final native Obfuscator getObfuscator();
    public final native void setObfuscator(Obfuscator v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ObfuscatedConn)) {
            return false;
        }
        ObfuscatedConn that = (ObfuscatedConn)o;
        {
            Obfuscator thisObfuscator = this.getObfuscator();
            Obfuscator thatObfuscator = that.getObfuscator();
            if (thisObfuscator == null) {
                if (thatObfuscator != null) {
                    return false;
                }
            } else if (!thisObfuscator.equals(thatObfuscator)) {
                return false;
            }
        }
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getObfuscator()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ObfuscatedConn").append("{");
        b.append("Obfuscator:").append(getObfuscator()).append(",");
        return b.append("}").toString();
    }
}
