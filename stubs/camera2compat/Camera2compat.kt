// Stand-in for CameraX's camera2 compat wrappers (renamed package camera2compat).
package camera2compat

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.os.Handler

/**
 * Stores neither argument; CameraX's compat wrapper holds the camera device.
 */
class CameraDeviceApi28(device: CameraDevice, implParams: Any?)

class CameraDeviceBase(device: CameraDevice, executor: HandlerExecutor)

class CaptureSessionApi28(session: CameraCaptureSession, implParams: Any?)

class HandlerExecutor(handler: Handler)

interface CharacteristicsCompat {
    fun get(key: CameraCharacteristics.Key<*>): Any?
}
