// Stand-in for CameraX camera2's CaptureSession and SynchronizedCaptureSession (renamed package session).
package session

abstract class CaptureSessionController {
    @JvmField val lock: Any = Any()
    abstract val opener: Opener
    abstract val state: Enum<*>

    abstract fun finishClose()

    interface Opener {
        fun stop()
    }
}

abstract class SynchronizedSession {
    @JvmField val lock: Any = Any()
    @JvmField var deferrableSurfaces: List<*>? = null
    abstract val closeTracker: CloseTracker
    abstract val repository: Repository

    interface CloseTracker {
        fun markClosed()
    }

    abstract class Repository {
        @JvmField val c: Any = Any()
        abstract val f: Any?
        abstract fun e(): Any?
    }
}
