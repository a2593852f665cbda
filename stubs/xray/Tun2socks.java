// Stand-in for tun2socks: takes the tun fd on its local socket path and reads packets from it into the core's socks inbound, counting bytes; no network.
package xray;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public final class Tun2socks {
    private static String listening;
    private static Thread reader;
    private static volatile boolean running;

    private Tun2socks() {
    }

    /** Listens for the tun fd on sockPath; false unless the core runs a socks inbound on socksPort. */
    public static synchronized boolean start(String sockPath, int socksPort) {
        if (XrayCore.inboundPort("socks") != socksPort) {
            return false;
        }
        listening = sockPath;
        return true;
    }

    /** The socket's other end: delivers fd to the tun2socks listening on sockPath. */
    public static synchronized boolean sendFd(String sockPath, FileDescriptor fd) {
        if (listening == null || !listening.equals(sockPath) || fd == null || !fd.valid()) {
            return false;
        }
        listening = null;
        running = true;
        final FileInputStream tun = new FileInputStream(fd);
        reader = new Thread(() -> {
            byte[] packet = new byte[65536];
            try {
                while (running) {
                    int n = tun.available() > 0 ? tun.read(packet) : 0;
                    if (n > 0) {
                        XrayCore.countUplink(n);
                    } else {
                        Thread.sleep(20);
                    }
                }
            } catch (IOException | InterruptedException e) {
                running = false;
            }
        }, "tun2socks");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public static void stop() {
        Thread t;
        synchronized (Tun2socks.class) {
            listening = null;
            running = false;
            t = reader;
            reader = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
