/*
 * Java proxy for a UDP packet record on the Go side that holds a string address and a byte
 * payload, both read and written through native calls. VLESSHandler encodes these records and
 * returns them from decoding.
 */
package talsara;

import go.Seq;

/**
 * VLESSUDPPacket represents a UDP packet in VLESS format.
 */
public final class VLESSUDPPacket implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Reference number of the packet record on the Go side.
     */
    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public VLESSUDPPacket(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public VLESSUDPPacket() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native String getAddress();
    public final native void setAddress(String v);

    public final native byte[] getData();
    public final native void setData(byte[] v);

    /**
     * Addresses are compared with String.equals, and payloads are compared by content with
     * Arrays.equals. Two packets whose bytes match in separate arrays are therefore equal, and
     * null matches only null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof VLESSUDPPacket)) {
            return false;
        }
        VLESSUDPPacket that = (VLESSUDPPacket)o;
        java.lang.String thisAddress = this.getAddress();
        java.lang.String thatAddress = that.getAddress();
        if (thisAddress == null) {
            if (thatAddress != null) {
                return false;
            }
        } else if (!thisAddress.equals(thatAddress)) {
            return false;
        }
        byte[] thisData = this.getData();
        byte[] thatData = that.getData();
        if (thisData == null) {
            if (thatData != null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(thisData, thatData)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // deepHashCode hashes the byte array by its contents, which keeps the hash in line with
        // the Arrays.equals check. Plain Arrays.hashCode would use the array's identity hash.
        return java.util.Arrays.deepHashCode(new Object[] {getAddress(), getData()});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("VLESSUDPPacket").append("{");
        b.append("Address:").append(getAddress()).append(",");
        // StringBuilder.append(Object) prints the array's default Object text, a type tag and
        // identity hash, not the payload bytes.
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }

}
