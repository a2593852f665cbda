/*
 * Java handle for a connection object that lives on the Go side, exposing native close, read and
 * write calls that take the caller's byte array. No constructor creates a connection, so one can
 * only be obtained by wrapping a reference number passed from native code.
 */
package talsara;

import go.Seq;

/**
 * WebSocketConn wraps a WebSocket connection.
 */
public final class WebSocketConn implements Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public WebSocketConn(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public native void close();

    public native long read(byte[] p);

    public native long write(byte[] p);

    /**
     * No fields are compared, so any two connection handles are equal and hash to 1, even when
     * they wrap different connections.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof WebSocketConn)) {
            return false;
        }
        WebSocketConn that = (WebSocketConn)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("WebSocketConn").append("{");
        return b.append("}").toString();
    }

}
