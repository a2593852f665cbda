// Stand-in for CameraX's stabilization mode (renamed library internal, app.feature.VideoStabilizationMode).
package app.feature

enum class VideoStabilizationMode {
    PREVIEW,
}
