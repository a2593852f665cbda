/*
 * Java handle for a native settings object of ten values, six booleans and four longs, each read
 * and written by its own native accessor through refnum. No defaults, ranges or cross-field rules
 * are checked here, and whatever a setter receives is passed directly to native code. Equality,
 * hashing and text output are derived from all ten values as they stand when called.
 */
package talsara;

public final class ProbeResistanceConfig implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public ProbeResistanceConfig(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a new native settings object; its starting field values come from native code, not
     * from Java.
     */
    public ProbeResistanceConfig() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    // Fields
    public final native boolean getEnabled();
    public final native void setEnabled(boolean v);

    public final native boolean getFakeTLSErrors();
    public final native void setFakeTLSErrors(boolean v);

    public final native boolean getSilentDrop();
    public final native void setSilentDrop(boolean v);

    public final native boolean getRateLimiting();
    public final native void setRateLimiting(boolean v);

    public final native long getMaxConnPerIP();
    public final native void setMaxConnPerIP(long v);

    public final native long getProbeDelayMs();
    public final native void setProbeDelayMs(long v);

    public final native boolean getEnableBanning();
    public final native void setEnableBanning(boolean v);

    public final native long getBanDurationSec();
    public final native void setBanDurationSec(long v);

    public final native boolean getEnableReplayProtection();
    public final native void setEnableReplayProtection(boolean v);

    public final native long getNonceWindowSec();
    public final native void setNonceWindowSec(long v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ProbeResistanceConfig)) {
            return false;
        }
        ProbeResistanceConfig that = (ProbeResistanceConfig)o;
        // Fields are compared in declaration order with a return at the first mismatch, so a
        // difference in Enabled costs two native reads while full equality costs twenty.
        if (this.getEnabled() != that.getEnabled()) {
            return false;
        }
        if (this.getFakeTLSErrors() != that.getFakeTLSErrors()) {
            return false;
        }
        if (this.getSilentDrop() != that.getSilentDrop()) {
            return false;
        }
        if (this.getRateLimiting() != that.getRateLimiting()) {
            return false;
        }
        if (this.getMaxConnPerIP() != that.getMaxConnPerIP()) {
            return false;
        }
        if (this.getProbeDelayMs() != that.getProbeDelayMs()) {
            return false;
        }
        if (this.getEnableBanning() != that.getEnableBanning()) {
            return false;
        }
        if (this.getBanDurationSec() != that.getBanDurationSec()) {
            return false;
        }
        if (this.getEnableReplayProtection() != that.getEnableReplayProtection()) {
            return false;
        }
        if (this.getNonceWindowSec() != that.getNonceWindowSec()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // The ten values are boxed and folded as h = 31*h + element, starting from 1; booleans add
        // 1231 or 1237 and longs their Long.hashCode, so flipping only Enabled changes the result
        // by 6 * 31^9, wrapped to int.
        return java.util.Arrays.hashCode(new Object[] {getEnabled(), getFakeTLSErrors(), getSilentDrop(), getRateLimiting(), getMaxConnPerIP(), getProbeDelayMs(), getEnableBanning(), getBanDurationSec(), getEnableReplayProtection(), getNonceWindowSec()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProbeResistanceConfig").append("{");
        // Lists the fields in the same order as equals, each followed by a comma, ending with
        // NonceWindowSec:0,}.
        b.append("Enabled:").append(getEnabled()).append(",");
        b.append("FakeTLSErrors:").append(getFakeTLSErrors()).append(",");
        b.append("SilentDrop:").append(getSilentDrop()).append(",");
        b.append("RateLimiting:").append(getRateLimiting()).append(",");
        b.append("MaxConnPerIP:").append(getMaxConnPerIP()).append(",");
        b.append("ProbeDelayMs:").append(getProbeDelayMs()).append(",");
        b.append("EnableBanning:").append(getEnableBanning()).append(",");
        b.append("BanDurationSec:").append(getBanDurationSec()).append(",");
        b.append("EnableReplayProtection:").append(getEnableReplayProtection()).append(",");
        b.append("NonceWindowSec:").append(getNonceWindowSec()).append(",");
        return b.append("}").toString();
    }
}
