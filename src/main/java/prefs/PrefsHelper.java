package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preference store: VPN profiles (ProfileManager) and saved auth-form answers share it. */
public class PrefsHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
