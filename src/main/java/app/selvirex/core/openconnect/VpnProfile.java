/*
 * Holds one VPN server profile backed by a SharedPreferences store. The three-argument constructor
 * writes server details from MyServerInfo into the store, then reads them back through loadPrefs.
 * The one-argument constructor only reads what an earlier write left there. Profiles compare equal
 * by IP address.
 */
package app.selvirex.core.openconnect;

import android.content.SharedPreferences;

import java.util.UUID;


public class VpnProfile {
    public static final String INLINE_TAG = "[[INLINE]]";
    private static final String IP_PREFERENCE_KEY = "IP_PREFERENCE_KEY";
    private static final String COUNTRY_CODE_PREFERENCE_KEY = "COUNTRY_CODE_PREFERENCE_KEY";
    private static final String DOMAIN_PREFERENCE_KEY = "DOMAIN_PREFERENCE_KEY";

    private String mIP;
    public SharedPreferences mPrefs;

    public UUID mUuid;
    public String mName;

    public String mUserName;
    public String mPassword;
    public boolean mFipsEnabled;


    public VpnProfile(SharedPreferences prefs, String uuid, MyServerInfo myServerInfo) {
        mIP = myServerInfo.publicIp();
        mName = myServerInfo.city();
        mUserName = myServerInfo.getEmail();
        mPassword = myServerInfo.getPassword();
        mFipsEnabled = myServerInfo.isFipsEnabled();

        // commit writes synchronously, so the loadPrefs call below reads these exact values back;
        // the domain entry is reset to empty and the country code is stored in lowercase.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COUNTRY_CODE_PREFERENCE_KEY, myServerInfo.country().toLowerCase())
                .putString(DOMAIN_PREFERENCE_KEY, "")
                .putString(IP_PREFERENCE_KEY, myServerInfo.publicIp())
                .putString("profile_uuid", uuid)
                .putString("profile_name", myServerInfo.city())
                .putString("profile_userName", myServerInfo.getEmail())
                .putString("profile_password", myServerInfo.getPassword())
                .putBoolean("profile_fipsEnabled", myServerInfo.isFipsEnabled())
                .commit();

        // Reloading overwrites the fields set above with the stored values, so both constructors
        // end with fields taken from the store.
        loadPrefs(prefs);
    }

    private void loadPrefs(SharedPreferences prefs) {
        mPrefs = prefs;

        String uuid = mPrefs.getString("profile_uuid", null);
        // A missing uuid leaves mUuid null, which isValid then reports as invalid.
        if (uuid != null) {
            mUuid = UUID.fromString(uuid);
        }
        mName = mPrefs.getString("profile_name", null);
        mIP = mPrefs.getString(IP_PREFERENCE_KEY, "");
        mUserName = mPrefs.getString("profile_userName", "");
        mPassword = mPrefs.getString("profile_password", "");
        mFipsEnabled = mPrefs.getBoolean("profile_fipsEnabled", false);
    }


    public VpnProfile(SharedPreferences prefs) {
        loadPrefs(prefs);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VpnProfile))
            return super.equals(o);
        VpnProfile other = (VpnProfile) o;
        // mIP is read with a default of "", so after loadPrefs it is not null here.
        return other.mIP.equals(mIP);
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        // mUuid is null when no uuid was stored, which makes this call throw; check isValid first.
        return mUuid.toString();
    }

    public boolean isValid() {
        return mName != null && mUuid != null;

    }

    @Override
    public String toString() {
        return mName;
    }
}
