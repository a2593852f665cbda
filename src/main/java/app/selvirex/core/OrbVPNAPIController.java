/*
 * Starts VPN connections. vpnInit clears the stored profiles and creates one from a MyServerInfo
 * through ProfileManager. startVPN hands a profile to GrantPermissionsActivity by its UUID.
 */
package app.selvirex.core;

import android.content.Context;
import android.content.Intent;

import app.selvirex.core.api.GrantPermissionsActivity;
import app.selvirex.core.openconnect.MyServerInfo;
import app.selvirex.core.openconnect.ProfileManager;
import app.selvirex.core.openconnect.VpnProfile;

public class OrbVPNAPIController {
   public static final String OPENCONNECT_PORT = ":444";

   public static class VpnController {
      private static void handleNewVPNEntry(MyServerInfo info) {
         ProfileManager.create(info);
      }

      public static void startVPN(Context context, VpnProfile profile) {
         Intent intent = new Intent(context, GrantPermissionsActivity.class);
         // The extra key is the app's package name plus ".UUID", so the receiving side has to
         // build the same key to read the UUID string.
         intent.putExtra(context.getPackageName() + ".UUID", profile.getUUID().toString());
         intent.setAction("android.intent.action.MAIN");
         context.startActivity(intent);
      }

      public static void vpnInit(MyServerInfo info) {
         // A null info is ignored, and no profiles are cleared.
         if (info != null) {
            // The new entry is created once the existing profiles are cleared
            ProfileManager.clear(() -> handleNewVPNEntry(info));
         }
      }

      public interface OnInitListener {
         void initFinished();
      }
   }
}
