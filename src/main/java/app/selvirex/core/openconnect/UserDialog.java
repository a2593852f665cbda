package app.selvirex.core.openconnect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A question the connection thread puts to the user. The thread waits in waitForResult() until
 * finish(result) hands the answer back; OpenVpnService.startActiveDialog shows it (onStart).
 */
public class UserDialog {
    private final SharedPreferences mPrefs;
    private Context mContext;
    private boolean mFinished;
    private Object mResult;

    public UserDialog(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public boolean getBooleanPref(String key) {
        return mPrefs.getBoolean(key, false);
    }

    /** "" when the key is not set. */
    public String getStringPref(String key) {
        return mPrefs.getString(key, "");
    }

    public void setStringPref(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** An answer known without asking, or null to show the dialog. */
    public Object earlyReturn() {
        return null;
    }

    /** The dialog is shown. */
    public void onStart(Context context) {
        mContext = context;
    }

    /** The dialog is taken down. */
    public void onStop(Context context) {
        mContext = null;
    }

    /** Dismissed without an answer. */
    public void onDismiss() {
        finish(null);
    }

    /** Hands the result to the waiting thread once; a shown dialog is taken down. */
    public void finish(Object result) {
        Context shown;
        synchronized (this) {
            if (mFinished) return;
            mFinished = true;
            mResult = result;
            shown = mContext;
            notifyAll();
        }
        if (shown != null) onStop(shown);
    }

    synchronized Object waitForResult() throws InterruptedException {
        while (!mFinished) wait();
        return mResult;
    }
}
