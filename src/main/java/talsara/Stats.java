/*
 * Java proxy for a connection-statistics record held on the Go side. Its four fields are read and
 * written through native calls on each access. Equality, hashing and the text form are derived
 * from those values alone. Instances are built either around a reference number passed from native
 * code or from a fresh record made by __New.
 */
package talsara;

import go.Seq;

/**
 * Stats contains connection statistics.
 */
public final class Stats implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Go-side reference number for the record, fixed for the life of the proxy.
     */
    private final int refnum;

    /**
     * Raises the Go reference count before handing refnum to native code, so the record is not
     * released while it is in use there.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public Stats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public Stats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    public final native long getState();
    /**
     * State and Uptime are bare longs with no range checks in this class. equals compares them as
     * raw numbers.
     */
    public final native void setState(long v);

    public final native long getUptime();
    public final native void setUptime(long v);

    public final native String getServerAddress();
    public final native void setServerAddress(String v);

    public final native String getErrorMessage();
    public final native void setErrorMessage(String v);

    /**
     * Equal when state, uptime, server address and error message all match, whatever the reference
     * numbers are. A null string equals only another null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Stats)) {
            return false;
        }
        Stats that = (Stats)o;
        if (this.getState() != that.getState()) {
            return false;
        }
        if (this.getUptime() != that.getUptime()) {
            return false;
        }
        java.lang.String thisServerAddress = this.getServerAddress();
        java.lang.String thatServerAddress = that.getServerAddress();
        if (thisServerAddress == null) {
            if (thatServerAddress != null) {
                return false;
            }
        } else if (!thisServerAddress.equals(thatServerAddress)) {
            return false;
        }
        java.lang.String thisErrorMessage = this.getErrorMessage();
        java.lang.String thatErrorMessage = that.getErrorMessage();
        if (thisErrorMessage == null) {
            if (thatErrorMessage != null) {
                return false;
            }
        } else if (!thisErrorMessage.equals(thatErrorMessage)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Boxes the same four values that equals checks, so equal stats hash alike.
        return java.util.Arrays.hashCode(new Object[] {getState(), getUptime(), getServerAddress(), getErrorMessage()});
    }

    /**
     * For example, a state of 1, an uptime of 30 and two null strings print as
     * Stats{State:1,Uptime:30,ServerAddress:null,ErrorMessage:null,}, with a comma before the
     * closing brace.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Stats").append("{");
        b.append("State:").append(getState()).append(",");
        b.append("Uptime:").append(getUptime()).append(",");
        b.append("ServerAddress:").append(getServerAddress()).append(",");
        b.append("ErrorMessage:").append(getErrorMessage()).append(",");
        return b.append("}").toString();
    }

}
