// Stand-ins for renamed CameraX internals in package runner (image reader, frames, use cases, session setup); compile level only.
package runner

import android.graphics.Rect
import android.util.Size
import android.view.Surface
import app.camera.CameraConfigBase
import app.runner.SessionConfig
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import relay.ListenerRelay
import support.FrameMetadata

class CameraIdGroup(ids: List<String>, extra: Any?) {
    fun primaryId(): String = throw UnsupportedOperationException("stand-in")
}

abstract class UseCaseBase

abstract class CaptureUseCase : UseCaseBase()

abstract class PreviewUseCase : UseCaseBase()

interface CloseableHandle {
    fun close()
}

class FrameGeometry(size: Size, rect: Rect, rotation: Int)

interface FrameReader {
    fun y(): Int
    fun getWidth(): Int
    fun getHeight(): Int
    fun getSurface(): Surface
    fun k(): Int
    fun close()
    fun acquireLatestImage(): ImageFrame?
    fun B(): ImageFrame?
    fun C(relay: ListenerRelay, executor: Executor)
    fun n()
}

/**
 * Getters throw and close does nothing here; a CameraX ImageProxy reports its size and info and
 * releases its image on close.
 */
open class ImageFrame {
    fun getWidth(): Int = throw UnsupportedOperationException("stand-in")
    fun getHeight(): Int = throw UnsupportedOperationException("stand-in")
    fun frameInfo(): FrameMetadata = throw UnsupportedOperationException("stand-in")
    fun close() {}
}

class SettableFrame(frame: ImageFrame, size: Size, info: FrameMetadata) : ImageFrame()

interface PlaneAccess {
    fun getRowStride2(): Int
    fun getPixelStride2(): Int
    fun getBuffer(): ByteBuffer
}

/** CameraX's SessionConfig as DelegatingWrapper sees it; it is the SessionConfig that CameraConfigBase takes. */
abstract class SessionSetup : SessionConfig() {
    abstract val features: Set<CameraConfigBase>
    abstract val useCases: List<UseCaseBase>
}
