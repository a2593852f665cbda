// Stand-in for androidx.camera.core.impl.F_2 (R8 name, CameraX AAR): CameraPresenceProvider.
package androidx.camera.core.impl

import java.util.concurrent.atomic.AtomicBoolean
import runner.CameraIdGroup

abstract class F_2 {
    abstract val h: AtomicBoolean
    abstract val e: Refresher?
    abstract val c: CameraFactory?
    abstract val d: f0_2?
    abstract val i: Collection<f0_2>
    abstract var g: List<CameraIdGroup>

    abstract fun a(id: String)
    abstract fun b(added: Set<CameraIdGroup>, removed: Set<CameraIdGroup>)
    abstract fun c(id: String)

    interface Refresher {
        fun refresh()
    }

    interface CameraFactory {
        fun updateCameras(ids: List<String>)
        fun getAvailableCameraIds(): List<String>
    }
}
