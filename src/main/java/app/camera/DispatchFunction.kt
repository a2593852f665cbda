/*
 * Provides a Function0 whose invoke() runs one of five bodies picked by kind, casting target to
 * the type that body needs. Kind 0 maps a camera config's feature to an index and backs
 * CameraConfigBase's lazy featureCode; other kinds relaunch an activity, fetch a helper value, get
 * the camera system service, or call a non-public read method by reflection.
 */
package app.camera

import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraManager
import app.feature.CameraFeature
import com.gartenix.vless.TalsaRaVpnHelper
import dev.steenbakker.mobile_scanner.w_2
import kotlin.time.AbstractLongTimeSource

/**
 * [Function0] whose body is picked by [kind]; [target] is the object it works on.
 */
class DispatchFunction(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            // The mapping covers all four features, so FPS_RANGE yields 1.
            0 -> when ((target as CameraConfigBase).feature) {
                CameraFeature.DYNAMIC_RANGE -> 0
                CameraFeature.FPS_RANGE -> 1
                CameraFeature.VIDEO_STABILIZATION -> 2
                CameraFeature.IMAGE_FORMAT -> 3
            }
            1 -> {
                // Starts the app's launch activity again on top of the task
                val activity = target as Activity
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                launchIntent?.setPackage(null)
                launchIntent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(launchIntent)
                Unit
            }
            2 -> TalsaRaVpnHelper.provideValue(target as TalsaRaVpnHelper)
            3 -> (target as w_2).a.getSystemService("camera") as CameraManager
            else -> AbstractLongTimeSource::class.java.getDeclaredMethod("read").apply { isAccessible = true }.invoke(target)
        }
}
