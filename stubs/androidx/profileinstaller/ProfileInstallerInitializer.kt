// Stand-in for androidx.profileinstaller.ProfileInstallerInitializer (AndroidX ProfileInstaller AAR): type only.
package androidx.profileinstaller

class ProfileInstallerInitializer
