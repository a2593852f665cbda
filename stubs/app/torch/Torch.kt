// Stand-in for CameraX camera2's TorchControl (renamed package app.torch).
package app.torch

abstract class TorchControl {
    @JvmField var hasFlashUnit: Boolean = false
    @JvmField var isActive: Boolean = false
    @JvmField var cameraControl: Any? = null
    @JvmField var targetTorchEnabled: Boolean = false
    @JvmField var enableTorchCompleter: Any? = null

    abstract fun updateTorchState(state: Int)
}
