/*
 * Holds one server's country, city, public IP and login credentials, as passed to vpnInit and on
 * to ProfileManager.create. The five-argument constructor leaves FIPS mode off, while the
 * six-argument one sets it explicitly. The fields are public and mutable, so each accessor returns
 * whatever was last assigned.
 */
package app.selvirex.core.openconnect;

public class MyServerInfo {
   public String country;
   public String publicIp;
   public String city;
   public String email;
   public String password;
   /**
    * False unless it is set through the six-argument constructor or assigned directly.
    */
   public boolean fipsEnabled;

   public MyServerInfo(String country, String publicIp, String city, String email, String password) {
      this.country = country;
      this.publicIp = publicIp;
      this.city = city;
      this.email = email;
      this.password = password;
      this.fipsEnabled = false;
   }

   public MyServerInfo(String country, String publicIp, String city, String email, String password, boolean fipsEnabled) {
      this.country = country;
      this.publicIp = publicIp;
      this.city = city;
      this.email = email;
      this.password = password;
      this.fipsEnabled = fipsEnabled;
   }

   public String city() {
      return this.city;
   }

   public String country() {
      return this.country;
   }

   public String getEmail() {
      return this.email;
   }

   public String getPassword() {
      return this.password;
   }

   public boolean isFipsEnabled() {
      return this.fipsEnabled;
   }

   public String publicIp() {
      return this.publicIp;
   }
}
