// Stand-in for CameraX's SurfaceRequest (renamed library internal, app.runner.OutputSurfaceRequest).
package app.runner

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

abstract class OutputSurfaceRequest {
    abstract val resolution: Size
    @JvmField val lock: Any = Any()
    @JvmField var transformListener: Any? = null
    @JvmField var transformExecutor: Executor? = null
    @JvmField var transformInfo: TransformInfo? = null
    @JvmField var primary: Boolean = false

    /**
     * Empty here; CameraX's SurfaceRequest passes the surface to the camera.
     */
    fun provideSurface(surface: Surface, executor: Executor, resultListener: Any?) {}
}
