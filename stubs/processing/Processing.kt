// Stand-in for CameraX's single-input GL processing (renamed package processing): only what the glue calls.
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.runner.OutputSurfaceRequest
import concurrent.SerialExecutor
import java.util.concurrent.Executor
import listeners.OutputCloseHandler

abstract class GlRenderer {
    @JvmField var initialized: Boolean = false
    @JvmField var glThread: Thread? = null
    @JvmField var textureName: Int = 0

    abstract fun registerOutputSurface(surface: Surface)
}

abstract class GlSurfaceProcessor : SurfaceTexture.OnFrameAvailableListener {
    @JvmField var inputSurfaceCount: Int = 0
    @JvmField val outputSurfaces: MutableMap<OutputSurface, Surface> = HashMap()
    abstract val renderer: GlRenderer
    abstract val glExecutor: SerialExecutor
    abstract val glHandler: Handler
}

interface OutputSurface {
    fun getSurface(executor: Executor, listener: OutputCloseHandler): Surface
}

class SurfaceReleaseCallback(
    processor: GlSurfaceProcessor,
    request: OutputSurfaceRequest,
    texture: SurfaceTexture,
    surface: Surface
)
