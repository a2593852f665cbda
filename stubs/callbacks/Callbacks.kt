// Stand-in for the renamed profileinstaller DiagnosticsCallback (callbacks.ProfileDiagnostics).
package callbacks

import java.io.Serializable

interface ProfileDiagnostics {
    fun logCompressedProfile()
    fun onResult(i: Int, obj: Serializable?)
}
