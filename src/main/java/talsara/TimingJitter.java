package talsara;

import go.Seq;

/**
 * TimingJitter adds random delays to obscure traffic patterns.
 */
public final class TimingJitter implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Handle of the Go-side jitter object. It exposes no fields, only behaviour.
     */
    private final int refnum;

    /**
     * Adds a Go-side reference before the handle is passed into Go, then returns it.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a jitter handle that already exists on the Go side.
     */
    public TimingJitter(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Builds the jitter on the Go side from cfg. Later changes go through the object getConfig
     * returns, not through cfg.
     */
    public TimingJitter(TimingConfig cfg) { this.refnum = __NewTimingJitter(cfg); Seq.trackGoRef(refnum, this); }

    private static native int __NewTimingJitter(TimingConfig cfg);

    /**
     * ResetBurstCounter resets the burst packet counter.
     */
    public native void resetBurstCounter();

    // DelayRead applies a delay before reading data.
    public native void delayRead();

    // DelayPacket applies a delay based on packet size.
    public native void delayPacket(long packetSize);

    // ThrottleIfNeeded determines if bandwidth throttling should be applied.
    public native boolean throttleIfNeeded(long totalBytesTransferred);

    /**
     * GetConfig returns current timing configuration.
     */
    public native TimingConfig getConfig();

    /**
     * IsEnabled checks if timing obfuscation is enabled.
     */
    public native boolean isEnabled();

    /**
     * MimicUserBrowsing adds delays to simulate human interaction patterns.
     */
    public native void mimicUserBrowsing();

    /**
     * MimicStreamingTraffic adds delays appropriate for streaming content.
     */
    public native void mimicStreamingTraffic();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof TimingJitter)) {
            return false;
        }
        TimingJitter that = (TimingJitter)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TimingJitter").append("{");
        return b.append("}").toString();
    }

}
