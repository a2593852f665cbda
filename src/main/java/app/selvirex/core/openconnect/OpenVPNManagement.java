/*
 * Operations for controlling a running VPN connection and reacting to preference changes.
 */
package app.selvirex.core.openconnect;

public interface OpenVPNManagement {
   void pause();

   void prefChanged();

   void reconnect();

   void resume();

   boolean stopVPN();
}
