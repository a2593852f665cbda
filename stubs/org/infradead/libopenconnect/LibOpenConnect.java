// Stand-in for libopenconnect's Java bindings (native OpenConnect client) together with the VPN server and the tun device: plain Java, in-process, no network.
package org.infradead.libopenconnect;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

/**
 * Unlike the native library, no server is contacted and nothing is written to the tun; the calls
 * still run parseURL, obtainCookie, makeCSTPConnection, setupTunFD, then mainloop, each needing
 * what the one before stores.
 */
public abstract class LibOpenConnect {
    public static final int OC_FORM_OPT_TEXT = 1;
    public static final int OC_FORM_OPT_PASSWORD = 2;
    public static final int OC_FORM_OPT_SELECT = 3;
    public static final int OC_FORM_OPT_IGNORE = 1;

    public static final int OC_FORM_RESULT_OK = 0;
    public static final int OC_FORM_RESULT_CANCELLED = 1;
    public static final int OC_FORM_RESULT_NEWGROUP = 2;

    public static final int PRG_ERR = 0;
    public static final int PRG_INFO = 1;

    private static final int EPERM = 1, EINTR = 4, EIO = 5, EINVAL = 22;

    public static class FormChoice {
        public String name;
        public String label;
    }

    public static class FormOpt {
        public int type;
        public String name;
        public String label;
        public long flags;
        public ArrayList<FormChoice> choices = new ArrayList<>();
        public String value;
        public Object userData;
    }

    public static class AuthForm {
        public ArrayList<FormOpt> opts = new ArrayList<>();
        public FormOpt authgroupOpt;
        public int authgroupSelection;
    }

    public static class IPInfo {
        public String addr;
        public String netmask;
        public ArrayList<String> DNS = new ArrayList<>();
        public int MTU;
    }

    public static class VPNStats {
        public long txPkts;
        public long txBytes;
        public long rxPkts;
        public long rxBytes;
    }

    public abstract int onProcessAuthForm(AuthForm authForm);

    public abstract void onProgress(int level, String msg);

    public void onStatsUpdate(VPNStats stats) { }

    private volatile boolean canceled;
    private volatile boolean statsRequested;
    private String host;
    private String cookie;
    private IPInfo ipInfo;
    private int tunFd = -1;

    /* async requests (any thread) */

    public void cancel() {
        canceled = true;
    }

    public void requestStats() {
        statsRequested = true;
    }

    public synchronized void destroy() {
        cookie = null;
        ipInfo = null;
        tunFd = -1;
    }

    public synchronized int parseURL(String url) {
        try {
            URI uri = new URI(url);
            if (!"https".equals(uri.getScheme()) || uri.getHost() == null) return -EINVAL;
            host = uri.getHost();
            return 0;
        } catch (Exception e) {
            return -EINVAL;
        }
    }

    /** The server's login form; 0 once it accepts the answers, 1 when cancelled, negative on error. */
    public synchronized int obtainCookie() {
        if (host == null) return -EINVAL;
        while (true) {
            if (canceled) return -EINTR;
            AuthForm form = new AuthForm();
            form.opts.add(opt(OC_FORM_OPT_TEXT, "username", "Username:"));
            form.opts.add(opt(OC_FORM_OPT_PASSWORD, "password", "Password:"));
            int ret = onProcessAuthForm(form);
            if (ret == OC_FORM_RESULT_NEWGROUP) continue;  // the server sends the form again
            if (ret == OC_FORM_RESULT_CANCELLED) return 1;
            if (ret != OC_FORM_RESULT_OK || canceled) return -EINTR;
            String user = form.opts.get(0).value, password = form.opts.get(1).value;
            // Any non-empty username and password log in here; in OpenConnect the server judges
            // the answers and may send further forms.
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                onProgress(PRG_ERR, "Login failed for user '" + user + "' on " + host);
                return -EPERM;
            }
            cookie = Long.toHexString(Double.doubleToLongBits(Math.random()));
            onProgress(PRG_INFO, "Logged in as '" + user + "' on " + host);
            return 0;
        }
    }

    private static FormOpt opt(int type, String name, String label) {
        FormOpt o = new FormOpt();
        o.type = type;
        o.name = name;
        o.label = label;
        return o;
    }

    public synchronized int makeCSTPConnection() {
        if (cookie == null) return -EINVAL;
        if (canceled) return -EINTR;
        // A fixed address, netmask, DNS server and MTU, which OpenConnect instead takes from the
        // server's CSTP reply.
        ipInfo = new IPInfo();
        ipInfo.addr = "10.10.0.2";
        ipInfo.netmask = "255.255.255.0";
        ipInfo.DNS.add("10.10.0.1");
        ipInfo.MTU = 1406;
        onProgress(PRG_INFO, "Connected to " + host + " as " + ipInfo.addr);
        return 0;
    }

    public synchronized IPInfo getIPInfo() {
        return ipInfo;
    }

    public synchronized int setupTunFD(int fd) {
        if (ipInfo == null || fd < 0) return -EINVAL;
        tunFd = fd;
        return 0;
    }

    /**
     * Moves packets until cancel(): each IP packet read from the tun goes to the server (tx); the
     * server answers ICMP echo requests (rx) and has nothing else behind it. Returns -EINTR when
     * cancelled, -EIO when the tun fails.
     */
    public synchronized int mainloop(int reconnectTimeout, int reconnectInterval) {
        // reconnectTimeout and reconnectInterval are ignored here; OpenConnect uses them to
        // reconnect when the link drops.
        if (tunFd < 0) return -EINVAL;
        VPNStats count = new VPNStats();
        byte[] buf = new byte[65536];
        int have = 0;
        try (InputStream tun = new FileInputStream("/proc/self/fd/" + tunFd)) {
            while (!canceled) {
                if (tun.available() > 0) have += tun.read(buf, have, buf.length - have);
                int used = 0;
                for (int len; (len = packetLength(buf, used, have - used)) > 0; used += len) {
                    count.txPkts++;
                    count.txBytes += len;
                    int ihl = (buf[used] & 0x0f) * 4;
                    // An IPv4 ICMP echo request is only counted as received; no reply reaches the
                    // tun, where OpenConnect writes the packets the server sends.
                    if ((buf[used] & 0xf0) == 0x40 && buf[used + 9] == 1 && ihl < len && buf[used + ihl] == 8) {
                        count.rxPkts++;
                        count.rxBytes += len;
                    }
                }
                System.arraycopy(buf, used, buf, 0, have - used);
                have -= used;
                if (statsRequested) {
                    statsRequested = false;
                    VPNStats copy = new VPNStats();
                    copy.txPkts = count.txPkts;
                    copy.txBytes = count.txBytes;
                    copy.rxPkts = count.rxPkts;
                    copy.rxBytes = count.rxBytes;
                    onStatsUpdate(copy);
                }
                Thread.sleep(20);
            }
        } catch (IOException e) {
            onProgress(PRG_ERR, "tun device: " + e.getMessage());
            return -EIO;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        onProgress(PRG_INFO, "Disconnected from " + host);
        return -EINTR;
    }

    /** Length of the whole IPv4/IPv6 packet at off, 0 while it is not complete; junk is taken whole. */
    private static int packetLength(byte[] b, int off, int n) {
        if (n < 6) return 0;
        int version = (b[off] & 0xf0) >> 4;
        int len = version == 4 ? ((b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff))
                : version == 6 ? 40 + ((b[off + 4] & 0xff) << 8 | (b[off + 5] & 0xff)) : n;
        if (len < 20 || len > b.length) return n;
        return len <= n ? len : 0;
    }
}
