// Stand-in for CameraX's dual-input GL processing (renamed package composite): only what the glue calls.
package composite

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import concurrent.SerialExecutor

abstract class DualGlRenderer {
    @JvmField var initialized: Boolean = false
    @JvmField var glThread: Thread? = null
    @JvmField var primaryTextureName: Int = 0
    @JvmField var secondaryTextureName: Int = 0

    abstract fun registerOutputSurface(surface: Surface)
}

abstract class DualSurfaceProcessor : SurfaceTexture.OnFrameAvailableListener {
    @JvmField var inputSurfaceCount: Int = 0
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
    @JvmField val outputSurfaces: MutableMap<Any?, Surface> = HashMap()
    abstract val renderer: DualGlRenderer
    abstract val glExecutor: SerialExecutor
    abstract val glHandler: Handler
}

class DualSurfaceReleaseCallback(processor: DualSurfaceProcessor, texture: SurfaceTexture, surface: Surface)
