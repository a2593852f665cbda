/*
 * Gets the user's consent for a VPN, then starts OpenVpnService with the profile UUID taken from
 * the launching intent, finishing itself in every case.
 */
package app.selvirex.core.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;

import app.selvirex.core.openconnect.OpenVpnService;

/** Asks for the VPN permission, then starts OpenVpnService for the profile UUID it was given. */
public class GrantPermissionsActivity extends Activity {
    private static final int REQUEST_VPN = 1;
    private String mUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key is the package name plus ".UUID", the same key OpenVpnService reads;
        // without it nothing is started.
        mUuid = getIntent().getStringExtra(getPackageName() + ".UUID");
        Intent prompt = VpnService.prepare(this);
        // prepare returns null when consent is already held, so the result path runs at once as if
        // the dialog had been accepted.
        if (prompt == null) {
            onActivityResult(REQUEST_VPN, RESULT_OK, null);
            return;
        }
        try {
            startActivityForResult(prompt, REQUEST_VPN);
        } catch (ActivityNotFoundException e) {
            Log.e("OpenConnect", "no VPN permission dialog", e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN && resultCode == RESULT_OK && mUuid != null) {
            startService(new Intent(this, OpenVpnService.class).putExtra(getPackageName() + ".UUID", mUuid));
        }
        finish();
    }
}
