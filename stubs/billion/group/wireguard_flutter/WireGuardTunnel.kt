// Stand-in for the wireguard_flutter plugin's WireGuardTunnel (updateStage); compile level only.
package billion.group.wireguard_flutter

class WireGuardTunnel {
    fun updateStage(stage: String) {}
}
