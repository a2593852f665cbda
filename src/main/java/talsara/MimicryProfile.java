/*
 * Java handle for a native profile of five string settings, Name, SNI, Host, Path and Fingerprint,
 * each read and written through its own native accessor. The wrapper keeps only the refnum handle,
 * so each equals, hashCode or toString call fetches the strings again from the native side.
 * Equality is value-based and null-aware, checked field by field in declaration order.
 */
package talsara;

public final class MimicryProfile implements go.Seq.Proxy {
    static { Talsara.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    public MimicryProfile(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    public MimicryProfile() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }
    static private native int __New();

    public final native String getName();
    public final native void setName(String v);

    public final native String getSNI();
    public final native void setSNI(String v);

    public final native String getHost();
    public final native void setHost(String v);

    public final native String getPath();
    public final native void setPath(String v);

    public final native String getFingerprint();
    public final native void setFingerprint(String v);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof MimicryProfile)) {
            return false;
        }
        MimicryProfile that = (MimicryProfile)o;
        {
            String thisName = this.getName();
            String thatName = that.getName();
            if (thisName == null) {
                if (thatName != null) {
                    return false;
                }
            } else if (!thisName.equals(thatName)) {
                return false;
            }
        }
        {
            String thisSNI = this.getSNI();
            String thatSNI = that.getSNI();
            if (thisSNI == null) {
                if (thatSNI != null) {
                    return false;
                }
            } else if (!thisSNI.equals(thatSNI)) {
                return false;
            }
        }
        {
            String thisHost = this.getHost();
            String thatHost = that.getHost();
            if (thisHost == null) {
                if (thatHost != null) {
                    return false;
                }
            } else if (!thisHost.equals(thatHost)) {
                return false;
            }
        }
        {
            String thisPath = this.getPath();
            String thatPath = that.getPath();
            if (thisPath == null) {
                if (thatPath != null) {
                    return false;
                }
            } else if (!thisPath.equals(thatPath)) {
                return false;
            }
        }
        {
            String thisFingerprint = this.getFingerprint();
            String thatFingerprint = that.getFingerprint();
            if (thisFingerprint == null) {
                if (thatFingerprint != null) {
                    return false;
                }
            } else if (!thisFingerprint.equals(thatFingerprint)) {
                return false;
            }
        }
        return true;
    }

    @Override public int hashCode() {
        // Null strings hash as 0, so a profile with all five fields null hashes to 31^5 =
        // 28629151; with only Name set to "a" (97) it is 128 * 31^4 = 118210688.
        return java.util.Arrays.hashCode(new Object[] {getName(), getSNI(), getHost(), getPath(), getFingerprint()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MimicryProfile").append("{");
        // StringBuilder.append writes a null field as the text null, giving for example
        // MimicryProfile{Name:null,SNI:null,Host:null,Path:null,Fingerprint:null,}.
        b.append("Name:").append(getName()).append(",");
        b.append("SNI:").append(getSNI()).append(",");
        b.append("Host:").append(getHost()).append(",");
        b.append("Path:").append(getPath()).append(",");
        b.append("Fingerprint:").append(getFingerprint()).append(",");
        return b.append("}").toString();
    }
}
