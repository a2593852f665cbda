// Stand-in for CameraX's feature type enum (renamed library internal, app.feature.CameraFeature).
package app.feature

enum class CameraFeature {
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT,
}
