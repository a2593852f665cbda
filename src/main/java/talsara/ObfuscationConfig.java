/*
 * Java handle for a native config holding a single enabled flag, with equality and hashing based
 * on that flag.
 */
package talsara;

public final class ObfuscationConfig implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ObfuscationConfig(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public ObfuscationConfig() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native boolean getEnabled();
    public final native void setEnabled(boolean v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ObfuscationConfig)) {
            return false;
        }
        ObfuscationConfig that = (ObfuscationConfig)o;
        if (this.getEnabled() != that.getEnabled()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Boolean hashes are 1231 for true and 1237 for false, so the result is 31+1231 = 1262 or
        // 31+1237 = 1268.
        return java.util.Arrays.hashCode(new Object[] {getEnabled()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ObfuscationConfig").append("{");
        b.append("Enabled:").append(getEnabled()).append(",");
        return b.append("}").toString();
    }
}
