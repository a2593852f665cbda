// Stand-in for kotlinx.coroutines.flow.z_2 (R8 name of kotlinx-coroutines' StateFlowImpl, not in the published jar).
package kotlinx.coroutines.flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class z_2<T>(initial: T) {
    fun b(expect: Any?, update: Any?): Boolean = throw UnsupportedOperationException("stand-in")

    companion object {
        val i: AtomicReferenceFieldUpdater<z_2<*>, Any?>
            get() = throw UnsupportedOperationException("stand-in")
    }
}
