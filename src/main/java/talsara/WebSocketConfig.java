/*
 * Java proxy for a WebSocket settings record held on the Go side: path, host, subprotocol, a
 * frame-masking flag, a ping interval and a compression flag. Each getter and setter is a native
 * call on that record. An instance wraps a reference number from native code or creates a record
 * with __New. equals, hashCode and toString are built from the six fields and ignore the reference
 * number.
 */
package talsara;

import go.Seq;

/**
 * WebSocketConfig holds WebSocket configuration options.
 */
public final class WebSocketConfig implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Go-side reference number for the settings record, fixed once the proxy is built.
     */
    private final int refnum;

    /**
     * Increments the Go reference count before the number is passed to native code.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public WebSocketConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * A record created here starts with whatever values __New assigns.
     */
    public WebSocketConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    /**
     * Path is the WebSocket path.
     */
    public final native String getPath();
    public final native void setPath(String v);

    /**
     * Host overrides the Host header.
     */
    public final native String getHost();
    public final native void setHost(String v);

    /**
     * MaskFrames controls if WebSocket frames should be masked.
     */
    public final native boolean getMaskFrames();
    public final native void setMaskFrames(boolean v);

    /**
     * SubProtocol specifies the WebSocket subprotocol to use.
     */
    public final native String getSubProtocol();
    public final native void setSubProtocol(String v);

    /**
     * PingInterval in milliseconds for WebSocket keepalive.
     */
    public final native long getPingInterval();
    /**
     * A raw long. No unit conversion or range check happens in this class.
     */
    public final native void setPingInterval(long v);

    /**
     * CompressionEnabled enables WebSocket compression (permessage-deflate).
     */
    public final native boolean getCompressionEnabled();
    public final native void setCompressionEnabled(boolean v);

    /**
     * Checks path, host, mask flag, subprotocol, ping interval and compression flag in that order,
     * returning false at the first mismatch. A null string matches only null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof WebSocketConfig)) {
            return false;
        }
        WebSocketConfig that = (WebSocketConfig)o;
        java.lang.String thisPath = this.getPath();
        java.lang.String thatPath = that.getPath();
        if (thisPath == null) {
            if (thatPath != null) {
                return false;
            }
        } else if (!thisPath.equals(thatPath)) {
            return false;
        }
        java.lang.String thisHost = this.getHost();
        java.lang.String thatHost = that.getHost();
        if (thisHost == null) {
            if (thatHost != null) {
                return false;
            }
        } else if (!thisHost.equals(thatHost)) {
            return false;
        }
        if (this.getMaskFrames() != that.getMaskFrames()) {
            return false;
        }
        java.lang.String thisSubProtocol = this.getSubProtocol();
        java.lang.String thatSubProtocol = that.getSubProtocol();
        if (thisSubProtocol == null) {
            if (thatSubProtocol != null) {
                return false;
            }
        } else if (!thisSubProtocol.equals(thatSubProtocol)) {
            return false;
        }
        if (this.getPingInterval() != that.getPingInterval()) {
            return false;
        }
        if (this.getCompressionEnabled() != that.getCompressionEnabled()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Boxes the six values that equals compares, in the same order, so equal configs hash
        // alike.
        return java.util.Arrays.hashCode(new Object[] {getPath(), getHost(), getMaskFrames(), getSubProtocol(), getPingInterval(), getCompressionEnabled()});
    }

    /**
     * For example, a path of /ws and a null host start as WebSocketConfig{Path:/ws,Host:null, and
     * every field is followed by a comma.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("WebSocketConfig").append("{");
        b.append("Path:").append(getPath()).append(",");
        b.append("Host:").append(getHost()).append(",");
        b.append("MaskFrames:").append(getMaskFrames()).append(",");
        b.append("SubProtocol:").append(getSubProtocol()).append(",");
        b.append("PingInterval:").append(getPingInterval()).append(",");
        b.append("CompressionEnabled:").append(getCompressionEnabled()).append(",");
        return b.append("}").toString();
    }

}
