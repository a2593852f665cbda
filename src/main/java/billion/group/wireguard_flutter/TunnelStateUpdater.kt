/*
 * Turns a tunnel state from the WireGuard backend into a stage string and passes it to the owner's
 * updateStage; the scope argument is never read.
 */
package billion.group.wireguard_flutter

import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.CoroutineScope

class TunnelStateUpdater(
    private val owner: WireGuardTunnel,
    private val state: Tunnel.State
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (state) {
            Tunnel.State.UP -> {
                owner.updateStage("connected")
            }

            Tunnel.State.DOWN -> {
                owner.updateStage("disconnected")
            }

            else -> {
                // Every state other than UP and DOWN is reported as wait_connection.
                owner.updateStage("wait_connection")
            }
        }
    }
}
