package talsara;

public final class Obfuscator implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public Obfuscator(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * The config is handed to native allocation, and the resulting handle is registered before any
     * method runs.
     */
    public Obfuscator(ObfuscationConfig config) { this.refnum = __NewObfuscator(config); go.Seq.trackGoRef(refnum, this); }
    static private native int __NewObfuscator(ObfuscationConfig config);

    // Methods
    public native void reset();

    public native ObfuscationConfig getConfig();

    public native byte[] obfuscatePacket(byte[] data, long junkCount);

    public native byte[] deobfuscatePacket(byte[] data);

    public native boolean isJunkPacket(byte[] data);

    public native String getConfigJSON();

    public native boolean isEnabled();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Obfuscator)) {
            return false;
        }
        Obfuscator that = (Obfuscator)o;
        // No fields are compared, so every pair of instances is equal and hashCode is always 1.
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Obfuscator").append("{");
        return b.append("}").toString();
    }
}
