// Stand-in for androidx.camera.core.impl.DeferrableSurface (CameraX AAR, R8-renamed members).
package androidx.camera.core.impl

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicInteger

abstract class DeferrableSurface {
    lateinit var e: ListenableFuture<*>
    @JvmField val a_3: Any = Any()
    @JvmField var c: Boolean = false
    @JvmField var b: Int = 0

    fun e(useCount: Int, totalCount: Int, message: String) {}

    companion object {
        @JvmField val n: AtomicInteger = AtomicInteger()
        @JvmField val m: AtomicInteger = AtomicInteger()
    }
}
