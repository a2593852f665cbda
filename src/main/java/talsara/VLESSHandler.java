/*
 * Java handle for a Go-side object, created from a Config, that turns VLESSUDPPacket records into
 * byte arrays and back. Both conversions are native calls. Apart from its reference number, the
 * handle holds no state of its own.
 */
package talsara;

import go.Seq;

/**
 * VLESSHandler manages VLESS protocol operations.
 */
public final class VLESSHandler implements Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public VLESSHandler(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Builds the Go object from cfg through __NewVLESSHandler, then registers the returned
     * reference number.
     */
    public VLESSHandler(Config cfg) { this.refnum = __NewVLESSHandler(cfg); Seq.trackGoRef(refnum, this); }

    private static native int __NewVLESSHandler(Config cfg);

    /**
     * EncodeUDPPacket encodes a UDP packet for VLESS transport.
     */
    public native byte[] encodeUDPPacket(VLESSUDPPacket pkt);

    /**
     * DecodeUDPPacket decodes a VLESS UDP packet.
     */
    public native VLESSUDPPacket decodeUDPPacket(byte[] data);

    /**
     * There are no fields to compare, so any two handlers are equal whatever their configuration.
     * hashCode is always 1, the value Arrays.hashCode gives an empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof VLESSHandler)) {
            return false;
        }
        VLESSHandler that = (VLESSHandler)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("VLESSHandler").append("{");
        return b.append("}").toString();
    }

}
