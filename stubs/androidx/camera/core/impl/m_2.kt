// Stand-in for androidx.camera.core.impl.m_2 (R8 name, CameraX AAR): CameraCaptureCallback.
package androidx.camera.core.impl

import app.capture.CaptureData

abstract class m_2 {
    open fun c(captureConfigId: Int, result: CaptureData) {}
    open fun b(captureConfigId: Int, failure: u_2) {}
}
