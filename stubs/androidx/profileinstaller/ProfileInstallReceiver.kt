// Stand-in for androidx.profileinstaller.ProfileInstallReceiver (AndroidX profileinstaller AAR).
package androidx.profileinstaller

class ProfileInstallReceiver {
    fun setResultCode(code: Int) {}
}
