// Stand-in for CameraX camera2 internals (renamed package app.camera2): camera control and callback wrappers.
package app.camera2

interface CameraControlHandler {
    fun setTorchEnabled(enabled: Int)
}

abstract class CameraDeviceWrapper {
    abstract val callback: Any?
}

abstract class CaptureCallbackWrapper {
    abstract val callback: Any?
}
