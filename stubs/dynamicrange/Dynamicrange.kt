// Stand-in for CameraX's DynamicRangesCompat implementations (renamed package dynamicrange).
package dynamicrange

import android.hardware.camera2.params.DynamicRangeProfiles
import com.google.common.base.l_2

object DynamicRangeDefaults {
    @JvmStatic
    val defaultRanges: l_2
        get() = throw UnsupportedOperationException("stand-in")
}

class ProfilesDynamicRanges(profiles: DynamicRangeProfiles)
