/*
 * Reports the result of the VPN consent screen as a Boolean and then unregisters itself. The
 * holder gives the listener a reference to itself, so it can remove itself once the first result
 * arrives.
 */
package vpn.flutter

import android.app.Activity
import android.content.Intent

import com.wellanex.xvpn.vpn.NetworkManager

import io.flutter.plugin.common.PluginRegistry

import kotlin.jvm.internal.Ref

class ActivityResultRemover(
    val result: NetworkManager.Result,
    val holder: Ref.ObjectRef<PluginRegistry.ActivityResultListener?>
) : PluginRegistry.ActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        this.result.success(requestCode == 0 && resultCode == Activity.RESULT_OK)
        // The holder's element is set only after construction, so the null check covers a result
        // that arrives before it is set.
        val element = holder.element
        if (element != null) {
            NetworkManager.activityBinding.removeActivityResultListener(element)
        }
        // Returning true tells Flutter this listener handled the activity result, whatever its
        // request code.
        return true
    }
}
