// Stand-in for the renamed CameraX ListFuture (futures.CombinedFuture): its completer slot.
package futures

import androidx.concurrent.futures.k_2

class CombinedFuture {
    @JvmField var completer: k_2? = null
}
