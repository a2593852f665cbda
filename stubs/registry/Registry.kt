// Stand-in for CameraX's CameraStateRegistry (renamed package registry).
package registry

abstract class CameraStateRegistry {
    @JvmField val lock: Any = Any()
    abstract val registered: MutableMap<Any?, Any?>
    abstract val listeners: MutableCollection<Any?>
    abstract val callbacks: MutableCollection<Any?>
    abstract val openCameras: MutableCollection<Any?>
    @JvmField var availableCount: Int = 0
}
