// Stand-in for the renamed CameraX FutureChain (futures.ChainedFuture): its completer slot.
package futures

import androidx.concurrent.futures.k_2

class ChainedFuture {
    @JvmField var completer: k_2? = null
}
