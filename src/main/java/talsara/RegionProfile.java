/*
 * Java-side handle for a region record whose fields live in the Go runtime behind go.Seq. Every
 * getter and setter is a native call that reads or writes that record, so no field value is held
 * in this class. An instance either wraps a reference number handed over by native code or asks
 * __New for a fresh record, and in both cases it registers itself with Seq.trackGoRef. equals,
 * hashCode and toString are built only from the ten field getters and never from the reference
 * number.
 */
package talsara;

import go.Seq;

/**
 * RegionProfile contains region-specific censorship bypass recommendations.
 */
public final class RegionProfile implements Seq.Proxy {
    static { Talsara.touch(); }

    /**
     * Reference number that names the record on the Go side. It is final, so one proxy always
     * points at the same record, and it is the value passed across whenever this object is handed
     * to native code.
     */
    private final int refnum;

    /**
     * Called when the proxy is passed into native code. It raises the Go-side reference count for
     * refnum before returning it, so the record stays alive while the other side holds it.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a record that already exists on the Go side, such as one returned from a native call.
     * trackGoRef ties that record to this Java object.
     */
    public RegionProfile(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Creates a new record through __New and registers it the same way, so a profile built from
     * Java starts with whatever field values __New gives it.
     */
    public RegionProfile() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    private static native int __New();

    // Name is the human-readable region name.
    public final native String getName();
    public final native void setName(String v);

    // CountryCode is the country code of the region.
    public final native String getCountryCode();
    public final native void setCountryCode(String v);

    // Description provides details about censorship methods used.
    public final native String getDescription();
    public final native void setDescription(String v);

    // UseDomainFronting indicates if domain fronting is needed.
    public final native boolean getUseDomainFronting();
    public final native void setUseDomainFronting(boolean v);

    // UseProbeResistance indicates if active probe resistance is needed.
    public final native boolean getUseProbeResistance();
    public final native void setUseProbeResistance(boolean v);

    // UseReality indicates if REALITY protocol is recommended.
    public final native boolean getUseReality();
    public final native void setUseReality(boolean v);

    // UseMimicry indicates if protocol mimicry is needed.
    public final native boolean getUseMimicry();
    public final native void setUseMimicry(boolean v);

    // RecommendedMimicry specifies which protocol to mimic.
    public final native String getRecommendedMimicry();
    public final native void setRecommendedMimicry(String v);

    // RiskLevel indicates the current censorship risk.
    public final native long getRiskLevel();
    /**
     * The risk level is a plain long with no range check in this class, and the setter passes it
     * straight to the native side.
     */
    public final native void setRiskLevel(long v);

    // Notes contains any additional information or warnings.
    public final native String getNotes();
    public final native void setNotes(String v);

    /**
     * Two profiles are equal when all ten fields match, even if they are different Go records with
     * different reference numbers. Strings are compared with equals, and two nulls count as equal.
     * The four flags and the risk level are compared with !=. Each comparison fetches both values
     * across the native boundary, and the first mismatch returns false.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof RegionProfile)) {
            return false;
        }
        RegionProfile that = (RegionProfile)o;
        java.lang.String thisName = this.getName();
        java.lang.String thatName = that.getName();
        if (thisName == null) {
            if (thatName != null) {
                return false;
            }
        } else if (!thisName.equals(thatName)) {
            return false;
        }
        java.lang.String thisCountryCode = this.getCountryCode();
        java.lang.String thatCountryCode = that.getCountryCode();
        if (thisCountryCode == null) {
            if (thatCountryCode != null) {
                return false;
            }
        } else if (!thisCountryCode.equals(thatCountryCode)) {
            return false;
        }
        java.lang.String thisDescription = this.getDescription();
        java.lang.String thatDescription = that.getDescription();
        if (thisDescription == null) {
            if (thatDescription != null) {
                return false;
            }
        } else if (!thisDescription.equals(thatDescription)) {
            return false;
        }
        if (this.getUseDomainFronting() != that.getUseDomainFronting()) {
            return false;
        }
        if (this.getUseProbeResistance() != that.getUseProbeResistance()) {
            return false;
        }
        if (this.getUseReality() != that.getUseReality()) {
            return false;
        }
        if (this.getUseMimicry() != that.getUseMimicry()) {
            return false;
        }
        java.lang.String thisRecommendedMimicry = this.getRecommendedMimicry();
        java.lang.String thatRecommendedMimicry = that.getRecommendedMimicry();
        if (thisRecommendedMimicry == null) {
            if (thatRecommendedMimicry != null) {
                return false;
            }
        } else if (!thisRecommendedMimicry.equals(thatRecommendedMimicry)) {
            return false;
        }
        if (this.getRiskLevel() != that.getRiskLevel()) {
            return false;
        }
        java.lang.String thisNotes = this.getNotes();
        java.lang.String thatNotes = that.getNotes();
        if (thisNotes == null) {
            if (thatNotes != null) {
                return false;
            }
        } else if (!thisNotes.equals(thatNotes)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same ten values that equals compares, in the same order, so equal profiles give
     * equal hashes. Any setter call changes the hash, so a profile used as a map or set key must
     * not be modified while it is stored there.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getName(), getCountryCode(), getDescription(), getUseDomainFronting(), getUseProbeResistance(), getUseReality(), getUseMimicry(), getRecommendedMimicry(), getRiskLevel(), getNotes()});
    }

    /**
     * Prints each field as Name:value followed by a comma, the last one included. A null string
     * prints as null. For example, a profile ending with risk level 2 and null notes ends in
     * RiskLevel:2,Notes:null,}.
     */
    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RegionProfile").append("{");
        b.append("Name:").append(getName()).append(",");
        b.append("CountryCode:").append(getCountryCode()).append(",");
        b.append("Description:").append(getDescription()).append(",");
        b.append("UseDomainFronting:").append(getUseDomainFronting()).append(",");
        b.append("UseProbeResistance:").append(getUseProbeResistance()).append(",");
        b.append("UseReality:").append(getUseReality()).append(",");
        b.append("UseMimicry:").append(getUseMimicry()).append(",");
        b.append("RecommendedMimicry:").append(getRecommendedMimicry()).append(",");
        b.append("RiskLevel:").append(getRiskLevel()).append(",");
        b.append("Notes:").append(getNotes()).append(",");
        return b.append("}").toString();
    }

}
