// Stand-in for the renamed CameraX image-available listener relay (relay.ListenerRelay); compile level only.
package relay

import androidx.camera.core.impl.d0_2

class ListenerRelay(kind: Int, owner: Any?, listener: d0_2)
