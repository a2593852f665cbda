// Stand-in for gomobile's runtime class go.Seq (Go object references of the talsara proxies), without libgojni.
package go;

public final class Seq {
    private Seq() {}

    /** A Java proxy of a Go object. */
    public interface Proxy {
        int incRefnum();
    }

    /** Loads the runtime; nothing to load without the native library. */
    public static void touch() {}

    /** Adds a Go-side reference for refnum before it is passed into Go; without a Go side there is none to keep. */
    public static void incGoRef(int refnum, Proxy obj) {}

    /** Ties the Go object refnum to the proxy obj's lifetime; without a Go side there is nothing to release. */
    public static void trackGoRef(int refnum, Proxy obj) {}
}
