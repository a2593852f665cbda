// Stand-in for CameraX/androidx.core compat wrappers and quirk set (renamed package compat).
package compat

import android.hardware.camera2.CameraCaptureSession
import android.widget.EditText
import camera2compat.HandlerExecutor

class CompatWrapper {
    constructor(session: CameraCaptureSession, executor: HandlerExecutor)
    constructor(editText: EditText)
}

interface QuirkSet {
    fun get(quirkClass: Class<*>): Any?
}
