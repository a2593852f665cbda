package app.selvirex.core.openconnect;

import android.content.Context;
import android.content.SharedPreferences;

import app.selvirex.core.OrbVPNAPIController.VpnController.OnInitListener;
import prefs.PrefsHelper;

import java.util.UUID;

/** Keeps the one VPN profile in the app's preference store; a new profile replaces the last. */
public class ProfileManager {
    private static SharedPreferences sPrefs;

    public static synchronized void init(Context context) {
        sPrefs = PrefsHelper.getPreferences(context.getApplicationContext());
    }

    public static synchronized VpnProfile create(MyServerInfo info) {
        return new VpnProfile(sPrefs, UUID.randomUUID().toString(), info);
    }

    /** Removes the stored profile with its credentials (saved form answers stay), then calls listener. */
    public static void clear(OnInitListener listener) {
        synchronized (ProfileManager.class) {
            sPrefs.edit().remove("profile_uuid").remove("profile_name").remove("profile_userName")
                    .remove("profile_password").remove("profile_fipsEnabled").commit();
        }
        if (listener != null) listener.initFinished();
    }

    /** The stored profile if its UUID is uuid, else null. */
    public static synchronized VpnProfile get(String uuid) {
        if (sPrefs == null || uuid == null) return null;
        VpnProfile profile = new VpnProfile(sPrefs);
        return profile.isValid() && profile.getUUIDString().equals(uuid) ? profile : null;
    }
}
