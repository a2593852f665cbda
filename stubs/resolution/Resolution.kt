// Stand-ins for the renamed CameraX feature-group resolution results (resolution.*); compile level only.
package resolution

import app.camera.CameraConfigBase
import usecases.FeatureSet

abstract class ResolutionResult

class ResolvedResult(featureSet: FeatureSet) : ResolutionResult()

class UnresolvedResult private constructor() : ResolutionResult() {
    companion object {
        @JvmField val NONE = UnresolvedResult()
    }
}

class MissingUseCaseResult(requiredUseCases: String, feature: CameraConfigBase) : ResolutionResult()
