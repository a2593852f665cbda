// Stand-in for the renamed CameraX Futures helper (futures.FutureUtils).
package futures

import com.google.common.util.concurrent.ListenableFuture

object FutureUtils {
    @JvmStatic
    fun immediate(value: Any?): ListenableFuture<*> = throw UnsupportedOperationException("stand-in")
}
