// Stand-in for CameraX camera2's DeviceQuirks (renamed package quirks).
package quirks

import compat.QuirkSet

object DeviceQuirks {
    @JvmStatic
    val quirks: QuirkSet
        get() = throw UnsupportedOperationException("stand-in")
}
