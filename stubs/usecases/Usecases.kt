// Stand-ins for the renamed CameraX feature group and use-case kinds (usecases.*); compile level only.
package usecases

import app.camera.CameraConfigBase

class FeatureSet(features: Set<CameraConfigBase>)

enum class UseCaseKind {
    PREVIEW,
    IMAGE_CAPTURE,
    VIDEO_CAPTURE,
}
