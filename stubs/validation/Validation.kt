// Stand-in for the renamed CameraX feature-group validator (validation.FeatureGroupValidator); compile level only.
package validation

import androidx.camera.core.impl.B_2
import runner.SessionSetup
import usecases.FeatureSet

object FeatureGroupValidator {
    @JvmStatic
    fun validate(camera: B_2, sessionSetup: SessionSetup, group: FeatureSet) {}
}
