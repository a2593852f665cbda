/*
 * Java proxy for a timing-settings record kept on the Go side. Its eleven fields cover on/off
 * switches, delay bounds, a burst count and delay, a jitter fraction and two packet-size
 * thresholds with their delays. Every getter and setter is a native call, and no relation between
 * fields, such as minimum against maximum delay, is checked in this class. A record is either
 * wrapped from a reference number or created through __New. equals, hashCode and toString read all
 * eleven fields.
 */
package talsara;

import go.Seq;

/**
 * TimingConfig describes timing obfuscation settings.
 */
public final class TimingConfig implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Go-side reference number of the record. It never changes after construction.
     */
    private final int refnum;

    /**
     * Bumps the Go reference count for refnum whenever the proxy crosses into native code, then
     * returns the number.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing Go record, for example the one TimingJitter.getConfig returns, and
     * registers it with trackGoRef.
     */
    public TimingConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Creates a fresh record through __New. Its starting values are whatever __New assigns.
     */
    public TimingConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    /**
     * Enabled controls whether timing obfuscation is active.
     */
    public final native boolean getEnabled();
    public final native void setEnabled(boolean v);

    /**
     * MinDelayMs is the minimum delay in milliseconds between packets.
     */
    public final native long getMinDelayMs();
    public final native void setMinDelayMs(long v);

    /**
     * MaxDelayMs is the maximum delay in milliseconds between packets.
     */
    public final native long getMaxDelayMs();
    public final native void setMaxDelayMs(long v);

    /**
     * BurstThreshold is the number of packets before applying extra delay.
     */
    public final native long getBurstThreshold();
    public final native void setBurstThreshold(long v);

    /**
     * BurstDelayMs is the additional delay in milliseconds after burst threshold.
     */
    public final native long getBurstDelayMs();
    public final native void setBurstDelayMs(long v);

    /**
     * JitterPercent is the percentage of jitter to apply.
     */
    public final native double getJitterPercent();
    /**
     * Jitter is the only double field. equals compares it with != like the integer fields, and
     * hashCode boxes it as a Double.
     */
    public final native void setJitterPercent(double v);

    /**
     * AdaptiveEnabled enables adaptive timing based on packet size.
     */
    public final native boolean getAdaptiveEnabled();
    public final native void setAdaptiveEnabled(boolean v);

    /**
     * SmallPacketDelayMs for packets < SmallPacketSize.
     */
    public final native long getSmallPacketDelayMs();
    public final native void setSmallPacketDelayMs(long v);

    /**
     * LargePacketDelayMs for packets > LargePacketSize.
     */
    public final native long getLargePacketDelayMs();
    public final native void setLargePacketDelayMs(long v);

    /**
     * SmallPacketSize defines "small" packet threshold in bytes.
     */
    public final native long getSmallPacketSize();
    public final native void setSmallPacketSize(long v);

    /**
     * LargePacketSize defines "large" packet threshold in bytes.
     */
    public final native long getLargePacketSize();
    public final native void setLargePacketSize(long v);

    /**
     * Compares the eleven fields in declaration order and stops at the first difference. No field
     * is skipped, so two disabled configs still differ if any delay or size differs.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof TimingConfig)) {
            return false;
        }
        TimingConfig that = (TimingConfig)o;
        if (this.getEnabled() != that.getEnabled()) {
            return false;
        }
        if (this.getMinDelayMs() != that.getMinDelayMs()) {
            return false;
        }
        if (this.getMaxDelayMs() != that.getMaxDelayMs()) {
            return false;
        }
        if (this.getBurstThreshold() != that.getBurstThreshold()) {
            return false;
        }
        if (this.getBurstDelayMs() != that.getBurstDelayMs()) {
            return false;
        }
        if (this.getJitterPercent() != that.getJitterPercent()) {
            return false;
        }
        if (this.getAdaptiveEnabled() != that.getAdaptiveEnabled()) {
            return false;
        }
        if (this.getSmallPacketDelayMs() != that.getSmallPacketDelayMs()) {
            return false;
        }
        if (this.getLargePacketDelayMs() != that.getLargePacketDelayMs()) {
            return false;
        }
        if (this.getSmallPacketSize() != that.getSmallPacketSize()) {
            return false;
        }
        if (this.getLargePacketSize() != that.getLargePacketSize()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Boxes the same eleven values as equals, in the same order, so equal configs produce the
        // same hash.
        return java.util.Arrays.hashCode(new Object[] {getEnabled(), getMinDelayMs(), getMaxDelayMs(), getBurstThreshold(), getBurstDelayMs(), getJitterPercent(), getAdaptiveEnabled(), getSmallPacketDelayMs(), getLargePacketDelayMs(), getSmallPacketSize(), getLargePacketSize()});
    }

    /**
     * Prints every field with a trailing comma. For example, Enabled true and MinDelayMs 10 start
     * as TimingConfig{Enabled:true,MinDelayMs:10, and the output ends with the large-packet size,
     * a comma and }.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TimingConfig").append("{");
        b.append("Enabled:").append(getEnabled()).append(",");
        b.append("MinDelayMs:").append(getMinDelayMs()).append(",");
        b.append("MaxDelayMs:").append(getMaxDelayMs()).append(",");
        b.append("BurstThreshold:").append(getBurstThreshold()).append(",");
        b.append("BurstDelayMs:").append(getBurstDelayMs()).append(",");
        b.append("JitterPercent:").append(getJitterPercent()).append(",");
        b.append("AdaptiveEnabled:").append(getAdaptiveEnabled()).append(",");
        b.append("SmallPacketDelayMs:").append(getSmallPacketDelayMs()).append(",");
        b.append("LargePacketDelayMs:").append(getLargePacketDelayMs()).append(",");
        b.append("SmallPacketSize:").append(getSmallPacketSize()).append(",");
        b.append("LargePacketSize:").append(getLargePacketSize()).append(",");
        return b.append("}").toString();
    }

}
