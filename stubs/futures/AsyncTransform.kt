// Stand-in for the renamed Guava AsyncFunction (futures.AsyncTransform).
package futures

import com.google.common.util.concurrent.ListenableFuture

interface AsyncTransform {
    fun apply(input: Any?): ListenableFuture<*>
}
